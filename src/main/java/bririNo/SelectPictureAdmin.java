package bririNo;

import javax.swing.JFrame;

/**
 * Lets the parent choose their picture.
 */
public class SelectPictureAdmin extends JFrame {

    public SelectPictureAdmin(AdminDetailsForm adminDetailsForm) {
        throw new UnsupportedOperationException("not written yet");
    }
}
