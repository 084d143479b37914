package calbelia.mafamily.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机系统 (MIUI, 乐视, 华为) 检测, 用于自启动、悬浮窗等设置的引导
 */
public class StartDetectionUtils {

	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_LETV_VERSION = "ro.letv.release.version";

	/**
	 * 读系统属性, 没有时为 ""
	 */
	private static String getSystemProperty(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isMIUI() {
		return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
	}

	/**
	 * MIUI 版本, 如 "V6", "V7"; 非 MIUI 为 ""
	 */
	public static String getMIUIVersion() {
		return getSystemProperty(KEY_MIUI_VERSION_NAME);
	}

	public static boolean isLETV() {
		return "Letv".equalsIgnoreCase(Build.MANUFACTURER)
				|| !TextUtils.isEmpty(getSystemProperty(KEY_LETV_VERSION));
	}

	public static boolean isHUAWEI() {
		return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * 本应用包名
	 */
	public static String getPkgName(Context context) {
		return context.getPackageName();
	}
}
