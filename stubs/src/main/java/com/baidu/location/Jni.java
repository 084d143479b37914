package com.baidu.location;

import com.baidu.android.bbalbs.common.base64.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the Baidu location SDK's native library. H encodes a request for the location
 * server; the native one encrypts it, the stand-in only Base64-encodes its UTF-8 bytes.
 */
public class Jni {
	public static String H(String request) {
		try {
			return Base64.encodeToString(request.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
