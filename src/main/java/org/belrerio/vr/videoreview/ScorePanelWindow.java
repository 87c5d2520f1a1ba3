package org.belrerio.vr.videoreview;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.belrerio.vr.app.startup.MainApp;

/**
 * Shows the detached score panel in its own window.
 */
public final class ScorePanelWindow extends JFrame {

	ScorePanelWindow(JPanel panel) {
		super(AppInfo.getTitle() + " - Score panel");
		this.setIconImages(AppInfo.getLogoImages());
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(panel, BorderLayout.CENTER);
		this.pack();
		this.setLocationRelativeTo(MainApp.getInstance().getBrowserWindow());
		this.setVisible(true);
	}

	/**
	 * Closing the window puts the panel back, as the ScorePanel menu item does.
	 */
	@Override
	protected final void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			MainApp.getInstance().getBrowserWindow().mirrorItem.doClick();
		}
	}

	public final void close() {
		this.setVisible(false);
		this.dispose();
	}
}
