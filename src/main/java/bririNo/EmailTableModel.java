/*
 * Supplies a two-column, read-only Swing table model over a list of Email objects for one mailbox.
 * The constructor looks up the localized column titles for all five mailbox types at once, so
 * getColumnName only picks the pair for the current type, and setMailBoxType can switch titles
 * without another lookup. Rows are appended by addEmail, and getValueAt, getEmail and getRow all
 * index into that one list.
 */
package bririNo;

import businessLogic.Email;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.MailBoxType;
import businessLogic.ObjectRepository;

import java.util.ArrayList;
import java.util.PropertyResourceBundle;

import javax.swing.table.AbstractTableModel;

public class EmailTableModel extends AbstractTableModel {

    PropertyResourceBundle childResourceBundle;
    private MailBoxType mailBoxType = MailBoxType.IN;
    /**
     * Each header array holds the column 0 and column 1 titles for one mailbox type. Column 0 is
     * FROM for incoming, TO for outgoing, sent and draft, and TO/FROM for trash; column 1 is
     * always the subject.
     */
    private String[] inHeaderNames = new String[2];
    private String[] outHeaderNames = new String[2];
    private String[] sentHeaderNames = new String[2];
    private String[] draftHeaderNames = new String[2];
    private String[] trashHeaderNames = new String[2];
    private ArrayList<Email> emails = new ArrayList<>();
    ObjectRepository childObjectRepository;

    public EmailTableModel(ObjectRepository childObjectRepository, MailBoxType mailBoxType) {
        this.childObjectRepository = childObjectRepository;
        this.mailBoxType = mailBoxType;
        childResourceBundle = childObjectRepository.getRes();

        inHeaderNames[0] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "FROM");
        inHeaderNames[1] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "SUBJECT");

        outHeaderNames[0] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "TO");
        outHeaderNames[1] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "SUBJECT");

        sentHeaderNames[0] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "TO");
        sentHeaderNames[1] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "SUBJECT");

        draftHeaderNames[0] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "TO");
        draftHeaderNames[1] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "SUBJECT");

        trashHeaderNames[0] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "TO/FROM");
        trashHeaderNames[1] = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "SUBJECT");
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // A column outside 0..1 throws ArrayIndexOutOfBoundsException. The empty string below is
        // returned only for a mailbox type that matches none of the five cases.
        switch (mailBoxType) {
            case IN:
                return inHeaderNames[column];
            case OUT:
                return outHeaderNames[column];
            case SENT:
                return sentHeaderNames[column];
            case DRAFT:
                return draftHeaderNames[column];
            case TRASH:
                return trashHeaderNames[column];
        }
        return "";
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object retVal = null;

        // A row at or past the end, such as row 3 of a three-email list, yields the localized
        // ERROR text instead of an exception.
        if(row >= emails.size()) {
            return LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "ERROR");
        }
        
        Email email = emails.get(row);

        switch (column) {
        case 0:
            retVal = (Object) email.getContact().getName();
            break;
        case 1:
            retVal = (Object) email.getSubject();
            break;
        default:
            retVal = LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "ERROR");
        }

        return retVal;
    }

    @Override
    public int getRowCount() {
        return emails.size();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Appends at the end, so existing row numbers keep pointing at the same emails.
     */
    public void addEmail(Email email) {
        emails.add(email);
    }

    public Email getEmail(int row) {
        // Gives null for a row at or past the end.
        if (row < emails.size()) {
            return emails.get(row);
        } else {
            return null;
        }
    }

    public MailBoxType getMailBoxType() {
        return mailBoxType;
    }

    /**
     * Changes only which header titles getColumnName returns; the rows stay as they are.
     */
    public void setMailBoxType(MailBoxType mailBoxType) {
        this.mailBoxType = mailBoxType;
    }

    @Override
    public Class getColumnClass(int c) {
        // Every column holds text (a name, a subject or the "ERROR" text), even where a subject
        // is null.
        return String.class;
    }

    /**
     * Matches by UUID, not by object identity, and returns the first hit. With UUIDs a, b, c in
     * the list, a different Email object carrying b gives 1. A null argument or no match gives -1.
     */
    public int getRow(Email emailToFind) {
        if (emailToFind != null) {
            int row = 0;
            for (Email email : emails) {
                if (email.getEmailUUID().equals(emailToFind.getEmailUUID())) {
                    return row;
                }
                row++;

            }
        }
        return -1;
    }
}
