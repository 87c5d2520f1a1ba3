/*
 * Writes the given preview frame rate into status label 2; for example, 25 gives "Preview: 25
 * fps".
 */
package org.belrerio.vr.videoreview;

final class FpsLabelUpdater implements Runnable {
    private VideoPlayerTask host;
    private final int fps;

    FpsLabelUpdater(VideoPlayerTask host, int fps) {
        this.host = host;
        this.fps = fps;
    }

    @Override
    public final void run() {
        host.viewer.infoPanel.getLabel(2).setText("Preview: " + fps + " fps");
    }
}
