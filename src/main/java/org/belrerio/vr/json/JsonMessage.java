package org.belrerio.vr.json;

import org.belrerio.vr.protocol.ProtocolMessage;

/**
 * Class comprises messages in JSON format. It does not conform 
 * to the pre-defined structure of this app; thus, methods 
 * from the ProtocolMessage's base class need to be overwritten.
 * 
 * The original byte array is returned unchanged as payload.
 */
public final class JsonMessage extends ProtocolMessage {

	public JsonMessage(byte[] m) {
		super(m);
	}

	@Override
	public byte[] extractData(byte[] rawData) {
		return rawData;
	}
	
	@Override
	protected boolean checkStructure() {
		boolean result = true;
		// Only the first and last bytes are compared with the braces; nothing between them is
		// parsed. An empty array throws an index exception here instead of returning false.
		if (raw[0] != "{".getBytes()[0]) {
			System.out.println("Message has an incorrect structure! JSON opener '{' not found.");
			return false;
		}
		
		if (raw[raw.length - 1] != "}".getBytes()[0]) {
			System.out.println("Message has an incorrect structure! JSON close '}' not found.");
			result = false;
		}
		return result;
	}
}
