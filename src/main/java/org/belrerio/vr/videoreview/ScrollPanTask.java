package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for panning a camera panel.
 * This is accomplished by moving the camera panel scrollbars.
 */
final class ScrollPanTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * The mouse position in the scroll view.
     */
    private final int mouseX, mouseY;

    /**
     * @param player owner camera panel
     * @param mouseX X pos of the mouse in the camera panel
     * @param mouseY Y pos of the mouse in the camera panel
     */
    ScrollPanTask(CameraReviewPanel player, int mouseX, int mouseY) {
        // The player's pressX and pressY hold the previous drag position.
        this.player = player;

        this.mouseX = mouseX;
        this.mouseY = mouseY;
    } //ScrollPanTask

    /**
     * Translates the image. Hint: The scrolling direction is
     * contrary to the mouse delta, because the scrollbars are moved
     * in contrary direction.
     */
    @Override
    public final void run() {
        // detect action (pan to the right or to the left)
        // and change scrollbar value
        if (this.player.pressX < this.mouseX) {
            // Both branches compute value - (mouse - press). The view scrolls against the mouse so
            // that the image follows it. For example, pressX 100 and mouseX 130 lower the value by
            // 30.
            this.player.horizontalScrollBar.setValue(this.player.horizontalScrollBar.getValue() - (this.mouseX - this.player.pressX));
        } else {
            this.player.horizontalScrollBar.setValue(this.player.horizontalScrollBar.getValue() + (this.player.pressX - this.mouseX));
        }
        // detect action (pan to the top or at the bottom)
        // and change scrollbar value
        if (this.player.pressY < this.mouseY) {
            // JScrollBar clamps the value to its range, so dragging past an edge stops at that
            // edge.
            this.player.verticalScrollBar.setValue(this.player.verticalScrollBar.getValue() - (this.mouseY - this.player.pressY));
        } else {
            this.player.verticalScrollBar.setValue(this.player.verticalScrollBar.getValue() + (this.player.pressY - this.mouseY));
        }

        // update last drag position
        this.player.pressX = this.mouseX;
        // Storing the new position turns the next drag event into an incremental delta rather than
        // a total one.
        this.player.pressY = this.mouseY;

        this.player.imageX = this.player.imageHolder.getBounds().x;
        // The image holder's position is read after both scrollbars have moved.
        this.player.imageY = this.player.imageHolder.getBounds().y;
    } //run
} //ScrollPanTask
