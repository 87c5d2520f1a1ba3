/*
 * Lets a click on the overwrite label toggle the check box beside it and push the new state to
 * every export task.
 */
package org.belrerio.vr.export;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

final class OverwriteToggleListener implements MouseListener {
	private ExportManager manager;
	
	OverwriteToggleListener(ExportManager manager) {
		this.manager = manager;
	}

	/**
	 * Only complete clicks matter; press, release, enter and exit do nothing.
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {}

	@Override
	public final void mousePressed(MouseEvent e) {}

	@Override
	public final void mouseExited(MouseEvent e) {}

	@Override
	public final void mouseEntered(MouseEvent e) {}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// setSelected raises no action event, so OverwriteCheckListener stays silent and the tasks
		// must be updated here; a box that was on turns off, and every task gets false.
		Boolean val = ! manager.overwriteCheckBox.isSelected();
		manager.overwriteCheckBox.setSelected(val);
		System.out.println("Overwrite existing exports: " + manager.overwriteCheckBox.isSelected());
		for (ExportTask exportTask : (ArrayList<ExportTask>) manager.model.getTasks()) {
			exportTask.setOverwrite(manager.overwriteCheckBox.isSelected());
		}
	}
}
