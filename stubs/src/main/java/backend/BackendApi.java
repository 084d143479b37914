// Stands in for the app's backend (which can't be had): its encrypted API, /api/gpc_set_api.php (form posts,
// the field "from" picks the action, "data" is 3DES-CBC of a JSON text) and /api/gpc_get_api.phps?k1_k2[_..]_action
// (GET). Replies are 3DES-encrypted with the same key pair as the request, by calbelia.mafamily.utils.TripleDESUtil:
// (ut, from) for sign-in, (uid, urad) or (uid, irad) for an account, (fid, frad) for a family.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendState.Account;
import backend.BackendState.Exchange;
import backend.BackendState.Fence;
import backend.BackendState.Goods;
import backend.BackendState.Plan;

import calbelia.mafamily.utils.TripleDESUtil;

import static backend.BackendState.obj;

final class BackendApi {

	private final BackendState st;
	private final BackendUdp udp;

	BackendApi(BackendState st, BackendUdp udp) {
		this.st = st;
		this.udp = udp;
	}

	private static String enc(String k1, String k2, Object json) {
		return TripleDESUtil.CBCEncode(k1, k2, json.toString());
	}

	private static JSONObject no(String reason) {
		return obj("status", "false", "reason", reason, "msg", reason);
	}

	private static JSONObject ok() {
		return obj("status", "true");
	}

	/* ---------------- gpc_set_api.php ---------------- */

	/** Caller holds st. */
	String set(Map<String, String> form) {
		String from = nz(form.get("from"));
		long now = System.currentTimeMillis();
		switch (from) {
		case "get_code":
		case "register":
		case "code_response": {
			String ut = nz(form.get("ut"));
			JSONObject data = BackendState.parse(TripleDESUtil.CBCDecode(ut, from, nz(form.get("data"))));
			JSONObject r;
			if (data == null) {
				r = no("other");
			} else if ("get_code".equals(from)) {
				r = getCode(data, now);
			} else if ("register".equals(from)) {
				r = register(data, now);
			} else {
				st.reports.add(obj("kind", "code_response", "phone", data.optString("phone"), "type",
						data.optString("type"), "time", now / 1000));
				r = ok();
			}
			return enc(ut, from, r);
		}
		default:
			break;
		}
		Account a = st.byUid.get(BackendUdp.parseLong(nz(form.get("uid")), -1));
		if (a == null) {
			return "{\"status\":\"false\",\"reason\":\"user\"}";
		}
		boolean coins = from.startsWith("integral");
		String k2 = coins ? a.irad : a.urad;
		String plain = TripleDESUtil.CBCDecode(String.valueOf(a.uid), k2, nz(form.get("data")));
		JSONObject r;
		if ("add_security".equals(from)) {
			JSONArray apps = BackendState.parseArray(plain);
			if (apps == null) {
				r = no("format");
			} else {
				a.securityApps.clear();
				for (int i = 0; i < apps.length(); i++) {
					if (apps.optJSONObject(i) != null) {
						a.securityApps.add(apps.optJSONObject(i));
					}
				}
				r = obj("status", "true", "count", a.securityApps.size());
			}
			return enc(String.valueOf(a.uid), k2, r);
		}
		if ("add_app_details".equals(from)) {
			// AppDetailsManager.ReportAppDetails: [{pk_name, name, start_time, stop_time}], kept as the account's usage report
			JSONArray spans = BackendState.parseArray(plain);
			int n = 0;
			for (int i = 0; spans != null && i < spans.length(); i++) {
				JSONObject span = spans.optJSONObject(i);
				if (span != null && !span.optString("pk_name").isEmpty()
						&& span.optLong("stop_time", -1) >= span.optLong("start_time", 0)) {
					st.reports.add(obj("kind", "app_details", "uid", String.valueOf(a.uid), "pk_name",
							span.optString("pk_name"), "name", span.optString("name"), "start_time",
							span.optLong("start_time"), "stop_time", span.optLong("stop_time")));
					n++;
				}
			}
			r = spans == null ? no("format") : obj("status", "true", "count", n);
			return enc(String.valueOf(a.uid), k2, r);
		}
		JSONObject data = BackendState.parse(plain);
		if (data == null) {
			r = no("format");
		} else if (data.has("uid") && !String.valueOf(a.uid).equals(data.optString("uid").trim())) {
			r = no("user");
		} else {
			switch (from) {
			case "add_fence":
			case "update_fence":
			case "delete_fence":
				r = fence(from, a, data);
				break;
			case "add_policy":
			case "update_policy":
			case "delete_policy":
				r = policy(from, a, data);
				break;
			case "integral":
				st.countClicks(a, data, now);
				r = obj("status", "true", "coin", a.integral.coin, "points", a.integral.points);
				break;
			case "integral_get_award":
				r = award(a, data, now);
				break;
			case "integral_buy_goods":
				r = buy(a, data, now);
				break;
			case "lottery_draw":
				r = lottery(a, data, now);
				break;
			case "add_notify": {
				String type = data.optString("type");
				if (!a.refresh.containsKey(type)) {
					r = no("type");
				} else {
					a.refresh.put(type, 0);
					r = ok();
				}
				break;
			}
			case "add_referee":
				r = referee(a, data, now);
				break;
			default:
				r = no("from");
				break;
			}
		}
		return enc(String.valueOf(a.uid), k2, r);
	}

