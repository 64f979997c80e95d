/*
 * Covers the words of the day. One admin is stored in a fresh working folder, and each test adds
 * its own child with the literacy button on to the shared start repository. It then builds that
 * child's repository as the logon screen does. The child's ChildForm shows the word on a button,
 * whose text is read back after opening the LiteracyForm or parsing a mail with ParseMail. The
 * parent side uses LiteracyDataForm and CreateEditChildWindow to reset a child's level or delete a
 * word, and the stored user is checked afterwards. Children added in one test stay stored for the
 * following ones.
 */
package mifrenz;

import static org.junit.Assert.*;

import bririNo.ChildForm;
import bririNo.CreateEditChildWindow;
import bririNo.LiteracyDataForm;
import bririNo.LiteracyForm;
import bririNo.LogonScreen;
import bririNo.ParentForm;
import bririNo.PresentationToBusinessInterface;
import bririNo.WordProcessor;
import businessLogic.ObjectRepository;
import businessLogic.User;
import businessLogic.UserLogic;
import dallaRex.DatabaseWrapper;
import dallaRex.ParseMail;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The words of the day: the child's button, the level rising with the words used, and the
 * parent's LiteracyDataForm.
 */
public class WordsOfTheDayTest {

    static ObjectRepository start;
    static ObjectRepository admin;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        start = TestSupport.startRepository();
        TestSupport.addAdmin(start);
        admin = TestSupport.repositoryFor(start, UserLogic.getAdminUser(start));
    }

    static ObjectRepository childWithWordOfTheDay(String name, Locale locale) throws Exception {
        // The address is the name in lower case at localhost, e.g. anna@localhost.
        User child = TestSupport.child(name, name.toLowerCase() + "@localhost", 1, 1);
        child.setLiteracyButton(true);
        child.setLocaleForDisplay(locale);
        UserLogic.addChildUser(start, child);
        // The user is read back from the database by the ID the child holds after addChildUser, so
        // the repository carries the stored user.
        return TestSupport.repositoryFor(start, DatabaseWrapper.getUser(start, child.getUserID()));
    }

    static ChildForm childForm(final ObjectRepository child) throws Exception {
        final ChildForm[] childForm = new ChildForm[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                childForm[0] = new ChildForm(child, new LogonScreen(start));
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return childForm[0];
    }

    static String wordButton(ChildForm childForm) {
        for (JButton button : TestSupport.buttons(childForm.getContentPane())) {
            // Only a visible button counts; null makes a failed assertion show that no word button
            // is on screen.
            if (button.getText().startsWith("Word of the day") && button.isVisible()) {
                return button.getText();
            }
        }
        return null;
    }

    @Test
    public void theChildSeesALevelOneWordOpensItAndThenGetsTheNextWord() throws Exception {
        ObjectRepository anna = childWithWordOfTheDay("Anna", new Locale("en"));
        final ChildForm childForm = childForm(anna);
        // A new level-one child starts at happy; opening and closing the LiteracyForm moves the
        // button to jump.
        assertEquals("Word of the day: happy", wordButton(childForm));

        SwingUtilities.invokeAndWait(() -> TestSupport.click(childForm, "Word of the day: happy"));
        LiteracyForm literacyForm = TestSupport.showing(LiteracyForm.class);
        assertNotNull(literacyForm);
        SwingUtilities.invokeAndWait(() -> literacyForm.dispatchEvent(new java.awt.event.WindowEvent(literacyForm, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertEquals("Word of the day: jump", wordButton(childForm));
    }

    @Test
    public void anEmailUsingALevelTwoWordRaisesTheLevelAndTheParentResetsIt() throws Exception {
        ObjectRepository ben = childWithWordOfTheDay("Ben", new Locale("en"));
        ChildForm childForm = childForm(ben);
        // run() is called directly on the EDT rather than on a new thread, so the level has
        // changed by the time of the assertion; level 1 rises to 2.
        SwingUtilities.invokeAndWait(() -> new ParseMail("Zoo", "I am curious about lions", ben, childForm).run());
        assertEquals(2, ben.getUser().getLiteracyLevel());
        // a long email is parsed whole
        SwingUtilities.invokeAndWait(() -> new ParseMail("Long", String.join(" ", java.util.Collections.nCopies(1001, "lions")), ben, childForm).run());
        assertEquals("Word of the day: gigantic", wordButton(childForm));

        // the parent starts Ben again in the words of the day window, then saves his settings unchanged
        final ObjectRepository[] benAtTheParent = new ObjectRepository[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                LogonScreen logonScreen = new LogonScreen(start);
                ParentForm parentForm = new ParentForm(admin, false, admin.getRes(), logonScreen);
                admin.setParentWindow(parentForm);
                LiteracyDataForm literacyDataForm = new LiteracyDataForm(admin);
                // Ben is picked by name in the form's first combo box.
                TestSupport.find(literacyDataForm.getContentPane(), JComboBox.class).setSelectedItem("Ben");
                TestSupport.click(literacyDataForm, "Start again at the first level");
                // Finds Ben's repository as the parent's logon screen holds it, by matching user
                // ID, to check that the reset reached it.
                for (ObjectRepository child : logonScreen.getChildObjectRepositories()) {
                    if (child.getUser().getUserID() == ben.getUser().getUserID()) {
                        benAtTheParent[0] = child;
                    }
                }
                assertEquals(1, benAtTheParent[0].getUser().getLiteracyLevel());
                // Saving the child's window unchanged must keep level 1; the following lines check
                // it in a repository read freshly from the database.
                TestSupport.click(new CreateEditChildWindow(parentForm, true, admin, false, benAtTheParent[0], admin.getRes()), "Save");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        ObjectRepository nextLogon = TestSupport.repositoryFor(start, DatabaseWrapper.getUser(start, ben.getUser().getUserID()));
        assertEquals(1, nextLogon.getUser().getLiteracyLevel());
        assertEquals("happy", new WordProcessor().processWord(nextLogon, 1).getWord());
    }

    @Test
    public void theParentDeletesAWordAndIsWarnedOfAChildWhoseLanguageHasNoWords() throws Exception {
        childWithWordOfTheDay("Cara", new Locale("de"));
        final LiteracyDataForm[] form = new LiteracyDataForm[1];
        SwingUtilities.invokeAndWait(() -> form[0] = new LiteracyDataForm(admin));
        JTable words = TestSupport.find(form[0].getContentPane(), JTable.class);
        int wordsBefore = words.getRowCount();
        assertEquals("happy", words.getValueAt(0, 0));
        boolean warned = false;
        // Only the content pane's direct children are checked for a visible label that names Cara,
        // whose de locale has no words.
        for (java.awt.Component component : form[0].getContentPane().getComponents()) {
            warned |= component instanceof JLabel && component.isVisible() && ((JLabel) component).getText().contains("Cara");
        }
        assertTrue(warned);

        SwingUtilities.invokeAndWait(() -> {
            // Selects the first row, happy, and deletes it.
            words.setRowSelectionInterval(0, 0);
            TestSupport.click(form[0], "Delete the selected word");
        });
        // The table is looked up again after the delete.
        JTable wordsAfter = TestSupport.find(form[0].getContentPane(), JTable.class);
        assertEquals(wordsBefore - 1, wordsAfter.getRowCount());
        assertNotEquals("happy", wordsAfter.getValueAt(0, 0));
        ObjectRepository dora = childWithWordOfTheDay("Dora", new Locale("en"));
        // With happy gone, a new level-one child gets jump as its first word.
        assertEquals("jump", new WordProcessor().processWord(dora, 1).getWord());
    }
}
