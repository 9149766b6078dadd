package com.norveren.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The accounts (data/accounts.json, changed in place while the server runs; a phone account's userid is
 * its phone number) and the login tokens issued for them. Shared by every area that signs in or charges
 * a user.
 */
public final class Accounts {
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

	private Accounts() {
	}

	static void reset() {
		TOKENS.clear();
	}

	public static JSONArray all() throws JSONException {
		JSONObject d = StubServer.data("accounts");
		if (!d.has("accounts")) {
			d.put("accounts", new JSONArray());
		}
		return d.getJSONArray("accounts");
	}

	/** The account whose field equals value, or null. */
	public static JSONObject by(String field, String value) throws JSONException {
		return StubServer.find(all(), field, value);
	}

	/** Adds an account, giving it a userid and uid when it has none. */
	public static synchronized JSONObject add(JSONObject acc) throws JSONException {
		if (!acc.has("userid")) {
			acc.put("userid", "u" + StubServer.newId(8));
		}
		if (!acc.has("uid")) {
			acc.put("uid", "" + (10000 + all().length() + 1));
		}
		for (String f : new String[] {"username", "email", "userhead", "isthirdlogin", "password", "phone"}) {
			if (!acc.has(f)) {
				acc.put(f, f.equals("isthirdlogin") ? "0" : f.equals("userhead") ? StubServer.BASE + "/img/head.png" : "");
			}
		}
		if (!acc.has("teamoney")) {
			acc.put("teamoney", 0);
		}
		if (!acc.has("couponnum")) {
			acc.put("couponnum", 0);
		}
		all().put(acc);
		return acc;
	}

	/** Signs the account in: a new tokenid, remembered for it. */
	public static String login(JSONObject acc) throws JSONException {
		String token = StubServer.newId(32);
		TOKENS.put(token, acc.getString("userid"));
		acc.put("logintime", System.currentTimeMillis());
		return token;
	}

	/** The account signed in with tokenid, if it is userid's (userid may be empty), else null. */
	public static JSONObject byToken(String userid, String tokenid) throws JSONException {
		String owner = TOKENS.get(tokenid);
		if (owner == null || (!userid.isEmpty() && !owner.equals(userid))) {
			return null;
		}
		return by("userid", owner);
	}

	/** The user fields the app's login parsers read (the "data" object). */
	public static JSONObject userData(JSONObject acc) throws JSONException {
		return StubServer.obj("userid", acc.getString("userid"), "username", acc.getString("username"),
				"teamoney", acc.getInt("teamoney"), "email", acc.getString("email"),
				"userhead", acc.getString("userhead"), "couponnum", acc.getInt("couponnum"),
				"uid", acc.getString("uid"), "logintime", acc.optLong("logintime", System.currentTimeMillis()),
				"isthirdlogin", acc.getString("isthirdlogin"));
	}
}
