package org.belrerio.vr.protocol.framed;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.MessageDelimiters;
import org.belrerio.vr.protocol.ProtocolMessage;

/**
 * This class represents an STX/ETX message with two
 * single-byte delimiters marking the beginning and the
 * end of each message. The message type follows the STX
 * and determines which kind of message is received. It is
 * possible to get the content behind the message type by
 * using the method extractData(...) of this class.
 */
public final class StxEtxFrame extends ProtocolMessage {

	/**
	 * This is the constructor of a STX/ETX framed message.
	 */
	public StxEtxFrame() {
	}
	
	/**
	 * Constructor of the STX/ETX message class. Sets the message.
	 * @param message The message being set.
	 */
	public StxEtxFrame(byte[] message) {
		super(message);
	}
	
	/**
	 * Returns the bytes between the type separator and the trailing ETX. A JSON frame has no type
	 * bytes, so its data starts right after the STX.
	 */
	@Override
	public final byte[] extractData(byte[] raw) {
		// Set the position in the byte array to start 
		// after the STX, the message type and its separator.
		int position = 
				// STX byte.
				1 +
				// Message type bytes and the ';' behind them
				// (a JSON message carries no type in its bytes).
				(getType().equals("JSON") ? 0 : body.length + 1) +
				// Count from the next position.
				1;
		
		// Check if some data is available or not.
		if (position >= raw.length) {
			// No data field available.
			return new byte[0];
		} else {
			// The data field is available 
			// without STX and ETX symbols.
			byte[] bytes = new byte[raw.length - position];
			// Copying from position - 1 skips the STX, the type and the ';' and stops before the
			// ETX. For body "ABC", position is 6, so bytes 5 to raw.length - 2 are copied.
			System.arraycopy(raw, position - 1, bytes, 0, bytes.length);
			
			// The bytes are decoded only for the fine-level log; the raw bytes are what is
			// returned.
			MainApp.getInstance().getLogger().fine("Data: " + new String(bytes, charset));
			
			// Return the received message without
			// the STX and ETX as byte array.
			return bytes;
		}
	}

	/**
	 * This method checks the message to ensure that it starts and ends with 
	 * STX and ETX delimiters.
	 */
	@Override
	protected final boolean checkStructure() {
		// Check, if the received message starts correctly or not.
		if (raw[0] != MessageDelimiters.stx) {
			// Message does not start with STX!
			System.out.println("Message has an incorrect structure! [STX] not set correctly.");
			return false;
		} else if (raw[raw.length - 1] != MessageDelimiters.etx) {
			// Message does not end with ETX!
			System.out.println("Message has an incorrect structure! [ETX] not set correctly.");
			return false;
		} else {
			// Received message is ok!
			return true;
		}
	}
}
