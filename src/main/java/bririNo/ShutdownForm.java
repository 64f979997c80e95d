/*
 * A small window shown while the application closes, which waits in the background for running
 * object repositories to finish and then ends the process. The constructor takes the resource
 * bundle from the logon screen's repository, builds the widgets, sets the progress bar to
 * indeterminate and calls setUp. setUp localises the label, iconifies the window and starts the
 * CloseDown thread. CloseDown polls once per second, asks the business layer to shut down once no
 * repositories are running, and stops waiting after forty seconds; each path through it ends in
 * closeDownMethod, which disposes the logon screen and exits the JVM. The button lets the user
 * skip the wait after confirming.
 */
package bririNo;

import businessLogic.LocaleAndLanguageLogic;

import dallaRex.DatabaseWrapper;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Form shown while the application is closing down.
 */
public class ShutdownForm extends JFrame {
    /**
     * Target of the immediate shutdown request; it must hold a ChildForm or ParentForm by the time
     * the user confirms, because the button handler casts it to one of the two.
     */
    JFrame childOrParentGUI;
    /**
     * Taken from the logon screen's repository in the constructor and used for the button and
     * confirmation dialog texts.
     */
    private PropertyResourceBundle resourceBundle = null;
    private LogonScreen logonScreen;
    Timer timer;
    // Variables declaration
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JProgressBar jProgressBar1;
    private JButton jbtShutdownNow;

    // End of variables declaration

    public ShutdownForm(LogonScreen logonScreen) {
        this.logonScreen = logonScreen;
        // Must be assigned before initComponents runs, because initComponents reads resourceBundle
        // for the button label.
        resourceBundle = logonScreen.getObjectRepository().getRes();
        initComponents();
        // Indeterminate mode shows continuous motion, so the value and maximum set in setUp are
        // not displayed while it stays on.
        jProgressBar1.setIndeterminate(true);
        repaint();
        setUp();
    }

