/*
 * Checks that the program stays unlicensed through three paths: the purchase request message, a
 * key typed in the parent window, and a key that arrives by email. setUp starts a GreenMail server
 * and an HTTP server on port 80 that serves the working folder. It then creates an admin and the
 * child Anna, whose repositories all tests share.
 */
package mifrenz;

import static org.junit.Assert.*;

import bririNo.PresentationToBusinessInterface;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.UserLogic;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.sun.net.httpserver.HttpServer;
import standins.StandInServers;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The licence stays in force: the licensing server's stand-in refuses every key.
 */
public class LicenceTest {

    static GreenMail greenMail;
    static HttpServer httpServer;
    static ObjectRepository admin;
    static ObjectRepository anna;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        greenMail = StandInServers.startMail(53993, 53465);
        // Port 80 matches the plain http URLs that carry no port.
        httpServer = StandInServers.startHttp(80, new File("."));
        ChildMailTest.greenMail = greenMail;
        ChildMailTest.start = TestSupport.startRepository();
        TestSupport.addAdmin(ChildMailTest.start);
        admin = TestSupport.repositoryFor(ChildMailTest.start, UserLogic.getAdminUser(ChildMailTest.start));
        anna = ChildMailTest.childWithFriend("Anna", "anna@localhost", "Ben", "ben@localhost", 53993, 53465);
    }

    @AfterClass
    public static void tearDown() {
        greenMail.stop();
        httpServer.stop(0);
    }

    @Test
    public void theParentWindowTitleAsksForAPurchase() throws Exception {
        assertFalse(PresentationToBusinessInterface.isLicensed(admin));
        // The purchase request message must contain the licensing site address.
        assertTrue(PresentationToBusinessInterface.getPurchaseRequestMessage(admin).contains("http://www.licensing.example"));
    }

    @Test
    public void aKeyTypedByTheParentIsRefusedAndTheProgramStaysUnlicensed() throws Exception {
        // The key is submitted through Anna's repository, and the admin's repository must still
        // report unlicensed, so the refusal is seen from the other account too.
        assertEquals(ReturnValue.INVALIDLICENSEKEY, PresentationToBusinessInterface.processLicenseKeyFromParentForm(anna, "ABCD-1234"));
        assertFalse(PresentationToBusinessInterface.isLicensed(admin));
    }

    @Test
    public void aLicenceKeyEmailIsTakenOutOfTheInBoxAndRefused() throws Exception {
        GreenMailUtil.sendTextEmail("anna@localhost", "parent@mail.example", "MIFRENZ014 licence key", "ABCD-1234", greenMail.getSmtps().getServerSetup());
        PresentationToBusinessInterface.processRemoteInBox(anna);
        // After the inbox is processed, the key email must not be among Anna's inbox emails, and
        // her repository must still report unlicensed.
        assertNull(ChildMailTest.find(PresentationToBusinessInterface.getInBoxEmails(anna), "MIFRENZ014 licence key"));
        assertFalse(PresentationToBusinessInterface.isLicensed(anna));
    }
}
