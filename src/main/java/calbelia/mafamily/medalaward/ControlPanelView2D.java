/*
 * Provides an abstract surface view that owns a set of sprites keyed by tag, a SoundPool and a
 * list of dirty rectangles. Sprite notifications, touch dispatch, pause, resume and size changes
 * are deferred through queueEvent, so the sprite array and dirty list change only inside queued
 * runnables. onDrawFrame drains the dirty list, merges it into one rectangle, locks just that
 * region and has every sprite draw into it. onSurfaceCreated builds the sound pool,
 * onSurfaceChanged records the size and queues youCanDo, and onSurfaceDestroy releases the sound
 * pool and frees the sprites. Subclasses supply the sounds, the click and delete reactions and the
 * setup in youCanDo.
 */
package calbelia.mafamily.medalaward;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * 控制板视图
 * 
 */
public abstract class ControlPanelView2D extends Game2DSurfaceViewEx {
	protected SoundPool m_SoundPool = null;
	/**
	 * Keyed by sprite tag, and onDeleted removes by getTag(), so each tag must be unique. valueAt
	 * walks keys in ascending order, so higher tags draw later, on top.
	 */
	protected SparseArray<GameSprite> mGameSprites = new SparseArray<GameSprite>();

	protected int mGameSpriteTag = 0;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ControlPanelView2D(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public ControlPanelView2D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 子类初始化
	 */
	@Override
	public void doSubInit() {
	}

	/**
	 * 初始化帧率
	 */
	@Override
	public int initFrameRate() {
		return 20;
	}

	/**
	 * 初始化SoundPool
	 * 
	 * @param pool
	 */
	public abstract void initSoundPool(SoundPool pool);

	/**
	 * 加载音效
	 */
	protected void loadSound() {
		// 创建一个SoundPool对象，该对象可以用于播放多个声音。
		m_SoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// The listener is registered before initSoundPool, so loads the subclass starts there
		// report through onSoundPoolLoadComplete.
		m_SoundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				onSoundPoolLoadComplete(sampleId, status);
			}

		});
		initSoundPool(m_SoundPool);
	}

	/**
	 * 绘图
	 */
	@Override
	public void onDrawFrame(SurfaceHolder holder) {
		// An empty dirty list means nothing changed, so no canvas is locked for this frame.
		if (rcDirtyRects.size() <= 0)
			return;
		// Copying and then clearing leaves rectangles added after this point for the next frame.
		ArrayList<Rect> listRcDirty = new ArrayList<Rect>(rcDirtyRects);
		rcDirtyRects.clear();
		if (listRcDirty.size() <= 0)
			return;

		int iSumDirtyArea = 0; // 刷新面积总和
		for (Rect rect : listRcDirty) {
			iSumDirtyArea += rect.width() * rect.height();
		}

		int iActualArea = mWidth * mHeight; // 图像高宽面积
		// Example: an 800x480 view has 384000 px, and dirty rects summing to 260000 give 0.68, so
		// the whole view is repainted. Overlapping rects count twice in the sum.
		if (iSumDirtyArea / (float) iActualArea >= 0.66f) {
			// 超过66%就全面刷新
			listRcDirty.clear();
			listRcDirty.add(new Rect(0, 0, mWidth, mHeight));
		}

		// Android's Rect.union adopts the other rect when this one is empty, so starting from
		// (0,0,0,0) does not stretch the result to the origin.
		Rect rcUnionDirtyRect = new Rect(0, 0, 0, 0); // 各矩形的并集
		for (Rect rect : listRcDirty) {
			rcUnionDirtyRect.union(rect);
		}

		listRcDirty.clear();
		// Merging into one rectangle needs only one lock per frame; two small rects in opposite
		// corners produce a union covering almost the whole view.
		listRcDirty.add(rcUnionDirtyRect);

		for (Rect rect : listRcDirty) {

			for (int i = 0; i < 1; i++) {
				// 画出相应的小块
				Canvas canvas = null;
				try {
					// lockCanvas may enlarge rect to the region actually locked, and the sprites
					// then draw against that updated rect.
					canvas = holder.lockCanvas(rect);
					if (canvas != null) {
						canvas.save();
						for (int j = 0; j < mGameSprites.size(); j++) {
							mGameSprites.valueAt(j).doDraw(canvas, rect);
						}
						canvas.restore();
					}
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	/**
	 * Set and cleared only inside queued runnables.
	 */
	protected boolean isPaused; // 暂停

	/**
	 * 暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				// 标记暂停
				isPaused = true;
			}
		});
	}

	/**
	 * 开始
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				// 请求所有精灵重绘
				for (int i = 0; i < mGameSprites.size(); i++) {
					mGameSprites.valueAt(i).needRedraw();
				}
				isPaused = false;
			}
		});
	}

	/**
	 * 加载音效完成回调
	 * 
	 * @param soundId
	 *            加载音效ID
	 * @param status
	 *            加载音效状态
	 */
	public abstract void onSoundPoolLoadComplete(int soundId, int status);

	/**
	 * 精灵点击动作
	 * 
	 * @param sp
	 *            要动作的精灵
	 */
	public abstract void onSpriteClick(GameSprite sp);

	/**
	 * 精灵删除动作
	 * 
	 * @param sp
	 *            要删除的精灵
	 */
	public abstract void onSpriteDeleted(GameSprite sp);

	/**
	 * 视图大小改变
	 * 
	 * @param width
	 *            视图宽度
	 * @param height
	 *            视图高度
	 */
	@Override
	public void onSurfaceChanged(int width, int height) {
		mWidth = width;
		mHeight = height;
		// One percent of each dimension, e.g. a 720 px width gives perW 7.2, for percentage-based
		// placement.
		perW = (float) mWidth / 100;
		perH = (float) mHeight / 100;
		// Queued after the size fields are set, so youCanDo sees the new dimensions.
		queueEvent(new Runnable() {

			@Override
			public void run() {
				youCanDo();
			}
			
		});
	}

	/**
	 * 视图创建
	 */
	@Override
	public void onSurfaceCreated() {
		loadSound();
	}

	/**
	 * 视图删除
	 */
	@Override
	public void onSurfaceDestroy() {
		// Releasing nulls m_SoundPool, so playSound and stopSound do nothing until
		// onSurfaceCreated loads again.
		unloadSound();
		// 回收精灵
		for (int i = 0; i < mGameSprites.size(); i++) {
			mGameSprites.valueAt(i).freeMe();
		}
		mGameSprites.clear();
		System.gc();
	}



	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The event is copied because the queued runnable runs after onTouchEvent returns; sprites
		// are tried from the highest key down, matching draw order, the first one returning true
		// stops dispatch, and the copy is recycled afterwards.
		final MotionEvent evt = MotionEvent.obtain(event);
		queueEvent(new Runnable() {
			public void run() {
				for (int i = mGameSprites.size() - 1; i >= 0; i--) {
					if (mGameSprites.valueAt(i).onTouchEvent(evt))
						break;
				}
				evt.recycle();
			}
		});
		return true;
	}

	/**
	 * 播放音效
	 * 
	 * @param soundID
	 *            播放音效ID
	 * @param bLoop
	 *            播放音效是否需要循环
	 * @param priority
	 *            播放音效优先级
	 * @return 播放音效Stream
	 */
	protected int playSound(int soundID, boolean bLoop, int priority) {
		int streamid = 0;
		if (m_SoundPool != null) {
			// 左右声道音量均为3.0，循环播放为-1，播放速度为1
			streamid = m_SoundPool
					.play(soundID, 3.0f, 3.0f, priority, bLoop?-1:0, 1.0f);
		}
		// Stays 0 when there is no pool; SoundPool.play also returns 0 on failure, so 0 means no
		// stream started.
		return streamid;
	}

	/**
	 * 停止播放音效
	 * 
	 * @param streamid
	 *            要停止播放音效的StreamID
	 */
	protected void stopSound(int streamid) {
		if (m_SoundPool != null) {
			m_SoundPool.stop(streamid);
		}
	}

	/**
	 * 释放SoundPool
	 */
	protected void unloadSound() {
		m_SoundPool.release();
		m_SoundPool = null;
	}

	// //////////////////////////////// Class定义分割线//////////////////////////
	/** 精灵Action监听类 */
	protected GameSprite.IGameSpriteAction spriteAction = new GameSprite.IGameSpriteAction() {
		@Override
		public void onClick(final GameSprite aSprite) {
			queueEvent(new Runnable() {

				@Override
				public void run() {
					onSpriteClick(aSprite);
				}

			});
		}

		@Override
		public void onDeleted(final GameSprite aSprite) {
			queueEvent(new Runnable() {

				@Override
				public void run() {
					mGameSprites.remove(aSprite.getTag());
					System.gc();
					onSpriteDeleted(aSprite);
				}

			});

		}
	};

	protected float perW;
	protected float perH;

	protected int mWidth; // 当前视图宽度
	protected int mHeight; // 当前视图高度

	/**
	 * Filled by mRectCalcListener and drained by onDrawFrame.
	 */
	protected ArrayList<Rect> rcDirtyRects = new ArrayList<Rect>(); // 待刷新区
	
	protected GameSprite.IGameSpriteRectCalcListener mRectCalcListener = new GameSprite.IGameSpriteRectCalcListener() {

		@Override
		public void onSpriteRectNeedCalc(final IGameSprite asp) {
			// The sprite's edges are read when the runnable runs. Only full containment is
			// checked, so a partly overlapping rectangle is still added.
			queueEvent(new Runnable() {

				@Override
				public void run() {
					// 已被某个待刷新区包含则不再加入
					Rect r = new Rect(asp.getLeft(), asp.getTop(), asp.getRight(),
							asp.getBottom());
					for (Rect rect : rcDirtyRects) {
						if (rect.contains(r))
							return;
					}
					rcDirtyRects.add(r);
				}

			});
		}
	};

	/**
	 * Queued on every onSurfaceChanged, after mWidth, mHeight, perW and perH hold the new size.
	 */
	public abstract void youCanDo();
}
