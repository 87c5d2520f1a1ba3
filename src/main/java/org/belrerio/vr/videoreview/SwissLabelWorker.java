/*
 * Applies an icon, an optional colour and text to the Swiss panel label chosen by index, in done()
 * on the event dispatch thread; any exception is caught and ignored.
 */
package org.belrerio.vr.videoreview;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

final class SwissLabelWorker extends SwingWorker {

	private BrowserWindow owner;
	private final int index;
	private final ImageIcon icon;
	private final Color color;
	private final String text;

	SwissLabelWorker(BrowserWindow owner, int index, ImageIcon icon,
			Color color, String text) {
		super();
		this.owner = owner;
		this.index = index;
		this.icon = icon;
		this.color = color;
		this.text = text;
	}

	private String applyLabel() {
		try {
			owner.swissPanel.getLabel(index).setIcon(this.icon);
			// A null colour leaves the foreground unchanged; the icon is set even when null, which
			// clears it.
			if (this.color != null)
				owner.swissPanel.getLabel(index).setForeground(this.color);
			owner.swissPanel.getLabel(index).setText(this.text);
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	protected void done() {
		applyLabel();
	}

	@Override
	protected Object doInBackground() {
		return "";
	}
}
