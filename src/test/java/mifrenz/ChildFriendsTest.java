/*
 * Follows a child's friend requests from start to end. The child fills in the friends window;
 * processing the local out box mails the request to the parent; a reply as a mail client writes it
 * goes back to the child's address; and processing the remote in box applies the parent's answer.
 * setUp points ChildMailTest's static greenMail and start fields at this class's server and
 * repository before calling childWithFriend, so Anna starts with Ben already approved. The tests
 * share Anna's contacts and the server's mailboxes.
 */
package mifrenz;

import static org.junit.Assert.*;

import bririNo.ChildViewContactsGUI;
import bririNo.PresentationToBusinessInterface;
import businessLogic.ApprovalStatus;
import businessLogic.Contact;
import businessLogic.ObjectRepository;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import standins.StandInServers;

import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The child's friend requests and the parent's answers by email, through the real ContactLogic
 * with GreenMail as the mail server.
 */
public class ChildFriendsTest {

    /**
     * Runs on ports of its own and is stopped in tearDown.
     */
    static GreenMail greenMail;
    /**
     * Anna's logon; the friends window, the parent's answers and every look-up act through it.
     */
    static ObjectRepository anna;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        greenMail = StandInServers.startMail(63993, 63465);
        // childWithFriend, email and received read ChildMailTest's static fields, so those fields
        // must point here before any of them runs.
        ChildMailTest.greenMail = greenMail;
        ChildMailTest.start = TestSupport.startRepository();
        TestSupport.addAdmin(ChildMailTest.start);
        anna = ChildMailTest.childWithFriend("Anna", "anna@localhost", "Ben", "ben@localhost", 63993, 63465);
    }

    @AfterClass
    public static void tearDown() {
        greenMail.stop();
    }

    /** The child asks for a friend in the friends window. */
    static void askForFriend(String firstName, String lastName, String emailAddress) throws Exception {
        // The window's message dialog is answered with OK ahead of time; its text is then read
        // from TestSupport.answeredMessage.
        TestSupport.answerNextDialog("OK");
        // The window is built, filled in and clicked on the event thread, and the call waits until
        // all of that is done.
        SwingUtilities.invokeAndWait(() -> {
            ChildViewContactsGUI friends = new ChildViewContactsGUI(anna, null, null);
            List<JTextField> fields = new java.util.ArrayList<>();
            // The text fields are taken in the order the content pane holds them: first name, last
            // name, then address.
            for (java.awt.Component component : friends.getContentPane().getComponents()) {
                if (component instanceof JTextField) {
                    fields.add((JTextField) component);
                }
            }
            fields.get(0).setText(firstName);
            fields.get(1).setText(lastName);
            fields.get(2).setText(emailAddress);
            TestSupport.click(friends, "Add a new friend");
            friends.dispose();
        });
    }

    /** The parent answers the approval email about this address from a mail client. */
    static void parentAnswers(String emailAddress, String answer) throws Exception {
        // Sends the queued approval requests first, so the parent's mailbox holds the request
        // about this address.
        PresentationToBusinessInterface.processLocalOutBox(anna);
        for (MimeMessage request : greenMail.getReceivedMessagesForDomain("parent@mail.example")) {
            String body = GreenMailUtil.getBody(request);
            // Only requests whose subject matches the pattern and whose body names the address get
            // a reply. The reply quotes the request body with "> " before each line, as a mail
            // client does.
            if (request.getSubject().matches("MIFRENZ00[567].*") && body.contains(emailAddress)) {
                GreenMailUtil.sendTextEmail("anna@localhost", "parent@mail.example", "Re: " + request.getSubject(),
                        answer + "\n\n> " + body.replace("\n", "\n> "), greenMail.getSmtps().getServerSetup());
            }
        }
        // Reading the in box is what applies the parent's answers to the contacts.
        PresentationToBusinessInterface.processRemoteInBox(anna);
    }

    @Test
    public void aFriendRequestWithoutAnEmailIsRefusedAndAFullOneIsApprovedByTheParentsYes() throws Exception {
        // With an empty address, the window shows a message and no contact is made.
        askForFriend("Cleo", "Friend", "");
        assertEquals("Please enter your friend's first name, last name and email address", TestSupport.answeredMessage);
        assertNull(PresentationToBusinessInterface.getContact(anna, "cleo@localhost"));
        askForFriend("Cleo", "Friend", "cleo@localhost");
        assertEquals("Your parent has been asked to approve your new friend", TestSupport.answeredMessage);
        // A complete request is stored as PENDING until the parent answers.
        assertEquals(ApprovalStatus.PENDING, PresentationToBusinessInterface.getContact(anna, "cleo@localhost").getParentApprovalStatus());

        // replies that lost the quoted request are set aside, and the other replies are still read
        for (String code : new String[]{"MIFRENZ005", "MIFRENZ013"}) {
            // These two replies carry only "YES" and no quoted request.
            GreenMailUtil.sendTextEmail("anna@localhost", "parent@mail.example", "Re: " + code, "YES", greenMail.getSmtps().getServerSetup());
        }
        parentAnswers("cleo@localhost", "YES");
        Contact cleo = PresentationToBusinessInterface.getContact(anna, "cleo@localhost");
        // Only PENDING and DECLINED are ruled out, so any kind of approval passes. The mail to
        // Cleo then has to reach her.
        assertNotEquals(ApprovalStatus.PENDING, cleo.getParentApprovalStatus());
        assertNotEquals(ApprovalStatus.DECLINED, cleo.getParentApprovalStatus());
        PresentationToBusinessInterface.sendEmailButtonPressed(anna, ChildMailTest.email(anna, "cleo@localhost", "Hi Cleo", "We are friends"));
        assertTrue(ChildMailTest.received("cleo@localhost", "Hi Cleo"));
    }

    @Test
    public void aRequestThatTheParentAnswersNoIsDeclinedAndTheChildIsTold() throws Exception {
        // A "NO" answer declines Dan, and he is listed among the declined contacts that the child
        // has not yet been told of.
        askForFriend("Dan", "Stranger", "dan@localhost");
        parentAnswers("dan@localhost", "NO");
        assertEquals(ApprovalStatus.DECLINED, PresentationToBusinessInterface.getContact(anna, "dan@localhost").getParentApprovalStatus());
        boolean told = false;
        for (Contact contact : PresentationToBusinessInterface.getContactsDeclinedByAdminChildNotInformed(anna)) {
            told |= contact.getContactEmailAddress().equals("dan@localhost");
        }
        assertTrue(told);

        // a stranger's address is not taken for a friend's address that it matches as a pattern
        assertNull(PresentationToBusinessInterface.getContact(anna, "b.n@localhost"));
        // a stranger's friend request that the parent approves
        GreenMailUtil.sendTextEmail("anna@localhost", "eve@localhost", "Hello", "Be my friend", greenMail.getSmtps().getServerSetup());
        // The stranger's mail has to be read first so that a request to the parent exists; only
        // then can the parent's YES match it.
        PresentationToBusinessInterface.processRemoteInBox(anna);
        parentAnswers("eve@localhost", "YES");
        // the child window tells of both at the start
        TestSupport.answerNextDialog("OK");
        // Opening the child window first tells of the declined friend and then asks about the
        // stranger. Each dialog is answered ahead of time, and waitFor polls until the dialog has
        // been shown.
        ChildMailTest.openChildForm(anna);
        assertTrue(TestSupport.waitFor(() -> TestSupport.answeredMessage != null));
        assertTrue(TestSupport.answeredMessage.toString().startsWith("Your parent has said no to this friend: Dan Stranger"));
        TestSupport.answerNextDialog("Yes");
        assertTrue(TestSupport.waitFor(() -> TestSupport.answeredMessage != null));
        assertTrue(TestSupport.answeredMessage.toString().startsWith("Do you want this person as a friend?"));
    }

    @Test
    public void aFriendWhoIsNoLongerAFriendIsReportedToTheParent() throws Exception {
        // Ben is marked as declined by the child; processing the out box then mails the parent a
        // notice, and the subject of that notice is checked.
        Contact ben = PresentationToBusinessInterface.getContact(anna, "ben@localhost");
        ben.setChildApprovalStatus(ApprovalStatus.DECLINED);
        PresentationToBusinessInterface.changeContactChildApprovalStatusByChild(anna, ben);
        PresentationToBusinessInterface.processLocalOutBox(anna);
        assertEquals(ApprovalStatus.DECLINED, PresentationToBusinessInterface.getContact(anna, "ben@localhost").getChildApprovalStatus());
        assertTrue(ChildMailTest.received("parent@mail.example", "MIFRENZ002: Anna: Your child has changed one of their friends"));
    }
}
