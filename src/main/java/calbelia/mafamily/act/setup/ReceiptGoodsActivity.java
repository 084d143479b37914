/*
 * Collects a delivery address, contact name and phone number for the goods whose id arrives in the
 * "goodsId" intent extra, then submits the exchange. The submit button runs doCommit, which checks
 * that all three fields are filled and calls CoinMallUtils.doExchangeGoods with this activity's
 * handler. The handler answers message 604 by opening ChangedResultsActivity with the returned
 * text and 605 by showing the returned object as a toast; both then close this form.
 */
package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import calbelia.mafamily.utils.CoinMallUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 确定兑换信息页面
 */
public class ReceiptGoodsActivity extends BaseActivity implements OnClickListener{

	//--------确定兑换信息页面--------
	private String goodsId;
	private EditText et_receipt_address;//收货人地址
	private EditText et_receipt_linkman;//收货人姓名
	private EditText et_receipt_tel;//收货人电话
	private MyHandler mHandler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_receiptgoods);
		initView();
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
	
	private void initView() {
		View title = this.findViewById(R.id.title);
		header(title);
		
		et_receipt_address = (EditText) findViewById(R.id.et_receipt_address);
		et_receipt_linkman = (EditText) findViewById(R.id.et_receipt_linkman);
		et_receipt_tel = (EditText) findViewById(R.id.et_receipt_tel);
		
		Button btn_receipt_commit = (Button) findViewById(R.id.btn_receipt_commit);
		btn_receipt_commit.setOnClickListener(this);
		
		// Read once here; if the extra is absent, goodsId stays null and is passed to the request
		// as is.
		goodsId = getIntent().getStringExtra("goodsId"); 
	}

	private void header(View title) {
		TextView titleTv = (TextView)title.findViewById(R.id.newTitleTv);
		titleTv.setText("收货地址");
	}
	
	public void backOnClick(View v){
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_receipt_commit://提交订单信息
			
			doCommit();
			
			break;

		default:
			break;
		}
	}
	private void doCommit() {
		String address = et_receipt_address.getText().toString();
		String linkman = et_receipt_linkman.getText().toString();
		String tel = et_receipt_tel.getText().toString();
		// TextUtils.isEmpty checks only for null or zero length, so a field holding just spaces
		// passes.
		if(!TextUtils.isEmpty(linkman) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(tel)){

			// Each submission orders exactly one unit.
			int exchageCount = 1;
			CoinMallUtils.getInstance().doExchangeGoods(goodsId, exchageCount, tel, address, linkman, mHandler);
			
		}else{
			Toast.makeText(this, "请完善您的收货人信息！", Toast.LENGTH_SHORT).show();
		}
	}

	static class MyHandler extends Handler {
		private final WeakReference<ReceiptGoodsActivity> mOuter;

		public MyHandler(ReceiptGoodsActivity outer) {
			mOuter = new WeakReference<ReceiptGoodsActivity>(outer);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ReceiptGoodsActivity outer = mOuter.get();
			if (null != outer) {
				switch (msg.what) {
				case 605:
					// msg.obj + "" turns any object into its string, and null into the text
					// "null".
					Toast.makeText(outer, msg.obj + "", Toast.LENGTH_SHORT).show();
					outer.finish();
					break;
				case 604:
					// Message 604 is expected to carry a String in obj, which is forwarded as the
					// "msg" extra.
					Intent intent2 = new Intent(outer, ChangedResultsActivity.class);
					intent2.putExtra("msg", (String)msg.obj);
									
					outer.startActivity(intent2);
					// Finishing here means back from the result screen does not return to the
					// filled-in form.
					outer.finish();
					
					break;
					
				default:
					break;
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

			
}
