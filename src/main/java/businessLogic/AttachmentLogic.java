/*
 * Applies the parent-approval rules to email attachments and runs the approval round trip with the
 * administrator. Each stored attachment is marked dirty and given a status taken from the sending
 * contact's approval setting. Attachments that need a check can trigger a request email to the
 * local admin, whose subject carries the MIFRENZ013 tag and whose body ends with tagged id lines.
 * isThisAnAttachmentRequestEmail picks out the replies. processAttachmentRequests then reads the
 * referenced attachment and the admin's keyword answer, and writes attachments, emails and changed
 * contacts back. Storage, syncing and disk export are delegated to DatabaseWrapper.
 */
package businessLogic;

import dallaRex.DatabaseWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.UUID;

public class AttachmentLogic {

	public static void deleteAttachment(ObjectRepository objectRepository, Attachment attachment) throws Exception {
		DatabaseWrapper.deleteAttachment(objectRepository, attachment);
	}

	/**
	 * Chooses the attachment's status before storing it: sending gives APPROVED; otherwise the
	 * contact's APPROVEDANDATTACHMENT gives APPROVED, APPROVEDCHECKATTACHMENT gives PENDING, and
	 * PENDING stays PENDING. For any other contact status, such as APPROVEDNOATTACHMENT, nothing
	 * is stored. When sending is true the contact is never read, so it may be null.
	 */
	public static void addAttachment(ObjectRepository objectRepository, Attachment attachment, Contact contactAttachmentFrom, boolean sendAttachmentApprovalRequest, boolean sending) throws Exception {
		
		// Set before any branch, so every stored attachment is picked up later by
		// processDirtyAttachments.
		attachment.setDirty(true);
		if(sending) {
			attachment.setParentApprovalStatus(ApprovalStatus.APPROVED);
			DatabaseWrapper.addAttachment(objectRepository, attachment);
		} else if (contactAttachmentFrom.getParentApprovalStatus() == ApprovalStatus.APPROVEDANDATTACHMENT) {
			attachment.setParentApprovalStatus(ApprovalStatus.APPROVED);
			DatabaseWrapper.addAttachment(objectRepository, attachment);
		} else if (contactAttachmentFrom.getParentApprovalStatus() == ApprovalStatus.APPROVEDCHECKATTACHMENT) {
			attachment.setParentApprovalStatus(ApprovalStatus.PENDING);
			DatabaseWrapper.addAttachment(objectRepository, attachment);
			//if the caller asked for it, send an attachment approval request
			if(sendAttachmentApprovalRequest) {
				sendAttachmentApprovalRequest(objectRepository, attachment, contactAttachmentFrom);
			}				
		} else if (contactAttachmentFrom.getParentApprovalStatus() == ApprovalStatus.PENDING) {
			attachment.setParentApprovalStatus(ApprovalStatus.PENDING);
			DatabaseWrapper.addAttachment(objectRepository, attachment);					
		}		
	}

