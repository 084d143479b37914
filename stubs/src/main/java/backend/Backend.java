// Stands in for the app's backend (which can't be had): one in-memory server on loopback, speaking the requests
// the app sends. HTTP on TCP port P (every host the app names: the form APIs, the encrypted gpc_set_api/gpc_get_api
// (BackendApi), reverse geocoding, pages and media), UDP on UDP port P (BackendUdp) and the TCP media socket on
// TCP port P+1 (BackendTcp). start() sets the system property mafamily.server=127.0.0.1:P, the app's one setting
// (calbelia.mafamily.model.ServerSetting), so that all of the app's traffic comes here.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import backend.BackendState.Account;
import backend.BackendState.Fence;
import backend.BackendState.Goods;

import static backend.BackendState.obj;

public final class Backend {

	/** The app's one setting, read by calbelia.mafamily.model.ServerSetting. */
	public static final String PROPERTY = "mafamily.server";

	private final BackendState st = new BackendState();
	private final HttpServer http;
	private final BackendUdp udp;
	private final BackendTcp tcp;
	private final BackendApi api;
	private final ExecutorService pool;
	private final int port;
	private final String setting;

	private Backend(HttpServer http, DatagramSocket udpSocket, ServerSocket tcpSocket) {
		this.http = http;
		this.port = http.getAddress().getPort();
		this.setting = "127.0.0.1:" + port;
		st.base = "http://" + setting;
		this.udp = new BackendUdp(udpSocket, st);
		this.tcp = new BackendTcp(tcpSocket, st, udp);
		this.api = new BackendApi(st, udp);
		this.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		http.createContext("/", this::serve);
		http.setExecutor(pool);
	}

