package org.belrerio.vr.util;

import org.belrerio.vr.app.startup.MainApp;

final class OpenFileTask implements Runnable {
	private final String message;

	OpenFileTask(String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		MainApp.getInstance().getBrowserWindow().setStatusMessage(message);
	}
}
