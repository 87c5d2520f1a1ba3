/*
 * Hierarchy listener that makes the dialog holding an editor pane resizable once the pane is
 * placed in it, so a fixed-size option dialog can still be resized by the user.
 */
package org.belrerio.vr.videoreview.license;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

final class ResizeDialogListener implements HierarchyListener {
    private final JEditorPane editorPane;

    ResizeDialogListener(JEditorPane editorPane) {
	this.editorPane = editorPane;
    }

    @Override
    public final void hierarchyChanged(HierarchyEvent e) {
	Window window = SwingUtilities.getWindowAncestor(editorPane);
	// Any other kind of window ancestor, or none, is left unchanged.
	if (window instanceof Dialog) {
	    Dialog dialog = (Dialog) window;
	    if (!dialog.isResizable()) {
		dialog.setResizable(true);
	    }
	}
    }
}
