/*
 * Pushes the overwrite check box's new state to every export task in the model when the user
 * toggles the box.
 */
package org.belrerio.vr.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

final class OverwriteCheckListener implements ActionListener {
	private ExportManager manager;
	
	OverwriteCheckListener(ExportManager manager) {
		this.manager = manager;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		JCheckBox source = (JCheckBox) event.getSource();
		// Fires only for user toggles; OverwriteToggleListener handles clicks on the label,
		// because setSelected sends no action event.
		Boolean value = source.isSelected();
		System.out.println("Overwrite existing exports: " + value);
		for (ExportTask exportTask : (ArrayList<ExportTask>) manager.model.getTasks()) {
			exportTask.setOverwrite(value);
		}
	}
}
