// Stand-in for the Mob log collector: com.mob.logcollector.LogsCollector (names the SDK whose logs it gathers;
// plain: nothing is uploaded).
package com.mob.logcollector;

import android.content.Context;

public abstract class LogsCollector {
	protected final Context context;

	public LogsCollector(Context context) {
		this.context = context;
	}

	protected abstract String getAppkey();

	protected abstract String getSDKTag();

	protected abstract int getSDKVersion();
}
