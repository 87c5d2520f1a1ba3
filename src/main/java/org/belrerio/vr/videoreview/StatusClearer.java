/*
 * Blanks status labels 2 and 3 and removes the owner's border entirely rather than restoring the
 * normal border.
 */
package org.belrerio.vr.videoreview;

final class StatusClearer implements Runnable {
    private VideoPlayerTask host;

    StatusClearer(VideoPlayerTask host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.viewer.infoPanel.getLabel(2).setText("");
        host.viewer.infoPanel.getLabel(3).setText("");
        host.owner.setBorder(null);
    }
}
