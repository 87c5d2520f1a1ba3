/*
 * Refreshes the main window's status bar after preferences are saved: the recording frame rate
 * always, and a remote control flag whose wording and tooltip depend on master mode.
 */
package org.belrerio.vr.videoreview;

import org.belrerio.vr.videoreview.probe.VideoUtils;
import org.belrerio.vr.videoreview.settings.Settings;

final class StatusUpdateTask implements Runnable {
    private PreferencesDialog owner;

    StatusUpdateTask(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mainFrame.showRecordingStatus("Record config: " + VideoUtils.getFps() + " fps");
        if (Settings.getInstance().getBoolean("remote_control")) {
            final String flagState = Settings.getInstance().getBoolean("remote_control_master") ?
                    "<html><span style='color:#ffcc00'><b>REMOTE CONTROL MASTER</b></span></b></html>" :
                    "<html><span style='color:#ffcc00'><b>REMOTE CONTROL active</b></span></html>";
            // Only a master gets a tooltip, listing its client addresses; a client gets an empty
            // tooltip string.
            final String rcTooltip = Settings.getInstance().getBoolean("remote_control_master") ?
                    "<html>" + org.belrerio.vr.model.settings.AppSettings.getRemoteControlClientUrls() + "</html>" :
                    "";
            owner.mainFrame.showTimeStatus(flagState, rcTooltip);
        } else {
            // With remote control off the flag text is cleared and no tooltip is set.
            owner.mainFrame.showTimeStatus("",null);
        }
    }
}
