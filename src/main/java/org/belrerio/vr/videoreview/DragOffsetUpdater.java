/*
 * Scrolls the view to follow a mouse drag. Each scroll bar moves against the pointer by the
 * distance moved since the last recorded point, then the new point and the image panel's position
 * are stored.
 */
package org.belrerio.vr.videoreview;

final class DragOffsetUpdater implements Runnable {
    private VideoViewerWindow player;
    private final int targetX;
    private final int targetY;

    DragOffsetUpdater(VideoViewerWindow player, int targetX, int targetY) {
        this.player = player;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public final void run() {
        // Dragging right lowers the horizontal value: pressX 100 to targetX 130 subtracts 30.
        // Moving left adds the difference instead.
        if (player.pressX < targetX) {
            player.horizontalScrollBar.setValue(player.horizontalScrollBar.getValue() - (targetX - player.pressX));
        } else {
            int value = player.pressX - targetX;
            player.horizontalScrollBar.setValue(player.horizontalScrollBar.getValue() + value);
        }
        if (player.pressY < targetY) {
            player.verticalScrollBar.setValue(player.verticalScrollBar.getValue() - (targetY - player.pressY));
        } else {
            int value = player.pressY - targetY;
            player.verticalScrollBar.setValue(player.verticalScrollBar.getValue() + value);
        }
        // Storing the target makes the next drag event measure only its own step, not the whole
        // distance since the press.
        player.pressX = targetX;
        player.pressY = targetY;
        player.panX = player.imagePanel.getBounds().x;
        player.panY = player.imagePanel.getBounds().y;
    }
}
