package bririNo;

import java.awt.EventQueue;

/**
 * Shows the right-click menu of a compose window's text.
 */
public class TCPopupEventQueue extends EventQueue {

    public TCPopupEventQueue(ComposeEmailForm composeEmailForm) {
        throw new UnsupportedOperationException("not written yet");
    }
}
