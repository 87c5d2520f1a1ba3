/*
 * Accepts TCP connections on a local port and starts one ClientHandler thread per connection,
 * keeping the handlers in a synchronized list. The constructor binds the server socket. run then
 * loops on accept until shutdown sets the stopped flag and closes the socket, which unblocks
 * accept. After each accept, older handlers from the same remote address are closed and dropped,
 * the new handler is added, and handlers whose sockets have closed are pruned.
 */
package org.belrerio.vr.protocol.net;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.BrowserWindow;

public final class TcpServer extends Thread {
	
	private ServerSocket serverSocket;
	
	private int port;
	
	private DataInputStream input;

	private BrowserWindow listener;
	
	/**
	 * The field is volatile because shutdown writes it from another thread while run reads it on
	 * the server thread.
	 */
	private volatile boolean stopped = false;
	
	/**
	 * List of all the connected clients
	 */
	private List clients = Collections.synchronizedList(new ArrayList());
	

	/**
	 * @param tcpPort Port number to use for connection
	 * @param listener
	 */
	public TcpServer(String tcpPort, BrowserWindow listener){
        try {
        	
        	this.port = Integer.valueOf(tcpPort);
        	// Binds with a backlog of 100 to the address returned by InetAddress.getLocalHost(),
        	// so the server listens only on that address.
        	serverSocket = new ServerSocket(this.port,100, InetAddress.getLocalHost()); 
        	MainApp.getInstance().getLogger().info("TCP SERVER MatchInfo: Running on " + InetAddress.getLocalHost() + ":" + serverSocket.getLocalPort());
        } catch (Exception ex) {
        	// A non-numeric port string and a failed bind both end up here, so either one falls
        	// back to 6101. If that bind also fails, stopped is set and run never enters its loop.
        	this.port = 6101;
            MainApp.getInstance().getLogger().warning("Wrong port match-info TCP configuration! Default port " + this.port + " was used.");
            try {
            	serverSocket = new ServerSocket(this.port, 100, InetAddress.getLocalHost());
            } catch (Exception e) {
            	MainApp.getInstance().getLogger().severe("TCP SERVER MatchInfo: Cannot open port " + this.port + ": " + e.getMessage());
            	this.stopped = true;
            }
        }
		this.listener = listener;
        
	}
    
    /**
	 * Implemented Runnable.run.
	 */
	@Override
	public final void run(){
		
		while(!stopped){
			Socket socket = null; 
			try { 
				// socket object to receive incoming client requests 
				socket = serverSocket.accept(); 
				input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				System.out.println("TCP SERVER MatchInfo: A new client is connected : " + socket); 
				System.out.println("TCP SERVER MatchInfo: Assigning new thread for this client."); 
		
				// create a new thread object 				
				ClientHandler ch = new ClientHandler(socket, input);
				// The handler starts before the list is updated, so it is already reading from its
				// client while older connections from the same host are being closed.
				ch.start();
				//remove previous connect with this client (same ip)
				
				try {
					for (int i=0; i<clients.size(); i++ ) {
						try {
							String ipExistingClient = ((ClientHandler) clients.get(i)).socket.getInetAddress().getHostAddress();
							if (ipExistingClient.equals(ch.socket.getInetAddress().getHostAddress())) {
								try {
									((ClientHandler) clients.get(i)).close();											
								} catch (Exception ex) {
								}
								clients.remove(i);
								// Stepping the index back after a remove keeps it on the element
								// that shifted into slot i.
								i--;
							}
						} catch (Exception e) {
							// clear index i
							clients.remove(i);
                        }
					}
					clients.add(ch);					
				} catch (Exception e) {
				}
				
				try {
					//remove all closed sockets
					for (int i=0; i<clients.size(); i++ ) {
						try {
							// This second pass drops handlers whose sockets have closed, whether
							// through an error in their own thread or through the close above.
							if (((ClientHandler) clients.get(i)).socket.isClosed()) {
								clients.remove(i);
								i--;
							}
						} catch (Exception ex) {
							// clear index i
							clients.remove(i);
					}
 					}
				} catch (Exception e) {
					
				}

                
				System.out.println("TCP SERVER MatchInfo: Clients list size " + clients.size());
			}catch (Exception e){ 
				e.printStackTrace(); 
				try { 
					socket.close();
				}catch (Exception ex){ 
					ex.printStackTrace(); 
				} 
			}
		} // while end
		System.out.println("EXITTTTT TCP server");
   }      
    
    /**
     * Closes every open handler, empties the list and closes the server socket so that a blocked
     * accept throws and the run loop ends on the stopped flag. join then waits for the server
     * thread to finish.
     */
    public final void shutdown() {
    	this.stopped = true;
    	//close all thread clients
		try {
			for (int i=0; i<clients.size(); i++ ) {
				try {
					if (!((ClientHandler) clients.get(i)).socket.isClosed()) {
						((ClientHandler) clients.get(i)).close();
					}
				} catch (Exception ex) {
					// clear index i
					clients.remove(i);
				}
			}
			clients.clear();
		} catch (Exception e) {
		}
		try {
			clients.clear();
	    	serverSocket.close();			
			join();
		} catch (Exception e) {
		}
    	
    }
}
