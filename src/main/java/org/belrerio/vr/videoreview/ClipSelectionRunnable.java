/*
 * Moves a camera review panel to a frame, clears its info label 4 and redraws the current frame.
 */
package org.belrerio.vr.videoreview;

final class ClipSelectionRunnable implements Runnable {

	private BrowserWindow owner;
	private final int clipIndex;
	private final CameraReviewPanel player;

	ClipSelectionRunnable(BrowserWindow owner, int clipIndex,
			CameraReviewPanel player) {
		this.owner = owner;
		this.clipIndex = clipIndex;
		this.player = player;
	}

	@Override
	public final void run() {
		// A negative index or in-memory mode falls back to frame 0; e.g. clipIndex -1 shows frame
		// 0, and clipIndex 7 outside memory mode shows frame 7.
		if (this.clipIndex < 0 || owner.inMemoryMode) {
			player.setFrameIndex(0);
		} else {
			player.setFrameIndex(this.clipIndex);
		}
		player.getInfoPanel().getLabel(4).setText("");
		player.showCurrentFrame(true);
	}

}
