// Stands in for the app's backend (which can't be had): its TCP media socket, as calbelia.mafamily.model.TCPSocket
// speaks it. One connection per request; request and reply are the same frame: int length + UTF-8 JSON object,
// int file count, then per file int length + bytes (big-endian ints). The request's "cmd" is send_voice,
// get_voice, send_image, get_image, get_imagepreview, get_locationdetails, send_offlineloc or update_icon;
// the reply carries "status" ("true"/"false").
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendState.Account;
import backend.BackendState.Message;
import backend.BackendState.Point;

import static backend.BackendState.obj;

final class BackendTcp implements Runnable {

	/** Largest file taken in one request. */
	private static final int MAX_FILE = 16 * 1024 * 1024;

	private final ServerSocket server;
	private final BackendState st;
	private final BackendUdp udp;
	private final Thread thread;

	BackendTcp(ServerSocket server, BackendState st, BackendUdp udp) {
		this.server = server;
		this.st = st;
		this.udp = udp;
		this.thread = new Thread(this, "backend-tcp");
		this.thread.setDaemon(true);
	}

	void start() {
		thread.start();
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// closing
		}
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(() -> serve(s), "backend-tcp-conn");
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(30000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			int len = in.readInt();
			if (len < 0 || len > MAX_FILE) {
				return;
			}
			byte[] text = new byte[len];
			in.readFully(text);
			int count = in.readInt();
			if (count < 0 || count > 8) {
				return;
			}
			List<byte[]> files = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				int n = in.readInt();
				if (n < 0 || n > MAX_FILE) {
					return;
				}
				byte[] f = new byte[n];
				in.readFully(f);
				files.add(f);
			}
			JSONObject req = BackendState.parse(new String(text, StandardCharsets.UTF_8));
			List<byte[]> outFiles = new ArrayList<>();
			JSONObject reply;
			if (req == null) {
				reply = obj("status", "false", "msg", "请求格式不正确");
			} else {
				synchronized (st) {
					reply = handle(req, files, outFiles);
				}
			}
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
			out.writeInt(json.length);
			out.write(json);
			out.writeInt(outFiles.size());
			for (byte[] f : outFiles) {
				out.writeInt(f.length);
				out.write(f);
			}
			out.flush();
		} catch (IOException | RuntimeException e) {
			System.out.println("backend tcp: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closing
			}
		}
	}

	private JSONObject handle(JSONObject req, List<byte[]> files, List<byte[]> out) {
		String cmd = req.optString("cmd");
		switch (cmd) {
		case "send_voice":
		case "send_image":
			return sendMedia(cmd, req, files);
		case "get_voice":
		case "get_image":
		case "get_imagepreview": {
			Message m = st.message(req.optString("cid"));
			byte[] f = m == null ? null : "get_imagepreview".equals(cmd) ? m.preview : m.file;
			if (f == null) {
				return obj("status", "false", "msg", "没有该文件");
			}
			out.add(f);
			return obj("status", "true", "cid", String.valueOf(m.cid), "sort", m.sort);
		}
		case "get_locationdetails":
			return locationDetails(req);
		case "send_offlineloc":
			return offlineLocations(req);
		case "update_icon":
			return updateIcon(req, files);
		default:
			return obj("status", "false", "msg", "不支持的请求 " + cmd);
		}
	}

	private JSONObject sendMedia(String cmd, JSONObject req, List<byte[]> files) {
		Account a = st.account(req.optString("uid"));
		if (st.familyOf(a, req.optString("fid")) == null) {
			return obj("status", "false", "msg", "不是该家庭的成员");
		}
		boolean image = "send_image".equals(cmd);
		if (files.size() < (image ? 2 : 1) || files.get(0).length == 0) {
			return obj("status", "false", "msg", image ? "缺少图片或预览图" : "缺少语音");
		}
		Message m = new Message();
		m.fid = a.family.fid;
		m.uid = a.phone;
		m.unickname = req.optString("unickname", a.name);
		m.sort = req.optString("sort", image ? "3" : "2");
		m.text = req.optString("text");
		m.time = req.optString("time");
		m.voiceMins = req.optString("voice_mins");
		m.file = files.get(0);
		m.preview = image ? files.get(1) : null;
		st.addMessage(m);
		udp.pushMessage(m);
		return obj("status", "true", "cid", String.valueOf(m.cid));
	}

	/** One day's positions of the account, from start ("yyyy-MM-dd 00:00:00"). */
	private JSONObject locationDetails(JSONObject req) {
		Account a = st.account(req.optString("uid"));
		String start = req.optString("start").trim();
		if (a == null) {
			return obj("status", "false", "msg", "用户不存在");
		}
		if (start.length() < 10) {
			return obj("status", "false", "msg", "日期格式不正确");
		}
		String day = start.substring(0, 10);
		JSONArray points = new JSONArray();
		for (Point p : a.points) {
			if (p.datetime.startsWith(day) && p.datetime.compareTo(start) >= 0) {
				points.put(obj("Latitude", String.valueOf(p.lat), "Longitude", String.valueOf(p.lon), "LastTime",
						p.datetime, "LocType", p.type));
			}
		}
		return obj("status", "true", "uid", a.phone, "points", points);
	}

	/** Positions recorded on a phone: stored per account; crossing a fence is said in the family chat. */
	private JSONObject offlineLocations(JSONObject req) {
		JSONArray points = req.optJSONArray("points");
		if (points == null) {
			return obj("status", "false", "msg", "没有位置");
		}
		Map<Account, List<Point>> byAccount = new HashMap<>();
		int taken = 0;
		for (int i = 0; i < points.length(); i++) {
			JSONObject o = points.optJSONObject(i);
			if (o == null) {
				continue;
			}
			Account a = st.account(o.optString("uid"));
			double lat = o.optDouble("lat", Double.NaN);
			double lon = o.optDouble("lon", Double.NaN);
			String datetime = o.optString("datetime").trim();
			if (a == null || Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180
					|| !datetime.matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}")) {
				continue;
			}
			// lat/lon in degrees (LocationTrackModel.queryTrackAll), kept in millionths of a degree
			Point p = new Point();
			p.lat = Math.round(lat * 1e6);
			p.lon = Math.round(lon * 1e6);
			p.datetime = datetime;
			p.type = o.optString("type", "-1");
			byAccount.computeIfAbsent(a, k -> new ArrayList<>()).add(p);
			taken++;
		}
		for (Map.Entry<Account, List<Point>> e : byAccount.entrySet()) {
			e.getValue().sort((x, y) -> x.datetime.compareTo(y.datetime));
			for (Point p : e.getValue()) {
				for (Message m : st.addPoint(e.getKey(), p)) {
					udp.pushMessage(m);
				}
			}
		}
		if (taken == 0 && points.length() > 0) {
			return obj("status", "false", "msg", "位置格式不正确");
		}
		return obj("status", "true", "count", taken);
	}

	private JSONObject updateIcon(JSONObject req, List<byte[]> files) {
		Account a = st.account(req.optString("uid"));
		if (st.familyOf(a, req.optString("fid")) == null) {
			return obj("status", "false", "msg", "用户不存在");
		}
		if (files.isEmpty() || files.get(0).length == 0) {
			return obj("status", "false", "msg", "缺少头像");
		}
		a.avatarBytes = files.get(0);
		a.avatarSeq++;
		a.avatar = st.base + "/media/avatar/" + a.uid + "/" + a.avatarSeq + ".jpg";
		st.flagFamily(a.family, "member");
		return obj("status", "true", "icon", a.avatar, "md5", BackendState.md5(a.avatar));
	}
}
