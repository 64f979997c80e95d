/*
 * Holds a mutable pair of a lookup key and its English phrase. toString joins them as key=phrase,
 * so new KeyPhrasePair("OK", "Ok") prints OK=Ok.
 */
package bririNo;

public class KeyPhrasePair {

    private String key;
    private String englishPhrase;

    public KeyPhrasePair(String key, String englishPhrase) {
        this.key = key;
        this.englishPhrase = englishPhrase;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEnglishPhrase() {
        return this.englishPhrase;
    }

    public void setEnglishPhrase(String englishPhrase) {
        this.englishPhrase = englishPhrase;
    }

    @Override
    public String toString() {
        return key + "=" + englishPhrase;
    }
}
