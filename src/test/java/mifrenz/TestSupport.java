/*
 * Helpers shared by the test classes. freshWorkingFolder resets the working directory by deleting
 * the program's folders and copying the shipped ones back from the project root. The Swing helpers
 * walk component trees, find showing windows, click buttons, and answer the next modal dialog from
 * a background thread, which leaves the dialog's message in answeredMessage. The user helpers
 * build the user-less start repository, a stored admin, unsaved child users, and per-user
 * repositories. Tests call them in that order: folder, start repository, admin, then repositoryFor
 * for each stored user.
 */
package mifrenz;

import businessLogic.ObjectRepository;
import businessLogic.User;
import businessLogic.UserType;
import bririNo.PresentationToBusinessInterface;
import dallaRex.DatabaseWrapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * Lays out the program's working folder (the tests run in target/testrun, one JVM a test class)
 * as a fresh installation: no MifrenzData, and the shipped literacy/, dictionaries/, safe/ and
 * helpManuals/ folders.
 */
public class TestSupport {

    public static void freshWorkingFolder() throws Exception {
        // Maven sets basedir to the project root; otherwise it falls back to two folders up, which
        // is the root when running in target/testrun.
        File projectRoot = new File(System.getProperty("basedir", "../.."));
        // Relative paths resolve against the JVM's working directory, so this removes what an
        // earlier run or test class left behind, including folders the program creates itself.
        for (String folder : new String[]{"MifrenzData", "languages", "helpManuals", "unZipDictionaries", "safe", "serverfiles"}) {
            deleteTree(new File(folder).toPath());
        }
        // Only parts of safe/, helpManuals/ and languages/ are copied back; copyTree handles the
        // single files here as well as folders.
        for (String folder : new String[]{"literacy", "dictionaries", "safe/userImages", "helpManuals/mifrenzHelpManual_en.pdf",
            "languages/language.properties"}) {
            copyTree(new File(projectRoot, folder).toPath(), new File(folder).toPath());
        }
    }

