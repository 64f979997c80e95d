package mifrenz;

import static org.junit.Assert.*;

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

public class LogonTest {

    static ObjectRepository start;
    static GreenMail greenMail;
    LogonScreen logonScreen;

    @BeforeClass
    public static void setUp() throws Exception {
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
    }

    @AfterClass
    public static void tearDown() {
        greenMail.stop();
    }

    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                window.dispose();
            }
        });
    }

    private void logOn(int userIndex, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                logonScreen = new LogonScreen(start);
                logonScreen.setVisible(true, new Locale("en"));
                TestSupport.find(logonScreen.getContentPane(), JList.class).setSelectedIndex(userIndex);
                TestSupport.find(logonScreen.getContentPane(), JPasswordField.class).setText(password);
                TestSupport.click(logonScreen, "Log on");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    @Test
    public void theParentLogsOnAndTheParentWindowOpens() throws Exception {
        logOn(0, "ParentPW");
        assertNotNull(TestSupport.showing(ParentForm.class));
        assertFalse(logonScreen.isVisible());
        assertEquals(1, logonScreen.getRunningObjectRepositories().size());
    }

    @Test
    public void aWrongPasswordShowsTheMessageAndDisablesTheLogonScreen() throws Exception {
        logOn(0, "wrong");
        assertNull(TestSupport.showing(ParentForm.class));
        assertNotNull(TestSupport.showing(InvalidPasswordMessage.class));
        assertFalse(logonScreen.isEnabled());
    }

    @Test
    public void theParentLogsOutAndTheLogonScreenShowsAgain() throws Exception {
        logOn(0, "parentpw");
        final ParentForm parentForm = TestSupport.showing(ParentForm.class);
        TestSupport.answerNextDialog("Yes");
        SwingUtilities.invokeLater(() -> TestSupport.click(parentForm, "Logout"));
        assertTrue(TestSupport.waitFor(() -> logonScreen.isVisible()));
        assertTrue(TestSupport.waitFor(() -> logonScreen.getRunningObjectRepositories().isEmpty()));
        assertFalse(parentForm.isDisplayable());
    }

    @Test
    public void aForgottenPasswordIsEmailedThroughAChildAccountAndTheNewOneLogsOn() throws Exception {
        User child = TestSupport.child("Anna", "anna@localhost", 13993, 13465);
        assertEquals(ReturnValue.OK, UserLogic.addChildUser(start, child));
        ObjectRepository childRepository = TestSupport.repositoryFor(start, DatabaseWrapper.getUser(start, child.getUserID()));

        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.forgottenPassword(start, childRepository));

        MimeMessage[] received = greenMail.getReceivedMessagesForDomain("parent@localhost");
        assertEquals(1, received.length);
        String text = (String) ((javax.mail.Multipart) received[0].getContent()).getBodyPart(0).getContent();
        String newPassword = text.substring(text.indexOf(": ") + 2).trim();
        User request = new User();
        request.setUserID(UserLogic.getAdminUser(start).getUserID());
        request.setMifrenzPassword(newPassword);
        assertNotNull(PresentationToBusinessInterface.logonRequest(start, request));
        assertEquals(ReturnValue.OK, UserLogic.deleteUser(start, child));
        User admin = UserLogic.getAdminUser(start);
        admin.setMifrenzPassword("parentpw");
        DatabaseWrapper.updateUser(start, admin);
    }
}
