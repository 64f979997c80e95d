/*
 * Creates one parent and two children once, on a fresh working folder, each with its own
 * ObjectRepository, and every test uses those shared repositories. Each test works with its own
 * contact addresses, so contacts added by one test do not affect the counts another test checks.
 * Contacts are looked up by email address through find, which reads a child's contacts the way the
 * parent's admin view lists them. The copy test also builds a LogonScreen and ParentForm on the
 * event thread and waits for the form's background work. It then drives CopyContactsForm's lists
 * and buttons, reaching its private fields by reflection.
 */
package mifrenz;

import static org.junit.Assert.*;

import bririNo.CopyContactsForm;
import bririNo.LogonScreen;
import bririNo.ParentForm;
import bririNo.PresentationToBusinessInterface;
import businessLogic.ApprovalStatus;
import businessLogic.Contact;
import businessLogic.ContactLogic;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;
import businessLogic.UserLogic;
import dallaRex.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The parent's management of each child's friends and of the other parents, through the real
 * ContactLogic, UserLogic and DatabaseWrapper, as the parent's windows call them.
 */
public class ParentContactsTest {

    /**
     * Shared by all tests: the start repository holds the database, and the other three act as the
     * logged-on parent and as each child.
     */
    static ObjectRepository start;
    static ObjectRepository admin;
    static ObjectRepository anna;
    static ObjectRepository ben;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        start = TestSupport.startRepository();
        TestSupport.addAdmin(start);
        // The parent's repository is built from the user read back from storage rather than from
        // the object passed to addAdmin.
        admin = TestSupport.repositoryFor(start, UserLogic.getAdminUser(start));
        anna = child("Anna");
        ben = child("Ben");
    }

    /**
     * Adds a child and returns a repository for that child as read back from the database, as a
     * logon would give it.
     */
    static ObjectRepository child(String name) throws Exception {
        User child = TestSupport.child(name, name.toLowerCase() + "@localhost", 1, 1);
        UserLogic.addChildUser(start, child);
        return TestSupport.repositoryFor(start, DatabaseWrapper.getUser(start, child.getUserID()));
    }

    /**
     * Returns the first contact whose address matches exactly, or null if none does; the tests use
     * null to confirm a deletion.
     */
    static Contact find(ObjectRepository child, String address) {
        for (Contact contact : PresentationToBusinessInterface.getContactsForContactsAdminView(child)) {
            if (contact.getContactEmailAddress().equals(address)) {
                return contact;
            }
        }
        return null;
    }

    /**
     * The approval status is set before adding, so a contact the parent adds is already approved
     * and never appears as pending.
     */
    static Contact friend(String firstName, String address) {
        Contact friend = new Contact(firstName, "Friend", address);
        friend.setParentApprovalStatus(ApprovalStatus.APPROVEDCHECKATTACHMENT);
        return friend;
    }

    @Test
    public void theParentAddsEditsAndRemovesAFriendOfAChild() throws Exception {
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.addContactByAdmin(anna, friend("Carl", "carl@localhost")));
        // The status is read back from storage, which shows that addContactByAdmin keeps the
        // approval given to it.
        Contact carl = find(anna, "carl@localhost");
        assertEquals(ApprovalStatus.APPROVEDCHECKATTACHMENT, carl.getParentApprovalStatus());
        carl.setFirstName("Carlos");
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.updateContact(anna, carl));
        assertEquals("Carlos", find(anna, "carl@localhost").getFirstName());
        // Each later step looks the contact up again, so every assertion checks the stored state
        // rather than the local object.
        PresentationToBusinessInterface.deleteContact(anna, find(anna, "carl@localhost"));
        assertNull(find(anna, "carl@localhost"));
    }

    @Test
    public void aChildsPendingFriendRequestIsApprovedByQuickApproval() throws Exception {
        // A contact added by the child carries no approval, so it becomes the one pending request
        // counted below.
        PresentationToBusinessInterface.addChildContactByChild(ben, new Contact("Dina", "Friend", "dina@localhost"));
        ArrayList<ObjectRepository> children = new ArrayList<ObjectRepository>(Arrays.asList(anna, ben));
        // Pending requests are gathered across both children; only Ben's request is pending, so
        // the size must be 1.
        ArrayList<Contact> pending = PresentationToBusinessInterface.getPendingContactsForQuickApproval(admin, children);
        assertEquals(1, pending.size());
        Contact dina = pending.get(0);
        // Approval is given by setting the status and saving through updateContact; afterwards
        // nothing is pending for either child.
        dina.setParentApprovalStatus(ApprovalStatus.APPROVEDCHECKATTACHMENT);
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.updateContact(ben, dina));
        assertTrue(PresentationToBusinessInterface.getPendingContactsForQuickApproval(admin, children).isEmpty());

        // a friend the parent approves one at a time is shown to the child too
        PresentationToBusinessInterface.addChildContactByChild(ben, new Contact("Gina", "Friend", "gina@localhost"));
        // approveContact is the single-contact path; the next line checks that the approval also
        // makes the contact visible to the child.
        ContactLogic.approveContact(find(ben, "gina@localhost"), ben);
        assertTrue(ContactLogic.isThisContactApprovedForChildViewing(find(ben, "gina@localhost")));
    }

    @Test
    public void contactsAreCopiedFromOneChildToTheOther() throws Exception {
        PresentationToBusinessInterface.addContactByAdmin(anna, friend("Eve", "eve@localhost"));
        PresentationToBusinessInterface.addContactByAdmin(anna, friend("Fred", "fred@localhost"));
        // CopyContactsForm copies names, address and approvals into a new contact
        for (String address : new String[]{"eve@localhost", "fred@localhost"}) {
            Contact source = find(anna, address);
            Contact copy = new Contact(source.getFirstName(), source.getLastName(), source.getContactEmailAddress());
            copy.setParentApprovalStatus(source.getParentApprovalStatus());
            assertEquals(ReturnValue.OK, PresentationToBusinessInterface.addContactByAdmin(ben, copy));
        }
        assertNotNull(find(ben, "eve@localhost"));
        assertNotNull(find(ben, "fred@localhost"));
        // The source child still has the contact, so copying does not remove it from the source.
        assertNotNull(find(anna, "eve@localhost"));

        // in the copy window, choosing the same child on both sides after copying leaves nothing to save
        ParentForm[] parentForm = new ParentForm[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                LogonScreen logonScreen = new LogonScreen(start);
                // The child repositories are created on the logon screen before ParentForm is
                // built with that screen.
                logonScreen.createChildObjectRepositories();
                parentForm[0] = new ParentForm(admin, false, admin.getRes(), logonScreen);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // the parent window's start-up sync and first dirty-contact pass refresh its contacts table
        // from their own threads; the copy window, which repaints the parent window, waits for them
        ((java.util.concurrent.Future<?>) parentForm[0].getStartUpThread()).get();
        // The dirty-contacts pass is only reachable through a private field, so reflection reads
        // it and the test blocks on its Future.
        java.lang.reflect.Field dirtyContactsPass = ParentForm.class.getDeclaredField("processDirtyContactsThread");
        dirtyContactsPass.setAccessible(true);
        ((java.util.concurrent.Future<?>) dirtyContactsPass.get(parentForm[0])).get();
        SwingUtilities.invokeAndWait(() -> {
            try {
                CopyContactsForm copyContacts = new CopyContactsForm(admin, parentForm[0]);
                // The combo boxes are collected in component order; the test later sets the first
                // two to indices 0 and 1.
                java.util.List<JComboBox<?>> children = new ArrayList<JComboBox<?>>();
                for (java.awt.Component component : TestSupport.all(copyContacts.getContentPane())) {
                    if (component instanceof JComboBox) {
                        children.add((JComboBox<?>) component);
                    }
                }
                // choosing the source child first, away from the destination, fills both lists to copy
                JComboBox<?> source = (JComboBox<?>) field(copyContacts, "jcbSourceChildUsers");
                JList<?> sourceContacts = (JList<?>) field(copyContacts, "jlbSourceContacts");
                // Index 1 is chosen on the source list; both lists must then hold contacts.
                source.setSelectedIndex(1);
                assertTrue(sourceContacts.getModel().getSize() > 0);
                assertTrue(((JList<?>) field(copyContacts, "jlbDestinationContacts")).getModel().getSize() > 0);
                TestSupport.click(copyContacts, "Copy all contacts");
                // Copying enables Save, which shows there are unsaved changes.
                assertTrue(save(copyContacts).isEnabled());
                children.get(0).setSelectedIndex(0);
                children.get(1).setSelectedIndex(1);
                // choosing the source child again drops the unsaved copies, which are offered again
                int offered = sourceContacts.getModel().getSize();
                TestSupport.click(copyContacts, "Copy all contacts");
                // The same index is selected again to trigger the source-child handling without
                // changing the chosen child.
                source.setSelectedIndex(source.getSelectedIndex());
                assertEquals(offered, sourceContacts.getModel().getSize());
                TestSupport.click(copyContacts, "Copy all contacts");
                assertTrue(save(copyContacts).isEnabled());
                // With index 0 chosen on both lists, Save must be disabled.
                children.get(1).setSelectedIndex(0);
                assertFalse(save(copyContacts).isEnabled());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    /**
     * Reads a private field of the form by name, so the test can reach lists and combo boxes that
     * have no accessor.
     */
    static Object field(CopyContactsForm copyContacts, String name) throws Exception {
        java.lang.reflect.Field field = CopyContactsForm.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(copyContacts);
    }

    /**
     * Finds the button by its exact label; if none is found it returns null, and the isEnabled
     * call on it then fails the test.
     */
    static JButton save(CopyContactsForm copyContacts) {
        for (JButton button : TestSupport.buttons(copyContacts.getContentPane())) {
            if ("Save contacts".equals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void aRemoteParentIsAddedAsAContactOfEachChildEditedAndRemoved() throws Exception {
        User remoteParent = new User();
        remoteParent.setFirstName("Rita");
        remoteParent.setLastName("Remote");
        remoteParent.setUserEmailAddress("rita@mail.example");
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.addRemoteAdminUser(admin, remoteParent));
        // A second add with the same address is refused, so exactly one remote parent is stored.
        assertEquals(ReturnValue.EMAILADDRESSALREADYUSED, PresentationToBusinessInterface.addRemoteAdminUser(admin, remoteParent));
        assertEquals(1, PresentationToBusinessInterface.getRemoteAdminUsers(admin).size());

        // Anna gets another friend first, so the remote parent is added alongside an existing
        // contact.
        PresentationToBusinessInterface.addContactByAdmin(anna, friend("Gus", "gus@localhost"));
        for (ObjectRepository child : new ObjectRepository[]{anna, ben}) {
            // The call is made twice per child; the count below must still be 1, so a repeat call
            // adds no duplicate.
            PresentationToBusinessInterface.addRemoteAdminContactsForChildUser(child);
            PresentationToBusinessInterface.addRemoteAdminContactsForChildUser(child);
            int ritas = 0;
            for (Contact contact : PresentationToBusinessInterface.getContacts(child)) {
                ritas += contact.getContactEmailAddress().equals("rita@mail.example") ? 1 : 0;
            }
            assertEquals(1, ritas);
        }

        User stored = PresentationToBusinessInterface.getRemoteAdminUsers(admin).get(0);
        User updated = new User();
        updated.setFirstName("Rita");
        updated.setLastName("Renamed");
        updated.setUserEmailAddress("rita@mail.example");
        // The update takes both the stored record and the new values; only the last name differs
        // here.
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.updateRemoteAdminUser(admin, stored, updated));
        assertEquals("Renamed", PresentationToBusinessInterface.getRemoteAdminUsers(admin).get(0).getLastName());
        // Deleting the stored record leaves the list of remote parents empty.
        PresentationToBusinessInterface.deleteUser(admin, PresentationToBusinessInterface.getRemoteAdminUsers(admin).get(0));
        assertTrue(PresentationToBusinessInterface.getRemoteAdminUsers(admin).isEmpty());
    }
}
