/*
 * Lists the admin and the children so one of them can pick a name and type a password. A right
 * password creates that user's repository, records it as running and opens the parent's or the
 * child's window. The screen owns two shared lists. One holds the children's repositories, rebuilt
 * by createChildObjectRepositories, which reuses a repository while that child's mail account
 * settings are unchanged. The other holds the repositories of open windows, guarded by its own
 * lock and copied for readers. setVisible(boolean, Locale) reloads the texts and the list of names
 * each time the screen comes back. doClosing hands every open window to one ShutdownForm.
 */
package bririNo;

import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;
import businessLogic.UserType;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.fonts.SubstanceFontUtilities;

/**
 * The first window of a normal start: the parent or a child chooses their name and types their
 * password. It keeps the repositories of the children and of every open parent or child window.
 */
public class LogonScreen extends JFrame {

    /**
     * The repository of the logon screen itself. It is used for the lookups of users and texts,
     * and new user repositories are created from it.
     */
    private ObjectRepository objectRepository;
    /**
     * Set when the admin logs on, or in the constructor when it is given a repository with a user.
     * doClosing uses it for texts when this screen has none.
     */
    private ObjectRepository adminObjectRepository;
    /**
     * Replaced as a whole by createChildObjectRepositories and never changed in place, so a reader
     * sees either the old list or the new one.
     */
    private volatile ArrayList<ObjectRepository> childObjectRepositories = new ArrayList<ObjectRepository>();
    /**
     * Every access goes through a synchronized block on this list. Readers get a copy.
     */
    private final ArrayList<ObjectRepository> runningObjectRepositories = new ArrayList<ObjectRepository>();
    private DefaultListModel<User> usersListModel = new DefaultListModel<User>();
    // set by ctrl+a: the admin hidden from the logon is listed until the screen shows again
    private boolean showHiddenAdmin;
    // Variables declaration
    private JButton jbtLogon;
    private JLabel jlbPassword;
    private JLabel jlbSelectYourName;
    private JList<User> jlbUsers;
    private JPasswordField jpfPassword;
    private JScrollPane jspUsers;
    // End of variables declaration

