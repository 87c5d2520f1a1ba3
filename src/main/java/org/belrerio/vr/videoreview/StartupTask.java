/*
 * Checks the owner's buffer first, then shows the recording state.
 */
package org.belrerio.vr.videoreview;

final class StartupTask implements Runnable {
	
	private BrowserWindow owner;
	
	StartupTask(BrowserWindow owner) {
        this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.checkBuffer();
		this.owner.showRecordingState();	    					
	}
}
