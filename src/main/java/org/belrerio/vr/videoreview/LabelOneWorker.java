/*
 * Writes the given text into status bar label 1 from done(), so the update runs on the event
 * dispatch thread; doInBackground does no work, and failures are printed as a stack trace.
 */
package org.belrerio.vr.videoreview;

import javax.swing.SwingWorker;

final class LabelOneWorker extends SwingWorker {

	private BrowserWindow owner;
	private final String text;

	LabelOneWorker(BrowserWindow owner, String text) {
		super();
		this.owner = owner;
		this.text = text;
	}

	private String setLabelText() {
		try {
			owner.statusBar.getLabel(1).setText(this.text);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	protected void done() {
		setLabelText();
	}

	@Override
	protected Object doInBackground() {
		return "";
	}
}
