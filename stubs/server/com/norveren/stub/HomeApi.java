package com.norveren.stub;

import static com.norveren.stub.StubServer.obj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home categories (data/home.json): querysystemtype. Each category in the data lists its tiles
 * compactly ({title, action, ctype, mrid[, visitnum][, image]}); {@link #category} builds the template
 * XML (tiles in rows on the 1920x1080 design grid), the modules and the labels the app reads.
 */
final class HomeApi {
	/** A tile action without a package names a class in this one. */
	static final String ACTIVITY_PACKAGE = "com.norveren.tv.room.activity.";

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
			String action = t.optString("action");
			if (!action.isEmpty() && action.indexOf('.') < 0) {
				action = ACTIVITY_PACKAGE + action;
			}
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
				"vieworder", c.getInt("vieworder"), "actiontype", c.optInt("actiontype", 0), "action", c.optString("action"),
				"modules", modules.toString(), "labels", labels.toString(), "isfocus", c.optString("isfocus", "0"));
	}
}
