/*
 * Manages the local user records through DatabaseWrapper: an admin, child users and remote admins,
 * told apart by UserType. Most lookups filter getAllUsers by type, so each call reads every user
 * again. addUserOfType, updateRemoteAdminUser and updateUser first check that no other user has
 * the email address, then hand DatabaseWrapper a clone. addUserOfType copies the new ID back onto
 * the caller's object. The class also tests a user's mail server connections and offers preset
 * server settings for a few mail domains.
 */
package businessLogic;

import dallaRex.DatabaseWrapper;
import dallaRex.ImapServerConnection;
import dallaRex.SendEmailServerConnection;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The users of this installation: the admin (parent), the children and the remote admins (other
 * parents who approve friends). Passwords are encrypted in place by DatabaseWrapper.addUser and
 * updateUser, so those are handed copies of the users.
 */
public class UserLogic {

	/**
	 * Server settings of well-known mail providers: domain, IMAP over SSL host and port, SMTP over
	 * SSL host and port (the only kinds the connection code speaks).
	 */
	private static final Object[][] emailServerConfigurations = {
		{"gmail.com", "imap.gmail.com", 993, "smtp.gmail.com", 465},
		{"googlemail.com", "imap.gmail.com", 993, "smtp.gmail.com", 465},
		{"yahoo.com", "imap.mail.yahoo.com", 993, "smtp.mail.yahoo.com", 465},
		{"outlook.com", "outlook.office365.com", 993, "smtp.office365.com", 465},
		{"hotmail.com", "outlook.office365.com", 993, "smtp.office365.com", 465},
		{"aol.com", "imap.aol.com", 993, "smtp.aol.com", 465},
		{"icloud.com", "imap.mail.me.com", 993, "smtp.mail.me.com", 465},
		{"gmx.com", "imap.gmx.com", 993, "mail.gmx.com", 465},
		{"localhost", "localhost", 3993, "localhost", 3465}
	};

	/**
	 * The result keeps the order in which getAllUsers returns the users.
	 */
	private static ArrayList<User> getUsersOfType(ObjectRepository objectRepository, UserType userType) throws Exception {
		ArrayList<User> users = new ArrayList<User>();
		for (User user : DatabaseWrapper.getAllUsers(objectRepository)) {
			if (user.getUserType() == userType) {
				users.add(user);
			}
		}
		return users;
	}

	/**
	 * @return the admin, or null when there is none yet
	 */
	public static User getAdminUser(ObjectRepository objectRepository) throws Exception {
		ArrayList<User> adminUsers = getUsersOfType(objectRepository, UserType.ADMIN);
		// When there are several admins, the first one in that order is returned.
		return adminUsers.isEmpty() ? null : adminUsers.get(0);
	}

	public static String getAdminEmailAddress(ObjectRepository objectRepository) throws Exception {
		return getAdminUser(objectRepository).getUserEmailAddress();
	}

	public static Locale getAdminUserLocaleForDisplay(ObjectRepository objectRepository) throws Exception {
		User adminUser = getAdminUser(objectRepository);
		// "en" is used when there is no admin or the admin has no display locale.
		if (adminUser == null || adminUser.getLocaleForDisplay() == null) {
			return new Locale("en");
		}
		return adminUser.getLocaleForDisplay();
	}

	public static ReturnValue addAdminUser(ObjectRepository objectRepository, User adminUser) throws Exception {
		// Unlike addUserOfType, this does no address check and no clone; the caller's own object
		// goes to DatabaseWrapper.addUser.
		adminUser.setUserType(UserType.ADMIN);
		return DatabaseWrapper.addUser(objectRepository, adminUser);
	}

	public static boolean isRemoteAdminEmailAddress(ObjectRepository objectRepository, String emailAddress) throws Exception {
		for (User remoteAdminUser : getRemoteAdminUsers(objectRepository)) {
			// Addresses are compared without regard to case, and users with no address are
			// skipped.
			if (remoteAdminUser.getUserEmailAddress() != null && remoteAdminUser.getUserEmailAddress().equalsIgnoreCase(emailAddress)) {
				return true;
			}
		}
		return false;
	}

	public static ArrayList<User> getRemoteAdminUsers(ObjectRepository objectRepository) throws Exception {
		return getUsersOfType(objectRepository, UserType.REMOTEADMIN);
	}

	public static ArrayList<User> getChildUsers(ObjectRepository objectRepository) throws Exception {
		return getUsersOfType(objectRepository, UserType.CHILD);
	}

	public static ArrayList<User> getAllUsers(ObjectRepository objectRepository) throws Exception {
		return DatabaseWrapper.getAllUsers(objectRepository);
	}

