/*
 * Presents a list of translation lines as a three-column Swing table in which only the last column
 * can be edited. The column headers start in English and are replaced by localised strings when
 * the constructor gets a repository. Replacing the whole list through setText notifies the
 * registered action listeners, while a single cell edit through setValueAt writes the new
 * translation into its line and fires a table cell update.
 */
package bririNo;

import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.PropertyResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding the translation lines: original text, the text the
 * translation starts from and the new translation.
 */
public class TranslationModel extends AbstractTableModel {

    /**
     * Rows in display order; setText replaces this with the caller's list, not a copy.
     */
    private ArrayList<TranslationLine> text = new ArrayList();

    private ArrayList<ActionListener> actionListenerList;

    private PropertyResourceBundle adminResourceBundle = null;

    /**
     * An instance array, so localising the headers of one model leaves other models at their
     * English defaults.
     */
    String[] headerNames = {"Original text", "Start translation using", "New translation"};

    ObjectRepository adminObjectRepository;

    /**
     * Localises the column headers when a repository is given.
     */
    public TranslationModel(ObjectRepository adminObjectRepository) {
        this.adminObjectRepository = adminObjectRepository;
        // With a null repository the bundle stays null and the English headers are kept.
        this.adminResourceBundle = adminObjectRepository != null ? adminObjectRepository.getRes() : null;

        if (adminObjectRepository != null) {
            headerNames[0] = LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "ORIGINAL_TEXT");
            headerNames[1] = LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "START_TRANSLATION_USING");
            headerNames[2] = LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "NEW_TRANSLATION");
        }
    }

    public ArrayList<TranslationLine> getText() {
        return text;
    }

    /**
     * Sets the full list of translation lines and notifies the listeners.
     *
     * @param text the ArrayList of TranslationLine to show in the model
     */
    public void setText(ArrayList<TranslationLine> text) {
        this.text = text;
        // Only the action listeners are told; no table-model change event is fired here.
        processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "text"));
    }

    private void processEvent(ActionEvent e) {
        java.util.ArrayList list;

        // Copies the listener list under the lock and calls the listeners outside it, so a
        // listener added or removed during notification does not disturb the loop; with no list
        // yet, nobody is notified.
        synchronized (this) {
            if (null == actionListenerList) {
                return;
            } else {
                list = (java.util.ArrayList) actionListenerList.clone();
            }
        }
        for (int i = 0; i < list.size(); i++) {
            ActionListener listener = (ActionListener) list.get(i);

            listener.actionPerformed(e);
        }
    }

    @Override
    public int getRowCount() {
        return text.size();
    }

    @Override
    public int getColumnCount() {
        return headerNames.length;
    }

    public String getColumnName(int column) {
        return headerNames[column];
    }


    @Override
    public Object getValueAt(int row, int column) {
        Object retVal = null;
        // A row past the end returns the literal text 'Error' instead of throwing, so with three
        // lines, row 3 returns it; a negative row still throws from get.
        if (row >= text.size()) {
            return "Error";
        }
        TranslationLine translationLine = text.get(row);
        switch (column) {
            case 0:
                retVal = translationLine.getOriginalString();
                break;
            case 1:
                retVal = translationLine.getStartTranslationFromString();
                break;
            case 2:
                retVal = translationLine.getFinishTranslationWithString();
                break;
            default:
                // Columns outside 0 to 2 get a localised error string instead.
                retVal = LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "ERROR");
                break;
        }
        return retVal;
    }

    public String getKeyStringAt(int row) {
        return text.get(row).getKeyString();
    }

    public boolean isCellEditable(int row, int col) {
        // Only the new translation column can be edited; the original and starting texts stay
        // fixed.
        if (col == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Use this method to update the lines in their rows when the new translation
     * string has been changed.
     */
    public void setValueAt(Object value, int row, int col) {
        // The value is always stored as the new translation whatever col is, and col is used only
        // for the update event; a value that is not a String throws ClassCastException.
        String newValue = (String) value;

        TranslationLine translationLine = text.get(row);
        translationLine.setFinishTranslationWithString(newValue);
        text.set(row, translationLine);
        // Notifies the table listeners so the view repaints the edited cell.
        fireTableCellUpdated(row, col);
    }
}
