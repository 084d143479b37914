package com.baidu.mapapi.model;

import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.model.inner.Point;

/**
 * Stand-in for the Baidu map SDK's CoordUtil (native in the SDK). It shifts WGS84 or GCJ02
 * degrees to Baidu's BD09 degrees with the published GCJ02 and BD09 offset formulas, and maps BD09
 * degrees to and from a spherical Mercator plane in metres (the plane the map view draws on).
 */
public class CoordUtil {
	private static final double MERCATOR_RADIUS = 6378137.0;
	// Krasovsky 1940 ellipsoid, used by the GCJ02 offset.
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * @param coordType "wgs84" or "gcj02"
	 * @return the BD09 position as a Mercator point, or null for another coordinate type
	 */
	public static Point Coordinate_encryptEx(float lng, float lat, String coordType) {
		double[] ll;
		if ("wgs84".equals(coordType)) {
			ll = wgsToGcj(lng, lat);
			ll = gcjToBd(ll[0], ll[1]);
		} else if ("gcj02".equals(coordType)) {
			ll = gcjToBd(lng, lat);
		} else {
			return null;
		}
		GeoPoint mc = ll2mc(new LatLng(ll[1], ll[0]));
		return new Point(mc.getLongitude(), mc.getLatitude());
	}

	/** Mercator point (y, x in metres) to degrees. */
	public static LatLng mc2ll(GeoPoint point) {
		double lng = Math.toDegrees(point.getLongitude() / MERCATOR_RADIUS);
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.getLatitude() / MERCATOR_RADIUS)) - Math.PI / 2);
		return new LatLng(lat, lng);
	}

	/** Degrees to a Mercator point (y, x in metres). */
	public static GeoPoint ll2mc(LatLng latLng) {
		double x = MERCATOR_RADIUS * Math.toRadians(latLng.longitude);
		double y = MERCATOR_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2));
		return new GeoPoint(y, x);
	}

	private static double[] wgsToGcj(double lng, double lat) {
		// The offset is applied only inside China.
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lng, lat };
		}
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lng + dLng, lat + dLat };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	private static double[] gcjToBd(double lng, double lat) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[] { z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006 };
	}
}
