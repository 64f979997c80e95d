/*
 * Runs the window in which a child writes an email to one of their contacts, optionally picks a
 * joke, adds file attachments, spell-checks the text, and then sends it or saves it as a draft.
 * The constructor takes the object repository, resource bundle, Hunspell dictionary and custom
 * dictionary from the owning ChildForm, builds the widgets, fills the contact and joke combo
 * boxes, and pushes a TCPopupEventQueue onto the system event queue. Send checks the subject, the
 * message, the recipient and, if enabled, the spelling, then builds an Email and hands it to the
 * SendEmail worker, which sends it off the event thread and refreshes the child window when done.
 * Save and the closing prompt store the text as a draft through PresentationToBusinessInterface.
 * Right-click spelling help relies on an order: PopupListener records the mouse event,
 * getWordSuggestionsToPopupMenu resolves the word and which pane it is in, and only then can
 * replaceWordWithCorrectSpelling or addCustomDictionaryWord act on it.
 */
package bririNo;

import businessLogic.Attachment;
import businessLogic.Contact;
import businessLogic.Email;
import businessLogic.Joke;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.MailBoxType;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.WordToCheck;

import com.stibocatalog.hunspell.Hunspell;

import dallaRex.ParseMail;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Compose email window.
 */
public class ComposeEmailForm extends javax.swing.JDialog {
    
    // collections
    private ArrayList<Contact> allContacts = new ArrayList<Contact>();
    /**
     * Kept index-aligned with jcbJokes by populateJokeComboBox: element 0 is always the "no joke
     * selected" placeholder, and the fetched jokes follow from element 1, so a combo index can be
     * used directly as a list index.
     */
    private ArrayList<Joke> allJokes = new ArrayList<Joke>();
    
    // others
    private ChildForm childWindow = null;
    /**
     * The Email that Save and the closing prompt write as a draft. It is created on demand, or set
     * by setFieldsForContinue so that a reopened draft is saved through the same object. Save
     * clears it after every attempt.
     */
    private Email theEmail = null;
    /**
     * Set from outside through setDraftEmail. After a send that returns OK, SendEmail.done deletes
     * this email, so a draft that has been sent does not stay in the drafts.
     */
    private Email draftEmail = null;
    File userDictFile = null;

    // our main object repository
    private ObjectRepository childObjectRepository = null;
    /**
     * Its locale becomes the JVM default locale in the constructor and also decides the component
     * orientation in setupLanguage.
     */
    private PropertyResourceBundle childResourceBundle = null;
     
    ArrayList<JButton> theAttachmentButtons = new ArrayList<JButton>();
    /**
     * Attachments the user has added with the Add Attachment button. The panel of attachment
     * buttons is rebuilt from this list on every change, and Send copies every entry into the
     * outgoing Email. The draft paths store only contact, user, subject and message.
     */
    ArrayList<Attachment> theAttachments = new ArrayList<Attachment>();
    
    // file dialog
    JFileChooser jfc;
    Executor executor = null;
            
    // spell checking
    Hunspell.Dictionary dictionary = null;
    final StyleContext sc = StyleContext.getDefaultStyleContext();
    final AttributeSet asetRed = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, Color.RED);            // Set style to red
    /**
     * Cached in the constructor from the subject and message panes so the highlight, click and
     * replace helpers all work on the same document objects.
     */
    StyledDocument styledDocumentSubject = null;
    StyledDocument styledDocumentMessage = null;
    Style styleRed = null;
    String newline = "\n";
    JPopupMenu popup; 

    /**
     * Result of the last doSpellCheck call on key release or on a popup-trigger click. A plain
     * click hands it to PresentationToBusinessInterface.mouseClicked. It is reset to null after a
     * replacement or a new custom word, so the word is checked again.
     */
    WordToCheck wordToCheckUnderCursor;
    WordToCheck previousWordUnderCursor;
    /**
     * Record which pane the last right-click landed in. getWordSuggestionsToPopupMenu sets exactly
     * one of them to true, and replaceWordWithCorrectSpelling reads them. While both are still
     * false, a replacement request does nothing.
     */
    boolean spellCheckSubject = false;
    boolean spellCheckMessage = false;

    /**
     * Receives this form in the constructor and is pushed onto the system event queue there, after
     * the form is built.
     */
    private TCPopupEventQueue tCPopupEventQueue = null;
    /**
     * Last press or release on either text pane, stored by PopupListener. It stays null until the
     * first such event, and getWordSuggestionsToPopupMenu reads its source and point, so that
     * method needs a recorded event before it is called.
     */
    private MouseEvent currentMouseEvent;
    /**
     * Word found under the last right-click by getWordSuggestionsToPopupMenu. The replace and
     * add-word methods act on it, so they depend on that lookup having run first.
     */
    private WordToCheck wordUnderRightClick = null;
    /**
     * Logical style at offset 0 of the subject document, taken straight after initComponents and
     * before any red is applied. It is passed to the spell-check helpers as the plain style.
     */
    private Style defaultStyle;
    /**
     * Shared set of words the user has added, owned by the child window. addCustomDictionaryWord
     * swaps in the reloaded set after adding a word.
     */
    Set<String> customDictionary = null;
    
    /**
     * Attachment made from the image file of the selected image joke. The joke handler resets it
     * to null on every selection change and sets it again only when the image file exists, and
     * Send adds it to the email when it is set.
     */
    private Attachment jokeAttachment = null;
    
    
    
    /**
     * Creates new form ComposeEmailForm
     * 
     * @param childForm childForm
     */
    public ComposeEmailForm(ChildForm childForm) {
        
        executor = Executors.newCachedThreadPool();        
        
        this.childWindow = childForm;
        this.childObjectRepository = childForm.getObjectRepository();
        this.childResourceBundle = childObjectRepository.getRes();
        // Must run before initComponents, because ResourceBundle.getBundle("language") there loads
        // with the JVM default locale. Setting it first makes every label come from the bundle
        // matching the child's language, and the setting applies JVM-wide from then on.
        Locale.setDefault(childResourceBundle.getLocale());
        
        
        // Creates every widget. Everything below that touches jtpSubject, jtpEmailMessage,
        // jplAttachments or the combos depends on this running first.
        initComponents();
              
        StyledDocument styledDocument = jtpSubject.getStyledDocument();
        // Read before anything colours the text, so it holds the pane's plain style.
        this.defaultStyle = styledDocument.getLogicalStyle(0);  // get style
        
        this.customDictionary = childWindow.getCustomDictionary();
        
        // The queue gets this form so it can reach the spelling methods. Pushing is deferred with
        // invokeLater so it happens on the event dispatch thread, after the constructor returns.
        // From then on the pushed queue handles the events that reach the system queue.
        tCPopupEventQueue = new TCPopupEventQueue(this);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Toolkit.getDefaultToolkit().getSystemEventQueue().push(tCPopupEventQueue);
            }
        });
        
        
        this.styledDocumentMessage = jtpEmailMessage.getStyledDocument();
        this.styledDocumentSubject = jtpSubject.getStyledDocument();
        
        // Each pane adds a style named "Red" to its own document. The field ends up holding the
        // subject pane's style, and only that style gets a red foreground. setCharacterAttributes
        // copies its attributes, so the one style can colour text in either document.
        styleRed = jtpEmailMessage.addStyle("Red",null);   
        styleRed = jtpSubject.addStyle("Red",null);       
        StyleConstants.setForeground(styleRed, Color.red);  // Make new style red  
        
        
        //get the dictionary from the main form so it only gets set up once.
        dictionary = childWindow.getDictionary();
        
        // Attaches PopupListener to both text panes. It records mouse events and builds no menu
        // itself.
        createPopupMenu();
        
        // Replaces the GroupLayout that initComponents gave the attachments panel with a
        // FlowLayout, so a variable number of attachment buttons wrap in a row. setupLanguage,
        // called next, reapplies the locale's orientation to the whole content pane, this panel
        // included.
        FlowLayout attachmentsLayout = new FlowLayout(  );
        jplAttachments.setLayout(attachmentsLayout);
        attachmentsLayout.setAlignment(FlowLayout.TRAILING);
         
        this.jplAttachments.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        
        setupLanguage();
        
        //Set the application / window icon
        ImageIcon windowIcon = new ImageIcon(this.getClass().getResource("/bririNo/images/m.png"));
        // The icon is loaded from the classpath, so it has to be packaged under that resource
        // path.
        this.setIconImage(windowIcon.getImage());
        
        // Fills allContacts and allJokes together with their combo boxes. Both must finish before
        // any handler uses a combo index to look up a contact or a joke.
        populateToComboBox();
        populateJokeComboBox();
                 
        // Shows the Spell Check button only when the user has spell checking on. The key and mouse
        // handlers use that visibility as their on/off switch.
        setUpSpellChecker();
        // initComponents sets DO_NOTHING_ON_CLOSE, so closing the window goes only through
        // doClosing. The user can still be asked about saving, and the dialog stays open on
        // Cancel.
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent windowEvent) {
                doClosing();
            }
            
        });

        //Make the window size the full screen.        
        // Get the dimensions of the screen we are about to display on.
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        // Sizes the dialog to 95% of each screen dimension, truncated to whole pixels. On a
        // 1920x1080 screen that is 1824x1026. This overrides the size pack() chose in
        // initComponents.
        this.setSize((int)(screenDimension.width*0.95), (int)(screenDimension.height*0.95));
        
        // Start by showing the joke text rather than the joke image.
        this.jtaJokeText.setVisible(true);
        // Starts in text mode. The joke handler switches the label and scroll pane whenever an
        // image joke is chosen.
        this.jlbJokeImage.setVisible(false);
        this.jspJokeText.setVisible(true);

    }
    
    
