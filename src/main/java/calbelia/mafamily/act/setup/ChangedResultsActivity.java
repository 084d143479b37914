/*
 * Shows the result of an exchange: the text passed in the intent's "msg" extra, or, when that is
 * absent or empty, a fixed hint to check the exchange records.
 */
package calbelia.mafamily.act.setup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import calbelia.mafamily.widgets.BaseActivity;

/**
 * 兑换结果页面
 * 
 */
public class ChangedResultsActivity extends BaseActivity {
	private void initView() {
		// 标题
		((TextView)findViewById(R.id.title).findViewById(R.id.newTitleTv)).setText("兑换结果");

		TextView tv_change_results = (TextView) findViewById(R.id.tv_change_results);
		String msg = getIntent().getStringExtra("msg");
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string.
		if (TextUtils.isEmpty(msg)) {
			tv_change_results.setText("请在【我的兑换】中查看您的兑换记录");
		} else {
			tv_change_results.setText(msg);
		}
	}

	// 返回
	public void backOnClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_changeresults);

		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
