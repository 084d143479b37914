package com.baidu.location;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one location result. The stand-in's server
 * reply (see BDLocation(String)) is a JSON object with the optional keys latitude, longitude,
 * locType, city and locationDescribe.
 */
public class BDLocation {
	public static final int TypeNone = 0;
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeOffLineLocationFail = 67;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private int locType = TypeNone;
	private String city;
	private String locationDescribe;

	public BDLocation() {
	}

	public BDLocation(BDLocation other) {
		latitude = other.latitude;
		longitude = other.longitude;
		locType = other.locType;
		city = other.city;
		locationDescribe = other.locationDescribe;
	}

	/** Parses a location server reply; an unreadable one gives a TypeServerError result. */
	public BDLocation(String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			latitude = json.optDouble("latitude", Double.MIN_VALUE);
			longitude = json.optDouble("longitude", Double.MIN_VALUE);
			locType = json.optInt("locType", TypeNetWorkLocation);
			city = json.optString("city", null);
			locationDescribe = json.optString("locationDescribe", null);
		} catch (Exception e) {
			locType = TypeServerError;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	public void setLocationDescribe(String locationDescribe) {
		this.locationDescribe = locationDescribe;
	}
}
