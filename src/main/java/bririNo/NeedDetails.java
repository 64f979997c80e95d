/*
 * Shows a notice that the program needs some details before it can be used, plus a password
 * reminder and an OK button. The OK button and the window's close box both go through doClosing.
 * It sets focus on the admin form's first-name field, brings that form to the front and disposes
 * this frame, returning the user to the form.
 */
package bririNo;

import businessLogic.ObjectRepository;

import javax.swing.ImageIcon;

public class NeedDetails extends javax.swing.JFrame {
    
    /**
     * The form that regains focus on close; it must be non-null when doClosing runs.
     */
    AdminDetailsForm adminDetailsForm;
    
    public NeedDetails(ObjectRepository adminObjectRepository,AdminDetailsForm adminDetailsForm) {
        this.adminDetailsForm = adminDetailsForm;
        initComponents();
        
        //set the icon image
        ImageIcon frameIcon = new ImageIcon(getClass().getResource("/bririNo/images/m.png"));
        setIconImage(frameIcon.getImage());
        
        // Added after initComponents has set DO_NOTHING_ON_CLOSE, so the close box reaches
        // doClosing rather than a default action.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                doClosing();
            }
        }); 
    }
    
    /**
     * Focus is requested before toFront, so the admin form comes up with its first-name field
     * active; this frame is then released.
     */
    private void doClosing() {
        adminDetailsForm.setFocusToFirstNameField();
        adminDetailsForm.toFront();
        dispose();
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jlbNeedDetailsMessage = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // Title and messages come from the 'language' resource bundle.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("language");
        setTitle(bundle.getString("ENTER_YOUR_DETAILS")); // NOI18N

        jlbNeedDetailsMessage.setText(bundle.getString("MIFRENZ_REQUIRES_THE_FOLLOWING_DETAILS_BEFORE_IT_CAN_BE_USED")); // NOI18N

        jLabel1.setText(bundle.getString("PLEASE_DO_NOT_TELL_YOUR_CHILD_OR_CHILDREN_YOUR_PASSWORD")); // NOI18N

        // The OK image is a fixed 48-pixel file, not chosen by screen size.
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/bririNo/images/thumbs_up_48.png"))); // NOI18N
        jButton1.setText(bundle.getString("OK")); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // All three components are centred in one column, with a trailing gap that prefers 31
        // pixels and can grow.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jlbNeedDetailsMessage)
                    .addComponent(jLabel1)
                    .addComponent(jButton1))
                .addContainerGap(31, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addComponent(jlbNeedDetailsMessage)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButton1)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>

    /**
     * Same path as the close box: back to the admin form, then dispose.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        doClosing();
    }
    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jlbNeedDetailsMessage;
    // End of variables declaration
}
