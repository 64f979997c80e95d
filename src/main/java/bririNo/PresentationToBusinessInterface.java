/*
 * Forwards calls from the presentation layer to the static business classes (users, contacts,
 * email, jokes, attachments, spelling, licensing, literacy, locales) and to DatabaseWrapper, and
 * holds no state of its own. Most methods make one static call and wrap it in a try/catch that
 * logs any exception at SEVERE on the logger of the passed ObjectRepository, when that logger is
 * not null, and then hands back a fallback such as null, ReturnValue.ERROR, NOTSET, false or true.
 * Some methods log and then rethrow, and a few have no try at all, so exceptions reach the caller
 * unchanged. The ObjectRepository built by createObjectRepository is passed into almost every
 * other call; many methods use it only for logging and pass the remaining arguments on. A caller
 * therefore has to know each method's fallback to tell a caught failure from a real answer.
 */
package bririNo;

import businessLogic.Attachment;
import businessLogic.AttachmentLogic;
import businessLogic.Contact;
import businessLogic.ContactLogic;
import businessLogic.Email;
import businessLogic.EmailLogic;
import businessLogic.FileType;
import businessLogic.Joke;
import businessLogic.JokeLogic;
import businessLogic.LicenseLogic;
import businessLogic.LiteracyLogic;
import businessLogic.LocalOrRemote;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.LogonLogic;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.SpellLogic;
import businessLogic.User;
import businessLogic.UserLogic;
import businessLogic.WordToCheck;

import com.stibocatalog.hunspell.Hunspell;

import dallaRex.DatabaseWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import javax.mail.internet.InternetAddress;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

/**
 * class PresentationToBusinessInterface This class acts as a filter between the business logic and the presentation layer.
 */
public class PresentationToBusinessInterface{

    /**
     * Start the application
     */
    public static void start(){
        // Nothing is rethrown, so start always returns normally and its caller cannot tell whether
        // LogonLogic.start succeeded.
        try{
            // An exception from startup is printed, as there is no logger yet.
            LogonLogic.start();
        }
        catch(Exception ex){
            // println prints only the exception's toString, meaning its class name and message,
            // without a stack trace.
            System.out.println(ex);
        }

    }

    /**
     * Send the error and usage log
     * 
     * @param objectRepository
     * @param childObjectRepositories
     * @param runningObjectRepositories
     * @return
     */
    public static ReturnValue sendErrorAndUsageLog(ObjectRepository objectRepository, ArrayList<ObjectRepository> childObjectRepositories, ArrayList<ObjectRepository> runningObjectRepositories){
        // The caller's repository and both repository lists go to EmailLogic unchanged; what gets
        // collected and sent is decided there.
        try{
            return EmailLogic.sendErrorAndUsageLog(objectRepository, childObjectRepositories, runningObjectRepositories);
        }
        catch(Exception ex){
            // objectRepository must be non-null, because the catch calls getLogger on it before
            // the logger null check runs.
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            // Every Exception, checked or unchecked, becomes ReturnValue.ERROR here, so the caller
            // never sees an exception from this call.
            return ReturnValue.ERROR;
        }
    }

