/*
 * Makes the dialog that ends up holding the license text resizable. On every hierarchy change of
 * the editor pane, it looks up the pane's window ancestor. When that ancestor is a Dialog that is
 * not yet resizable, it switches resizing on.
 */
package org.belrerio.vr.videoreview.license;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

final class ResizableDialogListener implements HierarchyListener {
	private final JEditorPane pane;
    private LicenseAgreementDialog licenseDialog;
    
    ResizableDialogListener(LicenseAgreementDialog licenseDialog, JEditorPane pane) {
        this.licenseDialog = licenseDialog;
        this.pane = pane;
    }

    @Override
    public void hierarchyChanged(HierarchyEvent hierarchyEvent) {
        // Returns null until the pane is inside a window, and null fails the instanceof test, so
        // events before placement are ignored.
        Window window = SwingUtilities.getWindowAncestor(pane);
        if (window instanceof Dialog) {
            Dialog dialog = (Dialog)window;
            if (!dialog.isResizable()) {
                dialog.setResizable(true);
            }
        }
    }
}
//EOF
