/*
 * Shows a camera-open failure on the UI with a retry message in status label 5 and the selected
 * border. It then sets the task's restart flag and the viewer's retry flag, and disables the
 * record button.
 */
package org.belrerio.vr.videoreview;

final class CameraOpenFailedNotifier implements Runnable {
    private VideoPlayerTask host;

    CameraOpenFailedNotifier(VideoPlayerTask host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.viewer.infoPanel.getLabel(5).setText("Could not open camera! Retrying...");
        host.owner.setBorder(host.viewer.selectedBorder);
        host.restart = true;

        host.viewer.cameraOpenRetry = true;
        host.viewer.browserWindow.getRecordButton().setEnabled(false);
    }
}
