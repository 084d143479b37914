package com.melvador.widget.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Side menu: the menu view lies behind the content view, and opening slides the content aside
 * until only the behind offset of it is left on screen. The menu follows at the behind scroll
 * scale, darkened by the fade degree while it is covered, and the shadow drawable is drawn along
 * the content's edge. The content can be dragged open from the edge margin (or anywhere, per touch
 * mode) and dragged or tapped shut while the menu shows.
 */
public class SlidingMenu extends ViewGroup {

	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 菜单在右边 */
	public static final int RIGHT = 1;

	/** 只有屏幕边缘可以拖出菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 整个屏幕都可以拖出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖出菜单 */
	public static final int TOUCHMODE_NONE = 2;

	private static final int MARGIN_DP = 48;
	private static final int DURATION = 300;

	private View mMenu;
	private View mContent;
	private int mMode = LEFT;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mFadeEnabled;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private float mScrollScale;

	/** Runs the slide after showMenu, showContent or a release; null when none runs. */
	private ValueAnimator mAnimator;
	private final Paint mFadePaint = new Paint();
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMarginThreshold;
	private VelocityTracker mVelocityTracker;

	/** How far the content is moved aside: 0 with the content shown, getMenuWidth() with the menu shown. */
	private int mOpen;
	/** The state the menu is in or moving to. */
	private boolean mMenuShowing;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private float mDownX;
	private float mDownY;
	private float mLastX;

	public SlidingMenu(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		mMarginThreshold = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view);
	}

	void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		// Index 0 keeps the menu under the content.
		addView(view, 0);
	}

	/** LEFT 或 RIGHT */
	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/** 菜单打开时内容仍露出的宽度 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	/** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN 或 TOUCHMODE_NONE */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** 菜单移动距离与内容移动距离之比: 0 keeps the menu still, 1 moves it with the content. */
	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
		applyOpen();
	}

	public void showMenu() {
		smoothTo(true);
	}

	public void showContent() {
		smoothTo(false);
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/** +1 when the content moves right to show a left menu, -1 for a right menu. */
	private int sign() {
		return mMode == RIGHT ? -1 : 1;
	}

	private void smoothTo(boolean menu) {
		mMenuShowing = menu;
		stopAnimation();
		if (getWidth() == 0) {
			// Not laid out yet: onLayout puts the content in place.
			return;
		}
		mAnimator = ValueAnimator.ofInt(mOpen, menu ? getMenuWidth() : 0);
		mAnimator.setDuration(DURATION);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOpen = (Integer) animation.getAnimatedValue();
				applyOpen();
			}
		});
		mAnimator.start();
	}

	/** Stops a running slide where it is. */
	private void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void applyOpen() {
		if (mContent != null) {
			mContent.setTranslationX(sign() * mOpen);
		}
		if (mMenu != null) {
			mMenu.setTranslationX(-sign() * (getMenuWidth() - mOpen) * mScrollScale);
			mMenu.setVisibility(mOpen > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset),
					MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mContent != null) {
			mContent.layout(0, 0, width, height);
		}
		if (mMenu != null) {
			int menuWidth = mMenu.getMeasuredWidth();
			if (mMode == RIGHT) {
				mMenu.layout(width - menuWidth, 0, width, height);
			} else {
				mMenu.layout(0, 0, menuWidth, height);
			}
		}
		if ((mAnimator == null || !mAnimator.isRunning()) && !mIsBeingDragged) {
			mOpen = mMenuShowing ? getMenuWidth() : 0;
		}
		applyOpen();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mContent && mOpen > 0) {
			int width = getWidth();
			int height = getHeight();
			// The uncovered part of the menu gets darker the less of it is open.
			if (mFadeEnabled && getMenuWidth() > 0) {
				float closed = 1f - mOpen / (float) getMenuWidth();
				mFadePaint.setColor(Color.argb((int) (mFadeDegree * 255 * closed), 0, 0, 0));
				if (mMode == RIGHT) {
					canvas.drawRect(width - mOpen, 0, width, height, mFadePaint);
				} else {
					canvas.drawRect(0, 0, mOpen, height, mFadePaint);
				}
			}
			if (mShadowDrawable != null && mShadowWidth > 0) {
				if (mMode == RIGHT) {
					mShadowDrawable.setBounds(width - mOpen, 0, width - mOpen + mShadowWidth, height);
				} else {
					mShadowDrawable.setBounds(mOpen - mShadowWidth, 0, mOpen, height);
				}
				mShadowDrawable.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/** Whether x lies on the part of the content still on screen. */
	private boolean inContent(float x) {
		return mMode == RIGHT ? x <= getWidth() - mOpen : x >= mOpen;
	}

	private boolean canStartDrag(float x) {
		if (mMenuShowing) {
			return inContent(x);
		}
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return mMode == RIGHT ? x >= getWidth() - mMarginThreshold : x <= mMarginThreshold;
		default:
			return false;
		}
	}

	/** Starts a drag once the finger has moved far enough sideways, toward closing an open menu or opening a closed one. */
	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		boolean towardOpen = sign() * dx > 0;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && towardOpen != mMenuShowing) {
			mIsBeingDragged = true;
			mLastX = ev.getX();
			stopAnimation();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			mIsUnableToDrag = !canStartDrag(mDownX);
			// While the menu shows, a touch on the content belongs to the menu: it drags or closes it.
			return mMenuShowing && !mIsUnableToDrag;
		case MotionEvent.ACTION_MOVE:
			if (!mIsUnableToDrag && !mIsBeingDragged) {
				checkStartDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			mIsUnableToDrag = !canStartDrag(mDownX);
			if (mIsUnableToDrag) {
				return false;
			}
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !mIsUnableToDrag) {
				checkStartDrag(ev);
			}
			if (mIsBeingDragged) {
				float delta = ev.getX() - mLastX;
				mLastX = ev.getX();
				mOpen = Math.max(0, Math.min(getMenuWidth(), mOpen + (int) (sign() * delta)));
				applyOpen();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = sign() * mVelocityTracker.getXVelocity();
				// A fling decides by its direction, a slow release by which half the content is in.
				smoothTo(Math.abs(velocity) > mMinFlingVelocity ? velocity > 0 : mOpen > getMenuWidth() / 2);
			} else if (mMenuShowing && inContent(ev.getX())) {
				showContent();
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				smoothTo(mOpen > getMenuWidth() / 2);
			}
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
