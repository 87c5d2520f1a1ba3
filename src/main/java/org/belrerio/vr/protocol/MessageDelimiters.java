package org.belrerio.vr.protocol;

/**
 * The delimiters are Byte objects, so comparing them with a primitive byte unboxes them.
 */
public abstract class MessageDelimiters {
	
	/**
	 * Start of Text 
	 */
	public static final Byte stx = (byte) 0x02;
	
	/**
	 * End of Text
	 */
	public static final Byte etx = (byte) 0x03;


}
