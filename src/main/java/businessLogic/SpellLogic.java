/*
 * Spell-checks text in a Swing JTextPane, colouring misspelt words red and giving correct ones the
 * normal style passed in. The public doSpellCheck reads the caret position and picks either the
 * words before and after the caret or the word the caret sits inside. It wraps each word in a
 * WordToCheck and styles it through the private doSpellCheck. The checker depends on the platform:
 * a Hunspell dictionary from DatabaseWrapper, or the Google spell checker on a Mac, where
 * getDictionary yields null. The user's custom words, gathered by getCustomDictionaryWords for the
 * user's dictionary locale, override either checker; checkSpelling lists misspelt words across the
 * whole text, and mouseClicked rechecks a word that doSpellCheck returned once the caret has left
 * it.
 */
package businessLogic;

import com.stibocatalog.hunspell.Hunspell;

import dallaRex.DatabaseWrapper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.xeustechnologies.googleapi.spelling.Language;
import org.xeustechnologies.googleapi.spelling.SpellChecker;
import org.xeustechnologies.googleapi.spelling.SpellCorrection;
import org.xeustechnologies.googleapi.spelling.SpellResponse;

/**
 * Every method is static and takes the repository, dictionary, custom word set and styles it needs
 * as arguments, so the class holds no state; any word passed from doSpellCheck to mouseClicked has
 * to be kept by the caller.
 */
public class SpellLogic {

    /**
     * A null result tells the other methods to use the Google checker: the private doSpellCheck
     * tests for a null dictionary, while mouseClicked and checkSpelling test isMac() instead.
     */
    public static Hunspell.Dictionary getDictionary(ObjectRepository objectRepository) throws Exception {

        //No Hunspell dictionary on a Mac - the Google spell checker is used instead
        if (isMac()) {
            return null;
        } else {
            return DatabaseWrapper.getDictionary(objectRepository);
        }
    }

