/*
 * Turns a command and its Properties into one byte array: the STX marker, the command and a
 * semicolon, then one key=value line per property, then the ETX marker. All text is encoded with
 * StxEtxFrame.charset.
 */
package org.belrerio.vr.remote;

import java.util.Properties;
import java.util.Set;

import org.belrerio.vr.protocol.framed.StxEtxFrame;

/**
 * Builds binary protocol packet: STX [command] ; [key]=[value]\n
 * [key]=[value]\n ... ETX
 */
final class PacketEncoder {
	static byte[] buildPacket(String command, Properties params) {
		try {
			PacketBuffer baos = new PacketBuffer(256);

			baos.write(ProtocolMarkers.stx.byteValue());

			baos.write(command.getBytes(StxEtxFrame.charset));
			baos.write(";".getBytes(StxEtxFrame.charset));

			// Lines follow this set's iteration order, which is not sorted, and defaults held by
			// params are included.
			Set<String> names = params.stringPropertyNames();

			for (String key : names) {
				String val = params.getProperty(key, "");
				String line = key + "=" + val + "\n";
				baos.write(line.getBytes(StxEtxFrame.charset));
			}

			baos.write(ProtocolMarkers.etx.byteValue());
			return baos.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException("Protocol build failed: " + e.getMessage(), e);
		}
	}
}
