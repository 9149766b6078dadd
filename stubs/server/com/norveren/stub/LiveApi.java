package com.norveren.stub;

import static com.norveren.stub.StubServer.obj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Live rooms, types, follows, the live player's stream, bullet-comment words and viewing logs.
 *
 * Types and rooms come from BOTH data/live.json and data/video.json: the "types" and "rooms" arrays of
 * each are merged (live first). Schema (fields left out take the default shown):
 *
 * type: {"gtypeid": "t1", "gtname": "name", "ctype": "LR",
 *        "parent": "" or ["p1", ..],  // getalllivetype?mrid=X lists the types whose parent is/holds X
 *                                     //   (header: typename/description/bgimage/baseimage of type X)
 *        "lists": [],         // getalllivetype?mrid=&ctype=C lists the types whose "lists" holds C
 *                             //   (e.g. "DMT_ALL"), or, when none does, the top types whose ctype is C
 *        "description": "", "bgimage": "/img/..", "baseimage": "/img/..", "icoimage": "/img/..",
 *        "watchs": "0", "weight": 0, "isshow": "1", "childdeep": "0", "isstarhosts": "0",
 *        "isonline": "1", "includenew": "0", "videoid": ""}
 * room: {"roomid": "r1", "roomname": "name", "nickname": "", "typeid": "t1" (gtypeid of its type),
 *        "ctype": "LR" ("LR" live, "DB" video...), "roomsource": "" ("战旗" / "独角" / ...),
 *        "status": "4" (0 休息中..4 主播), "visitnum": "0", "bgimage": "/img/..",
 *        "hlsurl": "" (stream or file URL), "url": "", "identity": "" (chat room / MQTT topic),
 *        "isbulletscreen": "0", "showname": "", "includenew": "0", "level": "1", "gamename": type's gtname,
 *        "uid": "u"+roomid (anchor id, the follow key), "games": [gid of data/games.json],
 *        "livetypes": [gtypeid, ..] (recommended types), "commodities": [{"commodityid","name","bgimage","ctype"}]}
 * Image/file URLs may be written relative ("/img/x.png"); the stub prefixes http://127.0.0.1:18080.
 *
 * Follows (per deviceid, in memory): addFocus/delFocus type 1 = an anchor (focusValue = room uid),
 * type 2 = a video type (focusValue = gtypeid). Records: "videodurationlog", "saveuserbrowsevideotypelog",
 * "getlivestreambyroomid".
 * The sensitive-word file is /live/words.txt (live.json "sensitive": {"version", "words"}).
 */
final class LiveApi {
	private static final String[] TYPE_DEFAULTS = {"description", "", "watchs", "0", "isshow", "1", "childdeep", "0",
			"isstarhosts", "0", "isonline", "1", "includenew", "0", "videoid", ""};

	private LiveApi() {
	}

