package org.belrerio.vr.remote;

import org.belrerio.vr.protocol.MessageDelimiters;

/**
 * Protocol markers (remote control framing)
 */
public final class ProtocolMarkers extends MessageDelimiters {
}
