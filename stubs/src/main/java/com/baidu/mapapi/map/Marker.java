package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: its icon is drawn with the bottom centre on the
 * position.
 */
public class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Where the icon is drawn on screen, or null without a position or icon. */
	RectF bounds(Projection projection) {
		if (position == null || icon == null || icon.getBitmap() == null) {
			return null;
		}
		Bitmap bitmap = icon.getBitmap();
		Point p = projection.toScreenLocation(position);
		float left = p.x - bitmap.getWidth() / 2f;
		return new RectF(left, p.y - bitmap.getHeight(), left + bitmap.getWidth(), p.y);
	}

	@Override
	void draw(Canvas canvas, Projection projection) {
		RectF bounds = bounds(projection);
		if (bounds != null && !icon.getBitmap().isRecycled()) {
			// Drawn into the exact rectangle, so bitmaps of another density are not rescaled.
			canvas.drawBitmap(icon.getBitmap(), null, bounds, null);
		}
	}
}