	static void register() {
		StubServer.handle("getalllivetype", LiveApi::allLiveType);
		StubServer.handle("getliveroombytypeid", LiveApi::roomsByType);
		StubServer.handle("getallliveroom", r -> {
			String ctype = r.param("ctype").isEmpty() ? "LR" : r.param("ctype");
			JSONArray out = new JSONArray();
			for (JSONObject room : each(roomsOf(ctype))) {
				out.put(roomItem(room));
			}
			return obj("status", 0, "msg", "ok", "typename", "全部主播", "data", out);
		});
		StubServer.handle("getliveroomdetailbyroomid", r -> {
			JSONObject room = StubServer.find(rooms(), "roomid", r.param("roomid"));
			if (room == null) {
				return StubServer.reply(150, "直播间不存在");
			}
			return obj("status", 0, "msg", "ok", "data", detail(room, r.param("deviceid")));
		});
		StubServer.handle("getfirstliveroombytypeid", r -> {
			JSONObject room = firstRoom(r.param("gtypeid"));
			if (room == null) {
				return StubServer.reply(150, "该分类暂无直播间");
			}
			return obj("status", 0, "msg", "ok", "data", detail(room, r.param("deviceid")));
		});
		StubServer.handle("getlivestreambyroomid", r -> {
			StubServer.record("getlivestreambyroomid", StubServer.toJson(r));
			JSONObject room = firstRoom(r.param("roomid"));
			if (room == null) {
				return StubServer.reply(150, "直播间不存在");
			}
			return obj("status", 0, "msg", "ok", "data", obj("hlsurl", url(room.optString("hlsurl")),
					"url", url(room.optString("url")), "roomsource", room.optString("roomsource"),
					"identity", room.optString("identity"), "isbulletscreen", room.optString("isbulletscreen", "0")));
		});
		StubServer.handle("addFocus", r -> focus(r, true));
		StubServer.handle("delFocus", r -> focus(r, false));
		StubServer.handle("getFocusList", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject room : each(rooms())) {
				if (followed(r.param("deviceid"), "1", uid(room))) {
					out.put(obj("nickname", room.optString("nickname"), "roomid", room.getString("roomid"),
							"roomname", room.optString("roomname"), "visitnum", room.optString("visitnum", "0"),
							"bgimage", image(room), "hlsurl", url(room.optString("hlsurl")),
							"ctype", room.optString("ctype", "LR"), "status", room.optString("status", "4")));
				}
			}
			return obj("status", 0, "msg", "ok", "data", out);
		});
		StubServer.handle("getfocusvideotypelist", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject type : each(types())) {
				if (!followed(r.param("deviceid"), "2", type.getString("gtypeid"))) {
					continue;
				}
				if ("2".equals(r.param("type"))) {
					out.put(obj("gtypeid", type.getString("gtypeid"), "gtname", type.optString("gtname"),
							"bgimage", url(type.optString("bgimage", "/img/" + type.getString("gtypeid") + ".png")),
							"ctype", type.optString("ctype")));
				} else {
					for (JSONObject room : each(StubServer.filter(rooms(), "typeid", type.getString("gtypeid")))) {
						out.put(put(roomItem(room), "typeid", type.getString("gtypeid")));
					}
				}
			}
			return obj("status", 0, "msg", "ok", "data", out);
		});
		StubServer.handle("querybarragesensitiveword", r -> obj("status", 0, "msg", "ok", "data",
				obj("sensitivewordcode", sensitive().optString("version", "1"), "sensitiveword", StubServer.BASE + "/live/words.txt")));
		StubServer.route("/live/words.txt", r -> {
			JSONArray words = sensitive().optJSONArray("words");
			StringBuilder b = new StringBuilder();
			for (int i = 0; words != null && i < words.length(); i++) {
				b.append(i == 0 ? "" : ",").append(words.getString(i));
			}
			return new StubServer.Raw(200, "text/plain;charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
		});
		StubServer.handle("videodurationlog", r -> {
			StubServer.record("videodurationlog", StubServer.toJson(r));
			return StubServer.ok();
		});
		StubServer.handle("saveuserbrowsevideotypelog", r -> {
			StubServer.record("saveuserbrowsevideotypelog", StubServer.toJson(r));
			return StubServer.ok();
		});
		ChatSite.register();
	}

	// ---- data ----

	static JSONArray types() throws JSONException {
		return merged("types");
	}

	static JSONArray rooms() throws JSONException {
		return merged("rooms");
	}

	/** Rooms of ctype (a room without one is "LR", as roomItem gives it); all when ctype is empty. */
	private static JSONArray roomsOf(String ctype) throws JSONException {
		return StubServer.filter(rooms(), "ctype", ctype, "LR");
	}

	private static JSONArray merged(String name) throws JSONException {
		JSONArray out = new JSONArray();
		for (String area : new String[] {"live", "video"}) {
			JSONArray a = StubServer.data(area).optJSONArray(name);
			for (int i = 0; a != null && i < a.length(); i++) {
				out.put(a.get(i));
			}
		}
		return out;
	}

	private static JSONObject sensitive() {
		JSONObject s = StubServer.data("live").optJSONObject("sensitive");
		return s == null ? new JSONObject() : s;
	}

	private static Iterable<JSONObject> each(JSONArray a) throws JSONException {
		java.util.List<JSONObject> l = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private static JSONObject put(JSONObject o, String k, Object v) {
		return StubServer.put(o, k, v);
	}

	/** A relative URL ("/img/..") on the stub; others as they are. */
	static String url(String u) {
		return u.startsWith("/") ? StubServer.BASE + u : u;
	}

	/**
	 * The room of this id, else the first room of the type of this id: the CIBN entries pass one id
	 * (CibnInterface contentId) to getfirstliveroombytypeid and on to the player as a room id.
	 */
	private static JSONObject firstRoom(String id) throws JSONException {
		JSONObject room = StubServer.find(rooms(), "roomid", id);
		JSONArray ofType = StubServer.filter(rooms(), "typeid", id);
		return room != null || id.isEmpty() || ofType.length() == 0 ? room : ofType.getJSONObject(0);
	}

	private static String image(JSONObject room) {
		return url(room.optString("bgimage", "/img/" + room.optString("roomid") + ".png"));
	}

	private static String uid(JSONObject room) {
		return room.optString("uid", "u" + room.optString("roomid"));
	}

	private static boolean holds(Object field, String value) throws JSONException {
		if (field instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) field).length(); i++) {
				if (value.equals(((JSONArray) field).getString(i))) {
					return true;
				}
			}
			return false;
		}
		return field != null && value.equals(field.toString());
	}

	// ---- replies ----

	/** A type as getalllivetype / the detail's recommendlivetypes list it. */
	private static JSONObject typeItem(JSONObject t) throws JSONException {
		String id = t.getString("gtypeid");
		JSONObject o = obj("gtypeid", id, "gtname", t.optString("gtname"), "ctype", t.optString("ctype"),
				"bgimage", url(t.optString("bgimage", "/img/" + id + ".png")),
				"icoimage", url(t.optString("icoimage", "/img/" + id + "_ico.png")), "weight", t.optInt("weight", 0));
		for (int i = 0; i < TYPE_DEFAULTS.length; i += 2) {
			o.put(TYPE_DEFAULTS[i], t.optString(TYPE_DEFAULTS[i], TYPE_DEFAULTS[i + 1]));
		}
		return o;
	}

	/** A room as the list endpoints give it. */
	private static JSONObject roomItem(JSONObject room) throws JSONException {
		return obj("roomid", room.getString("roomid"), "roomname", room.optString("roomname"),
				"nickname", room.optString("nickname"), "visitnum", room.optString("visitnum", "0"), "bgimage", image(room),
				"hlsurl", url(room.optString("hlsurl")), "ctype", room.optString("ctype", "LR"),
				"roomsource", room.optString("roomsource"), "showname", room.optString("showname"),
				"status", room.optString("status", "4"), "includenew", room.optString("includenew", "0"));
	}

	private static Object allLiveType(StubServer.Request r) throws JSONException {
		String mrid = r.param("mrid"), ctype = r.param("ctype");
		JSONArray types = types(), out = new JSONArray();
		for (JSONObject t : each(types)) {
			if (mrid.isEmpty() ? holds(t.opt("lists"), ctype) : holds(t.opt("parent"), mrid)) {
				out.put(typeItem(t));
			}
		}
		if (mrid.isEmpty() && out.length() == 0) {
			for (JSONObject t : each(types)) {
				if (ctype.equals(t.optString("ctype")) && t.optString("parent").isEmpty()) {
					out.put(typeItem(t));
				}
			}
		}
		JSONObject head = mrid.isEmpty() ? null : StubServer.find(types, "gtypeid", mrid);
		head = head == null ? new JSONObject() : head;
		return obj("status", 0, "msg", "ok", "typeid", mrid, "typename", head.optString("gtname"),
				"description", head.optString("description"), "bgimage", url(head.optString("bgimage", "/img/" + mrid + ".png")),
				"baseimage", url(head.optString("baseimage", "/img/" + mrid + "_base.png")), "data", out);
	}

	private static Object roomsByType(StubServer.Request r) throws JSONException {
		String typeid = r.param("gtypeid");
		JSONArray list = typeid.isEmpty() ? roomsOf(r.param("ctype"))
				: StubServer.filter(rooms(), "typeid", typeid);
		JSONArray out = new JSONArray();
		for (JSONObject room : each(list)) {
			out.put(roomItem(room));
		}
		JSONObject type = StubServer.find(types(), "gtypeid", typeid);
		type = type == null ? new JSONObject() : type;
		return obj("status", 0, "msg", "ok", "typename", type.optString("gtname"), "description", type.optString("description"),
				"isfocus", followed(r.param("deviceid"), "2", typeid) ? "1" : "0", "data", out);
	}

	/** getliveroomdetailbyroomid / getfirstliveroombytypeid data for a room. */
	private static JSONObject detail(JSONObject room, String deviceid) throws JSONException {
		String typeid = room.optString("typeid");
		JSONObject type = StubServer.find(types(), "gtypeid", typeid);
		JSONObject d = roomItem(room);
		d.put("gamename", room.optString("gamename", type == null ? "" : type.optString("gtname")));
		d.put("level", room.optString("level", "1"));
		d.put("gtypeid", typeid);
		d.put("uid", uid(room));
		d.put("isfocus", followed(deviceid, "1", uid(room)) ? "1" : "0");
		JSONArray games = new JSONArray(), gids = room.optJSONArray("games");
		JSONArray all = StubServer.data("games").optJSONArray("games");
		for (int i = 0; gids != null && all != null && i < gids.length(); i++) {
			JSONObject g = StubServer.find(all, "gid", gids.getString(i));
			if (g != null) {
				games.put(obj("gid", g.getString("gid"), "name", g.optString("name"), "icon", url(g.optString("icon")),
						"status", g.optString("status", "1"), "packagename", g.optString("packagename"),
						"showdate", g.optString("showdate", "2016-09-01"), "poster", url(g.optString("poster"))));
			}
		}
		d.put("recommendgames", games);
		JSONArray others = new JSONArray();
		for (JSONObject o : each(StubServer.filter(rooms(), "typeid", typeid))) {
			if (!o.getString("roomid").equals(room.getString("roomid"))) {
				others.put(roomItem(o));
			}
		}
		d.put("recommendliverooms", others);
		JSONArray lt = new JSONArray(), ltids = room.optJSONArray("livetypes");
		for (int i = 0; ltids != null && i < ltids.length(); i++) {
			JSONObject t = StubServer.find(types(), "gtypeid", ltids.getString(i));
			if (t != null) {
				lt.put(typeItem(t));
			}
		}
		d.put("recommendlivetypes", lt);
		JSONArray cs = new JSONArray(), cl = room.optJSONArray("commodities");
		for (int i = 0; cl != null && i < cl.length(); i++) {
			JSONObject c = cl.getJSONObject(i);
			cs.put(obj("commodityid", c.getString("commodityid"), "name", c.optString("name"),
					"bgimage", url(c.optString("bgimage", "/img/" + c.getString("commodityid") + ".png")),
					"ctype", c.optString("ctype", "SP")));
		}
		d.put("commoditys", cs);
		return d;
	}

	// ---- follows ----

	private static JSONArray follows() throws JSONException {
		JSONObject live = StubServer.data("live");
		if (!live.has("follows")) {
			live.put("follows", new JSONArray());
		}
		return live.getJSONArray("follows");
	}

	static synchronized boolean followed(String deviceid, String type, String value) throws JSONException {
		for (JSONObject f : each(follows())) {
			if (f.optString("deviceid").equals(deviceid) && f.optString("type").equals(type)
					&& f.optString("value").equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** addFocus / delFocus: type 1 an anchor (focusValue = uid), type 2 a video type (focusValue = gtypeid). */
	private static synchronized Object focus(StubServer.Request r, boolean add) throws JSONException {
		String deviceid = r.param("deviceid"), type = r.param("type"), value = r.param("focusValue");
		if (deviceid.isEmpty() || value.isEmpty()) {
			return StubServer.reply(1, "参数错误");
		}
		JSONArray f = follows();
		for (int i = f.length() - 1; i >= 0; i--) {
			JSONObject o = f.getJSONObject(i);
			if (o.optString("deviceid").equals(deviceid) && o.optString("type").equals(type) && o.optString("value").equals(value)) {
				f.remove(i);
			}
		}
		if (add) {
			f.put(obj("deviceid", deviceid, "type", type, "value", value, "roomsource", r.param("roomsource")));
		}
		return StubServer.reply(0, add ? "关注成功" : "取消关注成功");
	}
}
