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
    private CameraPanel player;

    /**
     * The mouse position in the scroll view.
     */
    private final int mouseX, mouseY;

    /**
     * @param player owner camera panel
     * @param mouseX X pos of the mouse in the camera panel
     * @param mouseY Y pos of the mouse in the camera panel
     */
    ScrollPanTask(CameraPanel player, int mouseX, int mouseY) {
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
        if (this.player.lastDragX < this.mouseX) {
            this.player.hScroll.setValue(this.player.hScroll.getValue() - (this.mouseX - this.player.lastDragX));
        } else {
            this.player.hScroll.setValue(this.player.hScroll.getValue() + (this.player.lastDragX - this.mouseX));
        }
        // detect action (pan to the top or at the bottom)
        // and change scrollbar value
        if (this.player.lastDragY < this.mouseY) {
            this.player.vScroll.setValue(this.player.vScroll.getValue() - (this.mouseY - this.player.lastDragY));
        } else {
            this.player.vScroll.setValue(this.player.vScroll.getValue() + (this.player.lastDragY - this.mouseY));
        }

        // update last drag position
        this.player.lastDragX = this.mouseX;
        this.player.lastDragY = this.mouseY;

        this.player.viewX = this.player.imageView.getBounds().x;
        this.player.viewY = this.player.imageView.getBounds().y;
    } //run
} //ScrollPanTask
