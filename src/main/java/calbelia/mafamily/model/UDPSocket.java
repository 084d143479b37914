package calbelia.mafamily.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.PowerManager;

import com.melvador.android.base.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import calbelia.mafamily.entity.AppInfo;
import calbelia.mafamily.entity.LoginEntitiy;
import calbelia.mafamily.entity.MessageBean;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.entity.WeekPlanBean;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.SystemUtils;

/**
 * 类名：UDPSocket 功能：与服务器的 UDP 通讯 (单例)
 * <p>
 * 数据报格式: 第 0 字节为 PKG_TYPE, 第 1 字节为 MESSAGE_TYPE (只有 PKG_TYPE_INTERACTION 用, 其余为 0),
 * 其后是 UTF-8 的 JSON 对象。发出的每个 JSON 都带 "me" (本机用户 uid, 即手机号), 服务器据此记下各用户的地址以便转发。
 * 服务器的回复用所答请求的两个类型字节, JSON 带 "status" ("true"/"false"), 失败时 "msg" 为原因;
 * 服务器转发别的成员的指令或主动通知 (推送) 不带 "status"。
 * 收到的结果都变成 Handler 消息 (what 为 UDPSocketInterface 的代码, obj 为数据) 发给每个注册的 Handler。
 * 地址: ServerSetting.address(SERVER_IP, SERVER_PORT, 0)。
 * <pre>
 * 请求 (类型: 字段) → 回复的字段 → 消息
 * LOGIN 0x01: user, pwd → uid, fid, nickname, role, telephone, icon → 10000 LoginEntitiy / 10001 msg
 *   (宝贝帐号的回复用 BABY_LOGIN 0x05, 同样字段 → 30303 UserInfoEntity)
 * REGISTERED 0xff: phone, pwd → key → 188039 Map / 50012 msg
 * REGISTERED_KEY 0xf1: phone, key, channel → UID, FID → 100000 Map / 50004 msg
 * GETUID_BYPHONE 0xe1: fid, uid → uid → 10307 / 10308 msg
 * ASK_RESET_PWD 0x4e: phone, pwd → key → 70020 Map;  SUBMIT_RESET_PWD 0x50: phone, pwd, key → 70021 (arg1 0 成功)
 * CHANGE_PASSWORD 0xc2: fid, IDfr, uid, oldpwd, pwd → 13201 / 50003 msg
 * CHANGE_UPNO 0xfc: fid, IDfr, uid, phone → key → 40004 Map / 50016 msg
 * CHANGE_UPNO_KEY 0xf2: uid, phone, key → 40005 Map / 50017 msg
 * CHANGE_UNAME 0xfd: fid, IDfr, uid, nickname → 40001 / 50013 msg
 * REPORT_START_PLAYINGTIME 0x41 / REPORT_STOP_PLAYINGTIME 0x4f: fid, uid, time (秒), 不回复
 * HEATBEAT 0x04 (宝贝端 BABY_HEATBEAT 0x06): fid, uid → online [uid], invitation, beinvitation, applyfor,
 *   beapplyfor [{IRole, IFID, IUID, ITelNO, IRead}] → 188034, 11102 List, 10402..10405 Map;
 *   失败 188134, reason 为 "deleted" 时 188234
 * NETIO_KEEPING 0x69: uid → 10501
 * LOAD_FAMILLY_LIST 0x8d: fid, uid → members [{uid, fid, nickname, role, telephone, icon}] → 11101 List
 * DELETE_FAMILY_MEMBER 0x8e: fid, IDfr, uid → uid → 13112 / 13114 msg; 推送给被删的人 → 10306
 * CHANGE_BABYLOCKPSW 0xfa: fid, IDfr, IDto, pwd → 40002 / 50014 msg; 推送给宝贝 (pwd) → 存为锁屏密码
 * READ_NYM 0xa4: uid → role ("0".."3") → 80006 / 80007 msg
 * INVITE_NEWMEMBER 0xa1: fid, uid, target, about → 80003 / 80005 msg
 * APPLAY_RESPONSE 0xa2: fid, uid, answer → 60003 / 60004 msg;  INVITATION_RESPONSE 0x32: fid, uid, answer
 * INVITATION_REVIEW 0x33, READ_APPLAY 0xa3: fid, uid (标为已读)
 * INTERACTION 0x03, 第 1 字节为 MESSAGE_TYPE, 字段 IDfr (发出者), IDto (对方), 服务器回执后转发给 IDto:
 *   LOCK 0x13 / TIME_LOCK 0x30 (time 秒后解锁) / DELAYED_LOCK 0x32 (time 秒后锁定) → 对方 10101 (kind lock/time/delay);
 *   回执 TIME_LOCK → 188030, DELAYED_LOCK → 188032;  UNLOCK 0x14 → 对方 10102
 *   AN_LOCK 0x21 / TIME_LOCK_AN 0x31 / DELAYED_LOCK_AN 0x33 / AN_UNLOCK 0x22 (lockState) → 10111 / 188031 / 188033 / 10116
 *   GETTYPE 0x19 → 对方自动回答 ANSWERGETTYPE 0x20 (IsLock, Ele, Wify) → 10323
 *   GET_TOPAPP 0x38 → 对方自动回答 ANS_GET_TOPAPP 0x39 (appname) → 10311
 *   UNINSTALL_LOCK 0x23 / NO_UNINSTALL_LOCK 0x25 的回执 → 15006 / 15003
 * LOAD_LOCK_STRATEGY 0xf4: fid, uid, target → plans [{plan_id, family_id, user_id, target_id, start_time, end_time,
 *   week, enabled}] → 13111 List / 50005 msg (不带 status 的推送也是 13111)
 * ADD_LOCKPHONE_STRATEGY 0xf7, CHANGE_LOCKPHONE_STRATEGY 0xf6 (+pid): fid, uid, target, starttime, stoptime, WeekDay,
 *   Enabled → 40006 / 50018, 40007 / 50019;  ADD_LOCKPHONE_STRATEGY_ALL 0xc1: plans [同上] → 40009 / 40018;
 *   DELETE_LOCKPHONE_STRATEGY 0xf5: fid, uid, target, pid → 40008 / 50020
 * SEND_MWESSAGE_TO_SERVER 0x7f: cid, fid, uid, unickname, sort, text, time, voice_mins → cid → 20202 / 50007
 * LOAD_MWESSAGE_TO_SERVER 0x7d: cid, fid, uid → messages [留言字段] → 20201 List / 50006
 * 推送: USER_DELETED 0x81 → 10306; OTHER_DEVICE_LOGOUT 0xa0 → 70022; NEED_DO_HEARTJUMP 0xbb → 70023;
 *   RECIVE_MESSAGE_FR_SERVER 0x70 (留言字段) → 60001; BROADCAST_APPINFO 0x61 (uid, appName, packageName) → 60002
 * </pre>
 */
