/*
 * Shows an undecorated, always-on-top 640 by 480 splash window centred on the screen. A background
 * image from images/splashscreen.png fills the window. A black strip at its foot holds a status
 * message, a progress bar, and the application title with its version. The constructor makes the
 * window visible at once with the given text. Callers then update it through setMessage or
 * setMessageAndProgress and remove it with close, after which the object must not be used.
 */
package org.belrerio.vr.ui.splash;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.belrerio.vr.videoreview.AppInfo;

public final class SplashScreen extends JFrame {
    private JLabel messageLabel = new JLabel("");
    /**
     * Title and version are read from AppInfo once, when the field is initialised, and are not
     * refreshed later.
     */
    private JLabel versionLabel = new JLabel(AppInfo.getTitle() + " " + AppInfo.getVersion());

    private JPanel outerPanel = new JPanel();
    private JPanel bottomPanel = new JPanel();
    private JProgressBar progressBar = new JProgressBar();

    public SplashScreen(final String title) {
        super();
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension framePreferredSize = new Dimension(640, 480);
        setPreferredSize(framePreferredSize);
        // The screen size is used only to centre the window: the preferred size, clamped to the
        // screen, gives the offsets, while the bounds stay 640 by 480. On a 1920 by 1080 screen
        // the window is placed at (640, 300).
        if (framePreferredSize.height > screenSize.height) {
            framePreferredSize.height = screenSize.height;
        }
        if (framePreferredSize.width > screenSize.width) {
            framePreferredSize.width = screenSize.width;
        }
        setBounds((screenSize.width - framePreferredSize.width) / 2, (screenSize.height - framePreferredSize.height) / 2, 640, 480);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // setUndecorated must be called before the frame is first shown. Together with the
        // non-opaque root pane and the zero-alpha backgrounds, it lets the window background
        // itself be transparent.
        setUndecorated(true);
        setAlwaysOnTop(true);
        getRootPane().setOpaque(false);
        getContentPane().setBackground(new Color(255, 255, 255, 0));
        setBackground(new Color(255, 255, 255, 0));
        setTitle(AppInfo.getTitle() + " " + AppInfo.getVersion());
        final MediaTracker mt = new MediaTracker(this);

        setIconImages(AppInfo.getLogoImages());

        final Font font = new Font("Dialog", Font.BOLD, 10);


        messageLabel.setOpaque(false);
        messageLabel.setBorder(new TitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, font));
        messageLabel.setFont(font);
        messageLabel.setForeground(Color.WHITE);
        versionLabel.setFont(font);
        versionLabel.setOpaque(false);
        versionLabel.setForeground(Color.WHITE);
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);

        progressBar.setStringPainted(true);
        progressBar.setOpaque(true);

        bottomPanel.setBackground(Color.BLACK);
        bottomPanel.setOpaque(true);
        // Three equal rows, top to bottom: message, progress bar, version.
        bottomPanel.setLayout(new GridLayout(3, 1));
        bottomPanel.setBorder(new EmptyBorder(0, 5, 0, 5));

        bottomPanel.add(messageLabel);
        bottomPanel.add(progressBar);
        bottomPanel.add(versionLabel);

        // layout the outer panel
        outerPanel.setLayout(new BorderLayout());
        outerPanel.setBackground(Color.BLACK);
        // The outer panel is transparent, so only the opaque black bottom strip covers the image
        // at the foot of the window.
        outerPanel.setOpaque(false);
        outerPanel.add(bottomPanel, BorderLayout.SOUTH);
        String iconName = "images/splashscreen.png";

        // load the splashscreen image into a background image for use by image panel
        java.awt.Image image = getToolkit().getImage(iconName);
        // The MediaTracker blocks until the image has loaded or failed, so ImagePanel can paint it
        // complete when the window first shows. An interrupt only cuts the wait short.
        mt.addImage(image, 0);
        try {
            mt.waitForAll();
        }
        catch (InterruptedException e) {
        }
        final ImagePanel imagePanel = new ImagePanel(image);

        imagePanel.setLayout(new BorderLayout());
        imagePanel.add(outerPanel, BorderLayout.SOUTH);

        imagePanel.setBackground(Color.BLACK);


        getContentPane().setLayout(new GridLayout(1, 1));
        getContentPane().add(imagePanel);
        // The message is set before setVisible, so the window already shows it the first time it
        // appears.
        setMessage(title);
        setVisible(true);
    }

    /**
     * show a message
     *
     */
    public void setMessage(final String title) {
        // Only the label changes here, and the progress bar keeps its last value.
        messageLabel.setText(title);
        messageLabel.repaint();
    }

    /**
     * show a message and set the progress bar value
     */
    public void setMessageAndProgress(final String title, final int progress) {
        messageLabel.setText(title);
        // The bar uses JProgressBar's default range of 0 to 100, which clamps values outside it.
        // Its painted string shows the resulting percentage.
        progressBar.setValue(progress);
        messageLabel.repaint();
    }

    /**
     * After calling this method, be sure not to use this object anymore.
     */
    public void close() {
        // dispose releases the native window resources, so the frame is hidden first and then torn
        // down.
        setVisible(false);
        dispose();
    }
}
