/*
 * Holds the fixed values that the app's UDP client code shares: a server host name, a four-byte
 * address and four port numbers, one-byte packet and message type codes carried in packets, and
 * int result codes that report how each exchange ended. A nested listener interface lists the
 * callbacks that deliver parsed results to their receivers, such as login, heartbeat member lists,
 * messages, invitations, lock state and lock strategies. The class has no state and no methods.
 * Every field except the address array is a compile-time constant, so the value is copied into
 * each class that reads it, and changing a number here means recompiling those classes as well.
 * The protected members are visible only to subclasses and to code in this package.
 */
package calbelia.mafamily.model;

import java.util.HashMap;
import java.util.List;

import calbelia.mafamily.entity.AppInfo;
import calbelia.mafamily.entity.LoginEntitiy;
import calbelia.mafamily.entity.MessageBean;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.entity.WeekPlanBean;

/**
 * 类名：UDPSocketInterface 功能：各种界面交互功能
 * */
public class UDPSocketInterface {

	protected static final String SERVER_URL = "server.example";
	/**
	 * Declared as a byte rather than an int, so it compares with a single status byte without a
	 * cast.
	 */
	public static final byte UNPACK_DATA_SUCCESS = 0;
	/**
	 * Holds four signed bytes, the length of an IPv4 address. A Java byte only spans -128 to 127,
	 * so any octet above 127 must be written as its negative two's-complement value, which is why
	 * a negative entry appears. The final modifier fixes only the reference: subclasses or
	 * same-package code can still overwrite the elements.
	 */
	protected static final byte[] SERVER_IP = { 115, 28, -30, 102 };

