package org.belrerio.vr.protocol.net;

import java.io.DataInputStream;
import java.io.EOFException;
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
					byte[] lim = new byte[length];
					boolean flag = false;
					int reading = 0;
					StringBuilder sb = new StringBuilder(length);
					int sum = 0;					
					while(!flag){
						reading = input.read(lim);
						if (reading < 0) {
							throw new EOFException("Connection closed before message was complete");
						}
						sum += reading;
						if (sum <= length) {
							sb.append(new String(lim, 0, reading, StandardCharsets.UTF_8));
						} else {
							sb.append(new String(lim, 0, length - sum + reading, StandardCharsets.UTF_8));
						}
						if (sb.length() >= length) {
							flag = true;
						}												
					}
					System.out.println("______RECEIVED BY TCP: " + sb.toString());
				} 
			} catch (IOException e) { 
				e.printStackTrace();
				
				this.close();
			} 
		} 
		
	}
	
	public final void close() {
		try{
			this.closed = true;
			socket.close();
			input.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
  
}
