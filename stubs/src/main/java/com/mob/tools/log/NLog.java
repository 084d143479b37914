// Stand-in for the MobTools library: com.mob.tools.log.NLog (an SDK's logger, looked up by the SDK's tag; writes
// to the Android log).
package com.mob.tools.log;

import android.util.Log;

import com.mob.logcollector.LogsCollector;

import java.util.HashMap;

public abstract class NLog {
	private static final HashMap<String, NLog> LOGGERS = new HashMap<>();

	protected abstract String getSDKTag();

	/** The logger registered for the tag; with create, a plain one is made when none is. */
	public static synchronized NLog getInstanceForSDK(final String tag, boolean create) {
		NLog log = LOGGERS.get(tag);
		if (log == null && create) {
			log = new NLog() {
				@Override
				protected String getSDKTag() {
					return tag;
				}
			};
			LOGGERS.put(tag, log);
		}
		return log;
	}

	/** Makes this the SDK's logger, its logs gathered by the collector. */
	public void setCollector(String sdkTag, LogsCollector collector) {
		synchronized (NLog.class) {
			LOGGERS.put(sdkTag, this);
		}
	}

	public void d(String format, Object... args) {
		Log.d(getSDKTag(), String.format(format, args));
	}

	public void w(Throwable t, String format, Object... args) {
		Log.w(getSDKTag(), String.format(format, args), t);
	}

	public void w(Throwable t) {
		Log.w(getSDKTag(), t);
	}
}
