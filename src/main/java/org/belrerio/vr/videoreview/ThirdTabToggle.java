/*
 * Same lock and unlock as the other tab toggles, applied to camera3: playing disables its
 * controls, play button, recording tree and scroll pane.
 */
package org.belrerio.vr.videoreview;

final class ThirdTabToggle implements Runnable {

	private BrowserWindow owner;
	private final boolean playing;

	ThirdTabToggle(BrowserWindow owner, boolean playing) {
		this.owner = owner;
		this.playing = playing;
	}

	@Override
	public final void run() {
		if (this.playing)	{
			owner.camera3.disableControls();
			owner.camera3.getPlayButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			// Leaving play mode restores camera3's controls through updateControlsEnabled and
			// enables the play button, tree and scroll pane outright.
			owner.camera3.updateControlsEnabled();
			owner.camera3.getPlayButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
