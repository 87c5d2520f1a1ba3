package org.belrerio.vr.videoreview;

final class FirstTabToggle implements Runnable {

	private BrowserWindow owner;
	private final boolean enable;

	FirstTabToggle(BrowserWindow owner, boolean enable) {
		this.owner = owner;
		this.enable = enable;
	}

	@Override
	public final void run() {
		if (this.enable)	{
			owner.camera1.enableControls();
			owner.camera1.getPlayButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			owner.camera1.updateControlsEnabled();
			owner.camera1.getPlayButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