    /**
     * Returns the word the caret is inside, or null when the caret is at either end of the
     * document or next to whitespace; in that case the words on either side of the caret are
     * checked instead. Example: in "cat", caret 1 returns "cat", while caret 3 checks only the
     * word before it and returns null.
     */
    public static WordToCheck doSpellCheck(ObjectRepository objectRepository, Set<String> customDictionary, Hunspell.Dictionary dictionary, JTextPane jtpText, Style defaultStyle) {

        //get the current position of the cursor
        //Then look before the cursor, and look after the cursor, for words
        //Spell check each word
        //Change the colour of any words that are misspelt.

        StyledDocument styledDocument = jtpText.getStyledDocument();
        // Red foreground style handed to the private check and to each WordToCheck for marking
        // misspellings.
        Style styleRed = jtpText.addStyle("Red", null);
        StyleConstants.setForeground(styleRed, Color.red);

        int positionOfCursor = jtpText.getCaretPosition();
        int docLength = styledDocument.getLength();
        boolean cursorAtStartOfDoc = false;
        boolean cursorAtEndOfDoc = false;
        boolean cursorAtASpace = false;
        boolean spaceOrNewLineBeforeCursor = false;
        boolean inMiddleOfWord = false;

        if (positionOfCursor == 0) {
            cursorAtStartOfDoc = true;
        }

        if (positionOfCursor == docLength) {
            cursorAtEndOfDoc = true;
        }

        // One character can be read at the caret only below docLength; at the end of the document
        // there is no character after the caret.
        if (!cursorAtEndOfDoc) {
            try {

                String charAtPosStr = jtpText.getText(positionOfCursor, 1);
                char charAtPos = charAtPosStr.charAt(0);
                if (Character.isWhitespace(charAtPos)) {
                    cursorAtASpace = true;
                }
            } catch (BadLocationException ex) {
                // A failed read is logged and leaves the flag false, so the caret is then treated
                // as not next to whitespace.
                objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
        }

        // At offset 0 there is no preceding character, and positionOfCursor - 1 would be -1.
        if (!cursorAtStartOfDoc) {
            try {

                String charBeforePosStr = jtpText.getText(positionOfCursor - 1, 1);
                char charBeforePos = charBeforePosStr.charAt(0);
                if (Character.isWhitespace(charBeforePos)) {
                    spaceOrNewLineBeforeCursor = true;
                }
            } catch (BadLocationException ex) {
                objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
        }

        // The caret counts as inside a word only when both neighbouring characters exist and
        // neither is whitespace. Example: in "a cat", caret 3 lies between 'c' and 'a', so the
        // whole word "cat" is checked and returned.
        if (!cursorAtStartOfDoc && !cursorAtEndOfDoc && !cursorAtASpace && !spaceOrNewLineBeforeCursor) {
            inMiddleOfWord = true;
        }

        WordToCheck wordToCheckBeforeCursor = null;
        WordToCheck wordToCheckAfterCursor = null;
        WordToCheck wordToCheckUnderCursor = null;

        // Outside a word both sides are scanned. So after a space is typed following "teh", the
        // backward scan skips that space and still rechecks "teh".
        if (!cursorAtStartOfDoc && !inMiddleOfWord) {
            wordToCheckBeforeCursor = getWordBeforeCurrentPosition(objectRepository, dictionary, jtpText, styledDocument, positionOfCursor, docLength, styleRed);
        }

        if (!cursorAtEndOfDoc && !inMiddleOfWord) {
            wordToCheckAfterCursor = getWordAfterCurrentPosition(objectRepository, dictionary, jtpText, styledDocument, styleRed, positionOfCursor, docLength);
        }

        if (inMiddleOfWord) {
            wordToCheckUnderCursor = getWordAtCurrentPosition(objectRepository, dictionary, jtpText, styledDocument, styleRed, positionOfCursor, docLength);
        }

        // A null WordToCheck means that side held no non-whitespace text, so nothing is styled
        // there.
        if (wordToCheckBeforeCursor != null) {
            doSpellCheck(objectRepository, customDictionary, dictionary, wordToCheckBeforeCursor, styledDocument, styleRed, defaultStyle);
        }

        if (wordToCheckAfterCursor != null) {
            doSpellCheck(objectRepository, customDictionary, dictionary, wordToCheckAfterCursor, styledDocument, styleRed, defaultStyle);
        }

        if (wordToCheckUnderCursor != null) {
            doSpellCheck(objectRepository, customDictionary, dictionary, wordToCheckUnderCursor, styledDocument, styleRed, defaultStyle);
        }

        return wordToCheckUnderCursor; //noticing that we could be in the middle of a word

    }

    /**
     * Styles one word red when the checker reports it misspelt and it is not in customDictionary;
     * otherwise it gets the normal style, which also clears red left by an earlier check. A word
     * whose WordToCheck says it should not be checked keeps its current styling.
     */
    private static void doSpellCheck(ObjectRepository objectRepository, Set<String> customDictionary, Hunspell.Dictionary dictionary, WordToCheck wordToCheck, StyledDocument styledDocument, Style styleRed, Style styleNormal) {

        if (wordToCheck.isShouldThisWordBeChecked()) {   //wordToCheck will contain the word we are interested in (with punctuation stripped off), and also the position of the cursor

            // A null dictionary selects the Google checker, and Hunspell is used otherwise.
            if (dictionary == null) {

                boolean misspelt = false;

                try {
                    // misspelt stays false if the call throws, so an unreachable service leaves
                    // the word in the normal style rather than red.
                    misspelt = googleSaysMisspelled(objectRepository, wordToCheck.getTheWordWithOutPunctuation());
                } catch (Exception ex) {
                    objectRepository.getLogger().log(Level.WARNING, "Google Spell Checker not available", ex);
                    //ignore the error - we just won't check spelling !
                }

                if (misspelt) {

                    //is it in the user's custom dictionary
                    if (customDictionary.contains(wordToCheck.getTheWordWithOutPunctuation())) {
                        setTextNormal(wordToCheck, styledDocument, styleNormal);
                    } else {
                        setTextMisspelt(wordToCheck, styledDocument, styleRed);
                    }
                } else {
                    setTextNormal(wordToCheck, styledDocument, styleNormal);
                }
            } else {

                //check spelling
                if (dictionary.misspelled(wordToCheck.getTheWordWithOutPunctuation())) {
                    //did see spelt wrong
                    //is it in the user's custom dictionary
                    if (customDictionary.contains(wordToCheck.getTheWordWithOutPunctuation())) {
                        setTextNormal(wordToCheck, styledDocument, styleNormal);
                    } else {
                        setTextMisspelt(wordToCheck, styledDocument, styleRed);
                    }
                } else {
                    setTextNormal(wordToCheck, styledDocument, styleNormal);
                }
            }
        }
    }

    /**
     * Builds a new SpellChecker on each call, set to the language of the user's dictionary locale,
     * and treats any returned correction as a misspelling. A null or empty corrections array means
     * the word is accepted.
     */
    public static boolean googleSaysMisspelled(ObjectRepository objectRepository, String theWordWithOutPunctuation) {
        SpellChecker checker = new SpellChecker();
        checker.setLanguage(convertLanguageLocaleToGoogleLanguage(objectRepository.getUser().getLocaleForDictionary()));
        SpellResponse spellResponse = checker.check(theWordWithOutPunctuation);

        SpellCorrection[] sc = spellResponse.getCorrections();
        if (sc != null && sc.length > 0) {
            return true;
        }

        return false;
    }

    /**
     * Trims non-letters from both ends using Character.isLetter and keeps any inside the word.
     * Example: "(don't)," has its first letter at 1 and its last at 5, so substring(1, 6) gives
     * "don't"; "abc123" gives "abc". Returns null when there is no letter at all, which includes
     * the empty string.
     */
    public static String stripPunctuation(String wordWithPossiblePunctuation) {
        String wordToReturn = "";
        char theChar;
        int positionOfFirstLetter = -1;
        int positionOfLastLetter = -1;

        for (int i = 0; i < wordWithPossiblePunctuation.length(); i++) {
            theChar = wordWithPossiblePunctuation.charAt(i);
            if (Character.isLetter(theChar)) {
                positionOfFirstLetter = i;
                break;
            }
        }

        for (int i = wordWithPossiblePunctuation.length() - 1; i >= 0; i--) {
            theChar = wordWithPossiblePunctuation.charAt(i);
            if (Character.isLetter(theChar)) {
                positionOfLastLetter = i + 1;
                break;
            }
        }

        // positionOfLastLetter is set under the same condition as positionOfFirstLetter, a letter
        // existing, so it is never -1 on this branch.
        if (positionOfFirstLetter > -1) {
            wordToReturn = wordWithPossiblePunctuation.substring(positionOfFirstLetter, positionOfLastLetter);   //substring appears to use the first position specified, and then add on the next parm. No adjustment is needed - we do need to add on 1 to the last position though
        } else {
            wordToReturn = null;
        }

        return wordToReturn;
    }

    /**
     * replace=true makes styleRed replace, not merge with, the attributes already on the range, so
     * other formatting on those characters is dropped.
     */
    private static void setTextMisspelt(WordToCheck wordToCheck, StyledDocument styledDocument, Style styleRed) {
        //did see spelt wrong - so set it as Red
        styledDocument.setCharacterAttributes(wordToCheck.getPositionOfFirstLetter(), wordToCheck.getTheWordWithOutPunctuation().length(), styleRed, true);
    }

    /**
     * Uses the same range and replace flag as setTextMisspelt, so a word turned red earlier is
     * fully reset.
     */
    private static void setTextNormal(WordToCheck wordToCheck, StyledDocument styledDocument, Style styleNormal) {
        //spelt correctly - so set it back to normal (a word might already have been red when you started out)
        styledDocument.setCharacterAttributes(wordToCheck.getPositionOfFirstLetter(), wordToCheck.getTheWordWithOutPunctuation().length(), styleNormal, true);
    }

    /**
     * Scans left from the character before the caret, first over whitespace and then over the
     * non-whitespace run. It builds that run backwards and reverses it at the end. Example: in "hi
     * teh " with the caret at 7, it skips the space at 6, collects 'h', 'e', 't' from offsets 5
     * down to 3, stops at the space at 2 and yields "teh" starting at 3.
     */
    private static WordToCheck getWordBeforeCurrentPosition(ObjectRepository objectRepository, Hunspell.Dictionary dictionary, JTextPane jtpText, StyledDocument styledDocument, int positionOfCursor, int docLength, Style styleRed) {
        String charAtCaretPos;
        String theWordIncludingPunctuationInReverseOrder = "", theWordIncludingPunctuationInCorrectOrder = null;
        WordToCheck wordToCheck = null;
        int positionOfStartOfWord;

        int searchPosition = positionOfCursor - 1;

        //wind backwards through spaces until we find a word
        positionOfStartOfWord = -1;

        try {

            // With the caret at 0, searchPosition is -1 and nothing is read, so the method returns
            // null.
            if (searchPosition > -1) {

                charAtCaretPos = jtpText.getText(searchPosition, 1);
                while (isSpaceOrLineChar(charAtCaretPos)) {
                    if (searchPosition > -1) {
                        searchPosition--;
                        charAtCaretPos = jtpText.getText(searchPosition, 1);
                    } else {
                        //we have been through here character by character, reducing the position until we were at -1, and still no word !
                        break;
                    }
                }

                //now we are in a word - so the length of the word is not of interest, we just want the start of the word (so we can check it!)
                //Another problem is that we are effectively in reverse mode - searching backwards !
                //We could concatenate to the left - will keep doing that while there are no spaces
                //When we hit a space (for the first time), reverse what we have got and return that word as the one we want to spell check
                while (true) {
                    // The run ends at whitespace or once offset 0 has been taken, and
                    // positionOfStartOfWord then holds the offset of its leftmost character.
                    charAtCaretPos = jtpText.getText(searchPosition, 1);
                    if (!isSpaceOrLineChar(charAtCaretPos)) {
                        theWordIncludingPunctuationInReverseOrder = theWordIncludingPunctuationInReverseOrder + charAtCaretPos;
                        positionOfStartOfWord = searchPosition;
                        searchPosition--;
                        if (searchPosition >= 0) {

                            continue;
                        }
                    }

                    if (theWordIncludingPunctuationInReverseOrder.length() > 0) {
                        theWordIncludingPunctuationInCorrectOrder = reverseIt(theWordIncludingPunctuationInReverseOrder);
                    }

                    break;
                }
            }

        } catch (BadLocationException ex) {
            objectRepository.getLogger().log(Level.SEVERE, "error", ex);
        }

        // Null is returned when no characters were collected, including after a logged
        // BadLocationException.
        if (theWordIncludingPunctuationInCorrectOrder != null) {
            wordToCheck = new WordToCheck(objectRepository, theWordIncludingPunctuationInCorrectOrder, positionOfStartOfWord, positionOfCursor, styledDocument, styleRed, dictionary);
        }

        return wordToCheck;

    }

    /**
     * Finds the start of the word around the caret, then reads forward to the next whitespace or
     * the end of the document. Example: in "a cat b" with the caret at 3, the start is 2 and
     * offsets 2 to 4 give "cat".
     */
    public static WordToCheck getWordAtCurrentPosition(ObjectRepository objectRepository, Hunspell.Dictionary dictionary, JTextPane jtpText, StyledDocument styledDocument, Style styleRed, int positionOfCursor, int docLength) {

        String charAtCaretPos, wordAtCurrentPosition = "";
        WordToCheck wordToCheck = null;
        int searchPosition = -1;
        int startPositionOfWord = -1;

        try {

            startPositionOfWord = getStartOfWordPositionWhenInMiddle(objectRepository, jtpText, positionOfCursor);
            searchPosition = startPositionOfWord;

            // The first character is read before the loop so that a whitespace character ends the
            // scan at once. Inside the loop that same offset is read again before it is appended.
            charAtCaretPos = jtpText.getText(searchPosition, 1);
            while (true) {
                if (isSpaceOrLineChar(charAtCaretPos)) {
                    break;
                }

                // Ends the scan when the word runs up to the last character of the document.
                if (searchPosition >= docLength) {
                    break;
                }

                charAtCaretPos = jtpText.getText(searchPosition, 1);
                wordAtCurrentPosition = wordAtCurrentPosition + charAtCaretPos;
                searchPosition++;
            }

        } catch (Exception ex) {
            //ignore errors.
        }

        if (wordAtCurrentPosition.length() > 0) {
            wordToCheck = new WordToCheck(objectRepository, wordAtCurrentPosition, startPositionOfWord, positionOfCursor, styledDocument, styleRed, dictionary);
        }

        return wordToCheck;

    }

    /**
     * Tests only the first character, using Character.isWhitespace, so tabs and line breaks count
     * as well as spaces.
     */
    private static boolean isSpaceOrLineChar(String charToTestStr) {
        char charToTest = charToTestStr.charAt(0);
        return Character.isWhitespace(charToTest);
    }

    /**
     * Walks left from the character before the caret while it is not whitespace and returns the
     * leftmost offset reached. When the preceding character is whitespace it returns the caret
     * itself, and offset 0 ends the walk at the start of the document.
     */
    private static int getStartOfWordPositionWhenInMiddle(ObjectRepository objectRepository, JTextPane jtpText, int positionOfCursor) {
        String charAtCaretPos;
        int wordStartPosition = positionOfCursor;
        int searchPosition = positionOfCursor - 1;
        while (true) {
            try {

                while (searchPosition >= 0) {

                    charAtCaretPos = jtpText.getText(searchPosition, 1);
                    if (isSpaceOrLineChar(charAtCaretPos)) {
                        break;
                    }

                    wordStartPosition = searchPosition;

                    searchPosition--;
                }
                break;

            } catch (BadLocationException ex) {
                objectRepository.getLogger().log(Level.SEVERE, null, ex);
            }
        }

        return wordStartPosition;

    }

    /**
     * Skips whitespace from the caret, records where the next non-whitespace run begins, and reads
     * that run up to the following whitespace or the end of the document. Example: "teh  cat" with
     * the caret at 3 skips offsets 3 and 4 and returns "cat" starting at 5.
     */
    private static WordToCheck getWordAfterCurrentPosition(ObjectRepository objectRepository, Hunspell.Dictionary dictionary, JTextPane jtpText, StyledDocument styledDocument, Style styleRed, int positionOfCursor, int docLength) {

        String charAtCaretPos, wordAfterCurrentPosition = "";
        WordToCheck wordToCheck = null;
        int searchPosition = positionOfCursor;
        int startPositionOfWord = -1;

        try {

            if (positionOfCursor < docLength) {

                charAtCaretPos = jtpText.getText(searchPosition, 1);
                while (true) {
                    // searchPosition can reach docLength here, and charAtCaretPos then keeps the
                    // last whitespace read. That makes the next loop stop at once and leaves the
                    // word empty, so null is returned.
                    if (isSpaceOrLineChar(charAtCaretPos) && searchPosition < docLength) {
                        searchPosition++;
                        if (searchPosition < docLength) {
                            charAtCaretPos = jtpText.getText(searchPosition, 1);
                        }
                    } else {
                        break;
                    }
                }

                startPositionOfWord = searchPosition;

                while (true) {
                    if (isSpaceOrLineChar(charAtCaretPos)) {
                        break;
                    }

                    if (searchPosition >= docLength) {
                        break;
                    }

                    charAtCaretPos = jtpText.getText(searchPosition, 1);
                    wordAfterCurrentPosition = wordAfterCurrentPosition + charAtCaretPos;
                    searchPosition++;
                }
            }

        } catch (BadLocationException ex) {
            objectRepository.getLogger().log(Level.SEVERE, null, ex);
        }

        if (wordAfterCurrentPosition.length() > 0) {
            wordToCheck = new WordToCheck(objectRepository, wordAfterCurrentPosition, startPositionOfWord, positionOfCursor, styledDocument, styleRed, dictionary);
        }

        return wordToCheck;

    }

    /**
     * Deletes from positionOfFirstLetter through positionOfLastLetter, both included because of
     * the + 1, then inserts the replacement at the same offset with no attributes. Example: first
     * 4 and last 6 remove offsets 4, 5 and 6. Removing first keeps the offsets valid; inserting
     * first would put the new text inside the span about to be removed.
     */
    public static void replaceMisspeltWordWithSuggestion(StyledDocument styledDocument, WordToCheck wordToReplace, String replacementWord) throws BadLocationException {
        int positionOfFirstLetter = wordToReplace.getPositionOfFirstLetter();
        int positionOfLastLetter = wordToReplace.getPositionOfLastLetter();
        int lengthOfWord = (positionOfLastLetter - positionOfFirstLetter) + 1;

        styledDocument.remove(positionOfFirstLetter, lengthOfWord);

        styledDocument.insertString(positionOfFirstLetter, replacementWord, null);

    }

    /**
     * Used by the backward scan to put characters collected right to left back into reading order.
     */
    public static String reverseIt(String stringToReverse) {
        int len = stringToReverse.length();
        StringBuilder dest = new StringBuilder(len);
        for (int i = (len - 1); i >= 0; i--) {
            dest.append(stringToReverse.charAt(i));
        }

        return dest.toString();
    }

    /**
     * Takes the WordToCheck returned by an earlier doSpellCheck; when it is null, no word is
     * pending and the call does nothing.
     */
    public static void mouseClicked(ObjectRepository objectRepository, Set<String> customDictionary, Hunspell.Dictionary dictionary, JTextPane jtpText, StyledDocument styledDocument, WordToCheck wordToCheckUnderCursor, Style styleRed, Style styleNormal) {
        if (wordToCheckUnderCursor != null) {
            int positionOfCursor = jtpText.getCaretPosition();
            // Rechecks the word once the caret has moved outside its letters, so a word that was
            // edited in the middle gets styled. The dictionary is used directly here, so off a Mac
            // it must not be null. A word in the user's custom dictionary is spelt right.
            if (positionOfCursor < wordToCheckUnderCursor.getPositionOfFirstLetter() || positionOfCursor > wordToCheckUnderCursor.getPositionOfLastLetter()) {

                // The custom set is tested first, so words in it never reach either checker.
                if (customDictionary.contains(wordToCheckUnderCursor.getTheWordWithOutPunctuation())) {
                    setTextNormal(wordToCheckUnderCursor, styledDocument, styleNormal);
                } else if (isMac()) {
                    if (googleSaysMisspelled(objectRepository, wordToCheckUnderCursor.getTheWordWithOutPunctuation())) {
                        setTextMisspelt(wordToCheckUnderCursor, styledDocument, styleRed);
                    } else {
                        setTextNormal(wordToCheckUnderCursor, styledDocument, styleNormal);
                    }
                } else {
                    if (dictionary.misspelled(wordToCheckUnderCursor.getTheWordWithOutPunctuation())) {
                        setTextMisspelt(wordToCheckUnderCursor, styledDocument, styleRed);
                    } else {
                        setTextNormal(wordToCheckUnderCursor, styledDocument, styleNormal);
                    }
                }
            }
        }
    }

    /**
     * Splits the whole text into whitespace-separated tokens, strips each one, and collects
     * misspelt words in order of first appearance, leaving out custom words. Duplicates are
     * compared exactly, so "Teh" and "teh" are both listed if both are misspelt. Returns null
     * rather than an empty list when no misspelt word is found.
     */
    public static ArrayList<String> checkSpelling(ObjectRepository objectRepository, Set<String> customDictionary, Hunspell.Dictionary dictionary, JTextPane jtpEmailMessage) {

        ArrayList<String> misspeltWords = new ArrayList<>();
        String messageText = jtpEmailMessage.getText();
        // The + joins runs of whitespace into one split, so several spaces or blank lines between
        // words produce no empty tokens.
        String[] words = messageText.split("[\\r\\n\\s]+");

        for (int i = 0; i < words.length; i++) {
            String wordToTest = words[i];
            String wordToTestWithoutPunctuation = stripPunctuation(wordToTest);

            //no letters at all (e.g. a number, or the empty token before leading whitespace) - nothing to check
            if (wordToTestWithoutPunctuation == null) {
                continue;
            }
            
            boolean isWordMisspelt =  false;
            // Here the platform test, not a null dictionary, chooses the checker, so off a Mac the
            // dictionary must be non-null.
            if(isMac()) {
                isWordMisspelt = googleSaysMisspelled(objectRepository, wordToTestWithoutPunctuation);
            } else {
                isWordMisspelt = dictionary.misspelled(wordToTestWithoutPunctuation);
            }
            
            if (isWordMisspelt) {
                //skip words already listed, and words in the user's custom dictionary
                if (!misspeltWords.contains(wordToTestWithoutPunctuation)) {
                    if (!customDictionary.contains(wordToTestWithoutPunctuation)) { 
                        misspeltWords.add(wordToTestWithoutPunctuation);
                    }
                }
            }
        }

        if (misspeltWords.size() > 0) {
            return misspeltWords;
        } else {
            return null;
        }
    }

    /**
     * Builds a CustomDictionaryWord tagged with the language and country of the user's dictionary
     * locale and a new random UUID, then leaves storage and its result to DatabaseWrapper. The
     * word is stored exactly as given. Lookups compare it with words that have had their
     * punctuation stripped, so a word stored with surrounding punctuation would never match.
     */
    public static ReturnValue addCustomDictionaryWord(ObjectRepository objectRepository, String wordToAddToCustomDictionary) throws Exception {

        String userLanguage = objectRepository.getUser().getLocaleForDictionary().getLanguage();
        String userCountry = objectRepository.getUser().getLocaleForDictionary().getCountry();

        CustomDictionaryWord customDictionaryWord = new CustomDictionaryWord();
        customDictionaryWord.setCountry(userCountry);
        customDictionaryWord.setLanguage(userLanguage);
        customDictionaryWord.setCustomDictionaryWordUUID(UUID.randomUUID());
        customDictionaryWord.setUserOfCustomDictionaryWord(objectRepository.getUser());
        customDictionaryWord.setWord(wordToAddToCustomDictionary);

        return DatabaseWrapper.addCustomDictionaryWord(objectRepository, customDictionaryWord);
    }

    //decides between Hunspell and the Google spell checker
    public static boolean isMac() {

        // A case-sensitive substring test on os.name; any name without "Mac OS" selects Hunspell.
        String operatingSystemName = System.getProperty("os.name");

        if (operatingSystemName.contains("Mac OS")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps stored words whose language matches the user's dictionary language, ignoring case.
     * When the user's country has at least two characters, a word must also carry a matching
     * country; otherwise country is ignored. Example: a user with en_GB gets en/GB words but not
     * en/US words or en words with no country, while a user with plain en gets all three.
     */
    public static Set<String> getCustomDictionaryWords(ObjectRepository objectRepository) throws Exception {

        Set<String> customDictionary = new HashSet<>();

        //get all of the custom dictionary words
        ArrayList<CustomDictionaryWord> customDictionaryWords = DatabaseWrapper.getCustomDictionaryWords(objectRepository);

        String userLanguage = objectRepository.getUser().getLocaleForDictionary().getLanguage();
        String userCountry = objectRepository.getUser().getLocaleForDictionary().getCountry();

        boolean useCountry = false;
        if (userCountry != null) {
            if (userCountry.length() > 1) {
                useCountry = true;
            }
        }

        for (CustomDictionaryWord customDictionaryWord : customDictionaryWords) {
            if (customDictionaryWord.getLanguage().equalsIgnoreCase(userLanguage)) {

                if (useCountry) {
                    if (customDictionaryWord.getCountry() != null) {
                        if (customDictionaryWord.getCountry().length() > 1) {
                            if (customDictionaryWord.getCountry().equalsIgnoreCase(userCountry)) {
                                customDictionary.add(customDictionaryWord.getWord());
                            }
                        }
                    }
                } else {
                    customDictionary.add(customDictionaryWord.getWord());
                }
            }
        }

        return customDictionary;

    }

    /**
     * Returns eleven language-only locales, the same ones convertLanguageLocaleToGoogleLanguage
     * maps to their own Language constant. A new list is built on each call, so a caller can
     * change it without affecting later calls.
     */
    public static ArrayList<Locale> getAllDictionaryLocalesForGoogleSpellChecker() {

        ArrayList<Locale> dictionaryLocalesForReturning = new ArrayList<>();

        dictionaryLocalesForReturning.add(new Locale("da"));
        dictionaryLocalesForReturning.add(new Locale("nl"));
        dictionaryLocalesForReturning.add(new Locale("en"));
        dictionaryLocalesForReturning.add(new Locale("fi"));
        dictionaryLocalesForReturning.add(new Locale("fr"));
        dictionaryLocalesForReturning.add(new Locale("de"));
        dictionaryLocalesForReturning.add(new Locale("it"));
        dictionaryLocalesForReturning.add(new Locale("pl"));
        dictionaryLocalesForReturning.add(new Locale("pt"));
        dictionaryLocalesForReturning.add(new Locale("es"));
        dictionaryLocalesForReturning.add(new Locale("sv"));

        return dictionaryLocalesForReturning;
    }

    /**
     * Compares only the language code, with a case-sensitive equals, and ignores the country.
     * Example: en_GB and en both give ENGLISH, sv gives SWEDISH, and an unlisted code such as ja
     * falls back to ENGLISH.
     */
    public static Language convertLanguageLocaleToGoogleLanguage(Locale dictionaryLocale) {

        if (dictionaryLocale.getLanguage().equals("da")) {
            return Language.DANISH;
        }

        if (dictionaryLocale.getLanguage().equals("nl")) {
            return Language.DUTCH;
        }

        if (dictionaryLocale.getLanguage().equals("en")) {
            return Language.ENGLISH;
        }

        if (dictionaryLocale.getLanguage().equals("fi")) {
            return Language.FINNISH;
        }

        if (dictionaryLocale.getLanguage().equals("fr")) {
            return Language.FRENCH;
        }

        if (dictionaryLocale.getLanguage().equals("de")) {
            return Language.GERMAN;
        }

        if (dictionaryLocale.getLanguage().equals("it")) {
            return Language.ITALIAN;
        }

        if (dictionaryLocale.getLanguage().equals("pl")) {
            return Language.POLISH;
        }

        if (dictionaryLocale.getLanguage().equals("pt")) {
            return Language.PORTUGUESE;
        }

        if (dictionaryLocale.getLanguage().equals("es")) {
            return Language.SPANISH;
        }

        if (dictionaryLocale.getLanguage().equals("sv")) {
            return Language.SWEDISH;
        }
        
        return Language.ENGLISH;
    }
}
