package mifrenz;

import static org.junit.Assert.*;

import bririNo.PresentationToBusinessInterface;
import businessLogic.ContactLogic;
import businessLogic.LogonLogic;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;
import businessLogic.UserLogic;
import businessLogic.UserType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The admin details as AdminDetailsForm saves them: the form changes the live admin user, then
 * calls updateUser with the current password (null while the admin has none).
 * The tests run in name order: the first one saves the details of the first start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdminDetailsTest {

    /**
     * The repository of the first start, kept for the whole class. Every admin logon is built from
     * it, and every look-up of the stored admin goes through it.
     */
    static ObjectRepository start;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        // Puts the Dutch language file into the working folder's languages directory, so that test
        // d's Dutch display locale has texts to load.
        Files.copy(new File(System.getProperty("basedir"), "stubs/serverfiles/languagestodownload/language_nl.properties").toPath(),
                new File("languages/language_nl.properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
        start = TestSupport.startRepository();
        // The admin is stored with no name, address or password, which is the first-start state
        // that test a checks for.
        User admin = new User(UserType.ADMIN);
        admin.setLocaleForDisplay(new Locale("en"));
        UserLogic.addAdminUser(start, admin);
    }

    private ObjectRepository adminRepository() throws Exception {
        // Each call reads the stored admin and builds a new logon for it, so a test never edits a
        // user left over from another test's logon.
        return TestSupport.repositoryFor(start, UserLogic.getAdminUser(start));
    }

    /**
     * Sets the first name, last name and address on the logon's own user and saves it; a null
     * newPassword leaves the password as it is, and updateUser's result is returned unchanged.
     */
    private static ReturnValue save(ObjectRepository adminRepository, String lastName, String newPassword, String currentPassword) throws Exception {
        User admin = adminRepository.getUser();
        admin.setFirstName("Pat");
        admin.setLastName(lastName);
        admin.setUserEmailAddress("parent@localhost");
        if (newPassword != null) {
            admin.setMifrenzPassword(newPassword);
        }
        return PresentationToBusinessInterface.updateUser(adminRepository, admin, currentPassword, "parent@localhost");
    }

    @Test
    public void aDetailsSavedAtTheFirstStartLetTheParentLogOnWithThePassword() throws Exception {
        // Nothing has been saved yet, so the admin has no password: the status is NOADMINPASSWORD
        // and the null check agrees.
        assertEquals(ReturnValue.NOADMINPASSWORD, LogonLogic.determineAdminStatus(start));
        assertTrue(PresentationToBusinessInterface.isAdminPasswordNull(start));
        // The current password is null because the admin has none yet.
        assertEquals(ReturnValue.OK, save(adminRepository(), "Parent", "first", null));

        // Once saved, the status is ADMINOK, and areAdminDetailsMissing also answers ADMINOK
        // because no detail is missing.
        assertEquals(ReturnValue.ADMINOK, LogonLogic.determineAdminStatus(start));
        assertEquals(ReturnValue.ADMINOK, PresentationToBusinessInterface.areAdminDetailsMissing(start));
        // A logon request carries only the user ID and the password; the matching pair returns the
        // stored admin, whose first name is Pat.
        User request = new User();
        request.setUserID(UserLogic.getAdminUser(start).getUserID());
        request.setMifrenzPassword("first");
        assertEquals("Pat", PresentationToBusinessInterface.logonRequest(start, request).getFirstName());
    }

    @Test
    public void bThePasswordChangesOnlyWithTheRightCurrentPassword() throws Exception {
        // A wrong current password is refused with CURRENTPASSWORDINCORRECT and leaves "first"
        // stored; the right one lets "second" through.
        assertEquals(ReturnValue.CURRENTPASSWORDINCORRECT, save(adminRepository(), "Parent", "second", "wrong"));
        assertEquals("first", UserLogic.getAdminUser(start).getMifrenzPassword());
        assertEquals(ReturnValue.OK, save(adminRepository(), "Parent", "second", "first"));
        assertEquals("second", UserLogic.getAdminUser(start).getMifrenzPassword());
        // Saves "first" back so that the later tests start from the password set in test a.
        save(adminRepository(), "Parent", "first", "second");
    }

    @Test
    public void cAnEmptyLastNameIsReportedAsMissing() throws Exception {
        // the checks run on the stored admin, in the order ParentForm tests them
        save(adminRepository(), "", null, UserLogic.getAdminUser(start).getMifrenzPassword());
        assertEquals(ReturnValue.NOLASTNAME, PresentationToBusinessInterface.areAdminDetailsMissing(start));
        // Restores the last name so that later checks on the details find nothing missing.
        save(adminRepository(), "Parent", null, UserLogic.getAdminUser(start).getMifrenzPassword());
    }

    @Test
    public void dTheTextsFollowTheChosenDisplayLanguage() throws Exception {
        ObjectRepository adminRepository = adminRepository();
        // The locale is changed on the logon's user before the save, so the stored admin carries
        // the Dutch locale.
        adminRepository.getUser().setLocaleForDisplay(new Locale("nl"));
        save(adminRepository, "Parent", null, UserLogic.getAdminUser(start).getMifrenzPassword());

        // A new logon loads its texts from the stored locale: LOGOUT is expected in Dutch, while
        // ADD_CHILD is expected in English.
        ObjectRepository nextLogon = TestSupport.repositoryFor(start, UserLogic.getAdminUser(start));
        assertEquals("Afmelden", nextLogon.getRes().getString("LOGOUT"));
        assertEquals("Add child", nextLogon.getRes().getString("ADD_CHILD"));
        // Saves English back, so later logons show English texts.
        adminRepository.getUser().setLocaleForDisplay(new Locale("en"));
        save(adminRepository, "Parent", null, UserLogic.getAdminUser(start).getMifrenzPassword());
    }

    @Test
    public void eAnAddressWithAPlusIsTheParentsAndAUserIsOneByItsAddressInAnyCase() throws Exception {
        ObjectRepository adminRepository = adminRepository();
        User admin = adminRepository.getUser();
        admin.setUserEmailAddress("pat+kids@localhost");
        // Saved with updateUser directly, because save would overwrite the address with the usual
        // one.
        PresentationToBusinessInterface.updateUser(adminRepository, admin, UserLogic.getAdminUser(start).getMifrenzPassword(), "parent@localhost");
        assertTrue(ContactLogic.isThisAnAdminEmailAddress(start, "pat+kids@localhost"));

        // A clone that differs only in the address's letter case and in its password counts as the
        // same user in a HashSet, so the set holds one user, not two.
        User sameInCapitals = (User) UserLogic.getAdminUser(start).clone();
        sameInCapitals.setUserEmailAddress("PAT+KIDS@localhost");
        sameInCapitals.setMifrenzPassword("other");
        assertEquals(1, new java.util.HashSet<User>(java.util.Arrays.asList(UserLogic.getAdminUser(start), sameInCapitals)).size());
        // save writes the usual address back over the one with the plus sign.
        save(adminRepository(), "Parent", null, UserLogic.getAdminUser(start).getMifrenzPassword());
    }
}
