/*
 * Holds the four strings of one translation row and orders rows for sorting by comparing their
 * original text.
 */
package bririNo;

/**
 * One line of a translation: the resource key, the original string, the
 * string the translation starts from and the final translation.
 * Lines are ordered by their original string.
 */
public class TranslationLine implements Comparable {

    private String keyString;
    private String originalString;
    /**
     * Filled from the existing translation when lines are built, and shown read-only in the table.
     */
    private String startTranslationFromString;
    /**
     * The only field the table lets the user edit; the controller starts it equal to the starting
     * string.
     */
    private String finishTranslationWithString;

    public TranslationLine(String keyString,
                           String originalString,
                           String startTranslationFromString,
                           String finishTranslationWithString) {
        this.keyString = keyString;
        this.originalString = originalString;
        this.startTranslationFromString = startTranslationFromString;
        this.finishTranslationWithString = finishTranslationWithString;
    }

    public String getOriginalString() {
        return originalString;
    }

    public void setOriginalString(String originalString) {
        this.originalString = originalString;
    }

    public String getStartTranslationFromString() {
        return startTranslationFromString;
    }

    public void setStartTranslationFromString(String startTranslationFromString) {
        this.startTranslationFromString = startTranslationFromString;
    }

    public String getKeyString() {
        return keyString;
    }

    public void setKeyString(String keyString) {
        this.keyString = keyString;
    }

    public String getFinishTranslationWithString() {
        return finishTranslationWithString;
    }

    public void setFinishTranslationWithString(String finishTranslationWithString) {
        this.finishTranslationWithString = finishTranslationWithString;
    }

    @Override
    public int compareTo(Object o) {
        // Uses String.compareTo, so the order is case-sensitive by character code and 'Zebra'
        // sorts before 'apple'. Passing something other than a TranslationLine throws
        // ClassCastException, and a null original string throws NullPointerException.
        return originalString.compareTo(((TranslationLine) o).originalString);
    }
}