	/**
	 * The users for lists: names, address, picture, type and display language, no passwords.
	 */
	public static ArrayList<User> getAllUsersNoPasswords(ObjectRepository objectRepository) throws Exception {
		ArrayList<User> users = new ArrayList<User>();
		for (User user : getAllUsers(objectRepository)) {
			// The password argument is null. Only the fields set below are copied, so server
			// settings and other details are left out.
			User userNoPasswords = new User(user.getUserEmailAddress(), null, user.getUserImage());
			userNoPasswords.setUserID(user.getUserID());
			userNoPasswords.setFirstName(user.getFirstName());
			userNoPasswords.setLastName(user.getLastName());
			userNoPasswords.setUserType(user.getUserType());
			userNoPasswords.setLocaleForDisplay(user.getLocaleForDisplay());
			users.add(userNoPasswords);
		}
		return users;
	}

	public static User getUser(ObjectRepository objectRepository, int userID) throws Exception {
		return DatabaseWrapper.getUser(objectRepository, userID);
	}

	public static User getUser(ObjectRepository objectRepository, String emailAddress) throws Exception {
		return DatabaseWrapper.getUser(objectRepository, emailAddress);
	}

	/**
	 * @return the child added last (the highest user id), or null when there is no child
	 */
	public static User getLastChildUser(ObjectRepository objectRepository) throws Exception {
		User lastChildUser = null;
		for (User childUser : getChildUsers(objectRepository)) {
			// Ties keep the child found first.
			if (lastChildUser == null || childUser.getUserID() > lastChildUser.getUserID()) {
				lastChildUser = childUser;
			}
		}
		return lastChildUser;
	}

	/**
	 * Connects to the user's IMAP server; a failure throws, so the caller can show the cause.
	 */
	public static boolean testInComingConnection(ObjectRepository adminObjectRepository, User userToTest) throws Exception {
		// The tested user is paired with the admin's database connection, so that user need not be
		// the one logged in. The connection is shut down before the result is returned.
		ImapServerConnection imapServerConnection = new ImapServerConnection(new ObjectRepository(userToTest, adminObjectRepository.getLocalDbConnection()));
		boolean connected = imapServerConnection.getConnected() == 0;
		imapServerConnection.shutDown();
		return connected;
	}

	/**
	 * Connects to the user's SMTP server; a failure throws, so the caller can show the cause.
	 */
	public static boolean testOutGoingConnection(ObjectRepository adminObjectRepository, User userToTest) throws Exception {
		// Builds the same kind of repository as the incoming test above.
		return new SendEmailServerConnection().testConnection(new ObjectRepository(userToTest, adminObjectRepository.getLocalDbConnection()));
	}

	private static boolean isEmailAddressUsedByAnotherUser(ObjectRepository objectRepository, String emailAddress, int userID) throws Exception {
		User user = DatabaseWrapper.getUser(objectRepository, emailAddress);
		// A match on the user's own ID does not count, so keeping one's own address passes.
		// addUserOfType passes -1 as the ID of a user not yet stored.
		return user != null && user.getUserID() != userID;
	}

	private static ReturnValue addUserOfType(ObjectRepository adminObjectRepository, User userToAdd, UserType userType) throws Exception {
		if (isEmailAddressUsedByAnotherUser(adminObjectRepository, userToAdd.getUserEmailAddress(), -1)) {
			return ReturnValue.EMAILADDRESSALREADYUSED;
		}
		userToAdd.setUserType(userType);
		// The clone is what DatabaseWrapper stores; only the ID it assigns is copied back onto the
		// caller's object.
		User userToStore = (User) userToAdd.clone();
		ReturnValue returnValue = DatabaseWrapper.addUser(adminObjectRepository, userToStore);
		userToAdd.setUserID(userToStore.getUserID());
		return returnValue;
	}

	public static ReturnValue addChildUser(ObjectRepository adminObjectRepository, User userToAdd) throws Exception {
		return addUserOfType(adminObjectRepository, userToAdd, UserType.CHILD);
	}

	public static ReturnValue addRemoteAdminUser(ObjectRepository adminObjectRepository, User userToAdd) throws Exception {
		return addUserOfType(adminObjectRepository, userToAdd, UserType.REMOTEADMIN);
	}

	/**
	 * The updated user carries only the first name, last name and email address.
	 */
	public static ReturnValue updateRemoteAdminUser(ObjectRepository adminObjectRepository, User currentRemoteAdminUser, User updatedRemoteAdminUser) throws Exception {
		// The current user's ID is excluded, so an unchanged address passes.
		if (isEmailAddressUsedByAnotherUser(adminObjectRepository, updatedRemoteAdminUser.getUserEmailAddress(), currentRemoteAdminUser.getUserID())) {
			return ReturnValue.EMAILADDRESSALREADYUSED;
		}
		// Starts from the current record and overwrites three fields, so the password and all
		// other settings carry over.
		User userToStore = (User) currentRemoteAdminUser.clone();
		userToStore.setFirstName(updatedRemoteAdminUser.getFirstName());
		userToStore.setLastName(updatedRemoteAdminUser.getLastName());
		userToStore.setUserEmailAddress(updatedRemoteAdminUser.getUserEmailAddress());
		return DatabaseWrapper.updateUser(adminObjectRepository, userToStore);
	}

