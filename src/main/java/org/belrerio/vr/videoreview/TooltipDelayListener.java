package org.belrerio.vr.videoreview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/**
 * Changes the app-wide ToolTipManager delays, so every tooltip in the app is affected while the
 * pointer is over the list.
 */
final class TooltipDelayListener extends MouseAdapter {
    private PreferencesDialog owner;
    private final ToolTipManager tooltipManager;
    private final int initialDelay;
    private final int reshowDelay;
    private final int dismissDelay;

    TooltipDelayListener(PreferencesDialog owner,
                         ToolTipManager tooltipManager,
                         int initialDelay,
                         int reshowDelay,
                         int dismissDelay) {
        this.owner = owner;
        this.tooltipManager = tooltipManager;
        this.initialDelay = initialDelay;
        this.reshowDelay = reshowDelay;
        this.dismissDelay = dismissDelay;
    }

    /**
     * Tooltip handling for preferences sections. While the pointer is over the list,
     * tooltips use a short initial delay and are not dismissed automatically.
     * The previous delays are restored on mouse exit.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        tooltipManager.setInitialDelay(500);
        tooltipManager.setReshowDelay(0);
        // Integer.MAX_VALUE keeps the long remote control text showing until the pointer leaves.
        tooltipManager.setDismissDelay(Integer.MAX_VALUE);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Restores the values captured when the dialog was built, not values from just before
        // mouseEntered.
        tooltipManager.setInitialDelay(initialDelay);
        tooltipManager.setReshowDelay(reshowDelay);
        tooltipManager.setDismissDelay(dismissDelay);
    }
}
