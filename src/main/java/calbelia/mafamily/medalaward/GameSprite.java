/*
 * Models a rectangular, touchable sprite that keeps tag-keyed links to the sprites stacked above
 * and below it and reports redraw needs to a listener. Links are made in pairs:
 * onGameSpriteConvertMe records the given sprite as above this one and tells it to record this one
 * as below. freeMe and deleteMe unlink the sprite from both sides, re-link each lower sprite to
 * each intersecting upper one, ask for a redraw, then call the subclass hook.
 */
package calbelia.mafamily.medalaward;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;

public abstract class GameSprite implements IGameSprite {

	public interface IGameSpriteAction {
		void onDeleted(GameSprite sprite);

		void onClick(GameSprite sprite);
	}

	public interface IGameSpriteRectCalcListener {
		void onSpriteRectNeedCalc(IGameSprite sprite);
	}

	private int spriteTag;
	protected int left;
	protected int top;
	protected int right;
	protected int bottom;
	protected int currentDrawFrame;

	protected ArrayList<Rect> rcsNeedRedraw;
	/**
	 * Keyed by each sprite's tag, so two sprites sharing a tag overwrite each other in these
	 * lists.
	 */
	protected SparseArray<IGameSprite> mListBelowSprites = new SparseArray<IGameSprite>();
	protected SparseArray<IGameSprite> mListAboveSprites = new SparseArray<IGameSprite>();

	protected IGameSpriteAction mActionListener = null;
	protected IGameSpriteRectCalcListener mRectCalcListener = null;

	public GameSprite(int tag, int l, int t, int r, int b, IGameSpriteRectCalcListener listener) {
		spriteTag = tag;
		left = l;
		top = t;
		right = r;
		bottom = b;
		rcsNeedRedraw = new ArrayList<Rect>();
		currentDrawFrame = 0;
		mRectCalcListener = listener;
		// The listener is assigned first so the initial rectangle is reported.
		needRedraw();
	}
	
	public abstract Bitmap getSpriteBitmap();

	public abstract boolean isTransparent();

	public void setActionListener(IGameSpriteAction listener) {
		mActionListener = listener;
	}

	public void setRectCalcListener(IGameSpriteRectCalcListener listener) {
		mRectCalcListener = listener;
	}

	/**
	 * Asks for a redraw of this sprite and of each sprite currently recorded above it.
	 */
	private void needRedrawInternal() {
		this.needRedraw();

		for (int i = 0; i < this.mListAboveSprites.size(); i++) {
			IGameSprite sprite = this.mListAboveSprites.valueAt(i);
			sprite.needRedraw();
		}
	}

	@Override
	public void needRedraw() {
		if (mRectCalcListener != null) {
			mRectCalcListener.onSpriteRectNeedCalc(this);
		}
	}

	public abstract void onFree();

	public abstract void onDelete();

	/**
	 * Each sprite above drops this one from its below list; each sprite below drops this one from
	 * its above list and redraws, then adopts as above every former upper sprite it intersects, so
	 * the stack stays linked without this sprite.
	 */
	public void freeMe() {
		for (int i = 0; i < this.mListAboveSprites.size(); i++) {
			IGameSprite sprite = this.mListAboveSprites.valueAt(i);
			sprite.onGameSpriteDeletedBelowMe(this);
		}

		for (int i = 0; i < this.mListBelowSprites.size(); i++) {
			IGameSprite sprite = this.mListBelowSprites.valueAt(i);
			sprite.onGameSpriteConvertMeChanged(IGameSprite.CONVERT_ME_DELETE, this);
			for (int j = 0; j < this.mListAboveSprites.size(); j++) {
				IGameSprite spriteTemp = this.mListAboveSprites.valueAt(j);
				if (sprite.isIntersects(spriteTemp)) {
					sprite.onGameSpriteConvertMe(spriteTemp);
				}
			}
		}

		needRedraw();
		onFree();
	}

