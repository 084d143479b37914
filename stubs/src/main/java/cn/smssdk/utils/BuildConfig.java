// Stand-in for the SMSSDK's own build constants: cn.smssdk.utils.BuildConfig (the SMS service addresses).
package cn.smssdk.utils;

public final class BuildConfig {
	public static final String SMS_SERVER_URL = "http://sdk.sms.example";
	public static final String SMS_SERVER_URL_TEST = "http://sdktest.sms.example";
}
