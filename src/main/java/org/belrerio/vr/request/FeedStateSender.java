/*
 * Sends the feed-visibility flag as ShowVRFeed=1 or ShowVRFeed=0 on a worker thread. A failed send
 * asks the user whether to resend, and the loop repeats until a send succeeds or the user
 * declines.
 */
package org.belrerio.vr.request;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.result.VideoReviewResultMessage;

final class FeedStateSender extends Thread {
	private boolean retry = true;
	private FeedToggleButton feedButton;
	private final boolean showFeed;

	FeedStateSender(FeedToggleButton feedButton, boolean showFeed) {
		this.feedButton = feedButton;
		this.showFeed = showFeed;
	}

	@Override
	public final void run() {
		try {
			while (this.retry) {
				// Cleared before each attempt so that only a Yes answer keeps the loop going.
				this.retry = false;
				VideoReviewResultMessage message;
				boolean sent = (message = new VideoReviewResultMessage()).sendMessage("ShowVRFeed=" + (this.showFeed ? "1" : "0"));
				if (!sent) {
					int selection = JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "Send the message again?", "Swiss Timing Interface", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (selection == JOptionPane.YES_OPTION) {
						this.retry = true;
					} else {
						this.retry = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
