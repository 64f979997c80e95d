package bririNo;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * The version of the program and the libraries it uses, closed by its button.
 */
public class Credits extends JDialog {

    // Variables declaration
    private JButton jbtClose;
    private JLabel jlbLibraries;
    private JLabel jlbVersion;
    // End of variables declaration

    public Credits(java.awt.Frame parent, boolean modal) {
        // When modal is true, showing the dialog blocks the caller until it is closed.
        super(parent, modal);
        initComponents();
        // This comes after initComponents, because pack sets the size that centring on the parent
        // depends on.
        setLocationRelativeTo(parent);
    }

    private void initComponents() {

        jlbVersion = new JLabel();
        jlbLibraries = new JLabel();
        jbtClose = new JButton();

        // The close box disposes the dialog, just as the Close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        ResourceBundle bundle = ResourceBundle.getBundle("language");
        setTitle(bundle.getString("CREDITS")); // NOI18N

        jlbVersion.setText("Mifrenz " + PresentationToBusinessInterface.getVersionNumber());

        // JLabel renders text that starts with "<html>" as HTML, so the translated text is read as
        // markup: a '<' or '&' in it needs escaping.
        jlbLibraries.setText("<html>" + bundle.getString("MIFRENZ_USES_THE_FOLLOWING_LIBRARIES") // NOI18N
                + ":<br>JavaMail<br>Apache Commons Net<br>HSQLDB<br>Apache Lucene (Hunspell)<br>Substance look and feel</html>");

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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jlbVersion)
                .addComponent(jlbLibraries)
                .addComponent(jbtClose))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jlbVersion)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlbLibraries)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtClose)
                .addContainerGap())
        );

        pack();
    }
}
