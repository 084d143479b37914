/*
 * Draws a rectangular button sprite: it fills the sprite's rectangle with one colour and centres a
 * single caption in it, with the text size converted from sp by UIUtils.sp2px. The static counter
 * and soft-referenced bitmap list are shared by all instances, and the last onDelete or onFree
 * recycles every cached bitmap. Draw clips to the sprite's own edges, while setCaption swaps the
 * text and calls needRedraw. The touch handlers all return false.
 */
package calbelia.mafamily.medalaward;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.utils.UIUtils;

/**
 * 按钮精灵；
 */
public class ButtonSprite extends GameSprite {
	/**
	 * Incremented by the constructor and decremented by onDelete and onFree, which clamp it at
	 * zero and release the shared bitmaps once it reaches zero.
	 */
	private static int iInstances = 0; // 本类的实例数量
	/**
	 * Slot i holds a soft reference, so the garbage collector may drop a decoded bitmap under
	 * memory pressure; getBitmap then decodes it again from its resource.
	 */
	private static ArrayList<SoftReference<Bitmap>> gMedalBitmaps = new ArrayList<SoftReference<Bitmap>>();

	/**
	 * Reused on every Draw, which sets colour, text size, alignment and anti-aliasing each time,
	 * so settings from the previous frame carry no effect.
	 */
	private Paint paint = new Paint();
	/**
	 * Refilled from the sprite edges on each Draw, so no rectangle is allocated per frame.
	 */
	private Rect bounds = new Rect();
	
	private String mCaption = ""; //按钮标题
	private float mCaptionSize = 16f; //按钮标题大小
	private int mColor; //按钮标题颜色
	private int mButtonColor; //按钮颜色
	
	/**
	 * 构造函数
	 * 
	 * @param aLeft
	 *            精灵图片的显示区域
	 * @param aTop
	 *            精灵图片的显示区域
	 * @param aRight
	 *            精灵图片的显示区域
	 * @param aBottom
	 *            精灵图片的显示区域
	 * @param aTag
	 *            精灵标签
	 * @param aListener
	 *            精灵矩形计算的监听者
	 * @param strCaption 按钮标题
	 * @param fCaptionSize 按钮标题大小
	 * @param iColor 按钮标题颜色
	 * @param iButtonColor 按钮颜色
	 */
	public ButtonSprite(int aLeft, int aTop, int aRight, int aBottom, int aTag,
			IGameSpriteRectCalcListener aListener, String strCaption, float fCaptionSize, int iColor, int iButtonColor) {
		super(aLeft, aTop, aRight, aBottom, aTag, aListener);
		iInstances++;
		mCaption = strCaption;
		mCaptionSize = fCaptionSize;
		mColor = iColor;
		mButtonColor = iButtonColor;
	}

	/**
	 * 获得按钮Bitmap
	 * 
	 * @param index
	 * @param resourceId
	 * @return
	 */
	private static Bitmap getBitmap(int index, int resourceId) {
		// The bitmap is decoded when the list is shorter than index or the soft reference has been
		// cleared, then read back from the slot; a bitmap that is present but already recycled
		// makes it clear the slot and run the lookup again.
		Bitmap bitmap = null;
		if (index >= gMedalBitmaps.size()) // 图片资源列表当前大小不足，重新加载图片
			loadBitmap(index, resourceId);
		SoftReference<Bitmap> ref = gMedalBitmaps.get(index);
		if (ref == null) { // 图片没有加载
			loadBitmap(index, resourceId);
		}
		bitmap = ref.get();
		if (bitmap == null) { // 图片已被回收
			loadBitmap(index, resourceId);
			bitmap = ref.get();
		}
		if (bitmap != null && bitmap.isRecycled()) {
			// 图片被过度回收
			unloadBitmap(index);// 释放
			bitmap = getBitmap(index, resourceId);// 重新加载
		}
		return bitmap;
	}

	/**
	 * 加载ButtonBitmap
	 * 
	 * @param index
	 */
	private static void loadBitmap(int index, int resourceId) {
		// ArrayList.add(index, ...) inserts rather than replaces, so index may not exceed the
		// current size, and an entry already at index moves one place right.
		SoftReference<Bitmap> ref = new SoftReference<Bitmap>(
				BitmapFactory.decodeResource(FS.getInstance().getResources(),resourceId));
		gMedalBitmaps.add(index, ref);
	}

	/**
	 * 释放所有图片资源
	 */
	private static void unloadBitmap() {
		// Slots are cleared but kept, so the list size is unchanged and a later lookup at any
		// index finds a cleared reference and decodes again.
		for (SoftReference<Bitmap> ref : gMedalBitmaps) {
			if (ref == null)
				continue;
			Bitmap bitmap = ref.get();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
			ref.clear();
		}
	}