public class UDPSocket extends UDPSocketInterface {

	private static final String TAG = "UDPSocket";
	private static UDPSocket instance = null;

	private final Context context;
	private final CallBackHandlers handlers = new CallBackHandlers();
	// 发送放在一个线程里按顺序进行, 不占用界面线程
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private DatagramSocket socket = null;

	private UDPSocket(Context context) {
		this.context = context;
	}

	public static synchronized UDPSocket getInstance(Context context) {
		if (instance == null) {
			instance = new UDPSocket(context.getApplicationContext());
		}
		return instance;
	}

	public void registerCallBackHandler(Handler handler) {
		handlers.add(handler);
	}

	public void unregisterCallBackHandler(Handler handler) {
		handlers.remove(handler);
	}

	/* ---------------- 帐号 ---------------- */

	public void sendLoginRequest(String user, String pwd) {
		send(PKG_TYPE_LOGIN, json("user", user, "pwd", pwd));
	}

	public void sendRegistered(String phone, String pwd) {
		send(PKG_TYPE_REGISTERED, json("phone", phone, "pwd", pwd));
	}

	public void sendRegisteredKey(String phone, String key, String channel) {
		send(PKG_TYPE_REGISTERED_KEY, json("phone", phone, "key", key, "channel", channel));
	}

	public void sendUserPhoneNumber(String fid, String uid) {
		send(PKG_TYPE_GETUID_BYPHONE, json("fid", fid, "uid", uid));
	}

	/** 请求重置密码的验证码, 重置后的密码为 pwd */
	public void sendResetPasswordReq(String phone, String pwd) {
		send(PKG_TYPE_ASK_RESET_PWD, json("phone", phone, "pwd", pwd));
	}

	public void sendResetPasswordSubmit(String phone, String pwd, String key) {
		send(PKG_TYPE_SUBMIT_RESET_PWD, json("phone", phone, "pwd", pwd, "key", key));
	}

	public void sendChangePassword(String fid, String fromUid, String uid, String oldPwd, String newPwd) {
		send(PKG_TYPE_CHANGE_PASSWORD, json("fid", fid, "IDfr", fromUid, "uid", uid, "oldpwd", oldPwd, "pwd", newPwd));
	}

