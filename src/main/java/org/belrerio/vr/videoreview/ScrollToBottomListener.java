/*
 * Moves the adjustable to its maximum on the first adjustment event it receives, then removes
 * itself from the scroll bar given to the constructor. Later adjustments are therefore left alone,
 * and each new scroll-to-bottom needs a freshly added listener.
 */
package org.belrerio.vr.videoreview;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

final class ScrollToBottomListener implements AdjustmentListener {
	
	private BrowserWindow owner;
	private final JScrollBar scrollBar;	
	
    ScrollToBottomListener(BrowserWindow owner, JScrollBar scrollBar) {
        this.owner = owner;
        this.scrollBar = scrollBar;
    }

    @Override
    public final void adjustmentValueChanged(AdjustmentEvent e) {
        Adjustable adjustable = e.getAdjustable();
        adjustable.setValue(adjustable.getMaximum());
        scrollBar.removeAdjustmentListener(this);
    }
}
