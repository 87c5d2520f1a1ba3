/*
 * Same lock and unlock as the other tab toggles, applied to camera4: playing disables its
 * controls, play button, recording tree and scroll pane.
 */
package org.belrerio.vr.videoreview;

final class FourthTabToggle implements Runnable {

	private BrowserWindow owner;
	private final boolean playing;

	FourthTabToggle(BrowserWindow owner, boolean playing) {
		this.owner = owner;
		this.playing = playing;
	}

	@Override
	public final void run() {
		if (this.playing)	{
			owner.camera4.disableControls();
			owner.camera4.getPlayButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			// When not playing, camera4's controls go through updateControlsEnabled rather than a
			// plain enable; the other three components are enabled directly.
			owner.camera4.updateControlsEnabled();
			owner.camera4.getPlayButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
