package bririNo;

import businessLogic.LocalOrRemote;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Adds a child account or edits one: the child's names, email address, Mifrenz password, date of
 * birth, picture, languages, mail account and the switches the program reads. Like
 * ParentViewContactsGUI it disables ParentForm while open, and it refreshes ParentForm itself
 * after saving, because ParentForm runs nothing after this window closes.
 */
public class CreateEditChildWindow extends JDialog {

    private ParentForm parentForm;
    private ObjectRepository adminObjectRepository;
    private ObjectRepository childObjectRepository;
    private PropertyResourceBundle adminResourceBundle;
    /**
     * True adds a new child. False edits the user of childObjectRepository.
     */
    private boolean create;
    private ArrayList<Locale> displayLocales;
    private ArrayList<Locale> dictionaryLocales;
    // Variables declaration
    private JButton jbtCancel;
    private JButton jbtSave;
    private JButton jbtTestInComing;
    private JButton jbtTestOutGoing;
    private JCheckBox jckbEnableJokeOfTheDay;
    private JCheckBox jckbLiteracyButton;
    private JCheckBox jckbSendChallengeEmailToUnknowns;
    private JCheckBox jckbSkipVerifyingCertificate;
    private JCheckBox jckbSpellCheck;
    private JComboBox<String> jcboDictionaryLocale;
    private JComboBox<String> jcboDisplayLocale;
    private JComboBox<String> jcboPicture;
    private JPasswordField jpfInComingServerPassword;
    private JPasswordField jpfMifrenzPassword;
    private JPasswordField jpfOutGoingServerPassword;
    private JSpinner jspDateOfBirth;
    private JSpinner jspInComingPort;
    private JSpinner jspLiteracyLevel;
    private JSpinner jspOutGoingPort;
    private JTextField jtfEmailAddress;
    private JTextField jtfFirstName;
    private JTextField jtfInComingServer;
    private JTextField jtfInComingServerUserName;
    private JTextField jtfLastName;
    private JTextField jtfOutGoingServer;
    private JTextField jtfOutGoingServerUserName;
    // End of variables declaration

