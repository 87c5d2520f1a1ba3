/*
 * Runs on the thread started by startRemoteReceiver, building a remote-control receiver for the
 * browser window and handing it to MainApp for later closing.
 */
package org.belrerio.vr.app.startup;

import org.belrerio.vr.remote.RemoteControlReceiver;

final class RemoteReceiverStarter implements Runnable
{
	private MainApp app;

	RemoteReceiverStarter( final MainApp app )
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
