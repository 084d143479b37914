// Stand-in for the SMSSDK: cn.smssdk.utils.SPHelper (the SDK's preferences: app key, last code request, verified number).
package cn.smssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
	private static SPHelper instance;
	private final SharedPreferences sp;

	private SPHelper(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("SMSSDK_SP", Context.MODE_PRIVATE);
	}

	public static synchronized SPHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SPHelper(context);
		}
		return instance;
	}

	public void setAppKey(String appKey) {
		sp.edit().putString("appKey", appKey).apply();
	}

	public void setSMSID(String smsId) {
		sp.edit().putString("smsId", smsId).apply();
	}

	public void setVCodeHash(String hash) {
		sp.edit().putString("vCodeHash", hash).apply();
	}

	/** Forgets the pending code request. */
	public void clearBuffer() {
		sp.edit().remove("smsId").remove("vCodeHash").apply();
	}

	public void setVerifyCountry(String country) {
		sp.edit().putString("verifyCountry", country).apply();
	}

	public void setVerifyPhone(String phone) {
		sp.edit().putString("verifyPhone", phone).apply();
	}
}
