/*
 * Shows a paged list of goods the user has exchanged, with pull-down to reload and pull-up to load
 * more. initData resets curPage to 1 and requests that page through CoinMallUtils. MyHandler
 * receives each page as message 606: it stores the MallGoodsEntity, replaces goodsList for page 1
 * or appends for later pages, and calls setData to rebind the list. Footer refresh advances
 * curPage until it equals the entity's total page count. Message 607 only closes open refresh
 * indicators, and 608 switches to the empty-state layout, whose text opens CoinMallActivity.
 */
package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.adapter.MallGoodsAdapter;
import calbelia.mafamily.entity.GoodsListEntity;
import calbelia.mafamily.entity.MallGoodsEntity;
import calbelia.mafamily.utils.CoinMallUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.widgets.BaseActivity;
import calbelia.mafamily.widgets.PullToRefreshView;
import calbelia.mafamily.widgets.PullToRefreshView.OnFooterRefreshListener;
import calbelia.mafamily.widgets.PullToRefreshView.OnHeaderRefreshListener;

/**
 * 我的兑换
 */
public class MyExchangeActivity extends BaseActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener{
	private PullToRefreshView pull_toRefresh_mychange;
	private ListView lv_mychange;
	/**
	 * These two flags record which pull indicator is currently open, so the handler and initData
	 * close only that one.
	 */
	private boolean isHeaderRefreshing = false;
	private boolean isFooterRefreshing = false;
	private List<GoodsListEntity> goodsList;
	private LinearLayout ll_mychange_null;
	private TextView tv_mychange_null;
	private MallGoodsEntity entity;
	private MallGoodsAdapter mAdaper;
	/**
	 * One-based page number. The handler tests curPage != 1 to choose between appending and
	 * replacing, and setData uses the same test to decide whether to keep the scroll position.
	 */
	private int curPage = 1;
	private MyHandler mHandler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_myexchanged);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Pull-down calls this too, so curPage goes back to 1 and paging restarts from the first page.
	 * With no network a toast is shown and an open header refresh is closed.
	 */
	private void initData() {
		// A fresh empty entity replaces the last page's entity, so until a reply arrives a footer
		// pull compares curPage against this empty entity's total page.
		entity = new MallGoodsEntity();
		
		// A netstate of 0 is taken as no connection, so no request is sent.
		if(NetUtils.getInstance().netstate() != 0){
			curPage = 1;
			CoinMallUtils.getInstance().getExchangedGoods(curPage, mHandler);
		}else{
			Toast.makeText(this, "网络异常，请检查您的网络设置", Toast.LENGTH_SHORT).show();
			if(isHeaderRefreshing){
				pull_toRefresh_mychange.onHeaderRefreshComplete();
				isHeaderRefreshing = false;
			}
		}
	}

	private void initView() {
		View title = this.findViewById(R.id.title);
		header(title);
		
		lv_mychange = (ListView) this.findViewById(R.id.lv_mychange);//被兑换的物品显示的列表
		lv_mychange.setDividerHeight(0);
		pull_toRefresh_mychange = (PullToRefreshView) this.findViewById(R.id.pull_toRefresh_mychange);
		pull_toRefresh_mychange.setOnHeaderRefreshListener(this);
		pull_toRefresh_mychange.setOnFooterRefreshListener(this);
		
		ll_mychange_null = (LinearLayout) findViewById(R.id.ll_mychange_null);//当没有被兑换物品时布局.
		tv_mychange_null = (TextView) findViewById(R.id.tv_mychange_null);
		tv_mychange_null.setOnClickListener(this);
	}

	private void setData(List<GoodsListEntity> goodsList) {
		if ((goodsList == null) || (goodsList.size() == 0)) {
			ll_mychange_null.setVisibility(View.VISIBLE);
			SpannableString sp = new SpannableString("快去金币商城看看吧");
			// The three spans cover characters [0,2), [2,6) and [6,9) of the nine-character text,
			// so the middle four characters get the second colour.
			sp.setSpan(new ForegroundColorSpan(0xE5000000), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(0xFFFF8B00), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(0xE5000000), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_mychange_null.setText(sp);
			pull_toRefresh_mychange.setVisibility(View.GONE);
		} else {
			ll_mychange_null.setVisibility(View.GONE);
			pull_toRefresh_mychange.setVisibility(View.VISIBLE);
			// The scroll position is read before setAdapter, because setting a new adapter scrolls
			// back to the top; with no visible child, top falls back to 0.
			int pos = lv_mychange.getFirstVisiblePosition();
			View first = lv_mychange.getChildAt(0);
			int top = (first == null) ? 0 : first.getTop();
			mAdaper = new MallGoodsAdapter(MyExchangeActivity.this, goodsList, null, mHandler, false);
			lv_mychange.setAdapter(mAdaper);
			// For page 1 the reset to the top is kept. For later pages the old position is
			// restored, e.g. pos 12 and top -30, so appended rows appear below the rows already
			// shown without a jump.
			if (curPage != 1) {
				lv_mychange.setSelectionFromTop(pos, top);
			}
		}
	}

	private void header(View title) {
		TextView titleTv = (TextView)title.findViewById(R.id.newTitleTv);
		titleTv.setText("我的兑换");
	}
	
	public void backOnClick(View v){
		this.finish();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isHeaderRefreshing = true;
		initData();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The decision runs 1000 ms after the pull.
		pull_toRefresh_mychange.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, with curPage 2 and total_page 3, page 3 is requested and the footer
				// stays open until the handler closes it. Once curPage reaches 3, a toast is shown
				// and the footer closes immediately.
				if(curPage != entity.getTotal_page()){
					curPage++;
					CoinMallUtils.getInstance().getExchangedGoods(curPage, mHandler);
					isFooterRefreshing = true;
				}else{
					Toast.makeText(MyExchangeActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					pull_toRefresh_mychange.onFooterRefreshComplete();
					isFooterRefreshing = false;
				}
				
			}
		}, 1000);

	}

	static class MyHandler extends Handler {
		private final WeakReference<MyExchangeActivity> mOuter;

		public MyHandler(MyExchangeActivity outer) {
			mOuter = new WeakReference<MyExchangeActivity>(outer);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyExchangeActivity outer = mOuter.get();
			if (null != outer) {
				switch (msg.what) {
				case 606:
					
					// Each reply overwrites entity, so total_page is always the one from the
					// latest page.
					outer.entity = (MallGoodsEntity) msg.obj;
					if(outer.curPage != 1){
						
						// Appending relies on goodsList having been set by an earlier page-1
						// reply.
						outer.goodsList.addAll(outer.entity.getGoods());
						outer.pull_toRefresh_mychange.onFooterRefreshComplete();
						outer.isFooterRefreshing = false;
						
					}else{
						// The old list is cleared, then goodsList is pointed at the new page's own
						// list.
						if(outer.goodsList != null){
							outer.goodsList.clear();
						}
						outer.goodsList = new ArrayList<GoodsListEntity>();
						outer.goodsList = outer.entity.getGoods();
					}
					outer.setData(outer.goodsList);
					
					// The header indicator closes only after the list has been rebound; the footer
					// is closed in the append branch above.
					if(outer.isHeaderRefreshing){
						outer.pull_toRefresh_mychange.onHeaderRefreshComplete();
						outer.isHeaderRefreshing = false;
					}
					break;
					
				// Message 607 leaves the list untouched and just closes whichever indicators are
				// open.
				case 607:
					if(outer.isHeaderRefreshing){
						outer.pull_toRefresh_mychange.onHeaderRefreshComplete();
						outer.isHeaderRefreshing = false;
					}
					if(outer.isFooterRefreshing){
						outer.pull_toRefresh_mychange.onFooterRefreshComplete();
						outer.isFooterRefreshing = false;
					}
					
					break;
					
				// Message 608 shows the empty state whatever is currently listed.
				case 608:
					outer.setData(null);
					break;
					
				default:
					break;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Forwarded to BaseActivity first, then handled by view id here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_mychange_null:
			
			Intent intent = new Intent(MyExchangeActivity.this, CoinMallActivity.class);
			startActivity(intent);
			// Finishing here means back from the mall does not return to this empty page.
			finish();
			
			break;

		default:
			break;
		}
	}
}
