/*
 * Draws the medal_ren drawable as a sprite stretched to its bounds, and can grow it in from the
 * bottom-right corner over its first ten visible Draw calls. Every instance shares one decoded
 * bitmap held by a static soft reference. getBitmap decodes that bitmap lazily, and decodes it
 * again if the garbage collector cleared it. A static instance counter releases the bitmap once
 * the last sprite is freed or deleted. Draw paints only when the sprite meets the clip rectangle,
 * and it requests a redraw on every such call, so each frame advances the animation by one step.
 */
package calbelia.mafamily.medalaward;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calbelia.mafamily.R;

import java.lang.ref.SoftReference;

import calbelia.mafamily.act.main.FS;

public class MedalRenSprite extends GameSprite {
	
	/**
	 * Null until the first getBitmap call, and null again after unloadBitmap.
	 */
	private static SoftReference<Bitmap> gMedalBitmap;
	/**
	 * Raised by each constructor and lowered by onFree and onDelete. When it reaches zero, the
	 * shared bitmap is recycled.
	 */
	private static int iInstances = 0;
	
	private Rect rc = new Rect();
	
	private Paint pt = new Paint();
	
	/**
	 * Frame counter for style 1. It stops increasing once it reaches 10, after which the full-size
	 * branch is taken.
	 */
	private int mCurrentState = 0;
	
	private int mAnimateStyle = 0;

	public MedalRenSprite(int x, int y, int width, int height, int zOrder,
			IGameSpriteRectCalcListener rectlistener,
			int animateStyle) {
		super(x, y, width, height, zOrder, rectlistener);
		mAnimateStyle = animateStyle;
		iInstances++;
	}
	
	/**
	 * If the bitmap was recycled, the reference is dropped and the call recurses to decode a fresh
	 * copy.
	 */
	private static Bitmap getBitmap(){
		if(gMedalBitmap == null)
			loadBitmap();
		Bitmap map = gMedalBitmap.get();
		if(map == null){
			loadBitmap();
			map = gMedalBitmap.get();
		}
		if(map != null && map.isRecycled()){
			unloadBitmap();
			map = getBitmap();
		}
		return map;
	}
	
	private static void loadBitmap(){
		gMedalBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeResource(FS.getInstance().getResources(), R.drawable.medal_ren));
	}
	
	private static void unloadBitmap(){
		if(gMedalBitmap != null){
			Bitmap map = gMedalBitmap.get();
			if(map != null && !map.isRecycled()){
				map.recycle();
			}
			gMedalBitmap.clear();
			gMedalBitmap = null;
		}
	}

	@Override
	public void onFree() {
		rcsNeedRedraw.clear();
		// The counter is reset to 0 so that an extra free or delete cannot drive it negative.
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
		return getBitmap();
	}

	@Override
	public void Draw(Canvas canvas, Rect clipRect) {
		//检查sprite是否与裁切区域相交
		if(isIntersects(clipRect)){
			int _left = left;
			int _top = top;
			int _right = right;
			int _bottom = bottom;
			
			switch(mAnimateStyle){
			case 1:
				if(mCurrentState >= 10){
					rc.set(_left, _top, _right, _bottom);
					Bitmap map = getSpriteBitmap();
					if(map != null){
						Matrix m = new Matrix();
						// Maps the bitmap onto the target rectangle. For example, a 200x100 bitmap
						// in an 80x80 rectangle is scaled by 0.4 horizontally and 0.8 vertically.
						m.postScale((float)(_right - _left)/(float)map.getWidth(), (float)(_bottom - _top)/(float)map.getHeight());
						m.postTranslate(_left, _top);
						
						canvas.save();
						canvas.clipRect(rc);
						canvas.drawBitmap(map, m, null);
						canvas.restore();
					}
					break;
				}
				// Growth step from 1 to 10. For a 100x100 sprite, state 0 gives iState 1 and a
				// 10x10 square at the bottom-right, and state 9 gives the full 100x100.
				int iState = 1 + (mCurrentState % 10) ;
				
				float wPercent = (right - left)/10.0f;
				float hPercent = (bottom-top)/10.0f;
				_left = (int) (_right - wPercent * iState);
				_top = (int) (_bottom - hPercent * iState);
				mCurrentState++;
				rc.set(_left, _top, _right, _bottom);
				Bitmap mapBitmap = getSpriteBitmap();
				if(mapBitmap != null){
					Matrix m = new Matrix();
					m.postScale((float)(_right - _left)/(float)mapBitmap.getWidth(), (float)(_bottom - _top)/(float)mapBitmap.getHeight());
					m.postTranslate(_left, _top);
					
					canvas.save();
					canvas.clipRect(rc);
					canvas.drawBitmap(mapBitmap, m, null);
					canvas.restore();
				}
				break;
			default:
				rc.set(_left, _top, _right, _bottom);
				Bitmap map = getSpriteBitmap();
				if(map != null){
					Matrix m = new Matrix();
					m.postScale((float)(_right - _left)/(float)map.getWidth(), (float)(_bottom - _top)/(float)map.getHeight());
					m.postTranslate(_left, _top);
					
					canvas.save();
					canvas.clipRect(rc);
					canvas.drawBitmap(map, m, null);
					canvas.restore();
				}
				break;
			
			}
			// Requested on every visible frame, including those after the animation has finished.
			needRedraw();
		}
	}
}
