package dallaRex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the zipped Hunspell dictionaries waiting in unZipDictionaries/ into the program's
 * dictionaries directory. Run as a thread at the first start; unZip is called for a downloaded one.
 */
public class UnPackDictionaries implements Runnable {

    /**
     * Runs once over whatever zips are waiting, each unpacked into the same dictionaries
     * directory.
     */
    public void run() {
        File[] files = new File(DatabaseWrapper.getUnZipDictionariesSubDirectoryString()).listFiles();
        // listFiles gives null when unZipDictionaries/ is missing or is not a directory, and then
        // there is nothing to unpack.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isZipFile(file)) {
                unZip(file);
            }
        }
    }

    /**
     * Decided by the name alone: the names listed by the file server are not files on disk.
     */
    public static boolean isZipFile(File file) {
        return file.getName().toLowerCase().endsWith(".zip");
    }

    /**
     * Leaves unZipDictionaries/ in place and empty.
     */
    public static void emptyUnZipDirectoryFolder() {
        File unZipDirectory = new File(DatabaseWrapper.getUnZipDictionariesSubDirectoryString());
        if (unZipDirectory.exists()) {
            DatabaseWrapper.deleteDir(unZipDirectory);
        }
        // Called after the delete as well, so the directory exists afterwards whether or not it
        // was there before.
        unZipDirectory.mkdirs();
        DatabaseWrapper.setFileOrDirectoryPermissions(unZipDirectory);
    }

    /**
     * Writes each file of the zip, without its folders, into the dictionaries directory. A zip
     * cut short (a cancelled download) is logged and left.
     */
    public static void unZip(File zipFile) {
        String dictionariesDirectory = DatabaseWrapper.getDictionariesDirectory();
        byte[] buffer = new byte[ImportFileFromServer.BUFFER_SIZE];
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the last part of the entry name is kept. a/b/en_GB.dic is written as
                // en_GB.dic, and of two entries with one name the later one stays.
                File target = new File(dictionariesDirectory, new File(entry.getName()).getName());
                try (OutputStream out = new FileOutputStream(target)) {
                    int bytes;
                    // read returns -1 at the end of the current entry, so each file stops at its
                    // own entry.
                    while ((bytes = zipInputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, bytes);
                    }
                }
                DatabaseWrapper.setFileOrDirectoryPermissions(target);
            }
        } catch (IOException ex) {
            // Files written before the failing entry stay in the dictionaries directory.
            Logger.getLogger(UnPackDictionaries.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
