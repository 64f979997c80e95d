/*
 * Lets an admin copy contacts from one child's account to another's. Two combos pick a source and
 * a destination child, and each combo's choice fills a list of that child's contacts.
 * populateSourceContactsListBox and populateDestinationContactsListBox reload each other once,
 * with the nested call ending in cleanUp, so the source list leaves out anything the destination
 * already has. Copy actions move new Contact objects with no UUID into the destination list. Save
 * sends only those UUID-less entries to the destination repository. The parent window stays
 * disabled from construction until doClosing.
 */
package bririNo;

import businessLogic.ApprovalStatus;
import businessLogic.Contact;
import businessLogic.ContactType;
import businessLogic.LocaleAndLanguageLogic;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class CopyContactsForm extends javax.swing.JFrame {
    
    /**
     * Used only for its logger and its resource bundle in dialogs. It is not assigned until
     * initComponents has run.
     */
    ObjectRepository adminObjectRepository;
    /**
     * Tracks the source combo's current item. Each populate method and the source action handler
     * set it again from the combo.
     */
    ObjectRepository selectedSourceObjectRepository;
    /**
     * The repository that saveCopiedContacts writes to. Its user's email is also filtered out of
     * the source list.
     */
    ObjectRepository selectedDestinationObjectRepository;
    ParentForm parentForm;
    ArrayList<User> childUsers = new ArrayList<User>();
    /**
     * Backs jlbSourceContacts, because the constructor sets it as that list's model. Code that
     * reads through the JList's model and code that reads this field see the same data.
     */
    private DefaultListModel sourceContactsListModel = new DefaultListModel();
    private DefaultListModel destinationContactsListModel = new DefaultListModel();
    /**
     * Holds the source contacts exactly as last fetched, before the admin and duplicate filtering.
     */
    ArrayList<Contact> originalSourceChildContacts;
    /**
     * Holds the destination contacts as last fetched. somethingHasChanged compares the visible
     * list against it, and doesDestinationListCurrentlyHaveThisContact treats null as "destination
     * not loaded yet".
     */
    ArrayList<Contact> originalDestinationChildContacts;
    
    public CopyContactsForm(ObjectRepository adminObjectRepository, ParentForm parentForm) {
        // initComponents must run first because it creates the lists, combos and buttons that the
        // following lines use.
        this.initComponents();
        this.adminObjectRepository = adminObjectRepository;
        this.parentForm = parentForm;
        this.jlbSourceContacts.setModel(this.sourceContactsListModel);
        this.jlbDestinationContacts.setModel(this.destinationContactsListModel);
        // The frame is set to DO_NOTHING_ON_CLOSE, so closing the window goes through this
        // listener. It asks the same question as the Close button before anything is disposed.
        this.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {cancelButtonPressed();}});
        ImageIcon icon = new ImageIcon(this.getClass().getResource("/bririNo/images/m.png"));
        this.setIconImage(icon.getImage());
        // The parent stays disabled while this form is open. doClosing is the only place that
        // enables it again.
        this.parentForm.setEnabled(false);
        this.setUp();
    }

    /**
     * Both user combos are filled before the buttons are set. enableDisableButtons reads the user
     * IDs of both selected repositories; with no selection the buttons are disabled.
     */
    public void setUp() {
        this.populateSourceUsersListBox();
        this.populateDestinationUsersListBox();
        this.enableDisableButtons();
    }

    /**
     * Both combos are filled from the same getChildObjectRepositories list in the same order.
     * After setUp, both sides therefore start on the same first child, and
     * clearBothListsIfSourceAndDestinationTheSame empties the lists and disables the buttons until
     * the admin picks a different child.
     */
    public void populateSourceUsersListBox() {
        try {
            this.jcbSourceChildUsers.removeAllItems();
            ArrayList<ObjectRepository> objectRepositories = this.parentForm.getChildObjectRepositories();
            for (ObjectRepository objectRepository : objectRepositories) {
                // Adding the first item to an empty combo makes it the selected item. In Swing
                // that fires the combo's action listeners, so jcbSourceChildUsersActionPerformed
                // can run while this loop is still going.
                this.jcbSourceChildUsers.addItem(objectRepository);
            }
            // getSelectedItem returns null when the parent has no child repositories.
            // enableDisableButtons then treats the form as having nothing to compare.
            this.selectedSourceObjectRepository = (ObjectRepository) this.jcbSourceChildUsers.getSelectedItem();
            this.populateSourceContactsListBox(true);
        } catch (Exception ex) {
            // Only the exception message is logged, without the stack trace, and the form stays
            // open in whatever state it reached.
            this.adminObjectRepository.getLogger().log(Level.SEVERE, ex.getMessage());
        }
    }

    public void populateDestinationUsersListBox() {
        try {
            this.jcbDestinationChildUsers.removeAllItems();
            ArrayList<ObjectRepository> objectRepositories = this.parentForm.getChildObjectRepositories();
            for (ObjectRepository objectRepository : objectRepositories) {
                this.jcbDestinationChildUsers.addItem(objectRepository);
            }
            this.selectedDestinationObjectRepository = (ObjectRepository) this.jcbDestinationChildUsers.getSelectedItem();
            // Passing true makes the destination refresh also refresh the source list once,
            // through its nested false call.
            this.populateDestinationContactsListBox(true);
        } catch (Exception ex) {
            this.adminObjectRepository.getLogger().log(Level.SEVERE, ex.getMessage());
        }
    }

    /**
     * Re-enables the parent first, then tells it to reload its contact list so that saved copies
     * appear there. The frame is disposed last.
     */
    private void doClosing() {
        this.parentForm.setEnabled(true);
        this.parentForm.populateContactsListBox();
        this.dispose();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jbtSave = new javax.swing.JButton();
        jbtCancel = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        jlbDestinationContacts = new javax.swing.JList<>();
        jcbSourceChildUsers = new javax.swing.JComboBox<>();
        jbtCopyAllContacts = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jcbDestinationChildUsers = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        jbtRestore = new javax.swing.JButton();
        jbtCopySelectedContact = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        jlbSourceContacts = new javax.swing.JList<>();

        // The WindowAdapter added in the constructor takes over closing, so the unsaved-changes
        // prompt in cancelButtonPressed cannot be bypassed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        jbtSave.setIcon(getIcon("floppy_disk"));
        // The labels use the default-locale "language" bundle directly. adminObjectRepository is
        // still null at this point, so its getRes() cannot be used yet.
        ResourceBundle res = ResourceBundle.getBundle("language");
        jbtSave.setText(res.getString("SAVE_CONTACTS"));
        jbtSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtSaveActionPerformed(evt);
            }
        });

        jbtCancel.setIcon(getIcon("cancel"));
        jbtCancel.setText(res.getString("CLOSE")); // NOI18N
        jbtCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtCancelActionPerformed(evt);
            }
        });

        jScrollPane4.setViewportView(jlbDestinationContacts);

        jcbSourceChildUsers.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbSourceChildUsersItemStateChanged(evt);
            }
        });
        jcbSourceChildUsers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSourceChildUsersActionPerformed(evt);
            }
        });

        jbtCopyAllContacts.setText(res.getString("COPY_ALL_CONTACTS"));
        jbtCopyAllContacts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtCopyAllContactsActionPerformed(evt);
            }
        });

        jLabel3.setText(res.getString("SELECT_THE_CHILD_THAT_WILL_RECEIVE_THE_NEW_CONTACTS"));

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(getIcon("next"));

        jcbDestinationChildUsers.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbDestinationChildUsersItemStateChanged(evt);
            }
        });
        jcbDestinationChildUsers.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbDestinationChildUsersActionPerformed(evt);
            }
        });

        jLabel2.setText(res.getString("SELECT_THE_CHILD_THAT_HAS_THE_CONTACTS_YOU_WANT_TO_COPY"));

        jbtRestore.setIcon(getIcon("previous"));
        jbtRestore.setText(res.getString("RESET_CONTACTS"));
        jbtRestore.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtRestoreActionPerformed(evt);
            }
        });

        jbtCopySelectedContact.setText(res.getString("COPY_SELECTED_CONTACT"));
        jbtCopySelectedContact.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtCopySelectedContactActionPerformed(evt);
            }
        });

        jScrollPane3.setViewportView(jlbSourceContacts);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
                    .addComponent(jcbSourceChildUsers, 0, 304, Short.MAX_VALUE)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jbtCopySelectedContact)
                    .addComponent(jLabel1)
                    .addComponent(jbtCopyAllContacts, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jbtRestore)
                        .addGap(10, 10, 10)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE)
                    .addComponent(jcbDestinationChildUsers, 0, 314, Short.MAX_VALUE)
                    .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives the four middle controls one shared width so they line up as a column between the
        // two lists.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jLabel1, jbtCopyAllContacts, jbtCopySelectedContact, jbtRestore});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jcbSourceChildUsers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jcbDestinationChildUsers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jbtCopySelectedContact)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel1)
                        .addGap(13, 13, 13)
                        .addComponent(jbtCopyAllContacts)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 54, Short.MAX_VALUE)
                        .addComponent(jbtRestore))
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                    .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Gives the same four controls one shared height as well.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel1, jbtCopyAllContacts, jbtCopySelectedContact, jbtRestore});

        jScrollPane1.setViewportView(jPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jbtSave)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jbtCancel))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 877, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1)
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jbtCancel)
                    .addComponent(jbtSave))
                .addGap(16, 16, 16))
        );

        // Sizes the frame to the preferred sizes from both GroupLayouts. No explicit frame size is
        // set.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jcbSourceChildUsersItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcbSourceChildUsersItemStateChanged
        // The item listener does nothing. Reloading is driven by the action listener, which skips
        // index -1.
        return;
    }//GEN-LAST:event_jcbSourceChildUsersItemStateChanged

    private void jbtCopySelectedContactActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtCopySelectedContactActionPerformed
        try {
            // A negative index means no row is selected, so nothing is copied and the buttons are
            // left as they are.
            if (this.jlbSourceContacts.getSelectedIndex() < 0) {
                return;
            }
            Contact contactToCopy = this.jlbSourceContacts.getSelectedValue();
            int indexOfSelectedContact = this.jlbSourceContacts.getSelectedIndex();
            // The copy goes to the destination before the original is removed. The index is read
            // before the removal, so it still points at the selected row.
            this.copyContactFromLeftToRightList(contactToCopy, indexOfSelectedContact);
            // Removing the source entry keeps it from being copied twice.
            // jbtRestoreActionPerformed brings it back by reloading both lists.
            this.sourceContactsListModel.remove(indexOfSelectedContact);
            // A copy in the destination whose email is not among the original destination contacts
            // makes somethingHasChanged true, which enables Save and Reset.
            this.enableDisableButtons();

        } catch (Exception ex) {
            Logger.getLogger(CopyContactsForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jbtCopySelectedContactActionPerformed

    /**
     * This builds a new Contact with only the name, email and three approval statuses. No UUID is
     * set, and jbtSaveActionPerformed relies on that to tell new copies apart from contacts
     * already in the destination. The index argument is not used.
     */
    private void copyContactFromLeftToRightList(Contact contactToCopy, int indexOfSelectedContact) {
        // The new Contact has no UUID, unlike contacts fetched from the repository. That
        // difference is how the save step picks out pending copies.
        Contact contactToAdd = new Contact();
        contactToAdd.setFirstName(contactToCopy.getFirstName());
        contactToAdd.setLastName(contactToCopy.getLastName());
        contactToAdd.setContactEmailAddress(contactToCopy.getContactEmailAddress());
        contactToAdd.setParentApprovalStatus(contactToCopy.getParentApprovalStatus());
        contactToAdd.setChildApprovalStatus(contactToCopy.getChildApprovalStatus());
        contactToAdd.setStrangerApprovalStatus(contactToCopy.getStrangerApprovalStatus());
        // The copy is only added to the list model. Nothing is written to any repository until
        // Save.
        this.destinationContactsListModel.addElement(contactToAdd);
    }

    private void jbtCopyAllContactsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtCopyAllContactsActionPerformed
        // The size is read once. The model is only cleared after the loop, so indexes 0 to size-1
        // stay valid throughout.
        int numberOfContactsInSourceList = this.sourceContactsListModel.size();
        for (int i = 0; i < numberOfContactsInSourceList; i++) {
            // Reads through the JList's model, which is sourceContactsListModel itself.
            Contact contactToCopy = this.jlbSourceContacts.getModel().getElementAt(i);
            this.copyContactFromLeftToRightList(contactToCopy, i);
        }
        // Everything is removed in one step after copying. Removing inside the loop would shift
        // the indexes and skip entries.
        this.sourceContactsListModel.removeAllElements();
        this.enableDisableButtons();


    }//GEN-LAST:event_jbtCopyAllContactsActionPerformed

    /**
     * Only entries with a null UUID are saved. These are the copies made in this form; fetched
     * destination contacts keep their UUIDs.
     */
    private void jbtSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtSaveActionPerformed
        ArrayList<Contact> copiedContacts = new ArrayList<Contact>();
        for (int i = 0; i < this.destinationContactsListModel.size(); i++) {
            Contact potentialNewContact = this.jlbDestinationContacts.getModel().getElementAt(i);

            if (potentialNewContact.getContactUUID() == null) {
                copiedContacts.add(potentialNewContact);
            }
        }
        // All pending copies go to the currently selected destination repository.
        ReturnValue retVal = this.saveCopiedContacts(copiedContacts);
        if (retVal == ReturnValue.OK) {
            JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(this.adminObjectRepository, this.adminObjectRepository.getRes(), "CONTACT_ADDED"),
                    LocaleAndLanguageLogic.getResourceBundleString(this.adminObjectRepository, this.adminObjectRepository.getRes(), "SUCCESS"), JOptionPane.INFORMATION_MESSAGE);
            // On success both lists are reloaded from the repositories, so the saved copies now
            // come back with their stored data and leave the source list.
            this.populateSourceContactsListBox(true);
            this.populateDestinationContactsListBox(true);
            return;
        }
        // On failure neither list is reloaded, so the copies stay in the destination list as
        // pending entries.
        JOptionPane.showMessageDialog(this, LocaleAndLanguageLogic.getResourceBundleString(this.adminObjectRepository, this.adminObjectRepository.getRes(), "COULD_NOT_ADD_CONTACT"),
                LocaleAndLanguageLogic.getResourceBundleString(this.adminObjectRepository, this.adminObjectRepository.getRes(), "ALERT"), JOptionPane.ERROR_MESSAGE);
    }//GEN-LAST:event_jbtSaveActionPerformed

    private void jcbDestinationChildUsersItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcbDestinationChildUsersItemStateChanged
        // The item listener does nothing. The destination action listener below handles reloading.
        return;
    }//GEN-LAST:event_jcbDestinationChildUsersItemStateChanged

    private void jcbSourceChildUsersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbSourceChildUsersActionPerformed
        // Index -1 means nothing is selected, for example while the combo is being cleared and
        // refilled. In that case a reload is skipped. The new source child is taken first, then
        // the destination is reloaded, so the new source list is filtered against it and no
        // unsaved copy vanishes from both lists.
        if (this.jcbSourceChildUsers.getSelectedIndex() != -1) {
            this.selectedSourceObjectRepository = (ObjectRepository) this.jcbSourceChildUsers.getSelectedItem();
            this.populateDestinationContactsListBox(true);
        }
    }//GEN-LAST:event_jcbSourceChildUsersActionPerformed

    private void jcbDestinationChildUsersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbDestinationChildUsersActionPerformed
        // Index -1 happens while the combo is cleared and refilled. Skipping it avoids loading
        // with no destination selected.
        if (this.jcbDestinationChildUsers.getSelectedIndex() != -1) {
            // The destination reload rebuilds the list from the fetched contacts, so any unsaved
            // copies are dropped. The nested source reload then shows them again on the left.
            this.populateDestinationContactsListBox(true);
        }
    }//GEN-LAST:event_jcbDestinationChildUsersActionPerformed

    private void jbtCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtCancelActionPerformed
        this.cancelButtonPressed();
    }//GEN-LAST:event_jbtCancelActionPerformed

    private void jbtRestoreActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtRestoreActionPerformed
        // Both reloads pass true. Each one therefore triggers one nested reload of the other list,
        // and unsaved copies go back to the source side.
        this.populateSourceContactsListBox(true);
        this.populateDestinationContactsListBox(true);
    }//GEN-LAST:event_jbtRestoreActionPerformed

    /**
     * Save being enabled is taken to mean that pending copies exist. In that case the admin must
     * confirm, and answering No keeps the form open.
     */
    private void cancelButtonPressed() {
        this.adminObjectRepository.getLogger().log(Level.INFO, "ok");
        // Starts at YES so that the form closes without a prompt when Save is disabled.
        int retVal = JOptionPane.YES_OPTION;
        if (this.jbtSave.isEnabled()) {
            retVal = JOptionPane.showConfirmDialog(this, LocaleAndLanguageLogic.getResourceBundleString(this.adminObjectRepository, this.adminObjectRepository.getRes(), "ARE_YOU_SURE_YOU_WANT_TO_CLOSE_THIS_WINDOW_WITHOUT_SAVING?"),
                    LocaleAndLanguageLogic.getResourceBundleString(this.adminObjectRepository, this.adminObjectRepository.getRes(), "CONFIRM"), JOptionPane.YES_NO_OPTION);
        }
        if (retVal == JOptionPane.YES_OPTION) {
            this.doClosing();
        }
    }

    /**
     * Every contact is tried even after one fails. The result is OK only if every single add
     * returned OK. For example, with three copies where the second returns ERROR, the first and
     * third are still sent and the method returns ERROR.
     */
    private ReturnValue saveCopiedContacts(ArrayList<Contact> copiedContacts) {
        ReturnValue retVal = ReturnValue.OK;
        for (Contact contactToCopy : copiedContacts) {
            try {
                // An unset parent approval is changed on the Contact object itself, which is the
                // same instance shown in the destination list, before it is sent.
                if (contactToCopy.getParentApprovalStatus() == ApprovalStatus.NOTSET) {
                    contactToCopy.setParentApprovalStatus(ApprovalStatus.APPROVEDCHECKATTACHMENT);
                }

                ReturnValue singleReturnValue = PresentationToBusinessInterface.addContactByAdmin(selectedDestinationObjectRepository, contactToCopy);
                if (singleReturnValue != ReturnValue.OK) {
                    retVal = ReturnValue.ERROR;
                }

            } catch (Exception ex) {
                Logger.getLogger(CopyContactsForm.class.getName()).log(Level.SEVERE, null, ex);
                // An exception for one contact is logged and counted as a failure, and the loop
                // continues with the next contact.
                retVal = ReturnValue.ERROR;
            }
        }
        return retVal;
    }

    /**
     * The source list shows the selected source child's contacts, minus admins, minus anything
     * already in the destination list (matched by email, ignoring case), and minus the destination
     * child's own address. It depends on the destination list being current. That is why the
     * nested call from the destination side ends in cleanUp, which filters again. Exceptions are
     * logged, and a failure here leaves the list partly filled.
     */
    public void populateSourceContactsListBox(boolean callPopulateDestination) {
        // The source list is cleared before the fetch. If the fetch returns null, the method exits
        // with an empty source list.
        try {
            this.sourceContactsListModel.clear();
            // Reads the selection again instead of trusting the field, so the method also works
            // when called from the destination side.
            this.selectedSourceObjectRepository = (ObjectRepository) this.jcbSourceChildUsers.getSelectedItem();
            this.originalSourceChildContacts = PresentationToBusinessInterface.getContactsForContactsAdminView(selectedSourceObjectRepository);
            if (this.originalSourceChildContacts == null) {
                return;
            }
            // When both combos point to the same user, nothing can be copied. Both lists are
            // emptied and the method stops here.
            if (this.clearBothListsIfSourceAndDestinationTheSame()) {
                return;
            }
            for (Contact contact : this.originalSourceChildContacts) {
                //if the contact is an admin, do not add it to the list
                if (contact.getContactType() == ContactType.ADMIN) {
                    continue;
                }
                //if this contact is already found on the destination list, do not add
                if (this.doesDestinationListCurrentlyHaveThisContact(contact)) {
                    continue;
                }
                //if this contact is the destination child, do not add
                if (contact.getContactEmailAddress().equalsIgnoreCase(this.selectedDestinationObjectRepository.getUser().getUserEmailAddress())) {
                    continue;
                }
                this.sourceContactsListModel.addElement(contact);

            }
            // Adds the source child itself as a copyable entry. It is built without a UUID, so
            // when it is copied and saved it becomes a new destination contact. It is skipped when
            // the destination already holds that email.
            if (this.selectedSourceObjectRepository.getUser().getUserID() != this.selectedDestinationObjectRepository.getUser().getUserID()) {
                Contact sourceContact = new Contact();
                sourceContact.setFirstName(this.selectedSourceObjectRepository.getUser().getFirstName());
                sourceContact.setLastName(this.selectedSourceObjectRepository.getUser().getLastName());
                sourceContact.setContactEmailAddress(this.selectedSourceObjectRepository.getUser().getUserEmailAddress());
                if (this.doesDestinationListCurrentlyHaveThisContact(sourceContact) == false) {
                    this.sourceContactsListModel.addElement(sourceContact);
                }
            }

            this.enableDisableButtons();
            //refresh the other list once; the nested call only cleans up
            if (callPopulateDestination == true) {
                //populate the destination contacts
                this.populateDestinationContactsListBox(false);
            } else {
                // The nested call reaches here. cleanUp filters the source list again against the
                // destination list, which is now final.
                this.cleanUp();
            }
        } catch (Exception ex) {
            this.adminObjectRepository.getLogger().log(Level.SEVERE, ex.getMessage());
        }
    }

    /**
     * Collects matches first and removes them afterwards, so that removing entries does not shift
     * the indexes of the loop. removeElement removes the first element equal to each match.
     */
    private void cleanUp() {
        ArrayList<Contact> contactsToRemoveFromSourceList = new ArrayList<Contact>();
        for (int i = 0; i < this.sourceContactsListModel.getSize(); i++) {
            Contact contactToCheck = (Contact) this.sourceContactsListModel.getElementAt(i);
            if (this.doesDestinationListCurrentlyHaveThisContact(contactToCheck)) {
                contactsToRemoveFromSourceList.add(contactToCheck);
            }
        }

        for (Contact contactToRemoveFromSourceList : contactsToRemoveFromSourceList) {
            this.sourceContactsListModel.removeElement(contactToRemoveFromSourceList);
        }
    }

    /**
     * This returns true only when both repositories are set and their user IDs are equal, and in
     * that case it empties both lists and disables the buttons. If either repository is null, it
     * returns false and leaves the lists alone.
     */
    private boolean clearBothListsIfSourceAndDestinationTheSame() {
        boolean retVal = false;
        if ((this.selectedSourceObjectRepository != null) && (this.selectedDestinationObjectRepository != null)) {
            if (this.selectedSourceObjectRepository.getUser().getUserID() == this.selectedDestinationObjectRepository.getUser().getUserID()) {
                this.sourceContactsListModel.clear();
                this.destinationContactsListModel.clear();
                this.enableDisableButtons();
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * The destination list shows the fetched contacts minus admins. Any unsaved copies are dropped
     * because the list is rebuilt from the fetched contacts.
     */
    public void populateDestinationContactsListBox(boolean callPopulateSource) {
        try {
            this.selectedDestinationObjectRepository = (ObjectRepository) this.jcbDestinationChildUsers.getSelectedItem();
            this.originalDestinationChildContacts = PresentationToBusinessInterface.getContactsForContactsAdminView(selectedDestinationObjectRepository);
            
            // This check comes before clear. A null fetch leaves the old destination list on
            // screen, unlike the source method, which clears first.
            if (this.originalDestinationChildContacts == null) {
                return;
            }
            // The source-side counterpart of this check runs after its own clear, so both lists
            // end up empty in the same-user case.
            this.destinationContactsListModel.clear();
            if (this.clearBothListsIfSourceAndDestinationTheSame()) {
                return;
            }
            for (Contact contact : this.originalDestinationChildContacts) {
                //if the contact is an admin, do not add it to the list
                if (contact.getContactType() == ContactType.ADMIN) {
                    continue;
                }
                this.destinationContactsListModel.addElement(contact);
            }
            // Buttons are set before the other list is reloaded. The nested call sets them again
            // once it finishes.
            this.enableDisableButtons();
            //refresh the other list once; the nested call only cleans up
            if (callPopulateSource == true) {
                //populate the source contacts
                this.populateSourceContactsListBox(false);
            } else {
                // Reached from the nested call out of populateSourceContactsListBox. It removes
                // source entries that now match the rebuilt destination list.
                this.cleanUp();
            }
        } catch (Exception ex) {
            this.adminObjectRepository.getLogger().log(Level.SEVERE, ex.getMessage());
        }
    }

    private boolean doesDestinationListCurrentlyHaveThisContact(Contact contactToCheck) {
        boolean retVal = false;
        if (this.originalDestinationChildContacts == null) {
            return false;
        }
        Contact currentContact;
        for (int i = 0; i < this.destinationContactsListModel.getSize(); i++) {
            currentContact = (Contact) destinationContactsListModel.getElementAt(i);
            if (contactToCheck.getContactEmailAddress().equalsIgnoreCase(currentContact.getContactEmailAddress())) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Every button is disabled when either side is unset or both sides are the same user.
     * Otherwise the copy buttons are enabled, and Save and Reset are enabled only when
     * somethingHasChanged is true.
     */
    private void enableDisableButtons() {
        if (this.selectedSourceObjectRepository == null || this.selectedDestinationObjectRepository == null
                || this.selectedSourceObjectRepository.getUser().getUserID() == this.selectedDestinationObjectRepository.getUser().getUserID()) {
            this.jbtCopySelectedContact.setEnabled(false);
            this.jbtCopyAllContacts.setEnabled(false);
            this.jbtSave.setEnabled(false);
            this.jbtRestore.setEnabled(false);
        } else {
            this.jbtCopySelectedContact.setEnabled(true);
            this.jbtCopyAllContacts.setEnabled(true);
            if (this.somethingHasChanged()) {
                this.jbtSave.setEnabled(true);
                this.jbtRestore.setEnabled(true);
            } else {
                this.jbtSave.setEnabled(false);
                this.jbtRestore.setEnabled(false);
            }
        }
    }

    /**
     * Returns true as soon as one destination entry's email is missing from the last fetched
     * destination contacts. For example, one copied contact with a new email is enough to return
     * true.
     */
    private boolean somethingHasChanged() {
        boolean somethingHasChanged = false;
        for (int i = 0; i < this.destinationContactsListModel.getSize(); i++) {
            if (isThisContactInoriginalDestinationChildContacts((Contact) this.destinationContactsListModel.getElementAt(i)) == false) {
                somethingHasChanged = true;
                break;
            }
        }
        return somethingHasChanged;
    }

    /**
     * Requires originalDestinationChildContacts to be non-null, because it iterates that list
     * directly. The email match ignores case, the same as in
     * doesDestinationListCurrentlyHaveThisContact.
     */
    private boolean isThisContactInoriginalDestinationChildContacts(Contact contactToCheck) {
        boolean retVal = false;
        for (Contact originalContact : this.originalDestinationChildContacts) {
            if (originalContact.getContactEmailAddress().equalsIgnoreCase(contactToCheck.getContactEmailAddress())) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JButton jbtCancel;
    private javax.swing.JButton jbtCopyAllContacts;
    private javax.swing.JButton jbtCopySelectedContact;
    private javax.swing.JButton jbtRestore;
    private javax.swing.JComboBox<ObjectRepository> jcbDestinationChildUsers;
    private javax.swing.JComboBox<ObjectRepository> jcbSourceChildUsers;
    private javax.swing.JButton jbtSave;
    private javax.swing.JList<Contact> jlbDestinationContacts;
    private javax.swing.JList<Contact> jlbSourceContacts;
    // End of variables declaration//GEN-END:variables

    private ImageIcon getIcon(String iconName) {
        // The icon size depends on the screen size when the icon is loaded. The 48-pixel file is
        // used only when the width is over 1024 and the height is over 700. For example, 1366x768
        // gets "_48.png", while 1024x768 gets "_32.png" because the width is not over 1024.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        ImageIcon icon = null;
        try {
            if ((dim.width > 1024) && (dim.height > 700)) {
                // The resource path is built as "/bririNo/images/" plus the name plus the size
                // suffix, so a name of "cancel" loads "cancel_48.png" or "cancel_32.png".
                icon = new ImageIcon(this.getClass().getResource("/bririNo/images/" + iconName + "_48.png"));
            } else {
                icon = new ImageIcon(this.getClass().getResource("/bririNo/images/" + iconName + "_32.png"));
            }
        } catch (Exception ex) {
            this.adminObjectRepository.getLogger().log(Level.SEVERE, ex.getMessage());
        }
        return icon;
    }
}
