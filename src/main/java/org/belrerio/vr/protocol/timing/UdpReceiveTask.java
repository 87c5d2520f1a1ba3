package org.belrerio.vr.protocol.timing;

import java.awt.Color;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Enumeration;
import java.util.Properties;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.ProtocolMessage;
import org.belrerio.vr.protocol.net.StxEtxMessage;

/**
 * This is the UDPIncomingMessages task which receives DatagramPackets.
 * It is able to deal with fragmented messages by collecting packets
 * until the ETX byte of the message has been received.
 */
final class UdpReceiveTask implements Runnable {

	/**
	 * This flag keeps the receiving loop running until stopped.
	 */
	private volatile boolean running;
	
	/**
	 * This is the socket receiving the datagram packets.
	 */
	private DatagramSocket socket;
	
	/**
	 * This is the datagram packet being received.
	 */
	private DatagramPacket packet;
	
	/**
	 * This is the data of the current package being
	 * collected.
	 */
	private byte[] chunk;
	
	/**
	 * This is the buffer. Using a buffer allows combining 
	 * multiple fragmented datagram packets.
	 */
	private byte[] buffer;	
	
	/**
	 * This is the maximum buffer size for one single 
	 * datagram packet. 
	 */
	private final int bufferSize;	
	
	/**
	 * This is a reference to the owner of this 
	 * UDP thread which is the UDP connection.
	 */
	private UdpTimingConnection owner;
		
	public UdpReceiveTask(final UdpTimingConnection owner, final DatagramSocket socket) {
		// Set the owner reference.
		this.owner = owner;
		
		// Initialize the fields running, bufferSize and socket.
		this.running = true;
		this.bufferSize = 4096; // Maximum value of a single message.
		this.socket = socket;
	}
	
