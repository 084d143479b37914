package calbelia.mafamily.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 手机与本应用的信息: 机型、系统版本、IMEI/IMSI、设备UUID、版本号、渠道
 */
public class PhoneInfoUtils {

	/** 渠道号在清单 meta-data 中的名字 */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** 没有值或没有权限时为 "" */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * IMEI, 读不到为 ""
	 */
	public static String getIMEI(Context context) {
		try {
			return nonNull(getTelephony(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * IMSI, 读不到为 ""
	 */
	public static String getIMSI(Context context) {
		try {
			return nonNull(getTelephony(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * SIM卡手机号, 读不到为 ""
	 */
	public static String getPhoneNumber(Context context) {
		try {
			return nonNull(getTelephony(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 设备唯一标识: 由 ANDROID_ID、IMEI 与 SIM 序列号得出, 同一台手机每次相同
	 */
	public static String getMyUUID(Context context) {
		String androidId = nonNull(Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID));
		String imei = getIMEI(context);
		String simSerial;
		try {
			simSerial = nonNull(getTelephony(context).getSimSerialNumber());
		} catch (Exception e) {
			simSerial = "";
		}
		UUID uuid = new UUID(androidId.hashCode(),
				((long) imei.hashCode() << 32) | (simSerial.hashCode() & 0xffffffffL));
		return uuid.toString();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 版本号 (versionCode), 如 "12"
	 */
	public static String getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "0" : String.valueOf(info.versionCode);
	}

	/**
	 * 版本名 (versionName), 如 "1.0"
	 */
	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 渠道号: 清单 meta-data UMENG_CHANNEL, 没有时为 ""
	 */
	public static String getVersionChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get(CHANNEL_KEY);
				if (channel != null) {
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/**
	 * 机型, 如 "HUAWEI MT7"
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 系统版本, 如 "5.0"
	 */
	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}
}
