/*
 * Runnable that asks the update server for the latest version and, when it is newer, opens the
 * update dialog.
 */
package org.belrerio.vr.videoreview.license;

import java.awt.EventQueue;

public final class UpdateCheckTask implements Runnable {

    @Override
    public final void run() {
	try {
	    boolean isUpToDate;
	    String onlineVersion = UpdateChecker.fetchOnlineVersion();
	    isUpToDate = UpdateChecker.isUpToDate(onlineVersion);
	    if (isUpToDate == false) {
		// UpdateDialog builds Swing components, so it is created on the event thread, not on this
		// task's thread.
		EventQueue.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			new UpdateDialog(null);
		    }
		});
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

}
