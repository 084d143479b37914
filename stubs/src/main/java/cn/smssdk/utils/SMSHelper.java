// Stand-in for the SMSSDK: cn.smssdk.utils.SMSHelper (the SDK's SMS-side helper, handed to the native layer).
package cn.smssdk.utils;

import android.content.Context;

public class SMSHelper {
	private static SMSHelper instance;

	private SMSHelper() {
	}

	public static synchronized SMSHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SMSHelper();
		}
		return instance;
	}
}
