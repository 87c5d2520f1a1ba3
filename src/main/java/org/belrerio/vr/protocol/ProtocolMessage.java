package org.belrerio.vr.protocol;

import com.google.gson.JsonElement;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.util.FileUtils2;

/**
 * Wire frame is STX, type, ';', payload, ETX. A JSON message has no type and no ';': '{' follows
 * STX directly.
 */
public abstract class ProtocolMessage {
	
	protected byte[] raw = null;
	
	private String text = null;
	
	/**
	 * The type
	 */
	protected byte[] body;
	
	private byte[] payload;
	
	private Properties properties;
	
	private JsonElement json;
	
	private ArrayList buffer = new ArrayList();
	
	/**
	 * Static and shared by all messages. Text, type and payload are decoded on every call, so
	 * setCharset changes them for existing instances too.
	 */
	public static Charset charset = StandardCharsets.US_ASCII;
	
	/**
	 * Extracts the data section of the raw message.
	 * @param source
	 */
	abstract public byte[] extractData(byte[] source);
	
	/**
	 * Checks for correct message structure.
	 * Such as stx and etx.
	 * @return
	 * true if correct message structure.
	 */
	abstract protected boolean checkStructure();
	
	/**
	 * @param msgBytes
	 * @return the message type
	 */
	public static byte[] extractMessageType(byte[] msgBytes){

		// If there is no STX, this stays -1 and the type is read from index 0.
		int stxPosition = -1;
		// without a ';' the type runs up to the closing ETX
		int afterTypePosition = msgBytes.length - 1;
		byte[] type = null;

		// stx in message
		for (int i = 0; i < msgBytes.length; i++){
			if (msgBytes[i] == MessageDelimiters.stx){
				stxPosition = i;
				break;
			}       	
		}
		
		// A '{' right after STX marks JSON, and the type becomes the literal "JSON".
		if (new String(new byte[] {msgBytes[stxPosition + 1]}, charset).equals("{")) {
			return "JSON".getBytes(charset);
		}

		// type in message (first ;)
		for (int i = stxPosition + 1; i < msgBytes.length; i++){
			if (new String(new byte[] {msgBytes[i]}, charset).equals(";")){
				afterTypePosition = i;
				break;
			}       	
		}	

		// Example: STX 'A' 'B' ';' 'x' ETX gives STX at 0 and ';' at 3, so the type is 3-1=2
		// bytes, "AB". Without ';', STX 'A' 'B' ETX also gives "AB".
		type = new byte[afterTypePosition - (stxPosition + 1)];
		System.arraycopy(msgBytes, stxPosition + 1, type, 0, type.length);
		MainApp.getInstance().getLogger().fine("Message type: " + new String(type, charset));

		return type;
	}

	/**
	 * Fills up the buffer
	 */
	private void buildMessage() {
		this.buffer.clear();
		
		buffer.add(MessageDelimiters.stx);
		// A JSON message is rebuilt without a type or separator, matching how it was received.
		if (!getType().equals("JSON")) {
			ProtocolMessage.appendBytes(buffer, getBody());
			ProtocolMessage.appendBytes(buffer, ";".getBytes());
		}
		// A null or empty payload yields STX, type, ';', ETX.
		if (payload != null && payload.length > 0) {
			appendBytes(buffer, payload);
		}
		buffer.add(MessageDelimiters.etx);
	}

	/**
	 * Convert the message back to a readable string.
	 */
	@Override
	public String toString(){
		return this.getText();
	}
	
	/**
	 * Convert the current state of the msg to an original message,
	 * linked to the original message, and compare the results.
	 * Currently it's an extra method, that can be called on demand.
	 */
	public final void revalidate() {
		this.buildMessage();
		byte[] newBytes = FileUtils2.toByteArray(buffer);
		String newMessage = new String(newBytes, charset);
		// The rebuilt frame must reproduce the raw text exactly. A mismatch only logs both
		// versions and shows a dialog; nothing is thrown.
		if(!this.getText().equals(newMessage)){
			MainApp.getInstance().getLogger().severe("Re-validation failed! "
					+ "Original message:" + "\n" 
					+ this.getText() + "\n" 
					+ "Regenerated message:" + "\n" 
					+ newMessage);
			new ErrorDialog("Re-validation failed! "
					+ "Check the logs!");
		} else {
			MainApp.getInstance().getLogger().fine("Revalidation succesful");
		}
	}
	
	/**
	 * @return
	 * Returns a byte[] for sending
	 */
	public final byte[] toBytes(){
		this.buildMessage();
		return FileUtils2.toByteArray(buffer);
	}
	
	/**
	 * Helper method adding the contents of a byte[] to an ArrayList.
	 */
	private static void appendBytes(ArrayList list, byte[] array) {
		for (int i = 0; i < array.length; i++) {
			list.add(Byte.valueOf(array[i]));
		}
		
	}
	
	/**
	 * Leaves raw and body null, so toString and getType need them set first.
	 */
	public ProtocolMessage (){
		
	}
	
	/**
	 * Expects a message in input byte[]. Divides it into sections, 
	 * depending on the type of message the child is of.
	 * @param msg
	 */
	public ProtocolMessage(byte[] msg){		
		// checkStructure and extractData are subclass overrides called from this constructor,
		// before the subclass's own field initialisers run.
		this.raw = msg;
		this.text = new String(this.raw, charset);
		
		// If the structure check fails, body, payload, properties and json all stay null.
		if(this.checkStructure()){
			// body must be set before extractData, because StxEtxMessage.extractData reads the
			// type and body length.
			this.body = ProtocolMessage.extractMessageType(this.raw);
			this.payload = this.extractData(this.raw);
			if (getType().equals("JSON")) {
				this.json = FileUtils2.jsonParser.parse(this.getPayloadText());
			} else {
				// ';'-separated fields become lines for property parsing, e.g. "a=1;b=2" gives
				// keys a and b.
				this.properties = FileUtils2.parseProperties(this.getPayloadText().replace(";", "\n"));
			}
		}
	}

	/**
	 * @param charset the charset to set
	 */
	public static void setCharset(Charset charset) {
		ProtocolMessage.charset = charset;
	}
	
	private String getText() {
		return new String(this.raw, ProtocolMessage.charset);
	}
	
	private String getPayloadText() {
		return new String(this.payload, ProtocolMessage.charset);
	}

	/**
	 * @param payload the payload to set
	 */
	public final void setPayload(byte[] payload) {
		this.payload = payload;
	}

	/**
	 * @return the body, the message type
	 */
	public final byte[] getBody() {
		return body;
	}
	
	public final String getType() {
		return new String(this.body, ProtocolMessage.charset);
	}

	/**
	 * @param body the body to set
	 */
	public final void setBody(byte[] body) {
		this.body = body;
	}

	/**
	 * @return the properties
	 */
	public final Properties getProperties() {
		return properties;
	}
	
	/**
	 * @return the json
	 */
	public final JsonElement getJson() {
		return json;
	}	
}