	private JSONObject getCode(JSONObject data, long now) {
		String phone = data.optString("phone").trim();
		String type = data.optString("type");
		if (!phone.matches("1[0-9]{10}")) {
			return no("format");
		}
		if (!"register".equals(type) && !st.byPhone.containsKey(phone)) {
			return no("none");
		}
		String[] reason = new String[1];
		String code = st.issueCode(phone, now, reason);
		if (code == null) {
			return no(reason[0]);
		}
		BackendSms.sendCode(phone, code, "登录");
		return ok();
	}

	/** Sign-in by phone + SMS code, or by a third-party identity; a first sign-in makes the account. */
	private JSONObject register(JSONObject data, long now) {
		String type = data.optString("type");
		Account a;
		if ("phone".equals(type)) {
			String phone = data.optString("phone").trim();
			if (!phone.matches("1[0-9]{10}")) {
				return no("other");
			}
			String why = st.checkCode(phone, data.optString("code").trim(), now);
			if (why != null) {
				return no(why);
			}
			a = st.byPhone.get(phone);
			if (a == null) {
				a = st.newAccount(phone);
			}
			a.loginCode = data.optString("code").trim();
		} else if ("qq".equals(type) || "weixin".equals(type) || "weibo".equals(type)) {
			String openid = data.optString("openid").trim();
			if (openid.isEmpty() || data.optString("access_token").trim().isEmpty()) {
				return no("other");
			}
			a = st.byOpenId.get(type + ":" + openid);
			if (a == null) {
				a = st.newAccount(st.pseudoPhone(type));
				a.platform = type;
				a.openid = openid;
				st.byOpenId.put(type + ":" + openid, a);
			}
		} else {
			return no("other");
		}
		if (!data.optString("channel").isEmpty()) {
			a.channel = data.optString("channel");
		}
		a.refresh.put("login", 0);
		return loginJson(a);
	}

	private static JSONObject loginJson(Account a) {
		JSONObject o = obj("uid", String.valueOf(a.uid), "name", a.name, "urad", a.urad, "fid", a.fid(), "frad",
				a.family == null ? "" : a.family.frad, "role", String.valueOf(a.role), "avatar", a.avatar, "irad",
				a.irad, "phone", a.phone, "referee_code", a.refereeCode);
		if (a.lockpwd != null) {
			BackendState.put(o, "lockpwd", a.lockpwd);
		}
		return o;
	}

	/** Fences on a family member (target_uid), set by a parent. */
	private JSONObject fence(String from, Account a, JSONObject d) {
		Account target = st.account(d.optString("target_uid"));
		if (target == null || !st.sameFamily(a, target)) {
			return no("不是同一个家庭的成员");
		}
		if (a.role > 1) {
			return no("只有家长才能设置位置提醒");
		}
		if ("delete_fence".equals(from)) {
			Fence f = st.fence(target, d.optString("fid"));
			if (f == null) {
				return no("该位置提醒不存在");
			}
			st.fences.remove(f);
			target.refresh.put("fence", 1);
			return obj("status", "true", "fid", String.valueOf(f.id));
		}
		long lon = BackendUdp.parseLong(d.optString("longitude"), Long.MIN_VALUE);
		long lat = BackendUdp.parseLong(d.optString("latitude"), Long.MIN_VALUE);
		long radius = BackendUdp.parseLong(d.optString("radius"), -1);
		String desc = d.optString("desc").trim();
		String enabled = d.optString("enabled");
		if (Math.abs(lon) > 180_000_000L || Math.abs(lat) > 90_000_000L) {
			return no("位置不正确");
		}
		if (radius < 50 || radius > 10000) {
			return no("半径须在50到10000米之间");
		}
		if (desc.isEmpty()) {
			return no("请输入位置提醒的名称");
		}
		if (!"0".equals(enabled) && !"1".equals(enabled)) {
			return no("开关状态不正确");
		}
		Fence f;
		if ("update_fence".equals(from)) {
			f = st.fence(target, d.optString("fid"));
			if (f == null) {
				return no("该位置提醒不存在");
			}
		} else {
			for (Fence other : st.fencesOf(target)) {
				if (other.desc.equals(desc)) {
					return no("已有同名的位置提醒");
				}
			}
			f = new Fence();
			f.id = st.nextFence++;
			f.target = target;
			st.fences.add(f);
		}
		f.setter = a;
		f.lon = lon;
		f.lat = lat;
		f.radius = (int) radius;
		f.desc = desc;
		f.enabled = enabled;
		f.inside = null;
		target.refresh.put("fence", 1);
		return obj("status", "true", "fid", String.valueOf(f.id));
	}

