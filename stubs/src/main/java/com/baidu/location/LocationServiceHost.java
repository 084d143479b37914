package com.baidu.location;

import android.content.Context;

/** Stand-in for the Baidu location SDK's service host: the context of the running LocationService. */
public class LocationServiceHost {
	public static Context getServiceContext() {
		return LocationService.getServiceContext();
	}
}