	public void sendChangePhoneNum(String fid, String fromUid, String uid, String phone) {
		send(PKG_TYPE_CHANGE_UPNO, json("fid", fid, "IDfr", fromUid, "uid", uid, "phone", phone));
	}

	public void sendChangePhoneNumByKey(String uid, String phone, String key) {
		send(PKG_TYPE_CHANGE_UPNO_KEY, json("uid", uid, "phone", phone, "key", key));
	}

	public void sendChangeNickName(String fid, String fromUid, String uid, String nickname) {
		send(PKG_TYPE_CHANGE_UNAME, json("fid", fid, "IDfr", fromUid, "uid", uid, "nickname", nickname));
	}

	/** 上报开始使用 (登录后) */
	public void sendStartTimeRequest(String fid, String uid) {
		send(PKG_TYPE_REPORT_START_PLAYINGTIME, json("fid", fid, "uid", uid, "time", now()));
	}

	/** 上报停止使用 (退出登录) */
	public void sendStopTimeRequest(String fid, String uid) {
		send(PKG_TYPE_REPORT_STOP_PLAYINGTIME, json("fid", fid, "uid", uid, "time", now()));
	}

	/** 心跳, 宝贝端用宝贝心跳包 */
	public void sendHeartBeat() {
		byte type = SPUtils.getRole() == 2 ? PKG_TYPE_BABY_HEATBEAT : PKG_TYPE_HEATBEAT;
		send(type, json("fid", SPUtils.getFID(), "uid", SPUtils.getUID()));
	}

	/** 保持网络通路 (让服务器的转发能到达本机) */
	public void sendNetIOKeeping() {
		send(PKG_TYPE_NETIO_KEEPING, json("uid", SPUtils.getUID()));
	}

	/* ---------------- 家庭成员 ---------------- */

	public void sendFamilyMemberListRequest(String fid, String uid) {
		send(PKG_TYPE_LOAD_FAMILLY_LIST, json("fid", fid, "uid", uid));
	}

	public void sendDeleteMemberRequest(String uid) {
		send(PKG_TYPE_DELETE_FAMILY_MEMBER, json("fid", SPUtils.getFID(), "IDfr", SPUtils.getUID(), "uid", uid));
	}

	public void sendChangeBabyPwd(String fid, String fromUid, String babyUid, String pwd) {
		send(PKG_TYPE_CHANGE_BABYLOCKPSW, json("fid", fid, "IDfr", fromUid, "IDto", babyUid, "pwd", pwd));
	}

