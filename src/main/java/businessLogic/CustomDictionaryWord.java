/*
 * A plain holder for one custom dictionary word: getters and setters that store and return values
 * exactly as given, with no checks, trimming or case changes.
 */
package businessLogic;

import java.util.UUID;

/**
 * A word a child has added to their own dictionary, for one language (and country).
 */
public class CustomDictionaryWord {

	/**
	 * Stays null until it is set; nothing in this class creates the UUID.
	 */
	private UUID customDictionaryWordUUID;
	/**
	 * The owning user, kept as an object reference.
	 */
	private User userOfCustomDictionaryWord;
	private String word;
	private String language;
	private String country;

	public UUID getCustomDictionaryWordUUID() {
		return customDictionaryWordUUID;
	}

	public void setCustomDictionaryWordUUID(UUID customDictionaryWordUUID) {
		this.customDictionaryWordUUID = customDictionaryWordUUID;
	}

	public User getUserOfCustomDictionaryWord() {
		return userOfCustomDictionaryWord;
	}

	public void setUserOfCustomDictionaryWord(User userOfCustomDictionaryWord) {
		this.userOfCustomDictionaryWord = userOfCustomDictionaryWord;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
