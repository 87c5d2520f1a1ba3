/*
 * Receives match information over UDP on its own thread and shows it on panel labels. Datagrams
 * are joined into one byte buffer until the last byte is ETX, or, for the Daedo TkStrike source,
 * until the bytes parse as JSON. The "match_info_source_system" setting picks both the framing
 * rule and how JSON fields map to panel numbers, and it is read again for each datagram and each
 * message. Results go to handler.listener and MainApp state, and the parsed message is kept in
 * handler.message. run repeats this per message until stop clears running, and an exception only
 * ends the current message.
 */
package org.belrerio.vr.protocol.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.json.JsonMessage;
import org.belrerio.vr.protocol.MessageDelimiters;
import org.belrerio.vr.protocol.ProtocolMessage;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Runnable that shares the handler with its creator: it writes handler.message and calls methods
 * on handler.listener.
 */
final class UdpMessageReceiver implements Runnable {
	private boolean running;
	private DatagramSocket socket;
	private DatagramPacket packet;
	/**
	 * Copy of the payload of the most recent datagram only.
	 */
	private byte[] chunk;
	/**
	 * Bytes of the message being assembled, reset to empty at the start of each message.
	 */
	private byte[] buffer;
	private final int bufferSize;
	private UdpMatchInfoReceiver handler;

	public UdpMessageReceiver(UdpMatchInfoReceiver handler,
			DatagramSocket socket) {
		this.handler = handler;
		this.running = true;
		// Each receive buffer has 4096 bytes; DatagramSocket drops any bytes of a longer datagram
		// beyond that.
		this.bufferSize = 4096;
		this.socket = socket;
	}