	/**
	 * Four separate ports are kept as ints. Each one lies inside the 0–65535 range of a UDP port.
	 */
	protected static final int SERVER_PORT = 20362;
	protected static final int SERVER_PORT2 = 20112;
	protected static final int SERVER_PORT3 = 21112;
	protected static final int SERVER_PORT_SNS = 30362;
	/**
	 * The 1880xx codes from here report completed lock, heartbeat, fence and registration actions.
	 * The two heartbeat failures further down are built from HEART_BEAT: 188034 plus 100 gives
	 * 188134, and plus 200 gives 188234.
	 */
	public final static int LOCK_TIME = 188030;// 定时加锁发送成功
	public final static int LOCK_TIME_AN = 188031;// 定时锁机发送成功
	public final static int LOCK_DEY = 188032;// 延时加锁成功
	public final static int LOCK_DEY_AN = 188033;// 延时锁机成功
	public final static int HEART_BEAT = 188034;// 心跳成功
	public final static int APPLY_SUCCESS = 60003;// 申请有效，联网PPS成功
	public final static int APPLY_FAIL = 60004;// 申请无效，联网PPS不成功
	public final static int RECIV_MESSAGE = 60001;// 接收服务器转发的各种信息
	public final static int RECIV_APPINFO = 60002;// 接收服务器转发的用户安装APP情况
	public final static int HEART_BEAT_ERR = 188134;// 心跳失败
	public final static int HEART_BEAT_USER_ERR = 188234;// 心跳::用户不存在，用户已被删除
	public final static int ADD_ELECTRONIC_FENCE_SUCCESS = 188035;// 添加电子围栏成功
	public final static int LOAD_ELECTRONIC_FENCE_SUCCESS = 188036;// 加载电子围栏成功
	/**
	 * Most failure codes sit in the 50001–50025 block, but the pattern is not strict. 40018 and
	 * 13114 are also failures, while 50023 and 50025 are successes, so check the name before
	 * relying on the range.
	 */
	public final static int LOAD_ELECTRONIC_FENCE_ERRO = 50009;// 加载电子围栏失败
	public final static int DELETE_ELECTRONIC_FENCE_SUCCESS = 188037;// 删除电子围栏成功
	public final static int DELETE_ELECTRONIC_FENCE_ERRO = 50010;// 删除电子围栏失败
	public final static int CHANGE_ELECTRONIC_FENCE_SUCCESS = 188038;// 更改电子围栏成功
	public final static int REGISTERED_SUCCESS = 188039;// 注册成功
	public final static int UN_XIEZAI = 15002;// 短信卸载软件提示成功
	public final static int UN_XIEZAI_SUECSS = 15003;// 允许卸载软件成功
	public final static int UN_NOXIEZAI = 15006;// 禁止卸载软件成功
	public final static int UN_NOXIEZAI_SUECSS = 15004;// 允许/禁止卸载软件成功
	public final static int CHANGE_FINDBACKQA_ERRO = 50002;// 密保问题失败
	public final static int CHANGE_USEREPNO_SUCCESS = 40004;// 更改绑定手机号码成功
	public final static int HANDLER_BABY_LOGIN = 30303;// 孩子登陆成功
	public final static int CHANGE_USEREPNO_ERRO = 50016;// 更改绑定手机号码失败
	public final static int CHANGE_USEREPNO_BYKEY_SUCCESS = 40005;// 老用户在设置中更改绑定手机号码成功
	public final static int CHANGE_USEREPNO_BYKEY_ERRO = 50017;// 老用户在设置更改绑定手机号码失败
	/**
	 * Invitation outcomes use the 8000x block, with failures mixed in. 80005 is a failure, while
	 * its neighbours 80004 and 80006 are not.
	 */
	public final static int INVITE_ADDMEMBER_SUCCESS = 80003;// 邀请单身人士成功
	public final static int INVITE_ADDMEMBER_ERRO = 80005;// 邀请单身人士失败
	public final static int INVITE_BACHELOR = 80004;// 邀请用户成为单身人士
	public final static int ADDMEMBER_GETROLE_SUCCESS = 80006;// 邀请获取角色成功
	public final static int ADDMEMBER_GETROLE_ERRO = 80007;// 邀请获取角色时失败
	public final static int INVITE_FAMILYMEMBER_SUCCESS = 80002;// 邀请用户成功
	public final static int ADD_FAMILYMEMBER_SUCCESS = 80001;// 添加用户成功
	public final static int ADD_FAMILYMEMBER_ERRO = 50011;// 添加用户失败
	public final static int PSW_FINDBACK_SUCCESS = 15001;// 密保找回密码成功
	public final static int DEL_FAMILY_MEMBER_SUCCESS = 13112;// 根据uid删除家庭成员成功
	public final static int GET_FAMILY_LIST_SUCCESS = 13110;// 获取房间列表成功
	/**
	 * This holds 13111, the same value as LOAD_LOCK_STRATEGY_SUCCESS, so the two compare equal.
	 * They also cannot both label cases in one switch, because Java rejects duplicate case labels.
	 */
	public final static int GET_FAMILY_LOCK_SUCCESS = 13111;
	public final static int LOAD_LOCK_STRATEGY_SUCCESS = 13111;// 获取加锁策略成功
	public final static int LOAD_LOCK_STRATEGY_ERRO = 50005;// 获取加锁策略失败
	public final static int DEL_FAMILY_MEMBER_ERRO = 13114;// 根据uid删除房间成员失败
	public final static int LOAD_FAMILY_LIST_SUCCESS = 11101;// 加载房间成员成功
	public final static int LOAD_FAMILY_ONLINE_LIST_SUCCESS = 11102;// 加载房间在线成员成功
	public final static int LOAD_FAMILY_MEMBER_DETAIL_ERRO = 50008;// 加载成员详情失败
	/**
	 * These four codes continue directly from BABY_HEART_START (10401), from 10402 to 10405. They
	 * cover the four pairings of who applied and for whom.
	 */
	public static final int DATA_HEART_HASINVITATION = 10402;// 有人代替我申请成功
	public static final int DATA_HEART_HASBEINVITATION = 10403;// 有人为我申请成功
	public static final int DATA_HEART_HASAPPLYFORTION = 10404;// 我代替别人申请成功
	public static final int DATA_HEART_HASBEAPPLYFORTION = 10405;// 别人为我申请成功
	public static final int MAKE_UNCALLBTN_INVISIBLE = 19225;
	public static final int ANSWER_GET_TYPE_AC = 10323;// 用户正在使用
	public static final int ANSWER_SMS_LOCK_TRUE = 10324;// 用户确认锁机
	public static final int ANSWER_SMS_UNLOCK_TRUE = 10325;// 用户确认开机
	public static final int GET_TYPE_SERVICE = 10305;// 是否开通服务
	public static final int ASK_COORDINATES = 10201;
	public static final int HEART_START = 10301;
	public static final int BABY_HEART_START = 10401;
	public static final int NETIO_KEEPING_HEART = 10501;
	public static final int GET_TYPE_LOCTRACING = 10317;
	/**
	 * Shares 10308 with GETUID_ERROR, so a receiver comparing ints cannot tell these two results
	 * apart without other context.
	 */
	public static final int GET_TYPE_LOCTRACING_STOP = 10308;
	public static final int ME_BE_DELETED = 10306;
	public static final int GETUID_SUCCESS = 10307;
	public static final int GETUID_ERROR = 10308;
	public static final int GET_POINT = 10126;
	public static final int GET_SMSTYPE = 10127;
	public static final int GET_SMSTYPE_UNLOCK = 10128;
	public static final int GET_SMSTYPE_WEIZHI = 10129;
	public static final int GET_TYPE_UNINSTALL_STATUS = 10309;
	public static final int GET_TYPE_LOCKSTATE = 51003;
	public static final int GETISUSINGAPP_SUCCESS = 51001;
	public static final int GETISUSINGAPP_ERROR = 51002;
	public static final int GET_TYPE_TOPAPP = 10310;
	public static final int GET_TYPE_TOPAPP_NAME = 10311;
	public static final int UPDATA_UNINSTALL_STATUS = 188040;// 禁止/允许卸载软件
	public static final int LOCK_AS = 10111;
	public static final int UNLOCK_INTERFACE = 10102;
	public static final int LOCK_INTERFACE = 10101;
	public static final int UNLOCK_AS = 10116;
	public static final int PASSWORDFINDBACK_ERRO = 50001;// 密保找回密码失败
	public static final int CHANGE_PASSWORD_ERRO = 50003;// 修改忘记密码中，保存密码时失败
	public static final int CHANGE_PSW_SUCCESS = 13201;// 密码更改成功
	public static final int CHANGE_PSWFBQA_SUCCESS = 13202;// 密码保护问题和答案修改成功
	/**
	 * Login results take the two lowest numbers here, 10000 and 10001. onLoginFailer receives a
	 * separate int errCode besides its payload.
	 */
	public static final int MSG_LOGIN_SUCCESS = 10000;
	public static final int MSG_LOGIN_FAILE = 10001;
	/**
	 * Packet type bytes start here. Values up to 0x7f fit a signed byte directly, while 0x80 and
	 * above need a (byte) cast.
	 */
	public static final byte PKG_TYPE_INTERACTION = 3;// 交互
	public static final byte PKG_TYPE_BABY_HEATBEAT = 0x06;
	public static final byte PKG_TYPE_BABY_LOGIN = 0x05;
	public static final byte PKG_TYPE_REPORT_START_PLAYINGTIME = 0x41;// 一定要为老用户 在线 非开机
																// 上报开始游戏时间
	public static final byte PKG_TYPE_PULL_USER_PLAYINGTIME = 0x42;// 一定要为老用户
																	// 在线
																	// 非开机
																	// 拉取该用户下所有用户的游戏时长
	public static final byte PKG_TYPE_REPORT_STOP_PLAYINGTIME = 0x4F;// 一定要为老用户
																		// 在线
																		// 非开机
																		// 上报停止游戏时间(包括游戏中掉线，游戏退出，用户卸载等等原因)
	public static final byte PKG_TYPE_GET_LOCATION_CACHE = (byte) 0x8a;// 获取用户位置缓存
	/**
	 * With the cast, 0x8b is stored as 139 - 256 = -117. Comparing a received byte against the int
	 * literal 0x8b (139) would never match, but comparing it against this constant does.
	 */
	public static final byte PKG_TYPE_SUBMIT_LOCATION_CACHE = (byte) 0x8b;// 提交用户位置缓存
	public static final byte PKG_TYPE_SEND_ISUSING_APPINFO = (byte) 0xe2;// 上报用户安装了什么应用
	public static final byte PKG_TYPE_GETUID_BYPHONE = (byte) 0xe1;// 根据手机号获取对应的uid
	public static final byte PKG_TYPE_SUBMIT_LOCATION_CACHE_OFFLINE_NULL = (byte) 0x9b;// 指定无动态位置信息用户提交离线位置信息
	/**
	 * Stored as -1. Widening to int keeps -1 through sign extension, so only comparisons against
	 * this constant or against -1 succeed, never against 255.
	 */
	public static final byte PKG_TYPE_REGISTERED = (byte) 0xff;
	public static final byte PKG_TYPE_LOGIN = 0x01;
	public static final byte PKG_TYPE_LOGOUT = 0x02;
	public static final byte PKG_TYPE_HEATBEAT = 0x04;
	public static final byte PKG_TYPE_LOAD_FAMILY_MEMBER_DETAIL = (byte) 0x8f;
	public static final byte PKG_TYPE_LOAD_FAMILLY_LIST = (byte) 0x8d;
	public static final byte PKG_TYPE_LOAD_FAMILLY_ONLINE_LIST = (byte) 0x8c;
	public static final byte PKG_TYPE_CHANGE_PASSWORD = (byte) 0xc2; // 修改用户密码
	public static final byte PKG_TYPE_READ_NYM = (byte) 0xa4; // 查看新验证消息
	public static final byte PKG_TYPE_READ_APPLAY = (byte) 0xa3; // 查看申请是否通过
	public static final byte PKG_TYPE_APPLAY_RESPONSE = (byte) 0xa2; // 申请响应
	public static final byte PKG_TYPE_OTHER_DEVICE_LOGOUT = (byte) 0xa0;
	public static final byte PKG_TYPE_SEARCH_FRIENDS_VIA_LOC = (byte) 0xd1;
	public final static int SEND_MWESSAGE_SUCCESS = 20202;
	public final static int SEND_MWESSAGE_ERRO = 50007;
	public final static int LOAD_MWESSAGE_SUCCESS = 20201;
	public final static int LOAD_MWESSAGE_ERRO = 50006;
	/**
	 * 0x31 fits a byte without the cast. It is the same byte as MESSAGE_TYPE_TIME_LOCK_AN, so the
	 * two are distinguishable only by the field they are read from.
	 */
	public static final byte PKG_TYPE_INVITE_FAMILYMEMBER = (byte) 0x31;
	public static final byte PKG_TYPE_INVITE_NEWMEMBER = (byte) 0xa1;
	public static final byte PKG_TYPE_ADD_FAMILYMEMBER = (byte) 0xfe;
	public static final byte PKG_TYPE_CHANGE_LOCKPHONE_STRATEGY = (byte) 0xf6;
	public static final byte PKG_TYPE_ADD_LOCKPHONE_STRATEGY_ALL = (byte) 0xc1;
	public static final byte PKG_TYPE_ADD_LOCKPHONE_STRATEGY = (byte) 0xf7;
	public static final byte PKG_TYPE_DELETE_LOCKPHONE_STRATEGY = (byte) 0xf5;
	public static final byte PKG_TYPE_ADD_ELECTRONIC_FENCE = (byte) 0xe7;
	public static final byte PKG_TYPE_LOAD_ELECTRONIC_FENCE = (byte) 0xe4;
	public static final byte PKG_TYPE_DELETE_ELECTRONIC_FENCE = (byte) 0xe5;
	public static final byte PKG_TYPE_CHANGE_ELECTRONIC_FENCE = (byte) 0xe6;
	public static final byte PKG_TYPE_DELETE_FAMILY_MEMBER = (byte) 0x8e;
	public static final byte PKG_TYPE_LOAD_LOCK_STRATEGY = (byte) 0xf4;
	public static final byte PKG_TYPE_CHANGE_UEMAIL = (byte) 0xfb;
	public static final byte PKG_TYPE_CHANGE_FINDBACKQA = (byte) 0xf9;
	public static final byte PKG_TYPE_CHANGE_BABYLOCKPSW = (byte) 0xfa;
	public static final byte PKG_TYPE_PSWFINDBACK = (byte) 0xf8;
	public static final byte PKG_TYPE_CHANGE_UNAME = (byte) 0xfd;
	public static final byte PKG_TYPE_CHANGE_UPNO = (byte) 0xfc;
	public static final byte PKG_TYPE_REPORT_APP_DETAILS = (byte) 0x43;
	public static final byte PKG_TYPE_BROADCAST_APPINFO = (byte) 0x61;
	public static final byte PKG_TYPE_NETIO_KEEPING = (byte) 0x69;
	public static final byte PKG_TYPE_DELETE_MWESSAGE_TO_SERVER = (byte) 0x7e;
	public static final byte PKG_TYPE_RECIVE_MESSAGE_FR_SERVER = (byte) 0x70;
	public static final byte PKG_TYPE_LOAD_MWESSAGE_TO_SERVER = (byte) 0x7d;
	public static final byte PKG_TYPE_SEND_MWESSAGE_TO_SERVER = (byte) 0x7f;
	public static final byte PKG_TYPE_USERLOGO_CHANGED = (byte) 0x85; // 用户头像更改
	public static final byte PKG_TYPE_USER_DELETED = (byte) 0x81; // 用户被删除
	/**
	 * Uses 0x07, separate from PKG_TYPE_HEATBEAT (0x04) and PKG_TYPE_BABY_HEATBEAT (0x06). All
	 * three heartbeat kinds therefore stay distinct in a single type byte.
	 */
	public static final byte PKG_TYPE_HEATBEAT_PORT2 = 0x07;
	public static final byte PKG_TYPE_CHANGE_UPNO_KEY = (byte) 0xf2;
	public static final byte PKG_TYPE_REGISTERED_KEY = (byte) 0xf1;

