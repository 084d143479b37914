/*
 * Opaque sprite that fills its bounds with one solid color given at construction. Draw paints only
 * the part of the bounds inside the clipping rect. Deleting notifies the action listener, while
 * freeing only drops pending redraw areas.
 */
package calbelia.mafamily.medalaward;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class MedalPanelBkgnd extends GameSprite {

	private Paint paint = new Paint();
	private Rect bounds = new Rect();
	
	private int mBkColor;
	
	public MedalPanelBkgnd(int iTag, int iLeft, int iTop, int iRight,
			int iBottom, IGameSpriteRectCalcListener rcc, int color) {
		super(iTag, iLeft, iTop, iRight, iBottom, rcc);
		mBkColor = color;
	}

	@Override
	public boolean isTransparent() {
		return false;
	}

	@Override
	public void Draw(Canvas canvas, Rect clipping) {
		if (isIntersects(clipping)) {
			// Intersecting with the clip limits painting to the dirty area. The bounds Rect is
			// reused on every draw.
			bounds.set(left, top, right, bottom);
			bounds.intersect(clipping);
			
			paint.setColor(mBkColor);
			canvas.save();
			canvas.clipRect(bounds);
			canvas.drawRect(bounds, paint);
			canvas.restore();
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
		rcsNeedRedraw.clear();
        
        if (mActionListener != null)
           mActionListener.onDeleted(this);
	}

	@Override
	public void onFree() {
		rcsNeedRedraw.clear();
	}

	@Override
	public Bitmap getSpriteBitmap() {
		return null;
	}
}
