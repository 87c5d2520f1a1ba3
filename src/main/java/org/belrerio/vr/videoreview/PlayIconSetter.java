/*
 * Returns the play button to the play icon and a "Play" tooltip, reversing PauseIconSetter.
 */
package org.belrerio.vr.videoreview;

final class PlayIconSetter implements Runnable {
    private VideoViewerWindow player;

    PlayIconSetter(VideoViewerWindow player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.playButton.setToolTipText("Play");
        player.playButton.setIcon(player.playIcon);
    }
}
