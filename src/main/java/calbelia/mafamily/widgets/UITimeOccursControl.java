/*
 * Draws a pannable 24-hour timeline. Each draw renders the full content, 2880 by 185 pixels at 120
 * pixels per hour, into an offscreen bitmap and copies it onto the view at offset (iCurrentLeft,
 * iCurrentTop). The layers are drawn in order: background; hour labels and tick marks over a gray
 * track at y 165; then one orange bar per AppInfo given to setWasterTimes, placed at 2 pixels per
 * minute after midnight of its start day. Touch and trackball events go through a GestureDetector
 * whose scroll and fling callbacks shift the offsets, each clamped between the measured size minus
 * the content size and 0.
 */
package calbelia.mafamily.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.melvador.java.utils.TimeUtils;

import java.util.Calendar;
import java.util.List;

import calbelia.mafamily.entity.AppInfo;

public class UITimeOccursControl extends View implements GestureDetector.OnGestureListener {

	private static final int HOURS = 24;
	private static final int TIME_TAG_HEITH = 30;
	private static final int TIME_TAG_FONT_HEITH = 15;
	private static final int SPENT_TAG_HEITH = 15;
	private static final int ZONE_WIDTH = 20;
	private static final int ZONE_PERHOUR = 6;
	private static final float MINUTE_WIDTH = 2f;
	private static final int GAP_HEITH = 40;
	private static final int CLICK_MAN_DISTANCE = 50;
	private static final int FLING_MIN_DISTANCE = 30;
	private static final int FLING_MIN_VELOCITY = 30;
	private static final int SCROLL_MIN_VELOCITY = 0;	
	
	protected int iTouchX;
	protected int iTouchY;
	protected int iTouchEX;
	protected int iTouchEY;	
    
    /**
     * Horizontal content offset, kept at or below 0; more negative values bring later hours into
     * view.
     */
    private int iCurrentLeft;
    private int iCurrentTop;
    GestureDetector mGestureDetector;
	private int bkCol = 0xFF555555;
	private List<AppInfo> m_lst_WasterTimes = null;
	protected float iMovX;
	protected float iMovY;
	protected float iMovEX;
	protected float iMovEY;
	/**
	 * Last finger position seen by onScroll, seeded by onDown; each scroll step moves by the
	 * distance from it.
	 */
	int iMoveX;
	int iMoveY;
	public UITimeOccursControl(Context context)
	{
		super(context);
		mGestureDetector = new GestureDetector(this);
        int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Scrolls so the current hour starts at the left edge, e.g. at hour 14 the offset is
        // -1680. The measured width is still 0 here, so the lower bound is -2880 until onMeasure
        // re-clamps with the real width.
        iCurrentLeft = -(ZONE_PERHOUR * ZONE_WIDTH)*(time % HOURS);
        if (iCurrentLeft < getMinCurrentLeft())
        	iCurrentLeft = getMinCurrentLeft();
        else if (iCurrentLeft > getMaxCurrentLeft())
        	iCurrentLeft = getMaxCurrentLeft();
	}

	public UITimeOccursControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(this);
		
