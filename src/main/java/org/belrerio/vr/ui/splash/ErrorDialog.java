/*
 * Shows a modal information dialog with a title, the message and a window icon. The constructor
 * blocks until the user closes it. The one-argument form uses the title "Attention" and keeps the
 * dialog on top.
 */
package org.belrerio.vr.ui.splash;

import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public final class ErrorDialog {
    private JOptionPane optionPane = null;
    private JDialog dialog = null;

    private ErrorDialog(final String message, final boolean alwaysOnTop) {
        this("Attention", message, true);
    }

    public ErrorDialog(final String message) {
        this(message, true);
    }

    public ErrorDialog(final String title, final String message, final boolean alwaysOnTop) {
        super();

        optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
        dialog = optionPane.createDialog(title);
        // set icon
        Image image = dialog.getToolkit().getImage("images/vr_logo_16.png");
        // The MediaTracker waits until the icon image has loaded before it is set. An interrupt
        // only cuts the wait short, and the icon is set anyway.
        MediaTracker mt = new MediaTracker(dialog);
        mt.addImage(image, 0);
        try {
            mt.waitForAll();
        }
        catch (InterruptedException e) {
        }
        dialog.setIconImage(image);
        dialog.setAlwaysOnTop(alwaysOnTop);
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Because the dialog is modal, this call returns only after the dialog is closed, so
        // constructing the object blocks the caller.
        dialog.setVisible(true);
    }
}
