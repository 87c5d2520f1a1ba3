/*
 * Runnable that constructs an ErrorDialog with a fixed message; showError queues it on the Swing
 * event thread.
 */
package org.belrerio.vr.remote;

import org.belrerio.vr.ui.splash.ErrorDialog;

final class ErrorDialogTask implements Runnable {
	private final String message;

	ErrorDialogTask(final String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		new ErrorDialog(message);
	}
}