/**
 * Method to return an ImageIcon based on a screen resolution. The icon files
 * need to be available locally within a pre-defined sub folder of the
 * application.
 *
 * @param iconName base name of the icon file
 */
    private ImageIcon getIcon(String iconName) {
        // Get the dimensions of the screen we are about to display on.
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        // Stays null when the resource is missing. getResource then returns null, constructing the
        // ImageIcon throws, the catch ignores it, and the button simply shows no icon.
        ImageIcon icon = null;
        try {
            // Both dimensions must exceed the limits to get the 48-pixel icon. At 1280x800 "send"
            // loads send_48.png. At 1024x768 the width is not above 1024, so send_32.png loads.
            if (screenDimension.width > 1024 && screenDimension.height > 700) { //Big screen
                icon = new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + "_48.png"));
            } else { //small screen
                icon = new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + "_32.png"));
            }
        } catch (Exception ex) {
        } // Nothing can be done about image not being found.

        // Callers pass the result straight to setIcon, where null means no icon.
        return icon;
    }

    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds three areas: the button bar (jPanel1), the joke chooser (jPanel2) and the email
        // editor (jPanel3). Each is laid out with its own GroupLayout, and a final GroupLayout
        // arranges them on the content pane.
        jPanel1 = new javax.swing.JPanel();
        jbtSave = new javax.swing.JButton();
        jbtSend = new javax.swing.JButton();
        jbtCancel = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jcbJokes = new javax.swing.JComboBox();
        jspJokeText = new javax.swing.JScrollPane();
        jtaJokeText = new javax.swing.JTextArea();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jtfJokeTitle = new javax.swing.JTextField();
        jlbJokeImage = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jcbToContacts = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jbtNewFriend = new javax.swing.JButton();
        jbtAddAttachment = new javax.swing.JButton();
        jplAttachments = new javax.swing.JPanel();
        jbtSpellCheck = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        jtpEmailMessage = new javax.swing.JTextPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jtpSubject = new javax.swing.JTextPane();

        // Makes the window close button inert, so the window listener added in the constructor has
        // to route closing through doClosing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Loaded with the default locale the constructor set just before this call, which picks
        // the language-specific properties file.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("language");
        setTitle(bundle.getString("WRITE_AN_EMAIL")); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        // Each button icon is chosen by screen size in getIcon, and may be null when the image
        // resource is missing.
        jbtSave.setIcon(getIcon("floppy_disk"));
        jbtSave.setText(bundle.getString("SAVE")); // NOI18N
        jbtSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtSaveActionPerformed(evt);
            }
        });

        jbtSend.setIcon(getIcon("send"));
        jbtSend.setText(bundle.getString("SEND")); // NOI18N
        jbtSend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtSendActionPerformed(evt);
            }
        });

        jbtCancel.setIcon(getIcon("cancel"));
        jbtCancel.setText(bundle.getString("CANCEL")); // NOI18N
        jbtCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtCancelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jbtSend)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtSave)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 538, Short.MAX_VALUE)
                .addComponent(jbtCancel)
                .addContainerGap())
        );

        // Gives Send, Save and Cancel one common width, the widest of the three. Linking them
        // vertically below gives them one common height as well.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jbtCancel, jbtSave, jbtSend});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jbtCancel)
                    .addComponent(jbtSend, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jbtSave))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jbtCancel, jbtSave, jbtSend});

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("SELECT_A_JOKE_TO_SEND"))); // NOI18N

        // Placeholder items only. populateJokeComboBox removes them in the constructor and puts in
        // the real joke titles.
        jcbJokes.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // The item listener carries the joke-display logic. The action and property-change
        // listeners registered next lead to empty handlers.
        jcbJokes.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbJokesItemStateChanged(evt);
            }
        });
        jcbJokes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbJokesActionPerformed(evt);
            }
        });
        jcbJokes.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jcbJokesPropertyChange(evt);
            }
        });

        jtaJokeText.setColumns(20);
        // Read-only, because the joke text is only shown for choosing and cannot be edited here.
        jtaJokeText.setEditable(false);
        jtaJokeText.setLineWrap(true);
        jtaJokeText.setRows(5);
        jtaJokeText.setWrapStyleWord(true);
        jspJokeText.setViewportView(jtaJokeText);

        jLabel3.setText(bundle.getString("SELECT_A_JOKE_TO_SEND")); // NOI18N

        jLabel4.setText(bundle.getString("JOKE_TITLE")); // NOI18N

        jtfJokeTitle.setEditable(false);

        jlbJokeImage.setText("Image");

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jcbJokes, 0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(22, 22, 22)
                        .addComponent(jtfJokeTitle, javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)))
                .addGap(20, 20, 20))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jspJokeText, javax.swing.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jlbJokeImage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(167, 167, 167))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jcbJokes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jtfJokeTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jspJokeText, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlbJokeImage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(51, 51, 51))
        );

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("WRITE_YOUR_EMAIL"))); // NOI18N

        jLabel1.setText(bundle.getString("TO")); // NOI18N

        // Placeholder items, replaced by contact names in populateToComboBox.
        jcbToContacts.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jcbToContacts.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbToContactsItemStateChanged(evt);
            }
        });
        jcbToContacts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbToContactsActionPerformed(evt);
            }
        });

        jLabel2.setText(bundle.getString("SUBJECT")); // NOI18N

        jbtNewFriend.setIcon(getIcon("user_add"));
        jbtNewFriend.setText(bundle.getString("ADD_A_NEW_FRIEND")); // NOI18N
        jbtNewFriend.setToolTipText(bundle.getString("CLICK_ME_TO_ADD_A_NEW_FRIEND")); // NOI18N
        jbtNewFriend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtNewFriendActionPerformed(evt);
            }
        });

        jbtAddAttachment.setText(bundle.getString("ADD_ATTACHMENT")); // NOI18N
        jbtAddAttachment.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtAddAttachmentActionPerformed(evt);
            }
        });

        // This GroupLayout only sets a minimum size. The constructor swaps it for a FlowLayout
        // before any attachment buttons are added.
        javax.swing.GroupLayout jplAttachmentsLayout = new javax.swing.GroupLayout(jplAttachments);
        jplAttachments.setLayout(jplAttachmentsLayout);
        jplAttachmentsLayout.setHorizontalGroup(
            jplAttachmentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 270, Short.MAX_VALUE)
        );
        jplAttachmentsLayout.setVerticalGroup(
            jplAttachmentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 29, Short.MAX_VALUE)
        );

        jbtSpellCheck.setIcon(getIcon("spell_check"));
        jbtSpellCheck.setText(bundle.getString("SPELL_CHECK")); // NOI18N
        jbtSpellCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtSpellCheckActionPerformed(evt);
            }
        });

        // Handles plain and popup-trigger clicks for spelling. A second mouse listener,
        // PopupListener, is added to this pane later in the constructor.
        jtpEmailMessage.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jtpEmailMessageMouseClicked(evt);
            }
        });
        // Only the key-release handler does anything. It runs the spell check on the word around
        // the caret after each keystroke.
        jtpEmailMessage.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jtpEmailMessageKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jtpEmailMessageKeyReleased(evt);
            }
        });
        jScrollPane3.setViewportView(jtpEmailMessage);

        jtpSubject.setAutoscrolls(false);
        // The subject pane has only a key-release listener here. Its right-click tracking comes
        // from PopupListener.
        jtpSubject.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jtpSubjectKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jtpSubject);

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
                                .addComponent(jbtAddAttachment)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jplAttachments, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel1)
                                    .addComponent(jLabel2))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE)
                                    .addComponent(jcbToContacts, javax.swing.GroupLayout.Alignment.LEADING, 0, 347, Short.MAX_VALUE))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jbtSpellCheck, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jbtNewFriend, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jbtNewFriend)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jbtSpellCheck))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(jcbToContacts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGap(14, 14, 14)
                                .addComponent(jLabel2))
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jbtAddAttachment, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jplAttachments, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Makes the Add Attachment button and the attachments panel the same height, so the
        // buttons added later line up with it.
        jPanel3Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jbtAddAttachment, jplAttachments});

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Computes a preferred size, which the constructor then overrides with setSize to 95% of
        // the screen.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Cancel behaves exactly like the window close button, so both ask the same save question in
     * doClosing.
     */
    private void jbtCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtCancelActionPerformed
        
        this.childObjectRepository.getLogger().log(Level.INFO, "ok");
        
        doClosing();

    }//GEN-LAST:event_jbtCancelActionPerformed

    /**
     * Checks run in order, and the first one that fails returns to editing: empty subject, empty
     * message, no recipient, then misspellings if the user wants checking. Only after all of them
     * pass are the mail count, ParseMail, the Email and the background send handled.
     */
    private void jbtSendActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtSendActionPerformed
        
        this.childObjectRepository.getLogger().log(Level.INFO, "OK");

        // check subject
        String subject = jtpSubject.getText();

        // Only a zero length counts as missing. A subject of a single space passes this check.
        if (subject.length() == 0) { //No subject. Ask for one.

            this.childObjectRepository.getLogger().log(Level.INFO, "subject.length() == 0");
            // Both the message text and the dialog title come from the child's resource bundle
            // through LocaleAndLanguageLogic.
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "PLEASE_ENTER_THE_SUBJECT"), LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "ERROR"), JOptionPane.ERROR_MESSAGE);
            jtpSubject.requestFocusInWindow();
            // nothing more to do - return to editing email.
            return;

        }

        // check message
        String message = jtpEmailMessage.getText();
        if (message.length() == 0) {

            this.childObjectRepository.getLogger().log(Level.INFO, "message.length() == 0");
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "PLEASE_ENTER_A_MESSAGE"), LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "ERROR"), JOptionPane.ERROR_MESSAGE);
            // Puts the caret back in the empty message pane so the child can start typing at once.
            jtpEmailMessage.requestFocusInWindow();
            // nothing more to do - return to editing email.
            return;
        }

        // check a friend is chosen; a child with no friends is asked to add one
        if (jcbToContacts.getSelectedIndex() < 0) {
            // An index of -1 means the combo is empty or has no selection. The error text reuses
            // the "add a new friend" string to point the child at that button.
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "ADD_A_NEW_FRIEND"), LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // check spelling of subject and message
        if (this.childObjectRepository.getUser().isSpellCheck()) {
            // Each pane is checked against both the Hunspell dictionary and the child's custom
            // word set.
            ArrayList<String> misspeltWordsInSubject = PresentationToBusinessInterface.checkSpelling(this.childObjectRepository, this.customDictionary, this.dictionary, jtpSubject);
            ArrayList<String> misspeltWordsInMessage = PresentationToBusinessInterface.checkSpelling(this.childObjectRepository, this.customDictionary, this.dictionary, jtpEmailMessage);

            // A non-null list from either pane raises the prompt. Answering No or closing the
            // prompt falls through and the email is sent as written.
            if (misspeltWordsInSubject != null || misspeltWordsInMessage != null) {

                // A null parent centres the prompt on the screen rather than over this dialog.
                int retVal = JOptionPane.showConfirmDialog(null, LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "SOME_WORDS_ARE_MISSPELT_DO_YOU_WANT_TO_CORRECT_THEM_BEFORE_SENDING") + "?  ", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "HANG_ON!"), JOptionPane.YES_NO_OPTION);

                if (retVal == JOptionPane.YES_OPTION) {
                    this.childObjectRepository.getLogger().log(Level.INFO, "misspeltWordsInSubject JOptionPane.YES_OPTION");
                    // Highlight the words.
                    highlightMisspeltWords(misspeltWordsInSubject, styledDocumentSubject);
                    highlightMisspeltWords(misspeltWordsInMessage, styledDocumentMessage);
                    // nothing more to do - return to editing email.
                    return;
                }

            }
        }

        // record they have sent an email to somebody
        if (this.childObjectRepository.getUser().getMailCount() == 0) {
            this.childObjectRepository.getUser().setMailCount(1);
            try {
                // record to db
                int userID = this.childObjectRepository.getUser().getUserID();
                // The SQL is built by concatenating the integer userID. A database failure is only
                // printed, and the in-memory count stays at 1.
                this.childObjectRepository.getLocalDbConnection().update("UPDATE user SET mailCount=1" + " WHERE userID=" + userID);
            } catch (Exception e) {
                System.out.println("Exception in Update mailCount in ComposeEmailForm: " + e);
            }
        }


        // Gets the final subject and message text, the repository and the child window.
        ParseMail parse = new ParseMail(jtpSubject.getText(), jtpEmailMessage.getText(), childObjectRepository, childWindow);
        // run() is called directly, so ParseMail does its work on the current thread, here the
        // event thread, before the email is built.
        parse.run();


        // everything is ok to send
        // create email
        Email emailToSend = new Email();

        //add the attachments
        for (Attachment attachmentToAdd : this.theAttachments) {
            // Every attachment chosen with Add Attachment goes into the email in the order it was
            // added.
            emailToSend.addAttachment(attachmentToAdd);
        }

        //add the joke as attachment if it's a joke
        if (this.jokeAttachment != null){
            // The image-joke attachment goes last, and only when the selected joke's image file
            // was found.
            emailToSend.addAttachment(this.jokeAttachment);
        }


        // set contact
        emailToSend.setContact(allContacts.get(jcbToContacts.getSelectedIndex()));

        // set user
        emailToSend.setUser(this.childObjectRepository.getUser());

        // set subject
        emailToSend.setSubject(jtpSubject.getText());
        // set message
        emailToSend.setMessage(jtpEmailMessage.getText());

        //Take care of selected joke
        if (jcbJokes.getSelectedIndex() < 1) {
            // Index 0 is the "no joke selected" placeholder and -1 means no selection, so both
            // send without a joke. Any higher index maps straight into allJokes.
            emailToSend.setJoke(null);
        } else {
            emailToSend.setJoke(allJokes.get(jcbJokes.getSelectedIndex()));
        }


        // send the email in the background
        new SendEmail(emailToSend, this).execute();

        // Hides the dialog at once, so the child is not kept waiting while the worker sends the
        // email in the background.
        setVisible(false);

        // Now, remove thyself from the screen.
        childWindow.setEnabled(true);
        // The worker keeps running after dispose. Its done() still reads this form's fields and
        // calls dispose on it again.
        this.dispose();

    }//GEN-LAST:event_jbtSendActionPerformed

    /**
     * Colours every whole-word occurrence of each misspelt word red. Text is never uncoloured
     * here, so earlier highlights stay until the spelling helpers restyle them.
     */
    private void highlightMisspeltWords(ArrayList<String> misspeltWords, StyledDocument styledDocument){
        
        try {
            
            if (misspeltWords == null){
                return;
            }
            
            // Offsets in this string match document offsets, because it is the full document text
            // from offset 0.
            String docText = styledDocument.getText(0, styledDocument.getLength());
            
            for (String misspeltWord : misspeltWords) {
                 
                // Every occurrence of the word standing as a whole word, not inside another word.
                java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(?U)\\b" + java.util.regex.Pattern.quote(misspeltWord) + "\\b").matcher(docText);
                while (matcher.find()) {
                    // The match is case-sensitive and literal, so its length equals the word's
                    // length. The replace flag swaps the run's attributes for the red style's.
                    styledDocument.setCharacterAttributes(matcher.start(), misspeltWord.length(), styleRed, true);
                }
            }  
            
        } catch (BadLocationException ex) {
            // A bad offset stops the rest of the highlighting and is only logged. The document
            // stays as it is.
            this.childObjectRepository.getLogger().log(Level.SEVERE, "error");
        }

    }
    
    /**
     * Saves the current subject, message and recipient as a draft and closes, unless no recipient
     * is chosen or the save throws. In those two cases the dialog stays open with the text intact.
     */
    private void jbtSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtSaveActionPerformed

        this.childObjectRepository.getLogger().log(Level.INFO, "OK");
        
        // check a friend is chosen; a child with no friends is asked to add one
        if (jcbToContacts.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "ADD_A_NEW_FRIEND"), LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Keeps the Email that setFieldsForContinue supplied, so a reopened draft is saved through
        // that same object rather than a new one.
        if (theEmail == null) {
            theEmail = new Email();
        }

        // set contact
        theEmail.setContact(allContacts.get(jcbToContacts.getSelectedIndex()));

        // set user
        theEmail.setUser(this.childObjectRepository.getUser());

        // set subject
        theEmail.setSubject(jtpSubject.getText());
        // set message
        theEmail.setMessage(jtpEmailMessage.getText());

        try {
            // The confirmation appears only for OK or SAVED. Any other ReturnValue closes the
            // dialog without a message.
            ReturnValue returnValue = PresentationToBusinessInterface.saveDraftEmail(this.childObjectRepository, theEmail);
            
            // A new draft (SAVED) and a draft saved again (OK) show the confirmation. Any other
            // result closes the dialog silently.
            if (returnValue == ReturnValue.OK || returnValue == ReturnValue.SAVED) {
                JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "YOUR_EMAIL_HAS_BEEN_SAVED_IN_YOUR_DRAFTS_FOLDER"), LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "SAVED"), JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            this.childObjectRepository.getLogger().log(Level.SEVERE, "Error", ex);
            // the dialog stays open with the email, so it is not lost
            JOptionPane.showMessageDialog(this, ex.toString(), LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // Runs on both success and failure, so the next Save starts from a new Email unless
            // setFieldsForContinue supplies one again.
            theEmail = null;
        }
        
        // Hidden and disposed only after the save attempt. The child window's enabled state is
        // restored before disposal.
        setVisible(false);

        // Now, remove thyself from the screen.
        childWindow.setEnabled(true);
        this.dispose();

    }//GEN-LAST:event_jbtSaveActionPerformed

    /**
     * Opens the contacts window, with this dialog passed in, so the child can add a friend without
     * losing the email in progress.
     */
    private void jbtNewFriendActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtNewFriendActionPerformed

        this.childObjectRepository.getLogger().log(Level.INFO, "ok");
        
        // Turned off so that the contacts window, opened next, can take input while this dialog
        // exists.
        this.setModal(false);

        ChildViewContactsGUI contactsChildView = new ChildViewContactsGUI(this.childObjectRepository, this.childWindow, this);
        
        contactsChildView.setLocationRelativeTo(this);
        
        contactsChildView.setVisible(true);

    }//GEN-LAST:event_jbtNewFriendActionPerformed

    private void jcbJokesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbJokesActionPerformed

    }//GEN-LAST:event_jcbJokesActionPerformed

    private void jcbToContactsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbToContactsActionPerformed
        
    }//GEN-LAST:event_jcbToContactsActionPerformed

    private void jcbJokesPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_jcbJokesPropertyChange

    }//GEN-LAST:event_jcbJokesPropertyChange

    private void jcbJokesItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcbJokesItemStateChanged

        // JComboBox sends one event for the item deselected and one for the item selected. Both
        // run this handler, and each reads the current selection. While the combo is refilled,
        // removeAllItems leaves index -1, which the bounds check skips, and the first added item
        // selects index 0.
        this.childObjectRepository.getLogger().log(Level.INFO, "ok");

        // A joke image chosen before is attached only while its joke stays selected.
        jokeAttachment = null;

        // Get the index of the selected joke.
        int selectedJokeIndex = jcbJokes.getSelectedIndex();

        // If the joke index is within bounds, continue.
        if (allJokes.size() > selectedJokeIndex && selectedJokeIndex > -1) {

            // Get the joke out of the Joke ArrayList
            Joke selectedJoke = allJokes.get(selectedJokeIndex);

            // Display the JokeTitle into the joke title text field.
            jtfJokeTitle.setText(selectedJoke.getJokeTitle());

            // Display the joke text in the joke text area.
            jtaJokeText.setText(selectedJoke.getJokeText());

            // Assume it is NOT an image joke and you will prove it (or dis-prove it) below
            boolean itIsAnImageJoke = false;

            // Get the image file name and store it in imageFileName
            String imageFileName = "";
            // The joke is treated as an image joke only if the name is non-null, non-empty and not
            // the text "null" in any letter case. The placeholder joke has no image name, so it
            // shows its text.
            imageFileName = selectedJoke.getImageFileName();

            // If the image file name is set
            if (imageFileName != null && imageFileName.length() > 0 && !imageFileName.equalsIgnoreCase("null")) {
                //Image file seems valid, so it is an image joke.
                itIsAnImageJoke = true;
            }

            // We know how the joke holds up with the test for an image file so take appropriate action
            if (itIsAnImageJoke) { // This is an image joke, so make the region visible that can contain images but hide the one that holds text.

                // Hide the text area
                jtaJokeText.setVisible(false);

                // Show the label that holds the image.
                jlbJokeImage.setVisible(true);

                // Hide the scroller that can hold the text.
                jspJokeText.setVisible(false);

                // Work out the location of the image
                String localPathAndName = PresentationToBusinessInterface.getLocalJokeImagesSubDirectory(this.childObjectRepository) + File.separator + selectedJoke.getImageFileName();

                // Create a File object for the image 
                File srcDir = new File(localPathAndName);

                // If the image exists, place it on the form.
                if (srcDir.exists()) {
                    // The image is read from the local joke-images folder under the repository's
                    // path, not from the classpath.
                    String path = srcDir.getPath();
                    ImageIcon imageIcon = new ImageIcon(path);

                    Image image = imageIcon.getImage(); // transform it
                    // A width of -1 keeps the aspect ratio while the height is fixed at 300. A
                    // 600x400 image becomes 450x300.
                    Image scaledImage = image.getScaledInstance(-1, 300, java.awt.Image.SCALE_FAST); // Scale it
                    ImageIcon dispImage = new ImageIcon(scaledImage); // transform it back


                    // Clears the label's default text "Image" so only the picture shows.
                    jlbJokeImage.setText(null); //Blank out any text features
                    jlbJokeImage.setIcon(dispImage); // Display the image in the label.

                    repaint();  // Update the display
                    
                    // Built from the full-size file, not the scaled copy, so the recipient gets
                    // the original image. createAttachment may return null, which Send treats as
                    // no joke image.
                    jokeAttachment = PresentationToBusinessInterface.createAttachment(this.childObjectRepository, srcDir);

                }

            } else {
                // The joke is a text joke. Make visible the region that can hold text dislay the text area.
                jtaJokeText.setVisible(true);

                // Hide the label that holds the image.
                jlbJokeImage.setVisible(false);

                // Show the scroller that can hold the text.
                jspJokeText.setVisible(true);
            }

        }                

    }//GEN-LAST:event_jcbJokesItemStateChanged

    /**
     * Opens a file chooser with labels in the child's language and adds the chosen file as an
     * attachment. Cancelling, or a file that createAttachment rejects, changes nothing.
     */
    private void jbtAddAttachmentActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtAddAttachmentActionPerformed

        this.childObjectRepository.getLogger().log(Level.INFO, "ok");

        // Translate these UIManager properties

        UIManager.put("FileChooser.lookInLabelText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "LOOK_IN"));
        UIManager.put("FileChooser.filesOfTypeLabelText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "FILES_OF_TYPE"));
        UIManager.put("FileChooser.upFolderToolTipText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "UP_ONE_LEVEL"));
        UIManager.put("FileChooser.fileNameLabelText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "FILE_NAME"));
        UIManager.put("FileChooser.newFolderToolTipText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "CREATE_NEW_FOLDER"));
        UIManager.put("FileChooser.listViewButtonToolTipText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "LIST"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "DETAILS"));
        UIManager.put("FileChooser.saveButtonText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "SAVE"));
        UIManager.put("FileChooser.openButtonText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "OPEN"));
        UIManager.put("FileChooser.cancelButtonText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "CANCEL"));
        UIManager.put("FileChooser.openButtonToolTipText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "OPEN_SELECTED_FILE"));
        UIManager.put("FileChooser.cancelButtonToolTipText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "CANCEL_WITHOUT_SELECTING"));

        UIManager.put("FileChooser.homeFolderToolTipText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "DESKTOP"));
        UIManager.put("FileChooser.fileNameHeaderText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "NAME"));
        UIManager.put("FileChooser.fileSizeHeaderText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "SIZE"));
        UIManager.put("FileChooser.fileTypeHeaderText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "TYPE"));
        UIManager.put("FileChooser.fileDateHeaderText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "DATE_MODIFIED"));




        UIManager.put("FileChooser.newFolderErrorText", LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "ERROR_CREATING_NEW_FOLDER"));

        // A new chooser each time, so it picks up the strings just stored in UIManager.
        jfc = new JFileChooser();

        jfc.setDialogTitle(LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "OPEN"));
        
        // jLabel1 only serves as the parent component, so the chooser opens over this dialog.
        int returnVal = jfc.showOpenDialog(jLabel1);
        
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = jfc.getSelectedFile();
            
            Attachment attachment = PresentationToBusinessInterface.createAttachment(this.childObjectRepository, file);

            // A null attachment means createAttachment could not build one from the file, and it
            // is ignored.
            if (attachment != null) {
                addAttachment(attachment); 
            }
        }

    }//GEN-LAST:event_jbtAddAttachmentActionPerformed

    /**
     * Only logs. The selected recipient is read from the combo when the email is sent or saved.
     */
    private void jcbToContactsItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcbToContactsItemStateChanged

        this.childObjectRepository.getLogger().log(Level.INFO, "ok");

    }//GEN-LAST:event_jcbToContactsItemStateChanged

    /**
     * Checks each pane only if it has text and colours the misspelt words red. Earlier highlights
     * are not cleared first.
     */
    private void jbtSpellCheckActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtSpellCheckActionPerformed

        this.childObjectRepository.getLogger().log(Level.INFO, "ok");
        
        if (!jtpSubject.getText().isEmpty()){
            
            // Check spelling of subject            
            ArrayList<String> misspeltWordsSubject = PresentationToBusinessInterface.checkSpelling(this.childObjectRepository, this.customDictionary, this.dictionary, this.jtpSubject);
            
            // Highlighting is skipped for both a null and an empty result.
            if (misspeltWordsSubject != null && !misspeltWordsSubject.isEmpty()){
                highlightMisspeltWords(misspeltWordsSubject, styledDocumentSubject);
            }
        }
        
        if (!jtpEmailMessage.getText().isEmpty()){
            
            // Check spelling of message
            ArrayList<String> misspeltWordsMessage = PresentationToBusinessInterface.checkSpelling(this.childObjectRepository, this.customDictionary, this.dictionary, this.jtpEmailMessage);
            
            if (misspeltWordsMessage != null && !misspeltWordsMessage.isEmpty()) {
                highlightMisspeltWords(misspeltWordsMessage, styledDocumentMessage);
            }
        }

    }//GEN-LAST:event_jbtSpellCheckActionPerformed

    private void jtpEmailMessageKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jtpEmailMessageKeyPressed

    }//GEN-LAST:event_jtpEmailMessageKeyPressed

    /**
     * The Spell Check button's visibility is the spell-check switch set in setUpSpellChecker, so
     * typing costs nothing when checking is off.
     */
    private void jtpEmailMessageKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jtpEmailMessageKeyReleased
        if (!jbtSpellCheck.isVisible()) {
            return;
        }

        // Re-checks the word at the caret after each key release and keeps the result for the next
        // mouse click.
        wordToCheckUnderCursor = PresentationToBusinessInterface.doSpellCheck(this.childObjectRepository, this.customDictionary, this.dictionary, jtpEmailMessage, defaultStyle);
        
    }//GEN-LAST:event_jtpEmailMessageKeyReleased

    /**
     * A plain click hands the last checked word to the click helper with the red and plain styles.
     * A popup-trigger click checks the word again instead.
     */
    private void jtpEmailMessageMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jtpEmailMessageMouseClicked

        if (!jbtSpellCheck.isVisible()) {
            return;
        }
        
        if (!evt.isPopupTrigger()) {
            
            // Nothing happens on a plain click until some key release or popup click has produced
            // a word.
            if (wordToCheckUnderCursor != null){

                PresentationToBusinessInterface.mouseClicked(this.childObjectRepository, this.customDictionary, dictionary, jtpEmailMessage, styledDocumentMessage, wordToCheckUnderCursor, styleRed, defaultStyle);
            }
        } else {
            wordToCheckUnderCursor = PresentationToBusinessInterface.doSpellCheck(this.childObjectRepository, this.customDictionary, this.dictionary, jtpEmailMessage, defaultStyle);
        }
        
    }//GEN-LAST:event_jtpEmailMessageMouseClicked

    private void jtpSubjectKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jtpSubjectKeyReleased
        if (!jbtSpellCheck.isVisible()) {
            return;
        }

        // Same check as for the message pane, but the result replaces the shared
        // wordToCheckUnderCursor whichever pane was typed in last.
        wordToCheckUnderCursor = PresentationToBusinessInterface.doSpellCheck(this.childObjectRepository, this.customDictionary, this.dictionary, jtpSubject, defaultStyle);
    }//GEN-LAST:event_jtpSubjectKeyReleased
    
    
    /**
     * Public so other windows can refresh the recipient list. Combo item i always shows
     * allContacts.get(i).getName(), the alignment that Send, Save, doClosing and
     * setSelectedToContact rely on. With no contacts the index is -1, and Send and Save refuse.
     */
    public void populateToComboBox(){

        jcbToContacts.removeAllItems();
                
        // Replaces the whole list, so the contact objects used by earlier index lookups are
        // discarded.
        allContacts = PresentationToBusinessInterface.getContactsForToList(this.childObjectRepository);
        
        for (Contact contact : allContacts) {
            jcbToContacts.addItem(contact.getName());
        }
        
        jcbToContacts.repaint();
        
    
    }

    /**
     * Rebuilds the joke list with a placeholder at index 0. With three fetched jokes the combo has
     * four entries, and index 2 maps to allJokes.get(2), the second fetched joke.
     */
    public void populateJokeComboBox(){
    
        jcbJokes.removeAllItems();
                
        // The list returned here must accept insertion at index 0 for the add below.
        allJokes = PresentationToBusinessInterface.getJokesForDisplay(this.childObjectRepository);
        
        // The placeholder uses the localized "no joke selected" text for both of its first two
        // arguments and null for the third. Its title is what the combo shows in first place.
        Joke noJokeSelected = new Joke(LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "NO_JOKE_SELECTED"), LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "NO_JOKE_SELECTED"), null);
        
        // Inserted at the front so that combo indexes and list indexes match, and so that Send can
        // treat index 0 as no joke.
        allJokes.add(0,noJokeSelected);
        
        for (Joke joke : allJokes) {
            jcbJokes.addItem(joke.getJokeTitle());
        }
        
        jcbJokes.repaint();
        
    
    }

    /**
     * Returns the draft set through setDraftEmail, or null if none was set.
     */
    public Email getDraftEmail() {
        return draftEmail;
    }

    /**
     * The draft given here is deleted once it has been sent successfully.
     */
    public void setDraftEmail(Email draftEmail) {
        this.draftEmail = draftEmail;
    }

    /**
     * Null until the first mouse press or release on either text pane.
     */
    public MouseEvent getCurrentMouseEvent() {
        return currentMouseEvent;
    }

    /**
     * The plain style captured from the subject pane before any highlighting.
     */
    public Style getDefaultStyle() {
        return defaultStyle;
    }

    /**
     * Null until getWordSuggestionsToPopupMenu has looked up a word.
     */
    public WordToCheck getWordUnderRightClick() {
        return wordUnderRightClick;
    }

        
    /**
     * Sends one Email off the event dispatch thread. doInBackground runs on a worker thread and
     * stores the result. done() runs on the event thread and updates the child window from that
     * result.
     */
    class SendEmail extends SwingWorker<Void, Void> {

        private Email emailToSend;
        /**
         * Written on the worker thread and read in done(). SwingWorker runs done() only after
         * doInBackground has finished.
         */
        private ReturnValue returnedValue;
        /**
         * The form to dispose once the send has finished.
         */
        private ComposeEmailForm composeEmailForm;
        
        public SendEmail(Email emailToSend, ComposeEmailForm composeEmailForm) {
            this.emailToSend = emailToSend;
            this.composeEmailForm = composeEmailForm;
        }

        @Override
        protected Void doInBackground() throws Exception {

            // The send, which may be slow, runs here so the interface stays responsive while it
            // happens.
            returnedValue = PresentationToBusinessInterface.sendEmailButtonPressed(ComposeEmailForm.this.childObjectRepository, emailToSend);

            return null;
        }

        @Override
        protected void done() {
            
            // OK deletes the draft the email came from, if any. Both branches switch the child
            // window to the IN mailbox, rebuild its table and dispose the form, and only the
            // failure branch adds a warning and a log entry.
            switch (returnedValue) {
                case OK:
                    if (draftEmail != null) {
                        PresentationToBusinessInterface.deleteEmail(ComposeEmailForm.this.childObjectRepository, draftEmail);
                    }
                    
                    ComposeEmailForm.this.childWindow.setCurrentMailBoxType(MailBoxType.IN);
                    ComposeEmailForm.this.childWindow.setupTableAndForm();
                    composeEmailForm.dispose();
                    break;
                default:
                    // The text tells the child the email will be retried. A null parent centres
                    // the warning on the screen, since the form is already hidden.
                    JOptionPane.showMessageDialog(null, LocaleAndLanguageLogic.getResourceBundleString(ComposeEmailForm.this.childObjectRepository, ComposeEmailForm.this.childResourceBundle, "YOUR_EMAIL_WAS_NOT_SENT_DUE_TO_A_NETWORK_ERROR") + ".  " + LocaleAndLanguageLogic.getResourceBundleString(ComposeEmailForm.this.childObjectRepository, ComposeEmailForm.this.childResourceBundle, "I_WILL_KEEP_TRYING_TO_SEND_IT"), ComposeEmailForm.this.childResourceBundle.getString("WARNING"), JOptionPane.ERROR_MESSAGE);
                    ComposeEmailForm.this.childObjectRepository.getLogger().log(Level.WARNING, "network error");


                    ComposeEmailForm.this.childWindow.setCurrentMailBoxType(MailBoxType.IN);
                    ComposeEmailForm.this.childWindow.setupTableAndForm();
                    composeEmailForm.dispose();
                    break;    
            }
        }
    }
 
    /**
     * Shows the dialog, which the constructor leaves hidden.
     */
    public void makeVisible() {
        setVisible(true);
    }
    
    /**
     * Empty subject and message close straight away. Otherwise the child picks Yes to save a draft
     * and close, No to close without saving, or Cancel to keep editing. Closing the prompt counts
     * as Cancel.
     */
    private void doClosing() {

        try {
            // Starts as NO_OPTION so a form with no text skips the prompt and takes the plain
            // close branch.
            int retVal = JOptionPane.NO_OPTION;

            if (!jtpSubject.getText().isEmpty() || !jtpEmailMessage.getText().isEmpty()) {
                retVal = JOptionPane.showConfirmDialog(null, LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "YOU_HAVE_NOT_SENT_THIS_EMAIL") + ".  " + LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "DO_YOU_WANT_TO_SAVE_IT_SO_YOU_CAN_SEND_IT_LATER?"), childResourceBundle.getString("DO_REALLY_WANT_TO_GO?"), JOptionPane.YES_NO_CANCEL_OPTION);
            }

            switch (retVal) {
                case JOptionPane.YES_OPTION:
                    this.childObjectRepository.getLogger().log(Level.INFO, "YOU_HAVE_NOT_SENT_THIS_EMAIL YES_OPTION");

                    if (theEmail == null) {
                        theEmail = new Email();
                    }

                    // With no contact selected, get(-1) throws, and the outer catch re-enables the
                    // child window and leaves this dialog open without saving.
                    theEmail.setContact(allContacts.get(jcbToContacts.getSelectedIndex()));


                    // set user
                    theEmail.setUser(this.childObjectRepository.getUser());

                    // set subject
                    theEmail.setSubject(jtpSubject.getText());
                    // set message
                    theEmail.setMessage(jtpEmailMessage.getText());

                    try {
                        // The ReturnValue is not checked here. Only an exception is reported.
                        PresentationToBusinessInterface.saveDraftEmail(this.childObjectRepository, theEmail);
                    } catch (Exception ex) {

                        // YES_OPTION is passed as the option type, and it has the same value as
                        // YES_NO_OPTION, so Yes and No buttons appear. The answer is ignored and
                        // closing goes on.
                        JOptionPane.showConfirmDialog(null, LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "ERROR_-_COULD_NOT_SAVE"), LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "ERROR"), JOptionPane.YES_OPTION);
                        this.childObjectRepository.getLogger().log(Level.SEVERE, "ERROR_-_COULD_NOT_SAVE");
                    }

                    // The parent window is enabled again whether or not the save worked.
                    childWindow.setEnabled(true);
                    
                    this.dispose();
                    
                    break;
                case JOptionPane.NO_OPTION:
                childWindow.setEnabled(true);
                    this.dispose();
                    break;
                // Cancel or a closed prompt keeps the dialog open and the text unchanged.
                default:
                    break;
            }
        } catch (Exception e) {

            // Any exception above lands here. It re-enables the parent window and leaves this
            // dialog open.
            childWindow.setEnabled(true);
        }

 
    }

    /**
     * Selects the contact whose email address matches, ignoring case, and locks the recipient
     * combo. A null argument returns before anything changes, so the combo stays editable.
     */
    public void setSelectedToContact(Contact contactToSelect){
        
        if (contactToSelect == null){
           return; 
        }
        
        int contactPosInArray = -1;
        // Counts the contacts before the match. For [A, B, C] with B as the target, A moves the
        // position to 1, B records 1, and C moves it to 2 without changing the recorded 1.
        int positionInArray = 0;
        
        for (Contact contact : allContacts) {
            if (contactToSelect.getContactEmailAddress().equalsIgnoreCase(contact.getContactEmailAddress())){
                contactPosInArray = positionInArray;
            } else {
                positionInArray += 1;
            }
        }
                
        // With no match this is -1, which clears the selection. Send and Save then refuse because
        // no recipient is chosen.
        jcbToContacts.setSelectedIndex(contactPosInArray);
        jcbToContacts.setEnabled(false); // The recipient is fixed from here on.
        
    }
    
    /**
     * Pre-fills a reply: the subject gets the localized reply prefix, and the original message is
     * quoted below a few blank lines. With a bundle value of Re, a subject of Hi becomes "Re: Hi".
     */
    public void setFieldsForReply(Email emailToReplyTo){

        
        jtpSubject.setText(LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "RE") + ": " + emailToReplyTo.getSubject());
        // Three newlines and a space come before the "you said" line. Putting the caret at 0
        // leaves the child typing above the quoted text.
        jtpEmailMessage.setText("\n\n\n " + LocaleAndLanguageLogic.getResourceBundleString(this.childObjectRepository, this.childResourceBundle, "YOU_SAID") + ":\n" + emailToReplyTo.getMessage());

        //Put the cursor there
        jtpEmailMessage.requestFocusInWindow();
        jtpEmailMessage.setCaretPosition(0);
        
    
    }
    
    /**
     * Loads a saved draft for more editing. Keeping it in theEmail makes the next Save or closing
     * save go through this same object.
     */
    public void setFieldsForContinue(Email emailToContinueWith){
        
        theEmail = emailToContinueWith;


        jtpSubject.setText(theEmail.getSubject());
        jtpEmailMessage.setText(theEmail.getMessage());
        
        //Put the cursor there
        jtpEmailMessage.requestFocusInWindow();
        // Offset 0, so the caret sits at the start of the draft's message.
        jtpEmailMessage.setCaretPosition(0);
        
        // Unlike the Spell Check button, this runs even on empty panes and highlights whenever a
        // list comes back.
        if (this.childObjectRepository.getUser().isSpellCheck()) {
            ArrayList<String> misspeltWordsSubject = PresentationToBusinessInterface.checkSpelling(this.childObjectRepository, this.customDictionary, this.dictionary, this.jtpSubject);
            if (misspeltWordsSubject != null) {
                highlightMisspeltWords(misspeltWordsSubject, styledDocumentSubject);
            }
            ArrayList<String> misspeltWordsMessage = PresentationToBusinessInterface.checkSpelling(this.childObjectRepository, this.customDictionary, this.dictionary, this.jtpEmailMessage);
            if (misspeltWordsMessage != null) {
                highlightMisspeltWords(misspeltWordsMessage, styledDocumentMessage);
            }
        }
        
        
    }
    
    /**
     * Appends the attachment and redraws the whole attachment panel.
     */
    private void addAttachment(Attachment attachmentToAdd) {
        theAttachments.add(attachmentToAdd);
        displayAttachmentsInPanel(theAttachments);
    }

    /**
     * Removes every button and makes one per attachment in list order, each wired to a listener
     * that can remove it. A button always matches the current list.
     */
    private void displayAttachmentsInPanel(ArrayList<Attachment> theAttachments) {

        jplAttachments.removeAll();

        for (Attachment attachment : theAttachments) {
            JButton jbt = new JButton(attachment.getAttachmentName());
            // A 10-point font keeps the attachment buttons small enough to sit in a row beside Add
            // Attachment.
            jbt.setFont(jbt.getFont().deriveFont(10.0F));
            jplAttachments.add(jbt);
            jbt.addActionListener(new TheAttachmentButtonListener(attachment, this));
        }

        // Both calls are needed after removeAll and add: revalidate lays out the new buttons, and
        // repaint clears the old ones from the screen.
        jplAttachments.revalidate();
        jplAttachments.repaint();

    }

    private void removeAttachment(Attachment attachmentToRemove) {
        // ArrayList.remove removes the first element equal to the given attachment, and the panel
        // is redrawn to match.
        theAttachments.remove(attachmentToRemove);
        displayAttachmentsInPanel(theAttachments);
    }
    
    
    /**
     * One listener per attachment button. It asks for confirmation and then removes its own
     * attachment through the enclosing form.
     */
    class TheAttachmentButtonListener implements ActionListener {
        Attachment attachment;
        /**
         * Parent for the confirmation prompt, so it opens over the compose dialog.
         */
        JDialog jDialog;
        
        public TheAttachmentButtonListener(Attachment attachment, JDialog jDialog){
            this.attachment = attachment;
            this.jDialog = jDialog;
        }
        
        public void actionPerformed(ActionEvent e) {
            
            childObjectRepository.getLogger().log(Level.INFO, "OK");
            
            int choice = 0;
            
            // Only Yes removes the attachment. No or closing the prompt keeps it.
            choice = JOptionPane.showConfirmDialog(jDialog, LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "DO_YOU_WANT_TO_REMOVE_THIS_ATTACHMENT?"), LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childResourceBundle, "REMOVE_ATTACHMENT"), JOptionPane.YES_NO_OPTION);

            if (choice == JOptionPane.YES_OPTION) {
                childObjectRepository.getLogger().log(Level.INFO, "DO_YOU_WANT_TO_REMOVE_THIS_ATTACHMENT? YES_OPTION");
                removeAttachment(attachment);
            }

        }
    }
    
    /**
     * Orients the layout from the bundle's locale: right-to-left languages mirror the window, all
     * others run left to right.
     */
    private void setupLanguage(){
        
        
        Container contentPane = this.getContentPane();
        
        ComponentOrientation componentOrientation = ComponentOrientation.getOrientation(childResourceBundle.getLocale());
        // applyComponentOrientation works down through every child, including the panes and the
        // attachment panel.
        contentPane.applyComponentOrientation(componentOrientation); // re-orientate based on locale
        
        this.jtpEmailMessage.setComponentOrientation(componentOrientation);
        
    }
    
    /**
     * The user's spell-check flag only shows or hides the button. The key and mouse handlers then
     * check that visibility before doing any work.
     */
    private void setUpSpellChecker(){
        
        if (this.childObjectRepository.getUser().isSpellCheck()){
            // Spell check is on
            jbtSpellCheck.setVisible(true);

        } else {
            // Spell check is off
            jbtSpellCheck.setVisible(false);
        }
    }

    
    /**
     * One shared listener instance serves both panes. It only records events for the right-click
     * methods to read.
     */
    private void createPopupMenu() {
        MouseListener popupListener = new PopupListener();
        jtpEmailMessage.addMouseListener(popupListener);
        jtpSubject.addMouseListener(popupListener);
    }

    
    /**
     * Stores every press and release on either text pane in currentMouseEvent, so the right-click
     * methods know which pane and point were clicked.
     */
    class PopupListener extends MouseAdapter {
        
        @Override
        public void mousePressed(MouseEvent e) {
            // Stored on press as well as release, since the popup trigger comes on press on some
            // platforms and on release on others.
            currentMouseEvent = e;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            currentMouseEvent = e;
        }

        private void maybeShowPopup(MouseEvent e) {
        }
    }

    /**
     * Uses the last recorded mouse event to find the word under the pointer in whichever pane was
     * clicked, and stores it with the pane flags. Returns its suggestions only if the word is
     * currently misspelt, otherwise null.
     */
    public ArrayList<String> getWordSuggestionsToPopupMenu(){

        ArrayList<String> suggestions = null;
        
        // Get the position in text of where the mouse was clicked
        int positionOfRightClick = -1;
        
        // The event's source decides the pane. An event from any other component changes neither
        // the flags nor the stored word.
        if (currentMouseEvent.getSource() == jtpSubject) {
                spellCheckSubject = true;
                spellCheckMessage = false;
                
                // viewToModel turns the pixel point into a character offset in the subject
                // document, which is passed with the document length.
                positionOfRightClick = jtpSubject.viewToModel(currentMouseEvent.getPoint());
                
                // Get details of whats under the clicked point
                wordUnderRightClick = PresentationToBusinessInterface.getWordAtCurrentPosition(this.childObjectRepository, dictionary, jtpSubject, styledDocumentSubject, styleRed, positionOfRightClick, styledDocumentSubject.getLength());
                
                
        } else if (currentMouseEvent.getSource() == jtpEmailMessage) {
                spellCheckSubject = false;
                spellCheckMessage = true;
                
                // Same lookup for the message pane, using its own document and length.
                positionOfRightClick = jtpEmailMessage.viewToModel(currentMouseEvent.getPoint());
                
                // Get details of whats under the clicked point
                wordUnderRightClick = PresentationToBusinessInterface.getWordAtCurrentPosition(this.childObjectRepository, dictionary, jtpEmailMessage, styledDocumentMessage, styleRed, positionOfRightClick, styledDocumentMessage.getLength());
                
        }


        // A correctly spelt word, or no word at all, gives null, meaning there are no suggestions
        // to show.
        if (getWordUnderRightClick() != null && getWordUnderRightClick().isThisWordCurrentlyMisspelt()){
                    
            suggestions = getWordUnderRightClick().getSuggestions();
        }
        
        return suggestions;

    }
 
    /**
     * Replaces the word found by the last getWordSuggestionsToPopupMenu call in the pane recorded
     * by the flags. It relies on that call having run first.
     */
    public void replaceWordWithCorrectSpelling(String suggestion){
        
        if (spellCheckSubject) {
                    
            PresentationToBusinessInterface.replaceMisspeltWordWithSuggestion(this.childObjectRepository, styledDocumentSubject, getWordUnderRightClick(), suggestion);

        } else  if (spellCheckMessage){

            PresentationToBusinessInterface.replaceMisspeltWordWithSuggestion(this.childObjectRepository, styledDocumentMessage, getWordUnderRightClick(), suggestion);
        }        
        
        // Cleared so the click handler does not reuse the word it checked before the replacement.
        wordToCheckUnderCursor = null;
    }
    
    /**
     * Adds the right-clicked word, without its punctuation, to the custom dictionary. A word must
     * have been found under the right-click first.
     */
    public void addCustomDictionaryWord() {
        PresentationToBusinessInterface.addCustomDictionaryWord(this.childObjectRepository, getWordUnderRightClick().getTheWordWithOutPunctuation());
        
        // get updated (including the new word) custom dictionary from child window
        this.childWindow.reloadCustomDictionary();
        // The child window reloads the set and this form takes the new copy, so later checks
        // accept the added word.
        this.customDictionary = this.childWindow.getCustomDictionary();
        
        // Reset this so the word gets checked again when the cursor is placed over it.
        this.wordToCheckUnderCursor = null;

    }

    public void actionPerformed(ActionEvent e) {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JButton jbtAddAttachment;
    private JButton jbtCancel;
    private JButton jbtNewFriend;
    private JButton jbtSave;
    private JButton jbtSend;
    private JButton jbtSpellCheck;
    /**
     * Shows joke titles in allJokes order, with the placeholder at index 0.
     */
    private JComboBox jcbJokes;
    /**
     * Shows contact names in allContacts order, so a selected index maps straight to a Contact.
     */
    private JComboBox jcbToContacts;
    private JLabel jlbJokeImage;
    private JPanel jplAttachments;
    private JScrollPane jspJokeText;
    private JTextArea jtaJokeText;
    private JTextField jtfJokeTitle;
    /**
     * Holds the message body. Its styled document is cached in styledDocumentMessage for
     * highlighting.
     */
    private JTextPane jtpEmailMessage;
    /**
     * Holds the subject. Its document supplies defaultStyle and is cached in
     * styledDocumentSubject.
     */
    private JTextPane jtpSubject;
    // End of variables declaration//GEN-END:variables

}