    /**
     * Loads the 48 pixel variant only when the screen is both wider than 1024 and taller than 700:
     * at 1280x800 it loads iconName_48.png, while 1024x768 fails the strict width test and loads
     * iconName_32.png.
     */
    private ImageIcon getIcon(String iconName) {
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        ImageIcon icon = null;

        // Larger icons on larger screens
        if ((screenDimension.width > 1024) && (screenDimension.height > 700)) {
            icon = new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + "_48.png"));
        } else {
            icon = new ImageIcon(getClass().getResource("/bririNo/images/" + iconName + "_32.png"));
        }
        return icon;
    }


    class TimerListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                if (logonScreen.getRunningObjectRepositories().isEmpty() == true) {
                    try {
                        PresentationToBusinessInterface.shutdown(logonScreen.getObjectRepository());
                    } catch (Exception ex) {
                    }
                    logonScreen.dispose();

                    DatabaseWrapper.setDatabaseFilePermissions();
                    System.exit(0);
                }
            } catch (Exception ex) {
                System.exit(0);
            }
        }
    }

    public void closeForm() {
        this.dispose();
    }

    public void setUp() {

        jProgressBar1.setValue(0);
        jProgressBar1.setMaximum(100);
        ImageIcon icon = new ImageIcon(this.getClass().getResource("/bririNo/images/m.png"));
        this.setIconImage(icon.getImage());

        // Replaces the text that initComponents set from the plain language bundle with the string
        // resolved through the repository's locale logic.
        jLabel1.setText(LocaleAndLanguageLogic.getResourceBundleString(logonScreen.getObjectRepository(),
                logonScreen.getObjectRepository().getRes(), "PLEASE_DO_NOT_TURN_OFF_YOUR_COMPUTER_UNTIL_MIFRENZ_HAS_FINISHED_CLOSING_DOWN"));
        // The window is minimised while the close-down thread runs, and the user can restore it to
        // reach the button.
        this.setState(Frame.ICONIFIED);

        // The wait runs on its own thread, so this call returns at once during construction and
        // the Swing event thread stays free for the button.
        Thread closeDownThread = new Thread(new CloseDown());
        closeDownThread.start();
    }

    /**
     * Polls the logon screen's running repositories once a second until they are empty or time
     * runs out, then ends the process.
     */
    private class CloseDown implements Runnable {
        public void run() {
            boolean keepChecking = true;
            Date startDate = new Date();
            Date currentDate = null;
            startDate.getTime();

            try {
                while (keepChecking == true) {
                    // Shutdown is attempted once the set is empty, and a failing shutdown also
                    // stops the loop, so the shutdown is never retried.
                    if (logonScreen.getRunningObjectRepositories().isEmpty() == true) {
                        try {
                            PresentationToBusinessInterface.shutdown(logonScreen.getObjectRepository());
                            keepChecking = false;
                        } catch (Exception ex) {
                            keepChecking = false;
                        }
                    }

                    // if more than forty seconds have elapsed then let's just go!
                    currentDate = new Date();
                    // Caps the wait at 40000 ms even if repositories are still running. The time
                    // check comes after the shutdown attempt, so after a shutdown at 5 s the loop
                    // still sleeps one more second before it leaves.
                    if ((currentDate.getTime() - startDate.getTime()) > 40000L) {
                        keepChecking = false;
                    } else {
                        Thread.sleep(1000);
                    }
                }

                closeDownMethod();
            } catch (Exception ex) {
                // Any exception from the repository check or the sleep lands here, so the process
                // still ends.
                closeDownMethod();
            }
        }
    }

    /**
     * Disposes the logon screen, then terminates the JVM with status 0.
     */
    public void closeDownMethod() {
        logonScreen.dispose();
        System.exit(0);
        this.dispose();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jProgressBar1 = new JProgressBar();
        jbtShutdownNow = new JButton();

        // Closing this window from its frame also ends the JVM, without waiting for the close-down
        // thread.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(false);
        // Loaded for the default locale rather than through the repository, unlike the button text
        // below, which uses resourceBundle.
        ResourceBundle bundle = ResourceBundle.getBundle("language");

        jLabel1.setText(bundle.getString("PLEASE_DO_NOT_TURN_OFF_YOUR_COMPUTER_UNTIL_MIFRENZ_HAS_FINISHED_CLOSING_DOWN"));

        // The title label is drawn seven points larger than the default font.
        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getSize() + 7f));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText(bundle.getString("MIFRENZ_IS_CLOSING_DOWN"));

        jbtShutdownNow.setIcon(getIcon("exit"));
        jbtShutdownNow.setText(LocaleAndLanguageLogic.getResourceBundleString(logonScreen.getObjectRepository(), resourceBundle, "I_CAN'T_WAIT") + "!");
        jbtShutdownNow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtShutdownNowActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The first label and the progress bar stretch from a 488 pixel default, while the title
        // and button keep fixed widths of 370 and 201 and are centred.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                                        .addComponent(jLabel2, GroupLayout.Alignment.CENTER, GroupLayout.PREFERRED_SIZE, 370, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jProgressBar1, GroupLayout.Alignment.CENTER, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                                        .addComponent(jbtShutdownNow, GroupLayout.Alignment.CENTER, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );
        // Stacks the widgets top to bottom with 18 pixel gaps, and the bottom container gap takes
        // any extra height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel2)
                        .addGap(18, 18, 18)
                        .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jbtShutdownNow)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }//GEN-END:initComponents

    private void jbtShutdownNowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtShutdownNowActionPerformed
        // Asks for confirmation and warns that outgoing mail will not be sent; answering No or
        // closing the dialog leaves the wait running.
        int retVal = JOptionPane.showConfirmDialog(this,
                LocaleAndLanguageLogic.getResourceBundleString(logonScreen.getObjectRepository(), resourceBundle, "ARE_YOU_SURE_YOU_WANT_TO_SHUTDOWN_IMMEDIATELY?") +
                        " - " + LocaleAndLanguageLogic.getResourceBundleString(logonScreen.getObjectRepository(), resourceBundle, "IF_YOU_HAVE_ANY_EMAILS_IN_YOUR_'OUT_BOX'_THEY_WILL_NOT_BE_SENT") + ".",
                LocaleAndLanguageLogic.getResourceBundleString(logonScreen.getObjectRepository(), resourceBundle, "HANG_ON!"),
                JOptionPane.YES_NO_OPTION);

        if (retVal == JOptionPane.YES_OPTION) {
            // The form is hidden before delegating, while CloseDown keeps running in the
            // background; anything that is not a ChildForm is treated as a ParentForm.
            this.setVisible(false);

            // call shutdown now on the parent or child form.
            if (childOrParentGUI instanceof ChildForm) {
                ((ChildForm) childOrParentGUI).shutdownNow();
            } else {
                ((ParentForm) childOrParentGUI).shutdownNow();
            }
        }
    }//GEN-LAST:event_jbtShutdownNowActionPerformed
}
