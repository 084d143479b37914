/*
 * Feedback form: on open it focuses the feedback box and forces the soft keyboard up. OK posts the
 * trimmed feedback, the phone text and the stored myuid to URLUtils.URL_FEEDBACK, and the question
 * button opens HelperActivity. The callback clears both fields on success and otherwise shows a
 * retry toast. onPause hides the keyboard using the imm set in initView.
 */
package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.net.HttpUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.URLUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class MainDeedbackActivity extends BaseActivity implements OnClickListener {

	private Button questionBtn, okBtn;
	private EditText feedbackEt, telEt;
	private TextView customserviceTv;
	private InputMethodManager imm;
	private SpannableString msp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.fragment_feedback);
		initView();
	}

	private void initView() {
		View viewTitle = findViewById(R.id.title);
		TextView titleTv = (TextView) viewTitle.findViewById(R.id.newTitleTv);
		titleTv.setText("意见反馈");
		FrameLayout rightBtn = (FrameLayout) viewTitle.findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);
		feedbackEt = (EditText) findViewById(R.id.feedbackEt);
		telEt = (EditText) findViewById(R.id.telEt);
		questionBtn = (Button) findViewById(R.id.questionBtn);
		okBtn = (Button) findViewById(R.id.okBtn);
		customserviceTv = (TextView) findViewById(R.id.tv_custom_service);
		questionBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		customserviceTv.setText(getResources().getString(R.string.custom_service_text));
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		feedbackEt.requestFocus();// 让edittext获取焦点
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideKeyBoard does
		// in onPause.
		imm.showSoftInput(feedbackEt, InputMethodManager.SHOW_FORCED);
	}

	public void backOnClick(View v) {
		mActivity.finish();
	}

	private void ok() {
		if (vali()) {
			// The feedback text is trimmed, but the phone text is sent exactly as typed.
			HttpUtils.startHttpPost(URLUtils.URL_FEEDBACK, URLUtils.getDeedBackPara(this, SPUtils.getMySelf("myuid"), telEt.getText().toString(), feedbackEt.getText().toString().trim()), new HttpUtils.HttpResultCallback() {

				@Override
				public void result(String url, boolean issuc, String json) {
					if (issuc) {
						Toast.makeText(MainDeedbackActivity.this, "感谢您的反馈，我们会尽快处理", 1000).show();
						feedbackEt.setText("");
						telEt.setText("");
					} else {
						Toast.makeText(MainDeedbackActivity.this, "反馈提交失败，请稍后重试", 1000).show();
					}
				}
			});
		}
	}

	/**
	 * Rejects empty or whitespace-only feedback with a toast, and nothing is sent then.
	 */
	private boolean vali() {
		if (feedbackEt.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入内容", 1000).show();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			ok();
			break;

		case R.id.questionBtn:
			startActivity(new Intent(MainDeedbackActivity.this, HelperActivity.class));
			break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		hideKeyBoard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Hides the keyboard for the window of either field.
	 */
	public void hideKeyBoard() {
		imm.hideSoftInputFromWindow(feedbackEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(telEt.getWindowToken(), 0);
	}
}
