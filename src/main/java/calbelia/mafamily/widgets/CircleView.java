/*
 * Custom view that fills one anti-aliased circle with backColor, sized from the view's width
 * alone.
 */
package calbelia.mafamily.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View{
	
	private int backColor=0xFF0091FF;
	private Paint mPaint = null;

	public CircleView(Context context) {
		super(context);
	}
	
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int getBackColor() {
		return backColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int screenWidth = this.getWidth();
        // Centre and radius all come from half the width, so a width of 200 gives radius 100 at
        // (100,100), and a height below the width clips the bottom.
        int x = screenWidth / 2;  
        int y = x;  
        int radius = x;  
        
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(backColor);
		mPaint.setStyle(Style.FILL);	 
		canvas.drawCircle(x, y, radius, mPaint);
	}
	
	/**
	 * Nothing here forces a redraw, so the new colour shows on the next onDraw.
	 */
	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

}