	/**
	 * 释放指定下标图片资源
	 * 
	 * @param index
	 */
	private static void unloadBitmap(int index) {
		// index must be below the list size, or get throws IndexOutOfBoundsException.
		SoftReference<Bitmap> ref = gMedalBitmaps.get(index);
		if (ref != null) {
			Bitmap bitmap = ref.get();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
			ref.clear();
		}
	}

	/**
	 * 对精灵进行绘图
	 * 
	 * @param c
	 * @param rc
	 *            需重绘区域
	 */
	@Override
	public void Draw(Canvas c, Rect rc) {
		if (!isIntersects(rc))
			return;
		
		bounds.left = left;
		bounds.top = top;
		bounds.right = right;
		bounds.bottom = bottom;
		// save and restore bracket the clip, so sprites drawn later on the same canvas are not
		// limited to this button's rectangle.
		c.save();
		c.clipRect(bounds);
		
		///////////////////////////////////////////////////////////
		//画按钮背景
		paint.setColor(mButtonColor);
		c.drawRect(bounds, paint);
		paint.setColor(0xFFFFFFFF);
		paint.setStrokeWidth(1.0f);
		paint.setTextSize(UIUtils.sp2px(mCaptionSize));
        final Paint.FontMetrics fm = paint.getFontMetrics();  
        float fMiddle=(fm.bottom - fm.top)/2 - fm.bottom+(bottom - top)/2;    

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		
        ///////////////////////////////////////////////////////////
        //画标题
		paint.setColor(mColor);
		paint.setStrokeWidth(1.0f);
		paint.setTextSize(UIUtils.sp2px(mCaptionSize));
        final Paint.FontMetrics fm2 = paint.getFontMetrics();  
        // Baseline offset from the top that centres the font box vertically: with fm.top -20,
        // fm.bottom 5 and a 60 px sprite, 25/2 - 5 + 30 = 37.5, so the box spans 17.5 to 42.5
        // around the middle at 30. The sprite height halves in integer arithmetic, so 61 px also
        // gives 30.
        float fMiddle2=(fm2.bottom - fm2.top)/2 - fm2.bottom+(bottom - top)/2;    

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		// With Align.CENTER the x coordinate is the horizontal midpoint of the sprite, e.g. left
		// 100 and right 300 give 200.
		c.drawText(mCaption, left + (right - left)/2, top + fMiddle2, paint);
	
		//////////////////////////////////////////////////////////////
		c.restore();
		needRedraw();
	}

	/**
	 * 精灵被按下后进行的反应
	 * 
	 * @return 事件是否已处理完成
	 */
	@Override
	public boolean PerformTouchDown() {
		return false;
	}

	/**
	 * 精灵被弹起后进行的反应
	 * 
	 * @return 事件是否已处理完成
	 */
	@Override
	public boolean PerformTouchUp() {
		return false;
	}

	/**
	 * 精灵本次点击事件中是无效
	 * 
	 * @return 是否本次点击事件中无效
	 */
	@Override
	public boolean dontPerformClick() {
		return false;
	}

	/**
	 * 返回本精灵的Bitmap
	 * 
	 * @return Bitmap
	 */
	@Override
	public Bitmap getSpriteBitmap() {
		// The button is drawn from primitives and holds no bitmap of its own.
		return null;
	}

	/**
	 * 精灵图片是否存在透明点xy
	 * 
	 * @return 精灵图片是否存在透明点xy
	 */
	@Override
	public boolean isTransparent() {
		return false;
	}

	/**
	 * 释放精灵和背后System资源
	 */
	@Override
	public void onDelete() {
		// Unlike onFree, onDelete also tells the action listener, after the shared bitmaps have
		// been released.
		rcsNeedRedraw.clear();
		iInstances--;
		if (iInstances <= 0) {
			unloadBitmap(); // 释放所有图片
			// Resetting to zero keeps an extra release from pushing the count negative, which
			// would delay the release after the next construction.
			iInstances = 0;
		}
		if (mActionListener != null)
			mActionListener.onDeleted(this);
	}

	/**
	 * 释放精灵资源
	 */
	@Override
	public void onFree() {
		rcsNeedRedraw.clear();
		iInstances--;
		if (iInstances <= 0) {
			unloadBitmap(); // 释放所有图片
			iInstances = 0;
		}
	}

	/**
	 * 设置按钮字符串
	 * 
	 * @param strCaption 按钮字符串
	 */
	public void setCaption(String strCaption) {
		mCaption = strCaption;
		needRedraw();
	}
}
