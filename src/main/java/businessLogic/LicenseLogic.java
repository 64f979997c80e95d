package businessLogic;

import dallaRex.DatabaseWrapper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

/**
 * The licence of this installation. Only a key that the licensing server accepts, for the
 * parent's email address (the purchase address must be the parent's), sets the licence.
 * A licence-key email carries the code MIFRENZ014 in its subject and the key in its text.
 */
public class LicenseLogic {

	private static final String LICENSE_KEY_CODE = "MIFRENZ014";
	private static final String licensingServerAddress = "http://www.licensing.example/license/";

	public static boolean isLicensed(ObjectRepository objectRepository) throws Exception {
		return DatabaseWrapper.isLicensed(objectRepository);
	}

	public static boolean isThisALicenseKeyEmail(Email email) {
		// An email with no subject is never a licence-key email.
		return email.getSubject() != null && email.getSubject().contains(LICENSE_KEY_CODE);
	}

	/**
	 * Asks the licensing server whether the key was bought with this email address.
	 */
	private static boolean isValidLicenseKey(String licenseKey, String emailAddress) {
		try (InputStream in = new URL(licensingServerAddress + "?key=" + URLEncoder.encode(licenseKey, "UTF-8")
				+ "&email=" + URLEncoder.encode(emailAddress, "UTF-8")).openStream()) {
			// Only an answer of exactly "VALID", after trimming, counts. Any other answer or any
			// exception means invalid.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().equals("VALID");
		} catch (Exception ex) {
			return false;
		}
	}

	private static ReturnValue licenseWithKey(ObjectRepository objectRepository, String licenseKey) throws Exception {
		// An installation already licensed never asks the server.
		if (isLicensed(objectRepository)) {
			return ReturnValue.ALREADYLICENSED;
		}
		// The key is checked against the parent's address, never the sender's.
		if (!isValidLicenseKey(licenseKey, UserLogic.getAdminEmailAddress(objectRepository))) {
			return ReturnValue.INVALIDLICENSEKEY;
		}
		DatabaseWrapper.addLocalLicense(objectRepository);
		return ReturnValue.OK;
	}

	/**
	 * The key is the first line of the email's text after the code; the email must come from the
	 * parent.
	 */
	public static ReturnValue processLicenseKeyEmails(ObjectRepository objectRepository, ArrayList<Email> licenseKeyEmails) throws Exception {
		// Stays NO when the list is empty.
		ReturnValue returnValue = ReturnValue.NO;
		String adminEmailAddress = UserLogic.getAdminEmailAddress(objectRepository);
		for (Email email : licenseKeyEmails) {
			// The sender must be the parent, compared ignoring case. A wrong sender sets this
			// result, but later emails are still tried.
			if (email.getContact() == null || !email.getContact().getContactEmailAddress().equalsIgnoreCase(adminEmailAddress)) {
				returnValue = ReturnValue.LICENSEKEYNOTSENTFROMADMIN;
				continue;
			}
			StringTokenizer lines = new StringTokenizer(email.getMessage().replace("\\r", "\n"), "\n");
			String licenseKey = "";
			// Takes the first line that is not blank once the code and colon are removed, so
			// "MIFRENZ014: ABC-123" gives "ABC-123".
			while (lines.hasMoreTokens() && licenseKey.isEmpty()) {
				licenseKey = lines.nextToken().replace(LICENSE_KEY_CODE + ":", "").trim();
			}
			// The method returns the result of the last email tried, stopping at the first OK.
			returnValue = licenseWithKey(objectRepository, licenseKey);
			if (returnValue == ReturnValue.OK) {
				break;
			}
		}
		return returnValue;
	}

	/**
	 * The "please buy" email to the parent, sent from the child's account after each email the
	 * child sends while unlicensed.
	 */
	public static Email getNagEmail(ObjectRepository objectRepository) throws Exception {
		PropertyResourceBundle parentResourceBundle = LocaleAndLanguageLogic.getAdminResourceBundle(objectRepository);
		String childsName = objectRepository.getUser().getFirstName();
		// Capitalises the first letter, so "sam" becomes "Sam". The name needs at least one
		// character.
		String childsNameU = childsName.substring(0, 1).toUpperCase() + childsName.substring(1);
		Email nagEmail = new Email();
		nagEmail.setUser(objectRepository.getUser());
		nagEmail.setContactRequest(true);
		nagEmail.setMailBoxType(MailBoxType.OUT);
		// Sent to the parent's local contact.
		nagEmail.setContact(ContactLogic.getLocalAdminContact(objectRepository, null));
		nagEmail.setSubject("MIFRENZ002: " + childsNameU + ": "
				+ LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle, "PLEASE_PURCHASE_MIFRENZ"));
		nagEmail.setMessage(LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle, "HI") + ",\n\n"
				+ LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle,
						"PS_AS_YOUR_CHILD_SEEMS_TO_BE_USING_MIFRENZ,_IT_WOULD_BE_REALLY_APPRECIATED_IF_YOU_PURCHASE_MIFRENZ_FROM")
				+ " http://www.licensing.example\n\n"
				+ LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle, "THE_MIFRENZ_PARENT_AND_PAYPAL_EMAIL_ADDRESSESS_MUST_BE_THE_SAME")
				+ ".\n\n" + LocaleAndLanguageLogic.getResourceBundleString(objectRepository, parentResourceBundle, "THANK_YOU") + "\n");
		return nagEmail;
	}

	public static String getPurchaseRequestMessage(ObjectRepository objectRepository) throws Exception {
		return LocaleAndLanguageLogic.getResourceBundleString(objectRepository, objectRepository.getRes(),
				"THIS_IS_UNLICENSED_SOFTWARE._PLEASE_GO_TO_HTTP//WWW.LICENSING.EXAMPLE_TO_PURCHASE_A_LICENSE");
	}

	/**
	 * A key typed into ParentForm, checked for the parent's email address.
	 */
	public static ReturnValue processLicenseKeyFromParentForm(ObjectRepository objectRepository, String licenseKey) throws Exception {
		return licenseWithKey(objectRepository, licenseKey);
	}
}
