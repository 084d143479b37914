// Stand-in for the Umeng social SDK: com.umeng.socialize.utils.OauthHelper (the signed-in user id per platform).
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
	private static final String PREFS = "umeng_socialize_oauth";

	/** The uid of the last sign-in on that platform, or null. */
	public static String getUsid(Context context, SHARE_MEDIA platform) {
		if (platform == null) {
			return null;
		}
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(platform.name(), null);
	}

	public static void saveUsid(Context context, SHARE_MEDIA platform, String usid) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(platform.name(), usid).apply();
	}
}
