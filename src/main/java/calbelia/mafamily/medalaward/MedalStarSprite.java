/*
 * Paints six white four-pointed stars inside the sprite's area instead of drawing a bitmap. The
 * stars shift down five pixels during the second half of each 33-frame cycle. Star positions scale
 * with one percent of the sprite's shorter side, while star sizes are fixed pixel values. A static
 * list of soft-referenced bitmaps, each loaded by resource id into a numbered slot, is kept
 * alongside an instance counter. When the last sprite is freed or deleted, that counter recycles
 * every loaded bitmap. getSpriteBitmap returns null, so callers get no bitmap from this sprite.
 */
package calbelia.mafamily.medalaward;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

import calbelia.mafamily.act.main.FS;

public class MedalStarSprite extends GameSprite {
	
	/**
	 * Slot positions come from getBitmap's maxIndex. Unloading recycles the bitmaps but leaves the
	 * entries in the list.
	 */
	private static ArrayList<SoftReference<Bitmap>> gMedalBitmaps;
	private static int iInstances = 0;
	
	private Rect rc = new Rect();
	
	private Paint pt = new Paint();
	
	private int mCurrentState = 0;

	static{
		gMedalBitmaps = new ArrayList<SoftReference<Bitmap>>();
	}
	
	public MedalStarSprite(int x, int y, int width, int height, int zOrder,
			IGameSpriteRectCalcListener rectlistener) {
		super(x, y, width, height, zOrder, rectlistener);
		iInstances++;
	}
	
	/**
	 * Builds the outline from four quarter-ellipse arcs, one in each quadrant of rectF, with each
	 * start angle 90 degrees past the previous one. Because arcTo is called with forceMoveTo
	 * false, consecutive arcs are joined by straight segments. The canvas is clipped to the path
	 * and filled with pt, and save/restore keeps that clip from affecting later drawing.
	 */
	private void DrawStar(Canvas canvas, RectF rectF){
		canvas.save();
		Path path = new Path();
		float left = rectF.left;float right = rectF.right;float top = rectF.top;float bottom = rectF.bottom;
		float hor_middle = left + (right - left)/2.0f;
		float ver_middle = top + (bottom - top) / 2.0f;
		path.arcTo(new RectF(left, top, hor_middle, ver_middle), 0, 90, false);
		path.arcTo(new RectF(hor_middle, top, right, ver_middle), 90, 90, false);
		path.arcTo(new RectF(hor_middle, ver_middle, right, bottom), 180, 90, false);
		path.arcTo(new RectF(left, ver_middle, hor_middle, bottom), 270, 90, false);
		canvas.clipPath(path);
		canvas.drawPath(path, pt);
		canvas.restore();
	}
	/**
	 * Decodes resource indexInBitmaps into slot maxIndex when the slot is past the end of the list
	 * or its referent was collected. A recycled bitmap is released and the lookup is retried.
	 */
	private static Bitmap getBitmap(int maxIndex, int indexInBitmaps){
		if(maxIndex >= gMedalBitmaps.size())
			loadBitmap(maxIndex, indexInBitmaps);
		SoftReference<Bitmap> reference = gMedalBitmaps.get(maxIndex);
		if(reference == null){
			loadBitmap(maxIndex, indexInBitmaps);
		}
		Bitmap map = reference.get();
		if(map == null){
			loadBitmap(maxIndex, indexInBitmaps);
			map = reference.get();
		}
		if(map != null && map.isRecycled()){
			unloadBitmap(maxIndex);
			map = getBitmap(maxIndex, indexInBitmaps);
		}
		return map;
	}
	
	private static void loadBitmap(int maxIndex, int indexInBitmaps){
		SoftReference<Bitmap> reference = new SoftReference<Bitmap>(BitmapFactory.decodeResource(FS.getInstance().getResources(), indexInBitmaps));
		// Inserts at the slot rather than replacing it, which shifts every later slot up by one.
		gMedalBitmaps.add(maxIndex, reference);
	}
	
	/**
	 * Recycles each loaded bitmap and clears its reference, while the list keeps its size.
	 */
	private static void unloadBitmap(){
		Iterator<SoftReference<Bitmap>> it = gMedalBitmaps.iterator();
		SoftReference<Bitmap> reference = null;
		while(it.hasNext()){
			reference = it.next();
			if(reference != null){
				Bitmap map = reference.get();
				if(map != null && !map.isRecycled()){
					map.recycle();
				}
				reference.clear();
			}
		}
	}
	
