/*
 * A WebView that decides per gesture whether its parent may intercept touches. It keeps the
 * gesture while the page can still scroll in the drag direction, and releases it to the parent
 * when dragging past the top or bottom edge.
 */
package calbelia.mafamily.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {
	
	private Context context;

	PointF downP = new PointF();
	PointF curP = new PointF();
	private boolean isScroll = true;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean isBottom() {
		// The page is at the bottom when the content height in pixels, less the bottom of the
		// visible area, is under one pixel.
		return (getContentHeight() * getScale() - (getHeight() + getScrollY()) < 1);
	}
	
	private boolean isTop() {
		return (getScrollY() == 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		return isScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float currentY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isScroll = true;
			curP.x = event.getX();
			curP.y = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Compares the last pointer's y with the down position. At the bottom, a downward
			// finger move (negative difference) scrolls the page up, so the view keeps the
			// gesture; at the top, an upward move keeps it.
			currentY = event.getY(event.getPointerCount() - 1);
			if (isBottom()) {
				isScroll = false;
			}
			if (isBottom() && curP.y - currentY < 0) {
				isScroll = true;
			}
			if (isTop()) {
				isScroll = false;
			}
			if (isTop() && curP.y - currentY > 0) {
				isScroll = true;
				
			}
			// The parent may intercept only when isScroll ended false, that is at an edge while
			// dragging past it.
			getParent().requestDisallowInterceptTouchEvent(isScroll);
			
			break;
		case MotionEvent.ACTION_UP:
			// Reset at the end of a gesture; ACTION_DOWN sets it true again.
			isScroll = false;
			break;
		}
		return super.onTouchEvent(event);
	}
}