	@Override
	public final void run() {
		do {
			// One array and packet per message, reused for every chunk of that message.
			byte[] buf = new byte[bufferSize];
			this.packet = new DatagramPacket(buf, buf.length);

			boolean waitingForMoreMessageChunks = true;
			this.buffer = new byte[0];
			try {
				while (waitingForMoreMessageChunks) {
					socket.receive(packet); // blocks thread
					// process received data
					chunk = new byte[packet.getLength()];
					// Copies only the valid bytes, starting at the packet offset, so stale bytes
					// from a longer earlier datagram are left out.
					System.arraycopy(packet.getData(), packet.getOffset(),
							chunk, 0, packet.getLength());

					// buffer holds the assmbled message
					byte[] tmp = new byte[buffer.length + chunk.length];
					// Appends chunk to buffer: a 10-byte buffer and a 6-byte chunk give 16 bytes,
					// with indexes 0-9 from buffer and 10-15 from chunk 0-5.
					for (int i = 0; i < tmp.length; i++) {
						tmp[i] = i < buffer.length ? buffer[i]
								: chunk[i - buffer.length];
					}
					buffer = tmp;
					System.out.println(new String(buffer)
							+ " address: "
							+ packet.getAddress().toString()
							+ "  port: " + packet.getPort());
					// If an empty datagram arrives while buffer is empty, the index is -1 and the
					// throw is handled by the outer catch, which starts a new message.
					waitingForMoreMessageChunks = buffer[buffer.length - 1] != MessageDelimiters.etx;

					// Daedo TkStrike messages are parsed as soon as they
					// form valid JSON, without waiting for a trailing ETX.
					if (Settings.getInstance()
							.getString("match_info_source_system")
							.equals("Daedo TkStrike")) {
						// On success the loop is left even if waitingForMoreMessageChunks is still
						// true, and handler.message already holds the parsed message.
						try {
							handler.message = new JsonMessage(buffer);
							break;

						} catch (Exception e) {
							// badly formatted UDP message received.
							e.printStackTrace();
							// A failed parse drops all bytes gathered so far, so the next datagram
							// is parsed on its own.
							buffer = new byte[0];
						}
					}

				}

				// Decoded as UTF-8 only for the log line.
				String receivedMessage = new String(buffer,
						StandardCharsets.UTF_8);
				MainApp.getInstance()
						.getLogger()
						.info("RECEIVED MATCH INFO UDP MESSAGE:"
								+ receivedMessage + "\nfrom address: "
								+ packet.getAddress().toString() + "  port: "
								+ packet.getPort());
				// The type is read from the assembled bytes and decoded with the protocol charset.
				// For either source, only "JSON" is handled, and any other type is logged as
				// severe.
				final String msgType = new String(
						StxEtxMessage.extractMessageType(buffer),
						ProtocolMessage.charset);

				// A source name other than the two cases below leaves the message unprocessed
				// after logging.
				switch (Settings.getInstance().getString(
						"match_info_source_system")) {
				case "SET":
					switch (msgType) {
					case "JSON":
						// For SET, the message is built here from the ETX-ended buffer, and UTF-8
						// is set before getJson is called.
						handler.message = new StxEtxMessage(buffer);
						handler.message.setCharset(StandardCharsets.UTF_8);
						JsonElement json = handler.message
								.getJson();
						JsonObject jObject = json.getAsJsonObject();
						// Without a non-null "Type", nothing beyond the debug print happens for
						// this message.
						if (jObject.has("Type")
								&& !jObject.get("Type").isJsonNull()) {
							String messageType = jObject.get("Type")
									.getAsString();
							MainApp.getInstance()
									.getLogger()
									.info(messageType
											+ " message arrived via PSS");
							switch (messageType) {
							case "MATCH":
								// getAsString throws for a value that is not a primitive, such as
								// an object. Entries applied before it stay shown, and the rest of
								// the message is abandoned through the outer catch.
								jObject.entrySet()
										.forEach(e -> {
											String key = e.getKey();
											String value = e
													.getValue()
													.getAsString();
											switch (key) {
											// A match id marks panel 1 as LIVE in green and shows
											// the id on panel 13.
											case ("Matchid"):
												MainApp.getInstance()
														.setMatchNumber(value);
												handler.listener
														.setPanelLabelBg(1,
																"LIVE",
																null,
																Color.GREEN);
												handler.listener
														.setPanelLabelBg(13,
																value, null,
																null);
												break;
											case ("Clock"):
												handler.listener
														.setPanelLabelBg(2,
																value, null,
																null);
												break;
											case ("ScoreA"):
												handler.listener
														.setPanelLabelBg(6,
																value, null,
																null);
												break;
											case ("NameA"):
												handler.listener
														.setPanelLabelBg(5,
																value, null,
																null);
												break;
											case ("NatA"):
												handler.listener
														.setPanelLabelBg(4,
																value, null,
																null);
												break;
											case ("ScoreB"):
												handler.listener
														.setPanelLabelBg(7,
																value, null,
																null);
												break;
											case ("NameB"):
												handler.listener
														.setPanelLabelBg(8,
																value, null,
																null);
												break;
											case ("NatB"):
												handler.listener
														.setPanelLabelBg(9,
																value, null,
																null);
												break;

											case ("Category"):
												handler.listener
														.setPanelLabelBg(10,
																value, null,
																null);
												break;
											case ("ActualRound"):
												handler.listener
														.setPanelLabelBg(11,
																"Actual round: "
																		+ value,
																null, null);
												break;
											case ("TotalRounds"):
												handler.listener
														.setPanelLabelBg(12,
																"Total rounds: "
																		+ value,
																null, null);
												break;
											}
										});
								// The whole JSON is stored after the labels are set.
								MainApp.getInstance().setMatchInfo(
										json);
								break;
							// If "Clock" is missing, get returns null and the call throws into the
							// outer catch.
							case "CLOCK":
								handler.listener
										.setPanelLabelBg(2,
												jObject.get("Clock")
														.getAsString(),
												null, null);
								break;
							}

						}
						// Printed only when a debug output is set.
						if (MainApp.getInstance()
								.getDebugOutput() != null)
							System.out.println("ARRIVED JSON SET");
						break;

					default:
						MainApp.getInstance()
								.getLogger()
								.severe("INVALID  MATCH INFO UDP MESSAGE RECEIVED: message type is"
										+ msgType);
					}
					break;

				case "Daedo TkStrike":
					switch (msgType) {
					case "JSON":
						// Uses the JsonMessage parsed in the chunk loop rather than rebuilding one
						// from buffer.
						JsonElement json = handler.message
								.getJson();
						JsonObject jObject = json.getAsJsonObject();
						// With a "category" object, names, nationalities and category are shown
						// and cached in MainApp so that later messages without it can redraw them.
						if (jObject.has("category")) {
							JsonObject category = jObject.get(
									"category").getAsJsonObject();
							if (category.has("subCategory")
									&& category.has("name")) {
								handler.listener.setPanelLabelBg(10,
										category.get("name")
												.getAsString(), null, null);
								handler.listener
										.setPanelLabelBg(11,
												category
														.get("subCategory")
														.getAsString(), null,
												null);
								MainApp.getInstance().setMatchSubCategoryName(
										category
												.get("subCategory")
												.getAsString());
								MainApp.getInstance().setCategoryName(
										category
												.get("name")
												.getAsString());
							}
							// When category is present, both blueAthlete and redAthlete must be
							// objects. Otherwise the call throws after the category labels are
							// already set.
							JsonObject blueCompetitor = jObject.get(
									"blueAthlete").getAsJsonObject();
							if (blueCompetitor.has("scoreboardName")) {
								final String name = blueCompetitor.get(
										"scoreboardName").getAsString();
								handler.listener.setPanelLabelBg(8,
										name, null,
										null);
								MainApp.getInstance().setBlueName(
										name);
							}
							if (blueCompetitor.has("flagAbbreviation")) {
								final String code = blueCompetitor.get(
										"flagAbbreviation").getAsString();
								handler.listener.setPanelLabelBg(9,
										code, null,
										null);
								MainApp.getInstance().setBlueNationality(
										code);
							}

							JsonObject redCompetitor = jObject
									.get("redAthlete")
									.getAsJsonObject();
							if (redCompetitor.has("scoreboardName")) {
								final String name = redCompetitor.get(
										"scoreboardName").getAsString();
								handler.listener.setPanelLabelBg(5,
										name, null,
										null);
								MainApp.getInstance().setRedName(
										name);

							}
							if (redCompetitor.has("flagAbbreviation")) {
								final String code = redCompetitor.get(
										"flagAbbreviation").getAsString();
								handler.listener.setPanelLabelBg(4,
										code, null,
										null);
								MainApp.getInstance().setRedNationality(
										code);
							}

						} else {
							// Without category, the cached names and nationalities are drawn
							// first, then each key below may overwrite them.
							handler.listener
									.setPanelLabelBg(11,
											MainApp.getInstance()
													.getMatchSubCategoryName(),
											null, null);
							handler.listener
									.setPanelLabelBg(8,
											MainApp.getInstance()
													.getBlueName(), null,
											null);
							handler.listener
									.setPanelLabelBg(9,
											MainApp.getInstance()
													.getBlueNationality(),
											null, null);
							handler.listener
									.setPanelLabelBg(5,
											MainApp.getInstance()
													.getRedName(), null,
											null);
							handler.listener
									.setPanelLabelBg(4,
											MainApp.getInstance()
													.getRedNationality(),
											null, null);
							jObject.entrySet()
									.forEach(e -> {
										String key = e.getKey();
										String value = e.getValue()
												.getAsString();
										switch (key) {
										case ("matchNumber"):
											MainApp.getInstance()
													.setMatchNumber(value);
											handler.listener.setPanelLabelBg(1,
													"LIVE", null,
													Color.GREEN);
											handler.listener
													.setPanelLabelBg(13,
															"Match number: "
																	+ value,
															null,
															null);
											break;
										case ("matchCategoryName"):
											handler.listener
													.setPanelLabelBg(10,
															value,
															null,
															null);
											break;
										case ("matchSubCategoryName"):
											handler.listener
													.setPanelLabelBg(11,
															value,
															null,
															null);
											break;
										// Here the round goes to panel 12 and the total rounds to
										// panel 15, while SET uses 11 and 12.
										case ("roundNumberStr"):
											handler.listener
													.setPanelLabelBg(12,
															"Actual round: "
																	+ value,
															null, null);
											break;
										case ("rounds"):
											handler.listener
													.setPanelLabelBg(15,
															"Total rounds: "
																	+ value,
															null, null);
											break;
										case ("eventType"):
											// Only these hit and penalty events update panel 14
											// and export markers; any other event type is ignored.
											switch (value) {
											case "RED_ADD_GAME_JEON":
											case "BLUE_ADD_GAME_JEON":
											case "RED_REMOVE_GAME_JEON":
											case "BLUE_REMOVE_GAME_JEON":
											case "RED_HEAD_HIT":
											case "BLUE_HEAD_HIT":
											case "RED_BODY_HIT":
											case "BLUE_BODY_HIT":
											case "OT_RED_HEAD_HIT":
											case "OT_BLUE_HEAD_HIT":
											case "OT_RED_BODY_HIT":
											case "OT_BLUE_BODY_HIT":
												handler.listener
														.setPanelLabelBg(14,
																"Last hit/penalty: "
																		+ value,
																null, null);
												handler.listener
														.exportMarkers(value);
												break;
											}
											break;
										case ("NatA"):
											handler.listener
													.setPanelLabelBg(4,
															value,
															null,
															null);
											break;
										case ("NatB"):
											handler.listener
													.setPanelLabelBg(9,
															value,
															null,
															null);
											break;
										case ("NameA"):
											handler.listener
													.setPanelLabelBg(5,
															value,
															null,
															null);
											break;
										case ("NameB"):
											handler.listener
													.setPanelLabelBg(8,
															value,
															null,
															null);
											break;

										case ("redPoints"):
											handler.listener
													.setPanelLabelBg(6,
															value,
															null,
															null);
											break;
										case ("bluePoints"):
											handler.listener
													.setPanelLabelBg(7,
															value,
															null,
															null);
											break;
										// Cuts at the last '.', so "01:23.456" shows as "01:23". A
										// value with no '.' makes lastIndexOf return -1, and
										// substring then throws into the outer catch.
										case ("roundTimestampStr"):
											handler.listener
													.setPanelLabelBg(2,
															value.substring(
																	0,
																	value.lastIndexOf(".")),
															null,
															null);
											break;

										}
									});
						}
						// Stored for both the category and the update form of the message.
						MainApp.getInstance().setMatchInfo(
								json);
						break;

					default:
						MainApp.getInstance()
								.getLogger()
								.severe("INVALID  MATCH INFO UDP MESSAGE RECEIVED: message type is"
										+ msgType);
					}
					break;
				}

			} catch (Exception e) {
				// Only the message text is printed. The loop then begins a new message with an
				// empty buffer.
				System.out.println(e.getMessage());
			}
		} while (this.running);
		// Reached only when running is false at the end of a pass.
		MainApp.getInstance().getLogger()
				.info("UDPClientIncomingMessages thread terminating..");
	}

	/**
	 * Only clears the flag. A thread blocked in receive leaves the loop after its current pass
	 * ends, once a datagram arrives or receive throws.
	 */
	public final void stop() {
		MainApp.getInstance()
				.getLogger()
				.info("+++UDPClientIncommingMessage: Set the boolean flag to exit!");
		this.running = false;
	}
}
