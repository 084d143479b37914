// Stand-in for the MobTools library: com.mob.tools.utils.R (resource/cache helpers; only the cache root is used).
package com.mob.tools.utils;

public class R {
	private static String cacheRoot;

	/** Names the SDK's cache folder. */
	public static void setCacheRoot(String root) {
		cacheRoot = root;
	}
}
