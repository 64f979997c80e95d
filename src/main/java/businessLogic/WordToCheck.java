package businessLogic;

import com.stibocatalog.hunspell.Hunspell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

import org.xeustechnologies.googleapi.spelling.SpellChecker;
import org.xeustechnologies.googleapi.spelling.SpellCorrection;
import org.xeustechnologies.googleapi.spelling.SpellResponse;

/**
 * Holds one word from a StyledDocument with letter and punctuation positions as document offsets,
 * decides whether it is ready to be spell-checked, and collects suggestions only when it is.
 */
public class WordToCheck {

    String theWordIncludingPunctuation;
    private int positionOfStartOfWord;
    private int positionOfCursor;
    int docLength;
    private String theWordWithOutPunctuation;
    int positionOfFirstPunctuationCharacter = -1;
    int positionOfLastPunctuationCharacter = -1;
    private int positionOfFirstLetter = -1;
    private int positionOfLastLetter = -1;
    private boolean shouldThisWordBeChecked = false;
    StyledDocument styledDocument;
    Style styleRed;
    private ArrayList <String> suggestions;
 Hunspell.Dictionary dictionary;

    public WordToCheck() {
    }

    public WordToCheck(ObjectRepository objectRepository, String theWordIncludingPunctuation, int positionOfStartOfWord, int positionOfCursor, StyledDocument styledDocument, Style styleRed, Hunspell.Dictionary dictionary) {
        this.theWordIncludingPunctuation = theWordIncludingPunctuation;
        this.positionOfStartOfWord = positionOfStartOfWord;
        this.positionOfCursor = positionOfCursor;
        this.styledDocument = styledDocument;
        if (styledDocument != null) {
            docLength = styledDocument.getLength();
        } else {
            docLength = -1;
        }
        this.styleRed = styleRed;
        // This must run before shouldThisWordBeChecked(), which reads the first and last letter
        // positions it records.
        theWordWithOutPunctuation = stripPunctuation(theWordIncludingPunctuation);
        shouldThisWordBeChecked = shouldThisWordBeChecked();
         this.dictionary = dictionary;
        if (shouldThisWordBeChecked) {
            
            // The list exists only for words that pass the check, so getSuggestions() returns null
            // otherwise; on the online path a null response leaves it empty.
            suggestions = new ArrayList <String> ();
            // A loaded Hunspell dictionary is used locally; without one the online checker is
            // asked in the user's dictionary locale.
            if(dictionary != null) {
                for(Iterator <String> itr = dictionary.suggest(theWordWithOutPunctuation).iterator(); itr.hasNext(); ) {
                    suggestions.add(itr.next());
                }
            } else {
                SpellChecker googleSpellChecker = new SpellChecker();
                googleSpellChecker.setLanguage(SpellLogic.convertLanguageLocaleToGoogleLanguage(objectRepository.getUser().getLocaleForDictionary()));
                SpellResponse spellResponse = googleSpellChecker.check(theWordWithOutPunctuation);

                if (spellResponse == null) {
                    return;
                }

                if (spellResponse.getCorrections() == null) {
                    return;
                }
                String suggestionsString = "";

                // Only the last correction's value survives this loop; its whitespace-separated
                // tokens become the suggestions.
                for (SpellCorrection sc : spellResponse.getCorrections()) {
                    suggestionsString = sc.getValue();
                }
                StringTokenizer st = new StringTokenizer(suggestionsString);
                while(st.hasMoreTokens()) {
                    suggestions.add(st.nextToken());
                }
            }
        }
        
    }

