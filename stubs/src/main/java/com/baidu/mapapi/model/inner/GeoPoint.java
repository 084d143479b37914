package com.baidu.mapapi.model.inner;

/**
 * Stand-in for the Baidu map SDK's inner GeoPoint: a point in the map's Mercator plane, given
 * northing (y) first and easting (x) second, in metres.
 */
public class GeoPoint {
	private final double latitude;
	private final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
