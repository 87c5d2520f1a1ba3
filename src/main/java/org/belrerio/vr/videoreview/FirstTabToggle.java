/*
 * Disables camera1's controls, its play button, the recording tree and its scroll pane while
 * playing, and turns them back on when not.
 */
package org.belrerio.vr.videoreview;

final class FirstTabToggle implements Runnable {

	private BrowserWindow owner;
	private final boolean playing;

	FirstTabToggle(BrowserWindow owner, boolean playing) {
		this.owner = owner;
		this.playing = playing;
	}

	@Override
	public final void run() {
		if (this.playing)	{
			owner.camera1.disableControls();
			owner.camera1.getPlayButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			// The panel's own controls come back through updateControlsEnabled, while the play
			// button, tree and scroll pane are enabled outright.
			owner.camera1.updateControlsEnabled();
			owner.camera1.getPlayButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
