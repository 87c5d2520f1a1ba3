/*
 * Toolbar that, when a button whose action already has an accelerator is added, prints that
 * keystroke and replaces it with Escape.
 */
package org.belrerio.vr.request;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public final class ShortcutToolBar extends JToolBar {

    /**
     * Buttons with no action or no accelerator are added unchanged; since the action itself is
     * changed, every component sharing it sees Escape too.
     */
    public final Component add (Component c) {
        super.add (c);
        if (c instanceof JButton) {
            Action action   = ((JButton)c).getAction();
            KeyStroke value = action == null ? null : (KeyStroke)action.getValue ("AcceleratorKey"); //$NON-NLS-1$
            if (value != null) {
                System.out.println (value);
                action.putValue ("AcceleratorKey", //$NON-NLS-1$
                    KeyStroke.getKeyStroke ("ESCAPE")); //$NON-NLS-1$
            }
        }
        return c;
    }
}