	@Override
	public final void run() {
		
		// Listen all the time...
		do {
			// Create a buffer storing the 
			// data of the incoming datagram packet.
			byte[] data = new byte[bufferSize];
			
			// Wrap in a DatagramPacket.
			this.packet = new DatagramPacket(data, data.length);
			
			// Set the default for the message.
			boolean brokenMessage = true;
			
			// Create buffer for the remote client messages and initialize it...
			this.buffer = new byte[0];
			
			// Any failure abandons the current message and
			// returns to the running check.
			try {
				// This loop is run till the end byte of the 
				// current message being received has been detected.
				do {
					// Blocks until a datagram packet is received from socket.
					socket.receive(packet);
					
					// Separate data containing more than only the actual message,
					// because of filled up with \u0000 as nil bytes.
					this.chunk = new byte[packet.getLength()];
					System.arraycopy(packet.getData(), packet.getOffset(), this.chunk, 0, packet.getLength());

					// Discard the collected data if the message would
					// exceed the maximum size of a single message.
					if (this.buffer.length + this.chunk.length > bufferSize) {
						this.buffer = new byte[0];
						continue;
					}

					// Concatenates the buffer and the chunk containing the current data.
					byte[] combined = new byte[this.buffer.length + this.chunk.length];
					for (int i = 0; i < combined.length; i++) {
						if (i < buffer.length) {
							combined[i] = this.buffer[i];
						} else {
							combined[i] = this.chunk[i - this.buffer.length];
						}
					}
					
					// Set the local buffer array overode incomplete dataset.
					this.buffer = combined;
					
					// Check the last byte of the buffer.
					if (this.buffer[this.buffer.length - 1] == TimingFrame.etx) {
						// Set the flag, that the message has an 
						// end and is therefore complete.
						brokenMessage = false;
					}
				} while (brokenMessage);
				
				// Once received, convert the packet data to a usable String.
	            String message = new String(this.buffer);
	            MainApp.getInstance().getLogger().info("RECEIVED UDP MESSAGE:" + message);
				
	            ProtocolMessage protocolMessage = null;
	            String type = new String(ProtocolMessage.extractMessageType(this.buffer), ProtocolMessage.charset);
	            switch (type) {
	            case "RES":
	                protocolMessage = new StxEtxMessage(this.buffer);
	                Properties parameterList = protocolMessage.getProperties();
	                
	                // Apply the rsc result code.
	                String rsc = parameterList.getProperty("RSC", "");
	                MainApp.getInstance().applyResultCode(rsc);
	                
	                // Looping all properties...
	                for (Enumeration<?> e = parameterList.propertyNames(); e.hasMoreElements();) {
	                    String property = (String) e.nextElement(); 
	                    String value = parameterList.getProperty(property);
	                    // Distribute every property to the correct listener.
	                    switch (property) {
	                    case "MatchTime":
	                    	try {
		                    	double timing = Double.parseDouble(value);
		                    	this.owner.reviewListener.setPlaybackRate(timing);
	                    	} catch (Exception e1) {
	                    		e1.printStackTrace();
	                    	}
	                    	break;

	                    case "MatchNumber":
	                    	this.owner.reviewListener.setPanelLabel(3, value, null, null);
	                    	break;
	                    	
	                    case "PhaseName":
	                    	this.owner.reviewListener.setPanelLabel(11, value, null, null);
	                    	break;

	                    case "GameStatus":
	                    	this.owner.reviewListener.setPanelLabel(13, value, null, null);
	                    	break;

	                    case "Time":
	                    	this.owner.reviewListener.setPanelLabel(2, value, null, null);
	                    	break;
	                    	
	                    case "NameA":
	                    	this.owner.reviewListener.setPanelLabel(5, value, null, null);
	                    	break;

	                    case "NameB":
	                    	this.owner.reviewListener.setPanelLabel(8, value, null, null);
	                    	break;
	                    	
	                    case "NatA":
	                    	this.owner.reviewListener.setPanelLabel(4, value, null, null);
	                    	break;

	                    case "NatB":
	                    	this.owner.reviewListener.setPanelLabel(9, value, null, null);
	                    	break;

	                    case "ScoreA":
	                    	this.owner.reviewListener.setPanelLabel(6, value, null, null);
	                        break;

	                    case "ScoreB":
	                    	this.owner.reviewListener.setPanelLabel(7, value, null, null);
	                        break;
	                        
	                    case "CategoryNameLong":
	                    	this.owner.reviewListener.setPanelLabel(10, value, null, null);
	                    	break;
	                    	
	                    case "ChallengesA":
	                    	System.out.println("ChallengesA = " + value);
	                    	break;
	                    	
	                    case "ChallengesB":
	                    	System.out.println("ChallengesB = " + value);
	                    	break;
	                    	
	                    case "RSC":
	                    	this.owner.reviewListener.setPanelLabel(1, "LIVE", null, Color.GREEN);
	                    	this.owner.reviewListener.setPanelLabel(12, value, null, null);
	                    	// We also set the timeline key here
	                    	this.owner.reviewListener.setTimelineKey(value);
	                    	break;
	                    }
	                }
	                if ((parameterList.containsKey("ChallengesA")) || (parameterList.containsKey("ChallengesB"))) {
	                	// Update the graphics of the challenges if received.
	                	MainApp.getInstance().applyChallenges(parameterList);
	                }
	                break;
	            default:
	            	MainApp.getInstance().getLogger().severe("INVALID UDP MESSAGE RECEIVED: message type is" + type);
	            }
	            if (protocolMessage != null) protocolMessage.revalidate();
			} catch (Exception e) { 
			}
		} while (running);
        
        MainApp.getInstance().getLogger().info("UDPClientIncomingMessages thread terminating..");
	}
	
	/**
	 * This is the exit routine of the UDP listening thread.
	 */
	public final void requestStop() {
        MainApp.getInstance().getLogger().info("+++UDPClientIncommingMessage: Set the boolean flag to exit!");
		running = false;
	}
}
