package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Stand-in for the Baidu map SDK's BitmapDescriptorFactory. */
public class BitmapDescriptorFactory {

	/** Copies the bitmap, so the caller may recycle its own afterwards. */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
	}

	/** Measures and lays out the (unattached) view at its wanted size and draws it into a bitmap. */
	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}
}
