package com.baidu.location.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.LocationServiceHost;

/** Stand-in for the Baidu location SDK's WifiInfoProvider: whether Wi-Fi is connected. */
public class WifiInfoProvider {
	private static WifiInfoProvider instance;

	public static synchronized WifiInfoProvider getInstance() {
		if (instance == null) {
			instance = new WifiInfoProvider();
		}
		return instance;
	}

	public boolean isWifiConnected() {
		Context context = LocationServiceHost.getServiceContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
