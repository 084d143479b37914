package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;

import calbelia.mafamily.act.eye.SafeSettingActivity;
import calbelia.mafamily.act.map.BMapOfflineActivity;
import calbelia.mafamily.lockscreen.LockSettingActivity;
import calbelia.mafamily.lockscreen.WallPaperSelectActivity;
import calbelia.mafamily.widgets.BaseFragment;

/**
 * 设置 in the main frame: each row opens its screen (lock setup, lock wallpaper, whitelist,
 * offline map, help, about).
 */
public class MainSetupFragment extends BaseFragment {
	private static MainSetupFragment _instance = null;

	private static final int[] ROWS = { R.id.lockSetTv, R.id.wallpaperTv, R.id.whiteListTv,
			R.id.offlineMapTv, R.id.helpTv, R.id.aboutTv };
	private static final Class<?>[] SCREENS = { LockSettingActivity.class, WallPaperSelectActivity.class,
			SafeSettingActivity.class, BMapOfflineActivity.class, HelperActivity.class, AboutActivity.class };

	public static MainSetupFragment getInstance() {
		if (_instance == null) {
			_instance = new MainSetupFragment();
		}
		return _instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setup, container, false);
		for (int id : ROWS) {
			v.findViewById(id).setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				startActivity(new Intent(getActivity(), SCREENS[i]));
			}
		}
	}

	@Override
	public void onSelfResume() {
		MobclickAgent.onPageStart("SetupScreen");
	}

	@Override
	public void onSelfPause() {
		MobclickAgent.onPageEnd("SetupScreen");
	}

	@Override
	public void onSelfDetach() {
		// Registers no receiver or handler, so nothing is left to release.
	}
}
