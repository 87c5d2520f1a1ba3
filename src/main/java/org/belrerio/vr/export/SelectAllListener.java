/*
 * Answers an action by queuing a SelectAllTask on the Swing event thread instead of running it
 * inside the current event dispatch.
 */
package org.belrerio.vr.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class SelectAllListener implements ActionListener {

	ExportManager owner;

	SelectAllListener(ExportManager owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) 	{
		SwingUtilities.invokeLater(new SelectAllTask(this));
	}

}
