// Stand-in for the Umeng social SDK: com.umeng.socialize.utils.SocializeUtils (share helpers: gallery images, SIM check, object cache).
package com.umeng.socialize.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.socialize.media.UMediaObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SocializeUtils {
	/** Gallery images inserted for shares, removed before the next share. */
	public static final List<Uri> deleteUris = new ArrayList<>();

	/** Puts the image file into the gallery so another app can read it; null when there is no such file. */
	public static Uri insertImage(Context context, String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		try {
			String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), path,
					new File(path).getName(), null);
			return uri == null ? null : Uri.parse(uri);
		} catch (Exception e) {
			Log.w("SocializeUtils", "insertImage failed: " + e);
			return null;
		}
	}

	public static void deleteUriImage(Context context, List<Uri> uris) {
		for (Uri uri : new ArrayList<>(uris)) {
			try {
				context.getContentResolver().delete(uri, null, null);
			} catch (Exception e) {
				Log.w("SocializeUtils", "delete " + uri + " failed: " + e);
			}
		}
		uris.clear();
	}

	/** Share statistics: nothing is reported anywhere. */
	public static void sendAnalytic(Context context, String descriptor, String content, UMediaObject media,
			String platform) {
	}

	/** {Boolean simReady, String message}, or null when the SIM state cannot be told. */
	public static Object[] readSIMCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return null;
		}
		int state = tm.getSimState();
		if (state == TelephonyManager.SIM_STATE_UNKNOWN) {
			return null;
		}
		boolean ready = state == TelephonyManager.SIM_STATE_READY;
		return new Object[] { ready, ready ? null : "抱歉,您的手机没有SIM卡~" };
	}

	public static void saveObject(Object obj, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(obj);
		} catch (Exception e) {
			Log.w("SocializeUtils", "saveObject " + path + " failed: " + e);
		}
	}

	/** The object saved at that path, or null. */
	public static Object getObject(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			Log.w("SocializeUtils", "getObject " + path + " failed: " + e);
			return null;
		}
	}
}
