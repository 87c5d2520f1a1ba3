package org.belrerio.vr.videoreview;

import javax.swing.ImageIcon;

/**
 * Runnable implementation class to execute on
 * Swing EDT for updating the current play and pause button icon.
 */
final class PlayIconTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * Indicates if the user wants to start or stop playback.
     */
    private final boolean playing;

    /**
     * Icon to show in play/pause button.
     */
    private final ImageIcon icon;

    /**
     * @param player owner camera panel
     * @param playing indicates if the user wants to play or stop
     * @param icon icon to show in play/pause button
     */
    PlayIconTask(CameraReviewPanel player, boolean playing, ImageIcon icon) {
        // The player owns the play button and the default playIcon.
        this.player = player;

        // playing is true while playback runs, so the tooltip names the opposite action that the
        // button will perform.
        this.playing = playing;
        this.icon = icon;
    } //PlayIconTask

    /**
     * Sets the tooltip according to the current action and shows
     * the passed icon, or the default play icon if none is passed.
     */
    @Override
    public final void run() {
        if (this.playing) {
            this.player.playButton.setToolTipText("Pause (p)");
        } else {
            this.player.playButton.setToolTipText("Play (p)");
        }

        // A null icon falls back to the panel's default play icon.
        if (this.icon == null) {
            this.player.playButton.setIcon(this.player.playIcon);
        } else {
            this.player.playButton.setIcon(this.icon);

        }
    } //run
} //PlayIconTask
