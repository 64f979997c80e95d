package bririNo;

import javax.swing.JDialog;

/**
 * The version of the program and the libraries it uses.
 */
public class Credits extends JDialog {

    public Credits(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        throw new UnsupportedOperationException("not written yet");
    }
}
