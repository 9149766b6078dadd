/*
 * Serves account, wallet and lottery endpoints from in-memory maps and the JSON StubServer.data
 * returns; register() empties every map, clears nextAward, starts TeaMateService and binds each
 * name to its handler. A successful codeLogin consumes the code sendCode stored, confirmLogin
 * consumes a PENDING or QR entry, and publishWhenHeard polls every 50 ms for a subscriber,
 * publishes either way and reports whether one was heard. pay locks the order so a repeat finds it
 * paid, adding paymoney plus presentmoney (100 + 20 gives 120) to teamoney; draw, holding DRAWS,
 * uses a set nextAward once, else sequence[n % length].
 */
package com.norveren.stub;

import static com.norveren.stub.StubServer.obj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts and sign-in, the wallet (pay strategies, orders, top-up and consume records, coupons), lottery
 * draws and commodities (data/account.json; the accounts themselves are {@link Accounts}).
 * <p>
 * Sign-in stand-in: smsregister/smslogin wait for the user's SMS reply and the WeChat/QQ QR codes wait for
 * the phone's scan; /stub/confirm-login?phone=P (the reply) or ?via=weixin|qq[&amp;deviceid=][&amp;openid=]
 * (the scan) confirms over MQTT on /tea/SMS_Phone/P, /tea/wei_Login/D or /tea/qq_Login/D as the phone
 * would. The code sendsmscode sends is printed as "[stub] SMS to ...". Billing stand-in: an order (topup)
 * stays unpaid until /stub/pay?orderid=O[&amp;paytype=1|2] pays it: balance, coupon and top-up record are
 * updated and the paid message goes out on /tea/orderid/O (no orderid: the newest unpaid order). Nothing
 * else pays.
 * Other controls: /stub/lottery-next?awardid= (the next draw's outcome), /stub/checklogin (the TEAmateService
 * stand-in asks MService). Records: "sms", "order", "paid", "modifyuser", "lottery", "winner".
 */
final class AccountApi {
	/** Phone -> "register"/"login", waiting for the user's SMS reply. */
	private static final Map<String, String> PENDING = new ConcurrentHashMap<String, String>();
	/** Phone -> the code sendsmscode sent. */
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	/** "weixin"/"qq" -> the device that last showed that QR code. */
	private static final Map<String, String> QR = new ConcurrentHashMap<String, String>();
	private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<String, JSONObject>();
	/** Device -> draws made; device -> its last award not yet claimed. */
	private static final Map<String, Integer> DRAWS = new ConcurrentHashMap<String, Integer>();
	private static final Map<String, JSONObject> WON = new ConcurrentHashMap<String, JSONObject>();
	private static volatile String nextAward;

	private AccountApi() {
	}

