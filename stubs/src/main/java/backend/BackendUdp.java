// Stands in for the app's backend (which can't be had): its UDP side, as calbelia.mafamily.model.UDPSocket speaks it.
// Datagram: byte 0 PKG_TYPE, byte 1 MESSAGE_TYPE, then a UTF-8 JSON object carrying "me" (the sender's uid, its
// phone number). Replies use the request's two type bytes and carry "status" ("true"/"false") and "msg" on failure;
// forwards and pushes carry no status. The address each "me" last wrote from is where its forwards and pushes go.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import backend.BackendState.Account;
import backend.BackendState.Family;
import backend.BackendState.Message;
import backend.BackendState.Plan;
import backend.BackendState.Request;

import static backend.BackendState.obj;
import static backend.BackendState.put;
import static calbelia.mafamily.model.UDPSocketInterface.*;

final class BackendUdp implements Runnable {

	private final DatagramSocket socket;
	private final BackendState st;
	private final Thread thread;

	BackendUdp(DatagramSocket socket, BackendState st) {
		this.socket = socket;
		this.st = st;
		this.thread = new Thread(this, "backend-udp");
		this.thread.setDaemon(true);
	}

	void start() {
		thread.start();
	}

	void close() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buf = new byte[65536];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				return;
			}
			if (packet.getLength() < 2) {
				continue;
			}
			byte type = packet.getData()[0];
			byte mt = packet.getData()[1];
			JSONObject body = BackendState
					.parse(new String(packet.getData(), 2, packet.getLength() - 2, StandardCharsets.UTF_8));
			if (body == null) {
				continue;
			}
			try {
				synchronized (st) {
					handle(type, mt, body, (InetSocketAddress) packet.getSocketAddress());
				}
			} catch (RuntimeException e) {
				System.out.println("backend udp " + (type & 0xFF) + ": " + e);
				reply((InetSocketAddress) packet.getSocketAddress(), type, mt,
						obj("status", "false", "msg", "服务器内部错误"));
			}
		}
	}

	/* ---------------- sending ---------------- */

	void send(InetSocketAddress to, byte type, byte mt, JSONObject body) {
		byte[] text = body.toString().getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[text.length + 2];
		data[0] = type;
		data[1] = mt;
		System.arraycopy(text, 0, data, 2, text.length);
		try {
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			System.out.println("backend udp send: " + e);
		}
	}

	private void reply(InetSocketAddress to, byte type, byte mt, JSONObject body) {
		send(to, type, mt, body);
	}

	/** Sends to the account's last address when it is online; false when it is not. Caller holds st. */
	boolean push(Account a, byte type, byte mt, JSONObject body) {
		if (a == null || !st.online(a, System.currentTimeMillis())) {
			return false;
		}
		send(a.address, type, mt, body);
		return true;
	}

	/** A chat message to every online member of its family but the one it is from. Caller holds st. */
	void pushMessage(Message m) {
		Family f = st.families.get(m.fid);
		if (f == null) {
			return;
		}
		for (Account a : f.members) {
			if (!a.phone.equals(m.uid)) {
				push(a, PKG_TYPE_RECIVE_MESSAGE_FR_SERVER, (byte) 0, BackendState.messageJson(m));
			}
		}
	}

	/** The child's plans, pushed to the child (no status: the app stores them). Caller holds st. */
	void pushPlans(Account target) {
		target.refresh.put("policy", 1);
		push(target, PKG_TYPE_LOAD_LOCK_STRATEGY, (byte) 0, obj("plans", plansJson(target)));
	}

	/** Tells the account to beat now (a notice waits for it). Caller holds st. */
	void nudge(Account a) {
		push(a, PKG_TYPE_NEED_DO_HEARTJUMP, (byte) 0, obj("uid", a.phone));
	}

	/** Records that a speaks from this address now; no other account's traffic goes there any more. */
	private void bind(Account a, InetSocketAddress from, long now) {
		if (!from.equals(a.address)) {
			for (Account other : st.byUid.values()) {
				if (other != a && from.equals(other.address)) {
					other.address = null;
				}
			}
		}
		a.address = from;
		a.lastSeen = now;
	}

	/* ---------------- requests ---------------- */

	private void handle(byte type, byte mt, JSONObject b, InetSocketAddress from) {
		long now = System.currentTimeMillis();
		Account me = st.account(b.optString("me"));
		boolean signIn = type == PKG_TYPE_LOGIN || type == PKG_TYPE_REGISTERED || type == PKG_TYPE_REGISTERED_KEY
				|| type == PKG_TYPE_ASK_RESET_PWD || type == PKG_TYPE_SUBMIT_RESET_PWD;
		if (me != null && !signIn) {
			bind(me, from, now);
			if (type != PKG_TYPE_REPORT_STOP_PLAYINGTIME) {
				me.loggedOut = false;
			}
		}
		switch (type) {
		case PKG_TYPE_LOGIN:
			login(b, from, now);
			break;
		case PKG_TYPE_REGISTERED:
			register(b, from);
			break;
		case PKG_TYPE_REGISTERED_KEY:
			registerKey(b, from, now);
			break;
		case PKG_TYPE_GETUID_BYPHONE: {
			Account a = st.account(b.optString("uid"));
			reply(from, type, mt, a == null ? obj("status", "false", "msg", "系统中不存在此用户")
					: obj("status", "true", "uid", String.valueOf(a.uid), "phone", a.phone));
			break;
		}
		case PKG_TYPE_ASK_RESET_PWD: {
			String phone = b.optString("phone").trim();
			Account a = st.byPhone.get(phone);
			if (a == null) {
				reply(from, type, mt, obj("status", "false", "msg", "该手机号码尚未注册"));
				break;
			}
			String key = String.format("%04d", st.random.nextInt(10000));
			st.resetKeys.put(phone, key);
			BackendSms.sendCode(phone, key, "重置密码");
			reply(from, type, mt, obj("status", "true", "phone", phone, "key", key));
			break;
		}
		case PKG_TYPE_SUBMIT_RESET_PWD: {
			String phone = b.optString("phone").trim();
			String key = st.resetKeys.get(phone);
			Account a = st.byPhone.get(phone);
			String pwd = b.optString("pwd");
			if (a == null || key == null || !key.equals(b.optString("key").trim())) {
				reply(from, type, mt, obj("status", "false", "msg", "验证码不正确"));
			} else if (pwd.isEmpty()) {
				reply(from, type, mt, obj("status", "false", "msg", "密码不能为空"));
			} else {
				st.resetKeys.remove(phone);
				a.password = pwd;
				reply(from, type, mt, obj("status", "true", "phone", phone));
			}
			break;
		}
		case PKG_TYPE_CHANGE_PASSWORD: {
			Account a = st.account(b.optString("uid"));
			Account by = st.account(b.optString("IDfr"));
			String pwd = b.optString("pwd");
			if (a == null || by != a) {
				reply(from, type, mt, obj("status", "false", "msg", "只能修改自己的密码"));
			} else if (a.password != null && !a.password.equals(b.optString("oldpwd"))) {
				reply(from, type, mt, obj("status", "false", "msg", "原密码不正确"));
			} else if (pwd.length() < 6) {
				reply(from, type, mt, obj("status", "false", "msg", "新密码至少6位"));
			} else {
				a.password = pwd;
				reply(from, type, mt, obj("status", "true"));
			}
			break;
		}
		case PKG_TYPE_CHANGE_UPNO: {
			Account a = st.account(b.optString("uid"));
			String phone = b.optString("phone").trim();
			if (a == null || st.account(b.optString("IDfr")) != a) {
				reply(from, type, mt, obj("status", "false", "msg", "只能更换自己的手机号码"));
			} else if (!phone.matches("1[0-9]{10}")) {
				reply(from, type, mt, obj("status", "false", "msg", "手机号码格式不正确"));
			} else if (st.byPhone.containsKey(phone)) {
				reply(from, type, mt, obj("status", "false", "msg", "该号码已绑定其他帐号"));
			} else {
				String key = String.format("%04d", st.random.nextInt(10000));
				st.phoneKeys.put(a, new String[] { phone, key });
				BackendSms.sendCode(phone, key, "更换手机");
				reply(from, type, mt, obj("status", "true", "phone", phone, "key", key));
			}
			break;
		}
		case PKG_TYPE_CHANGE_UPNO_KEY: {
			Account a = st.account(b.optString("uid"));
			String phone = b.optString("phone").trim();
			String[] pending = a == null ? null : st.phoneKeys.get(a);
			if (pending == null || !pending[0].equals(phone) || !pending[1].equals(b.optString("key").trim())) {
				reply(from, type, mt, obj("status", "false", "msg", "验证码不正确"));
			} else if (st.byPhone.containsKey(phone)) {
				reply(from, type, mt, obj("status", "false", "msg", "该号码已绑定其他帐号"));
			} else {
				st.phoneKeys.remove(a);
				String old = a.phone;
				st.changePhone(a, phone);
				reply(from, type, mt, obj("status", "true", "uid", phone, "old", old, "phone", phone));
			}
			break;
		}
		case PKG_TYPE_CHANGE_UNAME: {
			Account a = st.account(b.optString("uid"));
			Account by = st.account(b.optString("IDfr"));
			String name = b.optString("nickname").trim();
			if (a == null || by == null || (a != by && !(st.sameFamily(a, by) && by.role <= 1))) {
				reply(from, type, mt, obj("status", "false", "msg", "没有权限修改该昵称"));
			} else if (name.isEmpty() || name.length() > 16) {
				reply(from, type, mt, obj("status", "false", "msg", "昵称须为1到16个字"));
			} else {
				a.name = name;
				st.flagFamily(a.family, "member");
				reply(from, type, mt, obj("status", "true", "uid", a.phone, "nickname", name));
			}
			break;
		}
		case PKG_TYPE_REPORT_START_PLAYINGTIME:
			if (me != null) {
				me.sessionStart = parseLong(b.optString("time"), now / 1000);
				st.reports.add(obj("kind", "start", "uid", me.phone, "fid", b.optString("fid"), "time", b.optString("time")));
			}
			break;
		case PKG_TYPE_REPORT_STOP_PLAYINGTIME:
			if (me != null) {
				long stop = parseLong(b.optString("time"), now / 1000);
				if (me.sessionStart > 0 && stop >= me.sessionStart) {
					me.playSeconds += stop - me.sessionStart;
				}
				me.sessionStart = 0;
				me.loggedOut = true;
				st.reports.add(obj("kind", "stop", "uid", me.phone, "fid", b.optString("fid"), "time", b.optString("time")));
			}
			break;
		case PKG_TYPE_HEATBEAT:
		case PKG_TYPE_BABY_HEATBEAT:
			heartbeat(type, b, from, now);
			break;
		case PKG_TYPE_NETIO_KEEPING:
			reply(from, type, mt, me == null ? obj("status", "false", "msg", "用户不存在") : obj("status", "true"));
			break;
		case PKG_TYPE_LOAD_FAMILLY_LIST: {
			Account a = st.account(b.optString("uid"));
			if (st.familyOf(a, b.optString("fid")) == null) {
				reply(from, type, mt, obj("status", "false", "msg", "不是该家庭的成员"));
				break;
			}
			JSONArray members = new JSONArray();
			for (Account m : a.family.members) {
				members.put(obj("uid", m.phone, "fid", m.fid(), "nickname", m.name, "role", m.role, "telephone", m.phone,
						"icon", m.avatar));
			}
			reply(from, type, mt, obj("status", "true", "fid", a.fid(), "members", members));
			break;
		}
		case PKG_TYPE_DELETE_FAMILY_MEMBER:
			deleteMember(b, from);
			break;
		case PKG_TYPE_CHANGE_BABYLOCKPSW: {
			Account by = st.account(b.optString("IDfr"));
			Account baby = st.account(b.optString("IDto"));
			String pwd = b.optString("pwd").trim();
			if (by == null || baby == null || !st.sameFamily(by, baby) || by.role > 1) {
				reply(from, type, mt, obj("status", "false", "msg", "没有权限修改该成员的锁屏密码"));
			} else if (baby.role != 2) {
				reply(from, type, mt, obj("status", "false", "msg", "只能修改宝贝的锁屏密码"));
			} else if (!pwd.matches("[0-9]{6}")) {
				reply(from, type, mt, obj("status", "false", "msg", "请输入6位有效数字"));
			} else {
				baby.lockpwd = pwd;
				reply(from, type, mt, obj("status", "true", "IDto", baby.phone));
				push(baby, PKG_TYPE_CHANGE_BABYLOCKPSW, (byte) 0, obj("IDfr", by.phone, "IDto", baby.phone, "pwd", pwd));
			}
			break;
		}
		case PKG_TYPE_READ_NYM: {
			Account a = st.account(b.optString("uid"));
			reply(from, type, mt, a == null ? obj("status", "false", "msg", "系统中不存在此用户")
					: obj("status", "true", "uid", a.phone, "role", st.nymRole(a)));
			break;
		}
		case PKG_TYPE_INVITE_NEWMEMBER:
			invite(b, from);
			break;
		case PKG_TYPE_INVITATION_RESPONSE:
			answerInvitation(b, from, mt);
			break;
		case PKG_TYPE_APPLAY_RESPONSE:
			answerApplication(b, from, mt);
			break;
		case PKG_TYPE_INVITATION_REVIEW:
		case PKG_TYPE_READ_APPLAY: {
			boolean apply = type == PKG_TYPE_READ_APPLAY;
			Account other = st.account(b.optString("uid"));
			int n = 0;
			for (Request r : st.requests) {
				if (r.apply == apply && r.from == me && r.to == other && r.answer != null && !r.read) {
					r.read = true;
					n++;
				}
			}
			reply(from, type, mt, n > 0 ? obj("status", "true") : obj("status", "false", "msg", "没有未读的回复"));
			break;
		}
		case PKG_TYPE_INTERACTION:
			interaction(mt, b, from);
			break;
		case PKG_TYPE_LOAD_LOCK_STRATEGY: {
			Account target = st.account(b.optString("target"));
			String why = planAccess(me, target);
			reply(from, type, mt, why != null ? obj("status", "false", "msg", why)
					: obj("status", "true", "plans", plansJson(target)));
			break;
		}
		case PKG_TYPE_ADD_LOCKPHONE_STRATEGY:
		case PKG_TYPE_ADD_LOCKPHONE_STRATEGY_ALL:
		case PKG_TYPE_CHANGE_LOCKPHONE_STRATEGY:
		case PKG_TYPE_DELETE_LOCKPHONE_STRATEGY:
			changePlans(type, mt, b, from, me);
			break;
		case PKG_TYPE_SEND_MWESSAGE_TO_SERVER:
			sendMessage(b, from, me);
			break;
		case PKG_TYPE_LOAD_MWESSAGE_TO_SERVER:
			loadMessages(b, from, me);
			break;
		default:
			reply(from, type, mt, obj("status", "false", "msg", "不支持的请求 " + (type & 0xFF)));
			break;
		}
	}

	private void login(JSONObject b, InetSocketAddress from, long now) {
		String user = b.optString("user").trim();
		Account a = st.account(user);
		if (a == null) {
			reply(from, PKG_TYPE_LOGIN, (byte) 0, obj("status", "false", "msg", "该帐号不存在"));
			return;
		}
		if (a.password == null || !a.password.equals(b.optString("pwd"))) {
			reply(from, PKG_TYPE_LOGIN, (byte) 0, obj("status", "false", "msg", "用户名或密码错误"));
			return;
		}
		if (a.address != null && !a.address.equals(from) && st.online(a, now)) {
			send(a.address, PKG_TYPE_OTHER_DEVICE_LOGOUT, (byte) 0, obj("msg", "您的帐号已在另一台设备上登录"));
		}
		bind(a, from, now);
		a.loggedOut = false;
		a.refresh.put("login", 0);
		byte type = a.role == 2 ? PKG_TYPE_BABY_LOGIN : PKG_TYPE_LOGIN;
		reply(from, type, (byte) 0, obj("status", "true", "uid", a.phone, "fid", a.fid(), "nickname", a.name, "role",
				a.role, "telephone", a.phone, "icon", a.avatar));
	}

	private void register(JSONObject b, InetSocketAddress from) {
		String phone = b.optString("phone").trim();
		String pwd = b.optString("pwd");
		if (!phone.matches("1[0-9]{10}")) {
			reply(from, PKG_TYPE_REGISTERED, (byte) 0, obj("status", "false", "msg", "手机号码格式不正确"));
		} else if (st.byPhone.containsKey(phone)) {
			reply(from, PKG_TYPE_REGISTERED, (byte) 0, obj("status", "false", "msg", "该号码已绑定帐号, 请直接登录"));
		} else if (pwd.isEmpty()) {
			reply(from, PKG_TYPE_REGISTERED, (byte) 0, obj("status", "false", "msg", "密码不能为空"));
		} else {
			String key = st.token(6);
			st.pendingRegistrations.put(phone, new String[] { pwd, key });
			reply(from, PKG_TYPE_REGISTERED, (byte) 0, obj("status", "true", "phone", phone, "key", key));
		}
	}

	private void registerKey(JSONObject b, InetSocketAddress from, long now) {
		String phone = b.optString("phone").trim();
		String[] pending = st.pendingRegistrations.get(phone);
		if (pending == null || !pending[1].equals(b.optString("key").trim())) {
			reply(from, PKG_TYPE_REGISTERED_KEY, (byte) 0, obj("status", "false", "msg", "注册码无效, 请重新注册"));
			return;
		}
		if (st.byPhone.containsKey(phone)) {
			reply(from, PKG_TYPE_REGISTERED_KEY, (byte) 0, obj("status", "false", "msg", "该号码已绑定帐号, 请直接登录"));
			return;
		}
		st.pendingRegistrations.remove(phone);
		Account a = st.newAccount(phone);
		a.password = pending[0];
		a.channel = b.optString("channel");
		bind(a, from, now);
		reply(from, PKG_TYPE_REGISTERED_KEY, (byte) 0, obj("status", "true", "UID", a.phone, "FID", a.fid()));
	}

	private void heartbeat(byte type, JSONObject b, InetSocketAddress from, long now) {
		Account a = st.account(b.optString("uid"));
		if (a == null) {
			reply(from, type, (byte) 0, obj("status", "false", "msg", "用户不存在", "reason", "none"));
			return;
		}
		long fid = parseLong(b.optString("fid"), -1);
		if (a.family != null && fid != a.family.fid && a.deletedFrom.contains(fid)) {
			reply(from, type, (byte) 0, obj("status", "false", "msg", "您已被移出该家庭", "reason", "deleted"));
			return;
		}
		bind(a, from, now);
		a.loggedOut = false;
		JSONArray online = new JSONArray();
		for (Account m : st.onlineMembers(a, now)) {
			online.put(m.phone);
		}
		JSONArray invitation = new JSONArray();
		JSONArray beinvitation = new JSONArray();
		JSONArray applyfor = new JSONArray();
		JSONArray beapplyfor = new JSONArray();
		for (Request r : st.requests) {
			if (r.from == a && r.answer != null && !r.read) {
				(r.apply ? applyfor : invitation).put(notice(r, r.to, r.answer));
			} else if (r.to == a && r.answer == null) {
				(r.apply ? beapplyfor : beinvitation).put(notice(r, r.from, "0"));
			}
		}
		reply(from, type, (byte) 0, obj("status", "true", "fid", a.fid(), "online", online, "invitation", invitation,
				"beinvitation", beinvitation, "applyfor", applyfor, "beapplyfor", beapplyfor));
	}

	private static JSONObject notice(Request r, Account other, String read) {
		return obj("IRole", String.valueOf(r.role), "IFID", other.fid(), "IUID", other.phone, "ITelNO", other.phone,
				"IRead", read);
	}

	private void deleteMember(JSONObject b, InetSocketAddress from) {
		byte type = PKG_TYPE_DELETE_FAMILY_MEMBER;
		Account by = st.account(b.optString("IDfr"));
		Account a = st.account(b.optString("uid"));
		String why = null;
		if (by == null || a == null || !st.sameFamily(by, a)) {
			why = "该用户不是您的家庭成员";
		} else if (a == by) {
			why = "不能删除自己";
		} else if (a.role == 0) {
			why = "不能删除管理员";
		} else if (a.role == 1 && by.role != 0) {
			why = "您没有权限，需要管理员才能删除家庭成员。";
		} else if (by.role > 1) {
			why = "您没有权限删除家庭成员";
		}
		if (why != null) {
			reply(from, type, (byte) 0, obj("status", "false", "msg", why));
			return;
		}
		Family old = a.family;
		a.deletedFrom.add(old.fid);
		st.join(a, st.newFamily(), 0);
		for (BackendState.Plan p : new ArrayList<>(st.plans)) {
			if (p.target == a) {
				st.plans.remove(p);
			}
		}
		for (BackendState.Fence f : new ArrayList<>(st.fences)) {
			if (f.target == a) {
				st.fences.remove(f);
			}
		}
		a.refresh.put("login", 1);
		reply(from, type, (byte) 0, obj("status", "true", "uid", a.phone));
		push(a, PKG_TYPE_USER_DELETED, (byte) 0, obj("uid", a.phone, "msg", "您已被" + by.name + "移出家庭"));
	}

	private void invite(JSONObject b, InetSocketAddress from) {
		byte type = PKG_TYPE_INVITE_NEWMEMBER;
		Account r = st.account(b.optString("uid"));
		Account t = st.account(b.optString("target"));
		int role = (int) parseLong(b.optString("about"), -1);
		String why = null;
		if (r == null) {
			why = "请先登录";
		} else if (t == null) {
			why = "系统中不存在此用户";
		} else if (t == r) {
			why = "自己不能添加自己";
		} else if (st.sameFamily(r, t)) {
			why = "同一个家庭成员，无需进行此操作";
		} else if (role != 1 && role != 2) {
			why = "角色不正确";
		}
		if (why != null) {
			reply(from, type, (byte) 0, obj("status", "false", "msg", why));
			return;
		}
		boolean targetAlone = "3".equals(st.nymRole(t));
		boolean requesterAlone = "3".equals(st.nymRole(r));
		Request q = new Request();
		q.from = r;
		q.to = t;
		q.role = role;
		String msg;
		if (!targetAlone && requesterAlone) {
			// r asks to join t's family
			if (t.role > 1) {
				reply(from, type, (byte) 0, obj("status", "false", "msg", "请向对方家庭的家长申请"));
				return;
			}
			q.apply = true;
			msg = "申请已发送，等待对方同意";
		} else {
			if (r.role > 1) {
				reply(from, type, (byte) 0, obj("status", "false", "msg", "宝贝不能邀请家庭成员"));
				return;
			}
			msg = "邀请已发送，等待对方同意";
		}
		for (Iterator<Request> it = st.requests.iterator(); it.hasNext();) {
			Request old = it.next();
			if (old.from == r && old.to == t && old.answer == null) {
				it.remove();
			}
		}
		st.requests.add(q);
		reply(from, type, (byte) 0, obj("status", "true", "msg", msg, "target", t.phone));
		nudge(t);
	}

	private Request pending(boolean apply, Account from, Account to) {
		for (Request r : st.requests) {
			if (r.apply == apply && r.from == from && r.to == to && r.answer == null) {
				return r;
			}
		}
		return null;
	}

	private void answerInvitation(JSONObject b, InetSocketAddress from, byte mt) {
		byte type = PKG_TYPE_INVITATION_RESPONSE;
		Account me = st.account(b.optString("me"));
		Account inviter = st.account(b.optString("uid"));
		Request r = pending(false, inviter, me);
		if (r == null) {
			reply(from, type, mt, obj("status", "false", "msg", "邀请已失效"));
			return;
		}
		r.answer = "1".equals(b.optString("answer")) ? "1" : "0";
		if ("1".equals(r.answer)) {
			if (inviter.family == null) {
				st.join(inviter, st.newFamily(), 0);
			}
			st.join(me, inviter.family, r.role);
		}
		reply(from, type, mt, obj("status", "true", "answer", r.answer, "fid", me.fid()));
		nudge(inviter);
	}

	private void answerApplication(JSONObject b, InetSocketAddress from, byte mt) {
		byte type = PKG_TYPE_APPLAY_RESPONSE;
		Account me = st.account(b.optString("me"));
		Account applicant = st.account(b.optString("uid"));
		Request r = pending(true, applicant, me);
		if (r == null) {
			reply(from, type, mt, obj("status", "false", "msg", "申请已失效"));
			return;
		}
		if (me.role > 1) {
			reply(from, type, mt, obj("status", "false", "msg", "只有家长才能处理申请"));
			return;
		}
		r.answer = "1".equals(b.optString("answer")) ? "1" : "0";
		if ("1".equals(r.answer)) {
			st.join(applicant, me.family, r.role);
		}
		reply(from, type, mt, obj("status", "true", "msg", "1".equals(r.answer) ? applicant.phone + "已加入您的家庭"
				: "已拒绝" + applicant.phone + "的申请"));
		nudge(applicant);
	}

	/** Commands between members: a receipt to the sender, the packet forwarded to IDto. */
	private void interaction(byte mt, JSONObject b, InetSocketAddress from) {
		Account fr = st.account(b.optString("IDfr"));
		Account to = st.account(b.optString("IDto"));
		JSONObject receipt = BackendState.parse(b.toString());
		receipt.remove("me");
		if (fr == null || to == null || !st.sameFamily(fr, to)) {
			put(receipt, "status", "false");
			put(receipt, "msg", "不是同一个家庭的成员");
			reply(from, PKG_TYPE_INTERACTION, mt, receipt);
			return;
		}
		boolean command = mt == MESSAGE_TYPE_LOCK || mt == MESSAGE_TYPE_TIME_LOCK || mt == MESSAGE_TYPE_DELAYED_LOCK
				|| mt == MESSAGE_TYPE_UNLOCK || mt == MESSAGE_TYPE_UNINSTALL_LOCK || mt == MESSAGE_TYPE_NO_UNINSTALL_LOCK;
		if (command && (fr.role > 1 || to.role != 2)) {
			put(receipt, "status", "false");
			put(receipt, "msg", "只有家长才能控制宝贝的手机");
			reply(from, PKG_TYPE_INTERACTION, mt, receipt);
			return;
		}
		// what the answers say about the child's phone
		if (mt == MESSAGE_TYPE_AN_LOCK || mt == MESSAGE_TYPE_TIME_LOCK_AN || mt == MESSAGE_TYPE_DELAYED_LOCK_AN
				|| mt == MESSAGE_TYPE_AN_UNLOCK) {
			fr.lockState = b.optString("lockState", mt == MESSAGE_TYPE_AN_UNLOCK ? "0" : "1");
		} else if (mt == MESSAGE_TYPE_ANSWERGETTYPE) {
			fr.lockState = b.optString("IsLock", fr.lockState);
		} else if (mt == MESSAGE_TYPE_UNINSTALL_LOCK) {
			to.uninstallLock = true;
		} else if (mt == MESSAGE_TYPE_NO_UNINSTALL_LOCK) {
			to.uninstallLock = false;
		}
		JSONObject forward = BackendState.parse(b.toString());
		forward.remove("me");
		boolean delivered = push(to, PKG_TYPE_INTERACTION, mt, forward);
		if (delivered || mt == MESSAGE_TYPE_UNINSTALL_LOCK || mt == MESSAGE_TYPE_NO_UNINSTALL_LOCK) {
			// the uninstall setting is kept by the server and holds even while the phone is away
			put(receipt, "status", "true");
		} else {
			put(receipt, "status", "false");
			put(receipt, "msg", "对方手机不在线");
		}
		reply(from, PKG_TYPE_INTERACTION, mt, receipt);
	}

	/* ---------------- week plans ---------------- */

	JSONArray plansJson(Account target) {
		JSONArray arr = new JSONArray();
		for (Plan p : st.plansOf(target)) {
			arr.put(obj("plan_id", String.valueOf(p.id), "family_id", target.fid(), "user_id", p.setter.phone,
					"target_id", target.phone, "start_time", p.start, "end_time", p.stop, "week", p.week, "enabled",
					p.enabled));
		}
		return arr;
	}

	/** null when me may see and change target's plans, else why not. */
	String planAccess(Account me, Account target) {
		if (me == null || target == null) {
			return "用户不存在";
		}
		if (!st.sameFamily(me, target)) {
			return "不是同一个家庭的成员";
		}
		if (target.role != 2) {
			return "只能为宝贝设置锁屏计划";
		}
		return null;
	}

	/** "HH,MM" or "HH:MM" as minutes, -1 when it is neither. */
	static int minutes(String t) {
		if (t == null || !t.trim().matches("[0-9]{2}[,:][0-9]{2}")) {
			return -1;
		}
		int h = Integer.parseInt(t.trim().substring(0, 2));
		int m = Integer.parseInt(t.trim().substring(3, 5));
		return h > 24 || m > 59 || h * 60 + m > 24 * 60 ? -1 : h * 60 + m;
	}

	/** null when the plan's times and days are good, else why not. */
	static String checkPlan(String start, String stop, String week, String enabled) {
		int a = minutes(start);
		int z = minutes(stop);
		if (a < 0 || z < 0) {
			return "时间格式不正确";
		}
		if (a >= z) {
			return "结束时间须晚于开始时间";
		}
		if (week == null || !week.trim().matches("[1-7](,[1-7])*")) {
			return "请选择重复周期";
		}
		if (!"0".equals(enabled) && !"1".equals(enabled)) {
			return "开关状态不正确";
		}
		return null;
	}

	private void changePlans(byte type, byte mt, JSONObject b, InetSocketAddress from, Account me) {
		Account setter = st.account(b.optString("uid"));
		Account target = st.account(b.optString("target"));
		String why = planAccess(setter, target);
		if (why == null && me != setter) {
			why = "请求者不一致";
		}
		if (why == null && setter.role > 1) {
			why = "只有家长才能设置锁屏计划";
		}
		if (why == null) {
			if (type == PKG_TYPE_DELETE_LOCKPHONE_STRATEGY) {
				Plan p = st.plan(target, b.optString("pid"));
				if (p == null) {
					why = "该计划不存在";
				} else {
					st.plans.remove(p);
				}
			} else if (type == PKG_TYPE_CHANGE_LOCKPHONE_STRATEGY) {
				Plan p = st.plan(target, b.optString("pid"));
				why = p == null ? "该计划不存在"
						: checkPlan(b.optString("starttime"), b.optString("stoptime"), b.optString("WeekDay"),
								b.optString("Enabled"));
				if (why == null) {
					p.start = b.optString("starttime").trim();
					p.stop = b.optString("stoptime").trim();
					p.week = b.optString("WeekDay").trim();
					p.enabled = b.optString("Enabled");
					p.setter = setter;
				}
			} else {
				JSONArray list = type == PKG_TYPE_ADD_LOCKPHONE_STRATEGY_ALL ? b.optJSONArray("plans")
						: new JSONArray().put(b);
				if (list == null || list.length() == 0) {
					why = "没有计划";
				} else if (st.plansOf(target).size() + list.length() > BackendState.MAX_PLANS) {
					why = "每个宝贝最多" + BackendState.MAX_PLANS + "个锁屏计划";
				} else {
					for (int i = 0; i < list.length() && why == null; i++) {
						JSONObject o = list.optJSONObject(i);
						why = o == null ? "计划格式不正确"
								: checkPlan(o.optString("starttime"), o.optString("stoptime"), o.optString("WeekDay"),
										o.optString("Enabled"));
					}
					for (int i = 0; i < list.length() && why == null; i++) {
						JSONObject o = list.optJSONObject(i);
						Plan p = new Plan();
						p.id = st.nextPlan++;
						p.target = target;
						p.setter = setter;
						p.start = o.optString("starttime").trim();
						p.stop = o.optString("stoptime").trim();
						p.week = o.optString("WeekDay").trim();
						p.enabled = o.optString("Enabled");
						st.plans.add(p);
					}
				}
			}
		}
		if (why != null) {
			reply(from, type, mt, obj("status", "false", "msg", why));
			return;
		}
		reply(from, type, mt, obj("status", "true", "target", target.phone, "count", st.plansOf(target).size()));
		pushPlans(target);
	}

	/* ---------------- chat ---------------- */

	private void sendMessage(JSONObject b, InetSocketAddress from, Account me) {
		byte type = PKG_TYPE_SEND_MWESSAGE_TO_SERVER;
		Account a = st.account(b.optString("uid"));
		if (a != me || st.familyOf(a, b.optString("fid")) == null) {
			reply(from, type, (byte) 0, obj("status", "false", "msg", "不是该家庭的成员"));
			return;
		}
		String text = b.optString("text");
		if (text.trim().isEmpty()) {
			reply(from, type, (byte) 0, obj("status", "false", "msg", "消息不能为空"));
			return;
		}
		Message m = new Message();
		m.fid = a.family.fid;
		m.uid = a.phone;
		m.unickname = b.optString("unickname", a.name);
		m.sort = b.optString("sort", "0");
		m.text = text;
		m.time = b.optString("time");
		m.voiceMins = b.optString("voice_mins");
		st.addMessage(m);
		reply(from, type, (byte) 0, obj("status", "true", "cid", String.valueOf(m.cid)));
		pushMessage(m);
	}

	private void loadMessages(JSONObject b, InetSocketAddress from, Account me) {
		byte type = PKG_TYPE_LOAD_MWESSAGE_TO_SERVER;
		Account a = st.account(b.optString("uid"));
		if (st.familyOf(a, b.optString("fid")) == null) {
			reply(from, type, (byte) 0, obj("status", "false", "msg", "不是该家庭的成员"));
			return;
		}
		long before = parseLong(b.optString("cid"), 0);
		List<Message> page = new ArrayList<>();
		for (Message m : st.messages) {
			if (m.fid == a.family.fid && (before <= 0 || m.cid < before)) {
				page.add(m);
			}
		}
		if (page.isEmpty()) {
			reply(from, type, (byte) 0, obj("status", "false", "msg", "暂时没有更多消息"));
			return;
		}
		page = page.subList(Math.max(0, page.size() - BackendState.PAGE_MESSAGES), page.size());
		JSONArray arr = new JSONArray();
		for (Message m : page) {
			arr.put(BackendState.messageJson(m));
		}
		reply(from, type, (byte) 0, obj("status", "true", "messages", arr));
	}

	static long parseLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}
}
