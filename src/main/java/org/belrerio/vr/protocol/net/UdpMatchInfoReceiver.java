/*
 * Opens a UDP socket bound to a configured port and host. If that succeeds, it hands the socket to
 * a UdpMessageReceiver running on its own thread, named UDPClientIncomingMessages. A port string
 * that is not a number falls back to 1901, while a failed bind shows an error dialog and creates
 * neither the receiver nor the thread. stop delegates to the receiver; close closes the socket and
 * waits for the thread.
 */
package org.belrerio.vr.protocol.net;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.protocol.ProtocolMessage;
import org.belrerio.vr.videoreview.BrowserWindow;

public final class UdpMatchInfoReceiver {

	private DatagramSocket socket;
	
	private int port;
	
	private InetAddress address;

    /**
     * Reference to receiver handler
     */
	private UdpMessageReceiver receiver;

    /**
     * Thread for receiver handler
     */
	private Thread thread;

	BrowserWindow listener;

	ProtocolMessage message = null;

	/**
	 * UDP receiver for match info messages.
	 * @param udpPort Port number to use for connection
	 * @param listener
	 */
	public UdpMatchInfoReceiver(String udpPort, BrowserWindow listener){
        try {
            port = Integer.valueOf(udpPort);
        } catch (Exception ex) {
            port = 1901;
            MainApp.getInstance().getLogger().warning("Wrong port configuration for match info interface! Default port " + port + " was used.");
        }
		this.listener = listener;
		if (this.openSocket()) {
			MainApp.getInstance().getLogger().info("+++Start receiving MATCH INFO messages+++");
			this.receiver = new UdpMessageReceiver(this, this.socket);
			this.thread = new Thread(this.receiver, "UDPClientIncomingMessages");
			this.thread.start();
		}
	}

    /**
     * @return True if success
     */
	private boolean openSocket() {
		try {
			// The host comes from AppSettings and is trimmed before lookup, so surrounding spaces
			// in the setting do not break name resolution.
			address = InetAddress.getByName(AppSettings.getMatchInfoUdpHost().trim());
			socket = new DatagramSocket(port, address);
			MainApp.getInstance().getLogger().info("UDP Local Socket Address: " + this.socket.getLocalSocketAddress());
			return true;
		} catch (Exception ex) {
			try {
				// Creating the dialog is itself guarded. If it throws, the stack trace is printed
				// and the method still returns false below.
				new ErrorDialog("MatchInfo UDP connection", "Error: " + ex.getMessage(), false);
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

    /**
     * Close socket
     */
	public final void close() {
		try {
			// The socket is closed before the join, and any exception from either step is
			// swallowed.
			this.socket.close();
			this.thread.join();
		} catch (Exception ex) {
			
		}
	}

    /**
     * Stop UDP receiver
     */
	public final void stop() {
		// receiver is null when openSocket failed, so in that case there is nothing to stop.
		if (receiver != null) {
			MainApp.getInstance().getLogger().info("+++Stop receiving  MATCH INFO messages+++");
			receiver.stop();
		}
	}
}
