package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's CircleOptions. */
public class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;
	private int fillColor = 0xFF000000;
	private Stroke stroke = new Stroke(5, 0xFF000000);

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** @param radius metres */
	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	@Override
	Overlay getOverlay() {
		return new Circle(center, radius, fillColor, stroke);
	}
}
