package calbelia.mafamily.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewPager with a page-turn effect: while scrolling, the page leaving shrinks and fades as the
 * next one grows in. Pages are found by position, so the adapter registers each page it
 * instantiates with setObjectForPosition.
 */
public class JazzyViewPager extends ViewPager {

	private static final float MIN_SCALE = 0.85f;

	private final SparseArray<View> mObjs = new SparseArray<View>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(View view, int position) {
		mObjs.put(position, view);
	}

	public void removeObjectForPosition(int position) {
		mObjs.remove(position);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// position is the page on the left, offset how far the right one has come in (0..1).
		zoom(mObjs.get(position), 1 - offset);
		zoom(mObjs.get(position + 1), offset);
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void zoom(View view, float shown) {
		if (view != null) {
			float scale = MIN_SCALE + (1 - MIN_SCALE) * shown;
			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setAlpha(0.5f + 0.5f * shown);
		}
	}
}
