package mifrenz;

import static org.junit.Assert.*;

import bririNo.WordProcessor;
import businessLogic.ApprovalStatus;
import businessLogic.Attachment;
import businessLogic.Contact;
import businessLogic.ContactType;
import businessLogic.CreatedBy;
import businessLogic.CryptoUtils;
import businessLogic.CustomDictionaryWord;
import businessLogic.Email;
import businessLogic.Joke;
import businessLogic.LiteracyWord;
import businessLogic.MailBoxType;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;
import businessLogic.UserType;
import dallaRex.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Storage through DatabaseWrapper as the program calls it.
 */
public class LocalDatabaseTest {

    static ObjectRepository start;
    static ObjectRepository child;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        start = TestSupport.startRepository();
        // The two ports are only stored with the user.
        User anna = TestSupport.child("Anna", "anna@localhost", 3993, 3465);
        assertEquals(ReturnValue.OK, DatabaseWrapper.addUser(start, anna));
        // The child is read back by email address, so her repository holds the stored user with
        // its assigned ID.
        child = TestSupport.repositoryFor(start, DatabaseWrapper.getUser(start, "anna@localhost"));
    }

    @Test
    public void aUserSurvivesWithItsPasswordsEncryptedAndANullPasswordStaysNull() throws Exception {
        User admin = new User(UserType.ADMIN);
        // A locale with a country and a date with an hour show that both survive storage in full;
        // GregorianCalendar months start at 0, so 4 is May.
        admin.setLocaleForDisplay(new Locale("fr", "CA"));
        admin.setDateOfBirth(new GregorianCalendar(1980, 4, 6, 15, 30));
        DatabaseWrapper.addUser(start, admin);
        User storedAdmin = DatabaseWrapper.getUser(start, admin.getUserID());
        // The admin is stored without a password, and the stored copy must still have none.
        assertNull(storedAdmin.getMifrenzPassword());
        assertEquals(new Locale("fr", "CA"), storedAdmin.getLocaleForDisplay());
        // The word-of-the-day locale was never set, so it comes back null.
        assertNull(storedAdmin.getLocaleForWordOfTheDay());
        assertEquals(15, storedAdmin.getDateOfBirth().get(GregorianCalendar.HOUR_OF_DAY));

        User anna = child.getUser();
        assertTrue(anna.getUserID() > 0);
        assertEquals("secret", anna.getMifrenzPassword());
        assertEquals("mailpassword", anna.getInComingServerPassword());
        assertEquals(3993, anna.getInComingPort());
        assertEquals(UserType.CHILD, anna.getUserType());
        // Reading the column directly shows the password is kept encrypted, since
        // CryptoUtils.decrypt of the raw value gives back secret.
        List stored = start.getLocalDbConnection().selectQuery(start, "SELECT mifrenzPassword FROM user WHERE userID=" + anna.getUserID(), 8);
        assertEquals("secret", CryptoUtils.decrypt((String) stored.get(0)));
        // An unknown address and an unknown ID both give null.
        assertNull(DatabaseWrapper.getUser(start, "nobody@localhost"));
        assertNull(DatabaseWrapper.getUser(start, 9999));
    }

    @Test
    public void aContactAndAnEmailWithAnAttachmentSurviveAndTheDeletedFilterHolds() throws Exception {
        // The names and the address are given in mixed case, and the assertions below expect a
        // capitalised first name and a lower-case address.
        Contact bob = new Contact("bob", "builder", "Bob@Localhost");
        bob.setUserOfContact(child.getUser());
        bob.setParentApprovalStatus(ApprovalStatus.APPROVEDANDATTACHMENT);
        bob.setContactType(ContactType.CHILD);
        bob.setCreatedBy(CreatedBy.ADMIN);
        assertEquals(ReturnValue.OK, DatabaseWrapper.addContact(child, bob));
        Contact storedBob = DatabaseWrapper.getLocalContactByEmailAddress(child, "bob@localhost");
        assertEquals("Bob", storedBob.getFirstName());
        assertEquals(ApprovalStatus.APPROVEDANDATTACHMENT, storedBob.getParentApprovalStatus());
        // A contact that was never mirrored to IMAP has the IMAP uid -1.
        assertEquals(-1, storedBob.getImapUid());
        assertNull(DatabaseWrapper.getLocalContactByUUID(child, UUID.randomUUID()));

        Email email = new Email();
        email.setUser(child.getUser());
        email.setContact(storedBob);
        email.setSubject("Hello");
        email.setMessage("Hi Bob");
        email.setMailBoxType(MailBoxType.SENT);
        email.setCreateTime(System.currentTimeMillis());
        Attachment attachment = new Attachment();
        attachment.setAttachmentName("picture.png");
        // Three bytes of binary data are attached so they can be compared after the update below.
        attachment.setBinaryData(new SerialBlob(new byte[]{1, 2, 3}));
        email.addAttachment(attachment);
        // addEmails reports SAVED, whereas addContact reports OK.
        assertEquals(ReturnValue.SAVED, DatabaseWrapper.addEmails(child, new ArrayList<Email>(Arrays.asList(email))));

        ArrayList<Email> sent = DatabaseWrapper.getLocalEmails(child, MailBoxType.SENT, false);
        assertEquals(1, sent.size());
        assertEquals("Hi Bob", sent.get(0).getMessage());
        assertEquals("bob@localhost", sent.get(0).getContact().getContactEmailAddress());
        Attachment storedAttachment = sent.get(0).getAttachments().get(0);
        // Emails are read without their attachments' binary data, which is fetched separately by
        // attachment UUID.
        assertNull(storedAttachment.getBinaryData());
        // an update without the binary data keeps the stored data
        storedAttachment.setParentApprovalStatus(ApprovalStatus.APPROVED);
        // Updating an attachment whose binary data is null changes its approval status but leaves
        // the stored bytes in place.
        DatabaseWrapper.updateAttachments(child, new ArrayList<Attachment>(Arrays.asList(storedAttachment)));
        Attachment withData = child.getLocalDbConnection().getLocalAttachmentWithBinaryData(child, storedAttachment.getAttachmentUUID());
        // Blob positions start at 1, so getBytes(1, 3) reads all three bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, withData.getBinaryData().getBytes(1, 3));
        assertEquals(ApprovalStatus.APPROVED, withData.getParentApprovalStatus());

        // With the last argument true the list is empty even though the sent email exists, which
        // matches getContacts below, where the contact is listed with true only after it is
        // deleted.
        assertTrue(DatabaseWrapper.getLocalEmails(child, MailBoxType.SENT, true).isEmpty());
        // Deleting marks the contact without removing the row: it drops out of the normal list but
        // is still returned when true is passed.
        DatabaseWrapper.deleteContacts(new ArrayList<Contact>(Arrays.asList(storedBob)), child);
        assertTrue(DatabaseWrapper.getContacts(child, false).isEmpty());
        assertEquals(1, DatabaseWrapper.getContacts(child, true).size());
    }

    @Test
    public void aJokeAndACustomDictionaryWordSurvive() throws Exception {
        Joke joke = new Joke("Knock knock", "Who is there? A long joke text.", child.getUser());
        // Locale, category, server ID and star value are all set so that each can be checked after
        // storage.
        joke.setLocale(new Locale("en", "GB"));
        joke.setCategory("animals");
        joke.setJokeServerID(7);
        joke.setStar3(2);
        DatabaseWrapper.addJokes(child, new ArrayList<Joke>(Arrays.asList(joke)));
        Joke stored = DatabaseWrapper.getLocalJokeByUUID(child, joke.getJokeUUID());
        assertEquals("Who is there? A long joke text.", stored.getJokeText());
        assertEquals(new Locale("en", "GB"), stored.getLocale());
        assertEquals(2, stored.getStar3());
        // The server ID finds the same joke, and an ID with no joke gives null.
        assertEquals(stored.getJokeUUID(), DatabaseWrapper.getLocalJokeByJokeServerID(child, 7).getJokeUUID());
        assertNull(DatabaseWrapper.getLocalJokeByJokeServerID(child, 8));
        // Only one category is stored here, so the list holds just animals.
        assertEquals(Arrays.asList("animals"), DatabaseWrapper.getJokeCategories(child));

        CustomDictionaryWord word = new CustomDictionaryWord();
        word.setWord("Zorblat");
        // Language and country are stored as separate fields, and the country is checked after
        // reading back.
        word.setLanguage("en");
        word.setCountry("US");
        word.setUserOfCustomDictionaryWord(child.getUser());
        assertEquals(ReturnValue.OK, DatabaseWrapper.addCustomDictionaryWord(child, word));
        ArrayList<CustomDictionaryWord> words = DatabaseWrapper.getCustomDictionaryWords(child);
        assertEquals("Zorblat", words.get(0).getWord());
        assertEquals("US", words.get(0).getCountry());
    }

    @Test
    public void theWordsOfTheDayAndTheLiteracySqlOfTheProgramRunAgainstTheSchema() throws Exception {
        // A fresh database must already hold level 1 words, and each of them has a meaning.
        ArrayList levelOne = child.getLocalDbConnection().getNewWordsFromDb(child, 1);
        assertFalse(levelOne.isEmpty());
        LiteracyWord first = (LiteracyWord) levelOne.get(0);
        assertNotNull(first.getMeaning());

        WordProcessor wordProcessor = new WordProcessor();
        // processWord at level 1 picks the same word as the first row from getNewWordsFromDb.
        assertEquals(first.getWord(), wordProcessor.processWord(child, 1).getWord());
        // the statements ParseMail runs for an email using a level 2 word
        int userId = child.getUser().getUserID();
        // curious is a level 2 word, so checking it at level 1 gives 2.
        assertEquals(2, wordProcessor.checkLiteracyLevel("curious", 1, child));
        // Marking the first word as used for this user makes processWord pick a different word
        // afterwards.
        child.getLocalDbConnection().update("INSERT into usedWords(word, userID) VALUES('" + first.getWord() + "', " + userId + ")");
        child.getLocalDbConnection().update("UPDATE user set literacyLevel=2 WHERE userID=" + userId);
        assertNotEquals(first.getWord(), wordProcessor.processWord(child, 1).getWord());
        // The raised level is read back from the user row as an Integer.
        List level = child.getLocalDbConnection().selectQuery(child, "SELECT literacyLevel FROM user WHERE userID=" + child.getUser().getUserID(), 11);
        assertEquals(Integer.valueOf(2), level.get(0));
        // with a country in the locale, the words are still those of the level asked for
        child.getUser().setLocaleForDisplay(new Locale("en", "US"));
        // The level 1 words are counted once with an en_US locale and again with plain en, and
        // equal counts mean the country neither narrows nor widens the match.
        int withCountry = wordProcessor.getAllNewWords(1, child).size();
        child.getUser().setLocaleForDisplay(new Locale("en"));
        assertEquals(wordProcessor.getAllNewWords(1, child).size(), withCountry);
        // Words of the day exist for en but not for de.
        assertTrue(DatabaseWrapper.areThereWordsOfTheDayForThisLocale(child, new Locale("en")));
        assertFalse(DatabaseWrapper.areThereWordsOfTheDayForThisLocale(child, new Locale("de")));
    }
}
