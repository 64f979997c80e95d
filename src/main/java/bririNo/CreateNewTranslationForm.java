/*
 * Lets a user build a new translation of the application's "language" resource bundle, and moves
 * translation and dictionary files to and from a server. The table shows, for the sorted keys,
 * text from an original locale, text from a starting locale and an editable copy of the starting
 * text; picking another locale in either combo makes fillTableModel build a fresh model, which the
 * handler then sets on the table. Saving pairs each key with the edited third column as key=value
 * lines and passes them, with a locale built from the language and country combos, to
 * PresentationToBusinessInterface. The share and import buttons start background transfers and
 * switch their own label to a localized STOP text; the keep-flags and public setters are open to
 * code that holds this form. Closing asks for confirmation once an edit has been made, re-enables
 * the opening frame and disposes this one.
 */
package bririNo;

import businessLogic.FileType;
import businessLogic.LocalOrRemote;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.MifrenzCountryLocale;
import businessLogic.MifrenzLanguageLocale;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;

import dallaRex.FtpUpload;
import dallaRex.ImportFileFromServer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Built from the frame that opens it, which must be an AdminDetailsForm or a ParentForm. All
 * user-visible text comes from that frame's repository bundle, or from the "language" bundle in
 * initComponents. The Swing fields declared at the end are created in initComponents.
 */
public class CreateNewTranslationForm extends javax.swing.JFrame {

    /**
     * ISO 639 language codes known to the JVM. The constructor turns each one into a language-only
     * locale and wraps it for the language combo.
     */
    String[] systemLanguages = Locale.getISOLanguages();
    /**
     * ISO 3166 country codes known to the JVM. Each is paired with English in the constructor, but
     * a save reads only the country part of the chosen entry.
     */
    String[] systemCountries = Locale.getISOCountries();
    /**
     * Filled once in the constructor and then sorted by the element type's natural ordering.
     * populateLanguageCombo copies the sorted order into the combo.
     */
    List<MifrenzLanguageLocale> mifrenzLanguageLocaleList = Collections
            .synchronizedList(new ArrayList<MifrenzLanguageLocale>());
    /**
     * Holds one entry per ISO country plus one extra entry with an empty country. That extra entry
     * lets a save produce a locale with no country. Sorted together with the rest in the
     * constructor.
     */
    List<MifrenzCountryLocale> mifrenzCountryLocaleList = Collections
            .synchronizedList(new ArrayList<MifrenzCountryLocale>());
    /**
     * English fallbacks for the three table headers. The constructor overwrites all three with
     * bundle lookups before the first fillTableModel call builds a model from this same array.
     */
    private String[] columnNames =
    { "Original text",
      "Start translation using",
      "New translation" };
    /**
     * Key set returned by getTheKeys on each fillTableModel call. Its size fixes how many rows are
     * allocated.
     */
    Set<String> theKeys = null;
    int rowCount = 0;
    /**
     * Allocated as rowCount rows by 3 String columns: original text, starting text, new
     * translation. Filled row by row in sorted key order.
     */
    private Object[][] rowData = null;
    /**
     * Sorted copy of theKeys. createNewLocale walks it in step with the table rows, so key index i
     * is written with the text in row i, column 2.
     */
    ArrayList<String> theKeysArrayList;

    /**
     * The constructor sets these three locales to the user's display locale. originalLocale and
     * startTranslationLocale follow the two combos through their item handlers.
     * finishTranslationLocale is rebuilt from the language and country combos on every save.
     */
    private Locale originalLocale;
    private Locale startTranslationLocale;
    private Locale finishTranslationLocale;
    /**
     * The constructor sets exactly one of these two frames. doClosing re-enables whichever one is
     * non-null.
     */
    private AdminDetailsForm adminDetailsForm = null;
    private ParentForm parentForm = null;

    /**
     * Each list is index-parallel to its combo: display names are added in list order, so a
     * combo's selected index reads straight into the list. The populate methods replace these list
     * objects with the ones PresentationToBusinessInterface returns.
     */
    List<Locale> originalLocales = Collections.synchronizedList(new ArrayList<Locale>());
    List<Locale> startTranslationLocales = Collections.synchronizedList(new ArrayList<Locale>());
    List<Locale> finishTranslationLocales = Collections.synchronizedList(new ArrayList<Locale>());

    /**
     * languagesToShare backs jcboTranslationToShare. The server lists below are replaced by the
     * background workers and back the two server combos the same way.
     */
    List<Locale> languagesToShare = Collections.synchronizedList(new ArrayList<Locale>());
    List<Locale> languagesOnServer = Collections.synchronizedList(new ArrayList<Locale>());
    List<Locale> dictionariesOnServer = Collections.synchronizedList(new ArrayList<Locale>());
    List<Locale> dictionariesToShare = Collections.synchronizedList(new ArrayList<Locale>());

    /**
     * Repository bundle used for dialog titles, messages and button labels outside initComponents.
     */
    private PropertyResourceBundle adminResourceBundle;
    /**
     * Replaced by a new instance on each successful fillTableModel call. Callers have to set it on
     * the table again afterwards.
     */
    private MyTableModel tableModel;

    private ObjectRepository adminObjectRepository;

    /**
     * Set by the listener that fillTableModel adds to each model, and cleared only after a save
     * returns SAVED. doClosing asks for confirmation while it is true.
     */
    boolean dataChanged = false;

    JFileChooser fc;

    File languageFileToExport = null;

    /**
     * The UI defaults table, whose font entries the constructor replaces before any components are
     * built.
     */
    UIDefaults uiDefaults;

    public static int BUFFER_SIZE = 10240; // 10KB.

    /**
     * Each flag is set true when its transfer starts and set false when the user confirms a stop.
     * They are exposed through the public accessors at the end. ImportFileFromServer and FtpUpload
     * are given this form.
     */
    private boolean keepFtpingDictionary = false;
    private boolean keepFtpingLanguage = false;
    private boolean keepImportingDictionary = false;
    private boolean keepImportingLanguage = false;

    /**
     * Steps run in a fixed order. Repository and bundle first; then fonts before any component
     * exists; the table model before initComponents, which sets it on the table; the locale lists
     * after the combos exist; then the populate calls; and the server workers last. Any frame
     * other than the two accepted types fails the cast into ParentForm with ClassCastException.
     */
    public CreateNewTranslationForm(JFrame jFrame) {

        // The repository comes from whichever frame type was passed. Every later lookup, log call
        // and PresentationToBusinessInterface call goes through it.
        if (jFrame instanceof AdminDetailsForm) {
            adminDetailsForm = (AdminDetailsForm) jFrame;
            adminObjectRepository = adminDetailsForm.getAdminObjectRepository();
        } else {
            parentForm = (ParentForm) jFrame;
            adminObjectRepository = parentForm.getAdminObjectRepository();
        }

        adminResourceBundle = adminObjectRepository.getRes();
        originalLocale = adminObjectRepository.getUser().getLocaleForDisplay();
        startTranslationLocale = adminObjectRepository.getUser().getLocaleForDisplay();
        finishTranslationLocale = adminObjectRepository.getUser().getLocaleForDisplay();

        // Localized header texts. They are written into columnNames before fillTableModel uses
        // that array for the model's column names.
        String originalText = LocaleAndLanguageLogic.getResourceBundleString(
                adminObjectRepository,
                adminResourceBundle,
                "ORIGINAL_TEXT");

        String startTranslationUsing = LocaleAndLanguageLogic.getResourceBundleString(
                adminObjectRepository,
                adminResourceBundle,
                "START_TRANSLATION_USING");

        String newTranslation = LocaleAndLanguageLogic.getResourceBundleString(
                adminObjectRepository,
                adminResourceBundle,
                "NEW_TRANSLATION_(DOUBLE_CLICK_TEXT_TO_EDIT)");

        columnNames[0] = originalText;
        columnNames[1] = startTranslationUsing;
        columnNames[2] = newTranslation;

        uiDefaults = UIManager.getDefaults();

        // For UNICODE fonts: re-set all the fonts in the defaults table
        Enumeration keys = uiDefaults.keys();
        // This runs before initComponents, so the components created there take the replaced fonts
        // from the defaults. Each replacement keeps the original size; for example, a 12-point
        // label font becomes a 12-point plain font of the new family.
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object val = uiDefaults.get(key);
            if ((val != null) && (val instanceof Font)) {
                Font origFont = UIManager.getFont(key);
                final Font font = new Font("Arial UniCode MS", Font.PLAIN, origFont.getSize());
                uiDefaults.put(key.toString(), font);
            }
        }

        // Window icon loaded from the classpath next to the other images used by getIcon.
        ImageIcon icon = new ImageIcon(
                this.getClass().getResource("/bririNo/images/m.png"));
        this.setIconImage(icon.getImage());

        if (jFrame instanceof AdminDetailsForm) {
            adminDetailsForm = (AdminDetailsForm) jFrame;
        } else {
            parentForm = (ParentForm) jFrame;
        }

        // Must run before initComponents, which calls setModel with tableModel. If fillTableModel
        // changes the JVM default locale, the "language" bundle read in initComponents follows
        // that new default.
        fillTableModel();

        initComponents();