	/** Week plans of a child (target_uid), at most five, set by a parent. */
	private JSONObject policy(String from, Account a, JSONObject d) {
		Account target = st.account(d.optString("target_uid"));
		String why = udp.planAccess(a, target);
		if (why == null && a.role > 1) {
			why = "只有家长才能设置锁屏计划";
		}
		if (why != null) {
			return no(why);
		}
		Plan p = null;
		if (!"add_policy".equals(from)) {
			p = st.plan(target, d.optString("pid"));
			if (p == null) {
				return no("该计划不存在");
			}
		}
		if ("delete_policy".equals(from)) {
			st.plans.remove(p);
		} else {
			String start = d.optString("start_time").trim();
			String stop = d.optString("stop_time").trim();
			String week = d.optString("week").trim();
			String enabled = d.optString("enabled");
			why = BackendUdp.checkPlan(start, stop, week, enabled);
			if (why != null) {
				return no(why);
			}
			if (p == null) {
				if (st.plansOf(target).size() >= BackendState.MAX_PLANS) {
					return no("每个宝贝最多" + BackendState.MAX_PLANS + "个锁屏计划");
				}
				p = new Plan();
				p.id = st.nextPlan++;
				p.target = target;
				st.plans.add(p);
			}
			p.setter = a;
			p.start = start;
			p.stop = stop;
			p.week = week;
			p.enabled = enabled;
		}
		udp.pushPlans(target);
		return obj("status", "true", "pid", String.valueOf(p.id), "count", st.plansOf(target).size());
	}

	private JSONObject award(Account a, JSONObject d, long now) {
		String kind = d.has("medal") ? "medal" : d.has("coin") ? "coin" : null;
		if (kind == null) {
			return no("type");
		}
		int code = (int) BackendUdp.parseLong(d.optString(kind), -1);
		if (!st.collect(a, kind, code, now)) {
			return no("没有可领取的奖励");
		}
		return obj("status", "true", "coin", a.integral.coin);
	}

