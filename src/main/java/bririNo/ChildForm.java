/*
 * Builds and runs the child user's main window: box buttons choose what the table lists, an action
 * row shows only the buttons that fit that box, and a split pane shows the selected email or joke.
 * Rows come from EmailController or JokeController into the table, and currentMailBoxType decides
 * both the table model and whether a selected row is read as an email or a joke. Mail work runs as
 * SwingWorkers on a cached thread pool, one at a time through runBackgroundWork: a start-up sync
 * first, then a run every 60 seconds from a Swing timer. Logging out clears keepRunning, stops the
 * timer, waits for the running worker, sends the remaining local changes and then shuts down.
 */
package bririNo;

import businessLogic.ApprovalStatus;
import businessLogic.Attachment;
import businessLogic.Contact;
import businessLogic.Email;
import businessLogic.Joke;
import businessLogic.LiteracyWord;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.MailBoxType;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;

import com.stibocatalog.hunspell.Hunspell;

import dallaRex.ParseMail;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;

/**
 * The child's main window: the mail boxes In, Out, Sent, Drafts and Trash and the joke box, the
 * selected email or joke, writing mail through ComposeEmailForm, the word of the day and the joke
 * of the day. Like ParentForm it works with the mail server in the background while the child is
 * logged on, and finishes that work when the child logs out.
 */
public class ChildForm extends JFrame {

    /**
     * The child's session state, which holds the resource bundle, the user and the logger, passed
     * to every business call.
     */
    private ObjectRepository childObjectRepository;
    private LogonScreen logonScreen;
    private PropertyResourceBundle childResourceBundle;
    ShutdownForm shutdownForm;
    /**
     * A cached pool makes threads as they are needed; both the background workers and the closing
     * worker run on it.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private javax.swing.Timer backgroundTimer;
    /**
     * Volatile because doClosing writes it on the event thread while a background worker's inbox
     * loop reads it on another thread.
     */
    private volatile boolean keepRunning = true;
    /**
     * The last worker handed to the executor; runBackgroundWork sets it under its lock, and
     * DoClosingThread waits on it.
     */
    private SwingWorker<Void, Void> runningWorker;
    /**
     * Decides which model the table shows and whether getSelectedEmail or getSelectedJoke answers
     * for a selected row.
     */
    private MailBoxType currentMailBoxType = MailBoxType.IN;
    private EmailController emailController;
    /**
     * Kept so a table row can be mapped back to its Email; it is not replaced while the joke box
     * is shown, but getSelectedEmail checks the box type first.
     */
    private EmailTableModel emailTableModel;
    private JokeController jokeController;
    private Hunspell.Dictionary dictionary;
    private Set<String> customDictionary;
    /**
     * Null when the parent has switched the button off or no word was found, and the button is
     * hidden in either case.
     */
    private LiteracyWord wordOfTheDay;
    // Variables declaration
    private JButton jbtAddJoke;
    private JButton jbtContinue;
    private JButton jbtDelete;
    private JButton jbtDeleteJoke;
    private JButton jbtDrafts;
    private JButton jbtFriends;
    private JButton jbtInBox;
    private JButton jbtJokes;
    private JButton jbtLiteracy;
    private JButton jbtLogout;
    private JButton jbtNewEmail;
    private JButton jbtOutBox;
    private JButton jbtReply;
    private JButton jbtRestore;
    private JButton jbtSendJokeToJokeServer;
    private JButton jbtSent;
    private JButton jbtTrash;
    private JButton jbtTrashEmail;
    private JLabel jlbJokeOfTheDay;
    private JLabel jlbBoxName;
    private JPanel jplAttachments;
    private JTable jtblEmails;
    private JTextArea jtaMessage;
    // End of variables declaration

