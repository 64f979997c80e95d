/*
 * Drives the logon window end to end with real Swing windows: one parent account is stored once
 * for the class, and each test opens a LogonScreen, selects a user, types a password and clicks
 * "Log on". Every Swing call goes through invokeAndWait, so each assertion sees the finished
 * result, and closeWindows disposes every window after each test so the next one starts with none
 * open. The repository and parent account are static and shared by all tests. Tests that change
 * the parent's stored settings or password therefore put them back before they finish.
 */
package mifrenz;

import static org.junit.Assert.*;

import bririNo.CopyContactsForm;
import bririNo.InvalidPasswordMessage;
import bririNo.LogonScreen;
import bririNo.ParentForm;
import bririNo.PresentationToBusinessInterface;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;
import businessLogic.UserLogic;
import businessLogic.UserType;
import com.icegreen.greenmail.util.GreenMail;
import dallaRex.DatabaseWrapper;
import standins.StandInServers;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SaharaSkin;

public class LogonTest {

    /**
     * Opened once on a freshly cleared working folder; every test works against this same
     * database, so stored changes carry over between tests.
     */
    static ObjectRepository start;
    /**
     * Started before the repository so the forgotten-password test can read mail sent to the
     * parent; stopped once in tearDown.
     */
    static GreenMail greenMail;
    /**
     * Replaced on each showLogonScreen call and assigned on the event thread; the helpers and
     * assertions then read it from the test thread.
     */
    LogonScreen logonScreen;

    @BeforeClass
    public static void setUp() throws Exception {
        // The folder is cleared before the repository starts, so the parent added below is the
        // only stored user when the tests begin.
        TestSupport.freshWorkingFolder();
        greenMail = StandInServers.startMail(13993, 13465);
        start = TestSupport.startRepository();
        User admin = new User(UserType.ADMIN);
        admin.setFirstName("Pat");
        admin.setLastName("Parent");
        admin.setUserEmailAddress("parent@localhost");
        admin.setMifrenzPassword("parentpw");
        admin.setLocaleForDisplay(new Locale("en"));
        UserLogic.addAdminUser(start, admin);
        // Set on the event thread before any window is built, so every LogonScreen and ParentForm
        // is created under this skin.
        SwingUtilities.invokeAndWait(() -> SubstanceLookAndFeel.setSkin(new SaharaSkin()));
    }

    @AfterClass
    public static void tearDown() {
        greenMail.stop();
    }

