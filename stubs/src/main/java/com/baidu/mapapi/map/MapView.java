package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView. There are no map tiles: child 0 paints a plain
 * background with the tile grid and, on it, the overlays of its BaiduMap (circles, marker icons)
 * at their projected places, so a screenshot shows where things are. A drag pans the map, a tap
 * goes to the marker under it or to the map click listener. Child 1 is the logo, child 2 the
 * scale bar, child 3 the zoom buttons; the info window's view is added last, above its position.
 */
public class MapView extends FrameLayout {
	private BaiduMap map;
	private ScaleBar scaleBar;
	private LinearLayout zoomControls;
	private InfoWindow infoWindow;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		addView(new Surface(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView logo = new TextView(context);
		logo.setText("Baidu地图");
		logo.setTextSize(10);
		logo.setTextColor(Color.GRAY);
		logo.setPadding(8, 4, 8, 4);
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));

		scaleBar = new ScaleBar(context);
		LayoutParams scaleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT);
		scaleParams.bottomMargin = 40;
		scaleParams.leftMargin = 8;
		addView(scaleBar, scaleParams);

		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		zoomControls.addView(zoomButton(context, "+", 1));
		zoomControls.addView(zoomButton(context, "-", -1));
		LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT);
		zoomParams.bottomMargin = 40;
		zoomParams.rightMargin = 8;
		addView(zoomControls, zoomParams);

		map = new BaiduMap(this);
	}

	private View zoomButton(Context context, String label, final int step) {
		TextView button = new TextView(context);
		button.setText(label);
		button.setTextSize(20);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(Color.WHITE);
		button.setTextColor(Color.DKGRAY);
		button.setMinWidth(60);
		button.setMinHeight(60);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
			}
		});
		return button;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	public void showScaleControl(boolean show) {
		scaleBar.setVisibility(show ? VISIBLE : GONE);
	}

	/** Nothing to pause: the map is drawn only when it changes. */
	public void onPause() {
	}

	public void onResume() {
		refresh();
	}

	public void onDestroy() {
		map.clear();
	}

	void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).invalidate();
		}
		requestLayout();
	}

	void setInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			removeView(infoWindow.view);
		}
		infoWindow = window;
		if (window != null) {
			if (window.view.getParent() != null) {
				((android.view.ViewGroup) window.view.getParent()).removeView(window.view);
			}
			addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null && infoWindow.position != null) {
			View v = infoWindow.view;
			Point p = map.getProjection().toScreenLocation(infoWindow.position);
			int l = p.x - v.getMeasuredWidth() / 2;
			int b = p.y + infoWindow.yOffset;
			v.layout(l, b - v.getMeasuredHeight(), l + v.getMeasuredWidth(), b);
		}
	}

	/** Paints the background grid and the overlays; turns drags into pans and taps into clicks. */
	private class Surface extends View {
		private final Paint paint = new Paint();
		private final int touchSlop;
		private float downX, downY, lastX, lastY;
		private boolean dragging;

		Surface(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(0xFFF3F1EC);
			Projection projection = map.getProjection();
			// Tile borders every 256 pixels, fixed to the world, so a pan is visible.
			Point origin = projection.toScreenLocation(new LatLng(0, 0));
			paint.setColor(0xFFDDD9D0);
			paint.setStrokeWidth(1);
			for (int x = Math.floorMod(origin.x, 256); x < getWidth(); x += 256) {
				canvas.drawLine(x, 0, x, getHeight(), paint);
			}
			for (int y = Math.floorMod(origin.y, 256); y < getHeight(); y += 256) {
				canvas.drawLine(0, y, getWidth(), y, paint);
			}
			for (Overlay overlay : map.getOverlays()) {
				overlay.draw(canvas, projection);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					Point centre = new Point((int) (getWidth() / 2f - (event.getX() - lastX)),
							(int) (getHeight() / 2f - (event.getY() - lastY)));
					map.setMapStatus(MapStatusUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(centre)));
					lastX = event.getX();
					lastY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					map.onTap((int) event.getX(), (int) event.getY());
				}
				return true;
			default:
				return true;
			}
		}
	}

	/** A bar of a round ground distance (1, 2 or 5 times a power of ten metres), labelled. */
	private class ScaleBar extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ScaleBar(Context context) {
			super(context);
			paint.setTextSize(20);
			paint.setStrokeWidth(2);
			paint.setColor(Color.DKGRAY);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(160, 36);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			LatLng target = map.getMapStatus().target;
			float pixelsPerMetre = map.getProjection().metersToPixels(1, target.latitude);
			double metres = 150 / pixelsPerMetre;
			double round = Math.pow(10, Math.floor(Math.log10(metres)));
			if (round * 5 <= metres) {
				round *= 5;
			} else if (round * 2 <= metres) {
				round *= 2;
			}
			float length = (float) (round * pixelsPerMetre);
			String label = round >= 1000 ? (long) (round / 1000) + "公里" : (long) round + "米";
			canvas.drawText(label, 2, 20, paint);
			canvas.drawLine(1, 34, 1 + length, 34, paint);
		}
	}
}
