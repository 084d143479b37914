// Stand-in for the Umeng social SDK: com.umeng.socialize.common.SocializeConstants (keys of a sign-in result Bundle).
package com.umeng.socialize.common;

public class SocializeConstants {
	public static final String KEY_UID = "uid";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_EXPIRES_IN = "expires_in";
	public static final String KEY_REFRESH_TOKEN = "refresh_token";
}
