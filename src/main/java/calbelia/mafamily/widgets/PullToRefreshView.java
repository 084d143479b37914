package calbelia.mafamily.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical LinearLayout around one AdapterView (a ListView in the layout). Pulling down while the
 * list is at its top shows a header; released far enough it stays up and calls
 * onHeaderRefresh until onHeaderRefreshComplete. Pulling up at the list's bottom does the same
 * with a footer and onFooterRefresh / onFooterRefreshComplete. The header sits above the list
 * through a negative top margin, and both are shown by changing that margin.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/** Finger movement is divided by this, so the views move slower than the finger. */
	private static final float RESISTANCE = 2.0f;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private AdapterView<?> mAdapterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	private int mLastMotionY;
	private final int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int height = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderViewHeight = height;
		mFooterViewHeight = height;
		mHeaderProgressBar = new ProgressBar(context);
		mHeaderTextView = new TextView(context);
		mHeaderView = buildBar(context, mHeaderProgressBar, mHeaderTextView);
		mFooterProgressBar = new ProgressBar(context);
		mFooterTextView = new TextView(context);
		mFooterView = buildBar(context, mFooterProgressBar, mFooterTextView);
		mHeaderTextView.setText("下拉刷新");
		mFooterTextView.setText("上拉加载更多");
	}

	private View buildBar(Context context, ProgressBar progressBar, TextView textView) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		int size = mHeaderViewHeight / 2;
		progressBar.setVisibility(View.GONE);
		bar.addView(progressBar, new LayoutParams(size, size));
		textView.setPadding(size / 3, 0, 0, 0);
		bar.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		headerParams.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, headerParams);
		// A fixed height keeps the footer below the list even though the list fills the layout.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Whether a move of deltaY should pull the header (list at its top, moving down) or the footer
	 * (list at its bottom, moving up). Nothing is pulled while either is refreshing.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null) {
			return false;
		}
		if (deltaY > 0) {
			View child = mAdapterView.getChildAt(0);
			if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else if (deltaY < 0) {
			View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			if (lastChild != null && lastChild.getBottom() <= mAdapterView.getHeight()
					&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		return true;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * Moves the header's top margin by deltaY / RESISTANCE, never past the header's full pull-down
	 * length nor the footer's full pull-up length.
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		float newTopMargin = params.topMargin + deltaY / RESISTANCE;
		if (mPullState == PULL_DOWN_STATE) {
			newTopMargin = Math.max(-mHeaderViewHeight, Math.min(newTopMargin, mHeaderViewHeight));
		} else {
			newTopMargin = Math.min(-mHeaderViewHeight,
					Math.max(newTopMargin, -(mHeaderViewHeight + 2 * mFooterViewHeight)));
		}
		setHeaderTopMargin((int) newTopMargin);
		return (int) newTopMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 头部刷新结束: the header hides again. */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	/** 底部加载结束: the footer hides again. */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
		mFooterState = PULL_TO_REFRESH;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}
}