	// 锁屏相关的指令
	public static final byte MESSAGE_TYPE_DELAYED_LOCK = (byte) 0x32;
	/**
	 * Together with the time-lock bytes 0x30 and 0x31, this forms a run from 0x30 to 0x33 in which
	 * each request is followed by its _AN counterpart.
	 */
	public static final byte MESSAGE_TYPE_DELAYED_LOCK_AN = (byte) 0x33;
	public static final byte MESSAGE_TYPE_TIME_LOCK = (byte) 0x30;
	public static final byte MESSAGE_TYPE_TIME_LOCK_AN = (byte) 0x31;
	public static final byte PKG_TYPE_ASK_RESET_PWD = (byte) 0x4e;
	public static final byte PKG_TYPE_SUBMIT_RESET_PWD = (byte) 0x50;
	public static final int GOT_RESET_PASSWORD_REQ = 70020;
	public static final int GOT_SUBMIT_PASSWORD_REQ = 70021;
	public static final int DEVICE_LOGOUT = 70022;
	public static final int DEVICE_NEED_DO_HEARTJUMP = 70023;
	/**
	 * Pairs with DEVICE_NEED_DO_HEARTJUMP (70023). 0xbb falls outside the 0x80–0xff types listed
	 * above it.
	 */
	public static final byte PKG_TYPE_NEED_DO_HEARTJUMP = (byte) 0xbb;
	public static final byte MESSAGE_TYPE_UNLOCK = (byte) 0x14;
	public static final byte MESSAGE_TYPE_LOCK = (byte) 0x13;
	public static final byte MESSAGE_TYPE_ANSWERGETTYPE = (byte) 0x20;
	public static final byte MESSAGE_TYPE_COORDINATES = (byte) 0x11;
	public static final byte MESSAGE_TYPE_AN_COORDINATES = (byte) 0x12;
	public static final byte MESSAGE_TYPE_LOCKSET = (byte) 0x15;
	public static final byte MESSAGE_TYPE_AN_LOCK = (byte) 0x21;
	public static final byte MESSAGE_TYPE_AN_UNLOCK = (byte) 0x22;
	/**
	 * 0x23 to 0x26 alternate between an uninstall setting and its _AN counterpart, following the
	 * same pattern as 0x21 and 0x22 above.
	 */
	public static final byte MESSAGE_TYPE_UNINSTALL_LOCK = (byte) 0x23;
	public static final byte MESSAGE_TYPE_AN_UNINSTALL_LOCK = (byte) 0x24;
	public static final byte MESSAGE_TYPE_NO_UNINSTALL_LOCK = (byte) 0x25;
	public static final byte MESSAGE_TYPE_AN_NO_UNINSTALL_LOCK = (byte) 0x26;
	public static final byte MESSAGE_TYPE_ELECTRONIC = (byte) 0x17;
	public static final byte MESSAGE_TYPE_BABY_ELECTRONIC_INFO = (byte) 0x18;
	public static final byte MESSAGE_TYPE_GETTYPE = (byte) 0x19;
	public static final byte MESSAGE_TYPE_UNINSTALL_STATUS = (byte) 0x36;
	public static final byte MESSAGE_TYPE_ANS_UNINSTALL_STATUS = (byte) 0x37;
	public static final byte MESSAGE_TYPE_GET_TOPAPP = (byte) 0x38;
	public static final byte MESSAGE_TYPE_ANS_GET_TOPAPP = (byte) 0x39;
	public static final byte MESSAGE_TYPE_LOCTRACING = (byte) 0x34;
	public static final byte MESSAGE_TYPE_LOCTRACING_STOP = (byte) 0x35;
	public static final byte MESSAGE_TYPE_LOCKSTATE = (byte) 0x40;
	/**
	 * These reuse 0x32 and 0x33, the bytes of MESSAGE_TYPE_DELAYED_LOCK and
	 * MESSAGE_TYPE_DELAYED_LOCK_AN. A byte with either value therefore means different things
	 * depending on whether it was read as a packet type or a message type.
	 */
	public static final byte PKG_TYPE_INVITATION_RESPONSE = (byte) 0x32;
	public static final byte PKG_TYPE_INVITATION_REVIEW = (byte) 0x33;
	// 更改用户名
	public static final int CHANGE_USERNAME_SUCCESS = 40001;
	public static final int CHANGE_USERNAME_ERRO = 50013;
	// 更改用户邮箱
	public static final int CHANGE_USEREMAILL_SUCCESS = 40003;
	public static final int CHANGE_USEREMAILL_ERRO = 50015;
	// 更改孩子锁机密码
	public static final int CHANGE_BABYLOCKPSW_SUCCESS = 40002;
	public static final int CHANGE_BABYLOCKPSW_ERRO = 50014;
	// 注册
	public static final int REGISTERED_KEY_SUCCESS = 100000;
	public static final int REGISTERED_ERRO = 50012;
	public static final int REGISTERED_KEY_ERRO = 50004;
	
