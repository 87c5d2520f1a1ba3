/*
 * Handles a click on a ScorerButton, but acts only when the click leaves the button selected;
 * deselecting does nothing here. It reads the selected points of the button's team. With the
 * timing setting on, it sends the review request, replaces that side's latest timeline entry and
 * sends the updated timeline. With the result-panel setting on, it sends a result request and then
 * clicks the matching score toggle.
 */
package org.belrerio.vr.request;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.timing.TimingRecord;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.settings.Settings;

final class ScorerButtonListener implements ActionListener {
	private ScorerButton button;

	ScorerButtonListener(ScorerButton button) {
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		BrowserWindow browserWindow = MainApp.getInstance().getBrowserWindow();
		String points = "";
		// Points default to an empty string when that team has no selected point button.
		ScorerButton scorerButton = this.button.team.equals("1") ? browserWindow.getSelectedTeam1Point() : browserWindow.getSelectedTeam2Point();
		if (scorerButton != null) {
			points = scorerButton.getLabelText();
		}

		if (this.button.isSelected()) {
			if (Settings.getInstance().getBoolean("swiss_timing")) {
				ScorerButton.sendRequest(this.button, this.button.team);
				// drop the latest timeline entry of this scorer before adding the new request
				ArrayList timeline = (ArrayList) browserWindow.getTimelineMap().get(MainApp.getInstance().getBrowserWindow().getTimelineKey());
				// There may be no timeline for the current key; the new record is still added
				// below.
				if (timeline != null) {
					// Scanning from the end with a break removes only the most recent record with
					// detail A for team 1, or B for team 2.
					for (int i = timeline.size() - 1; i >= 0; --i) {
						TimingRecord timingElement = (TimingRecord) timeline.get(i);
						if (this.button.team.equals("1")) {
							if (timingElement.getDetail().equals("A")) {
								timeline.remove(i);
								break;
							}
						} else if (timingElement.getDetail().equals("B")) {
							timeline.remove(i);
							break;
						}
					}
				}

				// The record holds the playback rate, the Requested status, the side letter and
				// the points; the list it returns is the one sent next.
				ArrayList updatedTimeline = browserWindow.addTimelineObject(new TimingRecord(browserWindow.getPlaybackRate(), "Requested", this.button.team.equals("1") ? "A" : "B", points));

				try {
					// A short pause before the timeline send; an interruption only cuts the pause
					// short.
					Thread.sleep(100L);
				} catch (InterruptedException ignored) {
				}

				ScorerButton.sendTimelineObject(this.button, updatedTimeline);
			}

			if (Settings.getInstance().getBoolean("result_panel")) {
				ScorerButton.sendResultRequest(this.button, this.button.team);

				try {
					// Waits 500 ms after starting the result request, then clicks the team's score
					// toggle, which fires its listeners as a user click would.
					Thread.sleep(500L);
					if (this.button.team.equals("1")) {
						MainApp.getInstance().getBrowserWindow().getScore1().doClick();
					} else {
						MainApp.getInstance().getBrowserWindow().getScore2().doClick();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
