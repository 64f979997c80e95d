/*
 * Shows an always-on-top alert that the password was wrong, while the logon screen it was opened
 * from stays disabled. The constructor disables that screen and builds the form. Every way out
 * ends in doClosing, which re-enables the logon screen and disposes this window: the OK button,
 * the window's close box, and the email-password button. The email-password button is shown only
 * when parentSelected is true, and it asks the logon screen to send a password before closing.
 */
package bririNo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class InvalidPasswordMessage extends JFrame {

    boolean parentSelected = false;
    LogonScreen logonScreen;
    private JButton jButton1;
    private JButton jbtEmailPassword;
    private JLabel jlbInvalidPasswordMessage;

    /**
     * Creates new form InvalidPasswordMessage
     */
    public InvalidPasswordMessage(boolean parentSelected, LogonScreen logonScreen) {
        initComponents();
        logonScreen.setEnabled(false);
        this.parentSelected = parentSelected;
        this.logonScreen = logonScreen;

        // Visibility is set after initComponents has already packed, so the pack below resizes the
        // window. GroupLayout leaves a hidden component out of the layout by default.
        if (parentSelected) {
            jbtEmailPassword.setVisible(true);
        } else {
            jbtEmailPassword.setVisible(false);
        }

        ImageIcon icon = new ImageIcon(this.getClass().getResource("/bririNo/images/lightbulbon_32.png"));
        setIconImage(icon.getImage());
        this.pack();

        // Needed because the close operation is DO_NOTHING_ON_CLOSE. Without this listener the
        // close box would neither close the window nor re-enable the logon screen.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                doClosing();
            }
        });
    }

    private void doClosing() {
        logonScreen.setEnabled(true);
        dispose();
    }

    private void initComponents() {

        jButton1 = new JButton();
        jlbInvalidPasswordMessage = new JLabel();
        jbtEmailPassword = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // Text comes straight from the default-locale language bundle, not from the repository
        // bundle used by the table models.
        ResourceBundle bundle = ResourceBundle.getBundle("language");
        setTitle(bundle.getString("ALERT")); // NOI18N
        setAlwaysOnTop(true);
        // Keeps application-modal dialogs from blocking this window.
        this.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

        jButton1.setText(bundle.getString("OK")); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jlbInvalidPasswordMessage.setText(bundle.getString("INVALID_PASSWORD,_PLEASE_TRY_AGAIN")); // NOI18N

        jbtEmailPassword.setText(bundle.getString("EMAIL_ME_NEW_PASSWORD")); // NOI18N
        jbtEmailPassword.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtEmailPasswordActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jlbInvalidPasswordMessage)
                .addComponent(jButton1)
                .addComponent(jbtEmailPassword))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jlbInvalidPasswordMessage)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtEmailPassword)
                .addContainerGap())
        );

        pack();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        doClosing();
    }

    private void jbtEmailPasswordActionPerformed(java.awt.event.ActionEvent evt) {
        // Hides this window first and brings the logon screen forward, so that screen is in front
        // while sendPassword runs. doClosing then re-enables it and disposes the alert.
        setVisible(false);
        logonScreen.toFront();
        logonScreen.sendPassword();
        doClosing();
    }
}
