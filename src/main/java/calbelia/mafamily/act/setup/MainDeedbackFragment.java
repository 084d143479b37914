package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.net.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.URLUtils;
import calbelia.mafamily.widgets.BaseFragment;

/**
 * 意见反馈 in the main frame (menu item, and the lottery broadcast). The same form as
 * MainDeedbackActivity: its layout fragment_feedback and its post, URLUtils.getDeedBackPara to the
 * feedback API.
 */
public class MainDeedbackFragment extends BaseFragment {
	private static MainDeedbackFragment _instance = null;
	private EditText feedbackEt, telEt;

	public static MainDeedbackFragment getInstance() {
		if (_instance == null) {
			_instance = new MainDeedbackFragment();
		}
		return _instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_feedback, container, false);
		View title = v.findViewById(R.id.title);
		((TextView) title.findViewById(R.id.newTitleTv)).setText("意见反馈");
		// The shared title's back button calls backOnClick, which only MainDeedbackActivity has; in
		// the main frame it opens the menu like the other pages' title button.
		title.findViewById(R.id.backBtn).setOnClickListener(this);
		feedbackEt = (EditText) v.findViewById(R.id.feedbackEt);
		telEt = (EditText) v.findViewById(R.id.telEt);
		((TextView) v.findViewById(R.id.tv_custom_service)).setText(getResources().getString(R.string.custom_service_text));
		v.findViewById(R.id.okBtn).setOnClickListener(this);
		v.findViewById(R.id.questionBtn).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			if (feedbackEt.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			HttpUtils.startHttpPost(URLUtils.URL_FEEDBACK, URLUtils.getDeedBackPara(getActivity(), SPUtils.getMySelf("myuid"),
					telEt.getText().toString(), feedbackEt.getText().toString().trim()), new HttpUtils.HttpResultCallback() {
				@Override
				public void result(String url, boolean issuc, String json) {
					// The fields are kept on failure for a retry.
					if (issuc && getActivity() != null) {
						Toast.makeText(getActivity(), "感谢您的反馈，我们会尽快处理", Toast.LENGTH_SHORT).show();
						feedbackEt.setText("");
						telEt.setText("");
					}
				}
			});
			break;
		case R.id.backBtn:
			((FrameworkActivity) getActivity()).menuOnClick(v);
			break;
		case R.id.questionBtn:
			startActivity(new Intent(getActivity(), HelperActivity.class));
			break;
		}
	}

	@Override
	public void onSelfResume() {
		MobclickAgent.onPageStart("FeedbackScreen");
	}

	@Override
	public void onSelfPause() {
		MobclickAgent.onPageEnd("FeedbackScreen");
	}

	@Override
	public void onSelfDetach() {
		// Drops the view references; the singleton outlives its views.
		feedbackEt = null;
		telEt = null;
	}
}
