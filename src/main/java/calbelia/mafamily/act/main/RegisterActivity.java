/*
 * Runs the registration screen, where the phone number becomes both the account id and its default
 * password. registerOnClick checks the network and the number and fills the shared FS self record.
 * It then registers MyHandler with the UDPSocket singleton, sends the registration, shows a
 * progress view and arms a ten-second timeout thread. MyHandler reacts to reply codes: it sends
 * the next request (registration key, login, member list), saves the user through SPUtils, and
 * finally opens FrameworkActivity via goFrame or LoginActivity via goLogin. The reply cases that
 * end an attempt cancel the timeout; if the timeout fires first, the handler is unregistered and
 * viewHandler shows a network error.
 */
package calbelia.mafamily.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.entity.LoginEntitiy;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.PhoneInfoUtils;
import calbelia.mafamily.utils.PhoneNumUtil;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class RegisterActivity extends BaseActivity {
	public static final String SMS_SEND_STATUS_ACTION = "calbelia.mafamily.act.main.intent.action.SMS_SEND_STATUS_ACTION";
	private EditText telEt;
	private String telStr = null;
	private View progressView;
	private TextView tipsTv;
	private View telNor;
	private View telSure;
	private View telErr;
	/**
	 * Background thread that sleeps out the registration timeout; null when no timeout is armed.
	 */
	private Thread thdTimeout = null;
	private View title;
	private TextView titleTv;
	UserModel userModel;
	private MyHandler regHandler = new MyHandler(this);

	/**
	 * Interrupting wakes the timeout thread out of its sleep into the catch branch, so it neither
	 * unregisters the handler nor posts message 123; join then waits at most 3600 ms for it to
	 * end.
	 */
	private void cancelTimeOut() {
		if (thdTimeout != null) {
			thdTimeout.interrupt();
			try {
				thdTimeout.join(3600);
			} catch (InterruptedException e) {
				L.e("maf", "error--", e);
			}
			thdTimeout = null;
		}
	}

	/**
	 * Detaches regHandler from UDPSocket and drops its queued messages, so later replies are
	 * ignored until registerOnClick registers it again.
	 */
	private void destory() {
		UDPSocket.getInstance(mActivity).unregisterCallBackHandler(regHandler);
		regHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Finishes the framework and login screens recorded in FS before starting a new
	 * FrameworkActivity, so those earlier screens are not left behind it.
	 */
	private void goFrame() {
		if (FS.getInstance().mFrameworkActivity != null) {
			FS.getInstance().mFrameworkActivity.finish();
		}
		if (FS.getInstance().mLoginActivity != null) {
			FS.getInstance().mLoginActivity.finish();
		}
		Intent intent = new Intent(mActivity, FrameworkActivity.class);
		mActivity.finish();
		startActivity(intent);
	}

	private void goLogin() {
		if (FS.getInstance().mFrameworkActivity != null) {
			FS.getInstance().mFrameworkActivity.finish();
		}
		if (FS.getInstance().mLoginActivity != null) {
			FS.getInstance().mLoginActivity.finish();
		}
		Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
		// The number is passed as both username and password, matching the default-password hint
		// shown under the field.
		intent.putExtra("username", telStr);
		intent.putExtra("password", telStr);
		startActivity(intent);

		mActivity.finish();
	}

	private Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 123 comes only from the timeout thread after its ten-second sleep
				// completes uninterrupted.
				case 123:
					progressDismiss();
					setTelErr("网络状况不好，请检测网络，稍后再试");
					break;
			}
		}
	};

	private void initData() {
		userModel = new UserModel(mActivity);
	}

	private void initView() {
		telEt = (EditText) findViewById(R.id.telEt);
		title = (View) findViewById(R.id.title);
		titleTv = (TextView) title.findViewById(R.id.newTitleTv);
		titleTv.setText("注册");
		progressView = (View) findViewById(R.id.progressView);
		tipsTv = (TextView) findViewById(R.id.tipsTv);
		telNor = (View) findViewById(R.id.telNor);
		telSure = (View) findViewById(R.id.telSure);
		telErr = (View) findViewById(R.id.telErr);
		telEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					setTelNor();
				} else {
					setTelSure();
				}
			}
		});
		telEt.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setTelSure();
				}

				return false;
			}
		});
	}

	private void setTelErr(String err) {
		telErr.setVisibility(View.VISIBLE);
		telSure.setVisibility(View.GONE);
		telNor.setVisibility(View.GONE);
		tipsTv.setText(err);
		tipsTv.setTextColor(0xFFF44336);
	}

	private void setTelNor() {
		telErr.setVisibility(View.GONE);
		telSure.setVisibility(View.GONE);
		telNor.setVisibility(View.VISIBLE);
		tipsTv.setText("默认密码为您的手机号");
		// Clearing an error restores the default-password hint that setTelErr replaced.
		tipsTv.setTextColor(0x7A000000);
	}

	private void setTelSure() {
		telErr.setVisibility(View.GONE);
		telSure.setVisibility(View.VISIBLE);
		telNor.setVisibility(View.GONE);
		tipsTv.setText("默认密码为您的手机号");
		tipsTv.setTextColor(0x7A000000);
	}

	private void setTimeOut() {
		// Any earlier timeout is stopped first, so repeated taps leave at most one timeout thread
		// running.
		cancelTimeOut();
		thdTimeout = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Nothing here checks for success; only cancelTimeOut's interrupt prevents the
					// unregister and the error message.
					Thread.sleep(10000);
					destory();
					viewHandler.obtainMessage(123).sendToTarget();
				} catch (InterruptedException e) {
					L.e("maf", "error--", e);
				}
			}
		});
		thdTimeout.start();
	}

	private boolean validate(String tel) {
		boolean result = false;
		// A netstate of 0 is treated as having no connection, and the number is not checked at all
		// in that case.
		switch (NetUtils.getInstance().netstate()) {
			case 0:
				this.setTelErr("当前没有网络连接,请检查后重试");
				result = false;
				break;
			default:
				if (TextUtils.isEmpty(tel)) {
					this.setTelErr("请输入手机号码");
					result = false;
				} else if (!PhoneNumUtil.isMobileNo(tel)) {
					this.setTelErr("请输入正确的手机号码");
					result = false;
				} else {
					// The shared self record is filled with the number as uid and role 0 before
					// any request is sent; the login reply later sets role 1.
					FS.getInstance().self().setTelephone(tel);
					FS.getInstance().self().setUid(tel);
					FS.getInstance().self().setRole(0);
					FS.getInstance().self().setNickname("新用户");
					result = true;
				}
				break;
		}
		return result;
	}

	private boolean validateStr(String tel, String password) {
		if (tel.equals("") || password.equals("")) {
			this.setTelErr("发生错误，注册失败");
			return false;
		} else {
			// Example: an 11-digit number passes, since its length is at most 11 and, used as
			// password, lies within 6 to 16; a 12-digit number fails.
			if (tel.length() > 11 || password.length() > 16 || password.length() < 6) {
				this.setTelErr("发生错误，注册失败");
				return false;
			}
			switch (NetUtils.getInstance().netstate()) {
				case 0:
					this.setTelErr("当前没有网络连接，请检查后重试");
					return false;
				default:
					return true;
			}

		}
	}

	public void backOnClick(View v) {
		this.mActivity.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		FS.getInstance().mRegActivity = this;
		setContentView(R.layout.act_register_new);
		mTag = 120200;
		initData();
		initView();
	}

	protected void onDestroy() {
		// The timeout thread is stopped before viewHandler is cleared, so it cannot post message
		// 123 after the clear; then regHandler is detached.
		cancelTimeOut();
		viewHandler.removeCallbacksAndMessages(null);
		destory();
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
	}

	public void progressDismiss() {
		progressView.setVisibility(View.GONE);
	}

	public void progressShow() {
		progressView.setVisibility(View.VISIBLE);
	}

	public void registerOnClick(View v) {
		telStr = telEt.getText().toString().trim();
		if (this.validate(telStr)) {
			// The handler is registered before the send so a fast reply is not missed.
			UDPSocket.getInstance(mActivity).registerCallBackHandler(regHandler);
			UDPSocket.getInstance(mActivity).sendRegistered(telStr, telStr);
			progressShow();
			setTimeOut();
		}
	}

	/**
	 * 匿名内部类和非静态内部类会持有外部类对象，并且如果GC无法回收就会导致Activity无法释放而导致内存泄漏。
	 * 故将Handler的子类设成静态的，并且对Handler外部类对象进行弱引用来避免内存泄漏。
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<RegisterActivity> mOuter;

		public MyHandler(RegisterActivity activity) {
			mOuter = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RegisterActivity activity = mOuter.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case 10000: {
					// Login succeeded: the timeout ends here, the password and profile are saved,
					// and the self record is rewritten with role 1 and the stored FID before the
					// family member list is requested.
					activity.cancelTimeOut();
					activity.progressDismiss();
					LoginEntitiy le = (LoginEntitiy) msg.obj;
					SPUtils.setPassWord(activity.telStr);
					SPUtils.saveSelf(le.myInfo);
					MemberListUtils.getInstance().setCurrentUser(le.myInfo);
					FS.getInstance().self().setUid(activity.telStr);
					FS.getInstance().self().setTelephone(activity.telStr);
					FS.getInstance().self().setRole(1);
					FS.getInstance().self().setNickname("新用户");
					FS.getInstance().self().setFid(SPUtils.getFID());
					FS.getInstance().doApplyOnlineInfo2Server();
					Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
					UDPSocket.getInstance(activity).sendFamilyMemberListRequest(SPUtils.getFID(), SPUtils.getUID());
				}
				break;
				case 10001: {
					activity.cancelTimeOut();
					activity.progressDismiss();
					String str = (String) msg.obj;
					Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
					activity.goLogin();
				}
				break;
				case 50004: {
					activity.cancelTimeOut();
					activity.progressDismiss();
					activity.destory();
					String str = (String) msg.obj;
					activity.setTelErr(str);
				}
				break;
				case 50012: {
					activity.cancelTimeOut();
					activity.progressDismiss();
					activity.destory();
					String str = (String) msg.obj;
					// A reply text containing the word for "bound" is taken to mean the number is
					// already registered, so the user is sent to the login screen instead of shown
					// an error.
					if (str.contains("绑定")) {
						Toast.makeText(activity, "此号码已经注册", Toast.LENGTH_SHORT).show();
						activity.goLogin();
					} else {
						activity.setTelErr(str);
					}
				}
				break;
				// Saves a placeholder profile built from the reply's UID and FID, then logs in
				// with the number as both username and password; the timeout stays armed until the
				// login reply.
				case 100000: {
					@SuppressWarnings("unchecked")
					Map<String, String> map = (Map<String, String>) msg.obj;
					FS.getInstance().self().setNickname("新用户");
					SPUtils.setPassWord(map.get("UID"));
					SPUtils.saveSelf(new UserInfoEntity(map.get("UID"),
							map.get("FID"), "新用户", 0, map.get("UID")));
					if (activity.validateStr(activity.telStr, activity.telStr)) {
						UDPSocket.getInstance(activity).sendLoginRequest(activity.telStr, activity.telStr);
					} else {
						activity.cancelTimeOut();
						activity.progressDismiss();
						activity.destory();
					}
				}
				break;
				case 188039: {
					@SuppressWarnings("unchecked")
					Map<String, String> map = (Map<String, String>) msg.obj;
					// The received key is trimmed first, so a whitespace-only key counts as empty
					// and aborts the attempt.
					String strTmp = map.get("key").trim();
					if (TextUtils.isEmpty(strTmp)) {
						activity.setTelErr("发生错误，注册失败");
						activity.cancelTimeOut();
						activity.progressDismiss();
						activity.destory();
					} else {
						UDPSocket.getInstance(activity).sendRegisteredKey(activity.telStr, strTmp, PhoneInfoUtils.getVersionChannel(activity));
					}
				}
				break;
				// Marks the user logged in, stores the received member list, runs loginInfo2 with
				// regHandler, and records one launch in ClickModuleModel before sending click
				// statistics.
				case 11101:
					SPUtils.setLoginState(true);
					MemberListUtils.getInstance().setMembers((List) msg.obj);
					MyTaskUtils.getInstance().loginInfo2(activity.telStr, activity.telStr, activity.regHandler);
					SPUtils.setIsLaunch(activity.telStr, true);
					ClickModuleModel cmm = new ClickModuleModel(activity);
					cmm.updateClickTimes("_launch_times", SPUtils.getMySelf("myuid"), 1);
					MyTaskUtils.getInstance().doClickMedule2Server(activity);
					break;
				case 360:
					MySelfUtils.getInstance().setMembers((List) msg.obj);
					break;
				case 413:
					// Requests member UIDs with regHandler as callback, then leaves for the main
					// framework screen.
					MemberListUtils.getInstance().getMembersUID(activity, activity.regHandler);
					activity.goFrame();
					break;
			}
		}
	}
}