	private static void unloadBitmap(int index){
		SoftReference<Bitmap> reference = gMedalBitmaps.get(index);
		if(reference != null){
			Bitmap map = reference.get();
			if(map != null && !map.isRecycled()){
				map.recycle();
			}
			reference.clear();
		}
	}

	@Override
	public void onFree() {
		rcsNeedRedraw.clear();
		// The counter is reset to 0 so that an extra release cannot leave it negative.
		if((--iInstances) <= 0){
			unloadBitmap();
			iInstances = 0;
		}
	}

	@Override
	public void onDelete() {
		rcsNeedRedraw.clear();
		if((--iInstances) <= 0){
			unloadBitmap();
			iInstances = 0;
		}
		if(mActionListener != null)
			mActionListener.onDeleted(this);
	}

	@Override
	public boolean isTransparent() {
		return false;
	}

	@Override
	public boolean PerformTouchDown() {
		return false;
	}

	@Override
	public boolean PerformTouchUp() {
		return false;
	}

	@Override
	public boolean dontPerformClick() {
		return false;
	}

	@Override
	public Bitmap getSpriteBitmap() {
		return null;
	}

	@Override
	public void Draw(Canvas canvas, Rect clipRect) {
		//检查sprite是否与裁切区域相交
		if(isIntersects(clipRect)){
			float _left = left;
			float _top = top;
			float _right = right;
			float _bottom = bottom;
			
			float lWidth = 0;
			// One percent of the shorter side. For example, a 200x300 sprite gives 2.0, so the
			// first star starts 4 px right of and 20 px below the sprite's top-left corner.
			if(right - left <= bottom - top)
				lWidth = (right - left)/100.0f;
			else
				lWidth = (bottom - top)/100.0f;
			
			float lState;
			// States 16 to 32 draw every star 5 px lower, which produces the stepping motion.
			if(mCurrentState >= 16)
				_top += 5;
			else
				lState = _bottom - 5;
			// DrawStar fills with pt, so the colour and fill style must be set before any star is
			// drawn.
			pt.setColor(Color.WHITE);
			pt.setStyle(Style.FILL);
			
			// The added constants are fixed pixel sizes, so the stars keep their size while their
			// offsets follow lWidth.
			RectF rectF = new RectF(_left + 2.0f*lWidth, _top + 10.0f * lWidth, _left + 2.0f*lWidth + 180.0f, _top + 10.0f * lWidth + 180.0f);
			DrawStar(canvas, rectF);
			
			rectF = new RectF(_left + 15.0f * lWidth , _top + 30.0f * lWidth, _left + 15.0f * lWidth + 160.0f, _top + 30.0f * lWidth + 160.0f);
			DrawStar(canvas, rectF);
			
			rectF = new RectF(_left + 5.0f * lWidth, _top + 50.0f * lWidth, _left + 5.0f * lWidth + 130.0f, _top + 50.0f * lWidth + 130.0f);
			DrawStar(canvas, rectF);
			
			rectF = new RectF(_left + 35.0f * lWidth, _top + 90.0f * lWidth, _left + 35.0f * lWidth + 230.0f, _top + 90.0f * lWidth + 230.0f);
			DrawStar(canvas, rectF);
			
			rectF = new RectF(_left + 70.0f * lWidth, _top + 5.0f * lWidth, _left + 70.0f * lWidth + 300.0f, _top + 5.0f * lWidth + 300.0f);
			DrawStar(canvas, rectF);
			
			rectF = new RectF(_left + 65.0f * lWidth, _top + 35.0f * lWidth, _left + 65.0f * lWidth + 160.0f, _top + 35.0f * lWidth + 160.0f);
			DrawStar(canvas, rectF);
			
			mCurrentState++;
			
			// Keeps the counter in the range 0 to 32, a 33-frame cycle in which 16 frames are
			// drawn high and 17 low.
			if (mCurrentState > 32)
				mCurrentState = 0;
			
			// Repainting continues every visible frame so the cycle keeps running.
			needRedraw();
		}
	}
}
