/*
 * Adds a right-click menu to the text fields of one compose window by standing in as the AWT event
 * queue. Each event is first dispatched as usual. Afterwards, a popup-trigger mouse event over a
 * JTextComponent in that window opens a menu: the form's spelling suggestions first, then cut,
 * copy and paste. Once the form has been closed and is no longer displayable, the queue pops
 * itself off, so events go back to the queue below it.
 */
package bririNo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The right-click menu of a compose window's text: the spelling suggestions for the word under
 * the mouse (each replacing the word), "add to my dictionary", and cut, copy and paste. It lets
 * other windows' events alone, and takes itself off the event queue once its window is closed.
 */
public class TCPopupEventQueue extends EventQueue {

    /**
     * The one window this queue serves. It decides which text components get the menu, supplies
     * the suggestions and carries out the chosen action.
     */
    private ComposeEmailForm composeEmailForm;

    /**
     * pop() at window close only makes sense if this queue was pushed onto the system event queue.
     */
    public TCPopupEventQueue(ComposeEmailForm composeEmailForm) {
        this.composeEmailForm = composeEmailForm;
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        // The usual dispatch runs first. Listeners on the component, such as the one that stores
        // the mouse event the suggestions are read from, have therefore acted before the menu is
        // built.
        super.dispatchEvent(event);
        // Both tests are needed. The event must be this form's own WINDOW_CLOSED, and the form
        // must be disposed. Closing any other window leaves this queue in place.
        if (!composeEmailForm.isDisplayable() && event instanceof java.awt.event.WindowEvent
                && event.getID() == java.awt.event.WindowEvent.WINDOW_CLOSED && event.getSource() == composeEmailForm) {
            pop();
            return;
        }
        if (!(event instanceof MouseEvent)) {
            return;
        }
        MouseEvent mouseEvent = (MouseEvent) event;
        // isPopupTrigger is true on press on some platforms and on release on others, so looking
        // at every mouse event catches either one.
        if (!mouseEvent.isPopupTrigger() || !(mouseEvent.getSource() instanceof Component)) {
            return;
        }
        Component source = (Component) mouseEvent.getSource();
        // The event's source may be a container, so the innermost component under the pointer is
        // found using coordinates relative to that source.
        Component component = SwingUtilities.getDeepestComponentAt(source, mouseEvent.getX(), mouseEvent.getY());
        // Text components in other windows get no menu; their events were already dispatched as
        // usual.
        if (!(component instanceof JTextComponent) || SwingUtilities.getWindowAncestor(component) != composeEmailForm) {
            return;
        }
        // The coordinates are converted into the text component's space, so the menu opens at the
        // pointer.
        showPopupMenu((JTextComponent) component, SwingUtilities.convertMouseEvent(source, mouseEvent, component));
    }

    private void showPopupMenu(final JTextComponent textComponent, MouseEvent mouseEvent) {
        ResourceBundle bundle = ResourceBundle.getBundle("language");
        JPopupMenu popupMenu = new JPopupMenu();
        // the suggestions are read from the event PopupListener has just stored
        ArrayList<String> suggestions = composeEmailForm.getCurrentMouseEvent() == null ? null : composeEmailForm.getWordSuggestionsToPopupMenu();
        // A null list leaves out the whole suggestion part. An empty list still gets the
        // dictionary item and the separator.
        if (suggestions != null) {
            // The loop variable is final so each anonymous listener keeps its own suggestion.
            for (final String suggestion : suggestions) {
                popupMenu.add(menuItem(suggestion, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        composeEmailForm.replaceWordWithCorrectSpelling(suggestion);
                    }
                }));
            }
            popupMenu.add(menuItem(bundle.getString("ADD_TO_MY_DICTIONARY"), new ActionListener() { // NOI18N
                public void actionPerformed(ActionEvent e) {
                    composeEmailForm.addCustomDictionaryWord();
                }
            }));
            popupMenu.addSeparator();
        }
        popupMenu.add(menuItem(bundle.getString("CUT"), new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent e) {
                textComponent.cut();
            }
        }));
        popupMenu.add(menuItem(bundle.getString("COPY"), new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent e) {
                textComponent.copy();
            }
        }));
        popupMenu.add(menuItem(bundle.getString("PASTE"), new ActionListener() { // NOI18N
            public void actionPerformed(ActionEvent e) {
                textComponent.paste();
            }
        }));
        popupMenu.show(textComponent, mouseEvent.getX(), mouseEvent.getY());
    }

    private static JMenuItem menuItem(String text, ActionListener actionListener) {
        JMenuItem menuItem = new JMenuItem(text);
        menuItem.addActionListener(actionListener);
        return menuItem;
    }
}
