package org.belrerio.vr.videoreview;

final class UpdateThread extends Thread {

	private BrowserWindow owner;
	private final CameraReviewPanel player;

	UpdateThread(BrowserWindow owner, CameraReviewPanel player) {
		super();
		this.owner = owner;
		this.player = player;
	}

	@Override
	public final void run() {
		player.loadMetaData();
	}
}
