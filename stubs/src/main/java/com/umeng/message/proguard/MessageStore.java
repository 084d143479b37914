// Stand-in for the Umeng push SDK: com.umeng.message.proguard.MessageStore. Keeps the push channel's last error
// code, last bad response and large-batch count on the device (nothing is sent anywhere).
package com.umeng.message.proguard;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageStore {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_message_store", Context.MODE_PRIVATE);
	}

	public static void recordRetCode(Context context, String retCode) {
		prefs(context).edit().putString("last_ret_code", retCode).apply();
	}

	public static void recordBadResponse(Context context, String response) {
		prefs(context).edit().putString("last_bad_response", response).apply();
	}

	public static void handleLargeBatch(Context context) {
		SharedPreferences p = prefs(context);
		p.edit().putInt("large_batches", p.getInt("large_batches", 0) + 1).apply();
	}
}
