/*
 * Builds a table model for one mailbox by fetching that box's emails through
 * PresentationToBusinessInterface. It keeps the fetched list so that getEmail can turn a table row
 * index back into an Email. getLocalEmails must therefore run before getEmail, and each call
 * replaces both the list and the model. Deleting and trashing are passed straight to the business
 * interface.
 */
package bririNo;

import businessLogic.Email;
import businessLogic.MailBoxType;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;

import java.util.ArrayList;

public class EmailController {

    private ObjectRepository objectRepository;
    private EmailTableModel emailTableModel;
    /**
     * The list from the last getLocalEmails call, in the order its emails were added to the model.
     */
    private ArrayList<Email> emails;

    public EmailController(ObjectRepository objectRepository) {
        this.objectRepository = objectRepository;
    }

    /**
     * Fetches with the objectRepository argument, not the field of the same name.
     */
    public EmailTableModel getLocalEmails(ObjectRepository objectRepository, MailBoxType mailBoxType) {
        // Reset first, so a failed fetch leaves an empty list instead of the previous box's
        // emails.
        emails = new ArrayList<Email>();
        switch (mailBoxType) {
            case IN:
                emailTableModel = new EmailTableModel(objectRepository, mailBoxType);
                try {
                    // Get the emails from the in box.
                    emails = PresentationToBusinessInterface.getInBoxEmails(objectRepository);
                    // For all the emails add them the emailTableModel.
                    for (Email email : emails) {
                        // Add the email to the email table.
                        emailTableModel.addEmail(email);
                    }
                } catch (Exception ex) {
                    // Nothing...
                }
                // Any exception is ignored, and the model is returned holding whatever emails were
                // added before it, possibly none.
                break;
            case OUT:
                emailTableModel = new EmailTableModel(objectRepository, mailBoxType);
                try {
                    emails = PresentationToBusinessInterface.getOutEmails(objectRepository);
                    for (Email email : emails) {
                        // Add the email to the email table.
                        emailTableModel.addEmail(email);
                    }
                } catch (Exception ex) {
                    // Nothing...
                }
                break;
            case SENT:
                emailTableModel = new EmailTableModel(objectRepository, mailBoxType);
                try {
                    emails = PresentationToBusinessInterface.getSentEmails(objectRepository);
                    for (Email email : emails) {
                        // Add the email to the email table.
                        emailTableModel.addEmail(email);
                    }
                } catch (Exception ex) {
                    // Nothing...
                }
                break;
            case DRAFT:
                emailTableModel = new EmailTableModel(objectRepository, mailBoxType);
                try {
                    emails = PresentationToBusinessInterface.getDraftEmails(objectRepository);
                    for (Email email : emails) {
                        // Add the email to the email table.
                        emailTableModel.addEmail(email);
                    }
                } catch (Exception ex) {
                    // Nothing...
                }
                break;
            case TRASH:
                emailTableModel = new EmailTableModel(objectRepository, mailBoxType);
                try {
                    emails = PresentationToBusinessInterface.getTrashEmails(objectRepository);
                    for (Email email : emails) {
                        // Add the email to the email table.
                        emailTableModel.addEmail(email);
                    }
                } catch (Exception ex) {
                    // Nothing...
                }
                break;

            // Any other type keeps the model from the previous call, or returns null if there was
            // none.
            default:
                break;
        }
        return emailTableModel;
    }

    /**
     * row must index the list from the last getLocalEmails call, and an out-of-range row throws
     * IndexOutOfBoundsException; with no fetch yet, or an empty list, the result is null.
     */
    public Email getEmail(int row) {
        if (emails != null) {
            if (emails.size() > 0) {
                return emails.get(row);
            }
        } else {
            return null;
        }
        // No email to return.
        return null;
    }

    public ReturnValue deleteEmail(ObjectRepository objectRepository, Email emailToDelete) {
        return PresentationToBusinessInterface.deleteEmail(objectRepository, emailToDelete);
    }

    /**
     * Takes its arguments in the reverse order of deleteEmail.
     */
    public ReturnValue trashEmail(Email emailToDelete, ObjectRepository objectRepository) {
        return PresentationToBusinessInterface.trashEmail(objectRepository, emailToDelete);
    }
}
