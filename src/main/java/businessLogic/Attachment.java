/*
 * Holds one attachment's identity, the UUID of its email, its binary content, sync flags, IMAP
 * UID, owning user and parent approval status as a plain mutable bean. AttachmentLogic sets the
 * dirty flag and approval status before passing an instance to the database layer. Equality
 * compares only the attachment UUIDs.
 */
package businessLogic;

import java.util.UUID;

import javax.sql.rowset.serial.SerialBlob;

public class Attachment {

	private UUID attachmentUUID;
	private UUID emailUUID;
	private SerialBlob binaryData;
	private boolean dirty;
	private boolean deleted;
	private ApprovalStatus parentApprovalStatus;
	/**
	 * Defaults to -1 until setImapUid is called.
	 */
	private long imapUid = -1;
	private User userOfAttachment;
	/**
	 * Starts as an empty string rather than null, so callers can read the name before it is set.
	 */
	private String attachmentName = "";

	public UUID getAttachmentUUID() {
		return attachmentUUID;
	}

	public void setAttachmentUUID(UUID uuid) {
		this.attachmentUUID = uuid;
	}

	public UUID getEmailUUID() {
		return emailUUID;
	}

	public void setEmailUUID(UUID uuid) {
		this.emailUUID = uuid;
	}

	public SerialBlob getBinaryData() {
		return binaryData;
	}

	public void setBinaryData(SerialBlob binaryData) {
		this.binaryData = binaryData;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public ApprovalStatus getParentApprovalStatus() {
		return parentApprovalStatus;
	}

	public void setParentApprovalStatus(ApprovalStatus parentApprovalStatus) {
		this.parentApprovalStatus = parentApprovalStatus;
	}

	public long getImapUid() {
		return imapUid;
	}

	public void setImapUid(long imapUid) {
		this.imapUid = imapUid;
	}

	public User getUserOfAttachment() {
		return userOfAttachment;
	}

	public void setUserOfAttachment(User userOfAttachment) {
		this.userOfAttachment = userOfAttachment;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Attachment) {
			// Equality rests only on the attachment UUID, so two instances with different data but
			// the same UUID are equal. Both UUIDs must be set, or the toString call throws
			// NullPointerException.
			if (this.attachmentUUID.toString().equalsIgnoreCase(
					((Attachment) o).getAttachmentUUID().toString()))
				return true;
			else
				return false;
		}
		return false;
	}

}
