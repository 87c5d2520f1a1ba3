package org.belrerio.vr.videoreview;

final class FourthTabToggle implements Runnable {

	private BrowserWindow owner;
	private final boolean enable;

	FourthTabToggle(BrowserWindow owner, boolean enable) {
		this.owner = owner;
		this.enable = enable;
	}

	@Override
	public final void run() {
		if (this.enable)	{
			owner.camera4.enableControls();
			owner.camera4.getPlayButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			owner.camera4.updateControlsEnabled();
			owner.camera4.getPlayButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
