/*
 * Fills a grid with one button per file in the user images folder, each showing the picture scaled
 * to 100 pixels high with the file name as tooltip. Choosing a picture records the file name as
 * the admin's picture, asks AdminDetailsForm to show it, and closes. Every way out, whether a
 * picture button, the cancel button or the close box, goes through doClosing, which enables
 * AdminDetailsForm again and brings it to the front.
 */
package bririNo;

import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the pictures of the user images folder; choosing one sets it as the admin's picture.
 * AdminDetailsForm is disabled while this window is open and enabled again on every way out.
 */
public class SelectPictureAdmin extends JFrame {

    private AdminDetailsForm adminDetailsForm;
    // Variables declaration
    private JButton jbtCancel;
    private JPanel jplPictures;
    private JScrollPane jspPictures;
    // End of variables declaration

    public SelectPictureAdmin(AdminDetailsForm adminDetailsForm) {
        this.adminDetailsForm = adminDetailsForm;
        initComponents();
        setIconImage(new ImageIcon(getClass().getResource("/bririNo/images/m.png")).getImage());

        // listFiles returns null when the folder is missing or cannot be read, and then the grid
        // stays empty.
        File[] pictures = new File(PresentationToBusinessInterface.getImagesDirectory(adminDetailsForm.getAdminObjectRepository())).listFiles();
        if (pictures != null) {
            // Sorted by path, so the buttons appear in file name order.
            Arrays.sort(pictures);
            for (final File picture : pictures) {
                // A width of -1 keeps the aspect ratio. A 400 by 200 picture becomes 200 by 100.
                Image image = new ImageIcon(picture.getPath()).getImage().getScaledInstance(-1, 100, Image.SCALE_FAST);
                JButton jbtPicture = new JButton(new ImageIcon(image));
                jbtPicture.setToolTipText(picture.getName());
                jbtPicture.addActionListener(new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // The variable picture is final, so each button's listener keeps its own
                        // file.
                        pictureSelected(picture.getName());
                    }
                });
                jplPictures.add(jbtPicture);
            }
        }
        pack();
        setLocationRelativeTo(adminDetailsForm);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                doClosing();
            }
        });
    }

    private void initComponents() {

        jspPictures = new JScrollPane();
        // The grid has four columns and as many rows as needed, with 5-pixel gaps. Ten pictures
        // fill three rows.
        jplPictures = new JPanel(new GridLayout(0, 4, 5, 5));
        jbtCancel = new JButton();

        // The close box is routed to doClosing by the window listener, so AdminDetailsForm is not
        // left disabled.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("language");
        setTitle(bundle.getString("CHANGE_MY_PICTURE")); // NOI18N
        setAlwaysOnTop(true);

        jspPictures.setViewportView(jplPictures);
        // A fixed viewport of 480 by 260 lets many pictures scroll instead of growing the window.
        jspPictures.setPreferredSize(new java.awt.Dimension(480, 260));

        jbtCancel.setText(bundle.getString("CANCEL_WITHOUT_SELECTING")); // NOI18N
        jbtCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doClosing();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(jspPictures)
                .addComponent(jbtCancel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jspPictures)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtCancel)
                .addContainerGap())
        );
        pack();
    }

    private void pictureSelected(String fileName) {
        // Only the in-memory admin user is changed here.
        adminDetailsForm.getAdminObjectRepository().getUser().setUserImage(fileName);
        adminDetailsForm.displayNewImage(fileName);
        doClosing();
    }

    private void doClosing() {
        // Undoes the disabling of AdminDetailsForm while this window was open. It has to run
        // before dispose, on every path.
        adminDetailsForm.setEnabled(true);
        adminDetailsForm.toFront();
        dispose();
    }
}
