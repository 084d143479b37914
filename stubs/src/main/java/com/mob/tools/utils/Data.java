// Stand-in for the MobTools library: com.mob.tools.utils.Data (hashing helpers).
package com.mob.tools.utils;

import java.security.MessageDigest;

public class Data {
	/** Lower-case hex MD5 of the UTF-8 text; null for null. */
	public static String MD5(String text) {
		if (text == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
