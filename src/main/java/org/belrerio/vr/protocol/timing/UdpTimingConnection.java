package org.belrerio.vr.protocol.timing;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.videoreview.BrowserWindow;

/**
 * This class is a Socket implementation which receives messages
 * on a permanent basis asynchronously (using a thread) and
 * passes their values on to the review listener.
 */
public final class UdpTimingConnection {

	/**
	 * This is the port number of the UDP connection.
	 */
	private int port;
	
	/**
	 * This is the ip address of the UDP connection.
	 */
	private InetAddress address;
	
	/**
	 * This is the listener object that receives
	 * the values of this UDP connection.
	 */
	BrowserWindow reviewListener;
	
	/**
	 * This is the socket of the UDP connection.
	 */
	private DatagramSocket socket;
	
	/**
	 * This is the thread that listens for incoming
	 * messages and works asynchronously.
	 */
	private Thread receiverThread;
	
	/**
	 * This is the listener itself.
	 */
	private UdpReceiveTask receiver;
		
	/**
	 * Constructor of this class. Sets the port number
	 * and starts listening for incoming messages using a separate Thread
	 * which is therefore non-blocking.
	 */
	public UdpTimingConnection(final String receivingPort, final BrowserWindow reviewListener) {
		// Set the port.
		try {
			// A null or non-numeric port throws and falls back to 1901.
			this.port = Integer.valueOf(receivingPort);
		} catch (Exception e) {
			this.port = 1901;
			MainApp.getInstance().getLogger().warning("Wrong port configuration for SWISS TIMING interface! Default port 1901 was used.");
		}
		
		// Set the listener object which
		// uses this connection.
		this.reviewListener = reviewListener;
		
        // Open socket and initialize the UDPIncoming thread.
        if (openSocket()) {
	    	// Start listening to the UDP connection.
	        MainApp.getInstance().getLogger().info("+++Start receiving messages+++");
			// The thread is only started when the socket opened; otherwise receiver stays null and
			// stop() ends in its empty catch.
			receiver = new UdpReceiveTask(this, this.socket);
			receiverThread = new Thread(receiver, "UDPClientIncomingMessages");
			receiverThread.start();	        	
        }
	}
		
	/**
	 * This method opens a new UDP/IP socket. If an error occurs an error dialog will be
	 * shown containing the associated error message.
	 */
	private boolean openSocket() {
		try {
	        // Set the local address the socket binds to.
	        this.address = InetAddress.getByName(AppSettings.getSwissTimingUdpHost().trim());
	        // Fails if the port is already bound on that address; the error goes to the dialog and
	        // false is returned.
	        this.socket = new DatagramSocket(port, address);
	        // Print the local socket address.
	        MainApp.getInstance().getLogger().info("UDP Local Socket Address: " + socket.getLocalSocketAddress());
	        return true;
		} catch (Exception e) {
			try {
				new ErrorDialog("Swiss Timing UDP connection", "Error: " + e.getMessage(), false);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * This method closes the socket.
	 */
	public final void close() {
		try {
			this.socket.close();
		} catch (Exception e) {}
	}
	
	/**
	 * This method stops the UDPIncomming Thread and sets 
	 * the boolean flag to exit.
	 */
	public final void stop() {
        MainApp.getInstance().getLogger().info("+++Stop receiving messages+++");
		try {
			// Only clears the flag. A thread blocked in receive() leaves after the next complete
			// message, or once close() makes receive() throw.
			this.receiver.requestStop();
		} catch (Exception e) {
			// Do nothing...
		}
	}
}
