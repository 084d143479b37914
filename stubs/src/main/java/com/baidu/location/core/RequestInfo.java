package com.baidu.location.core;

import android.os.Build;

/** Stand-in for the Baidu location SDK's RequestInfo: the device part of a location request. */
public class RequestInfo {
	private static RequestInfo instance;

	public static synchronized RequestInfo getInstance() {
		if (instance == null) {
			instance = new RequestInfo();
		}
		return instance;
	}

	/** "&mb=model&os=A<sdk>", plus "&t=<now in ms>" when withTime. */
	public String getRequestParams(boolean withTime) {
		StringBuilder sb = new StringBuilder();
		sb.append("&mb=").append(Build.MODEL).append("&os=A").append(Build.VERSION.SDK_INT);
		if (withTime) {
			sb.append("&t=").append(System.currentTimeMillis());
		}
		return sb.toString();
	}
}
