/*
 * Per-session holder of what a user's session needs: the user, its parent or child window, a
 * lazily created IMAP connection, a resource bundle and flags such as keepRunning and
 * synchingContacts. The local database connection sits in a static field, so every repository
 * shares it and each constructor call replaces it. initializeLogger gives the repository its own
 * XML log file in the directory named by DatabaseWrapper and writes environment and user settings
 * to it. closeLogger releases that file. Windows are attached after construction through the
 * setters.
 */
package businessLogic;

import dallaRex.DatabaseWrapper;
import dallaRex.ImapServerConnection;
import dallaRex.LocalDbConnection;

import java.awt.im.InputContext;
import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.UUID;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

import bririNo.ChildForm;
import bririNo.ParentForm;

public class ObjectRepository {

	private ImapServerConnection imapServerConnection;
	/**
	 * Static, so the connection passed to the latest constructor call is the one every instance
	 * returns, including instances created earlier.
	 */
	private static LocalDbConnection localDbConnection;
	private User user;
	private ParentForm parentWindow;
	private ChildForm childWindow;
	private boolean purgedOldStrangerContactsEmails = false;
	/**
	 * Volatile so that a change made on one thread is seen by other threads reading isKeepRunning.
	 */
	private volatile boolean keepRunning = true;
	private boolean synchingContacts = false;
	private UUID uuid ;
	private String errorLogFileNameString;
	private Logger logger;
	private PropertyResourceBundle res = null;
	/**
	 * Each repository has its own handler, which closeLogger closes.
	 */
	private FileHandler fh; 
	private String filePath;
	
	/**
	 * The given connection replaces the shared static one even when it is null; a null user leaves
	 * the user field null.
	 */
	public ObjectRepository(User user, LocalDbConnection localDbConnection) throws Exception {
		ObjectRepository.localDbConnection = localDbConnection;
		if (user != null) this.user = user;
	}
	
	
	/**
	 * @return the errorLogFileNameString
	 */
	public String getErrorLogFileNameString() {
		return errorLogFileNameString;
	}

	/**
	 * Does nothing when no handler exists; a failure while closing is printed and not rethrown.
	 */
	public void closeLogger() {
		try {
			if (fh != null) fh.close();
		}catch(Exception e) {
			System.out.println("Error closing logger");
		}
		
	}