    static void deleteTree(Path path) throws Exception {
        if (Files.exists(path)) {
            try (Stream<Path> paths = Files.walk(path)) {
                // Sorting in reverse puts each path after everything beneath it, so files and
                // subfolders are deleted before their folder; failed deletes are not reported.
                paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
    }

    public static void copyTree(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path source : (Iterable<Path>) paths::iterator) {
                // When from is a single file, walk yields only that file, and it maps straight to
                // to; otherwise each path keeps its place relative to from.
                Path target = from.equals(source) ? to : to.resolve(from.relativize(source).toString());
                // Creates the parent first, for example helpManuals/ for the single PDF, since
                // freshWorkingFolder just deleted it; toAbsolutePath keeps getParent from being
                // null for a bare name.
                Files.createDirectories(target.toAbsolutePath().getParent());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    // REPLACE_EXISTING lets a second copy over the same folder overwrite files
                    // instead of failing.
                    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The first showing component of the type inside the container. */
    public static <T extends java.awt.Component> T find(java.awt.Container container, Class<T> type) {
        // Searches depth-first in child order and returns a match without looking inside it;
        // visibility is not checked.
        for (java.awt.Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof java.awt.Container) {
                T found = find((java.awt.Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every component inside the container. */
    public static java.util.List<java.awt.Component> all(java.awt.Container container) {
        // Lists in pre-order, each container before its own descendants.
        java.util.List<java.awt.Component> components = new java.util.ArrayList<>();
        for (java.awt.Component component : container.getComponents()) {
            components.add(component);
            if (component instanceof java.awt.Container) {
                components.addAll(all((java.awt.Container) component));
            }
        }
        return components;
    }

    /** The showing window of the type, or null. */
    public static <T extends java.awt.Window> T showing(Class<T> type) {
        // getWindows can still list disposed windows, so isShowing narrows the search to ones on
        // screen.
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        return null;
    }

    /** The message of the dialog that answerNextDialog answered last. */
    public static volatile Object answeredMessage;

    /** Presses the button with this text in the next dialog that shows (a JOptionPane). */
    public static void answerNextDialog(final String buttonText) {
        // Reset so a test reads null when no dialog was answered.
        answeredMessage = null;
        // Runs on its own thread because the modal dialog blocks the EDT call that opens it. It
        // polls every 50 ms up to 200 times, about 10 seconds, then gives up silently.
        new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                try {
                    Thread.sleep(50);
                    javax.swing.JDialog dialog = showing(javax.swing.JDialog.class);
                    if (dialog != null) {
                        for (javax.swing.JButton button : buttons(dialog.getContentPane())) {
                            // The match ignores case, unlike click.
                            if (button.getText().equalsIgnoreCase(buttonText)) {
                                javax.swing.JOptionPane optionPane = find(dialog.getContentPane(), javax.swing.JOptionPane.class);
                                // The message is read before the click, which closes the dialog.
                                answeredMessage = optionPane == null ? null : optionPane.getMessage();
                                javax.swing.SwingUtilities.invokeLater(button::doClick);
                                return;
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, including an interrupt, ends the thread without pressing
                    // anything.
                    return;
                }
            }
        }).start();
    }

    /** Clicks the button with this text in the window. */
    public static void click(javax.swing.RootPaneContainer window, String buttonText) {
        // Matches the exact text and presses only the first match; doClick fires the listeners at
        // once, so a modal dialog they open needs answerNextDialog set up beforehand.
        for (javax.swing.JButton button : buttons(window.getContentPane())) {
            if (buttonText.equals(button.getText())) {
                button.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + buttonText);
    }

    static java.util.List<javax.swing.JButton> buttons(java.awt.Container container) {
        java.util.List<javax.swing.JButton> buttons = new java.util.ArrayList<>();
        // Recursion stops at a JButton, so buttons nested inside buttons are not collected.
        for (java.awt.Component component : container.getComponents()) {
            if (component instanceof javax.swing.JButton) {
                buttons.add((javax.swing.JButton) component);
            } else if (component instanceof java.awt.Container) {
                buttons.addAll(buttons((java.awt.Container) component));
            }
        }
        return buttons;
    }

    /** Waits until the condition holds, for at most ten seconds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // Waits up to 200 × 50 ms, about 10 seconds, and returns early once the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Asked once more after the last sleep, so a condition that turns true at the end still
        // counts; a timeout returns false rather than throwing.
        return condition.getAsBoolean();
    }

    /** Stores the parent Pat Parent (parent@mail.example, password parentpw). */
    public static void addAdmin(ObjectRepository start) throws Exception {
        User admin = new User(UserType.ADMIN);
        admin.setFirstName("Pat");
        admin.setLastName("Parent");
        admin.setUserEmailAddress("parent@mail.example");
        admin.setMifrenzPassword("parentpw");
        admin.setLocaleForDisplay(new Locale("en"));
        businessLogic.UserLogic.addAdminUser(start, admin);
    }

    /** The repository the program starts with: no user yet. */
    public static ObjectRepository startRepository() {
        return DatabaseWrapper.createObjectRepository(null, null);
    }

    /** A child as the parent would set one up, with a mail account on the given test server. */
    public static User child(String firstName, String emailAddress, int imapPort, int smtpPort) {
        User child = new User();
        child.setFirstName(firstName);
        child.setLastName("Tester");
        child.setUserEmailAddress(emailAddress);
        child.setMifrenzPassword("secret");
        child.setUserType(UserType.CHILD);
        child.setLocaleForDisplay(new Locale("en"));
        // The dictionary locale en_US matches the en_US.aff/.dic pair in the shipped dictionaries.
        child.setLocaleForDictionary(new Locale("en", "US"));
        // Both mail servers point at localhost on the given ports, with the email address as the
        // login name.
        child.setInComingServer("localhost");
        child.setInComingPort(imapPort);
        child.setInComingServerUserName(emailAddress);
        child.setInComingServerPassword("mailpassword");
        child.setOutGoingServer("localhost");
        child.setOutGoingPort(smtpPort);
        child.setOutGoingServerUserName(emailAddress);
        child.setOutGoingServerPassword("mailpassword");
        child.setSkipVerifyingCertificate(true);
        child.setLiteracyLevel(1);
        return child;
    }

    /** A repository for a stored user, with its logger, as the logon screen makes one. */
    public static ObjectRepository repositoryFor(ObjectRepository start, User user) {
        // start is the user-less repository; the returned one is bound to user.
        ObjectRepository objectRepository = PresentationToBusinessInterface.createObjectRepository(start, user);
        objectRepository.initializeLogger();
        return objectRepository;
    }
}
