/*
 * Sends encoded remote control packets from one DatagramSocket on an ephemeral local port to every
 * address in RemoteControlApi.targets at RemoteControlApi.port. Both send methods encode the
 * message with PacketEncoder and transmit it; after any exception they reopen the socket and try
 * again. sendReliable also waits for ACK frames carrying the same Seq from each target. A
 * reconnect requested from another thread takes effect at the start of the next attempt.
 */
package org.belrerio.vr.remote;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.ProtocolMessage;
import org.belrerio.vr.protocol.framed.StxEtxFrame;

/**
 * One persistent UDP socket. It is opened on creation and reopened on demand
 * after errors or when a reconnect was requested.
 */
final class UdpSender implements AutoCloseable {
	private DatagramSocket socket;

	/**
	 * Volatile because requestReconnect runs on the configuring thread while the sender thread
	 * reads the flag.
	 */
	private volatile boolean reconnectPending = false;

	UdpSender() {

		MainApp.getInstance().getLogger().info("reconnectNow");
		openSocket();
	}

	final void requestReconnect() {
		reconnectPending = true;
	}

	final boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	private void reconnectIfPending() {
		if (reconnectPending) {
			// Cleared before reopening. If openSocket throws, the send loop catches it and reopens
			// again.
			reconnectPending = false;
			openSocket();
		}
	}

	private void openSocket() {
		closeSocket();
		try {
			socket = new DatagramSocket();
		} catch (Exception e) {
			closeSocket();
			throw new RuntimeException("Failed to init UDP socket: " + e.getMessage(), e);
		}
	}

	// up to retries attempts -----------------
	final boolean sendWithRetry(final PendingMessage msg, final int retries) {
		// With retries 2 the message is sent at most twice. A value below 1 returns false without
		// sending.
		for (int attempt = 1; attempt <= retries; attempt++) {
			try {
				reconnectIfPending(); // make sure socket is ready before send
				byte[] out = PacketEncoder.buildPacket(msg.command, msg.params);
				transmit(out);
				return true;
			} catch (Exception e) {
				// If reopening also fails, socket stays null; the next attempt then fails in
				// transmit and reopens once more.
				reopenSocket();
			}
		}
		return false;
	}

	// up to retries attempts, each waiting for acknowledgements -----------------
	final boolean sendReliable(final PendingMessage msg, final int retries, final int ackTimeoutMs) {
		for (int attempt = 1; attempt <= retries; attempt++) {
			try {
				reconnectIfPending(); // make sure socket is ready before send

				List targets = RemoteControlApi.targets;
				int port = RemoteControlApi.port;

				if (targets == null || targets.isEmpty() || port <= 0) {
					return false;
				}

				byte[] out = PacketEncoder.buildPacket(msg.command, msg.params);
				transmit(out);

				// maximum ackTimeoutMs for ack to arrive
				if (awaitAcks(msg.seq, targets, ackTimeoutMs)) {
					// Every target acknowledged within the wait. Otherwise the loop resends, so
					// with 3 attempts of 160 ms the total wait is about 480 ms or more.
					return true;
				}
				// Otherwise retry
			} catch (Exception e) {
				reopenSocket();
			}
		}
		return false;
	}

	private void transmit(final byte[] data) throws IOException {
		List targets = RemoteControlApi.targets;
		int port = RemoteControlApi.port;

		if (targets == null || targets.isEmpty() || port <= 0) {
			throw new IllegalStateException("No targets configured");
		}

		for (int i = 0; i < targets.size(); i++) {
			InetAddress addr = (InetAddress) targets.get(i);

			// data is split into datagrams of at most 1400 bytes
			final int UDP_MTU_SAFE = 1400;

			int offset = 0;
			while (offset < data.length) {
				// Large packets are cut into consecutive datagrams: 3000 bytes go out as 1400,
				// 1400 and 200. Only the first carries STX and only the last carries ETX.
				int len = Math.min(UDP_MTU_SAFE, data.length - offset);
				DatagramPacket pkt = new DatagramPacket(data, offset, len, addr, port);
				socket.send(pkt);
				offset += len;
			}

		}

	}

	private boolean awaitAcks(final long seq, final List targets, final int timeoutMs) throws IOException {
		// Tracks outstanding targets by host address; an ACK from any other address removes
		// nothing.
		Set pending = new HashSet();
		for (int i = 0; i < targets.size(); i++) {
			pending.add(((InetAddress) targets.get(i)).getHostAddress());
		}

		// Short receive timeout so we can handle "give up" cleanly.
		socket.setSoTimeout(timeoutMs);

		final byte[] buf = new byte[4096];
		final DatagramPacket pkt = new DatagramPacket(buf, buf.length);

		long deadline = System.currentTimeMillis() + timeoutMs;

		// Each receive may block for the full timeoutMs. A stray datagram just before the deadline
		// can therefore stretch the wait to almost twice timeoutMs.
		while (System.currentTimeMillis() < deadline && !pending.isEmpty()) {
			try {
				socket.receive(pkt);
			} catch (SocketTimeoutException e) {
				break; // timeout
			}

			int len = pkt.getLength();
			if (len <= 0)
				continue;

			byte[] copy = new byte[len];
			System.arraycopy(pkt.getData(), pkt.getOffset(), copy, 0, len);

			ProtocolMessage msg;
			try {
				msg = new StxEtxFrame(copy);
			} catch (Exception ignored) {
				continue; // not a valid framed message
			}

			String cmd = new String(msg.getBody(), StxEtxFrame.charset);
			if (!"ACK".equals(cmd))
				continue;

			Properties p = msg.getProperties();
			String seqStr = p.getProperty("Seq");
			if (seqStr == null)
				continue;

			// A malformed Seq throws NumberFormatException, which ends this wait and counts as a
			// failed attempt in sendReliable.
			long ackSeq = Long.parseLong(seqStr);

			if (ackSeq == seq) {
				pending.remove(pkt.getAddress().getHostAddress());
			}
		}

		return pending.isEmpty();
	}

	/** Replace a broken socket, ignoring failures. */
	private void reopenSocket() {
		try {
			openSocket();
		} catch (Exception e) {
		}
	}

	private void closeSocket() {
		try {
			if (socket != null)
				socket.close();
		} catch (Exception e) {
		}
		// Nulling the field makes isConnected return false, so SenderTask builds a new sender.
		socket = null;
	}

	@Override
	public final void close() {
		closeSocket();
	}
}
