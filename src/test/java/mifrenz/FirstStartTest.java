package mifrenz;

import static org.junit.Assert.*;

import bririNo.AdminDetailsForm;
import bririNo.ParentForm;
import businessLogic.LogonLogic;
import businessLogic.User;
import businessLogic.UserLogic;
import businessLogic.UserType;

import java.awt.Frame;
import java.awt.Window;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class FirstStartTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
    }

    @Test
    public void theFirstStartStoresTheAdminAndOpensTheParentWindowWithTheAdminDetailsForm() throws Exception {
        Locale defaultLocale = Locale.getDefault();
        LogonLogic.start();
        SwingUtilities.invokeAndWait(() -> { });

        User admin = UserLogic.getAdminUser(TestSupport.startRepository());
        assertNotNull(admin);
        assertEquals(UserType.ADMIN, admin.getUserType());
        assertNull(admin.getMifrenzPassword());
        assertEquals(defaultLocale, admin.getLocaleForDisplay());

        boolean parentFormShown = false;
        boolean adminDetailsShown = false;
        for (Window window : Window.getWindows()) {
            parentFormShown |= window instanceof ParentForm && window.isVisible();
            adminDetailsShown |= window instanceof AdminDetailsForm && window.isVisible();
        }
        assertTrue(parentFormShown);
        assertTrue(adminDetailsShown);
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }
}
