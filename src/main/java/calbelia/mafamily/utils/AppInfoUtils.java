package calbelia.mafamily.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 已安装应用的信息
 */
public class AppInfoUtils {

	/**
	 * 应用图标
	 * 
	 * @param pkgName 包名
	 * @return 图标, 未安装时为 null
	 */
	public static Drawable getAppIcon(Context context, String pkgName) {
		try {
			return context.getPackageManager().getApplicationIcon(pkgName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
