package businessLogic;

import dallaRex.DatabaseWrapper;

import java.util.Locale;

/**
 * The words of the day the parent manages: deleting a word, and starting a child again at the
 * first level.
 */
public class LiteracyLogic {

	public static ReturnValue deleteLiteracyWord(ObjectRepository objectRepository, int literacyWordToDeleteID) throws Exception {
		return DatabaseWrapper.deleteLiteracyWord(objectRepository, literacyWordToDeleteID);
	}

	/**
	 * Forgets the words the child has used and sets the child back to level 1.
	 */
	public static ReturnValue resetLiteracyLevel(ObjectRepository objectRepository, int userId) throws Exception {
		// Used words are deleted first; if that throws, the level is left unchanged.
		DatabaseWrapper.deleteUserUsedWords(objectRepository, userId);
		// The user is read again so the update starts from the stored record.
		User user = DatabaseWrapper.getUser(objectRepository, userId);
		user.setLiteracyLevel(1);
		return DatabaseWrapper.updateUser(objectRepository, user);
	}

	public static boolean areThereWordsOfTheDayForThisLocale(ObjectRepository objectRepository, Locale locale) throws Exception {
		return DatabaseWrapper.areThereWordsOfTheDayForThisLocale(objectRepository, locale);
	}
}
