package bririNo;

import businessLogic.ObjectRepository;

import javax.swing.JFrame;

/**
 * The child's friends: ask for a new friend, or say whether one is still a friend.
 */
public class ChildViewContactsGUI extends JFrame {

    public ChildViewContactsGUI(ObjectRepository childObjectRepository, ChildForm childWindow, ComposeEmailForm composeEmailForm) {
        throw new UnsupportedOperationException("not written yet");
    }
}
