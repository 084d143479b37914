package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;

import calbelia.mafamily.widgets.BaseFragment;

/**
 * 联系我们 in the main frame: the QQ group and the service hotline, which a tap dials.
 */
public class ContactFragment extends BaseFragment {
	private static ContactFragment _instance = null;

	public static ContactFragment getInstance() {
		if (_instance == null) {
			_instance = new ContactFragment();
		}
		return _instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contact, container, false);
		v.findViewById(R.id.telTv).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.telTv) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
		}
	}

	@Override
	public void onSelfResume() {
		MobclickAgent.onPageStart("ContactScreen");
	}

	@Override
	public void onSelfPause() {
		MobclickAgent.onPageEnd("ContactScreen");
	}

	@Override
	public void onSelfDetach() {
		// Registers no receiver or handler, so nothing is left to release.
	}
}
