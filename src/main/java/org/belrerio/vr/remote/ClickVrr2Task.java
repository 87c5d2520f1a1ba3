/*
 * Queued onto the Swing event thread, it clicks the owner's second video-review score control.
 */
package org.belrerio.vr.remote;

final class ClickVrr2Task implements Runnable {
//Click the VRR2 button
	 
	private UdpRemoteReceiver receiver;
	
	ClickVrr2Task(UdpRemoteReceiver receiver){
	 this.receiver = receiver;
	}
	
 @Override
 public void run() {

     receiver.owner.videoReview.getScore2().doClick();     
 }
}
