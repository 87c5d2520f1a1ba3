package org.belrerio.vr.videoreview;

final class SecondTabToggle implements Runnable {

	private BrowserWindow owner;
	private final boolean enable;

	SecondTabToggle(BrowserWindow owner, boolean enable) {
		this.owner = owner;
		this.enable = enable;
	}

	@Override
	public final void run() {
		if (this.enable)	{
			owner.camera2.enableControls();
			owner.camera2.getPlayButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			owner.camera2.updateControlsEnabled();
			owner.camera2.getPlayButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
