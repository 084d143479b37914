package com.baidu.location.data;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.baidu.location.LocationServiceHost;

/** Stand-in for the Baidu location SDK's NetStateManager: Wi-Fi scans of the device. */
public class NetStateManager {
	private static NetStateManager instance;
	private WifiScan cachedScan;

	public static synchronized NetStateManager getInstance() {
		if (instance == null) {
			instance = new NetStateManager();
		}
		return instance;
	}

	/** The device's latest scan results (kept as the cached scan); null without the service or permission. */
	public WifiScan getWifiScan() {
		Context context = LocationServiceHost.getServiceContext();
		if (context == null) {
			return null;
		}
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			cachedScan = new WifiScan(wifi.getScanResults(), System.currentTimeMillis());
			return cachedScan;
		} catch (Exception e) {
			return null;
		}
	}

	/** The scan last taken by getWifiScan, or null. */
	public WifiScan getCachedWifiScan() {
		return cachedScan;
	}
}
