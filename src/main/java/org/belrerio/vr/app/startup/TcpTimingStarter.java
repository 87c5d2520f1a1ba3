/*
 * Runs on the thread started by startTcpTiming, building a TCP timing connection on the
 * AppSettings port for the browser window and storing it so closeTcpTiming can close it.
 */
package org.belrerio.vr.app.startup;

import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.protocol.timing.TcpTimingConnection;

final class TcpTimingStarter implements Runnable
{
	private MainApp app;

	TcpTimingStarter( final MainApp app )
	{
		this.app = app;
	}
	
	@Override
	public void run()
	{
		TcpTimingConnection connection = new TcpTimingConnection(AppSettings.getSwissTimingTcpPort(), app.getBrowserWindow());
    	app.setTcpTiming(connection);
	}
}
