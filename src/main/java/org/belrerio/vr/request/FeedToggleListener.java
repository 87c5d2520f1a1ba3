/*
 * Routes a click on a FeedToggleButton to sendFeedState with that button's fixed flag, but only
 * when the timing setting is enabled.
 */
package org.belrerio.vr.request;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.belrerio.vr.videoreview.settings.Settings;

final class FeedToggleListener implements ActionListener {
	private FeedToggleButton button;

	FeedToggleListener(FeedToggleButton button) {
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (Settings.getInstance().getBoolean("swiss_timing")) {
			FeedToggleButton.sendFeedState(this.button, this.button.showFeed);
		}

	}
}
