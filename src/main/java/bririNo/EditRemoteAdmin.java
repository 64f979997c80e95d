/*
 * Shows a window for editing the first name, last name and email address of an existing user, with
 * the three fields pre-filled from the User passed in. Document listeners on every field re-run
 * hasDataChanged on each edit, so Save is enabled only while some trimmed field differs from the
 * stored value. Save runs checkPanel, builds a new User from the trimmed text and hands it, with
 * the original, to PresentationToBusinessInterface.updateRemoteAdminUser. On OK it refreshes the
 * parent's list and disposes. Cancel and the window's close box both go through doClosing, which
 * asks for confirmation when there are unsaved edits.
 */
package bririNo;

import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditRemoteAdmin extends javax.swing.JFrame {
    /*
     * Defined and initialised variables.
     */
    ParentForm parentWindow;         // This is a link to the parents form.
    /**
     * Localized strings for the dialogs, taken from the repository at construction and returned by
     * getRes; the title, labels and button texts use the separately loaded "language" bundle
     * instead.
     */
    private PropertyResourceBundle adminResourceBundle = null;
    /**
     * The user as it was when the window opened; hasDataChanged compares the fields against it,
     * and Save passes it unchanged alongside the edited values.
     */
    User currentRemoteAdminUserToUpdate = null;
    /**
     * Shared repository from the parent; it supplies the logger and the bundle, and is the first
     * argument of the update call.
     */
    ObjectRepository adminObjectRepository;

    /** Creates new form EditRemoteAdmin */
    public EditRemoteAdmin(ParentForm parentWindow, User currentRemoteAdminUserToUpdate) {
        // parentWindow must be non-null, since the repository and bundle are read from it right
        // away.
        this.parentWindow = parentWindow;
        this.adminObjectRepository = parentWindow.getAdminObjectRepository();
        this.currentRemoteAdminUserToUpdate = currentRemoteAdminUserToUpdate;

        adminResourceBundle = adminObjectRepository.getRes();

        // Must run before the listener and setText lines below, because it creates the text fields
        // and buttons they use.
        initComponents();

        // Listeners are attached before the fields are filled, so the setText calls below already
        // drive Save's enabled state through MyDocumentListener.
        jtfFirstName.getDocument().addDocumentListener(new MyDocumentListener());

        jtfRemoteAdminLastName.getDocument().addDocumentListener(new MyDocumentListener());
        jtfRemoteAdminEmailAddress.getDocument().addDocumentListener(new MyDocumentListener());

        //This is an icon for the jFrame.
        ImageIcon icon = new ImageIcon(this.getClass().getResource("/bririNo/images/m.png"));
        // Uses a fixed image for the frame icon, unlike the buttons, whose image size depends on
        // the screen through getIcon.
        this.setIconImage(icon.getImage());

        // Filling one field at a time briefly makes hasDataChanged true: after only the first name
        // is set, the empty last-name field differs from the stored last name. Once all three hold
        // the stored values it is false, so Save ends up disabled unless a stored value has
        // leading or trailing spaces. hasDataChanged calls equals on these stored values, so none
        // of the three may be null.
        jtfFirstName.setText(currentRemoteAdminUserToUpdate.getFirstName());
        jtfRemoteAdminLastName.setText(currentRemoteAdminUserToUpdate.getLastName());
        jtfRemoteAdminEmailAddress.setText(currentRemoteAdminUserToUpdate.getUserEmailAddress());

        this.toFront();

        // Because initComponents sets DO_NOTHING_ON_CLOSE, this handler is the only way the close
        // box shuts the window, and it routes that through the unsaved-changes check.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doClosing();
            }
        });
    }

    /*
     * This method gets the correct icon depending on the sixe of the
     * screen.
     */
    private ImageIcon getIcon(String iconName) {
        // Get the screen size object
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        // Decide what size the icon should be depending on the screen size
        ImageIcon icon = null;
        // Both dimensions must exceed the limits: 1280x800 gets the _48 image, while 1024x768 gets
        // _32 because a width of exactly 1024 is not greater than 1024.
        if (screenDimension.width > 1024 && screenDimension.height > 700) {
            // Load the large icons
            icon = new ImageIcon(getClass().getResource("/bririNo/images/"
                                                        + iconName + "_48.png"));
        } else {
            // Load the small icons
            icon = new ImageIcon(getClass().getResource("/bririNo/images/"
                                                        + iconName + "_32.png"));
        }
        // Return icon...
        return icon;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jlbFirstName = new javax.swing.JLabel();
        jtfFirstName = new javax.swing.JTextField();
        jlbLastName = new javax.swing.JLabel();
        jtfRemoteAdminLastName = new javax.swing.JTextField();
        jlbEmailAddress = new javax.swing.JLabel();
        jtfRemoteAdminEmailAddress = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        jbtSave = new javax.swing.JButton();
        jbtCancel = new javax.swing.JButton();

        // Stops Swing from closing the frame itself, leaving closing to the window listener and
        // doClosing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // Loaded with the default locale and independent of adminResourceBundle, so the title,
        // labels and button texts can be in a different language from the dialogs.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("language");
        setTitle(bundle.getString("CHANGE_DETAILS_OF_PARENT_AT_OTHER_LOCATION"));
        jlbFirstName.setText(bundle.getString("FIRST_NAME"));

        jtfFirstName.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent evt) {
                    jtfFirstNameFocusGained(evt);
                }
            });
        jtfFirstName.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                public void propertyChange(java.beans.PropertyChangeEvent evt) {
                    jtfFirstNamePropertyChange(evt);
                }
            });
        jtfFirstName.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent evt) {
                    jtfFirstNameKeyPressed(evt);
                }
            });

        jlbLastName.setText(bundle.getString("LAST_NAME"));

        jtfRemoteAdminLastName.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent evt) {
                    jtfRemoteAdminLastNameFocusGained(evt);
                }
            });

        jlbEmailAddress.setText(bundle.getString("EMAIL_ADDRESS"));

        jtfRemoteAdminEmailAddress.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent evt) {
                    jtfRemoteAdminEmailAddressFocusGained(evt);
                }
            });


        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                 .addContainerGap()
                 .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addComponent(jlbFirstName)
                      .addComponent(jlbLastName)
                      .addComponent(jlbEmailAddress))
                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                 .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addComponent(jtfFirstName, GroupLayout.PREFERRED_SIZE, 308, GroupLayout.PREFERRED_SIZE)
                      .addComponent(jtfRemoteAdminLastName, GroupLayout.PREFERRED_SIZE, 308, GroupLayout.PREFERRED_SIZE)
                      .addComponent(jtfRemoteAdminEmailAddress, GroupLayout.PREFERRED_SIZE, 308, GroupLayout.PREFERRED_SIZE))
                 .addContainerGap())
        );

        // Forces the three text fields to one common width.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jtfFirstName, jtfRemoteAdminEmailAddress, jtfRemoteAdminLastName});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                 .addContainerGap()
                 .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                      .addComponent(jtfFirstName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(jlbFirstName))
                 .addGap(12, 12, 12)
                 .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                      .addComponent(jtfRemoteAdminLastName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(jlbLastName))
                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                 .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                      .addComponent(jtfRemoteAdminEmailAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(jlbEmailAddress))
                 .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jbtSave.setIcon(getIcon("floppy_disk"));
        jbtSave.setText(bundle.getString("SAVE"));
        // Starts disabled; only MyDocumentListener turns it on, when hasDataChanged reports an
        // edit.
        jbtSave.setEnabled(false);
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

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                 .addContainerGap()
                 .addComponent(jbtSave)
                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 248, Short.MAX_VALUE)
                 .addComponent(jbtCancel)
                 .addContainerGap())
        );

        // Gives Save and Cancel the same width.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jbtCancel, jbtSave});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                 .addContainerGap()
                 .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                      .addComponent(jbtSave)
                      .addComponent(jbtCancel))
                 .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane stacks the field panel above the button panel, with both stretched to
        // the frame width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                 .addContainerGap()
                 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                      .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                      .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                 .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                 .addContainerGap()
                 .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                 .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                 .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the frame from the preferred sizes set above, including the 308-pixel text fields.
        pack();
    }//GEN-END:initComponents

    /*
     * When the 'Save' button is pressed, this method is called.
     */
    private void jbtSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtSaveActionPerformed
        // Logged at INFO on every press, before any validation.
        adminObjectRepository.getLogger().log(Level.INFO, "OK");

        User editedRemoteAdminUser = null;

        ReturnValue returnedValue = null;

        // The values are trimmed, so surrounding spaces are never saved; hasDataChanged and
        // checkPanel apply the same trim.
        String remoteAdminFirstName = jtfFirstName.getText().trim();
        String remoteAdminLastName = jtfRemoteAdminLastName.getText().trim();
        String remoteAdminEmailAddress = jtfRemoteAdminEmailAddress.getText().trim();

        // checkPanel shows its own message and moves focus to the first bad field, so a false
        // result just leaves the window open.
        if (checkPanel()){
            // The new User carries only the three edited values; the original is passed with it,
            // so both the old and the new details reach the business layer.
            editedRemoteAdminUser = new User();
            editedRemoteAdminUser.setFirstName(remoteAdminFirstName);
            editedRemoteAdminUser.setLastName(remoteAdminLastName);
            editedRemoteAdminUser.setUserEmailAddress(remoteAdminEmailAddress);

            try {
                // Update the remote admin user with the edited details
                returnedValue = PresentationToBusinessInterface.updateRemoteAdminUser(parentWindow.getAdminObjectRepository(), currentRemoteAdminUserToUpdate, editedRemoteAdminUser);

                // Any result other than OK is shown with the email-already-in-use message, and the
                // window stays open for another try.
                if (returnedValue != ReturnValue.OK){
                    adminObjectRepository.getLogger().log(Level.INFO, "SORRY,_THIS_EMAIL_ADDRESS_IS_ALREADY_BEING_USED_BY_ANOTHER_MIFRENZ_USER,_PLEASE_ENTER_A_DIFFERENT_ONE");
                    // Supplying a one-element options array makes the dialog show a single
                    // localized OK button in place of the yes and no buttons that YES_NO_OPTION
                    // would give.
                    String[] textMessages = new String[1];
                    textMessages[0] = getRes().getString("OK");
                    JOptionPane.showOptionDialog(this,
                                                 getRes().getString("SORRY,_THIS_EMAIL_ADDRESS_IS_ALREADY_BEING_USED_BY_ANOTHER_MIFRENZ_USER,_PLEASE_ENTER_A_DIFFERENT_ONE"),
                                                 getRes().getString("ERROR"),
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.ERROR_MESSAGE,
                                                 null,
                                                 textMessages,
                                                 null);
                } else {
                    adminObjectRepository.getLogger().log(Level.INFO, "updateRemoteAdminUser ok");
                    // Clearing the fields fires the document listeners before the window goes
                    // away.
                    jtfFirstName.setText("");
                    jtfRemoteAdminLastName.setText("");
                    jtfRemoteAdminEmailAddress.setText("");

                    // Reloads the parent's list so it shows the saved details.
                    parentWindow.populateRemoteAdminsListBox();

                    // Closes directly, without the confirmation step in doClosing.
                    dispose();
                }
            } catch (java.lang.Exception ex) {
                // Any exception from the update is logged at SEVERE with its message and reported
                // with a general failure message; the entered values stay in place so the user can
                // retry.
                adminObjectRepository.getLogger().log(Level.SEVERE, ex.getMessage());
                String[] textMessages = new String[1];
                textMessages[0] = getRes().getString("OK");
                JOptionPane.showOptionDialog(this,
                                             getRes().getString("SORRY_I_COULD_NOT_ADD_THAT_EMAIL_ADDRESS"),
                                             getRes().getString("ERROR"),
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.ERROR_MESSAGE,
                                             null,
                                             textMessages,
                                             null);
            }
        }
    }//GEN-LAST:event_jbtSaveActionPerformed

    /*
     * When the 'Cancel' button is pressed, this method is called.
     */
    private void jbtCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtCancelActionPerformed
        adminObjectRepository.getLogger().log(Level.INFO, "OK");

        // Cancel shares the close-box path, so unsaved edits prompt the same confirmation.
        doClosing();
    }//GEN-LAST:event_jbtCancelActionPerformed

    /*
     * When the focus is gained, this method is called.
     */
    private void jtfFirstNameFocusGained(FocusEvent evt) {//GEN-FIRST:event_jtfFirstNameFocusGained
        // Selecting all the text on focus lets typing replace the whole value; the two handlers
        // below do the same for their fields.
        jtfFirstName.selectAll();
    }//GEN-LAST:event_jtfFirstNameFocusGained

    /*
     * When the focus is gained, this method is called.
     */
    private void jtfRemoteAdminLastNameFocusGained(FocusEvent evt) {//GEN-FIRST:event_jtfRemoteAdminLastNameFocusGained
        jtfRemoteAdminLastName.selectAll();
    }//GEN-LAST:event_jtfRemoteAdminLastNameFocusGained

    /*
     * When the focus is gained, this method is called.
     */
    private void jtfRemoteAdminEmailAddressFocusGained(FocusEvent evt) {//GEN-FIRST:event_jtfRemoteAdminEmailAddressFocusGained
        jtfRemoteAdminEmailAddress.selectAll();
    }//GEN-LAST:event_jtfRemoteAdminEmailAddressFocusGained

    private void jtfFirstNameKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtfFirstNameKeyPressed
    }//GEN-LAST:event_jtfFirstNameKeyPressed

    private void jtfFirstNamePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_jtfFirstNamePropertyChange
    }//GEN-LAST:event_jtfFirstNamePropertyChange

    /**
     * Returns the bundle captured in the constructor, which the Save dialogs use for their texts.
     */
    public PropertyResourceBundle getRes() {
        return adminResourceBundle;
    }

    /*
     * This method detects when the user closes this dialogs window and
     * if data has changed it asks them if they really want to exit
     * without saveing.
     */
    private void doClosing() {
        // -1 is only a starting value; both branches below overwrite it.
        int retVal = -1;
        if (hasDataChanged()) {
            // Returns YES_OPTION only if the user agrees; choosing No, or closing the dialog
            // (CLOSED_OPTION, which is -1), keeps this window open.
            retVal = JOptionPane.showConfirmDialog(this,
	                                   LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "ARE_YOU_SURE_YOU_WANT_TO_CLOSE_THIS_WINDOW_WITHOUT_SAVING?"),
					   LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "PLEASE_CONFIRM"),
                                           JOptionPane.YES_NO_OPTION);
        } else {
            // With nothing changed, closing goes ahead without asking.
            retVal = JOptionPane.YES_OPTION;
        }
        // If they clicked yes...
        if (retVal == JOptionPane.YES_OPTION) {
           // Re-enables the parent before disposing, so the parent accepts input again once this
           // frame is gone.
           parentWindow.setEnabled(true);
	        dispose();
        }
    }

    /*
     * This method looks for changes anywhere in the interface. This
     * is useful to make sure that the user does not loose data via an
     * accedent.
     */
    boolean hasDataChanged() {
        // Look for data that has changed...
        if (!currentRemoteAdminUserToUpdate.getFirstName().equals(jtfFirstName.getText().trim())) {
            // Checks stop at the first difference, and each trimmed field is compared exactly, so
            // a change of letter case counts as an edit.
            return true;
        } if (!currentRemoteAdminUserToUpdate.getLastName().equals(jtfRemoteAdminLastName.getText().trim())) {
            return true;
        } if (!currentRemoteAdminUserToUpdate.getUserEmailAddress().equals(jtfRemoteAdminEmailAddress.getText().trim())) {
            return true;
        }
        // Reached only when all three trimmed fields equal the stored values. For example, a
        // stored "Ann" matches a field holding " Ann ", but not one holding "ann".
        return false;
    }

    /*
     * This determines if data has been changed or not. If it has then it
     * enables the save button.
     */
    class MyDocumentListener implements DocumentListener {
        String newline = "\n";

        /**
         * Recomputes after each typed or pasted insert, including the setText calls in the
         * constructor.
         */
        public void insertUpdate(DocumentEvent e) {
            if (hasDataChanged()) {
                jbtSave.setEnabled(true);
            } else {
                jbtSave.setEnabled(false);
            }
        }

        /**
         * Runs the same check after deletions, so erasing an edit back to the stored value
         * disables Save again.
         */
        public void removeUpdate(DocumentEvent e) {
            if (hasDataChanged()) {
                jbtSave.setEnabled(true);
            } else {
                jbtSave.setEnabled(false);
            }
        }

        /**
         * Text edits in a plain text field arrive through insertUpdate and removeUpdate, so
         * nothing is recomputed here.
         */
        public void changedUpdate(DocumentEvent e) {
            // Nothing here.
	   }
    }

    /*
     * Checks to see if the information that this person is trying to
     * enter is valid. Could be better.
     */
    public boolean checkPanel() {
        // The fields are checked in the order first name, last name, email, and the first failure
        // ends the check; a name of only spaces trims to empty and is rejected.
        String firstName = jtfFirstName.getText().trim();
        if (firstName == null || firstName.length() == 0) {
            adminObjectRepository.getLogger().log(Level.INFO, "firstName == null || firstName.length() == 0");
            JOptionPane.showMessageDialog(this,
                                          LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "PLEASE_ENTER_A_VALID_FIRST_NAME"),
                                          LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "INVALID_FIRST_NAME"),
                                          JOptionPane.INFORMATION_MESSAGE);
            // Focus moves to the rejected field so the user can correct it at once.
            jtfFirstName.requestFocusInWindow();
            return false;
        }

        String lastName = jtfRemoteAdminLastName.getText().trim();
        if (lastName == null || lastName.length() == 0) {
            adminObjectRepository.getLogger().log(Level.INFO, "lastName == null || lastName.length() == 0");
            JOptionPane.showMessageDialog(this,
                                          LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "PLEASE_ENTER_A_VALID_LAST_NAME"),
                                          LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "INVALID_LAST_NAME"),
                                          JOptionPane.INFORMATION_MESSAGE);
            jtfRemoteAdminLastName.requestFocusInWindow();
            return false;
        }

        // The only email test is an '@' anywhere in the trimmed text: "ann@" passes, while
        // "ann.example" fails.
        String emailAddress = jtfRemoteAdminEmailAddress.getText().trim();
        // Check to see if the email address is a valid email address....
	   if (emailAddress.indexOf("@") == -1) {
            adminObjectRepository.getLogger().log(Level.INFO, "emailAddress.indexOf(@) == -1");
		  JOptionPane.showMessageDialog(this,
                                          LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "PLEASE_ENTER_A_VALID_EMAIL_ADDRESS"),
                                          LocaleAndLanguageLogic.getResourceBundleString(adminObjectRepository, adminResourceBundle, "INVALID_EMAIL_ADDRESS"),
                                          JOptionPane.INFORMATION_MESSAGE);
            jtfRemoteAdminEmailAddress.requestFocusInWindow();
		  return false;
        }

        // Seems to be valid...
        return true;
    }

    //Declaring components
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton jbtCancel;
    private JButton jbtSave;
    private JLabel jlbEmailAddress;
    private JLabel jlbFirstName;
    private JLabel jlbLastName;
    private JTextField jtfFirstName;
    private JTextField jtfRemoteAdminEmailAddress;
    private JTextField jtfRemoteAdminLastName;
    //End of declaration
}
