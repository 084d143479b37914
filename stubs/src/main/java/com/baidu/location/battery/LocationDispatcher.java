package com.baidu.location.battery;

import android.os.Bundle;

/**
 * Stand-in for the Baidu location SDK's dispatcher, which sends the service's results to the
 * clients bound to it. The stand-in LocationClient works in-process and never binds, so no
 * client is registered: dispatch has no receiver and there are no client parameters.
 */
public class LocationDispatcher {
	private static LocationDispatcher instance;

	public static synchronized LocationDispatcher getInstance() {
		if (instance == null) {
			instance = new LocationDispatcher();
		}
		return instance;
	}

	/** Sends message what with data to every bound client; none are bound. */
	public void dispatch(Bundle data, int what) {
	}

	/** The request parameters of the bound clients (product name, coordinate type); none are bound. */
	public String getClientParams() {
		return "";
	}
}
