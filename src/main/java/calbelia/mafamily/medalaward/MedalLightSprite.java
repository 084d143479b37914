/*
 * Draws an animated burst of light inside a square centered in the sprite's bounds. Draw lays down
 * a ring of thin white gradient rays, then puts a radial glow circle over them. A frame counter
 * switches the rays between two angle sets, and each visible frame asks for another redraw, so the
 * light keeps flickering. A static instance count, shared by all instances, decides when onDelete
 * or onFree recycles the static cache of soft-referenced bitmaps, which are decoded through FS's
 * resources.
 */
package calbelia.mafamily.medalaward;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import calbelia.mafamily.act.main.FS;

public class MedalLightSprite extends GameSprite {
	/**
	 * Shared by all instances: the constructor raises it, and onDelete and onFree lower it;
	 * reaching zero releases the cached bitmaps.
	 */
	private static int iInstances = 0;
	private static ArrayList<SoftReference<Bitmap>> gMedalBitmaps = new ArrayList<SoftReference<Bitmap>>();
	
	private Paint paint = new Paint();
	private Rect bounds = new Rect();
		
	/**
	 * Frame counter that runs 0 through 8. Values 0-3 draw rays at 0, 30, ... 360 degrees, and
	 * values 4-8 draw them shifted by 15 degrees, so the two ray sets show for four and five
	 * frames in turn.
	 */
	private int mCurrentState = 0;
	
	public MedalLightSprite(int iTag, int iLeft, int iTop, int iRight,
			int iBottom, IGameSpriteRectCalcListener rcc) {
		super(iTag, iLeft, iTop, iRight, iBottom, rcc);
		iInstances++;
	}

	@Override
	public boolean isTransparent() {
		return false;
	}

	@Override
	public void Draw(Canvas canvas, Rect clipping) {
		if (isIntersects(clipping)) {
			float l = left;
			float t = top;
			float r = right;
			float b = bottom;
			
			// Center a square area inside the sprite bounds
			if (right - left <= bottom - top) {
				// Example: a sprite 60 wide and 100 tall gives dv = 20, so top and bottom each
				// move in by 20 and leave a 60x60 square.
				float dv = (float)((bottom - top) - (right - left)) / 2.0f;
				t += dv;
				b -= dv;
			} else {
				float dv = (float)((right - left) - (bottom - top)) / 2.0f;
				l += dv;
				r -= dv;
			}
			
			RectF rect = new RectF(l, t, r, b);
			
			// Alternate the ray angles every few frames to make the light flicker
			float degree = 0;			
			if (mCurrentState < 4) {
				while (degree <= 360) {
					drawLight(canvas, rect, degree);
					degree += 30;
				}
			} else {
				degree = 15;
				while (degree <= 345) {
					drawLight(canvas, rect, degree);
					degree += 30;
				}				
			}
			
			drawLightCircle(canvas, rect);
			
			// Wrapping after 8 gives a nine-frame cycle.
			mCurrentState++;
			if(mCurrentState > 8) {
				mCurrentState = 0;
			}
			
			// Asks for the next frame so the flicker continues. Outside the clipping rect, the
			// state does not advance and no redraw is requested.
			needRedraw();
		}
	}

	@Override
	public boolean PerformTouchUp() {
		return false;
	}

	@Override
	public boolean PerformTouchDown() {
		return false;
	}

	@Override
	public boolean dontPerformClick() {
		return false;
	}

	@Override
	public void onDelete() {
		// Drops pending redraw areas and lowers the shared count. The last instance recycles the
		// cached bitmaps, and resetting the count to zero keeps repeated calls from driving it
		// negative.
		rcsNeedRedraw.clear();
        
        iInstances--;
        if (iInstances <= 0) {
            unloadBitmap();
            iInstances = 0;
        }
        
        if (mActionListener != null)
           mActionListener.onDeleted(this);
	}

	@Override
	public void onFree() {
		// Same cleanup as onDelete, but no listener is notified.
		rcsNeedRedraw.clear();
        
		iInstances--;
        if (iInstances <= 0) {
            unloadBitmap();
            iInstances = 0;
        }
	}

	@Override
	public Bitmap getSpriteBitmap() {
		return null;
	}
	
