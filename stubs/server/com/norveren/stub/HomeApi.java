package com.norveren.stub;

import static com.norveren.stub.StubServer.obj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home categories and the common pages (data/home.json): querysystemtype, queryviewbymrid2ctype (a
 * sub-page of tiles by mrid, "pages"), queryqpagebymrid (a list page by mrid, "lists": its tiles, then
 * its games from data/games.json), queryimageshowactivity ("imageshow"). Each category or page lists
 * its tiles compactly ({title, action, ctype, mrid[, visitnum][, image]}); {@link #category} builds the
 * template XML (tiles in rows on the 1920x1080 design grid), the modules and the labels the app reads.
 * Control: /stub/hometile?cid=&amp;title=&amp;action=&amp;ctype=&amp;mrid= adds a tile to a home
 * category and publishes {"status":0,"pageid":cid} on the sync topic, as the server does when a page
 * changes.
 */
final class HomeApi {
	/** A tile action without a package names a class in this one. */
	static final String ACTIVITY_PACKAGE = "com.norveren.tv.room.activity.";
	/** The topic MRefreshService subscribes to. */
	static final String SYNC_TOPIC = "/tea/sync/";
	private static final String[] GAME_FIELDS = {"gid", "name", "icon", "status", "description", "squareposter",
			"packagename", "showdate", "downloadtimes", "star", "poster", "controltype", "istbg", "isnewgame"};

	private HomeApi() {
	}

	static void register() {
		StubServer.handle("querysystemtype", r -> {
			JSONObject home = StubServer.data("home");
			JSONArray cats = home.getJSONArray("categories");
			JSONArray out = new JSONArray();
			for (int i = 0; i < cats.length(); i++) {
				if (cats.getJSONObject(i).optString("typeid", "0").equals(r.param("typeid", "0"))) {
					out.put(category(cats.getJSONObject(i)));
				}
			}
			return obj("status", 0, "msg", "ok", "isopenlottery", home.getString("isopenlottery"), "data", out);
		});
		StubServer.handle("queryviewbymrid2ctype", r -> {
			JSONObject page = home().getJSONObject("pages").optJSONObject(r.param("mrid"));
			return page == null ? StubServer.reply(1, "页面不存在") : obj("status", 0, "msg", "ok", "data", category(page));
		});
		StubServer.handle("queryqpagebymrid", HomeApi::listPage);
		StubServer.handle("queryimageshowactivity", r -> obj("status", 0, "msg", "ok", "data", home().getJSONObject("imageshow")));
		StubServer.control("hometile", r -> {
			JSONObject c = StubServer.find(home().getJSONArray("categories"), "cid", r.param("cid"));
			if (c == null) {
				return StubServer.reply(1, "no category " + r.param("cid"));
			}
			c.getJSONArray("tiles").put(obj("title", r.param("title"), "action", r.param("action"), "ctype",
					r.param("ctype"), "mrid", r.param("mrid")));
			StubServer.publish(SYNC_TOPIC, obj("status", 0, "pageid", c.getString("cid")).toString());
			return StubServer.ok();
		});
	}

	private static JSONObject home() {
		return StubServer.data("home");
	}

	/** A list page: name, its tiles as modules (description, bgimage, action, mrid, ctype), its games by gid. */
	private static Object listPage(StubServer.Request r) throws Exception {
		JSONObject list = home().getJSONObject("lists").optJSONObject(r.param("mrid"));
		if (list == null) {
			return StubServer.reply(1, "页面不存在");
		}
		JSONArray modules = new JSONArray();
		JSONArray tiles = list.getJSONArray("tiles");
		for (int i = 0; i < tiles.length(); i++) {
			JSONObject t = tiles.getJSONObject(i);
			modules.put(obj("description", t.getString("title"), "bgimage", StubServer.BASE + "/img/" + r.param("mrid") + "_" + i
					+ ".png", "action", activity(t.optString("action")), "mrid", t.optString("mrid"), "ctype", t.optString("ctype")));
		}
		JSONArray games = new JSONArray();
		JSONArray gids = list.getJSONArray("games");
		for (int i = 0; i < gids.length(); i++) {
			JSONObject g = StubServer.find(StubServer.data("games").getJSONArray("games"), "gid", gids.getString(i));
			JSONObject o = new JSONObject();
			for (String f : GAME_FIELDS) {
				o.put(f, g.get(f));
			}
			games.put(o);
		}
		return obj("status", 0, "msg", "ok", "data", obj("name", list.getString("name"), "modules", modules, "games", games));
	}

	/** A bare class name means an activity of the app's activity package. */
	static String activity(String action) {
		return !action.isEmpty() && action.indexOf('.') < 0 ? ACTIVITY_PACKAGE + action : action;
	}

	/** The category as the app reads it: cid, ctype, name, template, vieworder, actiontype, action, modules, labels, isfocus. */
	static JSONObject category(JSONObject c) throws JSONException {
		String cid = c.getString("cid");
		JSONArray tiles = c.getJSONArray("tiles");
		int w = c.optInt("tilewidth", 400), h = c.optInt("tileheight", 240), gap = 30, rows = c.optInt("rows", 2);
		int cols = (tiles.length() + rows - 1) / rows;
		StringBuilder xml = new StringBuilder("<layoutconfig><layoutmain width=\"" + cols * (w + gap) + "\" height=\""
				+ rows * (h + gap) + "\">");
		JSONArray modules = new JSONArray();
		for (int i = 0; i < tiles.length(); i++) {
			JSONObject t = tiles.getJSONObject(i);
			int col = i / rows, row = i % rows;
			xml.append("<module index=\"" + i + "\" leftspace=\"" + col * (w + gap) + "\" topspace=\"" + row * (h + gap)
					+ "\" rightspace=\"" + (col == cols - 1 ? 60 : 0) + "\" width=\"" + w + "\" height=\"" + h + "\">"
					+ "<bgimage width=\"" + w + "\" height=\"" + h + "\" leftspace=\"0\" topspace=\"0\"/></module>");
			String action = activity(t.optString("action"));
			modules.put(obj("mid", cid + "_" + i, "mrid", t.optString("mrid"), "cid", cid, "viewindex", i,
					"bgcolor", "#2a4a6a", "bgimage", t.optString("image", StubServer.BASE + "/img/" + cid + "_" + i + ".png"),
					"ctimages", "", "animage", "", "visitnum", t.optInt("visitnum", 0), "sdimage", "",
					"description", t.getString("title"), "action", action, "istop", row == 0 ? 1 : 0,
					"isdescshow", "1", "actiontype", 1, "isdescbackshow", "0", "ctype", t.optString("ctype")));
		}
		JSONArray labels = new JSONArray();
		if (c.has("label")) {
			xml.append("<label index=\"0\" leftspace=\"0\" topspace=\"0\"/>");
			labels.put(obj("fontsize", "24", "name", c.getString("label"), "viewindex", "0"));
		}
		xml.append("</layoutmain></layoutconfig>");
		return obj("cid", cid, "ctype", c.optString("ctype", "0"), "name", c.getString("name"), "template", xml.toString(),
				"vieworder", c.optInt("vieworder", 0), "actiontype", c.optInt("actiontype", 0), "action", activity(c.optString("action")),
				"modules", modules.toString(), "labels", labels.toString(), "isfocus", c.optString("isfocus", "0"));
	}
}
