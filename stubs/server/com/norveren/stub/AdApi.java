package com.norveren.stub;

import static com.norveren.stub.StubServer.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The advert server that repack.sdk.pay.AccSverApi posts to (/ad_api/&lt;name&gt;.action, form bodies),
 * data/ads.json: deviceadvertactivate (a new device id), getadlist (the position's ad list by
 * postionid; a position not in the data has none), and the reports upplayduration, record and
 * errorinfo. Only a device it activated gets an ad list. Every call is recorded under "ad_&lt;name&gt;" (e.g. "ad_getadlist"; an activation with the
 * id it was given, "assigned").
 * Control: /stub/ads?position=&amp;enabled=0|1 empties or restores a position's ad list.
 */
final class AdApi {
	private AdApi() {
	}

	static void register() {
		StubServer.route("/ad_api/", AdApi::serve);
		StubServer.control("ads", r -> {
			JSONObject p = positions().getJSONObject(r.param("position", "P2016050101000000011"));
			p.put("enabled", !"0".equals(r.param("enabled", "1")));
			return StubServer.ok();
		});
	}

	private static JSONObject positions() throws Exception {
		return StubServer.data("ads").getJSONObject("positions");
	}

	/** Only a device this server activated gets adverts. */
	private static boolean activated(String deviceid) {
		for (JSONObject a : StubServer.records("ad_deviceadvertactivate")) {
			if (deviceid.equals(a.optString("assigned"))) {
				return true;
			}
		}
		return false;
	}

	private static Object serve(StubServer.Request r) throws Exception {
		String name = r.last().replace(".action", "");
		JSONObject call = StubServer.toJson(r);
		StubServer.record("ad_" + name, call);
		if (name.equals("deviceadvertactivate")) {
			String id = StubServer.newId(16);
			call.put("assigned", id);
			return obj("status", 0, "msg", "ok", "deviceid", id);
		}
		if (!name.equals("getadlist")) {
			return StubServer.ok();
		}
		if (!activated(r.param("deviceid"))) {
			return StubServer.reply(1, "设备未激活");
		}
		String id = r.param("postionid");
		JSONObject reply = obj("status", 0, "msg", "ok", "postionid", id, "adlist", new JSONArray(),
				"totalduration", 0, "focus", 0, "max", 0);
		JSONObject p = positions().optJSONObject(id);
		if (p != null && p.optBoolean("enabled", true)) {
			for (Iterator<String> it = p.keys(); it.hasNext(); ) {
				String k = it.next();
				if (!k.equals("enabled")) {
					reply.put(k, p.get(k));
				}
			}
		}
		return reply;
	}
}