        // Create list of languages
        for (String language : systemLanguages) {
            // A language-only locale: for example, "fr" gives a locale whose country is empty.
            Locale tempLocale = new Locale(language);
            MifrenzLanguageLocale mifrenzLanguageLocale = new MifrenzLanguageLocale(tempLocale);
            mifrenzLanguageLocaleList.add(mifrenzLanguageLocale);
        }
        // Create list of countries
        for (String country : systemCountries) {
            // English is only a partner here. jbtSaveActionPerformed reads just getCountry() from
            // the selected entry, so "CA" contributes "CA" whatever the language part is.
            Locale tempLocale = new Locale("en", country);
            MifrenzCountryLocale mifrenzCountryLocale = new MifrenzCountryLocale(tempLocale);
            mifrenzCountryLocaleList.add(mifrenzCountryLocale);
        }

        // Add the option to have NO country
        Locale noCountryLocale = new Locale("", "");
        // Locale("", "") has an empty country. Choosing it with language "fr" makes a save produce
        // plain "fr".
        MifrenzCountryLocale mifrenzCountryLocale = new MifrenzCountryLocale(noCountryLocale);
        mifrenzCountryLocaleList.add(mifrenzCountryLocale);

        // Both lists are sorted before populateLanguageCombo and populateCountryCombo copy them,
        // so the combos show sorted order.
        Collections.sort(mifrenzLanguageLocaleList);
        Collections.sort(mifrenzCountryLocaleList);

        jtbTranslationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // With null the original combo looks for originalLocale and then for the JVM default. The
        // other combos stay on whatever the first added item selected.
        populateOriginalLocaleCombo(null);
        populateStartLocaleCombo(null);
        populateDeleteOrExportLocaleCombo(null);
        populateLanguageCombo(null);
        populateCountryCombo(null);

        pack();

        // Brings this window to the front.
        this.toFront();

