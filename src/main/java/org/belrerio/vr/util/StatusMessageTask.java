/*
 * Carries one message to the browser window's status line when run; FileUtils2.postToEventQueue
 * queues it on the event thread.
 */
package org.belrerio.vr.util;

import org.belrerio.vr.app.startup.MainApp;

final class StatusMessageTask implements Runnable {
	private final String message;

	StatusMessageTask(String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		MainApp.getInstance().getBrowserWindow().setStatusMessage(message);
	}
}