	/**
	 * Binds a free loopback port P (HTTP on TCP P, UDP on UDP P, media on TCP P+1), starts serving, sets
	 * mafamily.server=127.0.0.1:P and returns the running backend.
	 */
	public static Backend start() {
		InetAddress loopback;
		try {
			loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		IOException last = null;
		for (int attempt = 0; attempt < 100; attempt++) {
			HttpServer http = null;
			DatagramSocket udp = null;
			ServerSocket tcp = null;
			try {
				http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
				int p = http.getAddress().getPort();
				if (p >= 65535) {
					http.stop(0);
					continue;
				}
				udp = new DatagramSocket(new InetSocketAddress(loopback, p));
				tcp = new ServerSocket();
				tcp.bind(new InetSocketAddress(loopback, p + 1));
				Backend b = new Backend(http, udp, tcp);
				b.http.start();
				b.udp.start();
				b.tcp.start();
				System.setProperty(PROPERTY, b.setting);
				return b;
			} catch (IOException e) {
				last = e;
			}
			if (tcp != null) {
				try {
					tcp.close();
				} catch (IOException e) {
					// giving it up
				}
			}
			if (udp != null) {
				udp.close();
			}
			if (http != null) {
				http.stop(0);
			}
		}
		throw new IllegalStateException("no free loopback port for the backend", last);
	}

	/** P: HTTP on TCP P, UDP on UDP P, the media socket on TCP P+1. */
	public int port() {
		return port;
	}

	/**
	 * The operator's grant to the account of that phone: coins (logged as code 23, "其他奖励") and experience
	 * points (levels and medals follow, as for points earned by tasks). False when there is no such account.
	 */
	public boolean grant(String phone, int coins, int points) {
		synchronized (st) {
			Account a = st.byPhone.get(phone);
			if (a == null) {
				return false;
			}
			if (coins != 0) {
				st.addCoin(a.integral, 23, coins, System.currentTimeMillis());
			}
			st.addPoints(a.integral, points);
			return true;
		}
	}

	/** Closes the sockets and clears mafamily.server (when it still names this backend). */
	public void stop() {
		udp.close();
		tcp.close();
		http.stop(0);
		pool.shutdownNow();
		if (setting.equals(System.getProperty(PROPERTY))) {
			System.clearProperty(PROPERTY);
		}
	}

	/* ---------------- the operator's side: promotion, release, refresh flags, feedback ---------------- */

	/**
	 * Puts up the promotion (in place of the current one): channels (comma list, "" for all), the least
	 * versionCode, how many seconds from now it runs (0 or less: already over) and whether the app opens it.
	 */
	public void promotion(String id, String channel, String version, long seconds, boolean open) {
		synchronized (st) {
			BackendState.Promotion p = new BackendState.Promotion();
			p.id = id;
			p.title = "家庭守护抽奖活动 " + id;
			p.shortTitle = "抽奖" + id;
			p.channel = channel;
			p.version = version;
			p.expire = System.currentTimeMillis() / 1000 + seconds;
			p.open = String.valueOf(open);
			p.icon = BackendMedia.png(96, 96, 0x3080E0, 1);
			p.iconSide = BackendMedia.png(48, 48, 0x3080E0, 2);
			st.promotion = p;
		}
	}

	/** Publishes a release: its versionCode, forced or not, and the roles (comma list) it is offered to. */
	public void release(int versionCode, boolean force, String roles) {
		synchronized (st) {
			st.release.versionCode = versionCode;
			st.release.versionName = "1." + versionCode;
			st.release.force = String.valueOf(force);
			st.release.view = roles;
			st.release.apk = BackendMedia.zip("version.txt", (versionCode + " 1." + versionCode).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The release file's size in bytes. */
	public int releaseSize() {
		synchronized (st) {
			return st.release.apk.length;
		}
	}

	/** Sets a refresh flag (commend, fence, policy, member, device, login) of the account with this phone. */
	public void flag(String phone, String flag, int value) {
		synchronized (st) {
			st.byPhone.get(phone).refresh.put(flag, value);
		}
	}

	/** The refresh flags of the account with this phone, as the JSON text the app gets. */
	public String flags(String phone) {
		synchronized (st) {
			return new JSONObject(st.byPhone.get(phone).refresh).toString();
		}
	}

	/** The feedback received, oldest first, each {uid, telephone, content, time}. */
	public java.util.List<String> feedback() {
		synchronized (st) {
			java.util.List<String> out = new java.util.ArrayList<>();
			for (JSONObject f : st.feedback) {
				out.add(f.toString());
			}
			return out;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		Backend b = start();
		System.out.println("backend on 127.0.0.1 port " + b.port() + " (HTTP and UDP " + b.port() + ", media TCP "
				+ (b.port() + 1) + "); -D" + PROPERTY + "=" + b.setting);
		Thread.currentThread().join();
	}

	/* ---------------- HTTP ---------------- */

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			String query = ex.getRequestURI().getRawQuery();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> form = form(ex);
			if (path.startsWith("/media/")) {
				byte[] data;
				synchronized (st) {
					data = media(path);
				}
				if (data == null) {
					send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				} else {
					String type = path.endsWith(".png") ? "image/png"
							: path.endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive";
					send(ex, 200, type, data);
				}
				return;
			}
			if (path.startsWith("/geocoder/")) {
				String text;
				synchronized (st) {
					text = geocode(params(query).get("location"));
				}
				json(ex, text);
				return;
			}
			if (path.startsWith("/page/")) {
				String html;
				synchronized (st) {
					html = page(name, params(query));
				}
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String reply;
			synchronized (st) {
				switch (name) {
				case "gpc_set_api.php":
					reply = api.set(form);
					break;
				case "gpc_get_api.phps":
					reply = api.get(decodePercent(query));
					break;
				case "gpc_online.php":
				case "gpc_activity.php":
				case "gpc_device.php":
				case "gpc_feedback.php":
				case "gpc_update.php":
				case "gpc_get_promotion.php":
					reply = client(name, form);
					break;
				default:
					send(ex, 404, "text/plain", ("no such page " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			json(ex, reply);
		} catch (RuntimeException e) {
			System.out.println("backend http: " + e);
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void json(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The form fields of a POST (application/x-www-form-urlencoded), empty for other requests. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
			return new HashMap<>();
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(buf);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			return new HashMap<>();
		}
		return params(buf.toString(StandardCharsets.UTF_8));
	}

	private static Map<String, String> params(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}

	/** %XX escapes only ("+" stays: the app builds these queries by hand). */
	private static String decodePercent(String s) {
		if (s == null || s.indexOf('%') < 0) {
			return s;
		}
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	/* ---------------- client.* form posts (plain JSON replies) ---------------- */

	/** uid, imei, imsi, uuid and key = MD5(uuid + "<salt-1>" + imei + "<salt-2>" + imsi + "<salt-3>" + uid). */
	private static boolean keyOk(Map<String, String> f) {
		String key = BackendApi.nz(f.get("key"));
		String uid = BackendApi.nz(f.get("uid"));
		String head = BackendApi.nz(f.get("uuid")) + "<salt-1>" + BackendApi.nz(f.get("imei")) + "<salt-2>"
				+ BackendApi.nz(f.get("imsi")) + "<salt-3>";
		return key.equalsIgnoreCase(BackendState.md5(head + uid))
				|| (uid.isEmpty() && key.equalsIgnoreCase(BackendState.md5(head + "null")));
	}

	/** Caller holds st. */
	private String client(String name, Map<String, String> f) {
		if (!keyOk(f)) {
			return BackendState.fail("校验失败");
		}
		long now = System.currentTimeMillis();
		Account a = st.byUid.get(BackendUdp.parseLong(BackendApi.nz(f.get("uid")), -1));
		switch (name) {
		case "gpc_online.php":
			st.reports.add(obj("kind", "online", "uid", BackendApi.nz(f.get("uid")), "role", BackendApi.nz(f.get("role")),
					"os", BackendApi.nz(f.get("os_name")), "version", BackendApi.nz(f.get("cs_version")), "channel",
					BackendApi.nz(f.get("cs_channel")), "online", a != null, "time", now / 1000));
			return obj("status", "true", "online", a != null ? "1" : "0").toString();
		case "gpc_activity.php": {
			JSONArray data = BackendState.parseArray(f.get("data"));
			if (data == null) {
				return BackendState.fail("数据格式不正确");
			}
			st.reports.add(obj("kind", "activity", "uid", BackendApi.nz(f.get("uid")), "data", data, "time", now / 1000));
			return obj("status", "true", "days", data.length()).toString();
		}
		case "gpc_device.php":
			if (a != null) {
				a.os = BackendApi.nz(f.get("os_name"));
				a.channel = BackendApi.nz(f.get("cs_channel"));
				if (a.family != null) {
					for (Account m : a.family.members) {
						if (m != a) {
							m.refresh.put("device", 1);
						}
					}
				}
			}
			st.reports.add(obj("kind", "device", "uid", BackendApi.nz(f.get("uid")), "imei", BackendApi.nz(f.get("imei")),
					"os", BackendApi.nz(f.get("os_name")), "os_version", BackendApi.nz(f.get("os_version")), "device",
					BackendApi.nz(f.get("device")), "version", BackendApi.nz(f.get("cs_version")), "time", now / 1000));
			return obj("status", "true").toString();
		case "gpc_feedback.php": {
			String content = BackendApi.nz(f.get("content")).trim();
			if (content.isEmpty()) {
				return BackendState.fail("反馈内容不能为空");
			}
			st.feedback.add(obj("uid", BackendApi.nz(f.get("uid")), "telephone", BackendApi.nz(f.get("telephone")),
					"content", content, "time", now / 1000));
			return obj("status", "true", "id", st.feedback.size()).toString();
		}
		case "gpc_update.php": {
			BackendState.Release r = st.release;
			long current = BackendUdp.parseLong(BackendApi.nz(f.get("cs_version")), -1);
			if (current < 0) {
				return BackendState.fail("版本号不正确");
			}
			if (r == null || current >= r.versionCode) {
				return obj("status", "true").toString();
			}
			return obj("status", "true", "version", String.valueOf(r.versionCode), "ext_version", r.versionName,
					"change_log", new JSONArray(r.changeLog).toString(), "url",
					st.base + "/media/apk/" + r.versionCode + ".apk", "force", r.force, "view", r.view).toString();
		}
		case "gpc_get_promotion.php": {
			// The current promotion as it stands: the app itself checks its channels, least version and expiry
			// (MenuFragmentNew.getCalbeliaActivity); the draw checks them again (lottery_draw).
			BackendState.Promotion p = st.promotion;
			if (p == null) {
				return obj("status", "false", "msg", "暂无活动").toString();
			}
			String media = st.base + "/media/promotion/" + p.id + "/";
			return obj("status", "true", "id", p.id, "open", p.open, "title", p.title, "short_title", p.shortTitle,
					"icon", media + "icon.png", "icon_side", media + "icon_side.png", "version", p.version, "channel",
					p.channel, "full_url", st.base + "/page/gpc_promotion.php?id=" + p.id, "expire_time",
					String.valueOf(p.expire)).toString();
		}
		default:
			return BackendState.fail("no such api");
		}
	}

	/* ---------------- media, pages, reverse geocoding ---------------- */

	/** Caller holds st. */
	private byte[] media(String path) {
		String[] p = path.substring("/media/".length()).split("/");
		try {
			switch (p[0]) {
			case "avatar": {
				Account a = st.byUid.get(Long.parseLong(p[1]));
				return a == null ? null : a.avatarBytes;
			}
			case "goods": {
				Goods g = st.goods(p[1].replace(".png", ""));
				return g == null ? null : g.imageBytes;
			}
			case "guide": {
				byte[][] images = st.guide(p[1]);
				int i = Integer.parseInt(p[2].replace(".png", "")) - 1;
				return images == null || i < 0 || i >= images.length ? null : images[i];
			}
			case "promotion": {
				BackendState.Promotion pr = st.promotion;
				if (pr == null || !pr.id.equals(p[1])) {
					return null;
				}
				return "icon.png".equals(p[2]) ? pr.icon : "icon_side.png".equals(p[2]) ? pr.iconSide : null;
			}
			case "apk": {
				BackendState.Release r = st.release;
				return r != null && p[1].equals(r.versionCode + ".apk") ? r.apk : null;
			}
			default:
				return null;
			}
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Caller holds st. */
	private String page(String name, Map<String, String> q) {
		String title;
		String body;
		StringBuilder links = new StringBuilder();
		switch (name) {
		case "gpc_promotion.php": {
			BackendState.Promotion p = st.promotion;
			title = p == null ? "活动" : p.title;
			body = p == null ? "暂无活动" : "活动截止: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
					.format(new java.util.Date(p.expire * 1000)) + "。已有 " + p.drawn.size() + " 人参加抽奖。";
			break;
		}
		case "gpc_security.php":
			title = "白名单应用";
			body = "应用 " + BackendApi.nz(q.get("pk_name")) + " 在锁屏时仍可使用。";
			break;
		case "gpc_protocol.php":
			title = "免责条款";
			body = "本服务为家庭成员之间的守护工具。";
			break;
		case "gpc_manual.php":
			title = "用户指南";
			body = "登录后添加家庭成员, 为宝贝设置锁屏计划和位置提醒。";
			break;
		default:
			title = "帮助";
			body = "帮助第 " + BackendApi.nz(q.get("open")) + " 项 (" + BackendApi.nz(q.get("os")) + ")";
			if (BackendApi.nz(q.get("open")).isEmpty()) {
				// the questions: each opens its answer in the app's detail screen (target=blank)
				String[] questions = { "如何添加家庭成员?", "为什么收不到位置提醒?", "锁屏后孩子如何求助?" };
				for (int i = 0; i < questions.length; i++) {
					links.append("<p><a href=\"/page/gpc_help.php?open=").append(i + 1).append("&amp;target=blank\">")
							.append(esc(questions[i])).append("</a></p>");
				}
			}
			break;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
				+ "</h3><p>" + esc(body) + "</p>" + links + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** location "lat,lng" (degrees) → {status 0, result {location, formatted_address}}. Caller holds st. */
	private String geocode(String location) {
		double lat;
		double lng;
		try {
			String[] ll = location.split(",");
			lat = Double.parseDouble(ll[0].trim());
			lng = Double.parseDouble(ll[1].trim());
		} catch (RuntimeException e) {
			return obj("status", 2, "message", "Parameter Invalid").toString();
		}
		if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			return obj("status", 2, "message", "Parameter Invalid").toString();
		}
		long latE6 = Math.round(lat * 1e6);
		long lngE6 = Math.round(lng * 1e6);
		Fence near = null;
		double best = Double.MAX_VALUE;
		for (Fence f : st.fences) {
			double d = BackendState.distance(latE6, lngE6, f.lat, f.lon);
			if (d <= f.radius && d < best) {
				best = d;
				near = f;
			}
		}
		String where = String.format(Locale.ROOT, "%s%.6f度, %s%.6f度", lat >= 0 ? "北纬" : "南纬", Math.abs(lat),
				lng >= 0 ? "东经" : "西经", Math.abs(lng));
		String address = near == null ? where : "“" + near.desc + "”附近 (" + Math.round(best) + "米), " + where;
		JSONObject result = obj("location", obj("lng", lng, "lat", lat), "formatted_address", address, "business",
				near == null ? "" : near.desc, "cityCode", 0);
		return obj("status", 0, "result", result).toString();
	}
}
