/*
 * Checks adding, listing, editing and deleting child accounts, together with the tests of their
 * mail connections, with GreenMail serving the children's mail. setUp stores one admin with all
 * details set and builds a single logon for it; every test acts through that logon. The tests
 * share the stored users, and each test gives the children it adds addresses of their own.
 */
package mifrenz;

import static org.junit.Assert.*;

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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Child accounts as CreateEditChildWindow and ParentForm handle them.
 */
public class ChildAccountsTest {

    /**
     * Started in setUp on the two ports every child here is given, and stopped in tearDown.
     */
    static GreenMail greenMail;
    /**
     * The admin's logon, shared by all tests.
     */
    static ObjectRepository admin;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        // Each child is built with these same two port numbers, so its incoming and outgoing
        // connections reach this server.
        greenMail = StandInServers.startMail(23993, 23465);
        ObjectRepository start = TestSupport.startRepository();
        User adminUser = new User(UserType.ADMIN);
        adminUser.setFirstName("Pat");
        adminUser.setLastName("Parent");
        adminUser.setUserEmailAddress("parent@mail.example");
        adminUser.setMifrenzPassword("parentpw");
        adminUser.setLocaleForDisplay(new Locale("en"));
        UserLogic.addAdminUser(start, adminUser);
        // The logon is built for the admin as stored, not for the object built above.
        admin = TestSupport.repositoryFor(start, UserLogic.getAdminUser(start));
    }

    @AfterClass
    public static void tearDown() {
        greenMail.stop();
    }

    @Test
    public void twoChildrenAreAddedAndListedWithTheirSettings() throws Exception {
        User anna = TestSupport.child("Anna", "anna@localhost", 23993, 23465);
        // After addChildUser returns OK, the user that was passed in still carries the password
        // "secret".
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.addChildUser(admin, anna));
        assertEquals("secret", anna.getMifrenzPassword());
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.addChildUser(admin, TestSupport.child("Ben", "ben@localhost", 23993, 23465)));

        assertEquals(2, PresentationToBusinessInterface.getChildUsers(admin).size());
        // Looking a user up by address returns the stored child, typed CHILD and with its outgoing
        // server password kept.
        User stored = PresentationToBusinessInterface.getUser(admin, "anna@localhost");
        assertEquals(UserType.CHILD, stored.getUserType());
        assertEquals("mailpassword", stored.getOutGoingServerPassword());
        // Ben was added last, and no remote admins exist yet.
        assertEquals("Ben", UserLogic.getLastChildUser(admin).getFirstName());
        assertTrue(PresentationToBusinessInterface.getRemoteAdminUsers(admin).isEmpty());
        // The configuration for the localhost domain is expected to give 3993 as the incoming
        // port, not the port set on the child. A domain with no configuration gives null.
        assertEquals(3993, PresentationToBusinessInterface.getEmailServerConfiguration(admin, "localhost").getInComingPort());
        assertNull(PresentationToBusinessInterface.getEmailServerConfiguration(admin, "unknown.example"));
    }

    @Test
    public void anAddressAnotherUserHasIsRefused() throws Exception {
        // A child with the admin's address is refused, and that address still belongs to the
        // admin.
        User copy = TestSupport.child("Copy", "parent@mail.example", 23993, 23465);
        assertEquals(ReturnValue.EMAILADDRESSALREADYUSED, PresentationToBusinessInterface.addChildUser(admin, copy));
        assertEquals(UserType.ADMIN, PresentationToBusinessInterface.getUser(admin, "parent@mail.example").getUserType());
    }

    @Test
    public void theConnectionTestsConnectOrSayWhy() throws Exception {
        User cara = TestSupport.child("Cara", "cara@localhost", 23993, 23465);
        // The incoming test, the outgoing test and the combined account test all succeed against
        // the running server.
        assertTrue(PresentationToBusinessInterface.testInComingConnection(admin, cara));
        assertTrue(PresentationToBusinessInterface.testOutGoingConnection(admin, cara));
        assertTrue(DatabaseWrapper.testUserEmailAccountConnection(admin, cara));
        // skipping the certificate check holds for the child's own connections only
        assertNull(java.security.Security.getProperty("ssl.SocketFactory.provider"));
        // Nothing listens on this port, so the incoming test throws instead of returning false.
        // "onnect" matches "Connect" and "connect" alike.
        cara.setInComingPort(23994);
        try {
            PresentationToBusinessInterface.testInComingConnection(admin, cara);
            fail("no server listens there");
        } catch (Exception expected) {
            assertTrue(expected.toString().contains("onnect"));
        }
    }

    @Test
    public void aChildIsEditedAndRemoved() throws Exception {
        PresentationToBusinessInterface.addChildUser(admin, TestSupport.child("Dora", "dora@localhost", 23993, 23465));
        // A clone is edited, so the stored user changes only through updateUser.
        User dora = (User) PresentationToBusinessInterface.getUser(admin, "dora@localhost").clone();
        // The stored password is passed as the current password, so updateUser accepts the edit
        // and the password stays "secret".
        String currentPassword = dora.getMifrenzPassword();
        dora.setFirstName("Dorothy");
        dora.setLocaleForDisplay(new Locale("nl"));
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.updateUser(admin, dora, currentPassword));
        User stored = PresentationToBusinessInterface.getUser(admin, "dora@localhost");
        assertEquals("Dorothy", stored.getFirstName());
        assertEquals(new Locale("nl"), stored.getLocaleForDisplay());
        assertEquals("secret", stored.getMifrenzPassword());

        // Deleting the child removes it from look-ups by address, while deleting the admin is
        // refused with CANTDELETEADMIN.
        assertEquals(ReturnValue.OK, PresentationToBusinessInterface.deleteUser(admin, stored));
        assertNull(PresentationToBusinessInterface.getUser(admin, "dora@localhost"));
        assertEquals(ReturnValue.CANTDELETEADMIN, PresentationToBusinessInterface.deleteUser(admin, admin.getUser()));
    }
}
