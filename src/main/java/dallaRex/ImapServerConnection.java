/*
 * Keeps one IMAP-over-SSL connection for the repository's user and uses folders on that mail
 * server as remote storage for contacts, jokes, emails and attachments, besides reading ordinary
 * INBOX mail. Each record type is written as a message whose text holds key/value lines, with
 * attachments adding a file part, and a matching extract method parses those lines back into the
 * business object, copying the message's IMAP UID onto it so later calls can find, replace or
 * delete it. The session, the store and one IMAPFolder per remote folder are created lazily and
 * shared by every method, with getImapFolder as the usual way in: it connects, creates missing
 * folders and opens them read-write. Updates of contacts, jokes, attachments and non-incoming
 * emails append the new copy first and delete the old UID only after the append and the local
 * database save both report OK. Many readers close their folder without expunging when done, and
 * the next getImapFolder call reopens it.
 */
package dallaRex;

import businessLogic.ApprovalStatus;
import businessLogic.Attachment;
import businessLogic.Contact;
import businessLogic.ContactType;
import businessLogic.CreatedBy;
import businessLogic.Email;
import businessLogic.Joke;
import businessLogic.MailBoxType;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPSSLStore;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.sql.rowset.serial.SerialBlob;

/**
 * Instances are built around an ObjectRepository, which supplies the user, the logger and the
 * local database connection that every remote write updates after appending.
 */
public class ImapServerConnection {
	
	/**
	 * Created by the first connectToServer call and then reused; later calls never rebuild it, so
	 * Properties built on later calls are not applied. setSession can replace it beforehand.
	 */
	private Session session = null;
	/**
	 * Shared by every method; most check it for null and call connectToServer, and reconnect with
	 * store.connect() when the connection has dropped.
	 */
	private IMAPSSLStore store = null;
	/**
	 * Taken from the repository at construction; it supplies the server settings and the From
	 * address and subject used for written records.
	 */
	private User currentUser = null;
	// returns 0 if connected OK, else -1
	private int connected = -1;

	/**
	 * Stays null if the repository had no user at construction; every logging call and every local
	 * database update goes through it.
	 */
	ObjectRepository objectRepository;
	
	/**
	 * Folder objects cached by getImapFolder, one per remote folder; readers close them after use
	 * but keep the reference, so the next getImapFolder call reopens the same object.
	 */
	IMAPFolder inboxIMAPFolder = null;
	IMAPFolder mifrenzEmailIMAPFolder = null;
	IMAPFolder mifrenzContactIMAPFolder = null;
	IMAPFolder mifrenzJokeIMAPFolder = null;
	IMAPFolder mifrenzSafeIMAPFolder = null;
	IMAPFolder mifrenzAttachmentIMAPFolder = null;
		
	/**
	 * Full folder names passed to store.getFolder; getImapFolder and deleteAllImapMessages compare
	 * requested names against them without regard to case.
	 */
	private final String mifrenzEmailIMAPFolderStr = "INBOX.MIFRENZ_EMAIL";
	private final String mifrenzContactIMAPFolderStr = "INBOX.MIFRENZ_CONTACT";
	private final String mifrenzJokeIMAPFolderStr = "INBOX.MIFRENZ_JOKE";
	private final String mifrenzSafeIMAPFolderStr = "INBOX.MIFRENZ_SAFE";
	private final String mifrenzAttachmentIMAPFolderStr = "INBOX.MIFRENZ_ATTACHMENT";
		
	/**
	 * Connects at once when the repository has a user and stores the 0 result in connected; with
	 * no user nothing is set, connected stays -1 and the repository reference stays null.
	 * Connection failures leave the constructor as exceptions.
	 */
	public ImapServerConnection(ObjectRepository objectRepository) throws Exception {
		if (objectRepository.getUser() != null){
			this.objectRepository = objectRepository;
			currentUser = objectRepository.getUser();
			connected = this.connectToServer();
		}
	}
	
	public void sendErrorLog(StringBuilder errorLog){
		
	}
	
	/**
	 * Returns 0 at once when the store is already connected. Otherwise it reads host, user name,
	 * password and port from the user and returns -1 only when the user name is null. Session and
	 * store are built only when their fields are null, then the store is connected with explicit
	 * host, port and credentials; a step that leaves a null session or store, or a store still not
	 * connected, ends in a bare Exception rather than -1.
	 */
	public int connectToServer() throws Exception {
		if (store != null) {
			if (store.isConnected()) {
				return 0;
			}
		}
		String incomingServerMailHost = currentUser.getInComingServer();
		String serverUserName = currentUser.getInComingServerUserName();
		if (serverUserName == null) {
			return -1;
		}
		String password = currentUser.getInComingServerPassword();
		int inComingPort = currentUser.getInComingPort();
		String inComingPortStr = Integer.toString(inComingPort);

		Properties props = new Properties();

		// Security.addProvider returns -1 and leaves the list unchanged when a provider of the
		// same name is already installed, so repeated calls install it only once.
		Security.addProvider(new Provider());

		// With the user's skip-verify setting the imaps socket factory property names a class
		// called DummySSLSocketFactory; without it JavaMail's default SSL socket factory is used.
		if (currentUser.isSkipVerifyingCertificate()) {
			props.put("mail.imaps.socketFactory.class", "DummySSLSocketFactory");
		}

		props.put("mail.store.protocol", "imaps");

		// Set the host imap address
		props.put("mail.imaps.host", incomingServerMailHost);
		// The port is given here as a string and again below to store.connect as an int.
		props.setProperty("mail.imaps.socketFactory.port", inComingPortStr);
		props.put("mail.user", serverUserName);
		props.put("mail.password", password);
		props.put("mail.imaps.auth", "true");
		
		// Only the first call builds the session, so a reconnect after a dropped connection reuses
		// the properties from that first call.
		if (session == null) {
			session = Session.getInstance(props, null);
		}
		if (session == null) {
			throw new Exception();
		}

		if (store == null) {
			store = (IMAPSSLStore) session.getStore("imaps");
		}
		if (store == null) {
			throw new Exception();
		}

		// connect receives host, port and credentials directly, so it does not rely on the session
		// properties for those values.
		if (!store.isConnected()) {
			store.connect(incomingServerMailHost, inComingPort,
					serverUserName, password);
		}
		if (!store.isConnected()) {
			throw new Exception();
		}

		return 0;
	}
	
	/**
	 * Resolves a folder name to one of the cached IMAPFolder fields, fetching it from the store on
	 * first use, creating it as a message-holding folder if the server lacks it and opening it
	 * read-write. A name matching none of the five known folders skips every branch and reaches
	 * the joke-folder code at the end, which returns the cached joke folder if an earlier call set
	 * it and null otherwise. Any exception is logged and becomes a null result, so callers must
	 * check for null.
	 */
	private IMAPFolder getImapFolder(String mailBoxStr) throws Exception {
		try {
			// When connectToServer returns -1 because the user has no server user name, the store
			// stays null and null is returned instead of throwing.
			if (store == null) {
				connectToServer();
				if (store == null) {
					return null;
				}
			}
			// A store that exists but has dropped is reconnected with the properties of the
			// original session.
			if (store.isConnected() == false) {
				store.connect();
			}
			if (mailBoxStr.equalsIgnoreCase("INBOX")) {
				if (inboxIMAPFolder == null) {
					inboxIMAPFolder = (IMAPFolder) store
							.getFolder("INBOX");
				}
				if (inboxIMAPFolder != null) {
					// For INBOX and the safe folder the first open failure is only logged; opening
					// a folder that does not exist fails, so the existence check then creates it
					// and the second open below succeeds. A failure on that second open reaches
					// the outer catch and yields null.
					try {
						if (inboxIMAPFolder.isOpen() == false) {
							inboxIMAPFolder.open(Folder.READ_WRITE);
						}
					} catch (Exception ex) {
						objectRepository
						.getLogger()
						.logp(Level.SEVERE,"ImapServerConnection","getImapFolder","Could not open Imap INBOX folder",ex);
					}
					if (inboxIMAPFolder.exists() == false) {
						inboxIMAPFolder.create(Folder.HOLDS_MESSAGES);
					}
				}
	
				if (inboxIMAPFolder != null) {
					if (inboxIMAPFolder.isOpen() == false) {
						inboxIMAPFolder.open(Folder.READ_WRITE);
					}
				}
				return inboxIMAPFolder;
			} else if (mailBoxStr.equalsIgnoreCase(this.getMifrenzSafeIMAPFolderStr())) {
				if (mifrenzSafeIMAPFolder == null) {
					mifrenzSafeIMAPFolder = (IMAPFolder) store
							.getFolder(this.getMifrenzSafeIMAPFolderStr());
				}
				if (mifrenzSafeIMAPFolder != null) {
					try {
						if (mifrenzSafeIMAPFolder.isOpen() == false) {
							mifrenzSafeIMAPFolder.open(Folder.READ_WRITE);
						}
					} catch (Exception ex) {
						objectRepository
						.getLogger()
						.logp(Level.SEVERE,"ImapServerConnection","getImapFolder","Could not open Imap MIFRENZ_SAFE folder",ex);
					}
					if (mifrenzSafeIMAPFolder.exists() == false) {
						mifrenzSafeIMAPFolder.create(Folder.HOLDS_MESSAGES);
					}
				}
	
				if (mifrenzSafeIMAPFolder != null) {
					if (mifrenzSafeIMAPFolder.isOpen() == false) {
						mifrenzSafeIMAPFolder.open(Folder.READ_WRITE);
					}
				}
				return mifrenzSafeIMAPFolder;			
			} else if (mailBoxStr.equalsIgnoreCase(this.getMifrenzEmailIMAPFolderStr())) {
				if (mifrenzEmailIMAPFolder == null) {
					mifrenzEmailIMAPFolder = (IMAPFolder) store
							.getFolder(this.getMifrenzEmailIMAPFolderStr());
				}
				// For the email, contact and attachment folders existence is checked and the
				// folder created before the first open, so no open attempt is made on a missing
				// folder.
				if (mifrenzEmailIMAPFolder != null) {
					if (mifrenzEmailIMAPFolder.exists() == false) {
						mifrenzEmailIMAPFolder.create(Folder.HOLDS_MESSAGES);
					}
				}
	
				if (mifrenzEmailIMAPFolder.isOpen() == false) {
					mifrenzEmailIMAPFolder.open(Folder.READ_WRITE);
				}
				return mifrenzEmailIMAPFolder;
			} else if (mailBoxStr.equalsIgnoreCase(this.getMifrenzContactIMAPFolderStr())) {
				if (mifrenzContactIMAPFolder == null) {
					mifrenzContactIMAPFolder = (IMAPFolder) store
							.getFolder(this.getMifrenzContactIMAPFolderStr());
				}
				if (mifrenzContactIMAPFolder != null) {
					if (mifrenzContactIMAPFolder.exists() == false) {
						mifrenzContactIMAPFolder.create(Folder.HOLDS_MESSAGES);
					}
				}

				if (mifrenzContactIMAPFolder != null) {
					if (mifrenzContactIMAPFolder.isOpen() == false) {
						mifrenzContactIMAPFolder.open(Folder.READ_WRITE);
					}
				}
				return mifrenzContactIMAPFolder;
			} else if (mailBoxStr.equalsIgnoreCase(this.getMifrenzAttachmentIMAPFolderStr())) {
				if (mifrenzAttachmentIMAPFolder == null) {
					mifrenzAttachmentIMAPFolder = (IMAPFolder) store
							.getFolder(this.getMifrenzAttachmentIMAPFolderStr());
				}
				if (mifrenzAttachmentIMAPFolder != null) {
					if (mifrenzAttachmentIMAPFolder.exists() == false) {
						mifrenzAttachmentIMAPFolder.create(Folder.HOLDS_MESSAGES);
					}
				}
	
				if (mifrenzAttachmentIMAPFolder.isOpen() == false) {
					mifrenzAttachmentIMAPFolder.open(Folder.READ_WRITE);
				}
				return mifrenzAttachmentIMAPFolder;
			} else if (mailBoxStr.equalsIgnoreCase(this.getMifrenzJokeIMAPFolderStr())) {
				if (mifrenzJokeIMAPFolder == null) {
					mifrenzJokeIMAPFolder = (IMAPFolder) store
							.getFolder(this.getMifrenzJokeIMAPFolderStr());
				}
			}

			// any other folder name falls back to the joke folder
			if (mifrenzJokeIMAPFolder != null) {
				if (mifrenzJokeIMAPFolder.exists() == false) {
					mifrenzJokeIMAPFolder.create(Folder.HOLDS_MESSAGES);
				}
			}

			if (mifrenzJokeIMAPFolder != null) {
				if (mifrenzJokeIMAPFolder.isOpen() == false) {
					mifrenzJokeIMAPFolder.open(Folder.READ_WRITE);
				}
			}
			return mifrenzJokeIMAPFolder;
		}
		catch (Exception ex) {
			// LOG ERROR
			objectRepository
					.getLogger()
					.logp(Level.SEVERE,"ImapServerConnection","getImapFolder","",ex);
			return null;
		}
	}
	
	public void setSession(Session session) {
		this.session = session;
	}
	
