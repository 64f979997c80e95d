/*
 * Stand-in for the google-api-spelling library: the languages SpellLogic maps to, each with the
 * system Hunspell dictionary (/usr/share/hunspell) that SpellChecker uses for it.
 */
package org.xeustechnologies.googleapi.spelling;

public enum Language {

    DANISH("da_DK"), DUTCH("nl_NL"), ENGLISH("en_US"), FINNISH("fi_FI"), FRENCH("fr_FR"), GERMAN("de_DE"),
    ITALIAN("it_IT"), POLISH("pl_PL"), PORTUGUESE("pt_PT"), SPANISH("es_ES"), SWEDISH("sv_SE");

    private final String dictionaryName;

    Language(String dictionaryName) {
        this.dictionaryName = dictionaryName;
    }

    String getDictionaryName() {
        return dictionaryName;
    }
}
