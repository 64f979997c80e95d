/*
 * Writes a string to the system clipboard as a StringSelection, naming this object as the owner,
 * and reads plain text back from it.
 */
package bririNo;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * Copies text to and from the system clipboard for the translation tool.
 */
public class TextTransfer implements ClipboardOwner {

    /**
     * Nothing is held that would need releasing when another program takes the clipboard.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    public void setClipboardContents(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), this);
    }

    /**
     * Returns "" when the clipboard holds no text.
     */
    public String getClipboardContents() {
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        try {
            if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                // Any exception from the read falls through to the empty string below.
                return (String) contents.getTransferData(DataFlavor.stringFlavor);
            }
        } catch (Exception ex) {
        }
        return "";
    }
}
