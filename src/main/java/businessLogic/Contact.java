/*
 * Represents one address-book contact with its names, normalised email address, approval statuses
 * for parent, child and stranger, sync flags, IMAP UID, timestamps and owning user. Setters
 * normalise names to an initial capital and addresses to lowercase, and they ignore null. Only the
 * no-argument constructor fills in "notset" placeholders and a NOTSET parent status.
 */
package businessLogic;

import java.util.UUID;

public class Contact implements Cloneable {

	private UUID contactUUID;
	private boolean dirty;
	private String firstName;
	private String lastName;
	private String contactEmailAddress;
	private ApprovalStatus parentApprovalStatus;
	private ApprovalStatus childApprovalStatus;
	private ApprovalStatus strangerApprovalStatus;
	private long imapUid = -1;
	private boolean childInformedOfDeclinedDecision;
	private boolean deleted;
	private long createTime;
	private long lastModifiedTime;
	private ContactType contactType;
	private CreatedBy createdBy;
	private User userOfContact;
	
	/**
	 * Placeholders keep getName and getContactEmailAddress from seeing null on a blank contact.
	 */
	public Contact() {
		firstName = "notset";
	    lastName = "notset";
	    contactEmailAddress = "notset";
	    parentApprovalStatus = ApprovalStatus.NOTSET;
	}
	
	/**
	 * Leaves parentApprovalStatus null, unlike the no-argument constructor. Null or empty names
	 * leave their fields null, and a null address makes getContactEmailAddress throw.
	 */
	public Contact(String firstName, String lastName, String emailAddress) {
		this.setFirstName(firstName);
		this.setLastName(lastName);
		if(emailAddress != null)
			this.setContactEmailAddress(emailAddress);
	}
	
	/**
	 * Copies only the names and the address; the UUID, statuses and flags are not copied. All
	 * three source values must be non-null, or trim throws.
	 */
	public Contact(Contact contact) {
		this (contact.getFirstName().trim(),
		contact.getLastName().trim(),
		contact.getContactEmailAddress().trim().toLowerCase());

	}
	
	/**
	 * Uppercases the first character and lowercases and trims the rest, so "mARY " becomes "Mary".
	 * A leading space is kept as the first character, and an empty string leaves the old value.
	 */
	public void setFirstName(String firstName){
		
        if (firstName == null) return;
		
		if (firstName.length() > 0) {
			String firstNameFirstChar = firstName.substring(0,1).toUpperCase();
			String firstNameRest      = firstName.substring(1,firstName.length()).toLowerCase().trim();
			this.firstName = firstNameFirstChar + firstNameRest;
		}
		
	}
	
    public void setLastName(String lastName){
		
        if (lastName == null) return;
		
		if (lastName.length() > 0) {
			String lastNameFirstChar = lastName.substring(0,1).toUpperCase();
			String lastNameRest      = lastName.substring(1,lastName.length()).toLowerCase().trim();
			this.lastName = lastNameFirstChar + lastNameRest;
		}
		
	}
    
    public void setContactEmailAddress(String contactEmailAddress){
    	
        if (contactEmailAddress == null) return;
    	
    	// Stored trimmed and lowercased so address comparisons ignore case and padding.
    	this.contactEmailAddress = contactEmailAddress.trim().toLowerCase();
    }
    
    public void setParentApprovalStatus(ApprovalStatus parentApprovalStatus) {
    	
        // Null is ignored, so the status cannot be cleared through this setter. The other status
        // setters do accept null.
        if (parentApprovalStatus == null) return;
    	
    	this.parentApprovalStatus = parentApprovalStatus;
    }

    
	public String getFirstName() {
		return firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public String getContactEmailAddress() {
		return contactEmailAddress.toLowerCase();
	}
	
	public ApprovalStatus getParentApprovalStatus() {
		return parentApprovalStatus;
	}
	
	@Override
	public String toString() {
		return firstName + " " + lastName;
	}

    public String getName() {
        return firstName + " " + lastName;
    }

	public User getUserOfContact() {
		return userOfContact;
	}

	public void setUserOfContact(User userOfContact) {
		this.userOfContact = userOfContact;
	}
	
	/**
	 * Object.clone makes a shallow copy, so the clone shares the same User and UUID references.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public ContactType getContactType() {
		return contactType;
	}

	public void setContactType(ContactType contactType) {
		this.contactType = contactType;
	}

	public CreatedBy getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(CreatedBy createdBy) {
		this.createdBy = createdBy;
	}

	public ApprovalStatus getChildApprovalStatus() {
		return childApprovalStatus;
	}

	public void setChildApprovalStatus(ApprovalStatus childApprovalStatus) {
		this.childApprovalStatus = childApprovalStatus;
	}

	public boolean isChildInformedOfDeclinedDecision() {
		return childInformedOfDeclinedDecision;
	}

	public void setChildInformedOfDeclinedDecision(
			boolean childInformedOfDeclinedDecision) {
		this.childInformedOfDeclinedDecision = childInformedOfDeclinedDecision;
	}

	public ApprovalStatus getStrangerApprovalStatus() {
		return strangerApprovalStatus;
	}

	public void setStrangerApprovalStatus(ApprovalStatus strangerApprovalStatus) {
		this.strangerApprovalStatus = strangerApprovalStatus;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public long getImapUid() {
		return imapUid;
	}

	public void setImapUid(long imapUid) {
		this.imapUid = imapUid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public UUID getContactUUID() {
		return contactUUID;
	}

	public void setContactUUID(UUID contactUUID) {
		this.contactUUID = contactUUID;
	}
}
