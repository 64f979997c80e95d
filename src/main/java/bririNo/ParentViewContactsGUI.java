/*
 * Runs a Swing dialog that adds or edits a contact: first name, last name, email address and three
 * approval statuses (parent, child, stranger), each chosen in its own radio-button group. The
 * constructor takes its repositories from the owning ParentForm and builds the widgets. It then
 * fills them with fixed defaults for a new contact or with contactToEdit's values. Radio changes
 * and text-field focus loss call somethingHasChanged, which enables Save only when the form
 * differs from that start. Save validates via checkPanel, calls the backend, reports the result
 * and closes through doClosing, which re-enables the owner the constructor disabled.
 */
package bririNo;

import businessLogic.ApprovalStatus;
import businessLogic.Contact;
import businessLogic.ContactType;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Each instance serves one add or one edit. The mode and the contact are fixed in the constructor,
 * and every backend call that returns is followed by doClosing, which disposes the dialog whatever
 * the result was.
 */
public class ParentViewContactsGUI extends JDialog {
    /**
     * Repository handed to the backend add and update calls in jbtSaveActionPerformed; nothing
     * else in this class reads it.
     */
    ObjectRepository childObjectRepository;
    /**
     * Repository of the owning ParentForm rather than a constructor argument. It supplies the
     * logger, the user whose locale becomes the default, and the bundle kept in
     * adminResourceBundle. It must be set before initComponents runs, because getIcon logs through
     * it.
     */
    ObjectRepository adminObjectRepository;
    /**
     * True when adding and false when editing. It is set once in the constructor, and the
     * constructor, jbtSaveActionPerformed and somethingHasChanged read it to pick their branch.
     */
    boolean create;
    /**
     * In edit mode this is the Contact passed in: the form is filled from it, somethingHasChanged
     * compares against it, and jbtSaveActionPerformed writes the new values into it before sending
     * it. In create mode it may be null, and save replaces it with a fresh Contact.
     */
    Contact contactToEdit;
    /**
     * Bundle for the texts of the message and confirm boxes, looked up through
     * LocaleAndLanguageLogic. The widget labels in initComponents come from the separate
     * "language" bundle instead.
     */
    private PropertyResourceBundle adminResourceBundle = null;
    /**
     * Owner window. It is disabled while this dialog is open and re-enabled in doClosing. It is
     * also asked whether a synchronisation is running, and told to reload its contact list after a
     * successful save.
     */
    ParentForm parentWindow;