	public IMAPSSLStore getStore() {
		return store;
	}

	public void setStore(IMAPSSLStore store) {
		this.store = store;
	}
	
	public Session getSession() {
		return session;
	}

	/**
	 * Closes only the store; the cached folder fields keep their references.
	 */
	public void disconnectFromServer() throws Exception {
		if (store != null) {
			store.close();
		}
	}
	
	/**
	 * Parses each message on its own; a message that throws is logged and skipped and a null parse
	 * result is left out. Returns null only for a null array and an empty list when nothing
	 * parsed.
	 */
	private ArrayList<Contact> extractContactsFromContactsMessages(Message[] mifrenzContactMessages, IMAPFolder imapFolder) throws Exception {
		if (mifrenzContactMessages == null) {
			return null;
		}
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		for (Message msg : mifrenzContactMessages) {
			try {
				Contact contact = extractContactFromContactMessage(msg, imapFolder);
				if (contact != null) {
					contacts.add(contact);
				}
			}
			catch (Exception e){
				objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.extractContactsFromContactsMessages",e);
			}
		}
		return contacts;
	}
	
	/**
	 * Any failure while parsing, such as a missing key leaving a field null, a bad number or a
	 * malformed UUID, is logged, the message is deleted from the contact folder by its UID through
	 * deleteRemoteContact, and null is returned. Reading a broken contact record therefore removes
	 * it from the server.
	 */
	private Contact extractContactFromContactMessage(Message message, IMAPFolder imapFolder) {
		try {
			if (message == null) {
				return null;
			}
			String contactUUID = null;
			String firstName = null;
			String lastName = null;
			String contactEmailAddress = null;
			String parentApprovalStatus = null;
			String childApprovalStatus = null;
			String strangerApprovalStatus = null;
			String childInformedOfDeclinedDecision = null;
			String deleted = null;
			String contactType = null;
			String createdBy = null;
			String createTime = null;
			String lastModifiedTime = null;

			// the contents of a contact message is made up of lines, each holding a key and a value
			Object content = message.getContent();
			String messageText = content.toString();
			// Splitting on \n alone leaves a trailing carriage return on each value when the
			// stored text has CRLF line ends, which is why the status comparisons below include \r
			// and several later fields strip it.
			String[] lines = messageText.split("\\n");
			for (String line : lines) {
				// Splits on every single space, so only the first word after the key is kept: the
				// line 'firstName Ann\r' gives word[1] = 'Ann\r'. A key line with no space after
				// it has no word[1], and the resulting exception leads to deletion in the catch
				// below.
				String word[] = line.split(" ");
	
				if (word[0].contains("contactUUID")) {
					contactUUID = word[1];
				} else if (word[0].contains("firstName")) {
					firstName = word[1];
				} else if (word[0].contains("lastName")) {
					lastName = word[1];
				} else if (word[0].contains("contactEmailAddress")) {
					contactEmailAddress = word[1];
				} else if (word[0].contains("parentApprovalStatus")) {
					parentApprovalStatus = word[1];
				}else if (word[0].contains("childApprovalStatus")) {
					childApprovalStatus = word[1];
				}else if (word[0].contains("strangerApprovalStatus")) {
					strangerApprovalStatus = word[1];
				}else if (word[0].contains("childInformedOfDeclinedDecision")) {
					childInformedOfDeclinedDecision = word[1];
				} else if (word[0].contains("deleted")) {
					deleted = word[1];
				} else if (word[0].contains("contactType")) {
					contactType = word[1];
				} else if (word[0].contains("createdBy")) {
					createdBy = word[1];
				} else if (word[0].contains("createTime")) {
					createTime = word[1];
				} else if (word[0].contains("lastModifiedTime")) {
					lastModifiedTime = word[1];
				}
			}
			// The parent status accepts the three APPROVED...ATTACHMENT variants, PENDING,
			// DECLINED and NOTSET, each with the trailing \r; any other text, including a value
			// without \r, leaves NOTSET. A missing parentApprovalStatus line makes this call throw
			// and the record is deleted.
			ApprovalStatus contactParentApprovalStatus = ApprovalStatus.NOTSET;
			if (parentApprovalStatus.equalsIgnoreCase("APPROVEDANDATTACHMENT\r") ) {
				contactParentApprovalStatus = ApprovalStatus.APPROVEDANDATTACHMENT;
			}
			else if (parentApprovalStatus.equalsIgnoreCase("APPROVEDCHECKATTACHMENT\r") ) {
				contactParentApprovalStatus = ApprovalStatus.APPROVEDCHECKATTACHMENT;
			}
			else if (parentApprovalStatus.equalsIgnoreCase("APPROVEDNOATTACHMENT\r") ) {
				contactParentApprovalStatus = ApprovalStatus.APPROVEDNOATTACHMENT;
			}
			else if (parentApprovalStatus.equalsIgnoreCase("PENDING\r") ) {
				contactParentApprovalStatus = ApprovalStatus.PENDING;
			}
			else if (parentApprovalStatus.equalsIgnoreCase("DECLINED\r") ) {
				contactParentApprovalStatus = ApprovalStatus.DECLINED;
			}
			else if (parentApprovalStatus.equalsIgnoreCase("NOTSET\r") ) {
				contactParentApprovalStatus = ApprovalStatus.NOTSET;
			}
			// Child and stranger statuses accept APPROVED, DECLINED, PENDING and NOTSET, again
			// with the trailing \r; unknown text stays NOTSET, while a missing line throws.
			ApprovalStatus contactChildApprovalStatus = ApprovalStatus.NOTSET;
			if (childApprovalStatus.equalsIgnoreCase("APPROVED\r") ) {
				contactChildApprovalStatus = ApprovalStatus.APPROVED;
			}
			else if (childApprovalStatus.equalsIgnoreCase("DECLINED\r") ) {
				contactChildApprovalStatus = ApprovalStatus.DECLINED;
			}
			else if (childApprovalStatus.equalsIgnoreCase("PENDING\r") ) {
				contactChildApprovalStatus = ApprovalStatus.PENDING;
			}
			else if (childApprovalStatus.equalsIgnoreCase("NOTSET\r") ) {
				contactChildApprovalStatus = ApprovalStatus.NOTSET;
			}
			ApprovalStatus contactStrangerApprovalStatus = ApprovalStatus.NOTSET;
			if (strangerApprovalStatus.equalsIgnoreCase("APPROVED\r") ) {
				contactStrangerApprovalStatus = ApprovalStatus.APPROVED;
			}
			else if (strangerApprovalStatus.equalsIgnoreCase("DECLINED\r") ) {
				contactStrangerApprovalStatus = ApprovalStatus.DECLINED;
			}
			else if (strangerApprovalStatus.equalsIgnoreCase("PENDING\r") ) {
				contactStrangerApprovalStatus = ApprovalStatus.PENDING;
			}
			else if (strangerApprovalStatus.equalsIgnoreCase("NOTSET\r") ) {
				contactStrangerApprovalStatus = ApprovalStatus.NOTSET;
			}
			// contactUUID is also trimmed because UUID.fromString rejects surrounding whitespace.
			contactUUID = contactUUID.replace("\r", "");
			contactUUID = contactUUID.trim();
			contactType = contactType.replace("\r", "");
			createdBy = createdBy.replace("\r", "");
			createTime = createTime.replace("\r", "");
			// For the stored line 'createTime 12345\r' this yields 12345; a non-numeric value
			// throws and the catch deletes the record.
			long createTimeLong = Long.parseLong(createTime);
	
			lastModifiedTime = lastModifiedTime.replace("\r", "");
			long lastModifiedTimeLong = Long.parseLong(lastModifiedTime);
			Contact contact = new Contact();
			contact.setContactUUID(UUID.fromString(contactUUID));
			// Marked clean because its content now matches the server copy.
			contact.setDirty(false);
			User userOfContact = objectRepository.getUser();
	
			contact.setCreateTime(createTimeLong);
			contact.setLastModifiedTime(lastModifiedTimeLong);
			contact.setFirstName(firstName);
			contact.setLastName(lastName);
			contact.setContactEmailAddress(contactEmailAddress);
			contact.setParentApprovalStatus(contactParentApprovalStatus);
			contact.setChildApprovalStatus(contactChildApprovalStatus);
			contact.setStrangerApprovalStatus(contactStrangerApprovalStatus);
			
			// Unknown contact type words map to NOTSET rather than failing; the same holds for
			// createdBy below.
			if (contactType.equalsIgnoreCase("CHILD")) {
				contact.setContactType(ContactType.CHILD);
			} else if (contactType.equalsIgnoreCase("ADMIN")) {
				contact.setContactType(ContactType.ADMIN);
			} else if (contactType.equalsIgnoreCase("ERROR")) {
				contact.setContactType(ContactType.ERROR);
			} else if (contactType.equalsIgnoreCase("ERRORLOG")) {
				contact.setContactType(ContactType.ERRORLOG);
			} else {
				contact.setContactType(ContactType.NOTSET);
			}
	
			if (createdBy.equalsIgnoreCase("CHILD")) {
				contact.setCreatedBy(CreatedBy.CHILD);
			} else if (createdBy.equalsIgnoreCase("ADMIN")) {
				contact.setCreatedBy(CreatedBy.ADMIN);
			} else if (createdBy.equalsIgnoreCase("UNKNOWN")) {
				contact.setCreatedBy(CreatedBy.UNKNOWN);
			} else {
				contact.setCreatedBy(CreatedBy.NOTSET);
			}
	
			// After the split on \n no \r\n pair is left, so it is trim that removes the trailing
			// \r; Boolean.parseBoolean then gives true only for a case-insensitive 'true' and
			// false for anything else.
			deleted = deleted.replaceAll("\r\n", "");
			deleted = deleted.trim();
			boolean deletedBoolean = Boolean.parseBoolean(deleted);
			contact.setDeleted(deletedBoolean);
			childInformedOfDeclinedDecision = childInformedOfDeclinedDecision.replaceAll("\r\n", "");
			childInformedOfDeclinedDecision = childInformedOfDeclinedDecision.trim();
			boolean childInformedOfDeclinedDecisionBoolean = Boolean.parseBoolean(childInformedOfDeclinedDecision);
			contact.setChildInformedOfDeclinedDecision(childInformedOfDeclinedDecisionBoolean);
			contact.setUserOfContact(userOfContact);
	
			// The UID, not the message number, is stored so the record can still be found after
			// other messages are expunged and the folder is renumbered.
			long imapUID = imapFolder.getUID(message);
			contact.setImapUid(imapUID);
			return contact;
		} catch (Exception e) {
			objectRepository
					.getLogger()
					.log(Level.SEVERE, "ImapServerConnection.extractContactFromContactMessage", e);
			// delete the message
			try {
				// An exception while deleting the broken record is only logged; null is returned
				// either way.
				long imapUID = imapFolder.getUID(message);
				deleteRemoteContact(imapUID);
			}catch (Exception ex) {
				objectRepository
				.getLogger()
				.log(Level.SEVERE, "ImapServerConnection.extractContactFromContactMessage", ex);
			}
			return null;
		}
	}
	
	/**
	 * Writes a contact as a new message in the contact folder and records its new UID locally. The
	 * passed folder is used when non-null, otherwise the cached contact folder from getImapFolder.
	 * After appending, the UID is read back, set on the contact, the contact is marked clean and
	 * saved to the local database, and that save's result is returned.
	 */
	public ReturnValue addRemoteContact(Contact contactToAdd, IMAPFolder imapFolder) throws Exception {
		
		Logger logger = objectRepository.getLogger();
		if (logger != null) {
			objectRepository.getLogger().log(Level.INFO, "ImapServerConnection", "addRemoteContact");
		}
		ReturnValue valueToReturn = ReturnValue.NOTSET;
		if (imapFolder == null) {
			imapFolder = getImapFolder(this.getMifrenzContactIMAPFolderStr());
		}
		if (imapFolder == null) {
			return ReturnValue.ERROR;
		}
		MimeMessage msg = new MimeMessage(session);
		// InternetAddress.parse throws on a malformed contact address, which leaves the method
		// before anything is appended.
		msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(contactToAdd.getContactEmailAddress()));
		msg.setFrom(new InternetAddress(currentUser.getUserEmailAddress()));
		// The subject holds only the user's first name; readers take every field from the message
		// text.
		msg.setSubject(currentUser.getFirstName());

		// Enum values are written as fixed words that extractContactFromContactMessage maps back;
		// any other value is written as NOTSET.
		String contactType = "NOTSET";
		String createTimeStr = Long.toString(contactToAdd.getCreateTime());
		String lastModifiedTimeStr = Long.toString(contactToAdd
				.getLastModifiedTime());
		if (contactToAdd.getContactType() == ContactType.ADMIN) {
			contactType = "ADMIN";
		} else if (contactToAdd.getContactType() == ContactType.CHILD) {
			contactType = "CHILD";
		} else if (contactToAdd.getContactType() == ContactType.ERROR) {
			contactType = "ERROR";
		} else if (contactToAdd.getContactType() == ContactType.ERRORLOG) {
			contactType = "ERRORLOG";
		} else {
			contactType = "NOTSET";
		}

