/*
 * Checks a child's mail against GreenMail. setUp makes one admin and two children, Anna and Ben,
 * each with the other as a parent-approved friend, so mail between them needs no approval. Tests
 * send with sendEmailButtonPressed, fetch with processRemoteInBox and push local changes to the
 * IMAP server with processDirtyEmails. Some tests drive ChildForm and ComposeEmailForm on the
 * event thread and answer their dialogs ahead of time through TestSupport. The tests share both
 * mailboxes, so they find emails by subject, and they count only to compare before and after.
 */
package mifrenz;

import static org.junit.Assert.*;

import bririNo.ChildForm;
import bririNo.ComposeEmailForm;
import bririNo.EmailTableModel;
import bririNo.LogonScreen;
import bririNo.PresentationToBusinessInterface;
import businessLogic.ApprovalStatus;
import businessLogic.Attachment;
import businessLogic.AttachmentLogic;
import businessLogic.Contact;
import businessLogic.Email;
import businessLogic.MailBoxType;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;
import businessLogic.UserLogic;
import businessLogic.UserType;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import dallaRex.DatabaseWrapper;
import standins.StandInServers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The child's mail through the real EmailLogic, with GreenMail as the mail server.
 */
public class ChildMailTest {

    /**
     * Read by email, received and childWithFriend; ChildFriendsTest sets it to its own server
     * before calling them.
     */
    static GreenMail greenMail;
    /**
     * The repository of the first start; children are added through it and child windows get a
     * LogonScreen on it.
     */
    static ObjectRepository start;
    static ObjectRepository anna;
    static ObjectRepository ben;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        greenMail = StandInServers.startMail(33993, 33465);
        start = TestSupport.startRepository();
        TestSupport.addAdmin(start);
        anna = childWithFriend("Anna", "anna@localhost", "Ben", "ben@localhost", 33993, 33465);
        ben = childWithFriend("Ben", "ben@localhost", "Anna", "anna@localhost", 33993, 33465);
    }

    /** A child whose parent has approved a friend, with the contacts of the first sync. */
    static ObjectRepository childWithFriend(String name, String address, String friendName, String friendAddress, int imapPort, int smtpPort) throws Exception {
        // The child is added through the start repository, then its logon is built for the user as
        // read back by ID.
        User child = TestSupport.child(name, address, imapPort, smtpPort);
        UserLogic.addChildUser(start, child);
        ObjectRepository repository = TestSupport.repositoryFor(start, DatabaseWrapper.getUser(start, child.getUserID()));
        // The contacts are synchronised once before the friend is added.
        PresentationToBusinessInterface.synchroniseRemoteLocalContacts(repository);
        Contact friend = new Contact(friendName, "Tester", friendAddress);
        // The friend is stored as already approved by the parent, attachments included, so tests
        // can send to it straight away.
        friend.setParentApprovalStatus(ApprovalStatus.APPROVEDANDATTACHMENT);
        PresentationToBusinessInterface.addContactByAdmin(repository, friend);
        return repository;
    }

    @AfterClass
    public static void tearDown() {
        greenMail.stop();
    }

    /**
     * Builds an unsent email whose contact is looked up among the sender's contacts by address.
     */
    static Email email(ObjectRepository from, String to, String subject, String message) {
        Email email = new Email();
        email.setContact(PresentationToBusinessInterface.getContact(from, to));
        email.setUser(from.getUser());
        email.setSubject(subject);
        email.setMessage(message);
        return email;
    }

    /**
     * Returns the first email whose subject equals the given one, or null. The subject is compared
     * from the given side, so an email with a null subject simply doesn't match.
     */
    static Email find(ArrayList<Email> emails, String subject) {
        for (Email email : emails) {
            if (subject.equals(email.getSubject())) {
                return email;
            }
        }
        return null;
    }

    /**
     * Reports whether any message held for this address has exactly this subject.
     */
    static boolean received(String address, String subject) throws Exception {
        for (javax.mail.internet.MimeMessage message : greenMail.getReceivedMessagesForDomain(address)) {
            if (subject.equals(message.getSubject())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aChildWritesToAnApprovedFriendWhoReceivesAndReplies() throws Exception {
        // Sending returns OK, keeps a copy among Anna's sent emails and delivers the mail to Ben's
        // address on the server.
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.sendEmailButtonPressed(anna, email(anna, "ben@localhost", "Hello Ben", "How are you?")));
        assertNotNull(find(PresentationToBusinessInterface.getSentEmails(anna), "Hello Ben"));
        assertTrue(received("ben@localhost", "Hello Ben"));
        // the parent is asked to buy the program after each email while it is unlicensed
        assertTrue(received("parent@mail.example", "MIFRENZ002: Anna: Please purchase Mifrenz"));

        // Ben's fetch reports NEWEMAILARRIVED, and the mail it brings in is linked to Anna's
        // contact.
        assertEquals(ReturnValue.NEWEMAILARRIVED, PresentationToBusinessInterface.processRemoteInBox(ben));
        Email received = find(PresentationToBusinessInterface.getInBoxEmails(ben), "Hello Ben");
        assertTrue(received.getMessage().contains("How are you?"));
        assertEquals("anna@localhost", received.getContact().getContactEmailAddress());

        // The reply goes the other way and shows up in Anna's in box.
        PresentationToBusinessInterface.sendEmailButtonPressed(ben, email(ben, "anna@localhost", "Re: Hello Ben", "Fine, thanks"));
        PresentationToBusinessInterface.processRemoteInBox(anna);
        assertNotNull(find(PresentationToBusinessInterface.getInBoxEmails(anna), "Re: Hello Ben"));
    }

    @Test
    public void aDraftIsSavedAndContinuedLater() throws Exception {
        // Counted first because other tests may have left drafts.
        int draftsBefore = PresentationToBusinessInterface.getDraftEmails(anna).size();
        Email draft = email(anna, "ben@localhost", "Draft", "First part");
        PresentationToBusinessInterface.saveDraftEmail(anna, draft);
        Email saved = find(PresentationToBusinessInterface.getDraftEmails(anna), "Draft");
        saved.setMessage("First part and the rest");
        // Saving the loaded draft again replaces it rather than adding one, so the count rises by
        // one in all.
        PresentationToBusinessInterface.saveDraftEmail(anna, saved);
        ArrayList<Email> drafts = PresentationToBusinessInterface.getDraftEmails(anna);
        assertEquals(draftsBefore + 1, drafts.size());
        assertEquals("First part and the rest", find(drafts, "Draft").getMessage());

        // a draft with no friend yet, dated in the afternoon, is mirrored to IMAP and read back
        Email noFriend = email(anna, "ben@localhost", "No friend yet", "Later");
        // addRemoteEmail is called directly, so the missing contact, the UUID and the box type are
        // set by hand. The IMAP UID that getImapUid returns afterwards is used to read the email
        // back.
        noFriend.setContact(null);
        noFriend.setEmailUUID(java.util.UUID.randomUUID());
        noFriend.setMailBoxType(MailBoxType.DRAFT);
        noFriend.setSentOrReceivedDate(new GregorianCalendar(2026, 11, 13, 15, 30));
        anna.getImapServerConnection().addRemoteEmail(noFriend, null);
        Email mirrored = anna.getImapServerConnection().getRemoteEmail(noFriend.getImapUid(), "INBOX.MIFRENZ_EMAIL");
        assertNull(mirrored.getContact());
        // The afternoon hour has to come back unchanged after the round trip.
        assertEquals(15, mirrored.getSentOrReceivedDate().get(GregorianCalendar.HOUR_OF_DAY));

        // a draft with no subject is listed as text
        EmailTableModel draftsShown = new EmailTableModel(anna, MailBoxType.DRAFT);
        // A row with a null subject still gives String as the class of the subject column.
        draftsShown.addEmail(email(anna, "ben@localhost", null, "No subject"));
        assertEquals(String.class, draftsShown.getColumnClass(1));
    }

    @Test
    public void aNewDraftSavedInTheComposeWindowIsConfirmed() throws Exception {
        // Saving an empty compose window is answered with "Ok" ahead of time, and the confirmation
        // text is checked.
        ChildForm childForm = openChildForm(anna);
        TestSupport.answerNextDialog("Ok");
        SwingUtilities.invokeAndWait(() -> TestSupport.click(new ComposeEmailForm(childForm), "Save"));
        assertEquals("Your email has been saved in your drafts folder", TestSupport.answeredMessage);
    }

    /** Selects the email with this subject in the child window's list. */
    static void select(ChildForm childForm, String subject) {
        // Each matching row in turn becomes the only selected row, so when several rows match, the
        // last one stays selected.
        javax.swing.JTable emails = TestSupport.find(childForm.getContentPane(), javax.swing.JTable.class);
        for (int row = 0; row < emails.getRowCount(); row++) {
            if (subject.equals(emails.getValueAt(row, 1))) {
                emails.setRowSelectionInterval(row, row);
            }
        }
    }

    @Test
    public void anEmailIsTrashedRestoredAndDeletedHereAndOnTheImapServer() throws Exception {
        PresentationToBusinessInterface.sendEmailButtonPressed(anna, email(anna, "ben@localhost", "To trash", "Bye"));
        // Pushes the sent email to the IMAP server before the window opens.
        PresentationToBusinessInterface.processDirtyEmails(anna);
        ChildForm childForm = openChildForm(anna);
        // the start-up sync ends by showing the in box anew
        javax.swing.table.TableModel shownFirst = TestSupport.find(childForm.getContentPane(), javax.swing.JTable.class).getModel();
        // The first model is kept, and waitFor polls until the start-up sync has put in another
        // one, so the clicks act on the list that stays.
        assertTrue(TestSupport.waitFor(() -> TestSupport.find(childForm.getContentPane(), javax.swing.JTable.class).getModel() != shownFirst));
        // All in one run on the event thread: to the trash, restore, to the trash again, then open
        // the trash and select the email, so "Delete for ever" acts on it.
        SwingUtilities.invokeAndWait(() -> {
            TestSupport.click(childForm, "Sent box");
            select(childForm, "To trash");
            TestSupport.click(childForm, "Move to trash");
            TestSupport.click(childForm, "Trash");
            select(childForm, "To trash");
            TestSupport.click(childForm, "Restore");
            TestSupport.click(childForm, "Sent box");
            select(childForm, "To trash");
            TestSupport.click(childForm, "Move to trash");
            TestSupport.click(childForm, "Trash");
            select(childForm, "To trash");
        });
        assertNull(find(PresentationToBusinessInterface.getSentEmails(anna), "To trash"));
        Email trashed = find(PresentationToBusinessInterface.getTrashEmails(anna), "To trash");
        // the sync mirrors the move to the trash anew while the trash is shown
        PresentationToBusinessInterface.processDirtyEmails(anna);
        // The UID is read from the stored email after the sync, and the mail folder on the server
        // must hold it.
        long mirrored = PresentationToBusinessInterface.getEmail(anna, trashed.getEmailUUID()).getImapUid();
        assertTrue(anna.getImapServerConnection().fetchUIDs("INBOX.MIFRENZ_EMAIL").contains((int) mirrored));

        // Deleting for ever removes the email from the trash; the next sync removes it from the
        // server folder, and its UUID no longer finds it.
        SwingUtilities.invokeAndWait(() -> TestSupport.click(childForm, "Delete for ever"));
        assertNull(find(PresentationToBusinessInterface.getTrashEmails(anna), "To trash"));
        PresentationToBusinessInterface.processDirtyEmails(anna);
        assertFalse(anna.getImapServerConnection().fetchUIDs("INBOX.MIFRENZ_EMAIL").contains((int) mirrored));
        assertNull(PresentationToBusinessInterface.getEmail(anna, trashed.getEmailUUID()));
    }

    @Test
    public void anAttachmentArrivesAndIsSavedToDisk() throws Exception {
        // Two files are written to the working folder; the first mixes text and non-text bytes, so
        // the byte-for-byte comparison below covers binary content.
        File picture = new File("drawing.bin");
        byte[] drawing = {0, 1, 2, (byte) 200, (byte) 255, 'm', 'y', ' ', 'd', 'r', 'a', 'w', 'i', 'n', 'g', 10, 13, 0, 7, 99};
        Files.write(picture.toPath(), drawing);
        File note = new File("note.txt");
        Files.write(note.toPath(), "a second file".getBytes());
        Email withAttachment = email(anna, "ben@localhost", "A drawing", "See the attachment");
        withAttachment.addAttachment(AttachmentLogic.createAttachment(picture));
        withAttachment.addAttachment(AttachmentLogic.createAttachment(note));
        PresentationToBusinessInterface.sendEmailButtonPressed(anna, withAttachment);

        // Ben fetches the mail. Each attachment has to arrive APPROVED, and when saved it must
        // match the file of the same name in the working folder.
        PresentationToBusinessInterface.processRemoteInBox(ben);
        Email received = find(PresentationToBusinessInterface.getInBoxEmails(ben), "A drawing");
        // each attachment arrives with its own bytes
        for (Attachment attachment : received.getAttachments()) {
            assertEquals(ApprovalStatus.APPROVED, attachment.getParentApprovalStatus());
            File saved = new File("saved-" + attachment.getAttachmentName());
            PresentationToBusinessInterface.saveAttachmentToDisk(ben, attachment, saved);
            assertArrayEquals(Files.readAllBytes(new File(attachment.getAttachmentName()).toPath()), Files.readAllBytes(saved.toPath()));
        }
        // Both attachments arrive, not just one.
        assertEquals(2, received.getAttachments().size());
    }

    @Test
    public void anEmailFromAStrangerStartsTheParentsApprovalInsteadOfReachingTheInBox() throws Exception {
        // a logon of its own, as a child window opened by another test may be using anna's
        ObjectRepository anna = TestSupport.repositoryFor(start, ChildMailTest.anna.getUser());
        // After the fetch, the stranger's mail is not in the in box, and a contact for the
        // stranger exists that is not APPROVED.
        GreenMailUtil.sendTextEmail("anna@localhost", "stranger@localhost", "Hi there", "Let us be friends", greenMail.getSmtps().getServerSetup());
        PresentationToBusinessInterface.processRemoteInBox(anna);
        assertNull(find(PresentationToBusinessInterface.getInBoxEmails(anna), "Hi there"));
        Contact stranger = PresentationToBusinessInterface.getContact(anna, "stranger@localhost");
        assertNotEquals(ApprovalStatus.APPROVED, stranger.getParentApprovalStatus());
    }

    static ChildForm openChildForm(ObjectRepository child) throws Exception {
        // invokeAndWait returns nothing, so a one-element array carries the form out. The checked
        // exception is wrapped in a RuntimeException, which invokeAndWait passes on inside an
        // InvocationTargetException.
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

    @Test
    public void sendingWithAnEmptySubjectOrToNoFriendIsRefused() throws Exception {
        ChildForm childForm = openChildForm(anna);
        // A Send from an empty compose window is refused, with its dialog answered "Ok" ahead of
        // time, and the sent count stays the same.
        int sentBefore = PresentationToBusinessInterface.getSentEmails(anna).size();
        TestSupport.answerNextDialog("Ok");
        SwingUtilities.invokeAndWait(() -> TestSupport.click(new ComposeEmailForm(childForm), "Send"));
        assertEquals(sentBefore, PresentationToBusinessInterface.getSentEmails(anna).size());

        // a child with no friend to write to is asked to add one
        TestSupport.answerNextDialog("Ok");
        // The body is filled in but the friend list is emptied, so Send has no one to send to. The
        // dialog then shows "Add a new friend" and nothing more is sent.
        SwingUtilities.invokeAndWait(() -> {
            ComposeEmailForm compose = new ComposeEmailForm(childForm);
            for (java.awt.Component component : TestSupport.all(compose.getContentPane())) {
                if (component instanceof javax.swing.JTextPane) {
                    ((javax.swing.JTextPane) component).setText("Hello");
                }
                if (component instanceof javax.swing.JComboBox) {
                    ((javax.swing.JComboBox<?>) component).removeAllItems();
                }
            }
            TestSupport.click(compose, "Send");
        });
        assertEquals("Add a new friend", TestSupport.answeredMessage);
        assertEquals(sentBefore, PresentationToBusinessInterface.getSentEmails(anna).size());
    }
}