    @After
    public void closeWindows() throws Exception {
        // Disposes every window, including dialogs such as InvalidPasswordMessage, so
        // TestSupport.showing in a later test cannot find a window left over from an earlier one.
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                window.dispose();
            }
        });
    }

    private void showLogonScreen() throws Exception {
        // Building the screen inside invokeAndWait makes it exist before the test thread goes on;
        // checked exceptions are wrapped because the Runnable cannot throw them, and invokeAndWait
        // passes the failure back to the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                logonScreen = new LogonScreen(start);
                logonScreen.setVisible(true, new Locale("en"));
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    private JList<?> usersList() {
        // Looked up on each call rather than kept, because each showLogonScreen builds a new
        // screen with its own list.
        return TestSupport.find(logonScreen.getContentPane(), JList.class);
    }

    private void logOnAsSelected(String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Typing and clicking run in one event-thread task, so the click always sees the
            // password just set.
            TestSupport.find(logonScreen.getContentPane(), JPasswordField.class).setText(password);
            TestSupport.click(logonScreen, "Log on");
        });
    }

    private void logOn(int userIndex, String password) throws Exception {
        showLogonScreen();
        // The index selects by list position; the tests use 0 and expect the parent there.
        SwingUtilities.invokeAndWait(() -> usersList().setSelectedIndex(userIndex));
        logOnAsSelected(password);
    }

    /**
     * fontRatio acts as a percentage: 100 keeps the default button font, and 150 makes it half as
     * large again, as the font test checks.
     */
    private static void updateAdmin(boolean hideAdminLogon, int fontRatio) throws Exception {
        User admin = UserLogic.getAdminUser(start);
        admin.setHideAdminLogon(hideAdminLogon);
        admin.setFontRatio(fontRatio);
        DatabaseWrapper.updateUser(start, admin);
    }

    /**
     * Reads the model on each pass and returns true at the first ADMIN entry; an empty list
     * returns false.
     */
    private boolean listsTheParent() {
        for (int i = 0; i < usersList().getModel().getSize(); i++) {
            if (((User) usersList().getModel().getElementAt(i)).getUserType() == UserType.ADMIN) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theParentLogsOnAndTheParentWindowOpens() throws Exception {
        // The stored password is "parentpw", so this logon succeeds only if the check ignores
        // letter case.
        logOn(0, "ParentPW");
        assertNotNull(TestSupport.showing(ParentForm.class));
        assertFalse(logonScreen.isVisible());
        // A successful logon records exactly one running repository on the screen.
        assertEquals(1, logonScreen.getRunningObjectRepositories().size());
    }

    @Test
    public void aHiddenParentIsListedByCtrlAAndLogsOnButIsHiddenAgainAtTheNextShowing() throws Exception {
        // The hidden flag is reset in finally, so a failed assertion cannot leave the parent
        // hidden for other tests that log on as index 0.
        updateAdmin(true, 100);
        try {
            showLogonScreen();
            assertFalse(listsTheParent());
            final JPasswordField password = TestSupport.find(logonScreen.getContentPane(), JPasswordField.class);
            // A Ctrl+A press sent straight to the password field on the event thread is what the
            // test expects to reveal the hidden parent in the list.
            SwingUtilities.invokeAndWait(() -> password.dispatchEvent(new KeyEvent(password, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED)));
            assertTrue(listsTheParent());
            logOnAsSelected("parentpw");
            assertNotNull(TestSupport.showing(ParentForm.class));

            // Showing the same screen again rebuilds the list, and the parent must be hidden once
            // more.
            SwingUtilities.invokeAndWait(() -> logonScreen.setVisible(true, new Locale("en")));
            assertFalse(listsTheParent());
        } finally {
            updateAdmin(false, 100);
        }
    }

    /**
     * Each call stores the ratio, logs on, reads the size of the first button found on the parent
     * window, then closes all windows so the next call can log on afresh.
     */
    private float buttonFontSizeAfterLogon(int fontRatio) throws Exception {
        updateAdmin(false, fontRatio);
        logOn(0, "parentpw");
        float size = TestSupport.find(TestSupport.showing(ParentForm.class).getContentPane(), JButton.class).getFont().getSize2D();
        closeWindows();
        return size;
    }

    @Test
    public void theParentsFontSizeScalesTheWindowsOpenedAtLogonWithoutCompounding() throws Exception {
        // Worked case: with a default of 12, both logons at 150 must give 18 within one point, not
        // 27 on the second, and a logon back at 100 must give 12 again. The ratio is applied to
        // the base size, not to an already scaled font.
        float defaultSize = buttonFontSizeAfterLogon(100);
        assertEquals(defaultSize * 1.5f, buttonFontSizeAfterLogon(150), 1f);
        assertEquals(defaultSize * 1.5f, buttonFontSizeAfterLogon(150), 1f);
        assertEquals(defaultSize, buttonFontSizeAfterLogon(100), 0.01f);
    }

    @Test
    public void aWrongPasswordShowsTheMessageAndDisablesTheLogonScreen() throws Exception {
        logOn(0, "wrong");
        assertNull(TestSupport.showing(ParentForm.class));
        assertNotNull(TestSupport.showing(InvalidPasswordMessage.class));
        // The logon screen stays visible but disabled while the message is shown.
        assertFalse(logonScreen.isEnabled());
    }

    @Test
    public void theParentLogsOutAndTheLogonScreenShowsAgain() throws Exception {
        logOn(0, "parentpw");
        final ParentForm parentForm = TestSupport.showing(ParentForm.class);
        // The answer is queued before the click so the logout confirmation receives "Yes".
        TestSupport.answerNextDialog("Yes");
        // invokeLater leaves the test thread free while the click runs; the outcome is then polled
        // with waitFor instead of being awaited.
        SwingUtilities.invokeLater(() -> TestSupport.click(parentForm, "Logout"));
        assertTrue(TestSupport.waitFor(() -> logonScreen.isVisible()));
        assertTrue(TestSupport.waitFor(() -> logonScreen.getRunningObjectRepositories().isEmpty()));
        // shutdown empties the running list just before it disposes of the window
        assertTrue(TestSupport.waitFor(() -> !parentForm.isDisplayable()));
    }

    @Test
    public void aParentWithNoChildOpensCopyContactsAndGetsTheParentWindowBack() throws Exception {
        logOn(0, "parentpw");
        final ParentForm parentForm = TestSupport.showing(ParentForm.class);
        // The button is enabled only some time after the parent window opens, so the test waits
        // until it is enabled before clicking.
        assertTrue(TestSupport.waitFor(() -> TestSupport.buttons(parentForm.getContentPane()).stream()
                .anyMatch(button -> "Copy contacts".equals(button.getText()) && button.isEnabled())));
        SwingUtilities.invokeAndWait(() -> TestSupport.click(parentForm, "Copy contacts"));
        final CopyContactsForm copyContacts = TestSupport.showing(CopyContactsForm.class);
        SwingUtilities.invokeAndWait(() -> TestSupport.click(copyContacts, "Close"));
        // After the copy window closes, the parent window is enabled again.
        assertTrue(parentForm.isEnabled());
    }

    @Test
    public void aForgottenPasswordIsEmailedThroughAChildAccountAndTheNewOneLogsOn() throws Exception {
        // The child is given the same two ports the mail server was started on, so mail sent
        // through the child's account reaches greenMail.
        User child = TestSupport.child("Anna", "anna@localhost", 13993, 13465);
        assertEquals(ReturnValue.OK, UserLogic.addChildUser(start, child));
        ObjectRepository childRepository = TestSupport.repositoryFor(start, DatabaseWrapper.getUser(start, child.getUserID()));

        // The request is made through the child's repository, while the new password is for the
        // parent.
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.forgottenPassword(start, childRepository));

        MimeMessage[] received = greenMail.getReceivedMessagesForDomain("parent@localhost");
        assertEquals(1, received.length);
        String text = (String) ((javax.mail.Multipart) received[0].getContent()).getBodyPart(0).getContent();
        // The password is the text after the first ": " in the first body part, trimmed; for a
        // body "Password: k9x\n" it gives "k9x".
        String newPassword = text.substring(text.indexOf(": ") + 2).trim();
        // The request carries only the parent's ID and the new password; a non-null result means
        // the logon was accepted.
        User request = new User();
        request.setUserID(UserLogic.getAdminUser(start).getUserID());
        request.setMifrenzPassword(newPassword);
        assertNotNull(PresentationToBusinessInterface.logonRequest(start, request));
        // The child is removed and the parent's password is set back to "parentpw" because the
        // other tests log on with it.
        assertEquals(ReturnValue.OK, UserLogic.deleteUser(start, child));
        User admin = UserLogic.getAdminUser(start);
        admin.setMifrenzPassword("parentpw");
        DatabaseWrapper.updateUser(start, admin);
    }
}