		String createdBy = "NOTSET";
		if (contactToAdd.getCreatedBy() == CreatedBy.ADMIN) {
			createdBy = "ADMIN";
		} else if (contactToAdd.getCreatedBy() == CreatedBy.CHILD) {
			createdBy = "CHILD";
		} else if (contactToAdd.getCreatedBy() == CreatedBy.UNKNOWN) {
			createdBy = "UNKNOWN";
		} else {
			createdBy = "NOTSET";
		}

		// Record layout read by extractContactFromContactMessage: one 'key value' pair per line,
		// joined with \n and with no trailing newline. Approval statuses are written through
		// string concatenation, which calls each status's toString, and the reader compares that
		// text with its fixed names.
		String msg_text =
				"contactUUID " + contactToAdd.getContactUUID().toString()
						+ "\n" + "contactEmailAddress "
						+ contactToAdd.getContactEmailAddress() + "\n"
						+ "firstName " + contactToAdd.getFirstName() + "\n"
						+ "lastName " + contactToAdd.getLastName() + "\n"
						+ "createTime " + createTimeStr + "\n"
						+ "lastModifiedTime " + lastModifiedTimeStr + "\n"
						+ "parentApprovalStatus " + contactToAdd.getParentApprovalStatus()+ "\n"
						+ "childApprovalStatus " + contactToAdd.getChildApprovalStatus()+ "\n"
						+ "strangerApprovalStatus " + contactToAdd.getStrangerApprovalStatus()+ "\n"
						+ "childInformedOfDeclinedDecision " + contactToAdd.isChildInformedOfDeclinedDecision()+ "\n"
						+ "deleted " + contactToAdd.isDeleted() + "\n"
						+ "contactType " + contactType + "\n"
						+ "createdBy " + createdBy;

		// The sent date carries the last-modified time, as it does for jokes and emails, whose
		// partial readers read it back from the envelope.
		Date sentDate = new Date(contactToAdd.getLastModifiedTime());
		msg.setSentDate(sentDate);

		msg.setText(msg_text);
		// appendMessages works on a closed folder, so the open below is only needed for getMessage
		// and getUID.
		imapFolder.appendMessages(new Message[] { msg });
		int messageCount = imapFolder.getMessageCount();

