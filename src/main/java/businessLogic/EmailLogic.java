package businessLogic;

import dallaRex.DatabaseWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Multipart;
import javax.mail.Part;

public class EmailLogic {

	static boolean busySendingOrReceiving = false;
	
	public static Email getEmail(ObjectRepository objectRepository,
			UUID emailUUID) throws Exception {
			return DatabaseWrapper.getEmail(objectRepository, emailUUID);

	}

	/*****************************************************************
	 * Sends every pending log file. An admin tries each child repository
	 * until one send succeeds.
	 ****************************************************************/
	public static ReturnValue sendErrorAndUsageLog(ObjectRepository objectRepository, ArrayList<ObjectRepository> childObjectRepositories, ArrayList<ObjectRepository> runningObjectRepositories) throws Exception {
		ReturnValue returnValue = ReturnValue.NOTSET;
		ArrayList<File> filesToSend = DatabaseWrapper.getListOfLogFilesToSend(objectRepository);
		
		for (File fileToSend : filesToSend) {
			
			// Only the file name is kept, and the file is looked up again in the log directory.
			String filePath = DatabaseWrapper.getLogFileDirectory()
					+ File.separator + fileToSend.getName();
	
			if (filePath != null) {
				File errorLogFile = new File(filePath);
	
				// Check if the error.log file exists
				boolean fileExists = errorLogFile.exists();
	
				if (fileExists) {
					String errorLogString = closeErrorAndUsageLog(
							objectRepository, errorLogFile);
	
					if (errorLogString != null) {
	
						// Log files are only sent from unlicensed installations.
						if (!LicenseLogic.isLicensed(objectRepository)) {
							if (objectRepository.getUser().getUserType() == UserType.ADMIN) {
								// We will try all available email addresses known
								if (childObjectRepositories != null) {
									for (ObjectRepository childObjectRepository : childObjectRepositories) {
				
										returnValue = sendErrorAndUsageFile(
												childObjectRepository,
												errorLogString, errorLogFile, runningObjectRepositories);
				
										// Stops at the first child repository whose send returns
										// OK.
										if (returnValue == ReturnValue.OK) {
											break;
										}
				
									}
								}
							} else {
								returnValue = sendErrorAndUsageFile(
										objectRepository, errorLogString,
										errorLogFile, runningObjectRepositories);
							}
						}
	
	
					}
				}
			}
			
		}

		// Holds the result for the last file attempted, or NOTSET if no file was sent.
		return returnValue;

	}