	private JSONObject buy(Account a, JSONObject d, long now) {
		Goods g = st.goods(d.optString("goods_id"));
		BackendState.Integral in = a.integral;
		if (g == null) {
			return obj("status", "false", "msg", "该商品不存在");
		}
		int bought = 0;
		for (Exchange e : st.exchanges) {
			if (e.account == a && e.goods == g) {
				bought++;
			}
		}
		String why = null;
		if (g.amount - g.saleAmount <= 0) {
			why = "该商品已兑完";
		} else if (st.level(in) < g.limitLevel) {
			why = "需要达到 Lv." + g.limitLevel + " 才能兑换";
		} else if (g.limitQuantity > 0 && bought >= g.limitQuantity) {
			why = "每人限兑" + g.limitQuantity + "份";
		} else if (in.coin < g.price) {
			why = "金币不足, 还差" + (g.price - in.coin) + "金币";
		} else if (g.isEntity == 1 && (d.optString("phone").trim().isEmpty() || d.optString("address").trim().isEmpty()
				|| d.optString("linkman").trim().isEmpty())) {
			why = "请填写收货人、电话和地址";
		}
		if (why != null) {
			return obj("status", "false", "msg", why);
		}
		in.coin -= g.price;
		g.saleAmount++;
		Exchange e = new Exchange();
		e.account = a;
		e.goods = g;
		e.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(now));
		e.sn = "MA" + BackendState.day(now) + String.format("%04d", st.nextSn++);
		e.phone = d.optString("phone");
		e.address = d.optString("address");
		e.linkman = d.optString("linkman");
		st.exchanges.add(e);
		return obj("status", "true", "msg", "兑换成功, 花费" + g.price + "金币, 剩余" + in.coin + "金币", "sn", e.sn);
	}

	private JSONObject lottery(Account a, JSONObject d, long now) {
		BackendState.Promotion p = st.promotion;
		if (p == null || !p.id.equals(d.optString("id")) || now / 1000 >= p.expire) {
			return obj("status", "false", "msg", "活动已结束");
		}
		boolean channelOk = p.channel.isEmpty() || ("," + p.channel.toLowerCase(Locale.ROOT) + ",")
				.contains("," + d.optString("channel").toLowerCase(Locale.ROOT) + ",");
		if (!channelOk || BackendUdp.parseLong(d.optString("version"), 0) < BackendUdp.parseLong(p.version, 0)) {
			return obj("status", "false", "msg", "您的版本不在本次活动范围内");
		}
		if (!p.drawn.add(a)) {
			return obj("status", "true", "result", obj("msg", "您已参加过本次活动, 感谢参与"));
		}
		int coins = 5 * (1 + st.random.nextInt(6));
		st.addCoin(a.integral, 22, coins, now);
		return obj("status", "true", "result", obj("msg", "恭喜您获得" + coins + "金币!"));
	}

	private JSONObject referee(Account a, JSONObject d, long now) {
		String code = d.optString("code").trim();
		Account owner = code.isEmpty() ? null : st.refereeOwner(code);
		if (owner == null) {
			return no("推荐码不存在，请重新输入");
		}
		if (owner == a) {
			return no("不能填写自己的推荐码");
		}
		if (a.referrer != null) {
			return no("您已经填写过推荐码");
		}
		a.referrer = owner;
		a.integral.isCommend = 1;
		a.integral.awardCoin.put("19", 20);
		st.addCoin(owner.integral, 20, 20, now);
		owner.refresh.put("commend", 1);
		return ok();
	}

	/* ---------------- gpc_get_api.phps ---------------- */

	/** The query k1_k2[_...]_action (raw). Caller holds st. */
	String get(String query) {
		String[] parts = nz(query).split("_", -1);
		if (parts.length < 3) {
			return "{\"status\":\"false\"}";
		}
		String action = parts[parts.length - 1];
		String k1 = parts[0];
		long now = System.currentTimeMillis();
		switch (action) {
		case "login": {
			// k2 (a password or an SMS code) may itself hold "_"
			String k2 = String.join("_", java.util.Arrays.copyOfRange(parts, 1, parts.length - 1));
			Account a = st.account(k1);
			boolean good = a != null && ((a.password != null && a.password.equals(k2))
					|| st.checkCode(a.phone, k2, now) == null);
			if (!good) {
				return enc(k1, k2, no("login"));
			}
			if (k2.equals(a.password)) {
				// signed in by password
			} else {
				a.loginCode = k2;
			}
			a.refresh.put("login", 0);
			return enc(k1, k2, loginJson(a));
		}
		case "taste": {
			if (parts.length != 4) {
				return "{\"status\":\"false\"}";
			}
			String k2 = parts[1] + "_" + parts[2];
			byte[][] images = st.guide(parts[1]);
			if (images == null) {
				return enc(k1, k2, no("type"));
			}
			JSONArray names = new JSONArray();
			for (int i = 0; i < images.length; i++) {
				names.put((i + 1) + ".png");
			}
			return enc(k1, k2, obj("url", st.base + "/media/guide/" + parts[1] + "/", "images", names, "version",
					parts[2]));
		}
		case "IntegralMallGoodsList": {
			String k2 = parts[1];
			int page = (int) BackendUdp.parseLong(k1, 1);
			List<JSONObject> rows = new ArrayList<>();
			for (Goods g : st.goods) {
				rows.add(obj("gid", g.gid, "name", g.name, "type", g.type, "amount", g.amount, "sale_amount",
						g.saleAmount, "price", g.price, "limit_quantity", g.limitQuantity, "limit_level", g.limitLevel,
						"image", st.base + "/media/goods/" + g.gid + ".png", "instruction", g.instruction, "is_entity",
						g.isEntity));
			}
			return enc(k1, k2, page(rows, page));
		}
		case "member":
		case "device": {
			String k2 = parts[1];
			BackendState.Family f = st.families.get(BackendUdp.parseLong(k1, -1));
			if (f == null || !f.frad.equals(k2)) {
				return enc(k1, k2, no("family"));
			}
			JSONArray arr = new JSONArray();
			for (Account m : f.members) {
				if ("member".equals(action)) {
					arr.put(obj("uid", String.valueOf(m.uid), "name", m.name, "phone", m.phone, "role",
							String.valueOf(m.role), "urad", m.urad, "avatar", m.avatar));
				} else if (!m.os.isEmpty()) {
					arr.put(obj("uid", m.phone, "os", m.os));
				}
			}
			return enc(k1, k2, arr);
		}
		default:
			break;
		}
		// k1 = uid, k2 = urad (or irad for the Integral* actions)
		String k2 = parts[1];
		Account a = st.byUid.get(BackendUdp.parseLong(k1, -1));
		boolean coins = action.startsWith("Integral") || "integral".equals(action);
		if (a == null || !k2.equals(coins ? a.irad : a.urad)) {
			return enc(k1, k2, no("key"));
		}
		switch (action) {
		case "fence": {
			JSONArray arr = new JSONArray();
			for (Fence f : st.fencesOf(a)) {
				arr.put(obj("id", String.valueOf(f.id), "longitude", String.valueOf(f.lon), "latitude",
						String.valueOf(f.lat), "radius", String.valueOf(f.radius), "desc", f.desc, "enable", f.enabled));
			}
			return enc(k1, k2, arr);
		}
		case "policy": {
			JSONArray arr = new JSONArray();
			for (Plan p : st.plansOf(a)) {
				arr.put(obj("id", String.valueOf(p.id), "start_time", p.start, "stop_time", p.stop, "week", p.week,
						"enable", p.enabled));
			}
			a.refresh.put("policy", 0);
			return enc(k1, k2, arr);
		}
		case "variety":
			if (a.family == null) {
				return enc(k1, k2, no("family"));
			}
			return enc(k1, k2, obj("role", String.valueOf(a.role), "fid", a.fid(), "frad", a.family.frad));
		case "refresh":
			return enc(k1, k2, new JSONObject(a.refresh));
		case "referee":
			return enc(k1, k2, obj("referee_code", a.refereeCode));
		case "integral":
			return enc(k1, k2, st.integralJson(a, now));
		case "IntegralCoinLog":
			return enc(k1, k2, st.coinLogJson(a));
		case "IntegralMedal": {
			JSONObject o = new JSONObject();
			for (int i = 1; i <= 4; i++) {
				BackendState.put(o, String.valueOf(i), a.integral.medals[i]);
			}
			return enc(k1, k2, o);
		}
		case "IntegralDisposable": {
			JSONObject o = new JSONObject();
			for (int code : a.integral.disposable) {
				BackendState.put(o, String.valueOf(code), 1);
			}
			return enc(k1, k2, o);
		}
		case "IntegralMallGoodsIdUser": {
			java.util.Set<Integer> ids = new java.util.LinkedHashSet<>();
			for (Exchange e : st.exchanges) {
				if (e.account == a) {
					ids.add(e.goods.gid);
				}
			}
			if (ids.isEmpty()) {
				return enc(k1, k2, no("none"));
			}
			StringBuilder list = new StringBuilder();
			for (int id : ids) {
				list.append(list.length() == 0 ? "" : ",").append(id);
			}
			return enc(k1, k2, "[" + list + "]");
		}
		case "IntegralMallGoodsUser": {
			int page = parts.length >= 4 ? (int) BackendUdp.parseLong(parts[2], 1) : 1;
			List<JSONObject> rows = new ArrayList<>();
			for (int i = st.exchanges.size() - 1; i >= 0; i--) {
				Exchange e = st.exchanges.get(i);
				if (e.account == a) {
					rows.add(obj("name", e.goods.name, "price", e.goods.price, "limit_level", e.goods.limitLevel, "image",
							st.base + "/media/goods/" + e.goods.gid + ".png", "sn", e.sn, "courier_name", "",
							"courier_number", "", "date", e.date, "instruction", e.goods.instruction, "detail",
							e.goods.isEntity == 1 ? "收货人 " + e.linkman + " " + e.phone + ", " + e.address + ", 待发货"
									: "已发放到帐号 " + a.phone));
				}
			}
			return enc(k1, k2, page(rows, page));
		}
		default:
			return enc(k1, k2, no("action"));
		}
	}

	/** {total_page, page, goods_amount, goods (the page's rows as JSON text)}; total_page 0 when none. */
	private static JSONObject page(List<JSONObject> rows, int page) {
		int size = BackendState.PAGE_GOODS;
		int total = (rows.size() + size - 1) / size;
		page = Math.max(1, page);
		JSONArray arr = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			arr.put(rows.get(i));
		}
		return obj("total_page", total, "page", page, "goods_amount", rows.size(), "goods", arr.toString());
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}
}
