/*
 * Reads metadata from an APK file on disk without installing it: getPackageInfo parses the
 * archive, and getAppIcon and getAppLabel use its result to load the icon or label. When parsing
 * fails, whether the platform returns null or throws, all three return null. Each call parses the
 * archive again.
 */
package calbelia.mafamily.facesystem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.melvador.android.base.L;

public class DLUtils {

	/**
	 * Returns null when the archive cannot be parsed.
	 */
	public static Drawable getAppIcon(Context context, String packageFilePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = getPackageInfo(context, packageFilePath);
		Drawable d = null;
		ApplicationInfo app = null;
		if (packageInfo != null) {
			app = packageInfo.applicationInfo;
			if (Build.VERSION.SDK_INT >= 8) {
				// point the info at the archive so its resources can be loaded
				app.sourceDir = packageFilePath;
				app.publicSourceDir = packageFilePath;
			}
			d = pm.getApplicationIcon(app);
		}
		return d;
	}

	public static CharSequence getAppLabel(Context context, String packageFilePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = getPackageInfo(context, packageFilePath);
		CharSequence cs = null;
		ApplicationInfo app = null;
		if (packageInfo != null) {
			app = packageInfo.applicationInfo;
			if (Build.VERSION.SDK_INT >= 8) {
				// point the info at the archive so its resources can be loaded
				app.sourceDir = packageFilePath;
				app.publicSourceDir = packageFilePath;
			}
			cs = pm.getApplicationLabel(app);
		}
		return cs;
	}

	/**
	 * Any exception is logged and swallowed, leaving the result null, as it also is when the
	 * platform cannot parse the file.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageFilePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageArchiveInfo(packageFilePath, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			L.e("maf", "error--", e);
		}
		return packageInfo;
	}
}
