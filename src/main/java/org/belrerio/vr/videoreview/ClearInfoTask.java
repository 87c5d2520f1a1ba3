package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for resetting the info labels
 * in a camera panel.
 */
final class ClearInfoTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    ClearInfoTask(CameraReviewPanel player) {
        // The panel's info labels, its keepInfo flag and its image holder are reset by this task.
        this.player = player;
    } //ClearInfoTask

    /**
     * Resets all info labels in a camera panel and removes
     * the current image.
     */
    @Override
    public final void run() {
        // Labels 0 to 3 are always cleared. Label 4 is never touched here.
        this.player.infoPanel.getLabel(0).setText("");
        this.player.infoPanel.getLabel(1).setText("");
        this.player.infoPanel.getLabel(2).setText("");
        this.player.infoPanel.getLabel(3).setText("");

        // keep the frame time label once if requested
        if (this.player.keepInfo) {
            // keepInfo spares label 5 for a single clear only. The flag is reset, so the next
            // clear empties that label too.
            this.player.keepInfo = false;
        } else {
            this.player.infoPanel.getLabel(5).setText("");
        }

        // remove current frame
        this.player.imageHolder.setImage(null, 0);
    } //run
} //ClearInfoTask
