package mifrenz;

import static org.junit.Assert.*;

import bririNo.CreateNewTranslationForm;
import bririNo.LogonScreen;
import bririNo.ParentForm;
import bririNo.PresentationToBusinessInterface;
import bririNo.TextTransfer;
import bririNo.TranslationTool;
import businessLogic.LocalOrRemote;
import businessLogic.MifrenzLanguageLocale;
import businessLogic.ObjectRepository;
import businessLogic.User;
import businessLogic.UserLogic;
import com.sun.net.httpserver.HttpServer;
import dallaRex.DatabaseWrapper;
import standins.StandInServers;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Translations, dictionaries and help manuals, shared with the download and file servers'
 * stand-ins, and the translation tool.
 */
public class TranslationTest {

    static HttpServer httpServer;
    static FtpServer ftpServer;
    static ObjectRepository admin;
    static ParentForm parentForm;
    static CreateNewTranslationForm translationForm;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        // Copied only after freshWorkingFolder, which deletes serverfiles; unlike in TestSupport,
        // basedir has no fallback here.
        TestSupport.copyTree(new File(System.getProperty("basedir"), "stubs/serverfiles").toPath(), new File("serverfiles").toPath());
        httpServer = StandInServers.startHttp(80, new File("serverfiles"));
        ftpServer = StandInServers.startFtp(21, new File("serverfiles"));
        ObjectRepository start = TestSupport.startRepository();
        TestSupport.addAdmin(start);
        User adminUser = UserLogic.getAdminUser(start);
        // a parent whose language has no local help manual
        adminUser.setLocaleForDisplay(new Locale("nl"));
        DatabaseWrapper.updateUser(start, adminUser);
        // The admin is read again from start after the update, so the repository carries the nl
        // locale.
        admin = TestSupport.repositoryFor(start, UserLogic.getAdminUser(start));
        // The forms are built on the EDT; a checked exception is wrapped so setUp fails instead of
        // being swallowed.
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The form gets an English resource bundle, so the English button texts clicked
                // below match even though the stored locale is nl.
                parentForm = new ParentForm(admin, false, PresentationToBusinessInterface.getResourceBundleForThisLocale(admin, new Locale("en")),
                        new LogonScreen(start));
                translationForm = new CreateNewTranslationForm(parentForm);
                translationForm.setVisible(true);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        // stop(0) closes the HTTP server without waiting for open exchanges.
        httpServer.stop(0);
        ftpServer.stop();
    }

    static JComboBox<?> comboHolding(Class<?> type) {
        for (java.awt.Component component : TestSupport.all(translationForm.getContentPane())) {
            // A combo is identified by the type of its first item, so empty combos are skipped and
            // the first match in TestSupport.all order wins.
            if (component instanceof JComboBox && ((JComboBox<?>) component).getItemCount() > 0 && type.isInstance(((JComboBox<?>) component).getItemAt(0))) {
                return (JComboBox<?>) component;
            }
        }
        return null;
    }

    @Test
    public void aNewTranslationIsSavedAndOfferedAsADisplayLanguageAndSavingAgainAsksFirst() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = TestSupport.find(translationForm.getContentPane(), JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("Add a new friend".equals(table.getValueAt(row, 0))) {
                    // The change goes through the model directly, in the translation column,
                    // without opening an editor.
                    table.getModel().setValueAt("Aggiungi un amico", row, 2);
                }
            }
        });
        // the edit is noticed: closing asks first
        TestSupport.answerNextDialog("No");
        // The close is sent as a WINDOW_CLOSING event; answering No must leave the form open,
        // which isDisplayable confirms.
        SwingUtilities.invokeAndWait(() -> translationForm.dispatchEvent(new java.awt.event.WindowEvent(translationForm, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertEquals("Are you sure you want to close this window without saving?", TestSupport.answeredMessage);
        assertTrue(translationForm.isDisplayable());
        SwingUtilities.invokeAndWait(() -> {
            JTable table = TestSupport.find(translationForm.getContentPane(), JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("Add child".equals(table.getValueAt(row, 0))) {
                    // still being typed when Save is pressed
                    table.editCellAt(row, 2);
                    ((javax.swing.JTextField) table.getEditorComponent()).setText("Aggiungi bambino");
                }
            }
            JComboBox<?> languages = comboHolding(MifrenzLanguageLocale.class);
            for (int i = 0; i < languages.getItemCount(); i++) {
                // Selects the Italian target language; if several items have language it, the last
                // one wins.
                if (((MifrenzLanguageLocale) languages.getItemAt(i)).getLocale().getLanguage().equals("it")) {
                    languages.setSelectedIndex(i);
                }
            }
        });
        // The first Save opens one dialog, answered OK.
        TestSupport.answerNextDialog("OK");
        SwingUtilities.invokeAndWait(() -> TestSupport.click(translationForm, "Save"));
        File italian = new File("languages/language_it.properties");
        // The text still in the open cell editor is in the file, so Save commits the edit before
        // writing.
        assertTrue(new String(Files.readAllBytes(italian.toPath())).contains("ADD_CHILD=Aggiungi bambino"));
        assertTrue(PresentationToBusinessInterface.getAllLocalesForDisplay(admin, LocalOrRemote.LOCAL).contains(new Locale("it")));

        // Sleeping over a second means a rewrite would change lastModified even where timestamps
        // have one-second resolution; answering No keeps the file untouched.
        long written = italian.lastModified();
        Thread.sleep(1100);
        TestSupport.answerNextDialog("No");
        SwingUtilities.invokeAndWait(() -> TestSupport.click(translationForm, "Save"));
        assertEquals(written, italian.lastModified());
    }

    @Test
    public void anOriginalLanguageIsNotReplacedByAnImport() {
        // fr counts as an original locale and nl does not, which is the language the import test
        // writes.
        assertTrue(PresentationToBusinessInterface.isOriginalLocale(admin, PresentationToBusinessInterface.convertLanguageFileNameToLocale(admin, "language_fr.properties")));
        assertFalse(PresentationToBusinessInterface.isOriginalLocale(admin, PresentationToBusinessInterface.convertLanguageFileNameToLocale(admin, "language_nl.properties")));
    }

    @Test
    public void aTranslationAndADictionaryListedByTheFileServerAreImported() throws Exception {
        // Waits until the form shows any button at all before clicking.
        assertTrue(TestSupport.waitFor(() -> TestSupport.buttons(translationForm.getContentPane()).size() > 0));
        SwingUtilities.invokeAndWait(() -> TestSupport.click(translationForm, "Import the selected translation"));
        assertTrue(TestSupport.waitFor(() -> new File("languages/language_nl.properties").exists()));
        SwingUtilities.invokeAndWait(() -> TestSupport.click(translationForm, "Import the selected dictionary"));
        assertTrue(TestSupport.waitFor(() -> new File(DatabaseWrapper.getDictionariesDirectory(), "nl_NL.dic").exists()));
        // The imported dictionary must also show up among the local dictionary locales, not just
        // as a file.
        assertTrue(TestSupport.waitFor(() -> PresentationToBusinessInterface.getAllLocalesForDictionary(admin, LocalOrRemote.LOCAL)
                .contains(new Locale("nl", "NL"))));
    }

    @Test
    public void aTranslationIsSharedWithTheFileServer() throws Exception {
        SwingUtilities.invokeAndWait(() -> TestSupport.click(translationForm, "Share selected translation"));
        File uploaded = new File("serverfiles/uploadedtranslations");
        // list() is null until the folder exists; the test waits for exactly one uploaded file,
        // whose name contains the parent's address.
        assertTrue(TestSupport.waitFor(() -> uploaded.list() != null && uploaded.list().length == 1));
        assertTrue(uploaded.list()[0].contains("parent@mail.example"));
    }

    @Test
    public void theHelpManualOfTheParentsLanguageIsFetchedFromTheServer() throws Exception {
        // length() is 0 for a missing file, so this waits for a non-empty nl manual; only the
        // English manual is shipped locally.
        assertTrue(TestSupport.waitFor(() -> new File("helpManuals/mifrenzHelpManual_nl.pdf").length() > 0));
    }

    @Test
    public void theTranslationToolStepsThroughTheTextsAndWritesTheTranslation() throws Exception {
        File german = new File("languages/language_xx.properties");
        Files.write(german.toPath(), "ADD_CHILD=Kind\n".getBytes());
        // An array holder, because the lambda cannot assign a local variable.
        final TranslationTool[] tool = new TranslationTool[1];
        SwingUtilities.invokeAndWait(() -> {
            tool[0] = new TranslationTool();
            tool[0].setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            tool[0].setVisible(true);
            JComboBox<?> languages = TestSupport.find(tool[0].getContentPane(), JComboBox.class);
            for (int i = 0; i < languages.getItemCount(); i++) {
                if (languages.getItemAt(i).equals(new Locale("xx").getDisplayLanguage())) {
                    languages.setSelectedIndex(i);
                }
            }
        });
        // a translation with fewer lines than the keys is refused, and can be pasted again
        TestSupport.answerNextDialog("OK");
        SwingUtilities.invokeAndWait(() -> {
            // One pasted line is fewer lines than there are keys, so Write to file shows the
            // refusal answered above and leaves the file as it was.
            new TextTransfer().setClipboardContents("one line");
            TestSupport.click(tool[0], "Paste");
            TestSupport.click(tool[0], "Write to file");
        });
        assertEquals("The translation has fewer lines than the keys", TestSupport.answeredMessage);
        assertEquals("ADD_CHILD=Kind\n", new String(Files.readAllBytes(german.toPath())));
        SwingUtilities.invokeAndWait(() -> {
            // After Copy and Paste, the written file keeps its first line and adds the other keys.
            // The first 15 characters are exactly "ADD_CHILD=Kind\n" (9 + 1 + 4 + 1), and
            // ADD_CHILD must not appear again after them.
            TestSupport.click(tool[0], "Copy");
            TestSupport.click(tool[0], "Paste");
            TestSupport.click(tool[0], "Write to file");
        });
        String written = new String(Files.readAllBytes(german.toPath()));
        assertTrue(written.startsWith("ADD_CHILD=Kind\n"));
        assertTrue(written.contains("ADD_A_NEW_FRIEND="));
        assertFalse(written.substring(15).contains("ADD_CHILD="));
        // Next stops at the last language file
        SwingUtilities.invokeAndWait(() -> {
            int files = TestSupport.find(tool[0].getContentPane(), JComboBox.class).getItemCount();
            // Clicks Next one more time than there are language files; click throws if the Next
            // button is gone.
            for (int i = 0; i <= files; i++) {
                TestSupport.click(tool[0], "Next");
            }
        });
    }
}