	/**
	 * The user already carries the new values; the current password is checked against the stored
	 * record, unless the stored record has no password yet.
	 */
	public static ReturnValue updateUser(ObjectRepository objectRepository, User userToUpdate, String currentPassword) throws Exception {
		User storedUser = DatabaseWrapper.getUser(objectRepository, userToUpdate.getUserID());
		if (storedUser == null) {
			return ReturnValue.NOMIFRENZUSER;
		}
		// The check runs only when the stored record has a password. The typed password is trimmed
		// and compared without regard to case, so " ABC " matches a stored "abc"; a null typed
		// password fails.
		if (storedUser.getMifrenzPassword() != null && (currentPassword == null || !storedUser.getMifrenzPassword().equalsIgnoreCase(currentPassword.trim()))) {
			return ReturnValue.CURRENTPASSWORDINCORRECT;
		}
		// The password is checked before the address, so a wrong password is reported even when
		// the address is also taken.
		if (isEmailAddressUsedByAnotherUser(objectRepository, userToUpdate.getUserEmailAddress(), userToUpdate.getUserID())) {
			return ReturnValue.EMAILADDRESSALREADYUSED;
		}
		return DatabaseWrapper.updateUser(objectRepository, (User) userToUpdate.clone());
	}

	public static ReturnValue deleteUser(ObjectRepository objectRepository, User userToDelete) throws Exception {
		// Only the admin is refused; child users and remote admins are deleted.
		if (userToDelete.getUserType() == UserType.ADMIN) {
			return ReturnValue.CANTDELETEADMIN;
		}
		return DatabaseWrapper.deleteUser(objectRepository, userToDelete);
	}

	public static ReturnValue areAdminDetailsMissing(ObjectRepository objectRepository) throws Exception {
		User adminUser = getAdminUser(objectRepository);
		if (adminUser == null) {
			return ReturnValue.NOADMINUSER;
		}
		// The checks run in this order and the first gap is reported; an admin missing both a
		// first name and a password gets NOFIRSTNAME.
		if (adminUser.getFirstName() == null || adminUser.getFirstName().trim().isEmpty()) {
			return ReturnValue.NOFIRSTNAME;
		}
		if (adminUser.getLastName().trim().isEmpty()) {
			return ReturnValue.NOLASTNAME;
		}
		if (adminUser.getMifrenzPassword() == null) {
			return ReturnValue.NOADMINPASSWORD;
		}
		// An empty address counts as missing; for the password only null does.
		if (adminUser.getUserEmailAddress() == null || adminUser.getUserEmailAddress().isEmpty()) {
			return ReturnValue.NOEMAILADDRESS;
		}
		return ReturnValue.ADMINOK;
	}

	public static boolean isAdminPasswordNull(ObjectRepository objectRepository) throws Exception {
		return getAdminUser(objectRepository).getMifrenzPassword() == null;
	}

	public static boolean isAdminEmailAddressNull(ObjectRepository objectRepository) throws Exception {
		return getAdminUser(objectRepository).getUserEmailAddress() == null;
	}

	/**
	 * @param domain the part of an email address after the @
	 * @return a user holding the server settings of that domain, or null for an unknown domain
	 */
	public static User getEmailServerConfiguration(String domain) {
		for (Object[] configuration : emailServerConfigurations) {
			// The domain is lower-cased and trimmed before an exact comparison, so " Example.COM "
			// matches "example.com" but a subdomain does not.
			if (configuration[0].equals(domain.toLowerCase().trim())) {
				User user = new User();
				user.setInComingServer((String) configuration[1]);
				user.setInComingPort((Integer) configuration[2]);
				user.setOutGoingServer((String) configuration[3]);
				user.setOutGoingPort((Integer) configuration[4]);
				user.setInComingProtocolType(-1);
				user.setOutGoingProtocolType(-1);
				user.setInComingEncryptionType(-1);
				user.setOutGoingEncryptionType(-1);
				return user;
			}
		}
		return null;
	}

	public static ReturnValue forgottenPassword(ObjectRepository objectRepository, ObjectRepository childObjectRepository) throws Exception {
		// Hands both repositories unchanged to EmailLogic.sendForgottenPasswordEmail.
		return EmailLogic.sendForgottenPasswordEmail(objectRepository, childObjectRepository);
	}
}
