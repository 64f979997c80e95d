/*
 * Fetches the list of file names from an FTP account chosen by file type. The method is
 * synchronized because it keeps the account name and the client in static fields that connect
 * reads and replaces. It logs out after listing, disconnects in finally, and returns null when
 * connect fails.
 */
package dallaRex;

import businessLogic.FileType;

import java.io.File;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class ListFilesUsingFtp {

    private static String ftpServer = "ftp.fileshare.example";
    private static String password = "<FTP_PASSWORD>";
    public static int BUFFER_SIZE = 10240;
    static FTPClient ftpClient;
    File fileToFtp;
    FileType fileType;
    static String userName;

    public synchronized static String[] getListOfFiles(FileType fileType) throws Exception {

        try {

            String[] fileNames = null;

            // Any other file type keeps the account name from the previous call.
            if (fileType == FileType.DICTIONARY) {
                userName = "listdictionaries@fileshare.example";
            } else if (fileType == FileType.TRANSLATION) {
                userName = "listtranslations@fileshare.example";
            } else if (fileType == FileType.HELPMANUAL) {
                userName = "helpmanuals@fileshare.example";
            }
            if (connect()) {
                fileNames = ftpClient.listNames();
                ftpClient.logout();
            }
            return fileNames;

        } finally {
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException ioe) {
                }
            }
        }
    }

    protected static boolean connect() throws Exception {
         ftpClient = new FTPClient();
            ftpClient.connect(ftpServer);
         int reply = ftpClient.getReplyCode();
            // A non-positive reply or a failed login disconnects at once and returns false, so
            // getListOfFiles skips the listing.
            if(!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                return false;
            }
            if (!ftpClient.login(userName, password)) {
                ftpClient.disconnect();
                return false;
            }
            return true;

    }
}
