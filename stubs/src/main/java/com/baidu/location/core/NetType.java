package com.baidu.location.core;

/**
 * Stand-in for the Baidu location SDK's network types of a request: direct, or through a WAP
 * gateway (an HTTP proxy).
 */
public class NetType {
	public static final int DIRECT = 0;
	public static final int WAP = 1;
	public static final int WAP_3G = 2;

	/** WAP when an HTTP proxy is set, else DIRECT. */
	static int current() {
		return System.getProperty("http.proxyHost") != null ? WAP : DIRECT;
	}
}
