package org.belrerio.vr.app.startup;

import org.belrerio.vr.config.values.Settings;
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
		TcpTimingConnection connection = new TcpTimingConnection(Settings.getTcpTimingPort(), app.getBrowserWindow());
    	app.setTcpTiming(connection);
	}
}
