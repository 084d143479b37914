package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer: the real one loads the native map engine and
 * checks the app key. The stand-in's map views draw themselves, so there is nothing to load.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
