package com.norveren.stub;

import static com.norveren.stub.StubServer.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Startup endpoints (data/startup.json): API base, version check, channel background, device
 * activation, installed-game check, tea-money balance, CANTV token login, page-view log, lottery.
 * Controls: /stub/version?clientversion=&amp;isforced=&amp;changelog=&amp;url=, /stub/lottery?isjoin=,
 * /stub/devices; records "device", "cantvlogin", "pageview".
 */
final class StartupApi {
	/** Device id by id, and by hardware string. */
	private static final Map<String, String> DEVICES = new ConcurrentHashMap<String, String>();

	private StartupApi() {
	}

	static void register() {
		DEVICES.clear();
		StubServer.handle("getApiUrlPre", r -> obj("status", 0, "msg", "ok", "apiUrlPre", StubServer.API));
		StubServer.handle("checkversion", StartupApi::checkversion);
		StubServer.handle("querychannelad", r -> obj("status", 0, "msg", "ok", "data", data().getJSONObject("channelad")));
		StubServer.handle("deviceactivate2verification", StartupApi::activate);
		StubServer.handle("querygameisexist", StartupApi::gameIsExist);
		StubServer.handle("queryuserteamoney", StartupApi::teaMoney);
		StubServer.handle("cantvthirdlogin", StartupApi::cantvLogin);
		StubServer.handle("logsavepageview", r -> {
			StubServer.record("pageview", StubServer.toJson(r));
			return StubServer.ok();
		});
		StubServer.handle("querylotteryactivity", r -> {
			JSONObject l = data().getJSONObject("lottery");
			// a device that has used its draws (AccountApi's device2lottery) is no longer asked to join
			String isjoin = "1".equals(l.getString("isjoin")) && AccountApi.canDraw(r.param("deviceid")) ? "1" : "0";
			return obj("status", 0, "msg", "ok", "isjoin", isjoin, "data", l.getJSONObject("data"));
		});
		StubServer.control("version", StartupApi::setVersion);
		StubServer.control("lottery", r -> {
			data().getJSONObject("lottery").put("isjoin", r.param("isjoin", "0"));
			return StubServer.ok();
		});
		StubServer.control("devices", r -> obj("status", 0, "msg", "ok", "data", new JSONObject(DEVICES)));
	}

	private static JSONObject data() {
		return StubServer.data("startup");
	}

	/** The data's latest version; data/startup.json keeps it at the app's versionCode unless a test raises it. */
	private static Object checkversion(StubServer.Request r) throws Exception {
		return obj("status", 0, "msg", "ok", "data", data().getJSONObject("version"));
	}

	private static Object setVersion(StubServer.Request r) throws Exception {
		JSONObject v = data().getJSONObject("version");
		v.put("clientversion", r.intParam("clientversion", v.getInt("clientversion")));
		v.put("isforced", r.intParam("isforced", v.getInt("isforced")));
		v.put("changelog", r.param("changelog", v.getString("changelog")));
		v.put("url", r.param("url", v.getString("url")));
		return obj("status", 0, "msg", "ok", "data", v);
	}

	/** A known device keeps its id (looked up by id, then by hardware); a new one gets a new 16-character id. */
	private static Object activate(StubServer.Request r) throws Exception {
		String id = r.param("deviceid");
		String hw = "hw:" + r.param("hardware");
		if (!DEVICES.containsKey(id)) {
			id = DEVICES.get(hw);
			if (id == null) {
				id = StubServer.newId(16);
				DEVICES.put(id, id);
				DEVICES.put(hw, id);
			}
		}
		StubServer.record("device", StubServer.put(StubServer.toJson(r), "assigned", id));
		return obj("status", 0, "msg", "ok", "deviceid", id);
	}

	/** By package name, from the game catalogue (data/games.json "games"). */
	private static Object gameIsExist(StubServer.Request r) throws Exception {
		JSONArray games = StubServer.data("games").optJSONArray("games");
		JSONObject g = games == null ? null : StubServer.find(games, "packagename", r.param("packagename"));
		if (g == null) {
			return obj("status", 0, "msg", "ok", "isexist", "0");
		}
		JSONObject d = new JSONObject();
		for (String f : new String[] {"gid", "name", "poster", "version", "versioncode", "controltype", "squareposter",
				"performance", "downloadurl", "size", "icon"}) {
			d.put(f, g.get(f));
		}
		return obj("status", 0, "msg", "ok", "isexist", "1", "data", d);
	}

	private static Object teaMoney(StubServer.Request r) throws Exception {
		JSONObject acc = Accounts.byToken(r.param("userid"), r.param("tokenid"));
		if (acc == null) {
			return StubServer.reply(101, "登录已失效，请重新登录");
		}
		return obj("status", 0, "msg", "ok", "teamoney", acc.getInt("teamoney"), "couponnum", acc.getInt("couponnum"));
	}

	/** A CANTV token signs in the account it was issued for (data/accounts.json "cantvtoken"); any other is refused. */
	private static Object cantvLogin(StubServer.Request r) throws Exception {
		String token = r.param("token");
		JSONObject acc = token.isEmpty() ? null : Accounts.by("cantvtoken", token);
		if (acc == null) {
			return StubServer.reply(102, "token无效");
		}
		String tokenid = Accounts.login(acc);
		StubServer.record("cantvlogin", StubServer.put(StubServer.toJson(r), "userid", acc.getString("userid")));
		return obj("status", 0, "msg", "ok", "tokenid", tokenid, "data", Accounts.userData(acc));
	}
}
