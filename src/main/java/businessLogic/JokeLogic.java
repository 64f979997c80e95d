package businessLogic;

import java.util.ArrayList;

/**
 * The jokes of a child.
 */
public class JokeLogic {

	public static ArrayList<Joke> getJokesForDisplay(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void deleteJoke(ObjectRepository objectRepository, Joke joke) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ReturnValue addJokeCreatedByChildUser(ObjectRepository objectRepository, Joke joke) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ReturnValue addJokeCreatedByContact(ObjectRepository objectRepository, Joke joke) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ReturnValue updateJoke(ObjectRepository objectRepository, Joke joke) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ReturnValue processDirtyJokes(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ReturnValue synchroniseRemoteLocalJokes(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ReturnValue purgeOldJokes(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ArrayList<String> getJokeCategories(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void updateJokesFromJokeServer(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void saveJokeToServer(ObjectRepository objectRepository, Joke joke) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void deleteJokeImage(ObjectRepository objectRepository, Joke joke) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Joke getJokeOfTheDay(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void deleteJokesOfTheDay(ObjectRepository objectRepository) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String removeMifrenzJokeCodesFromEmailMessageText(ObjectRepository objectRepository, String emailMessageWithJokeCodes) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String getTempJokeImageDirectoryString() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Joke extractJokeFromInboxEmail(ObjectRepository objectRepository, Email email) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Email appendJokeToEmail(ObjectRepository objectRepository, Email email) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}
}
