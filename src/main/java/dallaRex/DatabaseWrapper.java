/*
 * Static gateway between the application's business logic and its two stores: a local database
 * reached through the LocalDbConnection, and a mail account reached through the
 * ImapServerConnection, both taken from the ObjectRepository that most methods receive. Contacts,
 * emails, jokes and attachments follow a shared cycle. Local edits set a dirty flag, and deletions
 * also set a deleted flag. A processDirty method later pushes those changes to the server and
 * clears or removes the local rows. A synchroniseRemoteLocal method pulls server records in and
 * drops local rows whose server copy has gone. User passwords are encrypted before a user is
 * written and decrypted after it is read. The class also builds the on-disk data folders, seeding
 * them from bundled content on first use, and provides date, file, log-file and
 * spelling-dictionary helpers.
 */
package dallaRex;

import businessLogic.Attachment;
import businessLogic.AttachmentLogic;
import businessLogic.Contact;
import businessLogic.ContactLogic;
import businessLogic.CryptoUtils;
import businessLogic.CustomDictionaryWord;
import businessLogic.Email;
import businessLogic.EmailLogic;
import businessLogic.FileType;
import businessLogic.Joke;
import businessLogic.LocalOrRemote;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.MailBoxType;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;
import businessLogic.UserLogic;

import com.stibocatalog.hunspell.Hunspell;

import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.UUID;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.serial.SerialBlob;
import javax.swing.ImageIcon;

import bririNo.ChildForm;

/**
 * This is the class which is the primary means of communication with the code
 * which actually talks to the database.
 */
public class DatabaseWrapper
{

    private static String productName = "Mifrenz";
    private static String versionNumber = "2.8.6";
    private static FileHandler fh; // logger output
    /**
     * The folder names below are relative paths, so unless a getter joins them under the data
     * directory they resolve against the process's working directory.
     */
    private static String mifrenzDataDirectoryString = "MifrenzData";
    /**
     * Root folder of the copies that the getters below create or seed from on first use; it is
     * relative, so it also depends on the working directory.
     */
    private static String safeDirectoryString = "safe";
    private static String logDirectoryString = "log";
    private static String languagesSubDirectoryString = "languages";
    private static String literacySubDirectoryString = "literacy";
    private static String dictionariesSubDirectoryString = "dictionaries";
    private static String helpManualsSubDirectoryString = "helpManuals";
    private static String zippedDictionariesSubDirectoryString = "zippedDictionaries";
    /**
     * getDictionariesDirectory deletes this folder and recreates it from scratch whenever the
     * dictionaries data folder has to be created.
     */
    private static String unZipDictionariesSubDirectoryString = "unZipDictionaries";
    private static String userImagesSubDirectoryString = "userImages";
    /**
     * Base download locations on the remote server; the languages one can be replaced at run time
     * through its setter.
     */
    private static String mifrenzServerLanguagesToDownloadDirectory = "http://www.downloads.example/languagestodownload/";
    private static String mifrenzServerDictionariesToDownloadDirectory = "http://www.downloads.example/dictionariestodownload/";
    private static String mifrenzServerHelpManualsToDownloadDirectory = "http://www.downloads.example/helpmanuals/";
    /**
     * Both account names can be replaced through their setters, so callers should always read them
     * through the getters to see the current value.
     */
    private static String mifrenzServerFtpLanguagesUserName = "uploadedtranslations@downloads.example";
    private static String mifrenzServerFtpDictionariesUserName = "uploadeddictionaries@downloads.example";
    /**
     * Built with File.separator so the relative path suits the running platform;
     * getLocalJokeImagesSubDirectory joins it under the data directory.
     */
    private static String localJokeImageDirectoryString = "images" + File.separator + "jokes";
    private static String mifrenzServerJokeImageDirectory = "http://www.downloads.example/images/jokes/";
    private static String tempJokeImageDirectoryString = "temp";

