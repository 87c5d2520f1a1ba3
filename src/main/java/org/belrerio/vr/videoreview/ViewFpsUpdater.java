/*
 * Shows the displayed frame rate in status label 2 as frames counted minus frames lost.
 */
package org.belrerio.vr.videoreview;

final class ViewFpsUpdater implements Runnable {
    private VideoPlayerTask host;
    private final int totalFrames;
    private final int lostFrames;

    ViewFpsUpdater(VideoPlayerTask host, int totalFrames, int lostFrames) {
        this.host = host;
        this.totalFrames = totalFrames;
        this.lostFrames = lostFrames;
    }

    @Override
    public final void run() {
        // The result is clamped at zero: 20 total with 3 lost gives "View: 17 fps", while 3 total
        // with 5 lost gives 0.
        int viewFps = totalFrames - lostFrames >= 0 ? totalFrames - lostFrames : 0;
        host.viewer.infoPanel.getLabel(2).setText("View: " + viewFps + " fps");
    }
}
