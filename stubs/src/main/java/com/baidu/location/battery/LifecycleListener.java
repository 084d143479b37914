package com.baidu.location.battery;

/** Stand-in for the Baidu location SDK's lifecycle listener of the service's modules. */
public interface LifecycleListener {
	void onPause();

	void onResume();
}
