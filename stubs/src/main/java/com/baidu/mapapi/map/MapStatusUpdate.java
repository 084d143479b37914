package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom; a part left
 * null keeps the map's current value.
 */
public class MapStatusUpdate {
	final LatLng target;
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status, float minZoom, float maxZoom) {
		float z = zoom != null ? zoom : status.zoom;
		return new MapStatus(target != null ? target : status.target, Math.max(minZoom, Math.min(maxZoom, z)));
	}
}
