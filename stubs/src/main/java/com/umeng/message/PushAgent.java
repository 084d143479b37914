// Stand-in for the Umeng push SDK: com.umeng.message.PushAgent. Plain: no push channel is opened.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
