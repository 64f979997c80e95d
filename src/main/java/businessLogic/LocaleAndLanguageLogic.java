package businessLogic;

import dallaRex.DatabaseWrapper;
import dallaRex.UnPackDictionaries;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.logging.Level;

/**
 * Stateless holder of static helpers; it has no fields, so the only state it touches is the files
 * on disk and the JVM default locale.
 */
public class LocaleAndLanguageLogic {

    /**
     * Filters the local language files down to the bare en, fr, de and es locales, keeping the
     * display-name order that getAllLanguageLocales produced.
     */
    public static ArrayList<Locale> getOriginalLocales(ObjectRepository objectRepository) throws Exception {
        ArrayList<Locale> originalLocales = new ArrayList<Locale>();
        ArrayList<Locale> allLocales = getAllLanguageLocales(objectRepository, LocalOrRemote.LOCAL);

        for (Locale locale : allLocales) {
            if (isOriginalLocale(locale)) {
                originalLocales.add(locale);
            }
        }
        return originalLocales;
    }

    /**
     * True only for a locale whose language is one of the four listed and whose country is empty;
     * the variant is not looked at. Example: Locale("fr") gives true, Locale("fr","CA") gives
     * false because its country is "CA".
     */
    public static boolean isOriginalLocale(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Locale keeps its language code in lower case, and equalsIgnoreCase covers any other
        // casing as well.
        if (language.equalsIgnoreCase("en") || language.equalsIgnoreCase("fr") || language.equalsIgnoreCase("de") || language.equalsIgnoreCase("es")) {
            if (country.equalsIgnoreCase("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when DatabaseWrapper gives no array, and an empty list when the array has no
     * entries. Each file name is parsed into slot i of a parallel array, so names that do not
     * parse leave a null slot there.
     */
    public static ArrayList<Locale> getAllLanguageLocales(ObjectRepository objectRepository, LocalOrRemote localOrRemote) throws Exception {
        ArrayList<Locale> allLocales = null;
        File[] languageFiles = DatabaseWrapper.getListOfLanguageFiles(objectRepository, localOrRemote);
        if (languageFiles != null) {
            allLocales  = new ArrayList<Locale>();
            // Same length as the file array, so slot i always belongs to file i; unparsed slots
            // stay null.
            Locale[] locales = new Locale[languageFiles.length];
            for (int i = 0; i < languageFiles.length; i++) {
                String fileName = languageFiles[i].getName();
                Locale nextLocale =  convertLanguageFileNameToLocale(fileName);
                if (nextLocale != null) {
                    locales[i] = nextLocale;
                }
            }
            // The array is sorted in place, so its return value is not needed here. Null slots are
            // moved to the end and are then skipped by the copy loop below.
            sortLocalesArray(locales);
            for (Locale locale : locales) {
                if (locale != null) {
                    allLocales.add(locale);
                }
            }
        }
        return allLocales;
    }

    /**
     * Lists the locales of the help manuals on the server. Only names whose last three characters
     * are "pdf" in any case are parsed. The result is null when no array comes back, and otherwise
     * sorted by display name.
     */
    public static ArrayList<Locale> getListOfHelpManualLocalesFromServer(ObjectRepository objectRepository) throws Exception {
        ArrayList<Locale> allLocales = null;
        File[] helpManualFiles = DatabaseWrapper.getListOfHelpManualLocalesFromServerUsingFtpClient(objectRepository);

        if (helpManualFiles != null) {
            allLocales  = new ArrayList<Locale>();
            Locale[] locales = new Locale[helpManualFiles.length];
            for (int i = 0; i < helpManualFiles.length; i++) {
                String fileName = helpManualFiles[i].getName();
                // Takes the last three characters, so "manual_en.pdf" gives "pdf". A name shorter
                // than three characters gives a negative start index and throws
                // StringIndexOutOfBoundsException, which leaves this method because there is no
                // catch here.
                String fileExtension = fileName.substring((fileName.length() - 3), fileName.length());
                if (fileExtension.equalsIgnoreCase("pdf")) {
                    Locale nextLocale =  convertHelpManualFileNameToLocale(fileName);
                    if (nextLocale != null) {
                        locales[i] = nextLocale;
                    }
                }
            }
            sortLocalesArray(locales);
            for (Locale locale : locales) {
                if (locale != null) {
                    allLocales.add(locale);
                }
            }
        }
        return allLocales;
    }

    /**
     * On a Mac the list comes straight from SpellLogic. Otherwise local listing keeps .dic files,
     * and remote listing keeps the files that UnPackDictionaries reports as zip files. In both
     * cases each name is parsed by convertDictionaryFileNameToLocale. The method returns null when
     * DatabaseWrapper gives no array.
     */
    public static ArrayList<Locale> getAllDictionaryLocales(ObjectRepository objectRepository, LocalOrRemote localOrRemote) throws Exception {
        if (SpellLogic.isMac()) {
            return SpellLogic.getAllDictionaryLocalesForGoogleSpellChecker();
        }
        else {
            ArrayList<Locale> dictionaryLocales = null;
            ArrayList<Locale> dictionaryLocalesForReturning = null;

            File[] dictionaryFiles = DatabaseWrapper.getListOfDictionaryFiles(objectRepository, localOrRemote);
            if (dictionaryFiles != null) {
                Locale[] sortedLocalesArray = null;
                dictionaryLocales = new ArrayList<Locale>();
                Locale[] locales = new Locale[dictionaryFiles.length];

                // Each local file is handled inside its own try, so a name that cannot be cut (for
                // example one shorter than three characters) only prints the exception and skips
                // that file. The rest of the list is still built.
                if (localOrRemote == LocalOrRemote.LOCAL) {
                    for (int i = 0; i < dictionaryFiles.length; i++) {
                        try {
                            String fileName = dictionaryFiles[i].getName();
                            String fileExtension = fileName.substring((fileName.length() - 3), fileName.length());
                            if (fileExtension.equalsIgnoreCase("dic")) {
                                Locale nextLocale = convertDictionaryFileNameToLocale(fileName);
                                if (nextLocale != null) {
                                    locales[i] = nextLocale;
                                }
                            }
                        }
                        catch (Exception e) {
                            // The failure goes to standard output and the loop carries on with the
                            // next file.
                            System.out.println(e);
                        }
                    }
                }
                else {
                    for (int i = 0; i < dictionaryFiles.length; i++) {
                        File file = dictionaryFiles[i];
                        // The remote branch decides by the zip check on the File itself, not by
                        // extension. The name is still parsed for the locale: "en_US.zip" splits
                        // into three tokens and becomes en_US.
                        boolean isZipFile = UnPackDictionaries.isZipFile(file);
                        if (isZipFile) {
                            String fileName = file.getName();
                            Locale nextLocale = convertDictionaryFileNameToLocale(fileName);
                            if (nextLocale != null) {
                                locales[i] = nextLocale;
                            }
                        }
                    }
                }

                // Compacts the parallel array, dropping slots whose file was skipped or whose name
                // did not parse.
                for (Locale locale : locales) {
                    if (locale != null) {
                        dictionaryLocales.add(locale);
                    }
                }

                // Copies the compacted list into an array sized to the number of parsed locales,
                // so this array holds no null slots when it is sorted.
                Locale[] localeArrayForSorting = new Locale[dictionaryLocales.size()];
                for (int i = 0; i < dictionaryLocales.size(); i++) {
                    localeArrayForSorting[i] = dictionaryLocales.get(i);
                }
                // sortLocalesArray reorders this same array in place and returns it.
                sortedLocalesArray = sortLocalesArray(localeArrayForSorting);

                dictionaryLocalesForReturning = new ArrayList<Locale>();

                for (Locale locale : sortedLocalesArray) {
                    if (locale != null) {
                        dictionaryLocalesForReturning.add(locale);
                    }
                }
            }
            // Null when DatabaseWrapper gave no file array; an empty list when none of the files
            // parsed.
            return dictionaryLocalesForReturning;
        }
     }

    /**
     * Sorts the given array in place by each locale's display name and returns the same array.
     * Display names are rendered in the current default locale, so the order depends on
     * Locale.getDefault at the moment of the call.
     */
    public static Locale[] sortLocalesArray(Locale[] localesArray) {
        // Arrays with zero or one element are already in order and are returned unchanged.
        if (localesArray.length < 2) {
            return localesArray;
        }
        Comparator<Locale> localeComparator = new Comparator<Locale>() {
            @Override
            public int compare(Locale l1, Locale l2) {
                // Null slots sort last so the order stays consistent. The callers drop the
                // nulls after sorting.
                if (l1 == null || l2 == null) {
                    return l1 == null ? (l2 == null ? 0 : 1) : -1;
                }
                else {
                    // Plain case-sensitive String order of display names. Example with an English
                    // default: Locale("fr") gives "French" and Locale("en") gives "English", so
                    // [null, fr, en] sorts to [en, fr, null].
                    return l1.getDisplayName().compareTo(l2.getDisplayName());
                }
            }
        };
        // Arrays.sort on objects is a stable sort, so locales whose display names are equal keep
        // their input order.
        Arrays.sort(localesArray, localeComparator);
        return localesArray;
    }

    /**
     * Parses a help-manual name split on dots and underscores; token 0 is the prefix and the last
     * token the extension. Example: "manual_en_US.pdf" gives [manual, en, US, pdf], four tokens,
     * so the result is Locale("en","US"). "manual.pdf" gives two tokens and returns null. A null
     * name throws inside the try and yields English.
     */
    public static Locale convertHelpManualFileNameToLocale(String fileName) {
        try {
            String[] tokens = fileName.split("\\.|_");
            if (tokens.length == 3) {     // en is tokens two
                String languageCode = tokens[1];
                return new Locale(languageCode);
            }
            else if (tokens.length == 4) {     //en_US is tokens 2 and 3
                String languageCode = tokens[1];
                String countryCode = tokens[2];
                Locale locale = new Locale(languageCode, countryCode);
                return locale;
            }
            else if (tokens.length == 5) {     //en_US_WIN is tokens 2, 3 and 4
                String languageCode = tokens[1];
                String countryCode = tokens[2];
                String variantCode = tokens[3];
                Locale locale = new Locale(languageCode, countryCode, variantCode);
                return locale;
            }
            else {
                return null;
            }
        }
        catch (Exception e) {
            return new Locale("en");
        }
    }

    /**
     * Parses a translation file name split on dots and underscores; token 0 is the prefix and is
     * ignored. The prefix must itself contain no dot or underscore, or every later token shifts by
     * one. Unsupported token counts return null, and an exception inside the try yields English.
     */
    public static Locale convertLanguageFileNameToLocale(String fileName) {
        try {
            String[] tokens = fileName.split("\\.|_");
            if (tokens.length == 2) {
                //language.properties
                if(fileName.equalsIgnoreCase("language.properties")) {
                    return new Locale("en");
                }
                else {
                    return null;
                }
            }
            else if (tokens.length == 3) {     // language_en.properties is tokens 1 and 2
                String languageCode = tokens[1];
                return new Locale(languageCode);
            }
            else if (tokens.length == 4) {     //language_en_US.properties is tokens 1 and 2 and 3
                String languageCode = tokens[1];
                String countryCode = tokens[2];
                Locale locale = new Locale(languageCode, countryCode);
                return locale;
            }
            else if (tokens.length == 5) {     //language_en_US_WIN.properties is tokens 1 and 2 and 3 and 4
                String languageCode = tokens[1];
                String countryCode = tokens[2];
                String variantCode = tokens[3];
                Locale locale = new Locale(languageCode, countryCode, variantCode);
                return locale;
            }
            else {
                return null;
            }
        }
        catch (Exception e) {
            return new Locale("en");
        }
    }

    /**
     * Parses a dictionary name such as "de.dic", "en_US.dic", "en-US.dic" or "en_US_frami.dic".
     * Before parsing it reads the running Java version to decide whether a three-letter language
     * code may be kept, or must first be turned into a two-letter code.
     */
    public static Locale convertDictionaryFileNameToLocale(String fileName) {

        String javaVersion = System.getProperty("java.version");
        // The version is split on dots and underscores: "1.6.0_45" gives [1, 6, 0, 45] and
        // "17.0.2" gives [17, 0, 2].
        String[] javaTokens = javaVersion.split("\\.|_");
        System.out.println(javaTokens);
        boolean canUseThreeLetterCode = false;

        // parseInt runs outside the try, so a version whose leading part is not a plain number
        // throws NumberFormatException to the caller.
        int firstNumberOfVersion = Integer.parseInt(javaTokens[0]);
        // Versions such as "17" have no second number
        int secondNumberOfVersion = javaTokens.length > 1 ? Integer.parseInt(javaTokens[1]) : 0;

        // Example: "17.0.2" has first number 17, which is above 1, so three-letter codes are kept.
        // "1.8.0_202" has first number 1 and second number 8, which is above 6, so they are kept
        // too. "1.6.0_45" keeps neither condition and codes are converted.
        if (firstNumberOfVersion > 1) {
            canUseThreeLetterCode = true;
        }
        else if (secondNumberOfVersion > 6) {
            canUseThreeLetterCode = true;
        }

        try {
            // Hyphens split as well, so "en-US.dic" and "en_US.dic" both give [en, US, dic].
            String[] tokens = fileName.split("\\.|_|-");
            if (tokens.length == 2) {      // en.dic
                String languageCode = tokens[0];
                // Conversion applies only to language-only names longer than two letters. Example
                // on an older runtime: "deu.dic" becomes "de", while "de.dic" is used as it is.
                // The country branches below take the language token unconverted.
                if (languageCode.length() > 2 && !canUseThreeLetterCode) {
                    languageCode = convert3LetterCodeTo2LetterCode(languageCode);
                }
                return new Locale(languageCode);
            }
            else if (tokens.length == 3) {     //en_US.dic
                String languageCode = tokens[0];
                String countryCode = tokens[1];
                Locale locale = new Locale(languageCode, countryCode);
                return locale;
            }
            else if (tokens.length == 4) {     //en_US_frami.dic
                // Only "frami" is accepted as the third part and is then dropped, so
                // "en_US_frami.dic" gives en_US while "de_DE_old.dic" returns null.
                if (!tokens[2].equalsIgnoreCase("frami")) {
                    return null;
                }
                else {
                    String languageCode = tokens[0];
                    String countryCode = tokens[1];
                    Locale locale = new Locale(languageCode, countryCode);
                    return locale;
                }
            }
            else {
                return null;
            }
        }
        catch (Exception e) {
            // Reached on failures inside the try, such as a null name, and falls back to English.
            return new Locale("en");
        }
    }

    /**
     * Maps a three-letter language code to its two-letter form through a chain of case-insensitive
     * comparisons; the first match returns. Where a language has two three-letter forms, both map
     * to the same code, for example "ger" and "deu" both give "de".
     */
    public static String convert3LetterCodeTo2LetterCode(String languageCode) {
        if (languageCode.equalsIgnoreCase("aar")){return "aa";}
        if (languageCode.equalsIgnoreCase("abk")){return "ab";}
        if (languageCode.equalsIgnoreCase("afr")){return "af";}
        if (languageCode.equalsIgnoreCase("aka")){return "ak";}
        if (languageCode.equalsIgnoreCase("alb")){return "sq";}
        if (languageCode.equalsIgnoreCase("alb")){return "sq";}
        if (languageCode.equalsIgnoreCase("amh")){return "am";}
        if (languageCode.equalsIgnoreCase("ara")){return "ar";}
        if (languageCode.equalsIgnoreCase("arg")){return "an";}
        if (languageCode.equalsIgnoreCase("arm")){return "hy";}
        if (languageCode.equalsIgnoreCase("hye")){return "hy";}
        if (languageCode.equalsIgnoreCase("asm")){return "as";}
        if (languageCode.equalsIgnoreCase("ava")){return "av";}
        if (languageCode.equalsIgnoreCase("ave")){return "ae";}
        if (languageCode.equalsIgnoreCase("aym")){return "ay";}
        if (languageCode.equalsIgnoreCase("aze")){return "az";}
        if (languageCode.equalsIgnoreCase("bak")){return "ba";}
        if (languageCode.equalsIgnoreCase("bam")){return "bm";}
        if (languageCode.equalsIgnoreCase("baq")){return "eu";}
        if (languageCode.equalsIgnoreCase("eus")){return "eu";}
        if (languageCode.equalsIgnoreCase("bel")){return "be";}
        if (languageCode.equalsIgnoreCase("ben")){return "bn";}
        if (languageCode.equalsIgnoreCase("bih")){return "bh";}
        if (languageCode.equalsIgnoreCase("bis")){return "bi";}
        if (languageCode.equalsIgnoreCase("tib")){return "bo";}
        if (languageCode.equalsIgnoreCase("bod")){return "bo";}
        if (languageCode.equalsIgnoreCase("bos")){return "bs";}
        if (languageCode.equalsIgnoreCase("bre")){return "br";}
        if (languageCode.equalsIgnoreCase("bul")){return "bg";}
        if (languageCode.equalsIgnoreCase("bur")){return "my";}
        if (languageCode.equalsIgnoreCase("mya")){return "my";}
        if (languageCode.equalsIgnoreCase("cat")){return "ca";}
        if (languageCode.equalsIgnoreCase("cze")){return "cs";}
        if (languageCode.equalsIgnoreCase("ces")){return "cs";}
        if (languageCode.equalsIgnoreCase("cha")){return "ch";}
        if (languageCode.equalsIgnoreCase("che")){return "ce";}
        if (languageCode.equalsIgnoreCase("chi")){return "zh";}
        if (languageCode.equalsIgnoreCase("zho")){return "zh";}
        if (languageCode.equalsIgnoreCase("chu")){return "cu";}
        if (languageCode.equalsIgnoreCase("chv")){return "cv";}
        if (languageCode.equalsIgnoreCase("cor")){return "kw";}
        if (languageCode.equalsIgnoreCase("cos")){return "co";}
        if (languageCode.equalsIgnoreCase("cre")){return "cr";}
        if (languageCode.equalsIgnoreCase("wel")){return "cy";}
        if (languageCode.equalsIgnoreCase("cym")){return "cy";}
        if (languageCode.equalsIgnoreCase("cze")){return "cs";}
        if (languageCode.equalsIgnoreCase("ces")){return "cs";}
        if (languageCode.equalsIgnoreCase("ger")){return "de";}
        if (languageCode.equalsIgnoreCase("deu")){return "de";}
        if (languageCode.equalsIgnoreCase("div")){return "dv";}
        if (languageCode.equalsIgnoreCase("dut")){return "nl";}
        if (languageCode.equalsIgnoreCase("nld")){return "nl";}
        if (languageCode.equalsIgnoreCase("dzo")){return "dz";}
        if (languageCode.equalsIgnoreCase("gre")){return "el";}
        if (languageCode.equalsIgnoreCase("ell")){return "el";}
        if (languageCode.equalsIgnoreCase("eng")){return "en";}
        if (languageCode.equalsIgnoreCase("epo")){return "eo";}
        if (languageCode.equalsIgnoreCase("est")){return "et";}
        if (languageCode.equalsIgnoreCase("baq")){return "eu";}
        if (languageCode.equalsIgnoreCase("eus")){return "eu";}
        if (languageCode.equalsIgnoreCase("ewe")){return "ee";}
        if (languageCode.equalsIgnoreCase("fao")){return "fo";}
        if (languageCode.equalsIgnoreCase("per")){return "fa";}
        if (languageCode.equalsIgnoreCase("fas")){return "fa";}
        if (languageCode.equalsIgnoreCase("fij")){return "fj";}
        if (languageCode.equalsIgnoreCase("fin")){return "fi";}
        if (languageCode.equalsIgnoreCase("fre")){return "fr";}
        if (languageCode.equalsIgnoreCase("fra")){return "fr";}
        if (languageCode.equalsIgnoreCase("fry")){return "fy";}
        if (languageCode.equalsIgnoreCase("ful")){return "ff";}
        if (languageCode.equalsIgnoreCase("geo")){return "ka";}
        if (languageCode.equalsIgnoreCase("kat")){return "ka";}
        if (languageCode.equalsIgnoreCase("ger")){return "de";}
        if (languageCode.equalsIgnoreCase("deu")){return "de";}
        if (languageCode.equalsIgnoreCase("gla")){return "gd";}
        if (languageCode.equalsIgnoreCase("gle")){return "ga";}
        if (languageCode.equalsIgnoreCase("glg")){return "gl";}
        if (languageCode.equalsIgnoreCase("glv")){return "gv";}
        if (languageCode.equalsIgnoreCase("gre")){return "el";}
        if (languageCode.equalsIgnoreCase("ell")){return "el";}
        if (languageCode.equalsIgnoreCase("grn")){return "gn";}
        if (languageCode.equalsIgnoreCase("guj")){return "gu";}
        if (languageCode.equalsIgnoreCase("hat")){return "ht";}
        if (languageCode.equalsIgnoreCase("hau")){return "ha";}
        if (languageCode.equalsIgnoreCase("heb")){return "he";}
        if (languageCode.equalsIgnoreCase("her")){return "hz";}
        if (languageCode.equalsIgnoreCase("hin")){return "hi";}
        if (languageCode.equalsIgnoreCase("hmo")){return "ho";}
        if (languageCode.equalsIgnoreCase("hrv")){return "hr";}
        if (languageCode.equalsIgnoreCase("hun")){return "hu";}
        if (languageCode.equalsIgnoreCase("arm")){return "hy";}
        if (languageCode.equalsIgnoreCase("hye")){return "hy";}
        if (languageCode.equalsIgnoreCase("ibo")){return "ig";}
        if (languageCode.equalsIgnoreCase("ice")){return "is";}
        if (languageCode.equalsIgnoreCase("isl")){return "is";}
        if (languageCode.equalsIgnoreCase("ido")){return "io";}
        if (languageCode.equalsIgnoreCase("iii")){return "ii";}
        if (languageCode.equalsIgnoreCase("iku")){return "iu";}
        if (languageCode.equalsIgnoreCase("ile")){return "ie";}
        if (languageCode.equalsIgnoreCase("ina")){return "ia";}
        if (languageCode.equalsIgnoreCase("ind")){return "id";}
        if (languageCode.equalsIgnoreCase("ipk")){return "ik";}
        if (languageCode.equalsIgnoreCase("ita")){return "it";}
        if (languageCode.equalsIgnoreCase("jav")){return "jv";}
        if (languageCode.equalsIgnoreCase("kal")){return "kl";}
        if (languageCode.equalsIgnoreCase("kan")){return "kn";}
        if (languageCode.equalsIgnoreCase("kas")){return "ks";}
        if (languageCode.equalsIgnoreCase("geo")){return "ka";}
        if (languageCode.equalsIgnoreCase("kat")){return "ka";}
        if (languageCode.equalsIgnoreCase("kau")){return "kr";}
        if (languageCode.equalsIgnoreCase("kaz")){return "kk";}
        if (languageCode.equalsIgnoreCase("khm")){return "km";}
        if (languageCode.equalsIgnoreCase("kik")){return "ki";}
        if (languageCode.equalsIgnoreCase("kin")){return "rw";}
        if (languageCode.equalsIgnoreCase("kir")){return "ky";}
        if (languageCode.equalsIgnoreCase("kom")){return "kv";}
        if (languageCode.equalsIgnoreCase("kon")){return "kg";}
        if (languageCode.equalsIgnoreCase("kor")){return "ko";}
        if (languageCode.equalsIgnoreCase("kua")){return "kj";}
        if (languageCode.equalsIgnoreCase("kur")){return "ku";}
        if (languageCode.equalsIgnoreCase("lao")){return "lo";}
        if (languageCode.equalsIgnoreCase("lat")){return "la";}
        if (languageCode.equalsIgnoreCase("lav")){return "lv";}
        if (languageCode.equalsIgnoreCase("lim")){return "li";}
        if (languageCode.equalsIgnoreCase("lin")){return "ln";}
        if (languageCode.equalsIgnoreCase("lit")){return "lt";}
        if (languageCode.equalsIgnoreCase("ltz")){return "lb";}
        if (languageCode.equalsIgnoreCase("lub")){return "lu";}
        if (languageCode.equalsIgnoreCase("lug")){return "lg";}
        if (languageCode.equalsIgnoreCase("mac")){return "mk";}
        if (languageCode.equalsIgnoreCase("mkd")){return "mk";}
        if (languageCode.equalsIgnoreCase("mah")){return "mh";}
        if (languageCode.equalsIgnoreCase("mal")){return "ml";}
        if (languageCode.equalsIgnoreCase("mao")){return "mi";}
        if (languageCode.equalsIgnoreCase("mri")){return "mi";}
        if (languageCode.equalsIgnoreCase("mar")){return "mr";}
        if (languageCode.equalsIgnoreCase("may")){return "ms";}
        if (languageCode.equalsIgnoreCase("msa")){return "ms";}
        if (languageCode.equalsIgnoreCase("mlg")){return "mg";}
        if (languageCode.equalsIgnoreCase("mlt")){return "mt";}
        if (languageCode.equalsIgnoreCase("mon")){return "mn";}
        if (languageCode.equalsIgnoreCase("nau")){return "na";}
        if (languageCode.equalsIgnoreCase("nav")){return "nv";}
        if (languageCode.equalsIgnoreCase("nbl")){return "nr";}
        if (languageCode.equalsIgnoreCase("nde")){return "nd";}
        if (languageCode.equalsIgnoreCase("ndo")){return "ng";}
        if (languageCode.equalsIgnoreCase("nep")){return "ne";}
        if (languageCode.equalsIgnoreCase("dut")){return "nl";}
        if (languageCode.equalsIgnoreCase("nld")){return "nl";}
        if (languageCode.equalsIgnoreCase("nno")){return "nn";}
        if (languageCode.equalsIgnoreCase("nob")){return "nb";}
        if (languageCode.equalsIgnoreCase("nor")){return "no";}
        if (languageCode.equalsIgnoreCase("nya")){return "ny";}
        if (languageCode.equalsIgnoreCase("oci")){return "oc";}
        if (languageCode.equalsIgnoreCase("oji")){return "oj";}
        if (languageCode.equalsIgnoreCase("ori")){return "or";}
        if (languageCode.equalsIgnoreCase("orm")){return "om";}
        if (languageCode.equalsIgnoreCase("oss")){return "os";}
        if (languageCode.equalsIgnoreCase("pan")){return "pa";}
        if (languageCode.equalsIgnoreCase("per")){return "fa";}
        if (languageCode.equalsIgnoreCase("fas")){return "fa";}
        if (languageCode.equalsIgnoreCase("pli")){return "pi";}
        if (languageCode.equalsIgnoreCase("pol")){return "pl";}
        if (languageCode.equalsIgnoreCase("por")){return "pt";}
        if (languageCode.equalsIgnoreCase("pus")){return "ps";}
        if (languageCode.equalsIgnoreCase("que")){return "qu";}
        if (languageCode.equalsIgnoreCase("roh")){return "rm";}
        if (languageCode.equalsIgnoreCase("rum")){return "ro";}
        if (languageCode.equalsIgnoreCase("ron")){return "ro";}
        if (languageCode.equalsIgnoreCase("run")){return "rn";}
        if (languageCode.equalsIgnoreCase("rus")){return "ru";}
        if (languageCode.equalsIgnoreCase("sag")){return "sg";}
        if (languageCode.equalsIgnoreCase("san")){return "sa";}
        if (languageCode.equalsIgnoreCase("sin")){return "si";}
        if (languageCode.equalsIgnoreCase("slo")){return "sk";}
        if (languageCode.equalsIgnoreCase("slk")){return "sk";}
        if (languageCode.equalsIgnoreCase("slv")){return "sl";}
        if (languageCode.equalsIgnoreCase("sme")){return "se";}
        if (languageCode.equalsIgnoreCase("smo")){return "sm";}
        if (languageCode.equalsIgnoreCase("sna")){return "sn";}
        if (languageCode.equalsIgnoreCase("snd")){return "sd";}
        if (languageCode.equalsIgnoreCase("som")){return "so";}
        if (languageCode.equalsIgnoreCase("sot")){return "st";}
        if (languageCode.equalsIgnoreCase("spa")){return "es";}
        if (languageCode.equalsIgnoreCase("alb")){return "sq";}
        if (languageCode.equalsIgnoreCase("sqi")){return "sq";}
        if (languageCode.equalsIgnoreCase("srd")){return "sc";}
        if (languageCode.equalsIgnoreCase("srp")){return "sr";}
        if (languageCode.equalsIgnoreCase("ssw")){return "ss";}
        if (languageCode.equalsIgnoreCase("sun")){return "su";}
        if (languageCode.equalsIgnoreCase("swa")){return "sw";}
        if (languageCode.equalsIgnoreCase("swe")){return "sv";}
        if (languageCode.equalsIgnoreCase("tah")){return "ty";}
        if (languageCode.equalsIgnoreCase("tam")){return "ta";}
        if (languageCode.equalsIgnoreCase("tat")){return "tt";}
        if (languageCode.equalsIgnoreCase("tel")){return "te";}
        if (languageCode.equalsIgnoreCase("tgk")){return "tg";}
        if (languageCode.equalsIgnoreCase("tgl")){return "tl";}
        if (languageCode.equalsIgnoreCase("tha")){return "th";}
        if (languageCode.equalsIgnoreCase("tib")){return "bo";}
        if (languageCode.equalsIgnoreCase("bod")){return "bo";}
        if (languageCode.equalsIgnoreCase("tir")){return "ti";}
        if (languageCode.equalsIgnoreCase("ton")){return "to";}
        if (languageCode.equalsIgnoreCase("tsn")){return "tn";}
        if (languageCode.equalsIgnoreCase("tso")){return "ts";}
        if (languageCode.equalsIgnoreCase("tuk")){return "tk";}
        if (languageCode.equalsIgnoreCase("tur")){return "tr";}
        if (languageCode.equalsIgnoreCase("twi")){return "tw";}
        if (languageCode.equalsIgnoreCase("uig")){return "ug";}
        if (languageCode.equalsIgnoreCase("ukr")){return "uk";}
        if (languageCode.equalsIgnoreCase("urd")){return "ur";}
        if (languageCode.equalsIgnoreCase("uzb")){return "uz";}
        if (languageCode.equalsIgnoreCase("ven")){return "ve";}
        if (languageCode.equalsIgnoreCase("vie")){return "vi";}
        if (languageCode.equalsIgnoreCase("vol")){return "vo";}
        if (languageCode.equalsIgnoreCase("wln")){return "wa";}
        if (languageCode.equalsIgnoreCase("wol")){return "wo";}
        if (languageCode.equalsIgnoreCase("xho")){return "xh";}
        if (languageCode.equalsIgnoreCase("yid")){return "yi";}
        if (languageCode.equalsIgnoreCase("yor")){return "yo";}
        if (languageCode.equalsIgnoreCase("chi")){return "zh";}
        if (languageCode.equalsIgnoreCase("zho")){return "zh";}
        if (languageCode.equalsIgnoreCase("zul")){return "zu";}

        // Codes not in the chain come back exactly as given, case included: "XYZ" stays "XYZ",
        // while "DEU" matches above and gives "de".
        return languageCode;
    }

    /**
     * Resolves the full translation file path for the locale and has DatabaseWrapper create it
     * with newLocaleString. For a bare English locale that path is the base language.properties,
     * not a language_en file.
     */
    public static ReturnValue createNewLocaleFile(ObjectRepository objectRepository, Locale finishTranslationLocale, String newLocaleString) throws Exception {
        File newLanguageFile = getLocaleLanguageFile(objectRepository, finishTranslationLocale, true);
        return DatabaseWrapper.createNewLocaleFile(newLocaleString, newLanguageFile);
    }

    /**
     * Deletes the translation file at the same full path that getLocaleLanguageFile builds, so
     * bare English points at the base file.
     */
    public static ReturnValue deleteLocaleFile(ObjectRepository objectRepository, Locale localeToDelete) throws Exception {
        File localeToDeleteFile = getLocaleLanguageFile(objectRepository, localeToDelete, true);
        return DatabaseWrapper.deleteLocaleFile(localeToDeleteFile);
    }

    /**
     * Only the .dic path is resolved and deleted; the zip name from getZipDictionaryFileName is
     * not involved. Deletion goes through DatabaseWrapper.deleteLocaleFile, the same call used for
     * translation files.
     */
    public static ReturnValue deleteDictionaryFile(ObjectRepository objectRepository, Locale dictionaryLocaleToDelete) throws Exception {
        File dictionaryFileToDelete = getLocaleDictionaryFile(objectRepository, dictionaryLocaleToDelete, true);
        return DatabaseWrapper.deleteLocaleFile(dictionaryFileToDelete);
    }

    public static boolean doesLanguageExist(ObjectRepository objectRepository, Locale finishTranslationLocale) throws Exception {
        // The check uses the configured languages directory, where English is the base file.
        File newLanguageFile =  getLocaleLanguageFile(objectRepository, finishTranslationLocale, true);
        // Example: Locale("de","AT") is checked as <languages dir>/language_de_AT.properties, and
        // Locale("en") as <languages dir>/language.properties.
        if (newLanguageFile.exists()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Builds a path relative to the working directory from Locale.toString, which joins parts with
     * underscores. Locale("en","US") gives languages/language_en_US.properties. Bare English gives
     * language_en.properties here, unlike getLocaleLanguageFile, which maps it to the base file.
     */
    public static File convertLocaleToFile(Locale localeToConvert) {
        localeToConvert.getCountry();
        String newLanguageFileStr = "languages" + File.separator + "language_" + localeToConvert;
        newLanguageFileStr = newLanguageFileStr + ".properties";
        return new File(newLanguageFileStr);
    }

    public static Set<String> getTheKeys(ObjectRepository objectRepository, PropertyResourceBundle res) throws Exception {
        // getBundle falls back through the default locale before the base bundle. Setting English
        // first makes "language" resolve to the base English bundle and not to a bundle for the
        // current default. The default is then set to the locale of res, so res must not be null
        // and its locale must not be null.
        Locale.setDefault(new Locale("en"));
        // The cast requires the "language" bundle found on the class path to be a properties
        // bundle, or a ClassCastException is thrown.
        PropertyResourceBundle defaultEnglishBundle =(PropertyResourceBundle)PropertyResourceBundle.getBundle("language");
        Locale.setDefault(res.getLocale());
        // Only the keys of the English base bundle are returned, so a key that exists only in a
        // translation file is not in this set.
        return defaultEnglishBundle.keySet();
    }

    /**
     * Builds the translation file for a locale from its language and country only; the variant is
     * dropped. Examples with fullPath true: fr_CA gives <dir>/language_fr_CA.properties, fr gives
     * <dir>/language_fr.properties, and en gives <dir>/language.properties. With fullPath false
     * the first two are bare names.
     */
    public static File getLocaleLanguageFile(ObjectRepository objectRepository, Locale translationLocale, boolean fullPath) throws Exception {
        String translationLanguage = translationLocale.getLanguage();
        String translationCountry = "";
        translationCountry = translationLocale.getCountry();

        String languagesDirectoryStr = DatabaseWrapper.getLanguagesDirectory();
        String newLanguageFileStr = null;
        if (fullPath) {
            newLanguageFileStr = languagesDirectoryStr + File.separator + "language_" + translationLanguage;
        }
        else {
            newLanguageFileStr = "language_" + translationLanguage;
        }

        if (translationCountry.length() > 0) {
            newLanguageFileStr = newLanguageFileStr + "_" + translationCountry;
        }
        else {
            if (translationLanguage.equalsIgnoreCase("en")) {
                // This branch always starts from the languages directory, whatever fullPath is.
                // Callers that want only a name, such as getLanguageOrDictionaryLocalFileName,
                // call getName(), which still yields language.properties.
                newLanguageFileStr = languagesDirectoryStr + File.separator + "language";
            }
        }
        newLanguageFileStr = newLanguageFileStr + ".properties";
        return new File(newLanguageFileStr);
    }

    /**
     * Returns the dictionary file for a locale.
     * The name is either language.dic (e.g. de.dic) or
     * language_COUNTRY.dic (e.g. en_GB.dic), optionally inside the dictionaries directory.
     */
    public static File getLocaleDictionaryFile(ObjectRepository objectRepository, Locale locale, boolean fullPath) throws Exception {
        String dictionaryLanguage = locale.getLanguage();
        String dictionaryCountry = "";
        dictionaryCountry = locale.getCountry();

        String newDictionaryFileStr = null;
        // The directory is read from DatabaseWrapper even when fullPath is false and only a bare
        // name is built.
        String dictionariesDirectoryStr = DatabaseWrapper.getDictionariesDirectory();

        if (fullPath) {
            newDictionaryFileStr = dictionariesDirectoryStr + File.separator + dictionaryLanguage;
        }
        else {
            newDictionaryFileStr = dictionaryLanguage;
        }

        if (dictionaryCountry.length() > 0) {
            newDictionaryFileStr = newDictionaryFileStr + "_" + dictionaryCountry;
        }
        // Only the language and country parts are used, so a variant never appears in the name.
        newDictionaryFileStr = newDictionaryFileStr + ".dic";
        return new File(newDictionaryFileStr);
    }

    /**
     * Builds the same stem as getLocaleDictionaryFile but ends it in .zip and returns a String.
     * Example: Locale("en","GB") with fullPath false gives "en_GB.zip", and with fullPath true
     * gives <dictionaries dir>/en_GB.zip.
     */
    public static String getZipDictionaryFileName(ObjectRepository objectRepository, Locale locale, boolean fullPath) throws Exception {
        String dictionaryLanguage = locale.getLanguage();
        String dictionaryCountry = "";
        dictionaryCountry = locale.getCountry();

        String newDictionaryFileStr = null;
        String dictionariesDirectoryStr = DatabaseWrapper.getDictionariesDirectory();

        if (fullPath) {
            newDictionaryFileStr = dictionariesDirectoryStr + File.separator + dictionaryLanguage;
        }
        else {
            newDictionaryFileStr = dictionaryLanguage;
        }

        if (dictionaryCountry.length() > 0) {
            newDictionaryFileStr = newDictionaryFileStr + "_" + dictionaryCountry;
        }
        newDictionaryFileStr = newDictionaryFileStr + ".zip";
        return newDictionaryFileStr;
    }

    public static String convertToUniCode(ObjectRepository objectRepository, String str) {
        StringBuffer ostr = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if ((int) ch >= 32 && (int) ch <= 126) {
                ostr.append(ch);
            }
            else {
                ostr.append("\\u");
                String hex = Integer.toHexString(str.charAt(i) & 0xFFFF);
                // Pads to four digits: "e9" needs two zeros and "4e2d" needs none.
                for (int j = 0; j < 4 - hex.length(); j++) {
                    ostr.append("0");
                }
                ostr.append(hex.toLowerCase());
            }
        }
        return new String(ostr);
    }

    /**
     * Passes the repository and both files to DatabaseWrapper and returns its result unchanged.
     */
    public static ReturnValue copyFile(ObjectRepository objectRepository, File sourceFile, File destinationFile) throws Exception {
        return DatabaseWrapper.copyFile(objectRepository, sourceFile, destinationFile);
    }

    /**
     * Only the .dic file is checked; a matching zip in the directory does not make this true.
     */
    public static boolean doesDictionaryExist(ObjectRepository objectRepository, Locale locale) throws Exception {
        File possibleDictionaryFile = getLocaleDictionaryFile(objectRepository, locale, true);
        if (possibleDictionaryFile.exists()) {
            return true;
        }
        else {
            return false;
        }
    }

    public static String getDictionariesDirectory() throws Exception {
        return DatabaseWrapper.getDictionariesDirectory();
    }

    /**
     * Reading and splitting the dictionary file are done by DatabaseWrapper; the list is returned
     * as it comes.
     */
    public static ArrayList<String> getTextDictionaryContents(File dictionaryFile)throws Exception {
        return DatabaseWrapper.getTextDictionaryContents(dictionaryFile);
    }

    /**
     * Loads the bundle for the admin user's display locale. Afterwards the JVM default locale is
     * the locale of the child repository's current bundle, as getResourceBundleForThisLocale
     * leaves it.
     */
    public static PropertyResourceBundle getAdminResourceBundle(ObjectRepository childObjectRepository) throws Exception {
        Locale parentLocale = UserLogic.getAdminUserLocaleForDisplay(childObjectRepository);
        return getResourceBundleForThisLocale(childObjectRepository, parentLocale);
    }

    /**
     * Loads the "language" bundle for a locale, then resets the JVM default locale to the locale
     * of the repository's current bundle, or English when there is none.
     */
    public static PropertyResourceBundle getResourceBundleForThisLocale(ObjectRepository childObjectRepository, Locale newResourceBundleLocale) throws Exception{
        // Clears the ResourceBundle cache for this class loader, so files created or edited since
        // the last load are read again and not served from the cache.
        PropertyResourceBundle.clearCache();
        String language = newResourceBundleLocale.getLanguage();
        language = language.trim();
        String country = "";
        country = newResourceBundleLocale.getCountry();

        PropertyResourceBundle propertyResourceBundleToReturn = null;
        if (language.equalsIgnoreCase("en")) {
            if (country.length() > 0) {
                //English with a country falls back to the default English bundle
                Locale.setDefault(new Locale("en"));
                propertyResourceBundleToReturn = (PropertyResourceBundle)PropertyResourceBundle.getBundle("language");
            }
            else {
                // The default is set to the requested locale first, so when no file exists for it
                // the fallback search does not go through some other default locale before
                // reaching the base bundle. Example: Locale("fr") with no language_fr.properties
                // gives the base English bundle.
                Locale.setDefault(newResourceBundleLocale);
                propertyResourceBundleToReturn = (PropertyResourceBundle)PropertyResourceBundle.getBundle("language", newResourceBundleLocale);
            }
        }
        else {
            Locale.setDefault(newResourceBundleLocale);
            propertyResourceBundleToReturn = (PropertyResourceBundle)PropertyResourceBundle.getBundle("language", newResourceBundleLocale);
        }

        Locale defaultLocale = null;
        if (childObjectRepository.getRes() != null) {
            defaultLocale = childObjectRepository.getRes().getLocale();
            if (defaultLocale == null) {
                defaultLocale = new Locale("en");
            }
        }
        else {
            defaultLocale = new Locale("en");
        }

        // Restores the default to the locale of the bundle the repository already holds, so the
        // temporary defaults set above do not stay in effect; English is used when there is no
        // bundle or it has no locale.
        Locale childLocale = null;
        PropertyResourceBundle childResourceBundle = childObjectRepository.getRes();
        if (childResourceBundle != null) {
            childLocale = childResourceBundle.getLocale();
        }
        if (childLocale == null) {
            childLocale = new Locale("en");
        }
        Locale.setDefault(childLocale);

        return propertyResourceBundleToReturn;
    }

    /**
     * Returns the text for a key. A missing key, a null bundle or a null key all throw inside the
     * try, and each case returns "Missing text". The failure and the key are logged at SEVERE only
     * when the repository has a logger.
     */
    public static String getResourceBundleString(ObjectRepository objectRepository, PropertyResourceBundle res, String key) {
        try {
            return res.getString(key);
        }
        catch (Exception ex) {
            if (objectRepository.getLogger() != null) {
                objectRepository.getLogger().log(Level.SEVERE,"errorThe missing key is " + key, ex);
            }
            return "Missing text";
        }

    }

    /**
     * Tests write access by creating a directory named with the current time in milliseconds
     * inside the languages directory, then removing it. The result is true when that directory
     * exists after mkdir, and false otherwise.
     */
    public static boolean isLanguageDirectoryWritable() {
        String testDirName = Long.toString(new Date().getTime());

        File languageDirectory = new File(DatabaseWrapper.getLanguagesDirectory() + File.separator +  testDirName);
        languageDirectory.mkdir();
        if (languageDirectory.exists()) {
            languageDirectory.delete();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Works from a bare file name, not a path; DatabaseWrapper decides where to look for it
     * according to the file type.
     */
    public static ReturnValue doesLanguageOrDictionaryFileExistLocally(ObjectRepository objectRepository, FileType fileType, Locale selectedLocale) throws Exception {
        String filename = getLanguageOrDictionaryLocalFileName(objectRepository, fileType, selectedLocale);
        return DatabaseWrapper.doesLanguageOrDictionaryFileExistLocally(objectRepository, fileType, filename);
    }

    /**
     * TRANSLATION gives a translation file name, and every other file type gives a dictionary
     * name. Example for fr_CA: "language_fr_CA.properties" or "fr_CA.dic". Both methods are called
     * with fullPath false, and getName() drops any directory.
     */
    public static String getLanguageOrDictionaryLocalFileName(ObjectRepository objectRepository, FileType fileType, Locale selectedLocale) throws Exception {
        String filename = null;
        if (fileType == FileType.TRANSLATION) {
            filename = getLocaleLanguageFile(objectRepository, selectedLocale, false).getName();
        }
        else {
            filename = getLocaleDictionaryFile(objectRepository, selectedLocale, false).getName();
        }
        return filename;
    }

    public static void displayFile(ObjectRepository objectRepository, File nameOfLocalHelpManualFile) throws Exception {
        // Opens the file with the desktop's default application for its type. Where the platform
        // has no desktop support, this call throws and the exception passes to the caller.
        Desktop.getDesktop().open(nameOfLocalHelpManualFile);
    }

    //Turns en-US into locale with en_US
    static public Locale convertJokeServerLanguageStringToLocale(String jokeLanguageFromJokeServer) {
        try {
            // Splits on hyphens only. "en-us" gives [en, us], and the country is upper-cased to
            // en_US. "fr" gives Locale("fr"). A tag with three parts, such as "zh-Hant-TW",
            // returns null. A null string throws inside the try and yields English.
            String[] tokens = jokeLanguageFromJokeServer.split("-");
            if (tokens.length == 1) {
                String languageCode = tokens[0];
                return new Locale(languageCode);
            }
            else if (tokens.length == 2) {
                String languageCode = tokens[0];
                String countryCode = tokens[1];
                countryCode = countryCode.toUpperCase();
                Locale locale = new Locale(languageCode, countryCode);
                return locale;
            }
            else {
                return null;
            }
        }
        catch (Exception e) {
            return new Locale("en");
        }
    }
}
