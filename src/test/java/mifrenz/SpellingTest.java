/*
 * Checks spelling while a child writes mail: children with spell checking on are added, a
 * ChildForm and ComposeEmailForm are built on the event thread, and text is typed into the largest
 * text pane of the compose window. Misspelt words are found either through the red colour the form
 * applies, read back character by character by redText, or through checkSpelling called directly.
 * setUp waits for the dictionaries to be unpacked before any child is created. The tests also
 * cover the right-click menu's suggestions, custom words kept across logons, and a dictionary
 * language that has no dictionary file.
 */
package mifrenz;

import static org.junit.Assert.*;

import bririNo.ChildForm;
import bririNo.ComposeEmailForm;
import bririNo.LogonScreen;
import bririNo.PresentationToBusinessInterface;
import businessLogic.ObjectRepository;
import businessLogic.SpellLogic;
import businessLogic.User;
import businessLogic.UserLogic;
import businessLogic.WordToCheck;
import dallaRex.DatabaseWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Spelling while writing: the shipped dictionary, the right-click menu of TCPopupEventQueue,
 * custom words and the stand-in checker.
 */
public class SpellingTest {

    static ObjectRepository start;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        start = TestSupport.startRepository();
        TestSupport.addAdmin(start);
        // the first start unpacks the shipped dictionaries in the background
        File dictionary = new File(DatabaseWrapper.getDictionariesDirectory(), "en_US.aff");
        TestSupport.waitFor(() -> dictionary.exists());
        Thread.sleep(500);
    }

    static ObjectRepository child(String name, Locale dictionaryLocale) throws Exception {
        User child = TestSupport.child(name, name.toLowerCase() + "@localhost", 1, 1);
        // Spell checking is switched on and the dictionary locale chosen before the child is
        // stored, so the repository built from the stored user has both.
        child.setSpellCheck(true);
        child.setLocaleForDictionary(dictionaryLocale);
        UserLogic.addChildUser(start, child);
        return TestSupport.repositoryFor(start, DatabaseWrapper.getUser(start, child.getUserID()));
    }

    /**
     * Takes the tallest JTextPane as the message body; on equal heights the first found is kept,
     * and null is returned if there is none.
     */
    static JTextPane messagePane(ComposeEmailForm composeEmailForm) {
        JTextPane largest = null;
        for (Component component : TestSupport.all(composeEmailForm.getContentPane())) {
            if (component instanceof JTextPane && (largest == null || component.getHeight() > largest.getHeight())) {
                largest = (JTextPane) component;
            }
        }
        return largest;
    }

    /**
     * Searches only the layered panes of showing windows, so only a popup menu drawn inside a
     * window is found, and the first one showing is returned.
     */
    static JPopupMenu showingPopupMenu() {
        for (Window window : Window.getWindows()) {
            if (window instanceof RootPaneContainer && window.isShowing()) {
                for (Component component : TestSupport.all(((RootPaneContainer) window).getLayeredPane())) {
                    if (component instanceof JPopupMenu && component.isShowing()) {
                        return (JPopupMenu) component;
                    }
                }
            }
        }
        return null;
    }

    static ComposeEmailForm compose(ObjectRepository child) throws Exception {
        // A one-element array carries the form built on the event thread back to the caller.
        final ComposeEmailForm[] compose = new ComposeEmailForm[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ChildForm childForm = new ChildForm(child, new LogonScreen(start));
                // The child form must have loaded a dictionary; without one the checks below would
                // have nothing to compare against.
                assertNotNull(childForm.getDictionary());
                compose[0] = new ComposeEmailForm(childForm);
                compose[0].makeVisible();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return compose[0];
    }

    /** The text with every character that is not red as _. */
    static String redText(JTextPane pane) throws Exception {
        // Every character not drawn in red becomes '_'; for example "ab" with only "b" red gives
        // "_b".
        StringBuilder red = new StringBuilder(pane.getDocument().getText(0, pane.getDocument().getLength()));
        for (int i = 0; i < red.length(); i++) {
            if (!Color.red.equals(StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(i).getAttributes()))) {
                red.setCharAt(i, '_');
            }
        }
        return red.toString();
    }

    @Test
    public void theSpellCheckButtonColoursEveryWholeMisspeltWordAndAClickAwayLeavesACustomWordUnmarked() throws Exception {
        ObjectRepository dora = child("Dora", new Locale("en", "US"));
        PresentationToBusinessInterface.addCustomDictionaryWord(dora, "Zorblat");
        ComposeEmailForm compose = compose(dora);
        JTextPane message = messagePane(compose);
        SwingUtilities.invokeAndWait(() -> {
            message.setText("My mother went ther. My kiten. The kiten");
            TestSupport.click(compose, "Spell check");
        });
        // Traced: "My mother went " is 15 underscores, then "ther", then 5 for ". My ", "kiten", 6
        // for ". The " and the last "kiten". Both copies of the repeated word are marked,
        // including the last one, which has nothing after it.
        assertEquals("_______________ther_____kiten______kiten", redText(message));

        // the caret inside the custom word, then a click elsewhere
        SwingUtilities.invokeAndWait(() -> {
            message.setText("Zorblat says hi");
            // The caret is placed inside the custom word before the right-arrow release, then
            // moved to another place before the click.
            message.setCaretPosition(3);
            message.dispatchEvent(new java.awt.event.KeyEvent(message, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    java.awt.event.KeyEvent.VK_RIGHT, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            message.setCaretPosition(12);
            message.dispatchEvent(new MouseEvent(message, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        });
        // All 15 characters are unmarked, so neither the custom word nor the common words are
        // coloured.
        assertEquals("_______________", redText(message));
    }

    @Test
    public void aMisspeltWordIsFoundAndTheRightClickMenuReplacesItWithASuggestion() throws Exception {
        ObjectRepository anna = child("Anna", new Locale("en", "US"));
        final ComposeEmailForm[] compose = {compose(anna)};
        JTextPane message = messagePane(compose[0]);
        // typed as the child types: the word is checked, and marked red, when the space after it is typed
        SwingUtilities.invokeAndWait(() -> {
            // The caret at 10 sits just after the space that ends "teh" (t at 6, h at 8, space at
            // 9), which is where a typed space would leave it.
            message.setText("I saw teh cat ");
            message.setCaretPosition(10);
            message.dispatchEvent(new java.awt.event.KeyEvent(message, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    java.awt.event.KeyEvent.VK_SPACE, ' '));
        });
        ArrayList<String> misspelt = PresentationToBusinessInterface.checkSpelling(anna, compose[0] == null ? null
                : PresentationToBusinessInterface.getCustomDictionaryWords(anna), PresentationToBusinessInterface.getDictionary(anna), message);
        assertTrue(misspelt.contains("teh"));

        // a right click on "teh"
        // the text pane is laid out on the event thread only
        final java.awt.Rectangle[] place = new java.awt.Rectangle[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Offset 7 is the middle letter of "teh"; the text pane is only queried on the
                // event thread.
                place[0] = message.modelToView(7);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // The press is posted to the system event queue rather than sent straight to the pane, so
        // it goes through the event queue that opens the right-click menu; popupTrigger is true
        // and y is moved 2 pixels down to land inside the line.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(message, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, place[0].x, place[0].y + 2, 1, true, MouseEvent.BUTTON3));
        assertTrue(TestSupport.waitFor(() -> showingPopupMenu() != null));
        SwingUtilities.invokeAndWait(() -> {
            // The first menu item labelled "the" is clicked; if there is none, the test fails.
            for (Component item : showingPopupMenu().getComponents()) {
                if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals("the")) {
                    ((JMenuItem) item).doClick();
                    return;
                }
            }
            fail("no suggestion 'the'");
        });
        assertEquals("I saw the cat ", message.getText());
    }

    @Test
    public void aWordAddedToTheChildsDictionaryIsNoLongerMisspeltAfterLoggingOnAgain() throws Exception {
        ObjectRepository ben = child("Ben", new Locale("en", "US"));
        // The pane is never shown; checkSpelling reads only its text.
        JTextPane pane = new JTextPane();
        pane.setText("Zorblat says hello");
        assertTrue(PresentationToBusinessInterface.checkSpelling(ben, PresentationToBusinessInterface.getCustomDictionaryWords(ben),
                PresentationToBusinessInterface.getDictionary(ben), pane).contains("Zorblat"));
        PresentationToBusinessInterface.addCustomDictionaryWord(ben, "Zorblat");

        // A new repository built from the stored user acts as a second logon, so the custom word
        // must come from storage rather than from Ben's in-memory repository.
        ObjectRepository nextLogon = TestSupport.repositoryFor(start, DatabaseWrapper.getUser(start, ben.getUser().getUserID()));
        ArrayList<String> misspelt = PresentationToBusinessInterface.checkSpelling(nextLogon, PresentationToBusinessInterface.getCustomDictionaryWords(nextLogon),
                PresentationToBusinessInterface.getDictionary(nextLogon), pane);
        // A null result is accepted as meaning that no word is misspelt.
        assertTrue(misspelt == null || !misspelt.contains("Zorblat"));
    }

    @Test
    public void aChildWhoseDictionaryLanguageHasNoDictionaryGetsTheStandInCheckersAnswers() throws Exception {
        ObjectRepository cara = child("Cara", new Locale("en", "GB"));
        // No en_GB dictionary is available, so the repository has none, and the SpellLogic check
        // and WordToCheck's suggestions give the answers instead.
        assertNull(PresentationToBusinessInterface.getDictionary(cara));
        assertTrue(SpellLogic.googleSaysMisspelled(cara, "teh"));
        assertFalse(SpellLogic.googleSaysMisspelled(cara, "the"));
        WordToCheck word = new WordToCheck(cara, "teh", 0, 10, null, null, null);
        assertTrue(word.getSuggestions().contains("the"));
    }
}
