package org.belrerio.vr.remote;

/**
 * Read by SenderTask for each message; RELIABLE_ACK waits until every target has acknowledged the
 * message.
 */
public enum DeliveryMode {
	/**
	 * Sends without waiting for acknowledgements; messages may be lost.
	 */
	BEST_EFFORT, RELIABLE_ACK;
}
