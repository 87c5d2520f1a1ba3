/*
 * Listens for incoming remote control datagrams. The constructor binds a DatagramSocket to this
 * host's local address and to the port from AppSettings, then runs a UdpRemoteReceiver on its own
 * thread. If validation or binding fails, the error is logged and neither the task nor the thread
 * is created. stopReceiving passes a stop request to the task, and closeSocket closes the socket
 * before joining the thread.
 */
package org.belrerio.vr.remote;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.util.IpAddressValidator;
import org.belrerio.vr.videoreview.BrowserWindow;

/**
 * Receives remote control messages over UDP on the configured local port.
 *
 */
public final class RemoteControlReceiver {

	private DatagramSocket socket;

	private int port;

	private InetAddress localAddress;

	/**
	 * The runnable receiving incoming remote control messages.
	 */
	private UdpRemoteReceiver receiverTask;

	/**
	 * Thread running the receiver task.
	 */
	private Thread receiverThread;

	/**
	 * For the gui.
	 */
	protected BrowserWindow videoReview;

	/**
	 * Opens the receive socket and starts the receiver thread if the
	 * configuration is valid.
	 */
	public RemoteControlReceiver(BrowserWindow videoReview) {
		this.videoReview = videoReview;
		if (initSocket() == true) {
			MainApp.getInstance().getLogger().info("+++Start receiving REMOTE CONTROL messages+++");
			receiverTask = new UdpRemoteReceiver(this, this.socket);
			this.receiverThread = new Thread(this.receiverTask, "UDPClientRCIncomingMessages");
			this.receiverThread.start();
		}
	}

	private boolean initSocket() {
		try {
			this.localAddress = InetAddress.getLocalHost();
			// Rejects a blank port setting and a local address that is not valid IPv4; either case
			// leaves the socket unopened.
			if (AppSettings.getRemoteControlUdpPort() == null || AppSettings.getRemoteControlUdpPort().trim().equals("")
					|| !IpAddressValidator.isValidIpv4(this.localAddress.getHostAddress().trim())) {

				MainApp.getInstance().getLogger()
						.severe(
								"Remote Control UPD connection - Error when trying to start the Remote Control interface. Please check your configuration!");
				new ErrorDialog("Remote Control UPD connection",
						"Error when trying to start the Remote Control interface. Please check your configuration!", false);
				return false;
			}

			// A non-numeric port such as "90x3" throws NumberFormatException, which the catch
			// below reports. An out-of-range number passes here and fails when the socket is
			// created.
			this.port = Integer.parseInt(AppSettings.getRemoteControlUdpPort());

		} catch (UnknownHostException | NumberFormatException e) {
			e.printStackTrace();
			MainApp.getInstance().getLogger().severe("Remote Control UPD connection - Error: " + e.getMessage());
			new ErrorDialog("Remote Control UPD connection", "Error: " + e.getMessage(), false);
			return false;
		}

		try {
			// Binding to the specific local address instead of the wildcard limits reception to
			// that one interface.
			this.socket = new DatagramSocket(this.port, this.localAddress);
			MainApp.getInstance().getLogger()
					.info("REMOTE CONTROL - UDP Local Socket Address: " + this.socket.getLocalSocketAddress());
			return true;
		} catch (Exception e) {
			MainApp.getInstance().getLogger().severe(
					"Remote Control UPD connection - Error when trying to instantiate DatagramSocket: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Closes the socket.
	 */
	public final void closeSocket() {
		try {
			// Closing first makes a receive blocked on this socket throw SocketException, so the
			// thread can end before join waits for it. Any exception here is ignored.
			this.socket.close();
			this.receiverThread.join();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Stops the receiving of messages.
	 */
	public final void stopReceiving() {
		MainApp.getInstance().getLogger().info("+++Stop receiving REMOTE CONTROL messages+++");
		// Null when construction failed.
		if (this.receiverTask != null)
			this.receiverTask.stop();
	}
}
