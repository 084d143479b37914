/*
 * Draws a row of caption pieces inside the sprite rectangle, each with its own text size and
 * colour, placed side by side and centred horizontally as a group. The caption, size and colour
 * arrays run in parallel and are indexed together, with the caption array's length driving every
 * loop. It shares the same instance-count and soft-reference bitmap scheme as the button sprite,
 * but the static fields are separate per class. setCaption replaces all four settings at once and
 * calls needRedraw.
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
 * 祝贺精灵；
 */
public class CongratulationSprite extends GameSprite {
	/**
	 * Incremented by the constructor and decremented by onDelete and onFree, which clamp it at
	 * zero and release the shared bitmaps when it reaches zero.
	 */
	private static int iInstances = 0; // 本类的实例数量
	/**
	 * Slot i holds a soft reference, so a decoded bitmap may be dropped by the garbage collector
	 * and later decoded again by getBitmap.
	 */
	private static ArrayList<SoftReference<Bitmap>> gMedalBitmaps = new ArrayList<SoftReference<Bitmap>>();

	private Paint paint = new Paint();
	private Rect bounds = new Rect();
	
	private int mAlignStyle; //显示方式
	/**
	 * Parallel to mCaptionSize and mColor; both must have at least as many entries as this array,
	 * or Draw throws ArrayIndexOutOfBoundsException.
	 */
	private String[] mCaption; //按钮标题
	private float[] mCaptionSize; //按钮标题大小
	private int[] mColor; //按钮标题颜色
	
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
	 * @param iAlignStyle 显示方式
	 */
	public CongratulationSprite(int aLeft, int aTop, int aRight, int aBottom, int aTag,
			IGameSpriteRectCalcListener aListener, String[] strCaption, float[] fCaptionSize, int[] iColor, int iAlignStyle) {
		super(aLeft, aTop, aRight, aBottom, aTag, aListener);
		iInstances++;
		mCaption = strCaption;
		mCaptionSize = fCaptionSize;
		mColor = iColor;
		mAlignStyle = iAlignStyle;
	}

	/**
	 * 获得按钮Bitmap
	 * 
	 * @param index
	 * @param resourceId
	 * @return
	 */
	private static Bitmap getBitmap(int index, int resourceId) {
		// The bitmap is decoded when the list is shorter than index or the reference has been
		// cleared; a bitmap found already recycled makes it clear the slot and look up again.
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
		SoftReference<Bitmap> ref = new SoftReference<Bitmap>(
				BitmapFactory.decodeResource(FS.getInstance().getResources(),resourceId));
		// add(index, ...) inserts, so index may not exceed the list size, and any entry already
		// there shifts right.
		gMedalBitmaps.add(index, ref);
	}

	/**
	 * 释放所有图片资源
	 */
	private static void unloadBitmap() {
		// References are cleared but slots kept, so the list size stays the same.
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
		// save and restore keep the clip to this sprite's rectangle from affecting later drawing
		// on the canvas.
		c.save();
		c.clipRect(bounds);
		
		///////////////////////////////////////////////////////////
		float[] fTextWidth = new float[mCaption.length];
		for(int i=0; i<mCaption.length; i++) {
			paint.setTextSize(UIUtils.sp2px(mCaptionSize[i]));
			fTextWidth[i] = paint.measureText(mCaption[i]);
		}
		
		float fTotalWidth = 0;
		for(int i=0; i<fTextWidth.length; i++) {
			fTotalWidth += fTextWidth[i];
		}

		// Example: a 300 px wide sprite with pieces 100 and 80 px wide totals 180, so drawing
		// starts at left + 60 and the second piece at left + 160. If the total exceeds the width,
		// x starts left of the sprite and the clip trims both ends.
		float x = left + (right - left - fTotalWidth)/2;
		for(int i=0; i<mCaption.length; i++) {	
	        ///////////////////////////////////////////////////////////
	        //画标题
			paint.setColor(mColor[i]);
			paint.setStrokeWidth(1.0f);
			paint.setTextSize(UIUtils.sp2px(mCaptionSize[i]));
	        final Paint.FontMetrics fm2 = paint.getFontMetrics();  
	        // Computed per piece, so pieces of different sizes are each centred on the sprite's
	        // vertical middle rather than sharing one baseline.
	        float fMiddle2=(fm2.bottom - fm2.top)/2 - fm2.bottom+(bottom - top)/2;    
	
			paint.setAntiAlias(true);
			// The paint's alignment is never set here, so it keeps Paint's default LEFT and x is
			// the left edge of each piece.
			c.drawText(mCaption[i], x, top + fMiddle2, paint);
			x += fTextWidth[i];
		}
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
		// Unlike onFree, onDelete also notifies the action listener after the shared bitmaps are
		// released.
		rcsNeedRedraw.clear();
		iInstances--;
		if (iInstances <= 0) {
			unloadBitmap(); // 释放所有图片
			// Clamping at zero keeps extra releases from driving the count negative.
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
	public void setCaption(String[] strCaption, float[] fCaptionSize, int[] iColor, int iAlignStyle) {
		mCaption = strCaption;
		mCaptionSize = fCaptionSize;
		mColor = iColor;
		mAlignStyle = iAlignStyle;
		needRedraw();
	}
}
