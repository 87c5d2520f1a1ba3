/*
 * Hides and disposes the owning dialog when its window close button is used, the same way Cancel
 * closes it.
 */
package org.belrerio.vr.request;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseListener extends WindowAdapter
{
	private MatchInfoDialog owner;

	CloseListener(MatchInfoDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent event)
	{
		owner.setVisible(false);
		owner.dispose();
	}
	
}