    /**
     * Process incoming remote email
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue processRemoteInBox(ObjectRepository objectRepository) throws Exception{
        try{
            // The catch logs the exception and rethrows the same one.
            return EmailLogic.processRemoteInBox(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            // The SEVERE entry is written before the exception leaves, so a caller that also logs
            // it will record the same failure twice.
            throw ex;
        }
    }

    /**
     * Get the child users that the admin user has added
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<User> getChildUsers(ObjectRepository objectRepository){
        // A caught failure returns null. Callers must null-check before iterating, and must treat
        // null as "lookup failed", not as "no child users".
        try{
            return UserLogic.getChildUsers(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get the ALL users
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<User> getAllUsers(ObjectRepository objectRepository){
        // Follows the same contract as getChildUsers: UserLogic's list on success, null after a
        // logged failure.
        try{
            return UserLogic.getAllUsers(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get the REMOTE admin users
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<User> getRemoteAdminUsers(ObjectRepository objectRepository){
        // Returns UserLogic's list of remote admin users, or null when the lookup throws.
        try{
            return UserLogic.getRemoteAdminUsers(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get all users with no passwords
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<User> getAllUsersNoPasswords(ObjectRepository objectRepository){
        // On failure the result is null, as with the other user-list getters; the password-free
        // list comes from UserLogic.
        try{
            return UserLogic.getAllUsersNoPasswords(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get a user
     * 
     * @param objectRepository
     * @param userID
     * @return
     */
    public static User getUser(ObjectRepository objectRepository, int userID){
        // The overloads differ only in the key type, so Java picks this one for an int ID and the
        // other for a String address; both return null on failure.
        try{
            return UserLogic.getUser(objectRepository, userID);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get a user
     * 
     * @param objectRepository
     * @param emailAddress
     * @return
     */
    public static User getUser(ObjectRepository objectRepository, String emailAddress){
        // Looks the user up by email address string; any exception, including one caused by a
        // malformed address inside UserLogic, gives null.
        try{
            return UserLogic.getUser(objectRepository, emailAddress);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Logon the user
     * 
     * @param objectRepository
     * @param userRequestingLogon
     * @return the logged on user, or null on error
     */
    public static User logonRequest(ObjectRepository objectRepository, User userRequestingLogon){
        // The three catches have identical bodies, so ClassNotFoundException, IOException and any
        // other Exception all end in one SEVERE log entry and a null result. The specific catches
        // must stay ahead of the general one or Java rejects the code.
        try{
            return LogonLogic.logonRequest(objectRepository, userRequestingLogon);
        }
        catch(ClassNotFoundException ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
        catch(IOException ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
        catch(Exception ex){
            // Java tries the catch clauses in order, so this clause only sees exceptions that are
            // neither ClassNotFoundException nor IOException.
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE,"error", ex);}
            return null;
        }
    }

    /**
     * Test the remote in connection
     * 
     * @param adminObjectRepository
     * @param userToTest
     * @return
     * @throws Exception
     */
    public static boolean testInComingConnection(ObjectRepository adminObjectRepository, User userToTest)
            throws Exception{
        // There is no try/catch, so any exception from the incoming-connection test reaches the
        // caller unlogged.
        return UserLogic.testInComingConnection(adminObjectRepository, userToTest);
    }

    /**
     * Test the remote out connection
     * 
     * @param adminObjectRepository
     * @param userToTest
     * @return
     * @throws Exception
     */
    public static boolean testOutGoingConnection(ObjectRepository adminObjectRepository, User userToTest)
            throws Exception{

        // Works like testInComingConnection: the boolean is UserLogic's answer, and failures
        // propagate unlogged.
        return UserLogic.testOutGoingConnection(adminObjectRepository, userToTest);

    }

    /**
     * Add a new child user
     * 
     * @param adminObjectRepository
     * @param userToAdd
     * @return
     */
    public static ReturnValue addChildUser(ObjectRepository adminObjectRepository, User userToAdd) throws Exception{
        // The result is logged as "ok" only after UserLogic returns. An exception skips that log
        // and goes to the catch.
        try{
            ReturnValue retVal = UserLogic.addChildUser(adminObjectRepository, userToAdd);
            // The logger is used without a null check, so adminObjectRepository must carry a
            // logger. If it does not, the NullPointerException repeats in the catch and escapes.
            adminObjectRepository.getLogger().log(Level.INFO, "ok");
            return retVal;
        }
        catch(Exception ex){
            adminObjectRepository.getLogger().log(Level.SEVERE, "error", ex);
            throw ex; // NOTE - re throw the exception
        }
    }

    /**
     * Add a new remote admin user
     * 
     * @param adminObjectRepository
     * @param userToAdd
     * @return
     */
    public static ReturnValue addRemoteAdminUser(ObjectRepository adminObjectRepository, User userToAdd)
            throws Exception{
        try{
            // Has the same structure as addChildUser: an INFO "ok" on success, SEVERE then rethrow
            // on failure, and the repository must supply a logger.
            ReturnValue retVal = UserLogic.addRemoteAdminUser(adminObjectRepository, userToAdd);
            adminObjectRepository.getLogger().log(Level.INFO, "ok");
            return retVal;
        }
        catch(Exception ex){
            adminObjectRepository.getLogger().log(Level.SEVERE, "error", ex);
            throw ex; // NOTE - re throw the exception
        }
    }

    /**
     * Update remote admin user details
     * 
     * @param adminObjectRepository
     * @param currentRemoteAdminUserToUpdate
     * @param updatedRemoteAdminUser
     * @return
     */
    public static ReturnValue updateRemoteAdminUser(ObjectRepository adminObjectRepository,
            User currentRemoteAdminUserToUpdate, User updatedRemoteAdminUser) throws Exception{
        try{
            // Both the current and the updated user objects go to UserLogic, which receives the
            // old state and the new state together.
            ReturnValue retVal =
                          UserLogic.updateRemoteAdminUser(adminObjectRepository, currentRemoteAdminUserToUpdate,
                                  updatedRemoteAdminUser);
            adminObjectRepository.getLogger().log(Level.INFO, "ok");
            return retVal;
        }
        catch(Exception ex){
            // As in the other admin-side user methods, there is no logger null check, and the
            // exception is rethrown after logging.
            adminObjectRepository.getLogger().log(Level.SEVERE, "error", ex);
            throw ex; // NOTE - re throw the exception
        }
    }

    /**
     * Update local user details
     * 
     * @param objectRepository
     * @param userToUpdate
     * @param currentPassword
     * @param currentEmailAddress
     * @return
     */
    public static ReturnValue updateUser(ObjectRepository objectRepository, User userToUpdate, String currentPassword,
                                         String currentEmailAddress) throws Exception{
        try{
            // Forwards the user and the current password to UserLogic.updateUser. A failure is
            // logged when a logger exists and then rethrown.
            return UserLogic.updateUser(objectRepository, userToUpdate, currentPassword);

        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            throw ex;
        }
    }

    /**
     * Update local user details
     * 
     * @param objectRepository
     * @param userToUpdate
     * @param currentPassword
     * @return
     */
    public static ReturnValue updateUser(ObjectRepository objectRepository, User userToUpdate, String currentPassword)
            throws Exception{
        try{

            // Uses the same delegate call and the same log-then-rethrow handling as the
            // four-parameter overload.
            return UserLogic.updateUser(objectRepository, userToUpdate, currentPassword);

        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            throw ex;
        }
    }

    /**
     * Delete a User
     * 
     * @param objectRepository
     * @param userToDelete
     * @return
     */
    public static ReturnValue deleteUser(ObjectRepository objectRepository, User userToDelete) throws Exception{
        try{
            ReturnValue retVal = UserLogic.deleteUser(objectRepository, userToDelete);
            // The INFO "ok" entry is written only when UserLogic.deleteUser returns without
            // throwing.
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
            return retVal;
        }
        catch(Exception ex){
            // Only ex.getMessage() is logged, not the exception object, so this entry has no stack
            // trace. If the message is null, a null message is logged.
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, ex.getMessage());}
            throw ex;
        }
    }

    /**
     * Get the admin email address
     * 
     * @param objectRepository
     * @return the admin email address
     */
    public static String getAdminEmailAddress(ObjectRepository objectRepository) throws Exception{
        try{
            // Returns the address as a String straight from UserLogic. A failure is logged and
            // then rethrown rather than turned into null.
            return UserLogic.getAdminEmailAddress(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            throw ex;// NOTE we have to re-throw this
        }
    }

    /**
     * Certain details are missing from the admin user object
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue areAdminDetailsMissing(ObjectRepository objectRepository){
        try{
            // A failure becomes ReturnValue.ERROR, so callers comparing the result with the
            // constants UserLogic normally returns must handle ERROR as a third outcome.
            return UserLogic.areAdminDetailsMissing(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * Is the admin password null
     * 
     * @param objectRepository
     * @return
     */
    public static boolean isAdminPasswordNull(ObjectRepository objectRepository){
        try{
            // On failure this returns true, so an error is reported exactly as if the admin
            // password were null.
            return UserLogic.isAdminPasswordNull(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return true;
        }
    }

    /**
     * Is the admin email address null
     * 
     * @param objectRepository
     * @return
     */
    public static boolean isAdminEmailAddressNull(ObjectRepository objectRepository){
        try{
            // As with isAdminPasswordNull, a caught failure returns true, meaning "address is
            // null".
            return UserLogic.isAdminEmailAddressNull(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return true;
        }
    }

    /**
     * Add a child contact by the admin user
     * 
     * @param adminObjectRepository
     * @param newContact
     * @return
     */
    public static ReturnValue addContactByAdmin(ObjectRepository adminObjectRepository, Contact newContact)
            throws Exception{
        try{
            // ContactLogic takes the contact first and the repository second, the reverse of this
            // method's parameters.
            ReturnValue retVal = ContactLogic.addChildContactByAdmin(newContact, adminObjectRepository);
            if(adminObjectRepository.getLogger() != null){adminObjectRepository.getLogger().log(Level.INFO, "ok");}
            return retVal;
        }
        catch(Exception ex){
            // The logger is null-checked here, unlike in the admin user methods, and the exception
            // is rethrown after logging.
            if(adminObjectRepository.getLogger() != null){
                adminObjectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
            throw ex;
        }

    }

    /**
     * Get a list of jokes for display
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Joke> getJokesForDisplay(ObjectRepository objectRepository){
        try{
            // Returns JokeLogic's display list, or null after a logged failure, so the caller must
            // null-check before filling a view.
            return JokeLogic.getJokesForDisplay(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Delete a Joke
     * 
     * @param objectRepository
     * @param selectedJoke
     */
    public static void deleteJoke(ObjectRepository objectRepository, Joke selectedJoke){
        try{
            // The method is void and swallows failures, so a caller cannot tell whether the joke
            // was deleted. Only the log shows it.
            JokeLogic.deleteJoke(objectRepository, selectedJoke);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        finally{

        }
    }

    /**
     * Save joke in the database
     * 
     * @param objectRepository
     * @param jokeToAdd
     * @return
     */
    public static ReturnValue addJokeCreatedByChildUser(ObjectRepository objectRepository, Joke jokeToAdd){
        // Both exits overwrite the NOTSET start value: success returns JokeLogic's result and
        // failure returns ERROR, so NOTSET is never returned.
        ReturnValue retVal = ReturnValue.NOTSET;
        try{
            // "ok" is logged after JokeLogic returns whatever ReturnValue it produced, so the INFO
            // line does not mean the result was OK.
            retVal = JokeLogic.addJokeCreatedByChildUser(objectRepository, jokeToAdd);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
            return retVal;
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            retVal = ReturnValue.ERROR;
            return retVal;
        }
        finally{

        }
    }

    /**
     * Update Joke
     * 
     * @param objectRepository
     * @param joke
     * @return
     */
    public static ReturnValue updateJoke(ObjectRepository objectRepository, Joke joke){
        // The value returned after the try/catch is either JokeLogic's result or ERROR, because
        // the catch is the only other path that sets retVal.
        ReturnValue retVal = ReturnValue.NOTSET;
        try{
            retVal = JokeLogic.updateJoke(objectRepository, joke);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            retVal = ReturnValue.ERROR;
        }
        finally{

        }
        // A single return after the empty finally serves both paths. This relies on retVal being
        // assigned in the try or in the catch.
        return retVal;
    }

    /**
     * Get all contacts
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Contact> getContacts(ObjectRepository objectRepository){
        try{
            // Null signals a caught failure. The list itself is whatever ContactLogic.getContacts
            // builds for this repository's user.
            return ContactLogic.getContacts(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get pending contacts
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Contact> getPendingContacts(ObjectRepository objectRepository){
        try{
            // Same null-on-failure contract as getContacts, filtered to pending contacts by
            // ContactLogic.
            return ContactLogic.getPendingContacts(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get declined contacts
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Contact> getDeclinedContacts(ObjectRepository objectRepository){
        try{
            // Returns declined contacts from ContactLogic, or null when the query throws.
            return ContactLogic.getDeclinedContacts(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get a list of contacts declined by admin - but child not yet informed
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Contact> getContactsDeclinedByAdminChildNotInformed(ObjectRepository objectRepository){
        try{
            // Returns ContactLogic's list of contacts declined by the admin that the child has not
            // yet been told about, or null on failure.
            return ContactLogic.getContactsDeclinedByAdminChildNotInformed(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get a list of stranger requested, admin approved contacts that the child user has not yet been informed about
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Contact> getStrangerRequestedAdminApprovedContactsChildNotInformed(ObjectRepository objectRepository){
        try{
            // Selecting contacts that a stranger requested, the admin approved and the child has
            // not been told about is done in ContactLogic. This layer only adds null on failure.
            return ContactLogic.getStrangerRequestedAdminApprovedContactsChildNotInformed(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * 
     * Get the contacts that are required by the TO list
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Contact> getContactsForToList(ObjectRepository objectRepository){
        try{
            // Supplies the contacts offered in the TO list. Null after a failure, so the caller
            // must guard before building the list.
            return ContactLogic.getContactsForToList(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get the contacts that are used on the child contacts view
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Contact> getContactsForContactsChildView(ObjectRepository objectRepository){
        try{
            // The list for the child contacts view comes from ContactLogic; a caught failure
            // returns null.
            return ContactLogic.getContactsForContactsChildView(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get the contacts that are used on the admin contacts view
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Contact> getContactsForContactsAdminView(ObjectRepository objectRepository){
        try{
            // Returns the admin contacts view list, or null on failure, using the same pattern as
            // the child view getter.
            return ContactLogic.getContactsForContactsAdminView(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Set the contact as declined
     * 
     * @param objectRepository
     * @param contact
     */
    public static void declineContact(ObjectRepository objectRepository, Contact contact){
        try{
            // The method is void, so the effect of declining is seen only through later contact
            // queries. Failures are logged and swallowed.
            ContactLogic.declineContact(objectRepository, contact);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
        }
        catch(IOException ex){
            // The IOException catch does exactly what the general catch below does; both log at
            // SEVERE and continue.
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        finally{

        }
    }

    /**
     * Delete the selected contact
     * 
     * @param objectRepository
     * @param contact
     */
    public static ReturnValue deleteContact(ObjectRepository objectRepository, Contact contact){
        // retVal stays NOTSET when ContactLogic throws, because neither catch assigns it. A failed
        // delete therefore returns NOTSET, not ERROR.
        ReturnValue retVal = ReturnValue.NOTSET;
        try{
            retVal = ContactLogic.deleteContact(objectRepository, contact);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
        }
        catch(IOException ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        finally{

        }
        // On success this is ContactLogic's result; after any caught exception it is the untouched
        // NOTSET.
        return retVal;
    }

    /**
     * Update the selected contact
     * 
     * @param objectRepository
     * @param contact
     */
    public static ReturnValue updateContact(ObjectRepository objectRepository, Contact contact){
        // As in deleteContact, a caught failure leaves the NOTSET start value, and that is what
        // the caller receives.
        ReturnValue retVal = ReturnValue.NOTSET;
        try{
            retVal = ContactLogic.updateContact(objectRepository, contact);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
        }
        catch(IOException ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        finally{

        }
        // Returns ContactLogic.updateContact's value, or NOTSET when an exception was caught and
        // logged.
        return retVal;
    }

    /**
     * Update the admin contact
     * 
     * @param objectRepository
     * @param contactToUpdate
     * @return
     */
    public static ReturnValue updateAdminContact(ObjectRepository objectRepository, Contact contactToUpdate){
        // Admin contact update, with the same NOTSET-on-failure result as the other contact update
        // methods.
        ReturnValue retVal = ReturnValue.NOTSET;
        try{
            retVal = ContactLogic.updateAdminContact(objectRepository, contactToUpdate);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
        }
        catch(IOException ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        finally{

        }
        // Callers should treat NOTSET as "the update threw", since a normal return from
        // ContactLogic overwrites it.
        return retVal;
    }

    /**
     * 
     * Is an admin email address
     * 
     * @param addressToCheck
     * @return
     */
    public static boolean isThisAnAdminEmailAddress(ObjectRepository objectRepository, InternetAddress addressToCheck){
        try{
            // ContactLogic takes the address first and the repository second. A failure returns
            // false, so an error is reported as "not an admin address".
            return ContactLogic.isThisAnAdminEmailAddress(addressToCheck, objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return false;
        }

    }

    /**
     * Is this an admin contact
     * 
     * @param objectRepository
     * @param contact
     * @return
     */
    public static boolean isThisTheAdminContactForThisUser(ObjectRepository objectRepository, Contact contact)
            throws Exception{
        try{
            // Unlike isThisAnAdminEmailAddress, failures here are logged and rethrown, so the
            // caller gets the exception instead of false.
            return ContactLogic.isThisTheAdminContactForThisUser(objectRepository, contact);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            throw ex;
        }
    }

    /**
     * Send an email
     * 
     * @param objectRepository
     * @param emailToSend
     * @return
     */
    public static ReturnValue sendEmailButtonPressed(ObjectRepository objectRepository, Email emailToSend)
            throws Exception{
        try{
            // On success the result goes back without an INFO log entry. On failure the exception
            // is logged and rethrown.
            ReturnValue retVal = EmailLogic.sendEmailButtonPressed(objectRepository, emailToSend);
            if(objectRepository.getLogger() != null){}
            return retVal;
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            throw ex;
        }
    }

    /**
     * Save outgoing email
     * 
     * @param objectRepository
     * @param emailToSave
     * @return
     */
    public static ReturnValue saveOutEmail(ObjectRepository objectRepository, Email emailToSave) throws Exception{
        try{
            // Saving to the out box rethrows after logging, so a caller can stop the send flow
            // when the save fails.
            return EmailLogic.saveOutEmail(objectRepository, emailToSave);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            throw ex; // NOTE re-throwing exception
        }
        finally{

        }
    }

    /**
     * Save a local draft email
     * 
     * @param objectRepository
     * @param emailToSave
     * @return
     */
    public static ReturnValue saveDraftEmail(ObjectRepository objectRepository, Email emailToSave) throws Exception{
        try{
            // Writes an INFO "ok" after EmailLogic returns. Failures are logged and rethrown, as
            // in saveOutEmail.
            ReturnValue retVal = EmailLogic.saveDraftEmail(objectRepository, emailToSave);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
            return retVal;
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            throw ex;
        }
        finally{

        }
    }

    /**
     * Update email in db
     * 
     * @param objectRepository
     * @param emailToUpdate
     * @return
     */
    public static ReturnValue updateEmail(ObjectRepository objectRepository, Email emailToUpdate)
            throws Exception{

        try{
            // The database update result is returned unchanged. Exceptions are logged and
            // rethrown, not turned into ERROR.
            return EmailLogic.updateEmail(objectRepository, emailToUpdate);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            throw ex;
        }
        finally{

        }
    }

    /**
     * Add a child contact by the child user
     * 
     * @param objectRepository
     * @param newContactToCreate
     * @return
     */
    public static ReturnValue addChildContactByChild(ObjectRepository objectRepository, Contact newContactToCreate){
        try{
            // The contact is the first argument to ContactLogic here. Any failure becomes
            // ReturnValue.ERROR with no rethrow.
            ReturnValue retVal = ContactLogic.addChildContactByChild(newContactToCreate, objectRepository);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
            return retVal;
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){
                objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
            return ReturnValue.ERROR;
        }
        finally{

        }
    }

    /**
     * Add the remote admin contacts for the child user
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue addRemoteAdminContactsForChildUser(ObjectRepository objectRepository){
        try{
            // Returns ContactLogic's result, or ERROR if adding the remote admin contacts throws.
            return ContactLogic.addRemoteAdminContactsForChildUser(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * Get the email, friendsname and id of a contact from a string called friends name (emailaddess)
     * 
     * @param friendsNameSelectedEmailAddress
     * @return contact
     */
    public static Contact getContact(ObjectRepository objectRepository, String friendsNameSelectedEmailAddress){
        // retVal starts as null and is only replaced by ContactLogic's result, so a failed lookup
        // and a lookup that finds nothing both give null.
        Contact retVal = null;
        try{
            // The single string parameter is passed unparsed; any splitting of the friend's name
            // from the email address happens in ContactLogic.
            retVal = ContactLogic.getContact(objectRepository, friendsNameSelectedEmailAddress);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        finally{

        }
        return retVal;

    }

    /**
     * Get a contact from a contactToGet
     * 
     * @param contactToGet
     * @return contact
     */
    public static Contact getContact(ObjectRepository objectRepository, Contact contactToGet){
        Contact retVal = null;
        try{
            // An overload keyed by a Contact object instead of a string, with the same null result
            // on failure or when nothing is found.
            retVal = ContactLogic.getContact(objectRepository, contactToGet);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
        finally{

        }
        return retVal;

    }

    /**
     * Delete the given email
     * 
     * @param objectRepository
     * @param emailToDelete
     * @return
     */
    public static ReturnValue deleteEmail(ObjectRepository objectRepository, Email emailToDelete){
        try{
            // An INFO "ok" is written after a normal return from EmailLogic; any exception becomes
            // ERROR.
            ReturnValue retVal = EmailLogic.deleteEmail(objectRepository, emailToDelete);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
            return retVal;
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){
                objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
            return ReturnValue.ERROR;
        }
        finally{

        }
    }

    /**
     * Mark the email as trash
     * 
     * @param objectRepository
     * @param emailToTrash
     * @return
     */
    public static ReturnValue trashEmail(ObjectRepository objectRepository, Email emailToTrash){
        try{
            // Trashing returns EmailLogic's result directly, or ERROR on failure, with no INFO
            // entry on success.
            return EmailLogic.trashEmail(objectRepository, emailToTrash);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){
                objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
            return ReturnValue.ERROR;
        }
        finally{

        }
    }

    /**
     * Remove the trash marker from a given email
     * 
     * @param objectRepository
     * @param emailToTrash
     * @return
     */
    public static ReturnValue unTrashEmail(ObjectRepository objectRepository, Email emailToTrash){
        try{
            // The reverse of trashEmail, with the same ERROR-on-failure handling.
            return EmailLogic.unTrashEmail(objectRepository, emailToTrash);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){
                objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
            return ReturnValue.ERROR;
        }
        finally{

        }
    }

    /**
     * Get email server configuration (e.g. gmail)
     * 
     * @param domain
     * @return
     */
    public static User getEmailServerConfiguration(ObjectRepository objectRepository, String domain){
        try{
            // Only the domain goes to UserLogic; the repository is used just for logging. The
            // result is a User object holding the server settings, or null on failure.
            return UserLogic.getEmailServerConfiguration(domain);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Create the object repository - i.e. connect to the database for this user
     */
    public static ObjectRepository createObjectRepository(ObjectRepository objectRepositoryOfCreator, User currentUser){
        try{
            // The creator's repository and the new user go to DatabaseWrapper, which builds the
            // repository for that user. On failure this returns null.
            return DatabaseWrapper.createObjectRepository(objectRepositoryOfCreator, currentUser);
        }
        catch(Exception ex){
            // The creator repository itself is null-checked as well as its logger, so the call may
            // be made with no creator without the error path throwing.
            if(objectRepositoryOfCreator != null && objectRepositoryOfCreator.getLogger() != null){
                objectRepositoryOfCreator.getLogger().log(Level.SEVERE, "error", ex);
            }
            return null;
        }
    }

    /**
     * GetIn box emails
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Email> getInBoxEmails(ObjectRepository objectRepository){
        try{
            // Returns the in box list, or null after a logged failure.
            return EmailLogic.getInBoxEmails(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * GetSent box emails
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Email> getSentEmails(ObjectRepository objectRepository){
        try{
            // Returns the sent list from EmailLogic, or null when it throws.
            return EmailLogic.getSentEmails(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * GetTrash box emails
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Email> getTrashEmails(ObjectRepository objectRepository){
        try{
            // A fixed false is passed as EmailLogic's second argument, so the choice that flag
            // controls is never offered to callers.
            return EmailLogic.getTrashEmails(objectRepository, false);
        }
        catch(Exception ex){
            // There is no logger null check in this catch, so a repository without a logger makes
            // the error path throw a NullPointerException.
            objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            return null;
        }
    }

    /**
     * GetDraft box emails
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Email> getDraftEmails(ObjectRepository objectRepository){
        try{
            // Returns the draft list, or null on failure.
            return EmailLogic.getDraftEmails(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get Out box emails
     * 
     * @param objectRepository
     * @return
     */
    public static ArrayList<Email> getOutEmails(ObjectRepository objectRepository){
        try{
            // Returns the out box list, or null on failure.
            return EmailLogic.getOutEmails(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get an email
     * 
     * @param objectRepository
     * @param emailUUID
     * @return
     */
    public static Email getEmail(ObjectRepository objectRepository, UUID emailUUID){

        try{
            // Looks up a single email by its UUID; failure or no match in EmailLogic both end with
            // the caller seeing EmailLogic's result or null.
            return EmailLogic.getEmail(objectRepository, emailUUID);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }

    }

    /**
     * Shut down
     * 
     * @param objectRepository
     */
    public static void shutdown(ObjectRepository objectRepository){
        try{
            // As in start, any exception is printed to standard output instead of being logged or
            // rethrown.
            LogonLogic.shutdown(objectRepository);
        }
        catch(Exception e){
            System.out.println(e);
        }
    }

    /**
     * Get the last child user
     * 
     * @param objectRepository
     * @return
     */
    public static User getLastChildUser(ObjectRepository objectRepository){
        try{
            // Returns UserLogic's last child user, or null after a logged failure.
            return UserLogic.getLastChildUser(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Process the local out box
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue processLocalOutBox(ObjectRepository objectRepository){
        try{
            // A caught failure returns null, not ReturnValue.ERROR. Callers must null-check before
            // comparing the result with a constant.
            return EmailLogic.processLocalOutBox(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Process dirty emails
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue processDirtyEmails(ObjectRepository objectRepository){
        try{
            // Has the same null-on-failure contract as processLocalOutBox for the dirty email
            // pass.
            return EmailLogic.processDirtyEmails(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Process dirty contacts
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue processDirtyContacts(ObjectRepository objectRepository){
        try{
            // Returns ContactLogic's result, or null on failure.
            return ContactLogic.processDirtyContacts(objectRepository);
        }
        catch(Exception ex){
            // This catch uses the logger without a null check, so the repository must have a
            // logger for the error path to complete.
            objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            return null;
        }
    }

    /**
     * Process dirty Jokes
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue processDirtyJokes(ObjectRepository objectRepository){
        try{
            // The dirty joke pass returns JokeLogic's result, or null on failure.
            return JokeLogic.processDirtyJokes(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Process dirty Attachments
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue processDirtyAttachments(ObjectRepository objectRepository){
        try{
            // The dirty attachment pass returns AttachmentLogic's result, or null on failure.
            return AttachmentLogic.processDirtyAttachments(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Purge old Emails
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue purgeOldEmails(ObjectRepository objectRepository){
        try{
            // The purge result comes straight from EmailLogic; a failure yields null, and the
            // empty finally adds nothing.
            return EmailLogic.purgeOldEmails(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
        finally{

        }
    }

    /**
     * Purge old Jokes
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue purgeOldJokes(ObjectRepository objectRepository){
        try{
            // The joke purge has the same null-on-failure handling as the other purge methods.
            return JokeLogic.purgeOldJokes(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * purgeOldContacts
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue purgeOldContacts(ObjectRepository objectRepository){
        try{
            // The contact purge returns ContactLogic's result, or null.
            return ContactLogic.purgeOldContacts(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Synchronise remote and local database emails
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue synchroniseRemoteLocalEmails(ObjectRepository objectRepository){
        try{
            // Email synchronisation between the remote and local databases returns null on failure
            // rather than ERROR.
            return EmailLogic.synchroniseRemoteLocalEmails(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Synchronise remote and local database Jokes
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue synchroniseRemoteLocalJokes(ObjectRepository objectRepository){
        try{
            // Joke synchronisation has the same null-on-failure contract as email synchronisation.
            return JokeLogic.synchroniseRemoteLocalJokes(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Synchronise remote and local database contacts
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue synchroniseRemoteLocalContacts(ObjectRepository objectRepository) throws Exception{
        try{
            // Of the synchronise methods, contacts alone rethrow after logging. The others return
            // null.
            return ContactLogic.synchroniseRemoteLocalContacts(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            throw ex;
        }
    }

    /**
     * Synchronise remote and local database attachments
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue synchroniseRemoteLocalAttachments(ObjectRepository objectRepository){
        try{
            // Attachment synchronisation returns AttachmentLogic's result, or null on failure.
            return AttachmentLogic.synchroniseRemoteLocalAttachments(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Returns the Hunspell dictionary that SpellLogic loads for this repository, or null on
     * failure, in which case the spell-check calls below have no dictionary to pass.
     */
    public static Hunspell.Dictionary getDictionary(ObjectRepository objectRepository){
        try{
            return SpellLogic.getDictionary(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Change whether the child user is approved by the admin user at child end
     */
    public static ReturnValue changeContactChildApprovalStatusByChild(ObjectRepository objectRepository,
                                                                      Contact selectedContact){
        try{
            // Toggling the approval status is done in ContactLogic. Here a normal return logs "ok"
            // and a failure returns ERROR.
            ReturnValue retVal =
                          ContactLogic.changeContactChildApprovalStatusByChild(objectRepository, selectedContact);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
            return retVal;
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * Save the contents of an attachment to a disk
     * 
     * @param attachmentToSave
     * @param fileLocation
     */
    public static void saveAttachmentToDisk(ObjectRepository objectRepository, Attachment attachmentToSave,
                                            File fileLocation){
        try{
            // The attachment's contents are written to fileLocation by AttachmentLogic. The method
            // is void and any failure is only logged.
            AttachmentLogic.saveAttachmentToDisk(objectRepository, attachmentToSave, fileLocation);
            if(objectRepository.getLogger() != null){
                objectRepository.getLogger().log(Level.INFO, "ok");
            }
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){
                objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
        }
    }

    /**
     * Create an attachment from a file
     * 
     * @param objectRepository
     * @param file
     */
    public static Attachment createAttachment(ObjectRepository objectRepository, File file){
        try{
            // Only the File goes to AttachmentLogic; the repository is used just for the INFO and
            // SEVERE entries. On failure this returns null.
            Attachment attachmentToReturn = AttachmentLogic.createAttachment(file);
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.INFO, "ok");}
            return attachmentToReturn;
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Any exception makes this return true, so a failed license check is treated as licensed.
     */
    public static boolean isLicensed(ObjectRepository objectRepository){
        try{
            return LicenseLogic.isLicensed(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return true;
        }

    }

    /**
     * Get admin user
     * 
     * @param objectRepository
     * @return
     */
    public static User getAdminUser(ObjectRepository objectRepository){
        try{
            // Returns the admin User from UserLogic, or null on failure, which callers cannot tell
            // apart from "no admin user" if UserLogic also returns null.
            return UserLogic.getAdminUser(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get the Locale of the admin user (i.e. the language of the user)
     * 
     * @param objectRepository
     * @return
     */
    public static Locale getAdminUserLocaleForDisplay(ObjectRepository objectRepository){
        try{
            // Returns the admin user's display Locale, or null on failure, so callers need their
            // own default.
            return UserLogic.getAdminUserLocaleForDisplay(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Returns LocaleAndLanguageLogic's list of built-in locales, or null after a logged failure.
     */
    public static ArrayList<Locale> getOriginalLocales(ObjectRepository objectRepository){
        try{
            return LocaleAndLanguageLogic.getOriginalLocales(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Forwards to getAllLanguageLocales with the LocalOrRemote choice unchanged, so the source of
     * the list is decided by that enum value.
     */
    public static ArrayList<Locale> getAllLocalesForDisplay(ObjectRepository objectRepository,
                                                            LocalOrRemote localOrRemote){
        try{
            return LocaleAndLanguageLogic.getAllLanguageLocales(objectRepository, localOrRemote);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Returns the help manual locales that LocaleAndLanguageLogic reads from the server, or null
     * when that fails.
     */
    public static ArrayList<Locale> getListOfHelpManualLocalesFromServer(ObjectRepository objectRepository){
        try{
            return LocaleAndLanguageLogic.getListOfHelpManualLocalesFromServer(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Forwards to getAllDictionaryLocales with the LocalOrRemote value. On failure this returns
     * null.
     */
    public static ArrayList<Locale> getAllLocalesForDictionary(ObjectRepository objectRepository,
                                                               LocalOrRemote localOrRemote){
        try{
            return LocaleAndLanguageLogic.getAllDictionaryLocales(objectRepository, localOrRemote);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Returns false on failure, so an error is reported as "language does not exist".
     */
    public static boolean doesLanguageExist(ObjectRepository objectRepository, Locale finishTranslationLocale){
        try{
            return LocaleAndLanguageLogic.doesLanguageExist(objectRepository, finishTranslationLocale);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return false;
        }
    }

    /**
     * Deleting a locale file returns LocaleAndLanguageLogic's result, or ERROR when it throws.
     */
    public static ReturnValue deleteLocaleFile(ObjectRepository objectRepository, Locale localeToDelete){
        try{
            return LocaleAndLanguageLogic.deleteLocaleFile(objectRepository, localeToDelete);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * Deleting a dictionary file uses the same ERROR-on-failure handling as deleteLocaleFile.
     */
    public static ReturnValue deleteDictionaryFile(ObjectRepository objectRepository, Locale dictionaryLocaleToDelete){
        try{
            return LocaleAndLanguageLogic.deleteDictionaryFile(objectRepository, dictionaryLocaleToDelete);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * Both the finished translation locale and the new locale string go to LocaleAndLanguageLogic,
     * which creates the file; on failure this returns ERROR.
     */
    public static ReturnValue createNewLocaleFile(ObjectRepository objectRepository, Locale finishTranslationLocale,
                                                  String newLocaleString){
        try{
            return LocaleAndLanguageLogic.createNewLocaleFile(objectRepository, finishTranslationLocale,
                    newLocaleString);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }

    }

    /**
     * Returns the key set that LocaleAndLanguageLogic extracts from the given resource bundle, or
     * null on failure.
     */
    public static Set<String> getTheKeys(ObjectRepository objectRepository, PropertyResourceBundle res){
        try{
            return LocaleAndLanguageLogic.getTheKeys(objectRepository, res);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * The fullPath flag is passed through unchanged, so the caller chooses the form of the
     * returned File. On failure this returns null.
     */
    public static File getLocaleLanguageFile(ObjectRepository objectRepository, Locale translationLocale,
                                             boolean fullPath){
        try{
            return LocaleAndLanguageLogic.getLocaleLanguageFile(objectRepository, translationLocale, fullPath);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Returns the converted string, or null on failure, so callers must not use the result
     * directly as text.
     */
    public static String convertToUniCode(ObjectRepository objectRepository, String str){
        try{
            return LocaleAndLanguageLogic.convertToUniCode(objectRepository, str);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * The copy result comes from LocaleAndLanguageLogic; any exception during the copy becomes
     * ERROR.
     */
    public static ReturnValue copyFile(ObjectRepository objectRepository, File sourceFile, File destinationFile){
        try{
            return LocaleAndLanguageLogic.copyFile(objectRepository, sourceFile, destinationFile);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }

    }

    /**
     * Returns false on failure, the same answer as "no dictionary for this locale".
     */
    public static boolean doesDictionaryExist(ObjectRepository objectRepository, Locale locale){
        try{
            return LocaleAndLanguageLogic.doesDictionaryExist(objectRepository, locale);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return false;
        }
    }

    /**
     * Only the locale reaches LocaleAndLanguageLogic; the repository serves the error log. On
     * failure this returns false.
     */
    public static boolean isOriginalLocale(ObjectRepository objectRepository, Locale locale){
        try{
            return LocaleAndLanguageLogic.isOriginalLocale(locale);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return false;
        }

    }

    /**
     * Returns the dictionaries directory as a String, or null on failure.
     */
    public static String getDictionariesDirectory(ObjectRepository objectRepository){
        try{
            return LocaleAndLanguageLogic.getDictionariesDirectory();
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * The images directory comes from DatabaseWrapper, not from the locale logic. On failure this
     * returns null.
     */
    public static String getImagesDirectory(ObjectRepository objectRepository){
        try{
            return DatabaseWrapper.getImagesDirectory();
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /*
     * Get the sub directory for local jokes
     */
    public static String getLocalJokeImagesSubDirectory(ObjectRepository objectRepository){
        // Returns DatabaseWrapper's local joke images subdirectory string, or null on failure.
        try{
            return DatabaseWrapper.getLocalJokeImagesSubDirectory();
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Returns the dictionary file's contents as a list of strings from LocaleAndLanguageLogic, or
     * null when reading fails.
     */
    public static ArrayList<String> getTextDictionaryContents(ObjectRepository objectRepository, File dictionaryFile){
        try{
            return LocaleAndLanguageLogic.getTextDictionaryContents(dictionaryFile);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Derives a Locale from a language file name; a name that LocaleAndLanguageLogic cannot handle
     * and throws on gives null.
     */
    public static Locale convertLanguageFileNameToLocale(ObjectRepository objectRepository, String fileName){
        try{
            return LocaleAndLanguageLogic.convertLanguageFileNameToLocale(fileName);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Returns the resource bundle for the requested locale, or null on failure, so callers need a
     * fallback bundle.
     */
    public static PropertyResourceBundle getResourceBundleForThisLocale(ObjectRepository objectRepository,
                                                                        Locale newResourceBundleLocale){
        try{
            return LocaleAndLanguageLogic.getResourceBundleForThisLocale(objectRepository, newResourceBundleLocale);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * There is no try/catch and no repository, so any runtime exception from DatabaseWrapper
     * reaches the caller.
     */
    public static void setFileOrDirectoryPermissions(File imageDir){
        DatabaseWrapper.setFileOrDirectoryPermissions(imageDir);
    }

    /**
     * Returns DatabaseWrapper's version string directly, without exception handling.
     */
    public static String getVersionNumber(){
        return DatabaseWrapper.getVersionNumber();
    }

    /**
     * Returns LocaleAndLanguageLogic's answer directly; an exception there is not caught here.
     */
    public static boolean isLanguageDirectoryWritable(){
        return LocaleAndLanguageLogic.isLanguageDirectoryWritable();
    }

    public static ReturnValue doesLanguageOrDictionaryFileExistLocally(ObjectRepository objectRepository,
                                                                       FileType fileType, Locale locale){
        // A failure returns ERROR, which callers must handle as a third case besides the constants
        // for "exists" and "does not exist".
        try{
            return LocaleAndLanguageLogic.doesLanguageOrDictionaryFileExistLocally(objectRepository, fileType, locale);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    public static String getLanguageOrDictionaryLocalFileName(ObjectRepository objectRepository, FileType fileType,
                                                              Locale locale){
        try{
            // Returns the local file name for the given FileType and locale, or null on failure.
            return LocaleAndLanguageLogic.getLanguageOrDictionaryLocalFileName(objectRepository, fileType, locale);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    public static String getZipDictionaryFileName(ObjectRepository objectRepository, Locale locale, boolean fullPath){
        try{
            // The fullPath flag picks a bare or a full zip file name inside
            // LocaleAndLanguageLogic; on failure this returns null.
            return LocaleAndLanguageLogic.getZipDictionaryFileName(objectRepository, locale, fullPath);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    public static String reverseIt(String stringToReverse){
        // A plain pass-through with no logging, so exceptions reach the caller.
        return SpellLogic.reverseIt(stringToReverse);
    }

    public static WordToCheck doSpellCheck(ObjectRepository objectRepository, Set<String> customDictionary,
                                           Hunspell.Dictionary dictionary, JTextPane jtpText,
                                           Style defaultStyle){
        // The text pane and default style go to SpellLogic unchanged. With no try/catch,
        // exceptions from the spell check reach the caller.
        return SpellLogic.doSpellCheck(objectRepository, customDictionary, dictionary, jtpText, defaultStyle);
    }

    public static void mouseClicked(ObjectRepository objectRepository, Set<String> customDictionary, Hunspell.Dictionary dictionary,
                                    JTextPane jtpText, StyledDocument styledDocument,
                                    WordToCheck wordToCheckUnderCursor, Style styleRed, Style styleNormal){
        // Forwards the click with the word under the cursor and both styles. Any exception
        // propagates.
        SpellLogic.mouseClicked(objectRepository, customDictionary, dictionary, jtpText, styledDocument, wordToCheckUnderCursor,
                styleRed, styleNormal);
    }

    public static void replaceMisspeltWordWithSuggestion(ObjectRepository objectRepository,
                                                         StyledDocument styledDocument, WordToCheck wordToReplace,
                                                         String replacementWord){
        try{
            // Only BadLocationException is caught, so other exceptions from the replacement
            // propagate to the caller.
            SpellLogic.replaceMisspeltWordWithSuggestion(styledDocument, wordToReplace, replacementWord);
        }
        catch(BadLocationException ex){
            // The logger is used without a null check here.
            objectRepository.getLogger().log(Level.SEVERE, "error", ex);
        }

    }

    public static WordToCheck getWordAtCurrentPosition(ObjectRepository objectRepository, Hunspell.Dictionary dictionary,
                                                       JTextPane jtpText, StyledDocument styledDocument,
                                                       Style styleRed,
                                                       int positionOfCursor, int docLength){
        // The cursor position and document length go to SpellLogic without any range check in this
        // layer.
        return SpellLogic.getWordAtCurrentPosition(objectRepository, dictionary, jtpText, styledDocument, styleRed,
                positionOfCursor, docLength);
    }

    public static String stripPunctuation(ObjectRepository objectRepository, String wordWithPossiblePunctuation){
        try{
            // The repository is used only for logging; on failure this returns null instead of the
            // input word.
            return SpellLogic.stripPunctuation(wordWithPossiblePunctuation);
        }
        catch(Exception ex){
            objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            return null;
        }

    }

    public static ArrayList<String> checkSpelling(ObjectRepository objectRepository, Set<String> customDictionary,
                                                  Hunspell.Dictionary dictionary,
                                                  JTextPane jtpEmailMessage){
        try{
            // Returns SpellLogic's list for the message pane, or null on failure. The logger in
            // this catch is not null-checked.
            return SpellLogic.checkSpelling(objectRepository, customDictionary, dictionary, jtpEmailMessage);
        }
        catch(Exception ex){
            objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            return null;
        }

    }

    public static ReturnValue addCustomDictionaryWord(ObjectRepository objectRepository,
                                                      String wordToAddToCustomDictionary){
        try{
            // A failure returns null, not ERROR, so callers comparing the result with a
            // ReturnValue constant must null-check first.
            return SpellLogic.addCustomDictionaryWord(objectRepository, wordToAddToCustomDictionary);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    public static Set<String> getCustomDictionaryWords(ObjectRepository objectRepository){
        try{
            // Returns the custom dictionary word set, or null on failure, so callers must
            // null-check before checking membership.
            return SpellLogic.getCustomDictionaryWords(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    public static ReturnValue displayFile(ObjectRepository objectRepository, File nameOfLocalHelpManualFile){
        try{
            // Whatever displayFile produces is not used; reaching the return below after a normal
            // call is what makes the result OK.
            LocaleAndLanguageLogic.displayFile(objectRepository, nameOfLocalHelpManualFile);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
        // OK means only that displayFile returned without throwing.
        return ReturnValue.OK;
    }

    /**
     * See if admin user exists and has correct properties
     * 
     * @param objectRepository
     * @return
     */
    public static ReturnValue determineAdminStatus(ObjectRepository objectRepository){
        try{
            // Fetches the admin user once and classifies it, checking null before the password so
            // that getMifrenzPassword is never called on a missing user.
            User existingAdminUser = UserLogic.getAdminUser(objectRepository);
            if(existingAdminUser == null){
                // With no stored admin user this returns NOADMINUSER; for example, on a first run
                // with an empty store the password check is never reached.
                return ReturnValue.NOADMINUSER;
            }
            else if(existingAdminUser.getMifrenzPassword() == null){
                // The admin exists but its password is null: the result is NOADMINPASSWORD, even
                // if other admin details are also missing.
                return ReturnValue.NOADMINPASSWORD;
            }
            else{
                // Only an admin user with a non-null password reaches ADMINOK. An empty password
                // string still counts as set here.
                return ReturnValue.ADMINOK;
            }
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            // An exception also yields NOADMINUSER, so a failed lookup looks the same to callers
            // as a missing admin user.
            return ReturnValue.NOADMINUSER;
        }

    }

    /**
     * Determine whether there is a valid license email
     * 
     * @param objectRepository
     * @param childObjectRepositories
     * @return
     */
    public static ReturnValue isThereAValidLicenseEmail(ObjectRepository objectRepository,
                                                        ArrayList<ObjectRepository> childObjectRepositories){
        try{
            // Only the child repositories are passed to EmailLogic; objectRepository is used just
            // for logging. A failure returns ERROR.
            return EmailLogic.isThereAValidLicenseEmail(childObjectRepositories);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * Handle a forgotten password
     * 
     * @param objectRepository
     * @param childObjectRepository
     * @return
     */
    public static ReturnValue forgottenPassword(ObjectRepository objectRepository,
                                                ObjectRepository childObjectRepository){

        try{
            // Both the caller's repository and the child repository go to UserLogic; any failure
            // becomes ERROR.
            return UserLogic.forgottenPassword(objectRepository, childObjectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * Get the message asking the user to purchase a license
     * 
     * @param objectRepository
     * @return
     */
    public static String getPurchaseRequestMessage(ObjectRepository objectRepository){
        try{
            // Returns LicenseLogic's message, or after a failure a fixed English text, so the
            // caller always gets a non-null string.
            return LicenseLogic.getPurchaseRequestMessage(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return "This is unlicensed software. Please go to http://www.licensing.example to purchase a license";
        }
    }

    /**
     * Get an ArrayList of Strings with each category
     * 
     * @param objectRepository
     * @return an ArrayList of Strings with each category, or null on error
     */
    public static ArrayList<String> getJokeCategories(ObjectRepository objectRepository){
        try{
            // Returns the category names, or null on failure, as the Javadoc states.
            return JokeLogic.getJokeCategories(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Update jokes from joke server
     * 
     * @param objectRepository
     */
    public static void updateJokesFromJokeServer(ObjectRepository objectRepository){
        try{
            // Void; a failed server update is only logged, so the local jokes may stay as they
            // were without the caller knowing.
            JokeLogic.updateJokesFromJokeServer(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){
                objectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
        }
    }

    /**
     * Save joke to joke server
     * 
     * @param objectRepository
     * @param joke
     */
    public static void saveJokeToServer(ObjectRepository objectRepository, Joke joke){
        try{
            // Saving to the joke server is fire-and-forget: exceptions are logged and not reported
            // to the caller.
            JokeLogic.saveJokeToServer(objectRepository, joke);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
    }

    /**
     * Delete joke image
     * 
     * @param objectRepository
     * @param joke
     */
    public static void deleteJokeImage(ObjectRepository objectRepository, Joke joke) throws Exception{
        try{
            // The catch absorbs every Exception, so nothing leaves this method even though its
            // signature still makes callers handle Exception.
            JokeLogic.deleteJokeImage(objectRepository, joke);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
        }
    }

    /**
     * Get joke of the day
     * 
     * @return the joke of the day
     */
    public static Joke getJokeOfTheDay(ObjectRepository objectRepository){
        try{
            // Returns JokeLogic's joke of the day, or null on failure.
            return JokeLogic.getJokeOfTheDay(objectRepository);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Get the local joke image directory
     * 
     * @param objectRepository
     * @return
     */
    public static String getLocalJokeImageDirectoryString(ObjectRepository objectRepository){
        try{
            // Returns the local joke image directory string from DatabaseWrapper, or null when it
            // throws.
            return DatabaseWrapper.getLocalJokeImageDirectoryString();
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Delete Literacy Word
     * 
     * @param literacyWordToDeleteID
     * @return
     */
    public static ReturnValue deleteLiteracyWord(ObjectRepository objectRepository, int literacyWordToDeleteID){
        try{
            // The word is identified only by its int ID; any failure becomes ERROR.
            return LiteracyLogic.deleteLiteracyWord(objectRepository, literacyWordToDeleteID);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * reset literacy level
     * 
     * @param userId
     * @return
     */
    public static ReturnValue resetLiteracyLevel(ObjectRepository objectRepository, int userId){
        try{
            // Resets the literacy level for the given user ID; any failure becomes ERROR.
            return LiteracyLogic.resetLiteracyLevel(objectRepository, userId);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * Are there words of the day for this locale
     * 
     * @return true if there are words or false if there are no words
     */
    public static boolean areThereWordsOfTheDayForThisLocale(ObjectRepository objectRepository,
                                                             Locale locale){
        try{
            // Returns false on failure, the same as "no words of the day for this locale".
            return LiteracyLogic.areThereWordsOfTheDayForThisLocale(objectRepository, locale);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return false;
        }
    }

    /**
     * deleteJokesOfTheDay
     * 
     * @return
     */
    public static ReturnValue deleteJokesOfTheDay(ObjectRepository objectRepository){
        try{
            // JokeLogic's result, if any, is not used; OK means only that the call returned
            // without throwing.
            JokeLogic.deleteJokesOfTheDay(objectRepository);
            return ReturnValue.OK;
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.ERROR;
        }
    }

    /**
     * removeMifrenzJokeCodesFromEmailMessageText
     * 
     * @param emailMessageWithJokeCodes
     * @return
     */
    public static String removeMifrenzJokeCodesFromEmailMessageText(ObjectRepository objectRepository,
                                                                    String emailMessageWithJokeCodes){
        try{
            // Returns the message text without the joke codes, or null on failure, so callers must
            // guard before displaying or sending it.
            return JokeLogic.removeMifrenzJokeCodesFromEmailMessageText(objectRepository, emailMessageWithJokeCodes);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * getTempJokeImageDirectoryString
     * 
     * @return
     */
    public static String getTempJokeImageFileFile(){
        // Returns JokeLogic.getTempJokeImageDirectoryString directly, with no exception handling.
        return JokeLogic.getTempJokeImageDirectoryString();
    }

    /**
     * Get pending contacts for quick approval
     * 
     * @param objectRepository
     * @param childObjectRepositories
     * @return
     */
    public static ArrayList<Contact> getPendingContactsForQuickApproval(ObjectRepository objectRepository,
                                                                        ArrayList<ObjectRepository> childObjectRepositories){
        try{
            // Gathers pending contacts from the given child repositories through ContactLogic;
            // null on failure.
            return ContactLogic.getPendingContactsForQuickApproval(objectRepository, childObjectRepositories);
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return null;
        }
    }

    /**
     * Process license key from the parent form
     * 
     * @param objectRepository
     * @param licenseKey
     * @return
     */
    public static ReturnValue processLicenseKeyFromParentForm(ObjectRepository objectRepository, String licenseKey){
        // INVALIDLICENSEKEY is the start value and also the failure result, so an exception while
        // processing looks to the caller like a rejected key.
        ReturnValue retVal = ReturnValue.INVALIDLICENSEKEY;
        try{
            // On a normal return the caller gets LicenseLogic's own verdict on the key.
            retVal = LicenseLogic.processLicenseKeyFromParentForm(objectRepository, licenseKey);
            return retVal;
        }
        catch(Exception ex){
            if(objectRepository.getLogger() != null){objectRepository.getLogger().log(Level.SEVERE, "error", ex);}
            return ReturnValue.INVALIDLICENSEKEY;
        }
    }

}