	// 添加所有用户的锁机策略
	public static final int ADD_ALL_LOCKPHONE_STRATEGY_SUCCESS = 40009;
	/**
	 * This failure code, 40018, sits inside the 4000x success block rather than among the 500xx
	 * failures.
	 */
	public static final int ADD_ALL_LOCKPHONE_STRATEGY_ERRO = 40018;
	// 添加锁机策略
	public static final int ADD_LOCKPHONE_STRATEGY_SUCCESS = 40006;
	public static final int ADD_LOCKPHONE_STRATEGY_ERRO = 50018;
	// 更改锁机策略
	public static final int CHANGE_LOCKPHONE_STRATEGY_SUCCESS = 40007;
	public static final int CHANGE_LOCKPHONE_STRATEGY_ERRO = 50019;
	// 删除锁机策略
	public static final int DELETE_LOCKPHONE_STRATEGY_SUCCESS = 40008;
	public static final int DELETE_LOCKPHONE_STRATEGY_ERRO = 50020;

	// 邀请家庭成员
	public static final int INVITE_FAMILYMEMBER_ERRO = 50021;
	// 获取用户缓存
	public static final int GOT_MEMBER_LOCATION_CACHE_ERRO = 50024;
	/**
	 * These are success codes, 50023 and 50025, even though they fall inside the 500xx block that
	 * most failures use.
	 */
	public static final int GOT_MEMBER_LOCATION_CACHE_SUCCESS = 50023;
	public static final int GOT_FRIENDS_VIA_LOCATION_SUCCESS = 50025;
	public static final int GOT_MEMBER_PLAYINGTIME = 40019;

