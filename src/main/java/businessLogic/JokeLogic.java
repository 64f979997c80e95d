/*
 * Moves a child's jokes between the local store behind DatabaseWrapper, the joke server over HTTP,
 * and email text. appendJokeToEmail adds the joke to an outgoing email as one "code: value" line
 * per field. extractJokeFromInboxEmail parses those lines back, and
 * removeMifrenzJokeCodesFromEmailMessageText strips them for display. The joke server uses a
 * different format, blocks of "key value" lines separated by a "--" line; readJokeServerBlock
 * reads it and saveJokeToServer writes it. In both formats the joke text's newlines travel as a
 * literal backslash-n, so each field stays on one line.
 */
package businessLogic;

import dallaRex.DatabaseWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The jokes of a child: written by the child, received in emails, and fetched from the joke
 * server. Jokes travel in email text as machine lines "MIFRENZnnn: value" (MIFRENZ020 to
 * MIFRENZ028), which are hidden when an email is shown. Jokes from the joke server wait hidden
 * until one is shown as the joke of the day.
 */
public class JokeLogic {

	/**
	 * The codes are matched with contains, not as line prefixes. A line holding a code anywhere
	 * counts as a joke line, and reading does not depend on the order the lines come in.
	 */
	private static final String JOKE_TITLE_CODE = "MIFRENZ020";
	private static final String JOKE_TEXT_CODE = "MIFRENZ021";
	private static final String JOKE_CATEGORY_CODE = "MIFRENZ022";
	private static final String JOKE_IMAGE_CODE = "MIFRENZ023";
	private static final String JOKE_AUTHOR_CODE = "MIFRENZ024";
	private static final String JOKE_LANGUAGE_CODE = "MIFRENZ025";
	private static final String JOKE_COUNTRY_CODE = "MIFRENZ026";
	private static final String JOKE_MINIMUM_AGE_CODE = "MIFRENZ027";
	private static final String JOKE_SUBMITTER_CODE = "MIFRENZ028";
	/**
	 * isJokeLine checks only the codes in this array. A new code must be added here, or its lines
	 * survive removal and are skipped during extraction.
	 */
	private static final String[] JOKE_CODES = {JOKE_TITLE_CODE, JOKE_TEXT_CODE, JOKE_CATEGORY_CODE, JOKE_IMAGE_CODE, JOKE_AUTHOR_CODE,
		JOKE_LANGUAGE_CODE, JOKE_COUNTRY_CODE, JOKE_MINIMUM_AGE_CODE, JOKE_SUBMITTER_CODE};

	/**
	 * Fetching appends "?since=" and a time; posting a joke uses the bare address.
	 */
	private static final String jokeServerAddress = "http://www.downloads.example/jokes/";

	/**
	 * The jokes the child may see: not deleted, meant for the child, and not for older children.
	 */
	public static ArrayList<Joke> getJokesForDisplay(ObjectRepository objectRepository) throws Exception {
		ArrayList<Joke> jokesForDisplay = new ArrayList<Joke>();
		int age = objectRepository.getUser().getAge();
		for (Joke joke : DatabaseWrapper.getAllJokes(objectRepository, false)) {
			// An age of 0 turns the age filter off. Otherwise a joke passes when its minimum age
			// is at most the child's age; for example, age 8 sees minimum age 8 but not 9.
			if (joke.isDisplayToChild() && (age == 0 || joke.getMinimumAge() <= age)) {
				jokesForDisplay.add(joke);
			}
		}
		return jokesForDisplay;
	}

	public static void deleteJoke(ObjectRepository objectRepository, Joke joke) throws Exception {
		// DatabaseWrapper works on lists, so the single joke is wrapped in one; addJoke and
		// updateJoke do the same.
		ArrayList<Joke> jokes = new ArrayList<Joke>();
		jokes.add(joke);
		DatabaseWrapper.deleteJokes(objectRepository, jokes);
	}

	private static ReturnValue addJoke(ObjectRepository objectRepository, Joke joke) throws Exception {
		joke.setUser(objectRepository.getUser());
		joke.setDisplayToChild(true);
		joke.setLastModifiedTime(System.currentTimeMillis());
		// A locale already set is kept. Otherwise the user's display locale is used, or "en" when
		// the user has none.
		if (joke.getLocale() == null) {
			joke.setLocale(objectRepository.getUser().getLocaleForDisplay() != null ? objectRepository.getUser().getLocaleForDisplay() : new Locale("en"));
		}
		ArrayList<Joke> jokes = new ArrayList<Joke>();
		jokes.add(joke);
		return DatabaseWrapper.addJokes(objectRepository, jokes);
	}