    /**
     * On the first start the repository is the admin's, whose ParentForm is already open, so it
     * is counted as running.
     */
    public LogonScreen(ObjectRepository objectRepository) throws Exception {
        // A repository that already carries a user is taken as the admin's, since the admin's
        // window is open at this point.
        this.objectRepository = objectRepository;
        if (objectRepository.getUser() != null) {
            adminObjectRepository = objectRepository;
            addRunningObjectRepository(objectRepository);
        }
        initComponents();
        jlbUsers.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                User user = (User) value;
                // A user without a first name is shown by email address. Otherwise the row reads
                // first name, a space and last name.
                String name = user.getFirstName() == null ? user.getUserEmailAddress() : user.getFirstName() + " " + user.getLastName();
                return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
            }
        });
        setIconImage(new ImageIcon(getClass().getResource("/bririNo/images/m.png")).getImage());
        // Children's repositories are built at once, so sendPassword and the open windows have
        // them before anyone logs on.
        createChildObjectRepositories();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                // DO_NOTHING_ON_CLOSE below means the close box only reaches here, and the user is
                // asked to confirm before the program ends.
                doClosing(true);
            }
        });
    }

    private void initComponents() {

        jlbSelectYourName = new JLabel();
        jspUsers = new JScrollPane();
        jlbUsers = new JList<User>(usersListModel);
        jlbPassword = new JLabel();
        jpfPassword = new JPasswordField();
        jbtLogon = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        ResourceBundle bundle = ResourceBundle.getBundle("language");
        setTitle(bundle.getString("MIFRENZ_LOGON")); // NOI18N

        jlbSelectYourName.setText(bundle.getString("SELECT_YOUR_NAME")); // NOI18N

        jlbUsers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jlbUsers.setVisibleRowCount(8);
        jspUsers.setViewportView(jlbUsers);

        jlbPassword.setText(bundle.getString("PASSWORD")); // NOI18N

        // Pressing Enter in the password field logs on just like the button.
        jpfPassword.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtLogonActionPerformed(evt);
            }
        });

        jbtLogon.setText(bundle.getString("LOG_ON")); // NOI18N
        jbtLogon.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtLogonActionPerformed(evt);
            }
        });

        // ctrl+a lists the hidden admin; consumed here, before the list's and the field's own ctrl+a
        java.awt.event.KeyAdapter ctrlAListener = new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                if (evt.isControlDown() && evt.getKeyCode() == java.awt.event.KeyEvent.VK_A) {
                    evt.consume();
                    showHiddenAdmin = true;
                    // Passing false drops the old selection. The admin is added first, so index 0
                    // selects the admin when the admin is listed, and otherwise the first child.
                    populateUsersList(false);
                    jlbUsers.setSelectedIndex(0);
                }
            }
        };
        // The listener is added to all three focusable parts, so ctrl+a works whichever of them
        // has the focus.
        jlbUsers.addKeyListener(ctrlAListener);
        jpfPassword.addKeyListener(ctrlAListener);
        jbtLogon.addKeyListener(ctrlAListener);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jlbSelectYourName)
                .addComponent(jspUsers, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addComponent(jlbPassword)
                .addComponent(jpfPassword)
                .addComponent(jbtLogon, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jlbSelectYourName)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jspUsers, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlbPassword)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jpfPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtLogon)
                .addContainerGap())
        );

        pack();
    }

    private void setupLanguage(PropertyResourceBundle res) {
        setTitle(LocaleAndLanguageLogic.getResourceBundleString(objectRepository, res, "MIFRENZ_LOGON"));
        jlbSelectYourName.setText(LocaleAndLanguageLogic.getResourceBundleString(objectRepository, res, "SELECT_YOUR_NAME"));
        jlbPassword.setText(LocaleAndLanguageLogic.getResourceBundleString(objectRepository, res, "PASSWORD"));
        jbtLogon.setText(LocaleAndLanguageLogic.getResourceBundleString(objectRepository, res, "LOG_ON"));
        // Turns the layout round for right-to-left languages. pack then resizes the window for the
        // new lengths of the texts.
        applyComponentOrientation(java.awt.ComponentOrientation.getOrientation(res.getLocale()));
        pack();
    }

    private void jbtLogonActionPerformed(java.awt.event.ActionEvent evt) {
        User selectedUser = jlbUsers.getSelectedValue();
        if (selectedUser == null) {
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(objectRepository, objectRepository.getRes(), "SELECT_YOUR_NAME"));
            return;
        }
        // Only the ID and the typed password are put in the request user. The stored user from the
        // list is not sent.
        User userRequestingLogon = new User();
        userRequestingLogon.setUserID(selectedUser.getUserID());
        userRequestingLogon.setMifrenzPassword(new String(jpfPassword.getPassword()));
        // The field is cleared before the check, so the typed password does not stay on screen
        // whether it was right or wrong.
        jpfPassword.setText("");

        User user = PresentationToBusinessInterface.logonRequest(objectRepository, userRequestingLogon);
        if (user == null) {
            // The message differs depending on whether the name chosen was the admin's.
            new InvalidPasswordMessage(selectedUser.getUserType() == UserType.ADMIN, this).setVisible(true);
            return;
        }
        logon(user);
    }

    /**
     * Opens the parent's or the child's window for a user whose password was right.
     */
    void logon(User user) {
        ObjectRepository userObjectRepository = PresentationToBusinessInterface.createObjectRepository(objectRepository, user);
        // The logger starts before the window opens, so the new window can log from its first
        // step.
        userObjectRepository.initializeLogger();
        addRunningObjectRepository(userObjectRepository);
        // The logon screen is only hidden. It stays alive and is shown again by
        // setVisible(boolean, Locale).
        setVisible(false);
        // the parent's font size % for the window opened now, scaled from the default fonts
        SubstanceLookAndFeel.setFontPolicy(SubstanceFontUtilities.getScaledFontPolicy(
                PresentationToBusinessInterface.getAdminUser(objectRepository).getFontRatio() / 100f));
        if (user.getUserType() == UserType.ADMIN) {
            // Kept so doClosing can borrow the admin's texts.
            adminObjectRepository = userObjectRepository;
            ParentForm parentForm = new ParentForm(userObjectRepository, false, userObjectRepository.getRes(), this);
            userObjectRepository.setParentWindow(parentForm);
        } else {
            ChildForm childForm = new ChildForm(userObjectRepository, this);
            userObjectRepository.setChildWindow(childForm);
        }
    }

    /**
     * Lists the admin (unless hidden from the logon and ctrl+a not pressed) and the children, not
     * the remote admins.
     *
     * @param keepSelection whether the user selected before stays selected
     */
    public void populateUsersList(boolean keepSelection) {
        // Taken before clear, because clearing the model drops the selection.
        User selectedUser = jlbUsers.getSelectedValue();
        usersListModel.clear();
        User adminUser = PresentationToBusinessInterface.getAdminUser(objectRepository);
        // A hidden admin is listed only after ctrl+a, until setVisible(boolean, Locale) resets the
        // flag.
        if (adminUser != null && (!adminUser.isHideAdminLogon() || showHiddenAdmin)) {
            usersListModel.addElement(adminUser);
        }
        ArrayList<User> childUsers = PresentationToBusinessInterface.getChildUsers(objectRepository);
        if (childUsers != null) {
            for (User childUser : childUsers) {
                usersListModel.addElement(childUser);
            }
        }
        // The model holds freshly read User objects, so the old selection is found again by
        // matching the user ID. The loop does not stop at a match, so the last match wins.
        for (int i = 0; keepSelection && selectedUser != null && i < usersListModel.size(); i++) {
            if (usersListModel.get(i).getUserID() == selectedUser.getUserID()) {
                jlbUsers.setSelectedIndex(i);
            }
        }
    }

    /**
     * Loads the texts for the locale into this screen's repository and shows the screen.
     */
    public void setVisible(boolean visible, Locale locale) {
        // A missing locale, or one with an empty language, falls back to English.
        if (locale == null || locale.getLanguage().isEmpty()) {
            locale = new Locale("en");
        }
        PropertyResourceBundle res = PresentationToBusinessInterface.getResourceBundleForThisLocale(objectRepository, locale);
        // If no bundle is found for the locale, the previous texts stay as they are.
        if (res != null) {
            objectRepository.setRes(res);
            setupLanguage(res);
        }
        // The hidden admin is dropped from the list every time the screen is shown again.
        showHiddenAdmin = false;
        populateUsersList(true);
        setLocationRelativeTo(null);
        setVisible(visible);
        toFront();
    }

    /**
     * Builds a new list of the children's repositories, keeping the repository of a child whose
     * mail account is unchanged.
     */
    public void createChildObjectRepositories() throws Exception {
        ArrayList<ObjectRepository> newChildObjectRepositories = new ArrayList<ObjectRepository>();
        ArrayList<User> childUsers = PresentationToBusinessInterface.getChildUsers(objectRepository);
        // When no children can be read, the old list is left in place and no repository is
        // created.
        if (childUsers == null) {
            return;
        }
        for (User childUser : childUsers) {
            ObjectRepository childObjectRepository = null;
            for (ObjectRepository existing : childObjectRepositories) {
                // A repository is reused only when the user ID and the whole mail account string
                // both match. If child 3's outgoing port changed from 25 to 587, the strings
                // differ and child 3 gets a new repository. setUser gives a reused repository the
                // freshly read user.
                if (existing.getUser().getUserID() == childUser.getUserID() && mailAccount(existing.getUser()).equals(mailAccount(childUser))) {
                    childObjectRepository = existing;
                    childObjectRepository.setUser(childUser);
                }
            }
            if (childObjectRepository == null) {
                childObjectRepository = PresentationToBusinessInterface.createObjectRepository(objectRepository, childUser);
                childObjectRepository.initializeLogger();
            }
            newChildObjectRepositories.add(childObjectRepository);
        }
        // One assignment publishes the finished list. Children no longer returned are dropped with
        // the old list.
        childObjectRepositories = newChildObjectRepositories;
    }

    private static String mailAccount(User user) {
        // All incoming and outgoing server settings plus the certificate flag are joined into one
        // string. Any change in one of them makes the strings unequal.
        return user.getInComingServer() + user.getInComingPort() + user.getInComingServerUserName() + user.getInComingServerPassword()
                + user.getOutGoingServer() + user.getOutGoingPort() + user.getOutGoingServerUserName() + user.getOutGoingServerPassword()
                + user.isSkipVerifyingCertificate();
    }

    public ArrayList<ObjectRepository> getChildObjectRepositories() {
        return childObjectRepositories;
    }

    public ArrayList<ObjectRepository> getRunningObjectRepositories() {
        synchronized (runningObjectRepositories) {
            // Callers such as doClosing loop over this copy while windows may remove themselves
            // from the original.
            return new ArrayList<ObjectRepository>(runningObjectRepositories);
        }
    }

    private void addRunningObjectRepository(ObjectRepository runningObjectRepository) {
        synchronized (runningObjectRepositories) {
            runningObjectRepositories.add(runningObjectRepository);
        }
    }

    public void removeRunningObjectRepository(ObjectRepository runningObjectRepository) {
        synchronized (runningObjectRepositories) {
            runningObjectRepositories.remove(runningObjectRepository);
        }
    }

    public ObjectRepository getObjectRepository() {
        return objectRepository;
    }

    public void setAdminObjectRepository(ObjectRepository adminObjectRepository) {
        this.adminObjectRepository = adminObjectRepository;
    }

    /**
     * Closes the program through ShutdownForm, which waits for the open windows to finish.
     *
     * @param askFirst whether to ask the user to confirm first
     */
    public void doClosing(boolean askFirst) {
        if (askFirst) {
            int retVal = JOptionPane.showConfirmDialog(this,
                    LocaleAndLanguageLogic.getResourceBundleString(objectRepository, objectRepository.getRes(), "ARE_YOU_SURE_YOU_WANT_TO_EXIT?"),
                    LocaleAndLanguageLogic.getResourceBundleString(objectRepository, objectRepository.getRes(), "PLEASE_CONFIRM"), JOptionPane.YES_NO_OPTION);
            if (retVal != JOptionPane.YES_OPTION) {
                return;
            }
        }
        // Borrows the admin's texts when this screen never loaded its own, so later lookups
        // through this repository still find texts.
        if (objectRepository.getRes() == null && adminObjectRepository != null) {
            objectRepository.setRes(adminObjectRepository.getRes());
        }
        setVisible(false);
        ShutdownForm shutdownForm = new ShutdownForm(this);
        // Each open parent or child window gets a reference to the same ShutdownForm.
        // childOrParentGUI is overwritten on each pass and ends as the last running window found.
        for (ObjectRepository runningObjectRepository : getRunningObjectRepositories()) {
            if (runningObjectRepository.getParentWindow() != null) {
                runningObjectRepository.getParentWindow().shutdownForm = shutdownForm;
                shutdownForm.childOrParentGUI = runningObjectRepository.getParentWindow();
            }
            if (runningObjectRepository.getChildWindow() != null) {
                runningObjectRepository.getChildWindow().shutdownForm = shutdownForm;
                shutdownForm.childOrParentGUI = runningObjectRepository.getChildWindow();
            }
        }
        shutdownForm.setVisible(true);
    }

    /**
     * Emails the admin a new password through the first child account that can send it.
     */
    public void sendPassword() {
        // Stays NOTSET when there are no children. The loop stops at the first child account whose
        // attempt returns OK.
        ReturnValue returnValue = ReturnValue.NOTSET;
        for (ObjectRepository childObjectRepository : childObjectRepositories) {
            returnValue = PresentationToBusinessInterface.forgottenPassword(objectRepository, childObjectRepository);
            if (returnValue == ReturnValue.OK) {
                break;
            }
        }
        // The logger may be absent here, so it is checked before use.
        if (objectRepository.getLogger() != null) {
            objectRepository.getLogger().log(Level.INFO, "forgotten password: " + returnValue);
        }
        PropertyResourceBundle res = objectRepository.getRes();
        String message = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, res, "SORRY,_THE_NEW_PASSWORD_COULD_NOT_BE_EMAILED");
        if (returnValue == ReturnValue.OK) {
            message = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, res, "A_NEW_PASSWORD_HAS_BEEN_EMAILED_TO_YOU");
        } else if (childObjectRepositories.isEmpty()) {
            message = LocaleAndLanguageLogic.getResourceBundleString(objectRepository, res, "SORRY,_A_NEW_PASSWORD_CAN_ONLY_BE_EMAILED_ONCE_A_CHILD_ACCOUNT_HAS_BEEN_SET_UP");
        }
        JOptionPane.showMessageDialog(this, message);
    }
}
