/*
 * Starts the application and chooses between the logon screen and the admin setup window. start
 * builds the shared ObjectRepository and asks determineAdminStatus what admin record exists. It
 * then schedules one of the two windows on the Swing event thread, applying the Sahara skin first.
 * The static objectRepository set in start is read later by both GUI builders, so start must run
 * before them. logonRequest and shutdown pass straight through to DatabaseWrapper.
 */
package businessLogic;

import dallaRex.DatabaseWrapper;
import dallaRex.LocalDbConnection;

import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SaharaSkin;

import bririNo.LogonScreen;
import bririNo.ParentForm;
import bririNo.PresentationToBusinessInterface;

public class LogonLogic {

	private boolean DEBUG = false;
	static User defaultUser = new User();

	static ObjectRepository objectRepository ;

	static LocalDbConnection localDbConnection;
	
	private static UIDefaults uiDefaults;
	
	/**
	 * Takes both arguments but stores neither; the class works through its static members.
	 */
	public LogonLogic(DatabaseWrapper databaseWrapper, User user) {
		
	}

	public static void start() throws IOException, Exception {

		ReturnValue adminStatus = ReturnValue.NOTSET;
		
		objectRepository = PresentationToBusinessInterface.createObjectRepository(null,null);
		// the shipped dictionaries are unpacked in the background at the first start
		DatabaseWrapper.getDictionariesDirectory();
		
		adminStatus = determineAdminStatus(objectRepository);
		
		// An admin with a password already exists, so only the logon screen is scheduled and start
		// ends here.
		if (adminStatus == ReturnValue.ADMINOK) {
			//Schedule a job for the event-dispatching thread:
			//creating and showing this application's GUI.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						SubstanceLookAndFeel.setSkin(new SaharaSkin());
						createAndShowLogonGUI();
					} catch (Exception ex) {
						System.out.println(ex);
					}
				}
			});
			return;
		}
		// no admin to start the app, so create an admin and initialise the app
		else if (adminStatus == ReturnValue.NOADMINUSER) {
			// A new admin uses the JVM default locale for both dictionary and display; if saving
			// it fails, the user sees a warning and no window opens.
			User adminUser = new User(UserType.ADMIN);
			Locale locale = Locale.getDefault();
			adminUser.setLocaleForDictionary(locale);
			adminUser.setLocaleForDisplay(locale);
			
			if (UserLogic.addAdminUser(objectRepository, adminUser) != ReturnValue.OK) {
				JOptionPane.showMessageDialog(null, "Sorry, Mifrenz can not run", "Error", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// Reached both for NOADMINUSER, after the admin was added, and for NOADMINPASSWORD, which
		// adds nothing and goes straight to the parent window.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					SubstanceLookAndFeel.setSkin(new SaharaSkin());
						// Failures while building this window are printed and shown to the user.
						createAndShowParentGUI();
				}catch (Exception e) {
					System.out.println(e);
					JOptionPane.showMessageDialog(null, "Sorry, Mifrenz can not run", "Error", JOptionPane.WARNING_MESSAGE);
				}
			}
		});


	}

	/**
	 * Checks in order: no admin record gives NOADMINUSER, an admin whose password is null gives
	 * NOADMINPASSWORD, and anything else gives ADMINOK; exceptions from the lookup reach the
	 * caller.
	 */
	public static ReturnValue determineAdminStatus(ObjectRepository objectRepository) throws Exception {
		User existingAdminUser = UserLogic.getAdminUser(objectRepository);
		if (existingAdminUser == null) return ReturnValue.NOADMINUSER;
		else if (existingAdminUser.getMifrenzPassword() == null) return ReturnValue.NOADMINPASSWORD;
		else return ReturnValue.ADMINOK;
	}

	public static User logonRequest(ObjectRepository objectRepository, User userRequestingLogon) throws ClassNotFoundException, IOException, Exception {
		// A null request returns null without touching the database.
		if (userRequestingLogon == null) {
			return null;
		}

		User userFromDB = DatabaseWrapper.logonRequest(objectRepository, userRequestingLogon);

		return userFromDB;
	}
	
	public static void shutdown(ObjectRepository objectRepository) throws Exception {

		 DatabaseWrapper.shutdown(objectRepository);

		 }

	private static void createAndShowParentGUI() throws Exception{
		
			PropertyResourceBundle res = null;
			User adminUser = UserLogic.getAdminUser(objectRepository);
			Locale locale = PresentationToBusinessInterface.getAdminUserLocaleForDisplay(objectRepository);
			// With no stored display locale, the English bundle of the "language" resource family
			// is loaded.
			if (locale == null) {
				locale = new Locale("en");
			}
			res = (PropertyResourceBundle)ResourceBundle.getBundle("language", locale);
			// Builds a second repository for the admin user on top of the shared one, so the
			// logger has a user; initializeLogger does nothing when the user is null.
			ObjectRepository adminObjectRepository = PresentationToBusinessInterface.createObjectRepository(objectRepository,adminUser);
			adminObjectRepository.initializeLogger();
			LogonScreen logonScreen = new LogonScreen(adminObjectRepository);
			ParentForm parentWindow = new ParentForm(adminObjectRepository, true, res, logonScreen);
			// The parent window is registered on the repository before it is shown, and the admin
			// details form is brought forward only after setVisible.
			adminObjectRepository.setParentWindow(parentWindow);
			parentWindow.setVisible(true);
			parentWindow.setAdminDetailsFormOnTop();

	}
	private static void createAndShowLogonGUI() throws Exception {
		//Create and set up the window.
		LogonScreen logonScreen = new LogonScreen(objectRepository);
		// Same English fallback as the parent window; here the locale is passed to setVisible
		// rather than to the constructor.
		Locale locale = PresentationToBusinessInterface.getAdminUserLocaleForDisplay(objectRepository);
		if (locale == null) {
			locale = new Locale("en");
		}
		logonScreen.setVisible(true,locale); 
	}	
}
