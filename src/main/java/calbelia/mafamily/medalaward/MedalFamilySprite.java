/*
 * Draws the family medal image scaled into the sprite's rectangle, either full size at once or,
 * with animateStyle 1, growing from the bottom-right corner over ten frames and then staying full
 * size. One static soft reference holds the decoded image for every instance of this class, and
 * getBitmap decodes it again when it is absent, collected or recycled. The constructor raises a
 * static instance count that onDelete and onFree lower, and the shared image is recycled once the
 * count reaches zero. Each construction should therefore be paired with one of those release
 * calls.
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

public class MedalFamilySprite extends GameSprite {
	/**
	 * Shared image for all family sprites; null until first use and after unloadBitmap.
	 */
	private static SoftReference<Bitmap> gMedalBitmap;
	private int mCurrentState = 0;//当前帧，从0开始到10    
	private Paint pt = new Paint();
	private Rect rc = new Rect();

	private int mAnimateStyle = 0;
	/**
	 * Number of live instances; when a release brings it to zero or below, the image is unloaded
	 * and the count reset to 0.
	 */
	private static int iInstances = 0;
	
	public MedalFamilySprite(int left, int top, int right, int bottom,
			int group, IGameSpriteRectCalcListener verifyListener,int animateStyle) {
		super(left, top, right, bottom, group, verifyListener);
		mAnimateStyle = animateStyle;
		iInstances++;
	}

	@Override
	public Bitmap getSpriteBitmap() {
		return getBitmap();
	}
	
	/**
	 * Covers three cases in order: never loaded, soft reference cleared, and image recycled. The
	 * last case unloads and recurses so a new decode replaces it. A null decode result is passed
	 * back to Draw, which then skips drawing.
	 */
	private static Bitmap getBitmap(){
		if(gMedalBitmap==null)
			loadBitmap();
		
		Bitmap result = gMedalBitmap.get();
		
		if(result==null){
			loadBitmap();
			result = gMedalBitmap.get();
		}
		
		if(result!=null && result.isRecycled()){
			unloadBitmap();
			result = getBitmap();
		}
		
		return result;
	}
	
	private static void loadBitmap(){
		gMedalBitmap = new SoftReference<Bitmap>( BitmapFactory.decodeResource( FS.getInstance().getResources(),
				R.drawable.medal_family ) );
	}
	
	/**
	 * Nulling the reference after recycling forces the next getBitmap to decode anew.
	 */
	private static void unloadBitmap(){
		if(gMedalBitmap!=null){
			Bitmap result = gMedalBitmap.get();
			
			if(result!=null && !result.isRecycled())
				result.recycle();
			
			gMedalBitmap.clear();
			gMedalBitmap = null;
		}
	}
	
	@Override
	public boolean isTransparent() {
		return false;//游戏中的Sprite必须不透明
	}


	@Override
	public void Draw(Canvas canvas, Rect clip) {
		if (!isIntersects(clip))
		{
			return;
		}
		
		Bitmap bmpsprite = null;
		int left = this.left;
		int top = this.top;
		int right = this.right;
		int bottom = this.bottom;
		switch(mAnimateStyle)
		{
		case 1:
			//1, 勋章从右下角逐帧放大展现在屏幕上（共10帧）。
			if(mCurrentState >= 10){
				 bmpsprite = getSpriteBitmap();
				 rc.set(left, top, right, bottom);
				 if (bmpsprite != null) {
					 Matrix matrix = new Matrix();
					 matrix.postScale((float)(right-left)/bmpsprite.getWidth(),   (float)(bottom-top)/bmpsprite.getHeight());   //长宽放大缩小的比例 
					 // The translate is applied after the scale so the offset is not itself
					 // scaled.
					 matrix.postTranslate(left,top);
					 canvas.save();
		        	 canvas.clipRect(rc);
		        	 canvas.drawBitmap(bmpsprite, matrix, null);
		        	 canvas.restore();
		        		  	
		         }
		    }else{
				 	// One tenth of the full size per frame: with right-left = 60 and mCurrentState
				 	// 4, leftScaled is right - 6*5 = right - 30, half the width.
				 	float stepX = (this.right-this.left)/(float)10;
				 	float stepY = (this.bottom-this.top)/(float)10;
				 	int leftScaled = (int)(right-stepX*(1+mCurrentState%10));
				 	int rightScaled = right;
				 	int topScaled = (int)(bottom-stepY*(1+mCurrentState%10));
				 	int bottomScaled = bottom;
				 	// Counting up here makes each Draw call show the next, larger frame; the tenth
				 	// call leaves it at 10.
				 	mCurrentState++;
				 	bmpsprite = getSpriteBitmap();
				 	rc.set(leftScaled, topScaled, rightScaled, bottomScaled);
				 	if (bmpsprite != null) {
				 		Matrix matrix = new Matrix();
					 	matrix.postScale(((float)(rightScaled-leftScaled))/bmpsprite.getWidth(), ((float)(bottomScaled-topScaled))/bmpsprite.getHeight());  
					 	matrix.postTranslate(leftScaled,topScaled);
					 	canvas.save();
				 		canvas.clipRect(rc);
				 		canvas.drawBitmap(bmpsprite, matrix, null);
			         	canvas.restore();
				 	}
		     	
		    }
			break;
		default:
			//0, 勋章直接完整绘制在屏幕上。
			bmpsprite = getSpriteBitmap();
			rc.set(left, top, right, bottom);
			 if (bmpsprite != null) {
				 Matrix matrix = new Matrix();
				 matrix.postScale((float)(right-left)/bmpsprite.getWidth(),   (float)(bottom-top)/bmpsprite.getHeight());   //长宽放大缩小的比例 
				 matrix.postTranslate(left,top);
				 canvas.save();
		    	 canvas.clipRect(rc);
		    	 canvas.drawBitmap(bmpsprite, matrix, null);
		    	 canvas.restore();	
			 }
			break;
		}
		// Reached on every draw that passes the intersection test, including full-size frames.
		needRedraw();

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
	public boolean dontPerformClick()
	{
		return false;
	}

	@Override
	public void onDelete() {
		// Releases this instance's share of the static image before telling the action listener it
		// was deleted.
		rcsNeedRedraw.clear();
		iInstances--;
		if(iInstances<=0){
			unloadBitmap();
			iInstances = 0;
		}
		if (mActionListener != null) {
			mActionListener.onDeleted(this);
		}
	}

	@Override
	public void onFree() {
		// Same release as onDelete, without notifying the listener.
		rcsNeedRedraw.clear();
		iInstances--;
		if(iInstances<=0){
			unloadBitmap();
			iInstances = 0;
		}
	}

}