	/**
	 * Builds the admin-facing request email from the admin resource bundle and attaches the
	 * attachment itself. It then hands the email to EmailLogic.sendContactRequest and returns that
	 * call's result.
	 */
	public static ReturnValue sendAttachmentApprovalRequest(ObjectRepository objectRepository, Attachment attachment, Contact contactAttachmentFrom) throws Exception {
		PropertyResourceBundle parentResourceBundle = LocaleAndLanguageLogic.getAdminResourceBundle(objectRepository);
		Email attachmentRequestEmail = new Email();
		Contact adminContact = ContactLogic.getLocalAdminContact(objectRepository, null);
		attachmentRequestEmail.setContact(adminContact);
		attachmentRequestEmail.addAttachment(attachment);
		String childsName        = objectRepository.getUser().getFirstName();
		String childsEmailAddress = objectRepository.getUser().getUserEmailAddress().trim();			
		// Capitalises only the first letter, for example "isobel" becomes "Isobel". The user's
		// first name must be non-empty, or substring(0, 1) throws.
		String childsNameU = childsName.substring(0, 1).toUpperCase()
				+ childsName.substring(1);
		String subjectText = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
				"MIFRENZ_ATTACHMENT_REQUEST_FOR_ISOBEL2");
		// The bundle strings use Isobel2 and Rebecca2 as placeholders for the child's name and the
		// sender's name.
		subjectText = subjectText.replace("Isobel2", childsNameU);
		// The MIFRENZ013 prefix is what isThisAnAttachmentRequestEmail searches for in the subject
		// of the admin's reply, so it must be kept.
		attachmentRequestEmail.setSubject("MIFRENZ013 "
				+ subjectText);
		String attachmentText = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
					"ISOBEL2_HAS_RECEIVED_THE_ATTACHED_DOCUMENT_FROM_REBECCA2,_WHICH_NEEDS_YOUR_APPROVAL_BEFORE_ISOBEL2_WILL_BE_ABLE_TO_VIEW_IT");
		attachmentText = attachmentText.replaceAll(
				"Isobel2", childsNameU);
		attachmentText = attachmentText.replace(
				"Rebecca2",
				contactAttachmentFrom.getName());
		String replyText = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
					"IF_YOU_WISH_TO_TRUST_REBECCA2_WITH_ALL_FUTURE_ATTACHMENTS_(YOU_WILL_NO_LONGER_BE_ASKED_TO_APPROVE_THEM),_REPLY_WITH_FOREVER_INSTEAD_OF_YES");
		replyText = replyText.replace(
				"Rebecca2",
				contactAttachmentFrom.getName());
		// The human text comes first, followed by tagged lines (MIFRENZ003, 004, 010, 011, 012)
		// with the child's address, contact UUID, attachment UUID and bundle language and country.
		// The reply must quote them back: getReferredToAttachmentFromMessage reads the MIFRENZ010
		// line.
		String theText =
				LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
						"HI")
						+ ",\n\n"
						+ LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
								"THIS_EMAIL_IS_FROM_MIFRENZ,_YOUR_CHILD'S_EMAIL_APPLICATION_REGARDING_ONE_OF_THEIR_FRIENDS")
						+ "."
						+ "  "
						+ attachmentText
						+ ".\n\n"
						+ LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle, 
					"PLEASE_PRESS_THE_REPLY_BUTTON_AND_TYPE_EITHER_YES_OR_NO_ON_THE_FIRST_LINE_OF_THE_EMAIL")
						+ "."
						+ "  "
						+ replyText
						+ ".\n\n"
						+ LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
								"IF_YOU_WANT_TO_ALWAYS_BLOCK_ATTACHMENTS_FROM_THIS_CONTACT,_REPLY_WITH_'NEVER'_AND_YOU_WILL_NOT_BE_ASKED_AGAIN")
						+ ".\n\n"
						+ LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle, 
										"IF_YOU_CHANGE_YOUR_MIND,_YOU_CAN_JUST_SEND_ANOTHER_EMAIL_WITH_YOUR_NEW_RESPONSE")
						+ ".\n\n"
						+ LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,"PS_AS_YOUR_CHILD_SEEMS_TO_BE_USING_MIFRENZ,_IT_WOULD_BE_REALLY_APPRECIATED_IF_YOU_PURCHASE_MIFRENZ_FROM")
						+ ": http://product-site.example"
						+ "\n\n"
						+ LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,"WHEN_YOU_REPLY,_PLEASE_DO_NOT_REMOVE_ANY_OF_THIS_MESSAGE")
						+ "\n"
						+ "**************************************************************************\n"
						+ "**************************************************************************\n\n\r"
						+ "MIFRENZ003: " + childsEmailAddress + "\n\n\r"
						+ "MIFRENZ004: " + contactAttachmentFrom.getContactUUID().toString() + "\n\n\r"
						+ "MIFRENZ010: " + attachment.getAttachmentUUID().toString() + "\n\n\r"
						+ "MIFRENZ011: " + parentResourceBundle.getLocale().getLanguage() + "\n\n\r"
						+ "MIFRENZ012: " + parentResourceBundle.getLocale().getCountry() + "\n\n\r";

		attachmentRequestEmail.setMessage(theText);
		ReturnValue returnedValue = EmailLogic.sendContactRequest(objectRepository, attachmentRequestEmail);
		return returnedValue;
	}

	public static ReturnValue processDirtyAttachments(ObjectRepository objectRepository) throws Exception {
		return DatabaseWrapper.processDirtyAttachments(objectRepository);
	}

	/**
	 * Returns true only when the subject contains MIFRENZ013 and the sender's address is an admin
	 * address. A null subject counts as empty, and the admin lookup runs only when the tag is
	 * present.
	 */
	public static boolean isThisAnAttachmentRequestEmail(ObjectRepository objectRepository, Email email) throws Exception {
		boolean retVal = false;
		
		String subject = email.getSubject();
		if (subject == null)
			subject = "";

		int contactRequestTextPosition = subject
				.indexOf("MIFRENZ013");
		
		//Does this email contain an attachment request &&
		//      is the email from a valid administrator
		if (contactRequestTextPosition >= 0 && 
				ContactLogic.isThisAnAdminEmailAddress(objectRepository, email.getContact().getContactEmailAddress())) 
		{
			retVal = true;
		}
		
		return retVal;
	}

	/**
	 * Handles each reply in turn: it finds the attachment and contact, parses the admin's answer
	 * and sets the new statuses. It writes in three steps: all attachments in one batch, then all
	 * emails, then each changed contact.
	 */
	public static void processAttachmentRequests(ObjectRepository objectRepository, ArrayList<Email> attachmentRequestEmails) throws Exception {
		ArrayList<Attachment> attachmentsToUpdate = new ArrayList<Attachment>();
		ArrayList<Email>      emailsToUpdate      = new ArrayList<Email>();
		ArrayList<Contact>    contactsToUpdate    = new ArrayList<Contact>();

		for (Email attachmentRequestEmail : attachmentRequestEmails) {
			Attachment     referredToAttachment    = getReferredToAttachmentFromMessage(objectRepository, attachmentRequestEmail);
			Contact        referredToContact       = ContactLogic.getReferredToContactFromMessage(objectRepository, attachmentRequestEmail);
			ApprovalStatus attachmentApprovalStatus = didAdminApproveAttachment(objectRepository, attachmentRequestEmail);

			// The status is applied only when both referenced objects were found. An attachment
			// found without its contact is still re-saved, but with its status unchanged.
			if (referredToContact != null && referredToAttachment != null) {
				// didAdminApproveAttachment never returns null, so the switch cannot throw on its
				// argument.
				switch (attachmentApprovalStatus) {
				case DECLINED:
					referredToAttachment.setParentApprovalStatus(ApprovalStatus.DECLINED);
					break;
				case APPROVED:
					referredToAttachment.setParentApprovalStatus(ApprovalStatus.APPROVED);
					break;
				case FUTUREATTACHMENTSDECLINED:
					referredToAttachment.setParentApprovalStatus(ApprovalStatus.DECLINED);
					// The contact is queued only when its status actually changes, so repeated
					// NEVER replies cause no extra contact writes.
					if (referredToContact.getParentApprovalStatus() != ApprovalStatus.APPROVEDNOATTACHMENT) {
						referredToContact.setParentApprovalStatus(ApprovalStatus.APPROVEDNOATTACHMENT);
						contactsToUpdate.add(referredToContact);
					}
					break;
				case FUTUREATTACHMENTSAPPROVED:
					referredToAttachment.setParentApprovalStatus(ApprovalStatus.APPROVED);
					if (referredToContact.getParentApprovalStatus() != ApprovalStatus.APPROVEDANDATTACHMENT) {
						referredToContact.setParentApprovalStatus(ApprovalStatus.APPROVEDANDATTACHMENT);
						contactsToUpdate.add(referredToContact);
					}
					break;
				// Reached for NOTSET, meaning no keyword was found, which resets the attachment to
				// NOTSET.
				default:
					referredToAttachment.setParentApprovalStatus(ApprovalStatus.NOTSET);
					break;
				}	
			} else {
				//no contact or attachment could be found for this email, so mark it as an error email
				attachmentRequestEmail.setErrorEmail(true);				
			}

			//Add the attachment to the list of things to update
			if (referredToAttachment != null)
				attachmentsToUpdate.add(referredToAttachment);
			
			//Set the status of this attachment application admin email as read
			attachmentRequestEmail.setRead(true);
			// Every reply, including error ones, is marked read and saved, so it is not processed
			// again as unread.
			emailsToUpdate.add(attachmentRequestEmail);			
		}
		
		updateAttachments(objectRepository, attachmentsToUpdate);
		EmailLogic.updateEmails(objectRepository, emailsToUpdate);
		for (Contact contact : contactsToUpdate) {
			ContactLogic.updateContact(objectRepository, contact);
		}

	}

	/**
	 * Reads the admin's answer from the start of the reply, using the bundle the email was sent
	 * with, or the repository's default bundle when none is found. Keywords are lowercased and
	 * trimmed so the match ignores case.
	 */
	private static ApprovalStatus didAdminApproveAttachment(ObjectRepository objectRepository, Email attachmentRequestEmail) throws Exception {
		PropertyResourceBundle resourceBundle = EmailLogic.getResourceBundleUsedByThisEmail(objectRepository, attachmentRequestEmail);
		if (resourceBundle == null)
			resourceBundle = objectRepository.getRes();

		String yes = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, resourceBundle, "YES");
		String no = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, resourceBundle, "NO");
		String never = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, resourceBundle, "NEVER");
		String forever = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, resourceBundle, "FOREVER");

		yes = yes.toLowerCase().trim();
		no = no.toLowerCase().trim();
		never = never.toLowerCase().trim();
		forever = forever.toLowerCase().trim();

		ApprovalStatus retVal = ApprovalStatus.NOTSET;

		// The message must be non-null, since replaceAll is called on it directly.
		String messageContent = attachmentRequestEmail.getMessage();
		String messageContentWithLineBreaks = messageContent.replaceAll(">", "\n");
		// The "first line" is really the first ten characters after the replacement, newlines
		// included, or the whole text when it is shorter. If YES maps to "Yes", the reply "Yes
		// please approve" gives the window "yes please".
		String firstLineOfMessage = messageContentWithLineBreaks.substring(0, Math.min(10, messageContentWithLineBreaks.length()));
		firstLineOfMessage = firstLineOfMessage.toLowerCase();

		// The four tests run in a fixed order and a later match overrides an earlier one, so the
		// result falls back from forever to yes to no to never. For example, a window holding both
		// the no word and the yes word yields APPROVED.
		if (firstLineOfMessage.indexOf(never) >= 0){
			retVal = ApprovalStatus.FUTUREATTACHMENTSDECLINED;
		}
		if (firstLineOfMessage.indexOf(no) >= 0){
			retVal = ApprovalStatus.DECLINED;
		}
		if (firstLineOfMessage.indexOf(yes) >= 0){
			retVal = ApprovalStatus.APPROVED;
		}
		if (firstLineOfMessage.indexOf(forever) >= 0){
			retVal = ApprovalStatus.FUTUREATTACHMENTSAPPROVED;
		}
		
		return retVal;
	}

	/**
	 * Finds the first line containing MIFRENZ010 and takes the text between its first and second
	 * colon as the UUID. It loads that attachment without its binary data, or returns null when no
	 * tagged line exists.
	 */
	public static Attachment getReferredToAttachmentFromMessage(ObjectRepository objectRepository, Email email) throws Exception {
		String UUIDStr = null;
		Attachment attachment = null;
		String messageText = email.getMessage();
		StringTokenizer emailMessage = new StringTokenizer(messageText, "\n");
		while (emailMessage.hasMoreTokens()) {
			String theLine = emailMessage.nextToken();
			int positionOfMifrenz_attachment_UUID = theLine
					.indexOf("MIFRENZ010");
			if (positionOfMifrenz_attachment_UUID >= 0) {
				StringTokenizer UUIDLine = new StringTokenizer(theLine, ":");
				// The first token is the tag part, and a quoted "> MIFRENZ010" still works. A
				// tagged line with no colon makes the second nextToken throw
				// NoSuchElementException.
				UUIDStr = UUIDLine.nextToken();
				UUIDStr = UUIDLine.nextToken();
				break;
			}
		}
		if (UUIDStr == null)
			return null;
		// Trim removes the space after the colon and any carriage return. The sent body writes
		// "\n\n\r" between tagged lines, so splitting on "\n" leaves stray "\r" characters. A
		// malformed value makes UUID.fromString throw IllegalArgumentException.
		UUIDStr = UUIDStr.trim();
		UUID attachmentUUID = UUID.fromString(UUIDStr);
		attachment = DatabaseWrapper.getLocalAttachmentNoBinaryDataByUUID(objectRepository, attachmentUUID);
		return attachment;
	}

	public static ReturnValue updateAttachments(ObjectRepository objectRepository, ArrayList<Attachment> attachmentsToUpdate) throws Exception {
		return DatabaseWrapper.updateAttachments(objectRepository, attachmentsToUpdate);
	}

	/**
	 * Delegates the remote/local attachment synchronisation entirely to DatabaseWrapper.
	 */
	public static ReturnValue synchroniseRemoteLocalAttachments(ObjectRepository objectRepository) throws Exception {
		return DatabaseWrapper.synchroniseRemoteLocalAttachments(objectRepository);
	}

	public static void saveAttachmentToDisk(ObjectRepository objectRepository, Attachment attachmentToSave, File fileLocation) throws Exception {
		DatabaseWrapper.saveAttachmentToDisk(objectRepository, attachmentToSave, fileLocation);
	}


	/**
	 * Builds an attachment from a file with a fresh random UUID and APPROVED status, since files
	 * the user adds need no parent check. The attachment is not stored or marked dirty here.
	 */
	public static Attachment createAttachment(File file) throws Exception {
		Attachment attachmentToReturn = DatabaseWrapper.createAttachment(file);
		attachmentToReturn.setParentApprovalStatus(ApprovalStatus.APPROVED);
		UUID attachmentUUID = UUID.randomUUID();
		attachmentToReturn.setAttachmentUUID(attachmentUUID);
		return attachmentToReturn;
	}

	/**
	 * Unlike addAttachment, stores the attachment with whatever approval status it already has.
	 */
	public static void fillAttachmentDetails(ObjectRepository objectRepository, Attachment attachment) throws Exception {
		attachment.setDirty(true);
		DatabaseWrapper.addAttachment(objectRepository, attachment);
	}

}
