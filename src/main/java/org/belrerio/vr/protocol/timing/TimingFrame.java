package org.belrerio.vr.protocol.timing;

import org.belrerio.vr.protocol.MessageDelimiters;

/**
 * Adds nothing of its own; it lets timing code reach the inherited stx and etx.
 */
public final class TimingFrame extends MessageDelimiters {

	public TimingFrame() {
		// This is the constructor of a transmission frame.
	}
}
