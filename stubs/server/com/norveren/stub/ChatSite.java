package com.norveren.stub;

import static com.norveren.stub.StubServer.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The live-chat site that com.evveRo.Client talks to (SDKConstants.CHAT_SERVER_URL = BASE + "/chat"):
 * - GET /chat/api/static/live.roomid/&lt;identity&gt;.json: the room page, {"data": {"id", "uid", "flashvars":
 *   {"RoomId", "Servers": Base64 of {"list": [{"ip", "port", "chatroom_id"}]}}}} for a room of
 *   data/live.json "chatrooms" ({identity: {"roomid": int, "chatroomid": int, "uid"}});
 * - POST /chat/api/public/room.viewer?ver=1.0.0 (multipart uid): a viewer login {"code": 0, "data": {"uid",
 *   "gid", "sid", "timestamp", "roomdata"}}; code 100000 for another client version;
 * - a TCP chat server on 127.0.0.1:18090: frames of a 12-byte header (CC BB, compress int32 LE, body
 *   length int32 LE, command uint16 LE) and a JSON body. "loginreq" (command 10000) joins a chat room when
 *   its sid and ssid (Base64 of md5hex(uid+gid+salt+timestamp)) match the viewer login; heartbeats
 *   (command 10073) keep the connection, which is dropped after 60 s without any frame.
 * Records: "chat_viewer", "chat_login", "chat_tick". Control: /stub/chat?identity=&amp;fromname=&amp;content=
 * relays a chat line ({"cmdid":"chatmessage",...}) to every viewer logged into that room.
 */
final class ChatSite {
	static final int CHAT_PORT = 18090;
	static final String SALT = "YOUR_SSID_SALT";

	private static ServerSocket server;
	/** Logged-in connections by chat room id. */
	private static final Map<Integer, List<Socket>> ROOMS = new ConcurrentHashMap<Integer, List<Socket>>();
	/** Viewer logins by sid: {uid, gid, timestamp}. */
	private static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<String, JSONObject>();

	private ChatSite() {
	}

	static synchronized void register() {
		for (List<Socket> l : ROOMS.values()) {
			for (Socket s : l) {
				close(s);
			}
		}
		ROOMS.clear();
		SESSIONS.clear();
		StubServer.route("/chat/api/static/live.roomid/", ChatSite::roomPage);
		StubServer.route("/chat/api/public/room.viewer", ChatSite::viewer);
		StubServer.control("chat", r -> {
			JSONObject room = chatRooms().optJSONObject(r.param("identity"));
			if (room == null) {
				return StubServer.reply(404, "no such chat room");
			}
			int n = relay(room.getInt("chatroomid"), obj("cmdid", "chatmessage", "fromname", r.param("fromname", "观众"),
					"content", r.param("content")));
			return StubServer.put(StubServer.ok(), "viewers", n);
		});
		if (server == null) {
			try {
				server = new ServerSocket(CHAT_PORT, 16, InetAddress.getByName(StubServer.HOST));
			} catch (IOException e) {
				System.out.println("[stub] chat server not started: " + e);
				return;
			}
			Thread t = new Thread(ChatSite::accept, "stub-chat");
			t.setDaemon(true);
			t.start();
			System.out.println("[stub] chat server on " + StubServer.HOST + ":" + CHAT_PORT);
		}
	}

	private static JSONObject chatRooms() {
		JSONObject c = StubServer.data("live").optJSONObject("chatrooms");
		return c == null ? new JSONObject() : c;
	}

	private static Object roomPage(StubServer.Request r) throws Exception {
		String id = r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\.json$", "");
		JSONObject room = chatRooms().optJSONObject(id);
		if (room == null) {
			return obj("code", 404, "message", "房间不存在");
		}
		JSONObject servers = obj("list", new JSONArray().put(obj("ip", StubServer.HOST, "port", CHAT_PORT,
				"chatroom_id", room.getInt("chatroomid"))));
		String b64 = Base64.getEncoder().encodeToString(servers.toString().getBytes(StandardCharsets.UTF_8));
		return obj("code", 0, "data", obj("id", "" + room.getInt("roomid"), "uid", room.getString("uid"),
				"flashvars", obj("RoomId", room.getInt("roomid"), "Servers", b64)));
	}

