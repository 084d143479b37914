/*
 * Holds the server endpoint URLs and builds the form-parameter maps sent to them. Most builders
 * attach the same identity set from PhoneInfoUtils (IMEI, IMSI, UUID) with a uid, plus a "key"
 * from getKey that hashes those same values. The key is therefore the same for the same device and
 * uid. The behavior-report builders also turn entity lists into a JSON-like string keyed by
 * today's date. The integral and award payloads come from MyTaskUtils instead.
 */
package calbelia.mafamily.utils;

import android.content.Context;

import com.melvador.android.base.L;
import com.melvador.java.utils.TimeUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.entity.ActionEntity;
import calbelia.mafamily.entity.ActionEntity3;

public class URLUtils {
	/**
	 * Shared static fields that start as null; no code in this class reads or writes them.
	 */
	public static String updateVersionName = null;
	public static String downloadPath = null;

	/**
	 * Every endpoint constant below is built by appending a path, and sometimes a query, to one of
	 * these two bases.
	 */
	public static final String URL_CLIENT = "http://client.parentapp.example/";
	public static final String URL_API = "http://api.parentapp.example/";
	public static final String URL_DISCLAIMER = URL_CLIENT
			+ "page/gpc_protocol.php";// 免责条款
	public static final String URL_USER_GUIDE = URL_CLIENT
			+ "page/gpc_manual.php";// 用户指南
	public static final String URL_GROWUP = URL_CLIENT + "page/gpc_help.php";// 定制功能
	public static final String URL_FEEDBACK = URL_CLIENT
			+ "api/gpc_feedback.php";// 意见反馈
	public static final String URL_APK_UPDATE = URL_CLIENT
			+ "api/gpc_update.php";// 手机客户端升级
	public static final String URL_HELPER = URL_CLIENT + "page/gpc_help.php";// 乐印小秘书
	public static final String URL_NEW_ACTIVITY = URL_CLIENT
			+ "api/gpc_get_promotion.php";// 检查后台有否新的专题活动通知

	public static final String URL_ACTION = URL_CLIENT
			+ "api/gpc_activity.php";

	public static final String URL_TASK_GET = URL_API + "/api/gpc_get_api.phps?";

	/**
	 * Help-page variants that differ only in the open query value, 1 to 3. URL_HELPER_NEW carries
	 * only the os parameter.
	 */
	public static final String URL_HELPER_1 = URL_HELPER
			+ "?os=android&open=1";

	public static final String URL_HELPER_2 = URL_HELPER
			+ "?os=android&open=2";

	public static final String URL_HELPER_3= URL_HELPER
			+ "?os=android&open=3";

	public static final String URL_HELPER_NEW = URL_HELPER
			+ "?os=android";
	/**
	 * 在线接口
	 */
	public static final String URL_ONLINE = URL_CLIENT + "api/gpc_online.php";

	/**
	 * 注册和登录接口
	 */
	public static final String URL_REGISTER = URL_CLIENT
			+ "api/gpc_device.php";// 手机客户端接口

	/**
	 * 生成校验用的key
	 *
	 * @param context
	 * @return
	 */
	public static String getKey(Context context, String uid) {
		// The three identifiers and the uid are joined with fixed separator literals between them.
		// MD5.getMD5 then hashes the string's bytes in the platform default encoding. Changing any
		// part, its order or a separator changes every key.
		String uuid = PhoneInfoUtils.getMyUUID(context);// uuid
		String imei = PhoneInfoUtils.getIMEI(context);// imei
		String imsi = PhoneInfoUtils.getIMSI(context);// imsi
		String temp = uuid + "<salt-1>" + imei + "<salt-2>" + imsi + "<salt-3>" + uid;
		String key = MD5.getMD5(temp.getBytes());
		return key;
	}

