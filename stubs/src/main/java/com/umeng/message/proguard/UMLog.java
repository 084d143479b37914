// Stand-in for the Umeng push SDK: com.umeng.message.proguard.UMLog.
package com.umeng.message.proguard;

import android.util.Log;

public class UMLog {
	public static void d(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
