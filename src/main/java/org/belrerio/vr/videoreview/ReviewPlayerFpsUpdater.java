/*
 * Shows the review player's current fps in status label 2; for example, "-10 fps" while rewinding
 * at a negative rate.
 */
package org.belrerio.vr.videoreview;

final class ReviewPlayerFpsUpdater implements Runnable {
    private ReviewPlayer reviewer;

    ReviewPlayerFpsUpdater(ReviewPlayer reviewer) {
        this.reviewer = reviewer;
    }

    @Override
    public final void run() {
        this.reviewer.panel.infoPanel.getLabel(2).setText(String.valueOf(this.reviewer.fps) + " fps");
    }
}
