/*
 * Shows a list of contacts as a six-column, read-only Swing table for the admin view: names, email
 * address, and the parent, child and stranger approval statuses. The column headers start as
 * English text and are replaced by localized strings when the repository supplies a resource
 * bundle. Rows are appended through addContact and read back by index. Each status cell becomes
 * localized text by mapping its ApprovalStatus value to a bundle key.
 */
package bririNo;

import businessLogic.ApprovalStatus;
import businessLogic.Contact;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;

import java.util.ArrayList;
import java.util.PropertyResourceBundle;

import javax.swing.table.AbstractTableModel;

public class ContactsTableModel extends AbstractTableModel {

    private PropertyResourceBundle parentResourceBundle = null;
    private ObjectRepository objectRepository;
  /**
   * Each instance gets its own copy of this array, so the constructor can overwrite the entries
   * without changing the headers of other models; the order here fixes the column indexes used by
   * getValueAt.
   */
  String[] headerNames = {"First Name", "Last Name", "Email Address", "Parent Approval Status", "Child Approval Status", "Stranger Approval Status"};

    /**
     * Rows keep insertion order: table row n is the nth contact added.
     */
    private ArrayList<Contact> contacts = new ArrayList<Contact>();

    public ContactsTableModel(ObjectRepository objectRepository) {

        this.objectRepository = objectRepository;
        parentResourceBundle = objectRepository.getRes();

        String firstName, lastName, emailAddress, parentApprovalStatus,
                childApprovalStatus, strangerApprovalStatus;
        //if a resource bundle is associated with the object repository
        //get the strings, otherwise, the default definitions above will be used.
        if (parentResourceBundle != null) {
                 firstName = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "FIRST_NAME");

                 lastName = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "LAST_NAME");

                 emailAddress = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "EMAIL_ADDRESS");

                parentApprovalStatus = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "PARENT_APPROVAL_STATUS");

                 childApprovalStatus =LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "CHILD_APPROVAL_STATUS");

                  strangerApprovalStatus = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                          "STRANGER_APPROVAL_STATUS");

                  headerNames[0] = firstName;
                  headerNames[1] = lastName;
                  headerNames[2] = emailAddress;
                  headerNames[3] = parentApprovalStatus;
                  headerNames[4] = childApprovalStatus;
                  headerNames[5] = strangerApprovalStatus;
        }  //if resource bundle is not null

    }

    @Override
    public int getColumnCount() {
        // This is always six, since the array is never replaced, only its entries.
        return headerNames.length;
    }

    @Override
     public String getColumnName(int column) {
           return headerNames[column];
       }

    @Override
    public Object getValueAt(int row, int column) {
        Object retVal = null;
        // A row past the end yields the literal text Error instead of throwing; a negative row
        // still reaches contacts.get and throws.
        if (row >= contacts.size()) {
             return "Error";
         }

        Contact contact = contacts.get(row);
        switch (column) {
            case 0: retVal = contact.getFirstName();
                break;
            case 1: retVal = contact.getLastName();
                break;
            case 2: retVal = contact.getContactEmailAddress();
                break;
            // Status columns show localized text, not the constant's name; for example, a PENDING
            // child status in column 4 becomes the bundle string for the key PENDING.
            case 3: retVal = getLocaleString(contact.getParentApprovalStatus());
                break;
            case 4: retVal = getLocaleString(contact.getChildApprovalStatus());
                break;
            case 5: retVal = getLocaleString(contact.getStrangerApprovalStatus());
                break;
            // Any column outside 0 to 5 gets the localized ERROR string instead of an exception.
            default: retVal = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle, "ERROR");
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
        // Every cell is read-only, so a JTable using this model will not start an editor.
        return false;
    }

   public void addContact(Contact contact) {
        contacts.add(contact);
    }


   //returns the passed in contact row from the contacts list
    public Contact getContact (int row) {
        // Unlike the controller's getContact, this one has no empty check, so an index outside the
        // list throws.
        return contacts.get(row);
    }

    /**
     * Maps each approval status to a bundle key using identity comparison. Two future-attachment
     * states reuse the keys of other states: FUTUREATTACHMENTSAPPROVED shows the same text as
     * APPROVEDANDATTACHMENT, and FUTUREATTACHMENTSDECLINED shows the same text as
     * APPROVEDNOATTACHMENT.
     */
    private String getLocaleString(ApprovalStatus approvalStatus) {
         if (approvalStatus == ApprovalStatus.APPROVEDNOATTACHMENT) {

          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "APPROVED_(NO_ATTACHMENTS)");
         }else if (approvalStatus == ApprovalStatus.DECLINED) {

          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "DECLINED");
         }else if (approvalStatus == ApprovalStatus.NOTSET) {

          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "NOT_SET");
          }else if (approvalStatus == ApprovalStatus.PENDING) {

          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "PENDING");
          }else if (approvalStatus == ApprovalStatus.APPROVEDANDATTACHMENT) {

          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "APPROVED_(CHILD_WILL_RECEIVE_ATTACHMENTS)");
          }else if (approvalStatus == ApprovalStatus.APPROVEDCHECKATTACHMENT) {

          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "APPROVED_(SEND_ATTACHMENTS_TO_PARENT_FOR_APPROVAL)");
          }else if (approvalStatus == ApprovalStatus.APPROVED) {

          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "APPROVED");
          }else if (approvalStatus == ApprovalStatus.FUTUREATTACHMENTSAPPROVED) {

          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "APPROVED_(CHILD_WILL_RECEIVE_ATTACHMENTS)");
          }else if (approvalStatus == ApprovalStatus.FUTUREATTACHMENTSDECLINED) {

          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "APPROVED_(NO_ATTACHMENTS)");
          }  else {

          // A null status, or any value not matched above, falls through to here and shows the
          // ERROR string.
          return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
                         "ERROR");
        }

       }
}
