/*
 * Gives result-server code access to the inherited STX and ETX delimiter bytes.
 */
package org.belrerio.vr.protocol.result;

import org.belrerio.vr.protocol.MessageDelimiters;

public final class ResultFrame extends MessageDelimiters {

	public ResultFrame() {
	}
}
