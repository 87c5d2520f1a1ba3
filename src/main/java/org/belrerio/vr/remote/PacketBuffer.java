package org.belrerio.vr.remote;

import java.io.ByteArrayOutputStream;

/**
 * Byte buffer used to assemble outgoing packets. The requested capacity is
 * ignored; 256 bytes are always reserved initially.
 */
final class PacketBuffer extends ByteArrayOutputStream {
	PacketBuffer(final int initialCapacity) {
		// Grows past 256 bytes on its own when a packet is larger.
		super(256);

	}
}
