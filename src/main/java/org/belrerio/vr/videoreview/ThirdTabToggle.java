package org.belrerio.vr.videoreview;

final class ThirdTabToggle implements Runnable {

	private BrowserWindow owner;
	private final boolean enable;

	ThirdTabToggle(BrowserWindow owner, boolean enable) {
		this.owner = owner;
		this.enable = enable;
	}

	@Override
	public final void run() {
		if (this.enable)	{
			owner.camera3.enableControls();
			owner.camera3.getPlayButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			owner.camera3.updateControlsEnabled();
			owner.camera3.getPlayButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
