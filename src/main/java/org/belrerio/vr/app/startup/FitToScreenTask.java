/*
 * Sleeps 50 ms on a SwingWorker background thread, then in done, which SwingWorker runs on the
 * event dispatch thread, fits the starter's viewer window to the screen.
 */
package org.belrerio.vr.app.startup;

import javax.swing.SwingWorker;

final class FitToScreenTask extends SwingWorker
{
	private ReviewStarter starter;

	FitToScreenTask( final ReviewStarter starter )
	{
		super();
		this.starter = starter;
	}
	
	@Override
	protected void done()
	{
		starter.app.viewerWindow.fitToScreen();
		super.done();
	}
	
	@Override
	protected Object doInBackground()
		throws InterruptedException
	{
		Thread.sleep(50);
		return null;
	}
}
