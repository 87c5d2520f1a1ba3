/*
 * Applies the camera number picked in the camera combo box to every export task in the table
 * model.
 */
package org.belrerio.vr.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

final class CameraSelectListener implements ActionListener {
	private ExportManager manager;
	
	CameraSelectListener(ExportManager manager) {
		this.manager = manager;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Items are the strings "1" to "4", so picking "3" sets camera index 3 on all tasks,
		// checked or not.
		JComboBox source = (JComboBox) event.getSource();
		String value = (String) source.getSelectedItem();
		System.out.println("Selected cam: " + value);
		for (ExportTask exportTask : (ArrayList<ExportTask>) manager.model.getTasks()) {
			exportTask.setCamIndex(Integer.valueOf(value));
		}
	}
}