	static void register() {
		PENDING.clear();
		CODES.clear();
		QR.clear();
		ORDERS.clear();
		DRAWS.clear();
		WON.clear();
		nextAward = null;
		TeaMateService.start();
		StubServer.handle("smsregister", r -> smsRequest(r, true));
		StubServer.handle("smslogin", r -> smsRequest(r, false));
		StubServer.handle("sendsmscode", AccountApi::sendCode);
		StubServer.handle("phonelogin", r -> codeLogin(r.param("mobile"), r.param("checkcode"), false));
		StubServer.handle("userregister", r -> codeLogin(r.param("userid"), r.param("checkcode"), true));
		StubServer.handle("createweixinloginqrcode", r -> qrCode(r, "weixin"));
		StubServer.handle("createqqloginqrcode", r -> qrCode(r, "qq"));
		StubServer.handle("modifyUserInfo", AccountApi::modifyUser);
		StubServer.handle("queryuserhead", r -> obj("status", 0, "msg", "ok", "data", data().getJSONArray("heads")));
		StubServer.handle("querypaystrategy", AccountApi::payStrategies);
		StubServer.handle("topup", AccountApi::topup);
		StubServer.handle("queryusertopuprecord", r -> userList(r, "topuprecords", "", "cardno", "paydesc", "paymoney",
				"paytype", "presentmoney", "recorddate", "topupmoney", "trno"));
		StubServer.handle("queryuserpayrecord", r -> userList(r, "payrecords", "", "prno", "gameico", "paymoney",
				"paytype", "productname", "gamename", "recorddate"));
		StubServer.handle("querycoupons", r -> userList(r, "coupons", r.param("status"), "coupname", "cdescribe",
				"camount", "overtime"));
		StubServer.handle("device2lottery", AccountApi::draw);
		StubServer.handle("recordactivitywinners", AccountApi::claim);
		StubServer.handle("querywinnersbyactivityid", AccountApi::winners);
		StubServer.handle("querycommoditydetailbycommid", AccountApi::commodity);
		StubServer.control("confirm-login", AccountApi::confirmLogin);
		StubServer.control("pay", AccountApi::pay);
		StubServer.control("lottery-next", r -> {
			nextAward = r.param("awardid");
			return StubServer.ok();
		});
		StubServer.control("checklogin", r -> {
			String answer = TeaMateService.checkLogin(r.intParam("timeoutms", 20000));
			return answer == null ? StubServer.reply(1, "MService did not answer")
					: obj("status", 0, "msg", "ok", "answer", new JSONObject(answer));
		});
	}

	private static JSONObject data() {
		return StubServer.data("account");
	}

	// ---- sign-in ----

	/** smsregister/smslogin userid=phone: the SMS asks the user to reply; the reply is /stub/confirm-login. */
	private static Object smsRequest(StubServer.Request r, boolean register) throws Exception {
		String phone = r.param("userid");
		if (!phone.matches("\\d{11}")) {
			return StubServer.reply(141, "手机号格式不正确");
		}
		JSONObject acc = Accounts.by("userid", phone);
		if (register && acc != null) {
			return StubServer.reply(143, "该手机号已注册，请直接登录");
		}
		if (!register && acc == null) {
			return StubServer.reply(144, "该手机号尚未注册，请先注册");
		}
		PENDING.put(phone, register ? "register" : "login");
		StubServer.record("sms", obj("phone", phone, "kind", register ? "register" : "login"));
		System.out.println("[stub] SMS to " + phone + ": 回复 Y 完成" + (register ? "注册" : "登录")
				+ " (reply: /stub/confirm-login?phone=" + phone + ")");
		return StubServer.ok();
	}

	private static Object sendCode(StubServer.Request r) throws Exception {
		String phone = r.param("userid");
		if (!phone.matches("\\d{11}")) {
			return StubServer.reply(141, "手机号格式不正确");
		}
		String code = String.format("%06d", (int) (Math.random() * 1000000));
		CODES.put(phone, code);
		StubServer.record("sms", obj("phone", phone, "kind", "code", "code", code));
		System.out.println("[stub] SMS to " + phone + ": 验证码 " + code);
		return StubServer.ok();
	}

	/** phonelogin (mobile, checkcode) and userregister (userid, registertype, checkcode). */
	private static Object codeLogin(String phone, String code, boolean register) throws Exception {
		if (code.isEmpty() || !code.equals(CODES.get(phone))) {
			return StubServer.reply(142, "验证码错误");
		}
		JSONObject acc = Accounts.by("userid", phone);
		if (register && acc != null) {
			return StubServer.reply(143, "该手机号已注册，请直接登录");
		}
		if (!register && acc == null) {
			return StubServer.reply(144, "该手机号尚未注册，请先注册");
		}
		CODES.remove(phone);
		if (acc == null) {
			acc = newPhoneAccount(phone);
		}
		return obj("status", 0, "msg", "ok", "tokenid", Accounts.login(acc), "data", Accounts.userData(acc));
	}

	private static JSONObject newPhoneAccount(String phone) throws JSONException {
		return Accounts.add(obj("userid", phone, "phone", phone, "username", "用户" + phone.substring(7)));
	}