	/**
	 * Same unlinking as freeMe; only the final hook differs, onDelete instead of onFree.
	 */
	public void deleteMe() {
		for (int i = 0; i < this.mListAboveSprites.size(); i++) {
			IGameSprite sprite = this.mListAboveSprites.valueAt(i);
			sprite.onGameSpriteDeletedBelowMe(this);
		}

		for (int i = 0; i < this.mListBelowSprites.size(); i++) {
			IGameSprite sprite = this.mListBelowSprites.valueAt(i);
			sprite.onGameSpriteConvertMeChanged(IGameSprite.CONVERT_ME_DELETE, this);
			for (int j = 0; j < this.mListAboveSprites.size(); j++) {
				IGameSprite spriteTemp = this.mListAboveSprites.valueAt(j);
				if (sprite.isIntersects(spriteTemp)) {
					sprite.onGameSpriteConvertMe(spriteTemp);
				}
			}
		}
		
		needRedraw();
		onDelete();
	}

	public int getTag() {
		return spriteTag;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	/**
	 * Rect.intersects needs a strict overlap, so sprites sharing only an edge, such as x 0..10 and
	 * 10..20, do not intersect.
	 */
	public boolean isIntersects(Rect r) {
		return r.intersects(left, top, right, bottom);
	}

	public boolean isIntersects(IGameSprite sprite) {
		Rect r = new Rect(left, top, right, bottom);
		return r.intersects(sprite.getLeft(), sprite.getTop(), sprite.getRight(), sprite.getBottom());
	}

	/**
	 * True when this sprite's rectangle lies wholly inside r.
	 */
	public boolean isContains(Rect r) {
		return r.contains(left, top, right, bottom);
	}

	public abstract void Draw(Canvas canvas, Rect clip);

	public void doDraw(Canvas canvas, Rect clip) {
		// Counted before Draw, so the first Draw call sees currentDrawFrame 1.
		currentDrawFrame++;
		Draw(canvas, clip);
	}

	public abstract boolean PerformTouchDown();

	public abstract boolean PerformTouchUp();
	
	public abstract boolean dontPerformClick();

	private boolean isDowned = false;

	/**
	 * A click needs a down inside the bounds followed by an up inside them; the results of
	 * PerformTouchDown and PerformTouchUp are ignored, and an up inside without a prior down
	 * returns false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int clickX = (int) event.getX();
			int clickY = (int) event.getY();
			if (pointInMe(clickX, clickY)) {
				isDowned = true;
				PerformTouchDown();
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int clickX = (int) event.getX();
			int clickY = (int) event.getY();
			if (pointInMe(clickX, clickY)) {
				PerformTouchUp();
				if (isDowned) {
					isDowned = false;
					doOnClickPerform();
					return true;
				}
			}
		}
		return false;
	}
	
	private void doOnClickPerform() {
		if(dontPerformClick()) {
			return;
		}

		if (mActionListener != null) {
			mActionListener.onClick(this);
		}
	}

	/**
	 * Edges are inclusive, unlike isIntersects: with left 0 and right 10, x 10 is inside.
	 */
	public boolean pointInMe(int x, int y) {
		return left <= x && x <= right && top <= y && y <= bottom;
	}

	@Override
	public void onGameSpriteBelowMe(IGameSprite sprite) {
		mListBelowSprites.put(sprite.getTag(), sprite);
	}

	@Override
	public void onGameSpriteDeletedBelowMe(IGameSprite sprite) {
		mListBelowSprites.remove(sprite.getTag());
	}

	@Override
	public void onGameSpriteConvertMe(IGameSprite sprite) {
		mListAboveSprites.put(sprite.getTag(), sprite);
		sprite.onGameSpriteBelowMe(this);
	}

	@Override
	public void onGameSpriteConvertMeChanged(int changeType, IGameSprite sprite) {
		// Only CONVERT_ME_DELETE removes the link; any other type just triggers the redraw.
		if (changeType == CONVERT_ME_DELETE) {
			mListAboveSprites.remove(sprite.getTag());
		}
		needRedrawInternal();
	}
}
