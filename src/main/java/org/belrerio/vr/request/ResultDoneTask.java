/*
 * Queued on the event thread after a result is handled; it clicks the browser window's right
 * toggle button.
 */
package org.belrerio.vr.request;

import org.belrerio.vr.app.startup.MainApp;

final class ResultDoneTask implements Runnable
{
	
	private ResultClickListener parent;

	ResultDoneTask(ResultClickListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void run()
	{
		MainApp.getInstance().getBrowserWindow().getRightToggle().doClick();
	}
	

}
