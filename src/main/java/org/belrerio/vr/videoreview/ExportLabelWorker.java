/*
 * Adds a file name to, or removes one from, status bar label 4, which lists the files being
 * exported. The label changes in done(), which SwingWorker runs on the event dispatch thread after
 * the empty background step; exceptions are caught without a report.
 */
package org.belrerio.vr.videoreview;

import javax.swing.SwingWorker;

final class ExportLabelWorker extends SwingWorker {

	private BrowserWindow owner;
	private final boolean exporting;
	private final String fileName;

	ExportLabelWorker(BrowserWindow owner, boolean exporting, String fileName)
	{
		super();
		this.owner = owner;
		this.exporting = exporting;
		this.fileName = fileName;
	}

	private String updateExportText() {
		try {
			if (this.exporting) {
				// A non-blank label already lists files, so the name is appended after a comma;
				// otherwise the list starts with the "Exporting: " prefix.
				if (owner.statusBar.getLabel(4).getText() != null && !"".equals(owner.statusBar.getLabel(4).getText().trim())) {
					owner.statusBar.getLabel(4).setText(owner.statusBar.getLabel(4).getText() + ", " + fileName);
				} else {
					owner.statusBar.getLabel(4).setText("Exporting: " + fileName);
				}
			} else {
				String tmp = "";
				// Removal tries the name with a comma on either side before the bare name, so
				// removing b.mp4 from "Exporting: a.mp4, b.mp4" leaves "Exporting: a.mp4".
				if (owner.statusBar.getLabel(4).getText().contains(", " + fileName)) {
					tmp = owner.statusBar.getLabel(4).getText().replace(", " + fileName, "");
				} else if (owner.statusBar.getLabel(4).getText().contains(fileName + ", ")) {
					tmp = owner.statusBar.getLabel(4).getText().replace(fileName + ", ", "");
				} else if (owner.statusBar.getLabel(4).getText().contains(fileName)) {
					tmp = owner.statusBar.getLabel(4).getText().replace(fileName, "");
				}
				// A result without a dot, such as "Exporting: " after the last name goes, clears
				// the label; a name that is not found leaves tmp empty, which clears it too.
				if (!tmp.contains(".")) {
					tmp = "";
				}
				owner.statusBar.getLabel(4).setText(tmp);
			}
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	protected void done() {
		updateExportText();
	}

	@Override
	protected Object doInBackground() {
		return "";
	}
}
