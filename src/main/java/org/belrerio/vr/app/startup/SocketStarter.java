package org.belrerio.vr.app.startup;

import org.belrerio.vr.remote.RemoteControlReceiver;

final class SocketStarter implements Runnable
{
	private MainApp app;

	SocketStarter( final MainApp app )
	{
		this.app = app;
	}
	
	@Override
	public void run()
	{
		RemoteControlReceiver connection = new RemoteControlReceiver(app.getBrowserWindow());
    	app.setRemoteReceiver(connection);
	}
}