    /**
     * Makes sure safe/helpManuals exists, then returns the bundled relative folder name, not the
     * safe path. On the first call the safe folder is missing, so it is created, the bundled
     * folder is copied into it, and permissions are opened on the bundled source folder. Later
     * calls skip the copy, because the check looks only at whether the folder exists, not at what
     * it holds.
     */
    public static String getHelpManualsSubDirectoryString()
    {

        try {
            File safeHelpManuals = new File(getSafeHelpManualsDirectory());
            if (!safeHelpManuals.exists()) {
                // The full path is created here before copying because copyDirectory creates its
                // target with mkdir, which fails when the parent "safe" folder is not there yet.
                safeHelpManuals.mkdirs();
                copyDirectory(new File(helpManualsSubDirectoryString), safeHelpManuals);
                setFileOrDirectoryPermissions(new File(helpManualsSubDirectoryString));
            }
        }
        catch (Exception ex) {
            Logger.getLogger(DatabaseWrapper.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally {
            // Because the return sits in finally, the caller gets the relative name on every path,
            // and anything thrown in the try block is discarded here after the catch has logged
            // it.
            return helpManualsSubDirectoryString;
        }
    }

    /**
     * Returns the data directory joined with images/jokes. The folder is created with open
     * permissions on the first call. Calling getMifrenzDataDirectory first means a first-ever call
     * also creates and seeds the data directory itself.
     */
    public static String getLocalJokeImagesSubDirectory()
    {
        String jokeImagesDirectoryStr = getMifrenzDataDirectory() + File.separator + getLocalJokeImageDirectoryString();
        File jokeImagesDirectoryFile = new File(jokeImagesDirectoryStr);
        if (!jokeImagesDirectoryFile.exists()) {
            jokeImagesDirectoryFile.mkdirs();
            setFileOrDirectoryPermissions(jokeImagesDirectoryFile);
        }
        return jokeImagesDirectoryStr;
    }

    /**
     * mkdirs creates every missing folder in the chain, so this works even if
     * getLocalJokeImagesSubDirectory never ran. In that case, though, only the leaf temp folder
     * gets the widened permissions.
     */
    public static String getTempJokeImageSubDirectory()
    {
        String tempJokeImageSubDirectory = getMifrenzDataDirectory() + File.separator + getLocalJokeImageDirectoryString() + File.separator + tempJokeImageDirectoryString;
        File tempJokeImageSubDirectoryFile = new File(tempJokeImageSubDirectory);
        if (!tempJokeImageSubDirectoryFile.exists()) {
            tempJokeImageSubDirectoryFile.mkdirs();
            setFileOrDirectoryPermissions(tempJokeImageSubDirectoryFile);
        }
        return tempJokeImageSubDirectory;
    }

    public static String getMifrenzServerJokeImagesDirectory()
    {
        return mifrenzServerJokeImageDirectory;
    }

    /**
     * Uses the same first-use scheme as the help manuals: copy the bundled languages folder into
     * safe/languages once, then always return the bundled relative name, even when the copy fails.
     */
    public static String getLanguagesDirectory()
    {

        try {

            File safeLanguages = new File(getSafeLanguagesDirectory());
            if (!safeLanguages.exists()) {
                safeLanguages.mkdirs();
                copyDirectory(new File(languagesSubDirectoryString), safeLanguages);
                setFileOrDirectoryPermissions(new File(languagesSubDirectoryString));
            }
        }
        catch (Exception ex) {
            Logger.getLogger(DatabaseWrapper.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally {
            // The return in finally delivers the name even when creating or copying the safe
            // folder threw.
            return languagesSubDirectoryString;
        }
    }

    /**
     * Unlike its siblings, this getter creates and copies nothing; it returns the bare relative
     * name.
     */
    public static String getLiteracyDirectory()
    {
        return literacySubDirectoryString;
    }

    /**
     * Log files live under the data directory. getListOfLogFilesToSend and deleteOldLogFiles both
     * list this folder, and each call creates it with open permissions if it is missing.
     */
    public static String getLogFileDirectory()
    {
        String logDirectoryStr = getMifrenzDataDirectory() + File.separator + getLogDirectoryString();
        File logDirectoryFile = new File(logDirectoryStr);
        if (!logDirectoryFile.exists()) {
            logDirectoryFile.mkdirs();
            setFileOrDirectoryPermissions(logDirectoryFile);
        }
        return logDirectoryStr;
    }

    /**
     * Only builds the path and creates nothing. For example, "safe" plus the separator plus
     * "languages" gives safe/languages on systems whose separator is a slash.
     */
    public static String getSafeLanguagesDirectory()
    {
        return getSafeDirectory() + File.separator + languagesSubDirectoryString;
    }

    public static String getSafeHelpManualsDirectory()
    {
        return getSafeDirectory() + File.separator + helpManualsSubDirectoryString;
    }

    public static String getSafeDirectory()
    {
        return safeDirectoryString;
    }

    /**
     * Returns the dictionaries folder under the data directory. When that folder does not exist
     * yet, it also prepares the unzip folder: the folder is emptied, refilled with the bundled
     * dictionaries and handed to a background thread. Every path-building caller, such as
     * getDictionary, can trigger this first-time work.
     */
    public static String getDictionariesDirectory()
    {
        String dictionariesDirectoryStr = getMifrenzDataDirectory() + File.separator + dictionariesSubDirectoryString;
        File dictionariesDirectoryFile = new File(dictionariesDirectoryStr);
        if (!dictionariesDirectoryFile.exists())
        {
            try {
                dictionariesDirectoryFile.mkdirs();
                setFileOrDirectoryPermissions(dictionariesDirectoryFile);
                
             // Unzip all the dictionaries into this directory
                File unZipDictionariesFile = new File(unZipDictionariesSubDirectoryString);
                if(unZipDictionariesFile.exists()) {
                    // Any unzip folder left from an earlier run is removed first, so the copy
                    // below starts from an empty folder.
                    deleteDir(unZipDictionariesFile);
                }
                unZipDictionariesFile.mkdirs();
                // The source is the bundled dictionaries folder, resolved against the working
                // directory, not the data-directory folder created above.
                DatabaseWrapper.copyDirectory(new File(dictionariesSubDirectoryString), unZipDictionariesFile);
                
                // The thread is started but never joined, so this method returns the path at once,
                // and callers cannot assume the thread's work has finished.
                Thread thread = new Thread(new UnPackDictionaries());
                thread.start();
                
            }
            catch (IOException ex) {
                Logger.getLogger(DatabaseWrapper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return dictionariesDirectoryStr;
    }

    /**
     * Deletes depth first. Each child, and its children in turn, goes before the directory that
     * holds it. The first child that cannot be removed stops the walk and returns false, leaving a
     * partly deleted tree. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // For a directory this runs only after every child has gone, because File.delete will not
        // remove a non-empty directory.
        return dir.delete();
    }

    public static String getSafeDictionariesDirectory()
    {
        return getSafeDirectory() + File.separator + dictionariesSubDirectoryString;
    }
 
    /**
     * Returns the userImages folder under the data directory, creating it and seeding it from
     * safe/userImages if it is missing. On a fresh install, the call to getMifrenzDataDirectory in
     * the first line already creates this folder through copyImageAndDictionaryFiles, so the
     * exists check then skips the copy.
     */
    public static String getImagesDirectory()
    {
        String imagesDirectoryStr = getMifrenzDataDirectory() + File.separator + userImagesSubDirectoryString;
        File imagesDirectoryFile = new File(imagesDirectoryStr);
        if (!imagesDirectoryFile.exists())
        {
            try {
                imagesDirectoryFile.mkdirs();

                // Permissions are opened before the copy; copyDirectory then widens each copied
                // file and folder as it writes it.
                setFileOrDirectoryPermissions(imagesDirectoryFile);
                copyDirectory(new File(getSafeImagesDirectory()), imagesDirectoryFile);
            }
            catch (IOException ex) {
                Logger.getLogger(DatabaseWrapper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return imagesDirectoryStr;
    }

    public static String getSafeImagesDirectory()
    {
        return getSafeDirectory() + File.separator + userImagesSubDirectoryString;
    }

    /**
     * Resolves the root data folder. On macOS it is an absolute path under /Users/Shared.
     * Elsewhere it is the bare relative name, so it follows the working directory at launch.
     * Whoever first finds the folder missing creates it and seeds it with the bundled user images,
     * so the first call of any data-directory getter also does this setup.
     */
    public static String getMifrenzDataDirectory()
    {
        String mifrenzDataDirectoryStr = null;
        String OSName = System.getProperty("os.name");
        // os.name on macOS contains "Mac", so this branch is chosen there. Every other platform
        // name takes the relative path below.
        if (OSName.contains("Mac"))
        {
            mifrenzDataDirectoryStr = File.separator + "Users" + File.separator + "Shared" + File.separator + getMifrenzDataDirectoryString();
        }
        else
        {
            mifrenzDataDirectoryStr = getMifrenzDataDirectoryString();
        }
        File mifrenzDataDirectoryFile = new File(mifrenzDataDirectoryStr);
        if (!mifrenzDataDirectoryFile.exists()) // if the directory doesn't exist we need to copy the user images to it.
        {
            mifrenzDataDirectoryFile.mkdirs();
            setFileOrDirectoryPermissions(mifrenzDataDirectoryFile);
            // Seeding runs only in the same call that created the folder. A data folder that
            // already exists is never re-seeded, even if its images were removed.
            copyImageAndDictionaryFiles(mifrenzDataDirectoryStr);
        }
        return mifrenzDataDirectoryStr;
    }

    /**
     * Copies only the bundled user images, from safe/userImages into the userImages folder of the
     * given data directory. A failed copy is logged, not thrown, so startup continues without the
     * images.
     */
    private static void copyImageAndDictionaryFiles(String mifrenzDataDirectoryStr)
    {
        try {
            File sourceImagesDirectory = new File(getSafeImagesDirectory());
            File destinationImagesDirectory = new File(mifrenzDataDirectoryStr + File.separator + userImagesSubDirectoryString);
            // The parent data folder was just created by the caller, so copyDirectory's
            // single-level mkdir of the destination succeeds.
            copyDirectory(sourceImagesDirectory, destinationImagesDirectory);
        }
        catch (IOException ex) {
            Logger.getLogger(DatabaseWrapper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Recursively mirrors a file or folder tree. Folders are created with mkdir, which makes one
     * level only, so the parent of targetLocation must already exist. The recursion keeps that
     * true for nested folders, because each folder is created before its children are visited.
     * Plain files are copied byte for byte in 1024-byte chunks, overwriting any existing target.
     * Every created file and folder gets read, write and execute permission for all users.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation) throws IOException
    {
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
                setFileOrDirectoryPermissions(targetLocation);
            }

            // Children are copied under the same names, so a source tree a/b/c.txt becomes
            // target/b/c.txt.
            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        }
        else {
            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            // Copy the bits from in stream to out stream
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; each pass writes only the len
            // bytes actually read, so the last partial chunk is not padded.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            // Permissions are set after close, so they apply to the finished file.
            setFileOrDirectoryPermissions(targetLocation);
            
        }
    }

    /**
     * Creates the ObjectRepository, the class which holds references to
     * global objects in the application so that they can be accessed without
     * the need to pass them through method calls.
     * Returns null if the repository could not be created.
     */
    public static ObjectRepository createObjectRepository(ObjectRepository objectRepositoryOfCreator, User user)
    {
        // A repository created by another one reuses its creator's local database connection. A
        // new connection is opened only when there is no creator, or the creator has no
        // connection.
        LocalDbConnection localDbConnection = null;
        try {
            // get the local db connection from the object creator
            // if one exists. If not create a new one.
            if (objectRepositoryOfCreator != null)
            {
                localDbConnection = objectRepositoryOfCreator.getLocalDbConnection();
            }
            if (localDbConnection == null)
            {
                localDbConnection = new LocalDbConnection(objectRepositoryOfCreator);
            }
            // The repository ties the user, who may be null, to the connection. The other methods
            // in this class read both back from the repository.
            ObjectRepository objectRepository = new ObjectRepository(user, localDbConnection);

           // load language texts

            if (user != null)
            {
                // The resource bundle is loaded only when a user is given. A repository built for
                // a null user carries no bundle, and a user without a display locale gets English
                // texts.
                Locale localeForDisplay = user.getLocaleForDisplay();
                if (localeForDisplay == null) // make the default display locale english
                {localeForDisplay = new Locale("en");}
                PropertyResourceBundle resourceBundle = LocaleAndLanguageLogic.getResourceBundleForThisLocale(objectRepository, localeForDisplay);
                objectRepository.setRes(resourceBundle);
            }
            // Any exception in the steps above ends up at the final return, so failure is reported
            // only by a null result, and callers must check for null.
            return objectRepository;
        }
        catch (Exception ex) {
        }
        
        return null;
    }

    public static String getProductName()
    {
        return productName;
    }

    /**
     * The local database is shut down first and the mail connection second, and the mail
     * connection only when one exists. If the local shutdown throws, the mail connection is left
     * open.
     */
    public static void shutdown(ObjectRepository objectRepository) throws Exception
    {
        objectRepository.getLocalDbConnection().shutdown();
        if (objectRepository.getImapServerConnection() != null) {
            objectRepository.getImapServerConnection().shutDown();
        }
    }

    /**
     * returns all the users on the device with their passwords decrypted.
     */
    public static ArrayList<User> getAllUsers(ObjectRepository objectRepository) throws IOException, Exception, ClassNotFoundException
    {
        // Passwords are decrypted in place on each returned User, so these objects must not be
        // written back through a method that expects encrypted values. Every write method in this
        // class encrypts before saving, so the objects are in the right form for addUser and
        // updateUser.
        ArrayList<User> allUsers = objectRepository.getLocalDbConnection().getLocalUsers(objectRepository) ;

        if (allUsers != null) {

        // the passwords are stored encrypted in the db.

            for (User user : allUsers) {
                // All three stored passwords are decrypted. A null list from the database is
                // returned unchanged.
                user.setMifrenzPassword(CryptoUtils.decrypt(user.getMifrenzPassword()));
                user.setInComingServerPassword(CryptoUtils.decrypt(user.getInComingServerPassword()));
                user.setOutGoingServerPassword(CryptoUtils.decrypt(user.getOutGoingServerPassword()));
            }
        }
        return allUsers;
    }

    /**
     * Returns one user with the passwords decrypted.
     */
    public static User getUser(ObjectRepository objectRepository, String  userEmailAddress) throws IOException, ClassNotFoundException, Exception
    {
        // Lookup is by email address. When no user matches, null is returned and nothing is
        // decrypted.
        User user = objectRepository.getLocalDbConnection().getLocalUser(objectRepository, userEmailAddress);

        // the passwords are stored encrypted in the db.

        if (user != null) {
            user.setMifrenzPassword(CryptoUtils.decrypt(user.getMifrenzPassword()));
            user.setInComingServerPassword(CryptoUtils.decrypt(user.getInComingServerPassword()));
            user.setOutGoingServerPassword(CryptoUtils.decrypt(user.getOutGoingServerPassword()));
        }
        return user;
    }

    /**
     * Returns one user with the passwords decrypted. This is used in the login routine.
     */
    public static User getUser(ObjectRepository objectRepository, int userID) throws IOException, ClassNotFoundException, Exception
    {
        // Lookup is by numeric ID. logonRequest uses this overload to fetch the stored password
        // for comparison.
        User user = objectRepository.getLocalDbConnection().getLocalUser(objectRepository, userID);

        // the passwords are stored encrypted in the db.

        if (user != null) {
            user.setMifrenzPassword(CryptoUtils.decrypt(user.getMifrenzPassword()));
            user.setInComingServerPassword(CryptoUtils.decrypt(user.getInComingServerPassword()));
            user.setOutGoingServerPassword(CryptoUtils.decrypt(user.getOutGoingServerPassword()));
        }
        return user;
    }

    /**
     * Tests the incoming and outgoing mail settings of a user. The && stops early, so the outgoing
     * test runs only when the incoming test returns true.
     */
    public static boolean testUserEmailAccountConnection(ObjectRepository adminObjectRepository, User userToTest) throws Exception
    {
        boolean retVal = false;
        retVal = UserLogic.testInComingConnection(adminObjectRepository, userToTest) && UserLogic.testOutGoingConnection(adminObjectRepository, userToTest);
        return retVal;
    }

   /**
    * Encrypts the user's passwords and inserts the user into the database.
    */
    public static ReturnValue addUser(ObjectRepository objectRepository, User user) throws Exception
    {
        // the passwords are stored encrypted in the db.
        user.setMifrenzPassword(CryptoUtils.encrypt(user.getMifrenzPassword()));
        // The User passed in is changed in place. After the call its fields hold encrypted
        // passwords, so callers that keep using the object must re-read it through getUser to get
        // plaintext.
        user.setInComingServerPassword(CryptoUtils.encrypt(user.getInComingServerPassword()));
        user.setOutGoingServerPassword(CryptoUtils.encrypt(user.getOutGoingServerPassword()));

       // add the user to the database

        return objectRepository.getLocalDbConnection().addLocalUser(objectRepository, user);
    }

    /**
     * Expects plaintext passwords on entry, as getUser and getAllUsers return them. A User whose
     * fields were already encrypted by an earlier addUser or updateUser would be encrypted a
     * second time. The object is left holding encrypted values afterwards.
     */
    public static ReturnValue updateUser(ObjectRepository objectRepository, User user) throws Exception
    {

        // the passwords are stored encrypted in the db.
        user.setMifrenzPassword(CryptoUtils.encrypt(user.getMifrenzPassword()));
        user.setInComingServerPassword(CryptoUtils.encrypt(user.getInComingServerPassword()));
        user.setOutGoingServerPassword(CryptoUtils.encrypt(user.getOutGoingServerPassword()));

        // update the user in the database

        return objectRepository.getLocalDbConnection().updateLocalUser(objectRepository, user);
    }

    /**
     * Removes the user row directly. No deleted or dirty flag is involved, unlike the contact and
     * email deletions.
     */
    public static ReturnValue deleteUser(ObjectRepository objectRepository, User userToDelete) throws IOException, Exception
    {
        return objectRepository.getLocalDbConnection().deleteLocalUser(objectRepository, userToDelete);
    }

    /**
     * When the user selects their name and enters their password we call
     * this routine. If the user details are correct we return the user otherwise
     * we return null.
     * @param userWishingToLogon
     * @return the user that has just logged on or null if login unsuccessful
     */
    public static User logonRequest(ObjectRepository objectRepository, User userWishingToLogon) throws Exception
    {
        // A null request or an unknown user ID both end in null, the same result as a wrong
        // password, so callers cannot tell these cases apart.
        if (userWishingToLogon == null)
        {
            return null;
        }

        // we need to get the user from the database
        // to see if they have supplied the correct password.

        User user = getUser(objectRepository, userWishingToLogon.getUserID());
        // getUser has already decrypted the stored password, so it can be compared with the
        // plaintext the user typed.
        if (user == null)
        {
            return null;
        }

        // The comparison ignores case, so a stored password "Secret" is matched by "secret" or
        // "SECRET".
        if (userWishingToLogon.getMifrenzPassword().equalsIgnoreCase(user.getMifrenzPassword()))
        {
            return user;
        }
        else
        {
            return null;
        }
    }

    /**
     * A null repository gives null rather than an exception. The same guard is used by most lookup
     * methods below.
     */
    public static Contact getLocalErrorLogContact(ObjectRepository objectRepository) throws Exception
    {
        if (objectRepository != null)
        {
            return objectRepository.getLocalDbConnection().getLocalErrorLogContact(objectRepository);
        }
        return null;
    }

    /**
     * Looks the contact up by its UUID, the identity it keeps both locally and on the server.
     */
    public static Contact getLocalContactByUUID(ObjectRepository objectRepository, UUID contactUUID) throws Exception
    {
        if (objectRepository != null)
        {
            return objectRepository.getLocalDbConnection().getLocalContact(objectRepository, contactUUID);
        }
        return null;
    }

    /**
     * Looks up a local contact of the current user by email address.
     */
    public static Contact getLocalContactByEmailAddress(ObjectRepository objectRepository, String emailAddress) throws Exception
    {
        // The search is limited to contacts of the repository's current user, so the same address
        // under another user is not found.
        if (objectRepository != null)
        {
            return objectRepository.getLocalDbConnection().getLocalContactByEmailAddress(objectRepository, objectRepository.getUser(), emailAddress);
        }
        return null;
    }

    public static ReturnValue addContact(ObjectRepository objectRepository, Contact contactToAdd) throws Exception
    {
        // New contacts always start dirty, so the next processDirtyContacts call uploads them.
        // Until then their IMAP UID is whatever the object carries, and the sync code treats a
        // negative UID as never uploaded.
        ReturnValue retVal = ReturnValue.NOTSET;
        contactToAdd.setDirty(true); // it is assumed that when being added the contact will go out to the remote server
        // An existing UUID is kept. A contact arriving from the server therefore keeps its
        // identity, and only locally created contacts get a fresh random one.
        if (contactToAdd.getContactUUID() == null)
        {
            UUID contactUUID = UUID.randomUUID();
            contactToAdd.setContactUUID(contactUUID);
        }

        retVal = objectRepository.getLocalDbConnection().addLocalContact(contactToAdd);
        return retVal;
    }

    /**
     * Soft delete. Contacts are flagged deleted and dirty, and every email belonging to one of
     * them is flagged the same way. Nothing is removed here; processDirtyContacts and
     * processDirtyEmails later remove the rows from the server and the local store.
     */
    public static ReturnValue deleteContacts(ArrayList<Contact> contactsToDelete, ObjectRepository objectRepository) throws Exception
    {
        ArrayList<Email> emailsToDelete= new ArrayList<Email>();
        for (Contact contactToDelete : contactsToDelete)
        {
            contactToDelete.setDeleted(true);
            contactToDelete.setDirty(true);
        }

        // if a contact is deleted then all emails associated to it
        // should be marked deleted. These will then be deleted via the normal
        // processes.

        for (Contact contactToDelete : contactsToDelete)
        {
            // The email list is fetched again for each contact. For example, deleting three
            // contacts reads the email list three times.
            ArrayList<Email> allEmails = getAllEmails(objectRepository,true);
            for(Email email : allEmails)
            {
                // Emails are matched to the contact by UUID. For example, with two contacts to
                // delete and ten emails, of which three belong to the first, the three matching
                // emails are flagged and collected.
                if (email.getContact().getContactUUID().equals(contactToDelete.getContactUUID()))
                {
                   email.setDeleted(true);
                   email.setDirty(true);
                   emailsToDelete.add(email);
                }
            }
        }

        // mark the emails and contacts deleted in the local database

        objectRepository.getLocalDbConnection().updateLocalContacts(objectRepository, contactsToDelete);
        // Contacts are written before their emails, so the contacts' deleted flags are saved even
        // if the email update then throws.
        objectRepository.getLocalDbConnection().updateLocalEmails(emailsToDelete);
        return ReturnValue.OK;
    }

    /**
     * Hard delete of the local rows only. No flags are set and the server is not contacted, so any
     * server copy remains.
     */
    public static ReturnValue permanentlyDeleteContacts(ObjectRepository objectRepository, ArrayList<Contact> contactsToDelete) throws Exception
    {
        return objectRepository.getLocalDbConnection().deleteLocalContacts(contactsToDelete);
    }

    /**
     * Every non-null contact is flagged dirty before the batch write. Null entries are skipped
     * here but are still passed on in the list.
     */
    public static ReturnValue updateContacts(ArrayList<Contact> contactsToUpdate, ObjectRepository objectRepository) throws Exception
    {
        for (Contact contact : contactsToUpdate)
            if (contact != null)
                contact.setDirty(true);
        objectRepository.getLocalDbConnection().updateLocalContacts(objectRepository, contactsToUpdate);
        return ReturnValue.OK;
    }

    /**
     * Wraps the single contact in a one-element list, so single and batch updates share one code
     * path.
     */
    public static ReturnValue updateContact(ObjectRepository objectRepository, Contact contactToUpdate) throws Exception
    {
        contactToUpdate.setDirty(true);
        ArrayList<Contact> contactsToUpdate = new ArrayList<Contact>();
        contactsToUpdate.add(contactToUpdate);
        return updateContacts(contactsToUpdate,objectRepository);
    }

    /**
     * The deleted argument chooses between the contacts flagged deleted and those not flagged. The
     * result is limited to the repository's user.
     */
    public static ArrayList<Contact> getContacts(ObjectRepository objectRepository, boolean deleted) throws Exception, ClassNotFoundException
    {
        if (objectRepository != null)
        {
            return objectRepository.getLocalDbConnection().getAllLocalContactsForUser(objectRepository, objectRepository.getUser(), deleted);
        }
        return null;
    }

    /**
     * When using the administration facility we need to be able to get
     * the contacts for all users on the system at once.
     */
    public static ArrayList<Contact> getLocalAdminContactsForAllUsers(ObjectRepository adminObjectRepository, boolean deleted) throws Exception, ClassNotFoundException
    {
        // Gathers contacts across every user for the administration views. If there are no users,
        // the result is an empty list; null comes back only for a null repository. getAllUsers
        // decrypts every user's passwords as a side effect.
        if (adminObjectRepository != null)
        {
            ArrayList<Contact> contactsToReturn = new ArrayList<Contact>();
            ArrayList<User> allUsers = getAllUsers(adminObjectRepository);
            if (allUsers != null)
            {
                for (User user : allUsers)
                {
                    contactsToReturn.addAll(adminObjectRepository.getLocalDbConnection().getAllLocalContactsForUser(adminObjectRepository, user, deleted));
                }
            }
            return contactsToReturn;
        }
        return null;
    }

    /**
     * Pushes local contact changes to the server in three steps, and the order matters. First,
     * contacts that are both deleted and dirty are removed from the server and from the local
     * store. Second, emails that belong to those contacts are flagged deleted and dirty. Third,
     * dirty contacts that are not deleted are uploaded and, on success, marked clean. This method
     * needs a live IMAP connection in the repository whenever it has work to do.
     */
    public static ReturnValue processDirtyContacts(ObjectRepository objectRepository) throws Exception
    {

        if (objectRepository.getImapServerConnection() == null) {
        }
        // Only the current user's contacts that are flagged deleted are read here.
        ArrayList<Contact> allContactsMarkedDeleted = objectRepository.getLocalDbConnection().getAllLocalContactsForUser(objectRepository, objectRepository.getUser(), true);
        ReturnValue returnedValue = ReturnValue.NOTSET;

        ArrayList<Contact> allDirtyContactsMarkedDeleted = new ArrayList<Contact>();

       // first of all we collect the contacts which have been marked as deleted
       // and are dirty.

        for (Contact contactMarkedDeleted : allContactsMarkedDeleted) {
            if (contactMarkedDeleted.isDirty()) {
                allDirtyContactsMarkedDeleted.add(contactMarkedDeleted);
            }
        }

        // the contacts marked deleted and dirty should be removed from the imap
        // server and then removed locally. Those
        // which have not been on the server can simply be removed locally.

        for (Contact contactMarkedDeleted : allDirtyContactsMarkedDeleted) {
            // Any UID of zero or more counts as present on the server. A value of -1 marks a
            // contact that was never uploaded, so it only needs local removal.
            if (contactMarkedDeleted.getImapUid() > -1) {
                returnedValue = objectRepository.getImapServerConnection().deleteRemoteContact(contactMarkedDeleted.getImapUid());
                // The local row is removed whatever the server delete returned, because this call
                // overwrites returnedValue.
                returnedValue = objectRepository.getLocalDbConnection().deleteLocalContact(contactMarkedDeleted);
            }
            else {
                returnedValue = objectRepository.getLocalDbConnection().deleteLocalContact(contactMarkedDeleted);
            }
        }

        // any emails belonging to a deleted contact
        // should be marked for deletion.
        for (Contact contactMarkedDeleted : allDirtyContactsMarkedDeleted) {

            // Non-deleted emails are scanned, and they are matched to the deleted contact by
            // address, ignoring case, rather than by UUID as in deleteContacts. Each matching
            // email is flagged and written at once.
            ArrayList<Email> emailsToDelete = EmailLogic.getAllEmails(objectRepository, false);
            for (Email emailToDelete : emailsToDelete)
            {
                if (contactMarkedDeleted.getContactEmailAddress().equalsIgnoreCase(emailToDelete.getContact().getContactEmailAddress()))
                {
                    // this email needs to be marked deleted.
                    emailToDelete.setDeleted(true);
                    emailToDelete.setDirty(true);
                    objectRepository.getLocalDbConnection().updateLocalEmail(emailToDelete);
                }
            }
        }

       // now we can examine all the contacts that have not been marked as deleted.
       // if they are dirty then they have been added or updated on the app,
       // they are sent to the server and marked as clean in the local database.

        ArrayList<Contact> allNonDeletedContacts = objectRepository.getLocalDbConnection().getAllLocalContactsForUser(objectRepository, objectRepository.getUser(), false);
        // The list is read again after the deletions above, so only contacts that still exist
        // locally are uploaded.
        ArrayList<Contact> allDirtyNonDeletedContacts = new ArrayList<Contact>();

        for (Contact contactNotMarkedDeleted : allNonDeletedContacts) {
            if (contactNotMarkedDeleted.isDirty()) {
                allDirtyNonDeletedContacts.add(contactNotMarkedDeleted);
            }
        }

        for (Contact dirtyNonDeletedContact : allDirtyNonDeletedContacts) {
            // Here only a UID above zero means an update. A UID of zero is uploaded as a new
            // contact, although the deletion step above treated zero as present on the server.
            if (dirtyNonDeletedContact.getImapUid() > 0) { // was on the imap server at some point
                returnedValue = objectRepository.getImapServerConnection().updateRemoteContact(dirtyNonDeletedContact);
            }
            else { // a new contact
                ImapServerConnection imapServerConnection = objectRepository.getImapServerConnection();
                returnedValue = imapServerConnection.addRemoteContact(dirtyNonDeletedContact, null);
            }
            // Only a successful upload clears the dirty flag and saves it. A contact whose upload
            // failed stays dirty and is tried again on the next call.
            if (returnedValue == ReturnValue.OK) {
                dirtyNonDeletedContact.setDirty(false);
                objectRepository.getLocalDbConnection().updateLocalContact(objectRepository, dirtyNonDeletedContact);
            }
        }
        // Returns only the result of the last server or database call. It is NOTSET when there was
        // nothing to do, and an earlier failure is not visible when a later call succeeded.
        return returnedValue;
    }

    /**
     * Brings the local contacts in line with the contact folder on the server. First, each server
     * UID without a local match is fetched and then added locally, linked to an existing local
     * row, or settled as a duplicate. Then local contacts whose UID is no longer on the server are
     * deleted. Finally the admin and error-log contacts are created if they are missing. All of
     * this runs only when the connection succeeds. Any exception is logged and rethrown.
     */
    public static ReturnValue synchroniseRemoteLocalContacts(ObjectRepository objectRepository) throws Exception
    {
        try
        {
            ImapServerConnection imapServerConnection = objectRepository.getImapServerConnection();
            ArrayList<Contact> localContacts = new ArrayList<Contact>();
            ArrayList<Contact> potentialLocalContactsToDelete = new ArrayList<Contact>();
            ArrayList<Contact> contactsToDelete = new ArrayList<Contact>();

            int connected = objectRepository.getImapServerConnection().connectToServer();
            // Only a result of 0 leads into the sync. Any other value skips straight to returning
            // OK, so callers cannot tell a failed connection from a completed sync.
            if (connected == 0) {

                ArrayList<Integer> imapUIDsOnServer = imapServerConnection.fetchUIDs(imapServerConnection.getMifrenzContactIMAPFolderStr());
                // The local list is taken before the server loop, so contacts added during the
                // loop are not candidates in the deletion pass below.
                localContacts = objectRepository.getLocalDbConnection().getAllLocalContactsForUser(objectRepository, objectRepository.getUser(), false);
                if (imapUIDsOnServer != null) // if there are no contacts on server
                {
                    for (Integer imapUIDOnServer : imapUIDsOnServer)
                    {
                        Contact localContact = null;
                        Contact fullRemoteContact = null;

                        // test to see if this contact exists

                        localContact = objectRepository.getLocalDbConnection().getLocalContactByImapUID(objectRepository, imapUIDOnServer, objectRepository.getUser().getUserID());
                        // A local contact already linked to this UID needs no work. Only unlinked
                        // server UIDs are fetched in full.
                        if (localContact == null)
                        {
                            fullRemoteContact = imapServerConnection.getRemoteContact(imapUIDOnServer, imapServerConnection.getMifrenzContactIMAPFolderStr());
                            // we need to find out if we have the contact locally,
                            // first by its UUID.

                            localContact = objectRepository.getLocalDbConnection().getLocalContact(objectRepository, fullRemoteContact.getContactUUID());
                            // Matching on the email address as a second step stops a server
                            // contact with a new UUID from creating a second local contact for the
                            // same address.
                            if (localContact == null)
                            {
                                // otherwise check on the email address to ensure
                                // that the contact is not duplicated within the
                                // application.

                                localContact = objectRepository.getLocalDbConnection().getLocalContactByEmailAddress(objectRepository, objectRepository.getUser(), fullRemoteContact.getContactEmailAddress());
                            }
                            if (localContact == null) // good to go
                            {
                                // The server copy is stored clean, because it already matches the
                                // server.
                                fullRemoteContact.setDirty(false);
                                ReturnValue retVal = ReturnValue.NOTSET;
                                retVal = objectRepository.getLocalDbConnection().addLocalContact(fullRemoteContact); // add the contact locally
                                if (retVal == ReturnValue.ERROR)
                                {
                                }
                                // continue skips the linking and duplicate handling below, which
                                // apply only when a local match was found.
                                continue;
                            }

                            // A negative UID marks a contact created locally and not yet uploaded.
                            // Taking the server's UID links it, so the next processDirtyContacts
                            // updates that server copy instead of adding another.
                            if (localContact.getImapUid() < 0) // was marked as newly added on the client
                            {  // so just add the local contacts imap UID
                                localContact.setImapUid(fullRemoteContact.getImapUid());
                                objectRepository.getLocalDbConnection().updateLocalContact(objectRepository, localContact);
                                continue;
                            }

                            // the local contact already has an IMAP uid, so there
                            // may be a duplicate on the server. We need to ascertain
                            // the contents of the other server contact here so that
                            // we are never deleting both of them.

                            Contact otherFullRemoteContact = imapServerConnection.getRemoteContact(localContact.getImapUid(), imapServerConnection.getMifrenzContactIMAPFolderStr());

                            // Two server copies share one UUID, and the higher UID is kept. For
                            // example, if the local contact is linked to UID 12 and the server
                            // also holds UID 30 with the same UUID, then 12 is deleted on the
                            // server and the local row is relinked to 30. If the fetched copy were
                            // 8 instead, 8 would be deleted, and the local row would stay on 12
                            // with no write, because its UID already matches.
                            if (otherFullRemoteContact != null && fullRemoteContact.getContactUUID().equals(otherFullRemoteContact.getContactUUID())) {
                                // always keep the highest IMAP uid
                                if (fullRemoteContact.getImapUid() > otherFullRemoteContact.getImapUid())
                                {
                                    imapServerConnection.deleteRemoteContact(otherFullRemoteContact.getImapUid());

                                    // associate this local contact with the
                                    // remaining server contact
                                    if (localContact.getImapUid() != fullRemoteContact.getImapUid()) {
                                        localContact.setImapUid(fullRemoteContact.getImapUid());
                                        objectRepository.getLocalDbConnection().updateLocalContact(objectRepository, localContact);
                                    }
                                }
                                else { // the other one has a higher uid
                                    imapServerConnection.deleteRemoteContact(fullRemoteContact.getImapUid());

                                    // associate this local contact with the
                                    // remaining server contact
                                    if (localContact.getImapUid() != otherFullRemoteContact.getImapUid()) {
                                        localContact.setImapUid(otherFullRemoteContact.getImapUid());
                                        objectRepository.getLocalDbConnection().updateLocalContact(objectRepository, localContact);
                                    }
                                }
                            }
                            else {
                                // Reached when the other server copy is missing or has a different
                                // UUID. The local contact is simply relinked to this server UID.
                                localContact.setImapUid(fullRemoteContact.getImapUid());
                                objectRepository.getLocalDbConnection().updateLocalContact(objectRepository, localContact);
                            }
                        }
                    }
                }

                // If any local contacts are not on the server
                // these have been deleted there.

                potentialLocalContactsToDelete.addAll(localContacts); // assume all local contacts should be deleted

                // Marks every local contact whose UID is still on the server as kept. The cost
                // grows as local contacts times server UIDs.
                for (Contact localContact : localContacts)
                {
                    for (Integer imapUIDOnServer : imapUIDsOnServer)
                    {
                        if (localContact.getImapUid() == imapUIDOnServer)
                        {
                            potentialLocalContactsToDelete.remove(localContact);
                        }
                    }
                 }

                if (potentialLocalContactsToDelete.size()>0)
                {
                    for (Contact potentialContactToDelete : potentialLocalContactsToDelete)
                    {
                        // if it's not been edited (dirty)
                        // or has been on the server (a +ve IMAPUID)
                        // delete it.

                        if ((!(potentialContactToDelete.isDirty())) || (potentialContactToDelete.getImapUid() > 0))
                        {
                            // For example, a local contact with UID -1 that is dirty is kept,
                            // because it is new and not yet uploaded. One with UID -1 that is
                            // clean is deleted. One with UID 57 that is no longer on the server is
                            // deleted whether dirty or not.
                            contactsToDelete.add(potentialContactToDelete);
                        }
                    }

                    if (contactsToDelete.size()>0)
                    {
                        objectRepository.getLocalDbConnection().deleteLocalContacts(contactsToDelete);
                    }

                }

                // Runs only after a successful connection. It makes sure the admin contact, the
                // remote admin contacts and the error-log contact exist locally, creating any that
                // are missing.
                Contact adminContact = ContactLogic.getLocalAdminContact(objectRepository, null);
                if (adminContact == null)
                {
                    ContactLogic.addAdminContactForChildUser(objectRepository);
                }
                ContactLogic.addRemoteAdminContactsForChildUser(objectRepository);
                Contact localErrorLogContact = ContactLogic.getLocalErrorLogContact(objectRepository);
                if (localErrorLogContact == null)
                {
                    ContactLogic.addLocalErrorLogContact(objectRepository);
                }
            }
            return ReturnValue.OK;
        }
        catch (Exception e)
        {
            // Logged and then rethrown, so the caller still sees the failure.
            objectRepository.getLogger().log(Level.SEVERE, e.getMessage());
            throw e;
        }
    }

    /**
     * Plain UUID lookup in the local store. A null repository is not guarded here, unlike the
     * other lookups.
     */
    public static Email getEmail(ObjectRepository objectRepository, UUID emailUUID) throws Exception
    {
        LocalDbConnection localDbConnection = objectRepository.getLocalDbConnection();
        return localDbConnection.getLocalEmailByUUID(objectRepository, emailUUID);
    }

    /**
     * Brings local emails in line with the email folder on the server, much as the contact sync
     * does. The differences are that it does no address matching or duplicate handling, it deletes
     * server emails that have no contact, it counts per-item errors and goes on, and it returns
     * ERROR instead of throwing. Progress and error counts are printed to standard output.
     */
    public static ReturnValue synchroniseRemoteLocalEmails(ObjectRepository objectRepository)
    {

        int numberOfErrors = 0;

        try
        {
            objectRepository.getLogger().log(Level.INFO, "OK");
            ImapServerConnection imapServerConnection = objectRepository.getImapServerConnection();
            ArrayList<Email> localEmails = new ArrayList<Email>();
            ArrayList<Email> potentialLocalEmailsToDelete = new ArrayList<Email>();
            ArrayList<Email> emailsToDelete = new ArrayList<Email>();
            int connected = objectRepository.getImapServerConnection().connectToServer();
            int numberSynced = 0;
            if (connected == 0) {

                ArrayList<Integer> imapUIDsOnServer = imapServerConnection.fetchUIDs(imapServerConnection.getMifrenzEmailIMAPFolderStr());
                System.out.println("Number of emails on server to synch is " + imapUIDsOnServer.size());

                // Only non-deleted emails are candidates for deletion below. The list is taken
                // before the server loop, so emails added in the loop are not among them.
                localEmails = EmailLogic.getAllEmails(objectRepository, false); // gets non deleted emails
                if (imapUIDsOnServer != null) // if there are no emails on server
                {
                    for (Integer imapUIDOnServer : imapUIDsOnServer) {
                        try {
                            Email localEmail = null;
                            Email fullRemoteEmail = null;

                            // test to see if this email exists

                            localEmail = objectRepository.getLocalDbConnection().getLocalEmailByImapUID(objectRepository, imapUIDOnServer, objectRepository.getUser().getUserID());
                            if (localEmail == null) {
                                // Fetched in full only when no local email is linked to this UID
                                // yet.
                                fullRemoteEmail = imapServerConnection.getRemoteEmail(imapUIDOnServer, imapServerConnection.getMifrenzEmailIMAPFolderStr());
                                // we need to find out if we have the email locally
                                // by its UUID.

                                try {
                                    // A failed UUID lookup is counted, and the loop moves on to
                                    // the next server UID, leaving this email for a later sync.
                                    localEmail = objectRepository.getLocalDbConnection().getLocalEmailByUUID(objectRepository, fullRemoteEmail.getEmailUUID());
                                }
                                catch (Exception e) {
                                    numberOfErrors = numberOfErrors + 1;
                                    objectRepository.getLogger().log(Level.SEVERE, e.getMessage());
                                    continue;
                                }

                                // we should delete emails which do not have a parent contact

                                if (fullRemoteEmail.getContact() == null) {
                                    // we should delete this email from the server.

                                    imapServerConnection.deleteRemoteEmail(fullRemoteEmail.getImapUid());

                                }
                                else if (localEmail == null) // good to go
                                {
                                    // Stored clean, because the local copy now matches the server.
                                    fullRemoteEmail.setDirty(false);
                                    objectRepository.getLocalDbConnection().addLocalEmail(fullRemoteEmail); // add the email locally
                                }
                                else if (localEmail.getImapUid() < 0) {
                                    // A negative UID marks an email created locally and not yet
                                    // uploaded. Linking it to this server UID stops
                                    // processDirtyEmails from adding it a second time.
                                    localEmail.setImapUid(fullRemoteEmail.getImapUid());
                                    objectRepository.getLocalDbConnection().updateLocalEmail(localEmail);
                                }
                            }
                        }
                        catch (Exception e) {
                            // One failing email does not stop the sync. The error is counted and
                            // logged, and numberSynced below still counts the attempt.
                            numberOfErrors = numberOfErrors + 1;
                            objectRepository.getLogger().log(Level.SEVERE, e.getMessage());

                        }
                        numberSynced = numberSynced + 1;
                        System.out.println("Have synched " + numberSynced + " remote emails");
                        System.out.println("The number of errors is " + numberOfErrors);
                    }
                }

                // If any local emails are not on the server
                // these have been deleted there.

                potentialLocalEmailsToDelete.addAll(localEmails); // assume all local emails should be deleted

                // break stops at the first matching UID, so each kept email is removed from the
                // candidate list only once.
                for (Email localEmail : localEmails)
                {
                    try {
                        for (Integer imapUIDOnServer : imapUIDsOnServer) {
                            if (localEmail.getImapUid() == imapUIDOnServer) {
                                potentialLocalEmailsToDelete.remove(localEmail);
                                break;
                            }
                        }
                    }
                    catch (Exception e) {
                        numberOfErrors = numberOfErrors + 1;
                        objectRepository.getLogger().log(Level.SEVERE, "error");
                    }
                }

                if (potentialLocalEmailsToDelete.size()>0)
                {
                    for (Email potentialEmailToDelete : potentialLocalEmailsToDelete) {
                        try {
                            // if it's not been edited (dirty)
                            // or has been on the server (a +ve IMAPUID)
                            // delete it.

                            if ((!(potentialEmailToDelete.isDirty())) || (potentialEmailToDelete.getImapUid() > 0)) {
                                // Same rule as for contacts: a dirty email that was never uploaded
                                // (UID not above zero) survives. Every other missing email is
                                // removed locally.
                                emailsToDelete.add(potentialEmailToDelete);
                            }

                        }
                        catch (Exception e) {
                            objectRepository.getLogger().log(Level.SEVERE, "error");
                        }
                    }

                    if (emailsToDelete.size()>0)
                    {
                        objectRepository.getLocalDbConnection().deleteLocalEmails(objectRepository, emailsToDelete);
                    }
                }
            }
            // OK is returned even when per-item errors were counted. Only an exception that
            // escapes the outer try gives ERROR.
            return ReturnValue.OK;
        }

        catch (Exception e) {
            numberOfErrors = numberOfErrors + 1;
            objectRepository.getLogger().log(Level.SEVERE, "error");
            return ReturnValue.ERROR;
        }
        finally {
            // Runs on both the OK and the ERROR path, so the final error count is always printed.
            System.out.println("Finished The number of errors is " + numberOfErrors);
            System.out.println("");
        }

    }

    /**
     * Prepares each email for local storage and then saves them all in one batch. Every email gets
     * a UUID if it lacks one and is flagged dirty for upload. Each of its attachments is stored
     * first, unless the email is an attachment request or that attachment UUID is already stored.
     * Returns the result of the batch insert.
     */
    public static ReturnValue addEmails(ObjectRepository objectRepository, ArrayList<Email> emailsToAdd) throws Exception
    {

       // we need to store any attachments locally.
        
        for (Email emailToAdd : emailsToAdd)
        {
            UUID emailUUID = emailToAdd.getEmailUUID();
            if (emailUUID == null) // email created locally will need a UUID
            {
                emailUUID = UUID.randomUUID();
                emailToAdd.setEmailUUID(emailUUID);
            }
            emailToAdd.setDirty(true); // it is assumed that when being added the email will go out to the remote server
            ArrayList<Attachment> attachments = emailToAdd.getAttachments();
            if (attachments != null)
            {
                for (Attachment attachment : attachments)
                {
                    // This test depends only on the email, so an attachment-request email skips
                    // all of its attachments.
                    if (AttachmentLogic.isThisAnAttachmentRequestEmail(objectRepository, emailToAdd) == true)
                    {
                        // we don't do anything with attachment requests.
                    }
                    else if ((attachment.getAttachmentUUID()) != null && (getLocalAttachmentNoBinaryDataByUUID(objectRepository, attachment.getAttachmentUUID())) != null)
                    {
                        // the attachment already exists and we don't want to add it twice.
                    }
                    else
                    {
                        // The attachment is linked to its owning email by UUID before it is
                        // stored, so it can later be found from that email.
                        if (attachment.getEmailUUID()==null)
                        {
                            attachment.setEmailUUID(emailUUID);
                        }
                        // The UUID is only assigned here, after the existence check above, so a
                        // new attachment without a UUID always reaches this branch.
                        if (attachment.getAttachmentUUID()==null)
                        {
                            UUID attachmentUUID = UUID.randomUUID();
                            attachment.setAttachmentUUID(attachmentUUID);
                        }
                     // only add the attachment if is not an attachment request email
                        AttachmentLogic.addAttachment(objectRepository, attachment, emailToAdd.getContact(),true, false);
                    }
                }
            }
        }

        ReturnValue retVal = ReturnValue.NOTSAVED;
        // Attachments were stored before the emails. If this insert fails, those attachments
        // remain stored without their email rows.
        retVal = objectRepository.getLocalDbConnection().addLocalEmails(emailsToAdd);
        return retVal;
       
    }

    /**
     * Flags every email dirty so the next processDirtyEmails uploads the changes, then writes the
     * batch. Always returns OK; failures surface only as exceptions.
     */
    public static ReturnValue updateEmails(ObjectRepository objectRepository, ArrayList<Email> emailsToUpdate) throws Exception
    {
        for (Email emailToUpdate : emailsToUpdate) {
            emailToUpdate.setDirty(true);
        }
        objectRepository.getLocalDbConnection().updateLocalEmails(emailsToUpdate);

        return ReturnValue.OK;
    }

    /**
     * Wraps the single email in a one-element list, so single and batch updates share one path.
     */
    public static ReturnValue updateEmail(ObjectRepository objectRepository, Email emailToUpdate) throws Exception
    {
        emailToUpdate.setDirty(true);
        ArrayList<Email> emailsToUpdate = new ArrayList<Email>();
        emailsToUpdate.add(emailToUpdate);
        return updateEmails(objectRepository, emailsToUpdate);
    }

    /**
     * Reads one mailbox type for the repository's user, either the emails flagged deleted or those
     * not flagged.
     */
    public static ArrayList<Email> getLocalEmails(ObjectRepository objectRepository, MailBoxType mailBoxType, boolean deleted) throws Exception, ClassNotFoundException
    {
        return objectRepository.getLocalDbConnection().getLocalEmails(objectRepository, objectRepository.getUser(), mailBoxType, deleted);
    }

    public static ArrayList<Email> getAllEmails(ObjectRepository objectRepository, boolean deleted) throws IOException, Exception
    {
        return EmailLogic.getAllEmails(objectRepository,deleted);
    }

    /**
     * Reads the server inbox directly. Nothing is stored locally here.
     */
    public static ArrayList<Email> retrieveServerInBoxEmails(ObjectRepository objectRepository) throws Exception
    {
        return objectRepository.getImapServerConnection().getImapInboxEmails();
    }

    public static ReturnValue sendEmail(ObjectRepository objectRepository, Email emailToSend) throws IOException, Exception
    {
        ReturnValue retVal = ReturnValue.NOTSET;
        // A new sending connection is created for each email, so no state is kept between sends.
        SendEmailServerConnection sendEmailServerConnection = new SendEmailServerConnection();
        retVal = sendEmailServerConnection.sendEmail(objectRepository, emailToSend);
        return retVal;
    }

    /**
     * Passes the folder name and the highest UID straight to the IMAP connection, and returns the
     * count it reports.
     */
    public static int deleteAllImapMessages(ObjectRepository objectRepository, String folder, long maxImapUid) throws Exception
    {
        return objectRepository.getImapServerConnection().deleteAllImapMessages(folder, maxImapUid);
    }

    /**
     * Hard delete of the local rows only. The server copies are not touched.
     */
    public static ReturnValue permanentlyDeleteEmails(ObjectRepository objectRepository, ArrayList<Email> emailsToDelete) throws Exception
    {
         return objectRepository.getLocalDbConnection().deleteLocalEmails(objectRepository, emailsToDelete);
    }

    /**
     * Soft delete of emails and their attachments: everything is flagged deleted and dirty for
     * processDirtyEmails and processDirtyAttachments to remove later. Each email must carry an
     * attachment list, empty if it has none, because the loop below walks it without a null check.
     */
    public static ReturnValue deleteEmails(ObjectRepository objectRepository, ArrayList<Email> emailsToDelete) throws Exception
    {


        for (Email emailToDelete : emailsToDelete)
        {
            emailToDelete.setDeleted(true);
            emailToDelete.setDirty(true);
        }

        // any attachments on the emails should also be marked deleted

        ArrayList<Attachment> attachmentsToDelete = new ArrayList<Attachment>();
        for (Email emailToDelete : emailsToDelete)
        {
            ArrayList<Attachment> thisEmailsAttachments = emailToDelete.getAttachments();
            for (Attachment attachmentToDelete : thisEmailsAttachments)
            {
                attachmentToDelete.setDeleted(true);
                attachmentToDelete.setDirty(true);
                attachmentsToDelete.add(attachmentToDelete);
            }
        }

        // Emails are written before attachments, so the email flags are saved even if the
        // attachment update throws.
        objectRepository.getLocalDbConnection().updateLocalEmails(emailsToDelete);
        objectRepository.getLocalDbConnection().updateLocalAttachments(attachmentsToDelete);
        return ReturnValue.OK;
    }

    /*
     * This routine makes sure that emails which are marked deleted
     * and dirty are removed from the imap server and from the local db.
     *
     * Emails which do not have an imapUid are just deleted locally.
     *
     * Dirty emails which are not deleted are updated on or added to the imap
     * server and then marked clean locally.
     */

    public static ReturnValue processDirtyEmails(ObjectRepository objectRepository) throws Exception
    {
       // retrieve all the emails flagged as deleted

        ArrayList<Email> allEmailsMarkedDeleted = EmailLogic.getAllEmails(objectRepository, true);
        ReturnValue returnedValue = ReturnValue.NOTSET;

        ArrayList<Email> allDirtyEmailsMarkedDeleted = new ArrayList<Email>();

       // first of all we collect the emails which have been marked as deleted
       // and are dirty.

        for (Email emailMarkedDeleted : allEmailsMarkedDeleted) {
            if (emailMarkedDeleted.isDirty())
            {
                allDirtyEmailsMarkedDeleted.add(emailMarkedDeleted);
            }
        }

        // the emails marked deleted and dirty should be removed from the imap
        // server and then removed locally.

        for (Email emailMarkedDeleted : allDirtyEmailsMarkedDeleted) {
            // Only a confirmed server deletion removes the local row. Otherwise the email stays
            // deleted and dirty and is tried again on the next call. Contacts differ here: they
            // are removed locally even when the server delete fails.
            if (emailMarkedDeleted.getImapUid() > -1) {
                returnedValue = objectRepository.getImapServerConnection().deleteRemoteEmail(emailMarkedDeleted.getImapUid());// once the imap server has deleted it we can remove it locally.
                if (returnedValue == ReturnValue.OK) {
                    returnedValue = objectRepository.getLocalDbConnection().deleteLocalEmail(objectRepository, emailMarkedDeleted);
                }
            }
            else {
                returnedValue = objectRepository.getLocalDbConnection().deleteLocalEmail(objectRepository, emailMarkedDeleted);
            }
        }

        // now we can examine all the emails that have not been marked as deleted.
       // if they are dirty then they have been added on the app
       // and they need to be marked as clean in the local database.

        ArrayList<Email> allNonDeletedEmails = EmailLogic.getAllEmails(objectRepository, false);
        ArrayList<Email> allDirtyNonDeletedEmails = new ArrayList<Email>();

        // Read after the deletions above, so only emails that still exist are considered for
        // upload.
        for (Email emailNotMarkedDeleted : allNonDeletedEmails) {
            if (emailNotMarkedDeleted.isDirty()) {
                allDirtyNonDeletedEmails.add(emailNotMarkedDeleted);
            }
        }

        for (Email dirtyNonDeletedEmail : allDirtyNonDeletedEmails) {
            // Only a UID above zero means the email is already on the server. Zero or a negative
            // value is sent as a new email.
            if (dirtyNonDeletedEmail.getImapUid() > 0) { // was on the imap server at some point
                returnedValue = objectRepository.getImapServerConnection().updateRemoteEmail(dirtyNonDeletedEmail);
            }
            else { // a new email
                returnedValue = objectRepository.getImapServerConnection().addRemoteEmail(dirtyNonDeletedEmail, null);
            }
            // A failed upload leaves the email dirty, so it is tried again on the next call.
            if (returnedValue == ReturnValue.OK) {
                dirtyNonDeletedEmail.setDirty(false);
                objectRepository.getLocalDbConnection().updateLocalEmail(dirtyNonDeletedEmail);
            }
        }

        // Only the last call's result is returned. It is NOTSET when there was no work.
        return returnedValue;
    }
 
    /**
     * Jokes for the repository's user, either those flagged deleted or those not flagged, chosen
     * by the deleted argument.
     */
    public static ArrayList<Joke> getAllJokes(ObjectRepository objectRepository, boolean deleted) throws Exception, ClassNotFoundException
    {
        if (objectRepository != null)
        {
            return objectRepository.getLocalDbConnection().getAllLocalJokes(objectRepository, objectRepository.getUser(), deleted);
        }
        return null;
    }

    public static Joke getLocalJokeByUUID(ObjectRepository objectRepository, UUID jokeUUID) throws Exception
    {
        if (objectRepository != null)
        {
            return objectRepository.getLocalDbConnection().getLocalJoke(objectRepository, jokeUUID);
        }
        return null;
    }

    /**
     * Saves each joke individually. A joke is flagged dirty only when it is marked for display to
     * the child, so processDirtyJokes uploads only those. Jokes kept hidden are stored clean.
     */
    public static ReturnValue addJokes(ObjectRepository objectRepository, ArrayList<Joke> jokesToAdd) throws Exception
    {
        ReturnValue retVal = ReturnValue.NOTSET;
        for (Joke jokeToAdd : jokesToAdd)
        {
            if (jokeToAdd.isDisplayToChild())
            {
                jokeToAdd.setDirty(true);
            }
            else
            {
                jokeToAdd.setDirty(false);
            }
            // An existing UUID is kept, so a joke that arrives already identified is not given a
            // new one.
            if (jokeToAdd.getJokeUUID() == null)
            {
                UUID jokeUUID = UUID.randomUUID();
                jokeToAdd.setJokeUUID(jokeUUID);
            }
            // Returns the result of the last joke saved. It is NOTSET for an empty list, and an
            // earlier failure is hidden when a later save succeeds.
            retVal = objectRepository.getLocalDbConnection().addLocalJoke(jokeToAdd);
        }
        return retVal;
    }

    /**
     * Soft delete. processDirtyJokes later removes the server copy and the local row.
     */
    public static ReturnValue deleteJokes(ObjectRepository objectRepository, ArrayList<Joke> jokesToDelete) throws Exception
    {
        for (Joke jokeToDelete : jokesToDelete)
        {
            jokeToDelete.setDeleted(true);
            jokeToDelete.setDirty(true);
        }

        // false is passed for the joke-server argument, because these deletions come from the app
        // rather than from the joke server.
        objectRepository.getLocalDbConnection().updateLocalJokes(jokesToDelete,false);
        return ReturnValue.OK;
    }

    /**
     * Hard delete of the local rows only. The server is not contacted.
     */
    public static ReturnValue permanentlyDeleteJokes(ObjectRepository objectRepository, ArrayList<Joke> jokesToDelete) throws Exception
    {
        return objectRepository.getLocalDbConnection().deleteLocalJokes(jokesToDelete);
    }

    /**
     * Every joke is flagged dirty, whatever its display setting, so the next processDirtyJokes
     * uploads it even if addJokes had stored it clean.
     */
    public static ReturnValue updateJokes(ObjectRepository objectRepository, ArrayList<Joke> jokesToUpdate, boolean jokeIsFromJokeServer) throws Exception
    {
        for (Joke jokeToUpdate : jokesToUpdate)
        {
            jokeToUpdate.setDirty(true);
        }
        return objectRepository.getLocalDbConnection().updateLocalJokes(jokesToUpdate,jokeIsFromJokeServer);
    }

    /**
     * Brings local jokes in line with the joke folder on the server. Server UIDs without a local
     * match are added or linked, and local jokes missing from the server are deleted. Unlike the
     * contact sync there is no email matching and no duplicate handling. A failed connection skips
     * everything and still returns OK.
     */
    public static ReturnValue synchroniseRemoteLocalJokes(ObjectRepository objectRepository) throws Exception
    {
        try
        {
            ImapServerConnection imapServerConnection = objectRepository.getImapServerConnection();
            ArrayList<Joke> localJokes = new ArrayList<Joke>();
            ArrayList<Joke> potentialLocalJokesToDelete = new ArrayList<Joke>();
            ArrayList<Joke> jokesToDelete = new ArrayList<Joke>();

            int connected = objectRepository.getImapServerConnection().connectToServer();
            if (connected == 0) {

                ArrayList<Integer> imapUIDsOnServer = imapServerConnection.fetchUIDs(imapServerConnection.getMifrenzJokeIMAPFolderStr());
                // Taken before the loop, so jokes added from the server in this call are not
                // candidates for deletion.
                localJokes = objectRepository.getLocalDbConnection().getAllLocalJokes(objectRepository, objectRepository.getUser(), false);
                if (imapUIDsOnServer != null) // if there are no jokes on server
                {
                    for (Integer imapUIDOnServer : imapUIDsOnServer)
                    {
                        Joke localJoke = null;
                        Joke fullRemoteJoke = null;

                        // test to see if this joke exists

                        localJoke = objectRepository.getLocalDbConnection().getLocalJokeByImapUID(objectRepository, imapUIDOnServer, objectRepository.getUser().getUserID());
                        if (localJoke == null)
                        {
                            fullRemoteJoke = imapServerConnection.getRemoteJoke(imapUIDOnServer, imapServerConnection.getMifrenzJokeIMAPFolderStr());
                            // we need to find out if we have the joke locally
                            // by its UUID.

                            try {
                                // A failed UUID lookup is logged with its stack trace, and this
                                // server UID is skipped.
                                localJoke = objectRepository.getLocalDbConnection().getLocalJoke(objectRepository, fullRemoteJoke.getJokeUUID());
                            }
                            catch (Exception e)
                            {
                                objectRepository.getLogger().log(Level.SEVERE, "error", e);
                                continue;
                            }

                            // Stored clean, because it matches the server.
                            if (localJoke == null) // good to go
                            {
                                fullRemoteJoke.setDirty(false);
                                objectRepository.getLocalDbConnection().addLocalJoke(fullRemoteJoke); // add the joke locally.
                            }
                            else if (localJoke.getImapUid() < 0)
                            {
                                // A negative UID marks a joke created locally and not yet
                                // uploaded. Linking it stops a second upload. false is passed
                                // because the change does not come from the joke server.
                                localJoke.setImapUid(fullRemoteJoke.getImapUid());
                                objectRepository.getLocalDbConnection().updateLocalJoke(localJoke, false);
                            }
                        }
                    }
                }

                // If any local jokes are not on the server
                // these have been deleted there.

                potentialLocalJokesToDelete.addAll(localJokes); // assume all local jokes should be deleted

                // Any local joke whose UID is on the server is dropped from the candidate list.
                for (Joke localJoke : localJokes)
                {
                    for (Integer imapUIDOnServer : imapUIDsOnServer)
                    {
                        if (localJoke.getImapUid() == imapUIDOnServer)
                        {
                            potentialLocalJokesToDelete.remove(localJoke);
                        }
                    }
                 }

                if (potentialLocalJokesToDelete.size()>0)
                {
                    for (Joke potentialJokeToDelete : potentialLocalJokesToDelete)
                    {
                        // if it's not been edited (dirty)
                        // or has been on the server (a +ve IMAPUID)
                        // delete it.

                        if ((!(potentialJokeToDelete.isDirty())) || (potentialJokeToDelete.getImapUid() > 0))
                        {
                            // A dirty joke that was never uploaded is kept. Every other joke
                            // missing from the server is deleted locally.
                            jokesToDelete.add(potentialJokeToDelete);
                        }
                    }

                    if (jokesToDelete.size()>0)
                    {
                        objectRepository.getLocalDbConnection().deleteLocalJokes(jokesToDelete);
                    }
                }
            }
            return ReturnValue.OK;
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    /*
     * This routine makes sure that jokes which are marked deleted
     * and dirty are removed from the imap server and from the local db.
     *
     * Jokes which do not have an imapUid are just deleted locally.
     */

    public static ReturnValue processDirtyJokes(ObjectRepository objectRepository) throws Exception
    {
        // Pushes joke changes in two steps. First, jokes flagged deleted and dirty are removed
        // from the server, and then locally once the server confirms. Second, dirty jokes that are
        // not deleted are updated or added on the server and marked clean on success.
        ArrayList<Joke> allJokesMarkedDeleted = objectRepository.getLocalDbConnection().getAllLocalJokes(objectRepository, objectRepository.getUser(), true);

        ArrayList<Joke> allDirtyJokesMarkedDeleted = new ArrayList<Joke>();
        for (Joke jokeMarkedDeleted : allJokesMarkedDeleted) {
            if (jokeMarkedDeleted.isDirty()) {
                allDirtyJokesMarkedDeleted.add(jokeMarkedDeleted);
            }
        }
        ReturnValue returnedValue = ReturnValue.NOTSET;
        for (Joke dirtyJokeMarkedDeleted : allDirtyJokesMarkedDeleted) {
            // A UID of zero or more counts as on the server. The local row is removed only after
            // the server reports OK.
            if (dirtyJokeMarkedDeleted.getImapUid() > -1) {
                returnedValue = objectRepository.getImapServerConnection().deleteRemoteJoke(dirtyJokeMarkedDeleted.getImapUid());// once the imap server has deleted it we can remove it locally.
                if (returnedValue == ReturnValue.OK) {
                    returnedValue = objectRepository.getLocalDbConnection().deleteLocalJoke(dirtyJokeMarkedDeleted);
                }
            }
            else {
                returnedValue = objectRepository.getLocalDbConnection().deleteLocalJoke(dirtyJokeMarkedDeleted);
            }
        }

        ArrayList<Joke> allNonDeletedJokes = objectRepository.getLocalDbConnection().getAllLocalJokes(objectRepository, objectRepository.getUser(), false);
        ArrayList<Joke> allDirtyNonDeletedJokes = new ArrayList<Joke>();

        for (Joke nonDeletedJoke : allNonDeletedJokes) {
            if (nonDeletedJoke.isDirty()) {
                allDirtyNonDeletedJokes.add(nonDeletedJoke);
            }
        }

        for (Joke dirtyNonDeletedJoke : allDirtyNonDeletedJokes) {
            // Only a UID above zero is updated in place. Everything else is added as a new server
            // joke.
            if (dirtyNonDeletedJoke.getImapUid() > 0) {
                returnedValue = objectRepository.getImapServerConnection().updateRemoteJoke(dirtyNonDeletedJoke);
            }
            else {
                returnedValue = objectRepository.getImapServerConnection().addRemoteJoke(dirtyNonDeletedJoke, null);
            }
            // A failed upload leaves the joke dirty for the next call. Returns the last result, or
            // NOTSET when there was no work.
            if (returnedValue == ReturnValue.OK) {
                dirtyNonDeletedJoke.setDirty(false);
                objectRepository.getLocalDbConnection().updateLocalJoke(dirtyNonDeletedJoke,false);
            }
        }
        return returnedValue;
    }

    /**
     * Stores a new attachment locally for the current user, flagged dirty and not deleted so that
     * processDirtyAttachments uploads it. An attachment whose UUID is already stored is ignored.
     */
    public static void addAttachment(ObjectRepository objectRepository, Attachment attachmentToAdd) throws Exception
    {

       // first of all lets get the attachment and see if we already have
       // an attachment with this uuid loaded locally. If so then we don't
       // need to deal with it again.


        Attachment attachmentFromDB = getLocalAttachmentNoBinaryDataByUUID(objectRepository, attachmentToAdd.getAttachmentUUID());
        // The existence check runs before a UUID is assigned, so an attachment without a UUID is
        // looked up with null and then given a fresh one.
        if (attachmentFromDB != null)
        {
           return;
        }

        if (attachmentToAdd.getAttachmentUUID() == null)
        {
            UUID attachmentUUID = UUID.randomUUID();
            attachmentToAdd.setAttachmentUUID(attachmentUUID);
        }

        // we will add the attachment locally, marked dirty

        attachmentToAdd.setDirty(true);
        attachmentToAdd.setDeleted(false);
        // The owner is always the repository's current user, whatever the attachment carried
        // before.
        attachmentToAdd.setUserOfAttachment(objectRepository.getUser());


        objectRepository.getLocalDbConnection().addLocalAttachment(attachmentToAdd);

    }

    /**
     * Hard delete of the local row only, with no flags and no server call.
     */
    public static void deleteAttachment(ObjectRepository objectRepository, Attachment attachmentToDelete) throws Exception
    {
        objectRepository.getLocalDbConnection().deleteLocalAttachment(attachmentToDelete);
    }
 
    /**
     * Lookup by UUID that leaves out the binary content, so the checks in addEmails and
     * addAttachment do not load file data.
     */
    public static Attachment getLocalAttachmentNoBinaryDataByUUID(ObjectRepository objectRepository, UUID attachmentUUID) throws Exception
    {
        if (objectRepository != null)
        {
            return objectRepository.getLocalDbConnection().getLocalAttachmentNoBinaryData(objectRepository, attachmentUUID);
        }
        return null;
    }

    /**
     * Flags each attachment dirty and writes the batch, returning the database's result.
     */
    public static ReturnValue updateAttachments(ObjectRepository objectRepository, ArrayList<Attachment> attachmentsToUpdate) throws Exception
    {
        for (Attachment attachmentToUpdate : attachmentsToUpdate)
        {
            attachmentToUpdate.setDirty(true);
        }
        return objectRepository.getLocalDbConnection().updateLocalAttachments(attachmentsToUpdate);
    }

    /**
     * Pushes attachment changes to the server. It first clears error and usage log attachments
     * locally. Next, attachments flagged deleted and dirty are removed from the server and then
     * locally. Last, dirty attachments that are not deleted are updated or added on the server.
     */
    public static ReturnValue processDirtyAttachments(ObjectRepository objectRepository) throws Exception
    {

    

        objectRepository.getLocalDbConnection().deleteErrorAndUsageLogAttachments();

        ArrayList<Attachment> allAttachmentsMarkedDeleted = objectRepository.getLocalDbConnection().getAllLocalAttachments(objectRepository, objectRepository.getUser(), true);
        ArrayList<Attachment> allDirtyAttachmentsMarkedDeleted = new ArrayList<Attachment>();

       // first of all we collect the attachments which have been marked as deleted
       // and are dirty.

        for (Attachment attachmentMarkedDeleted : allAttachmentsMarkedDeleted) {
            if (attachmentMarkedDeleted.isDirty()) {
                allDirtyAttachmentsMarkedDeleted.add(attachmentMarkedDeleted);
            }
        }

        // the attachments marked deleted and dirty should be removed from the imap
        // server and then removed locally. Those
        // which have not been on the server can simply be removed locally.

        ReturnValue returnedValue = ReturnValue.NOTSET;
        for (Attachment dirtyAttachmentMarkedDeleted : allDirtyAttachmentsMarkedDeleted) {
            // A UID of zero or more counts as on the server. The local row goes only after the
            // server confirms the delete.
            if (dirtyAttachmentMarkedDeleted.getImapUid() > -1) {
                returnedValue = objectRepository.getImapServerConnection().deleteRemoteAttachment(dirtyAttachmentMarkedDeleted.getImapUid());// once the imap server has deleted it we can remove it locally.
                if (returnedValue == ReturnValue.OK) {
                    returnedValue = objectRepository.getLocalDbConnection().deleteLocalAttachment(dirtyAttachmentMarkedDeleted);
                }
            }
            else {
                returnedValue = objectRepository.getLocalDbConnection().deleteLocalAttachment(dirtyAttachmentMarkedDeleted);
            }
        }

        ArrayList<Attachment> allNonDeletedAttachments = objectRepository.getLocalDbConnection().getAllLocalAttachments(objectRepository, objectRepository.getUser(), false);
        ArrayList<Attachment> allDirtyNonDeletedAttachments = new ArrayList<Attachment>();

        for (Attachment nonDeletedAttachment : allNonDeletedAttachments) {
            if (nonDeletedAttachment.isDirty()) {
                System.out.println(nonDeletedAttachment.getAttachmentName() + " " + nonDeletedAttachment.isDirty());
                allDirtyNonDeletedAttachments.add(nonDeletedAttachment);
                System.out.println(nonDeletedAttachment.getAttachmentName() + " " + nonDeletedAttachment.isDirty());
            }
        }

        // An upload result only feeds the returned value. This method does not change or save the
        // dirty flag afterwards.
        for (Attachment dirtyNonDeletedAttachment : allDirtyNonDeletedAttachments) {
            if (dirtyNonDeletedAttachment.getImapUid() > 0) {
                returnedValue = objectRepository.getImapServerConnection().updateRemoteAttachment(dirtyNonDeletedAttachment);
            }
            else
            {
                 returnedValue = objectRepository.getImapServerConnection().addRemoteAttachment(dirtyNonDeletedAttachment, null);
            }
        }

        return returnedValue;
    }

    /**
     * Brings local attachments in line with the attachment folder on the server, using the same
     * add, link and delete rules as the joke sync. Error and usage log attachments are cleared
     * locally first, whether or not the connection succeeds.
     */
    public static ReturnValue synchroniseRemoteLocalAttachments(ObjectRepository objectRepository) throws Exception
    {
        try
        {
            objectRepository.getLocalDbConnection().deleteErrorAndUsageLogAttachments();
            ImapServerConnection imapServerConnection = objectRepository.getImapServerConnection();
            ArrayList<Attachment> localAttachments = new ArrayList<Attachment>();
            ArrayList<Attachment> potentialLocalAttachmentsToDelete = new ArrayList<Attachment>();
            ArrayList<Attachment> attachmentsToDelete = new ArrayList<Attachment>();

            int connected = objectRepository.getImapServerConnection().connectToServer();
            if (connected == 0) {

                ArrayList<Integer> imapUIDsOnServer = imapServerConnection.fetchUIDs(imapServerConnection.getMifrenzAttachmentIMAPFolderStr());
                // Taken before the loop, so attachments added here are not candidates for
                // deletion.
                localAttachments = objectRepository.getLocalDbConnection().getAllLocalAttachments(objectRepository, objectRepository.getUser(), false);
                if (imapUIDsOnServer != null) // if there are no attachments on server
                {
                    for (Integer imapUIDOnServer : imapUIDsOnServer)
                    {
                        Attachment localAttachment = null;
                        Attachment fullRemoteAttachment = null;

                        // test to see if this attachment exists

                        localAttachment = objectRepository.getLocalDbConnection().getLocalAttachmentByImapUID(objectRepository, imapUIDOnServer, objectRepository.getUser().getUserID());
                        if (localAttachment == null)
                        {
                            fullRemoteAttachment = imapServerConnection.getRemoteAttachment(imapUIDOnServer, imapServerConnection.getMifrenzAttachmentIMAPFolderStr());
                            // we need to find out if we have the attachment locally
                            // by its UUID.

                            try {
                                // Only metadata is loaded for the UUID check. A failed lookup is
                                // logged, and this server UID is skipped.
                                localAttachment = objectRepository.getLocalDbConnection().getLocalAttachmentNoBinaryData(objectRepository, fullRemoteAttachment.getAttachmentUUID());
                            }
                                catch (Exception e)
                                {
                                    objectRepository.getLogger().log(Level.SEVERE, "error", e);
                                    continue;
                                }
                          

                        // Stored clean, because it matches the server.
                        if (localAttachment == null) // good to go
                        {
                            fullRemoteAttachment.setDirty(false);
                            objectRepository.getLocalDbConnection().addLocalAttachment(fullRemoteAttachment); // add the attachment locally.
                        }
                        else if (localAttachment.getImapUid() < 0)
                        {
                                // Links a locally created attachment that was never uploaded to
                                // its server UID, so it is not uploaded again.
                                localAttachment.setImapUid(fullRemoteAttachment.getImapUid());
                                objectRepository.getLocalDbConnection().updateLocalAttachment(localAttachment);
                            }
                        }
                    }
                }

                // If any local attachments are not on the server
                // these have been deleted there.


                potentialLocalAttachmentsToDelete.addAll(localAttachments); // assume all local attachments should be deleted

                // Any local attachment whose UID is still on the server is dropped from the
                // candidate list.
                for (Attachment localAttachment : localAttachments)
                {
                    for (Integer imapUIDOnServer : imapUIDsOnServer)
                    {
                        if (localAttachment.getImapUid() == imapUIDOnServer)
                        {
                            potentialLocalAttachmentsToDelete.remove(localAttachment);
                        }
                    }
                }

                if (potentialLocalAttachmentsToDelete.size()>0)
                {
                    for (Attachment potentialAttachmentToDelete : potentialLocalAttachmentsToDelete)
                    {
                        // if it's not been edited (dirty)
                        // or has been on the server (a +ve IMAPUID)
                        // delete it.

                        if ((!(potentialAttachmentToDelete.isDirty())) || (potentialAttachmentToDelete.getImapUid() > 0))
                        {
                            // A dirty attachment that was never uploaded is kept. All other
                            // attachments missing from the server are deleted locally.
                            attachmentsToDelete.add(potentialAttachmentToDelete);
                        }
                    }

                    if (attachmentsToDelete.size()>0)
                    {
                        objectRepository.getLocalDbConnection().deleteLocalAttachments(attachmentsToDelete);
                    }
                }
            }
            return ReturnValue.OK;
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    /**
     * Reloads the attachment by UUID, this time with its binary content, because the object passed
     * in may lack it. The content is written to fileLocation, replacing any existing file.
     */
    public static void saveAttachmentToDisk(ObjectRepository objectRepository, Attachment attachmentToSave, File fileLocation) throws Exception
    {
        Attachment  attachmentWithBinaryData = objectRepository.getLocalDbConnection().getLocalAttachmentWithBinaryData(objectRepository, attachmentToSave.getAttachmentUUID());
        SerialBlob binaryData = attachmentWithBinaryData.getBinaryData();
        InputStream is = binaryData.getBinaryStream();
        FileOutputStream fos = new FileOutputStream(fileLocation);
        BufferedOutputStream output = new BufferedOutputStream(fos);

        int r;
        // Copies one byte at a time, but the buffered stream groups the writes, so the disk is not
        // touched for each byte.
        while ((r = is.read()) != -1)
        {
            output.write((byte) r);
        }
        is.close();
        output.close();
    }

    /**
     * Reads a whole file into memory and wraps it as a new, unsaved attachment named after the
     * file. It returns null when the file does not exist. The attachment gets no UUID, email link
     * or user here; addAttachment or addEmails fills those in.
     */
    public static Attachment createAttachment(File file) throws Exception
    {
        Attachment attachment = new Attachment();
        if (!file.exists())
        {
            return null;
        }
        FileInputStream fis = new FileInputStream(file);
        int offset = 0;
        int numRead = 0;
        int fileLength = (int) file.length();

        byte[] bytes = new byte[fileLength]; // initialise to the size of the file

        // check we will be able to allocate this much storage to the byte array

        if (fileLength < Integer.MAX_VALUE)
        {
            bytes = new byte[fileLength];
            // read may return fewer bytes than asked, so offset keeps track of progress. For
            // example, a 3000-byte file read as 2048 and then 952 bytes ends with offset 3000, and
            // the loop stops because the buffer is full.
            while (offset < bytes.length
                    && (numRead = fis.read(bytes, offset, bytes.length - offset)) >= 0)
            {
                offset += numRead;
            }
        }

        fis.close();
        
        // The name is the bare file name without its folder, so "/tmp/report.pdf" becomes
        // "report.pdf".
        attachment.setAttachmentName(file.getName());
        if (fileLength > Integer.MAX_VALUE)
        {
            attachment.setAttachmentName(file.getName() + " is too big");
        }
        else
        {
            // The blob is built from the filled buffer and carries the file content into the local
            // store when the attachment is saved.
            SerialBlob serialBlob = new SerialBlob(bytes);
            attachment.setBinaryData(serialBlob);
        }
        bytes = null;
        return attachment;
    }

    /**
     * The licence check is made by the local database.
     */
    public static boolean isLicensed(ObjectRepository objectRepository) throws Exception
    {
        return objectRepository.getLocalDbConnection().isLicensed(objectRepository);
    }

    public static ReturnValue addLocalLicense(ObjectRepository objectRepository) throws Exception
    {
        return objectRepository.getLocalDbConnection().addLocalLicense();
    }

    /**
     * Reads the versionDate property from version.properties at the root of the classpath. The
     * result is null when that property is absent.
     */
    public static String getSoftwareVersion() throws IOException
    {
        InputStream is;
        Properties properties = new Properties();

// Setup properties object
        properties = new Properties();
        try {
            is = Class.class.getResourceAsStream("/version.properties");
            properties.load(is);
        }
        catch (IOException e) {
            throw e;
        }

        String versionDate = properties.getProperty("versionDate");
        return versionDate;
    }

    /**
     * The standard format of a date saved in the database.
     */
    public static String convertDateForDB(GregorianCalendar dateToConvert) throws Exception
    {
        // A null date becomes the text "NULL", which getDateFromSQLString turns back into null, so
        // the two methods round-trip.
        if (dateToConvert == null)
        {
            return "NULL";
        }

        Date date = dateToConvert.getTime();
        // A fixed-width, zero-padded, 24-hour pattern. Because the fields run from year down to
        // second, these strings sort in time order when compared as text.
        String format = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is made on each call, so concurrent callers share no formatter state.
        // The local default time zone is used.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String dateInStringFormat = simpleDateFormat.format(date);

        return dateInStringFormat;

    }
    /**
     * The standard way to get the date from a SQL String.
     */
    public static GregorianCalendar getDateFromSQLString(String theSqlDateString) throws ParseException
    {
        // Both a Java null and the text "NULL" written by convertDateForDB give a null calendar.
        if (theSqlDateString == null)
        {
            return null;
        }
        // Runs of CRLF pairs are removed and the ends trimmed before parsing, so a value read with
        // line endings still parses.
        theSqlDateString = theSqlDateString.replaceAll("(\r\n)+", "");
        theSqlDateString = theSqlDateString.trim();

        if (theSqlDateString.equalsIgnoreCase("NULL"))
        {
            return null;
        }
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // Parsed with the same pattern and default time zone as convertDateForDB. Text in any
        // other shape throws ParseException.
        Date recoveredDate = simpleDateFormat.parse(theSqlDateString);
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(recoveredDate);
        return gregorianCalendar;
    }

    /**
     * The file name is resolved as a resource relative to the ChildForm class, so a name without a
     * leading slash is looked up in that class's package. Null means the resource was not found.
     */
    public static Image getImage(String filename) throws Exception
    {

        URL imgURL = ChildForm.class.getResource(filename);
        if (imgURL != null) {
            return new ImageIcon(imgURL).getImage();
        }
        else {
            return null;
        }
    }

    public static String getVersionNumber()
    {
        return versionNumber;
    }

    public static String getMifrenzServerFtpLanguagesUserName()
    {
        return mifrenzServerFtpLanguagesUserName;
    }

    /**
     * Replaces the account name for the whole process. Every later call to the getter sees the new
     * value.
     */
    public static void setMifrenzServerFtpLanguagesUserName(String aMifrenzServerFtpLanguagesUserName)
    {
        mifrenzServerFtpLanguagesUserName = aMifrenzServerFtpLanguagesUserName;
    }

    public static String getMifrenzServerFtpDictionariesUserName()
    {
        return mifrenzServerFtpDictionariesUserName;
    }

    public static void setMifrenzServerFtpDictionariesUserName(String aMifrenzServerFtpDictionariesUserName)
    {
        mifrenzServerFtpDictionariesUserName = aMifrenzServerFtpDictionariesUserName;
    }

    public static String getMifrenzServerLanguagesToDownloadDirectory()
    {
        return mifrenzServerLanguagesToDownloadDirectory;
    }

    public static void setMifrenzServerLanguagesToDownloadDirectory(String aMifrenzServerLanguagesToDownloadDirectory)
    {
        mifrenzServerLanguagesToDownloadDirectory = aMifrenzServerLanguagesToDownloadDirectory;
    }

    public static String getMifrenzServerDictionariesToDownloadDirectory()
    {
        return mifrenzServerDictionariesToDownloadDirectory;
    }

    public static String getZippedDictionariesSubDirectoryString() {
        return zippedDictionariesSubDirectoryString;
    }
    public static String getUnZipDictionariesSubDirectoryString() {
        return unZipDictionariesSubDirectoryString;
    }

    public static String getMifrenzServerHelpManualsToDownloadDirectory()
    {
        return mifrenzServerHelpManualsToDownloadDirectory;
    }

    public static String getLocalJokeImageDirectoryString()
    {
        return localJokeImageDirectoryString;
    }

    public static void setLocalJokeImageDirectoryString(String aLocalJokeImageDirectoryString)
    {
        localJokeImageDirectoryString = aLocalJokeImageDirectoryString;
    }

    public static String getLiteracySubDirectoryString() {
        return literacySubDirectoryString;
    }

    public static String getMifrenzDataDirectoryString() {
        return mifrenzDataDirectoryString;
    }

    public static String getSafeDirectoryString() {
        return safeDirectoryString;
    }

    public static String getLogDirectoryString() {
        return logDirectoryString;
    }

    /**
     * Unlike the rest of the class this is an instance method, so it needs a DatabaseWrapper
     * object. It passes the folder name straight to the repository's IMAP connection.
     */
    public ArrayList<Integer> fetchUIDs(ObjectRepository objectRepository, String imapFolderStr) throws Exception
    {
        return objectRepository.getImapServerConnection().fetchUIDs(imapFolderStr);
    }


    /**
     * Loads the spelling dictionary for the user's dictionary locale from the dictionaries folder.
     * It returns null when the locale has no language or when no matching .dic file exists.
     * Building the path can trigger the first-time setup in getDictionariesDirectory.
     */
    public static Hunspell.Dictionary getDictionary(ObjectRepository objectRepository) throws Exception {
        Locale localeForDictionary = objectRepository.getUser().getLocaleForDictionary();
        String userLanguage = localeForDictionary.getLanguage();
        String userCountry = localeForDictionary.getCountry();
        Hunspell.Dictionary dictionary = null;
        java.io.File dictFile = null;
        String pathToDictionaryFile = null;

        // With both a language and a country, the file name is language_COUNTRY. For example,
        // locale "EN" with country "gb" gives en_GB.dic.
        if (userLanguage.length() > 0 && userCountry.length() > 0) {
            dictFile = new java.io.File(getDictionariesDirectory() + java.io.File.separator + userLanguage.toLowerCase() + "_" + userCountry.toUpperCase() + ".dic");
            // The path without ".dic" is what Hunspell receives; the existence check below uses
            // the full .dic name.
            pathToDictionaryFile = getDictionariesDirectory() + java.io.File.separator + userLanguage.toLowerCase() + "_" + userCountry.toUpperCase();
        }
        else
        {
            if (userLanguage.length() > 0)
            {
            // A locale with a language but no country falls back to a language-only name, such as
            // en.dic.
            dictFile = new java.io.File(getDictionariesDirectory() + java.io.File.separator + userLanguage.toLowerCase() + ".dic");
            pathToDictionaryFile = getDictionariesDirectory() + java.io.File.separator + userLanguage.toLowerCase();
        }
        }
        // An empty language leaves dictFile null, so this check returns null without calling
        // Hunspell.
        if (dictFile != null && dictFile.exists())
        {
        dictionary = Hunspell.getInstance().getDictionary(pathToDictionaryFile);
        }
        return dictionary;
    }

    /**
     * Locally, lists the bundled languages folder through getLanguagesDirectory, which may first
     * copy it into the safe folder. Remotely, it returns the translation file names from the
     * server as File objects.
     */
    public static File[] getListOfLanguageFiles(ObjectRepository objectRepository,LocalOrRemote localOrRemote) throws Exception {
        if (localOrRemote == LocalOrRemote.LOCAL)
        {
        File languagesDir = new File(getLanguagesDirectory() + java.io.File.separator);
        // listFiles returns null when the folder does not exist, so callers must allow for null.
        return languagesDir.listFiles();
        } else {
            return getListOfLanguageFilesFromServerUsingFtpClient(objectRepository);
        }
    }
    /**
     * Keeps only the help manual names from the server that are at least 21 characters long and
     * end in ".pdf" in any letter case. They come back as File objects built from the names alone,
     * not as files on disk. A null listing gives an empty array.
     */
    public static File[] getListOfHelpManualLocalesFromServerUsingFtpClient(ObjectRepository objectRepository) throws Exception
    {
        ArrayList<File> validHelpManualFiles = new ArrayList<File>();
        String[] fileNamesOnServer = ListFilesUsingFtp.getListOfFiles(FileType.HELPMANUAL);
        if (fileNamesOnServer != null) {

            ArrayList<String> validHelpManualFileNames = new ArrayList<String>();

            for (int i = 0; i < fileNamesOnServer.length; i++) {
                String fileExtension = null;
                // For example, a 25-character name ending ".PDF" is kept, while "manual.pdf" is
                // dropped because it has only 10 characters.
                if (fileNamesOnServer[i].length() >= 21) {
                    fileExtension = fileNamesOnServer[i].substring(fileNamesOnServer[i].length() - 4, fileNamesOnServer[i].length());
                if (fileExtension.equalsIgnoreCase(".pdf"))
                    validHelpManualFileNames.add(fileNamesOnServer[i]);
                }
            }
            for (String validHelpManualFileName: validHelpManualFileNames)
            {
                validHelpManualFiles.add(new File(validHelpManualFileName));
            }
        }
        return validHelpManualFiles.toArray(new File[validHelpManualFiles.size()]);
    }

    /**
     * Wraps each translation name from the server in a File built from the name alone. A null
     * listing from the server gives null, not an empty array.
     */
    public static File[] getListOfLanguageFilesFromServerUsingFtpClient(ObjectRepository objectRepository) throws Exception
    {
        File[] filesToReturn = null;
        String[] fileNamesOnServer = ListFilesUsingFtp.getListOfFiles(FileType.TRANSLATION);
        if (fileNamesOnServer != null)
        {
            filesToReturn = new File[fileNamesOnServer.length];
            for (int i=0; i < fileNamesOnServer.length; i++)
            {
                filesToReturn[i] = new File(fileNamesOnServer[i]);
            }
    }
        return filesToReturn;
}

    /**
     * Same wrapping for dictionary names. A null listing gives null.
     */
    public static File[] getListOfDictionaryFilesFromServerUsingFtpClient(ObjectRepository objectRepository) throws Exception
    {
        File[] filesToReturn = null;
        String[] fileNamesOnServer =  ListFilesUsingFtp.getListOfFiles(FileType.DICTIONARY);
        if (fileNamesOnServer != null)
        {
        filesToReturn = new File[fileNamesOnServer.length];
            for (int i=0; i < fileNamesOnServer.length; i++)
            {
                filesToReturn[i] = new File(fileNamesOnServer[i]);
            }
        }
        return filesToReturn;
}
        


  /**
   * Locally, lists the dictionaries data folder; the first call may create it and start the
   * unpacking thread, so the listing can come back before that thread has finished. Remotely, it
   * returns the server's dictionary names.
   */
  public static File[] getListOfDictionaryFiles(ObjectRepository objectRepository, LocalOrRemote localOrRemote) throws Exception {
        if (localOrRemote == LocalOrRemote.LOCAL)
        {

        File dictionariesDir = new File(getDictionariesDirectory() + java.io.File.separator);
        return dictionariesDir.listFiles();
        } else {
            return getListOfDictionaryFilesFromServerUsingFtpClient(objectRepository);
        }
    }

    /**
     * Writes the text as UTF-8, creating or truncating the file. The writer is closed in finally
     * on every path.
     */
    public static ReturnValue createNewLocaleFile(String newLocaleString, File newLanguageFile) throws Exception
    {
        PrintWriter output = null;
        try
        {
            output = new PrintWriter(newLanguageFile, "UTF-8");
            output.write(newLocaleString);
            return ReturnValue.SAVED;
        }
        finally
        {
            if (output != null)
            {
                output.close();
            }
        }       
    }


  /**
   * Returns OK whether or not the file existed, and the result of delete is not checked.
   */
  public static ReturnValue deleteLocaleFile(File localeToDeleteFile) throws Exception
    {
      if (localeToDeleteFile.exists())
      {
          localeToDeleteFile.delete();
      }
      return ReturnValue.OK;
    }

  /**
   * Copies a single file in 1024-byte chunks, replacing the destination. Both streams are closed
   * in finally, so they are released even when a read or write throws.
   */
  public static ReturnValue copyFile(ObjectRepository objectRepository, File sourceFile, File destinationFile) throws Exception
    {

    InputStream in = null;
    OutputStream out = null;
    try
    {
    in = new FileInputStream(sourceFile);
    out = new FileOutputStream(destinationFile);

    // Copy the bits from in stream to out stream
    byte[] buf = new byte[1024];
    int len;
    while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
    }
        return ReturnValue.OK;
    }
    finally
    {
    if (in != null)
    {
        in.close();
    }
    if (out != null)
    {
        out.close();
    }
}
    }

    /**
     * Returns every line of a text file in order, without line terminators. The file is read with
     * the platform's default character set.
     */
    public static ArrayList<String> getTextDictionaryContents(File dictionaryFile) throws Exception
    {
      ArrayList<String> contents = new ArrayList<String>();
        
        BufferedReader reader = null;
        try {
            reader = new BufferedReader( new FileReader (dictionaryFile));
            String text = null;
            while ( ( text = reader.readLine()) != null ) {
                contents.add(text);
            }
        } finally {
            // A failure while closing is printed rather than thrown, so the lines already read are
            // still returned.
            try {
                if ( reader != null) {
                     reader.close( );
                }
            } catch ( IOException e) {
                e.printStackTrace();
            }
        }
        return contents;
}

    /**
     * Gives everyone read, write and execute permission on the file or
     * directory if it exists.
     * @param file
     */

    public static void setFileOrDirectoryPermissions(File file) {
        
        if (file.exists()) {
            file.setExecutable(true, false);
            file.setWritable(true, false);
            file.setReadable(true, false);
        }
        
    }

    /**
     * Does anything only on macOS, where the data folder is shared under /Users/Shared. It gives
     * every file under that folder full permissions for all users, and calling
     * getMifrenzDataDirectory also creates the folder if it is missing.
     */
    public static void setDatabaseFilePermissions()
    {
        String OSName = System.getProperty("os.name");
        if (OSName.contains("Mac")) {
            String databaseDirStr = DatabaseWrapper.getMifrenzDataDirectory();
            File databaseDirFile = new File(databaseDirStr);
            setPermissions(databaseDirFile);
        }
    }

    /**
     * Walks the tree recursively and runs chmod 777 on each file, but not on folders. The command
     * runs as a separate process, is not waited for, and any IOException from starting it is
     * ignored.
     */
    private static void setPermissions(File fileOrDirectory)
    {
        File[] files = fileOrDirectory.listFiles();
        for (File file : files)
        {
            if (file.isDirectory()) {
                setPermissions(file);
            }
            else {
                try {
                String fullPath = file.getAbsolutePath();
                    System.out.println(fullPath);
                Runtime.getRuntime().exec(new String[] {"chmod", "777", fullPath});
            }
            catch (IOException ex) {
            }
        }
    }
    }

    /**
     * Tells whether a translation or dictionary file with this name is present in the matching
     * local folder. Any other file type reports NOSUCHFILE. Resolving the folder can trigger its
     * first-time setup.
     */
    public static ReturnValue doesLanguageOrDictionaryFileExistLocally(ObjectRepository objectRepository, FileType fileType, String filename) throws Exception {
        File destinationFile = null;
        if (fileType == FileType.TRANSLATION)
        {
            destinationFile = new File(DatabaseWrapper.getLanguagesDirectory() + java.io.File.separator + filename);
        }
        else if (fileType == FileType.DICTIONARY)
        {
            destinationFile = new File(DatabaseWrapper.getDictionariesDirectory() + java.io.File.separator + filename);
        }
        else
        {
            return ReturnValue.NOSUCHFILE;
        }
        
        if (destinationFile.exists()) {
            return ReturnValue.FILEEXISTS;
        }
        return ReturnValue.NOSUCHFILE;
    }

   public static ReturnValue addCustomDictionaryWord(ObjectRepository objectRepository, CustomDictionaryWord customDictionaryWord) throws Exception
    {
        ReturnValue retVal = ReturnValue.NOTSET;
        // An existing UUID is kept. Otherwise a random one is assigned before the word is stored.
        if (customDictionaryWord.getCustomDictionaryWordUUID() == null)
        {
            UUID customDictionaryWordUUID = UUID.randomUUID();
            customDictionaryWord.setCustomDictionaryWordUUID(customDictionaryWordUUID);
        }

        retVal = objectRepository.getLocalDbConnection().addLocalCustomDictionaryWord(customDictionaryWord);
        return retVal;
    }

    /**
     * Passes the whole list to the local database in one call. Unlike contacts and emails, there
     * are no flags and no server step.
     */
    public static ReturnValue deleteCustomDictionaryWords(ArrayList<CustomDictionaryWord> customDictionaryWordsToDelete, ObjectRepository objectRepository) throws Exception
    {
        ReturnValue retVal = ReturnValue.NOTSET;
        retVal = objectRepository.getLocalDbConnection().deleteCustomDictionaryWords(customDictionaryWordsToDelete);
        return retVal;
    }

    /**
     * Returns the current user's custom words as a raw ArrayList, or null when the repository is
     * null.
     */
    public static ArrayList getCustomDictionaryWords(ObjectRepository objectRepository) throws Exception, ClassNotFoundException
    {
        if (objectRepository != null)
        {
            return objectRepository.getLocalDbConnection().getAllLocalCustomDictionaryWordsForUser(objectRepository, objectRepository.getUser());
        }
        return null;
    }

    public static CustomDictionaryWord getLocalCustomDictionaryWordByUUID(ObjectRepository objectRepository, UUID customDictionaryWordUUID) throws Exception
    {
        if (objectRepository != null)
        {
            return objectRepository.getLocalDbConnection().getLocalCustomDictionaryWord(objectRepository, customDictionaryWordUUID);
        }
        return null;
    }

    /**
     * Wraps the single word in a one-element list, so single and batch updates share one path.
     */
    public static ReturnValue updateCustomDictionaryWord(ObjectRepository objectRepository, CustomDictionaryWord customDictionaryWordToUpdate) throws Exception
    {
        ArrayList<CustomDictionaryWord> customDictionaryWordsToUpdate = new ArrayList<CustomDictionaryWord>();
        customDictionaryWordsToUpdate.add(customDictionaryWordToUpdate);
        return updateCustomDictionaryWords(customDictionaryWordsToUpdate, objectRepository);
    }

    /**
     * Writes the batch and always returns OK; failures surface only as exceptions.
     */
    public static ReturnValue updateCustomDictionaryWords(ArrayList<CustomDictionaryWord> customDictionaryWordsToUpdate, ObjectRepository objectRepository) throws Exception
    {
        objectRepository.getLocalDbConnection().updateLocalCustomDictionaryWords(objectRepository, customDictionaryWordsToUpdate);
        return ReturnValue.OK;
    }

    /**
     * Collects the log files that may be sent. It skips the file the current repository is writing
     * to (the name is compared ignoring case) and any .lck lock file. A missing or unreadable
     * folder gives an empty list.
     */
    public static ArrayList<File> getListOfLogFilesToSend(ObjectRepository objectRepository)
    {
        ArrayList<File> filesToReturn = new ArrayList<File>();
        File logFileDir = new File(getLogFileDirectory());
        File[] logFiles = logFileDir.listFiles();

        String fileNameOfCurrentLogFile = objectRepository.getErrorLogFileNameString();


        if (logFiles != null)
        {
            for (int i=0; i < logFiles.length; i++)
           {
               String currentArrayPositionFileName = logFiles[i].getName();
               if (!(currentArrayPositionFileName.equalsIgnoreCase(fileNameOfCurrentLogFile)) && !isThisALckFile(currentArrayPositionFileName))
               {
                   filesToReturn.add(logFiles[i]);
               }
           }
        }
        return filesToReturn;
    }

    /**
     * Deletes the log files which are not being used by any of the
     * runningObjectRepositories. Lock files are only deleted once they
     * are older than the age limit.
     * @param runningObjectRepositories
     */
    public static void deleteOldLogFiles(ArrayList<ObjectRepository> runningObjectRepositories)
    {
        // Deletes log files that no running repository is using. Other log files are deleted
        // straight away. Lock files are deleted only when their last change is older than the age
        // limit, so a lock left by another running process survives for a while.
        File dir = new File(getLogFileDirectory());
        File[] files = dir.listFiles();
        if (files != null)
        {
            // get all the files currently used by running instances of the app

            ArrayList<String> fileBeingUsedbyARunningObjectRepository = new ArrayList<String>();
            for (ObjectRepository aRunningObjectRepository : runningObjectRepositories)
            {
                fileBeingUsedbyARunningObjectRepository.add(aRunningObjectRepository.getErrorLogFileNameString());
            }
            // A single timestamp taken before the loop gives every file the same reference time.
            long now = new Date().getTime();
            for (int i=0; i< files.length; i++)
            {
                boolean skipFile = false;
                String possibleFileToDelete = files[i].getName();
                for (String aRunningObjectRepositoryErrorLogFileName : fileBeingUsedbyARunningObjectRepository)
                {
                   if (aRunningObjectRepositoryErrorLogFileName.equalsIgnoreCase(possibleFileToDelete))
                   {
                       skipFile = true;
                       break; // this file is being used
                   }
                }
                if (!skipFile)
                {
                    if (isThisALckFile(possibleFileToDelete))
                    {
                        long lastModified = files[i].lastModified();
                        // The (long) cast makes the product use 64-bit arithmetic.
                        // 186*24*60*60*1000 = 16,070,400,000 ms, or 186 days, which would overflow
                        // the int maximum of 2,147,483,647.
                        if ((now - lastModified) > (long) 186 * 24 * 60 * 60 * 1000)
                        {
                            files[i].delete();
                        }
                    }
                    else
                    {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Checks only the text after the last dot. For example, "app.log.lck" splits into app, log,
     * lck and matches. "readme" has no dot, so its last part is the whole name and does not match.
     */
    private static boolean isThisALckFile(String fileName)
    {
        String[] strings = fileName.split("\\.");
        if (strings[strings.length-1].equalsIgnoreCase("lck"))
        {
            return true;
        }
        return false;
    }

    /**
     * Deletes one email from the server by UID. The local row is not changed.
     */
    public static ReturnValue deleteRemoteEmail(ObjectRepository objectRepository, long imapUID) throws Exception
    {
        return objectRepository.getImapServerConnection().deleteRemoteEmail(imapUID);
    }

    public static ReturnValue deleteLiteracyWord(ObjectRepository objectRepository, int literacyWordToDeleteID) throws Exception
    {
        return objectRepository.getLocalDbConnection().deleteLiteracyWord(literacyWordToDeleteID);
    }

    public static ReturnValue deleteUserUsedWords(ObjectRepository objectRepository, int userId) throws Exception
    {
        return objectRepository.getLocalDbConnection().deleteUserUsedWords(userId);
    }

    public static boolean areThereWordsOfTheDayForThisLocale(ObjectRepository objectRepository, Locale locale) throws Exception
    {
        boolean retVal = false;
        retVal = objectRepository.getLocalDbConnection().areThereWordsOfTheDayForThisLocale(locale);
        return retVal;
        
    }

    public static Joke getLocalJokeByJokeServerID(ObjectRepository objectRepository, int jokeServerID) throws Exception
    {
        return objectRepository.getLocalDbConnection().getLocalJokeByJokeServerID(objectRepository, jokeServerID);
    }


    /**
     * Merges jokes from the joke server, matching them by joke-server ID. A joke not yet stored is
     * set hidden from the child and added, so addJokes stores it clean and it is not uploaded. A
     * joke already stored is updated with the joke-server flag set, which marks it dirty through
     * updateJokes.
     */
    public static void processNewOrUpdatedJokesFromJokeServer(ObjectRepository objectRepository, ArrayList<Joke> newOrUpdatedJokesFromJokeServer) throws Exception
    {
        for (Joke joke : newOrUpdatedJokesFromJokeServer)
        {
            Joke tempJoke = DatabaseWrapper.getLocalJokeByJokeServerID(objectRepository, joke.getJokeServerID());
            if (tempJoke == null)
            {
                joke.setDisplayToChild(false);
                ArrayList<Joke> tempList = new ArrayList<Joke>();
                tempList.add(joke);
                addJokes(objectRepository, tempList);
            }
            else // in which case we will update it
            {
                ArrayList<Joke> tempList = new ArrayList<Joke>();
                tempList.add(joke);
                updateJokes(objectRepository, tempList, true);
            }
        }

    }
    /**
     * Category list read from the local store.
     */
    public static ArrayList<String> getJokeCategories(ObjectRepository objectRepository) throws Exception
    {
        return objectRepository.getLocalDbConnection().getJokeCategories(objectRepository);
    }
}
