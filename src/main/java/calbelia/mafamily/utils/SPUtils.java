/*
 * Static accessors keep app settings, sign-in data, lock state, counters and one-off flags in the
 * preference file named by spfname. Every method fetches the PreferenceUtils instance for that
 * file, passing FS.getInstance() and spfname, and does its read or write inside
 * synchronized(SPUtils.class), so calls through this class run one at a time. Keys come from three
 * sources: the constants below, fixed literals, or a caller's uid or tag joined to a prefix or
 * suffix. All of these keys share one file. Getters return a per-key default when nothing is
 * stored, and setters overwrite. setLockUid and isLockUid keep a set of uids as one '>'-joined
 * string, while clean and cleanTask reset small groups of keys.
 */
package calbelia.mafamily.utils;

import android.content.Context;

import com.melvador.android.utils.PreferenceUtils;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.entity.UserInfoEntity;

/**
 * Holds no state of its own beyond key names; every value lives in the file opened under spfname,
 * and each method opens it afresh through PreferenceUtils.getInstance.
 */
public class SPUtils {
	// prefecencuName
	private static final String spfname = "MAFAS";
	private static final String VERSION = "Version";
	/**
	 * Used alone for the global channel and as a suffix after a user string for the per-user
	 * channel; user "u1" gives the key "u1VersionChannel".
	 */
	private static final String VersionChannel = "VersionChannel";
	/**
	 * Public so other code can hand these names to the key-taking methods here, such as getMySelf
	 * or getTagBoolValue.
	 */
	public static final String LOGIN_STATE = "loginstate";
	public static final String PASSWORD = "pass";
	public static final String IS_REG_FIRST = "isRegFirst";
	public static final String IS_PAGE_FIRST = "isPageFirst";
	/**
	 * Private, so only setUidByPhoneNum and getUidByPhoneNum touch this entry.
	 */
	private static final String UIDBYPHONENUM="UidByPhoneNum";
	public static final String BABY_LOCK_PASSWORD="baby_lock_password";
	public static final String ELENAME="elename";
	public static final String MAPSDK = "mapsdk";
	public static final String GPS_WORK = "gpsWork";
	// 手机进入判断变量
	public static final String LOCK_SETTED = "LockSetted";
	public static final String LOCK_START = "LockStart";
	/**
	 * Holds locked uids as one string joined with '>', for example "12>34"; setLockUid writes it
	 * and isLockUid reads it.
	 */
	public static final String LOCKUSERLIST = "lockuserlist";
	// 手机登陆信息存储（本人）
	public static final String UID = "uid";
	public static final String FID = "fid";
	public static final String ROLE = "role";
	public static final String NICKNAME = "nickname";
	// 添加的当前手机的信息
	public static final String MYUID = "myuid";
	public static final String MYFID = "myfid";
	public static final String MYROLE = "myrole";
	public static final String MYNAME = "myname";
	public static final String MYURAD = "myurad";
	public static final String MYFRAD = "myfrad";
	public static final String MYIRAD = "myirad";
	public static final String MYLOCKPWD = "mylockpwd";
	public static final String MYPHONE = "myphone";
	/**
	 * The stored key text is "avatar", with no "my" prefix, unlike the other MY* keys.
	 */
	public static final String MYAVATOR = "avatar";

	// 随机数
	public static final String RANDOM = "random";

