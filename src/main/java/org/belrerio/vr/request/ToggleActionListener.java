/*
 * Handles a click on a VR toggle. With the "swiss_timing" setting on, it starts daemon threads
 * that send the request or its withdrawal, along with the updated timeline. With "result_panel"
 * on, it resets that team's point and button controls. The two settings are checked separately, so
 * either, both or neither may act.
 */
package org.belrerio.vr.request;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.timing.TimingRecord;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.settings.Settings;

final class ToggleActionListener implements ActionListener {
    /**
     * The toggle that fired; its side string, "1" or "2", picks team A or B throughout.
     */
    private VrToggleButton button;

    ToggleActionListener(VrToggleButton button) {
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        BrowserWindow browserWindow = MainApp.getInstance().getBrowserWindow();
        // Selection state is read after Swing has already flipped it, so unselected means the user
        // just cancelled.
        if (Settings.getInstance().getBoolean("swiss_timing")) {
            Thread thread;
            ArrayList timeline;
            if (!this.button.isSelected()) {      // toggled off: withdraw the pending request
                (thread = new SingleRequestThread(this.button, this.button.side)).setName("send-request-to-st");
                // Daemon threads do not keep the JVM running once the app closes.
                thread.setDaemon(true);
                thread.start();
                // Queues a click on the right toggle to the event thread, so it runs after this
                // handler returns.
                SwingUtilities.invokeLater(new ButtonClickTask(this));
                // Looks up the list for the current timeline key; if none exists, the removal
                // below is skipped and null is handed to the timeline thread.
                timeline = (ArrayList)browserWindow.getTimelineMap().get(MainApp.getInstance().getBrowserWindow().getTimelineKey());

                if (timeline != null)
                for(int i = timeline.size() - 1; i >= 0; --i) {
                    TimingRecord record = (TimingRecord)timeline.get(i);
                    if (this.button.side.equals("1")) {
                        if (record.getDetail().equals("A") && record.getLabel().equals("Requested")) {
                            timeline.remove(i);
                            break;
                        }
                    } else if (record.getDetail().equals("B") && record.getLabel().equals("Requested")) {
                        timeline.remove(i);
                        break;
                    }
                }

                (thread = new TimeLineRequestThread(this.button, timeline)).setName("send-timelineobject-to-st");
                thread.setDaemon(true);
                thread.start();
            } else {
                (thread = new ScoreRequestThread(this.button, this.button.side)).setName("send-request-to-st");
                thread.setDaemon(true);
                thread.start();
                // Appends a "Requested" record stamped with the playback rate and tagged A or B,
                // and keeps the returned list for the timeline thread.
                timeline = browserWindow.addTimelineObject(new TimingRecord(browserWindow.getPlaybackRate(), "Requested", this.button.side.equals("1") ? "A" : "B", ""));

                try {
                    // Blocks the calling thread for 100 ms, so the timeline thread starts that
                    // long after the score request thread.
                    Thread.sleep(100L);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }

                (thread = new TimeLineRequestThread(this.button, timeline)).setName("send-timelineobject-to-st");
                thread.setDaemon(true);
                thread.start();
            }
        }

        if (Settings.getInstance().getBoolean("result_panel")) {
            // Either way the team's points are cleared and disabled; selecting turns its buttons
            // on, and cancelling turns them off.
            if (this.button.isSelected()) {
                if (this.button.side.equals("1")) {
                    MainApp.getInstance().getBrowserWindow().clearTeam1Points();
                    MainApp.getInstance().getBrowserWindow().enableTeam1Points(false);
                    MainApp.getInstance().getBrowserWindow().clearTeam1Buttons();
                    MainApp.getInstance().getBrowserWindow().setTeam1Buttons(true);
                } else {
                    MainApp.getInstance().getBrowserWindow().clearTeam2Points();
                    MainApp.getInstance().getBrowserWindow().enableTeam2Points(false);
                    MainApp.getInstance().getBrowserWindow().clearTeam2Buttons();
                    MainApp.getInstance().getBrowserWindow().setTeam2Buttons(true);
                }

                // Markers are exported only when a review is requested, not on cancel.
                browserWindow.exportMarkers("poi");
            } else if (this.button.side.equals("1")) {
                MainApp.getInstance().getBrowserWindow().clearTeam1Points();
                MainApp.getInstance().getBrowserWindow().enableTeam1Points(false);
                MainApp.getInstance().getBrowserWindow().clearTeam1Buttons();
                MainApp.getInstance().getBrowserWindow().setTeam1Buttons(false);
            } else {
                MainApp.getInstance().getBrowserWindow().clearTeam2Points();
                MainApp.getInstance().getBrowserWindow().enableTeam2Points(false);
                MainApp.getInstance().getBrowserWindow().clearTeam2Buttons();
                MainApp.getInstance().getBrowserWindow().setTeam2Buttons(false);
            }
        }

    }
}