	public static ReturnValue addJokeCreatedByChildUser(ObjectRepository objectRepository, Joke joke) throws Exception {
		// The two public add methods differ only in this flag.
		joke.setCreatedByChild(true);
		return addJoke(objectRepository, joke);
	}

	public static ReturnValue addJokeCreatedByContact(ObjectRepository objectRepository, Joke joke) throws Exception {
		joke.setCreatedByChild(false);
		return addJoke(objectRepository, joke);
	}

	public static ReturnValue updateJoke(ObjectRepository objectRepository, Joke joke) throws Exception {
		// getJokeOfTheDay treats a used joke modified today as today's joke, so this timestamp
		// also decides which joke it returns.
		joke.setLastModifiedTime(System.currentTimeMillis());
		ArrayList<Joke> jokes = new ArrayList<Joke>();
		jokes.add(joke);
		return DatabaseWrapper.updateJokes(objectRepository, jokes, false);
	}

	public static ReturnValue processDirtyJokes(ObjectRepository objectRepository) throws Exception {
		return DatabaseWrapper.processDirtyJokes(objectRepository);
	}

	public static ReturnValue synchroniseRemoteLocalJokes(ObjectRepository objectRepository) throws Exception {
		return DatabaseWrapper.synchroniseRemoteLocalJokes(objectRepository);
	}

	/**
	 * Removes for good the deleted jokes that are already gone from the IMAP joke folder.
	 */
	public static ReturnValue purgeOldJokes(ObjectRepository objectRepository) throws Exception {
		ArrayList<Joke> jokesToPurge = new ArrayList<Joke>();
		for (Joke joke : DatabaseWrapper.getAllJokes(objectRepository, true)) {
			// Deleted jokes that are still dirty are skipped and stay for a later purge.
			if (!joke.isDirty()) {
				jokesToPurge.add(joke);
			}
		}
		return DatabaseWrapper.permanentlyDeleteJokes(objectRepository, jokesToPurge);
	}

	public static ArrayList<String> getJokeCategories(ObjectRepository objectRepository) throws Exception {
		return DatabaseWrapper.getJokeCategories(objectRepository);
	}