	// rtc连接统计次数
	public static final String RTCCOUNT = "rtc_count";
	// 标示手机上的GPS是否处于工作状态
	public static final String GPS_RECORD = "recordGPS";
	// 第一次获取GPS信息是否成功
	public static final String GPS_FRIST_SUCCESS = "gpsFristSuccess";
	// 版本信息提示
	public static final String WARNING_SHOW = "WarningShow";
	// 消息通知（声音、振动）
	public static final String MSG_NOTIFY_VOICE = "MsgNotifyVoice";
	/**
	 * These two constants spell the same texts that setMsgNotifyVoice and setMsgNotifyVerberate
	 * use as literals, so both forms name the same entries.
	 */
	public static final String MSG_NOTIFY_VERBERATE = "MsgNotifyVerberate";
	/**
	 * 获取软件版本
	 * 
	 * @return
	 */
	public static String getVersion() {
		// Returns "2.0" until setVersion has stored something.
		String s_version;
		// The class monitor is the same lock every method here takes, so this read waits for any
		// SPUtils write that is in progress.
		synchronized (SPUtils.class) {
			s_version = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					VERSION, "2.0");
		}
		return s_version;
	}

	/**
	 * 存取软件版本
	 * 
	 * @param version
	 */
	public static void setVersion(String version) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(VERSION, version);
		}
	}

	/**
	 * 获取渠道号码
	 * 
	 * @return
	 */
	public static String getVersionChannel() {
		String s_versionchannel;
		synchronized (SPUtils.class) {
			// Falls back to a fixed channel text when setVersionChannel(String) has never run;
			// this is a separate entry from the per-user channel below.
			s_versionchannel = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					VersionChannel, "qijian");
		}
		return s_versionchannel;
	}

	/**
	 * 存取渠道号码
	 * 
	 * @param version
	 */
	public static void setVersionChannel(String version) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(VersionChannel, version);
		}
	}

	/**
	 * 获取渠道号码
	 * 
	 * @param user
	 * @return
	 */
	public static String getVersionChannel(String user) {
		// The initial "aa" is always replaced by the read, which itself falls back to "aa". The
		// key is user + "VersionChannel", so each user string has its own entry.
		String v_channel = "aa";
		synchronized (SPUtils.class) {
		v_channel = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					user + SPUtils.VersionChannel, "aa");

		}
		return v_channel;
	}

	/**
	 * 存取渠道号码
	 * 
	 * @param user
	 */
	public static void setVersionChannel(String user, String version) {
		synchronized (SPUtils.class) {
			// Writes the per-user key read by getVersionChannel(user). The no-argument
			// getVersionChannel reads a different entry and does not see this value.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(user + SPUtils.VersionChannel, version);
		}
	}

	public static boolean getLoginState() {
		boolean bool;
		synchronized (SPUtils.class) {
			// Defaults to false. clean() also writes false here, so after clean this returns false
			// until setLoginState(true) runs again.
			bool = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					LOGIN_STATE, false);
		}
		return bool;
	}

	public static void setLoginState(boolean bool) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(LOGIN_STATE, bool);
		}
	}

	public static String getPassWord() {
		String k_pass;
		synchronized (SPUtils.class) {
			// The default is the four-letter text "null", not a null reference, so an unset
			// password has to be detected by comparing with that string.
			k_pass = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					PASSWORD, "null");
		}
		return k_pass;
	}

	public static void setPassWord(String k_pass) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(PASSWORD, k_pass);
		}
	}

	public static boolean getRegIsFirst() {
		boolean bool;
		synchronized (SPUtils.class) {
			// Stays true until saveRegIsFirst(false) is written.
			bool = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					IS_REG_FIRST, true);
		}
		return bool;
	}

	public static void saveRegIsFirst(boolean bool) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(IS_REG_FIRST, bool);
		}
	}

	public static boolean getPagerIsFirst() {
		boolean bool;
		synchronized (SPUtils.class) {
			// Defaults to true, and clean() writes true back, so the first-page state shows again
			// after clean.
			bool = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					IS_PAGE_FIRST, true);
		}
		return bool;
	}

	public static void savePagerIsFirst(boolean bool) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(IS_PAGE_FIRST, bool);
		}
	}

	// 保存类
	public static void saveSelf(UserInfoEntity info) {
		// The four writes happen under one hold of the class lock, so no other SPUtils reader sees
		// a half-saved user. A null info throws on info.getUid() before anything is written.
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(UID, info.getUid());
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(FID, info.getFid());
			// ROLE goes in through writeInt, so getRole (readInt) is the matching reader, not the
			// string-based getMySelf.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt(ROLE, info.getRole());
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(NICKNAME, info.getNickname());
		}
	}

	/**
	 * Copies ten fields of a MemberInfoEntity into the MY* keys under one lock hold. A null model
	 * throws at the first getter, before anything is written.
	 */
	public static void saveMySelf(MemberInfoEntity model) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYUID, model.getUid());
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYFID, model.getFid());
			// MYROLE is stored as a string, unlike ROLE in saveSelf, which is stored as an int.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYROLE, model.getRole());
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYNAME, model.getName());
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYURAD, model.getUrad());
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYFRAD, model.getFrad());
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYIRAD, model.getIrad());
			// Shares MYLOCKPWD with setBabyLockPwd, so whichever of the two runs last decides what
			// getBabyLockPwd returns.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYLOCKPWD, model.getLockpwd());
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYPHONE, model.getPhone());
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYAVATOR, model.getAvatar());

		}
	}

	public static String getMySelf(String key) {
		String temp;
		synchronized (SPUtils.class) {
			// Reads any string key with "" as the default, not only the MY* keys. For example,
			// getMySelf(MYPHONE) returns "" before saveMySelf has run.
			temp = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(key, "");

		}
		return temp;

	}

	public static String getFID() {
		String fid;
		synchronized (SPUtils.class) {
			// Returns the text "0" until saveSelf has stored a fid; getUID below has the same
			// default.
			fid = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(FID, "0");
		}
		return fid;
	}

	public static String getUID() {
		String uid;
		synchronized (SPUtils.class) {
			uid = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(UID, "0");
		}
		return uid;
	}

	// 获取角色
	public static int getRole() {
		int role;
		synchronized (SPUtils.class) {
			// Gives -1 until saveSelf has stored a role.
			role = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt(ROLE, -1);
		}
		return role;
	}

	public static String getNickName() {
		String nickname;
		synchronized (SPUtils.class) {
			// A fixed nickname text comes back when saveSelf has not run.
			nickname = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					NICKNAME, "我");
		}
		return nickname;
	}

	public static String getMAPSDK() {
		String mapsdk;
		synchronized (SPUtils.class) {
			// Falls back to a fixed map SDK name until setMAPSDK stores another one.
			mapsdk = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					MAPSDK, "BMap");
		}
		return mapsdk;
	}

	public static void setMAPSDK(String sdk) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MAPSDK, sdk);
		}
	}

	public static void setGuideStep(boolean bool) {
		synchronized (SPUtils.class) {
			// Uses the literal key "GuideStep". getGuideStep reads it with a default of true, so
			// the guide counts as pending until false is written.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("GuideStep", bool);
		}
	}

	public static boolean getGuideStep() {
		boolean bool;
		synchronized (SPUtils.class) {
			bool = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("GuideStep", true);
		}
		return bool;
	}

	public static void setHasMemberClick(boolean bool) {
		synchronized (SPUtils.class) {
			// A fixed key, separate from "MapHasMemberClick" further down; the two flags do not
			// affect each other.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("HasMemberClick", bool);
		}
	}

	public static boolean getHasMemberClick() {
		boolean bool;
		synchronized (SPUtils.class) {
			bool = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("HasMemberClick", false);
		}
		return bool;
	}

    /**
	 * 获取手机当前是否正在使用app
	 */
	public static long getIsUsingApp(String uid) {
		long time = 0;
		synchronized (SPUtils.class) {
			// The uid goes after the prefix, so uid "7" gives "IsUsingApp7". The value is a long
			// chosen by the caller, with 0 when nothing is stored.
			time = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readLong("IsUsingApp" + uid, 0);
		}
		return time;
	}

	/**
	 * 存储手机当前是否正在使用app
	 *
	 * @param time
	 */
	public static void setIsUsingApp(String uid, long time) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeLong("IsUsingApp" + uid, time);
		}
	}

	public static boolean getisdoxiezai(String tag) {
		boolean isdoxiezai = false;
		synchronized (SPUtils.class) {
			// The key is "isdoxiezai" followed by the tag, so each tag has its own flag, false
			// until set.
			isdoxiezai = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					"isdoxiezai" + tag, false);
		}
		return isdoxiezai;
	}

	public static void setisdoxiezai(String tag, Boolean flag) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("isdoxiezai" + tag, flag);
		}
	}

	public static void setUserChanged(String ids, boolean value) {
		synchronized (SPUtils.class) {
			// The caller's string is the whole key, with no prefix or suffix. Any string that is
			// also used as a key elsewhere in this file names the same entry.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(ids, value);
		}
	}

	public static boolean isUserChanged(String ids) {
		boolean value;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(ids, false);
		}
		return value;
	}

	public static boolean getMAAward() {
		boolean bool;
		synchronized (SPUtils.class) {
			// Defaults to true until setMAAward(false) is written.
			bool = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("MAAward", true);
		}
		return bool;
	}

	public static void setMAAward(boolean bool) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("MAAward", bool);
		}
	}

	public static boolean getShareForCoins() {
		boolean bool;
		synchronized (SPUtils.class) {
			// Defaults to false.
			bool = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("ShareForCoins", false);
		}
		return bool;
	}

	public static void setShareForCoins() {
		synchronized (SPUtils.class) {
			// Only ever writes true. No method in this class writes false to "ShareForCoins", so
			// once set it stays set through this API.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("ShareForCoins", true);
		}
	}

	public static void setRightSlide() {
		synchronized (SPUtils.class) {
			// Like setShareForCoins, this writes only true; getRightSlide reads false until this
			// has run once.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("RightSlide", true);
		}
	}

	public static boolean getRightSlide() {
		boolean bool;
		synchronized (SPUtils.class) {
			bool = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("RightSlide", false);
		}
		return bool;
	}

	/**
	 * 获取地图页面是否有成员点击在使用
	 */
	public static boolean getMapHasMemberClick() {
		boolean isMapHasMemberClick = false;
		synchronized (SPUtils.class) {
			// The flag's initial local value is always replaced by the read, which defaults to
			// false.
			isMapHasMemberClick = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					"MapHasMemberClick", false);
		}
		return isMapHasMemberClick;
	}

	/**
	 * 设置地图页面是否有成员点击在使用
	 */
	public static void setMapHasMemberClick(boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("MapHasMemberClick", value);
		}
	}
	public static void setWeekPlanTime(String uid,String day,String start,
			String end) {
		synchronized (SPUtils.class) {
			// Stores the four arguments joined with no separator as one value: "7", "1", "0800",
			// "1200" gives "7108001200". Each call replaces the previous value, so only the latest
			// string is kept.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("WeekPlanTime", uid + day + start + end);
		}

	}

	public static String getWeekPlanTime() {
		String weekPlanTime = "0";
		synchronized (SPUtils.class) {
			// Returns "0" when setWeekPlanTime has never run.
			weekPlanTime = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					"WeekPlanTime", "0");
		}
		return weekPlanTime;
	}

	// 周计划关闭状态，键由四个参数拼接而成
	public static void setWeekPlanClose(String uid, String day, String start,
			String end, boolean value) {
		synchronized (SPUtils.class) {
			// The joined string is the key and the flag is the value, so every distinct argument
			// set gets its own entry, unlike setWeekPlanTime's single entry.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(uid + day + start + end, value);
		}
	}

	public static boolean isWeekPlanClose(String uid, String day, String start,
			String end) {
		boolean value;
		synchronized (SPUtils.class) {
			// Defaults to true, so a plan with no stored entry reads as closed until
			// setWeekPlanClose writes false for the same four arguments.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(uid + day + start + end, true);
		}
		return value;
	}

	public static void setOfflineMapTips(String id, boolean value) {
		synchronized (SPUtils.class) {
			// Whole-key write, following the same rule as setUserChanged.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(id, value);
		}
	}

	public static boolean getOfflineMapTips(String id) {
		boolean value;
		synchronized (SPUtils.class) {
			// Defaults to true, unlike most of the whole-key getters here, which default to false.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(id, true);
		}
		return value;
	}

	public static void setOfflineMapCheck(int value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt("OfflineMapCheck", value);
		}
	}

	public static int getOfflineMapCheck() {
		int value;
		synchronized (SPUtils.class) {
			// Returns 0 until setOfflineMapCheck stores another int.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt("OfflineMapCheck", 0);
		}
		return value;
	}

	public static void setWifiAutoUpdate(String id, boolean value) {
		synchronized (SPUtils.class) {
			// Whole-key write; getWifiAutoUpdate reads the same key with a default of false.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(id, value);
		}
	}

	public static boolean getWifiAutoUpdate(String id) {
		boolean value;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(id, false);
		}
		return value;
	}
	/**
	 * 保存主页面导航栏子页面的个数
	 *
	 * @param value
	 */
	public static void savePageNum(int value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt("PageNum", value);
		}
	}

	/**
	 * 获取主页面导航栏子页面的个数
	 */
	public static int getPageNum() {
		int pageNumnun = 0;
		synchronized (SPUtils.class) {
			// Returns 0 before savePageNum has stored a count.
			pageNumnun = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt("PageNum", 0);
		}
		return pageNumnun;
	}
	/*********** SDcard文件缓存 ***********/
	public static void setMD5ImgUrl(String key, String value) {
		synchronized (SPUtils.class) {
			// Prefixes the key with "img_", so key "a1b2" becomes "img_a1b2" and stays apart from
			// the unprefixed keys. The builder's capacity only sizes its buffer.
			StringBuilder sb = new StringBuilder(32);
			sb.append("img_").append(key);
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(sb.toString(), value);
		}
	}

	public static String getMD5ImgUrl(String key) {
		String m_Value;
		synchronized (SPUtils.class) {
			// Builds the same "img_" key as setMD5ImgUrl; when that key is absent the result is
			// the text "null", not a null reference.
			StringBuilder sb = new StringBuilder(64);
			sb.append("img_").append(key);
			m_Value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(sb.toString(), "null");

		}
		return m_Value;
	}

	public static String getNum() {
		String num = null;
		synchronized (SPUtils.class) {
			// The null initial value is always replaced by the read, which returns "" when "Num"
			// is unset.
			num = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString("Num", "");
		}
		return num;
	}

	public static void setNum(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("Num", value);
		}
	}

	public static void setBabyLockPwd(String babyLockPwd) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(MYLOCKPWD, babyLockPwd);
		}

	}

	public static String getBabyLockPwd() {
		String radomkey = "123456";
		synchronized (SPUtils.class) {
			// The password the sign-in stores (saveMySelf) or a parent's change sets; a fixed default
			// until there is one.
			radomkey = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(MYLOCKPWD, "123456");
		}
		return radomkey;
	}

	public static void setLoginType(String uid, String value) {
		synchronized (SPUtils.class) {
			// The key is the uid followed by "LoginType", so each uid keeps its own login type, ""
			// when unset.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(uid + "LoginType", value);
		}

	}

	public static String getLoginType(String uid) {
		String value;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(uid + "LoginType", "");
		}
		return value;
	}

	/**
	 * 获取版本信息提示是否显示
	 *
	 * @return
	 */
	public static boolean getIsWarningShow() {
		boolean s_tigger;
		synchronized (SPUtils.class) {
			// Defaults to true, so the version notice counts as shown-enabled until
			// setIsWarningShow(false) is written.
			s_tigger = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					WARNING_SHOW, true);
		}
		return s_tigger;
	}

	/**
	 * 设置版本信息提示是否显示
	 *
	 * @param tigger
	 */
	public static void setIsWarningShow(boolean tigger) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(WARNING_SHOW, tigger);
		}
	}

	public static boolean getWarningShow(String id) {
		boolean s_tigger;
		synchronized (SPUtils.class) {
			// Here the id is the whole key and the default is false. This shares an entry with
			// getIsWarningShow only if id equals "WarningShow".
			s_tigger = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(id, false);
		}
		return s_tigger;
	}

	public static void setWarningShow(String id, boolean tigger) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(id, tigger);
		}
	}

	public static boolean isAndroidLtipsShow(String id) {
		boolean s_tigger;
		synchronized (SPUtils.class) {
			// Whole-key read defaulting to false; isMIUItipsShow below follows the same rule under
			// its own id.
			s_tigger = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					id, false);
		}
		return s_tigger;
	}

	public static void setAndroidLtipsShow(String id, boolean tigger) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(id, tigger);
		}
	}

	public static boolean isMIUItipsShow(String id) {
		boolean s_tigger;
		synchronized (SPUtils.class) {
			s_tigger = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					id, false);
		}
		return s_tigger;
	}

	public static void setMIUItipsShow(String id, boolean tigger) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(id, tigger);
		}
	}

	public static boolean getGuardShowen(String id) {
		boolean value;
		synchronized (SPUtils.class) {
			// Whole-key read defaulting to false; getUserGuideShowen follows the same pattern.
			value = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(id, false);
		}
		return value;
	}

	public static void setGuardShowen(String id, boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(id, value);
		}
	}

	public static boolean getUserGuideShowen(String id) {
		boolean value;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(id, false);
		}
		return value;
	}

	public static void setUserGuideShowen(String id, boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(id, value);
		}
	}

	/**
	 * 获取上次活动页面名称
	 *
	 * @return
	 */
	public static String getLastPackageName() {
		String packagename;
		synchronized (SPUtils.class) {
			// Returns "" until setLastPackageName has stored a name.
			packagename = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					"lastPackageName", "");
		}
		return packagename;
	}

	/**
	 * 存储上次活动页面名称
	 *
	 * @param value
	 */
	public static void setLastPackageName(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("lastPackageName", value);
		}
	}

	/**
	 * 获取手机屏幕宽度
	 */
	public static int getScreenWidth() {
		int width = 480;
		synchronized (SPUtils.class) {
			// Stored under "LocViewWidth" rather than a name matching the method; 480 comes back
			// when nothing is saved.
			width = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt("LocViewWidth", 480);
		}
		return width;
	}

	/**
	 * 存储手机屏幕宽度
	 *
	 * @param width
	 */
	public static void setScreenWidth(int width) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt("LocViewWidth", width);
		}
	}

	/**
	 * 获取手机屏幕高度
	 */
	public static int getScreenHeight() {
		int height = 600;
		synchronized (SPUtils.class) {
			// Stored under "LocViewHeight"; 600 comes back when nothing is saved.
			height = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt("LocViewHeight", 600);
		}
		return height;
	}

	/**
	 * 存储手机屏幕高度
	 *
	 * @param height
	 */
	public static void setScreenHeight(int height) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt("LocViewHeight", height);
		}
	}

	/**
	 * 获取手机屏幕状态 （是熄屏还是亮屏）
	 */
	public static boolean getScrrenLight(String id) {
		boolean isLight = true;
		synchronized (SPUtils.class) {
			// The key is the id followed by "ScrrenLight", and the default is true, so an id that
			// was never written reads as lit.
			isLight = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(id + "ScrrenLight", true);
		}
		return isLight;
	}

	/**
	 * 存储屏幕状态
	 *
	 * @param isLight
	 */
	public static void setScrrenLight(String id, boolean isLight) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(id + "ScrrenLight", isLight);
		}

	}

	/**
	 * 获取当前网络状态（是wifi还是4g,还是3g）
	 *
	 * @return
	 */
	public static int getNetStatus() {
		int netstatus;
		synchronized (SPUtils.class) {
			// Returns 1 when saveNetStatus has never stored a value.
			netstatus = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readInt(
					"NetStatus", 1);
		}
		return netstatus;
	}

	public static void saveNetStatus(int netstatus) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt("NetStatus", netstatus);
		}
	}

	/**
	 * 获取记录锁屏状态结束时间
	 *
	 * @return
	 */
	public static String getEventLogTime() {
		String datestr;
		synchronized (SPUtils.class) {
			// The default is a null reference, so callers need a null check before using the
			// stored text.
			datestr = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					"EventLogTime", null);
		}
		return datestr;
	}

	/**
	 * 存儲记录锁屏状态结束时间
	 *
	 * @param value
	 */
	public static void setEventLogTime(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("EventLogTime", value);
		}
	}

	/**
	 * 获取记录锁屏状态结束时间是否已经设置
	 *
	 * @return
	 */
	public static boolean getEventLogTimeSetted() {
		boolean issetted = false;
		synchronized (SPUtils.class) {
			// Kept under its own key "EventLogTimeSet" and not derived from whether "EventLogTime"
			// holds a value; the two only agree if callers write both.
			issetted = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("EventLogTimeSet", false);
		}
		return issetted;
	}

	/**
	 * 设置记录锁屏状态结束时间是否已经设置
	 *
	 * @param issetted
	 */
	public static void setEventLogTimeSetted(boolean issetted) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("EventLogTimeSet", issetted);
		}
	}

	/**
	 * 屏幕是否锁定
	 */
	public static boolean getIsLockedState() {
		boolean isLockedState = false;
		synchronized (SPUtils.class) {
			// "IsLockedState", "IsLockedByHand", "LockPhoneState" and LOCK_SETTED are four
			// independent boolean keys, each false by default. Nothing in this class keeps them
			// consistent with one another.
			isLockedState = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					"IsLockedState", false);
		}
		return isLockedState;
	}

	/**
	 * 设置屏幕锁定状态
	 */
	public static void setIsLockedState(boolean isLockedState) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("IsLockedState", isLockedState);
		}
	}

	/**
	 * 屏幕是否锁定(被管理者手动锁定)
	 */
	public static boolean getIsLockedByHand() {
		boolean isLockedByHand = false;
		synchronized (SPUtils.class) {
			isLockedByHand = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					"IsLockedByHand", false);
		}
		return isLockedByHand;
	}

	/**
	 * 设置屏幕锁定状态(被管理者手动锁定)
	 */
	public static void setIsLockedByHand(boolean isLockedByHand) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("IsLockedByHand", isLockedByHand);
		}
	}

	public static boolean getLockPhoneState() {
		boolean lockPhoneState;
		synchronized (SPUtils.class) {
			lockPhoneState = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					"LockPhoneState", false);
		}
		return lockPhoneState;
	}

	public static void setLockPhoneState(boolean lockPhoneState) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("LockPhoneState", lockPhoneState);
		}
	}

	/**
	 * 手机是否被锁定
	 */
	public static boolean getLockSetted() {
		boolean bool;
		synchronized (SPUtils.class) {
			bool = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(LOCK_SETTED, false);
		}
		return bool;
	}

	/**
	 * 设置手机是否被锁定
	 */
	public static void setLockSetted(boolean bool) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(LOCK_SETTED, bool);
		}
	}

	public static boolean getLockSetItemClicked(String tag) {
		boolean bool;
		synchronized (SPUtils.class) {
			// Whole-key read defaulting to false, the same rule as setUserChanged.
			bool = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(tag, false);
		}
		return bool;
	}

	public static void setLockSetItemClicked(String tag, boolean bool) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(tag, bool);
		}
	}

	/**
	 * 设置手机锁定时 进入判断
	 */
	public static boolean getLockStart() {
		boolean bool;
		synchronized (SPUtils.class) {
			// Defaults to false, so getLockStart is false until setLockStart(true) runs.
			bool = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(LOCK_START, false);
		}
		return bool;
	}

	public static void setLockStart(boolean bool) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(LOCK_START, bool);
		}
	}

	public static boolean getLoginOK() {
		boolean isLoginOK;
		synchronized (SPUtils.class) {
			// A separate key from LOGIN_STATE. clean() resets only LOGIN_STATE, so this flag keeps
			// its last value across clean.
			isLoginOK = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					"LoginOK", false);
		}
		return isLoginOK;
	}

	public static void setLoginOK(boolean bool) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("LoginOK", bool);
		}
	}

	public static boolean getSavingMode() {
		boolean isOpen;
		synchronized (SPUtils.class) {
			// Defaults to true, so power-saving mode reads as on until setSavingMode(false) is
			// written.
			isOpen = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readBoolean(
					"PowerSavingMode", true);
		}
		return isOpen;
	}

	public static void setSavingMode(boolean bool) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("PowerSavingMode", bool);
		}
	}

	public static boolean isLockUid(String uid) {
		boolean result = false;
		synchronized (SPUtils.class) {
			// The whole scan runs inside the lock, so setLockUid cannot change the list while this
			// check is under way.
			String tmp_uids = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					LOCKUSERLIST, "");
			// An empty or unset list means no uid is locked, and result stays false.
			if (tmp_uids.length() > 0) {
				// Splitting "12>34>56" gives "12", "34" and "56". Matching uses exact string
				// equality, so "3" does not match "34".
				String[] strs = tmp_uids.split(">");
				if (strs != null) {
					for (int i = 0; i < strs.length; i++) {
						if (strs[i].equals(uid)) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Adds or removes one uid as a single read-modify-write under the class lock, so two calls
	 * through this class cannot lose each other's change.
	 */
	public static void setLockUid(String uid, boolean lock) {
		synchronized (SPUtils.class) {
			String tmp_uids = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					LOCKUSERLIST, "");
			// With an empty list, locking stores the uid alone, for example "12", while unlocking
			// has nothing to remove and writes nothing.
			if (tmp_uids.length() <= 0) {
				if (lock) {
					PreferenceUtils.getInstance(FS.getInstance(),
							spfname).writeString(LOCKUSERLIST, uid);

				}
			} else {

				// Adding skips the write when the uid is already present, so this method never
				// creates a duplicate entry. Otherwise "12" plus "34" becomes "12>34".
				if (lock) {
					String[] strs = tmp_uids.split(">");
					boolean bInsert = false;
					if (strs != null) {
						for (int i = 0; i < strs.length; i++) {
							if (strs[i].equals(uid)) {
								bInsert = true;
								break;
							}
						}
					}
					if (!bInsert) {
						String tmp_add_uids = tmp_uids + ">" + uid;
						PreferenceUtils.getInstance(
								FS.getInstance(), spfname)
								.writeString(LOCKUSERLIST, tmp_add_uids);
					}
				} else {

					// Looks for the first index equal to uid. If nothing matches, delid stays -1
					// and the stored list is left unchanged.
					String[] strs = tmp_uids.split(">");
					int delid = -1;
					if (strs != null) {
						for (int i = 0; i < strs.length; i++) {
							if (strs[i].equals(uid)) {
								delid = i;
								break;
							}
						}
					}
					if (delid >= 0) {
						String tmp_add_uids = "";
						// Rebuilds the list without that index, adding '>' after each kept entry:
						// "12>34>56" minus "34" gives "12>56>" before trimming.
						for (int i = 0; i < strs.length; i++) {
							if (i != delid) {
								tmp_add_uids += (strs[i] + ">");
							}
						}
						// Drops the trailing '>'. If the removed uid was the only entry, the
						// result is "", and that empty string is written; isLockUid reads it as no
						// locked uids.
						if (tmp_add_uids.length() > 0) {
							tmp_add_uids = tmp_add_uids.substring(0,
									tmp_add_uids.length() - 1);
						}
						PreferenceUtils.getInstance(
								FS.getInstance(), spfname)
								.writeString(LOCKUSERLIST, tmp_add_uids);
					}

				}
			}
		}
	}

	public static String getRandomKey() {
		String radomkey;
		synchronized (SPUtils.class) {
			// Returns "0" when nothing is stored under RANDOM.
			radomkey = PreferenceUtils.getInstance(
					FS.getInstance(), spfname).readString(
					RANDOM, "0");

		}
		return radomkey;
	}

	public static void setLockTime(String uid, String time) {
		synchronized (SPUtils.class) {
			// The key is the uid followed by "LockTime", so each uid has its own value, kept as a
			// string.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(uid + "LockTime", time);
		}

	}

	public static String getLockTime(String uid) {
		String value;
		synchronized (SPUtils.class) {
			// Returns the fixed text "900" when no lock time is stored for this uid; callers
			// receive a String and must parse it themselves.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(uid + "LockTime", "900");
		}
		return value;
	}

	public static void setIsLaunch(String uid, boolean value) {
		synchronized (SPUtils.class) {
			// cleanTask writes true here, so a reset uid reads as launched-enabled again.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(uid + "IsLaunch", value);
		}
	}

	public static boolean getIsLaunch(String uid) {
		boolean value = true;
		synchronized (SPUtils.class) {
			// Defaults to true; the initial local value is always replaced by the read.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(uid + "IsLaunch", true);

		}
		return value;
	}

	public static void setIsMyLaunch(String uid, boolean value) {
		synchronized (SPUtils.class) {
			// Uses the suffix "IsMyLaunch", a separate entry from "IsLaunch", so cleanTask does
			// not reset it.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(uid + "IsMyLaunch", value);
		}
	}

	public static boolean getIsMyLaunch(String uid) {
		boolean value = true;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(uid + "IsMyLaunch", true);

		}
		return value;
	}

	public static void setIsFirstLaunch(boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("IsFirstLaunch", value);
		}

	}

	public static boolean getIsFirstLaunch() {
		boolean value = true;
		synchronized (SPUtils.class) {
			// A single key with no uid, so it holds one flag for the whole file, true until set.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("IsFirstLaunch", true);

		}
		return value;
	}

	public static int getLocTypeCount() {
		int count = 0;
		synchronized (SPUtils.class) {
			// Stored under RTCCOUNT, which is "rtc_count", and not under a name matching the
			// method; 0 when unset.
			count = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt(RTCCOUNT, 0);
		}
		return count;
	}

	public static void setLocTypeCount(int num) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt(RTCCOUNT, num);
		}

	}

	public static void clean(Context context) {
		// Resets only two keys: IS_PAGE_FIRST back to true and LOGIN_STATE to false. UID, FID,
		// PASSWORD and all other entries stay, so getUID still returns the last saved uid
		// afterward.
		synchronized (SPUtils.class) {
			// 其他tag清零
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(IS_PAGE_FIRST, true);
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(LOGIN_STATE, false);

		}
	}

	// 清零该用户的各项使用次数并重置启动标记
	public static void cleanTask(String uid) {
		// Holds the class lock across all six calls. Each setter takes the same monitor again,
		// which works because Java intrinsic locks are reentrant, and the outer hold keeps the six
		// writes from interleaving with other SPUtils calls.
		synchronized (SPUtils.class) {
			// After these writes, getChatTimes, getTrackTimes, getLocationTimes, getAppDetailTimes
			// and getLaunchTimes return 0 for this uid, and getIsLaunch returns true.
			setChatTimes(uid, 0);
			setTrackTimes(uid, 0);
			setLocationTimes(uid, 0);
			setAppDetailTimes(uid, 0);
			setLaunchTimes(uid, 0);
			setIsLaunch(uid, true);
		}
	}

	/**
	 * 记录隐私协议免责声明同意，以后不再显示
	 *
	 * @param uid
	 * @param check
	 */
	public static void setDisclaimer(String uid, boolean check) {
		synchronized (SPUtils.class) {
			// The bare uid is the whole key, so the flag sits under exactly the string passed in.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(uid, check);
		}

	}

	public static boolean isDisclaimerChecked(String uid) {
		boolean value;
		synchronized (SPUtils.class) {
			// Reads false until setDisclaimer(uid, true) has been written for this same string.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(uid, false);
		}
		return value;
	}

	/**
	 * 保存图片唯一标示时间
	 */
	public static void setImageDate(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("ImageDate", value);
		}
	}

	/**
	 * 获取图片时间标示
	 */
	public static String getImageDate() {
		String time;
		synchronized (SPUtils.class) {
			// Returns a null reference when setImageDate has never run.
			time = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString("ImageDate", null);
		}
		return time;
	}

	public static void setStartTips(String tag, boolean value) {
		synchronized (SPUtils.class) {
			// Whole-key write; getStartTips reads it with a default of false.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(tag, value);
		}
	}

	public static boolean getStartTips(String tag) {
		boolean value;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(tag, false);
		}
		return value;
	}

	/**
	 * 含主动上报事件处理标识
	 *
	 * @param uid
	 * @param check
	 */
	public static void setStatusRecord(String uid, boolean check) {
		synchronized (SPUtils.class) {
			// The caller's uid is used as the whole key, with no suffix.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(uid, check);
		}

	}

	public static boolean isStatusRecord(String uid) {
		boolean value;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(uid, false);
		}
		return value;
	}

	/**
	 * 禁止卸载是否已被锁
	 *
	 * @param check
	 */
	public static void setUninstallLocked(boolean check) {
		synchronized (SPUtils.class) {
			// Uses the fixed key "isUninstallLocked". The tag overload below writes the tag as the
			// whole key, and the two meet only if the tag equals that text.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("isUninstallLocked", check);
		}

	}

	public static boolean getUninstallLocked() {
		boolean value;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("isUninstallLocked", false);
		}
		return value;
	}

	public static void setUninstallLocked(String tag, boolean check) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(tag, check);
		}
	}

	public static boolean getUninstallLocked(String tag) {
		boolean value;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(tag, false);
		}
		return value;
	}

	/**
	 * 是否是第一次定位结束
	 */
	public static boolean getFristRecordSucceed() {
		boolean value = true;
		synchronized (SPUtils.class) {
			// Defaults to true, so the first fix counts as pending until
			// setFristRecordSucceed(false) is written.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(GPS_FRIST_SUCCESS, true);
		}
		return value;
	}

	/**
	 * 设置是否是第一次定位
	 */
	public static void setFristRecordSucceed(boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(GPS_FRIST_SUCCESS, value);
		}
	}

	/**
	 * 判断手机GPS在是否处于开启状态
	 */
	public static boolean getGPSRecord() {
		boolean value = false;
		synchronized (SPUtils.class) {
			// Stored under GPS_RECORD ("recordGPS"), which is separate from GPS_WORK ("gpsWork")
			// used by setGPSWork and getGPSWork.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(GPS_RECORD, false);
		}
		return value;
	}

	/**
	 * 存储手机GPS开启状态
	 */
	public static void setGPSRecord(boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(GPS_RECORD, value);
		}
	}

	/**
	 * 存储手机是否处于工作状态
	 */
	public static void setGPSWork(boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean(GPS_WORK, value);
		}
	}

	/**
	 * 获取手机是否处于工作状态
	 */
	public static boolean getGPSWork() {
		boolean value = false;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean(GPS_WORK, false);
		}
		return value;
	}

	public static void setCurDate(String uid, String curDate) {
		synchronized (SPUtils.class) {
			// The key is the uid followed by "curdate", so each uid keeps its own date string.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(uid + "curdate", curDate);
		}
	}

	public static String getCurDate(String uid) {
		String domy = "20150226";
		synchronized (SPUtils.class) {
			// A fixed date text comes back when nothing is stored for this uid.
			domy = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(uid + "curdate", "20150226");
		}
		return domy;
	}

	public static void setChatTimes(String uid, int value) {
		synchronized (SPUtils.class) {
			// The key is the uid followed by "ChatTimes", so uid "7" gives "7ChatTimes". The
			// sibling counters below follow the same pattern with their own suffixes.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt((uid + "ChatTimes"), value);
		}
	}

	public static int getChatTimes(String uid) {
		int value = 0;
		synchronized (SPUtils.class) {
			// There is no increment here. A caller bumping a count does a get and then a set,
			// which are two separate lock holds.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt((uid + "ChatTimes"), 0);
		}
		return value;
	}

	public static void setTrackTimes(String uid, int value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt((uid + "TrackTimes"), value);
		}
	}

	public static int getTrackTimes(String uid) {
		int value = 0;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt((uid + "TrackTimes"), 0);
		}
		return value;
	}

	public static void setLocationTimes(String uid, int value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt((uid + "LocationTimes"), value);
		}
	}

	public static int getLocationTimes(String uid) {
		int value = 0;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt((uid + "LocationTimes"), 0);
		}
		return value;
	}

	public static void setAppDetailTimes(String uid, int value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt((uid + "AppDetailTimes"), value);
		}
	}

	public static int getAppDetailTimes(String uid) {
		int value = 0;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt((uid + "AppDetailTimes"), 0);
		}
		return value;
	}

	public static void setLaunchTimes(String uid, int value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt((uid + "LaunchTimes"), value);
		}
	}

	public static int getLaunchTimes(String uid) {
		int value = 0;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt((uid + "LaunchTimes"), 0);
		}
		return value;
	}

	public static void setIsFirstLock(String uid, boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean((uid + "IsFirstLock"), value);
		}
	}

	public static boolean getIsFirstLock(String uid) {
		boolean value = false;
		synchronized (SPUtils.class) {
			// The initial false is always replaced by the read, which defaults to true, so an
			// unwritten uid reads as a first lock.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean((uid + "IsFirstLock"), true);
		}
		return value;
	}

	public static void setWallPaperPath(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("WallPaperPath", value);
		}
	}

	public static String getWallPaperPath() {
		String paperPath;
		synchronized (SPUtils.class) {
			// Returns a null reference when no wallpaper path is stored.
			paperPath=PreferenceUtils.getInstance(FS.getInstance(), spfname)
					.readString("WallPaperPath", null);

		}
		return paperPath;
	}

	public static void setWallPaperType(int type) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt("WallPaperType",type);
		}
	}

	public static int getWallPaperType() {
		int type;
		synchronized (SPUtils.class) {
			// Defaults to 0; getWallPaperPosition below has the same default under its own key.
			type = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt("WallPaperType",0);
		}
		return type;
	}

	public static void setWallPaperPosition(int position) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt("WallPaperPosition",position);
		}
	}

	public static int getWallPaperPosition() {
		int position;
		synchronized (SPUtils.class) {
			position = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt("WallPaperPosition",0);
		}
		return position;
	}

	public static void setRdLoginAccess(String value) {
		synchronized (SPUtils.class) {
			// "RdLoginAccess", "RdLoginExpires", "RdLoginOpenId" and "RdLoginRefresh" are four
			// independent string keys, each "" when unset. Nothing here checks them against each
			// other or writes them together.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("RdLoginAccess", value);
		}

	}

	public static String getRdLoginAccess() {
		String access="";
		synchronized (SPUtils.class) {
			access= PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString("RdLoginAccess", "");

		}
		return access;
	}

	public static void setRdLoginExpires(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("RdLoginExpires", value);
		}

	}

	public static String getRdLoginExpires() {
		String expires="";
		synchronized (SPUtils.class) {
			expires= PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString("RdLoginExpires", "");

		}
		return expires;
	}

	public static void setRdLoginOpenId(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("RdLoginOpenId", value);
		}

	}

	public static String getRdLoginOpenId() {
		String openId="";
		synchronized (SPUtils.class) {
			openId= PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString("RdLoginOpenId", "");

		}
		return openId;
	}

	public static void setRdLoginRefresh(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("RdLoginRefresh", value);
		}

	}

	public static String getRdLoginRefresh() {
		String refresh="";
		synchronized (SPUtils.class) {
			refresh= PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString("RdLoginRefresh", "");

		}
		return refresh;
	}

	public static void setUidByPhoneNum(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString(UIDBYPHONENUM, value);
		}

	}

	public static String getUidByPhoneNum() {
		String refresh="";
		synchronized (SPUtils.class) {
			// Returns "" until setUidByPhoneNum has stored a value.
			refresh= PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(UIDBYPHONENUM, "");

		}
		return refresh;
	}

	//获取最近一次数据校验文件名
	public static String getNewFileName() {
		String name;
		synchronized (SPUtils.class) {
			// Returns "" when no file name has been stored.
			name = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString("FileName", "");
		}
		return name;
	}

	//存储最近一次数据校验文件名
	public static void setNewFileName(String value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("FileName", value);
		}
	}

	public static boolean getIsVoiceCode() {
		boolean isvoicecode;
		synchronized (SPUtils.class) {
			// Defaults to false until setIsVoiceCode(true) is written.
			isvoicecode = PreferenceUtils.getInstance(FS.getInstance(), spfname).readBoolean(
					"IsVoiceCode", false);
		}
		return isvoicecode;
	}

	public static void setIsVoiceCode(boolean isvoicecode) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(), spfname).writeBoolean(
					"IsVoiceCode", isvoicecode);
		}
	}