	/**
	 * Builds a triangle from the square's center to its top edge. Its base is 10*d = r/5 wide. The
	 * triangle is rotated about the center by degree and filled with a gradient that goes from
	 * translucent white at the center to transparent at the edge. save and restore keep the
	 * clipPath from reaching later drawing.
	 */
	private void drawLight(Canvas canvas, RectF rect, float degree) {
		canvas.save();
		float r = rect.width() / 2;
		float x = rect.left + (rect.right - rect.left) / 2;
		float y = rect.top + (rect.bottom - rect.top) / 2;
		float d = r / 50;
		
		Path path = new Path();
		path.moveTo(x, y);
		path.lineTo(x - 5 * d, rect.top);
		path.lineTo(x + 5 * d, rect.top);
		path.close();

		Matrix matrix = new Matrix();
		matrix.postRotate(degree, x, y);
		path.transform(matrix);
		
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		// The gradient end is the rotated top point. Example: degree 90 gives x2 = x + r and y2 =
		// y, the right edge, which matches postRotate turning the upward triangle clockwise in
		// screen coordinates.
		float radian = (float) (degree * (Math.PI / 180));
		float x2 = (float) (x + r * Math.sin(radian));
		float y2 = (float) (y - r * Math.cos(radian));
		LinearGradient gradient = new LinearGradient(x, y, x2, y2, new int [] {0x50FFFFFF, 0x00FFFFFF}, new float [] {0, 1}, TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.clipPath(path);
		canvas.drawPath(path, paint);
		canvas.restore();
	}
	
	/**
	 * Radial glow drawn after the rays so it sits on top: opaque white at the center, faint by 45%
	 * of the radius and fully transparent at the rim.
	 */
	private void drawLightCircle(Canvas canvas, RectF rect) {
		canvas.save();
		float r = rect.width() / 2;
		float x = rect.left + (rect.right - rect.left) / 2;
		float y = rect.top + (rect.bottom - rect.top) / 2;
		
		Path path = new Path();
		path.addCircle(x, y, r, Direction.CW);
		
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		RadialGradient gradient = new RadialGradient(x, y, r, new int [] {0xFFFFFFFF, 0x15FFFFFF, 0x05FFFFFF, 0x00FFFFFF}, new float [] {0, 0.45f, 0.65f, 1}, TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.clipPath(path);
		canvas.drawCircle(x, y, r, paint);
		canvas.restore();
	}	
	
	/**
	 * Looks up slot i of the shared cache. It calls loadBitmap with resource id when i is past the
	 * list end or the slot's reference is empty. A recycled bitmap goes through unloadBitmap(i)
	 * and then a recursive lookup.
	 */
	private static Bitmap getBitmap(int i, int id) {
		if (i >= gMedalBitmaps.size()) {
			loadBitmap(i, id);
		}
		
		SoftReference<Bitmap> bsr = gMedalBitmaps.get(i);
		if (bsr == null) {
			loadBitmap(i, id);
		}
		
		Bitmap bitmap = bsr.get();
		if (bitmap == null) {
			loadBitmap(i, id);
			bitmap = bsr.get();
		}
		if (bitmap != null && bitmap.isRecycled()) {
			unloadBitmap(i);
			bitmap = getBitmap(i, id);
		}
		
		return bitmap;
	}
	
	/**
	 * Decodes the resource and inserts it at index i. Soft references let the garbage collector
	 * reclaim the bitmap under memory pressure.
	 */
	private static void loadBitmap(int i, int id) {
		SoftReference<Bitmap> bsr = new SoftReference<Bitmap>(BitmapFactory.decodeResource(FS.getInstance().getResources(), id));
		gMedalBitmaps.add(i, bsr);
	}	
	
	/**
	 * Recycles every cached bitmap that is not already recycled and clears its reference. The list
	 * entries themselves stay in place.
	 */
	private static void unloadBitmap() {
		for (SoftReference<Bitmap> bsr : gMedalBitmaps) {
			if(bsr != null) {
				Bitmap bitmap = bsr.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bsr.clear();
			}
		}
	}

	/**
	 * Single-slot version of unloadBitmap: recycles and clears only entry i.
	 */
	private static void unloadBitmap(int i) {
		SoftReference<Bitmap> bsr = gMedalBitmaps.get(i);
		if(bsr != null) {
			Bitmap bitmap = bsr.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bsr.clear();
		}
	}
}
