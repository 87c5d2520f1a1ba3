/*
 * Queued onto the Swing event thread, it clicks the owner's first video-review score control.
 */
package org.belrerio.vr.remote;

/**
 * Clicks the VRR1 button.
 */
final class ClickVrr1Task implements Runnable {
	 
	private UdpRemoteReceiver receiver;
	
	ClickVrr1Task(UdpRemoteReceiver receiver){
	 this.receiver = receiver;
	}
	
 @Override
 public void run() {

     receiver.owner.videoReview.getScore1().doClick();      
 }
}
