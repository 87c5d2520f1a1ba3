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
			owner.camera1.disableView();
			owner.camera1.getToggleButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			owner.camera1.enableView();
			owner.camera1.getToggleButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
