package com.baidu.location.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.baidu.location.LocationService;
import com.baidu.location.core.Config;

/** The battery and network monitors on the stand-in location service. */
@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {

	@Test
	public void batteryMonitorReadsChargeCodeAndLevel() {
		Context service = Robolectric.buildService(LocationService.class).create().get();
		BatteryMonitor monitor = BatteryMonitor.getInstance();
		monitor.register();
		service.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 50, 200));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", monitor.getChargeType());
		assertEquals(25, monitor.getBatteryLevel());
		assertFalse(monitor.isCharging());
		service.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 0, 100));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6", monitor.getChargeType());
		assertEquals(-1, monitor.getBatteryLevel());
		assertTrue(monitor.isCharging());
		monitor.unregister();
	}

	@Test
	public void networkMonitorChecksOnWifiUntilPaused() {
		Context service = Robolectric.buildService(LocationService.class).create().get();
		ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NetworkMonitor monitor = NetworkMonitor.getInstance();
		monitor.start();
		assertTrue(monitor.handler.hasMessagesOrCallbacks());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.checkInterval));
		assertTrue(monitor.handler.hasMessagesOrCallbacks());
		monitor.onPause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.checkInterval));
		assertFalse(monitor.handler.hasMessagesOrCallbacks());
		monitor.stop();
	}

	private static Intent battery(int status, int plugged, int level, int scale) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale);
	}
}
