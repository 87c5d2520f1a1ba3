/*
 * Runnable run on the event thread when the pointer enters the update link, giving the enclosing
 * window a hand cursor and showing the full URL as the tooltip.
 */
package org.belrerio.vr.videoreview.license;

import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

final class ShowUpdateLinkInfoTask implements Runnable {
    private final JEditorPane editorPane;
    /**
     * Hover event that holds the link's URL.
     */
    private final HyperlinkEvent event;

    ShowUpdateLinkInfoTask(JEditorPane editorPane, HyperlinkEvent event) {
	this.editorPane = editorPane;
	this.event = event;
    }

    @Override
    public final void run() {
	Window window = SwingUtilities.getWindowAncestor(editorPane);
	window.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	editorPane.setToolTipText(event.getURL().toExternalForm());
    }
}
