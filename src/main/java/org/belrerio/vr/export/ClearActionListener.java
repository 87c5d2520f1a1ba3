package org.belrerio.vr.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ClearActionListener implements ActionListener {

	ExportManager owner;

	ClearActionListener(ExportManager owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) 	{
		SwingUtilities.invokeLater(new ClearRunnable(this));
	}

}