	/** 开启宝贝端防卸载 */
	public void sendInstallLockRequestToServer(String uid) {
		send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_UNINSTALL_LOCK, json("IDfr", SPUtils.getUID(), "IDto", uid));
	}

	/** 取消宝贝端防卸载 */
	public void sendNoInstallLockRequestToServer(String uid) {
		send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_NO_UNINSTALL_LOCK, json("IDfr", SPUtils.getUID(), "IDto", uid));
	}

	/** 查询帐号的角色 (80006 角色 "0".."3", 3 为没有家庭; 80007 原因) */
	public void sendNymReadInfoRequest(String uid) {
		send(PKG_TYPE_READ_NYM, json("uid", uid));
	}

	/** 邀请 target 加入 (about 为给对方的角色 "1"/"2") */
	public void sendNewInviteMemberRequest(String fid, String uid, String target, String about) {
		send(PKG_TYPE_INVITE_NEWMEMBER, json("fid", fid, "uid", uid, "target", target, "about", about));
	}

	/** 回答别人的邀请, answer "1" 接受 "0" 拒绝 */
	public void sendInvitationResponse(String fid, String uid, String answer) {
		send(PKG_TYPE_INVITATION_RESPONSE, json("fid", fid, "uid", uid, "answer", answer));
	}

	/** 回答别人的申请, answer "1" 同意 "0" 拒绝 */
	public void sendApplyforResponse(String fid, String uid, String answer) {
		send(PKG_TYPE_APPLAY_RESPONSE, json("fid", fid, "uid", uid, "answer", answer));
	}

	/** 已读: 对方对我的邀请的回答 */
	public void sendReviewInvitation(String fid, String uid) {
		send(PKG_TYPE_INVITATION_REVIEW, json("fid", fid, "uid", uid));
	}

	/** 已读: 对方对我的申请的回答 */
	public void sendReviewApply(String fid, String uid) {
		send(PKG_TYPE_READ_APPLAY, json("fid", fid, "uid", uid));
	}

	/* ---------------- 锁机 (经服务器转发给对方手机) ---------------- */

	public void sendUnLockRequest(String fromUid, String toUid) {
		send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_UNLOCK, json("IDfr", fromUid, "IDto", toUid));
	}

	/** 定时锁机: 立即锁定, time 秒后解锁 */
	public void sendTimeLock(String fromUid, String toUid, String time) {
		send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_TIME_LOCK, json("IDfr", fromUid, "IDto", toUid, "time", time));
	}

	/** 延时锁机: time 秒后锁定 */
	public void sendDelayedLock(String fromUid, String toUid, String time) {
		send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_DELAYED_LOCK, json("IDfr", fromUid, "IDto", toUid, "time", time));
	}

	/** 宝贝端: 已解锁, 告诉 toUid */
	public void sendAnswerUnLockRequest(String toUid) {
		send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_AN_UNLOCK,
				json("IDfr", SPUtils.getUID(), "IDto", toUid, "lockState", "0"));
	}

	/**
	 * 宝贝端: 已锁定, 告诉 toUid。answerType 为 MESSAGE_TYPE_AN_LOCK, MESSAGE_TYPE_TIME_LOCK_AN 或
	 * MESSAGE_TYPE_DELAYED_LOCK_AN。
	 */
	public void sendAnswerLockRequest(String toUid, byte answerType) {
		send(PKG_TYPE_INTERACTION, answerType, json("IDfr", SPUtils.getUID(), "IDto", toUid, "lockState", "1"));
	}

	/** 查询对方手机状态 (10323: IDfr, IsLock, Ele, Wify) */
	public void sendGetUserStateRequest(String fromUid, String toUid) {
		send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_GETTYPE, json("IDfr", fromUid, "IDto", toUid));
	}

	/** 查询对方正在使用的应用 (10311: IDfr, appname "包名#应用名") */
	public void sendGetUserTopAppRequest(String fromUid, String toUid) {
		send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_GET_TOPAPP, json("IDfr", fromUid, "IDto", toUid));
	}

	/* ---------------- 锁机策略 ---------------- */

	public void loadLockstrategy(String fid, String uid, String targetId) {
		send(PKG_TYPE_LOAD_LOCK_STRATEGY, json("fid", fid, "uid", uid, "target", targetId));
	}

	public void add_LockPhone_Strategy(String fid, String uid, String targetId, String start, String end,
			String week, String enabled) {
		send(PKG_TYPE_ADD_LOCKPHONE_STRATEGY, json("fid", fid, "uid", uid, "target", targetId, "starttime", start,
				"stoptime", end, "WeekDay", week, "Enabled", enabled));
	}

	public void add_LockPhone_Strategy_All(String fid, String uid, String targetId, List<Map<String, String>> plans) {
		JSONObject obj = json("fid", fid, "uid", uid, "target", targetId);
		JSONArray arr = new JSONArray();
		for (Map<String, String> plan : plans) {
			arr.put(new JSONObject(plan));
		}
		put(obj, "plans", arr);
		send(PKG_TYPE_ADD_LOCKPHONE_STRATEGY_ALL, obj);
	}

	public void change_LockPhone_Strategy(String fid, String uid, String targetId, String planId, String start,
			String end, String week, String enabled) {
		send(PKG_TYPE_CHANGE_LOCKPHONE_STRATEGY, json("fid", fid, "uid", uid, "target", targetId, "pid", planId,
				"starttime", start, "stoptime", end, "WeekDay", week, "Enabled", enabled));
	}

	public void delete_LockPhone_Strategy(String fid, String uid, String targetId, String planId) {
		send(PKG_TYPE_DELETE_LOCKPHONE_STRATEGY, json("fid", fid, "uid", uid, "target", targetId, "pid", planId));
	}

	/* ---------------- 留言 ---------------- */

	public void Send_Message_toServer(MessageBean bean) {
		send(PKG_TYPE_SEND_MWESSAGE_TO_SERVER, messageJson(bean));
	}

	/** 加载 cid 之前的留言, cid 为 "0" 时加载最新的 */
	public void Load_Message_toServer(String cid, String fid, String uid) {
		send(PKG_TYPE_LOAD_MWESSAGE_TO_SERVER, json("cid", cid, "fid", fid, "uid", uid));
	}

	/* ---------------- 收发 ---------------- */

	private void send(byte type, JSONObject body) {
		send(type, (byte) 0, body);
	}

	private void send(final byte type, final byte messageType, final JSONObject body) {
		put(body, "me", SPUtils.getUID());
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] text = body.toString().getBytes(StandardCharsets.UTF_8);
					byte[] data = new byte[text.length + 2];
					data[0] = type;
					data[1] = messageType;
					System.arraycopy(text, 0, data, 2, text.length);
					DatagramSocket s = socket();
					s.send(new DatagramPacket(data, data.length,
							ServerSetting.address(SERVER_IP, SERVER_PORT, 0)));
				} catch (IOException e) {
					L.e(TAG, "send " + (type & 0xFF), e);
				}
			}
		});
	}

	private synchronized DatagramSocket socket() throws IOException {
		if (socket == null || socket.isClosed()) {
			socket = new DatagramSocket();
			final DatagramSocket s = socket;
			Thread receiver = new Thread(new Runnable() {
				@Override
				public void run() {
					receive(s);
				}
			}, TAG);
			receiver.setDaemon(true);
			receiver.start();
		}
		return socket;
	}

	private void receive(DatagramSocket s) {
		byte[] buf = new byte[65536];
		while (!s.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				s.receive(packet);
			} catch (IOException e) {
				L.e(TAG, "receive", e);
				return;
			}
			if (packet.getLength() < 2) {
				continue;
			}
			try {
				JSONObject body = new JSONObject(new String(packet.getData(), 2, packet.getLength() - 2,
						StandardCharsets.UTF_8));
				dispatch(packet.getData()[0], packet.getData()[1], body);
			} catch (JSONException e) {
				L.e(TAG, "bad packet", e);
			}
		}
	}

	private void dispatch(byte type, byte messageType, JSONObject body) {
		boolean reply = body.has("status");
		boolean ok = "true".equals(body.optString("status"));
		String msg = body.optString("msg");
		switch (type) {
		case PKG_TYPE_LOGIN:
			if (ok) {
				post(MSG_LOGIN_SUCCESS, new LoginEntitiy(user(body)));
			} else {
				post(MSG_LOGIN_FAILE, msg);
			}
			break;
		case PKG_TYPE_BABY_LOGIN:
			if (ok) {
				post(HANDLER_BABY_LOGIN, user(body));
			} else {
				post(MSG_LOGIN_FAILE, msg);
			}
			break;
		case PKG_TYPE_REGISTERED:
			if (ok) {
				post(REGISTERED_SUCCESS, map(body));
			} else {
				post(REGISTERED_ERRO, msg);
			}
			break;
		case PKG_TYPE_REGISTERED_KEY:
			if (ok) {
				post(REGISTERED_KEY_SUCCESS, map(body));
			} else {
				post(REGISTERED_KEY_ERRO, msg);
			}
			break;
		case PKG_TYPE_GETUID_BYPHONE:
			if (ok) {
				post(GETUID_SUCCESS, body.optString("uid"));
			} else {
				post(GETUID_ERROR, msg);
			}
			break;
		case PKG_TYPE_ASK_RESET_PWD:
			if (ok) {
				post(GOT_RESET_PASSWORD_REQ, map(body));
			}
			break;
		case PKG_TYPE_SUBMIT_RESET_PWD:
			// arg1 为 0 表示重置成功
			post(GOT_SUBMIT_PASSWORD_REQ, ok ? 0 : 1, msg);
			break;
		case PKG_TYPE_CHANGE_PASSWORD:
			if (ok) {
				post(CHANGE_PSW_SUCCESS, null);
			} else {
				post(CHANGE_PASSWORD_ERRO, msg);
			}
			break;
		case PKG_TYPE_CHANGE_UPNO:
			if (ok) {
				post(CHANGE_USEREPNO_SUCCESS, map(body));
			} else {
				post(CHANGE_USEREPNO_ERRO, msg);
			}
			break;
		case PKG_TYPE_CHANGE_UPNO_KEY:
			if (ok) {
				post(CHANGE_USEREPNO_BYKEY_SUCCESS, map(body));
			} else {
				post(CHANGE_USEREPNO_BYKEY_ERRO, msg);
			}
			break;
		case PKG_TYPE_CHANGE_UNAME:
			if (ok) {
				post(CHANGE_USERNAME_SUCCESS, body.optString("nickname"));
			} else {
				post(CHANGE_USERNAME_ERRO, msg);
			}
			break;
		case PKG_TYPE_HEATBEAT:
		case PKG_TYPE_BABY_HEATBEAT:
			heartBeat(ok, body);
			break;
		case PKG_TYPE_NETIO_KEEPING:
			post(NETIO_KEEPING_HEART, null);
			break;
		case PKG_TYPE_NEED_DO_HEARTJUMP:
			post(DEVICE_NEED_DO_HEARTJUMP, null);
			break;
		case PKG_TYPE_OTHER_DEVICE_LOGOUT:
			post(DEVICE_LOGOUT, msg);
			break;
		case PKG_TYPE_USER_DELETED:
			post(ME_BE_DELETED, msg);
			break;
		case PKG_TYPE_LOAD_FAMILLY_LIST:
			if (ok) {
				post(LOAD_FAMILY_LIST_SUCCESS, users(body.optJSONArray("members")));
			}
			break;
		case PKG_TYPE_DELETE_FAMILY_MEMBER:
			if (!reply) {
				post(ME_BE_DELETED, msg);
			} else if (ok) {
				post(DEL_FAMILY_MEMBER_SUCCESS, body.optString("uid"));
			} else {
				post(DEL_FAMILY_MEMBER_ERRO, msg);
			}
			break;
		case PKG_TYPE_CHANGE_BABYLOCKPSW:
			if (!reply) {
				// 家长改了本机 (宝贝端) 的锁屏密码
				SPUtils.setBabyLockPwd(body.optString("pwd"));
			} else if (ok) {
				post(CHANGE_BABYLOCKPSW_SUCCESS, null);
			} else {
				post(CHANGE_BABYLOCKPSW_ERRO, msg);
			}
			break;
		case PKG_TYPE_READ_NYM:
			if (ok) {
				post(ADDMEMBER_GETROLE_SUCCESS, body.optString("role"));
			} else {
				post(ADDMEMBER_GETROLE_ERRO, msg);
			}
			break;
		case PKG_TYPE_INVITE_NEWMEMBER:
			if (ok) {
				post(INVITE_ADDMEMBER_SUCCESS, msg);
			} else {
				post(INVITE_ADDMEMBER_ERRO, msg);
			}
			break;
		case PKG_TYPE_APPLAY_RESPONSE:
			if (ok) {
				post(APPLY_SUCCESS, msg);
			} else {
				post(APPLY_FAIL, msg);
			}
			break;
		case PKG_TYPE_INTERACTION:
			interaction(messageType, reply, ok, body);
			break;
		case PKG_TYPE_LOAD_LOCK_STRATEGY:
			// 回复或服务器推送的最新策略
			if (reply && !ok) {
				post(LOAD_LOCK_STRATEGY_ERRO, msg);
			} else {
				post(LOAD_LOCK_STRATEGY_SUCCESS, plans(body.optJSONArray("plans")));
			}
			break;
		case PKG_TYPE_ADD_LOCKPHONE_STRATEGY:
			post(ok ? ADD_LOCKPHONE_STRATEGY_SUCCESS : ADD_LOCKPHONE_STRATEGY_ERRO, msg);
			break;
		case PKG_TYPE_ADD_LOCKPHONE_STRATEGY_ALL:
			post(ok ? ADD_ALL_LOCKPHONE_STRATEGY_SUCCESS : ADD_ALL_LOCKPHONE_STRATEGY_ERRO, msg);
			break;
		case PKG_TYPE_CHANGE_LOCKPHONE_STRATEGY:
			post(ok ? CHANGE_LOCKPHONE_STRATEGY_SUCCESS : CHANGE_LOCKPHONE_STRATEGY_ERRO, msg);
			break;
		case PKG_TYPE_DELETE_LOCKPHONE_STRATEGY:
			post(ok ? DELETE_LOCKPHONE_STRATEGY_SUCCESS : DELETE_LOCKPHONE_STRATEGY_ERRO, msg);
			break;
		case PKG_TYPE_SEND_MWESSAGE_TO_SERVER:
			if (ok) {
				post(SEND_MWESSAGE_SUCCESS, body.optString("cid"));
			} else {
				post(SEND_MWESSAGE_ERRO, msg);
			}
			break;
		case PKG_TYPE_LOAD_MWESSAGE_TO_SERVER:
			JSONArray messages = body.optJSONArray("messages");
			if (ok && messages != null && messages.length() > 0) {
				List<MessageBean> list = new ArrayList<MessageBean>();
				for (int i = 0; i < messages.length(); i++) {
					list.add(message(messages.optJSONObject(i)));
				}
				post(LOAD_MWESSAGE_SUCCESS, list);
			} else {
				post(LOAD_MWESSAGE_ERRO, msg);
			}
			break;
		case PKG_TYPE_RECIVE_MESSAGE_FR_SERVER:
			post(RECIV_MESSAGE, message(body));
			break;
		case PKG_TYPE_BROADCAST_APPINFO:
			AppInfo app = new AppInfo();
			app.setUid(body.optString("uid"));
			app.setAppName(body.optString("appName"));
			app.setPackageName(body.optString("packageName"));
			post(RECIV_APPINFO, app);
			break;
		default:
			L.i(TAG, "unhandled packet " + (type & 0xFF));
			break;
		}
	}

	/** 心跳回复: 在线成员和邀请/申请的通知 */
	private void heartBeat(boolean ok, JSONObject body) {
		if (!ok) {
			post("deleted".equals(body.optString("reason")) ? HEART_BEAT_USER_ERR : HEART_BEAT_ERR,
					body.optString("msg"));
			return;
		}
		post(HEART_BEAT, null);
		JSONArray online = body.optJSONArray("online");
		if (online != null) {
			List<UserInfoEntity> list = new ArrayList<UserInfoEntity>();
			for (int i = 0; i < online.length(); i++) {
				UserInfoEntity u = new UserInfoEntity();
				u.setUid(online.optString(i));
				list.add(u);
			}
			post(LOAD_FAMILY_ONLINE_LIST_SUCCESS, list);
		}
		notices(body.optJSONArray("invitation"), DATA_HEART_HASINVITATION);
		notices(body.optJSONArray("beinvitation"), DATA_HEART_HASBEINVITATION);
		notices(body.optJSONArray("applyfor"), DATA_HEART_HASAPPLYFORTION);
		notices(body.optJSONArray("beapplyfor"), DATA_HEART_HASBEAPPLYFORTION);
	}

	/** 每条通知 (IRole, IFID, IUID, ITelNO, IRead) 一个消息 */
	private void notices(JSONArray arr, int what) {
		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			post(what, map(arr.optJSONObject(i)));
		}
	}

	/** 成员之间的指令与回答 */
	private void interaction(byte messageType, boolean reply, boolean ok, JSONObject body) {
		HashMap<String, String> map = map(body);
		if (reply) {
			// 服务器对本机所发指令的回执
			switch (messageType) {
			case MESSAGE_TYPE_TIME_LOCK:
				if (ok) {
					post(LOCK_TIME, map);
				}
				break;
			case MESSAGE_TYPE_DELAYED_LOCK:
				if (ok) {
					post(LOCK_DEY, map);
				}
				break;
			case MESSAGE_TYPE_UNINSTALL_LOCK:
				if (ok) {
					SPUtils.setisdoxiezai(map.get("IDto"), true);
					post(UN_NOXIEZAI, map);
				}
				break;
			case MESSAGE_TYPE_NO_UNINSTALL_LOCK:
				if (ok) {
					SPUtils.setisdoxiezai(map.get("IDto"), false);
					post(UN_XIEZAI_SUECSS, map);
				}
				break;
			default:
				break;
			}
			return;
		}
		switch (messageType) {
		// 别的成员要锁本机: kind 为 lock (锁定), time (锁定 time 秒), delay (time 秒后锁定)
		case MESSAGE_TYPE_LOCK:
			map.put("kind", "lock");
			post(LOCK_INTERFACE, map);
			break;
		case MESSAGE_TYPE_TIME_LOCK:
			map.put("kind", "time");
			post(LOCK_INTERFACE, map);
			break;
		case MESSAGE_TYPE_DELAYED_LOCK:
			map.put("kind", "delay");
			post(LOCK_INTERFACE, map);
			break;
		case MESSAGE_TYPE_UNLOCK:
			post(UNLOCK_INTERFACE, map);
			break;
		// 对方手机的回答
		case MESSAGE_TYPE_AN_LOCK:
			post(LOCK_AS, map);
			break;
		case MESSAGE_TYPE_TIME_LOCK_AN:
			post(LOCK_TIME_AN, map);
			break;
		case MESSAGE_TYPE_DELAYED_LOCK_AN:
			post(LOCK_DEY_AN, map);
			break;
		case MESSAGE_TYPE_AN_UNLOCK:
			post(UNLOCK_AS, map);
			break;
		case MESSAGE_TYPE_ANSWERGETTYPE:
			post(ANSWER_GET_TYPE_AC, map);
			break;
		case MESSAGE_TYPE_ANS_GET_TOPAPP:
			post(GET_TYPE_TOPAPP_NAME, map);
			break;
		// 别的成员查询本机, 直接回答
		case MESSAGE_TYPE_GETTYPE:
			send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_ANSWERGETTYPE, json("IDfr", SPUtils.getUID(), "IDto",
					map.get("IDfr"), "IsLock", SPUtils.getIsLockedState() ? "1" : "0", "Ele", battery(), "Wify",
					wifi()));
			break;
		case MESSAGE_TYPE_GET_TOPAPP:
			send(PKG_TYPE_INTERACTION, MESSAGE_TYPE_ANS_GET_TOPAPP,
					json("IDfr", SPUtils.getUID(), "IDto", map.get("IDfr"), "appname", topApp()));
			break;
		default:
			L.i(TAG, "unhandled interaction " + (messageType & 0xFF));
			break;
		}
	}

	/** 电量百分比, 不知道时 "unknown" */
	private String battery() {
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent == null) {
			return "unknown";
		}
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level < 0 || scale <= 0) {
			return "unknown";
		}
		return String.valueOf(level * 100 / scale);
	}

	/** 连着的 WiFi 名称, 没有时 "unknown" */
	private String wifi() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		if (info == null || info.getNetworkId() == -1 || info.getSSID() == null) {
			return "unknown";
		}
		return info.getSSID().replace("\"", "");
	}

	/** 前台应用 "包名#应用名", 息屏时为 "screenOff#screenOff" */
	private String topApp() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm != null && !pm.isInteractive()) {
			return "screenOff#screenOff";
		}
		String pkg;
		try {
			pkg = SystemUtils.getInstance().getTopActivity(context);
		} catch (RuntimeException e) {
			pkg = null;
		}
		if (pkg == null) {
			return "";
		}
		String name = pkg;
		try {
			PackageManager pkm = context.getPackageManager();
			ApplicationInfo ai = pkm.getApplicationInfo(pkg, 0);
			name = pkm.getApplicationLabel(ai).toString();
		} catch (PackageManager.NameNotFoundException e) {
			L.e(TAG, "no app " + pkg);
		}
		return pkg + "#" + name;
	}

	private void post(int what, Object obj) {
		post(what, 0, obj);
	}

	private void post(int what, int arg1, Object obj) {
		handlers.post(what, arg1, obj);
	}

	/* ---------------- JSON 与实体 ---------------- */

	static JSONObject json(String... keyValues) {
		JSONObject obj = new JSONObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			put(obj, keyValues[i], keyValues[i + 1]);
		}
		return obj;
	}

	static void put(JSONObject obj, String key, Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			L.e(TAG, key, e);
		}
	}

	private static HashMap<String, String> map(JSONObject obj) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (obj != null) {
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.optString(key));
			}
		}
		return map;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static UserInfoEntity user(JSONObject obj) {
		UserInfoEntity u = new UserInfoEntity(obj.optString("uid"), obj.optString("fid"),
				obj.optString("nickname"), obj.optInt("role", -1), obj.optString("telephone"));
		u.setIcon(obj.optString("icon"));
		return u;
	}

	private static List<UserInfoEntity> users(JSONArray arr) {
		List<UserInfoEntity> list = new ArrayList<UserInfoEntity>();
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				list.add(user(arr.optJSONObject(i)));
			}
		}
		return list;
	}

	private static List<WeekPlanBean> plans(JSONArray arr) {
		List<WeekPlanBean> list = new ArrayList<WeekPlanBean>();
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.optJSONObject(i);
				WeekPlanBean plan = new WeekPlanBean();
				plan.setPlan_id(o.optString("plan_id"));
				plan.setFamily_id(o.optString("family_id"));
				plan.setUser_id(o.optString("user_id"));
				plan.setTarget_id(o.optString("target_id"));
				plan.setStart_time(o.optString("start_time"));
				plan.setEnd_time(o.optString("end_time"));
				plan.setWeek(o.optString("week"));
				plan.setEnabled(o.optString("enabled"));
				list.add(plan);
			}
		}
		return list;
	}

	private static JSONObject messageJson(MessageBean bean) {
		return json("cid", bean.getCid(), "fid", bean.getFid(), "uid", bean.getUid(), "unickname",
				bean.getUnickname(), "sort", bean.getSort(), "text", bean.getText(), "time", bean.getTime(),
				"voice_mins", bean.getVoice_mins());
	}

	static MessageBean message(JSONObject obj) {
		MessageBean bean = new MessageBean(obj.optString("sort", MessageBean.TEXT));
		bean.setCid(obj.optString("cid"));
		bean.setFid(obj.optString("fid", SPUtils.getFID()));
		bean.setUid(obj.optString("uid"));
		bean.setUnickname(obj.optString("unickname"));
		bean.setText(obj.optString("text"));
		bean.setTime(obj.optString("time"));
		bean.setVoice_mins(obj.optString("voice_mins"));
		return bean;
	}
}
