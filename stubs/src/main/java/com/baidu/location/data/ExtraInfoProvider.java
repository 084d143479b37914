package com.baidu.location.data;

import com.baidu.location.battery.BatteryMonitor;

/**
 * Stand-in for the Baidu location SDK's ExtraInfoProvider: the battery part of a location request,
 * from the BatteryMonitor ("&cs=" charge code, "&bl=" level in percent).
 */
public class ExtraInfoProvider {
	private static ExtraInfoProvider instance;

	public static synchronized ExtraInfoProvider getInstance() {
		if (instance == null) {
			instance = new ExtraInfoProvider();
		}
		return instance;
	}

	/** null when neither the charge state nor the level is known. */
	public String getExtraInfo() {
		BatteryMonitor battery = BatteryMonitor.getInstance();
		StringBuilder sb = new StringBuilder();
		if (battery.getChargeType() != null) {
			sb.append("&cs=").append(battery.getChargeType());
		}
		if (battery.getBatteryLevel() >= 0) {
			sb.append("&bl=").append(battery.getBatteryLevel());
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
