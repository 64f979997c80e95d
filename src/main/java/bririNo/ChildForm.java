package bririNo;

import businessLogic.MailBoxType;
import businessLogic.ObjectRepository;

import com.stibocatalog.hunspell.Hunspell;

import java.util.Set;

import javax.swing.JFrame;

/**
 * The child's main window.
 */
public class ChildForm extends JFrame {

    ShutdownForm shutdownForm;

    public ChildForm(ObjectRepository childObjectRepository, LogonScreen logonScreen) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ObjectRepository getObjectRepository() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Set<String> getCustomDictionary() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void reloadCustomDictionary() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Hunspell.Dictionary getDictionary() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setCurrentMailBoxType(MailBoxType mailBoxType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setupTableAndForm() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshLiteracyButton() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void shutdownNow() {
        throw new UnsupportedOperationException("not written yet");
    }
}
