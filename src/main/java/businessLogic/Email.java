package businessLogic;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.UUID;

/**
 * Uses the raw Comparable, so compareTo takes any Object and casts it to Email; passing a
 * non-Email throws ClassCastException instead of failing at compile time.
 */
public class Email implements Comparable {
	private UUID emailUUID;
	//Date created in the system
	private long createTime;
	//Date last modified in the system
	private long lastModifiedTime;
	private String subject;
	private String message;
	//This date is the sent date from the original email
	private GregorianCalendar sentOrReceivedDate;
	private Joke joke;
	private boolean read;
	/**
	 * Unlike read and deleted, this flag is not reset in setDefaults and only starts false as a
	 * Java default.
	 */
	private boolean dirty;
	//Imap UID
	private long imapUid = -1;
	//Inbox or sent items
	private MailBoxType mailBoxType;
	//Set when this email did not parse properly
	private boolean errorEmail;
	private boolean deleted;
	//Is this email just an auto generated contact request
	private boolean contactRequest;
	private Contact contact;
	private User user;
	/**
	 * Created once with the object; getAttachments never returns null.
	 */
	private ArrayList<Attachment> attachments = new ArrayList();
	
	
	/**
	 * Constructor
	 */
	public Email() {
		// Every new email starts with a blank Contact, no joke, unread, not deleted, not an error
		// and not a contact request.
		setDefaults();
	}
	
	/**
	 * @param attachment
	 * 
	 * Add a new attachment to the list of attachments for this email
	 * 
	 */
	public void addAttachment(Attachment attachment) {
		// Does not check for duplicates or null, so the same attachment can be added more than
		// once.
		attachments.add(attachment);
	}
	
	/**
	 * @return
	 * 
	 * return the ArrayList of attachments
	 * 
	 */
	public ArrayList<Attachment> getAttachments() {
		// Returns the live list, not a copy; changes made by the caller change this email's
		// attachments.
		return attachments;
	}
	
	/**
	 * Set default values
	 * 
	 * By default an empty contact is created
	 *
	 * 
	 */
	private void setDefaults() {
		//Initialize new contact
		contact = new Contact();
		//Initialize joke
		joke = null;
		//Initialize message to unread
		read = false;
		//Default this to false
		setErrorEmail(false);
		//Default this to false
		contactRequest = false;
		// Fields not set here keep Java defaults: dirty false, times 0, and subject, message,
		// date, user, mailbox type and UUID null.
		deleted = false;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the joke
	 */
	public Joke getJoke() {
		return joke;
	}

	/**
	 * @param joke the joke to set
	 */
	public void setJoke(Joke joke) {
		this.joke = joke;
	}

	/**
	 * @return the read
	 */
	public boolean getRead() {
		return read;
	}

	/**
	 * @param read the read to set
	 */
	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * @return the imapUID
	 */
	public long getImapUid() {
		return imapUid;
	}

	/**
	 * @param imapUID the imapUID to set
	 */
	public void setImapUid(long imapUID) {
		this.imapUid = imapUID;
	}

	/**
	 * @return the contact
	 */
	public Contact getContact() {
		return contact;
	}

	/**
	 * @param contact the contact to set
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * @return the errorEmail
	 */
	public boolean isErrorEmail() {
		return errorEmail;
	}

	/**
	 * @param errorEmail the errorEmail to set
	 */
	public void setErrorEmail(boolean errorEmail) {
		this.errorEmail = errorEmail;
	}

	/**
	 * @return the contactRequest
	 */
	public boolean isContactRequest() {
		return contactRequest;
	}

	/**
	 * @param contactRequest the contactRequest to set
	 */
	public void setContactRequest(boolean contactRequest) {
		this.contactRequest = contactRequest;
	}

	/**
	 * @return the mailBoxType
	 */
	public MailBoxType getMailBoxType() {
		return mailBoxType;
	}

	/**
	 * @param mailBoxType the mailBoxType to set
	 */
	public void setMailBoxType(MailBoxType mailBoxType) {
		this.mailBoxType = mailBoxType;
	}

	/**
	 * @return the deleted
	 */
	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * @param deleted the deleted to set
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the sentOrReceivedDate
	 */
	public GregorianCalendar getSentOrReceivedDate() {
		return sentOrReceivedDate;
	}

	/**
	 * @param theDate the sentOrReceivedDate to set
	 */
	public void setSentOrReceivedDate(GregorianCalendar theDate) {
		this.sentOrReceivedDate = theDate;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * @return the lastModifiedTime
	 */
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	/**
	 * @param lastModifiedTime the lastModifiedTime to set
	 */
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	/**
	 * Orders by sentOrReceivedDate only. A null date on either side returns 0, so such emails
	 * count as equal to everything and a sort can give different orders for the same list.
	 */
	@Override
	public int compareTo(Object o) {
		//If this object does not have a sent or received date, treat both as equal
		if (this.getSentOrReceivedDate() == null)
			return 0;
		 
		//If the email this object is being compared to does not have a sent or received date, treat both as equal
		if (((Email)o).getSentOrReceivedDate() == null)
			return 0;
		
		// Compares the two calendars by their instant, so an earlier date sorts first whatever the
		// time zones.
		return this.getSentOrReceivedDate().compareTo(((Email)o).getSentOrReceivedDate());
	}

	/**
	 * @return the dirty
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * @param dirty the dirty to set
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * @return the emailUUID
	 */
	public UUID getEmailUUID() {
		return emailUUID;
	}

	/**
	 * @param emailUUID the emailUUID to set
	 */
	public void setEmailUUID(UUID emailUUID) {
		this.emailUUID = emailUUID;
	}
	
	/**
	 * Removes every element equal to the argument, not just the first, using the iterator so the
	 * list can change during the loop. A null argument throws NullPointerException when the list
	 * is not empty.
	 */
	public void removeAttachment(Attachment attachmentToRemove) {
		Iterator<Attachment> iterator = attachments.iterator();
		while (iterator.hasNext()) {
			Attachment attachment = iterator.next();
			// Matching uses Attachment.equals, so removal finds the same instance or an equal one,
			// depending on how Attachment defines equality.
			if (attachment.equals(attachmentToRemove))
				iterator.remove();
		}
	}
	
}
