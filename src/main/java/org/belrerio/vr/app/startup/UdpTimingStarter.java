/*
 * Runs on the thread started by startUdpTiming, building a UDP timing connection on the
 * AppSettings port for the browser window and storing it so closeUdpTiming can close it.
 */
package org.belrerio.vr.app.startup;

import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.protocol.timing.UdpTimingConnection;

final class UdpTimingStarter implements Runnable
{
	private MainApp app;

	UdpTimingStarter( final MainApp app )
	{
		this.app = app;
	}
	
	@Override
	public void run()
	{
		UdpTimingConnection connection = new UdpTimingConnection(AppSettings.getSwissTimingUdpPort(), app.getBrowserWindow());
    	app.setUdpTiming(connection);
	}
}
