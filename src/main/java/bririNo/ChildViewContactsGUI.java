package bririNo;

import businessLogic.ApprovalStatus;
import businessLogic.Contact;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

/**
 * The child's friends: asking for a new friend, which the parent must approve, and saying whether
 * a friend is still a friend, which the parent is told of.
 */
public class ChildViewContactsGUI extends JFrame {

    private ObjectRepository childObjectRepository;
    private ChildForm childWindow;
    private ComposeEmailForm composeEmailForm;
    private ContactsController contactsController;
    // Variables declaration
    private JButton jbtAddFriend;
    private JButton jbtClose;
    private JButton jbtStillAFriend;
    private JLabel jlbEmailAddress;
    private JLabel jlbFirstName;
    private JLabel jlbLastName;
    private JScrollPane jspFriends;
    private JTable jtblFriends;
    private JTextField jtfEmailAddress;
    private JTextField jtfFirstName;
    private JTextField jtfLastName;
    // End of variables declaration

    /**
     * @param composeEmailForm the compose window whose To list is refreshed, or null
     */
    public ChildViewContactsGUI(ObjectRepository childObjectRepository, ChildForm childWindow, ComposeEmailForm composeEmailForm) {
        this.childObjectRepository = childObjectRepository;
        this.childWindow = childWindow;
        this.composeEmailForm = composeEmailForm;
        // Built from the same repository as this window. populateFriends takes the table model
        // from it, and the Still-a-friend button asks it for the contact at the selected row. No
        // RowSorter is set on the table, so a selected row index is also a model index.
        this.contactsController = new ContactsController(childObjectRepository);
        // initComponents must run first, because populateFriends sets the model on the table that
        // initComponents creates.
        initComponents();
        populateFriends();
        setIconImage(new ImageIcon(getClass().getResource("/bririNo/images/m.png")).getImage());
        // The default close operation is DO_NOTHING_ON_CLOSE, so without this listener the
        // window's close box would do nothing.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                dispose();
            }
        });
    }

    private void initComponents() {

        jspFriends = new JScrollPane();
        jtblFriends = new JTable();
        jlbFirstName = new JLabel();
        jtfFirstName = new JTextField(20);
        jlbLastName = new JLabel();
        jtfLastName = new JTextField(20);
        jlbEmailAddress = new JLabel();
        jtfEmailAddress = new JTextField(20);
        jbtAddFriend = new JButton();
        jbtStillAFriend = new JButton();
        jbtClose = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The labels come from the "language" bundle for the JVM's default locale, while the
        // messages come from the child's repository bundle through getText.
        ResourceBundle bundle = ResourceBundle.getBundle("language");
        setTitle(bundle.getString("MY_FRIENDS")); // NOI18N

        // Single selection, because Still a friend acts on exactly one row.
        jtblFriends.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jspFriends.setViewportView(jtblFriends);

        jlbFirstName.setText(bundle.getString("FIRST_NAME")); // NOI18N
        jlbLastName.setText(bundle.getString("LAST_NAME")); // NOI18N
        jlbEmailAddress.setText(bundle.getString("EMAIL_ADDRESS")); // NOI18N

        jbtAddFriend.setText(bundle.getString("ADD_A_NEW_FRIEND")); // NOI18N
        jbtAddFriend.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtAddFriendActionPerformed(evt);
            }
        });

        jbtStillAFriend.setText(bundle.getString("CHANGE_STILL_A_FRIEND")); // NOI18N
        jbtStillAFriend.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtStillAFriendActionPerformed(evt);
            }
        });

        jbtClose.setText(bundle.getString("CLOSE")); // NOI18N
        jbtClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jspFriends, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                .addComponent(jbtStillAFriend)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jlbFirstName)
                .addComponent(jlbLastName)
                .addComponent(jlbEmailAddress))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jtfFirstName)
                .addComponent(jtfLastName)
                .addComponent(jtfEmailAddress)))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jbtAddFriend)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jbtClose)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jspFriends, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jbtStillAFriend)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlbFirstName)
                .addComponent(jtfFirstName))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlbLastName)
                .addComponent(jtfLastName))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlbEmailAddress)
                .addComponent(jtfEmailAddress))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jbtAddFriend)
                .addComponent(jbtClose))
                .addContainerGap())
        );

        pack();
    }

    /**
     * A message in the child's language, looked up through the child's repository rather than the
     * default-locale bundle.
     */
    private String getText(String key) {
        return LocaleAndLanguageLogic.getResourceBundleString(childObjectRepository, childObjectRepository.getRes(), key);
    }

    /**
     * Replaces the whole table model. It runs after every add or change so the table shows the
     * stored state.
     */
    private void populateFriends() {
        jtblFriends.setModel(contactsController.getContactsChildView(childObjectRepository));
    }

    private void jbtAddFriendActionPerformed(java.awt.event.ActionEvent evt) {
        String firstName = jtfFirstName.getText().trim();
        String lastName = jtfLastName.getText().trim();
        String emailAddress = jtfEmailAddress.getText().trim();
        // All three fields are trimmed first. indexOf('@') < 1 rejects an address with no '@' (-1)
        // or one that starts with it (0): "@x.com" fails and "a@x" passes.
        if (firstName.isEmpty() || lastName.isEmpty() || emailAddress.indexOf('@') < 1) {
            JOptionPane.showMessageDialog(this, getText("PLEASE_ENTER_YOUR_FRIEND'S_FIRST_NAME,_LAST_NAME_AND_EMAIL_ADDRESS"),
                    getText("ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        ReturnValue returnValue = PresentationToBusinessInterface.addChildContactByChild(childObjectRepository, new Contact(firstName, lastName, emailAddress));
        // Only ERROR counts as a failure; any other value is reported to the child as a request
        // sent to the parent.
        if (returnValue == ReturnValue.ERROR) {
            JOptionPane.showMessageDialog(this, getText("SORRY_I_COULD_NOT_ADD_THAT_PERSON"), getText("ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(this, getText("YOUR_PARENT_HAS_BEEN_ASKED_TO_APPROVE_YOUR_NEW_FRIEND"));
        // The fields are cleared only on success, so after an error the child can correct what was
        // typed.
        jtfFirstName.setText("");
        jtfLastName.setText("");
        jtfEmailAddress.setText("");
        populateFriends();
        // The compose window is optional; when one is open, its To list is refilled so it matches
        // the changed friends.
        if (composeEmailForm != null) {
            composeEmailForm.populateToComboBox();
        }
    }

    /**
     * A friend becomes no longer a friend, or a friend again; the parent is told.
     */
    private void jbtStillAFriendActionPerformed(java.awt.event.ActionEvent evt) {
        int row = jtblFriends.getSelectedRow();
        // With no row selected the button does nothing.
        if (row < 0) {
            return;
        }
        Contact contact = contactsController.getContact(row);
        // Any status other than APPROVED, not only DECLINED, becomes APPROVED.
        if (contact.getChildApprovalStatus() == ApprovalStatus.APPROVED) {
            contact.setChildApprovalStatus(ApprovalStatus.DECLINED);
        } else {
            contact.setChildApprovalStatus(ApprovalStatus.APPROVED);
        }
        PresentationToBusinessInterface.changeContactChildApprovalStatusByChild(childObjectRepository, contact);
        // The table is rebuilt after the change is passed on, so it shows the stored status rather
        // than the edited object.
        populateFriends();
        if (composeEmailForm != null) {
            composeEmailForm.populateToComboBox();
        }
    }
}