	private static Object viewer(StubServer.Request r) throws Exception {
		if (!"1.0.0".equals(r.param("ver"))) {
			return obj("code", 100000, "message", "version not supported");
		}
		Matcher m = Pattern.compile("name=\"uid\"[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)")
				.matcher(new String(r.body, StandardCharsets.UTF_8));
		String uid = m.find() ? m.group(1) : r.param("uid");
		if (uid.isEmpty()) {
			return obj("code", 1, "message", "uid required");
		}
		String sid = StubServer.newId(16);
		JSONObject session = obj("uid", "0", "gid", "" + (100 + SESSIONS.size()), "timestamp",
				(int) (System.currentTimeMillis() / 1000));
		SESSIONS.put(sid, session);
		StubServer.record("chat_viewer", obj("uid", uid, "sid", sid));
		return obj("code", 0, "data", obj("uid", session.getString("uid"), "gid", session.getString("gid"), "sid", sid,
				"timestamp", session.getInt("timestamp"), "roomdata", obj("anchoruid", uid)));
	}

	// ---- TCP chat server ----

	private static void accept() {
		while (true) {
			try {
				final Socket s = server.accept();
				s.setSoTimeout(60000);
				Thread t = new Thread(() -> serve(s), "stub-chat-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serve(Socket s) {
		Integer joined = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[12];
			while (true) {
				in.readFully(head);
				if ((head[0] & 0xff) != 0xcc || (head[1] & 0xff) != 0xbb) {
					break;
				}
				int len = le(head, 6, 4), cmd = le(head, 10, 2);
				if (len < 0 || len > 1 << 20) {
					break;
				}
				byte[] body = new byte[len];
				in.readFully(body);
				if (cmd == 0x2759) {
					StubServer.record("chat_tick", obj("room", joined == null ? 0 : joined));
					continue;
				}
				JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
				if (cmd == 0x2710 && "loginreq".equals(json.optString("cmdid")) && joined == null) {
					JSONObject session = SESSIONS.get(json.optString("sid"));
					boolean ok = session != null && json.optString("ssid").trim().equals(ssid(session))
							&& session.getString("gid").equals("" + json.optInt("gid"));
					StubServer.record("chat_login", obj("roomid", json.optInt("roomid"), "chatroomid",
							json.optInt("chatroomid"), "ok", ok));
					send(s, obj("cmdid", "loginresp", "code", ok ? 0 : 1));
					if (!ok) {
						break;
					}
					joined = json.getInt("chatroomid");
					ROOMS.computeIfAbsent(joined, k -> new CopyOnWriteArrayList<Socket>()).add(s);
				}
			}
		} catch (Exception e) {
			// connection closed, timed out or sent something that is not a frame
		} finally {
			if (joined != null) {
				ROOMS.get(joined).remove(s);
			}
			close(s);
		}
	}

	private static String ssid(JSONObject session) throws Exception {
		String src = session.getString("uid") + session.getString("gid") + SALT + session.getInt("timestamp");
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static int relay(int chatroomid, JSONObject message) {
		List<Socket> l = ROOMS.get(chatroomid);
		int n = 0;
		for (Socket s : l == null ? new CopyOnWriteArrayList<Socket>() : l) {
			try {
				send(s, message);
				n++;
			} catch (IOException e) {
				close(s);
			}
		}
		System.out.println("[stub] chat room " + chatroomid + " -> " + n + " viewer(s): " + message);
		return n;
	}

	private static void send(Socket s, JSONObject json) throws IOException {
		byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[12 + body.length];
		frame[0] = (byte) 0xcc;
		frame[1] = (byte) 0xbb;
		for (int i = 0; i < 4; i++) {
			frame[6 + i] = (byte) (body.length >> (8 * i));
		}
		frame[10] = 0x10;
		frame[11] = 0x27;
		System.arraycopy(body, 0, frame, 12, body.length);
		synchronized (s) {
			OutputStream out = s.getOutputStream();
			out.write(frame);
			out.flush();
		}
	}

	private static int le(byte[] b, int from, int n) {
		int v = 0;
		for (int i = 0; i < n; i++) {
			v |= (b[from + i] & 0xff) << (8 * i);
		}
		return v;
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
