package calbelia.mafamily;

import static calbelia.mafamily.model.UDPSocketInterface.*;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import calbelia.mafamily.model.ServerSetting;

/**
 * Another member's phone, for tests: a plain UDP client speaking UDPSocket's datagram format (byte 0
 * PKG_TYPE, byte 1 MESSAGE_TYPE, UTF-8 JSON carrying "me") to the backend that ServerSetting names.
 * Every datagram it receives is queued; await takes the next one of given types.
 */
public class OtherPhone implements AutoCloseable {

	/** A received datagram. */
	public static class Packet {
		public final byte type, mt;
		public final JSONObject body;

		Packet(byte type, byte mt, JSONObject body) {
			this.type = type;
			this.mt = mt;
			this.body = body;
		}
	}

	public final String phone;
	private final DatagramSocket socket;
	private final InetSocketAddress server;
	private final LinkedBlockingQueue<Packet> inbox = new LinkedBlockingQueue<Packet>();

	public OtherPhone(String phone) {
		this.phone = phone;
		try {
			server = ServerSetting.address(new byte[] { 127, 0, 0, 1 }, 0, 0);
			socket = new DatagramSocket();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read();
			}
		}, "other-phone-" + phone);
		reader.setDaemon(true);
		reader.start();
	}

	/** A new account for phone (REGISTERED, REGISTERED_KEY), then signed in (LOGIN) with password pwd. */
	public static OtherPhone register(String phone, String pwd) {
		OtherPhone p = new OtherPhone(phone);
		String key = p.request(PKG_TYPE_REGISTERED, (byte) 0, "phone", phone, "pwd", pwd).optString("key");
		p.request(PKG_TYPE_REGISTERED_KEY, (byte) 0, "phone", phone, "key", key, "channel", "test");
		p.login(pwd);
		return p;
	}

	/** Signs in; the reply (LOGIN or BABY_LOGIN) holds uid, fid, role. */
	public JSONObject login(String pwd) {
		send(PKG_TYPE_LOGIN, (byte) 0, "user", phone, "pwd", pwd);
		Packet p = await(PKG_TYPE_LOGIN, PKG_TYPE_BABY_LOGIN, 3000);
		if (p == null || !"true".equals(p.body.optString("status"))) {
			throw new IllegalStateException("login " + phone + ": " + (p == null ? "no reply" : p.body));
		}
		return p.body;
	}

	/** Invites target into this phone's family with role ("1" parent, "2" child). */
	public JSONObject invite(String target, String role) {
		return request(PKG_TYPE_INVITE_NEWMEMBER, (byte) 0, "fid", "", "uid", phone, "target", target, "about", role);
	}

	/** Accepts inviter's invitation: this phone joins inviter's family. */
	public JSONObject acceptInvitation(String inviter) {
		return request(PKG_TYPE_INVITATION_RESPONSE, (byte) 0, "fid", "", "uid", inviter, "answer", "1");
	}

	/** Sends a datagram: key/value pairs, "me" added. */
	public void send(byte type, byte mt, String... kv) {
		JSONObject body = new JSONObject();
		try {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				body.put(kv[i], kv[i + 1]);
			}
			body.put("me", phone);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		byte[] text = body.toString().getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[text.length + 2];
		data[0] = type;
		data[1] = mt;
		System.arraycopy(text, 0, data, 2, text.length);
		try {
			socket.send(new DatagramPacket(data, data.length, server));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends and waits for the reply (same type bytes, with "status"); fails on no reply or status false. */
	public JSONObject request(byte type, byte mt, String... kv) {
		send(type, mt, kv);
		long end = System.currentTimeMillis() + 3000;
		Packet p;
		while ((p = await(type, type, end - System.currentTimeMillis())) != null) {
			if (p.mt == mt && p.body.has("status")) {
				if (!"true".equals(p.body.optString("status"))) {
					throw new IllegalStateException("request " + (type & 0xFF) + ": " + p.body);
				}
				return p.body;
			}
		}
		throw new IllegalStateException("request " + (type & 0xFF) + ": no reply");
	}

	/** The next received datagram of type t1 or t2 within ms (others before it are dropped), or null. */
	public Packet await(byte t1, byte t2, long ms) {
		long end = System.currentTimeMillis() + ms;
		try {
			for (long left = ms; left > 0; left = end - System.currentTimeMillis()) {
				Packet p = inbox.poll(left, TimeUnit.MILLISECONDS);
				if (p != null && (p.type == t1 || p.type == t2)) {
					return p;
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	/** The next forwarded INTERACTION command of message type mt within ms (others dropped), or null. */
	public Packet awaitInteraction(byte mt, long ms) {
		long end = System.currentTimeMillis() + ms;
		Packet p;
		while ((p = await(PKG_TYPE_INTERACTION, PKG_TYPE_INTERACTION, end - System.currentTimeMillis())) != null) {
			if (p.mt == mt && !p.body.has("status")) {
				return p;
			}
		}
		return null;
	}

	/** Reports this phone's positions as the app does (TCP send_offlineloc): {lat, lon (degrees), datetime}. */
	public JSONObject reportPositions(Object[]... points) {
		org.json.JSONArray arr = new org.json.JSONArray();
		try {
			for (Object[] pt : points) {
				arr.put(new JSONObject().put("fid", "").put("uid", phone).put("lat", pt[0]).put("lon", pt[1])
						.put("datetime", pt[2]).put("type", "2"));
			}
			return tcp(new JSONObject().put("cmd", "send_offlineloc").put("points", arr));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** uid's positions of day ("yyyy-MM-dd") as the backend keeps them (TCP get_locationdetails). */
	public org.json.JSONArray track(String uid, String day) {
		try {
			return tcp(new JSONObject().put("cmd", "get_locationdetails").put("uid", uid).put("start", day + " 00:00:00"))
					.optJSONArray("points");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One request on the TCP socket (TCPSocket's frame: int length + JSON, int file count). */
	private JSONObject tcp(JSONObject req) {
		try (java.net.Socket s = new java.net.Socket()) {
			s.connect(ServerSetting.address(new byte[] { 127, 0, 0, 1 }, 0, 1), 3000);
			java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
			byte[] text = req.toString().getBytes(StandardCharsets.UTF_8);
			out.writeInt(text.length);
			out.write(text);
			out.writeInt(0);
			out.flush();
			java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			return new JSONObject(new String(reply, StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void read() {
		byte[] buf = new byte[65536];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				if (packet.getLength() >= 2) {
					inbox.add(new Packet(buf[0], buf[1],
							new JSONObject(new String(buf, 2, packet.getLength() - 2, StandardCharsets.UTF_8))));
				}
			} catch (SocketException e) {
				return;
			} catch (IOException | JSONException e) {
				// a datagram it can't read: skip it
			}
		}
	}

	/** A reply on the TCP media socket: its JSON and its files. */
	public static class TcpReply {
		public JSONObject json;
		public final java.util.List<byte[]> files = new java.util.ArrayList<byte[]>();
	}

	/**
	 * One request on the backend's TCP media socket as TCPSocket frames it (int length + JSON, int file count, each
	 * file int length + bytes): key/value pairs ("cmd" first) and the files sent.
	 */
	public TcpReply tcp(String[] kv, byte[]... files) {
		JSONObject body = new JSONObject();
		try (java.net.Socket s = new java.net.Socket()) {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				body.put(kv[i], kv[i + 1]);
			}
			s.connect(ServerSetting.address(new byte[] { 127, 0, 0, 1 }, 0, 1), 3000);
			s.setSoTimeout(5000);
			java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
			byte[] text = body.toString().getBytes(StandardCharsets.UTF_8);
			out.writeInt(text.length);
			out.write(text);
			out.writeInt(files.length);
			for (byte[] f : files) {
				out.writeInt(f.length);
				out.write(f);
			}
			out.flush();
			java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
			TcpReply r = new TcpReply();
			byte[] json = new byte[in.readInt()];
			in.readFully(json);
			r.json = new JSONObject(new String(json, StandardCharsets.UTF_8));
			for (int n = in.readInt(); n > 0; n--) {
				byte[] f = new byte[in.readInt()];
				in.readFully(f);
				r.files.add(f);
			}
			return r;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void close() {
		socket.close();
	}
}
