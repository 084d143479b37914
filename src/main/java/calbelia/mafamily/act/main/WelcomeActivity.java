/*
 * Acts as the launch screen: it shows a launch image, starts analytics and push, and then routes
 * the user onward. With ads enabled in SPUtils, a ProxyAD splash is shown and its onNoAD and
 * onADDismissed callbacks call next; otherwise a 1500 ms post runs the same routing inline.
 * Routing depends on whether the disclaimer was accepted, on the login state and on the stored
 * uid. It opens ViewPagerActivity, LoginRegActivity or FrameworkActivity, or calls
 * LoginUtils.versionUpdate with MyHandler. The codes MyHandler handles finish login, request the
 * member list or log out.
 */
package calbelia.mafamily.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.utils.ActivityUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import calbelia.mafamily.act.ads.ADConstants;
import calbelia.mafamily.act.ads.ADStatusListener;
import calbelia.mafamily.act.ads.DisplayAD;
import calbelia.mafamily.act.ads.ProxyAD;
import calbelia.mafamily.act.ads.RealAD;
import calbelia.mafamily.utils.DataKeepUtil;
import calbelia.mafamily.utils.ImageLoaderUtil;
import calbelia.mafamily.utils.LoginUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.PhoneInfoUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class WelcomeActivity extends BaseActivity implements ADStatusListener {
	private ImageView launchIv;
	/**
	 * Created per instance and passed to LoginUtils and MemberListUtils; the codes it handles are
	 * in MyHandler.
	 */
	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_welcome2);
		launchIv = (ImageView) findViewById(R.id.launchIv);
		ImageLoaderUtil.getInstance().display(
				FS.getInstance().getImageUrl()
						+ R.drawable.maf_shan_big, launchIv);

		ADConstants.getIsShowAD();
		DataKeepUtil.getInstance().setDataKeepTag();
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(this);
		PushAgent.getInstance(this).enable();
		ActivityUtils.initScreen(mActivity);

		// Registration info is resent only when the stored channel or version differs from the
		// installed one, for example after the app is updated.
		if (!SPUtils.getVersionChannel().equals(
				PhoneInfoUtils.getVersionChannel(mActivity))
				|| !SPUtils.getVersion().equals(
						PhoneInfoUtils.getVersion(mActivity))) {
			FS.getInstance().doApplyRegInfo2Server();
		}

		act_welcome_container = (ViewGroup) findViewById(R.id.act_welcome_container);
		FS.getInstance().updateDBData();

		/**
		 * 判断广告是否显示；没有广告，正常走流程
		 */
		if (SPUtils.getIsShowAD()) {
			// Created once and kept in disSplash. The activity itself is the listener, so onNoAD
			// and onADDismissed continue the flow.
			if (disSplash == null) {
				disSplash = new ProxyAD(WelcomeActivity.this,
						"YOUR_AD_APP_ID", "YOUR_SPLASH_POS_ID");
			}
			disSplash.showSplashAd(act_welcome_container, this);
		} else {
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// These checks are not chained with else. With the disclaimer accepted and the
					// user logged out, both the LoginRegActivity start (when getRegIsFirst is
					// false) and the logout branch below run.
					if (!SPUtils.isDisclaimerChecked("disclaimer")) {
						startActivity(new Intent(getApplication(),
								ViewPagerActivity.class));
						finish();
					}
					if (SPUtils.isDisclaimerChecked("disclaimer")
							&& !FS.getLoginState()
							&& !SPUtils.getRegIsFirst()) {
						startActivity(new Intent(getApplication(),
								LoginRegActivity.class));
						finish();
					}
					if (!FS.getLoginState()) {
						if (SPUtils.isDisclaimerChecked("disclaimer")) {
							FS.getInstance().logout();
							finish();
						}
					} else {
						// A uid of "0", "-1" or empty counts as unusable; in that case
						// versionUpdate is called with this activity's MyHandler instead of
						// opening FrameworkActivity.
						if (!SPUtils.getMySelf("myuid").equals("0")
								&& !SPUtils.getMySelf("myuid").equals("-1")
								&& !TextUtils.isEmpty(SPUtils
										.getMySelf("myuid"))) {
							MemberListUtils.getInstance().initCurMember();
							startActivity(new Intent(getApplication(),
									FrameworkActivity.class));
							LoginUtils.getInstance().getDeviceInfo(
									SPUtils.getMySelf("myfid"),
									SPUtils.getMySelf("myfrad"), null);
							mActivity.finish();
						} else {
							LoginUtils.getInstance().versionUpdate(mActivity,
									WelcomeActivity.this.handler);
						}
					}
				}
			}, 1500);
		}
	}
	/**
	 * Static, holding the activity through a WeakReference, so queued messages do not keep it
	 * alive; a message that arrives after the activity is collected is dropped.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<WelcomeActivity> mOuter;

		public MyHandler(WelcomeActivity activity) {
		    mOuter = new WeakReference<WelcomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final WelcomeActivity outer = mOuter.get();
			if (outer == null) {
				return;
			}
			switch (msg.what) {
			// msg.obj must be a List of members. Any login or framework screens still referenced
			// by FS are finished before FrameworkActivity starts.
			case 360:
				LoginUtils.getInstance().getDeviceInfo(
						SPUtils.getMySelf("myfid"),
						SPUtils.getMySelf("myfrad"), null);
				SPUtils.setLoginState(true);
				MemberListUtils.getInstance().setMembers((List) msg.obj);
				if (FS.getInstance().mFrameworkActivity != null)
					FS.getInstance().mFrameworkActivity
							.finish();
				if (FS.getInstance().mRegActivity != null)
					FS.getInstance().mRegActivity.finish();
				if (FS.getInstance().mLoginRegActivity != null)
					FS.getInstance().mLoginRegActivity
							.finish();
				// 手动构造框架intent
				Intent intent = new Intent(outer, FrameworkActivity.class);
				outer.finish();
				outer.startActivity(intent);

				break;
			case 414:
				FS.getInstance().logout();
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(outer, "请重新登录", 0).show();
				break;
			case 413:
				SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), true);
				SPUtils.setIsMyLaunch(SPUtils.getMySelf("myuid"), true);
				// Passes this same handler back in, so the member lookup can answer here as well.
				MemberListUtils.getInstance().getMembersUID(outer, outer.handler);

				break;
			case 642:
				SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), true);
				SPUtils.setIsMyLaunch(SPUtils.getMySelf("myuid"), true);
				MemberListUtils.getInstance().getMembersUID(outer, outer.handler);
				FS.getInstance().doApplyOnlineInfo2Server();
				break;
			
			case 643:
				Toast.makeText(outer, "请重新登录", 0).show();
				FS.getInstance().logout();
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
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

		L.i("!RealAD.isGDT && SPUtils.getIsShowAD()"
				+ (!RealAD.isGDT && SPUtils.getIsShowAD()));
		// A new thread waits 3000 ms and then runs next on the UI thread, because next starts
		// activities. Each resume that meets this condition starts another such thread.
		if (!RealAD.isGDT && SPUtils.getIsShowAD()) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 需要运行在主线程
					runOnUiThread(new Runnable() {
						public void run() {
							next();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onNoAD(int flag) {
		next();
	}

	@Override
	public void onADDismissed() {
		next();
	}
	/**
	 * Same routing as the delayed runnable in onCreate, with logging added; reached from onNoAD,
	 * onADDismissed or the onResume timer.
	 */
	private void next() {
		L.i("WelcomeActivity#next");
		if (!SPUtils.isDisclaimerChecked("disclaimer")) {
			L.i("!SPUtils.isDisclaimerChecked(\"disclaimer\") "
					+ !SPUtils.isDisclaimerChecked("disclaimer"));
			startActivity(new Intent(getApplication(), ViewPagerActivity.class));
			finish();
		}
		if (SPUtils.isDisclaimerChecked("disclaimer")
				&& !FS.getLoginState()) {
			L.i("SPUtils.isDisclaimerChecked(\"disclaimer\") && !FS.getLoginState() "
							+ (SPUtils.isDisclaimerChecked("disclaimer") && !FS
									.getLoginState()));
			if (!SPUtils.getRegIsFirst()) {
				startActivity(new Intent(getApplication(),
						LoginRegActivity.class));
				finish();
			}
		}
		if (!FS.getLoginState()) {
			if (SPUtils.isDisclaimerChecked("disclaimer")) {
				FS.getInstance().logout();
				finish();
			}
		} else {
			L.i(
							"SPUtils.getMySelf(SPUtils.MYUID).equals(\"0\")||SPUtils.getMySelf(SPUtils.MYUID).equals(\"-1\")||TextUtils.isEmpty(SPUtils.getMySelf(SPUtils.MYUID))"
					+ (SPUtils.getMySelf("myuid").equals("0")
							|| SPUtils.getMySelf("myuid").equals("-1") || TextUtils
								.isEmpty(SPUtils.getMySelf("myuid"))));
			if (!SPUtils.getMySelf("myuid").equals("0")
					&& !SPUtils.getMySelf("myuid").equals("-1")
					&& !TextUtils.isEmpty(SPUtils.getMySelf("myuid"))) {
				MemberListUtils.getInstance().initCurMember();
				startActivity(new Intent(getApplication(),
						FrameworkActivity.class));
				LoginUtils.getInstance().getDeviceInfo(
						SPUtils.getMySelf("myfid"),
						SPUtils.getMySelf("myfrad"), null);
				mActivity.finish();
			} else {
				LoginUtils.getInstance().versionUpdate(mActivity, handler);
			}
		}
	}

	/**
	 * Host view for the splash ad, set in onCreate before the ad is shown.
	 */
	private ViewGroup act_welcome_container;
	private DisplayAD disSplash;
}
