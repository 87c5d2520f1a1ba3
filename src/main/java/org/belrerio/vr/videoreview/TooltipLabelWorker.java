/*
 * Sets the text and tooltip of status bar label 3 in done(), which runs on the event dispatch
 * thread after the empty background step; exceptions are caught and ignored.
 */
package org.belrerio.vr.videoreview;

import javax.swing.SwingWorker;

final class TooltipLabelWorker extends SwingWorker {

	private BrowserWindow owner;
	private final String text;
	private final String tooltip;

	TooltipLabelWorker(BrowserWindow owner, String text, String tooltip) {
		super();
		this.owner = owner;
		this.text = text;
		this.tooltip = tooltip;
	}

	private String updateLabel() {
		try {
			owner.statusBar.getLabel(3).setText(this.text);
			if (this.tooltip != null) {
				// Commas become <br>, e.g. "a,b" shows on two lines when the tooltip is rendered
				// as HTML; a null tooltip is passed through, which removes the tooltip.
				owner.statusBar.getLabel(3).setToolTipText(tooltip.replace(",", "<br>"));
			} else {
				owner.statusBar.getLabel(3).setToolTipText(tooltip);
			}
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	protected void done() {
		updateLabel();
	}

	@Override
	protected Object doInBackground() {
		return "";
	}
}
