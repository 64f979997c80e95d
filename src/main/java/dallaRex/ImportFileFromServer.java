/*
 * Downloads one named file over HTTP on a background thread into a local folder chosen by its file
 * type, reporting percent progress and letting the translation form stop it. The constructor takes
 * the admin repository from whichever form type it is given. doInBackground resolves and checks
 * the destination, streams the remote file to disk, and closes its streams in finally. done runs
 * afterwards and, by type, either unpacks a finished dictionary and resets the form's controls or
 * hands a help manual to the parent form.
 */
package dallaRex;

import businessLogic.FileType;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.PropertyResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import bririNo.CreateNewTranslationForm;
import bririNo.ParentForm;

public class ImportFileFromServer extends SwingWorker <Void, Void> {

    public static int BUFFER_SIZE = 10240;
    FileType fileType;
    String filename;
    CreateNewTranslationForm createNewTranslationForm;
    ParentForm parentForm;
    ObjectRepository adminObjectRepository;
    PropertyResourceBundle adminResourceBundle;
    File destinationFile = null;

    public ImportFileFromServer(FileType fileType, String filename, JFrame jFrame) {
        // Only the field for the frame's actual type is set and the other stays null, so
        // dictionary and translation imports need a CreateNewTranslationForm and help manuals need
        // a ParentForm.
        if (jFrame instanceof CreateNewTranslationForm) {
            createNewTranslationForm = (CreateNewTranslationForm) jFrame;
            adminObjectRepository = createNewTranslationForm.getAdminObjectRepository();
        }
        if (jFrame instanceof ParentForm) {
            parentForm = (ParentForm) jFrame;
            adminObjectRepository = parentForm.getAdminObjectRepository();
        }

        this.fileType = fileType;
        this.filename = filename;
        this.adminResourceBundle = adminObjectRepository.getRes();
    }

    @Override
    protected Void doInBackground() throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        String mifrenzServerDownloadDirectory = null;
        if (fileType == FileType.TRANSLATION) {
            destinationFile = fileInsideDirectory(DatabaseWrapper.getLanguagesDirectory(), filename);
            mifrenzServerDownloadDirectory = DatabaseWrapper.getMifrenzServerLanguagesToDownloadDirectory();
        } else if (fileType == FileType.DICTIONARY) {
            destinationFile = fileInsideDirectory(DatabaseWrapper.getUnZipDictionariesSubDirectoryString(), filename);
            mifrenzServerDownloadDirectory = DatabaseWrapper.getMifrenzServerDictionariesToDownloadDirectory();
            // The unzip folder is emptied before the download, so the later unpack starts from an
            // empty folder.
            UnPackDictionaries.emptyUnZipDirectoryFolder();
        } else if (fileType == FileType.HELPMANUAL) {
            destinationFile = fileInsideDirectory(DatabaseWrapper.getHelpManualsSubDirectoryString(), filename);
            mifrenzServerDownloadDirectory = DatabaseWrapper.getMifrenzServerHelpManualsToDownloadDirectory();
        }

        BufferedReader inFile = null;
        URL urlOfLanguageFilesListOnServer = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            urlOfLanguageFilesListOnServer = new URL(mifrenzServerDownloadDirectory + filename);
            int size = 0;
            //find the size of the remote file so progress can be reported
            try {
                URLConnection uconn = urlOfLanguageFilesListOnServer.openConnection();
                HttpURLConnection conn = (HttpURLConnection)uconn;
                conn.connect();
                // If the size lookup fails, the error is ignored and size stays 0; an HTTP server
                // that sends no length gives -1. In either case progress below stays 0 and the
                // download still runs.
                size = conn.getContentLength();
            } catch(Exception e) {
                                        
            }
            is = urlOfLanguageFilesListOnServer.openStream();
            // Bytes are read from is directly; inFile wraps it so that the finally block can close
            // is through inFile.
            inFile = new BufferedReader(new InputStreamReader(is));
            os = new FileOutputStream(destinationFile);

            int bytes;
            int counter = 0;
            while (true) {

                //stop if the user cancelled the import
                if (fileType == FileType.DICTIONARY) {
                    if (!createNewTranslationForm.isKeepImportingDictionary()) {
                        break;
                    }
                } else if (fileType == FileType.TRANSLATION) {
                    if (!createNewTranslationForm.isKeepImportingLanguage()) {
                        break;
                    }
                }
                // Read the next chunk bytes from the remote file.
                bytes = is.read(buffer);
                    if (bytes < 0) {
                        break;
                    }
                // Write the chunk to the local file.
                os.write(buffer, 0, bytes);
                counter += bytes;
                // For example, with a 20480-byte file and one 10240-byte chunk read, progress is
                // 100 * 10240 / 20480 = 50.
                int progress = size > 0 ? 100 * counter / size : 0;
                if (progress > 1) {
                    setProgress(progress);
                }
            }
        }
        finally {
            // Close file.
            try {
                // Close errors are swallowed so that they do not replace an exception already
                // thrown by the download.
                if (inFile != null) {
                    inFile.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Resolves name inside directory and throws IOException when its canonical path leaves that
     * directory. For example, directory /d and name ../x give the canonical path /x, which does
     * not start with /d/, so the method throws. Adding the separator to the base keeps a sibling
     * folder such as /dx from passing the prefix test.
     */
    private static File fileInsideDirectory(String directory, String name) throws IOException {
        File target = new File(directory + File.separator + name);
        String basePath = new File(directory + File.separator).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("File name outside of target directory: " + name);
        }
        return target;
    }

    @Override
    public void done() {
        // a download that failed or was stopped is not unpacked
        boolean downloaded = true;
        // get rethrows anything doInBackground threw and also throws if the task was cancelled, so
        // only a completed run counts as downloaded.
        try {
            get();
        } catch (Exception e) {
            downloaded = false;
        }

        if (fileType == FileType.DICTIONARY) {
            // A dictionary is unzipped only when the download finished and the user did not stop
            // it; a stopped download leaves a partial file that is not unpacked.
            if (downloaded && createNewTranslationForm.isKeepImportingDictionary()) {
                UnPackDictionaries.unZip(destinationFile);
            }
            createNewTranslationForm.setJpbDictionaryImportProgressValue(0);
            createNewTranslationForm.setJbtImportDictionaryFileText(LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "IMPORT_THE_SELECTED_DICTIONARY"));
            createNewTranslationForm.updateComboBoxes();
        } else if (fileType == FileType.TRANSLATION) {
            createNewTranslationForm.setJpbTranslationImportProgressValue(0);
            createNewTranslationForm.setJbtImportTranslationFileText(LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "IMPORT_THE_SELECTED_TRANSLATION"));
            createNewTranslationForm.updateComboBoxes();
        } else if (fileType == FileType.HELPMANUAL) {
            parentForm.finishedImportingHelpManualfile(destinationFile);
        }
    }
}
