// Stand-in for the Umeng social SDK: com.umeng.socialize.utils.BitmapUtils (image cache of shared pictures).
package com.umeng.socialize.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import calbelia.mafamily.model.ServerSetting;

public class BitmapUtils {
	/** Cache directory, ending with a separator. */
	public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/umeng_cache/";

	/** The cache file for that URL (or key). */
	public static String getFileName(String url) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return PATH + sb;
		} catch (Exception e) {
			return PATH + Integer.toHexString(url.hashCode());
		}
	}

	/** Downloads the URL into its cache file unless it is there, and decodes it; null on failure. */
	public static Bitmap getBitmapFromFile(String url) {
		File file = new File(getFileName(url));
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
