/*
 * Tracks the device's battery percentage and charge/plug state by listening for the
 * battery-changed broadcast and caching the values in one shared instance. register() must run,
 * with the host service context available, before the getters report anything. Until a broadcast
 * arrives they return false, null and -1. unregister() drops the receiver and may be called
 * repeatedly.
 */
package com.baidu.location.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.baidu.location.LocationServiceHost;
import com.baidu.location.core.LocationModule;

public class BatteryMonitor implements LocationModule {
	private static BatteryMonitor instance = null;
	private boolean charging;
	private String chargeType;
	private BatteryReceiver receiver;
	private int batteryLevel; // percent, -1 when unknown

	private BatteryMonitor() {
		this.charging = false;
		this.chargeType = null;
		this.receiver = null;
		this.batteryLevel = -1;
	}

	public static BatteryMonitor getInstance() {
		// Locking on the class ensures concurrent first calls create only one instance.
		synchronized (BatteryMonitor.class) {
			if (instance == null) {
				instance = new BatteryMonitor();
			}
			return instance;
		}
	}

	/**
	 * Returns the charge state code of the device: "4" charging, "3"
	 * discharging or not charging, "6" plugged into AC, "5" plugged into USB.
	 * 
	 * @return the charge state code, or null when the state is unknown
	 */
	public String getChargeType() {
		return this.chargeType;
	}

	public int getBatteryLevel() {
		return this.batteryLevel;
	}

	/**
	 * register broadcast receiver
	 */
	public void register() {
		this.receiver = new BatteryReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		LocationServiceHost.getServiceContext().registerReceiver(this.receiver, filter);
	}

	/**
	 * unregister broadcast receiver
	 */
	public void unregister() {
		if (this.receiver != null) {
			// An exception from unregistering is ignored, so the receiver field is still cleared
			// below.
			try {
				LocationServiceHost.getServiceContext().unregisterReceiver(this.receiver);
			} catch (Exception e) {
			}
		}
		this.receiver = null;
	}

	public boolean isCharging() {
		return this.charging;
	}

	public class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
					// Reset on every broadcast; only a USB or AC plug value below sets it back to
					// true, so any other plug value leaves it false.
					BatteryMonitor.this.charging = false;
					int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
							0);
					int chargePlug = intent.getIntExtra(
							BatteryManager.EXTRA_PLUGGED, 0);
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
							-1);
					int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
							-1);
					// Integer division truncates, e.g. level 45 with scale 200 gives 45*100/200 =
					// 22. A level of 0 also yields -1.
					if (level > 0 && scale > 0) {
						BatteryMonitor.this.batteryLevel = (level * 100 / scale);
					} else {
						BatteryMonitor.this.batteryLevel = -1;
					}
					switch (status) {
					case BatteryManager.BATTERY_STATUS_CHARGING:
						BatteryMonitor.this.chargeType = "4";
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						BatteryMonitor.this.chargeType = "3";
						break;
					default:
						BatteryMonitor.this.chargeType = null;
						break;
					}
					// Runs after the status switch so a USB or AC plug overrides "4" or "3"; a
					// charging status on USB ends as "5".
					switch (chargePlug) {
					case BatteryManager.BATTERY_PLUGGED_USB:
						BatteryMonitor.this.chargeType = "5";
						BatteryMonitor.this.charging = true;
						break;
					case BatteryManager.BATTERY_PLUGGED_AC:
						BatteryMonitor.this.chargeType = "6";
						BatteryMonitor.this.charging = true;
						break;
					}
				}
			} catch (Exception e) {
				// A null action makes equals throw and lands here; only the charge type is
				// cleared, while level and charging keep whatever was already set.
				BatteryMonitor.this.chargeType = null;
			}
		}

	}
}