	/*****************************************************************
	 * Flushes and closes the logger handlers, then reads the log file.
	 * Returns null if the file could not be read.
	 ****************************************************************/
	private static String closeErrorAndUsageLog(
			ObjectRepository objectRepository, File errorLogFile) {
		String errorLogString = "";

		try {
			Logger logger = objectRepository.getLogger();
			// Handlers are flushed and closed before the read, so the file holds every buffered
			// entry. The logger has no open handlers afterwards.
			Handler[] handlers = logger.getHandlers();
			for (int i = 0; i < handlers.length; i++) {
				handlers[i].flush();
				handlers[i].close();
			}

			BufferedReader input = new BufferedReader(new FileReader(
					errorLogFile));
			try {
				String line = null; // not declared within while loop
				while ((line = input.readLine()) != null) {
					errorLogString += line;
					errorLogString += System.getProperty("line.separator");
				}
			} finally {
				input.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing file, yields null, and the caller skips that file.
			errorLogString = null;
		}

		return errorLogString;
	}

	private static ReturnValue sendErrorAndUsageFile(
			ObjectRepository objectRepository, String errorLogString,
			File errorLogFile, ArrayList<ObjectRepository> runningObjectRepositories) {

		try {

			Email errorLogEmail = new Email();
			Attachment attachment = AttachmentLogic
					.createAttachment(errorLogFile);
			errorLogEmail.addAttachment(attachment);
			errorLogEmail.setUser(objectRepository.getUser());

			errorLogEmail.setSubject("Mifrenz error log");
			errorLogEmail.setMessage(errorLogString);

			Contact errorLogContact = ContactLogic
					.getLocalErrorLogContact(objectRepository);
			errorLogEmail.setContact(errorLogContact);
			// Marking the log email as a contact request lets it past isApprovedToSend, whatever
			// the approval of the error log contact.
			errorLogEmail.setContactRequest(true);

			sendContactRequest(objectRepository, errorLogEmail);

			// OK means the email was queued and the outbox run did not throw. It does not report
			// that the email itself went out.
			processLocalOutBox(objectRepository);
				return ReturnValue.OK;

		} catch (Exception ex) {
			return ReturnValue.ERROR;
		}
		finally {
			// Old log files are deleted whether the send succeeded or threw.
			DatabaseWrapper.deleteOldLogFiles(runningObjectRepositories);
		}

	}

	public static int deleteAllImapMessages(
			ObjectRepository objectRepository, String folder,
			long maxImapUid) throws Exception {
		return DatabaseWrapper.deleteAllImapMessages(objectRepository,
				folder, maxImapUid);
	}
	
	public static ArrayList<Email> getInBoxEmails(
			ObjectRepository objectRepository) throws Exception {

		return getInBoxEmails(objectRepository, MailBoxType.IN, false);
	}

	public static ArrayList<Email> getInBoxEmails(
			ObjectRepository objectRepository, MailBoxType mailBoxType,
			boolean deleted) throws Exception {
		ArrayList<Email> list;

		list = DatabaseWrapper.getLocalEmails(objectRepository, mailBoxType,
				deleted);

		ArrayList<Email> listToReturn = new ArrayList<Email>();

		Contact contact;
		if (list != null) {
			for (Email email : list) {
				// Contact requests and error emails never show in the inbox, nor do emails whose
				// contact is not approved for child viewing.
				if (email.isContactRequest() == false
						&& email.isErrorEmail() == false) {
					contact = email.getContact();
					if (contact == null) {
						continue;
					}
					email.setContact(contact);
	
					if (email.isDeleted() == deleted) {
						if (ContactLogic
								.isThisContactApprovedForChildViewing(contact)) {
							listToReturn.add(email);
						}
					}
				}
			}

			// Sorted in reverse of Email's natural ordering.
			Collections.sort(listToReturn, Collections.reverseOrder());
		}
		return listToReturn;
	}

	public static ArrayList<Email> getSentEmails(
			ObjectRepository objectRepository) throws Exception {

		return getSentEmails(objectRepository, MailBoxType.SENT, false);
	}

	public static ArrayList<Email> getSentEmails(
			ObjectRepository objectRepository, MailBoxType mailBoxType,
			boolean deleted) throws IOException, Exception {
		Contact contact;
		ApprovalStatus contactParentApprovalStatus;
		ApprovalStatus contactChildApprovalStatus;

		ArrayList<Email> sentEmailsToReturn = new ArrayList<Email>();
		

		ArrayList<Email> sentEmails = DatabaseWrapper.getLocalEmails(
				objectRepository, mailBoxType, deleted);
		if (sentEmails != null) {
			for (Email email : sentEmails) {
				if (email.isContactRequest() == false && email.isErrorEmail() == false) {
					contact = email.getContact();
					
					if (contact == null) {
						continue;
					}
					
					if (email.isDeleted() != deleted) {
						continue;
					}
	
					contactParentApprovalStatus = contact
							.getParentApprovalStatus();
					contactChildApprovalStatus = contact
							.getChildApprovalStatus();
	
					if ((contactParentApprovalStatus == ApprovalStatus.APPROVEDNOATTACHMENT
							|| contactParentApprovalStatus == ApprovalStatus.APPROVEDANDATTACHMENT || contactParentApprovalStatus == ApprovalStatus.APPROVEDCHECKATTACHMENT)
							&& (contactChildApprovalStatus == ApprovalStatus.APPROVED || contactChildApprovalStatus == ApprovalStatus.NOTSET)
							&& email.isContactRequest() == false) {
						email.setContact(contact);
						sentEmailsToReturn.add(email);
					}
				}
			}
		}
		Collections.sort(sentEmailsToReturn, Collections.reverseOrder());
		
		return sentEmailsToReturn;
	}

	
	public static ArrayList<Email> getDraftEmails(
			ObjectRepository objectRepository) throws Exception {
		return getDraftEmails(objectRepository, MailBoxType.DRAFT, false);
	}

	public static ArrayList<Email> getDraftEmails(
			ObjectRepository objectRepository, MailBoxType mailBoxType,
			boolean deleted) throws IOException, Exception {

		ArrayList<Email> draftEmailsToReturn = new ArrayList<Email>();
		

		Contact contact;

		ArrayList<Email> draftEmails = DatabaseWrapper.getLocalEmails(
				objectRepository, mailBoxType, deleted);
		if (draftEmails != null) {
			// Drafts are not filtered on the contact request or error flags.
			for (Email email : draftEmails) {
	
				contact = email.getContact();
	
				if (contact == null) {
					continue;
				}
				if (email.isDeleted() != deleted) {
					continue;
				}
	
				email.setContact(contact);
				draftEmailsToReturn.add(email);
	
			}
		}
		Collections.sort(draftEmailsToReturn, Collections.reverseOrder());
		
		return draftEmailsToReturn;
	}

	public static ArrayList<Email> getOutEmails(
			ObjectRepository objectRepository) throws Exception {
		return getOutEmails(objectRepository, MailBoxType.OUT, false);
	}

	public static ArrayList<Email> getOutEmails(
			ObjectRepository objectRepository, MailBoxType mailBoxType,
			boolean deleted) throws IOException, Exception {
		Contact contact;
		ArrayList<Email> outEmailsToReturn = new ArrayList<Email>();
		
		ArrayList<Email> outEmails = DatabaseWrapper.getLocalEmails(
				objectRepository, mailBoxType, deleted);
		if (outEmails != null) {
			for (Email email : outEmails) {
				// Error emails stay in this list, unlike the inbox and sent lists, and no approval
				// check applies to queued emails.
				if (email.isContactRequest() == false) {
					
					contact = email.getContact();
					if (contact == null) {
						continue;
					}
	
					if (email.isDeleted() != deleted) {
						continue;
					}
	
					outEmailsToReturn.add(email);
	
				}
			}
		}
		Collections.sort(outEmailsToReturn, Collections.reverseOrder());
		
		return outEmailsToReturn;
	}

	public static ArrayList<Email> getTrashEmails(
			ObjectRepository objectRepository, boolean deleted) throws Exception {
		ArrayList<Email> trashEmailsToReturn = new ArrayList<Email>();
		
		ArrayList<Email> trashInBoxEmails = new ArrayList<Email>();
		ArrayList<Email> trashSentEmails = new ArrayList<Email>();
		ArrayList<Email> trashOutEmails = new ArrayList<Email>();
		ArrayList<Email> trashDraftEmails = new ArrayList<Email>();

		trashInBoxEmails = getInBoxEmails(objectRepository, MailBoxType.INTRASH, deleted);
		trashSentEmails = getSentEmails(objectRepository, MailBoxType.SENTTRASH, deleted);
		trashOutEmails = getOutEmails(objectRepository, MailBoxType.OUTTRASH, deleted);
		trashDraftEmails = getDraftEmails(objectRepository, MailBoxType.DRAFTTRASH, deleted);

		trashEmailsToReturn.addAll(trashInBoxEmails);
		trashEmailsToReturn.addAll(trashSentEmails);
		trashEmailsToReturn.addAll(trashOutEmails);
		trashEmailsToReturn.addAll(trashDraftEmails);

		Collections.sort(trashEmailsToReturn, Collections.reverseOrder());
		
		return trashEmailsToReturn;
	}

	/*****************************************************************
	 * Retrieves the server inbox, sorts the emails by kind and hands
	 * each group to its processing logic.
	 ****************************************************************/
	public static ReturnValue processRemoteInBox(
			ObjectRepository objectRepository)
			throws Exception {

		ArrayList<Email> INBOXEmails = DatabaseWrapper.retrieveServerInBoxEmails(objectRepository);
		if (INBOXEmails == null) {
			return ReturnValue.ERROR;
		}


		// This is for ensuring that checking is not stuck with too many emails
		// to process
		// if more than 10 emails then only process 10 and then return and
		// process next
		// time
		int limitCount = 10;

		// Stays -1 when the server inbox is empty, and that is the value then passed to
		// deleteAllImapMessages.
		long maxImapUid = -1;

		// Store the max Imap Uid
		for (Email email : INBOXEmails) {
			// Counts down before the check, so the loop stops right after the tenth email. With 15
			// emails, only the first ten feed maxImapUid.
			--limitCount;

			if (email.getImapUid() > maxImapUid) {
				maxImapUid = email.getImapUid();
			}

			// get rid of the uid, no need to sync it
			email.setImapUid(-1l);

			if (limitCount < 1) {

				break;
			}
		}

		// set up the arrayLists
		ArrayList<Email> emailsFromUnknowns = new ArrayList<Email>();
		ArrayList<Email> contactRequestEmailsFromAdmin = new ArrayList<Email>();
		ArrayList<Email> contactRequestEmailsFromStranger = new ArrayList<Email>();
		ArrayList<Email> attachmentRequestEmails = new ArrayList<Email>();
		ArrayList<Email> licenseKeyEmails = new ArrayList<Email>();
		ArrayList<Email> normalInEmails = new ArrayList<Email>();

		// now process each email
		limitCount = 10;
		// Walks the same first ten emails as the loop above, so only emails whose uid went into
		// maxImapUid are classified and saved here.
		for (Email email : INBOXEmails) {

			--limitCount;

			
			Contact contact = null;

			String adminEmailAddress = UserLogic.getAdminEmailAddress(objectRepository);
			// Every retrieved email must already carry a contact holding the sender's address. The
			// stored contact found by that address then replaces it.
			String emailAddressOfSender = email.getContact()
					.getContactEmailAddress();

			contact = ContactLogic.getContact(objectRepository,
					emailAddressOfSender);

			if (contact != null) {
				/**************************************************************************
				 * * CASE 1 * * This is a contact driven email. *
				 **************************************************************************/

				email.setContact(contact);

				// This is a registered contact
				if (ContactLogic.isThisAContactRequestEmail(email)) {

					// Admin type is tested before CreatedBy, so a request from an admin contact
					// always goes to the admin group.
					if (contact.getContactType() == ContactType.ADMIN) {
						/** ADMIN SENT A CONTACT REQUEST EMAIL **/

						contactRequestEmailsFromAdmin.add(email);

					} else if (contact.getCreatedBy() == CreatedBy.UNKNOWN) {
						/** STRANGER REPLIED TO CONTACT EMAIL **/

						contactRequestEmailsFromStranger.add(email);

					} else {
						/** USER-DEFINED CONTACT SENT A REQUEST EMAIL **/

						normalInEmails.add(email);

					}

				} else if (AttachmentLogic.isThisAnAttachmentRequestEmail(
						objectRepository, email)) {

					/** CONTACT SENT AN ATTACHMENT REQUEST EMAIL **/
					attachmentRequestEmails.add(email);

				} else if (LicenseLogic.isThisALicenseKeyEmail(email)) {
					/** CONTACT SENT A LICENSE KEY **/
					licenseKeyEmails.add(email);
					

				} else {
					if (adminEmailAddress.equalsIgnoreCase(emailAddressOfSender)) {
						/** ADMIN REPLIED TO A CONTACT-REQUEST **/
						normalInEmails.add(email);

					} else {
						/**
						 * CONTACT REPLIED TO A CONTACT-REQUEST USING NORMAL
						 * WORKFLOW
						 **/
						normalInEmails.add(email);

					}
				}
			} else {
				/**************************************************************************
				 * * CASE 2 * * This is not a contact driven email *
				 **************************************************************************/
				
				// this email is from someone we do not know.  Check to see if it is the admin or an unknown

				if (ContactLogic.isThisAContactRequestEmail(email)) {

					// Remote admin addresses are only checked for contact requests from senders
					// not on file.
					if (adminEmailAddress.equalsIgnoreCase(emailAddressOfSender) || 
							UserLogic.isRemoteAdminEmailAddress(objectRepository, emailAddressOfSender)) {
						/** THIS IS A CONTACT REQUEST FROM ADMIN - NOT IN THE CONTACTS - COULD HAVE BEEN DELETED **/

						contactRequestEmailsFromAdmin.add(email);

					}  else if (LicenseLogic.isThisALicenseKeyEmail(email)) {

						/** A LICENSE KEY FROM SOMEONE NOT IN THE CONTACTS **/
						licenseKeyEmails.add(email);

					} else {
						/** A CONTACT REQUEST FROM A STRANGER **/
						emailsFromUnknowns.add(email);
					}

				} 
				else if (adminEmailAddress
						.equalsIgnoreCase(emailAddressOfSender)) {
					/** 
					 * THIS IS AN ADMIN EMAIL AND YOU HAVE REMOVED ADMIN FROM CONTACTS 
					 * HERE NEED TO ADD ADMIN AND AUTO APPROVE USER
					**/

					Contact newContact = new Contact();
					// Rebuilds the admin as a fully approved contact, so later mail from the admin
					// is found by the contact lookup above.
					User adminUser = UserLogic.getAdminUser(objectRepository);
					newContact.setContactEmailAddress(adminUser.getUserEmailAddress());
					newContact.setFirstName(adminUser.getFirstName());
					newContact.setLastName(adminUser.getLastName());
					newContact
							.setParentApprovalStatus(ApprovalStatus.APPROVEDANDATTACHMENT);
					newContact.setChildApprovalStatus(ApprovalStatus.APPROVED);
					newContact.setStrangerApprovalStatus(ApprovalStatus.NOTSET);
					
					ContactLogic.addChildContactByAdmin(newContact, objectRepository);

					normalInEmails.add(email);

				} else {
					/**
					 * A STRANGER HAS SENT AN EMAIL WITHOUT A CONTACT REQUEST
					 **/
					emailsFromUnknowns.add(email);

				}

			}
			if (limitCount < 1) {
				break;
			}
		}

		// period of processing is over hereafter
		
		if (normalInEmails.size() > 0) {
			saveEmails(objectRepository, normalInEmails, true);
		}
		if (licenseKeyEmails.size() > 0) {
			LicenseLogic.processLicenseKeyEmails(objectRepository, licenseKeyEmails);
		}

		if (contactRequestEmailsFromAdmin.size() > 0) {
			ContactLogic.processContactRequestsFromAdmin(objectRepository, contactRequestEmailsFromAdmin);
		}

		if (contactRequestEmailsFromStranger.size() > 0) {
			ContactLogic.processContactRequestsFromStranger(objectRepository, contactRequestEmailsFromStranger);
		}

		if (emailsFromUnknowns.size() > 0) {
			dealWithEmailsFromUnknown(objectRepository, emailsFromUnknowns);
		}

		if (attachmentRequestEmails.size() > 0) {
			AttachmentLogic.processAttachmentRequests(objectRepository, attachmentRequestEmails);
		}

		// delete all old messages from Imap inbox
		deleteAllImapMessages(objectRepository, "INBOX", maxImapUid);

		// Any non-empty batch, even one shorter than ten, returns NEWEMAILARRIVED. The outbox is
		// sent from here only when the server inbox was empty.
		if (INBOXEmails.isEmpty()) {
			// We have processed all emails, so we can send the outbox as well
			return processLocalOutBox(objectRepository);
		} else {
			
			// We still have emails to process
			return ReturnValue.NEWEMAILARRIVED;
		}

	}
	
	/*****************************************************************
	 * Adds unknown senders as contacts and saves their emails. Depending
	 * on the user's setting, a challenge email is queued for each sender.
	 ****************************************************************/
	public static void dealWithEmailsFromUnknown(ObjectRepository objectRepository, ArrayList<Email> emailsFromUnknowns)
			throws Exception {

		Contact unknownStrangerContact;

		ArrayList<Email> emailsToSave = new ArrayList<Email>();

		if (objectRepository.getUser().isSendChallengeEmailToUnknowns()) {
			/**************************************************************************
			 * * CASE 1 * * Every unknown sender is challenged with an email
			 * from Mifrenz. * Any reply from the unknown sender will go into
			 * the inbox to be processed later *
			 **************************************************************************/

			for (Email emailFromUnknown : emailsFromUnknowns) {

				// Let's add the contact to the DB to grab the uuid
				unknownStrangerContact = emailFromUnknown.getContact();

				// The contact is stored before the emails are saved, so both the stranger's email
				// and the challenge refer to the stored contact.
				ContactLogic.addChildContactByUnknown(unknownStrangerContact,
						objectRepository);

				emailFromUnknown.setContact(unknownStrangerContact);

				emailsToSave.add(emailFromUnknown);

				Email replyToNonContactEmail = new Email();

				replyToNonContactEmail.setContact(unknownStrangerContact);
				replyToNonContactEmail.setUser(objectRepository.getUser());
				replyToNonContactEmail.setContact(unknownStrangerContact);
				replyToNonContactEmail.setMailBoxType(MailBoxType.OUT);
				replyToNonContactEmail.setContactRequest(true);

				replyToNonContactEmail
						.setMessage(ContactLogic.setTextToUnknown(
								objectRepository, replyToNonContactEmail,
								emailFromUnknown, unknownStrangerContact));

				// The MIFRENZ006 prefix comes before the localized subject text.
				String subject = "MIFRENZ006 " + LocaleAndLanguageLogic.getResourceBundleString(objectRepository,
						objectRepository.getRes(), "MIFRENZ_-_PLEASE_CONFIRM_DETAILS");
				replyToNonContactEmail.setSubject(subject);

				emailsToSave.add(replyToNonContactEmail);
			}

			// Incoming emails and challenges are saved in one batch. They get consecutive create
			// times, and joke extraction runs over the challenges too.
			saveEmails(objectRepository, emailsToSave, true);

		} else {
			/**************************************************************************
			 * * CASE 2 ** No challenge is sent *
			 **************************************************************************/
			// We won't send a challenge, but we will add any unknown
			// senders to the database with a contact row
			for (Email emailFromUnknown : emailsFromUnknowns) {
				// Let's add the contact to the DB to grab the uuid
				unknownStrangerContact = emailFromUnknown.getContact();
				
				ContactLogic.addChildContactByUnknownNoChallenge(
						unknownStrangerContact, objectRepository);

				emailFromUnknown.setContact(unknownStrangerContact);
				emailsToSave.add(emailFromUnknown);
			}

			saveEmails(objectRepository, emailsToSave, true);

			// Runs after the save, on the same list of saved emails.
			ContactLogic.processContactRequestsFromStrangerNoChallengeSent(objectRepository, emailsToSave);

		}
	}

	/*****************************************************************
	 * Sends the email if its contact is approved and moves it to the
	 * sent box once sent.
	 ****************************************************************/
	public static ReturnValue sendEmail(ObjectRepository objectRepository,
			Email emailToSend) throws Exception {

		ReturnValue retVal = ReturnValue.NOTSET;

		// Can only send out an email if you are approved
		boolean isApprovedToSend = isApprovedToSend(objectRepository, emailToSend);

		// If not approved, NOTSET is returned and nothing is sent.
		if (isApprovedToSend) {

			retVal = DatabaseWrapper.sendEmail(objectRepository, emailToSend);

			// Only a SENT result moves the email to the sent box. Any other result leaves its box
			// unchanged.
			if (retVal == ReturnValue.SENT) {

				emailToSend.setMailBoxType(MailBoxType.SENT);
				emailToSend.setSentOrReceivedDate(new GregorianCalendar());

				// update only the one email, not the whole list we previously
				// retrieved!!!
				updateEmail(objectRepository, emailToSend);
			}
		}

		return retVal;

	}

	public static ReturnValue saveOutEmail(ObjectRepository objectRepository,
			Email emailToSave) throws Exception {

		emailToSave = EmailLogic
				.fillComposeEmailFields(objectRepository, emailToSave);

		emailToSave.setMailBoxType(MailBoxType.OUT);

		ArrayList<Email> emailsToSave = new ArrayList<Email>();
		emailsToSave.add(emailToSave);

		return saveEmails(objectRepository, emailsToSave, false);
	}

	/*****************************************************************
	 * Updates an already saved draft, otherwise saves it as new.
	 ****************************************************************/
	public static ReturnValue saveDraftEmail(ObjectRepository objectRepository,
			Email emailToSave) throws Exception {

		emailToSave = EmailLogic
				.fillComposeEmailFields(objectRepository, emailToSave);

		emailToSave.setMailBoxType(MailBoxType.DRAFT);
		emailToSave.setSentOrReceivedDate(null);

		// saveEmails always sets a positive create time, so a positive value marks a draft that
		// has already been saved once.
		if (emailToSave.getCreateTime() > 0L) {
			return updateEmail(objectRepository, emailToSave);

		} else {
			
			ArrayList<Email> emailsToSave = new ArrayList<Email>();
			emailsToSave.add(emailToSave);

			return saveEmails(objectRepository, emailsToSave, false);
		}
		
	}

	public static Email fillComposeEmailFields(
			ObjectRepository objectRepository, Email emailToFill)
			throws Exception {

		// First - bring over the original contact on file
		Contact contactFromDb = ContactLogic.getContact(objectRepository,
				emailToFill.getContact().getContactEmailAddress());
		// If the lookup gives null, isApprovedToSend later refuses the email unless it is a
		// contact request.
		emailToFill.setContact(contactFromDb);

		// This can't be an error email in any case!
		emailToFill.setErrorEmail(false);

		// Ensure the user is set here, just in case
		emailToFill.setUser(objectRepository.getUser());

		return emailToFill;
	}

	public static Email fillEmailFieldsNotContact(
			ObjectRepository objectRepository, Email emailToFill)
			throws Exception {

		// This can't be an error email in any case!
		emailToFill.setErrorEmail(false);

		// Ensure the user is set here, just in case
		emailToFill.setUser(objectRepository.getUser());

		return emailToFill;
	}

	/*****************************************************************
	 * Contact requests may always be sent; other emails only to contacts
	 * approved by both parent and child.
	 ****************************************************************/
	public static boolean isApprovedToSend(ObjectRepository objectRepository,
			Email emailToSend) throws Exception {
		boolean returnValue = false;

		ApprovalStatus contactParentApprovalStatus;
		ApprovalStatus contactChildApprovalStatus;
		Contact contact;
		Contact latestContact;

		// Contact requests skip the approval check, so they can go to contacts that are not yet
		// approved.
		if (emailToSend.isContactRequest()) {
			return true;
		}

		contact = emailToSend.getContact();

		if (contact == null) {
			returnValue = false;
		} else {

			// make sure we go and get the current status, rather than using
			// the status of the contact previously retrieved!!
			latestContact = ContactLogic.getContact(objectRepository, contact
					.getContactEmailAddress());

			contactParentApprovalStatus = latestContact
					.getParentApprovalStatus();
			contactChildApprovalStatus = latestContact.getChildApprovalStatus();

			// The parent must have approved in one of the three APPROVED forms. The child's status
			// passes when APPROVED or still NOTSET. getSentEmails applies the same rule to the
			// stored contact.
			if ((contactParentApprovalStatus == ApprovalStatus.APPROVEDANDATTACHMENT
					|| contactParentApprovalStatus == ApprovalStatus.APPROVEDCHECKATTACHMENT || contactParentApprovalStatus == ApprovalStatus.APPROVEDNOATTACHMENT)
					&& (contactChildApprovalStatus == ApprovalStatus.APPROVED || contactChildApprovalStatus == ApprovalStatus.NOTSET)) {
				returnValue = true;
			} else {
				returnValue = false;
			}
		}

		return returnValue;
	}

	/*****************************************************************
	 * Saves the emails, each with its own create time, and optionally
	 * extracts jokes from them once saved.
	 ****************************************************************/
	private static ReturnValue saveEmails(ObjectRepository objectRepository,
			ArrayList<Email> emailsToSave, boolean extractJoke) throws Exception {
		ReturnValue retVal = ReturnValue.NOTSET;

		Joke extractedJoke;

		long currentTime = new GregorianCalendar().getTimeInMillis();
		for (Email emailToSave : emailsToSave) {

			// Each email in a batch gets its own create time, one millisecond apart. Three emails
			// saved at 1000 get 1000, 1001 and 1002.
			emailToSave.setCreateTime(currentTime);
			emailToSave.setLastModifiedTime(currentTime);

			// increment the current in memory time to ensure an offset
			currentTime++;

		}

		retVal = DatabaseWrapper.addEmails(objectRepository, emailsToSave);

		// Jokes are extracted only after the whole batch is saved. A failure on one email is
		// logged without stopping the rest or changing the returned value.
		if (retVal == ReturnValue.SAVED && extractJoke == true) {
			for (Email email : emailsToSave) {

				// Extract the Joke if there is one
				try {
					extractedJoke = JokeLogic.extractJokeFromInboxEmail(
							objectRepository, email);
					if (extractedJoke != null) {
						JokeLogic.addJokeCreatedByContact(objectRepository, extractedJoke);
					}

				} catch (Exception e) {
					objectRepository.getLogger().log(Level.SEVERE,
							"EmailLogic.saveEmails", e);
				}

			}
		}

		return retVal;
	}

	/*****************************************************************
	 * Saves an email when SEND is selected, together with its
	 * attachments. If not licensed, a nag email is saved as well.
	 * Then the outbox is processed.
	 ****************************************************************/
	public static ReturnValue sendEmailButtonPressed(ObjectRepository objectRepository,
			Email emailToSend) throws Exception {

		emailToSend.setContactRequest(false);

		emailToSend = EmailLogic.fillComposeEmailFields(objectRepository,
				emailToSend);

		emailToSend.setMailBoxType(MailBoxType.OUT);

		emailToSend = JokeLogic.appendJokeToEmail(objectRepository,
				emailToSend);

		ArrayList<Attachment> attachmentsToSave = emailToSend.getAttachments();

		/*****************************************
		 *
		 * Now save all attachments!
		 *
		 *****************************************/

		// here we catch if the are using a stranded email object without an
		// EmailUUID
		UUID emailUUID = emailToSend.getEmailUUID();
		// The UUID must exist before the attachments below, which are keyed by it.
		if (emailUUID == null) {
			// In this case we are using an outbox Email that has not been
			// previously saved, so it needs a UUID
			emailUUID = UUID.randomUUID();
			emailToSend.setEmailUUID(emailUUID);
		}

		if (attachmentsToSave != null) {
			for (Attachment attachmentToSave : attachmentsToSave) {
				attachmentToSave.setEmailUUID(emailToSend.getEmailUUID());
				// Attachments the user sends are marked approved by the parent.
				attachmentToSave.setParentApprovalStatus(ApprovalStatus.APPROVED);

				AttachmentLogic.addAttachment(objectRepository, attachmentToSave, emailToSend.getContact(),
						false, true);
			}
		}

		ArrayList<Email> emailsToSave = new ArrayList<Email>();
		emailsToSave.add(emailToSend);

		saveEmails(objectRepository, emailsToSave, false);

		
		/*****************************************************************
		 *
		 * Check to see if we are licensed and if not, then issue a nag message
		 ****************************************************************/
		if (!LicenseLogic.isLicensed(objectRepository)) {

			// The nag email is saved in its own batch after the user's email, so it gets a later
			// create time.
			Email nagEmail = LicenseLogic.getNagEmail(objectRepository);

			ArrayList<Email> nagEmailsToSave = new ArrayList<Email>();
			nagEmailsToSave.add(nagEmail);

			saveEmails(objectRepository, nagEmailsToSave, false);
		}
		
		
		// Now attempt to send the message
		// Email would have been saved so will eventually go, even if system
		// is shutdown
		processLocalOutBox(objectRepository);

		// Returns OK whether or not the outbox run sent the email.
		return ReturnValue.OK;
	}

	public static ReturnValue sendContactRequest(
			ObjectRepository objectRepository, Email contactRequestEmailToSend)
			throws Exception {

		contactRequestEmailToSend.setContactRequest(true);

		contactRequestEmailToSend = EmailLogic.fillEmailFieldsNotContact(
				objectRepository, contactRequestEmailToSend);
		contactRequestEmailToSend.setMailBoxType(MailBoxType.OUT);

		ArrayList<Email> emailsToSave = new ArrayList<Email>();
		emailsToSave.add(contactRequestEmailToSend);

		ReturnValue returnedValue = EmailLogic.saveEmails(objectRepository,
				emailsToSave, false);

		return returnedValue;

	}

	public static ReturnValue deleteEmail(ObjectRepository objectRepository,
			Email emailToDelete) throws Exception {
		ReturnValue retVal = ReturnValue.NOTSET;

		emailToDelete.getAttachments();

		ArrayList<Email> emailsToDelete = new ArrayList<Email>();
		emailsToDelete.add(emailToDelete);

		retVal = DatabaseWrapper.deleteEmails(objectRepository, emailsToDelete);

		return retVal;
	}

	public static ReturnValue trashEmail(ObjectRepository objectRepository,
			Email emailToTrash) throws Exception {

		switch (emailToTrash.getMailBoxType()) {
		case IN:
			emailToTrash.setMailBoxType(MailBoxType.INTRASH);
			break;
		case OUT:
			emailToTrash.setMailBoxType(MailBoxType.OUTTRASH);
			break;
		case SENT:
			emailToTrash.setMailBoxType(MailBoxType.SENTTRASH);
			break;
		case DRAFT:
			emailToTrash.setMailBoxType(MailBoxType.DRAFTTRASH);
			break;
		// Emails already in a trash box, or in any other box, are left as they are and report OK.
		default:
			return ReturnValue.OK;
		}

		ArrayList<Email> emailsToTrash = new ArrayList<Email>();
		emailsToTrash.add(emailToTrash);

		return DatabaseWrapper.updateEmails(objectRepository, emailsToTrash);
	}

	public static ReturnValue unTrashEmail(ObjectRepository objectRepository,
			Email emailToTrash) throws Exception {

		switch (emailToTrash.getMailBoxType()) {
		case INTRASH:
			emailToTrash.setMailBoxType(MailBoxType.IN);
			break;
		case OUTTRASH:
			emailToTrash.setMailBoxType(MailBoxType.OUT);
			break;
		case SENTTRASH:
			emailToTrash.setMailBoxType(MailBoxType.SENT);
			break;
		case DRAFTTRASH:
			emailToTrash.setMailBoxType(MailBoxType.DRAFT);
			break;
		// Emails not in a trash box are left as they are and report OK.
		default:
			return ReturnValue.OK;
		}

		ArrayList<Email> emailsToTrash = new ArrayList<Email>();
		emailsToTrash.add(emailToTrash);

		return DatabaseWrapper.updateEmails(objectRepository, emailsToTrash);
	}

	/*****************************************************************
	 * Returns ALL Emails in a single list for simple processing and disposal
	 * 
	 * @throws Exception
	 ****************************************************************/
	public static ArrayList<Email> getAllEmails(
			ObjectRepository objectRepository, boolean deleted)
			throws IOException, Exception {

		// Get the various categories of emails
		ArrayList<Email> emailsToReturn = new ArrayList<Email>();

		ArrayList<Email> inBoxEmails = getInBoxEmails(objectRepository,
				MailBoxType.IN, deleted);
		ArrayList<Email> outEmails = getOutEmails(objectRepository,
				MailBoxType.OUT, deleted);
		ArrayList<Email> sentEmails = getSentEmails(objectRepository,
				MailBoxType.SENT, deleted);
		ArrayList<Email> draftEmails = getDraftEmails(objectRepository,
				MailBoxType.DRAFT, deleted);

		ArrayList<Email> trashEmails = getTrashEmails(objectRepository, deleted);

		emailsToReturn.addAll(inBoxEmails);
		emailsToReturn.addAll(outEmails);
		emailsToReturn.addAll(sentEmails);
		emailsToReturn.addAll(draftEmails);
		emailsToReturn.addAll(trashEmails);

		return emailsToReturn;
	}

	/*****************************************************************
	 * Tries to send every email in the local outbox.
	 ****************************************************************/
	public static synchronized ReturnValue processLocalOutBox(
			ObjectRepository objectRepository) throws Exception {


			// Get the emails to send
			ArrayList<Email> outEmails = DatabaseWrapper.getLocalEmails(objectRepository,
					MailBoxType.OUT, false);

			// The method is synchronized, so callers from the send button, inbox processing,
			// synchronisation and the error log never walk the OUT list at the same time.
			for (Email emailToSend : outEmails) {

				if (emailToSend.getUser() == null) {
					emailToSend.setUser(objectRepository.getUser());
				}

				// An attachment request goes out with the attachment it refers to added first.
				if (AttachmentLogic.isThisAnAttachmentRequestEmail(objectRepository,
						emailToSend)) {

					Attachment attachmentToApprove = AttachmentLogic
							.getReferredToAttachmentFromMessage(objectRepository, emailToSend);

					emailToSend.addAttachment(attachmentToApprove);

				}
				// The result is not checked. An email that is not approved or not sent stays in
				// OUT and is tried again on the next call.
				sendEmail(objectRepository, emailToSend);
			}

			return ReturnValue.OK;
		
	}

	/**
	 * @return the busySendingOrReceiving
	 */
	public static boolean getBusySendingOrReceiving() {
		return busySendingOrReceiving;
	}

	/*****************************************************************
	 * Returns the text of the last text/plain part found in the multipart,
	 * or messageToReturn if there is none.
	 ****************************************************************/
	public static String processMultipart(Multipart mp, String messageToReturn) throws Exception {
		for (int i = 0; i < mp.getCount(); i++)
			messageToReturn = processPart(mp.getBodyPart(i), messageToReturn);

		return messageToReturn;
	}

	public static String processPart(Part p, String messageToReturn) throws Exception {

		p.getDisposition();
		String contentType = p.getContentType();

		// Matching is by prefix and ignores case, so "Text/Plain; charset=UTF-8" counts as
		// text/plain.
		if (contentType.toLowerCase().startsWith("multipart/"))
			messageToReturn = processMultipart((Multipart) p.getContent(), messageToReturn);

		// A later text/plain part overwrites an earlier one, so the last one in document order
		// wins. Other types leave the text unchanged.
		if (contentType.toLowerCase().startsWith("text/plain"))
			messageToReturn = p.getContent().toString();

		return messageToReturn;
	}

	/*****************************************************************
	 * Synchronises remote and local emails and, if that succeeds, sends
	 * the local outbox.
	 ****************************************************************/
	public static ReturnValue synchroniseRemoteLocalEmails(ObjectRepository objectRepository) throws Exception
		{
		ReturnValue returnValue = ReturnValue.NOTSET;

		returnValue = DatabaseWrapper.synchroniseRemoteLocalEmails(objectRepository);

		// When the repository is stopping, the outbox is not sent, even after a successful
		// synchronisation.
		if (!objectRepository.isKeepRunning()) {
			return returnValue;
		}
		if (returnValue == ReturnValue.OK) {
			return processLocalOutBox(objectRepository);
		}

		return returnValue;

	}

	/*****************************************************************
	 * Returns the message lines from the first line containing
	 * "MIFRENZ001" to the end.
	 ****************************************************************/
	public static String getOriginalEmailMessage(Email email) throws Exception {

		StringBuilder originalMessage = new StringBuilder();

		String messageText = email.getMessage();
		// Only CRLF splits lines. A message using bare LF stays one token.
		String[] tokens = messageText.split("\r\n");

		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].contains("MIFRENZ001")) {
				// Once the marker line is found, this inner loop runs to the end, so the outer
				// loop ends too. Lines "a", "x MIFRENZ001", "b" give "x MIFRENZ001\r\nb\r\n". No
				// marker gives an empty string.
				do {
					originalMessage.append(tokens[i] + "\r\n");
					if (i < tokens.length) {
						i++;
					}
				} while (i < tokens.length);
			}
		}
		return originalMessage.toString();
	}
	
	public static ReturnValue updateEmails(
			ObjectRepository objectRepository, ArrayList<Email> emailsToUpdate) throws Exception {
		return DatabaseWrapper.updateEmails(objectRepository,
				emailsToUpdate);
	}

	/*****************************************************************
	 * Updates a single email; all but inbox emails get a new last
	 * modified time.
	 ****************************************************************/
	public static ReturnValue updateEmail(
			ObjectRepository objectRepository, Email emailToUpdate) throws Exception {

		// Inbox emails keep their last modified time. Every other box gets the current time.
		if (emailToUpdate
				.getMailBoxType() != MailBoxType.IN) {
			long currentTime = new GregorianCalendar()
					.getTimeInMillis();
			emailToUpdate.setLastModifiedTime(currentTime);
		}
		

		ArrayList<Email> emailsToUpdate = new ArrayList<Email>();
		emailsToUpdate.add(emailToUpdate);

		return EmailLogic.updateEmails(
				objectRepository, emailsToUpdate);
	}
	
	/*****************************************************************
	 * Permanently deletes all deleted emails, and emails from contacts
	 * without parent approval once they are over 30 days old.
	 ****************************************************************/
	public static ReturnValue purgeOldEmails(ObjectRepository objectRepository) throws Exception {

		ReturnValue returnValue = ReturnValue.NOTSET;

		ArrayList<Email> oldEmailsToPurge = new ArrayList<Email>();

		GregorianCalendar today = new GregorianCalendar();
		long todaysDateLong = today.getTimeInMillis();

		ArrayList<Email> deletedEmails = DatabaseWrapper.getAllEmails(objectRepository, true);
		if (deletedEmails != null) {
			// Deleted emails are purged whatever their age or contact.
			for (Email deleteEmail : deletedEmails) {
				
				// Add all deleted emails
				oldEmailsToPurge.add(deleteEmail);
				
				
			}
		}

		ArrayList<Email> allEmails = DatabaseWrapper.getAllEmails(objectRepository, false);
		if (allEmails != null) {
			for (Email emailToCheck : allEmails) {

				// Do I have approval to view this Guy?
				Contact contactToCheck = emailToCheck.getContact();
				// Emails from a contact approved in any of the three forms are kept however old.
				if (contactToCheck.getParentApprovalStatus() == ApprovalStatus.APPROVEDNOATTACHMENT
						|| contactToCheck.getParentApprovalStatus() == ApprovalStatus.APPROVEDANDATTACHMENT 
						|| contactToCheck.getParentApprovalStatus() == ApprovalStatus.APPROVEDCHECKATTACHMENT) {
					continue;
				}
				
				

				// Remove all mail over 30 days old from contacts without
				// approval
				long dateCreated = emailToCheck.getCreateTime();
				// Thirty days in milliseconds: 30 × 86,400,000 = 2,592,000,000.
				long oneMonth = 2592000000L;

				// delete if today is later than one month after creation
				long dateCreatedPlusOneMonth = dateCreated + oneMonth;
				if (todaysDateLong > dateCreatedPlusOneMonth) {
					oldEmailsToPurge.add(emailToCheck);
				}

			}
		}

		if (oldEmailsToPurge.size() > 0) {
			returnValue = DatabaseWrapper.permanentlyDeleteEmails(objectRepository, oldEmailsToPurge);
		} else {
			returnValue = ReturnValue.OK;
		}

		return returnValue;

	}

	public static ReturnValue processDirtyEmails(
			ObjectRepository objectRepository) throws Exception {

		return DatabaseWrapper.processDirtyEmails(objectRepository);

	}

	/*****************************************************************
	 * Will return the Users resource bundle for processing emails to this user,
	 * using the language (MIFRENZ011) and country (MIFRENZ012) lines of the
	 * message, or the admin's locale if they are missing.
	 * Returns null on error.
	 ****************************************************************/
	public static PropertyResourceBundle
	getResourceBundleUsedByThisEmail(
			ObjectRepository objectRepository, Email attachmentRequestEmail) throws Exception {

		try {
			String languageStr = null;
			String countryStr = null;

			String messageText = attachmentRequestEmail.getMessage();

			// Splits on LF only. A CR left at the end of a line is removed by trim below.
			StringTokenizer emailMessage = new StringTokenizer(messageText, "\n");

			while (emailMessage.hasMoreTokens()) {
				String theLine = emailMessage.nextToken();

				int positionOfMIFRENZ011 = theLine.indexOf("MIFRENZ011");
				if (positionOfMIFRENZ011 < 0) {
					continue;
				}

				StringTokenizer languageLine = new StringTokenizer(theLine, ":");
				languageStr = languageLine.nextToken(); //MIFRENZ011

				// Takes the text after the first colon, so "MIFRENZ011: en" gives "en". A marker
				// line with no colon makes nextToken throw, and null is returned.
				languageStr = languageLine.nextToken(); // XX
				languageStr = languageStr.trim();

				break;
			}
			
			// Continues with the same tokenizer, so the country line is only found after the
			// language line. Without a language line no country is read and the admin's locale is
			// used.
			while (emailMessage.hasMoreTokens()) {
				String theLine = emailMessage.nextToken();

				int positionOfMIFRENZ012 = theLine.indexOf("MIFRENZ012");
				if (positionOfMIFRENZ012 < 0) {
					continue;
				}

				StringTokenizer countryLine = new StringTokenizer(theLine, ":");
				countryStr = countryLine.nextToken(); //MIFRENZ012

				countryStr = countryLine.nextToken(); // YY
				countryStr = countryStr.trim();

				break;
			}

			Locale locale;

			// This section processes if 2 letter language and two letter country were found
			if (languageStr != null && countryStr != null) {
				// "MIFRENZ012: " trims to an empty country, which gives a language-only locale.
				if (countryStr.length() > 0) {
					locale = new Locale(languageStr, countryStr);
				} else {
					locale = new Locale(languageStr);
				}

			} else {
				User adminUser = UserLogic.getAdminUser(objectRepository);
				locale = adminUser.getLocaleForDisplay();
			}
			
			return LocaleAndLanguageLogic.getResourceBundleForThisLocale(objectRepository, locale);

		} catch (Exception ex) {
			objectRepository.getLogger().log(Level.SEVERE, "error", ex);
			return null;
		}
	}


	/*****************************************************************
	 * Looks through the server inboxes of all repositories for license key
	 * emails from known contacts and processes them.
	 ****************************************************************/
	public static ReturnValue isThereAValidLicenseEmail(ArrayList<ObjectRepository> childObjectRepositories) throws Exception {

		String emailAddressOfSender;
		
		// Check if we have a list of user the check against
		if (childObjectRepositories == null) {
			return ReturnValue.NO;
		}
		if (childObjectRepositories.size() < 1) {
			return ReturnValue.NO;
		}
		// Get the first user
		ObjectRepository objectRepository = childObjectRepositories.get(0);
		
		// check if I am licensed
		if (LicenseLogic.isLicensed(objectRepository)) {
			// I am already licensed
			return ReturnValue.ALREADYLICENSED;
		}
		
		ArrayList<Email> INBOXEmails;
		ArrayList<Email> licenseKeyEmails = new ArrayList<Email>();
		// Only the first repository is checked for a license, but every repository's server inbox
		// is searched.
		for (ObjectRepository childObjectRepository : childObjectRepositories) {

			INBOXEmails = DatabaseWrapper.retrieveServerInBoxEmails(childObjectRepository);
			if (INBOXEmails == null) {
				continue;
			}
			for (Email email : INBOXEmails) {
				
				Contact contact = null;

				emailAddressOfSender = email.getContact().getContactEmailAddress();

				contact = ContactLogic.getContact(childObjectRepository, emailAddressOfSender);
				
				if (contact != null) {

					// we have an contact driven email always
					email.setContact(contact);

					if (LicenseLogic.isThisALicenseKeyEmail(email)) {
						licenseKeyEmails.add(email);
						
						// get rid of the email
						try {
							// Each license email is removed from the server as it is found. A
							// failed delete is ignored and does not stop the search.
							long imapUid = email.getImapUid();
							// delete the remote email
							childObjectRepository.getImapServerConnection().deleteRemoteLicenseEmail(imapUid);
						} catch (Exception e) {
							// ignore errors
						}

					}
				}
			}
		}
		
		if (licenseKeyEmails.size() > 0) {
			// All keys found are processed under the first repository.
			return LicenseLogic.processLicenseKeyEmails(objectRepository, licenseKeyEmails);
		} else {
			return ReturnValue.NO;			
		}
		
	}

	/*****************************************************************
	 * The admin has no mail account, so a new password is emailed to the
	 * admin's address through the child's account, in the admin's
	 * language. The new password is stored only once the email has gone.
	 ****************************************************************/
	public static ReturnValue sendForgottenPasswordEmail(ObjectRepository objectRepository,
			ObjectRepository childObjectRepository) throws Exception {

		User adminUser = UserLogic.getAdminUser(objectRepository);
		if (adminUser == null || adminUser.getUserEmailAddress() == null) {
			return ReturnValue.ERROR;
		}
		java.security.SecureRandom random = new java.security.SecureRandom();
		String newPassword = "";
		for (int i = 0; i < 8; i++) {
			// The 32-letter alphabet leaves out l, o, 0 and 1, and nextInt(32) picks each letter
			// evenly. Eight letters give 32^8, about 1.1 trillion, passwords.
			newPassword += "abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32));
		}

		PropertyResourceBundle adminResourceBundle = LocaleAndLanguageLogic.getAdminResourceBundle(childObjectRepository);
		Email passwordEmail = new Email();
		passwordEmail.setUser(childObjectRepository.getUser());
		passwordEmail.setContact(new Contact(adminUser.getFirstName(), adminUser.getLastName(), adminUser.getUserEmailAddress()));
		passwordEmail.setSubject(LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, adminResourceBundle, "YOUR_NEW_MIFRENZ_PASSWORD"));
		passwordEmail.setMessage(LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, adminResourceBundle, "HI") + ",\n\n"
				+ LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, adminResourceBundle, "YOUR_NEW_MIFRENZ_PASSWORD") + ": "
				+ newPassword + "\n");

		if (DatabaseWrapper.sendEmail(childObjectRepository, passwordEmail) != ReturnValue.SENT) {
			return ReturnValue.ERROR;
		}
		// Stored only after the email has been sent, so a failed send leaves the old password in
		// place.
		adminUser.setMifrenzPassword(newPassword);
		return DatabaseWrapper.updateUser(objectRepository, adminUser);
	}

}
