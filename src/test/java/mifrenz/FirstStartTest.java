/*
 * Drives the program's first start through LogonLogic.start, then checks the stored admin user,
 * the admin details form's validation, picture selection and the credits window in the Swing
 * windows that start opened. The windows opened in setUp are shared by all tests, which find them
 * again through TestSupport.showing. Each action runs on the event dispatch thread through
 * invokeAndWait, so the click has finished before the assertions read the window state.
 */
package mifrenz;

import static org.junit.Assert.*;

import bririNo.AdminDetailsForm;
import bririNo.Credits;
import bririNo.ParentForm;
import bririNo.SelectPictureAdmin;
import businessLogic.LogonLogic;
import businessLogic.User;
import businessLogic.UserLogic;
import businessLogic.UserType;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The first start, as a user starts the program, and what the parent does first.
 */
public class FirstStartTest {

    static Locale defaultLocale;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        // The default locale is saved before start so that the first test can check that the new
        // admin took it as its display locale.
        defaultLocale = Locale.getDefault();
        LogonLogic.start();
        // An empty task run through invokeAndWait returns only after the events already queued,
        // such as those opening the first windows, have been handled.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void theFirstStartStoresTheAdminAndOpensTheParentWindowWithTheAdminDetailsForm() throws Exception {
        User admin = UserLogic.getAdminUser(TestSupport.startRepository());
        assertNotNull(admin);
        assertEquals(UserType.ADMIN, admin.getUserType());
        // The admin created at first start has no program password.
        assertNull(admin.getMifrenzPassword());
        assertEquals(defaultLocale, admin.getLocaleForDisplay());
        assertNotNull(TestSupport.showing(ParentForm.class));
        assertNotNull(TestSupport.showing(AdminDetailsForm.class));
    }

    @Test
    public void theDetailsFormRefusesItsPlaceholderTexts() throws Exception {
        final AdminDetailsForm adminDetailsForm = TestSupport.showing(AdminDetailsForm.class);
        // The dialog answer is set up before the click because the dialog opens during it, and
        // TestSupport.answeredMessage then holds the text that was shown.
        TestSupport.answerNextDialog("OK");
        SwingUtilities.invokeAndWait(() -> TestSupport.click(adminDetailsForm, "Save"));
        assertEquals("Please enter a valid first name", TestSupport.answeredMessage);
        // The refused save leaves the stored first name unset.
        assertNull(UserLogic.getAdminUser(TestSupport.startRepository()).getFirstName());
    }

    @Test
    public void theParentPicksAPictureAndTheDetailsFormIsEnabledAgain() throws Exception {
        final AdminDetailsForm adminDetailsForm = TestSupport.showing(AdminDetailsForm.class);
        SwingUtilities.invokeAndWait(() -> TestSupport.click(adminDetailsForm, "Change my picture"));
        final SelectPictureAdmin selectPicture = TestSupport.showing(SelectPictureAdmin.class);
        // The details form stays disabled while the picture window is open, and choosing a picture
        // must enable it again and dispose of the picture window.
        assertFalse(adminDetailsForm.isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            // The first button that has a tooltip is taken as a picture, buttons without a tooltip
            // are skipped, and the return ends the loop after one click.
            for (JButton picture : TestSupport.buttons(selectPicture.getContentPane())) {
                if (picture.getToolTipText() != null) {
                    picture.doClick();
                    return;
                }
            }
        });
        assertTrue(adminDetailsForm.isEnabled());
        assertFalse(selectPicture.isDisplayable());
        // The expected name belongs to the first button with a tooltip in the picture window's
        // layout.
        assertEquals("picture_cfe2f3.png", adminDetailsForm.getAdminObjectRepository().getUser().getUserImage());
    }

    @Test
    public void creditsOpensAndClosesByItsButton() throws Exception {
        final ParentForm parentForm = TestSupport.showing(ParentForm.class);
        // Close is queued as the answer before the click, so afterwards a Credits window must
        // exist but none may still be showing.
        TestSupport.answerNextDialog("Close");
        SwingUtilities.invokeAndWait(() -> TestSupport.click(parentForm, "Credits"));
        boolean creditsOpened = false;
        // Window.getWindows lists the windows the application created, including ones no longer
        // showing, so it proves that Credits was opened even though it has closed again.
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            creditsOpened |= window instanceof Credits;
        }
        assertTrue(creditsOpened);
        assertNull(TestSupport.showing(Credits.class));
    }
}