public static void setELENAME(String uids){
	synchronized (SPUtils.class) {
		// Stores the given string exactly as passed. Nothing here splits it, unlike the '>'-joined
		// list handled by setLockUid.
		PreferenceUtils.getInstance(FS.getInstance(),
				spfname).writeString(ELENAME, uids);
	}
}

	public static String getELENAME(){
		String uids;
		synchronized (SPUtils.class) {
			uids = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString(ELENAME,"");
		}
		return uids;
	}
	public static void setVerifyCode(String code){
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString("VerifyCode", code);
		}
	}

	public static String getVerifyCode(){
		String code;
		synchronized (SPUtils.class) {
			// Returns "" when no code is stored.
			code = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString("VerifyCode", "");
		}
		return code;
	}
	public static void setCanShowAuthTips(boolean canShow){
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("CanShowAuthTips", canShow);
		}
	}

	public static boolean getCanShowAuthTips(){
		boolean canShow;
		synchronized (SPUtils.class) {
			// Defaults to false, so the tips stay hidden until setCanShowAuthTips(true) is
			// written.
			canShow = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("CanShowAuthTips", false);
		}
		return  canShow;
	}
	public static void setShareCoin(String uid, int value) {
		synchronized (SPUtils.class) {
			// The key is the uid followed by "ShareCoin"; getShareCoin returns 0 for a uid that
			// was never written.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt((uid + "ShareCoin"), value);
		}
	}

	public static int getShareCoin(String uid) {
		int value = 0;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt((uid + "ShareCoin"), 0);
		}
		return value;
	}

	public static void setRefereeCode(String uid, String value) {
		synchronized (SPUtils.class) {
			// The key is the uid followed by "RefereeCode", with "" as the default on read.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeString((uid + "RefereeCode"), value);
		}
	}

	public static String getRefereeCode(String uid) {
		String value = "";
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readString((uid + "RefereeCode"), "");
		}
		return value;
	}

	public static void setIsFirstWebShare(String uid, boolean value) {
		synchronized (SPUtils.class) {
			// The key is the uid followed by "IsFirstWebShare", giving each uid its own flag. The
			// other IsFirst*Share methods below use the same pattern with their own suffixes.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean((uid + "IsFirstWebShare"), value);
		}
	}

	public static boolean getIsFirstWebShare(String uid) {
		boolean value = true;
		synchronized (SPUtils.class) {
			// Defaults to true, so every share channel counts as first-time for a uid until false
			// is written for that uid.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean((uid + "IsFirstWebShare"), true);
		}
		return value;
	}

	public static void setIsFirstMicroShare(String uid, boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean((uid + "IsFirstMicroShare"), value);
		}
	}

	public static boolean getIsFirstMicroShare(String uid) {
		boolean value = true;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean((uid + "IsFirstMicroShare"), true);
		}
		return value;
	}

	public static void setIsFirstQQShare(String uid, boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean((uid + "IsFirstQQShare"), value);
		}
	}

	public static boolean getIsFirstQQShare(String uid) {
		boolean value = true;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean((uid + "IsFirstQQShare"), true);
		}
		return value;
	}

	public static void setIsFirstQZoneShare(String uid, boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean((uid + "IsFirstQZoneShare"), value);
		}
	}

	public static boolean getIsFirstQZoneShare(String uid) {
		boolean value = true;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean((uid + "IsFirstQZoneShare"), true);
		}
		return value;
	}

	public static void setIsFirstFriendShare(String uid, boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean((uid + "IsFirstFriendShare"), value);
		}
	}

	public static boolean getIsFirstFriendShare(String uid) {
		boolean value = true;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean((uid + "IsFirstFriendShare"), true);
		}
		return value;
	}

	public static void setIsFirstSMSShare(String uid, boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean((uid + "IsFirstSMSShare"), value);
		}
	}

	public static boolean getIsFirstSMSShare(String uid) {
		boolean value = true;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean((uid + "IsFirstSMSShare"), true);
		}
		return value;
	}

	public static void setIsFirstAddLockplan(String uid, boolean value) {
		synchronized (SPUtils.class) {
			// Follows the same per-uid pattern with the suffix "IsFirstAddLockplan", and is true
			// until set.
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean((uid + "IsFirstAddLockplan"), value);
		}
	}

	public static boolean getIsFirstAddLockplan(String uid) {
		boolean value = true;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean((uid + "IsFirstAddLockplan"), true);
		}
		return value;
	}
	//是否展示门户文章
	public static void setIsShowAD(boolean value){
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("IsShowAD", value);
		}
	}

	public static boolean getIsShowAD(){
		boolean value = false;
		synchronized (SPUtils.class){
			// Defaults to false, so articles stay hidden until setIsShowAD(true) is written.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("IsShowAD", false);
		}
		return value;
	}
	//是否锁过时间
	public static void setIsStopTime(boolean value){
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("IsStopTime", value);
		}
	}

	public static boolean getIsStopTime(){
		boolean value = false;
		synchronized (SPUtils.class){
			// A single global flag, false until setIsStopTime(true) is written.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("IsStopTime", false);
		}
		return value;
	}
	public static void setDeskAppDate(long value){
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeLong("DeskAppDate", value);
		}
	}

	public static long getDeskAppDate(){
		long time = 123456789;
		synchronized (SPUtils.class){
			// The same fixed number is both the initial local value and the readLong default, so
			// either way an unset key returns it.
			time = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readLong("DeskAppDate", 123456789);
		}
		return time;
	}
	public static void setDataKeepTag(boolean value){
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("DataKeepTag", value);
		}
	}

	public static boolean getDataKeepTag(){
		boolean value;
		synchronized (SPUtils.class) {
			// Defaults to false.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("DataKeepTag", false);
		}
		return value;
	}
	//设置锁屏数据是否在上传
	public static void setIsToServer(boolean value){
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeBoolean("IsToServer", value);
		}
	}

	public static boolean getIsToServer(){
		boolean value = false;
		synchronized (SPUtils.class){
			// A global flag with no uid, false until setIsToServer(true) is written.
			value = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readBoolean("IsToServer", false);
		}
		return value;
	}
	//本地文件使用统计上传次数
	public static void setLocStatusCount(int num){
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(),
					spfname).writeInt("LocStatusCount", num);
		}
	}

	public static int getLocStatusCount(){
		int count = 0;
		synchronized (SPUtils.class) {
			// A separate counter from the RTCCOUNT one used by setLocTypeCount, 0 when unset.
			count = PreferenceUtils.getInstance(FS.getInstance(),
					spfname).readInt("LocStatusCount", 0);
		}
		return count;
	}

	/**
	 *  保存用户手机首页所勾选的功能
	 * @param tag 设置项名称（自定义，加了手机登陆的UID标记）
	 * @param value boolean类型数据
	 */
	public static void setTagBoolValue(String tag, boolean value) {
		synchronized (SPUtils.class) {
			// Whole-key write into the same file as every other key here; getTagBoolValue reads it
			// with a default of false.
			PreferenceUtils.getInstance(FS.getInstance(), spfname).writeBoolean(tag, value);
		}
	}

	/**
	 *  获取用户手机首页所勾选的功能
	 * @param tag 设置项名称
	 * @return true:表示选中，false:未选中
	 */
	public static boolean getTagBoolValue(String tag) {
		boolean value;
		synchronized (SPUtils.class) {
			value = PreferenceUtils.getInstance(FS.getInstance(), spfname).readBoolean(tag, false);
		}
		return value;
	}

	/**
	 *  保存用户手机首页所勾选的功能
	 * @param tag 设置项名称（手机登陆的UID标记）
	 * @param value String类型数据
	 */
	public static void setTagStringValue(String tag, String value) {
		synchronized (SPUtils.class) {
			// Can write any string key, including the constants above. For example,
			// setTagStringValue(MYPHONE, value) changes what getMySelf(MYPHONE) returns.
			PreferenceUtils.getInstance(FS.getInstance(), spfname).writeString(tag, value);
		}
	}

	/**
	 *  获取用户手机首页所勾选的功能
	 * @param tag 设置项名称
	 * @return 设置项的内容
	 */
	public static String getTagStringValue(String tag) {
		String tagStringValue;
		synchronized (SPUtils.class) {
			// Returns "" for an unset tag, the same default getMySelf uses.
			tagStringValue = PreferenceUtils.getInstance(FS.getInstance(), spfname).readString(tag, "");
		}
		return tagStringValue;
	}

	/**
	 * 设置首页顶部应用
	 * @param app
	 */
	public static void setTopApp(String app) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(), spfname).writeString("TopApp", app);
		}
	}

	/**
	 * 获取首页顶部应用
	 * @return 顶部应用包名
	 */
	public static String getTopApp() {
		String topApp;
		synchronized (SPUtils.class) {
			// Returns "" when no top app has been stored.
			topApp = PreferenceUtils.getInstance(FS.getInstance(), spfname).readString("TopApp", "");
		}
		return topApp;
	}

	/**
	 * 设置手机尺寸
	 * @param type  手机尺寸大小
	 */
	public static void setDeviceType(String uid, String type) {
		synchronized (SPUtils.class) {
			// The key is the uid followed by "DeviceType", so each uid has its own entry.
			PreferenceUtils.getInstance(FS.getInstance(), spfname).writeString(uid + "DeviceType", type);
		}
	}

	/**
	 * 获取手机尺寸
	 * @return 手机尺寸大小
	 */
	public static String getDeviceType(String uid) {
		String deviceType;
		synchronized (SPUtils.class) {
			// Returns the text "0" when no device type is stored for this uid.
			deviceType = PreferenceUtils.getInstance(FS.getInstance(), spfname).readString(uid + "DeviceType", "0");
		}
		return deviceType;
	}

	public static void setMedalPagePop(boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(), spfname).writeBoolean("MedalPagePop", value);
		}
	}

	public static boolean getMedalPagePop() {
		boolean value;
		synchronized (SPUtils.class) {
			// Defaults to false.
			value = PreferenceUtils.getInstance(FS.getInstance(), spfname).readBoolean("MedalPagePop", false);
		}
		return value;
	}

	public static void setMsgNotifyVoice(boolean value) {
		synchronized (SPUtils.class) {
			// The literal matches MSG_NOTIFY_VOICE. Reading that constant through getTagBoolValue
			// hits this same entry but defaults to false, while getMsgNotifyVoice defaults to
			// true.
			PreferenceUtils.getInstance(FS.getInstance(), spfname).writeBoolean("MsgNotifyVoice", value);
		}
	}

	public static boolean getMsgNotifyVoice() {
		boolean value;
		synchronized (SPUtils.class) {
			// Defaults to true, so sound notifications count as on until false is written.
			value = PreferenceUtils.getInstance(FS.getInstance(), spfname).readBoolean("MsgNotifyVoice", true);
		}
		return value;
	}

	public static void setMsgNotifyVerberate(boolean value) {
		synchronized (SPUtils.class) {
			PreferenceUtils.getInstance(FS.getInstance(), spfname).writeBoolean("MsgNotifyVerberate", value);
		}
	}

	public static boolean getMsgNotifyVerberate() {
		boolean value;
		synchronized (SPUtils.class) {
			// Defaults to true, matching getMsgNotifyVoice, so vibration counts as on until
			// setMsgNotifyVerberate(false) runs.
			value = PreferenceUtils.getInstance(FS.getInstance(), spfname).readBoolean("MsgNotifyVerberate", true);
		}
		return value;
	}
}
