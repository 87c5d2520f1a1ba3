package org.belrerio.vr.videoreview.license;

public final class UpdateCheckTask implements Runnable {

    @Override
    public final void run() {
	try {
	    boolean isUpToDate;
	    String onlineVersion = UpdateChecker.fetchOnlineVersion();
	    isUpToDate = UpdateChecker.isUpToDate(onlineVersion);
	    if (isUpToDate == false) {
		new UpdateDialog(null);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

}