	public void initializeLogger() {
		// Without a user, no logger or file is created, so getLogger keeps returning null.
		if (user == null) return;
		// A new random UUID on each call makes both the file name and the Logger name taken from
		// it unique, so each repository logs to its own Logger and file.
		uuid   = UUID.randomUUID();
		this.errorLogFileNameString	= "mifrenzerror" + uuid.toString() + ".xml";
		logger = Logger.getLogger(getErrorLogFileNameString());  

		// The licence check only picks a starting level: WARNING if licensed, otherwise ALL. If
		// the check fails, the exception is ignored and the level stays unset; either way FINEST
		// replaces it once the file handler is added.
		try {
			if (DatabaseWrapper.isLicensed(this)) {
				logger.setLevel(Level.WARNING);
			}else {
				logger.setLevel(Level.ALL);
			}
		}catch(Exception e) {}
		try {  
			File logDir = new File(DatabaseWrapper.getLogFileDirectory());
			// mkdir creates only the last directory level, and permissions are set only when the
			// directory is new.
			if (!logDir.exists()) {
				logDir.mkdir();
				DatabaseWrapper.setFileOrDirectoryPermissions(logDir);
			}
			filePath = DatabaseWrapper.getLogFileDirectory() + File.separator + getErrorLogFileNameString(); 
			// Closes a handler left from an earlier call on this repository before fh is replaced.
			closeLogger();
			fh = new FileHandler(getFilePath());  
			// The handler has already created the file, so its permissions can be set here.
			File logFile = new File(getFilePath());
			DatabaseWrapper.setFileOrDirectoryPermissions(logFile);
			fh.setFormatter(new XMLFormatter());  
			
			logger.addHandler(fh);
			
			// override default loggers's level
			logger.setLevel(Level.FINEST);
			
			logger.log(Level.INFO, "Started");
			
			String javaRuntimeEnvironmentVersion = System.getProperty("java.version");
			String operatingSystemName = System.getProperty("os.name");
			String operatingSystemArchitecture = System.getProperty("os.arch");
			String operatingSystemVersion = System.getProperty("os.version");
			String systemUserLanguage = System.getProperty("user.language");
			String systemUserCountry = System.getProperty("user.country");
			String systemUserVariant = System.getProperty("user.variant");
			String timeZone = System.getProperty("user.timezone");
			
			// If the display locale is null, the log call that reads it throws, and the catch
			// below handles it.
			Locale localeForDisplay = getUser().getLocaleForDisplay();
			Locale localeForDictionary =null;
			
			String userTypeStr ;
			UserType userType = getUser().getUserType();
			// Only child users get a dictionary locale; for admin and unknown types it stays null,
			// so the two dictionary lines below are skipped.
			if (userType == UserType.ADMIN) {
				userTypeStr =  "Admin";
			}else if (userType == UserType.CHILD) {
				userTypeStr = "Child";
				localeForDictionary = getUser().getLocaleForDictionary();
			}else {
				userTypeStr = "Unknown";
			}

			logger.log(Level.INFO, "Mifrenz_user_type: " + userTypeStr);
			String systemInputContextLanguage = InputContext.getInstance().getLocale().getLanguage();
			String systemInputContextCountry = InputContext.getInstance().getLocale().getCountry();
			String systemInputContextVariant = InputContext.getInstance().getLocale().getVariant();

			logger.log(Level.INFO, "Mifrenz_version_number: " + DatabaseWrapper.getVersionNumber());
			logger.log(Level.INFO, "Java_Runtime_Environment_version: " + javaRuntimeEnvironmentVersion);
			logger.log(Level.INFO, "Operating_system_name: " + operatingSystemName);
			logger.log(Level.INFO, "Operating_system_architecture: " + operatingSystemArchitecture);
			logger.log(Level.INFO, "Operating_system_version: " + operatingSystemVersion);
			logger.log(Level.INFO, "System_user_language: " + systemUserLanguage);
			logger.log(Level.INFO, "System_user_country: " + systemUserCountry);
			logger.log(Level.INFO, "System_user_variant: " + systemUserVariant);
			logger.log(Level.INFO, "User_timeZone: " + timeZone);
			logger.log(Level.INFO, "System_InputContext_language: " + systemInputContextLanguage);
			logger.log(Level.INFO, "System_InputContext_country: " + systemInputContextCountry);
			logger.log(Level.INFO, "System_InputContext_variant: " + systemInputContextVariant);
			logger.log(Level.INFO, "Language_for_display_being_used_by_Mifrenz: " + localeForDisplay.getLanguage());
			logger.log(Level.INFO, "Country_for_display__being_used_by_Mifrenz: " +  localeForDisplay.getCountry());
			if (localeForDictionary != null) {
				logger.log(Level.INFO, "Language_for_dictionary_being_used_by_Mifrenz: " + localeForDictionary.getLanguage());
				logger.log(Level.INFO, "Country_for_dictionary_being_used_by_Mifrenz: " +  localeForDictionary.getCountry());				
			}
			logger.log(Level.INFO, "Skin_being_used: " + user.getSkin());
			logger.log(Level.INFO, "Skip_verifying_certificate: " + Boolean.toString(user.isSkipVerifyingCertificate()));
			logger.log(Level.INFO, "Send_challenge_email_to_unknowns : " + Boolean.toString(user.isSendChallengeEmailToUnknowns()));
			logger.log(Level.INFO, "Use_spell_check : " + Boolean.toString(user.isSpellCheck()));
		} catch (Exception ex) {
			// Any failure after the logger exists, including one before the file handler is
			// attached, is logged to whatever handlers the logger has at that point.
			logger.log(Level.SEVERE, "Could not create logger - so shouldn't see this!",ex);
		}
	}
	
	/**
	 * Created on first use and reused afterwards; if the constructor throws, the field stays null
	 * and the next call tries again.
	 */
	public ImapServerConnection getImapServerConnection() throws Exception {
		if (imapServerConnection == null) {
			imapServerConnection = new ImapServerConnection(this);
		}
		return imapServerConnection;
	}
	
	public User getUser() {
		if (user != null) {
			return user;
		} else {
			return null;
		}
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns the user's first name, or null when there is no user.
	 */
	public String toString() {
		
		if (getUser() != null) {
			return getUser().getFirstName();
		} else {
			return null;
		}
	}
	
	/**
	 * Instance accessor for the shared static connection.
	 */
	public  LocalDbConnection getLocalDbConnection() {
		return localDbConnection;
	}

	public ParentForm getParentWindow() {
		return parentWindow;
	}

	public void setParentWindow(ParentForm parentWindow) {
		this.parentWindow = parentWindow;
	}

	public ChildForm getChildWindow() {
		return childWindow;
	}

	public void setChildWindow(ChildForm childWindow) {
		this.childWindow = childWindow;
	}

	public boolean isPurgedOldStrangerContactsEmails() {
		return purgedOldStrangerContactsEmails;
	}

	public void setPurgedOldStrangerContactsEmails(
			boolean purgedOldStrangerContactsEmails) {
		this.purgedOldStrangerContactsEmails = purgedOldStrangerContactsEmails;
	}
	
	public boolean isKeepRunning() {
		return keepRunning;
	}

	public void setKeepRunning(boolean keepRunning) {
		this.keepRunning = keepRunning;
	}

	public boolean isSynchingContacts() {
		return synchingContacts;
	}

	public void setSynchingContacts(boolean synchingContacts) {
		this.synchingContacts = synchingContacts;
	}

	public Logger getLogger() {
		return logger;
	}

	public PropertyResourceBundle getRes() {
		return res;
	}

	public void setRes(PropertyResourceBundle res) {
		this.res = res;
	}

	/**
	 * Null until initializeLogger has built the path.
	 */
	public String getFilePath() {
		return filePath;
	}
}
