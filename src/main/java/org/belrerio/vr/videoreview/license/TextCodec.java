/*
 * Holds two string helpers. decodeString reads base-36 text in four-character groups and turns
 * each group into one byte. toHex renders bytes as lowercase hex, two digits per byte.
 */
package org.belrerio.vr.videoreview.license;

public final class TextCodec {

	public static String decodeString(String encoded) {
		// Only one byte per four input characters is filled. idx counts them, and the String is
		// built from that count alone.
		byte[] out = new byte[encoded.length() / 2];
		int idx = 0;
		for (int i = 0; i < encoded.length(); i += 4) {
			// The input length must be a multiple of four, or substring throws
			// StringIndexOutOfBoundsException on the last group.
			String token = encoded.substring(i, i + 4);
			int value = Integer.parseInt(token, 36);
			int part1 = value / 256;
			int part2 = value % 256;
			out[idx++] = (byte) ((part1 + part2 - 254) / 2);
		}
		return new String(out, 0, idx);
	}
	
	public static String toHex(byte[] bytes) {
		
		if (bytes == null) {
			return null;
		}
		
		int length = bytes.length;
		String str = "";
		int i = 0;
		while (i < length) {
			// Values below 16 get a leading zero so that every byte takes exactly two digits. For
			// example, 0x0A becomes "0a", not "a".
			if ((bytes[i] & 0xFF) < 16) {
				str = str + "0" + java.lang.Integer.toHexString(bytes[i] & 0xFF);
			} else {
				str = str + java.lang.Integer.toHexString(bytes[i] & 0xFF);
			}
			i++;
		}
		return str;
	}
}
//EOF
