package org.belrerio.vr.protocol.timing;

import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.util.IpAddressValidator;
import org.belrerio.vr.videoreview.BrowserWindow;

/**
 * This class is a Socket implementation which supports sending single messages
 * to a connected TCP server.
 */
public final class TcpTimingConnection {

	/**
	 * This is the port number of the TCP/IP connection.
	 */
	private int port;
	
	/**
	 * This is the ip address of the TCP/IP connection.
	 */
	private InetAddress address;
	
	/**
	 * This is the listener object that uses
	 * this TCP connection.
	 */
	private BrowserWindow reviewListener;
	
	/**
	 * This is the socket of the TCP connection.
	 */
	private Socket socket;
	
	/**
	 * This is the output stream of the open TCP/IP socket 
	 * which is used for sending data to the connected client.
	 */
	private BufferedOutputStream output;
		
	/**
	 * Constructor of the TCP connection class. Sets the port number
	 * and connects to the configured TCP server.
	 */
	public TcpTimingConnection(final String receivingPort, final BrowserWindow reviewListener) {
		// Set the port.
		try {
			// A null or non-numeric port throws and falls back to 4101.
			this.port = Integer.valueOf(receivingPort);
		} catch (Exception e) {
			this.port = 4101;
			MainApp.getInstance().getLogger().warning("Wrong port configuration for SWISS TIMING interface! Default port 4101 was used.");
		}
		
		// Set the listener object which
		// uses this connection.
		this.reviewListener = reviewListener;
        
        // Creating the TCPConnection...
        try {
            // Only a non-empty IPv4 literal is accepted. After returning here no socket or output
            // stream exists, so send() takes its failure branch.
            if ((AppSettings.getSwissTimingTcpServer() == null) || (AppSettings.getSwissTimingTcpServer().equals("")) || !(IpAddressValidator.isValidIpv4(AppSettings.getSwissTimingTcpServer().trim()))) {
            	this.address = null;
            	new ErrorDialog("Swiss Timing TCP connection", "Error: Not connected to TCP server! Please check your settings.", false);
                return;
            }
            
            // Set the address of the server.
            this.address = InetAddress.getByName(AppSettings.getSwissTimingTcpServer().trim());
            
        } catch (UnknownHostException e) {
			// Handle exception.
        	e.printStackTrace();
        	new ErrorDialog("Swiss Timing TCP connection", "Error: " + e.getMessage(), false);
		}
		
		try {
            System.out.println("Connecting TCP server: " + this.address + " @ " + this.port + " ...");
            FileUtils2.postToEventQueue("Connecting TCP server: " + this.address + " @ " + this.port + " ...");
			// Blocks until the server accepts or the attempt fails.
			this.socket = new Socket(address, port);
	    	this.output = new BufferedOutputStream(socket.getOutputStream());
	    	MainApp.getInstance().getLogger().info("TCP Local Socket Address: " + socket);
	    	FileUtils2.postToEventQueue("TCP server connected! " + this.address + " @ " + this.port);
        } catch (Exception e) {
	    	try {
	    		FileUtils2.postToEventQueue("TCP connection failed! " + this.address + " @ " + this.port);
            	new ErrorDialog("Swiss Timing TCP connection", "Error: Not connected to TCP server! Please check your settings.", false);
	    		// Socket creation itself failed, so there is nothing to close.
	    		if (this.socket == null) return;
				this.socket.close();
			} catch (Exception e2) {
				// Do nothing...
			}
        }
	}
	
	/**
	 * This method closes the socket.
	 */
	public final void close() {
		try {
			// If no connection was ever made, the socket is null and the exception is swallowed.
			this.socket.close();
		} catch (Exception e) {}
	}
	
	/**
	 * This method just sends a given bytes-message through
	 * the output stream to the connected client.
	 */
	public final boolean send(final byte[] message) {
		// The message must hold at least the STX and ETX. With fewer than 2 bytes the content
		// array size is negative and the call throws.
		boolean sent = false;
		// Remove STX (start) and ETX (end) bytes, so we have text only.
		byte[] content = new byte[message.length - 2];
		System.arraycopy(message, 1, content, 0, message.length - 2);
		
		// Get a string representation of the message for debugging.
        String text = new String(content);
        
        if (this.output != null) {
        	// Send message.
        	System.out.println("Sending: " + text);
            FileUtils2.postToEventQueue("Sending: " + text);
            try {
				// The full frame is written, STX and ETX included; only the log text is stripped.
				this.output.write(message);
				// Wait 50ms...
				Thread.sleep(50);
				// Bytes stay in the BufferedOutputStream until this flush, which follows the 50 ms
				// pause, so each send blocks its caller at least that long.
				this.output.flush();
			} catch (Exception e) {
				// Sending failed!
				System.out.println("FAILED to send: " + text);
			    FileUtils2.postToEventQueue("FAILED to send: " + text);
				// The dialog is modal and blocks this thread until it is answered; YES asks
				// MainApp to restart the TCP timing connection.
				int result = JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "TCP connection failed! Please check your settings.\nTry reconnecting?", "Error", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (result == JOptionPane.YES_OPTION) {
					MainApp.getInstance().startTcpTiming(true);
				}
				MainApp.getInstance().getLogger().warning("FAILED to send: " + text);
				// Returns before the logging block below, having logged the warning itself.
				return false;
			}
		    FileUtils2.postToEventQueue("Sent to ST: " + text);
		    sent = true;
			
        } else {
			sent = false;
			System.out.println("FAILED to send: " + text);
		    FileUtils2.postToEventQueue("FAILED to send: " + text);
			int result = JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "TCP connection failed! Please check your settings.\nTry reconnecting?", "Error", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				MainApp.getInstance().startTcpTiming(true);
			}
        }
		
		// Log send string.
        if (sent) {
        	MainApp.getInstance().getLogger().info("Sent: " + text);
        } else {
        	MainApp.getInstance().getLogger().warning("FAILED to send: " + text);
        }
		
		return sent;
	}
}
