/*
 * Ends the connecting state on the UI. Unless the grab task is waiting for a restart, it resets
 * firstFrame, clears a "Connecting" message from label 5 and restores the normal border.
 */
package org.belrerio.vr.videoreview;

final class ConnectingStatusClearer implements Runnable {
    private VideoPlayerTask host;

    ConnectingStatusClearer(VideoPlayerTask host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (!host.grabTask.restart) {
            host.firstFrame = false;
            // Only a message containing "Connecting" is cleared, so an error text in label 5 stays
            // visible.
            if (host.viewer.infoPanel.getLabel(5).getText().contains("Connecting")) {
                host.viewer.infoPanel.getLabel(5).setText("");
            }
            host.owner.setBorder(host.viewer.normalBorder);
        }
    }
}