	public static final int RECIVE_MESSAGE_HANDLER = 14111;
	
	/**
	 * Declared protected and nested, so only subclasses and same-package code can implement or
	 * name it. The abstract modifiers change nothing, because interface methods are implicitly
	 * public and abstract. Every implementation must therefore declare each method public and
	 * supply all of them.
	 */
	protected interface OnMAFamilySocketListener {

		/**
		 * Receives the member list that comes with a heartbeat. An implementation that keeps the
		 * list should be ready for it to be empty.
		 */
		abstract void onHeartBeat(List<UserInfoEntity> familyList);

		abstract void onBabyLogin(UserInfoEntity babyObj);// 孩子登陆

		abstract void onSendMessageSuccess(String newMsg);// 发送留言成功

		abstract void onLoadMessageSuccess(List<MessageBean> messageList);// 加载留言成功

		abstract void onInviteBachelor();// 邀请单身的用户

		/**
		 * Here the role arrives as an int, whereas onGetRoleSuccess passes a role as a String.
		 * Convert explicitly when the two are compared.
		 */
		abstract void onInviteFamilyMemberSuccess(int role, String userName,
				String userPhoneNO);// 邀请家庭成员成功

		/**
		 * The map's keys are not fixed by this interface. They depend on what the code calling
		 * this callback puts in.
		 */
		abstract void onRegisteredSuccess(HashMap<String, String> hs);