	/**
	 * 作用:客户端升级的上传参数
	 *
	 * @param context
	 * @return
	 */
	public static Map<String, String> getApkUpdatePara(Context context,
													   String uid) {
		// Update-check parameters: the identity set, the key, the OS name and the version code
		// from PhoneInfoUtils, which is also logged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);// 用户名
		map.put("imei", PhoneInfoUtils.getIMEI(context));// imei
		map.put("imsi", PhoneInfoUtils.getIMSI(context));// imsi
		map.put("uuid", PhoneInfoUtils.getMyUUID(context));// uuid
		map.put("key", URLUtils.getKey(context, uid));// key
		map.put("os_name", "android");// 系统名称
		map.put("cs_version", PhoneInfoUtils.getVersionCode(context));// 当前版本号
		L.i("当前版本号= " + map.get("cs_version"));
		return map;
	}

	/**
	 * 作用:意见反馈上传参数
	 *
	 * @param context
	 * @return
	 */
	public static Map<String, String> getDeedBackPara(Context context,
													  String uid, String telephone, String content) {
		// The phone number and feedback text are put into the map exactly as passed, with no
		// trimming or checks.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);// 用户名
		map.put("imei", PhoneInfoUtils.getIMEI(context));// imei
		map.put("imsi", PhoneInfoUtils.getIMSI(context));// imsi
		map.put("uuid", PhoneInfoUtils.getMyUUID(context));// uuid
		map.put("key", URLUtils.getKey(context, uid));// key
		map.put("telephone", telephone);// 手机号码
		map.put("content", content);// 反馈内容
		return map;
	}

	/**
	 * 作用:积分的上传参数
	 */
	public static Map<String, String> getIntegralPara(Context context,
													  String uid) {
		// Unlike the identity-based builders, this sends only a source tag, the uid and the data
		// string that MyTaskUtils builds for that uid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("from", "integral");
		map.put("uid", uid);
		map.put("data", MyTaskUtils.getInstance().getJsonDatas(context, uid));
		return map;
	}

	/**
	 * 作用:领取奖品的上传参数
	 */
	public static Map<String, String> getAwardPara(Context context,
												   String uid, String type, int id) {
		// The uid field uses the argument, but the data comes from getAward3DES for the uid stored
		// in SPUtils under "myuid".
		Map<String, String> map = new HashMap<String, String>();
		map.put("from", "integral_get_award");
		map.put("uid", uid);
		map.put("data", MyTaskUtils.getInstance().getAward3DES(context,
				SPUtils.getMySelf("myuid"), type, id));
		return map;
	}

	/**
	 * 作用:上报行为的上传参数
	 */
	public static Map<String, String> getActionPara(Context context,
													List<ActionEntity> actionEntities) {
		Map<String, String> map = new HashMap<String, String>();
		// Both the uid field and the key use the uid stored in SPUtils under "myuid". The batched
		// actions are serialized by getJsonData.
		map.put("uid", SPUtils.getMySelf("myuid"));
		map.put("imei", PhoneInfoUtils.getIMEI(context));// imei
		map.put("imsi", PhoneInfoUtils.getIMSI(context));// imsi
		map.put("uuid", PhoneInfoUtils.getMyUUID(context));// uuid
		map.put("key", URLUtils.getKey(context, SPUtils.getMySelf("myuid")));// key
		map.put("data", URLUtils.getJsonData(actionEntities));
		return map;
	}


	/**
	 * 作用:在线接口的上传参数
	 */
	public static Map<String, String> getOnlinePara(Context context,String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("imei", PhoneInfoUtils.getIMEI(context));// imei
		map.put("imsi", PhoneInfoUtils.getIMSI(context));// imsi
		map.put("uuid", PhoneInfoUtils.getMyUUID(context));// uuid
		map.put("key", URLUtils.getKey(context, uid));// key

		String role = "";

		// The role is sent as text only when SPUtils.getUID() is not "0"; otherwise the role field
		// is present but empty.
		if(!"0".equals(SPUtils.getUID())) role = SPUtils.getRole() +"";
		map.put("role", role);

		map.put("os_name", "android");// 系统名称
		map.put("cs_version", PhoneInfoUtils.getVersionCode(context));// 当前版本号

		map.put("cs_channel", PhoneInfoUtils.getVersionChannel(context));//渠道

		return map;
	}