    public ChildForm(ObjectRepository childObjectRepository, LogonScreen logonScreen) {
        this.childObjectRepository = childObjectRepository;
        this.logonScreen = logonScreen;
        this.childResourceBundle = childObjectRepository.getRes();
        this.emailController = new EmailController(childObjectRepository);
        this.jokeController = new JokeController(childObjectRepository);
        // Sets the JVM-wide default locale, so the bundle that initComponents loads and the
        // dialogs created later use the child's language.
        java.util.Locale.setDefault(childResourceBundle.getLocale());

        initComponents();
        // Applied after initComponents so that every component already exists; right-to-left
        // locales mirror the layout.
        applyComponentOrientation(java.awt.ComponentOrientation.getOrientation(childResourceBundle.getLocale()));

        // the dictionaries are set up once, for every compose window
        dictionary = PresentationToBusinessInterface.getDictionary(childObjectRepository);
        reloadCustomDictionary();

        // An unlicensed copy carries the purchase message in the title.
        if (PresentationToBusinessInterface.isLicensed(childObjectRepository)) {
            setTitle("Mifrenz");
        } else {
            setTitle("Mifrenz    " + PresentationToBusinessInterface.getPurchaseRequestMessage(childObjectRepository));
        }
        setIconImage(new ImageIcon(getClass().getResource("/bririNo/images/m.png")).getImage());

        // The table is filled from local data before any background work starts, so the child sees
        // the stored mail at once.
        setupTableAndForm();
        refreshLiteracyButton();
        showJokeOfTheDay();

        // initComponents sets DO_NOTHING_ON_CLOSE, so closing the window frame goes through the
        // same doClosing path as the logout button.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                doClosing();
            }
        });

        // The OR keeps any other state bits while maximising in both directions.
        setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
        setVisible(true);

        // the first sync at once, then the mail boxes every minute
        runBackgroundWork(new StartUpThread());
        // A javax.swing.Timer fires on the event thread every 60000 ms, which is one minute;
        // runBackgroundWork drops a tick while a worker is still running, so ticks never pile up.
        backgroundTimer = new javax.swing.Timer(60000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runBackgroundWork(new BackgroundThread());
            }
        });
        backgroundTimer.start();
    }

    private void initComponents() {

        // The default locale set in the constructor chooses this bundle, so initComponents has to
        // run after setDefault.
        ResourceBundle bundle = ResourceBundle.getBundle("language");
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // Each box button stores its box type and refills the table; see boxButton.
        jbtInBox = boxButton(bundle.getString("IN_BOX"), MailBoxType.IN); // NOI18N
        jbtOutBox = boxButton(bundle.getString("OUT_BOX"), MailBoxType.OUT); // NOI18N
        jbtSent = boxButton(bundle.getString("SENT_BOX"), MailBoxType.SENT); // NOI18N
        jbtDrafts = boxButton(bundle.getString("DRAFTS"), MailBoxType.DRAFT); // NOI18N
        jbtTrash = boxButton(bundle.getString("TRASH"), MailBoxType.TRASH); // NOI18N
        jbtJokes = boxButton(bundle.getString("JOKES"), MailBoxType.JOKE); // NOI18N
        jbtNewEmail = button(bundle.getString("NEW_EMAIL"), "paper&pencil", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                openComposeEmailForm(null, false);
            }
        });
        jbtReply = button(bundle.getString("REPLY"), "send", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                if (getSelectedEmail() != null) {
                    openComposeEmailForm(getSelectedEmail(), false);
                }
            }
        });
        jbtContinue = button(bundle.getString("CONTINUE_WRITING"), "paper&pencil", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                if (getSelectedEmail() != null) {
                    openComposeEmailForm(getSelectedEmail(), true);
                }
            }
        });
        jbtTrashEmail = button(bundle.getString("MOVE_TO_TRASH"), "cancel", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                // The numbers 1, 2 and 3 choose trash, restore or delete in changeSelectedEmail.
                changeSelectedEmail(1);
            }
        });
        jbtRestore = button(bundle.getString("RESTORE"), "arrow_up", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                changeSelectedEmail(2);
            }
        });
        jbtDelete = button(bundle.getString("DELETE_FOR_EVER"), "cancel", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                changeSelectedEmail(3);
            }
        });
        jbtAddJoke = button(bundle.getString("WRITE_A_JOKE"), "smile_grin", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                jbtAddJokeActionPerformed();
            }
        });
        jbtDeleteJoke = button(bundle.getString("DELETE_JOKE"), "smile_sad", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                // The result is null unless the joke box is shown and a row is selected, so the
                // button does nothing otherwise.
                Joke joke = getSelectedJoke();
                if (joke != null) {
                    PresentationToBusinessInterface.deleteJoke(childObjectRepository, joke);
                    setupTableAndForm();
                }
            }
        });
        jbtSendJokeToJokeServer = button(bundle.getString("SEND_JOKE_TO_THE_JOKE_SERVER"), "globe", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                Joke joke = getSelectedJoke();
                if (joke != null) {
                    PresentationToBusinessInterface.saveJokeToServer(childObjectRepository, joke);
                    // The thanks is shown once the call returns; its result is not checked.
                    JOptionPane.showMessageDialog(ChildForm.this, getText("THANK_YOU"));
                }
            }
        });
        jbtFriends = button(bundle.getString("MY_FRIENDS"), "user_add", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                ChildViewContactsGUI contactsChildView = new ChildViewContactsGUI(childObjectRepository, ChildForm.this, null);
                contactsChildView.setLocationRelativeTo(ChildForm.this);
                contactsChildView.setVisible(true);
            }
        });
        jbtLiteracy = button(bundle.getString("WORD_OF_THE_DAY"), "dictionary", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                if (wordOfTheDay != null) {
                    // ParseMail.run is called directly, so it finishes on the event thread before
                    // the form opens; the local copy keeps the form on the same word even if
                    // wordOfTheDay changes during that call.
                    LiteracyWord shownWord = wordOfTheDay;
                    // the word counts as used once shown, so the next word comes after it
                    new ParseMail("", shownWord.getWord(), childObjectRepository, ChildForm.this).run();
                    new LiteracyForm(shownWord.getWord(), shownWord.getMeaning(), shownWord.getUsage(), ChildForm.this,
                            childObjectRepository.getUser().getLiteracyLevel(), childObjectRepository);
                }
            }
        });
        jbtLogout = button(bundle.getString("LOGOUT"), "exit", new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent evt) {
                doClosing();
            }
        });

        jlbBoxName = new JLabel();
        jlbJokeOfTheDay = new JLabel();
        jtblEmails = new JTable();
        // Single selection means getSelectedRow names the only row shown in the message pane.
        jtblEmails.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jtblEmails.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                // Events fired while the selection is still adjusting, as during a drag, are
                // skipped, so showSelected runs once per final selection.
                if (!evt.getValueIsAdjusting()) {
                    showSelected();
                }
            }
        });
        jtaMessage = new JTextArea();
        jtaMessage.setEditable(false);
        jtaMessage.setLineWrap(true);
        jtaMessage.setWrapStyleWord(true);
        jplAttachments = new JPanel(new FlowLayout(FlowLayout.LEADING));

        // Zero rows and one column stacks the buttons vertically at equal size, in the order of
        // the array below.
        JPanel jplBoxes = new JPanel(new GridLayout(0, 1, 5, 5));
        for (JButton box : new JButton[]{jbtInBox, jbtOutBox, jbtSent, jbtDrafts, jbtTrash, jbtJokes, jbtFriends, jbtLiteracy, jbtLogout}) {
            jplBoxes.add(box);
        }
        JPanel jplLeft = new JPanel(new BorderLayout());
        jplLeft.add(jplBoxes, BorderLayout.NORTH);

        JPanel jplActions = new JPanel(new FlowLayout(FlowLayout.LEADING));
        for (JButton action : new JButton[]{jbtNewEmail, jbtReply, jbtContinue, jbtTrashEmail, jbtRestore, jbtDelete, jbtAddJoke, jbtDeleteJoke,
            jbtSendJokeToJokeServer}) {
            jplActions.add(action);
        }
        JPanel jplTop = new JPanel(new BorderLayout());
        jplTop.add(jlbBoxName, BorderLayout.NORTH);
        jplTop.add(jplActions, BorderLayout.CENTER);
        jplTop.add(jlbJokeOfTheDay, BorderLayout.SOUTH);

        JPanel jplMessage = new JPanel(new BorderLayout());
        jplMessage.add(new JScrollPane(jtaMessage), BorderLayout.CENTER);
        jplMessage.add(jplAttachments, BorderLayout.SOUTH);
        // Gives 40% of any extra height to the table and the rest to the message.
        JSplitPane jspEmails = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(jtblEmails), jplMessage);
        jspEmails.setResizeWeight(0.4);

        JPanel jplCenter = new JPanel(new BorderLayout());
        jplCenter.add(jplTop, BorderLayout.NORTH);
        jplCenter.add(jspEmails, BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(jplLeft, BorderLayout.WEST);
        getContentPane().add(jplCenter, BorderLayout.CENTER);
        // pack uses this preferred size; the constructor maximises the window afterwards.
        setPreferredSize(new Dimension(1000, 700));
        pack();
    }

    private JButton button(String text, String iconName, ActionListener actionListener) {
        // When getIcon returns null, the button shows only its text.
        JButton button = new JButton(text, getIcon(iconName));
        button.addActionListener(actionListener);
        return button;
    }

    private JButton boxButton(String text, final MailBoxType mailBoxType) {
        // The joke box gets the smiling icon, and every mail box gets the arrow.
        return button(text, mailBoxType == MailBoxType.JOKE ? "smile_grin" : "next", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setCurrentMailBoxType(mailBoxType);
                setupTableAndForm();
            }
        });
    }

    /**
     * Larger icons on larger screens, as in the other windows.
     */
    private ImageIcon getIcon(String iconName) {
        try {
            Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
            // Both dimensions must be larger: 1280x800 gives _48.png, while 1024x768 gives _32.png
            // because its width is not above 1024.
            String size = (screenDimension.width > 1024) && (screenDimension.height > 700) ? "_48.png" : "_32.png";
            return new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + size));
        } catch (Exception ex) {
            return null;
        }
    }

    private String getText(String key) {
        // Looks the key up through LocaleAndLanguageLogic with the child's bundle, unlike
        // initComponents, which reads the default bundle directly.
        return LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, key);
    }

    public ObjectRepository getObjectRepository() {
        return childObjectRepository;
    }

    public Set<String> getCustomDictionary() {
        return customDictionary;
    }

    public void reloadCustomDictionary() {
        customDictionary = PresentationToBusinessInterface.getCustomDictionaryWords(childObjectRepository);
    }

    public Hunspell.Dictionary getDictionary() {
        return dictionary;
    }

    public void setCurrentMailBoxType(MailBoxType mailBoxType) {
        this.currentMailBoxType = mailBoxType;
    }

    /**
     * Fills the table with the current box and shows the buttons that fit it.
     */
    public void setupTableAndForm() {
        boolean jokes = currentMailBoxType == MailBoxType.JOKE;
        if (jokes) {
            jtblEmails.setModel(jokeController.getJokesForDisplay(childObjectRepository));
            jlbBoxName.setText(getText("JOKES"));
        } else {
            // A new email model replaces the old one on each call, so the table always reflects
            // the local store at that moment.
            emailTableModel = emailController.getLocalEmails(childObjectRepository, currentMailBoxType);
            jtblEmails.setModel(emailTableModel);
            if (currentMailBoxType == MailBoxType.IN) {
                jlbBoxName.setText(getText("IN_BOX"));
            } else if (currentMailBoxType == MailBoxType.OUT) {
                jlbBoxName.setText(getText("OUT_BOX"));
            } else if (currentMailBoxType == MailBoxType.SENT) {
                jlbBoxName.setText(getText("SENT_BOX"));
            } else if (currentMailBoxType == MailBoxType.DRAFT) {
                jlbBoxName.setText(getText("DRAFTS"));
            } else {
                jlbBoxName.setText(getText("TRASH"));
            }
        }
        // Reply only in the in box and Continue only in drafts; Trash shows in every mail box
        // except the trash, while Restore and Delete show only there; the joke buttons show only
        // in the joke box.
        jbtReply.setVisible(currentMailBoxType == MailBoxType.IN);
        jbtContinue.setVisible(currentMailBoxType == MailBoxType.DRAFT);
        jbtTrashEmail.setVisible(!jokes && currentMailBoxType != MailBoxType.TRASH);
        jbtRestore.setVisible(currentMailBoxType == MailBoxType.TRASH);
        jbtDelete.setVisible(currentMailBoxType == MailBoxType.TRASH);
        jbtAddJoke.setVisible(jokes);
        jbtDeleteJoke.setVisible(jokes);
        jbtSendJokeToJokeServer.setVisible(jokes);
        // Called last so that the message pane and attachment buttons follow the selection left
        // after the model swap.
        showSelected();
    }

    private Email getSelectedEmail() {
        int row = jtblEmails.getSelectedRow();
        if (row < 0 || currentMailBoxType == MailBoxType.JOKE) {
            return null;
        }
        // No row sorter is installed, so the view row equals the model row.
        return emailTableModel.getEmail(row);
    }

    private Joke getSelectedJoke() {
        int row = jtblEmails.getSelectedRow();
        if (row < 0 || currentMailBoxType != MailBoxType.JOKE) {
            return null;
        }
        return jokeController.getJoke(row);
    }

    /**
     * Shows the selected email without its machine lines, with a button to save each of its
     * attachments, and marks it read; or the selected joke with its picture.
     */
    private void showSelected() {
        // Clears the previous item's attachment buttons and text before anything else is shown.
        jplAttachments.removeAll();
        jtaMessage.setText("");
        Joke joke = getSelectedJoke();
        if (joke != null) {
            jtaMessage.setText(joke.getJokeTitle() + "\n\n" + joke.getJokeText());
            if (joke.getImageFileName() != null) {
                Image image = new ImageIcon(PresentationToBusinessInterface.getLocalJokeImagesSubDirectory(childObjectRepository)
                        + File.separator + joke.getImageFileName()).getImage();
                // A width of -1 keeps the aspect ratio while the picture is scaled to 150 pixels
                // high.
                jplAttachments.add(new JLabel(new ImageIcon(image.getScaledInstance(-1, 150, Image.SCALE_FAST))));
            }
        }
        Email email = getSelectedEmail();
        if (email != null) {
            // An email without a contact gets an empty first line.
            String contactName = email.getContact() == null ? "" : email.getContact().getFirstName() + " " + email.getContact().getLastName()
                    + " <" + email.getContact().getContactEmailAddress() + ">";
            String text = PresentationToBusinessInterface.removeMifrenzJokeCodesFromEmailMessageText(childObjectRepository, email.getMessage());
            // Falls back to the raw message when the code-stripping call returns null.
            jtaMessage.setText(contactName + "\n" + email.getSubject() + "\n\n" + (text == null ? email.getMessage() : text));
            jtaMessage.setCaretPosition(0);
            for (final Attachment attachment : email.getAttachments()) {
                // Only attachments the parent has approved get a save button.
                if (attachment.getParentApprovalStatus() == ApprovalStatus.APPROVED) {
                    jplAttachments.add(button(attachment.getAttachmentName(), "floppy_disk", new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            saveAttachment(attachment);
                        }
                    }));
                }
            }
            // Only the first view of an in-box email marks it read; if the update fails, the error
            // is logged and the local flag stays true.
            if (currentMailBoxType == MailBoxType.IN && !email.getRead()) {
                email.setRead(true);
                try {
                    PresentationToBusinessInterface.updateEmail(childObjectRepository, email);
                } catch (Exception ex) {
                    childObjectRepository.getLogger().log(Level.SEVERE, "error", ex);
                }
            }
        }
        // Components were removed and added, so the panel must lay itself out and paint again.
        jplAttachments.revalidate();
        jplAttachments.repaint();
    }

    private void saveAttachment(Attachment attachment) {
        JFileChooser fileChooser = new JFileChooser();
        // Suggests the attachment's own name; cancelling the dialog saves nothing.
        fileChooser.setSelectedFile(new File(attachment.getAttachmentName()));
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            PresentationToBusinessInterface.saveAttachmentToDisk(childObjectRepository, attachment, fileChooser.getSelectedFile());
        }
    }

    /**
     * A new email, a reply, or a draft continued; this window is disabled while the compose
     * window is open, and the compose window enables it again.
     */
    private void openComposeEmailForm(Email email, boolean continueDraft) {
        setEnabled(false);
        ComposeEmailForm composeEmailForm = new ComposeEmailForm(this);
        // Reply and continue prefill the form only when the email has a contact; otherwise a blank
        // form opens.
        if (email != null && email.getContact() != null) {
            composeEmailForm.setSelectedToContact(email.getContact());
            if (continueDraft) {
                composeEmailForm.setDraftEmail(email);
                composeEmailForm.setFieldsForContinue(email);
            } else {
                composeEmailForm.setFieldsForReply(email);
            }
        }
        composeEmailForm.setLocationRelativeTo(this);
        composeEmailForm.makeVisible();
    }

    /**
     * 1 moves the selected email to the trash, 2 restores it from the trash, 3 deletes it.
     */
    private void changeSelectedEmail(int change) {
        Email email = getSelectedEmail();
        if (email == null) {
            return;
        }
        // the email as stored: the background sync may have mirrored it anew since the list was shown
        email = PresentationToBusinessInterface.getEmail(childObjectRepository, email.getEmailUUID());
        // Any value other than 1 or 2, not just 3, deletes the email.
        if (change == 1) {
            emailController.trashEmail(email, childObjectRepository);
        } else if (change == 2) {
            PresentationToBusinessInterface.unTrashEmail(childObjectRepository, email);
        } else {
            emailController.deleteEmail(childObjectRepository, email);
        }
        setupTableAndForm();
    }

    private void jbtAddJokeActionPerformed() {
        JTextField jtfJokeTitle = new JTextField(30);
        JTextArea jtaJokeText = new JTextArea(6, 30);
        JPanel jplJoke = new JPanel(new BorderLayout(5, 5));
        jplJoke.add(jtfJokeTitle, BorderLayout.NORTH);
        jplJoke.add(new JScrollPane(jtaJokeText), BorderLayout.CENTER);
        int retVal = JOptionPane.showConfirmDialog(this, jplJoke, getText("WRITE_A_JOKE"), JOptionPane.OK_CANCEL_OPTION);
        // A title that is empty or only spaces saves nothing; the title is trimmed but the joke
        // text is kept as typed.
        if (retVal == JOptionPane.OK_OPTION && !jtfJokeTitle.getText().trim().isEmpty()) {
            Joke joke = new Joke(jtfJokeTitle.getText().trim(), jtaJokeText.getText(), childObjectRepository.getUser());
            PresentationToBusinessInterface.addJokeCreatedByChildUser(childObjectRepository, joke);
            setupTableAndForm();
        }
    }

    /**
     * The word-of-the-day button shows the next word at the child's level, when the parent has
     * switched it on.
     */
    public void refreshLiteracyButton() {
        // Resetting first means switching the option off hides the button on the next refresh.
        wordOfTheDay = null;
        if (childObjectRepository.getUser().isLiteracyButton()) {
            wordOfTheDay = new WordProcessor().processWord(childObjectRepository, childObjectRepository.getUser().getLiteracyLevel());
        }
        jbtLiteracy.setVisible(wordOfTheDay != null);
        if (wordOfTheDay != null) {
            jbtLiteracy.setText(getText("WORD_OF_THE_DAY") + ": " + wordOfTheDay.getWord());
        }
    }

    private void showJokeOfTheDay() {
        Joke jokeOfTheDay = PresentationToBusinessInterface.getJokeOfTheDay(childObjectRepository);
        // With no joke of the day the label is hidden, so it takes no space.
        jlbJokeOfTheDay.setVisible(jokeOfTheDay != null);
        if (jokeOfTheDay != null) {
            jlbJokeOfTheDay.setText(getText("JOKE_OF_THE_DAY") + ": " + jokeOfTheDay.getJokeTitle() + " - " + jokeOfTheDay.getJokeText());
        }
    }

    /**
     * Tells the child of the parent's decisions on friends they asked for, and asks about the
     * strangers the parent has approved.
     */
    private void informChildOfDecisions() {
        ArrayList<Contact> declined = PresentationToBusinessInterface.getContactsDeclinedByAdminChildNotInformed(childObjectRepository);
        // A null list is treated as empty.
        for (Contact contact : declined == null ? new ArrayList<Contact>() : declined) {
            JOptionPane.showMessageDialog(this, getText("YOUR_PARENT_HAS_SAID_NO_TO_THIS_FRIEND") + ": " + contact.getFirstName() + " "
                    + contact.getLastName() + " (" + contact.getContactEmailAddress() + ")");
            // The flag is set after the dialog, so each declined friend is shown once.
            contact.setChildInformedOfDeclinedDecision(true);
            PresentationToBusinessInterface.updateContact(childObjectRepository, contact);
        }
        ArrayList<Contact> strangers = PresentationToBusinessInterface.getStrangerRequestedAdminApprovedContactsChildNotInformed(childObjectRepository);
        for (Contact contact : strangers == null ? new ArrayList<Contact>() : strangers) {
            // Closing the dialog without answering returns CLOSED_OPTION, which falls into the
            // else branch and declines the contact.
            int retVal = JOptionPane.showConfirmDialog(this, getText("DO_YOU_WANT_THIS_PERSON_AS_A_FRIEND?") + "\n" + contact.getFirstName() + " "
                    + contact.getLastName() + " (" + contact.getContactEmailAddress() + ")", getText("PLEASE_CONFIRM"), JOptionPane.YES_NO_OPTION);
            if (retVal == JOptionPane.YES_OPTION) {
                contact.setChildApprovalStatus(ApprovalStatus.APPROVED);
                PresentationToBusinessInterface.changeContactChildApprovalStatusByChild(childObjectRepository, contact);
            } else {
                PresentationToBusinessInterface.declineContact(childObjectRepository, contact);
            }
        }
    }

    /**
     * Runs one piece of background work at a time.
     */
    private synchronized void runBackgroundWork(SwingWorker<Void, Void> worker) {
        // Synchronized so a timer tick and the start-up call cannot both start a worker; a worker
        // that arrives while another is running is dropped rather than queued, and none starts
        // once keepRunning is false.
        if (keepRunning && (runningWorker == null || runningWorker.isDone())) {
            runningWorker = worker;
            executor.execute(worker);
        }
    }

    private void sendOutBoxAndLocalChanges() {
        // The out box is sent first, then local changes to emails, contacts, jokes and
        // attachments, in that order.
        PresentationToBusinessInterface.processLocalOutBox(childObjectRepository);
        PresentationToBusinessInterface.processDirtyEmails(childObjectRepository);
        PresentationToBusinessInterface.processDirtyContacts(childObjectRepository);
        PresentationToBusinessInterface.processDirtyJokes(childObjectRepository);
        PresentationToBusinessInterface.processDirtyAttachments(childObjectRepository);
    }

    /**
     * The mail boxes: new mail in, the out box out, and local changes mirrored to IMAP.
     */
    class BackgroundThread extends SwingWorker<Void, Void> {

        /**
         * Written in doInBackground and read in done; SwingWorker runs done after doInBackground
         * completes.
         */
        boolean newEmailArrived = false;

        @Override
        protected Void doInBackground() throws Exception {
            ReturnValue returnValue;
            // Repeats while each call reports new mail and the child is still logged on: two
            // NEWEMAILARRIVED results and then any other result means three calls with the flag
            // set.
            do {
                returnValue = PresentationToBusinessInterface.processRemoteInBox(childObjectRepository);
                newEmailArrived |= returnValue == ReturnValue.NEWEMAILARRIVED;
            } while (returnValue == ReturnValue.NEWEMAILARRIVED && keepRunning);
            // Runs only once the inbox loop has finished.
            sendOutBoxAndLocalChanges();
            return null;
        }

        @Override
        protected void done() {
            // get rethrows any exception from doInBackground, wrapped in an ExecutionException, so
            // failures are logged here.
            try {
                get();
            } catch (Exception ex) {
                if (childObjectRepository.getLogger() != null) {
                    childObjectRepository.getLogger().log(Level.SEVERE, "error", ex);
                }
            }
            // isEnabled is false while a compose window is open, so the table is not refreshed and
            // no dialogs appear beneath it; the decisions wait for a later run.
            if (keepRunning && isEnabled()) {
                if (newEmailArrived && currentMailBoxType == MailBoxType.IN) {
                    setupTableAndForm();
                }
                informChildOfDecisions();
            }
        }
    }

    /**
     * The first work of a session: the remote admins' contacts, everything synchronised with the
     * IMAP folders, new jokes from the joke server, the old mail purged once, then the mail boxes.
     */
    class StartUpThread extends BackgroundThread {

        @Override
        protected Void doInBackground() throws Exception {
            PresentationToBusinessInterface.addRemoteAdminContactsForChildUser(childObjectRepository);
            PresentationToBusinessInterface.synchroniseRemoteLocalContacts(childObjectRepository);
            PresentationToBusinessInterface.synchroniseRemoteLocalEmails(childObjectRepository);
            PresentationToBusinessInterface.synchroniseRemoteLocalJokes(childObjectRepository);
            PresentationToBusinessInterface.synchroniseRemoteLocalAttachments(childObjectRepository);
            PresentationToBusinessInterface.updateJokesFromJokeServer(childObjectRepository);
            // The repository flag limits the purge to the first start-up that finds it unset.
            if (!childObjectRepository.isPurgedOldStrangerContactsEmails()) {
                PresentationToBusinessInterface.purgeOldEmails(childObjectRepository);
                PresentationToBusinessInterface.purgeOldJokes(childObjectRepository);
                PresentationToBusinessInterface.purgeOldContacts(childObjectRepository);
                childObjectRepository.setPurgedOldStrangerContactsEmails(true);
            }
            // Forces the table refresh in done, since the sync may have changed the local boxes
            // even when no new mail arrives.
            newEmailArrived = true;
            return super.doInBackground();
        }

        @Override
        protected void done() {
            // The inherited done logs errors and refreshes first.
            super.done();
            // the jokes have just been fetched from the joke server
            showJokeOfTheDay();
        }
    }

    /**
     * Finishes the background work, sends what is still in the out box, then closes.
     */
    class DoClosingThread extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws Exception {
            // Once keepRunning is false, runBackgroundWork starts nothing new, so this is the last
            // worker that can be running.
            SwingWorker<Void, Void> worker = runningWorker;
            if (worker != null) {
                try {
                    // A failure here is ignored because the worker's own done logs it.
                    worker.get();
                } catch (Exception ex) {
                }
            }
            // Runs after the worker has finished, so the final sends do not overlap with its
            // sends.
            sendOutBoxAndLocalChanges();
            return null;
        }

        @Override
        protected void done() {
            // Runs on the event thread once the final sends are complete.
            shutdown();
        }
    }

    /**
     * Logging out: the logon screen shows again at once, and the window closes when its
     * background work is finished.
     */
    private void doClosing() {
        // Stops the inbox loop and any new work, and the next line tells the repository too.
        keepRunning = false;
        childObjectRepository.setKeepRunning(false);
        backgroundTimer.stop();
        // The window hides at once while the closing work continues in the background.
        setVisible(false);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        logonScreen.populateUsersList(false);
        // Passes the logon repository's locale, or null when it has no bundle.
        logonScreen.setVisible(true, logonScreen.getObjectRepository().getRes() == null ? null : logonScreen.getObjectRepository().getRes().getLocale());
        // Goes straight to the executor because runBackgroundWork refuses new work once
        // keepRunning is false.
        executor.execute(new DoClosingThread());
    }

    public void shutdown() {
        childObjectRepository.closeLogger();
        // The logon screen no longer lists this repository as running.
        logonScreen.removeRunningObjectRepository(childObjectRepository);
        dispose();
    }

    public void shutdownNow() {
        shutdownForm.dispose();
        this.dispose();
        // Ends the whole JVM, not just this window.
        System.exit(0);
    }
}
