// Stands in for the app's backend (which can't be had): the server's state, kept in memory.
// Accounts, families, invitations and applications, presence, week plans, lock state, fences, positions,
// chat history, coins/levels/tasks/medals, mall, feedback, promotion, release, refresh flags and reports.
// Every protocol class (Backend HTTP, BackendUdp, BackendTcp) works on it while holding its monitor.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class BackendState {

	/** A member counts as online this long after its last datagram (the app beats every 90 s). */
	static final long ONLINE_MS = 300_000L;
	/** An SMS code not yet used expires after this long. */
	static final long CODE_MS = 600_000L;
	/** Codes one number may be sent per day, and the least gap between two. */
	static final int CODES_PER_DAY = 10;
	static final long CODE_GAP_MS = 30_000L;
	static final int MAX_PLANS = 5;
	static final int PAGE_MESSAGES = 10;
	static final int PAGE_GOODS = 10;

	static final String[] RANKS = { "新手家长", "见习家长", "合格家长", "称职家长", "优秀家长", "模范家长", "金牌家长",
			"钻石家长", "星级家长", "传奇家长" };

	final SecureRandom random = new SecureRandom();
	/** "http://host:port" of this stand-in, for the media addresses it hands out. */
	String base = "";

	/* ---------------- model ---------------- */

	static final class Account {
		long uid;
		String phone;
		String urad;
		String irad;
		String name = "新用户";
		String password;
		String avatar = "";
		byte[] avatarBytes;
		int avatarSeq;
		String lockpwd;
		String refereeCode;
		Account referrer;
		Family family;
		int role;
		/** The last SMS code this number signed in with; it stays good for re-login until a newer one is used. */
		String loginCode;
		String platform;
		String openid;
		String os = "";
		String channel = "";
		boolean uninstallLock;
		String lockState = "0";
		final Set<Long> deletedFrom = new HashSet<>();
		final Map<String, Integer> refresh = new LinkedHashMap<>();
		final Integral integral = new Integral();
		final List<JSONObject> securityApps = new ArrayList<>();
		final List<Point> points = new ArrayList<>();
		// presence
		java.net.InetSocketAddress address;
		long lastSeen;
		boolean loggedOut = true;
		long sessionStart;
		long playSeconds;

		Account() {
			for (String k : new String[] { "commend", "fence", "policy", "member", "device", "login" }) {
				refresh.put(k, 0);
			}
		}

		String fid() {
			return family == null ? "0" : String.valueOf(family.fid);
		}
	}

	static final class Family {
		long fid;
		String frad;
		final List<Account> members = new ArrayList<>();
	}

	/** An invitation (from invites to into from's family) or an application (from asks to join to's family). */
	static final class Request {
		boolean apply;
		Account from;
		Account to;
		int role;
		/** null while waiting, "1" accepted, "0" refused. */
		String answer;
		boolean read;
	}

	static final class Plan {
		long id;
		Account target;
		Account setter;
		String start;
		String stop;
		String week;
		String enabled;
	}

	static final class Fence {
		long id;
		Account target;
		Account setter;
		long lon;
		long lat;
		int radius;
		String desc;
		String enabled;
		Boolean inside;
	}

	static final class Point {
		long lat;
		long lon;
		String datetime;
		String type;
	}

	static final class Message {
		long cid;
		long fid;
		String uid;
		String unickname;
		String sort;
		String text;
		String time;
		String voiceMins;
		byte[] file;
		byte[] preview;
	}

	static final class Integral {
		int coin;
		int points;
		final int[] medals = new int[5];
		final Set<Integer> disposable = new HashSet<>();
		final Map<String, Integer> awardCoin = new TreeMap<>();
		final Map<String, Integer> awardMedal = new TreeMap<>();
		String dailyDate = "";
		final Map<String, Integer> daily = new TreeMap<>();
		final Set<String> addTels = new HashSet<>();
		int isCommend;
		String signedDate = "";
		final List<int[]> logCodes = new ArrayList<>();
		final List<String> logDates = new ArrayList<>();
		final Map<Integer, Integer> totals = new HashMap<>();
	}

	static final class Goods {
		int gid;
		String name;
		int type;
		int amount;
		int saleAmount;
		int price;
		int limitQuantity;
		int limitLevel;
		String image;
		String instruction;
		int isEntity;
		byte[] imageBytes;
	}

	static final class Exchange {
		Account account;
		Goods goods;
		String sn;
		String date;
		String phone;
		String address;
		String linkman;
	}

	static final class Promotion {
		String id;
		String title;
		String shortTitle;
		String version;
		String channel;
		long expire;
		String open;
		byte[] icon;
		byte[] iconSide;
		final Set<Account> drawn = new HashSet<>();
	}

	static final class Release {
		int versionCode;
		String versionName;
		List<String> changeLog = new ArrayList<>();
		String force;
		String view;
		byte[] apk;
	}

	final Map<Long, Account> byUid = new LinkedHashMap<>();
	final Map<String, Account> byPhone = new HashMap<>();
	final Map<String, Account> byOpenId = new HashMap<>();
	final Map<Long, Family> families = new LinkedHashMap<>();
	final List<Request> requests = new ArrayList<>();
	final List<Plan> plans = new ArrayList<>();
	final List<Fence> fences = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final List<Goods> goods = new ArrayList<>();
	final List<Exchange> exchanges = new ArrayList<>();
	final Map<String, byte[][]> guides = new HashMap<>();
	final List<JSONObject> feedback = new ArrayList<>();
	final List<JSONObject> reports = new ArrayList<>();
	Promotion promotion;
	Release release;

	/** Codes sent by SMS per number: {code, issued ms}. */
	final Map<String, Object[]> codes = new HashMap<>();
	/** Codes sent today per number and the day: {day, count, last ms}. */
	final Map<String, Object[]> codeCounts = new HashMap<>();
	/** Password registrations waiting for their key: phone -> {pwd, key}. */
	final Map<String, String[]> pendingRegistrations = new HashMap<>();
	/** Password resets waiting for their key: phone -> key. */
	final Map<String, String> resetKeys = new HashMap<>();
	/** Phone changes waiting for their key: account -> {new phone, key}. */
	final Map<Account, String[]> phoneKeys = new HashMap<>();

	long nextUid = 100001;
	long nextFid = 5001;
	long nextPlan = 1;
	long nextFence = 1;
	long nextCid = 1;
	int nextSn = 1;
	int pseudoSeq = 1;

	BackendState() {
		seedGoods();
		seedPromotion();
		seedRelease();
	}

	/* ---------------- accounts and families ---------------- */

	Account account(String id) {
		if (id == null) {
			return null;
		}
		id = id.trim();
		Account a = byPhone.get(id);
		if (a == null) {
			try {
				a = byUid.get(Long.parseLong(id));
			} catch (NumberFormatException e) {
				a = null;
			}
		}
		return a;
	}

	/** A new account under this number, alone in a new family of its own as its manager. */
	Account newAccount(String phone) {
		Account a = new Account();
		a.uid = nextUid++;
		a.phone = phone;
		a.urad = token(8);
		a.irad = token(8);
		do {
			a.refereeCode = token(6).toUpperCase(Locale.ROOT);
		} while (refereeOwner(a.refereeCode) != null);
		byUid.put(a.uid, a);
		byPhone.put(phone, a);
		Family f = newFamily();
		join(a, f, 0);
		return a;
	}

	/** Third-party accounts have no phone: they get an 11-digit number led by 2 (qq), 3 (weixin) or 4 (weibo). */
	String pseudoPhone(String platform) {
		String lead = "qq".equals(platform) ? "2" : "weixin".equals(platform) ? "3" : "4";
		String phone;
		do {
			phone = lead + String.format("%010d", pseudoSeq++);
		} while (byPhone.containsKey(phone));
		return phone;
	}

	Account refereeOwner(String code) {
		for (Account a : byUid.values()) {
			if (a.refereeCode != null && a.refereeCode.equalsIgnoreCase(code)) {
				return a;
			}
		}
		return null;
	}

	Family newFamily() {
		Family f = new Family();
		f.fid = nextFid++;
		f.frad = token(8);
		families.put(f.fid, f);
		return f;
	}

	/** Moves a into f with role (leaving its old family, whose manager is replaced if it had others). */
	void join(Account a, Family f, int role) {
		leave(a);
		a.family = f;
		a.role = role;
		f.members.add(a);
		flagFamily(f, "member");
	}

	void leave(Account a) {
		Family old = a.family;
		if (old == null) {
			return;
		}
		old.members.remove(a);
		a.family = null;
		if (old.members.isEmpty()) {
			families.remove(old.fid);
			return;
		}
		if (a.role == 0) {
			Account heir = null;
			for (Account m : old.members) {
				if (m.role == 1) {
					heir = m;
					break;
				}
			}
			if (heir == null) {
				heir = old.members.get(0);
			}
			heir.role = 0;
		}
		flagFamily(old, "member");
	}

	/**
	 * The family a request naming fid reaches: the account's current one (it may have moved since the app
	 * last read its fid), or null when the account was put out of that family or has none.
	 */
	Family familyOf(Account a, String fid) {
		if (a == null || a.family == null) {
			return null;
		}
		long named = BackendUdp.parseLong(fid, -1);
		return named != a.family.fid && a.deletedFrom.contains(named) ? null : a.family;
	}

	/** Role as READ_NYM tells it: "3" when the account is alone (has no family to speak of). */
	String nymRole(Account a) {
		return a.family == null || a.family.members.size() <= 1 ? "3" : String.valueOf(a.role);
	}

	boolean sameFamily(Account a, Account b) {
		return a != null && b != null && a.family != null && a.family == b.family;
	}

	void flagFamily(Family f, String flag) {
		if (f != null) {
			for (Account m : f.members) {
				m.refresh.put(flag, 1);
			}
		}
	}

	void changePhone(Account a, String phone) {
		byPhone.remove(a.phone);
		a.phone = phone;
		byPhone.put(phone, a);
		flagFamily(a.family, "member");
	}

	/* ---------------- presence ---------------- */

	boolean online(Account a, long now) {
		return a.address != null && !a.loggedOut && now - a.lastSeen <= ONLINE_MS;
	}

	List<Account> onlineMembers(Account a, long now) {
		List<Account> list = new ArrayList<>();
		if (a.family != null) {
			for (Account m : a.family.members) {
				if (online(m, now)) {
					list.add(m);
				}
			}
		}
		return list;
	}

	/* ---------------- SMS codes ---------------- */

	/** Issues a code for the number; returns null and the refusal in reason[0] when it may not. */
	String issueCode(String phone, long now, String[] reason) {
		String day = day(now);
		Object[] c = codeCounts.get(phone);
		if (c == null || !day.equals(c[0])) {
			c = new Object[] { day, 0, 0L };
			codeCounts.put(phone, c);
		}
		if ((Integer) c[1] >= CODES_PER_DAY) {
			reason[0] = "send_limit";
			return null;
		}
		if (now - (Long) c[2] < CODE_GAP_MS) {
			reason[0] = "time_limit";
			return null;
		}
		c[1] = (Integer) c[1] + 1;
		c[2] = now;
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, new Object[] { code, now });
		return code;
	}

	/**
	 * Checks a sign-in code for the number: one this stand-in sent (unused, not expired), one the SMS SDK
	 * stand-in sent, or the last code the number signed in with. Returns null when good, else the reason
	 * ("code" or "expired").
	 */
	String checkCode(String phone, String code, long now) {
		if (code == null || code.isEmpty()) {
			return "code";
		}
		Object[] issued = codes.get(phone);
		if (issued != null && code.equals(issued[0])) {
			if (now - (Long) issued[1] > CODE_MS) {
				return "expired";
			}
			codes.remove(phone);
			return null;
		}
		if (code.equals(BackendSms.sdkCode(phone))) {
			return null;
		}
		Account a = byPhone.get(phone);
		if (a != null && code.equals(a.loginCode)) {
			return null;
		}
		return "code";
	}

	/* ---------------- plans, fences, positions, chat ---------------- */

	List<Plan> plansOf(Account target) {
		List<Plan> list = new ArrayList<>();
		for (Plan p : plans) {
			if (p.target == target) {
				list.add(p);
			}
		}
		return list;
	}

	Plan plan(Account target, String id) {
		for (Plan p : plans) {
			if (p.target == target && String.valueOf(p.id).equals(id == null ? null : id.trim())) {
				return p;
			}
		}
		return null;
	}

	List<Fence> fencesOf(Account target) {
		List<Fence> list = new ArrayList<>();
		for (Fence f : fences) {
			if (f.target == target) {
				list.add(f);
			}
		}
		return list;
	}

	Fence fence(Account target, String id) {
		for (Fence f : fences) {
			if (f.target == target && String.valueOf(f.id).equals(id == null ? null : id.trim())) {
				return f;
			}
		}
		return null;
	}

	/** Distance in metres between two points given in millionths of a degree. */
	static double distance(long lat1, long lon1, long lat2, long lon2) {
		double r = 6371000.0;
		double p1 = Math.toRadians(lat1 / 1e6);
		double p2 = Math.toRadians(lat2 / 1e6);
		double dp = p2 - p1;
		double dl = Math.toRadians((lon2 - lon1) / 1e6);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}

	/**
	 * Records a reported position; for each enabled fence on the account whose side it changes, returns a
	 * system chat message saying so (already stored in the family's history).
	 */
	List<Message> addPoint(Account a, Point p) {
		for (Point q : a.points) {
			if (q.datetime.equals(p.datetime) && q.lat == p.lat && q.lon == p.lon) {
				return new ArrayList<>();
			}
		}
		a.points.add(p);
		a.points.sort((x, y) -> x.datetime.compareTo(y.datetime));
		List<Message> said = new ArrayList<>();
		for (Fence f : fencesOf(a)) {
			if (!"1".equals(f.enabled)) {
				continue;
			}
			boolean inside = distance(p.lat, p.lon, f.lat, f.lon) <= f.radius;
			boolean before = f.inside != null && f.inside;
			f.inside = inside;
			if (inside != before && a.family != null) {
				String text = a.name + (inside ? "已到达“" + f.desc + "”附近 (" + f.radius + "米内)"
						: "已离开“" + f.desc + "”") + ", " + p.datetime;
				Message m = new Message();
				m.fid = a.family.fid;
				m.uid = a.phone;
				m.unickname = a.name;
				m.sort = "1";
				m.text = text;
				m.time = chatTime(p.datetime);
				m.voiceMins = "";
				addMessage(m);
				said.add(m);
			}
		}
		return said;
	}

	/** "yyyy-MM-dd HH:mm:ss" → the chat's "MM.dd HH:mm:ss". */
	static String chatTime(String datetime) {
		if (datetime != null && datetime.length() >= 19) {
			return datetime.substring(5, 7) + "." + datetime.substring(8, 10) + datetime.substring(10, 19);
		}
		return new SimpleDateFormat("MM.dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	void addMessage(Message m) {
		m.cid = nextCid++;
		messages.add(m);
	}

	Message message(String cid) {
		for (Message m : messages) {
			if (String.valueOf(m.cid).equals(cid == null ? null : cid.trim())) {
				return m;
			}
		}
		return null;
	}

	static JSONObject messageJson(Message m) {
		return obj("cid", String.valueOf(m.cid), "fid", String.valueOf(m.fid), "uid", m.uid, "unickname", m.unickname,
				"sort", m.sort, "text", m.text, "time", m.time, "voice_mins", m.voiceMins);
	}

	/* ---------------- coins, levels, tasks, medals ---------------- */

	void rollDay(Integral in, long now) {
		String today = day(now);
		if (!today.equals(in.dailyDate)) {
			in.dailyDate = today;
			in.daily.clear();
		}
	}

	int level(Integral in) {
		return Math.min(RANKS.length, 1 + in.points / 100);
	}

	void addPoints(Integral in, int n) {
		int before = in.points;
		in.points += n;
		// medals 1..4 at 50, 200, 500 and 1000 points, each with a coin award to collect
		int[] at = { 0, 50, 200, 500, 1000 };
		for (int i = 1; i <= 4; i++) {
			if (before < at[i] && in.points >= at[i]) {
				in.medals[i]++;
				in.awardMedal.merge(String.valueOf(i), 10 * i, Integer::sum);
			}
		}
	}

	void addCoin(Integral in, int code, int amount, long now) {
		in.coin += amount;
		in.logCodes.add(new int[] { code, amount });
		in.logDates.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(now)));
	}

	/** Applies one upload of click counts ("1".."16" counts, "17" an added member's number, "18" channel). */
	void countClicks(Account a, JSONObject counts, long now) {
		Integral in = a.integral;
		rollDay(in, now);
		Iterator<String> keys = counts.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			int code;
			try {
				code = Integer.parseInt(key);
			} catch (NumberFormatException e) {
				continue;
			}
			String value = counts.optString(key);
			if (code == 17) {
				for (String tel : value.split("[,;#]")) {
					if (!tel.trim().isEmpty()) {
						in.addTels.add(tel.trim());
					}
				}
				if (in.addTels.size() >= 6 && !in.disposable.contains(17) && !in.awardCoin.containsKey("17")) {
					in.awardCoin.put("17", 30);
				}
				continue;
			}
			if (code == 18) {
				a.channel = value;
				continue;
			}
			int n;
			try {
				n = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				continue;
			}
			if (n <= 0) {
				continue;
			}
			in.totals.merge(code, n, Integer::sum);
			if (code >= 1 && code <= 4) {
				int done = in.daily.getOrDefault(key, 0);
				int counted = Math.max(0, Math.min(n, 5 - done));
				in.daily.put(key, done + n);
				addPoints(in, 2 * counted);
			} else if (code == 5) {
				addPoints(in, 2 * n);
			} else if (code >= 6 && code <= 9) {
				if (in.disposable.add(code)) {
					addCoin(in, code, 10, now);
					addPoints(in, 10);
				}
			} else if (code >= 10 && code <= 15) {
				addPoints(in, n);
				if (!in.disposable.contains(20) && !in.awardCoin.containsKey("20")) {
					in.awardCoin.put("20", 10);
				}
			} else if (code == 16) {
				in.daily.put("16", 1);
				if (!day(now).equals(in.signedDate)) {
					in.awardCoin.put("16", 5);
				}
			}
		}
	}

	/** Collects an award: kind "coin" (task code) or "medal" (1..4); false when there is none to collect. */
	boolean collect(Account a, String kind, int code, long now) {
		Integral in = a.integral;
		String key = String.valueOf(code);
		if ("medal".equals(kind)) {
			Integer n = in.awardMedal.remove(key);
			if (n == null) {
				return false;
			}
			addCoin(in, 21, n, now);
			return true;
		}
		Integer n = in.awardCoin.remove(key);
		if (n == null) {
			return false;
		}
		addCoin(in, code, n, now);
		if (code == 16) {
			in.signedDate = day(now);
			addPoints(in, 5);
		} else if (code == 17 || code == 20) {
			in.disposable.add(code);
		}
		return true;
	}

	JSONObject integralJson(Account a, long now) {
		Integral in = a.integral;
		rollDay(in, now);
		if (day(now).equals(in.signedDate)) {
			in.daily.put("16", 1);
		}
		int level = level(in);
		JSONObject medal = new JSONObject();
		for (int i = 1; i <= 4; i++) {
			put(medal, String.valueOf(i), in.medals[i]);
		}
		JSONObject disposable = new JSONObject();
		for (int code : in.disposable) {
			put(disposable, String.valueOf(code), 1);
		}
		JSONObject daily = new JSONObject();
		put(daily, "date", Integer.parseInt(in.dailyDate));
		for (Map.Entry<String, Integer> e : in.daily.entrySet()) {
			put(daily, e.getKey(), e.getValue());
		}
		return obj("coin", in.coin, "level", level, "rank", RANKS[level - 1], "points", in.points, "next_points",
				level * 100, "medal", medal, "disposable", disposable, "award",
				obj("coin", new JSONObject(in.awardCoin), "medal", new JSONObject(in.awardMedal)), "daily", daily,
				"add_times", in.addTels.size(), "is_commend", in.isCommend);
	}

	JSONArray coinLogJson(Account a) {
		JSONArray arr = new JSONArray();
		Integral in = a.integral;
		for (int i = in.logCodes.size() - 1; i >= 0; i--) {
			arr.put(obj("code", in.logCodes.get(i)[0], "amount", in.logCodes.get(i)[1], "date", in.logDates.get(i)));
		}
		return arr;
	}

	/* ---------------- mall, promotion, release, guides ---------------- */

	private void seedGoods() {
		Object[][] rows = {
				{ "话费充值卡 10 元", 1, 50, 500, 1, 2, "兑换后充值到您的帐号手机号码", 0 },
				{ "儿童绘本一套", 2, 20, 800, 1, 3, "实物商品, 兑换后七个工作日内寄出", 1 },
				{ "跟屁虫贴纸", 2, 200, 100, 3, 1, "实物商品, 每人限兑三份", 1 },
				{ "VIP 特权 30 天", 1, 999, 300, 0, 1, "兑换后立即生效", 0 } };
		int gid = 1;
		for (Object[] r : rows) {
			Goods g = new Goods();
			g.gid = gid++;
			g.name = (String) r[0];
			g.type = (Integer) r[1];
			g.amount = (Integer) r[2];
			g.price = (Integer) r[3];
			g.limitQuantity = (Integer) r[4];
			g.limitLevel = (Integer) r[5];
			g.instruction = (String) r[6];
			g.isEntity = (Integer) r[7];
			g.imageBytes = BackendMedia.png(120, 120, 0x3080C0 + g.gid * 0x202020, g.gid);
			goods.add(g);
		}
	}

	Goods goods(String gid) {
		for (Goods g : goods) {
			if (String.valueOf(g.gid).equals(gid == null ? null : gid.trim())) {
				return g;
			}
		}
		return null;
	}

	private void seedPromotion() {
		Promotion p = new Promotion();
		p.id = "1";
		p.title = "家庭守护抽奖活动";
		p.shortTitle = "抽奖";
		p.version = "1";
		p.channel = "";
		p.expire = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
		p.open = "false";
		p.icon = BackendMedia.png(96, 96, 0xE05030, 1);
		p.iconSide = BackendMedia.png(48, 48, 0xE05030, 2);
		promotion = p;
	}

	private void seedRelease() {
		Release r = new Release();
		r.versionCode = 2;
		r.versionName = "1.1";
		r.changeLog.add("锁屏计划最多五条, 到达与离开位置提醒会发到家庭聊天");
		r.changeLog.add("修正若干问题");
		r.force = "false";
		r.view = "";
		r.apk = BackendMedia.zip("version.txt", (r.versionCode + " " + r.versionName).getBytes(StandardCharsets.UTF_8));
		release = r;
	}

	/** The images of a growth guide (type 1..3), made once and kept. */
	byte[][] guide(String type) {
		byte[][] images = guides.get(type);
		if (images == null) {
			int t;
			try {
				t = Integer.parseInt(type);
			} catch (NumberFormatException e) {
				return null;
			}
			if (t < 1 || t > 3) {
				return null;
			}
			images = new byte[3][];
			for (int i = 0; i < 3; i++) {
				images[i] = BackendMedia.png(240, 400, 0x40A060 + t * 0x301000 + i * 0x000020, i + 1);
			}
			guides.put(type, images);
		}
		return images;
	}

	/* ---------------- helpers ---------------- */

	String token(int n) {
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(ms));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v == null ? JSONObject.NULL : v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(k, e);
		}
	}

	/** Parses JSON text, null when it is not an object. */
	static JSONObject parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text.trim());
		} catch (JSONException e) {
			return null;
		}
	}

	static JSONArray parseArray(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONArray(text.trim());
		} catch (JSONException e) {
			return null;
		}
	}

	static String fail(String msg) {
		return obj("status", "false", "msg", msg).toString();
	}
}
