/*
 * Runs the camera panel's loadMetaData on a separate thread, so the caller does not wait for it.
 */
package org.belrerio.vr.videoreview;

final class MetadataLoadThread extends Thread {

	private BrowserWindow owner;
	private final CameraReviewPanel player;

	MetadataLoadThread(BrowserWindow owner, CameraReviewPanel player) {
		super();
		this.owner = owner;
		this.player = player;
	}

	@Override
	public final void run() {
		player.loadMetaData();
	}
}
