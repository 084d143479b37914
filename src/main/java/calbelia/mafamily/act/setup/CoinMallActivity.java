package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.adapter.MallGoodsAdapter;
import calbelia.mafamily.entity.GoodsListEntity;
import calbelia.mafamily.entity.MallGoodsEntity;
import calbelia.mafamily.utils.CoinMallUtils;
import calbelia.mafamily.utils.LevelEntityUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 金币商城 (from MyCenterActivityNew and MyExchangeActivity). Lists the goods, all pages fetched in
 * turn, in the main-mall mode of MallGoodsAdapter, marks the ones already exchanged (getChangedId),
 * shows the coins and links to 我的兑换. The adapter's exchange replies 604/605 come back here.
 */
public class CoinMallActivity extends BaseActivity {

	private TextView coinTv, emptyTv;
	private ListView goodsLv;
	private List<GoodsListEntity> goodsList = new ArrayList<GoodsListEntity>();
	private String[] ids;
	private int nextPage = 1;
	private final MyHandler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_coinmall);
		coinTv = (TextView) findViewById(R.id.coinTv);
		emptyTv = (TextView) findViewById(R.id.emptyTv);
		goodsLv = (ListView) findViewById(R.id.goodsLv);
		findViewById(R.id.exchangeTv).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloaded on each return, so coins and exchanged marks follow an exchange made meanwhile.
		if (NetUtils.getInstance().netstate() == 0) {
			Toast.makeText(this, "网络异常，请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		MyTaskUtils.getInstance().IntegralLevelInfo(mHandler);
		CoinMallUtils.getInstance().getChangedId(mHandler);
		nextPage = 1;
		CoinMallUtils.getInstance().getGoodsList(1, mHandler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** A new adapter each time, as MallGoodsAdapter keys its row state on the list it is given. */
	private void setData() {
		goodsLv.setAdapter(new MallGoodsAdapter(this, goodsList, ids, mHandler, true));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exchangeTv) {
			startActivity(new Intent(this, MyExchangeActivity.class));
		}
	}

	public void backOnClick(View v) {
		finish();
	}

	static class MyHandler extends Handler {
		private final WeakReference<CoinMallActivity> mOuter;

		MyHandler(CoinMallActivity outer) {
			mOuter = new WeakReference<CoinMallActivity>(outer);
		}

		@Override
		public void handleMessage(Message msg) {
			CoinMallActivity outer = mOuter.get();
			if (outer == null)
				return;
			switch (msg.what) {
			case MyTaskUtils.GET_INFO_OK:
				outer.coinTv.setText(LevelEntityUtils.getInstance().getCoinStr());
				break;
			case CoinMallUtils.GETCHANGEDID_SUCCESS:
				outer.ids = (String[]) msg.obj;
				outer.setData();
				break;
			case CoinMallUtils.GOODLIST_SUCCESS:
				MallGoodsEntity entity = (MallGoodsEntity) msg.obj;
				if (entity.getPage() > 1 && entity.getPage() != outer.nextPage) {
					break;
				}
				outer.nextPage = entity.getPage() + 1;
				if (entity.getPage() <= 1) {
					outer.goodsList.clear();
				}
				outer.emptyTv.setVisibility(View.GONE);
				outer.goodsList.addAll(entity.getGoods());
				outer.setData();
				// Pages are fetched one after another until the last one.
				if (entity.getPage() < entity.getTotal_page()) {
					CoinMallUtils.getInstance().getGoodsList(entity.getPage() + 1, outer.mHandler);
				}
				break;
			case CoinMallUtils.GOODLIST_NULL:
				outer.goodsList.clear();
				outer.setData();
				outer.emptyTv.setVisibility(View.VISIBLE);
				break;
			case CoinMallUtils.GOODLIST_ERROR:
				Toast.makeText(outer, "商品加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case CoinMallUtils.EXCHANGE_SUCCESS:
				// As for goods with an address (ReceiptGoodsActivity): the result page shows the
				// server's message.
				Intent intent = new Intent(outer, ChangedResultsActivity.class);
				intent.putExtra("msg", (String) msg.obj);
				outer.startActivity(intent);
				break;
			case CoinMallUtils.EXCHANGE_FAIL:
				Toast.makeText(outer, msg.obj != null ? msg.obj + "" : "兑换失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
