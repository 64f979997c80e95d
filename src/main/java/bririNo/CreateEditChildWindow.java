package bririNo;

import businessLogic.ObjectRepository;

import java.util.PropertyResourceBundle;

import javax.swing.JDialog;

/**
 * Adds a child account or edits one.
 */
public class CreateEditChildWindow extends JDialog {

    public CreateEditChildWindow(ParentForm parentForm, boolean modal, ObjectRepository adminObjectRepository, boolean create,
            ObjectRepository childObjectRepository, PropertyResourceBundle adminResourceBundle) {
        throw new UnsupportedOperationException("not written yet");
    }
}
