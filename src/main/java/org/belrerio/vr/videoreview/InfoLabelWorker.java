/*
 * Sets status bar label 0 to an info icon and the given text in done(), which SwingWorker runs on
 * the event dispatch thread after the empty background step.
 */
package org.belrerio.vr.videoreview;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

final class InfoLabelWorker extends SwingWorker {

	private BrowserWindow owner;
	private final String text;

	InfoLabelWorker(BrowserWindow owner, String text) {
		super();
		this.owner = owner;
		this.text = text;
	}

	private String setInfoText() {
		try {
			// The icon is loaded from the classpath on every call; if the resource is missing,
			// ImageIcon throws, the catch ignores it and the text stays as it was.
			owner.statusBar.getLabel(0).setIcon(
					new ImageIcon(getClass().getResource(
							"/org/belrerio/vr/resources/info.png")));
			owner.statusBar.getLabel(0).setText(this.text);
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	protected void done() {
		setInfoText();
	}

	@Override
	protected Object doInBackground() {
		return "";
	}
}
