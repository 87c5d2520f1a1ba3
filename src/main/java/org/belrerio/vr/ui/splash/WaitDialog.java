/*
 * Builds an undecorated dialog with an animated loader from images/loader.gif above a progress bar
 * that paints its percentage. The dialog is sized to its content and centred on the parent window.
 * The constructor only prepares it: the caller shows it with setVisible and reports progress
 * through setProgress. Because the close button is ignored, code must hide or dispose it.
 */
package org.belrerio.vr.ui.splash;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.belrerio.vr.videoreview.AppInfo;

public final class WaitDialog extends JDialog {
    private JPanel rootPanel = new JPanel();
    private JPanel progressPanel = new JPanel(new BorderLayout());
    private Icon loaderIcon = new ImageIcon("images/loader.gif");
    private JLabel iconLabel = new JLabel(loaderIcon);
    private JProgressBar progressBar = new JProgressBar();

    public WaitDialog(final Window parent, final String text, final Dialog.ModalityType aType) {
        // text becomes the dialog title, which is not drawn because the dialog has no decorations.
        // aType decides whether showing the dialog blocks input to other windows.
        super(parent, text, aType);
        this.setUndecorated(true);
        this.setIconImages(AppInfo.getLogoImages());
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        rootPanel.setLayout(new BorderLayout());
        rootPanel.setBackground(Color.WHITE);
        rootPanel.setBorder(BorderFactory.createEmptyBorder());
        iconLabel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
        rootPanel.add(iconLabel, BorderLayout.CENTER);
        progressPanel.setBackground(Color.WHITE);
        progressPanel.setBorder(new EmptyBorder(10, 5, 5, 5));
        progressBar.setStringPainted(true);
        progressBar.setBorder(BorderFactory.createEtchedBorder());
        progressPanel.add(progressBar, BorderLayout.CENTER);
        rootPanel.add(progressPanel, BorderLayout.SOUTH);
        this.add(rootPanel);
        // The transparency settings match the splash screen, but the opaque white root panel
        // covers the whole content area.
        this.getRootPane().setOpaque(false);
        this.getContentPane().setBackground(new Color(255, 255, 255, 0));
        this.setBackground(new Color(255, 255, 255, 0));

        // pack sizes the dialog from the loader image and the progress bar before it is centred,
        // so the centring uses the final size.
        this.pack();
        this.setLocationRelativeTo(parent);
    }

    /**
     * @param pProgress 0 - 100
     */
    public void setProgress(final double pProgress) {
        // The fraction is truncated, not rounded, so 99.9 shows as 99%. Values above 100 are
        // capped. A negative value reaches the bar, which clamps it to 0, while the string still
        // shows the negative number.
        int progress = (int) pProgress;
        try {
            if (progress > 100) {
                progress = 100;
            }
            progressBar.setValue(progress);
            progressBar.setString(String.valueOf(progress) + "%");
        }
        catch (Exception e) {
            // intentionally ignore
        }
    }
}