		abstract void onRegisteredFailer(String msg);

		abstract void onLoadFamilyListSuccess(List<UserInfoEntity> list);// 加载房间成员
		
		abstract void onLoadOnlineListSuccess(List<UserInfoEntity> list);// 加载房间在线成员

		/**
		 * The payload is typed only as Object, as in the other lock, state and tracing callbacks.
		 * An implementation must cast it to the concrete type, and a wrong cast fails at runtime
		 * with ClassCastException.
		 */
		abstract void onLock(Object obj);

		abstract void onUnLock(Object obj);

		abstract void onLockAnswer(Object obj);

		abstract void onUnLockAnswer(Object obj);

		/**
		 * Gets an int code plus an untyped payload, unlike onLoginSuccess, which receives a typed
		 * LoginEntitiy.
		 */
		abstract void onLoginFailer(int errCode,Object obj);

		abstract void onLoginSuccess(LoginEntitiy mLoginEntitiy);

		/**
		 * This name and the next one start with a capital O, unlike the other callbacks. An
		 * implementing method must match that spelling exactly, or it will not override and the
		 * class will not compile.
		 */
		abstract void OnRecivUnInstallLockAnswer(Object obj);

		abstract void OnRecivNoUnInstallLockAnswer(Object obj);

		abstract void onGetBabyLockState(Object obj);

