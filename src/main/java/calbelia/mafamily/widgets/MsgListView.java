package calbelia.mafamily.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Chat list with pull-down refresh: pulled down at its top, a header grows; released past its
 * full height it stays open and onRefresh is called until stopRefresh closes it. With pull-load
 * enabled a footer row calls onLoadMore when tapped.
 */
public class MsgListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger movement is divided by this, so the header grows slower than the finger moves. */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;

	/** Runs the header's closing; null when none runs. */
	private ValueAnimator mAnimator;
	/** The header row; its height is the part of the header shown. */
	private final LinearLayout mHeaderView;
	private final TextView mHeaderHintView;
	private final ProgressBar mHeaderProgressBar;
	/** Height of the header's content, the pull needed before a release refreshes. */
	private final int mHeaderContentHeight;
	private final LinearLayout mFooterView;
	private final TextView mFooterHintView;
	private IXListViewListener mListViewListener;
	private boolean mPullRefreshing = false;
	private float mLastY = -1;

	public MsgListView(Context context) {
		this(context, null);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContentHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		content.setVisibility(View.GONE);
		mHeaderProgressBar = new ProgressBar(context);
		mHeaderProgressBar.setVisibility(View.GONE);
		content.addView(mHeaderProgressBar, new LinearLayout.LayoutParams(
				mHeaderContentHeight / 2, mHeaderContentHeight / 2));
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setText("下拉查看更多消息");
		content.addView(mHeaderHintView);
		mHeaderView.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		mHeaderView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHintView = new TextView(context);
		mFooterHintView.setText("查看更多");
		mFooterHintView.setGravity(Gravity.CENTER);
		mFooterHintView.setVisibility(View.GONE);
		mFooterHintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListViewListener != null) {
					mListViewListener.onLoadMore();
				}
			}
		});
		mFooterView.addView(mFooterHintView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		addFooterView(mFooterView);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** Shows or hides the "查看更多" footer row. */
	public void setPullLoadEnable(boolean enable) {
		mFooterHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束: the header closes. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHintView.setText("下拉查看更多消息");
			resetHeaderHeight();
		}
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ListView.LayoutParams lp = (ListView.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderView.getChildAt(0).setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mPullRefreshing) {
			mHeaderHintView.setText(getVisibleHeight() > mHeaderContentHeight ? "松开查看更多消息" : "下拉查看更多消息");
		}
		setSelection(0);
	}

	/**
	 * Scrolls the header shut, or while refreshing back to its content height; a refreshing
	 * header no taller than that stays as it is.
	 */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		int finalHeight = 0;
		if (mPullRefreshing) {
			if (height <= mHeaderContentHeight) {
				return;
			}
			finalHeight = mHeaderContentHeight;
		}
		stopAnimation();
		mAnimator = ValueAnimator.ofInt(height, finalHeight);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			stopAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getVisibleHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderProgressBar.setVisibility(View.VISIBLE);
					mHeaderHintView.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
