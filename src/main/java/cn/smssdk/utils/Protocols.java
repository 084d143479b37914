package cn.smssdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Protocols {

	private static Protocols inst;

	static {
		System.loadLibrary("smssdk");
	}

	private Context context;
	private Hashon hashon;
	private SPHelper spHelper;
	private DeviceHelper deviceHelper;
	private String appKey;
	private String myFriendUrl;
	private String contactSynchUrl;

	private Protocols(Context context) {
		R.setCacheRoot("SMSSDK");
		this.context = context.getApplicationContext();
		hashon = new Hashon();
		spHelper = SPHelper.getInstance(context);
		deviceHelper = DeviceHelper.getInstance(context);
	}

	public static Protocols getInstance(Context context) {
		if (inst == null) {
			inst = new Protocols(context);
		}
		return inst;
	}

	private String joinMapKeys(String duid, HashMap<String, String> hmap) {
		String contactphones = null;
		if (hmap != null && hmap.size() > 0) {
			contactphones = TextUtils.join(",", hmap.keySet());
		}
		return contactphones;
	}

	private void initSdk(String appSecrect) {
		RawNetworkCallbackImpl.importSelf();
		HashMap<String, Object> hmap = new HashMap<String, Object>();
		hmap.put("sdkServerUrl", BuildConfig.SMS_SERVER_URL);
		hmap.put("sdkVersion", 16);
		hmap.put("sdkVersionName", "1.3.0");
		hmap.put("getDeviceInfo", new DeviceInfoRunnable(this));
		hmap.put("sp", spHelper);
		hmap.put("device", deviceHelper);
		hmap.put("appkey", appKey);
		hmap.put("appSecrect", appSecrect);
		hmap.put("hashon", hashon);
		hmap.put("context", context);
		hmap.put("SMSHelper", SMSHelper.getInstance(context));
		hmap.put("network", new NetworkHelper());
		nativeInit(hmap);
	}

	private void hashPhones(String duid, ArrayList<HashMap<String, Object>> contacts) {
		if (contacts == null || contacts.size() <= 0) {
			return;
		}
		for (HashMap<String, Object> contact : contacts) {
			if (contact == null) {
				continue;
			}
			Object phones = contact.get("phones");
			if (phones == null) {
				continue;
			}
			for (HashMap<String, Object> phone : (ArrayList<HashMap<String, Object>>) phones) {
				Object number = phone.get("phone");
				if (number != null) {
					String md5Phone = Data.MD5((String) number);
					phone.put("phone", md5Phone);
				}
			}
		}

	}

	private String listToJson(String duid, ArrayList<HashMap<String, Object>> list) {
		HashMap<String, Object> hmap = new HashMap<String, Object>();
		hmap.put("list", list);
		String json = hashon.fromHashMap(hmap);
		return json.substring(8, json.length() - 1);
	}

	final HashMap<String, Object> collectDeviceInfo() {
		HashMap<String, Object> dmap = new HashMap<String, Object>();
		String imei;
		String serialno;
		String macAddress;
		String model;
		String factory;
		String carrier;
		String screensize;
		String sysver;
		imei = deviceHelper.getMime();
		dmap.put("adsid", deviceHelper.getAdvertisingID());
		if (imei == null) {
			imei = "";
		}
		dmap.put("imei", imei);

		serialno = deviceHelper.getSerialno();
		if (serialno == null) {
			serialno = "";
		}
		dmap.put("serialno", serialno);

		macAddress = deviceHelper.getMacAddress();
		if (macAddress == null) {
			macAddress = "";
		}
		dmap.put("mac", macAddress);

		model = deviceHelper.getModel();
		if (model == null) {
			model = "";
		}
		dmap.put("model", model);

		factory = deviceHelper.getManufacturer();
		if (factory == null) {
			factory = "";
		}
		dmap.put("factory", factory);

		carrier = deviceHelper.getCarrier();
		if (carrier == null) {
			carrier = "";
		}
		dmap.put("carrier", carrier);

		screensize = deviceHelper.getScreenSize();
		if (screensize == null) {
			screensize = "";
		}
		dmap.put("screensize", screensize);

		sysver = deviceHelper.getOSVersionName();
		if (sysver == null) {
			sysver = "";
		}
		dmap.put("sysver", sysver);
		dmap.put("androidid", deviceHelper.getAndroidID());
		return dmap;
	}

	private String getVoiceCodeUrl() {
		return "https://send.sms.example/voice/verify/code";
	}

	private String getInstallLogUrl() {
		return BuildConfig.SMS_SERVER_URL + "/log/install";
	}

	private String getCollectLogUrl() {
		return BuildConfig.SMS_SERVER_URL + "/log/collect";
	}

	private String getAuthUrl() {
		return BuildConfig.SMS_SERVER_URL_TEST + "/common/getauth";
	}

	private void loadAuthUrls() {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appkey", appKey);
			String duid = getDUID();
			params.put("duid", duid);
			HashMap<String, Object> respons = httpPost(getAuthUrl(), params, duid, getToken(), true);
			if (respons != null) {
				Object result = respons.get("result");
				if (result != null && result instanceof HashMap) {
					HashMap<String, Object> resHmap = (HashMap<String, Object>) result;
					Object fu = resHmap.get("fu");
					myFriendUrl = fu != null ? String.valueOf(fu) : null;
					if (myFriendUrl == null) {
						throw new Throwable("myFriendUrl is empty");
					}
					Object lu = resHmap.get("lu");
					contactSynchUrl = lu != null ? String.valueOf(lu) : null;
					if (contactSynchUrl == null) {
						throw new Throwable("contactSynchUrl is empty");
					}
				} else {
					String strResponse = hashon.fromHashMap(respons);
					throw new Throwable(strResponse);
				}
			} else {
				throw new Throwable("respons is empty");
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private native String getDUID();

	private native String getToken();

	private String getContactSynchUrl() {
		String url = null;
		synchronized ("SMSSDK") {
			if (TextUtils.isEmpty(contactSynchUrl)) {
				loadAuthUrls();
			}
			url = contactSynchUrl;
		}
		return url;
	}

	private native HashMap<String, Object> httpPost(String url, HashMap<String, Object> params, String duid, String token, int contenttype, byte[] paramsByte);

	private native HashMap<String, Object> httpPost(String url, HashMap<String, Object> params, String duid, String token, boolean loadBuffer);

	private String getVerifyCodeUrl() {
		return "https://send.sms.example/verify/code";
	}

	private String getVerificationUrl() {
		return "https://send.sms.example/client/verification";
	}

	private String getZoneListUrl() {
		return BuildConfig.SMS_SERVER_URL + "/utils/zonelist";
	}

	private String getSubmitUserInfoUrl() {
		return BuildConfig.SMS_SERVER_URL + "/app/submituserinfo";
	}

	private String getFriendUrl() {
		String url = null;
		synchronized ("SMSSDK") {
			if (TextUtils.isEmpty(myFriendUrl)) {
				loadAuthUrls();
			}
			url = myFriendUrl;
		}
		return url;
	}

	private native void nativeInit(HashMap<String, Object> hmap);

	public ArrayList<HashMap<String, Object>> getZoneList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appkey", appKey);
		String duid = getDUID();
		params.put("duid", duid);
		HashMap<String, Object> hmap = httpPost(getZoneListUrl(), params, duid, getToken(), false);
		HashMap<String, Object> result = (HashMap<String, Object>) hmap.get("result");
		ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result.get("list");
		return list;
	}

	public ArrayList<HashMap<String, Object>> findFriends(String[] arr) {
		ArrayList<HashMap<String, Object>> list = null;
		if (arr != null && arr.length > 0) {
			HashMap<String, String> hmap = new HashMap<String, String>();
			for (String string : arr) {
				String md5String = Data.MD5(string);
				hmap.put(md5String, string);
			}
			String myFriendUrl = getFriendUrl();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appkey", appKey);
			String duid = getDUID();
			params.put("duid", duid);
			String contactphones = joinMapKeys(duid, hmap);
			params.put("contactphones", contactphones);
			HashMap<String, Object> hresponse = httpPost(myFriendUrl, params, duid, getToken(), false);
			HashMap<String, Object> result = (HashMap<String, Object>) hresponse.get("result");
			list = (ArrayList<HashMap<String, Object>>) result.get("list");
			if (list == null) {
				list = new ArrayList<HashMap<String, Object>>();
			}
			for (HashMap<String, Object> map : list) {
				Object object = map.get("phone");
				if (object != null) {
					map.put("phone", hmap.get(String.valueOf(object)));
				}
			}
		} else {
			list = new ArrayList<HashMap<String, Object>>();
		}
		return list;
	}

	public HashMap<String, Object> uploadLogs(ArrayList<HashMap<String, Object>> logs) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String duid = getDUID();
		HashMap<String, Object> temp = collectDeviceInfo();
		temp.put("duid", duid);
		params.put("deviceinfo", temp);
		params.put("logs", logs);
		long requestTime = System.currentTimeMillis();
		HashMap<String, Object> hmap = httpPost(getCollectLogUrl(), params, duid, "", false);
		hmap.put("requestTime", requestTime);
		return hmap;
	}

	public void init(String appKey, String appSecret) {
		this.appKey = appKey;
		spHelper.setAppKey(appKey);
		initSdk(appSecret);
	}

	public void sendVoiceCode(String phone, String country, String tempCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, Object> attr = new HashMap<String, Object>();
		String duid = getDUID();
		if (!TextUtils.isEmpty(tempCode)) {
			attr.put("extKey", tempCode);
		}
		params.put("appKey", appKey);
		params.put("duid", duid);
		params.put("phone", phone);
		params.put("zone", country);
		params.put("attr", attr);
		params.put("tempCode", "Nul2");
		httpPost(getVoiceCodeUrl(), params, duid, getToken(), false);
	}

	public void requestVerifyCode(String country, String phone, String extKey, String nullSign) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appkey", appKey);
		String duid = getDUID();
		params.put("duid", duid);
		params.put("phone", phone);
		params.put("zone", country);
		if (!TextUtils.isEmpty(extKey)) {
			HashMap<String, Object> attr = new HashMap<String, Object>();
			params.put("attr", attr);
			attr.put("extKey", extKey);
		}
		if (!TextUtils.isEmpty(nullSign)) {
			params.put("tempCode", nullSign);
		}
		HashMap<String, Object> hmap = httpPost(getVerifyCodeUrl(), params, duid, getToken(), false);
		String vCode = (String) hmap.get("vCode");
		String smsId = (String) hmap.get("smsId");
		spHelper.setSMSID(smsId);
		spHelper.setVCodeHash(vCode);
	}

	public void submitUserInfo(String uid, String nickName, String avatar, String country, String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("avatar", avatar);
		params.put("uid", uid);
		params.put("nickname", nickName);
		params.put("appkey", appKey);
		params.put("phone", phone);
		params.put("zone", country);
		String duid = getDUID();
		params.put("duid", duid);
		httpPost(getSubmitUserInfoUrl(), params, duid, getToken(), false);
	}

	public void syncContacts(String country, String phone, ArrayList<HashMap<String, Object>> contacts) {
		String contactSynchUrl = getContactSynchUrl();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appkey", appKey);
		String duid = getDUID();
		params.put("duid", duid);
		String simserial = deviceHelper.getSimSerialNumber();
		params.put("simserial", simserial);
		params.put("zone", country);
		params.put("mobileno", phone);
		hashPhones(duid, contacts);
		String json = listToJson(duid, contacts);
		params.put("contacts", json);
		httpPost(contactSynchUrl, params, duid, getToken(), true);
	}

	public void reportInstall(ArrayList<HashMap<String, String>> apps, String ref) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String duid = getDUID();
		params.put("type", ref);
		params.put("plat", DeviceHelper.getInstance(context).getPlatformCode());
		params.put("device", deviceHelper.getDeviceId());
		params.put("list", apps);
		httpPost(getInstallLogUrl(), params, duid, "", false);
	}

	public HashMap<String, Object> submitVerifyCode(String code, String country, String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appkey", appKey);
		String duid = getDUID();
		params.put("duid", duid);
		params.put("phone", phone);
		params.put("code", code);
		params.put("zone", country);
		httpPost(getVerificationUrl(), params, duid, getToken(), false);
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("country", country);
		result.put("phone", phone);
		spHelper.clearBuffer();
		try {
			spHelper.setVerifyCountry(country);
			spHelper.setVerifyPhone(phone);
		} catch (Throwable t) {
			SMSLog.getInstance().w(t);
		}
		return result;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