    /** Creates the dialog for adding a new contact or editing an existing one. */
    public ParentViewContactsGUI(java.awt.Frame parent, boolean modal,
            ObjectRepository childObjectRepository, boolean create,
            Contact contactToEdit) {
        // The owner must be a ParentForm; any other Frame makes this cast throw before any field
        // is set.
        parentWindow = (ParentForm) parent;
        this.childObjectRepository = childObjectRepository;
        // Read here, before initComponents, because getIcon logs through this repository and the
        // bundle and locale used next both come from it.
        adminObjectRepository = parentWindow.getAdminObjectRepository();
        adminResourceBundle = adminObjectRepository.getRes();
        this.create = create;
        this.contactToEdit = contactToEdit;
        // Changes the JVM-wide default locale to the user's display locale. It has to run before
        // initComponents, because ResourceBundle.getBundle("language") there picks its bundle by
        // the default locale. The change stays in force for the whole JVM after this dialog
        // closes.
        Locale.setDefault(adminObjectRepository.getUser().getLocaleForDisplay());

        // Creates all widgets and wires their listeners. From here on, selecting or enabling a
        // radio button fires its change listener and so reruns somethingHasChanged.
        initComponents();

        // Save starts off. The radio calls below fire change events that rerun
        // somethingHasChanged, so the Save state at the end of the constructor is whatever the
        // last of those runs computed. In create mode, with all three text fields empty, that
        // state is off.
        jbtSave.setEnabled(false);

        // Blocks input to the owner while this dialog is open. doClosing is the only place in this
        // class that enables it again, so leaving the dialog must go through there.
        parentWindow.setEnabled(false);

        // Routes the window's close box through the same confirmation as Cancel. This works only
        // together with DO_NOTHING_ON_CLOSE in initComponents, which stops Swing from hiding the
        // window by itself.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                cancelButtonPressed();
            }
        });

        // Sets the window icon from one fixed classpath file; the screen-size choice made in
        // getIcon does not apply to it.
        ImageIcon icon = new ImageIcon(getClass().getResource("/bririNo/images/m.png"));
        setIconImage(icon.getImage());

        // select appropriate radio buttons
        if (create) {
            // New contact: the parent group defaults to the check-attachment choice. Pending,
            // Declined and NotSet are disabled, so only the three approved choices can be picked
            // and a new contact always gets one of those three parent statuses.
            jrbParentApprovedAndAttachment.setSelected(false);
            jrbParentApprovedCheckAttachment.setSelected(true);
            jrbParentApprovedNoAttachment.setSelected(false);
            jrbParentApprovedAndAttachment.setEnabled(true);
            jrbParentApprovedCheckAttachment.setEnabled(true);
            jrbParentApprovedNoAttachment.setEnabled(true);
            jrbParentPending.setEnabled(false);
            jrbParentDeclined.setEnabled(false);
            jrbParentNotSet.setEnabled(false);
            // The child and stranger groups are shown but locked in create mode, and
            // jbtSaveActionPerformed does not read them when creating.
            jrbChildApproved.setSelected(true);
            jrbChildApproved.setEnabled(false);
            jrbChildPending.setEnabled(false);
            jrbChildDeclined.setEnabled(false);
            jrbChildNotSet.setEnabled(false);
            jrbStrangerNotSet.setSelected(true);
            jrbStrangerApproved.setEnabled(false);
            jrbStrangerPending.setEnabled(false);
            jrbStrangerDeclined.setEnabled(false);
            jrbStrangerNotSet.setEnabled(false);
        } else {
            // Edit mode with a null contact skips all filling, leaving the fields empty and no
            // radio selected.
            if (contactToEdit != null) {
                // Admin and error-log contacts keep their approval statuses: every radio in all
                // three groups is disabled, so only the name and email fields can change.
                if ((contactToEdit.getContactType() == ContactType.ADMIN)
                        || (contactToEdit.getContactType() == ContactType.ERRORLOG)) {
                    jrbParentApprovedAndAttachment.setEnabled(false);
                    jrbParentApprovedCheckAttachment.setEnabled(false);
                    jrbParentApprovedNoAttachment.setEnabled(false);
                    jrbParentPending.setEnabled(false);
                    jrbParentDeclined.setEnabled(false);
                    jrbParentNotSet.setEnabled(false);
                    jrbChildApproved.setEnabled(false);
                    jrbChildPending.setEnabled(false);
                    jrbChildDeclined.setEnabled(false);
                    jrbChildNotSet.setEnabled(false);
                    jrbStrangerApproved.setEnabled(false);
                    jrbStrangerPending.setEnabled(false);
                    jrbStrangerDeclined.setEnabled(false);
                    jrbStrangerNotSet.setEnabled(false);
                }

                // The text fields are filled before the radios. As a result, the change events
                // fired by the switches below compare the contact against its real names and email
                // rather than against empty fields.
                jtfContactFirstName.setText(contactToEdit.getFirstName());
                jtfContactLastName.setText(contactToEdit.getLastName());
                jtfEmailAddress.setText(contactToEdit.getContactEmailAddress());

                // Each case selects exactly one of the six parent buttons. A status with no case
                // here leaves the group as it was, with none selected. For example, PENDING
                // selects jrbParentPending, and the setSelected(false) calls on buttons that are
                // already unselected change nothing.
                switch (contactToEdit.getParentApprovalStatus()) {
                case APPROVEDANDATTACHMENT: {
                    jrbParentApprovedAndAttachment.setSelected(true);
                    jrbParentApprovedCheckAttachment.setSelected(false);
                    jrbParentApprovedNoAttachment.setSelected(false);
                    jrbParentPending.setSelected(false);
                    jrbParentDeclined.setSelected(false);
                    jrbParentNotSet.setSelected(false);
                    break;
                }
                case APPROVEDCHECKATTACHMENT: {
                    jrbParentApprovedAndAttachment.setSelected(false);
                    jrbParentApprovedCheckAttachment.setSelected(true);
                    jrbParentApprovedNoAttachment.setSelected(false);
                    jrbParentPending.setSelected(false);
                    jrbParentDeclined.setSelected(false);
                    jrbParentNotSet.setSelected(false);
                    break;
                }
                case APPROVEDNOATTACHMENT: {
                    jrbParentApprovedAndAttachment.setSelected(false);
                    jrbParentApprovedCheckAttachment.setSelected(false);
                    jrbParentApprovedNoAttachment.setSelected(true);
                    jrbParentPending.setSelected(false);
                    jrbParentDeclined.setSelected(false);
                    jrbParentNotSet.setSelected(false);
                    break;
                }
                case PENDING: {
                    jrbParentApprovedAndAttachment.setSelected(false);
                    jrbParentApprovedCheckAttachment.setSelected(false);
                    jrbParentApprovedNoAttachment.setSelected(false);
                    jrbParentPending.setSelected(true);
                    jrbParentDeclined.setSelected(false);
                    jrbParentNotSet.setSelected(false);
                    break;
                }
                case DECLINED: {
                    jrbParentApprovedAndAttachment.setSelected(false);
                    jrbParentApprovedCheckAttachment.setSelected(false);
                    jrbParentApprovedNoAttachment.setSelected(false);
                    jrbParentPending.setSelected(false);
                    jrbParentDeclined.setSelected(true);
                    jrbParentNotSet.setSelected(false);
                    break;
                }
                case NOTSET: {
                    jrbParentApprovedAndAttachment.setSelected(false);
                    jrbParentApprovedCheckAttachment.setSelected(false);
                    jrbParentApprovedNoAttachment.setSelected(false);
                    jrbParentPending.setSelected(false);
                    jrbParentDeclined.setSelected(false);
                    jrbParentNotSet.setSelected(true);
                    break;
                }
                }
                // The child group has four buttons and a single APPROVED state, unlike the parent
                // group's three approved variants; any other status leaves the group unselected.
                switch (contactToEdit.getChildApprovalStatus()) {
                case PENDING: {
                    jrbChildApproved.setSelected(false);
                    jrbChildPending.setSelected(true);
                    jrbChildDeclined.setSelected(false);
                    jrbChildNotSet.setSelected(false);
                    break;
                }
                case DECLINED: {
                    jrbChildApproved.setSelected(false);
                    jrbChildPending.setSelected(false);
                    jrbChildDeclined.setSelected(true);
                    jrbChildNotSet.setSelected(false);
                    break;
                }
                case NOTSET: {
                    jrbChildApproved.setSelected(false);
                    jrbChildPending.setSelected(false);
                    jrbChildDeclined.setSelected(false);
                    jrbChildNotSet.setSelected(true);
                    break;
                }
                case APPROVED: {
                    jrbChildApproved.setSelected(true);
                    jrbChildPending.setSelected(false);
                    jrbChildDeclined.setSelected(false);
                    jrbChildNotSet.setSelected(false);
                    break;
                }
                }

                // Same mapping as the child group, applied to the stranger buttons. Any change
                // events fired here are the last ones to recompute Save before the dialog is
                // shown.
                switch (contactToEdit.getStrangerApprovalStatus()) {
                case PENDING: {
                    jrbStrangerApproved.setSelected(false);
                    jrbStrangerPending.setSelected(true);
                    jrbStrangerDeclined.setSelected(false);
                    jrbStrangerNotSet.setSelected(false);
                    break;
                }
                case DECLINED: {
                    jrbStrangerApproved.setSelected(false);
                    jrbStrangerPending.setSelected(false);
                    jrbStrangerDeclined.setSelected(true);
                    jrbStrangerNotSet.setSelected(false);
                    break;
                }
                case NOTSET: {
                    jrbStrangerApproved.setSelected(false);
                    jrbStrangerPending.setSelected(false);
                    jrbStrangerDeclined.setSelected(false);
                    jrbStrangerNotSet.setSelected(true);
                    break;
                }
                case APPROVED: {
                    jrbStrangerApproved.setSelected(true);
                    jrbStrangerPending.setSelected(false);
                    jrbStrangerDeclined.setSelected(false);
                    jrbStrangerNotSet.setSelected(false);
                    break;
                }
                }
            }
        }
    }

    /**
     * Chooses between the "_48" and "_32" files of the named icon by screen size: the "_48" file
     * needs a screen both wider than 1024 and taller than 700 pixels. For example, 1280×800 loads
     * floppy_disk_48.png, while 1024×768 loads floppy_disk_32.png because 1024 is not greater than
     * 1024. If loading throws, the exception is logged and null is returned, so the button shows
     * no icon.
     */
    private ImageIcon getIcon(String iconName) {
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        ImageIcon icon = null;
        try {
            if ((screenDimension.width > 1024) && (screenDimension.height > 700)) {
                icon = new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + "_48.png"));
            } else {
                icon = new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + "_32.png"));
            }
        } catch (Exception e) {
            adminObjectRepository.getLogger().log(Level.SEVERE, e.getMessage());
        }

        return icon;
    }

    /**
     * Builds every widget, sets the localized texts, wires the listeners and lays out the panels
     * with GroupLayout, then packs. It relies on the constructor having already set
     * adminObjectRepository and chosen the default locale.
     */
    private void initComponents() {
        // Three groups make the buttons mutually exclusive within each column. buttonGroup1 takes
        // the six parent buttons; buttonGroup2 and buttonGroup3 take the four child and four
        // stranger buttons.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jlbApprovalStatus = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jrbParentApprovedNoAttachment = new javax.swing.JRadioButton();
        jrbParentPending = new javax.swing.JRadioButton();
        jrbParentDeclined = new javax.swing.JRadioButton();
        jrbParentNotSet = new javax.swing.JRadioButton();
        jrbParentApprovedAndAttachment = new javax.swing.JRadioButton();
        jrbParentApprovedCheckAttachment = new javax.swing.JRadioButton();
        jPanel3 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jrbChildApproved = new javax.swing.JRadioButton();
        jrbChildPending = new javax.swing.JRadioButton();
        jrbChildDeclined = new javax.swing.JRadioButton();
        jrbChildNotSet = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jrbStrangerApproved = new javax.swing.JRadioButton();
        jrbStrangerPending = new javax.swing.JRadioButton();
        jrbStrangerDeclined = new javax.swing.JRadioButton();
        jrbStrangerNotSet = new javax.swing.JRadioButton();
        jPanel4 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jtfContactFirstName = new javax.swing.JTextField();
        jtfContactLastName = new javax.swing.JTextField();
        jtfEmailAddress = new javax.swing.JTextField();
        jbtSave = new javax.swing.JButton();
        jbtCancel = new javax.swing.JButton();

        // The window's close box does nothing by itself; the WindowAdapter added in the
        // constructor sends it to cancelButtonPressed instead.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // Resolved with the default locale the constructor set just before calling this method;
        // all widget labels below come from this bundle by key.
        ResourceBundle bundle = ResourceBundle.getBundle("language");
        setTitle(bundle.getString("CONTACT_DETAILS"));

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // The heading's font is 3 points larger than its default size; the three column headings
        // below get 1 point more.
        jlbApprovalStatus.setFont(jlbApprovalStatus.getFont().deriveFont(
                jlbApprovalStatus.getFont().getSize() + 3f));
        jlbApprovalStatus.setText(bundle.getString("APPROVAL_STATUS"));

        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getSize() + 1f));
        jLabel5.setText(bundle.getString("PARENT_APPROVAL_STATUS"));

        // Every parent button gets a change listener that reruns somethingHasChanged. Change
        // events come from arming, pressing and rollover as well as selection, so the check runs
        // often; each run recomputes Save from the current form.
        buttonGroup1.add(jrbParentApprovedNoAttachment);
        jrbParentApprovedNoAttachment.setText(bundle.getString("APPROVED_(NO_ATTACHMENTS)"));
        jrbParentApprovedNoAttachment.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbParentApprovedNoAttachmentStateChanged(evt);
            }
        });
        jrbParentApprovedNoAttachment.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbParentApprovedNoAttachmentFocusLost(evt);
            }
        });

        buttonGroup1.add(jrbParentPending);
        jrbParentPending.setText(bundle.getString("PENDING"));
        jrbParentPending.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbParentPendingStateChanged(evt);
            }
        });
        jrbParentPending.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbParentPendingFocusLost(evt);
            }
        });

        buttonGroup1.add(jrbParentDeclined);
        jrbParentDeclined.setText(bundle.getString("DECLINED"));
        jrbParentDeclined.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbParentDeclinedStateChanged(evt);
            }
        });
        jrbParentDeclined.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbParentDeclinedFocusLost(evt);
            }
        });

        buttonGroup1.add(jrbParentNotSet);
        jrbParentNotSet.setText(bundle.getString("NOT_SET"));
        jrbParentNotSet.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbParentNotSetStateChanged(evt);
            }
        });
        jrbParentNotSet.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbParentNotSetFocusLost(evt);
            }
        });

        buttonGroup1.add(jrbParentApprovedAndAttachment);
        jrbParentApprovedAndAttachment.setText(bundle.getString("APPROVED_(CHILD_WILL_RECEIVE_ATTACHMENTS)"));
        jrbParentApprovedAndAttachment.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jrbParentApprovedAndAttachmentMouseReleased(evt);
            }
        });
        jrbParentApprovedAndAttachment.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbParentApprovedAndAttachmentStateChanged(evt);
            }
        });
        jrbParentApprovedAndAttachment.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbParentApprovedAndAttachmentActionPerformed(evt);
            }
        });
        jrbParentApprovedAndAttachment.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbParentApprovedAndAttachmentFocusLost(evt);
            }
        });

        buttonGroup1.add(jrbParentApprovedCheckAttachment);
        jrbParentApprovedCheckAttachment.setText(bundle.getString("APPROVED_(SEND_ATTACHMENTS_TO_PARENT_FOR_APPROVAL)"));
        jrbParentApprovedCheckAttachment.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbParentApprovedCheckAttachmentStateChanged(evt);
            }
        });
        jrbParentApprovedCheckAttachment.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbParentApprovedCheckAttachmentFocusLost(evt);
            }
        });

        // Parent column: the heading and six buttons in one left-aligned column, with the trailing
        // container gap taking any spare width.
        GroupLayout jPanel2Layout = new GroupLayout(
                jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel2Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel5)
                                .addComponent(jrbParentApprovedCheckAttachment)
                                .addComponent(jrbParentApprovedAndAttachment)
                                .addComponent(jrbParentApprovedNoAttachment)
                                .addComponent(jrbParentPending).addComponent(jrbParentDeclined)
                                .addComponent(jrbParentNotSet))
                        .addContainerGap(
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)));
        // The on-screen order top to bottom is AndAttachment, CheckAttachment, NoAttachment,
        // Pending, Declined, NotSet. This vertical group fixes the order, not the horizontal one.
        // An 18-pixel gap separates the heading from the first button.
        jPanel2Layout
                .setVerticalGroup(jPanel2Layout
                        .createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel5)
                                .addGap(18, 18, 18)
                                .addComponent(jrbParentApprovedAndAttachment)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jrbParentApprovedCheckAttachment)
                                .addGap(3, 3, 3)
                                .addComponent(jrbParentApprovedNoAttachment)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jrbParentPending)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jrbParentDeclined)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jrbParentNotSet)
                                .addContainerGap(30, Short.MAX_VALUE)));

        jPanel3.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel6.setFont(jLabel6.getFont().deriveFont(jLabel6.getFont().getSize() + 1f));
        jLabel6.setText(bundle.getString("CHILD_APPROVAL_STATUS"));

        // Child column, built like the parent column but with four buttons in buttonGroup2.
        buttonGroup2.add(jrbChildApproved);
        jrbChildApproved.setText(bundle.getString("APPROVED"));
        jrbChildApproved.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbChildApprovedStateChanged(evt);
            }
        });
        jrbChildApproved.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbChildApprovedFocusLost(evt);
            }
        });

        buttonGroup2.add(jrbChildPending);
        jrbChildPending.setText(bundle.getString("PENDING"));
        jrbChildPending.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbChildPendingStateChanged(evt);
            }
        });
        jrbChildPending.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbChildPendingActionPerformed(evt);
            }
        });
        jrbChildPending.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbChildPendingFocusLost(evt);
            }
        });

        buttonGroup2.add(jrbChildDeclined);
        jrbChildDeclined.setText(bundle.getString("DECLINED"));
        jrbChildDeclined.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbChildDeclinedStateChanged(evt);
            }
        });
        jrbChildDeclined.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbChildDeclinedFocusLost(evt);
            }
        });

        buttonGroup2.add(jrbChildNotSet);
        jrbChildNotSet.setText(bundle.getString("NOT_SET"));
        jrbChildNotSet.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbChildNotSetStateChanged(evt);
            }
        });
        jrbChildNotSet.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbChildNotSetFocusLost(evt);
            }
        });

        // Child column layout: the heading and four buttons left-aligned, with the spare width
        // pushed to the right.
        GroupLayout jPanel3Layout = new GroupLayout(
                jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel3Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel3Layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel6).addComponent(jrbChildApproved)
                                .addComponent(jrbChildPending).addComponent(jrbChildDeclined)
                                .addComponent(jrbChildNotSet))
                        .addContainerGap(
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)));
        jPanel3Layout
                .setVerticalGroup(jPanel3Layout
                        .createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel6)
                                .addGap(18, 18, 18)
                                .addComponent(jrbChildApproved)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jrbChildPending)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jrbChildDeclined)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jrbChildNotSet)
                                .addContainerGap(82, Short.MAX_VALUE)));

        jPanel5.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel7.setFont(jLabel7.getFont().deriveFont(jLabel7.getFont().getSize() + 1f));
        jLabel7.setText(bundle.getString("STRANGER_APPROVAL_STATUS"));

        // Stranger column, built like the child column, with its four buttons in buttonGroup3.
        buttonGroup3.add(jrbStrangerApproved);
        jrbStrangerApproved.setText(bundle.getString("APPROVED"));
        jrbStrangerApproved.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbStrangerApprovedStateChanged(evt);
            }
        });
        jrbStrangerApproved.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbStrangerApprovedActionPerformed(evt);
            }
        });
        jrbStrangerApproved.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbStrangerApprovedFocusLost(evt);
            }
        });

        buttonGroup3.add(jrbStrangerPending);
        jrbStrangerPending.setText(bundle.getString("PENDING"));
        jrbStrangerPending.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbStrangerPendingStateChanged(evt);
            }
        });
        jrbStrangerPending.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbStrangerPendingFocusLost(evt);
            }
        });

        buttonGroup3.add(jrbStrangerDeclined);
        jrbStrangerDeclined.setText(bundle.getString("DECLINED"));
        jrbStrangerDeclined.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbStrangerDeclinedStateChanged(evt);
            }
        });
        jrbStrangerDeclined.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbStrangerDeclinedFocusLost(evt);
            }
        });

        buttonGroup3.add(jrbStrangerNotSet);
        jrbStrangerNotSet.setText(bundle.getString("NOT_SET"));
        jrbStrangerNotSet.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jrbStrangerNotSetStateChanged(evt);
            }
        });
        jrbStrangerNotSet.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jrbStrangerNotSetFocusLost(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(
                jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel5Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel5Layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel7).addComponent(jrbStrangerNotSet)
                                .addComponent(jrbStrangerDeclined)
                                .addComponent(jrbStrangerPending)
                                .addComponent(jrbStrangerApproved))
                        .addContainerGap(
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)));
        jPanel5Layout
                .setVerticalGroup(jPanel5Layout
                        .createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel5Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel7)
                                .addGap(18, 18, 18)
                                .addComponent(jrbStrangerApproved)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jrbStrangerPending)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jrbStrangerDeclined)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jrbStrangerNotSet)
                                .addContainerGap(82, Short.MAX_VALUE)));

        // Approval area: the heading above the parent, child and stranger panels, placed side by
        // side at their preferred widths.
        GroupLayout jPanel1Layout = new GroupLayout(
                jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout
                        .createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout
                                        .createParallelGroup(
                                                GroupLayout.Alignment.LEADING)
                                        .addComponent(jlbApprovalStatus)
                                        .addGroup(jPanel1Layout
                                                .createSequentialGroup()
                                                .addComponent(jPanel2,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jPanel3,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jPanel5,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)));
        // The three panels sit in one parallel group with a maximum of Short.MAX_VALUE, so each
        // stretches to the height of the tallest and their borders line up at the bottom.
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                        .createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout
                                .createSequentialGroup()
                                .addGap(11, 11, 11)
                                .addComponent(jlbApprovalStatus)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPanel1Layout
                                        .createParallelGroup(
                                                GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel5,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .addComponent(jPanel3,
                                                GroupLayout.Alignment.TRAILING,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .addComponent(jPanel2,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .addContainerGap()));

        jPanel4.setBorder(new javax.swing.border.MatteBorder(null));

        jLabel4.setText(bundle.getString("EMAIL_ADDRESS"));

        jLabel3.setText(bundle.getString("LAST_NAME"));

        jLabel2.setText(bundle.getString("FIRST_NAME"));

        // Gaining focus selects the whole text, so typing replaces it; losing focus reruns
        // somethingHasChanged. A text edit therefore reaches the Save button only when the field
        // loses focus, not on each keystroke.
        jtfContactFirstName.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jtfContactFirstNameFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                jtfContactFirstNameFocusLost(evt);
            }
        });

        jtfContactLastName.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jtfContactLastNameFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                jtfContactLastNameFocusLost(evt);
            }
        });

        jtfEmailAddress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfEmailAddressActionPerformed(evt);
            }
        });
        jtfEmailAddress.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jtfEmailAddressFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                jtfEmailAddressFocusLost(evt);
            }
        });

        // Labels sit on the left, with the first-name and last-name labels indented by one pixel.
        // A fixed 57-pixel gap separates them from the three fields.
        GroupLayout jPanel4Layout = new GroupLayout(
                jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The fields share a parallel group created with resizable set to false. The group keeps
        // its preferred width, and the three fields stretch to that one common width, which is at
        // least the first-name field's 266-pixel preferred width.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel4Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel4Layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel4)
                                .addGroup(jPanel4Layout
                                        .createSequentialGroup()
                                        .addGap(1, 1, 1)
                                        .addGroup(jPanel4Layout
                                                .createParallelGroup(
                                                        GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel2).addComponent(jLabel3))))
                        .addGap(57, 57, 57)
                        .addGroup(jPanel4Layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.LEADING,
                                        false)
                                .addComponent(jtfEmailAddress)
                                .addComponent(jtfContactLastName)
                                .addComponent(jtfContactFirstName,
                                        GroupLayout.DEFAULT_SIZE,
                                        266, Short.MAX_VALUE))
                        .addContainerGap(
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)));
        // Each row aligns its label and its field on their text baseline.
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel4Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel4Layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.BASELINE)
                                .addComponent(jtfContactFirstName,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel2))
                        .addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel4Layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.BASELINE)
                                .addComponent(jtfContactLastName,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel3))
                        .addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel4Layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.BASELINE)
                                .addComponent(jtfEmailAddress,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4)).addContainerGap(23, Short.MAX_VALUE)));

        // Button icons come from getIcon, which runs here inside initComponents and so needs
        // adminObjectRepository already set for its error logging.
        jbtSave.setIcon(getIcon("floppy_disk"));
        jbtSave.setText(bundle.getString("SAVE"));
        jbtSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtSaveActionPerformed(evt);
            }
        });

        jbtCancel.setIcon(getIcon("cancel"));
        jbtCancel.setText(bundle.getString("CANCEL"));
        jbtCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtCancelActionPerformed(evt);
            }
        });

        // The content pane stacks the name panel, the approval panel, and a right-aligned row
        // holding Save and then Cancel.
        GroupLayout layout = new GroupLayout(
                getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING,
                                        layout.createSequentialGroup()
                                                .addComponent(jbtSave)
                                                .addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(jbtCancel))
                                .addComponent(jPanel1,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(jPanel4,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()));
        // Gives Save and Cancel the same width, the larger of their two preferred widths.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
                new Component[] { jbtCancel, jbtSave });
        // Vertically, an 18-pixel gap separates the name panel from the approval panel, and the
        // button row aligns Save and Cancel on their text baseline.
        layout.setVerticalGroup(layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel4,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jPanel1,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout
                                .createParallelGroup(
                                        GroupLayout.Alignment.BASELINE)
                                .addComponent(jbtCancel).addComponent(jbtSave))
                        .addContainerGap(
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)));

        // Sizes the dialog to the preferred sizes computed by the layouts above.
        pack();
    }// end of initComponents()

    /**
     * Save handler. A validation failure or the synchronisation refusal returns with the dialog
     * still open. Every backend call that returns closes the dialog, whether or not it succeeded.
     * Exceptions are logged and leave the dialog open.
     */
    private void jbtSaveActionPerformed(java.awt.event.ActionEvent evt) {
        Contact newContact = new Contact();
        // Placeholders only: every path that reaches the setters below assigns all three statuses
        // first.
        ApprovalStatus parentApprovalStatus = ApprovalStatus.DECLINED;
        ApprovalStatus childApprovalStatus = ApprovalStatus.DECLINED;
        ApprovalStatus strangerApprovalStatus = ApprovalStatus.DECLINED;

        // Stops before anything is built or sent; checkPanel has already shown the message for the
        // first invalid field.
        if (!checkPanel())
            return;

        try {
            // user wants to add a new contact:
            if (create) {
                adminObjectRepository.getLogger().log(Level.INFO, "create");
                // Only the three approved buttons are enabled in create mode, so reaching the
                // final else means NoAttachment is the one selected.
                if (jrbParentApprovedAndAttachment.isSelected()) {
                    parentApprovalStatus = ApprovalStatus.APPROVEDANDATTACHMENT;
                } else if (jrbParentApprovedCheckAttachment.isSelected()) {
                    parentApprovalStatus = ApprovalStatus.APPROVEDCHECKATTACHMENT;
                } else {
                    parentApprovalStatus = ApprovalStatus.APPROVEDNOATTACHMENT;
                }
                // A new contact is stored with no child or stranger decision, regardless of what
                // the locked buttons of those groups show.
                childApprovalStatus = ApprovalStatus.NOTSET;
                strangerApprovalStatus = ApprovalStatus.NOTSET;

                // newContact is the object sent to the backend when creating. It is filled from
                // the trimmed fields, the same values checkPanel has just validated.
                newContact.setFirstName(jtfContactFirstName.getText().trim());
                newContact.setLastName(jtfContactLastName.getText().trim());
                newContact.setContactEmailAddress(jtfEmailAddress.getText().trim());
                newContact.setParentApprovalStatus(parentApprovalStatus);
                newContact.setChildApprovalStatus(childApprovalStatus);
                newContact.setStrangerApprovalStatus(strangerApprovalStatus);
            }
            // user wants to edit an existing contact:
            else {
                adminObjectRepository.getLogger().log(Level.INFO, "edit");
                // Edit mode takes all three statuses from the radios. For admin and error-log
                // contacts those radios are locked at the values loaded in the constructor. A
                // group with nothing selected yields null.
                parentApprovalStatus = convertParentApprovalStatusRadioToApprovalStatus();
                childApprovalStatus = convertChildApprovalStatusRadioToApprovalStatus();
                strangerApprovalStatus = convertStrangerApprovalStatusRadioToApprovalStatus();
            }
            // In create mode contactToEdit may be null, so a new Contact is made to give the
            // assignments below a target. In edit mode this is the object passed in, changed in
            // place, so it holds the new values even when the update below does not return OK.
            if (contactToEdit == null) {
                contactToEdit = new Contact();
            }
            contactToEdit.setFirstName(jtfContactFirstName.getText().trim());
            contactToEdit.setLastName(jtfContactLastName.getText().trim());
            contactToEdit.setContactEmailAddress(jtfEmailAddress.getText().trim());
            contactToEdit.setParentApprovalStatus(parentApprovalStatus);
            contactToEdit.setChildApprovalStatus(childApprovalStatus);
            contactToEdit.setStrangerApprovalStatus(strangerApprovalStatus);

            // create / modify selected contact in backend:
            if (create) {
                // Adding is refused while the owner reports a synchronisation in progress. The
                // alert is shown and nothing is sent. The dialog stays open with its input, so
                // Save can be pressed again once synchronisation ends.
                if (parentWindow.isSynchronising()) {

                    JOptionPane.showMessageDialog(
                            this,
                            LocaleAndLanguageLogic
                                    .getResourceBundleString(
                                            adminObjectRepository,
                                            adminObjectRepository.getRes(),
                                            "SORRY_A_CONTACT_CAN_NOT_BE_ADDED_WHILE_THE_SERVER_IS_BEING_SYNCHRONIZED._PLEASE_TRY_AGAIN_ONCE_SYNCHRONIZATION_HAS_FINISHED"),
                            LocaleAndLanguageLogic.getResourceBundleString(
                                    adminObjectRepository,
                                    adminObjectRepository.getRes(),
                                    "ALERT"),
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    // The add call goes through childObjectRepository with newContact; only
                    // ReturnValue.OK counts as success.
                    ReturnValue contactSuccessfullyAdded = PresentationToBusinessInterface.addContactByAdmin(
                            childObjectRepository, newContact);
                    if (contactSuccessfullyAdded == ReturnValue.OK) {
                        JOptionPane
                                .showMessageDialog(
                                        this,
                                        LocaleAndLanguageLogic
                                                .getResourceBundleString(
                                                        adminObjectRepository,
                                                        adminResourceBundle,
                                                        "CONTACT_ADDED"),
                                        LocaleAndLanguageLogic
                                                .getResourceBundleString(
                                                        adminObjectRepository,
                                                        adminResourceBundle,
                                                        "SUCCESS"),
                                        JOptionPane.INFORMATION_MESSAGE);
                        // Clears the fields before closing; setText fires no focus events, so
                        // somethingHasChanged does not run here.
                        jtfContactFirstName.setText("");
                        jtfContactLastName.setText("");
                        jtfEmailAddress.setText("");

                        // Reloads the owner's contact list so it includes the contact just added.
                        parentWindow.populateContactsListBox();

                        doClosing();
                    } else {
                        adminObjectRepository.getLogger().log(Level.WARNING,
                                "COULD_NOT_ADD_CONTACT");
                        JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic
                                .getResourceBundleString(adminObjectRepository,
                                        adminResourceBundle,
                                        "COULD_NOT_ADD_CONTACT"),
                                LocaleAndLanguageLogic.getResourceBundleString(
                                        adminObjectRepository, adminResourceBundle,
                                        "ALERT"),
                                JOptionPane.ERROR_MESSAGE);
                        // A failed add still closes the dialog and discards what was typed; the
                        // warning is logged under the same key as the message shown.
                        doClosing();
                    }
                }
            } else {
                // Placeholder, overwritten by whichever of the two update calls below runs.
                ReturnValue contactSuccessfullyModified = ReturnValue.NOTSET;

                // Admin contacts go through a separate update call; every other type, error-log
                // contacts included, uses the general one.
                if (contactToEdit.getContactType() == ContactType.ADMIN) {
                    contactSuccessfullyModified = PresentationToBusinessInterface.updateAdminContact(
                            childObjectRepository, contactToEdit);
                } else {
                    contactSuccessfullyModified = PresentationToBusinessInterface.updateContact(
                            childObjectRepository, contactToEdit);
                }
                // Success is handled like a successful add: message, cleared fields, refreshed
                // owner list, close. Any other result shows an alert and closes as well.
                if (contactSuccessfullyModified == ReturnValue.OK) {
                    adminObjectRepository.getLogger().log(Level.INFO,
                            "CONTACT_MODIFIED");
                    JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic
                            .getResourceBundleString(adminObjectRepository,
                                    adminResourceBundle,
                                    "CONTACT_MODIFIED"),
                            LocaleAndLanguageLogic.getResourceBundleString(
                                    adminObjectRepository, adminResourceBundle,
                                    "SUCCESS"),
                            JOptionPane.INFORMATION_MESSAGE);
                    jtfContactFirstName.setText("");
                    jtfContactLastName.setText("");
                    jtfEmailAddress.setText("");

                    parentWindow.populateContactsListBox();

                    doClosing();
                } else {
                    adminObjectRepository.getLogger().log(Level.WARNING,
                            "COULD_NOT_ADD_CONTACT");
                    JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic
                            .getResourceBundleString(adminObjectRepository,
                                    adminResourceBundle,
                                    "COULD_NOT_ADD_CONTACT"),
                            LocaleAndLanguageLogic.getResourceBundleString(
                                    adminObjectRepository, adminResourceBundle,
                                    "ALERT"),
                            JOptionPane.ERROR_MESSAGE);
                    doClosing();
                }
            }
        } catch (java.awt.HeadlessException e) {
            // JOptionPane throws HeadlessException when no display is available. Here it is only
            // logged, and the dialog is not closed.
            adminObjectRepository.getLogger().log(Level.SEVERE, e.getMessage());
        } catch (Exception e) {
            // Any other failure from the backend calls or the owner's methods is logged the same
            // way; doClosing is not reached, so the dialog stays open for another Save or a
            // Cancel.
            adminObjectRepository.getLogger().log(Level.SEVERE, e.getMessage());
        }
    }// end of jbtSaveActionPerformed()

    /**
     * The Cancel button shares cancelButtonPressed with the window's close box.
     */
    private void jbtCancelActionPerformed(java.awt.event.ActionEvent evt) {
        cancelButtonPressed();
    }

    /**
     * Asks for confirmation only if Save is enabled, meaning somethingHasChanged() found a
     * difference. With Save disabled, retVal stays YES_OPTION and the dialog closes straight away.
     */
    private void cancelButtonPressed() {
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
        int retVal = JOptionPane.YES_OPTION;
        if (jbtSave.isEnabled())
            retVal = JOptionPane.showConfirmDialog(this, LocaleAndLanguageLogic
                    .getResourceBundleString(adminObjectRepository, adminResourceBundle,
                            "ARE_YOU_SURE_YOU_WANT_TO_CLOSE_THIS_WINDOW_WITHOUT_SAVING?"),
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository, adminResourceBundle,
                            "CONFIRM"),

                    JOptionPane.YES_NO_OPTION);

        // NO, or closing the confirm box (CLOSED_OPTION), keeps the dialog open.
        if (retVal == JOptionPane.YES_OPTION)
            doClosing();
    }

    private void jrbChildPendingActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jtfEmailAddressActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jrbParentApprovedAndAttachmentActionPerformed(
            java.awt.event.ActionEvent evt) {
    }

    /**
     * Each parent change handler reruns somethingHasChanged. In edit mode, picking a different
     * parent status turns Save on, and picking the loaded one again turns it back off.
     */
    private void jrbParentApprovedAndAttachmentStateChanged(
            javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbParentApprovedCheckAttachmentStateChanged(
            javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbParentApprovedNoAttachmentStateChanged(
            javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbParentPendingStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbParentDeclinedStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbParentNotSetStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    /**
     * Child change handler: same rule as the parent buttons, comparing the child group with the
     * contact's child status.
     */
    private void jrbChildApprovedStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbChildPendingStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbChildDeclinedStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbChildNotSetStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbStrangerApprovedActionPerformed(
            java.awt.event.ActionEvent evt) {
    }

    /**
     * Stranger change handler: same rule, comparing the stranger group with the contact's stranger
     * status.
     */
    private void jrbStrangerApprovedStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbStrangerPendingStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbStrangerDeclinedStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    private void jrbStrangerNotSetStateChanged(javax.swing.event.ChangeEvent evt) {
        somethingHasChanged();
        adminObjectRepository.getLogger().log(Level.INFO, "ok");
    }

    /**
     * Selecting all on focus gain means the first keystroke replaces the loaded value.
     */
    private void jtfContactFirstNameFocusGained(java.awt.event.FocusEvent evt) {
        jtfContactFirstName.selectAll();
    }

    private void jtfContactLastNameFocusGained(java.awt.event.FocusEvent evt) {
        jtfContactLastName.selectAll();
    }

    private void jtfEmailAddressFocusGained(java.awt.event.FocusEvent evt) {
        jtfEmailAddress.selectAll();
    }

    /**
     * Losing focus is the only point where typed text is checked against the starting values, so
     * Save reflects a text edit once the user leaves the field.
     */
    private void jtfContactFirstNameFocusLost(java.awt.event.FocusEvent evt) {
        somethingHasChanged();
    }

    private void jtfContactLastNameFocusLost(java.awt.event.FocusEvent evt) {
        somethingHasChanged();
    }

    private void jtfEmailAddressFocusLost(java.awt.event.FocusEvent evt) {
        somethingHasChanged();
    }

    private void jrbParentApprovedAndAttachmentFocusLost(
            java.awt.event.FocusEvent evt) {
    }

    private void jrbParentApprovedCheckAttachmentFocusLost(
            java.awt.event.FocusEvent evt) {
    }

    private void jrbParentApprovedNoAttachmentFocusLost(
            java.awt.event.FocusEvent evt) {
    }

    private void jrbParentPendingFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbParentDeclinedFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbParentNotSetFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbChildApprovedFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbChildPendingFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbChildDeclinedFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbChildNotSetFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbStrangerApprovedFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbStrangerPendingFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbStrangerDeclinedFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbStrangerNotSetFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jrbParentApprovedAndAttachmentMouseReleased(
            java.awt.event.MouseEvent evt) {
    }

    /**
     * Checks the form in order: first name, then last name, then email. It shows a message for the
     * first failure only. All checks use the trimmed text, as it is stored.
     */
    public boolean checkPanel() {
        // A name made only of spaces counts as empty because the test trims first. The log records
        // which check failed, while the user sees the localized message.
        if (jtfContactFirstName.getText().trim().length() == 0) {
            adminObjectRepository.getLogger().log(Level.INFO,
                    "jtfContactFirstName.getText().length() == 0");

            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic
                    .getResourceBundleString(adminObjectRepository, adminResourceBundle,
                            "PLEASE_ENTER_YOUR_FRIENDS_FIRST_NAME"),
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository, adminResourceBundle,
                            "INVALID_FIRST_NAME"),

                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Reached only when the first name passed; the last name follows the same trimmed-empty
        // rule.
        if (jtfContactLastName.getText().trim().length() == 0) {
            adminObjectRepository.getLogger().log(Level.INFO,
                    "jtfContactLastName.getText().length() == 0");
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic
                    .getResourceBundleString(adminObjectRepository, adminResourceBundle,
                            "PLEASE_ENTER_YOUR_FRIENDS_LAST_NAME"),
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository, adminResourceBundle,
                            "INVALID_LAST_NAME"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Runs only after both names passed. The email is accepted if emailAddressCheck finds an @
        // in the trimmed text.
        if (!emailAddressCheck(jtfEmailAddress.getText().trim())) {
            adminObjectRepository.getLogger().log(
                    Level.INFO,
                    "!emailAddressCheck(jtfEmailAddress.getText().trim())");

            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic
                    .getResourceBundleString(adminObjectRepository, adminResourceBundle,
                            "PLEASE_ENTER_A_VALID_EMAIL_ADDRESS"),
                    LocaleAndLanguageLogic.getResourceBundleString(
                            adminObjectRepository, adminResourceBundle,
                            "INVALID_EMAIL_ADDRESS"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Accepts any text that contains an @ anywhere: "a@b" passes and "ab" fails. An empty field
     * fails because it has no @.
     */
    private boolean emailAddressCheck(String emailAddress) {
        if (emailAddress.indexOf("@") == -1)
            return false;
        else
            return true;
    }

    /**
     * Re-enables the owner that the constructor disabled, then disposes this dialog. Cancel, the
     * close box and each backend call that returns all end here.
     */
    private void doClosing() {
        parentWindow.setEnabled(true);
        dispose();
    }

    /**
     * Sets Save from the current form. In create mode any non-empty field turns it on. In edit
     * mode it compares the trimmed text and the three radio statuses with contactToEdit, turning
     * Save on at the first difference and off when all match. Edit mode needs contactToEdit and
     * its names and email to be non-null, since equals is called on them.
     */
    private void somethingHasChanged() {
        if (create) {
            // Create mode tests the raw length, so a field holding only spaces turns Save on and
            // checkPanel rejects it after trimming: "  " has length 2 here but 0 after trim.
            if (jtfContactFirstName.getText().length() > 0) {
                jbtSave.setEnabled(true);
                return;
            }
            if (jtfContactLastName.getText().length() > 0) {
                jbtSave.setEnabled(true);
                return;
            }
            if (jtfEmailAddress.getText().length() > 0) {
                jbtSave.setEnabled(true);
                return;
            }
            // All three fields are empty, as right after construction, so there is nothing to
            // save.
            jbtSave.setEnabled(false);
        } else {
            // Leading or trailing spaces alone do not count as a change: a stored "Ann" against a
            // field reading "Ann " is equal after trimming and leaves Save off.
            if (!contactToEdit.getFirstName().equals(
                    jtfContactFirstName.getText().trim())) {
                jbtSave.setEnabled(true);
                return;
            }
            if (!contactToEdit.getLastName().equals(
                    jtfContactLastName.getText().trim())) {
                jbtSave.setEnabled(true);
                return;
            }
            if (!contactToEdit.getContactEmailAddress().equals(
                    jtfEmailAddress.getText().trim())) {
                jbtSave.setEnabled(true);
                return;
            }
            // Enum constants compare by identity. A group with no selection converts to null,
            // which differs from any non-null stored status and so turns Save on.
            if (convertParentApprovalStatusRadioToApprovalStatus() != contactToEdit.getParentApprovalStatus()) {
                jbtSave.setEnabled(true);
                return;
            }
            if (convertChildApprovalStatusRadioToApprovalStatus() != contactToEdit.getChildApprovalStatus()) {
                jbtSave.setEnabled(true);
                return;
            }
            if (convertStrangerApprovalStatusRadioToApprovalStatus() != contactToEdit.getStrangerApprovalStatus()) {
                jbtSave.setEnabled(true);
                return;
            }
            // Everything matches the loaded contact, so Save goes off again, for example after the
            // user restores an edited name.
            jbtSave.setEnabled(false);
        }
    }// end of somethingHasChanged

    /**
     * Maps the parent group to its status by testing the six buttons in a fixed order and
     * returning the first selected one. buttonGroup1 allows at most one selection, so at most one
     * test succeeds. Returns null when no button is selected.
     */
    private ApprovalStatus convertParentApprovalStatusRadioToApprovalStatus() {
        ApprovalStatus parentApprovalStatus = null;
        if (jrbParentApprovedAndAttachment.isSelected()) {
            parentApprovalStatus = ApprovalStatus.APPROVEDANDATTACHMENT;
        } else if (jrbParentApprovedCheckAttachment.isSelected()) {
            parentApprovalStatus = ApprovalStatus.APPROVEDCHECKATTACHMENT;
        } else if (jrbParentApprovedNoAttachment.isSelected()) {
            parentApprovalStatus = ApprovalStatus.APPROVEDNOATTACHMENT;
        } else if (jrbParentPending.isSelected()) {
            parentApprovalStatus = ApprovalStatus.PENDING;
        } else if (jrbParentDeclined.isSelected()) {
            parentApprovalStatus = ApprovalStatus.DECLINED;
        } else if (jrbParentNotSet.isSelected()) {
            parentApprovalStatus = ApprovalStatus.NOTSET;
        }
        return parentApprovalStatus;
    }

    /**
     * Same mapping for the four child buttons, where APPROVED has no attachment variants; returns
     * null when none is selected.
     */
    private ApprovalStatus convertChildApprovalStatusRadioToApprovalStatus() {
        ApprovalStatus childApprovalStatus = null;
        if (jrbChildApproved.isSelected()) {
            childApprovalStatus = ApprovalStatus.APPROVED;
        } else if (jrbChildPending.isSelected()) {
            childApprovalStatus = ApprovalStatus.PENDING;
        } else if (jrbChildDeclined.isSelected()) {
            childApprovalStatus = ApprovalStatus.DECLINED;
        } else if (jrbChildNotSet.isSelected()) {
            childApprovalStatus = ApprovalStatus.NOTSET;
        }
        return childApprovalStatus;
    }

    /**
     * Same mapping for the four stranger buttons; returns null when none is selected.
     */
    private ApprovalStatus convertStrangerApprovalStatusRadioToApprovalStatus() {
        ApprovalStatus strangerApprovalStatus = null;
        if (jrbStrangerApproved.isSelected()) {
            strangerApprovalStatus = ApprovalStatus.APPROVED;
        } else if (jrbStrangerPending.isSelected()) {
            strangerApprovalStatus = ApprovalStatus.PENDING;
        } else if (jrbStrangerDeclined.isSelected()) {
            strangerApprovalStatus = ApprovalStatus.DECLINED;
        } else if (jrbStrangerNotSet.isSelected()) {
            strangerApprovalStatus = ApprovalStatus.NOTSET;
        }
        return strangerApprovalStatus;
    }

    /**
     * Returns whatever the owning ParentForm returns for its child repositories; this dialog
     * itself stores only the single childObjectRepository passed to its constructor.
     */
    public ArrayList<ObjectRepository> getChildObjectRepositories() {
        return parentWindow.getChildObjectRepositories();
    }

    /**
     * buttonGroup1, buttonGroup2 and buttonGroup3 keep at most one button selected in the parent,
     * child and stranger columns; the three convert methods rely on that.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    /**
     * jLabel2, jLabel3 and jLabel4 label the first-name, last-name and email fields; jLabel5,
     * jLabel6 and jLabel7 head the parent, child and stranger columns.
     */
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    /**
     * jPanel1 holds the approval heading and the columns jPanel2 (parent), jPanel3 (child) and
     * jPanel5 (stranger); jPanel4 holds the name and email fields.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JButton jbtCancel;
    /**
     * Save is switched on and off only by the constructor and somethingHasChanged;
     * cancelButtonPressed reads its state to decide whether to ask before closing.
     */
    private javax.swing.JButton jbtSave;
    private javax.swing.JLabel jlbApprovalStatus;
    private javax.swing.JRadioButton jrbChildApproved;
    private javax.swing.JRadioButton jrbChildDeclined;
    private javax.swing.JRadioButton jrbChildNotSet;
    private javax.swing.JRadioButton jrbChildPending;
    private javax.swing.JRadioButton jrbParentApprovedAndAttachment;
    private javax.swing.JRadioButton jrbParentApprovedCheckAttachment;
    private javax.swing.JRadioButton jrbParentApprovedNoAttachment;
    private javax.swing.JRadioButton jrbParentDeclined;
    private javax.swing.JRadioButton jrbParentNotSet;
    private javax.swing.JRadioButton jrbParentPending;
    private javax.swing.JRadioButton jrbStrangerApproved;
    private javax.swing.JRadioButton jrbStrangerDeclined;
    private javax.swing.JRadioButton jrbStrangerNotSet;
    private javax.swing.JRadioButton jrbStrangerPending;
    /**
     * The three text fields are read trimmed by validation, save and edit-mode comparison, but raw
     * by the create-mode check in somethingHasChanged.
     */
    private javax.swing.JTextField jtfContactFirstName;
    private javax.swing.JTextField jtfContactLastName;
    private javax.swing.JTextField jtfEmailAddress;
    // End of variables declaration

}// end of class ParentViewContactsGUI
