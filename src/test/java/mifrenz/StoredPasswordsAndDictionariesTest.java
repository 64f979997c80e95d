/*
 * Checks that a password encrypted by CryptoUtils comes back unchanged through the User setter,
 * and that null passes through encryption and decryption both ways. It also checks that dictionary
 * zips end up in the dictionaries folder. That covers the shipped dictionaries, unpacked in the
 * background at first start, and a hand-built xx_YY zip unpacked through UnPackDictionaries.
 */
package mifrenz;

import static org.junit.Assert.*;

import businessLogic.CryptoUtils;
import businessLogic.User;
import dallaRex.DatabaseWrapper;
import dallaRex.UnPackDictionaries;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class StoredPasswordsAndDictionariesTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // Runs once for the class, so the dictionary test starts from a working folder laid out as
        // a new installation.
        TestSupport.freshWorkingFolder();
    }

    @Test
    public void encryptedPasswordSurvivesTheUserSetterAndNullStaysNull() throws Exception {
        User user = new User();
        user.setMifrenzPassword(CryptoUtils.encrypt("My Secret 1"));
        assertNotEquals("my secret 1", user.getMifrenzPassword());
        assertEquals("My Secret 1", CryptoUtils.decrypt(user.getMifrenzPassword()));
        // null is handed back as null rather than encrypted.
        assertNull(CryptoUtils.encrypt(null));
        assertNull(CryptoUtils.decrypt(null));
    }

    @Test
    public void theShippedAndADownloadedDictionaryZipAreUnpackedIntoTheDictionariesFolder() throws Exception {
        // the first start unpacks the shipped dictionaries/ in the background
        File shipped = new File(DatabaseWrapper.getDictionariesDirectory(), "en_US.dic");
        // Polls every 100 ms, at most 100 times, so it waits about 10 seconds at most and stops as
        // soon as the file appears.
        for (int i = 0; i < 100 && !shipped.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shipped.exists());
        assertTrue(new File(DatabaseWrapper.getDictionariesDirectory(), "en_US.aff").exists());

        // Emptied first so the folder holds only the zip built below; the last assertion checks
        // that it ends empty again.
        UnPackDictionaries.emptyUnZipDirectoryFolder();
        File zip = new File(DatabaseWrapper.getUnZipDictionariesSubDirectoryString(), "xx_YY.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entries sit under an xx_YY/ folder inside the zip, yet the assertions expect the
            // files directly in the dictionaries folder.
            for (String name : new String[]{"xx_YY/xx_YY.aff", "xx_YY/xx_YY.dic"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write("1\nword\n".getBytes());
            }
        }
        // Neither file is created by the test; the pair shows a .zip name accepted and a
        // .properties name refused.
        assertTrue(UnPackDictionaries.isZipFile(new File("listed_on_server.zip")));
        assertFalse(UnPackDictionaries.isZipFile(new File("language_fr.properties")));

        UnPackDictionaries.unZip(zip);

        assertTrue(new File(DatabaseWrapper.getDictionariesDirectory(), "xx_YY.dic").exists());
        assertTrue(new File(DatabaseWrapper.getDictionariesDirectory(), "xx_YY.aff").exists());
        UnPackDictionaries.emptyUnZipDirectoryFolder();
        assertEquals(0, new File(DatabaseWrapper.getUnZipDictionariesSubDirectoryString()).list().length);
    }
}
