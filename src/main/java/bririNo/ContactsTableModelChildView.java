/*
 * Shows contacts as a three-column, read-only Swing table for the child's view: first name, last
 * name and whether the contact is still a friend. All headers and texts it builds are looked up in
 * the resource bundle of the repository given to the constructor. Rows are appended through
 * addContact and read back by index.
 */
package bririNo;

import businessLogic.ApprovalStatus;
import businessLogic.Contact;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;

import java.util.ArrayList;
import java.util.PropertyResourceBundle;

import javax.swing.table.AbstractTableModel;

public class ContactsTableModelChildView extends AbstractTableModel {

    ObjectRepository childObjectRepository;
    private PropertyResourceBundle childResourceBundle;

    private String[] headerNames;

    private ArrayList<Contact> contacts;

    public ContactsTableModelChildView(ObjectRepository childObjectRepository) {
        // The array is fixed at three entries; getColumnCount and the switch in getValueAt both
        // depend on this size.
        headerNames = new String[3];
        contacts = new ArrayList<Contact>();
        this.childObjectRepository = childObjectRepository;
        childResourceBundle = childObjectRepository.getRes();
        headerNames[0] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle,
                "FIRST_NAME");
        headerNames[1] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle,
                "LAST_NAME");
        headerNames[2] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle,
                "STILL_A_FRIEND");
    }

    @Override
    public int getColumnCount() {
        return headerNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return headerNames[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object retVal = null;
        if (row >= contacts.size()) {

            // A row past the end gives the localized ERROR string; getColumnClass relies on this
            // when the table has no rows.
            return  LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "ERROR");
        }

        Contact contact = contacts.get(row);
        switch (column) {
            case 0:
                retVal = contact.getFirstName();
                break;
            case 1:
                retVal = contact.getLastName();
                break;
            case 2:
                // Only an exact APPROVED child status counts as still a friend; every other
                // status, including the other approved variants and null, shows NO.
                if (contact.getChildApprovalStatus() == ApprovalStatus.APPROVED) {
                    retVal = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle,
                "YES");
                }
                else {
                    retVal = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle,
                "NO");
                }
                break;

            default:
                // Columns beyond index 2 get the localized ERROR text.
                retVal = new String (LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "ERROR"));
                break;
        }
        return retVal;
    }

    @Override
    public int getRowCount() {
        return contacts.size();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

   public void addContact(Contact contact) {
        contacts.add(contact);
    }


  //returns the passed in contact row from the contacts list
    public Contact getContact (int row) {
        return contacts.get(row);
    }


  @Override
  public Class getColumnClass(int c) {
    // Each column's class is taken from the value in row 0. With an empty table, row 0 hits the
    // bounds check in getValueAt, so the class comes from the ERROR lookup.
    return getValueAt(0, c).getClass();
  }
}
