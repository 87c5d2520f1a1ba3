/*
 * Runnable that ends a hover over the update link by restoring the default cursor and clearing the
 * tooltip. The cursor is set on the enclosing window, so the pane must be inside a window when
 * this runs.
 */
package org.belrerio.vr.videoreview.license;

import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

final class ClearUpdateLinkInfoTask implements Runnable {
    private final JEditorPane editorPane;

    ClearUpdateLinkInfoTask(JEditorPane editorPane) {
	this.editorPane = editorPane;
    }

    @Override
    public final void run() {
	Window window = SwingUtilities.getWindowAncestor(editorPane);
	window.setCursor(Cursor.getDefaultCursor());
	editorPane.setToolTipText(null);
    }
}
