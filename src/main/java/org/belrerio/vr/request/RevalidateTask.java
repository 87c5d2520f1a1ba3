/*
 * Queued through invokeLater, it revalidates and repaints the dialog's content pane so rebuilt
 * property rows appear.
 */
package org.belrerio.vr.request;

final class RevalidateTask implements Runnable
{
	
	private MatchInfoDialog owner;

	RevalidateTask(MatchInfoDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		owner.getContentPane().revalidate();
		owner.getContentPane().repaint();
	}
	
	
}
