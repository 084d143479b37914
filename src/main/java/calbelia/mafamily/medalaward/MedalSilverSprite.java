/*
 * Renders the medal_silver drawable scaled to fill the sprite's rectangle. Style 1 instead grows
 * the image outward from the bottom-right corner in tenths, one tenth per visible frame. The
 * decoded bitmap is static and shared across instances through a soft reference: it is decoded
 * when first needed, decoded again if collected, and decoded again if found recycled. Construction
 * increments a shared count, and onFree or onDelete decrements it. The last release recycles the
 * bitmap, so a later instance triggers a new decode.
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

public class MedalSilverSprite extends GameSprite {

	/**
	 * Shared image slot for all instances. Null before the first load and after unloadBitmap.
	 */
	private static SoftReference<Bitmap> gMedalBitmap;
	/**
	 * Number of live sprites using gMedalBitmap. It is clamped at 0 on release.
	 */
	private static int iInstances = 0;

	private Rect rc = new Rect();

	private Paint pt = new Paint();

	/**
	 * Counts growth frames for style 1. It stays at 10 once the image is fully shown.
	 */
	private int mCurrentState = 0;

	private int mAnimateStyle = 0;

	public MedalSilverSprite(int x, int y, int width, int height, int zOrder,
			IGameSpriteRectCalcListener rectlistener, int animateStyle) {
		super(x, y, width, height, zOrder, rectlistener);
		mAnimateStyle = animateStyle;
		iInstances++;
	}

	/**
	 * A recycled bitmap cannot be drawn, so it is unloaded and the method recurses, reaching
	 * loadBitmap through the null check.
	 */
	private static Bitmap getBitmap() {
		if (gMedalBitmap == null)
			loadBitmap();
		Bitmap map = gMedalBitmap.get();
		if (map == null) {
			loadBitmap();
			map = gMedalBitmap.get();
		}
		if (map != null && map.isRecycled()) {
			unloadBitmap();
			map = getBitmap();
		}
		return map;
	}

	private static void loadBitmap() {
		gMedalBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeResource(
				FS.getInstance().getResources(),
				R.drawable.medal_silver));
	}

	private static void unloadBitmap() {
		if (gMedalBitmap != null) {
			Bitmap map = gMedalBitmap.get();
			if (map != null && !map.isRecycled()) {
				map.recycle();
			}
			gMedalBitmap.clear();
			gMedalBitmap = null;
		}
	}

	@Override
	public void onFree() {
		rcsNeedRedraw.clear();
		// The count is clamped to 0 so that a repeated release still leaves a valid count for
		// later constructors.
		if ((--iInstances) <= 0) {
			unloadBitmap();
			iInstances = 0;
		}
	}

	@Override
	public void onDelete() {
		rcsNeedRedraw.clear();
		if ((--iInstances) <= 0) {
			unloadBitmap();
			iInstances = 0;
		}
		if (mActionListener != null)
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
		// 检查sprite是否与裁切区域相交
		if (isIntersects(clipRect)) {
			int _left = left;
			int _top = top;
			int _right = right;
			int _bottom = bottom;

			switch (mAnimateStyle) {
			case 1:
				if (mCurrentState >= 10) {
					rc.set(_left, _top, _right, _bottom);
					Bitmap map = getSpriteBitmap();
					if (map != null) {
						Matrix m = new Matrix();
						// Scale factors fit the bitmap to rc. For example, a 64x64 bitmap in a
						// 128x96 rectangle scales by 2.0 and 1.5 before being moved to the
						// rectangle's corner.
						m.postScale(
								(float) (_right - _left)
										/ (float) map.getWidth(),
								(float) (_bottom - _top)
										/ (float) map.getHeight());
						m.postTranslate(_left, _top);

						canvas.save();
						canvas.clipRect(rc);
						canvas.drawBitmap(map, m, null);
						canvas.restore();
					}
					break;
				}
				// The rectangle's right and bottom stay fixed while left and top move. For a 50x50
				// sprite, state 4 gives iState 5 and a 25x25 image anchored bottom-right.
				int iState = 1 + (mCurrentState % 10);

				float wPercent = (right - left) / 10.0f;
				float hPercent = (bottom - top) / 10.0f;
				_left = (int) (_right - wPercent * iState);
				_top = (int) (_bottom - hPercent * iState);
				// Advanced only on growth frames, so the full-size branch is reached after exactly
				// ten visible draws.
				mCurrentState++;
				rc.set(_left, _top, _right, _bottom);
				Bitmap mapBitmap = getSpriteBitmap();
				if (mapBitmap != null) {
					Matrix m = new Matrix();
					m.postScale(
							(float) (_right - _left)
									/ (float) mapBitmap.getWidth(),
							(float) (_bottom - _top)
									/ (float) mapBitmap.getHeight());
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
				if (map != null) {
					Matrix m = new Matrix();
					m.postScale(
							(float) (_right - _left)
									/ (float) map.getWidth(),
							(float) (_bottom - _top)
									/ (float) map.getHeight());
					m.postTranslate(_left, _top);

					canvas.save();
					canvas.clipRect(rc);
					canvas.drawBitmap(map, m, null);
					canvas.restore();
				}
				break;

			}
			// Keeps the sprite scheduled for repainting on every frame it is visible.
			needRedraw();
		}
	}
}