		int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        iCurrentLeft = -(ZONE_PERHOUR * ZONE_WIDTH)*(time % HOURS);
        if (iCurrentLeft < getMinCurrentLeft())
        	iCurrentLeft = getMinCurrentLeft();
        else if (iCurrentLeft > getMaxCurrentLeft())
        	iCurrentLeft = getMaxCurrentLeft();
	}
	
	/** 绘制时间标签的字体画笔 */
	private Paint getTimeTagTextPaint()
	{
        // A new Paint is built on each call, so callers can change its color and stroke without
        // affecting other drawing.
        Paint p = new Paint();
        p.setTextSize(20f);
        p.setFakeBoldText(true);
        p.setColor(Color.argb(255, 232, 232, 232));
        
        //增加抗锯齿功能  
        p.setAntiAlias(true);  
          
        p.setFlags(p.getFlags() | Paint.ANTI_ALIAS_FLAG);  
        return p;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	Rect r = getZoneBound();
    	// The bitmap covers the whole timeline, 2880 x 185 ARGB_8888 pixels or about 2.1 MB; it is
    	// allocated on every draw and recycled after it is copied.
    	Bitmap bd = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
    	Canvas cav = new Canvas(bd);
    	onDrawBackground(cav);
    	onDrawSelf(cav);
    	onDrawFront(cav);
		canvas.drawBitmap(bd, iCurrentLeft, iCurrentTop, null);
		bd.recycle();
    }
    
    /**
     * 绘制背景
     * @param canvas
     */
    protected void onDrawBackground(Canvas canvas) {
    	Paint p = new Paint();
    	Rect r = getZoneBound();
		p.setColor(bkCol);
		canvas.drawRect(r, p);	//画出图形对象范围的背景
	}
    
    /**
     * 绘制时间刻度：每小时一个标签和六个刻度，底部画一条时间轴
     * @param canvas
     */
    protected void onDrawSelf(Canvas canvas) {
    	Paint p = getTimeTagTextPaint();
    	for (int i = 0; i < HOURS; i++){
    		// Each hour is 120 pixels wide, e.g. hour 2 starts at x 240, with its label baseline
    		// at y 55.
    		int tx = i * (ZONE_PERHOUR * ZONE_WIDTH);
    		canvas.drawText(String.format("%d:00", i), tx, 55, p);
    		int ii = 0;
    		while (ii < ZONE_PERHOUR){
    			// 整点和半点的刻度更长
    			int len = (ii == 0 || ii == ZONE_PERHOUR / 2) ? TIME_TAG_HEITH : ZONE_WIDTH;
    			float x = tx + ii * ZONE_WIDTH;
    			// Every tick ends at y 125. On-the-hour and half-hour ticks are 30 long and start
    			// at y 95; the other four are 20 long and start at y 105.
    			float ty = 95 + (TIME_TAG_HEITH - len);
    			canvas.drawLine(x, ty, x, ty + len, p);
	    		
	    		ii ++;
	    	}
    	}
    	
    	float width = 0 + getZoneBound().width();
    	p.setColor(Color.argb(255, 128, 128, 128));
    	// With a 15-pixel stroke, the track centered on y 165 spans y 157.5 to 172.5, the same
    	// line the usage bars use.
    	p.setStrokeWidth(SPENT_TAG_HEITH);
    	canvas.drawLine(0, 165, width, 165, p);
	}
    
	/**
     * 绘制前景
     * @param canvas
     */
    protected void onDrawFront(Canvas canvas) {
    	// No bars are drawn until setWasterTimes supplies a list.
    	if (m_lst_WasterTimes == null)
    		return;
    	Paint p = getTimeTagTextPaint();
    	p.setColor(Color.argb(255, 255, 188, 108));
    	p.setStrokeWidth(SPENT_TAG_HEITH);
    	int ty = 165;
    	int tx = 0;
    	
    	for (AppInfo app : m_lst_WasterTimes){
    		long start = app.getStartTime();
    		long end = app.getEndTime();
    		String strDate = TimeUtils.getDateTimeStr(start).substring(0, 10);
    		// The first ten characters of the formatted start time are taken as its date and
    		// joined with midnight to get the start of that day.
    		long midnightTime = TimeUtils.getTimeMillis(strDate + " 00:00:00");
    		
    		// The +1 makes usage under a minute still show as 2 px. For example, a record from
    		// 10:00 to 10:30 gives duration 31 and timeto 600, so the bar spans x 1200 to 1262.
    		long duration = 1 + (end - start)/1000/60;
    		long timeto = (start - midnightTime)/1000/60;
    		// A record is skipped if it starts before that midnight or ends a full minute or more
    		// before it starts. The division truncates toward zero, so an end 30 seconds before
    		// the start still gives duration 1 and is drawn.
    		if (timeto < 0 || duration <= 0)
    			continue;
    		float x_start = tx + (MINUTE_WIDTH * timeto);
    		float x_end = x_start + MINUTE_WIDTH * duration;
    		canvas.drawLine(x_start, ty, x_end, ty, p);
    	}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		// Once the real width is known the lower bound is checked again, e.g. a 1080-pixel view
		// allows offsets down to -1800.
		if (iCurrentLeft < getMinCurrentLeft())
			iCurrentLeft = getMinCurrentLeft();
	}
	
	private int measureWidth(int mwidth)
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(mwidth);
		int specSize = MeasureSpec.getSize(mwidth);
		// EXACTLY and AT_MOST both take the offered size; only UNSPECIFIED asks for the full 2880.
		if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		}
		else
		{
			result = getZoneBound().width() + 0;
			if (specMode == MeasureSpec.AT_MOST)
				result = specSize;
		}
		return result;
	}

	protected int measureHeight(int mheight)
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(mheight);
		int specSize = MeasureSpec.getSize(mheight);
		if (specMode == MeasureSpec.EXACTLY)
			result = specSize;
		else
		{
			// Unlike the width, an AT_MOST height is capped at 185.
			result = getZoneBound().height();
			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
		}
		return result;
	}
	
    
    
    /**
     * Visible width minus content width; offsets between this and 0 keep the content covering the
     * view while the view is narrower than the content.
     */
    public int getMinCurrentLeft() {
    	return getMeasuredWidth() - getZoneBound().width();
    }
    public int getMinCurrentTop() {
    	return getMeasuredHeight() - getZoneBound().height();
    }
    public int getMaxCurrentLeft() {
    	return 0 ;
    }
    public int getMaxCurrentTop() {
    	return 0;
    }
	
    
    // 按下
    @Override
    public boolean onDown(MotionEvent e) {
        // Records the press and seeds iMoveX/iMoveY. Returning true makes the GestureDetector keep
        // delivering scroll and fling events for this gesture.
        iTouchX = (int)e.getX();
        iTouchY = (int)e.getY();
        iMoveX = (int)e.getX();
        iMoveY = (int)e.getY();
        return true;
    }

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Only the horizontal press-to-release distance is tested against 30 pixels, yet both axes
	 * move: by 10 times the horizontal and half the vertical displacement. E.g. a 100-pixel swipe
	 * right adds 1000 to iCurrentLeft, on top of the scroll steps already applied during the drag.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
      if (Math.abs(e2.getX() - e1.getX()) >= FLING_MIN_DISTANCE) {
      	
      	//左右方向滑动
          {
          	iCurrentLeft += 10.0 * (e2.getX() - e1.getX());
          	if (iCurrentLeft < getMinCurrentLeft())
              	iCurrentLeft = getMinCurrentLeft();
              else if (iCurrentLeft > getMaxCurrentLeft())
              	iCurrentLeft = getMaxCurrentLeft();
          }
          
        //上下方向滑动
          {
          	iCurrentTop += 0.5 * (e2.getY() - e1.getY());
          	if (iCurrentTop < getMinCurrentTop())
              	iCurrentTop = getMinCurrentTop();
              else if (iCurrentTop > getMaxCurrentTop())
              	iCurrentTop = getMaxCurrentTop();
          }
          invalidate();
      }
      return true;   
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	      // SCROLL_MIN_VELOCITY is 0, so every scroll passes. The step comes from e2 minus
	      // iMoveX/iMoveY rather than from distanceX: 3 times horizontally and half vertically,
	      // e.g. a 10-pixel move left subtracts 30.
	      if (Math.abs(distanceX) >= SCROLL_MIN_VELOCITY) {
		      	{
		        	iCurrentLeft += 3.0 * (e2.getX() - iMoveX);
		        	if (iCurrentLeft < getMinCurrentLeft())
		            	iCurrentLeft = getMinCurrentLeft();
		            else if (iCurrentLeft > getMaxCurrentLeft())
		            	iCurrentLeft = getMaxCurrentLeft();
		        }
		          
		      	{
		        	iCurrentTop += 0.5 * (e2.getY() - iMoveY);
		        	if (iCurrentTop < getMinCurrentTop())
		            	iCurrentTop = getMinCurrentTop();
		            else if (iCurrentTop > getMaxCurrentTop())
		            	iCurrentTop = getMaxCurrentTop();
		        }
		        invalidate();
		        
		        // Moving the baseline after each step keeps steps incremental instead of measured
		        // from the press.
		        iMoveX = (int)e2.getX();
		        iMoveY = (int)e2.getY();
	          }
      return true;   
	}

	/**
	 * Builds a new Rect on each call: 24 hours x 6 zones x 20 pixels gives a width of 2880, and
	 * the height is 185.
	 */
	protected Rect getZoneBound() {
		Rect r = new Rect();
		r.set(0, 0,
				HOURS * (ZONE_PERHOUR * ZONE_WIDTH), 
				185);
		return r;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
        // Records where a tap ends and consumes it.
        iTouchEX = (int)e.getX();
        iTouchEY = (int)e.getY();
		return true;
	}

	public void setWasterTimes(List<AppInfo> lst_WasterTimes) {
		// Stores the list reference without invalidating, so the bars appear on the next draw.
		m_lst_WasterTimes = lst_WasterTimes;
	}
	
	/**
	 * Trackball motion goes through the same gesture handling as touch.
	 */
	public boolean onTrackballEvent(MotionEvent event) {
		return onTouchEvent(event);
	}
	
}
