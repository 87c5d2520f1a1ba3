/*
 * Names the sender thread and makes it a daemon, so it does not keep the JVM running.
 */
package org.belrerio.vr.remote;

import java.util.concurrent.ThreadFactory;

final class SenderThreadFactory implements ThreadFactory {
	@Override
	public final Thread newThread(Runnable r) {
		Thread t = new Thread(r, "RemoteControlAPI-UDP-Sender");
		t.setDaemon(true);
		return t;
	}
}
