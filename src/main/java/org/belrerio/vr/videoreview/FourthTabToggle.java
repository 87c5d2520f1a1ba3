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
			owner.camera4.disableView();
			owner.camera4.getToggleButton().setEnabled(false);
			owner.recordingScroll.setEnabled(false);
			owner.recordingTree.setEnabled(false);
		} else	{
			owner.camera4.enableView();
			owner.camera4.getToggleButton().setEnabled(true);
			owner.recordingScroll.setEnabled(true);
			owner.recordingTree.setEnabled(true);
		}
	}

}
