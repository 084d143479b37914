package com.baidu.mapapi.model.inner;

/** Stand-in for the Baidu map SDK's inner Point: x (easting) and y (northing) in Mercator metres. */
public class Point {
	private final double mPtx;
	private final double mPty;

	public Point(double x, double y) {
		this.mPtx = x;
		this.mPty = y;
	}

	public double getmPtx() {
		return mPtx;
	}

	public double getmPty() {
		return mPty;
	}
}
