package com.baidu.mapapi.map;

import android.graphics.Canvas;

/** Stand-in for the Baidu map SDK's Overlay: something drawn on the map until the map is cleared. */
public abstract class Overlay {
	abstract void draw(Canvas canvas, Projection projection);
}
