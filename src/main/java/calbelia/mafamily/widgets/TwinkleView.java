/*
 * Draws one line of centered text filled by a vertical LinearGradient of mDefaultColor with a band
 * of mSlideColor. A repeating ValueAnimator sweeps mIndex from 90 to 600 in 1800 ms, and each
 * update rebuilds the gradient around mIndex and posts a redraw, so the band moves over the text.
 * Detaching cancels the sweep, and reattaching restarts it only if it had been running.
 * stopAnimatorAndChangeColor freezes the text in the slide color.
 */
package calbelia.mafamily.widgets;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;

import com.calbelia.mafamily.R;

/**
 * 文本显示有闪光的控件
 */
public class TwinkleView extends View
{
	/**
	 * Extra upward shift of the text baseline, in pixels.
	 */
	private static final int mSlideIconOffSetTop = 2;
	private static final int mMinWidth = 90;
	private static final int mMaxWidth = 600;
	private static final int mUpdateStep = 15;
	// text to display
	private String mStringToShow;
	// font color
	int mDefaultColor;
	// slide color
	int mSlideColor;
	// font size
	private int mTextSize;
	// text's Height
	private float mTextHeight;
	// draw text Paint
	private Paint mTextPaint;

	private int mWidth;
	private int mHeight;

	// dynamic display the effective area
	private Shader mShader;
	private ValueAnimator animator;
	private boolean mResumeOnAttach;
	private float mIndex = 0;

	public TwinkleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TwinkleView);
		// Attributes are read by position: text, size defaulting to 20, base color defaulting to
		// gray, slide color defaulting to white.
		mStringToShow = a.getString(0);
		mTextSize = (int) a
				.getDimension(1, 20);
		mDefaultColor = a.getColor(2,
				Color.GRAY);
		mSlideColor = a
				.getColor(3, Color.WHITE);
		a.recycle();

		int startWidth = mMinWidth;
		int stopWidth = mMaxWidth;
		animator = ValueAnimator.ofFloat(startWidth, stopWidth);
		animator.setDuration(1800);
		animator.addUpdateListener(mAnimatorUpdateListener);
		// -1 equals ValueAnimator.INFINITE, so the sweep repeats until cancelled.
		animator.setRepeatCount(-1);
		animator.start();

		// 初始化画笔
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(mSlideColor);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setTextAlign(Align.CENTER);
		// ascent is negative, so subtracting half of it in onDraw lowers the baseline by half the
		// ascent.
		mTextHeight = mTextPaint.ascent();
		setFocusable(true);
	}

	private AnimatorUpdateListener mAnimatorUpdateListener = new AnimatorUpdateListener()
	{

		@Override
		public void onAnimationUpdate(ValueAnimator animation)
		{
			Object m = animation.getAnimatedValue();
			String update = m.toString();
			float value = Float.parseFloat(update);

			int start = mDefaultColor;
			mIndex = value;

			// The gradient runs from y mIndex up to y mIndex - 300. With null positions the eight
			// colors are evenly spaced, putting the slide color near the middle of that span, and
			// CLAMP keeps the base color outside it.
			mShader = new LinearGradient(100, mIndex, 100, mIndex - 300,
					new int[] { start, start, start, mSlideColor, mSlideColor,
							start, start, start }, null, TileMode.CLAMP);
			// 更新视图
			postInvalidate();
		}
	};

	@Override
	protected void onDraw(Canvas canvas)
	{
		mTextPaint.setShader(mShader);
		// E.g. height 40 and ascent -15 give a baseline at 20 + 7.5 - 2 = 25.5.
		canvas.drawText(mStringToShow, mWidth / 2, mHeight / 2 - mTextHeight
				/ 2 - mSlideIconOffSetTop, mTextPaint);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (mResumeOnAttach)
		{
			mResumeOnAttach = false;
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Read before cancel, since isStarted is false afterwards.
		mResumeOnAttach = animator.isStarted();
		animator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.mWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.mHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	public void resetControl()
	{
		animator.start();
		setX(0);
		invalidate();
	}

	public void startAnimator()
	{
		animator.start();
	}

	public void stopAnimatorAndChangeColor()
	{
		animator.cancel();

		float stop = mIndex;
		int stopColor = mSlideColor;
		// Both colors are equal, so the text is solid slide color whatever the gradient's extent.
		mShader = new LinearGradient(0, 100, stop, 100, new int[] { stopColor,
				stopColor }, null, TileMode.CLAMP);
		invalidate();
	}
}