	/**
	 * Fetches the jokes changed on the joke server since the last fetch, with their pictures.
	 */
	public static void updateJokesFromJokeServer(ObjectRepository objectRepository) throws Exception {
		long lastFetched = 0;
		// Live and deleted jokes both count, so a deleted joke's timestamp still moves the fetch
		// point forward. With no jokes at all the request asks for since=0; with timestamps 1000
		// and 2500 it asks for since=2500.
		for (boolean deleted : new boolean[]{false, true}) {
			for (Joke joke : DatabaseWrapper.getAllJokes(objectRepository, deleted)) {
				lastFetched = Math.max(lastFetched, joke.getDateLastModifiedOnJokeServer());
			}
		}
		String answer;
		try (InputStream in = new URL(jokeServerAddress + "?since=" + lastFetched).openStream()) {
			answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		ArrayList<Joke> jokesFromJokeServer = new ArrayList<Joke>();
		// An empty block, such as one after a trailing separator, is skipped.
		for (String block : answer.split("\n--\n")) {
			if (block.trim().isEmpty()) {
				continue;
			}
			Joke joke = readJokeServerBlock(block);
			joke.setUser(objectRepository.getUser());
			joke.setLastModifiedTime(System.currentTimeMillis());
			// Pictures are downloaded before anything is stored. A failed download throws, and
			// none of this batch reaches processNewOrUpdatedJokesFromJokeServer.
			if (joke.getImageFileName() != null) {
				fetchJokeImage(joke.getImageFileName());
			}
			jokesFromJokeServer.add(joke);
		}
		DatabaseWrapper.processNewOrUpdatedJokesFromJokeServer(objectRepository, jokesFromJokeServer);
	}

	/**
	 * A joke server block: "key value" lines, as the IMAP joke folder keeps them.
	 */
	private static Joke readJokeServerBlock(String block) {
		Joke joke = new Joke();
		// These defaults apply when the block has no locale lines.
		String language = "en";
		String country = "";
		for (String line : block.split("\n")) {
			// The key is everything up to the first space and the value is the rest, trimmed; for
			// example, "jokeTitle Why did the cow" gives key jokeTitle and value "Why did the
			// cow". A line with no space becomes a key with an empty value, and unknown keys are
			// ignored.
			int space = line.indexOf(' ');
			String key = space < 0 ? line.trim() : line.substring(0, space);
			String value = space < 0 ? "" : line.substring(space + 1).trim();
			if (key.equals("jokeTitle")) {
				joke.setJokeTitle(value);
			} else if (key.equals("jokeText")) {
				// Turns the literal backslash-n written by saveJokeToServer back into newlines.
				joke.setJokeText(value.replace("\\n", "\n"));
			} else if (key.equals("category")) {
				joke.setCategory(value);
			} else if (key.equals("author")) {
				joke.setAuthor(value);
			} else if (key.equals("minimumAge")) {
				// A value that is not a number throws NumberFormatException and ends the whole
				// fetch.
				joke.setMinimumAge(Integer.parseInt(value));
			} else if (key.equals("localeLanguage")) {
				language = value;
			} else if (key.equals("localeCountry")) {
				country = value;
			} else if (key.equals("imageFileName") && !value.isEmpty() && !value.equals("null")) {
				joke.setImageFileName(new File(value).getName());
			} else if (key.equals("submittersName")) {
				joke.setSubmittersName(value);
			} else if (key.equals("jokeServerID")) {
				joke.setJokeServerID(Integer.parseInt(value));
			} else if (key.equals("dateLastModifiedOnJokeServer")) {
				joke.setDateLastModifiedOnJokeServer(Long.parseLong(value));
			} else if (key.matches("star[1-5]")) {
				int stars = Integer.parseInt(value);
				switch (key.charAt(4)) {
					case '1': joke.setStar1(stars); break;
					case '2': joke.setStar2(stars); break;
					case '3': joke.setStar3(stars); break;
					case '4': joke.setStar4(stars); break;
					default: joke.setStar5(stars); break;
				}
			}
		}
		// The locale is built after all lines have been read, so the two locale lines may come in
		// any order.
		joke.setLocale(new Locale(language, country));
		return joke;
	}

	/**
	 * Downloads a joke's picture into the temporary folder, then moves it into the joke images.
	 */
	private static void fetchJokeImage(String imageFileName) throws Exception {
		File target = new File(DatabaseWrapper.getLocalJokeImagesSubDirectory(), imageFileName);
		// A picture already present under the same file name is not downloaded again.
		if (target.exists()) {
			return;
		}
		// The download goes to the temporary folder first and is only moved when complete, so a
		// failed download leaves no partial file under the final name.
		File temp = new File(getTempJokeImageDirectoryString(), imageFileName);
		// URLEncoder form-encodes the name, so a space is sent as "+".
		try (InputStream in = new URL(DatabaseWrapper.getMifrenzServerJokeImagesDirectory() + URLEncoder.encode(imageFileName, "UTF-8")).openStream()) {
			Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		DatabaseWrapper.setFileOrDirectoryPermissions(target);
	}

	/**
	 * Posts a child's joke to the joke server, under the name the child submits jokes with.
	 */
	public static void saveJokeToServer(ObjectRepository objectRepository, Joke joke) throws Exception {
		User user = objectRepository.getUser();
		// Falls back to the child's first name when no submit name is set.
		String submittersName = user.getNameToSubmitWithJoke() != null ? user.getNameToSubmitWithJoke() : user.getFirstName();
		Locale locale = joke.getLocale() != null ? joke.getLocale() : new Locale("en");
		// The layout matches readJokeServerBlock. Only the joke text is escaped: carriage returns
		// are dropped and newlines become a literal backslash-n. A joke with no picture sends
		// "imageFileName null", which the reader skips.
		String block = "jokeTitle " + joke.getJokeTitle() + "\n"
				+ "jokeText " + joke.getJokeText().replace("\r", "").replace("\n", "\\n") + "\n"
				+ "category " + joke.getCategory() + "\n"
				+ "author " + joke.getAuthor() + "\n"
				+ "minimumAge " + joke.getMinimumAge() + "\n"
				+ "localeLanguage " + locale.getLanguage() + "\n"
				+ "localeCountry " + locale.getCountry() + "\n"
				+ "imageFileName " + joke.getImageFileName() + "\n"
				+ "submittersName " + submittersName + "\n";
		HttpURLConnection connection = (HttpURLConnection) new URL(jokeServerAddress).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(block.getBytes(StandardCharsets.UTF_8));
		}
		String jokeServerID;
		// The response body, trimmed, is taken to be the decimal ID the server gave the joke. A
		// non-numeric answer throws before the joke is updated.
		try (InputStream in = connection.getInputStream()) {
			jokeServerID = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
		joke.setJokeServerID(Integer.parseInt(jokeServerID));
		joke.setSubmittersName(submittersName);
		// Stores the server ID and submit name locally; updateJoke also stamps the modified time.
		updateJoke(objectRepository, joke);
	}

	public static void deleteJokeImage(ObjectRepository objectRepository, Joke joke) throws Exception {
		if (joke.getImageFileName() != null) {
			new File(DatabaseWrapper.getLocalJokeImagesSubDirectory(), joke.getImageFileName()).delete();
		}
	}

	/**
	 * Today's joke, when the child has the joke of the day switched on: the one already chosen
	 * today, or else the next joke not yet used, which is then shown in the joke box too.
	 */
	public static Joke getJokeOfTheDay(ObjectRepository objectRepository) throws Exception {
		if (!objectRepository.getUser().isEnableJokeOfTheDay()) {
			return null;
		}
		GregorianCalendar today = new GregorianCalendar();
		Joke nextJoke = null;
		for (Joke joke : DatabaseWrapper.getAllJokes(objectRepository, false)) {
			GregorianCalendar lastModified = new GregorianCalendar();
			lastModified.setTimeInMillis(joke.getLastModifiedTime());
			// Today's joke is one already flagged as used whose last change falls on the same
			// calendar day (year and day of year, default time zone). A joke chosen at 23:50 is
			// still returned at 23:59, and a new one is chosen the next day.
			if (joke.isUsedAsJokeOfTheDay() && lastModified.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& lastModified.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
				return joke;
			}
			// The first unused joke in getAllJokes order is noted, but the loop carries on in case
			// today's joke comes later in the list.
			if (nextJoke == null && !joke.isUsedAsJokeOfTheDay()) {
				nextJoke = joke;
			}
		}
		if (nextJoke != null) {
			// Flagging, showing and updating the joke stamps today's time on it, so later calls
			// today return it through the first branch. When every joke is already used, null is
			// returned.
			nextJoke.setUsedAsJokeOfTheDay(true);
			nextJoke.setDisplayToChild(true);
			updateJoke(objectRepository, nextJoke);
		}
		return nextJoke;
	}

	public static void deleteJokesOfTheDay(ObjectRepository objectRepository) throws Exception {
		ArrayList<Joke> jokesOfTheDay = new ArrayList<Joke>();
		// Only jokes not yet deleted are searched; every one ever used as joke of the day is
		// deleted.
		for (Joke joke : DatabaseWrapper.getAllJokes(objectRepository, false)) {
			if (joke.isUsedAsJokeOfTheDay()) {
				jokesOfTheDay.add(joke);
			}
		}
		DatabaseWrapper.deleteJokes(objectRepository, jokesOfTheDay);
	}

	private static boolean isJokeLine(String line) {
		for (String code : JOKE_CODES) {
			if (line.contains(code)) {
				return true;
			}
		}
		return false;
	}

	public static String removeMifrenzJokeCodesFromEmailMessageText(ObjectRepository objectRepository, String emailMessageWithJokeCodes) throws Exception {
		StringBuilder text = new StringBuilder();
		// The -1 limit keeps trailing empty strings, so blank lines survive. The final trim then
		// drops the blank lines appendJokeToEmail put before the joke; for example,
		// "Hi\n\nMIFRENZ020: x\n" becomes "Hi".
		for (String line : emailMessageWithJokeCodes.split("\n", -1)) {
			if (!isJokeLine(line)) {
				text.append(line).append("\n");
			}
		}
		return text.toString().trim();
	}

	public static String getTempJokeImageDirectoryString() {
		return DatabaseWrapper.getTempJokeImageSubDirectory();
	}

	/**
	 * @return the joke carried by the email's machine lines, or null when it carries none or comes
	 *         from nobody the child knows
	 */
	public static Joke extractJokeFromInboxEmail(ObjectRepository objectRepository, Email email) throws Exception {
		// An email with other joke codes but no title code yields no joke.
		if (email.getMessage() == null || email.getContact() == null || email.getContact().getContactUUID() == null
				|| !email.getMessage().contains(JOKE_TITLE_CODE)) {
			return null;
		}
		Joke joke = new Joke();
		String language = "en";
		String country = "";
		// Literal backslash-r pairs in the text also split lines. StringTokenizer skips empty
		// tokens, and real carriage returns are removed line by line.
		StringTokenizer lines = new StringTokenizer(email.getMessage().replace("\\r", "\n"), "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken().replace("\r", "");
			int colon = line.indexOf(':');
			if (!isJokeLine(line) || colon < 0) {
				continue;
			}
			// The value starts after the first colon, so "MIFRENZ020: Knock: knock" gives "Knock:
			// knock".
			String value = line.substring(colon + 1).trim();
			// If a line holds two codes, the first matching branch in this chain wins.
			if (line.contains(JOKE_TITLE_CODE)) {
				joke.setJokeTitle(value);
			} else if (line.contains(JOKE_TEXT_CODE)) {
				joke.setJokeText(value.replace("\\n", "\n"));
			} else if (line.contains(JOKE_CATEGORY_CODE)) {
				joke.setCategory(value);
			} else if (line.contains(JOKE_IMAGE_CODE) && !value.isEmpty()) {
				joke.setImageFileName(value);
			} else if (line.contains(JOKE_AUTHOR_CODE)) {
				joke.setAuthor(value);
			} else if (line.contains(JOKE_LANGUAGE_CODE)) {
				language = value;
			} else if (line.contains(JOKE_COUNTRY_CODE)) {
				country = value;
			} else if (line.contains(JOKE_MINIMUM_AGE_CODE)) {
				joke.setMinimumAge(Integer.parseInt(value));
			} else if (line.contains(JOKE_SUBMITTER_CODE)) {
				joke.setSubmittersName(value);
			}
		}
		joke.setLocale(new Locale(language, country));
		joke.setContactRecievedFrom(email.getContact());
		// an image joke's picture arrives as the email's attachment of that name
		for (Attachment attachment : email.getAttachments()) {
			// The attachment name must equal the picture name exactly. The file is written under
			// its last path element into the joke images folder, and FileOutputStream replaces any
			// file already there.
			if (attachment.getAttachmentName().equals(joke.getImageFileName()) && attachment.getBinaryData() != null) {
				try (InputStream in = attachment.getBinaryData().getBinaryStream();
						OutputStream out = new FileOutputStream(new File(DatabaseWrapper.getLocalJokeImagesSubDirectory(), new File(joke.getImageFileName()).getName()))) {
					in.transferTo(out);
				}
			}
		}
		return joke;
	}

	private static String jokeLine(String code, Object value) {
		// A null value becomes an empty one. Carriage returns are dropped and newlines escaped, so
		// "a\r\nb" is written as "MIFRENZ021: a\nb" with a literal backslash-n.
		return code + ": " + (value == null ? "" : value.toString().replace("\r", "").replace("\n", "\\n")) + "\n";
	}

	/**
	 * Adds the chosen joke to the email text as machine lines; an email with no joke is returned
	 * as it is.
	 */
	public static Email appendJokeToEmail(ObjectRepository objectRepository, Email email) throws Exception {
		Joke joke = email.getJoke();
		// Otherwise the same Email object has its message changed and is returned.
		if (joke == null) {
			return email;
		}
		Locale locale = joke.getLocale() != null ? joke.getLocale() : new Locale("en");
		// The blank line separates the child's text from the joke lines. The minimum age goes
		// through toString.
		email.setMessage(email.getMessage() + "\n\n"
				+ jokeLine(JOKE_TITLE_CODE, joke.getJokeTitle())
				+ jokeLine(JOKE_TEXT_CODE, joke.getJokeText())
				+ jokeLine(JOKE_CATEGORY_CODE, joke.getCategory())
				+ jokeLine(JOKE_IMAGE_CODE, joke.getImageFileName())
				+ jokeLine(JOKE_AUTHOR_CODE, joke.getAuthor())
				+ jokeLine(JOKE_LANGUAGE_CODE, locale.getLanguage())
				+ jokeLine(JOKE_COUNTRY_CODE, locale.getCountry())
				+ jokeLine(JOKE_MINIMUM_AGE_CODE, joke.getMinimumAge())
				+ jokeLine(JOKE_SUBMITTER_CODE, joke.getSubmittersName()));
		return email;
	}
}
