package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's Projection: screen pixels of the map view to and from
 * positions, for the map's current status. The world is a Mercator square of 256 * 2^zoom pixels;
 * the status target sits at the centre of the view.
 */
public class Projection {
	private static final double WORLD_METRES = 2 * Math.PI * 6378137.0;
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	/** Mercator metres per screen pixel. */
	private double metresPerPixel() {
		return WORLD_METRES / (256 * Math.pow(2, status.zoom));
	}

	public Point toScreenLocation(LatLng latLng) {
		GeoPoint p = CoordUtil.ll2mc(latLng);
		GeoPoint c = CoordUtil.ll2mc(status.target);
		double mpp = metresPerPixel();
		return new Point((int) Math.round(width / 2.0 + (p.getLongitude() - c.getLongitude()) / mpp),
				(int) Math.round(height / 2.0 - (p.getLatitude() - c.getLatitude()) / mpp));
	}

	public LatLng fromScreenLocation(Point point) {
		GeoPoint c = CoordUtil.ll2mc(status.target);
		double mpp = metresPerPixel();
		return CoordUtil.mc2ll(new GeoPoint(c.getLatitude() - (point.y - height / 2.0) * mpp,
				c.getLongitude() + (point.x - width / 2.0) * mpp));
	}

	/** Pixels covered by a ground distance at a latitude (Mercator stretches it by 1/cos). */
	float metersToPixels(double metres, double latitude) {
		return (float) (metres / Math.cos(Math.toRadians(latitude)) / metresPerPixel());
	}
}
