package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: the controller of one MapView. It keeps the overlays,
 * the map status (centre and zoom), the info window and the click listeners; the MapView draws
 * from it.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private float minZoom = 3f;
	private float maxZoom = 21f;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
		setMapStatus(new MapStatusUpdate(null, null));
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status, minZoom, maxZoom);
		refresh();
	}

	/** The stand-in does not animate: the new status applies at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlays.add(overlay);
		refresh();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
		refresh();
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	/** Shows one info window at a time; a new one replaces the shown one. */
	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.setInfoWindow(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			infoWindow = null;
			view.setInfoWindow(null);
		}
	}

	List<Overlay> getOverlays() {
		return overlays;
	}

	void refresh() {
		view.refresh();
	}

	/** A tap on the map view: the topmost marker under it, else the map itself. */
	void onTap(int x, int y) {
		Projection projection = getProjection();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof Marker) {
				RectF bounds = ((Marker) overlay).bounds(projection);
				if (bounds != null && bounds.contains(x, y)) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick((Marker) overlay);
					}
					return;
				}
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}
}