		abstract void onGetLocTracing(Object obj);

		abstract void onGetLocTracingStop(Object obj);

		abstract void onGetUserState(Object obj);

		abstract void onGetUserStateAnswer(Object obj);

		/**
		 * Each failure callback for invitations, roles and member additions passes only a String
		 * cause, not a numeric code.
		 */
		abstract void onInviteFamilyMemberFailer(String erroCause);

		abstract void onInviteNewMemberSuccess(String pno, String userName);

		abstract void onInviteNewMemberFailer(String erroCause);

		abstract void onRecivTopApp(Object obj);

		abstract void onGetUnInstallStatus(Object obj);

		abstract void onGetTopApp(Object obj);

		abstract void onGetRoleSuccess(String role);

		abstract void onGetRoleFailer(String erroCause);

		/**
		 * The member details arrive as a string-to-string map rather than a UserInfoEntity.
		 * Callers must know which keys to read.
		 */
		abstract void onAddFamilyMemberSuccess(HashMap<String, String> userInfo);

		abstract void onAddFamilyMemberFailer(String erroCause);

		abstract void onRecivUnInstallStatus(Object obj);

		abstract void onReciveMessage(MessageBean messageBean);

		abstract void onReciveAppInfo(AppInfo appInfo);

		/**
		 * Delivers the loaded lock strategies as WeekPlanBean entries. It is the only callback
		 * here that passes that type.
		 */
		abstract void onLoadLockStrategy(List<WeekPlanBean> list);
	}

}
