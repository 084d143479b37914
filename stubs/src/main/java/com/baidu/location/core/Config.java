package com.baidu.location.core;

/** Stand-in for the Baidu location SDK's Config: the server URL and two service settings. */
public class Config {
	/** Whether the offline locator may answer. */
	public static boolean offlineLocating = false;
	/** Milliseconds between the network monitor's checks. */
	public static long checkInterval = 30 * 60 * 1000L;

	public static String getServerUrl() {
		return "http://" + ServerConfig.getInstance().getHost() + "/sdk.php";
	}
}
