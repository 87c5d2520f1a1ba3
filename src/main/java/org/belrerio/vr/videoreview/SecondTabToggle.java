/*
 * Same lock and unlock as the other tab toggles, applied to camera2: playing disables its
 * controls, play button, recording tree and scroll pane.
 */
package org.belrerio.vr.videoreview;

final class SecondTabToggle implements Runnable {

	private BrowserWindow owner;
	private final boolean playing;

	SecondTabToggle(BrowserWindow owner, boolean playing) {
		this.owner = owner;
		this.playing = playing;
	}

	@Override
	public final void run() {
		if (this.playing)	{
			owner.camera2.disableControls();
			owner.camera2.getPlayButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			// When not playing, camera2's controls go through updateControlsEnabled, while its
			// play button and the tree components are simply enabled.
			owner.camera2.updateControlsEnabled();
			owner.camera2.getPlayButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
