package businessLogic;

/**
 * 
 * The types of files
 * 
 */

public enum FileType {
	/**
	 * Each constant names one kind of file handled by the program.
	 */
	DICTIONARY, TRANSLATION, HELPMANUAL, JOKEIMAGE
}
