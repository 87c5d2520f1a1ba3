/*
 * Writes the given text into status bar label 2 from done(), on the event dispatch thread;
 * doInBackground returns at once, and any exception is printed, not rethrown.
 */
package org.belrerio.vr.videoreview;

import javax.swing.SwingWorker;

final class LabelTwoWorker extends SwingWorker {

	private BrowserWindow owner;
	private final String text;

	LabelTwoWorker(BrowserWindow owner, String text) {
		super();
		this.owner = owner;
		this.text = text;
	}

	private String setLabelText() {
		try {
			owner.statusBar.getLabel(2).setText(this.text);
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
