package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption. The stand-in client uses only the
 * scan span; it has no GPS to open, reports the set position as given and never drops its
 * address, so the other settings are only kept.
 */
public class LocationClientOption {
	private boolean openGps;
	private String coorType = "gcj02";
	private int scanSpan;
	private boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "gcj02", "bd09" or "bd09ll". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between results while started; below 1000 there is one result per request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