    /**
     * The rules are tried in order and the first match wins: no letters, cursor past the word,
     * cursor on its first character, word already marked red.
     */
    private boolean shouldThisWordBeChecked() {
        //first, check if there are any letters in the word. if there are none, then return false

        if (getPositionOfFirstLetter() == -1) {
            return false;
        }
        //second, if the cursor has moved past the end of the word then return true

        if (getPositionOfCursor() > getPositionOfLastLetter() + 1) {
            return true;
        }

        //third, if the cursor is on the first character of the word (e.g., start of the sentence)
        //then return true when the character after it is not whitespace
        if (getPositionOfCursor() == positionOfStartOfWord) {
            // With no document docLength is -1, so this test fails and getText is never called on
            // a null document.
            if (getPositionOfCursor() + 1 < docLength) {
                String charToTestStr = "";
                try {
                    charToTestStr = styledDocument.getText(positionOfStartOfWord + 1, 1);
                } catch (BadLocationException ex) {
                    Logger.getLogger(WordToCheck.class.getName()).log(Level.SEVERE, null, ex);
                }
                char charToTest = charToTestStr.charAt(0);
                if (!Character.isWhitespace(charToTest)) {
                    return true;
                }
            }
        }

        //fourth, check if the word is tagged as already being spelt wrong, then return true

        if (isThisWordCurrentlyMisspelt()) {
            return true;
        }

        return false;
    }

    public boolean isThisWordCurrentlyMisspelt() {
        boolean hasRed = false;
        //this method checks whether the word is currently misspelt. It is used to enable this class to determine whether it should check the spelling of the word, it does this by looking to see if the text is red. If it's red, then we know that particularly in a situation where the cursor is placed at the start of the word, that the user might have clicked there to fix up the word, and if the text was previously red, then we might as well give the user good feed back and tell them that the word has been fixed.
        //we start at positionOfFirstLetter because if it actually contains punctuation, that wouldn't be counted. And, if they basically fix the word, the entire word should be red
        for (int i = positionOfFirstLetter; i <= positionOfLastLetter; i++) {
            Element element = styledDocument.getCharacterElement(i);
            MutableAttributeSet curAttr = (MutableAttributeSet) element.getAttributes();

            if (curAttr.containsAttributes(styleRed)) {
                hasRed = true;
                break;
            }
        }
        return hasRed;
    }

    /**
     * Word "(hello)," starting at offset 20 gives first punctuation 20, first letter 21, last
     * letter 25, last punctuation 27, and returns "hello". Punctuation between letters stays in
     * the result, e.g. "don't". Returns null when there are no letters.
     */
    private String stripPunctuation(String wordWithPossiblePunctuation) {
        String wordToReturn = "";
        //records the document positions of the first and last letters and punctuation characters, and returns the text between the first and last letters
        for (int i = 0; i < wordWithPossiblePunctuation.length(); i++) {
            char theChar = wordWithPossiblePunctuation.charAt(i);
            if (Character.isLetter(theChar)) {
                if (getPositionOfFirstLetter() == -1) {
                    positionOfFirstLetter = getPositionOfStartOfWord() + i;
                }
                positionOfLastLetter = getPositionOfStartOfWord() + i;
            } else {
                if (positionOfFirstPunctuationCharacter == -1) {
                    positionOfFirstPunctuationCharacter = getPositionOfStartOfWord() + i;
                }
                positionOfLastPunctuationCharacter = getPositionOfStartOfWord() + i;
            }
        }
        if (getPositionOfFirstLetter() > -1) {
            // Example above: substring(21 - 20, 25 + 1 - 20) is substring(1, 6), which is "hello".
            wordToReturn = wordWithPossiblePunctuation.substring(getPositionOfFirstLetter() - getPositionOfStartOfWord(), getPositionOfLastLetter() + 1 - getPositionOfStartOfWord()); //document positions are converted to offsets within the word
        } else {
            wordToReturn = null;
        }
        return wordToReturn;
    }

    public boolean isShouldThisWordBeChecked() {
        return shouldThisWordBeChecked;
    }

    public String getTheWordWithOutPunctuation() {
        return theWordWithOutPunctuation;
    }

    public int getPositionOfFirstLetter() {
        return positionOfFirstLetter;
    }

    public int getPositionOfLastLetter() {
        return positionOfLastLetter;
    }

    public int getPositionOfCursor() {
        return positionOfCursor;
    }

    public int getPositionOfStartOfWord() {
        return positionOfStartOfWord;
    }

    public ArrayList<String> getSuggestions() {
        return suggestions;
    }
}
