/*
 * Runs on the thread started by startUdpMatchInfo: builds a UDP match-info receiver on the
 * AppSettings port, bound to the browser window, and stores it in MainApp.
 */
package org.belrerio.vr.app.startup;

import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.protocol.net.UdpMatchInfoReceiver;

final class MatchInfoStarter implements Runnable
{
	private MainApp app;

	MatchInfoStarter( final MainApp app )
	{
		this.app = app;
	}
	
	@Override
	public void run()
	{
		UdpMatchInfoReceiver connection = new UdpMatchInfoReceiver(AppSettings.getMatchInfoUdpPort(), app.getBrowserWindow());
    	app.setUdpMatchInfo(connection);
	}
}
