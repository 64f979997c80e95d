package bririNo;

import businessLogic.ObjectRepository;

import javax.swing.JFrame;

/**
 * The parent's list of the words of the day.
 */
public class LiteracyDataForm extends JFrame {

    public LiteracyDataForm(ObjectRepository adminObjectRepository) {
        throw new UnsupportedOperationException("not written yet");
    }
}
