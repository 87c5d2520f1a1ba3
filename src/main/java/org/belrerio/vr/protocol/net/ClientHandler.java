/*
 * Reads length-prefixed frames from one client connection on its own thread until a read or
 * framing error occurs, then closes the socket and the stream. Each frame is one start byte, four
 * ASCII digits giving the body length, and that many body bytes, which are only printed. close may
 * also be called from another thread; it sets the flag that the loop checks.
 */
package org.belrerio.vr.protocol.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.belrerio.vr.protocol.MessageDelimiters;
import org.belrerio.vr.util.FileUtils2;

public final class ClientHandler extends Thread{
	
	private DataInputStream input;

	final Socket socket;
	
	private boolean closed = false;
	
	public ClientHandler(Socket s, DataInputStream dis){
		socket = s;
		input = dis;
	} 
  
	@Override
	public final void run(){	
		while(!this.closed){ 
	  		try { 
	  			// message type
				byte[] messageSize = new byte[4];
				Byte mt = input.readByte();
				messageSize[0] = input.readByte();
				messageSize[1] = input.readByte();
				messageSize[2] = input.readByte();
				messageSize[3] = input.readByte();	
              
				// For example, the digits "0012" give a length of 12. A non-numeric value, or a
				// negative one such as "-001", becomes an IOException that ends the handler.
				String str = FileUtils2.decodeBytes(messageSize, StandardCharsets.US_ASCII);
				System.out.println("______length RECEIVED BY TCP: " + str);
				int length;
				try {
					length = Integer.valueOf(str);
				} catch (NumberFormatException e) {
					throw new IOException("Invalid message length: " + str, e);
				}
				if (length < 0) {
					throw new IOException("Invalid message length: " + str);
				}
				System.out.println("______length as int RECEIVED BY TCP: " + length);
				// verify the type 
				if (mt.equals(MessageDelimiters.stx)) { 
					// The start byte is checked only after all five header bytes have been read,
					// so a bad frame is detected after its length has already been consumed.
					byte[] message = new byte[length];
					// readFully blocks until all length bytes arrive, and throws EOFException if
					// the stream ends first.
					input.readFully(message);
					System.out.println("______RECEIVED BY TCP: " + new String(message, StandardCharsets.UTF_8));
				} else {
					throw new IOException("Message does not start with STX");
				} 
			} catch (IOException e) { 
				e.printStackTrace();
				
				this.close();
			} 
		} 
		
	}
	
	public final void close() {
		try{
			// The flag is set before the socket closes, so a blocked read that fails because of
			// this close leads the loop to exit instead of reading again.
			this.closed = true;
			socket.close();
			input.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
  
}
