/*
 * Stand-in for the google-api-spelling library, whose online service is gone. The check is done
 * for real with Lucene's Hunspell over the system's dictionaries (/usr/share/hunspell/<ll>_<CC>,
 * from Debian's hunspell-* packages). With no dictionary for the language there are no corrections.
 */
package org.xeustechnologies.googleapi.spelling;

import com.stibocatalog.hunspell.Hunspell;
import java.io.File;
import java.util.List;

public class SpellChecker {

    static String dictionaryDirectory = "/usr/share/hunspell";
    private Language language = Language.ENGLISH;

    public void setLanguage(Language language) {
        this.language = language;
    }

    public SpellResponse check(String text) {
        String path = dictionaryDirectory + File.separator + language.getDictionaryName();
        if (!new File(path + ".dic").exists()) {
            return new SpellResponse(null);
        }
        try {
            Hunspell.Dictionary dictionary = Hunspell.getInstance().getDictionary(path);
            // The whole text is checked as one word; the library corrected each word separately.
            if (!dictionary.misspelled(text)) {
                return new SpellResponse(new SpellCorrection[0]);
            }
            List<String> suggestions = dictionary.suggest(text);
            return new SpellResponse(new SpellCorrection[]{new SpellCorrection(String.join("\t", suggestions))});
        } catch (Exception ex) {
            return new SpellResponse(null);
        }
    }
}
