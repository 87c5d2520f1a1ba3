/*
 * Looks up the local machine's host name and IP address through InetAddress.getLocalHost. Either
 * lookup returns an empty string instead of throwing when the local host cannot be resolved.
 */
package org.belrerio.vr.videoreview.license;

import java.net.InetAddress;
import java.net.UnknownHostException;

/*
 * Helper class to get host system settings
 */
public final class HostInfo {

  /*
   * Get the host name 
   */
	
   public static String getHostName() {
	    String hostname = "";
	    try {
	      InetAddress addr = InetAddress.getLocalHost();
	      hostname = addr.getHostName();
	      // An empty host name falls back to the numeric address, so the caller still gets some
	      // identifier for the machine.
	      if(hostname.equals(""))
	    	  hostname = InetAddress.getLocalHost().getHostAddress();
	    } catch (UnknownHostException ex) {
	      // Resolution failure is reported as an empty string, so callers must treat "" as no
	      // result rather than expect an exception.
	      hostname = "";
	    }
	    return hostname;
	  }


   /*
    * Get the Host IP Adress
    */
   
    public static String getHostAddress() {
 	    String hostAddress = "";
 	    try {
 	      InetAddress addr = InetAddress.getLocalHost();
 	      hostAddress = addr.getHostAddress();
 	    } catch (UnknownHostException ex) {
 	      hostAddress = "";
 	    } 
 	    return hostAddress;
	  }

}
//EOF
