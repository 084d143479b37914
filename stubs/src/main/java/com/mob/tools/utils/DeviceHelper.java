// Stand-in for the MobTools library: com.mob.tools.utils.DeviceHelper (device facts read from Android; null
// where the system does not give them, e.g. without the permission).
package com.mob.tools.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceHelper {
	/** Platform code of Android. */
	private static final int PLATFORM_ANDROID = 1;

	private static DeviceHelper instance;
	private final Context context;

	private DeviceHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DeviceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceHelper(context);
		}
		return instance;
	}

	private TelephonyManager phone() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The IMEI. */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public String getMime() {
		try {
			return phone().getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** No advertising-id service on this build. */
	public String getAdvertisingID() {
		return null;
	}

	@SuppressWarnings("deprecation")
	public String getSerialno() {
		return Build.SERIAL;
	}

	@SuppressLint("HardwareIds")
	public String getMacAddress() {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/** The SIM operator code (MCC+MNC). */
	public String getCarrier() {
		try {
			return phone().getSimOperator();
		} catch (Exception e) {
			return null;
		}
	}

	/** "width x height" in pixels. */
	public String getScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public String getOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	@SuppressLint("HardwareIds")
	public String getAndroidID() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public String getSimSerialNumber() {
		try {
			return phone().getSimSerialNumber();
		} catch (Exception e) {
			return null;
		}
	}

	public int getPlatformCode() {
		return PLATFORM_ANDROID;
	}

	/** The IMEI when readable, else the Android id. */
	public String getDeviceId() {
		String imei = getMime();
		return imei != null ? imei : getAndroidID();
	}
}
