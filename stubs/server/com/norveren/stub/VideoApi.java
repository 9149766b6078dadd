package com.norveren.stub;

import static com.norveren.stub.StubServer.obj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Cartoons, video on demand and the CIBN carousel channels (data/video.json). Its "types" and "rooms"
 * are served by LiveApi (getalllivetype, getliveroombytypeid, getliveroomdetailbyroomid); here:
 * querycartoondetailbyid (a "DM" room with "episodes": n, the facts actor/director/zone/releaseDate/
 * language/videodesc and "recommends": [[id, ctype], ..]), videorankinglist (the types under
 * parameterid that hold rooms, most watched first, each with its most visited room as videoid),
 * getallcibnchannellist, getcibnchannelbyid and getcibnprogramalltimebychannelid (each channel's
 * "programs" give start "HH:mm" and minutes of today's schedule; the channel's programId is the one
 * on air now). videodurationlog is recorded by LiveApi.
 */
final class VideoApi {
	private VideoApi() {
	}

	static void register() {
		StubServer.handle("querycartoondetailbyid", VideoApi::cartoon);
		StubServer.handle("videorankinglist", VideoApi::ranking);
		StubServer.handle("getallcibnchannellist", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : each(channels())) {
				out.put(channel(c));
			}
			return obj("status", 0, "msg", "ok", "data", out);
		});
		StubServer.handle("getcibnchannelbyid", r -> {
			JSONObject c = StubServer.find(channels(), "channelId", r.param("mrid"));
			return c == null ? StubServer.reply(1, "频道不存在") : obj("status", 0, "msg", "ok", "data", channel(c));
		});
		StubServer.handle("getcibnprogramalltimebychannelid", r -> {
			JSONObject c = StubServer.find(channels(), "channelId", r.param("channelid"));
			if (c == null) {
				return StubServer.reply(149, "暂无节目单");
			}
			JSONArray out = new JSONArray();
			for (JSONObject p : each(c.getJSONArray("programs"))) {
				long start = startOf(p);
				out.put(obj("programId", p.getString("programId"), "programName", p.getString("programName"),
						"startTime", "" + start, "endTime", "" + (start + p.getInt("minutes") * 60000L), "programUrl", "",
						"type", "0", "des", p.optString("des"), "desImg", LiveApi.url("/img/" + p.getString("programId") + ".png")));
			}
			return obj("status", 0, "msg", "ok", "data", new JSONArray().put(obj("playDate",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "programs", out)));
		});
	}

	private static JSONArray channels() throws JSONException {
		return StubServer.data("video").getJSONArray("channels");
	}

	private static List<JSONObject> each(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** Today's start of a programme, epoch ms. */
	private static long startOf(JSONObject p) throws JSONException {
		String[] hm = p.getString("start").split(":");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static JSONObject channel(JSONObject c) throws JSONException {
		String onAir = "";
		long now = System.currentTimeMillis();
		for (JSONObject p : each(c.getJSONArray("programs"))) {
			long start = startOf(p);
			if (start <= now && now < start + p.getInt("minutes") * 60000L) {
				onAir = p.getString("programId");
			}
		}
		return obj("channelId", c.getString("channelId"), "channelName", c.getString("channelName"), "onplay", "1",
				"programId", onAir, "urlid", c.getString("urlid"), "serverInfo", c.getString("serverInfo"),
				"playid", c.getString("playid"), "playtype", c.getString("playtype"));
	}

	private static Object cartoon(StubServer.Request r) throws JSONException {
		JSONObject room = StubServer.find(LiveApi.rooms(), "roomid", r.param("roomid"));
		if (room == null || !room.has("episodes")) {
			return StubServer.reply(150, "该动漫不存在");
		}
		String id = room.getString("roomid");
		JSONArray sources = new JSONArray();
		for (int n = 1; n <= room.getInt("episodes"); n++) {
			sources.put(obj("name", room.getString("roomname") + " 第" + n + "集", "videoid", id + "_e" + n,
					"volumncount", "" + n, "playlist", new JSONArray().put(obj("playurl", StubServer.BASE + "/files/" + id + "_e" + n + ".mp4"))));
		}
		JSONArray recs = new JSONArray(), ids = room.optJSONArray("recommends");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			String rid = ids.getJSONArray(i).getString(0), ctype = ids.getJSONArray(i).getString(1);
			recs.put(obj("recommendid", rid, "recommendname", nameOf(rid, ctype), "ctype", ctype,
					"recommendimage", LiveApi.url("/img/" + rid + ".png")));
		}
		return obj("status", 0, "msg", "ok", "data", obj("roomid", id, "includenew", room.optString("includenew", "0"),
				"showid", "show_" + id, "status", room.optString("status", "1"), "ctype", room.optString("ctype"),
				"actor", room.optString("actor"), "director", room.optString("director"), "gtypeid", room.optString("typeid"),
				"videodesc", room.optString("videodesc"), "gamename", room.optString("roomname"),
				"releaseDate", room.optString("releaseDate"), "roomname", room.optString("roomname"),
				"bgimage", LiveApi.url(room.optString("bgimage", "/img/" + id + ".png")), "totalCount", "" + room.getInt("episodes"),
				"roomsource", room.optString("roomsource"), "language", room.optString("language"), "zone", room.optString("zone"),
				"sourcesArray", sources, "recommends", recs));
	}

	/** The shown name of a recommended item: a room, a type, a game or (else) its id. */
	private static String nameOf(String id, String ctype) throws JSONException {
		JSONObject o = StubServer.find(LiveApi.rooms(), "roomid", id);
		if (o != null) {
			return o.optString("roomname");
		}
		o = StubServer.find(LiveApi.types(), "gtypeid", id);
		if (o != null) {
			return o.optString("gtname");
		}
		JSONArray games = StubServer.data("games").optJSONArray("games");
		o = games == null ? null : StubServer.find(games, "gid", id);
		return o != null ? o.optString("name") : "SP".equals(ctype) ? "精选商品" : id;
	}

	/** The types under parameterid holding rooms, by their rooms' visits, each with its top room. */
	private static Object ranking(StubServer.Request r) throws JSONException {
		List<JSONObject> under = new ArrayList<JSONObject>();
		List<String> parents = new ArrayList<String>();
		parents.add(r.param("parameterid"));
		JSONArray types = LiveApi.types(), rooms = LiveApi.rooms();
		for (int i = 0; i < parents.size(); i++) {
			for (JSONObject t : each(types)) {
				if (parents.get(i).equals(t.optString("parent")) && !parents.contains(t.getString("gtypeid"))) {
					parents.add(t.getString("gtypeid"));
					under.add(t);
				}
			}
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject t : under) {
			JSONObject top = null;
			long visits = 0;
			for (JSONObject room : each(StubServer.filter(rooms, "typeid", t.getString("gtypeid")))) {
				visits += room.optLong("visitnum");
				if (top == null || room.optLong("visitnum") > top.optLong("visitnum")) {
					top = room;
				}
			}
			if (top != null) {
				String id = t.getString("gtypeid");
				items.add(obj("gtypeid", id, "gtname", t.optString("gtname") + " · " + top.optString("roomname"),
						"bgimage", LiveApi.url(top.optString("bgimage", "/img/" + top.getString("roomid") + ".png")),
						"watchs", "" + visits, "weight", t.optInt("weight", 0), "ctype", t.optString("ctype"),
						"icoimage", LiveApi.url("/img/" + id + "_ico.png"), "isshow", "1", "childdeep", t.optString("childdeep", "0"),
						"isstarhosts", "0", "isonline", "1", "includenew", t.optString("includenew", "0"),
						"videoid", top.getString("roomid")));
			}
		}
		items.sort((a, b) -> Long.compare(b.optLong("watchs"), a.optLong("watchs")));
		return obj("status", 0, "msg", "ok", "data", new JSONArray(items));
	}
}
