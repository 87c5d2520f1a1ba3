package org.belrerio.vr.protocol.net;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.MessageDelimiters;
import org.belrerio.vr.protocol.ProtocolMessage;

public final class StxEtxMessage extends ProtocolMessage {

	
	/**
	 * Expects a message in input byte[]. Divides it into sections, 
	 * depending on the type of message the child is of.
	 * @param msg
	 */
	public StxEtxMessage(byte[] msg){		
		super(msg);
	}
	
	/**
	 * @return
	 * the data section, that is the remaining
	 * bytes of the raw message after body.
	 * Starts after stx and body.
	 * body is separated from the data by ';'(0x3B)
	 */
	@Override
	public final byte[] extractData(byte[] source){
		byte[] result = null; 
		int pos;
		// Runs inside the superclass constructor, after body has been set.
		if (this.getType().equals("JSON")) {
			// For JSON, this copies everything between STX and ETX.
			pos = 2;
		} else {
			// Counts STX, type and ';' plus one. For STX 'A' 'B' ';' 'x' 'y' ETX (length 7):
			// pos=5, two bytes are copied from index 4, giving "xy" without the ETX.
			pos = 1 + this.body.length + 1 + 1;
		}
		// if data > 0
		if (pos < source.length){
			result = new byte[source.length - pos];
			System.arraycopy(source, pos - 1, result, 0, result.length);
			MainApp.getInstance().getLogger().fine("Data: " + new String(result, ProtocolMessage.charset));
		}  else {
			// Empty array, not null, when no data follows the type.
			result = new byte[0];
		}
		return result;
	}

	@Override
	protected final boolean checkStructure(){
		// An empty message makes raw[0] throw ArrayIndexOutOfBoundsException.
		if(this.raw[0] != MessageDelimiters.stx){
			System.out.println("Message has an incorrect structure!"
					+ " [STX] not set correctly.");
			return false;
		}
		if(this.raw[this.raw.length-1] != MessageDelimiters.etx){
			System.out.println("Message has an incorrect structure!"
					+ " [ETX] not set correctly.");
			return false;
		}
		return true;
	}

}
