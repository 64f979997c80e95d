package mifrenz;

import static org.junit.Assert.*;

import bririNo.ChildForm;
import bririNo.ComposeEmailForm;
import bririNo.PresentationToBusinessInterface;
import businessLogic.Email;
import businessLogic.Joke;
import businessLogic.ObjectRepository;
import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;
import dallaRex.DatabaseWrapper;
import standins.StandInServers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jokes written by a child, sent in emails, mirrored to IMAP and fetched from the joke server.
 */
public class JokeTest {

    static GreenMail greenMail;
    static HttpServer httpServer;
    static ObjectRepository anna;
    static ObjectRepository ben;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.freshWorkingFolder();
        TestSupport.copyTree(new File(System.getProperty("basedir"), "stubs/serverfiles").toPath(), new File("serverfiles").toPath());
        greenMail = StandInServers.startMail(43993, 43465);
        // Port 80 is the default for the plain http URLs used here, which carry no port.
        httpServer = StandInServers.startHttp(80, new File("serverfiles"));
        // ChildMailTest's helpers read this field and the start field below, so both are set
        // before any child is created.
        ChildMailTest.greenMail = greenMail;
        ChildMailTest.start = TestSupport.startRepository();
        TestSupport.addAdmin(ChildMailTest.start);
        // Each child lists the other as a friend, so mail sent by one can be fetched by the other.
        anna = childWithFriend("Anna", "anna@localhost", "Ben", "ben@localhost");
        ben = childWithFriend("Ben", "ben@localhost", "Anna", "anna@localhost");
    }

    static ObjectRepository childWithFriend(String name, String address, String friendName, String friendAddress) throws Exception {
        ObjectRepository child = ChildMailTest.childWithFriend(name, address, friendName, friendAddress, 43993, 43465);
        return child;
    }

    @AfterClass
    public static void tearDown() {
        greenMail.stop();
        httpServer.stop(0);
    }

    /**
     * Linear search by exact title that returns the first match, or null when there is none, which
     * the tests use to assert that a joke is absent.
     */
    static Joke find(ArrayList<Joke> jokes, String title) {
        for (Joke joke : jokes) {
            if (title.equals(joke.getJokeTitle())) {
                return joke;
            }
        }
        return null;
    }

    @Test
    public void aJokeTheChildWritesIsListedKeptAndMirroredToImap() throws Exception {
        Joke joke = new Joke("Why is six afraid of seven", "Because seven eight nine.", anna.getUser());
        // The star value is set before saving so the restore below can show that the rating came
        // back from IMAP.
        joke.setStar2(3);
        PresentationToBusinessInterface.addJokeCreatedByChildUser(anna, joke);
        assertNotNull(find(PresentationToBusinessInterface.getJokesForDisplay(anna), "Why is six afraid of seven"));

        // Processing dirty jokes mirrors them to IMAP and clears the dirty flag, which the next
        // line reads from the stored copy.
        PresentationToBusinessInterface.processDirtyJokes(anna);
        assertFalse(DatabaseWrapper.getLocalJokeByUUID(anna, joke.getJokeUUID()).isDirty());
        // with two jokes of the child on the server, each is found by its own id
        Joke second = new Joke("What has four wheels and flies", "A bin lorry.", anna.getUser());
        PresentationToBusinessInterface.addJokeCreatedByChildUser(anna, second);
        PresentationToBusinessInterface.processDirtyJokes(anna);
        // Each lookup must return its own joke, which shows that with two of the child's jokes in
        // the folder the lookup goes by id and not by position.
        assertEquals(second.getJokeUUID(), anna.getImapServerConnection().getRemoteJoke(second).getJokeUUID());
        assertEquals(joke.getJokeUUID(), anna.getImapServerConnection().getRemoteJoke(joke).getJokeUUID());
        // the local copy is lost; the IMAP joke folder brings it back whole
        DatabaseWrapper.permanentlyDeleteJokes(anna, new ArrayList<Joke>(java.util.Arrays.asList(joke)));
        PresentationToBusinessInterface.synchroniseRemoteLocalJokes(anna);
        // A repository is rebuilt from the user as stored in the database, as at a new logon, so
        // the restored joke is read through a repository that did not add it.
        ObjectRepository nextLogon = TestSupport.repositoryFor(ChildMailTest.start, DatabaseWrapper.getUser(ChildMailTest.start, anna.getUser().getUserID()));
        Joke restored = find(PresentationToBusinessInterface.getJokesForDisplay(nextLogon), "Why is six afraid of seven");
        assertEquals("Because seven eight nine.", restored.getJokeText());
        assertEquals(3, restored.getStar2());
        assertTrue(restored.isDisplayToChild());
    }

    @Test
    public void aJokeSentInAnEmailReachesTheFriendsJokeBoxAndTheTextShowsNoMachineLines() throws Exception {
        // The text contains a newline so the check below shows that line breaks survive the trip
        // through email.
        Joke joke = new Joke("Knock knock", "Who is there?\nLettuce.", anna.getUser());
        PresentationToBusinessInterface.addJokeCreatedByChildUser(anna, joke);
        Email email = ChildMailTest.email(anna, "ben@localhost", "A joke for you", "Read this");
        email.setJoke(joke);
        PresentationToBusinessInterface.sendEmailButtonPressed(anna, email);

        // Fetching Ben's remote inbox saves the joke carried in Anna's email among his jokes, with
        // Anna's contact as the sender.
        PresentationToBusinessInterface.processRemoteInBox(ben);
        Joke received = find(PresentationToBusinessInterface.getJokesForDisplay(ben), "Knock knock");
        assertEquals("Who is there?\nLettuce.", received.getJokeText());
        assertEquals("anna@localhost", received.getContactRecievedFrom().getContactEmailAddress());
        Email inBox = ChildMailTest.find(PresentationToBusinessInterface.getInBoxEmails(ben), "A joke for you");
        // The stored message still holds the MIFRENZ020 code lines, and
        // removeMifrenzJokeCodesFromEmailMessageText strips them, leaving only the words Anna
        // typed.
        assertTrue(inBox.getMessage().contains("MIFRENZ020"));
        assertEquals("Read this", PresentationToBusinessInterface.removeMifrenzJokeCodesFromEmailMessageText(ben, inBox.getMessage()));
    }

    @Test
    public void anEmailWithNoJokeCarriesNoJokeLines() throws Exception {
        PresentationToBusinessInterface.sendEmailButtonPressed(anna, ChildMailTest.email(anna, "ben@localhost", "No joke", "Just hello"));
        Email sent = ChildMailTest.find(PresentationToBusinessInterface.getSentEmails(anna), "No joke");
        // With no joke attached, the sent message is stored exactly as typed.
        assertEquals("Just hello", sent.getMessage());
    }

    @Test
    public void jokesFromTheJokeServerArriveWithTheirPictureAndTheJokeOfTheDayShowsThem() throws Exception {
        PresentationToBusinessInterface.updateJokesFromJokeServer(ben);
        // The stub server's joke with server ID 1 is expected to be the duck joke, and its picture
        // is saved into the local joke images folder.
        Joke fromServer = DatabaseWrapper.getLocalJokeByJokeServerID(ben, 1);
        assertEquals("Why did the duck cross the road", fromServer.getJokeTitle());
        assertTrue(new File(DatabaseWrapper.getLocalJokeImagesSubDirectory(), "duck.png").exists());
        // waiting to be shown as the joke of the day, which the parent switches on
        assertNull(find(PresentationToBusinessInterface.getJokesForDisplay(ben), "Why did the duck cross the road"));
        assertNull(PresentationToBusinessInterface.getJokeOfTheDay(ben));
        ben.getUser().setEnableJokeOfTheDay(true);
        Joke jokeOfTheDay = PresentationToBusinessInterface.getJokeOfTheDay(ben);
        assertNotNull(jokeOfTheDay);
        // A second call returns the same joke, so the choice is not drawn again on each call, and
        // once chosen the joke also appears in the display list.
        assertEquals(jokeOfTheDay.getJokeUUID(), PresentationToBusinessInterface.getJokeOfTheDay(ben).getJokeUUID());
        assertNotNull(find(PresentationToBusinessInterface.getJokesForDisplay(ben), jokeOfTheDay.getJokeTitle()));

        // a joke picture chosen and then unchosen in the compose window is not sent
        Joke picture = new Joke("A duck picture", "Quack", ben.getUser());
        // This joke names the downloaded duck picture, so the compose window offers it as a
        // picture.
        picture.setImageFileName("duck.png");
        PresentationToBusinessInterface.addJokeCreatedByChildUser(ben, picture);
        ChildForm childForm = ChildMailTest.openChildForm(ben);
        // On the event thread, every text pane gets the text Ducks, the duck picture is chosen and
        // then index 0 chosen again, and any combo item containing Anna is selected.
        SwingUtilities.invokeAndWait(() -> {
            ComposeEmailForm compose = new ComposeEmailForm(childForm);
            for (java.awt.Component component : TestSupport.all(compose.getContentPane())) {
                if (component instanceof JTextPane) {
                    ((JTextPane) component).setText("Ducks");
                }
                if (component instanceof JComboBox) {
                    JComboBox<?> combo = (JComboBox<?>) component;
                    for (int i = 0; i < combo.getItemCount(); i++) {
                        if ("A duck picture".equals(combo.getItemAt(i))) {
                            combo.setSelectedIndex(i);
                            // Selecting index 0 straight afterwards undoes the picture choice,
                            // which is the case under test: a picture that has been unchosen must
                            // not be attached.
                            combo.setSelectedIndex(0);
                        }
                        if (String.valueOf(combo.getItemAt(i)).contains("Anna")) {
                            combo.setSelectedIndex(i);
                        }
                    }
                }
            }
            TestSupport.click(compose, "Send");
        });
        // waitFor polls until Anna has a Ducks message, and an exception while checking counts as
        // not yet received.
        assertTrue(TestSupport.waitFor(() -> {
            try {
                return ChildMailTest.received("anna@localhost", "Ducks");
            } catch (Exception ex) {
                return false;
            }
        }));
        for (javax.mail.internet.MimeMessage message : greenMail.getReceivedMessagesForDomain("anna@localhost")) {
            if ("Ducks".equals(message.getSubject())) {
                // A single body part means the message went out without an attachment.
                assertEquals(1, ((javax.mail.Multipart) message.getContent()).getCount());
            }
        }
    }

    @Test
    public void theJokeOfTheDayShowsAtTheChildsFirstLogon() throws Exception {
        // Cara is a new child, so opening her window is her first logon.
        ObjectRepository cara = childWithFriend("Cara", "cara@localhost", "Anna", "anna@localhost");
        cara.getUser().setEnableJokeOfTheDay(true);
        ChildForm childForm = ChildMailTest.openChildForm(cara);
        // waitFor polls until a visible label whose text starts with Joke of the day is present in
        // the child window.
        assertTrue(TestSupport.waitFor(() -> TestSupport.all(childForm.getContentPane()).stream().anyMatch(component ->
                component instanceof JLabel && component.isVisible() && ((JLabel) component).getText().startsWith("Joke of the day"))));
    }

    @Test
    public void aJokeTheChildSubmitsIsOnTheJokeServer() throws Exception {
        // The submitter name set here is expected in the server's joke listing.
        anna.getUser().setNameToSubmitWithJoke("Anna T");
        Joke joke = new Joke("What do you call a fish with no eyes", "A fsh.", anna.getUser());
        PresentationToBusinessInterface.addJokeCreatedByChildUser(anna, joke);
        PresentationToBusinessInterface.saveJokeToServer(anna, joke);
        // The stub already holds a joke with server ID 1, so the newly submitted joke must receive
        // a higher ID.
        assertTrue(joke.getJokeServerID() > 1);
        String onServer;
        // The listing is read whole as text and searched for the title line and the submitter
        // line.
        try (InputStream in = new URL("http://www.downloads.example/jokes/?since=0").openStream()) {
            onServer = new String(in.readAllBytes());
        }
        assertTrue(onServer.contains("jokeTitle What do you call a fish with no eyes"));
        assertTrue(onServer.contains("submittersName Anna T"));
    }
}