        // The frame's close operation is DO_NOTHING_ON_CLOSE, so closing goes only through
        // doClosing, which can refuse while edits are unsaved.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent event) {
                doClosing();
            }
        });

        // Both workers query the server off the event thread and fill the server combos in done().
        // The window is usable while they run, and the translation import button stays disabled
        // until its worker finishes.
        new DisplayListOfLanguageFilesFromServer().execute();
        new DisplayListOfDictionaryFilesFromServer().execute();

        // Adds the maximized bit to the current state bits instead of replacing them.
        this.setExtendedState(this.getExtendedState() | JFrame.MAXIMIZED_BOTH);

        pack();
    }

    /**
     * Fetches the remote translation locales in the background. done() then shows their display
     * names and enables importing only when at least one arrived.
     */
    class DisplayListOfLanguageFilesFromServer extends SwingWorker<Void, Void> {

        ArrayList<String> fileNamesAndInfoForDisplay = new ArrayList<String>();

        @Override
        protected Void doInBackground() throws Exception {

            // The old list is cleared and the field is then replaced by the returned list. The
            // import handler indexes this field, so it must match the combo that done() fills.
            languagesOnServer.clear();
            languagesOnServer = PresentationToBusinessInterface.getAllLocalesForDisplay(
                    adminObjectRepository,
                    LocalOrRemote.REMOTE);
            return null;
        }

        @Override
        protected void done() {

            // done() runs on the event thread, so the combo and button are touched only here and
            // not in doInBackground. Items are added in list order, which keeps combo index i
            // equal to languagesOnServer index i.
            jcboTranslationsOnServer.removeAllItems();
            boolean translationsAvailable = false;
            if ((languagesOnServer != null) && (languagesOnServer.size() > 0)) {
                translationsAvailable = true;
                for (Locale locale : languagesOnServer) {
                    jcboTranslationsOnServer.addItem(locale.getDisplayName());
                }
            }

            // On a null or empty result the button keeps the disabled state set in initComponents
            // and only its text changes, so a click cannot reach an empty list.
            if (translationsAvailable) {

                jbtImportTranslationFile.setText(LocaleAndLanguageLogic.getResourceBundleString(
                        adminObjectRepository,
                        adminResourceBundle,
                        "IMPORT_THE_SELECTED_TRANSLATION"));
                jcboTranslationsOnServer.setEnabled(true);
                jbtImportTranslationFile.setEnabled(true);
            } else {
                jbtImportTranslationFile.setText(LocaleAndLanguageLogic.getResourceBundleString(
                        adminObjectRepository,
                        adminResourceBundle,
                        "NO_TRANSLATIONS_AVAILABLE"));
            }
            jcboTranslationsOnServer.repaint();
        }
    }

    /**
     * Fetches the remote dictionary locales in the background. The result goes into
     * jcboDictionariesOnServer in list order, so the import handler can index dictionariesOnServer
     * with the combo index.
     */
    class DisplayListOfDictionaryFilesFromServer extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws Exception {

            dictionariesOnServer.clear();
            dictionariesOnServer = PresentationToBusinessInterface.getAllLocalesForDictionary(
                    adminObjectRepository,
                    LocalOrRemote.REMOTE);
            return null;
        }

        @Override
        protected void done() {

            jcboDictionariesOnServer.removeAllItems();
            // A null result leaves the combo empty. The dictionary import handler then returns at
            // once, because the selected index is -1.
            if (dictionariesOnServer != null) {

                for (Locale locale : dictionariesOnServer) {
                    jcboDictionariesOnServer.addItem(locale.getDisplayName());
                }
                jcboDictionariesOnServer.repaint();
            }

        }
    }

    /**
     * Picks the 48-pixel image only when the screen is wider than 1024 and taller than 700. A
     * 1280x800 screen loads "floppy_disk_48.png"; a 1024x768 screen fails the width test and loads
     * "floppy_disk_32.png". If loading throws, the message is logged and null is returned, so the
     * button has no icon.
     */
    private ImageIcon getIcon(String iconName) {

        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        ImageIcon icon = null;
        try {
            if ((screenDimension.width > 1024) && (screenDimension.height > 700)) {
                icon = new ImageIcon(this.getClass().getResource(
                        "/bririNo/images/" + iconName + "_48.png"));
            } else {
                icon = new ImageIcon(this.getClass().getResource(
                        "/bririNo/images/" + iconName + "_32.png"));
            }
        } catch (Exception e) {
            adminObjectRepository.getLogger().log(Level.SEVERE, e.getMessage());
        }

        return icon;

    }

    /**
     * Refills the language combo from the sorted list. A non-null argument is reselected through
     * the combo model, so a refresh keeps the user's choice.
     */
    public void populateLanguageCombo(MifrenzLanguageLocale previousMifrenzLanguageLocale) {

        jcboLanguage.removeAllItems();
        for (MifrenzLanguageLocale mifrenzLanguageLocale : mifrenzLanguageLocaleList) {
            jcboLanguage.addItem(mifrenzLanguageLocale);
        }

        // With null, the first item stays selected, because filling an empty combo model selects
        // the first element added.
        if (previousMifrenzLanguageLocale == null) {
            return;
        }

        jcboLanguage.setSelectedItem(previousMifrenzLanguageLocale);
    }

    /**
     * Same refill-and-reselect pattern as populateLanguageCombo, applied to the country list
     * including the empty-country entry.
     */
    public void populateCountryCombo(MifrenzCountryLocale previousMifrenzCountryLocale) {

        jcboCountry.removeAllItems();
        for (MifrenzCountryLocale mifrenzCountryLocale : mifrenzCountryLocaleList) {
            jcboCountry.addItem(mifrenzCountryLocale);
        }

        if (previousMifrenzCountryLocale == null) {
            return;
        }

        jcboCountry.setSelectedItem(previousMifrenzCountryLocale);
    }

    /**
     * Loads the "language" bundle for originalLocale and for startTranslationLocale and builds a
     * new three-column model from them. The bundle cache is cleared first, so a file saved or
     * imported a moment ago is read again. If loading the starting bundle or the keys throws, the
     * error is logged and tableModel keeps its previous instance.
     */
    @SuppressWarnings("deprecation")
    private void fillTableModel() {

        PropertyResourceBundle.clearCache();

        PropertyResourceBundle resBundleOriginalText = null;
        PropertyResourceBundle resBundleStartTranslation = null;

        // An English original without a country is loaded through the default locale. The default
        // is set to plain "en" so that getBundle("language") resolves the base or "en" file rather
        // than the user's own locale. Afterwards the JVM-wide default is left as originalLocale,
        // and later lookups that omit a locale will follow it.
        if (originalLocale.getLanguage().equalsIgnoreCase("en")) {

            if (originalLocale.getCountry().equalsIgnoreCase("")) {
                Locale.setDefault(new Locale("en"));
                resBundleOriginalText = (PropertyResourceBundle) PropertyResourceBundle
                        .getBundle("language");
                Locale.setDefault(originalLocale);
            } else {
                resBundleOriginalText = (PropertyResourceBundle) PropertyResourceBundle
                        .getBundle("language",
                                originalLocale);
            }

        } else {
            resBundleOriginalText = (PropertyResourceBundle) PropertyResourceBundle.getBundle(
                    "language",
                    originalLocale);
        }

        // Everything from here to the model's creation shares one catch. A failure part way
        // through leaves rowData, rowCount or theKeys updated while tableModel still holds the
        // earlier model.
        try {

            // Same English special case as for the original locale. The two lookups are separate
            // because the two combos can select different locales.
            if (startTranslationLocale.getLanguage().equalsIgnoreCase("en")) {

                if (startTranslationLocale.getCountry().equalsIgnoreCase("")) {
                    Locale.setDefault(new Locale("en"));
                    resBundleStartTranslation = (PropertyResourceBundle) PropertyResourceBundle
                            .getBundle("language");
                    Locale.setDefault(startTranslationLocale);
                } else {
                    resBundleStartTranslation = (PropertyResourceBundle) PropertyResourceBundle
                            .getBundle(
                                    "language",
                                    startTranslationLocale);
                }

            } else {
                resBundleStartTranslation = (PropertyResourceBundle) PropertyResourceBundle
                        .getBundle(
                                "language", startTranslationLocale);
            }

            // The key set comes from the repository's bundle through
            // PresentationToBusinessInterface, not from the two bundles loaded here. A key must
            // therefore exist in both loaded bundles to fill a row.
            theKeys = PresentationToBusinessInterface.getTheKeys(
                    getAdminObjectRepository(), getAdminResourceBundle());

            rowCount = theKeys.size();
            // One String row per key with three columns. Sizing comes from the key count, before
            // any lookup has been tried.
            rowData = new String[rowCount][3];

            // Sorting fixes the row order. For keys {"SAVE", "CLOSE"}, row 0 is CLOSE and row 1 is
            // SAVE, and createNewLocale later walks the keys in this same order.
            theKeysArrayList = new ArrayList<String>(theKeys);
            Collections.sort(theKeysArrayList);

            String originalText;
            String startTranslationText;
            String translationText;
            int currentRow = 0;

            // currentRow advances only after all three cells of a row are written. A key whose
            // lookup throws MissingResourceException is passed over without taking a row.
            for (String aKey : theKeysArrayList) {
                try {
                    originalText = resBundleOriginalText.getString(aKey);
                    startTranslationText = resBundleStartTranslation.getString(aKey);
                    // The new-translation column starts as a copy of the starting text, so saving
                    // without edits writes the starting translation under the new locale.
                    translationText = resBundleStartTranslation.getString(aKey);

                    rowData[currentRow][0] = originalText;
                    rowData[currentRow][1] = startTranslationText;
                    rowData[currentRow][2] = translationText;

                    currentRow++;
                } catch (Exception e) {
                }

            }

            // A new model object is made on every call. Callers must set it on the table again, as
            // the item handlers do. Every model gets the listener, so an edit sets dataChanged.
            tableModel = new MyTableModel(rowData, columnNames);
            tableModel.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    dataChanged = true;
                }
            });

        } catch (Exception e) {
            adminObjectRepository.getLogger().log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * The combo is emptied and the backing list replaced before any item is added. The first
     * addItem selects that item and fires jcboOriginalLocaleItemStateChanged, which reads
     * originalLocales at the selected index, so the list must already hold the new locales.
     */
    public void populateOriginalLocaleCombo(Locale selectedLocale) {

        jcboOriginalLocale.removeAllItems();
        originalLocales.clear();
        originalLocales = PresentationToBusinessInterface.getOriginalLocales(getAdminObjectRepository());
        for (Locale locale : originalLocales) {
            jcboOriginalLocale.addItem(locale.getDisplayName());
        }

        // An explicit argument wins. Otherwise the current originalLocale is searched for, and it
        // is read after the items are added.
        Locale localeToFind = null;
        if (selectedLocale != null) {
            localeToFind = selectedLocale;
        } else {
            localeToFind = originalLocale;
        }

        boolean localeFound = false;
        // Matches with Locale.equals, so "en" and "en_GB" are different. The first match is
        // selected and the search stops.
        for (int i = 0; i < originalLocales.size(); i++) {
            if (originalLocales.get(i).equals(localeToFind)) {
                jcboOriginalLocale.setSelectedIndex(i);
                localeFound = true;
                break;
            }
        }

        // Fallback to the JVM default locale, which fillTableModel may have set. If neither is
        // found, the first item stays selected.
        if (!localeFound) {

            for (int i = 0; i < originalLocales.size(); i++) {
                if (originalLocales.get(i).equals(Locale.getDefault())) {
                    jcboOriginalLocale.setSelectedIndex(i);
                    localeFound = true;
                    break;
                }
            }
        }
    }

    /**
     * The starting-language choices are the local translations. This is the same source as
     * populateDeleteOrExportLocaleCombo, so both combos list the same locales in the same order.
     */
    public void populateStartLocaleCombo(Locale selectedLocale) {

        jcboStartLocale.removeAllItems();
        startTranslationLocales.clear();
        // Replaced before items are added, for the same reason as in populateOriginalLocaleCombo:
        // the first addItem fires jcboStartLocaleItemStateChanged, which indexes this list.
        startTranslationLocales = PresentationToBusinessInterface.getAllLocalesForDisplay(getAdminObjectRepository(),
                LocalOrRemote.LOCAL);
        for (Locale locale : startTranslationLocales) {
            jcboStartLocale.addItem(locale.getDisplayName());
        }

        // With null, no reselection is done and the first added item stays selected.
        if (selectedLocale != null) {
            for (int i = 0; i < startTranslationLocales.size(); i++) {
                if (startTranslationLocales.get(i).equals(selectedLocale)) {
                    jcboStartLocale.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Refills the share combo from the local translations. The combo has an item listener, but its
     * handler is empty, so refilling here changes no other state.
     */
    public void populateDeleteOrExportLocaleCombo(Locale selectedDeleteOrExportLocale) {

        jcboTranslationToShare.removeAllItems();
        languagesToShare.clear();
        languagesToShare = PresentationToBusinessInterface.getAllLocalesForDisplay(
                getAdminObjectRepository(),
                LocalOrRemote.LOCAL);
        for (Locale locale : languagesToShare) {
            jcboTranslationToShare.addItem(locale.getDisplayName());
        }

        // A non-null argument is reselected by Locale.equals. This is how updateComboBoxes keeps
        // the share selection across a refresh.
        if (selectedDeleteOrExportLocale != null) {
            for (int i = 0; i < languagesToShare.size(); i++) {
                if (languagesToShare.get(i).equals(selectedDeleteOrExportLocale)) {
                    jcboTranslationToShare.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Builds every component, wires each listener to its handler method and lays out the window.
     * Text comes from the "language" bundle for the JVM default locale, and the table receives
     * whatever tableModel fillTableModel left.
     */
    private void initComponents() // GEN-BEGIN:initComponents
    {
        jplSaveClose = new javax.swing.JPanel();
        jbtSave = new javax.swing.JButton();
        jbtClose = new javax.swing.JButton();
        jspMain = new javax.swing.JSplitPane();
        jplTop = new javax.swing.JPanel();
        jSplitPane2 = new javax.swing.JSplitPane();
        jScrollPane2 = new javax.swing.JScrollPane();
        jplCreateNewTranslationSelections = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jcboOriginalLocale = new javax.swing.JComboBox<>();
        jLabel4 = new javax.swing.JLabel();
        jcboStartLocale = new javax.swing.JComboBox<>();
        jLabel15 = new javax.swing.JLabel();
        jcboLanguage = new javax.swing.JComboBox<>();
        jLabel16 = new javax.swing.JLabel();
        jcboCountry = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jplTopRight = new javax.swing.JPanel();
        jplExpImpDictionary = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jcboDictionariesOnServer = new javax.swing.JComboBox<>();
        jbtImportDictionaryFile = new javax.swing.JButton();
        jpbDictionaryImportProgress = new javax.swing.JProgressBar();
        jplExpImpTranslation = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jcboTranslationToShare = new javax.swing.JComboBox<>();
        jbtShareTranslationFile = new javax.swing.JButton();
        jpbTranslationTransferProgress = new javax.swing.JProgressBar();
        jPanel2 = new javax.swing.JPanel();
        jcboTranslationsOnServer = new javax.swing.JComboBox<>();
        jbtImportTranslationFile = new javax.swing.JButton();
        jpbTranslationImportProgress = new javax.swing.JProgressBar();
        jplBottom = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jtbTranslationTable = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Uses the JVM default locale, not adminResourceBundle. Because fillTableModel runs first
        // and may call Locale.setDefault, these labels follow the locale it left as the default.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("language");
        setTitle(bundle.getString("CREATE_NEW_TRANSLATION"));
        jplSaveClose.setBorder(BorderFactory.createTitledBorder(bundle.getString("SAVE_THE_NEW_TRANSLATION")));
        // Each button icon is resolved by getIcon for the screen size. A null icon leaves the
        // button showing only its text.
        jbtSave.setIcon(getIcon("floppy_disk"));
        jbtSave.setText(bundle.getString("SAVE"));
        jbtSave.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtSaveActionPerformed(evt);
            }
        });

        jbtClose.setIcon(getIcon("cancel"));
        jbtClose.setText(bundle.getString("CLOSE"));
        jbtClose.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtCloseActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jplSaveCloseLayout = new javax.swing.GroupLayout(
                jplSaveClose);
        jplSaveClose.setLayout(jplSaveCloseLayout);
        jplSaveCloseLayout
                .setHorizontalGroup(jplSaveCloseLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplSaveCloseLayout.createSequentialGroup().addContainerGap(-1,
                                        Short.MAX_VALUE)
                                        .addComponent(jbtSave)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jbtClose)));
        jplSaveCloseLayout
                .setVerticalGroup(jplSaveCloseLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplSaveCloseLayout
                                        .createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(jbtSave).addComponent(jbtClose)));
        // The vertical split puts the instructions and transfer panels above and the translation
        // table below. The divider starts 400 pixels down and can be collapsed with one touch.
        jspMain.setDividerLocation(400);
        jspMain.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jspMain.setOneTouchExpandable(true);
        jplTop.setMinimumSize(new java.awt.Dimension(0, 100));
        // The inner split puts the step-by-step instructions with their four combos on the left
        // and the transfer panels on the right.
        jSplitPane2.setDividerLocation(500);
        jSplitPane2.setOneTouchExpandable(true);
        jSplitPane2.setPreferredSize(new java.awt.Dimension(700, 400));
        // Neither scroll bar is ever shown, so this pane only clips the instructions panel when
        // the divider squeezes it.
        jScrollPane2.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane2.setHorizontalScrollBar(null);
        jScrollPane2.setMinimumSize(new java.awt.Dimension(100, 23));
        // Each titled border takes its caption from the bundle. Translating a caption changes the
        // text of the panel heading only.
        jplCreateNewTranslationSelections.setBorder(BorderFactory.createTitledBorder(bundle.getString("TO_CREATE_A_NEW_TRANSLATION")));
        jplCreateNewTranslationSelections.setMinimumSize(new java.awt.Dimension(100, 0));
        jLabel6.setText(bundle.getString("2)SELECT_THE_MOST_SUITABLE_STARTING_LANGUAGE_TO_BASE_THE_NEW_TRANSLATION_ON"));
        jLabel9.setText(bundle.getString("IF_YOU_RUN_OUT_OF_TIME_JUST_SAVE_THE_TRANSLATION_AND_USE_IT_AS_THE_STARTING_TRANSLATION_NEXT_TIME"));
        jLabel3.setText(bundle.getString("1)SELECT_THE_ORIGINAL_TEXT_IF_YOU_WISH_TO_REFER_TO_THE_ORIGINAL_MEANING"));
        jLabel10.setText(bundle.getString("TO_MODIFY_AN_EXISTING_TRANSLATION"));
        jLabel8.setText(bundle.getString("4)WHEN_YOU_HAVE_FINISED_CHOOSE_THE_NAMES_OF_THE_NEW_LANGUAGE_AND_COUNTRY"));
        jLabel7.setText(bundle.getString("3)EDIT_THE_TEXT_IN_THE_'NEW_TRANSLATION'_COLUMN"));
        jLabel1.setText(bundle.getString("ORIGINAL_TEXT_(IN_CASE_YOU_NEED_TO_REFER_BACK_TO_IT)"));
        // Placeholder items are removed by populateOriginalLocaleCombo before the window is shown.
        // The same holds for the other combos with four placeholder items.
        jcboOriginalLocale.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Selection changes rebuild the table through jcboOriginalLocaleItemStateChanged. That
        // handler also runs while the populate method is adding items.
        jcboOriginalLocale.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcboOriginalLocaleItemStateChanged(evt);
            }
        });
        jLabel4.setText(bundle.getString("STARTING_LANGUAGE"));
        jcboStartLocale.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jcboStartLocale.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcboStartLocaleItemStateChanged(evt);
            }
        });
        jLabel15.setText(bundle.getString("LANGUAGE"));
        // The language and country combos have no listener. Their values are read only when Save
        // is pressed.
        jcboLanguage.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jLabel16.setText(bundle.getString("COUNTRY"));
        jcboCountry.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jLabel2.setText(bundle.getString("CLICK_THE_SAVE_BUTTON"));
        jLabel5.setText(bundle.getString("SELECT_A_LANGUAGE_COUNTRY_COMBINATION_THAT_YOU_HAVE_ALREADY_USED"));
        javax.swing.GroupLayout jplCreateNewTranslationSelectionsLayout = new javax.swing.GroupLayout(
                jplCreateNewTranslationSelections);
        jplCreateNewTranslationSelections
                .setLayout(jplCreateNewTranslationSelectionsLayout);
        jplCreateNewTranslationSelectionsLayout
                .setHorizontalGroup(jplCreateNewTranslationSelectionsLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel10)
                        .addComponent(jLabel9, javax.swing.GroupLayout.DEFAULT_SIZE, 535,
                                Short.MAX_VALUE)
                        .addComponent(jLabel8)
                        .addComponent(jLabel7)
                        .addComponent(jLabel6)
                        .addComponent(jLabel3)
                        .addGroup(
                                jplCreateNewTranslationSelectionsLayout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jcboOriginalLocale,
                                                javax.swing.GroupLayout.PREFERRED_SIZE, 176,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(
                                jplCreateNewTranslationSelectionsLayout.createSequentialGroup()
                                        .addComponent(jLabel4)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jcboStartLocale,
                                                0, 176,
                                                Short.MAX_VALUE))
                        .addGroup(
                                jplCreateNewTranslationSelectionsLayout.createSequentialGroup()
                                        .addComponent(jLabel15)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jcboLanguage,
                                                0, 176,
                                                Short.MAX_VALUE))
                        .addGroup(
                                jplCreateNewTranslationSelectionsLayout.createSequentialGroup()
                                        .addComponent(jLabel16)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jcboCountry,
                                                0, 176,
                                                Short.MAX_VALUE))
                        .addComponent(jLabel2).addComponent(jLabel5));
        // Gives the four row labels one common width and, below, the four combos one common width,
        // so the label-combo pairs line up in a column.
        jplCreateNewTranslationSelectionsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
                new java.awt.Component[] { jLabel1, jLabel15,
                        jLabel16, jLabel4 });
        jplCreateNewTranslationSelectionsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
                new java.awt.Component[] { jcboCountry,
                        jcboLanguage, jcboOriginalLocale,
                        jcboStartLocale });
        jplCreateNewTranslationSelectionsLayout
                .setVerticalGroup(jplCreateNewTranslationSelectionsLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplCreateNewTranslationSelectionsLayout.createSequentialGroup()
                                        .addComponent(jLabel3)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jplCreateNewTranslationSelectionsLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel1)
                                                        .addComponent(
                                                                jcboOriginalLocale,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel6)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jplCreateNewTranslationSelectionsLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel4)
                                                        .addComponent(
                                                                jcboStartLocale,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel7)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel8)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jplCreateNewTranslationSelectionsLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel15)
                                                        .addComponent(
                                                                jcboLanguage,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jplCreateNewTranslationSelectionsLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel16)
                                                        .addComponent(
                                                                jcboCountry,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel2)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel9)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel10)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel5)
                                        .addContainerGap(88, Short.MAX_VALUE)));
        jLabel3.getAccessibleContext().setAccessibleName(bundle
                .getString("1)SELECT_THE_ORIGINAL_TEXT_IF_YOU_WISH_TO_REFER_TO_THE_ORIGINAL_MEANING"));
        jScrollPane2.setViewportView(jplCreateNewTranslationSelections);
        jSplitPane2.setLeftComponent(jScrollPane2);
        // As with the left pane, scroll bars never appear. The minimum width of 200 keeps the
        // transfer panels from being squeezed to nothing by the divider.
        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane3.setMinimumSize(new java.awt.Dimension(200, 23));
        jplTopRight.setMinimumSize(new java.awt.Dimension(200, 0));
        jplExpImpDictionary.setBorder(BorderFactory.createTitledBorder(bundle.getString("DICTIONARIES")));
        jPanel4.setBorder(BorderFactory.createTitledBorder(bundle.getString("IMPORT_A_NEW_DICTIONARY")));
        jbtImportDictionaryFile.setIcon(getIcon("arrow_down"));

        jbtImportDictionaryFile.setText(bundle.getString("IMPORT_THE_SELECTED_DICTIONARY"));
        jbtImportDictionaryFile.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtImportDictionaryFileActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        jPanel4Layout
                                .createSequentialGroup()
                                .addGroup(
                                        jPanel4Layout.createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jcboDictionariesOnServer,
                                                        0, 237,
                                                        Short.MAX_VALUE)
                                                .addComponent(jbtImportDictionaryFile,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, 237,
                                                        Short.MAX_VALUE)
                                                .addComponent(jpbDictionaryImportProgress,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, 237,
                                                        Short.MAX_VALUE))
                                .addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        jPanel4Layout
                                .createSequentialGroup()
                                .addComponent(jcboDictionariesOnServer,
                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jbtImportDictionaryFile)
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jpbDictionaryImportProgress,
                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(-1,
                                        Short.MAX_VALUE)));
        javax.swing.GroupLayout jplExpImpDictionaryLayout = new javax.swing.GroupLayout(
                jplExpImpDictionary);
        jplExpImpDictionary.setLayout(jplExpImpDictionaryLayout);
        jplExpImpDictionaryLayout
                .setHorizontalGroup(jplExpImpDictionaryLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplExpImpDictionaryLayout.createSequentialGroup().addContainerGap()
                                        .addComponent(jPanel4, 0,
                                                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGap(24, 24, 24)));
        jplExpImpDictionaryLayout
                .setVerticalGroup(jplExpImpDictionaryLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplExpImpDictionaryLayout.createSequentialGroup().addContainerGap()
                                        .addComponent(jPanel4,
                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        jplExpImpTranslation.setBorder(BorderFactory.createTitledBorder(bundle.getString("LANGUAGE_TRANSLATIONS")));
        jPanel1.setBorder(BorderFactory.createTitledBorder(bundle.getString("SHARE_TRANSLATION")));
        // Placeholder items are replaced by populateDeleteOrExportLocaleCombo. The listener added
        // next points at a handler with no body.
        jcboTranslationToShare.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jcboTranslationToShare.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcboTranslationToShareItemStateChanged(evt);
            }
        });

        jbtShareTranslationFile.setIcon(getIcon("arrow_up"));
        jbtShareTranslationFile.setText(bundle.getString("SHARE_SELECTED_TRANSLATION"));
        jbtShareTranslationFile.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtShareTranslationFileActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        jPanel1Layout
                                .createSequentialGroup()
                                .addGroup(
                                        jPanel1Layout.createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jcboTranslationToShare,
                                                        0, 181,
                                                        Short.MAX_VALUE)
                                                .addComponent(jbtShareTranslationFile,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, 181,
                                                        Short.MAX_VALUE)
                                                .addComponent(jpbTranslationTransferProgress,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, 181,
                                                        Short.MAX_VALUE))
                                .addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        jPanel1Layout
                                .createSequentialGroup()
                                .addComponent(jcboTranslationToShare,
                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jbtShareTranslationFile)
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jpbTranslationTransferProgress,
                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        jPanel2.setBorder(BorderFactory.createTitledBorder(bundle.getString("IMPORT_A_NEW_LANGUAGE_TRANSLATION")));
        // The server combo and its import button start disabled with a "checking" label.
        // DisplayListOfLanguageFilesFromServer.done() enables both only when the server returned
        // at least one translation.
        jcboTranslationsOnServer.setEnabled(false);
        jbtImportTranslationFile.setIcon(getIcon("arrow_down"));

        jbtImportTranslationFile.setText(bundle.getString("CHECKING_SERVER"));
        jbtImportTranslationFile.setEnabled(false);
        jbtImportTranslationFile.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtImportTranslationFileActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        jPanel2Layout
                                .createSequentialGroup()
                                .addGroup(
                                        jPanel2Layout.createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jcboTranslationsOnServer,
                                                        0, 181,
                                                        Short.MAX_VALUE)
                                                .addComponent(jbtImportTranslationFile,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, 181,
                                                        Short.MAX_VALUE)
                                                .addComponent(jpbTranslationImportProgress,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, 181,
                                                        Short.MAX_VALUE))
                                .addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        jPanel2Layout
                                .createSequentialGroup()
                                .addComponent(jcboTranslationsOnServer,
                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jbtImportTranslationFile)
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jpbTranslationImportProgress,
                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(-1,
                                        Short.MAX_VALUE)));
        javax.swing.GroupLayout jplExpImpTranslationLayout = new javax.swing.GroupLayout(
                jplExpImpTranslation);
        jplExpImpTranslation.setLayout(jplExpImpTranslationLayout);
        jplExpImpTranslationLayout
                .setHorizontalGroup(jplExpImpTranslationLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                javax.swing.GroupLayout.Alignment.TRAILING,
                                jplExpImpTranslationLayout.createSequentialGroup()
                                        .addGroup(
                                                jplExpImpTranslationLayout.createParallelGroup(
                                                        javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jPanel2,
                                                                javax.swing.GroupLayout.Alignment.LEADING,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .addComponent(jPanel1,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE))
                                        .addContainerGap()));
        jplExpImpTranslationLayout
                .setVerticalGroup(jplExpImpTranslationLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplExpImpTranslationLayout.createSequentialGroup().addContainerGap()
                                        .addComponent(jPanel1,
                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jPanel2,
                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        javax.swing.GroupLayout jplTopRightLayout = new javax.swing.GroupLayout(
                jplTopRight);
        jplTopRight.setLayout(jplTopRightLayout);
        jplTopRightLayout
                .setHorizontalGroup(jplTopRightLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplTopRightLayout
                                        .createSequentialGroup()
                                        .addGap(6, 6, 6)
                                        .addComponent(jplExpImpTranslation,
                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jplExpImpDictionary,
                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(84, Short.MAX_VALUE)));
        jplTopRightLayout
                .setVerticalGroup(jplTopRightLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplTopRightLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jplTopRightLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(jplExpImpDictionary,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jplExpImpTranslation,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addContainerGap(116, Short.MAX_VALUE)));
        jScrollPane3.setViewportView(jplTopRight);
        jSplitPane2.setRightComponent(jScrollPane3);
        javax.swing.GroupLayout jplTopLayout = new javax.swing.GroupLayout(jplTop);
        jplTop.setLayout(jplTopLayout);
        jplTopLayout
                .setHorizontalGroup(jplTopLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplTopLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jSplitPane2,
                                                javax.swing.GroupLayout.PREFERRED_SIZE, 1138,
                                                Short.MAX_VALUE).addContainerGap()));
        jplTopLayout
                .setVerticalGroup(jplTopLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jplTopLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jSplitPane2,
                                                javax.swing.GroupLayout.DEFAULT_SIZE, 377,
                                                Short.MAX_VALUE).addContainerGap()));
        jspMain.setTopComponent(jplTop);
        // tableModel was built by fillTableModel before this method ran. The handlers later
        // replace the model with a new one on each locale change.
        jtbTranslationTable.setModel(tableModel);
        // Rows cannot be selected as a whole, so clicks go to individual cells, and the
        // constructor limits the table to single selection.
        jtbTranslationTable.setRowSelectionAllowed(false);
        jScrollPane1.setViewportView(jtbTranslationTable);
        javax.swing.GroupLayout jplBottomLayout = new javax.swing.GroupLayout(jplBottom);
        jplBottom.setLayout(jplBottomLayout);
        jplBottomLayout
                .setHorizontalGroup(jplBottomLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 1158, Short.MAX_VALUE)
                        .addGroup(
                                jplBottomLayout
                                        .createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(
                                                jplBottomLayout
                                                        .createSequentialGroup()
                                                        .addContainerGap()
                                                        .addComponent(jScrollPane1,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                1138, Short.MAX_VALUE)
                                                        .addContainerGap())));
        jplBottomLayout.setVerticalGroup(jplBottomLayout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 555, Short.MAX_VALUE)
                .addGroup(jplBottomLayout.createParallelGroup(
                        javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jplBottomLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        533, Short.MAX_VALUE).addContainerGap())));
        // In a vertical split the right component sits at the bottom, so the table takes the lower
        // part of the window.
        jspMain.setRightComponent(jplBottom);
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The save panel is aligned to the trailing edge, so Save and Close sit at the right under
        // the split pane, which takes all spare width and height.
        layout.setHorizontalGroup(layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        javax.swing.GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(jspMain,
                                                        javax.swing.GroupLayout.Alignment.LEADING,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, 1160,
                                                        Short.MAX_VALUE)
                                                .addComponent(jplSaveClose,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap()));
        layout.setVerticalGroup(layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        javax.swing.GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jspMain, javax.swing.GroupLayout.DEFAULT_SIZE, 961,
                                        Short.MAX_VALUE)
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jplSaveClose,
                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));
        // Sizes the frame to its preferred layout. The constructor packs again after filling the
        // combos and maximizing the window.
        pack();
    }// GEN-END:initComponents

    /**
     * Same path as the window close box, so unsaved edits are guarded either way.
     */
    private void jbtCloseActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jbtCloseActionPerformed
        doClosing();
    } // GEN-LAST:event_jbtCloseActionPerformed

    /**
     * Builds the target locale from the two lower combos, asks before overwriting an existing
     * language, and writes the file through createNewLocale. On SAVED the change flag is cleared
     * and all combos are refreshed so the new locale appears.
     */
    private void jbtSaveActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jbtSaveActionPerformed
        adminObjectRepository.getLogger().log(Level.INFO, "OK");
        // a cell still being edited is committed, so its text is saved too
        if (jtbTranslationTable.isEditing()) {
            jtbTranslationTable.getCellEditor().stopCellEditing();
        }
        ReturnValue returnedValue = null;
        MifrenzCountryLocale mifrenzCountryLocale = (MifrenzCountryLocale) jcboCountry
                .getSelectedItem();
        MifrenzLanguageLocale mifrenzLanguageLocale = (MifrenzLanguageLocale) jcboLanguage
                .getSelectedItem();
        // Language comes from the language entry and country from the country entry. "fr" with
        // country "CA" gives fr_CA; "fr" with the empty-country entry gives plain fr.
        finishTranslationLocale = new Locale(
                mifrenzLanguageLocale.getLocale().getLanguage(),
                mifrenzCountryLocale.getLocale().getCountry());

        // Asks PresentationToBusinessInterface whether this exact locale already has a
        // translation. If so, the user must confirm replacing it.
        boolean languageAlreadyExists = PresentationToBusinessInterface.doesLanguageExist(getAdminObjectRepository(),
                finishTranslationLocale);
        if (languageAlreadyExists) {

            int reply = JOptionPane.showConfirmDialog(this,
                    getAdminResourceBundle().getString("THIS_LANGUAGE_ALREADY_EXISTS") + ". "
                            + getAdminResourceBundle().getString("ARE_YOU_SURE_YOU_WANT_TO_REPLACE_IT")
                            + "?",
                    getAdminResourceBundle().getString("WARNING_-_LANGUAGE_ALREADY_EXISTS"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            if (reply == JOptionPane.YES_OPTION) {
                adminObjectRepository.getLogger().log(Level.INFO,
                        "languageAlreadyExists reply == JOptionPane.YES_OPTION");
                returnedValue = createNewLocale();
            } else {
                // Declining is reported as OK, which matches neither branch below. No message is
                // shown and dataChanged keeps its value, so closing will still ask.
                returnedValue = ReturnValue.OK;
            }

        } else {
            returnedValue = createNewLocale();
        }

        // Only SAVED clears the change flag. ERROR shows a message, and any other value leaves the
        // form as it was.
        if (returnedValue == ReturnValue.SAVED) {
            dataChanged = false;

            JOptionPane.showMessageDialog(this,
                    getAdminResourceBundle().getString("THE_NEW_TRANSLATION_HAS_BEEN_SAVED"),
                    getAdminResourceBundle().getString("SUCCESS"),
                    JOptionPane.INFORMATION_MESSAGE);

            // The refresh runs later on the event thread and keeps each combo's current selection
            // where it can still be found.
            updateComboBoxes();

        } else if (returnedValue == ReturnValue.ERROR) {
            adminObjectRepository.getLogger().log(Level.WARNING,
                    "SORRY_THERE_WAS_A_PROBLEM_SAVING_THAT_NEW_LANGUAGE");
            JOptionPane.showMessageDialog(this,
                    getAdminResourceBundle().getString("SORRY_THERE_WAS_A_PROBLEM_SAVING_THAT_NEW_LANGUAGE"),
                    getAdminResourceBundle().getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
        }

    } // GEN-LAST:event_jbtSaveActionPerformed

    /**
     * One button both starts and stops an import; its current label decides which. Starting checks
     * for a local copy, asks before replacing it, and runs an ImportFileFromServer whose progress
     * events drive the import bar.
     */
    private void jbtImportTranslationFileActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jbtImportTranslationFileActionPerformed

        int selectedLocaleInt = jcboTranslationsOnServer.getSelectedIndex();
        // No server translation is selected, which also covers an empty combo, so
        // languagesOnServer is never indexed with -1.
        if (selectedLocaleInt < 0) {
            return;
        }

        adminObjectRepository.getLogger().log(Level.INFO, "OK");
        ImportFileFromServer importFileFromServer = null;

        // The running state is carried by the button text. A label equal to the localized STOP
        // string means a transfer is running, so the comparison must use the same bundle lookup
        // used when the label was set.
        if (jbtImportTranslationFile.getText().equalsIgnoreCase(
                LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle,
                        "STOP"))) {

            adminObjectRepository.getLogger().log(Level.INFO, "Stop import of translation");
            // stop

            int retVal = JOptionPane.showConfirmDialog(
                    this,
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository,
                            adminResourceBundle,
                            "ARE_YOU_SURE?"),
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository,
                            adminResourceBundle,
                            "PLEASE_CONFIRM"),
                    JOptionPane.YES_NO_OPTION);

            // Only a confirmed stop resets the label, clears the progress bar and sets the
            // keep-flag to false. Answering no leaves the transfer and the label as they were.
            if (retVal == JOptionPane.YES_OPTION) {
                adminObjectRepository.getLogger().log(Level.INFO,
                        "Stop import of translation retVal == JOptionPane.YES_OPTION");
                String string = LocaleAndLanguageLogic.getResourceBundleString(
                        adminObjectRepository,
                        adminResourceBundle,
                        "IMPORT_THE_SELECTED_TRANSLATION");

                jbtImportTranslationFile.setText(string);
                jpbTranslationImportProgress.setValue(0);
                this.setKeepImportingLanguage(false);
            }

        } else {

            // The flag is raised and the label switched to STOP before the worker exists. A second
            // click in the meantime goes to the stop branch.
            this.setKeepImportingLanguage(true);
            adminObjectRepository.getLogger().log(Level.INFO,
                    " setKeepImportingLanguage(true)");

            jbtImportTranslationFile.setText(LocaleAndLanguageLogic.getResourceBundleString(
                    adminObjectRepository,
                    adminResourceBundle,
                    "STOP"));

            // The combo index maps into languagesOnServer because done() added the display names
            // in that list's order.
            Locale selectedLocale = languagesOnServer.get(selectedLocaleInt);
            ReturnValue returnValue = PresentationToBusinessInterface.doesLanguageOrDictionaryFileExistLocally(
                    adminObjectRepository,
                    FileType.TRANSLATION,
                    selectedLocale);
            String filename = PresentationToBusinessInterface.getLanguageOrDictionaryLocalFileName(
                    adminObjectRepository,
                    FileType.TRANSLATION,
                    selectedLocale);

            // An existing local file needs confirmation. Any other return value starts the import
            // directly.
            if (returnValue == ReturnValue.FILEEXISTS) {
                adminObjectRepository.getLogger().log(Level.INFO,
                        "returnValue == ReturnValue.FILEEXISTS");

                int reply = JOptionPane.showConfirmDialog(null,
                        adminResourceBundle.getString("THIS_LANGUAGE_ALREADY_EXISTS") + ". "
                                + getAdminResourceBundle().getString("ARE_YOU_SURE_YOU_WANT_TO_REPLACE_IT")
                                + "?",
                        getAdminResourceBundle().getString("WARNING_-_LANGUAGE_ALREADY_EXISTS"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);

                if (reply == JOptionPane.YES_OPTION) {

                    adminObjectRepository.getLogger().log(Level.INFO,
                            "THIS_LANGUAGE_ALREADY_EXISTS reply == JOptionPane.YES_OPTION");
                    importFileFromServer = new ImportFileFromServer(
                            FileType.TRANSLATION,
                            filename,
                            this);
                } else {
                    // Declining restores the import label, and importFileFromServer stays null, so
                    // no transfer starts below.
                    jbtImportTranslationFile.setText(LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository,
                            adminResourceBundle,
                            "IMPORT_THE_SELECTED_TRANSLATION"));
                }
            } else {
                adminObjectRepository.getLogger().log(Level.INFO,
                        "returnValue == ReturnValue.FILEEXISTS - else");
                importFileFromServer = new ImportFileFromServer(FileType.TRANSLATION,
                        filename,
                        this);
            }

            // Null here means the user declined to overwrite.
            if (importFileFromServer != null) {
                importFileFromServer.addPropertyChangeListener(new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent e) {
                        if ("progress".equals(e.getPropertyName())) {
                            // Each progress event carries an Integer, which is cast and written
                            // straight to the bar.
                            int progress = (Integer) e.getNewValue();
                            jpbTranslationImportProgress.setValue(progress);
                        }
                    }
                });
                importFileFromServer.execute();
            }
        }
    } // GEN-LAST:event_jbtImportTranslationFileActionPerformed

    /**
     * Uploads the selected local translation with FtpUpload. It uses the same STOP-label toggle as
     * the import buttons, and progress goes to the transfer bar.
     */
    private void jbtShareTranslationFileActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jbtShareTranslationFileActionPerformed
        if (jcboTranslationToShare.getSelectedIndex() < 0) {
            return;
        }
        FtpUpload ftpFile = null;
        adminObjectRepository.getLogger().log(Level.INFO, "OK");

        if (jbtShareTranslationFile.getText().equalsIgnoreCase(
                LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "STOP"))) {

            adminObjectRepository.getLogger().log(Level.INFO, "stop");
            // stop

            int retVal = JOptionPane.showConfirmDialog(
                    this,
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository,
                            adminResourceBundle,
                            "ARE_YOU_SURE?"),
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository,
                            adminResourceBundle,
                            "PLEASE_CONFIRM"),
                    JOptionPane.YES_NO_OPTION);

            if (retVal == JOptionPane.YES_OPTION) {
                jbtShareTranslationFile.setText(LocaleAndLanguageLogic.getResourceBundleString(
                        adminObjectRepository,
                        adminResourceBundle,
                        "SHARE_SELECTED_TRANSLATION"));
                jpbTranslationTransferProgress.setValue(0);
                // A confirmed stop resets the label and bar and clears the keep-flag. These are
                // the values exposed through isKeepFtpingLanguage.
                this.setKeepFtpingLanguage(false);
            }

        } else {

            this.setKeepFtpingLanguage(true);
            jbtShareTranslationFile.setText(LocaleAndLanguageLogic.getResourceBundleString(
                    adminObjectRepository,
                    adminResourceBundle,
                    "STOP"));

            // The index maps into languagesToShare because populateDeleteOrExportLocaleCombo added
            // items in the same order. An empty combo returned at the start of this handler.
            int selectedTranslationToShareInt = jcboTranslationToShare.getSelectedIndex();
            Locale selectedLanguageToShare = languagesToShare.get(selectedTranslationToShareInt);
            // The file to send is resolved from the selected locale by
            // PresentationToBusinessInterface, and this form is given to the upload.
            ftpFile = new FtpUpload(FileType.TRANSLATION, PresentationToBusinessInterface.getLocaleLanguageFile(
                    getAdminObjectRepository(),
                    selectedLanguageToShare,
                    true),
                    this);
            ftpFile.addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent e) {
                    if ("progress".equals(e.getPropertyName())) {
                        int progress = (Integer) e.getNewValue();
                        jpbTranslationTransferProgress.setValue(progress);
                    }
                }
            });
            ftpFile.execute();
        }
    } // GEN-LAST:event_jbtShareTranslationFileActionPerformed

    private void jcboTranslationToShareItemStateChanged(java.awt.event.ItemEvent evt) { // GEN-FIRST:event_jcboTranslationToShareItemStateChanged
    } // GEN-LAST:event_jcboTranslationToShareItemStateChanged

    /**
     * Imports the selected server dictionary. It has the same start/stop toggle and overwrite
     * prompt as the translation import, but uses dictionariesOnServer, a zip file name and the
     * dictionary progress bar.
     */
    private void jbtImportDictionaryFileActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jbtImportDictionaryFileActionPerformed

        if (jcboDictionariesOnServer.getSelectedIndex() < 0) {
            return;
        }
        adminObjectRepository.getLogger().log(Level.INFO, "OK");
        ImportFileFromServer importFileFromServer = null;

        if (jbtImportDictionaryFile.getText().equalsIgnoreCase(
                LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "STOP"))) {

            adminObjectRepository.getLogger().log(Level.INFO, "stop");
            // stop

            int retVal = JOptionPane.showConfirmDialog(
                    this,
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository,
                            adminResourceBundle,
                            "ARE_YOU_SURE?"),
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository,
                            adminResourceBundle,
                            "PLEASE_CONFIRM"),
                    JOptionPane.YES_NO_OPTION);

            if (retVal == JOptionPane.YES_OPTION) {
                jbtImportDictionaryFile.setText(LocaleAndLanguageLogic.getResourceBundleString(
                        adminObjectRepository,
                        adminResourceBundle,
                        "IMPORT_THE_SELECTED_DICTIONARY"));
                jpbDictionaryImportProgress.setValue(0);
                this.setKeepImportingDictionary(false);
            }

        } else {

            this.setKeepImportingDictionary(true);
            jbtImportDictionaryFile.setText(LocaleAndLanguageLogic.getResourceBundleString(
                    adminObjectRepository,
                    adminResourceBundle,
                    "STOP"));

            // A dictionary is selected, as the start of this handler checks.
            int selectedLocaleInt = jcboDictionariesOnServer.getSelectedIndex();
            // Valid because DisplayListOfDictionaryFilesFromServer added display names to the
            // combo in the order of dictionariesOnServer.
            Locale selectedLocale = dictionariesOnServer.get(selectedLocaleInt);
            ReturnValue returnValue = PresentationToBusinessInterface.doesLanguageOrDictionaryFileExistLocally(
                    adminObjectRepository,
                    FileType.DICTIONARY,
                    selectedLocale);

            String filename = PresentationToBusinessInterface.getZipDictionaryFileName(
                    adminObjectRepository,
                    selectedLocale,
                    false);

            // An existing local dictionary needs confirmation. Declining restores the button label
            // and starts nothing.
            if (returnValue == ReturnValue.FILEEXISTS) {

                int reply = JOptionPane.showConfirmDialog(null,
                        adminResourceBundle.getString("THIS_DICTIONARY_ALREADY_EXISTS") + ". "
                                + getAdminResourceBundle().getString("ARE_YOU_SURE_YOU_WANT_TO_REPLACE_IT")
                                + "?",
                        getAdminResourceBundle().getString("WARNING_-_DICTIONARY_ALREADY_EXISTS"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);

                if (reply == JOptionPane.YES_OPTION) {

                    importFileFromServer = new ImportFileFromServer(
                            FileType.DICTIONARY,
                            filename,
                            this);
                } else {
                    jbtImportDictionaryFile.setText(LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository,
                            adminResourceBundle,
                            "IMPORT_THE_SELECTED_DICTIONARY"));
                }
            } else {
                importFileFromServer = new ImportFileFromServer(FileType.DICTIONARY,
                        filename,
                        this);
            }

            if (importFileFromServer != null) {
                importFileFromServer.addPropertyChangeListener(new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent e) {
                        if ("progress".equals(e.getPropertyName())) {
                            int progress = (Integer) e.getNewValue();
                            // Progress values are written straight to the dictionary bar as they
                            // arrive.
                            jpbDictionaryImportProgress.setValue(progress);
                        }
                    }
                });
                importFileFromServer.execute();
            }
        }
    } // GEN-LAST:event_jbtImportDictionaryFileActionPerformed

    /**
     * Changing the starting language reloads its bundle and puts a new model on the table. That
     * replaces the new-translation column with the newly chosen starting text.
     */
    private void jcboStartLocaleItemStateChanged(java.awt.event.ItemEvent evt) { // GEN-FIRST:event_jcboStartLocaleItemStateChanged

        // A change of selection fires a DESELECTED event and a SELECTED event; only SELECTED
        // passes, so the table is rebuilt once per change.
        if (evt.getID() == ItemEvent.ITEM_STATE_CHANGED && evt.getStateChange() == ItemEvent.SELECTED) {
            try {
                adminObjectRepository.getLogger().log(Level.INFO, "OK");
                int selectedLocale = jcboStartLocale.getSelectedIndex();
                // The index maps into startTranslationLocales because populateStartLocaleCombo
                // filled the combo from that list in order. Any exception here is logged and the
                // table keeps its model.
                startTranslationLocale = startTranslationLocales.get(selectedLocale);
                fillTableModel();
                // The model is new, so it must be set again. Without this the table would keep
                // showing the previous locale's text.
                jtbTranslationTable.setModel(tableModel);
            } catch (Exception e) {
                adminObjectRepository.getLogger().log(Level.SEVERE, e.getMessage());
            }
        }
    } // GEN-LAST:event_jcboStartLocaleItemStateChanged

    /**
     * Same pattern as the starting-language handler, but it changes the original-text column. The
     * third column is rebuilt from the starting bundle too, so edits not yet saved are replaced.
     */
    private void jcboOriginalLocaleItemStateChanged(java.awt.event.ItemEvent evt) { // GEN-FIRST:event_jcboOriginalLocaleItemStateChanged
        if (evt.getID() == ItemEvent.ITEM_STATE_CHANGED && evt.getStateChange() == ItemEvent.SELECTED) {
            adminObjectRepository.getLogger().log(Level.INFO, "OK");
            try {
                int selectedLocale = jcboOriginalLocale.getSelectedIndex();
                originalLocale = originalLocales.get(selectedLocale);
                fillTableModel();

                jtbTranslationTable.setModel(tableModel);
                jtbTranslationTable.repaint();

            } catch (Exception e) {
                adminObjectRepository.getLogger().log(Level.SEVERE, e.getMessage());
            }
        }
    } // GEN-LAST:event_jcboOriginalLocaleItemStateChanged

    /**
     * Refreshes all five combos later on the event thread. Each combo's current selection is
     * captured, its list is refilled from PresentationToBusinessInterface, and the captured locale
     * is reselected where it still exists.
     */
    public void updateComboBoxes() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Each selection is read before its own populate call. The populate call empties
                // the combo, and the refill selects the first item, which also fires that combo's
                // item handler.
                int selectedOriginalIndex = jcboOriginalLocale.getSelectedIndex();
                Locale selectedOriginalLocale = originalLocales.get(selectedOriginalIndex);
                populateOriginalLocaleCombo(selectedOriginalLocale);

                int selectedStartIndex = jcboStartLocale.getSelectedIndex();
                Locale selectedStartLocale = startTranslationLocales.get(selectedStartIndex);
                populateStartLocaleCombo(selectedStartLocale);

                int selectedDeleteOrExportLocaleIndex = jcboTranslationToShare.getSelectedIndex();
                Locale selectedDeleteOrExportLocale = languagesToShare.get(selectedDeleteOrExportLocaleIndex);
                populateDeleteOrExportLocaleCombo(selectedDeleteOrExportLocale);

                MifrenzLanguageLocale selectedMifrenzLanguageLocale = (MifrenzLanguageLocale) jcboLanguage.getSelectedItem();
                populateLanguageCombo(selectedMifrenzLanguageLocale);

                MifrenzCountryLocale selectedMifrenzCountryLocale = null;
                // Only a selection past index 0 is carried over. At index 0 null is passed, and
                // the refilled combo starts on its first item anyway, so the result is the same.
                if (jcboCountry.getSelectedIndex() > 0) {
                    selectedMifrenzCountryLocale = (MifrenzCountryLocale) jcboCountry.getSelectedItem();
                }
                populateCountryCombo(selectedMifrenzCountryLocale);
            }
        });
    }

    /**
     * Serializes the edited column into one text block: each key from theKeysArrayList is joined
     * by "=" to the table value in the same row's third column. Each line is passed through
     * convertToUniCode and ends with "\n", and the result goes to createNewLocaleFile for
     * finishTranslationLocale.
     */
    private ReturnValue createNewLocale() {
        StringBuilder theNewLocaleStringBuilder = new StringBuilder();
        String key, value, stringToWrite, newLocaleString;
        int currentRow = 0;

        for (String aKey : theKeysArrayList) {
            key = aKey;
            // Column 2 is the editable new-translation column. currentRow moves in step with the
            // key list, so key i is paired with row i.
            value = (String) jtbTranslationTable.getValueAt(currentRow, 2);
            // For key "SAVE" and cell text "Enregistrer", the line before conversion is
            // "SAVE=Enregistrer".
            stringToWrite = key + "=" + value;
            stringToWrite = PresentationToBusinessInterface.convertToUniCode(
                    getAdminObjectRepository(), stringToWrite);

            theNewLocaleStringBuilder.append(stringToWrite);
            theNewLocaleStringBuilder.append("\n");
            currentRow++;
        }
        newLocaleString = new String(theNewLocaleStringBuilder);

        // The return value is what jbtSaveActionPerformed branches on: SAVED, ERROR, or anything
        // else.
        return PresentationToBusinessInterface.createNewLocaleFile(getAdminObjectRepository(),
                finishTranslationLocale,
                newLocaleString);
    }

    /**
     * Closes straight away when nothing changed. Otherwise it asks the user first, and on yes
     * re-enables the frame that opened this one before disposing.
     */
    private void doClosing() {
        int retVal = -1;
        if (dataChanged) {
            retVal = JOptionPane.showConfirmDialog(this,
                    getAdminResourceBundle().getString("ARE_YOU_SURE_YOU_WANT_TO_CLOSE_THIS_WINDOW_WITHOUT_SAVING?"),
                    getAdminResourceBundle().getString("PLEASE_CONFIRM"),
                    JOptionPane.YES_NO_OPTION);
        } else {
            // Treating no change as a yes lets the same branch below do the closing.
            retVal = JOptionPane.YES_OPTION;
        }

        if (retVal == JOptionPane.YES_OPTION) {

            // Exactly one of the two frames was set by the constructor, so the else branch
            // re-enables the ParentForm.
            if (adminDetailsForm != null) {

                adminDetailsForm.setEnabled(true);
            } else {

                parentForm.setEnabled(true);

            }
            this.dispose();
        }
    }

    /**
     * Copies a chosen language file into the "languages" folder, which is resolved against the
     * working directory. The locale parsed from the file name is refused if it is an original
     * locale, and an existing file needs confirmation. The combos are refreshed whether the copy
     * worked or not.
     */
    private void doImportLanguage() {

        File languagesDir = new File("languages");
        String languagesDirStr = languagesDir.getAbsolutePath();

        File selectedFile = fc.getSelectedFile();
        String fileName = selectedFile.getName();

        // The locale is derived from the file name alone, so the name decides both the protection
        // check and the destination name.
        Locale locale = PresentationToBusinessInterface.convertLanguageFileNameToLocale(
                getAdminObjectRepository(), fileName);

        // Original locales cannot be overwritten this way. The method returns before any file is
        // touched.
        if (PresentationToBusinessInterface.isOriginalLocale(getAdminObjectRepository(), locale)) {
            JOptionPane.showMessageDialog(this,
                    getAdminResourceBundle().getString("SORRY_YOU_ARE_NOT_ALLOWED_TO_UPDATE_THIS_LANGUAGE"),
                    getAdminResourceBundle().getString("ALERT"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The destination keeps the chosen file's own name inside the languages folder.
        String destDirStr = languagesDirStr + File.separator + fileName;

        File destinationFile = new File(destDirStr);

        if (destinationFile.exists()) {
            adminObjectRepository.getLogger().log(Level.INFO, "THIS_LANGUAGE_ALREADY_EXISTS");

            int reply = JOptionPane.showConfirmDialog(this,
                    getAdminResourceBundle().getString("THIS_LANGUAGE_ALREADY_EXISTS") + ". "
                            + getAdminResourceBundle().getString("ARE_YOU_SURE_YOU_WANT_TO_REPLACE_IT")
                            + "?",
                    getAdminResourceBundle().getString("WARNING_-_LANGUAGE_ALREADY_EXISTS"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            // Any answer other than yes leaves the existing file and the combos as they were.
            if (reply != JOptionPane.YES_OPTION) {
                return;
            }
        }

        ReturnValue returnedValue = PresentationToBusinessInterface.copyFile(getAdminObjectRepository(), selectedFile,
                destinationFile);

        // Only OK counts as success; any other value from copyFile shows the import error.
        if (returnedValue == ReturnValue.OK) {

            adminObjectRepository.getLogger().log(Level.INFO, "THE_NEW_TRANSLATION_HAS_BEEN_IMPORTED");
            JOptionPane.showMessageDialog(this,
                    getAdminResourceBundle().getString("THE_NEW_TRANSLATION_HAS_BEEN_IMPORTED"),
                    getAdminResourceBundle().getString("SUCCESS"),
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this,
                    getAdminResourceBundle().getString("SORRY_THERE_WAS_A_PROBLEM_IMPORTING_THAT_NEW_LANGUAGE"),
                    getAdminResourceBundle().getString("ALERT"),
                    JOptionPane.ERROR_MESSAGE);
        }

        // Refreshing lets a newly imported translation appear in the starting-language and share
        // combos.
        updateComboBoxes();
    }

    /**
     * Copies languageFileToExport to the chosen destination and reports the result. Then it
     * refreshes the combos like the import path.
     */
    private void doExportLanguage() {

        // Copy selected file to destination
        File destinationFile = fc.getSelectedFile();
        ReturnValue returnedValue = PresentationToBusinessInterface.copyFile(getAdminObjectRepository(),
                languageFileToExport, destinationFile);
        if (returnedValue == ReturnValue.OK) {
            JOptionPane.showMessageDialog(this,
                    getAdminResourceBundle().getString("THAT_LANGUAGE_HAS_BEEN_EXPORTED"),
                    getAdminResourceBundle().getString("SUCCESS"),
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            // This failure dialog has no parent frame, so it is centred on the screen rather than
            // over this window.
            JOptionPane.showMessageDialog(null,
                    getAdminResourceBundle().getString("SORRY_THERE_WAS_A_PROBLEM_EXPORTING_THAT_LANGUAGE"),
                    getAdminResourceBundle().getString("ALERT"),
                    JOptionPane.ERROR_MESSAGE);
        }

        updateComboBoxes();
    }

    /**
     * The bundle used for dialog and button text outside initComponents.
     */
    public PropertyResourceBundle getAdminResourceBundle() {
        return adminResourceBundle;
    }

    public void setAdminResourceBundle(PropertyResourceBundle adminResourceBundle) {
        this.adminResourceBundle = adminResourceBundle;
    }

    /**
     * The repository supplies the logger, the user's display locale and the context for every
     * PresentationToBusinessInterface call.
     */
    public ObjectRepository getAdminObjectRepository() {
        return adminObjectRepository;
    }

    public void setAdminObjectRepository(ObjectRepository adminObjectRepository) {
        this.adminObjectRepository = adminObjectRepository;
    }

    /**
     * Nothing in this form sets this flag. Its value changes only through the public setter below.
     */
    public boolean isKeepFtpingDictionary() {
        return keepFtpingDictionary;
    }

    public void setKeepFtpingDictionary(boolean keepFtpingDictionary) {
        this.keepFtpingDictionary = keepFtpingDictionary;
    }

    /**
     * Raised when a translation upload starts and cleared on a confirmed stop.
     */
    public boolean isKeepFtpingLanguage() {
        return keepFtpingLanguage;
    }

    public void setKeepFtpingLanguage(boolean keepFtpingLanguage) {
        this.keepFtpingLanguage = keepFtpingLanguage;
    }

    /**
     * Raised when a dictionary import starts and cleared on a confirmed stop.
     */
    public boolean isKeepImportingDictionary() {
        return keepImportingDictionary;
    }

    public void setKeepImportingDictionary(boolean keepImportingDictionary) {
        this.keepImportingDictionary = keepImportingDictionary;
    }

    /**
     * Raised when a translation import starts and cleared on a confirmed stop.
     */
    public boolean isKeepImportingLanguage() {
        return keepImportingLanguage;
    }

    public void setKeepImportingLanguage(boolean keepImportingLanguage) {
        this.keepImportingLanguage = keepImportingLanguage;
    }

    /**
     * Public setters for the bars and button labels, so code holding this form can update them.
     * The transfer workers are constructed with this form.
     */
    public void setJpbTranslationTransferProgressValue(int value) {
        jpbTranslationTransferProgress.setValue(value);
    }

    /**
     * Setting this label to anything other than the localized STOP text makes the next click on
     * the share button start a new upload.
     */
    public void setJbtShareTranslationFileText(String string) {
        jbtShareTranslationFile.setText(string);
    }

    public void setJpbTranslationImportProgressValue(int value) {
        jpbTranslationImportProgress.setValue(value);
    }

    public void setJpbDictionaryImportProgressValue(int value) {
        jpbDictionaryImportProgress.setValue(value);
    }

    /**
     * The dictionary button's label decides start versus stop on the next click, as for the other
     * two transfer buttons.
     */
    public void setJbtImportDictionaryFileText(String string) {
        jbtImportDictionaryFile.setText(string);
    }

    /**
     * The import-translation label steers the next click in the same way; the localized STOP text
     * means stop.
     */
    public void setJbtImportTranslationFileText(String string) {
        jbtImportTranslationFile.setText(string);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JButton jbtClose;
    private javax.swing.JButton jbtImportDictionaryFile;
    private javax.swing.JButton jbtImportTranslationFile;
    private javax.swing.JButton jbtSave;
    private javax.swing.JButton jbtShareTranslationFile;
    /**
     * Typed as Object because the language and country combos hold wrapper objects, while the
     * other combos hold display-name strings.
     */
    private javax.swing.JComboBox<Object> jcboCountry;
    private javax.swing.JComboBox<Object> jcboDictionariesOnServer;
    private javax.swing.JComboBox<Object> jcboLanguage;
    private javax.swing.JComboBox<Object> jcboOriginalLocale;
    private javax.swing.JComboBox<Object> jcboStartLocale;
    private javax.swing.JComboBox<Object> jcboTranslationToShare;
    private javax.swing.JComboBox<Object> jcboTranslationsOnServer;
    private javax.swing.JProgressBar jpbDictionaryImportProgress;
    private javax.swing.JProgressBar jpbTranslationImportProgress;
    private javax.swing.JProgressBar jpbTranslationTransferProgress;
    private javax.swing.JPanel jplBottom;
    private javax.swing.JPanel jplCreateNewTranslationSelections;
    private javax.swing.JPanel jplExpImpDictionary;
    private javax.swing.JPanel jplExpImpTranslation;
    private javax.swing.JPanel jplSaveClose;
    private javax.swing.JPanel jplTop;
    private javax.swing.JPanel jplTopRight;
    private javax.swing.JSplitPane jspMain;
    private javax.swing.JTable jtbTranslationTable;
    // End of variables declaration//GEN-END:variables

}
