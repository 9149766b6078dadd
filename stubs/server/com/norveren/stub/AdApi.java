package com.norveren.stub;

import static com.norveren.stub.StubServer.obj;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The advert server (/ad_api/..., data/ads.json), generic until the client's exact request shapes are
 * known: every call is recorded ("ad_api"); a call naming an advert position (any parameter value equal
 * to a key of "positions") gets that position's ad list; a call whose last path segment contains
 * "activ" gets a new device id; otherwise the reply stored under the last path segment, else ok.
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

	private static JSONObject positions() {
		return StubServer.data("ads").optJSONObject("positions");
	}

	private static Object serve(StubServer.Request r) throws Exception {
		StubServer.record("ad_api", StubServer.toJson(r));
		for (String v : r.params.values()) {
			JSONObject p = positions().optJSONObject(v);
			if (p != null) {
				JSONObject reply = obj("status", 0, "msg", "ok", "postionid", v);
				for (Iterator<String> it = p.keys(); it.hasNext(); ) {
					String k = it.next();
					if (!k.equals("enabled")) {
						reply.put(k, p.get(k));
					}
				}
				if (!p.optBoolean("enabled", true)) {
					reply.put("adlist", new org.json.JSONArray());
					reply.put("totalduration", 0);
				}
				return reply;
			}
		}
		String last = r.last();
		if (last.toLowerCase().contains("activ")) {
			return obj("status", 0, "msg", "ok", "deviceid", StubServer.newId(16));
		}
		JSONObject stored = StubServer.data("ads").optJSONObject(last);
		return stored != null ? stored : StubServer.ok();
	}
}