	/**
	 * 作用:活动接口的上传参数
	 */
	public static Map<String, String> getCalbeliaActivityPara(Context context,
															   String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("imei", PhoneInfoUtils.getIMEI(context));// imei
		map.put("imsi", PhoneInfoUtils.getIMSI(context));// imsi
		map.put("uuid", PhoneInfoUtils.getMyUUID(context));// uuid
		map.put("key", URLUtils.getKey(context, uid));// key
		map.put("channel", PhoneInfoUtils.getVersionChannel(context));// 渠道
		return map;
	}

	/**
	 * 作用:注册和登录接口
	 */
	public static Map<String, String> getRegisterPara(Context context,
													  String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("imei", PhoneInfoUtils.getIMEI(context));// imei
		map.put("imsi", PhoneInfoUtils.getIMSI(context));// imsi
		map.put("uuid", PhoneInfoUtils.getMyUUID(context));// uuid
		map.put("key", URLUtils.getKey(context, uid));// key
		// This is the only builder here that also sends the SIM phone number, OS release and
		// device model.
		map.put("sim_num", PhoneInfoUtils.getPhoneNumber(context));// sim卡手机号
		map.put("os_name", "android");// 系统名称
		map.put("os_version", PhoneInfoUtils.getRelease());// 系统版本
		map.put("cs_version", PhoneInfoUtils.getVersionCode(context));// 当前版本号
		map.put("cs_channel", PhoneInfoUtils.getVersionChannel(context));// 渠道
		map.put("device", PhoneInfoUtils.getPhoneModel());// 机型
		return map;
	}

	/**
	 * Builds the payload by concatenating each entity's toString, so the entities must render
	 * their own JSON. If two entities render as A and B, the result is [{"D":[A,B]}], where D is
	 * getCurrentDateString(). An empty list gives [{"D":[]}].
	 */
	public static String getJsonData(List<ActionEntity> actionEntities) {
		String str = "[";

		if (!actionEntities.isEmpty()) {
			for (ActionEntity entity : actionEntities) {
				str += entity.toString() + ",";
			}
			// Runs only after at least one entity was appended, and strips the trailing comma. On
			// an empty list it would remove the opening bracket instead, which is why it sits
			// inside the check.
			str = str.substring(0, str.length() - 1);// 去掉最后一个/,/
		}
		str += "]";
		str = "[{\"" + getCurrentDateString() + "\":" + str + "}]";
		L.d("str= " + str);
		return str;
	}

	/**
	 * Same format as getJsonData, applied to ActionEntity3 records.
	 */
	public static String getClickJsonData(List<ActionEntity3> actionEntities) {
		String str = "[";

		if (!actionEntities.isEmpty()) {
			for (ActionEntity3 entity : actionEntities) {
				str += entity.toString() + ",";
			}
			str = str.substring(0, str.length() - 1);// 去掉最后一个/,/
		}
		str += "]";
		str = "[{\"" + getCurrentDateString() + "\":" + str + "}]";
		L.d("str= " + str);
		return str;
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1. The result is the year followed by
	 * TimeUtils.timeFormat of the month and of the day, in the device's default time zone.
	 */
	public static String getCurrentDateString() {
		String result = "";
		Calendar c = Calendar.getInstance();// 可以对每个时间域单独修改
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		result = year + TimeUtils.timeFormat(month) + TimeUtils.timeFormat(date);
		return result;
	}


	/**
	 * 作用:点击行为的上传参数
	 */
	public static Map<String, String> getActionClickPara(Context context,
														 List<ActionEntity3> actionEntities) {
		// Mirrors getActionPara, using the same stored uid and key, but serializes ActionEntity3
		// records with getClickJsonData.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", SPUtils.getMySelf("myuid"));
		map.put("imei", PhoneInfoUtils.getIMEI(context));// imei
		map.put("imsi", PhoneInfoUtils.getIMSI(context));// imsi
		map.put("uuid", PhoneInfoUtils.getMyUUID(context));// uuid
		map.put("key", URLUtils.getKey(context, SPUtils.getMySelf("myuid")));// key
		map.put("data", URLUtils.getClickJsonData(actionEntities));
		return map;
	}
}
