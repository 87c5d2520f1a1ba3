/*
 * Shows the given text with an info icon in label 0 of the window's result panel, applied in
 * done() on the event dispatch thread.
 */
package org.belrerio.vr.videoreview;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

final class ResultLabelWorker extends SwingWorker {

	private BrowserWindow owner;
	private final String text;

	ResultLabelWorker(BrowserWindow owner, String text) {
		super();
		this.owner = owner;
		this.text = text;
	}

	@Override
	protected void done() {
		owner.resultPanel.getLabel(0).setIcon(
				new ImageIcon(
						getClass().getResource(
								"/org/belrerio/vr/resources/info.png")));
		// replaceAll takes a regex, but ";" has no special meaning in one, so "A;B" is shown as
		// "A, B".
		owner.resultPanel.getLabel(0).setText(
				this.text.replaceAll(";", ", "));
	}

	@Override
	protected Object doInBackground() {
		return "";
	}
}
