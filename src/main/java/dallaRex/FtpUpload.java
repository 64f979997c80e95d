/*
 * Uploads one local file to an FTP server on a background thread, reporting percent progress
 * through SwingWorker and letting the form stop the transfer. The constructor takes the admin
 * repository from the form and picks the login account from the file type. doInBackground
 * connects, streams the file in fixed-size chunks, and polls the form's keep-going flag before
 * each chunk. For translations, done then resets the form's progress bar and button label.
 */
package dallaRex;

import businessLogic.FileType;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.PropertyResourceBundle;
import java.util.logging.Level;

import javax.swing.SwingWorker;

import bririNo.CreateNewTranslationForm;

import java.io.OutputStream;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FtpUpload extends SwingWorker <Void, Integer> {
    private static String ftpServer = "ftp.fileshare.example";
    private static String password = "<FTP_PASSWORD>";
    public static int BUFFER_SIZE = 10240;
    File fileToFtp;
    FileType fileType;
    String userName;
    CreateNewTranslationForm createNewTranslationForm;
    FTPClient ftpClient;
    ObjectRepository adminObjectRepository;
    PropertyResourceBundle adminResourceBundle;

    public FtpUpload(FileType fileType, File fileToFtp, CreateNewTranslationForm createNewTranslationForm) {
        this.fileToFtp = fileToFtp;
        this.fileType = fileType;
        this.createNewTranslationForm = createNewTranslationForm;
        this.adminObjectRepository = createNewTranslationForm.getAdminObjectRepository();
        this.adminResourceBundle = adminObjectRepository.getRes();
        // Only these three file types get an account; any other type leaves userName null, and
        // connect logs in with it as it is.
        if (fileType == FileType.DICTIONARY) {
            userName = "uploadeddictionaries@fileshare.example";
        } else if (fileType == FileType.TRANSLATION) {
            userName = "uploadedtranslations@fileshare.example";
        } else if (fileType == FileType.HELPMANUAL) {
            userName = "helpmanuals@fileshare.example";
        }
    }

    @Override
    protected Void doInBackground() throws Exception {
        if (connect(userName)) {
            if (fileToFtp.length() != 0) {
            byte[] buffer = new byte[BUFFER_SIZE];
            try {

                // The length is cast to int and used only as the divisor for progress; the
                // empty-file check above keeps it from being zero.
                int size = (int) fileToFtp.length();
                FileInputStream in = new FileInputStream(fileToFtp);
                // The remote name joins the file name, the user's email address, the full name and
                // the current time in milliseconds with underscores, so repeated uploads of the
                // same file get distinct names.
                OutputStream stream = ftpClient.storeFileStream(fileToFtp.getName() + "_" + adminObjectRepository.getUser().getUserEmailAddress() + "_" + createNewTranslationForm.getAdminObjectRepository().getUser().getFullName() + "_" + new Date().getTime());
                int bytes;
                int counter = 0;
                while (true) {

                    //stop if the user cancelled the upload
                    if (fileType == FileType.DICTIONARY) {
                        if (!createNewTranslationForm.isKeepFtpingDictionary()) {
                            break;
                        }
                    } else if (fileType == FileType.TRANSLATION) {
                        if (!createNewTranslationForm.isKeepFtpingLanguage()) {
                            break;
                        }
                    } else if (fileType == FileType.HELPMANUAL) {
                    }

                    // Help manuals have no stop flag checked above, so their upload ends only at
                    // end of file or on an error.
                    bytes = in.read(buffer);
                    if (bytes < 0) {
                        break;
                    }
                    stream.write(buffer, 0, bytes);
                    counter += bytes;
                    // For example, after two 10240-byte chunks of a 40960-byte file, counter is
                    // 20480 and progress is 100 * 20480 / 40960 = 50; values of 0 and 1 are never
                    // reported.
                    int progress = 100 * counter / size;
                    if (progress > 1) {
                        setProgress(progress);
                    }
                }
                stream.close();
                in.close();
                // commons-net needs the data stream closed and then completePendingCommand called,
                // which reads the server's final reply and completes the store.
                ftpClient.completePendingCommand();
            } catch (Exception e) {
                adminObjectRepository.getLogger().log(Level.SEVERE, e.getMessage());
            }
        }////end of if (fileToFtp.length() != 0)
        }

        return null;
    }

    @Override
    public void done() {
        if (fileType == FileType.DICTIONARY) {
        } else if (fileType == FileType.TRANSLATION) {
            createNewTranslationForm.setJpbTranslationTransferProgressValue(0);

            createNewTranslationForm.setJbtShareTranslationFileText(LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "SHARE_SELECTED_TRANSLATION"));
        } else if (fileType == FileType.HELPMANUAL) {
        }
    }

    protected boolean connect(String userName) {

        try {
            ftpClient = new FTPClient();
            ftpClient.connect(ftpServer);
            ftpClient.login(userName, password);
            // Binary mode sends the bytes unchanged, with no line-ending conversion.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