		if (imapFolder.isOpen() == false) {
			imapFolder.open(Folder.READ_WRITE);
		}
		// The message at the highest sequence number is taken as the one just appended: with a
		// count of 7 after the append, message 7 is read and its UID stored on the contact.
		MimeMessage messageJustAdded = (MimeMessage) imapFolder.getMessage(messageCount);
		long imapUID = imapFolder.getUID(messageJustAdded);
		contactToAdd.setImapUid(imapUID);
		contactToAdd.setDirty(false);
		ArrayList<Contact> contactsToUpdateList = new ArrayList<Contact>();
		contactsToUpdateList.add(contactToAdd);
		// The local save result becomes the return value, so updateRemoteContact deletes the old
		// copy only when this save reports OK.
		valueToReturn = objectRepository.getLocalDbConnection().updateLocalContacts(objectRepository, contactsToUpdateList);
		return valueToReturn;
	}
	
	/**
	 * Looks the contact up again by UUID among all remote contacts to get the UID currently on the
	 * server rather than the one held locally; if nothing matches, getImapUid on the null result
	 * throws out of this method.
	 */
	public ReturnValue deleteRemoteContact(Contact contactToDelete) throws Exception{
		Contact contactWithCurrentImapUid = getRemoteContact(contactToDelete);
		long imapUID = contactWithCurrentImapUid.getImapUid();
		return deleteRemoteContact(imapUID);
	}
	
	/**
	 * Flags the message with this UID as deleted and expunges the contact folder at once. Any
	 * failure, including an unknown UID whose lookup gives a null message, is logged and reported
	 * as ERROR rather than thrown.
	 */
	public ReturnValue deleteRemoteContact(long imapUID) throws Exception {
		IMAPFolder imapFolder = null;
		try {
			String mailBoxTypeStr = this.getMifrenzContactIMAPFolderStr();		
			imapFolder = this.getImapFolder(mailBoxTypeStr);
			Message messageToDelete;

			messageToDelete = imapFolder.getMessageByUID(imapUID);
			messageToDelete.setFlag(Flags.Flag.DELETED, true);
			imapFolder.expunge();
		} catch (Exception e) {
			objectRepository.getLogger().log(Level.SEVERE, e.getMessage());
			return ReturnValue.ERROR;
		}
		return ReturnValue.OK;
	}

	/**
	 * Replaces the server copy by appending the updated contact and, only when that append and
	 * local save return OK, deleting the message with the old UID. The old UID is read first
	 * because addRemoteContact overwrites it with the new one. A negative UID means there is no
	 * server copy and yields ERROR; any exception is logged and returned as ERROR.
	 */
	public ReturnValue updateRemoteContact(Contact contactToUpdate) throws Exception {
		IMAPFolder imapFolder = null;
		try {
			
			if (contactToUpdate.getImapUid() < 0l) {
				return ReturnValue.ERROR;
			}
			long imapUid = contactToUpdate.getImapUid();
			ReturnValue returnValue = ReturnValue.NOTSET;
			
			imapFolder = this.getImapFolder(getMifrenzContactIMAPFolderStr());
			returnValue = addRemoteContact(contactToUpdate, imapFolder);
			if (returnValue == ReturnValue.OK){
				returnValue = deleteRemoteContact(imapUid);
			}
			return returnValue;
		}catch (Exception e) {
			objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.updateRemoteContact",e);
			return ReturnValue.ERROR;
		}
	}
	
	/**
	 * Same append-then-delete order as updateRemoteContact; the old UID is saved first because
	 * addRemoteJoke replaces it on the joke. deleteRemoteJoke works on its own folder object and
	 * closes it afterwards.
	 */
	public ReturnValue updateRemoteJoke(Joke jokeToUpdate) throws Exception {
		IMAPFolder imapFolder = null;
		try {
			
			if (jokeToUpdate.getImapUid() < 0l) {
				return ReturnValue.ERROR;
			}
			long imapUid = jokeToUpdate.getImapUid();
			ReturnValue returnValue = ReturnValue.NOTSET;
			
			imapFolder = this.getImapFolder(getMifrenzJokeIMAPFolderStr());
			returnValue = addRemoteJoke(jokeToUpdate, imapFolder);
			if (returnValue == ReturnValue.OK){
				returnValue = deleteRemoteJoke(imapUid);
			}
			return returnValue;
		}catch (Exception e) {
			objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.updateRemoteJoke",e);
			return ReturnValue.ERROR;
		}
	}
	
	/**
	 * Downloads and parses every remote contact, then returns the first whose UUID equals the
	 * local one, or null. Parsing deletes any malformed contact message from the server as a side
	 * effect.
	 */
	public Contact getRemoteContact(Contact localContact) throws Exception{
		ArrayList<Contact> allRemoteContacts = getAllRemoteContacts();
		for (Contact remoteContact : allRemoteContacts){
			try {
				if (localContact.getContactUUID().equals(remoteContact.getContactUUID())){
					return remoteContact;
				}
			}catch (Exception e) {
				objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.getRemoteContact",e);
			}
		}
		return null;
	}
	
	/**
	 * Opens the folder if needed and parses the single message with this UID; an unknown UID gives
	 * a null message, which the parser turns into a null contact.
	 */
	public Contact getRemoteContact(long imapUID, IMAPFolder imapFolder) throws Exception {
		if (imapFolder.isOpen() == false){
			imapFolder.open(Folder.READ_WRITE);
		}
		Message messageToReturn = imapFolder.getMessageByUID(imapUID);
		Contact contactToReturn = extractContactFromContactMessage(messageToReturn, imapFolder);
		return contactToReturn;
	}
	
	/**
	 * Reconnects if there is no store, reads every message of the contact folder and parses them.
	 * Returns null for an empty folder, otherwise the list of parsed contacts. The folder is
	 * closed in finally without expunging, and the cached folder object stays usable for the next
	 * getImapFolder call.
	 */
	public ArrayList<Contact> getAllRemoteContacts() throws Exception {
		String mailBoxStr = this
				.getMifrenzContactIMAPFolderStr();
		ArrayList<Contact> retVal = null;
		IMAPFolder imapFolder = null;
		
		try {
			if (store == null) {
				// get a reference IMAPStore
				connectToServer();
			}

			// get the entire contents of the contact folder

			imapFolder = getImapFolder(mailBoxStr);
			if (imapFolder != null) {
				if (imapFolder.isOpen() == false) {
					imapFolder.open(Folder.READ_WRITE);
				}
			}
			Message[] mifrenzContactMessages = retrieveImapMessages(imapFolder);

			if (mifrenzContactMessages.length <= 0) {
				return null;
			} else {
				retVal = extractContactsFromContactsMessages(mifrenzContactMessages,
						imapFolder);
			}
		}
		// finished with the folder,close it without purging deleted messages
		finally {
			if (imapFolder != null) {
				if (imapFolder.isOpen() == true) {
					imapFolder.close(false);
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Messages whose parsing throws are logged and skipped; unlike broken contacts, they stay on
	 * the server.
	 */
	private ArrayList<Joke> extractJokesFromJokesMessages(Message[] mifrenzJokeMessages, IMAPFolder imapFolder) throws Exception {
		if (mifrenzJokeMessages == null) {
			return null;
		}
		ArrayList<Joke> jokes = new ArrayList<Joke>();
		for (Message msg : mifrenzJokeMessages) {
			try {
				Joke joke = null;
				joke = extractJokeFromJokeMessage(msg, imapFolder);
				jokes.add(joke);
			}
			catch (Exception e){
				objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.extractJokesFromJokesMessages",e);
			}
		}
		return jokes;
	}
	
	/**
	 * Reads a joke record written by addRemoteJoke. Missing jokeUUID, lastModifiedTime,
	 * dateLastModifiedOnJokeServer or deleted lines make this throw; the other fields fall back to
	 * defaults.
	 */
	private Joke extractJokeFromJokeMessage(Message message, IMAPFolder imapFolder) throws Exception {
		if (message == null) {
			return null;
		}
		String jokeUUID = null;
		String jokeTitle = null;
		String jokeText = null;
		String createdByChildStr = null;
		String lastModifiedTime = null;
		String dateLastModifiedOnJokeServer = null;
		String contactRecievedFromUUID = null;
		String deleted = null;
		String imageFileName = null;
		String category = null; 
		String author = null;	
		String minimumAgeStr = null;
		int minimumAge = 0;
		String jokeServerIDStr = null;
		int jokeServerID = 0;
		
		String localeLanguage = null;
		String localeCountry = null;
		Locale locale = null;
		String star1Str = null;
		int star1 = 0;
		String star2Str = null;
		int star2 = 0;
		String star3Str = null;
		int star3 = 0;
		String star4Str = null;
		int star4 = 0;
		String star5Str = null;
		int star5 = 0;
		String usedAsJokeOfTheDayStr = null;
		boolean usedAsJokeOfTheDay = false;
		String displayToChildStr = null;		
		String submittersName = null;		

		long imapUID = imapFolder.getUID(message);
		
		Object content = message.getContent();
		String messageText = content.toString();
		String[] lines = messageText.split("\\n");
		for (String line : lines) {
			// Carriage returns are removed and each line is split at its first space only, so
			// 'jokeTitle Knock knock\r' gives ['jokeTitle', 'Knock knock'] and 'localeCountry '
			// gives ['localeCountry', '']. A key with no space after it leaves a one-element array
			// and word[1] throws.
			String word[] = line.replace("\r", "").split(" ", 2);

			// Keys are matched with contains, so the createdByChildStr key that addRemoteJoke
			// writes still matches the createdByChild test. Keys written twice, such as
			// imageFileName, minimumAge and category, overwrite the earlier value with the same
			// text.
			if (word[0].contains("jokeUUID")) {
				jokeUUID = word[1];
			} else if (word[0].contains("jokeTitle")) {
				jokeTitle = word[1];
			} else if (word[0].contains("jokeText")) {
				jokeText = word[1];
			} else if (word[0].contains("contactRecievedFromUUID")) {
				contactRecievedFromUUID = word[1];
			} else if (word[0].contains("createdByChild")) {
				createdByChildStr = word[1];
			} else if (word[0].contains("lastModifiedTime")) {
				lastModifiedTime = word[1];
			} else if (word[0].contains("deleted")) {
				deleted = word[1];
			} else if (word[0].contains("imageFileName")) {
				imageFileName = word[1];
			} else if (word[0].contains("category")) {
				category = word[1];
			} else if (word[0].contains("author")) {
				author = word[1];
			} else if (word[0].contains("minimumAge")) {
				minimumAgeStr = word[1];
			}  else if (word[0].contains("localeLanguage")) {
				localeLanguage = word[1];
			}  else if (word[0].contains("localeCountry")) {
				localeCountry = word[1];
			}   else if (word[0].contains("star1")) {
				star1Str = word[1];
			}   else if (word[0].contains("star2")) {
				star2Str = word[1];
			}   else if (word[0].contains("star3")) {
				star3Str = word[1];
			}   else if (word[0].contains("star4")) {
				star4Str = word[1];
			}   else if (word[0].contains("star5")) {
				star5Str = word[1];
			}   else if (word[0].contains("usedAsJokeOfTheDay")) {
				usedAsJokeOfTheDayStr = word[1];
			} else if (word[0].contains("dateLastModifiedOnJokeServer")) {
				dateLastModifiedOnJokeServer = word[1];
			} else if (word[0].contains("submittersName")) {
				submittersName = word[1];
			} else if (word[0].contains("displayToChild")) {
				displayToChildStr = word[1];
			} else if (word[0].contains("jokeServerID")) {
				jokeServerIDStr = word[1];
			}
		}
		// Stars default to 0 when absent; a non-numeric value throws NumberFormatException out of
		// the method.
		if (star1Str != null) star1 = Integer.parseInt(star1Str);
		if (star2Str != null) star2 = Integer.parseInt(star2Str);
		if (star3Str != null) star3 = Integer.parseInt(star3Str);
		if (star4Str != null) star4 = Integer.parseInt(star4Str);
		if (star5Str != null) star5 = Integer.parseInt(star5Str);

		lastModifiedTime = lastModifiedTime.replace("\r", "");
		long lastModifiedTimeLong = Long.parseLong(lastModifiedTime);
		// An empty value after the key gives 0 instead of a parse error.
		dateLastModifiedOnJokeServer = dateLastModifiedOnJokeServer.replace("\r", "");
		long dateLastModifiedOnJokeServerLong = 0;
		if (dateLastModifiedOnJokeServer.length() > 0){
			dateLastModifiedOnJokeServerLong = Long.parseLong(dateLastModifiedOnJokeServer);
		}
		// A missing sender UUID becomes the same NULL marker that addRemoteJoke writes for a joke
		// without a sender, so both lead to a null contact below.
		if (contactRecievedFromUUID != null){
			contactRecievedFromUUID = contactRecievedFromUUID.replace("\r", "");
			contactRecievedFromUUID = contactRecievedFromUUID.trim();
		}
		else {
			contactRecievedFromUUID = "NULL"; // special case
		}
		jokeUUID = jokeUUID.replace("\r", "");
		jokeUUID = jokeUUID.trim();
		User userOfJoke = objectRepository.getUser();
		Joke joke = new Joke(jokeTitle,jokeText,userOfJoke);
		joke.setJokeUUID(UUID.fromString(jokeUUID));
		joke.setImapUid(imapUID);
		joke.setDirty(false);

		joke.setImageFileName(imageFileName);
		joke.setCategory(category);
		joke.setAuthor(author);
		deleted = deleted.replaceAll("\r\n", "");
		deleted = deleted.trim();
		boolean deletedBoolean = Boolean.parseBoolean(deleted);
		
		joke.setDeleted(deletedBoolean);
		joke.setLastModifiedTime(lastModifiedTimeLong);
		joke.setDateLastModifiedOnJokeServer(dateLastModifiedOnJokeServerLong);
		
		Contact contactRecievedFrom = null;
		// this is the uuid of the contact from whom this joke was received
		if (contactRecievedFromUUID.equalsIgnoreCase("NULL") == false){			
			contactRecievedFrom = objectRepository.getLocalDbConnection().getLocalContact(objectRepository, UUID.fromString(contactRecievedFromUUID));
		}
		joke.setContactRecievedFrom(contactRecievedFrom);
		
		// whether this joke was created by the child
		boolean createdByChild = Boolean.valueOf(createdByChildStr).booleanValue();
		joke.setCreatedByChild(createdByChild);
		
		usedAsJokeOfTheDay = Boolean.valueOf(usedAsJokeOfTheDayStr).booleanValue();
		joke.setUsedAsJokeOfTheDay(usedAsJokeOfTheDay);
		
		boolean displayToChild = Boolean.valueOf(displayToChildStr).booleanValue();
		joke.setDisplayToChild(displayToChild);	
		
		// An absent minimum age stays 0, while a present but non-numeric one becomes 1.
		try {
			if (minimumAgeStr != null){
				minimumAge = Integer.parseInt(minimumAgeStr);
			}
		}
		catch (Exception e){
			minimumAge = 1;
		}
		joke.setMinimumAge(minimumAge);
		// jokeServerID has no fallback: a non-numeric value throws.
		if (jokeServerIDStr != null){
			jokeServerID = Integer.parseInt(jokeServerIDStr);
		}
		joke.setJokeServerID(jokeServerID);	
		// Falls back to English when there is no language line. With language 'fr' and the empty
		// country that Locale.getCountry writes when none is set, new Locale("fr", "") is built,
		// which equals new Locale("fr").
		if (localeLanguage == null){
			locale = new Locale("en");
		}
		else if (localeCountry == null){
			locale = new Locale(localeLanguage);
		}
		else{
			locale = new Locale(localeLanguage,localeCountry);
		}
		joke.setLocale(locale);
		joke.setStar1(star1);
		joke.setStar2(star2);
		joke.setStar3(star3);
		joke.setStar4(star4);
		joke.setStar5(star5);
		joke.setSubmittersName(submittersName);
		
		return joke;
	}
	
	/**
	 * Writes a joke to the joke folder and records its new UID locally, with the same append,
	 * read-last-message and local-save sequence as addRemoteContact. The recipient is the address
	 * of the joke's own user, and the sender contact is written as its UUID or the NULL marker.
	 */
	public ReturnValue addRemoteJoke(Joke jokeToAdd, IMAPFolder imapFolder) throws Exception{
		ReturnValue valueToReturn = ReturnValue.NOTSET;
		if (imapFolder == null) {
			imapFolder = getImapFolder(this.getMifrenzJokeIMAPFolderStr());
		}
		if (imapFolder == null) {
			return ReturnValue.ERROR;
		}
		MimeMessage msg = new MimeMessage(session);
		msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(jokeToAdd.getUser().getUserEmailAddress()));
		msg.setFrom(new InternetAddress(currentUser.getUserEmailAddress()));
		msg.setSubject(currentUser.getFirstName());

		String lastModifiedTimeStr = Long.toString(jokeToAdd.getLastModifiedTime());
		Contact contact = jokeToAdd.getContactRecievedFrom();
		String contactRecievedFromUUID = null;
		if (contact == null){
			contactRecievedFromUUID = "NULL";
		}
		else {
			contactRecievedFromUUID = contact.getContactUUID().toString();
		}
		boolean createdByChild = jokeToAdd.isCreatedByChild();
		String createdByChildStr = Boolean.toString(createdByChild);
		
		// getLocale must not return null here; getCountry gives an empty string when no country is
		// set, which the reader handles.
		String localeLanguage = jokeToAdd.getLocale().getLanguage();
		String localeCountry = jokeToAdd.getLocale().getCountry();
		
		// Record layout read by extractJokeFromJokeMessage: 'key value' lines joined with \n.
		// String concatenation writes a null string field, such as a missing image file name, as
		// the word null, and the reader keeps that word as the value.
		String msg_text =
				"jokeUUID " + jokeToAdd.getJokeUUID().toString()
						+ "\n" + "jokeTitle "
						+ jokeToAdd.getJokeTitle() + "\n"
						+ "jokeText " + jokeToAdd.getJokeText() + "\n"
						+ "contactRecievedFromUUID " + contactRecievedFromUUID
						+ "\n" + "createdByChildStr " + createdByChildStr + "\n"
						+ "lastModifiedTime " + lastModifiedTimeStr + "\n" + "imageFileName " + jokeToAdd.getImageFileName()
						+ "\n" + "category " + jokeToAdd.getCategory() + "\n" + "author " + jokeToAdd.getAuthor()
						+ "\n" + "minimumAge " + Integer.toString(jokeToAdd.getMinimumAge()) + "\n" + "displayToChild " + jokeToAdd.isDisplayToChild()
						+ "\n" + "deleted " + jokeToAdd.isDeleted() + "\n" + "submittersName " + jokeToAdd.getSubmittersName()
						+ "\n" + "localeLanguage " + localeLanguage + "\n" + "localeCountry " + localeCountry
						+ "\n" + "imageFileName " + jokeToAdd.getImageFileName()
						+ "\n" + "minimumAge " + jokeToAdd.getMinimumAge() + "\n" + "category " + jokeToAdd.getCategory()
						+ "\n" + "star1 " + jokeToAdd.getStar1() + "\n" + "star2 " + jokeToAdd.getStar2()
						+ "\n" + "star3 " + jokeToAdd.getStar3() + "\n" + "star4 " + jokeToAdd.getStar4()
						+ "\n" + "star5 " + jokeToAdd.getStar5() + "\n" + "usedAsJokeOfTheDay " + jokeToAdd.isUsedAsJokeOfTheDay()
						+ "\n" + "dateLastModifiedOnJokeServer " + jokeToAdd.getDateLastModifiedOnJokeServer()
						+ "\n" + "jokeServerID " + Integer.toString(jokeToAdd.getJokeServerID());

		msg.setText(msg_text);
		// As with contacts, the sent date holds the last-modified time; getJokesPartiallyFilled
		// reads it back from the envelope.
		Date sentDate = new Date(jokeToAdd.getLastModifiedTime());
		msg.setSentDate(sentDate);
		imapFolder.appendMessages(new Message[] { msg });
		int messageCount = imapFolder.getMessageCount();
		
		if (imapFolder.isOpen() == false) {
			imapFolder.open(Folder.READ_WRITE);		
		}
		MimeMessage messageJustAdded = (MimeMessage) imapFolder.getMessage(messageCount);
		long imapUID = imapFolder.getUID(messageJustAdded);
		jokeToAdd.setImapUid(imapUID);
		jokeToAdd.setDirty(false);
		ArrayList<Joke> jokesToUpdateList = new ArrayList<Joke>();
		jokesToUpdateList.add(jokeToAdd);
		valueToReturn = objectRepository.getLocalDbConnection().updateLocalJokes(jokesToUpdateList, false);
		return valueToReturn;		
	}
	
	/**
	 * Re-reads all remote jokes to find the current UID by user address and UUID; with no match
	 * getImapUid on the null result throws.
	 */
	public ReturnValue deleteRemoteJoke(Joke jokeToDelete) throws Exception{
		Joke jokeWithCurrentImapUid = getRemoteJoke(jokeToDelete);
		long imapUid = jokeWithCurrentImapUid.getImapUid();
		return deleteRemoteJoke(imapUid);
	}
	
	/**
	 * Returns the first remote joke whose user address matches the local one, ignoring case, and
	 * whose UUID is equal; an exception while comparing one joke is logged and the search
	 * continues.
	 */
	public Joke getRemoteJoke(Joke localJoke) throws Exception{
		ArrayList<Joke> allRemoteJokes = getAllRemoteJokes();
		for (Joke remoteJoke : allRemoteJokes){
			try {
				if (localJoke.getUser().getUserEmailAddress().equalsIgnoreCase(remoteJoke.getUser().getUserEmailAddress())){
					if (localJoke.getJokeUUID().equals(remoteJoke.getJokeUUID())){
						return remoteJoke;
					}
				}
			}catch (Exception e) {
				objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.getRemoteJoke",e);
			}
		}
		return null;
	}
	
	/**
	 * An unknown UID gives a null message, which extractJokeFromJokeMessage turns into a null
	 * joke.
	 */
	public Joke getRemoteJoke(long imapUID, IMAPFolder imapFolder) throws Exception {
		if (imapFolder.isOpen() == false){
			imapFolder.open(Folder.READ_WRITE);
		}
		Message messageToReturn = imapFolder.getMessageByUID(imapUID);
		Joke jokeToReturn = extractJokeFromJokeMessage(messageToReturn, imapFolder);
		return jokeToReturn;
	}
	
	/**
	 * Deletes by UID through a folder object fetched straight from the store rather than the
	 * cached field, opened read-write, expunged and closed in finally. Exceptions reach the
	 * caller, and an unknown UID makes setFlag fail on the null message.
	 */
	public ReturnValue deleteRemoteJoke(long imapUID) throws Exception {
		IMAPFolder imapFolder = null;
		try {
			// get a reference IMAPStore
			if (store == null) {
				connectToServer();
			}
			String mailBoxTypeStr = this.getMifrenzJokeIMAPFolderStr();
			if (store.isConnected() == false) {
				store.connect();
			}
			if (mailBoxTypeStr != null) {
				imapFolder = (IMAPFolder) store.getFolder(mailBoxTypeStr);
				if (imapFolder == null) {
					return ReturnValue.ERROR;
				}
				if (imapFolder.isOpen() == false) {
					imapFolder.open(Folder.READ_WRITE);
				}
				Message messageToDelete;

				messageToDelete = imapFolder.getMessageByUID(imapUID);
				messageToDelete.setFlag(Flags.Flag.DELETED, true);
				imapFolder.expunge();
			}
		} finally {
			if (imapFolder != null) {
				if (imapFolder.isOpen() == true) {
					imapFolder.close(false);
				}
			}
		}
		return ReturnValue.OK;
	}
		
	/**
	 * Reads and fully parses every message of the joke folder; returns null when the folder could
	 * not be obtained or is empty, otherwise the parsed list, and closes the folder without
	 * expunging in finally.
	 */
	public ArrayList<Joke> getAllRemoteJokes() throws Exception {
		IMAPFolder imapFolder = null;
		try {
			String mailBoxStr = this.getMifrenzJokeIMAPFolderStr();
			ArrayList<Joke> retVal = null;
			Message[] mifrenzJokeMessages = null;

			if (store == null) {
				// get a reference IMAPStore
				connectToServer();
			}

			// get the entire contents of the joke folder

			imapFolder = getImapFolder(mailBoxStr);
			mifrenzJokeMessages = retrieveImapMessages(imapFolder);
			if (mifrenzJokeMessages == null) {
				return null;
			}
			if (mifrenzJokeMessages.length > 0) {
				retVal = extractJokesFromJokesMessages(mifrenzJokeMessages,
						imapFolder);
			} else {
				retVal = null;
			}
			return retVal;
		}
		// finished with the folder,close it without purging deleted messages
		finally {
			if (imapFolder != null) {
				if (imapFolder.isOpen() == true) {
					imapFolder.close(false);
				}
			}
		}
	}
	
	/**
	 * Writes an email record to the email folder and saves its new UID locally. Incoming and
	 * incoming-trash mail is addressed to the user and from the contact, while drafts, outgoing,
	 * sent and their trash types go from the current user to the contact; other types leave both
	 * addresses unset. Incoming mail that is not a contact request is also copied as a readable
	 * message into the safe folder.
	 */
	public ReturnValue addRemoteEmail(Email emailToAdd, IMAPFolder imapFolder) throws Exception {
		
		objectRepository.getLogger().log(Level.INFO, "OK");
		ReturnValue valueToReturn = ReturnValue.NOTSET;
		if (imapFolder == null) {
			imapFolder = getImapFolder(this.getMifrenzEmailIMAPFolderStr());
		}
		if (imapFolder == null) {
			return ReturnValue.ERROR;
		}
		MimeMessage msg = new MimeMessage(session);
		Contact contact = emailToAdd.getContact();
		MailBoxType mailBoxType = emailToAdd.getMailBoxType();
		if ((mailBoxType == MailBoxType.IN) || (mailBoxType == MailBoxType.INTRASH)){
			msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(emailToAdd.getUser().getUserEmailAddress()));
			if (contact != null){
				msg.setFrom(new InternetAddress(contact.getContactEmailAddress()));	
			}								
		}
		else if ((mailBoxType == MailBoxType.DRAFT) || 
				 (mailBoxType == MailBoxType.OUT) ||
				 (mailBoxType == MailBoxType.SENT)||
				 (mailBoxType == MailBoxType.SENTTRASH)||
				 (mailBoxType == MailBoxType.OUTTRASH)||
				 (mailBoxType == MailBoxType.DRAFTTRASH)){
			if (contact != null){
				msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(contact.getContactEmailAddress()));
			}								
			msg.setFrom(new InternetAddress(currentUser.getUserEmailAddress()));
		}
		// The subject is always the current user's first name; the real subject is kept only
		// inside the record text.
		msg.setSubject(currentUser.getFirstName());

		String createTimeStr = Long.toString(emailToAdd.getCreateTime());
		String lastModifiedTimeStr = Long.toString(emailToAdd.getLastModifiedTime());
		// A missing date is written as NULL; otherwise the text from
		// DatabaseWrapper.convertDateForDB is what the reader later passes to
		// DatabaseWrapper.getDateFromSQLString.
		String sentOrReceivedDateStr;
		if (emailToAdd.getSentOrReceivedDate() == null){
			sentOrReceivedDateStr = "NULL";
		}
		else {
				sentOrReceivedDateStr = DatabaseWrapper.convertDateForDB(emailToAdd.getSentOrReceivedDate());
		}

		// Marker words separate keys from values and records from each other, so spaces and
		// newlines inside the subject or message text do not split them: each pair is 'key
		// MIFRENZWORDTOKEN value' ended by MIFRENZLINETOKEN, with a newline after each marker. An
		// empty record follows contactUUID, and the lastModifiedTime record is written but the
		// reader takes that time from the sent date.
		String msg_text =
				"emailUUID MIFRENZWORDTOKEN " + emailToAdd.getEmailUUID().toString()
						+ "MIFRENZLINETOKEN" + "\n" 
						+ "createTime MIFRENZWORDTOKEN " 
						+ createTimeStr + "MIFRENZLINETOKEN" + "\n"
						+ "lastModifiedTime MIFRENZWORDTOKEN " 
						+ lastModifiedTimeStr + "MIFRENZLINETOKEN" + "\n"
						+ "contactUUID MIFRENZWORDTOKEN "
						+ (contact == null ? "NULL" : contact.getContactUUID()) 
						+ "MIFRENZLINETOKEN" + "\n"
						+ "MIFRENZLINETOKEN" + "\n"
						+ "subject MIFRENZWORDTOKEN " 
						+ emailToAdd.getSubject()+ "MIFRENZLINETOKEN" + "\n"
						+ "message MIFRENZWORDTOKEN "
						+  emailToAdd.getMessage()+ "MIFRENZLINETOKEN" + "\n"
						+ "sentOrReceivedDate MIFRENZWORDTOKEN "
						+  sentOrReceivedDateStr + "MIFRENZLINETOKEN" + "\n"
						+ "read MIFRENZWORDTOKEN "
						+  Boolean.toString(emailToAdd.getRead())+ "MIFRENZLINETOKEN" + "\n"
						+ "mailBoxType MIFRENZWORDTOKEN "
						+  String.valueOf(emailToAdd.getMailBoxType())+ "MIFRENZLINETOKEN" + "\n"
						+ "errorEmail MIFRENZWORDTOKEN "
						+  Boolean.toString(emailToAdd.isErrorEmail())+ "MIFRENZLINETOKEN" + "\n"
						+ "deleted MIFRENZWORDTOKEN "
						+  Boolean.toString(emailToAdd.isDeleted())+ "MIFRENZLINETOKEN" + "\n"
						+ "contactRequest MIFRENZWORDTOKEN "
						+  Boolean.toString(emailToAdd.isContactRequest())+ "MIFRENZLINETOKEN" + "\n";

		Date sentDate = new Date(emailToAdd.getLastModifiedTime());
		msg.setSentDate(sentDate);
		msg.setText(msg_text);
		// Same read-back as addRemoteContact: after the append, the message at the current message
		// count is taken as the new one and its UID stored on the email.
		imapFolder.appendMessages(new Message[] { msg });
		int messageCount = imapFolder.getMessageCount();

		if (imapFolder.isOpen() == false) {
			imapFolder.open(Folder.READ_WRITE);
			
		}
		
		MimeMessage messageJustAdded = (MimeMessage) imapFolder.getMessage(messageCount);
		long imapUID = imapFolder.getUID(messageJustAdded);
		emailToAdd.setImapUid(imapUID);
		emailToAdd.setDirty(false);
		ArrayList<Email> emailsToUpdateList = new ArrayList<Email>();
		emailsToUpdateList.add(emailToAdd);
		valueToReturn = objectRepository.getLocalDbConnection().updateLocalEmails(emailsToUpdateList);
		if (emailToAdd.isContactRequest() == false){
			// we don't save emails which a stranger sent to a child
			if (mailBoxType == MailBoxType.IN){
				// No UID is recorded for the safe copy, so it is not tied to the email record.
				addRemoteSafeEmail(emailToAdd);
			}
		}
		return valueToReturn;
	}
	
	/**
	 * Appends a human-readable copy of an email to the safe folder, with the real subject and
	 * message text instead of the key/value record. Nothing is returned and no UID is kept; when
	 * the safe folder cannot be obtained it returns without writing.
	 */
	public void addRemoteSafeEmail(Email emailToAdd) throws Exception {		
		objectRepository.getLogger().logp(Level.INFO,"ImapServerConnection","addRemoteSafeEmail", emailToAdd.getSubject());
		
		IMAPFolder imapFolder = getImapFolder(this.getMifrenzSafeIMAPFolderStr());
		if (imapFolder == null) {
			return;
		}
		MimeMessage msg = new MimeMessage(session);
		Contact contact = emailToAdd.getContact();
		MailBoxType mailBoxType = emailToAdd.getMailBoxType();
		// mailBoxType should always be IN
		msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(emailToAdd.getUser().getUserEmailAddress()));
		if (contact != null){
			msg.setFrom(new InternetAddress(contact.getContactEmailAddress()));	
		}								

		msg.setSubject(emailToAdd.getSubject());
		msg.setText(emailToAdd.getMessage()); 
		Date sentDate = new Date(emailToAdd.getLastModifiedTime());
		msg.setSentDate(sentDate);
		imapFolder.appendMessages(new Message[] { msg });
	}
	
	/**
	 * Sets the IMAP SEEN flag on the stored record; extractEmailFromMifrenzEmailMessage reads that
	 * flag back as the read state for IN and INTRASH emails. Any failure, including an unknown
	 * UID, is logged with the subject and returned as ERROR.
	 */
	public ReturnValue markRemoteEmailAsRead (Email emailToMarkAsRead, IMAPFolder imapFolder){
		try {
			if (imapFolder == null) {
				return ReturnValue.ERROR;
			}
			Message messageToMarkAsRead = null;

			messageToMarkAsRead = imapFolder
					.getMessageByUID(emailToMarkAsRead.getImapUid());
			messageToMarkAsRead.setFlag(Flags.Flag.SEEN, true);
		} catch (Exception e) {
			objectRepository.getLogger().logp(Level.SEVERE,"ImapServerConnection","markRemoteEmailAsRead", emailToMarkAsRead.getSubject());
			return ReturnValue.ERROR;
		}
		return ReturnValue.OK;
	}
	
	/**
	 * Finds the record's current UID by matching user address and create time among all remote
	 * emails. A negative UID counts as nothing to delete and returns OK; no match or any other
	 * failure is logged and gives ERROR.
	 */
	public ReturnValue deleteRemoteEmail(Email emailToDelete) throws Exception {
		try {
			Email emailWithCurrentImapUid = getRemoteEmail(emailToDelete);
			long imapUid = emailWithCurrentImapUid.getImapUid();
			if (imapUid < 0l) {
				return ReturnValue.OK;
			}
			return deleteRemoteEmail(imapUid);
		} catch (Exception e) {
			objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.deleteRemoteEmail",e);
			return ReturnValue.ERROR;
		}
	}
	
	/**
	 * Fetches and fully parses the whole email folder, then matches on user address ignoring case
	 * and on equal create time; the create time is the key here, not the email UUID.
	 */
	public Email getRemoteEmail(Email localEmail) throws Exception{
		ArrayList<Email> mifrenzEmails = getMifrenzEmails();
		for (Email remoteEmail : mifrenzEmails){
			try {
				if (localEmail.getUser().getUserEmailAddress().equalsIgnoreCase(remoteEmail.getUser().getUserEmailAddress())){
					if (localEmail.getCreateTime() == remoteEmail.getCreateTime()){
						return remoteEmail;
					}
				}
			}catch (Exception e) {
				objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.getRemoteEmail",e);
			}
		}
		return null;
	}
	
	public Email getRemoteEmail(long imapUID, String imapFolderStr) throws Exception {
		IMAPFolder imapFolder = getImapFolder(imapFolderStr);
		return getRemoteEmail(imapUID, imapFolder);
	}
	
	public Contact getRemoteContact(long imapUID, String imapFolderStr) throws Exception {
		IMAPFolder imapFolder = getImapFolder(imapFolderStr);
		return getRemoteContact(imapUID, imapFolder);
	}
	
	public Joke getRemoteJoke(long imapUID, String imapFolderStr) throws Exception {
		IMAPFolder imapFolder = getImapFolder(imapFolderStr);
		return getRemoteJoke(imapUID, imapFolder);
	}
	
	/**
	 * An exception from the UID lookup is swallowed into a null message, so an unknown UID returns
	 * null rather than throwing; parsing errors still reach the caller.
	 */
	public Email getRemoteEmail(long imapUID, IMAPFolder imapFolder) throws Exception {
		if (imapFolder.isOpen() == false){
			imapFolder.open(Folder.READ_WRITE);
		}

		Message messageToReturn = null;
		try {
			messageToReturn = imapFolder.getMessageByUID(imapUID);
		}
		catch (Exception e){
			messageToReturn = null;
		}
		Email emailToReturn = null;
		if (messageToReturn != null){
			emailToReturn = extractEmailFromMifrenzEmailMessage(messageToReturn, imapFolder);
		}
		return emailToReturn;
	}
	
	/**
	 * Returns the raw message for a UID, or null when the lookup fails, without parsing its body.
	 */
	public Message getRemoteMessage(long imapUID, IMAPFolder imapFolder) throws Exception {
		if (imapFolder.isOpen() == false){
			imapFolder.open(Folder.READ_WRITE);
		}

		Message messageToReturn = null;
		try {
			messageToReturn = imapFolder.getMessageByUID(imapUID);
		}
		catch (Exception e){
			messageToReturn = null;
		}
		return messageToReturn;
	}
	
	/**
	 * Uses the cached email folder; if getImapFolder returned null, the resulting exception is
	 * caught here too and reported as ERROR.
	 */
	public ReturnValue deleteRemoteEmail(long imapUID) throws Exception {
		IMAPFolder imapFolder = getImapFolder(this.getMifrenzEmailIMAPFolderStr());
		try {
			Message messageToDelete = imapFolder.getMessageByUID(imapUID);
			messageToDelete.setFlag(Flags.Flag.DELETED, true);
			imapFolder.expunge();
			return ReturnValue.OK;
		} catch (Exception e) {
			objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.deleteRemoteEmail", e);
			return ReturnValue.ERROR;
		}
	}
	
	/**
	 * Same flag-and-expunge deletion as deleteRemoteEmail, but in INBOX; the log text names
	 * deleteRemoteEmail.
	 */
	public ReturnValue deleteRemoteLicenseEmail(long imapUID) throws Exception {
		IMAPFolder imapFolder = getImapFolder("INBOX");
		try {
			Message messageToDelete = imapFolder.getMessageByUID(imapUID);
			messageToDelete.setFlag(Flags.Flag.DELETED, true);
			imapFolder.expunge();
			return ReturnValue.OK;
		} catch (Exception e) {
			objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.deleteRemoteEmail", e);
			return ReturnValue.ERROR;
		}
	}
	
	/**
	 * Incoming and incoming-trash emails are not rewritten; only their SEEN flag is set, since the
	 * reader takes their read state from that flag. Other types are appended again and the old UID
	 * deleted after the append and local save both report OK. The cached email folder is closed
	 * without expunging in finally; addRemoteEmail and deleteRemoteEmail reopen it as they need.
	 */
	public ReturnValue updateRemoteEmail(Email emailToUpdate) throws Exception {
		IMAPFolder imapFolder = null;
		try {
			imapFolder = this.getImapFolder(getMifrenzEmailIMAPFolderStr());
			if (imapFolder == null){
				return ReturnValue.ERROR;
			}
			if (emailToUpdate.getImapUid() < 0l){
				return ReturnValue.ERROR;
			}
			long imapUid = emailToUpdate.getImapUid();
			ReturnValue returnValue = ReturnValue.NOTSET;
			if ((emailToUpdate.getMailBoxType() == MailBoxType.IN) ||
					(emailToUpdate.getMailBoxType() == MailBoxType.INTRASH)) {
				returnValue = markRemoteEmailAsRead(emailToUpdate, imapFolder);
			} else {
				returnValue = addRemoteEmail(emailToUpdate, imapFolder);
				if (returnValue == ReturnValue.OK) {
					returnValue = deleteRemoteEmail(imapUid);
				}
			}
			return returnValue;
		} finally {
			// finished with the folder,close it without purging messages
			// marked for deletion
			if (imapFolder != null) {
				if (imapFolder.isOpen() == true) {
					imapFolder.close(false);
				}
			}
		}
	}
	
	/**
	 * Reads every INBOX message and converts each into an Email through extractPart, printing
	 * timing lines to standard output around the fetch. The folder stays open afterwards, unlike
	 * the other readers.
	 */
	public ArrayList<Email> getImapInboxEmails() throws Exception {
		IMAPFolder imapFolder = null;
		String mailBoxStr = "INBOX";
		ArrayList<Email> retVal = null;
		imapFolder = getImapFolder(mailBoxStr);
		System.out.println("Before retrieving emails " + new Date());		
		Message[] inboxMessages = retrieveImapMessages(imapFolder);
		System.out.println("After retrieving emails " + new Date());		
		retVal = extractEmailsFromInboxMessages(inboxMessages, imapFolder);
		return retVal;
	}
	
	/**
	 * Fully parses every record in the email folder; records that fail are logged and left out.
	 */
	public ArrayList<Email> getMifrenzEmails() throws Exception {
		IMAPFolder imapFolder = null;

		try {
			imapFolder = getImapFolder(this.getMifrenzEmailIMAPFolderStr());
			Message[] mifrenzEmailMessages = retrieveImapMessages(imapFolder);
			ArrayList<Email> mifrenzEmails = extractEmailsFromMifrenzEmailMessages(mifrenzEmailMessages, imapFolder);
			return mifrenzEmails;
		}
		// finished with the folder,close it without purging deleted messages
		finally {
			if (imapFolder != null) {
				if (imapFolder.isOpen() == true) {
					imapFolder.close(false);
				}
			}
		}
	}
	
	/**
	 * Lighter listing for change detection: each Email holds only its UID and the last-modified
	 * time read from the sent date, without parsing message bodies.
	 */
	public ArrayList<Email> getMifrenzEmailsPartiallyFilled() throws Exception {
		IMAPFolder imapFolder = null;
		try {
			imapFolder = getImapFolder(this.getMifrenzEmailIMAPFolderStr());
			Message[] mifrenzEmailMessages = retrieveImapMessages(imapFolder);
			ArrayList<Email> mifrenzEmails = partialExtractEmailsFromMifrenzEmailMessages(mifrenzEmailMessages, imapFolder);
			return mifrenzEmails;
		}
		// finished with the folder,close it without purging deleted messages
		finally {
			if (imapFolder != null) {
				if (imapFolder.isOpen() == true) {
					imapFolder.close(false);
				}
			}
		}
	}
	
	/**
	 * Same light listing for jokes: only UID and last-modified time from the sent date.
	 */
	public ArrayList<Joke> getJokesPartiallyFilled() throws Exception {
		IMAPFolder imapFolder = null;
		try {
			imapFolder = getImapFolder(this.getMifrenzJokeIMAPFolderStr());
			Message[] mifrenzJokeMessages = retrieveImapMessages(imapFolder);
			ArrayList<Joke> mifrenzJokes = partialExtractJokesFromMifrenzJokeMessages(mifrenzJokeMessages, imapFolder);
			return mifrenzJokes;
		}
		// finished with the folder,close it without purging deleted messages
		finally {
			if (imapFolder != null) {
				if (imapFolder.isOpen() == true) {
					imapFolder.close(false);
				}
			}
		}
	}

	
	// extracts data from mifrenz emails and adds these data to an email object.
	// The data includes the email uuid, subject, mailboxtype and so on.
	private Email extractEmailFromMifrenzEmailMessage(Message msg, IMAPFolder imapFolder) throws Exception {
		// A missing emailUUID, contactUUID, mailBoxType, errorEmail, deleted or contactRequest
		// record makes this method throw, while a missing createTime leaves -1 and a missing
		// subject or message leaves null.
		String emailUUID = null;
		String createTime = null;
		String contactUUID = null;
		String subject = null;
		String message = null;
		String sentOrReceivedDate = null;
		String mailBoxType = null;
		String errorEmail = null;
		String deleted = null;
		String contactRequest = null;

		long emailCreateTimelong = -1l;
		long emailLastModifiedTimelong = -1l;

		// the last modified time is stored as the sent date of the message
		Date lastModifiedDate = msg.getSentDate();
		// A message without a sent date makes getTime throw on null.
		emailLastModifiedTimelong = lastModifiedDate.getTime();
		
		GregorianCalendar sentOrReceivedDateGC = null;

		// the contents of an email message is made up of token separated lines,
		// each holding a key and a value
		Object content = msg.getContent();
		String messageText = content.toString();
		// For stored text '...MIFRENZLINETOKEN\nsubject MIFRENZWORDTOKEN Hello MIFRENZLINETOKEN',
		// the record '\nsubject MIFRENZWORDTOKEN Hello ' splits into '\nsubject ' and ' Hello',
		// which trims to 'Hello'. The key keeps the newline of the previous record, which is why
		// keys are matched with contains.
		String[] lines = messageText.split("MIFRENZLINETOKEN");
		for (String line : lines) {
			String word[] = line.split("MIFRENZWORDTOKEN");
			// Records without a marker, such as the empty one after contactUUID and the trailing
			// newline, give a single element and match no key; the lastModifiedTime record matches
			// no key either and is ignored.
			if (word.length > 1){
				word[1] = word[1].trim();
			}

			if (word[0].contains("emailUUID")) {
				emailUUID = word[1];
			} else if (word[0].contains("createTime")) {
				createTime = word[1];
				// For a trimmed value '12345' this parses to 12345; a non-numeric value throws out
				// of the method.
				String emailCreateTime = createTime.replaceAll("\r\n", "");
				emailCreateTime = emailCreateTime.trim();
				emailCreateTimelong = Long.parseLong(emailCreateTime);
			} else if (word[0].contains("contactUUID")) {
				contactUUID = word[1];
			} else if (word[0].contains("subject")) {
				subject = word[1];
			} else if (word[0].contains("message")) {
				message = word[1];
			} else if (word[0].contains("sentOrReceivedDate")) {
				sentOrReceivedDate = word[1];
				sentOrReceivedDateGC = DatabaseWrapper.getDateFromSQLString(sentOrReceivedDate);
			} else if (word[0].contains("mailBoxType")) {
				mailBoxType = word[1];
			} else if (word[0].contains("errorEmail")) {
				errorEmail = word[1];
			} else if (word[0].contains("deleted")) {
				deleted = word[1];
			} else if (word[0].contains("contactRequest")) {
				contactRequest = word[1];
			}
		}

		emailUUID = emailUUID.replaceAll("\r\n", "");
		emailUUID = emailUUID.trim();
		contactUUID = contactUUID.replaceAll("\r\n", "");
		contactUUID = contactUUID.trim();
		mailBoxType = mailBoxType.replaceAll("\r\n", "");
		errorEmail = errorEmail.replaceAll("\r\n", "");
		errorEmail = errorEmail.trim();
		boolean errorEmailBoolean = Boolean.parseBoolean(errorEmail);
		deleted = deleted.replaceAll("\r\n", "");
		deleted = deleted.trim();
		boolean deletedBoolean = Boolean.parseBoolean(deleted);
		contactRequest = contactRequest.replaceAll("\r\n", "");
		contactRequest = contactRequest.trim();
		boolean contactRequestBoolean = Boolean.parseBoolean(contactRequest);

		User user = objectRepository.getUser();
		// The NULL marker written for an email without a contact gives a null contact; any other
		// value must be a valid UUID and is resolved in the local database.
		Contact contact = contactUUID.equalsIgnoreCase("NULL") ? null : objectRepository.getLocalDbConnection()
				.getLocalContact(objectRepository, UUID.fromString(contactUUID));
		Email email = new Email();
		email.setEmailUUID(UUID.fromString(emailUUID));
		email.setDirty(false);

		email.setCreateTime(emailCreateTimelong);
		email.setLastModifiedTime(emailLastModifiedTimelong);

		email.setContact(contact);
		email.setUser(user);
		email.setSubject(subject);
		email.setMessage(message);
		email.setSentOrReceivedDate(sentOrReceivedDateGC);
		// Read state comes only from the IMAP SEEN flag and only for IN and INTRASH; every other
		// type is read as unread, and the read record in the body is not consulted.
		email.setRead(false);

		if (mailBoxType.equalsIgnoreCase("IN")) {
			email.setMailBoxType(MailBoxType.IN);
			if (msg.isSet(Flags.Flag.SEEN)) {
				email.setRead(true);
			}
		} else if (mailBoxType.equalsIgnoreCase("SENT")) {
			email.setMailBoxType(MailBoxType.SENT);
		} else if (mailBoxType.equalsIgnoreCase("OUT")) {
			email.setMailBoxType(MailBoxType.OUT);
		} else if (mailBoxType.equalsIgnoreCase("DRAFT")) {
			email.setMailBoxType(MailBoxType.DRAFT);
		} else if (mailBoxType.equalsIgnoreCase("INTRASH")) {
			email.setMailBoxType(MailBoxType.INTRASH);
			if (msg.isSet(Flags.Flag.SEEN)) {
				email.setRead(true);
			}
		} else if (mailBoxType.equalsIgnoreCase("SENTTRASH")) {
			email.setMailBoxType(MailBoxType.SENTTRASH);
		} else if (mailBoxType.equalsIgnoreCase("OUTTRASH")) {
			email.setMailBoxType(MailBoxType.OUTTRASH);
		} else if (mailBoxType.equalsIgnoreCase("DRAFTTRASH")) {
			email.setMailBoxType(MailBoxType.DRAFTTRASH);
		} else {
			email.setMailBoxType(MailBoxType.NOTSET);
		}
		email.setErrorEmail(errorEmailBoolean);
		email.setDeleted(deletedBoolean);
		email.setContactRequest(contactRequestBoolean);
		long imapUID = imapFolder.getUID(msg);
		email.setImapUid(imapUID);
		return email;
	}
	
	/**
	 * Builds placeholder Emails holding only the UID and the sent-date time, which addRemoteEmail
	 * sets to the last-modified time; a message without a sent date is logged and skipped.
	 */
	private ArrayList<Email> partialExtractEmailsFromMifrenzEmailMessages(
			Message[] mifrenzEmailMessages, IMAPFolder imapFolder) throws Exception {
		if (mifrenzEmailMessages == null) {
			return null;
		}
		ArrayList<Email> emails = new ArrayList<Email>();
		for (Message msg : mifrenzEmailMessages) {
			try {
				long imapUID = imapFolder.getUID(msg);
				Email email = new Email();
				email.setImapUid(imapUID);
				email.setLastModifiedTime(msg.getSentDate().getTime());
				emails.add(email);
			} catch (Exception e) {
				objectRepository.getLogger().log(Level.SEVERE,
						"ImapServerConnection.partialExtractEmailsFromMifrenzEmailMessages", e);
			}
		}
		return emails;
	}
	
	/**
	 * Same placeholder scheme for jokes: UID plus sent-date time, with failing messages logged and
	 * skipped.
	 */
	private ArrayList<Joke> partialExtractJokesFromMifrenzJokeMessages(
			Message[] mifrenzJokeMessages, IMAPFolder imapFolder) throws Exception {
		if (mifrenzJokeMessages == null) {
			return null;
		}
		ArrayList<Joke> jokes = new ArrayList<Joke>();
		for (Message msg : mifrenzJokeMessages) {
			try {
				long imapUID = imapFolder.getUID(msg);
				Joke joke = new Joke();
				joke.setImapUid(imapUID);
				joke.setLastModifiedTime(msg.getSentDate().getTime());
				jokes.add(joke);
			} catch (Exception e) {
				objectRepository.getLogger().log(Level.SEVERE,
						"ImapServerConnection.partialExtractJokesFromMifrenzJokeMessages", e);
			}
		}
		return jokes;
	}
	
	/**
	 * A record that throws while parsing is logged and dropped, so the returned list can be
	 * shorter than the message array; null is returned only for a null array.
	 */
	private ArrayList<Email> extractEmailsFromMifrenzEmailMessages(
			Message[] mifrenzEmailMessages, IMAPFolder imapFolder) throws Exception {
		if (mifrenzEmailMessages == null) {
			return null;
		}
		for (int i = 0; i<mifrenzEmailMessages.length;i++){
			java.util.Date date = mifrenzEmailMessages[i].getReceivedDate();
			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			gregorianCalendar.setTime(date);
		}
		ArrayList<Email> emails = new ArrayList<Email>();
		for (Message msg : mifrenzEmailMessages) {
			try {
				Email email = extractEmailFromMifrenzEmailMessage(msg, imapFolder);
				if (email != null){
					emails.add(email);
				}
			} catch (Exception e) {
				objectRepository.getLogger().log(Level.SEVERE,
						"ImapServerConnection.extractEmailsFromMifrenzEmailMessages", e);
			}
		}
		return emails;
	}
	
	/**
     * Appends the specified message to the given folder, creating the folder
     * if it does not exist.
     * 
     * @param messageToSave
     * @param folder
	 * @throws Exception 
     */
	public int saveMessage(Message messageToSave, String folder) throws Exception {
		// The store must already exist, since only its connection state is checked here. The
		// target folder is created if missing and the message appended without opening it, so the
		// finally block normally finds it closed.
		IMAPFolder imapFolder = null;
		try {
			if (store.isConnected() == false){
				store.connect();
			}
			imapFolder = (IMAPFolder) store.getFolder(folder);
			if (imapFolder != null) {
				if (imapFolder.exists() == false){
					imapFolder.create(Folder.HOLDS_MESSAGES);
				}
				imapFolder.appendMessages(new Message[] { messageToSave });
			}
				
			return 0;
		} finally {
			// finished with the folder,close it without purging messages marked
			// for deletion
			if (imapFolder != null) {
				if (imapFolder.isOpen() == true) {
					imapFolder.close(false);
				}
			}
		}
	}
	
	/**
	 * Closes an already open folder with expunge set, so messages flagged deleted are purged
	 * first, then reopens it read-write and returns all messages with their envelope headers
	 * fetched in one request. A null folder gives null.
	 */
	public Message[] retrieveImapMessages(IMAPFolder imapFolder)
			throws Exception {
		if (imapFolder == null){
			return null;
		}
		if (imapFolder.isOpen() == true){
			imapFolder.close(true);
		}
		
		imapFolder.open(Folder.READ_WRITE);
		Message[] messages = null;
		
		messages = imapFolder.getMessages();

		FetchProfile profile = new FetchProfile();
		profile.add(FetchProfile.Item.ENVELOPE);
		imapFolder.fetch(messages, profile);
		return messages;
	}
	
	public int getConnected() {
		return connected;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}
	
	/**
	 * Deletes, in one expunge, every message whose UID is at or below maxImapUid in INBOX or the
	 * email, contact or joke folder; for UIDs 8, 10 and 12 with maxImapUid 10, the first two go
	 * and 12 stays. Any other name, or a named folder that does not exist, is logged and returns
	 * -1. The folder is left open afterwards.
	 */
	public int deleteAllImapMessages(String folderName, long maxImapUid) throws Exception {
		IMAPFolder imapFolder = null;
		if (store == null) {
			connectToServer();
			if (store == null) {
				return -1;
			}
		}
		if (store.isConnected() == false) {
			store.connect();
		}
		// INBOX is taken without an existence check, the other folders only when they exist.
		if (folderName.equalsIgnoreCase("INBOX")) {
			imapFolder = (IMAPFolder) store.getFolder("INBOX");
		}
		if (folderName.equalsIgnoreCase(this.getMifrenzEmailIMAPFolderStr())) {
			Folder folder = store
					.getFolder(this.getMifrenzEmailIMAPFolderStr());

			if (folder.exists()) {
				imapFolder = (IMAPFolder) folder;
			}
		}
		if (folderName.equalsIgnoreCase(this.getMifrenzContactIMAPFolderStr())) {
			Folder folder = store.getFolder(this.getMifrenzContactIMAPFolderStr());

			if (folder.exists()) {
				imapFolder = (IMAPFolder) folder;
			}
		}
		if (folderName.equalsIgnoreCase(this.getMifrenzJokeIMAPFolderStr())) {
			Folder folder = store.getFolder(this
					.getMifrenzJokeIMAPFolderStr());

			if (folder.exists()) {
				imapFolder = (IMAPFolder) folder;
			}
		}
		if (imapFolder == null){
			objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.deleteAllImapMessages");
			return -1;
		}
		imapFolder.open(Folder.READ_WRITE);

		Message[] messages = null;

		messages = imapFolder.getMessages();

		// use the fetch profile to get the messages, just like a
		// select * from "table" in SQL
		FetchProfile profile = new FetchProfile();
		profile.add(FetchProfile.Item.ENVELOPE);
		imapFolder.fetch(messages, profile);
		Message[] messagesToReturn = messages.clone();
		for (Object object : messages) {
			Message messageToDelete = (Message) object;
			long messageImapUid = imapFolder.getUID(messageToDelete);
			if (messageImapUid <= maxImapUid){
				messageToDelete.setFlag(Flags.Flag.DELETED, true);			
			}
		}
		imapFolder.expunge();
		return 0;
	}
	
	/**
	 * Closes the store and ignores any failure, including the store never having been created.
	 */
	public void shutDown() throws Exception {
		try {
			store.close();
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * Lists the UID of every message in a folder, with the UID item added to the fetch profile so
	 * they arrive in one request. Each UID is narrowed to int, so a UID above 2147483647 becomes
	 * negative. Any failure, including a folder that could not be obtained, is logged and gives
	 * null.
	 */
	public ArrayList<Integer> fetchUIDs(String imapFolderStr) {
		try {
			ArrayList<Integer> theImapUIDs = new ArrayList<Integer>();
			IMAPFolder imapFolder = null;
			imapFolder = this.getImapFolder(imapFolderStr);
			Message[] msgs = imapFolder.getMessages();
			FetchProfile fp = new FetchProfile();
			fp.add(FetchProfile.Item.ENVELOPE);
			fp.add(UIDFolder.FetchProfileItem.UID);
			imapFolder.fetch(msgs, fp);
			for (int i = 0; i < msgs.length; i++) {
				theImapUIDs.add((int) imapFolder.getUID(msgs[i]));
			}
			return theImapUIDs;
		} catch (Exception e) {
			objectRepository.getLogger().log(Level.SEVERE, e.getMessage());
			return null;
		}
	}
	
    /**
     * A helper method that converts the messages of the INBOX into emails.
     * When the folder is the INBOX, the IMAP UID of each message is stored
     * in its email.
     * 
     * @param inboxMessages    the messages to convert
     * @param imapFolder       the folder the messages come from
     * @return emails          one email per message
     */
	private ArrayList<Email> extractEmailsFromInboxMessages(Message[] inboxMessages, IMAPFolder imapFolder) throws Exception {
		// Returns an empty list, not null, for a null array. Each message gets a fresh random
		// UUID, so reading the same message twice gives different UUIDs. If extractPart throws,
		// the partly filled email is kept with its message text cleared.
		ArrayList<Email> emails = new ArrayList<Email>();
		if (inboxMessages == null) {
			return emails;
		}
		for (Object element : inboxMessages) {
			Email email = null;
			Message message = null;		
			try {
				message = (Message) element;
				email = new Email();
				email.setEmailUUID(UUID.randomUUID());
				email = extractPart((MimeMessage) message,email);
			}
			catch (Exception e){
				email.setMessage(null);
			}
			// The UID is copied only when the folder's name is INBOX, compared without regard to
			// case.
			if (imapFolder.getName().equalsIgnoreCase("INBOX")) {
				long imapUID = imapFolder.getUID(message);
				email.setImapUid(imapUID);
			}
			emails.add(email);
		}
		return emails;
	}
    
    /**
     * A helper method that fills the email with the sender, subject, user
     * and mailbox type of the message.
     * 
     * @param message      A MIME message
     * @param email        the email to fill
     * @return email       the filled email
     * @throws Exception
     */
    private Email extractEnvelope(Message message, Email email) throws Exception{

    	// Builds a temporary Contact from the first From address: the personal name is split on
    	// spaces into first and last word, so 'Ann Marie Lee' gives Ann and Lee and a one-word
    	// name gives that word for both. Without a personal name only the address is kept. The
    	// user, the IN mailbox type and the current time as received date are set whatever the
    	// message's own headers say.
    	email.setDirty(false);
        InternetAddress fromAaddress;
        String personal;
        if (message.getFrom().length > 0){
	        fromAaddress = (InternetAddress)message.getFrom()[0];
			personal = fromAaddress.getPersonal();
        }
        else { // messages can arrive with no from address so we set the address to empty.
        	personal = null;
        	fromAaddress = null;
        }
		Contact tempContact;
		if (personal != null ){			
			String[] names = personal.split(" ");
			int numberOfNames = names.length;
			tempContact = new Contact(names[0],names[numberOfNames-1],fromAaddress.getAddress());
		}
		else if (fromAaddress == null){
			tempContact = new Contact(null,null,null);
		}
		else {
			tempContact = new Contact(null,null,fromAaddress.getAddress());
		}
        email.setContact(tempContact);
        email.setSubject(message.getSubject());
        email.setUser(currentUser);
        email.setMailBoxType(MailBoxType.IN);
        email.setSentOrReceivedDate(new GregorianCalendar());
        return email;
    }
    
    /**
     * A helper method that extracts the contents of a MIME type message,
     * or recursively calls itself with parts of a multipart message.
     * Parts with a file name are added to the email as attachments.
     * @param part
     * @param email
     * @return email  the email with the extracted text and attachments
     * @throws Exception
     */
     public Email extractPart(Part part, Email email) throws Exception {
        
         // Walks a message depth-first: a Message first has its envelope copied, text/plain parts
         // are trimmed and appended to the email's text in part order, multipart content recurses
         // into each body part with the same email, and a part with a file name is stored as an
         // attachment. For a multipart with a text body and one named file part, the text becomes
         // the message and the file one attachment.
         InputStream is = null;
         if (part instanceof Message) {
             Message message = (Message) part;
             email = extractEnvelope(message,email);

         }
         String filename = part.getFileName();

         
         if (part.isMimeType("text/plain")) {
             String theMessage = (String)part.getContent();
             if (theMessage != null){
                 theMessage = theMessage.trim();
                 if (theMessage.length() > 0){
                 	String currentMessage = email.getMessage(); // we associate this part with the email sender
                     if (currentMessage != null) {
                     	theMessage = currentMessage + "\\r" + theMessage;
                     }
   			 	    email.setMessage(theMessage);
                 }
             }
         }        
         else if (part.isMimeType("multipart/*")) {
             Multipart mp = (Multipart)part.getContent();
             int count = mp.getCount();
             for (int i = 0; i < count; i++) {
                 email = extractPart(mp.getBodyPart(i),email);             
             }
         }
         // A part with a file name becomes an attachment even when it is text/plain and was
         // already added to the message text above.
         if (filename == null){ // not an attachment
        	 return email;
         }
         else {
        	Attachment attachment = new Attachment();
        	int length = ((MimeBodyPart) part).getSize();
        	byte bytes[];
        	// A part whose reported size cannot fit in an array gets a placeholder attachment
        	// named after the file, with no data.
        	if (length > Integer.MAX_VALUE - 8) { // larger than the largest array
        		attachment.setAttachmentName(filename +" was too large.txt");
        		email.addAttachment(attachment);
				return email; // attachment is too large
			}
			// the size is the encoded size, or -1 if unknown, so all the decoded bytes are read
			is = ((MimeBodyPart) part).getInputStream();
			bytes = is.readAllBytes();
			is.close();
			attachment.setAttachmentName(filename);
			SerialBlob serialBlob = new SerialBlob(bytes);
			bytes = null;
			attachment.setBinaryData(serialBlob);
			email.addAttachment(attachment);
        	 
         }
         return email;
     }
     
     /**
      * Stores an attachment in the attachment folder as a multipart message: a text part of 'key
      * value' lines for attachment UUID, email UUID, approval status and name, plus a file part
      * with the binary data. The folder argument is replaced by the cached attachment folder. The
      * binary data goes through a temporary file for the FileDataSource, which the finally block
      * deletes; the new UID is read back as in addRemoteContact and saved through
      * updateLocalAttachment.
      */
     public ReturnValue addRemoteAttachment(Attachment attachmentToAdd, IMAPFolder imapFolder) throws Exception {
 		File targetFile = null;
 		try {

 			objectRepository.getLogger().log(Level.INFO, "ImapServerConnection", "addRemoteAttachment");
 			ReturnValue valueToReturn = ReturnValue.NOTSET;
 			imapFolder = getImapFolder(this.getMifrenzAttachmentIMAPFolderStr());
 			if (imapFolder == null) {
 				return ReturnValue.ERROR;
 			}
 			if (imapFolder.isOpen() == false) {
 				imapFolder.open(Folder.READ_WRITE);
 			}
 			MimeMessage msg = new MimeMessage(session);
 			msg.setSubject(attachmentToAdd.getAttachmentName());
 			
 			// Only APPROVED, DECLINED and PENDING are written by name; every other status,
 			// including the attachment variants used for contacts, is written as NOTSET.
 			ApprovalStatus approvalStatusOfAttachment = attachmentToAdd.getParentApprovalStatus();
 			String parentApprovalStatus;
 			if (approvalStatusOfAttachment == ApprovalStatus.APPROVED){
 				parentApprovalStatus = "APPROVED";
 			}
 			else if (approvalStatusOfAttachment == ApprovalStatus.DECLINED){
 				parentApprovalStatus = "DECLINED";
 			}
 			else if (approvalStatusOfAttachment == ApprovalStatus.PENDING){
 				parentApprovalStatus = "PENDING";
 			}
 			else {
 				parentApprovalStatus = "NOTSET";
 			}

 			String msg_text =
 					"attachmentUUID " + attachmentToAdd.getAttachmentUUID().toString()
 							+ "\n" + "emailUUID " + attachmentToAdd.getEmailUUID().toString() + "\n" + "parentApprovalStatus "
 							+ parentApprovalStatus + "\n" + "attachmentName "
 							+ attachmentToAdd.getAttachmentName();

 			MimeBodyPart messageBodyPart = new MimeBodyPart();
 			messageBodyPart.setText(msg_text);
 			
 			// A fresh copy with binary data is loaded by UUID; the UID and clean flag below are
 			// set on that copy, not on the object the caller passed.
 			attachmentToAdd = objectRepository.getLocalDbConnection().getLocalAttachmentWithBinaryData(objectRepository, attachmentToAdd.getAttachmentUUID());
 			
 			SerialBlob binaryData = attachmentToAdd.getBinaryData();
 			InputStream is = binaryData.getBinaryStream();

 			// Part two is attachment
 			String tempFilePathAndName = "test.test";
 			// The temporary file has a fixed relative name in the working directory; an existing
 			// file of that name is deleted first and again in finally.
 			targetFile = new File(tempFilePathAndName);
 			if (targetFile.exists()){
 				targetFile.delete();
 			}
 		    FileOutputStream fos = new FileOutputStream(targetFile);
 		    int r;
 		    while((r = is.read()) != -1)
 		        fos.write((byte)r);  
 		    is.close();
 		    fos.close();
 			MimeBodyPart attachmentPart = new MimeBodyPart(is);
 			Multipart multipart = new MimeMultipart();
 			multipart.addBodyPart(messageBodyPart);
 			multipart.addBodyPart(attachmentPart);
 			
 			
 			attachmentPart = new MimeBodyPart();
            // The file part reads its content from the temporary file and carries the attachment
            // name as its file name, which extractPart uses to recognise it as an attachment when
            // reading back.
            DataSource source = new FileDataSource(tempFilePathAndName);
            attachmentPart.setDataHandler(new DataHandler(source));
            attachmentPart.setFileName(attachmentToAdd.getAttachmentName());
            multipart.addBodyPart(attachmentPart);
 			
 			msg.setContent(multipart);
 			imapFolder.appendMessages(new Message[] { msg });
 			int messageCount = imapFolder.getMessageCount();

 			if (imapFolder.isOpen() == false) {
 				imapFolder.open(Folder.READ_WRITE);
 			}
 			MimeMessage messageJustAdded = (MimeMessage) imapFolder.getMessage(messageCount);
 			long imapUID = imapFolder.getUID(messageJustAdded);
 			attachmentToAdd.setImapUid(imapUID);
 			attachmentToAdd.setDirty(false);
 			valueToReturn = objectRepository.getLocalDbConnection().updateLocalAttachment(attachmentToAdd);
 			return valueToReturn;
 		}
 		finally {
 			attachmentToAdd = null;
 			if (targetFile != null){
 				if (targetFile.exists()){
 					 targetFile.delete();
 				}
 			}
 		}
 	}
     
     /**
      * Deletes by UID through a folder object fetched straight from the store and closed in
      * finally; an unknown UID gives a null message and is treated as already gone, returning OK.
      */
     public ReturnValue deleteRemoteAttachment(long imapUID) throws Exception {
 		IMAPFolder imapFolder = null;
 		try {
 			// get a reference IMAPStore
 			if (store == null) {
 				connectToServer();
 			}
 			String mailBoxTypeStr = this.getMifrenzAttachmentIMAPFolderStr();
 			if (store.isConnected() == false) {
 				store.connect();
 			}
 			if (mailBoxTypeStr != null) {
 				imapFolder = (IMAPFolder) store.getFolder(mailBoxTypeStr);
 				if (imapFolder == null) {
 					return ReturnValue.ERROR;
 				}
 				if (imapFolder.isOpen() == false) {
 					imapFolder.open(Folder.READ_WRITE);
 				}
 				Message messageToDelete = imapFolder.getMessageByUID(imapUID);
 				if (messageToDelete != null){
 					messageToDelete.setFlag(Flags.Flag.DELETED, true);
 					imapFolder.expunge();
 				}
 			}
 		} finally {
 			if (imapFolder != null) {
 				if (imapFolder.isOpen() == true) {
 					imapFolder.close(false);
 				}
 			}
 		}
 		return ReturnValue.OK;
 	}
     
     /**
      * Appends the updated attachment first and deletes the old UID only when the append and local
      * save report OK; a negative UID yields ERROR and any exception is logged and returned as
      * ERROR.
      */
     public ReturnValue updateRemoteAttachment(Attachment attachmentToUpdate) throws Exception {
 		IMAPFolder imapFolder = null;
 		try {
 			
 			if (attachmentToUpdate.getImapUid() < 0l) {
 				return ReturnValue.ERROR;
 			}
 			long imapUid = attachmentToUpdate.getImapUid();
 			ReturnValue returnValue = ReturnValue.NOTSET;
 			
 			imapFolder = this.getImapFolder(getMifrenzAttachmentIMAPFolderStr());
 			returnValue = addRemoteAttachment(attachmentToUpdate, imapFolder);
 			if (returnValue == ReturnValue.OK){
 				returnValue = deleteRemoteAttachment(imapUid);
 			}
 			return returnValue;
 		}catch (Exception e) {
 			objectRepository.getLogger().log(Level.SEVERE, "ImapServerConnection.updateRemoteAttachment",e);
 			return ReturnValue.ERROR;
 		}
 	}
     
     public Attachment getRemoteAttachment(long imapUID, String imapFolderStr) throws Exception {
 		IMAPFolder imapFolder = getImapFolder(imapFolderStr);
 		return getRemoteAttachment(imapUID, imapFolder);
 	}
     
     /**
      * Opens the folder if needed and parses the message with this UID through
      * extractAttachmentFromAttachmentMessage.
      */
     public Attachment getRemoteAttachment(long imapUID, IMAPFolder imapFolder) throws Exception {
 		if (imapFolder.isOpen() == false){
 			imapFolder.open(Folder.READ_WRITE);
 		}
 		Message messageToReturn = imapFolder.getMessageByUID(imapUID);
 		Attachment attachmentToReturn = extractAttachmentFromAttachmentMessage(messageToReturn, imapFolder);
 		return attachmentToReturn;
 	}
     
     private Attachment extractAttachmentFromAttachmentMessage(Message message, IMAPFolder imapFolder) throws Exception {
    	 
    	 	// Runs extractPart over the whole message to collect both the text part, which ends up
    	 	// as the email's message, and the attachments; the first attachment supplies the
    	 	// binary data, and the key/value lines are parsed from the collected text.
    	 	Email email = new Email();
    	 	email = extractPart((MimeMessage)message, email);
    	 	ArrayList<Attachment> attachments = email.getAttachments();
    	 	Attachment tempAttachment = attachments.get(0);
    	 	
    	 	Attachment attachmentToReturn = new Attachment();
    	 	attachmentToReturn.setBinaryData(tempAttachment.getBinaryData());
    	 	
 		if (message == null){
 			return null;
 		}
 		String attachmentUUID = null;
 		String emailUUID = null;
 		String parentApprovalStatusStr = null;
 		String attachmentName = null;	


 		long imapUID = imapFolder.getUID(message);
 		message.getContent();
 		String messageText = email.getMessage();
 		// Lines are split on single spaces, so for the UUIDs and the status word[1] is the whole
 		// value; the name instead takes everything after the 14-character key attachmentName, so
 		// 'attachmentName my file.pdf' gives 'my file.pdf' after trimming.
 		String[] lines = messageText.split("\\n");
 		for (String line : lines) {
 			String word[] = line.split(" ");

 			if (word[0].contains("attachmentUUID")) {
 				attachmentUUID = word[1];
 			} else if (word[0].contains("emailUUID")) {
 				emailUUID = word[1];
 			} else if (word[0].contains("parentApprovalStatus")) {
 				parentApprovalStatusStr = word[1];
 			} else if (word[0].contains("attachmentName")) {
 				attachmentName = line.substring(14).trim();
 			}
 		}
 		// A missing attachment UUID is allowed and gives null; missing emailUUID, status or name
 		// lines make the calls below throw.
 		if (attachmentUUID != null){
 			attachmentUUID = attachmentUUID.replace("\r", "");
 			attachmentUUID = attachmentUUID.trim();
 			attachmentToReturn.setAttachmentUUID(UUID.fromString(attachmentUUID));
 		}
 		else {
 			attachmentToReturn.setAttachmentUUID(null);
 		}
 		emailUUID = emailUUID.replace("\r", "");
 		emailUUID = emailUUID.trim();
 		attachmentToReturn.setEmailUUID(UUID.fromString(emailUUID));
 		parentApprovalStatusStr = parentApprovalStatusStr.replace("\r", "");
 		parentApprovalStatusStr = parentApprovalStatusStr.trim();
 		// Statuses other than APPROVED, DECLINED and PENDING, including the NOTSET that
 		// addRemoteAttachment writes, leave the status the new Attachment started with.
 		if (parentApprovalStatusStr.equalsIgnoreCase("APPROVED")){
 			attachmentToReturn.setParentApprovalStatus(ApprovalStatus.APPROVED);
 		}
 		else if (parentApprovalStatusStr.equalsIgnoreCase("DECLINED")){
 			attachmentToReturn.setParentApprovalStatus(ApprovalStatus.DECLINED);
 		}
 		else if (parentApprovalStatusStr.equalsIgnoreCase("PENDING")){
 			attachmentToReturn.setParentApprovalStatus(ApprovalStatus.PENDING);
 		}

 		attachmentName = attachmentName.replace("\r", "");
 		attachmentName = attachmentName.trim();
 		attachmentToReturn.setAttachmentName(attachmentName);

 		User userOfAttachment = objectRepository.getUser();
 		attachmentToReturn.setUserOfAttachment(userOfAttachment);

 		attachmentToReturn.setImapUid(imapUID);
 		attachmentToReturn.setDirty(false);

 		return attachmentToReturn;
 	}

	/**
	 * @return the mifrenzEmailIMAPFolderStr
	 */
	public String getMifrenzEmailIMAPFolderStr() {
		return mifrenzEmailIMAPFolderStr;
	}

	/**
	 * @return the mifrenzContactIMAPFolderStr
	 */
	public String getMifrenzContactIMAPFolderStr() {
		return mifrenzContactIMAPFolderStr;
	}
	
	/**
	 * @return the mifrenzJokeIMAPFolderStr
	 */
	public String getMifrenzJokeIMAPFolderStr() {
		return this.mifrenzJokeIMAPFolderStr;
	}
	
	/**
	 * @return the mifrenzSafeIMAPFolderStr
	 */
	public String getMifrenzSafeIMAPFolderStr() {
		return this.mifrenzSafeIMAPFolderStr;
	}
	
	public String getMifrenzAttachmentIMAPFolderStr() {
		return this.mifrenzAttachmentIMAPFolderStr;
	}
}