	private static Object qrCode(StubServer.Request r, String via) throws Exception {
		QR.put(via, r.param("deviceid"));
		return obj("status", 0, "msg", "ok", "data", new JSONArray().put(obj("image", png())));
	}

	/** The user's confirmation, as the phone sends it: an SMS reply, or a WeChat/QQ scan of the QR code. */
	private static Object confirmLogin(StubServer.Request r) throws Exception {
		String via = r.param("via", "sms");
		JSONObject acc;
		String topic;
		if (via.equals("sms")) {
			String phone = r.param("phone");
			String kind = PENDING.remove(phone);
			if (kind == null) {
				return StubServer.reply(1, "no SMS waits for a reply from " + phone);
			}
			acc = kind.equals("register") ? newPhoneAccount(phone) : Accounts.by("userid", phone);
			topic = "/tea/SMS_Phone/" + phone;
		} else {
			String device = r.param("deviceid", QR.get(via) == null ? "" : QR.get(via));
			if (device.isEmpty() || !device.equals(QR.get(via))) {
				return StubServer.reply(1, "no " + via + " QR code shown on device " + device);
			}
			QR.remove(via);
			String openid = via + "_" + r.param("openid", "1");
			acc = Accounts.by("openid", openid);
			if (acc == null) {
				acc = Accounts.add(obj("userid", openid, "openid", openid,
						"username", (via.equals("qq") ? "QQ用户" : "微信用户") + r.param("openid", "1")));
			}
			topic = (via.equals("qq") ? "/tea/qq_Login/" : "/tea/wei_Login/") + device;
		}
		JSONObject msg = obj("status", 0, "tokenid", Accounts.login(acc), "data", Accounts.userData(acc));
		return obj("status", 0, "msg", "ok", "topic", topic, "userid", acc.getString("userid"),
				"delivered", publishWhenHeard(topic, msg.toString()));
	}

	private static Object modifyUser(StubServer.Request r) throws Exception {
		JSONObject acc = Accounts.by("userid", r.param("userid"));
		if (acc == null) {
			return StubServer.reply(101, "用户不存在");
		}
		if (r.param("username").trim().isEmpty()) {
			return StubServer.reply(145, "昵称不能为空");
		}
		acc.put("username", r.param("username"));
		acc.put("userhead", r.param("userhead"));
		StubServer.record("modifyuser", StubServer.toJson(r));
		return StubServer.ok();
	}

	// ---- wallet ----

