// Stand-in for the Umeng social SDK: com.umeng.socialize.utils.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}
}
