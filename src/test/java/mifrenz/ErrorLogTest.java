package mifrenz;

import static org.junit.Assert.*;

import bririNo.PresentationToBusinessInterface;
import businessLogic.ObjectRepository;
import businessLogic.UserLogic;
import com.icegreen.greenmail.util.GreenMail;
import dallaRex.DatabaseWrapper;
import standins.StandInServers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The error and usage log that the parent's logout sends while the program is unlicensed.
 */
public class ErrorLogTest {

    static GreenMail greenMail;

    @BeforeClass
    public static void setUp() throws Exception {
        // Starting from a fresh working folder keeps files left by other test classes from
        // satisfying or breaking the file-existence assertions below.
        TestSupport.freshWorkingFolder();
        greenMail = StandInServers.startMail(13995, 13467);
        // ChildMailTest's static helpers read this field, so it must be set before childWithFriend
        // is called.
        ChildMailTest.greenMail = greenMail;
    }

    @AfterClass
    public static void tearDown() {
        greenMail.stop();
    }

    @Test
    public void theParentsLogoutSendsTheOldLogsThroughAChildAccountAndKeepsTheRunningLog() throws Exception {
        // The start repository is kept on ChildMailTest because its helpers build the child
        // accounts from it.
        ChildMailTest.start = TestSupport.startRepository();
        TestSupport.addAdmin(ChildMailTest.start);
        ObjectRepository anna = ChildMailTest.childWithFriend("Anna", "anna@localhost", "Ben", "ben@localhost", 13995, 13467);
        ObjectRepository admin = TestSupport.repositoryFor(ChildMailTest.start, UserLogic.getAdminUser(ChildMailTest.start));
        // Both file objects are built before the call so that the test can check afterwards which
        // log was removed and which was kept.
        File runningLog = new File(DatabaseWrapper.getLogFileDirectory(), admin.getErrorLogFileNameString());
        File oldLog = new File(DatabaseWrapper.getLogFileDirectory(), anna.getErrorLogFileNameString());

        // Anna goes in the first list and the admin in the second; the assertions below show that
        // Anna's log file is gone afterwards while the admin's remains.
        PresentationToBusinessInterface.sendErrorAndUsageLog(admin, new ArrayList<ObjectRepository>(Arrays.asList(anna)),
                new ArrayList<ObjectRepository>(Arrays.asList(admin)));

        // Exactly one message must reach the log address.
        MimeMessage[] received = greenMail.getReceivedMessagesForDomain("errorlog@mail.example");
        assertEquals(1, received.length);
        Multipart parts = (Multipart) received[0].getContent();
        // Body part 1 is the second part of the multipart message, and its file name must start
        // with mifrenzerror and end in .xml.
        assertTrue(parts.getBodyPart(1).getFileName().matches("mifrenzerror.*\\.xml"));
        assertFalse(oldLog.exists());
        assertTrue(runningLog.exists());
    }

    @Test
    public void withNoChildAccountTheLogoutStillCompletes() throws Exception {
        ObjectRepository start = TestSupport.startRepository();
        // The admin may already exist, because setUp resets the folder only once for the class and
        // the other test may have run first, so an admin is added only when none is found.
        if (UserLogic.getAdminUser(start) == null) {
            TestSupport.addAdmin(start);
        }
        ObjectRepository admin = TestSupport.repositoryFor(start, UserLogic.getAdminUser(start));
        // An empty child list leaves no account to send through, and the test only requires that
        // the call returns and that the admin's running log still exists.
        PresentationToBusinessInterface.sendErrorAndUsageLog(admin, new ArrayList<ObjectRepository>(), new ArrayList<ObjectRepository>(Arrays.asList(admin)));
        assertTrue(new File(DatabaseWrapper.getLogFileDirectory(), admin.getErrorLogFileNameString()).exists());
    }
}
