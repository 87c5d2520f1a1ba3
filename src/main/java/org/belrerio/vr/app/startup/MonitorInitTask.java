package org.belrerio.vr.app.startup;

import javax.swing.SwingWorker;

final class MonitorInitTask extends SwingWorker
{
	private ReviewStarter starter;

	MonitorInitTask( final ReviewStarter task )
	{
		super();
		this.starter = task;
	}
	
	@Override
	protected void done()
	{
		ReviewStarter s = starter;
		s.app.viewerWindow.fitToScreen();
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
