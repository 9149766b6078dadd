/*
 * Every exchange goes through one lazily opened loopback UDP socket. Outgoing messages are always
 * addressed to the service's port, and replies come back to whichever port this end bound. A pay
 * SDK end first calls connectLogServer and then setConfig. The room end loops in waitRepack and
 * answers each request with setTransConfig. All sends and receives share the one socket, so a
 * receive timeout set by one call stays in force until the next receive sets it again.
 */
package com.norveren.tv.room.trans;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local link to TEAmateService on the ENVProtocol: UDP datagrams on 127.0.0.1, each one JSON
 * {"TEA_TYPE":..,"TEA_VALUE":..}, sent to the service's port 7748.
 * The TV room side (no-argument constructor, as MService) listens on port 7747, answers the
 * service's HELLO_TEA_ROOM and receives the pay SDK's requests as TRANS_REPACK_TVROOM; it replies
 * with TRANS_TVROOM_REPACK. A game's pay SDK (Repacker) listens on a free port and sends its
 * settings and requests as CFG.
 */
public class TEALogClient {
	/**
	 * The wait in milliseconds for the HELLO answer when no timeout was given (the room end's 0).
	 */
	private static final int HELLO_TIMEOUT = 1000;
	private final String who;
	private final int port;
	private final int timeout;
	/**
	 * Bound on first use and reused, so replies reach the same port the messages went out from.
	 */
	private DatagramSocket socket;

	/** The TV room's end, on ENVProtocol.UDP_PORT_TEARoom; waitRepack waits without limit. */
	public TEALogClient() {
		this.who = Constants.WHO;
		this.port = ENVProtocol.UDP_PORT_TEARoom;
		// 0 means setSoTimeout(0), so a receive blocks until a datagram arrives.
		this.timeout = 0;
	}

	/** A pay SDK's end, on a free port; timeoutMs bounds the wait for the service's answer. */
	public TEALogClient(String who, int timeoutMs) {
		this.who = who;
		// Port 0 lets the system choose any free port.
		this.port = 0;
		this.timeout = timeoutMs;
	}

	private DatagramSocket open() throws IOException {
		if (socket == null) {
			// Bound to the loopback address, so only datagrams sent on this device arrive.
			socket = new DatagramSocket(port, InetAddress.getByName(ENVProtocol.LOCAL_IP));
		}
		return socket;
	}

	private void send(String type, String value) throws IOException {
		byte[] data = ENVProtocol.makeProtocolJson(type, value).getBytes("UTF-8");
		open().send(new DatagramPacket(data, data.length,
				InetAddress.getByName(ENVProtocol.LOCAL_IP), ENVProtocol.UDP_PORT_TEAmateService));
	}

	private DatagramPacket receive(int timeoutMs) throws IOException {
		// 64 KiB is above the largest UDP payload, so no datagram is truncated.
		DatagramPacket packet = new DatagramPacket(new byte[64 * 1024], 64 * 1024);
		// Set on every call, because the one socket serves both the bounded HELLO wait and the
		// room's open-ended wait.
		open().setSoTimeout(timeoutMs);
		socket.receive(packet);
		return packet;
	}

	/** Says HELLO_TEA_MATE_SERVICE and tells whether the service answered in time. */
	public boolean connectLogServer() {
		try {
			send(ENVProtocol.TYPE_FIND_SERVICE_REQ, who);
			// The deadline is fixed once, so stray datagrams do not lengthen the wait. Each
			// receive gets only the time left: with 1000 ms and a stray packet after 300 ms, the
			// next receive waits 700 ms.
			long end = System.currentTimeMillis() + (timeout > 0 ? timeout : HELLO_TIMEOUT);
			for (long left; (left = end - System.currentTimeMillis()) > 0;) {
				DatagramPacket packet = receive((int) left);
				String[] msg = ENVProtocol.parseProtocolJson(
						new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
				if (msg != null && ENVProtocol.TYPE_FIND_SERVICE_ANS.equals(msg[0])) {
					return true;
				}
			}
		} catch (SocketTimeoutException e) {
			// no answer in time
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on a timeout, on the deadline passing between packets, or on an I/O error.
		return false;
	}

	/** Sends one of the pay SDK's messages (JSON with its method and body) to the service. */
	public boolean setConfig(String method, String json) throws IOException {
		// Returns true whenever send did not throw; a send failure arrives as IOException, never
		// as false.
		send(ENVProtocol.TYPE_CFG, json);
		return true;
	}

	/**
	 * Blocks until the next TRANS_REPACK_TVROOM message and returns it whole, answering the
	 * service's HELLO_TEA_ROOM on the way.
	 */
	public String waitRepack() throws IOException {
		for (;;) {
			// With a positive timeout, a SocketTimeoutException escapes to the caller rather than
			// ending in null.
			DatagramPacket packet = receive(timeout);
			String raw = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
			String[] msg = ENVProtocol.parseProtocolJson(raw);
			// Datagrams that are not protocol JSON are skipped, and the wait goes on.
			if (msg == null) {
				continue;
			}
			if (ENVProtocol.TYPE_TRANS_REPACK_TVROOM.equals(msg[0])) {
				// Returned as the whole raw text, not the parsed parts, so the caller gets the
				// full message.
				return raw;
			}
			if (ENVProtocol.TYPE_FIND_ROOM_REQ.equals(msg[0])) {
				// The room answers and keeps waiting; any other message type is dropped.
				send(ENVProtocol.TYPE_FIND_ROOM_ANS, who);
			}
		}
	}

	/** Answers the pay SDK's request for method: TRANS_TVROOM_REPACK with {"method","body"}. */
	public void setTransConfig(String method, String json) throws IOException, JSONException {
		JSONObject value = new JSONObject();
		value.put("method", method);
		// new JSONObject throws before anything is sent if json is not an object. The body is
		// nested as an object rather than as a quoted string.
		value.put("body", new JSONObject(json));
		send(ENVProtocol.TYPE_TRANS_TVROOM_REPACK, value.toString());
	}
}
