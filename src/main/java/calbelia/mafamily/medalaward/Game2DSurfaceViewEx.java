package calbelia.mafamily.medalaward;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melvador.android.base.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A SurfaceView whose frames are drawn by subclasses on a separate drawing
 * thread, at most once per frame interval.
 */
public abstract class Game2DSurfaceViewEx extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Shared monitor for all drawing-thread state. Every flag below is read and written only while
	 * holding it, and callers wait on it until the thread acknowledges a change.
	 */
	private final DrawingThreadManager mDrawingThreadManager = new DrawingThreadManager();
	private DrawingThread mDrawingThread;
	private SurfaceHandler mHandler;
	private boolean mDetached;
	
    /**
     * Marks the thread exited and wakes every waiter, so no caller blocked in surfaceCreated,
     * onPause and the like waits forever once the thread has ended.
     */
    private static class DrawingThreadManager {
    	public synchronized void threadExiting(DrawingThread thread) {
            thread.mExited = true;
            notifyAll();
    	}
    }
	
	 /**
     * The drawing thread. Calls onDrawFrame() of the view whenever the
     * surface is ready, waiting at least the frame interval between frames.
     *
     * All potentially blocking synchronization is done through the
     * mDrawingThreadManager object. This avoids multiple-lock ordering issues.
     *
     */
    private class DrawingThread extends Thread {
    	DrawingThread(SurfaceHolder surfaceHolder, long frameRate) {
    		this.surfaceHolder = surfaceHolder;
    		mFrameRate = frameRate;
    	}

    	@Override
        public void run() {
    		 setName("Game2DSurfaceViewEx-DrawingThread-" + getId());
    		 try {
    			 guardedRun();
    		 } catch (InterruptedException e) {
    			 // fall thru and exit normally
    		 } finally {
    			 // Runs on every exit path. An exception thrown by a queued event ends the thread,
    			 // but waiters are still released.
    			 mDrawingThreadManager.threadExiting(this);
    		 }
    	}

    	private void guardedRun() throws InterruptedException {
    		boolean doWindowResizeNotification = false;
    		int width = 0;
    		int height = 0;
    		Runnable event = null;
    		long startMS = System.currentTimeMillis();
    		while (true) {
    			// The inner loop decides under the lock what to do next. Events and drawing run
    			// after the lock is released, so callers are not blocked meanwhile.
    			synchronized (mDrawingThreadManager) {
    				while (true) {
    					// Check for shutdown before going any further
    					if (mShouldExit) {
    						// The exit check comes first, so a pending exit wins over queued
    						// events.
    						return;
    					}

    					if (!mEventQueue.isEmpty()) {
    						// Events run first-in first-out, one per outer pass, ahead of drawing.
    						// They run even while paused or without a surface.
    						event = mEventQueue.remove(0);
    						break;
    					}

    					// Acknowledges a pause or resume request; onPause waits for mPaused to
    					// follow mRequestPaused.
    					if (mPaused != mRequestPaused) {
    						mPaused = mRequestPaused;
    						mDrawingThreadManager.notifyAll();
    					}

    					// Time to wait?
    					if (!mHasSurface && !mWaitingforSurface) {
    						// Acknowledges the lost surface. surfaceDestroyed waits for this flag,
    						// which is only set outside a frame, so no frame is being drawn when
    						// it returns.
    						mWaitingforSurface = true;
    						mDrawingThreadManager.notifyAll();
    					}
    					if (mHasSurface && mWaitingforSurface) {
    						// Acknowledges the new surface; surfaceCreated waits for this.
    						mWaitingforSurface = false;
    						mDrawingThreadManager.notifyAll();
    					}

    					// onResume and onWindowResize clear mRenderComplete and wait for it to be
    					// set again. This shows the thread has seen their change.
    					if (!mRenderComplete) {
    						mRenderComplete = true;
    						mDrawingThreadManager.notifyAll();
    					}

    					if (readyToDraw()) {
    						if (mSizeChanged) {
    							// Width and height are copied under the lock, so the handler gets
    							// a consistent pair.
    							doWindowResizeNotification = true;
    							width = mWidth;
    							height = mHeight;
    							mSizeChanged = false;
    						}
    						mDrawingThreadManager.notifyAll();
    						break;
    					}

    					// Not ready to draw yet, wait for a state change.
						mDrawingThreadManager.wait();
    				}
    			} // end of synchronized(mDrawingThreadManager)

    			// Runs without the lock, so an event may call queueEvent.
    			if (event != null) {
    				event.run();
    				event = null;
    				continue;
    			}

    			// onSurfaceChanged runs on the handler's thread, not the drawing thread, and may
    			// overlap onDrawFrame.
    			if (doWindowResizeNotification) {
    				// Let the handler call onSurfaceChanged().
    				mHandler.obtainMessage(SurfaceHandler.MSG_SURFACE_CHANGE, width, height)
    				.sendToTarget();
    				doWindowResizeNotification = false;
    			}
    			
    			// Example with mFrameRate 40: if 15 ms have elapsed, the thread sleeps 25 ms; at
    			// 40 ms or more it does not sleep. startMS is taken before the sleep, so the next
    			// elapsed time includes it.
    			long curMS = System.currentTimeMillis();
    			long elapsed = curMS - startMS;
    			if (mFrameRate - elapsed > 0) {
    				try {
						Thread.sleep(mFrameRate - elapsed);
					} catch (InterruptedException e) {
					}
    			} 
				startMS = curMS;
				// Now we're clear to start drawing again.
				mRenderComplete = false;

    			doDrawFrameInternal();
    		}
    	}

    	/**
    	 * Check whether the surface exists and ready to draw.
    	 *
    	 * @return true if the surface is ready to draw.
    	 */
    	public boolean ableToDraw() {
    		return readyToDraw();
    	}

    	/**
    	 * Check whether the holder's surface exists and is valid.
    	 *
    	 * @return true if the surface is valid.
    	 */
    	private boolean hasValidSurface() {
    		Surface surface = this.surfaceHolder.getSurface();
    		return surface != null && surface.isValid();
    	}

    	// Return whether we currently have enough state to draw.
    	private boolean readyToDraw() {
    		// Width and height stay 0 until surfaceChanged reports a size, so nothing is drawn
    		// before the first size arrives.
    		return !mPaused && mHasSurface && mWidth > 0 && mHeight > 0 && hasValidSurface();
    	}

    	private void doDrawFrameInternal() {
    		// Other code synchronizing on the same holder is excluded while a frame is drawn.
    		synchronized (this.surfaceHolder) {
    			onDrawFrameInternal(surfaceHolder);
    		}
    	}

    	/**
    	 * Draws one frame, logging any exception thrown by the subclass.
    	 */
    	private void onDrawFrameInternal(SurfaceHolder surfaceHolder) {
    		try {
    			// A throwing frame is logged and the loop continues, so one bad frame does not end
    			// the thread.
    			onDrawFrame(surfaceHolder);
    		} catch (Exception e) {
    			L.e("maf", "error--", e);
    		}
    	}

    	/**
    	 * Tell the drawing thread that the surface has been created.
    	 */
    	public void surfaceCreated() {
    		synchronized (mDrawingThreadManager) {
    			mHasSurface = true;
    			mDrawingThreadManager.notifyAll();
    			// Blocks the surface callback until the thread acknowledges. mExited keeps this
    			// from waiting after the thread has ended. An interrupt is re-flagged and the wait
    			// continues.
    			while (mWaitingforSurface && !mExited) {
    				try {
    					mDrawingThreadManager.wait();
    				} catch (InterruptedException e) {
    					Thread.currentThread().interrupt();
    				}
    			}
    		}
    	}

    	/**
    	 * Tell the drawing thread that the surface has been destroyed.
    	 */
    	public void surfaceDestroyed() {
    		synchronized (mDrawingThreadManager) {
    			mHasSurface = false;
    			mDrawingThreadManager.notifyAll();
    			while (!mWaitingforSurface && !mExited) {
    				try {
    					mDrawingThreadManager.wait();
    				} catch (InterruptedException e) {
    					Thread.currentThread().interrupt();
    				}
    			}
    		}
    	}

    	/**
    	 * Tell the drawing thread to exit.
    	 */
    	public void requestExitAndWait() {
    		// don't call this from DrawingThread thread or it is a guaranteed
    		// deadlock!
    		synchronized (mDrawingThreadManager) {
    			mShouldExit = true;
    			mDrawingThreadManager.notifyAll();
    			while (!mExited) {
    				try {
    					mDrawingThreadManager.wait();
    				} catch (InterruptedException e) {
    					Thread.currentThread().interrupt();
    				}
    			}
    		}
    	}

    	/**
    	 * Tell the drawing thread to wait until notified.
    	 * This can be used to pause the drawing thread because the
    	 * activity has been paused or because the
    	 * surface is being destroyed.
    	 */
    	public void onPause() {
    		synchronized (mDrawingThreadManager) {
    			mRequestPaused = true;
    			mDrawingThreadManager.notifyAll();
    			while ((!mExited) && (!mPaused)) {
    				try {
    					mDrawingThreadManager.wait();
    				} catch (InterruptedException ex) {
    					Thread.currentThread().interrupt();
    				}
    			}
    		}
    	}

    	/**
    	 * Ask the drawing thread to restart itself.
    	 * This can be used to resume the drawing thread because the
    	 * activity has been unpause or because the
    	 * surface is being created.
    	 */
    	public void onResume() {
    		synchronized (mDrawingThreadManager) {
    			mRequestPaused = false;
    			mRenderComplete = false;
    			mDrawingThreadManager.notifyAll();
    			// Returns once the thread has left the paused state or passed through its loop
    			// again.
    			while ((!mExited) && mPaused && !mRenderComplete) {
    				try {
    					mDrawingThreadManager.wait();
    				} catch (InterruptedException ex) {
    					Thread.currentThread().interrupt();
    				}
    			}
    		}
    	}

    	/**
    	 * Tell the drawing thread that the window size has changed.
    	 */
    	public void onWindowResize(int w, int h) {
    		synchronized (mDrawingThreadManager) {
    			mWidth = w;
    			mHeight = h;
    			mSizeChanged = true;
    			mRenderComplete = false;
    			mDrawingThreadManager.notifyAll();

    			// Waits only while the thread could draw, so a paused thread or one without a
    			// surface never blocks the resize callback.
    			while (!mExited && !mPaused && !mRenderComplete && mDrawingThread != null
    					&& mDrawingThread.ableToDraw()) {
    				try {
    					mDrawingThreadManager.wait();
    				} catch (InterruptedException ex) {
    					Thread.currentThread().interrupt();
    				}
    			}
    		}
    	}

    	/**
    	 * Queue an "event" to be run on the drawing thread.
    	 *
    	 * @param r
    	 *            the runnable to be run on the drawing thread.
    	 */
    	public void queueEvent(Runnable r) {
    		// A null runnable is rejected before the queue is touched.
    		if (r == null) {
    			throw new IllegalArgumentException("r must not be null");
    		}
    		synchronized (mDrawingThreadManager) {
    			mEventQueue.add(r);
    			mDrawingThreadManager.notifyAll();
    		}
    	}

    	private ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();
    	private boolean mShouldExit;
    	private boolean mExited;
    	private boolean mRequestPaused;
    	private boolean mPaused;
    	private boolean mHasSurface;
    	private boolean mWaitingforSurface;
    	/**
    	 * Starts true, so the first drawable frame also reports the size to onSurfaceChanged.
    	 */
    	private boolean mSizeChanged = true;
    	/**
    	 * Minimum interval between frames in milliseconds, as returned by initFrameRate.
    	 */
    	private long mFrameRate;

    	private boolean mRenderComplete;
    	private int mWidth = 0;
    	private int mHeight = 0;
    	SurfaceHolder surfaceHolder;
    }
    
    /**
     * Holds the view weakly, so a pending message does not keep it alive. The message is dropped
     * if the view is gone.
     */
    private static class SurfaceHandler extends Handler {
		private final WeakReference<Game2DSurfaceViewEx> mGameView;
		
		static final int MSG_SURFACE_CHANGE = 1;

		public SurfaceHandler(Game2DSurfaceViewEx view) {
			mGameView = new WeakReference<Game2DSurfaceViewEx>(view);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case MSG_SURFACE_CHANGE:
					Game2DSurfaceViewEx surfaceView = mGameView.get();
					if (surfaceView != null) {
						surfaceView.onSurfaceChanged(message.arg1, message.arg2);
					}
			}
		}
	}

	// ----------------------------------------------------------------------

	public Game2DSurfaceViewEx(Context context) {
		super(context);
		init();
	}

	public Game2DSurfaceViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs from the base constructor, so subclass field initializers have not run yet when
	 * doSubInit and initFrameRate are called. The thread starts last, after doSubInit.
	 */
	private void init() {
		
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		
		this.mHandler = new SurfaceHandler(this);
		
		doSubInit();
		
		// The frame interval is read once; later changes have no effect.
		this.mDrawingThread = new DrawingThread(holder, initFrameRate());
		this.mDrawingThread.start();
	}
	
	/**
	 * Used by subclass to do concrete initialization for the specific surface.
	 */
	public abstract void doSubInit();
	
	/**
	 * Used by subclass to set the minimum interval in milliseconds between two calls of onDrawFrame.
	 */
	public abstract int initFrameRate();

	/**
	 * Used by subclass to do concrete drawing for the specific surface. This method is called periodically on the
	 * drawing thread.
	 */
	public abstract void onDrawFrame(SurfaceHolder surfaceHolder);
	
	/**
	 * Used by subclass to do runtime work each time when the surface is created.
	 */ 
	public abstract void onSurfaceCreated();

	/**
	 * Called through the handler when the size of the surface changed.
	 * Here the width and height are the real window's size, they may not be bitmap's width and height.
	 */
	public abstract void onSurfaceChanged(int width, int height);

	/**
	 * Used by subclass to do runtime work each time when the surface is destroyed.
	 */
	public abstract void onSurfaceDestroy();
 
    /**
     * Inform the view that the activity is paused. The owner of this view must call this method when the activity is
     * paused. Calling this method will "pause" the drawing thread.
     * 
     */
    public void onPause() {
        mDrawingThread.onPause();
    }

    /**
     * Inform the view that the activity is resumed. The owner of this view must call this method when the activity
     * is resumed.
     * 
     */
    public void onResume() {
        mDrawingThread.onResume();
    }

    /**
     * Inform the drawing thread to run the specified task on the drawing thread. This can be used to pass any events
     * (such as button pressed, pen touched) to the drawing thread.
     * 
     * @param r the task to run.
     */
    public void queueEvent(Runnable r) {
        mDrawingThread.queueEvent(r);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mDrawingThread != null) {
            	// Blocks until the drawing thread has left its loop.
            	mDrawingThread.requestExitAndWait();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDetached && mDrawingThread != null) {
            DrawingThread old = mDrawingThread;
            synchronized (mDrawingThreadManager) {
                mDrawingThread = new DrawingThread(getHolder(), old.mFrameRate);
                mDrawingThread.mRequestPaused = old.mRequestPaused;
                mDrawingThread.mEventQueue.addAll(old.mEventQueue);
            }
            mDrawingThread.start();
        }
        mDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mDrawingThread != null) {
            mDrawingThread.requestExitAndWait();
        }
        mDetached = true;
        super.onDetachedFromWindow();
    }

    // ----------------------------------------------------------------------
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        mDrawingThread.onWindowResize(w, h);
    }
    
    public void surfaceCreated(SurfaceHolder holder) {
        mDrawingThread.surfaceCreated();
        // The drawing thread has acknowledged the surface before the subclass hook runs.
        onSurfaceCreated();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return
        mDrawingThread.surfaceDestroyed();
        // Drops pending size messages, so onSurfaceChanged does not arrive after onSurfaceDestroy.
        this.mHandler.removeCallbacksAndMessages(null);
        onSurfaceDestroy();
    }
}
