package com.baidu.location.offline;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.core.Config;
import com.baidu.location.data.CellInfo;
import com.baidu.location.data.WifiScan;

/**
 * Stand-in for the Baidu location SDK's offline locator. The SDK looks cells and access points up
 * in a downloaded database; the stand-in's database is the device position the run set
 * (LocationClient.setTestLocation), so it answers with that as TypeOffLineLocation, or
 * TypeOffLineLocationFail when none is set.
 */
public class OfflineLocator {
	private static OfflineLocator instance;

	public static synchronized OfflineLocator getInstance() {
		if (instance == null) {
			instance = new OfflineLocator();
		}
		return instance;
	}

	public boolean isAvailable() {
		return true;
	}

	public boolean isEnabled() {
		return Config.offlineLocating;
	}

	/**
	 * @param withAddress keep the address fields of the result
	 * @param coorType    coordinate type wanted, null for the default; the stand-in does not convert
	 */
	public BDLocation getOfflineLocation(CellInfo cellInfo, WifiScan wifiScan, boolean withAddress, String coorType) {
		BDLocation known = LocationClient.getTestLocation();
		BDLocation result;
		if (known == null) {
			result = new BDLocation();
			result.setLocType(BDLocation.TypeOffLineLocationFail);
			return result;
		}
		result = new BDLocation(known);
		result.setLocType(BDLocation.TypeOffLineLocation);
		if (!withAddress) {
			result.setCity(null);
			result.setLocationDescribe(null);
		}
		return result;
	}
}
