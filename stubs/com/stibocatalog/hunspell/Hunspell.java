/*
 * Stand-in for the HunspellJNA library (com.stibocatalog.hunspell), which no registry serves.
 * Only the members the program calls are here; the spelling work is handed to the pure-Java
 * Hunspell of Apache Lucene (org.apache.lucene.analysis.hunspell).
 */
package com.stibocatalog.hunspell;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.lucene.store.ByteBuffersDirectory;

public class Hunspell {

    private static final Hunspell instance = new Hunspell();
    private final Map<String, Dictionary> dictionaries = new HashMap<>();

    public static Hunspell getInstance() {
        return instance;
    }

    /** Opens (once) the dictionary made of pathWithoutExtension + ".aff" and ".dic". */
    public synchronized Dictionary getDictionary(String pathWithoutExtension) throws Exception {
        Dictionary dictionary = dictionaries.get(pathWithoutExtension);
        if (dictionary == null) {
            dictionary = new Dictionary(pathWithoutExtension);
            dictionaries.put(pathWithoutExtension, dictionary);
        }
        return dictionary;
    }

    public static class Dictionary {

        private final org.apache.lucene.analysis.hunspell.Hunspell speller;

        Dictionary(String pathWithoutExtension) throws Exception {
            try (InputStream aff = new FileInputStream(pathWithoutExtension + ".aff");
                    InputStream dic = new FileInputStream(pathWithoutExtension + ".dic")) {
                speller = new org.apache.lucene.analysis.hunspell.Hunspell(
                        new org.apache.lucene.analysis.hunspell.Dictionary(new ByteBuffersDirectory(), "hunspell", aff, dic));
            }
        }

        public synchronized boolean misspelled(String word) {
            return !speller.spell(word);
        }

        public synchronized List<String> suggest(String word) {
            return speller.suggest(word);
        }
    }
}