	private static Object payStrategies(StubServer.Request r) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray all = data().getJSONArray("paystrategies");
		for (int i = 0; i < all.length(); i++) {
			out.put(pick(all.getJSONObject(i), "paymoney", "psid", "psname", "presentmoney"));
		}
		return obj("status", 0, "msg", "ok", "data", out);
	}

	/** A new unpaid order for the strategy, with one QR code per pay channel. */
	private static Object topup(StubServer.Request r) throws Exception {
		JSONObject acc = Accounts.byToken(r.param("userid"), r.param("tokenid"));
		if (acc == null) {
			return StubServer.reply(101, "登录已失效，请重新登录");
		}
		JSONObject ps = StubServer.find(data().getJSONArray("paystrategies"), "psid", r.param("psid"));
		if (ps == null) {
			return StubServer.reply(146, "充值金额不存在");
		}
		String orderid = "TO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + StubServer.newId(8);
		JSONObject order = obj("orderid", orderid, "userid", acc.getString("userid"), "psid", ps.getString("psid"),
				"topupsource", r.param("topupsource"), "status", "unpaid");
		ORDERS.put(orderid, order);
		StubServer.record("order", order);
		JSONArray codes = new JSONArray();
		JSONArray channels = data().getJSONArray("paychannels");
		for (int i = 0; i < channels.length(); i++) {
			codes.put(obj("name", channels.getString(i), "image", png()));
		}
		return obj("status", 0, "msg", "ok", "orderid", orderid, "data", codes);
	}

	/** The buyer paid order O (only a test or the start run calls this). */
	private static Object pay(StubServer.Request r) throws Exception {
		JSONObject order = ORDERS.get(r.param("orderid", lastUnpaid()));
		if (order == null) {
			return StubServer.reply(1, "no unpaid order " + r.param("orderid"));
		}
		JSONObject acc;
		JSONObject coupon;
		int topupnum;
		synchronized (order) {
			if (!order.getString("status").equals("unpaid")) {
				return StubServer.reply(2, "order already paid");
			}
			order.put("status", "paid");
			JSONObject ps = StubServer.find(data().getJSONArray("paystrategies"), "psid", order.getString("psid"));
			acc = Accounts.by("userid", order.getString("userid"));
			int paymoney = Integer.parseInt(ps.getString("paymoney"));
			int present = Integer.parseInt(ps.getString("presentmoney"));
			topupnum = paymoney + present;
			acc.put("teamoney", acc.getInt("teamoney") + topupnum);
			coupon = ps.optJSONObject("coupon");
			if (coupon != null) {
				data().getJSONArray("coupons").put(new JSONObject(coupon.toString()).put("userid", acc.getString("userid"))
						.put("status", "A").put("overtime", new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000))));
				acc.put("couponnum", acc.getInt("couponnum") + 1);
			}
			data().getJSONArray("topuprecords").put(obj("userid", acc.getString("userid"), "trno", order.getString("orderid"),
					"cardno", "", "paydesc", "在线充值", "paymoney", "" + paymoney, "paytype", r.param("paytype", "2"),
					"presentmoney", "" + present, "topupmoney", "" + topupnum,
					"recorddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			StubServer.record("paid", new JSONObject(order.toString()));
		}
		JSONObject msg = obj("status", 0, "teamoney", "" + acc.getInt("teamoney"), "couponnum", acc.getInt("couponnum"),
				"topupnum", topupnum, "coupon_data", obj("camount", coupon == null ? "" : coupon.getString("camount") + "元代金券"));
		String topic = "/tea/orderid/" + order.getString("orderid");
		return obj("status", 0, "msg", "ok", "teamoney", acc.getInt("teamoney"), "delivered", publishWhenHeard(topic, msg.toString()));
	}

	/** The newest order still unpaid (for /stub/pay without orderid, as in a start run). */
	private static String lastUnpaid() throws JSONException {
		String id = "";
		for (JSONObject o : StubServer.records("order")) {
			if (o.getString("status").equals("unpaid")) {
				id = o.getString("orderid");
			}
		}
		return id;
	}

	/** The signed-in user's items of list (records, coupons), filtered by status when given. */
	private static Object userList(StubServer.Request r, String list, String status, String... fields) throws Exception {
		JSONObject acc = Accounts.byToken(r.param("userid"), r.param("tokenid"));
		if (acc == null) {
			return StubServer.reply(101, "登录已失效，请重新登录");
		}
		JSONArray mine = StubServer.filter(StubServer.filter(data().getJSONArray(list), "userid", acc.getString("userid")),
				"status", status);
		JSONArray out = new JSONArray();
		for (int i = mine.length() - 1; i >= 0; i--) {
			out.put(pick(mine.getJSONObject(i), fields));
		}
		return obj("status", 0, "msg", "ok", "data", out);
	}

	// ---- lottery (the activity itself is StartupApi's querylotteryactivity) ----

	/** Whether the device has draws left in the current activity. */
	static boolean canDraw(String deviceid) throws JSONException {
		Integer n = DRAWS.get(deviceid);
		return n == null || n < Integer.parseInt(activity().getString("lotterynum"));
	}

	private static JSONObject activity() throws JSONException {
		return StubServer.data("startup").getJSONObject("lottery").getJSONObject("data");
	}

	private static JSONObject lottery() throws JSONException {
		return data().getJSONObject("lottery");
	}

	private static Object draw(StubServer.Request r) throws Exception {
		String device = r.param("deviceid");
		if (!r.param("activityid").equals(activity().getString("activityid"))) {
			return StubServer.reply(147, "活动不存在");
		}
		synchronized (DRAWS) {
			if (!canDraw(device)) {
				return StubServer.reply(148, "您的抽奖次数已用完");
			}
			int n = DRAWS.containsKey(device) ? DRAWS.get(device) : 0;
			DRAWS.put(device, n + 1);
			JSONArray seq = lottery().getJSONArray("sequence");
			String id = nextAward != null ? nextAward : seq.getString(n % seq.length());
			nextAward = null;
			JSONObject award = StubServer.find(lottery().getJSONArray("awards"), "awardid", id);
			if ("0".equals(award.getString("awardType"))) {
				WON.remove(device);
			} else {
				WON.put(device, award);
			}
			StubServer.record("lottery", obj("deviceid", device, "awardid", id));
			return obj("status", 0, "msg", "ok", "data", award);
		}
	}

	/** The winner leaves a phone number for the prize the device drew. */
	private static Object claim(StubServer.Request r) throws Exception {
		JSONObject award = WON.get(r.param("deviceid"));
		if (award == null || !award.getString("awardid").equals(r.param("awardid"))
				|| !r.param("activityid").equals(activity().getString("activityid"))) {
			return StubServer.reply(149, "没有待领取的奖品");
		}
		String phone = r.param("phonenum");
		if (!phone.matches("1\\d{10}")) {
			return StubServer.reply(141, "手机号格式不正确");
		}
		WON.remove(r.param("deviceid"));
		lottery().getJSONArray("winners").put(obj("awardname", award.getString("awardname"),
				"phonenum", phone.substring(0, 3) + "****" + phone.substring(7)));
		StubServer.record("winner", StubServer.toJson(r));
		return StubServer.reply(0, "领奖信息已提交，工作人员将尽快与您联系");
	}

	private static Object winners(StubServer.Request r) throws Exception {
		JSONArray w = lottery().getJSONArray("winners");
		return w.length() == 0 ? StubServer.ok() : obj("status", 0, "msg", "ok", "data", w);
	}

	// ---- commodity ----

	private static Object commodity(StubServer.Request r) throws Exception {
		JSONObject c = StubServer.find(data().getJSONArray("commodities"), "commodityid", r.param("commodityid"));
		if (c == null) {
			return StubServer.reply(150, "商品不存在");
		}
		JSONObject d = pick(c, "phonenumber", "name", "norms", "price", "colour", "desc", "qrcodesimage",
				"qrcodesimage_big", "baseimage", "gtypeid");
		JSONArray blocks = new JSONArray();
		JSONArray all = c.getJSONArray("showblocks");
		for (int i = 0; i < all.length(); i++) {
			blocks.put(pick(all.getJSONObject(i), "bigbgimage", "bigroomid", "bigtype", "bigvideo", "index", "isplay",
					"smallflag", "smalltype", "smallvideo", "smallbgimage").put("commodityid", c.getString("commodityid")));
		}
		return obj("status", 0, "msg", "ok", "data", d.put("showblocks", blocks));
	}

	// ---- helpers ----

	private static JSONObject pick(JSONObject from, String... fields) throws JSONException {
		JSONObject o = new JSONObject();
		for (String f : fields) {
			o.put(f, from.get(f));
		}
		return o;
	}

	/** A QR code image as the app decodes it: Base64 of a PNG. */
	private static String png() throws Exception {
		return Base64.getEncoder().encodeToString(StubServer.placeholderPng());
	}

	/** Publishes once the app's window listens on topic (it subscribes on its own thread), waiting up to 10 s. */
	private static boolean publishWhenHeard(String topic, String payload) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		boolean heard;
		while (!(heard = StubServer.subscribed(topic)) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		StubServer.publish(topic, payload);
		return heard;
	}
}
