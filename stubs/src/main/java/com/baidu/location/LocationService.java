package com.baidu.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Baidu location SDK's location service. While it runs, isServing is true and
 * getServiceContext() gives it to the SDK's modules (receivers are registered on it). It offers
 * no binding.
 */
public class LocationService extends Service {
	public static boolean isServing = false;
	private static Context serviceContext;

	public static Context getServiceContext() {
		return serviceContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serviceContext = this;
		isServing = true;
	}

	@Override
	public void onDestroy() {
		isServing = false;
		serviceContext = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
