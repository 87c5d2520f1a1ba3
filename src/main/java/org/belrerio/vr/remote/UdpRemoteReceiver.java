/*
 * Receives remote-control datagrams on a given socket and joins them into one message until its
 * last byte is the end marker. It parses each message as a framed message and branches on its
 * type. For VRC, when the remote_control_master setting is off, each property is handed to the
 * Swing event thread, where it presses a button or moves the first camera's frame index, gated by
 * recording and previewing state. For VRR, it clicks score control 1 or 2 when the game state
 * allows and the control is not already selected. The loop runs until stop() clears the running
 * flag.
 */
package org.belrerio.vr.remote;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.ProtocolMessage;
import org.belrerio.vr.protocol.framed.StxEtxFrame;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * The runnable interface implementation
 * to receive UDP messages from the Remote Control. Listens for remote control
 * commands on the given UDP socket.
 */
final class UdpRemoteReceiver
  implements Runnable{

  /**
   * The reference to the remote control
   */
  final RemoteControlReceiver owner;

  /**
   * The UDP socket
   */
  private DatagramSocket socket;

  /**
   * The UDP data package
   */
  private DatagramPacket packet;

  /**
   * A buffer chunk
   */
  private byte chunk[];

  /**
   * A buffer
   */
  private byte buffer[];

  /**
   * The size of a UDP package
   */
  private final int bufferSize = 4096;

  /**
   * The boolean flag that keeps the receive loop running
   */
  private volatile boolean running;
  
  /**
   * The constructor.
   * @param remoteControl
   * @param socket
   */
  public UdpRemoteReceiver(RemoteControlReceiver remoteControl, DatagramSocket socket) {
     owner = remoteControl;
     // The flag starts true so the loop keeps going until stop() clears it.
     running = true;

     this.socket = socket;

  } //constructor

  /**
   * The runnable method.
   */
  @Override
  public final void run() {

    //The loop
    while(true){

	    // Each message gets a fresh datagram array and an empty buffer, so nothing from the
	    // previous message carries over.
	    byte data[] = new byte[bufferSize];
	    packet = new DatagramPacket(data,data.length);
	    boolean incomplete = true;
	    buffer = new byte[0];

	    try{
	    //The package part
	    while(incomplete){
	          // Blocks until a datagram arrives; a message may span several datagrams, each
	          // appended to buffer below.
	          socket.receive(packet);
	          chunk = new byte[packet.getLength()];
	          // Copies only the received bytes, starting at the packet offset, so unused space in
	          // the 4096-byte array is left out.
	          System.arraycopy(packet.getData(), packet.getOffset(), chunk, 0, packet.getLength() );
	          byte[] combined = new byte[buffer.length + chunk.length];
	          for (int k = 0; k<combined.length ;k++){
	            // Appends chunk after buffer: with a 3-byte buffer and a 2-byte chunk, indexes 0
	            // to 2 come from buffer and 3 to 4 from chunk[0] and chunk[1].
	            combined[k] = k< buffer.length? buffer[k]:chunk[k-buffer.length];
	          }
	          buffer = combined;

	          System.out.println(new String(buffer) + " address: "+ packet.getAddress().toString()+ "  port: "+ packet.getPort());
	          // the message is complete once its last byte is the end marker
	          incomplete = buffer[buffer.length-1]!=ProtocolMarkers.etx;
	      }

	      //get the received message
	      if (!incomplete){

	    	// By this point the buffer's last byte is the end marker, since the inner loop only
	    	// exits on that or on an exception.
	    	String asciiMsg = new String(buffer);
	        MainApp.getInstance().getLogger().info("RECEIVED UDP REMOTE CONTROL MESSAGE:"+String.valueOf(asciiMsg));

	        @SuppressWarnings("unused")
			String body = new String(ProtocolMessage.extractMessageType(buffer),ProtocolMessage.charset);
	        // The frame supplies both the message type, taken from its body, and the key/value
	        // properties that the cases below act on.
	        ProtocolMessage frame = new StxEtxFrame(buffer);
		    Properties props = frame.getProperties();
		    String type = new String(frame.getBody(),ProtocolMessage.charset);
		    String propName;

		    //Handle the message depending on the type
		    switch(type){
		      case "VRC":{

                 //check if I am a master
                 if (Settings.getInstance().getBoolean("remote_control_master")){
                 	// A master ignores the whole VRC message; the break leaves the type switch,
                 	// not just this if.
                 	MainApp.getInstance().getLogger().info("MASTER doesnt accept remote control messages!");
                 	break;
                 }//master
                 // propName ends up as the last non-"Seq" key enumerated so far, and Properties
                 // enumerates keys in no defined order.
                 propName = "";
                 Enumeration<?> e = props.propertyNames();
                 while (e.hasMoreElements()) {
                   String key = (String) e.nextElement();
                   if (!key.equals("Seq")){
                     propName = key;
                   }//

                   String value = props.getProperty(key);

                   //act on the property on the event dispatch thread
                   SwingUtilities.invokeLater(() -> {
                   // key and value are fresh locals on each pass, so each queued task acts on its
                   // own property even though it runs later on the event thread.
                   switch (key) {
                   //Commands without values
                   case "Play":
                   	MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key));
                   	owner.videoReview.getCamera1().getPlayButton().doClick();
                   	break;
                   case "Record":
                	MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key));
                    // Record only starts a recording when neither a normal nor a live recording is
                    // running, so a repeated command cannot stop one.
                    if ((!MainApp.getInstance().isRecording())&&(!MainApp.getInstance().isLiveRecording())){
  		                owner.videoReview.getRecordButton().doClick();
                   }
                	break;
                   case "Preview":
                	  MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key));
                      // Preview starts only when nothing is previewing or recording in either
                      // mode.
                      if ((!MainApp.getInstance().isPreviewing())&&(!MainApp.getInstance().isRecording())&&(!MainApp.getInstance().isLiveRecording())){
                    	 owner.videoReview.getPreviewButton().doClick();
                      }
                   	break;
                   case "RecordStop":
                	   MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key));
                	   //Stop any video
                       if ((MainApp.getInstance().isRecording())||(MainApp.getInstance().isLiveRecording())){
                    	   // RecordStop clicks the same record button, but only while a recording
                    	   // runs, so a stop on an idle system does nothing.
                    	   owner.videoReview.getRecordButton().doClick();
                       }

                   	break;
                   case "PreviewStop":
                	  MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key));

                      if (MainApp.getInstance().isPreviewing()){
                    	  owner.videoReview.getPreviewButton().doClick();
                      }

                	break;
                   case "Previous":
                	   MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key));
                      owner.videoReview.getCamera1().previousFrame();
                      break;
                   case "Next":
                	  MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key));
                      owner.videoReview.getCamera1().nextFrame();
                      break;
                   case "RecordToggle":
                	  MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key)+" (toggle)");
                      // Unlike Record and RecordStop, the toggle clicks whatever the current
                      // state.
                      owner.videoReview.getRecordButton().doClick();
                      break;
                   case "PreviewToggle":
                	   MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key));
                	   // PreviewToggle is blocked during any recording but otherwise flips preview
                	   // on or off.
                	   if ((!MainApp.getInstance().isRecording())&&(!MainApp.getInstance().isLiveRecording())){
                		   owner.videoReview.getPreviewButton().doClick();
                	   }
                      break;

                   //Commands with values
                   case "Frame":
                	   MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key)+" "+String.valueOf(value));
                	   // A value that is not an integer throws NumberFormatException on the event
                	   // thread, outside this thread's catch.
                	   owner.videoReview.getCamera1().setFrameIndex(Integer.valueOf(value));
                	   break;

                   case "Forward":
                	   MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key)+" "+String.valueOf(value));
                	   int loc = owner.videoReview.getCamera1().getFrameIndex();

                       int newLoc = loc + Integer.valueOf(value);
                       int frameCount = owner.videoReview.getCamera1().getFrames().size();
                       // Moves forward only if the target stays inside the frame list: index 10
                       // plus 5 with 40 frames gives 15, while 10 plus 35 gives 45, which is not
                       // below 40, so nothing changes.
                       if (newLoc < frameCount)
                       {
                    	   owner.videoReview.getCamera1().setFrameIndex(newLoc);
                       }
                       break;

                   case "Backward":
                	   MainApp.getInstance().getLogger().info("REMOTE CONTROL action received via UDP: "+String.valueOf(key)+" "+String.valueOf(value));
                      int location = owner.videoReview.getCamera1().getFrameIndex();
                       int newLoc2 = location - Integer.valueOf(value);
                       // Moves back only if the target is not negative: index 3 minus 5 gives -2,
                       // which is ignored.
                       if (newLoc2 >= 0)
                       {
                    	   owner.videoReview.getCamera1().setFrameIndex(newLoc2);
                       }
                       break;

                	// Unknown keys, including Seq, are ignored.
                	default:
                }//end switch property name
                   });

                   // Runs on this receiving thread for each property, so the status names the last
                   // non-Seq key seen so far, or an empty name if Seq comes first.
                   owner.videoReview.showTimeStatus("<html><span style='color:#ffcc00'><b>REMOTE CONTROL arrived: "+String.valueOf(propName)+"</b></span></html>", null);
               }//loop the props

            break;
		      }//VRC

		      //A VR request comes in
		      case "VRR":
		      {
                 // VRR has no master check; every property is examined.
                 Enumeration<?> e = props.propertyNames();
                 while (e.hasMoreElements()) {
                   String key = (String) e.nextElement();
                   String value = props.getProperty(key);
                   System.out.println("TYPE_VRREQUEST: "+key+" = "+value);
           	    switch (key) {

           	    case "RequestA":

           	      //Check if A may send VR requests
           	      if (MainApp.getInstance().getGameState()!=null)
           	      if (MainApp.getInstance().getGameState().containsKey("ChallengesA")){
           	    	  // A side may request only when its Challenges entry equals "1"; a missing
           	    	  // game state or missing entry allows the request.
           	    	  if (!MainApp.getInstance().getGameState().getProperty("ChallengesA").equals("1")){
           	    		System.out.println("A not allowed to request VR");
           	    		// This break leaves the key switch only, so the loop goes on with the
           	    		// remaining properties.
           	    		break;
           	    	  }
           	      }

           	      // Clicks only when the control is not already selected, so a repeated request
           	      // does not deselect it.
           	      if (!owner.videoReview.getScore1().isSelected()){
           	         System.out.println("Performing REMOTE CONTROL action: Click VRR1 button");
           	         // The click is queued on the event thread; isSelected above is read on this
           	         // receiving thread.
           	         SwingUtilities.invokeLater(new ClickVrr1Task(UdpRemoteReceiver.this));
           	      }
           	       break;

           	    case "RequestB":
           	    	//Check if B may send VR requests
           	      if (MainApp.getInstance().getGameState()!=null)
           	      if (MainApp.getInstance().getGameState().containsKey("ChallengesB")){
           	    	  // Same rule as side A, using the ChallengesB entry.
           	    	  if (!MainApp.getInstance().getGameState().getProperty("ChallengesB").equals("1")){
           	    		System.out.println("B not allowed to request VR");
           	    		break;
           	    	  }
           	      }
           	      // As for side A, an already selected control is left alone.
           	      if (!owner.videoReview.getScore2().isSelected()){
               	         System.out.println("Performing REMOTE CONTROL action: Click VRR2 button");
               	         SwingUtilities.invokeLater(new ClickVrr2Task(UdpRemoteReceiver.this));
           	      }
           	      break;

                       default:
             	  }//end switch property key
          }//loop the properties
          break;
		      }

		      //Unknown message type
		      default:
		      // Unknown types are logged and otherwise dropped.
		      MainApp.getInstance().getLogger().severe("INVALID UDP REMOTE CONTROL MESSAGE RECEIVED: message type is"+String.valueOf(type));
		      break;
		      }// end switch type

		    frame.revalidate();

	      }//eot
	    }catch (Exception ex){
	        // Any failure while receiving or handling is printed and the loop starts again with a
	        // new buffer; a first datagram of zero length leaves buffer empty, so reading its last
	        // byte throws and lands here.
	        System.out.println(ex.getMessage());
	    }

	      // The flag is checked only after a message is handled or an exception is caught, so a
	      // thread blocked in receive stops only once a datagram arrives or receive throws, for
	      // example when the socket is closed.
	      if (!running) break; //Stop the tread

	  }//while data processing loop


	  MainApp.getInstance().getLogger().info("UDPClientRCIncomingMessages thread terminating..");

	}//run

  /**
   * Sets the boolean flag to exit the main loop
   */
  public final void stop() {

     MainApp.getInstance().getLogger().info("+++UDPClientRCIncommingMessage: Set the boolean flag to exit!");
     // Volatile, so the receiving thread sees the change on its next check.
     running = false;

   }//stop
} //Runner class
