package org.belrerio.vr.remote;

import java.util.Properties;

/**
 * One enqueued protocol message.
 *
 * <p>
 * Seq is added into params before enqueue, so it is transmitted and can be
 * acknowledged by receiver.
 * </p>
 */
final class PendingMessage {
	final String command;

	final Properties params;

	/**
	 * Same value as the Seq param; it is matched against incoming ACKs and shown in failure
	 * dialogs.
	 */
	final long seq;

	PendingMessage(String command, Properties params, long seq) {
		this.command = command;
		this.params = params;
		this.seq = seq;
	}
}
