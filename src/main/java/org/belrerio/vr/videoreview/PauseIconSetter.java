/*
 * Switches the play button to its pause look, with the pause icon and a "Pause" tooltip;
 * PlayIconSetter is its counterpart.
 */
package org.belrerio.vr.videoreview;

final class PauseIconSetter implements Runnable {
    private VideoViewerWindow player;

    PauseIconSetter(VideoViewerWindow player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.playButton.setToolTipText("Pause");
        player.playButton.setIcon(player.pauseIcon);
    }
}