    public CreateEditChildWindow(ParentForm parentForm, boolean modal, ObjectRepository adminObjectRepository, boolean create,
            ObjectRepository childObjectRepository, PropertyResourceBundle adminResourceBundle) {
        this.parentForm = parentForm;
        this.adminObjectRepository = adminObjectRepository;
        this.create = create;
        this.childObjectRepository = childObjectRepository;
        this.adminResourceBundle = adminResourceBundle;
        // This changes the default locale for the whole JVM, not only for this dialog. It must
        // happen before initComponents, so the "language" bundle is loaded in the parent's
        // language, and before populateCombos, which takes the default dictionary language from
        // it.
        Locale.setDefault(adminResourceBundle.getLocale());

        // Order matters: the widgets are created, then the locale lists are filled, and only then
        // can showChild pick entries from those lists.
        initComponents();
        populateCombos();
        if (!create) {
            showChild(childObjectRepository.getUser());
        }

        // Disabling the parent makes the dialog behave as modal while ParentForm's workers go on.
        parentForm.setEnabled(false);
        // The close box goes through doClosing like Cancel; dispose alone would leave ParentForm
        // disabled.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                doClosing();
            }
        });
        setIconImage(new ImageIcon(getClass().getResource("/bririNo/images/m.png")).getImage());
        // Packed again after the combos are filled, so their widths fit the longest entry.
        pack();
        setLocationRelativeTo(parentForm);
    }

    private void initComponents() {

        ResourceBundle bundle = ResourceBundle.getBundle("language");
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // create is already assigned by the constructor when this runs, so the title matches the
        // mode.
        setTitle(bundle.getString(create ? "ADD_CHILD" : "EDIT_CHILDS_SETTINGS")); // NOI18N

        jtfFirstName = new JTextField(20);
        jtfLastName = new JTextField(20);
        jtfEmailAddress = new JTextField(20);
        // Leaving the address field offers a provider's server settings. This happens on every
        // focus loss, not only after an edit.
        jtfEmailAddress.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                offerEmailServerConfiguration();
            }
        });
        jpfMifrenzPassword = new JPasswordField(20);
        // The date starts at 1 January 2010 (month 0 is January), has no lower limit, and its
        // upper limit is the moment the dialog was built, so no later date can be chosen. It steps
        // by one day.
        jspDateOfBirth = new JSpinner(new SpinnerDateModel(new GregorianCalendar(2010, 0, 1).getTime(), null, new Date(), Calendar.DAY_OF_MONTH));
        jspDateOfBirth.setEditor(new JSpinner.DateEditor(jspDateOfBirth, "yyyy-MM-dd"));
        jcboPicture = new JComboBox<String>();
        jcboDisplayLocale = new JComboBox<String>();
        jcboDictionaryLocale = new JComboBox<String>();
        jtfInComingServer = new JTextField(20);
        // 1 to 65535 is the TCP port range; 993 is the usual port for IMAP over SSL.
        jspInComingPort = new JSpinner(new SpinnerNumberModel(993, 1, 65535, 1));
        // The "#" pattern shows the port without grouping, so 65535 appears as "65535" and not
        // "65,535".
        jspInComingPort.setEditor(new JSpinner.NumberEditor(jspInComingPort, "#"));
        jtfInComingServerUserName = new JTextField(20);
        jpfInComingServerPassword = new JPasswordField(20);
        jtfOutGoingServer = new JTextField(20);
        // 465 is the usual port for SMTP over SSL.
        jspOutGoingPort = new JSpinner(new SpinnerNumberModel(465, 1, 65535, 1));
        jspOutGoingPort.setEditor(new JSpinner.NumberEditor(jspOutGoingPort, "#"));
        jtfOutGoingServerUserName = new JTextField(20);
        jpfOutGoingServerPassword = new JPasswordField(20);
        jckbSkipVerifyingCertificate = new JCheckBox(bundle.getString("SKIP_VERIFYING_THE_SERVER'S_CERTIFICATE")); // NOI18N
        jckbSpellCheck = new JCheckBox(bundle.getString("SPELL_CHECK")); // NOI18N
        jckbLiteracyButton = new JCheckBox(bundle.getString("WORD_OF_THE_DAY")); // NOI18N
        // The literacy level runs from 1 to 5; showChild clamps stored values to the lower end of
        // this range.
        jspLiteracyLevel = new JSpinner(new SpinnerNumberModel(1, 1, 5, 1));
        jckbEnableJokeOfTheDay = new JCheckBox(bundle.getString("JOKE_OF_THE_DAY")); // NOI18N
        jckbSendChallengeEmailToUnknowns = new JCheckBox(bundle.getString("SEND_A_CHALLENGE_EMAIL_TO_UNKNOWN_SENDERS")); // NOI18N

        jbtTestInComing = new JButton(bundle.getString("TEST_INCOMING_CONNECTION")); // NOI18N
        jbtTestInComing.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtTestConnectionActionPerformed(true);
            }
        });
        jbtTestOutGoing = new JButton(bundle.getString("TEST_OUTGOING_CONNECTION")); // NOI18N
        jbtTestOutGoing.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtTestConnectionActionPerformed(false);
            }
        });
        // getIcon may return null, and then the button shows only its text.
        jbtSave = new JButton(bundle.getString("SAVE"), getIcon("floppy_disk")); // NOI18N
        jbtSave.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtSaveActionPerformed(evt);
            }
        });
        jbtCancel = new JButton(bundle.getString("CANCEL"), getIcon("cancel")); // NOI18N
        jbtCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doClosing();
            }
        });

        // label and field, row by row
        JComponent[][] rows = {
            {new JLabel(bundle.getString("FIRST_NAME")), jtfFirstName}, // NOI18N
            {new JLabel(bundle.getString("LAST_NAME")), jtfLastName}, // NOI18N
            {new JLabel(bundle.getString("EMAIL_ADDRESS")), jtfEmailAddress}, // NOI18N
            {new JLabel(bundle.getString("PASSWORD")), jpfMifrenzPassword}, // NOI18N
            {new JLabel(bundle.getString("DATE_OF_BIRTH")), jspDateOfBirth}, // NOI18N
            {new JLabel(bundle.getString("PICTURE")), jcboPicture}, // NOI18N
            {new JLabel(bundle.getString("CHOOSE_LANGUAGE")), jcboDisplayLocale}, // NOI18N
            {new JLabel(bundle.getString("DICTIONARY_LANGUAGE")), jcboDictionaryLocale}, // NOI18N
            {new JLabel(bundle.getString("INCOMING_(IMAP)_SERVER")), jtfInComingServer}, // NOI18N
            {new JLabel(bundle.getString("INCOMING_PORT")), jspInComingPort}, // NOI18N
            {new JLabel(bundle.getString("INCOMING_USER_NAME")), jtfInComingServerUserName}, // NOI18N
            {new JLabel(bundle.getString("INCOMING_PASSWORD")), jpfInComingServerPassword}, // NOI18N
            {new JLabel(bundle.getString("OUTGOING_(SMTP)_SERVER")), jtfOutGoingServer}, // NOI18N
            {new JLabel(bundle.getString("OUTGOING_PORT")), jspOutGoingPort}, // NOI18N
            {new JLabel(bundle.getString("OUTGOING_USER_NAME")), jtfOutGoingServerUserName}, // NOI18N
            {new JLabel(bundle.getString("OUTGOING_PASSWORD")), jpfOutGoingServerPassword}, // NOI18N
            {jbtTestInComing, jbtTestOutGoing},
            {jckbSkipVerifyingCertificate, jckbSpellCheck},
            {jckbLiteracyButton, jspLiteracyLevel},
            {jckbEnableJokeOfTheDay, jckbSendChallengeEmailToUnknowns},
            {jbtSave, jbtCancel}
        };

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup fields = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
        // Every row needs at least two components: the first goes to the left column and the
        // second to the right, including the button and checkbox pairs. A shorter row throws
        // ArrayIndexOutOfBoundsException, and anything past the second component is ignored.
        for (JComponent[] row : rows) {
            labels.addComponent(row[0]);
            fields.addComponent(row[1]);
            // Baseline alignment keeps each label level with the text in its field.
            vertical.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(row[0]).addComponent(row[1]));
        }
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labels).addGroup(fields));
        layout.setVerticalGroup(vertical);

        pack();
    }

    /**
     * For example, "cancel" loads "/bririNo/images/cancel_32.png". Any exception while loading
     * gives no icon instead of stopping the dialog.
     */
    private ImageIcon getIcon(String iconName) {
        try {
            return new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + "_32.png"));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The languages and dictionaries of the local files, and the pictures of the user images.
     */
    private void populateCombos() {
        // Only locales from local files are offered.
        displayLocales = PresentationToBusinessInterface.getAllLocalesForDisplay(adminObjectRepository, LocalOrRemote.LOCAL);
        for (Locale locale : displayLocales) {
            jcboDisplayLocale.addItem(locale.getDisplayName());
        }
        dictionaryLocales = PresentationToBusinessInterface.getAllLocalesForDictionary(adminObjectRepository, LocalOrRemote.LOCAL);
        for (Locale locale : dictionaryLocales) {
            jcboDictionaryLocale.addItem(locale.getDisplayName());
        }
        // Both combos start at the parent's language, because the default locale was set to the
        // same locale in the constructor.
        selectLocale(jcboDisplayLocale, displayLocales, adminResourceBundle.getLocale());
        selectLocale(jcboDictionaryLocale, dictionaryLocales, Locale.getDefault());
        // File.list returns null when the directory is missing or unreadable, and then the picture
        // list stays empty. The sort is case-sensitive, so "Zoo.png" comes before "ant.png".
        String[] pictures = new File(PresentationToBusinessInterface.getImagesDirectory(adminObjectRepository)).list();
        if (pictures != null) {
            Arrays.sort(pictures);
            for (String picture : pictures) {
                jcboPicture.addItem(picture);
            }
        }
    }

    /**
     * An exact locale match always wins. A match on language alone counts only while nothing is
     * selected. For example, looking for en_GB in [en_US, en_GB] first selects 0 on language, then
     * 1 on the exact match. After addItem the first entry is already selected, so the language
     * fallback needs the selection cleared first. When nothing matches, the selection is left
     * unchanged. A null locale leaves it unchanged too.
     */
    private static void selectLocale(JComboBox<String> comboBox, ArrayList<Locale> locales, Locale locale) {
        if (locale == null) {
            return;
        }
        for (int i = 0; i < locales.size(); i++) {
            if (locales.get(i).equals(locale) || (comboBox.getSelectedIndex() < 0 && locales.get(i).getLanguage().equals(locale.getLanguage()))) {
                comboBox.setSelectedIndex(i);
            }
        }
    }

    private void showChild(User child) {
        jtfFirstName.setText(child.getFirstName());
        jtfLastName.setText(child.getLastName());
        jtfEmailAddress.setText(child.getUserEmailAddress());
        jpfMifrenzPassword.setText(child.getMifrenzPassword());
        if (child.getDateOfBirth() != null) {
            // With no stored date, the spinner keeps 1 January 2010.
            jspDateOfBirth.setValue(child.getDateOfBirth().getTime());
        }
        // A non-editable JComboBox ignores a name that is not in the list, so a picture missing
        // from the directory leaves the first file selected.
        jcboPicture.setSelectedItem(child.getUserImage());
        // The selection is cleared so the language fallback in selectLocale can apply. If nothing
        // matches, it stays at -1, and childFromForm then keeps the user's stored locale.
        jcboDisplayLocale.setSelectedIndex(-1);
        selectLocale(jcboDisplayLocale, displayLocales, child.getLocaleForDisplay());
        jcboDictionaryLocale.setSelectedIndex(-1);
        selectLocale(jcboDictionaryLocale, dictionaryLocales, child.getLocaleForDictionary());
        jtfInComingServer.setText(child.getInComingServer());
        jspInComingPort.setValue(child.getInComingPort());
        jtfInComingServerUserName.setText(child.getInComingServerUserName());
        jpfInComingServerPassword.setText(child.getInComingServerPassword());
        jtfOutGoingServer.setText(child.getOutGoingServer());
        jspOutGoingPort.setValue(child.getOutGoingPort());
        jtfOutGoingServerUserName.setText(child.getOutGoingServerUserName());
        jpfOutGoingServerPassword.setText(child.getOutGoingServerPassword());
        jckbSkipVerifyingCertificate.setSelected(child.isSkipVerifyingCertificate());
        jckbSpellCheck.setSelected(child.isSpellCheck());
        jckbLiteracyButton.setSelected(child.isLiteracyButton());
        // SpinnerNumberModel.setValue does not check bounds, so a stored 0 or below is shown as
        // the minimum of 1.
        jspLiteracyLevel.setValue(Math.max(1, child.getLiteracyLevel()));
        jckbEnableJokeOfTheDay.setSelected(child.isEnableJokeOfTheDay());
        jckbSendChallengeEmailToUnknowns.setSelected(child.isSendChallengeEmailToUnknowns());
    }

    /**
     * Fills the server settings of a well-known provider when the address's domain is one.
     */
    private void offerEmailServerConfiguration() {
        String emailAddress = jtfEmailAddress.getText().trim();
        if (emailAddress.indexOf('@') < 0) {
            return;
        }
        User configuration = PresentationToBusinessInterface.getEmailServerConfiguration(adminObjectRepository, emailAddress.substring(emailAddress.indexOf('@') + 1));
        if (configuration == null) {
            return;
        }
        // The servers and ports are overwritten even if the parent had typed them. The user names
        // below are filled only when empty.
        jtfInComingServer.setText(configuration.getInComingServer());
        jspInComingPort.setValue(configuration.getInComingPort());
        jtfOutGoingServer.setText(configuration.getOutGoingServer());
        jspOutGoingPort.setValue(configuration.getOutGoingPort());
        if (jtfInComingServerUserName.getText().isEmpty()) {
            jtfInComingServerUserName.setText(emailAddress);
        }
        if (jtfOutGoingServerUserName.getText().isEmpty()) {
            jtfOutGoingServerUserName.setText(emailAddress);
        }
    }

    /**
     * The child as the form shows it: a copy of the child being edited, or a new user.
     */
    private User childFromForm() throws Exception {
        // Both the Test buttons and Save build the user here, so a test uses what the form shows
        // without saving it.
        User child = create ? new User() : (User) childObjectRepository.getUser().clone();
        child.setFirstName(jtfFirstName.getText().trim());
        child.setLastName(jtfLastName.getText().trim());
        child.setUserEmailAddress(jtfEmailAddress.getText());
        child.setMifrenzPassword(new String(jpfMifrenzPassword.getPassword()));
        GregorianCalendar dateOfBirth = new GregorianCalendar();
        dateOfBirth.setTime((Date) jspDateOfBirth.getValue());
        child.setDateOfBirth(dateOfBirth);
        child.setUserImage((String) jcboPicture.getSelectedItem());
        if (jcboDisplayLocale.getSelectedIndex() >= 0) {
            child.setLocaleForDisplay(displayLocales.get(jcboDisplayLocale.getSelectedIndex()));
        }
        if (jcboDictionaryLocale.getSelectedIndex() >= 0) {
            child.setLocaleForDictionary(dictionaryLocales.get(jcboDictionaryLocale.getSelectedIndex()));
        }
        // With no dictionary chosen and none stored, the dictionary follows the display language.
        if (child.getLocaleForDictionary() == null) {
            child.setLocaleForDictionary(child.getLocaleForDisplay());
        }
        child.setInComingServer(jtfInComingServer.getText().trim());
        child.setInComingPort((Integer) jspInComingPort.getValue());
        child.setInComingServerUserName(jtfInComingServerUserName.getText().trim());
        child.setInComingServerPassword(new String(jpfInComingServerPassword.getPassword()));
        child.setOutGoingServer(jtfOutGoingServer.getText().trim());
        child.setOutGoingPort((Integer) jspOutGoingPort.getValue());
        child.setOutGoingServerUserName(jtfOutGoingServerUserName.getText().trim());
        child.setOutGoingServerPassword(new String(jpfOutGoingServerPassword.getPassword()));
        // The protocol and encryption types are set to -1 on every test and save, whatever the
        // user had before.
        child.setInComingProtocolType(-1);
        child.setOutGoingProtocolType(-1);
        child.setInComingEncryptionType(-1);
        child.setOutGoingEncryptionType(-1);
        child.setSkipVerifyingCertificate(jckbSkipVerifyingCertificate.isSelected());
        child.setSpellCheck(jckbSpellCheck.isSelected());
        child.setLiteracyButton(jckbLiteracyButton.isSelected());
        child.setLiteracyLevel((Integer) jspLiteracyLevel.getValue());
        child.setEnableJokeOfTheDay(jckbEnableJokeOfTheDay.isSelected());
        child.setSendChallengeEmailToUnknowns(jckbSendChallengeEmailToUnknowns.isSelected());
        return child;
    }

    /**
     * Any exception, including one from childFromForm, is shown to the parent together with its
     * text.
     */
    private void jbtTestConnectionActionPerformed(boolean inComing) {
        try {
            User userToTest = childFromForm();
            boolean connected = inComing ? PresentationToBusinessInterface.testInComingConnection(adminObjectRepository, userToTest)
                    : PresentationToBusinessInterface.testOutGoingConnection(adminObjectRepository, userToTest);
            String message = LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "THE_CONNECTION_DID_NOT_WORK");
            if (connected) {
                message = LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "THE_CONNECTION_WORKS");
            }
            JOptionPane.showMessageDialog(this, message);
        } catch (Exception ex) {
            // the cause is shown so the parent can correct the settings
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle,
                    "THE_CONNECTION_DID_NOT_WORK") + ":\n" + ex, LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jbtSaveActionPerformed(java.awt.event.ActionEvent evt) {
        // This is the same address rule as for the child's friends: there must be an '@' that is
        // not the first character. The Mifrenz password must also be non-empty.
        if (jtfFirstName.getText().trim().isEmpty() || jtfLastName.getText().trim().isEmpty() || jtfEmailAddress.getText().trim().indexOf('@') < 1
                || jpfMifrenzPassword.getPassword().length == 0) {
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle,
                    "PLEASE_ENTER_THE_CHILD'S_FIRST_NAME,_LAST_NAME,_EMAIL_ADDRESS_AND_PASSWORD"));
            return;
        }
        try {
            User child = childFromForm();
            ReturnValue returnValue;
            if (create) {
                returnValue = PresentationToBusinessInterface.addChildUser(adminObjectRepository, child);
            } else {
                // The password passed in is the one held before this edit, taken from the
                // repository's user and not from the form.
                returnValue = PresentationToBusinessInterface.updateUser(adminObjectRepository, child, childObjectRepository.getUser().getMifrenzPassword());
            }
            // The dialog stays open so the parent can enter a different address.
            if (returnValue == ReturnValue.EMAILADDRESSALREADYUSED) {
                JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle,
                        "SORRY,_THIS_EMAIL_ADDRESS_IS_ALREADY_BEING_USED_BY_ANOTHER_MIFRENZ_USER,_PLEASE_ENTER_A_DIFFERENT_ONE"));
                return;
            }
            if (returnValue != ReturnValue.OK) {
                // Any other failure goes to the catch block, which logs it and keeps the dialog
                // open.
                throw new Exception(returnValue.toString());
            }
            // The child repositories are rebuilt before the users list is refilled and before
            // startUp runs for a new child.
            parentForm.getLogonScreen().createChildObjectRepositories();
            parentForm.populateUsersListBox(null);
            if (create) {
                // the first sync creates the new child's IMAP folders and contacts
                parentForm.startUp(child);
            }
            // The dialog closes only after a successful save.
            doClosing();
        } catch (Exception ex) {
            if (adminObjectRepository.getLogger() != null) {
                adminObjectRepository.getLogger().log(Level.SEVERE, "error", ex);
            }
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle,
                    "SORRY,_THE_CHILD_COULD_NOT_BE_SAVED"), LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Every way out (Save, Cancel and the close box) comes through here. ParentForm is enabled
     * again before the dialog goes away.
     */
    private void doClosing() {
        parentForm.setEnabled(true);
        parentForm.toFront();
        dispose();
    }
}
