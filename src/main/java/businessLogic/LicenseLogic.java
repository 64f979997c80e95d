package businessLogic;

import dallaRex.DatabaseWrapper;

import java.util.ArrayList;

/**
 * The licence of this installation.
 */
public class LicenseLogic {

	public static boolean isLicensed(ObjectRepository objectRepository) throws Exception {
		return DatabaseWrapper.isLicensed(objectRepository);
	}

	public static boolean isThisALicenseKeyEmail(Email email) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ReturnValue processLicenseKeyEmails(ObjectRepository objectRepository, ArrayList<Email> licenseKeyEmails) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Email getNagEmail(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String getPurchaseRequestMessage(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ReturnValue processLicenseKeyFromParentForm(ObjectRepository objectRepository, String licenseKey) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}
}
