/*
 * Loads a child's contacts through PresentationToBusinessInterface and fills one of two read-only
 * Swing table models: the full admin view or the reduced child view. Each loader builds a new
 * model from the repository given to the constructor. It fetches the contacts with the child
 * repository passed to the call and keeps the fetched list in a shared field. getContact reads
 * that field, so its row index refers to whichever loader ran last.
 */
package bririNo;

import businessLogic.Contact;
import businessLogic.ObjectRepository;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class ContactsController  {

    private ObjectRepository adminOrChildObjectRepository;
    private ContactsTableModel contactsTableModel;
    private ContactsTableModelChildView contactsTableModelChildView;
    private ArrayList<Contact> contacts;
    ResourceBundle adminOrChildResourceBundle;

    public ContactsController(ObjectRepository adminOrChildObjectRepository) {
        //keep a reference to the object repository for building the table models
        this.adminOrChildObjectRepository = adminOrChildObjectRepository;
        // The bundle is read once here; the table models fetch their own bundle from the same
        // repository.
        adminOrChildResourceBundle = adminOrChildObjectRepository.getRes();
    }

    public ContactsTableModel getContactsForContactsAdminView(ObjectRepository childObjectRepository) {
        contactsTableModel = new ContactsTableModel(adminOrChildObjectRepository);
        contacts = new ArrayList<Contact>();
        // If the fetch throws, the exception is dropped, contacts keeps the empty list from the
        // line above, and the returned model has no rows.
        try {
            contacts = PresentationToBusinessInterface.getContactsForContactsAdminView(childObjectRepository);
            for (Contact con : contacts) {
                contactsTableModel.addContact(con);
            }
        } catch (Exception ex) {
        }
        return contactsTableModel;
    }

     public ContactsTableModelChildView getContactsChildView(ObjectRepository childObjectRepository) {
         contactsTableModelChildView = new ContactsTableModelChildView(adminOrChildObjectRepository);
         contacts = new ArrayList<Contact>();
        try {
            contacts = PresentationToBusinessInterface.getContactsForContactsChildView(childObjectRepository);
            for (Contact con : contacts) {
                contactsTableModelChildView.addContact(con);
            }
        } catch (Exception ex) {
        }
         return contactsTableModelChildView;
     }

    //returns the passed in contact row from the contacts list
    public Contact getContact (int row) {
        if (contacts != null) {
            if (contacts.size() >0) {
                // Only a null or empty list gives null; a row outside 0 to size minus one still
                // throws from ArrayList.get.
                return contacts.get(row);
            }else {
                 return null;   //no contacts
             }
        }else {
          return null;   //no contacts
        }
     }
}
