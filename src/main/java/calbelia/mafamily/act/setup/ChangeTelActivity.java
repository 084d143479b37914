/*
 * Moves the account to a new mobile number in two steps. getValiOnClick checks the number, asks
 * the server through UDPSocket to send a verification code, and runs a 60-second countdown on the
 * button. Reply 40004 stores the returned key in validateStr. registerOnClick then compares the
 * typed code with that key and, on a match, sends it with the number saved in telStr. Until 40004
 * arrives, validateStr is null and any code is rejected. Reply 40005 shows a success dialog that
 * logs out, and 50016 or 50017 toast the message text. Each input has Nor/Sure/Err indicators,
 * switched by its focus and touch listeners.
 */
package calbelia.mafamily.act.setup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.PhoneNumUtil;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 修改号码
 * 
 */
public class ChangeTelActivity extends BaseActivity {
	private EditText valiEt, telEt;
	private TextView valiBtn, registerBtn;
	private TextView valtips, phoneNumtips;
	private View telNor, telSure, telErr;
	private View valNor, valSure, valErr;

	private MyHandler changeHandler;

	/**
	 * telStr is captured when the code is requested, not on submit, so editing the number field
	 * afterwards does not change the number that is sent.
	 */
	private String telStr = null;
	private String validateStr = null;

	UserModel userModel;

	/**
	 * timer, task and second are shared by the countdown started in getValiOnClick and the cleanup
	 * in onDestroy; second is written on the Timer thread and read on the UI thread.
	 */
	private Timer timer;
	private TimerTask task;
	int second = 0;

	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, which
	 * for an activity is the main thread, so handleMessage may touch views.
	 */
	public ChangeTelActivity() {
		changeHandler = new MyHandler(this);
	}

	private static class MyHandler extends Handler {
		private final WeakReference<ChangeTelActivity> mOuter;

		public MyHandler(ChangeTelActivity activity) {
			mOuter = new WeakReference<ChangeTelActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final ChangeTelActivity outer = mOuter.get();
			if (outer == null) {
				return;
			}

			switch (msg.what) {
			case 40004: { // 验证码发送成功
				@SuppressWarnings("unchecked")
				Map<String, String> keyMap = (Map<String, String>) msg.obj;
				// Taken from the map's "key" entry; a later code request overwrites it, so only
				// the newest key is accepted.
				outer.validateStr = keyMap.get("key");
				break;
			}
			case 40005: { // 修改成功
				Map<?, ?> obj = (Map<?, ?>) msg.obj;
				DialogUtil.showDialog(outer, "提示", "修改成功",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FS.getInstance().logout(outer);
							}
						}, false);
				break;
			}
			case 50016:
			case 50017:
				// msg.obj is cast to String, so these replies must carry a String.
				Toast.makeText(outer, (String) msg.obj, 1000).show();
				break;
			default:
				break;
			}
		}
	}

	private void initData() {
		userModel = new UserModel(mActivity);
		UDPSocket.getInstance(mActivity).registerCallBackHandler(changeHandler);
	}

	private void initView() {
		// 标题
		((TextView)findViewById(R.id.title).findViewById(R.id.newTitleTv)).setText("修改手机号码");

		valiEt = (EditText) findViewById(R.id.valiEt);
		telEt = (EditText) findViewById(R.id.telEt);
		valiBtn = (TextView) findViewById(R.id.valiBtn);
		valiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A netstate of 0 is treated as offline: only a toast is shown, and no request is
				// sent and no countdown starts.
				if(NetUtils.getInstance().netstate()==0){
					Toast.makeText(mActivity,
							"当前网络不可用，请检查您的网络设置",
							Toast.LENGTH_SHORT).show();
				}else{
					getValiOnClick();
				}
			}
		});

		valtips = (TextView) findViewById(R.id.valtips);
		phoneNumtips = (TextView) findViewById(R.id.phoneNumtips);

		telNor = findViewById(R.id.telNor);
		telSure = findViewById(R.id.telSure);
		telErr = findViewById(R.id.telErr);

		valNor = findViewById(R.id.valNor);
		valSure = findViewById(R.id.valSure);
		valErr = findViewById(R.id.valErr);

		valiEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					setValNor();
				} else {
					setValSure();
				}
			}
		});
		valiEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					setValSure();
				}
				return false;
			}
		});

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
		telEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					setTelSure();
				}
				return false;
			}
		});

	}

	private void setTelErr(String errStr) {
		telNor.setVisibility(View.GONE);
		telSure.setVisibility(View.GONE);
		telErr.setVisibility(View.VISIBLE);
		phoneNumtips.setVisibility(View.VISIBLE);
		phoneNumtips.setText(errStr);
		phoneNumtips.setTextColor(0xFFF44336);
	}

	private void setTelNor() {
		telNor.setVisibility(View.VISIBLE);
		telSure.setVisibility(View.GONE);
		telErr.setVisibility(View.GONE);
		phoneNumtips.setVisibility(View.INVISIBLE);
	}

	private void setTelSure() {
		telNor.setVisibility(View.GONE);
		telSure.setVisibility(View.VISIBLE);
		telErr.setVisibility(View.GONE);
		phoneNumtips.setVisibility(View.INVISIBLE);
	}

	private void setValErr(String errStr) {
		valNor.setVisibility(View.GONE);
		valSure.setVisibility(View.GONE);
		valErr.setVisibility(View.VISIBLE);
		valtips.setVisibility(View.VISIBLE);
		valtips.setText(errStr);
		valtips.setTextColor(0xFFF44336);
	}

	private void setValNor() {
		valNor.setVisibility(View.VISIBLE);
		valSure.setVisibility(View.GONE);
		valErr.setVisibility(View.GONE);
		valtips.setVisibility(View.INVISIBLE);
	}

	private void setValSure() {
		valNor.setVisibility(View.GONE);
		valSure.setVisibility(View.VISIBLE);
		valErr.setVisibility(View.GONE);
		valtips.setVisibility(View.INVISIBLE);
	}

	private boolean validate(String value) {
		// The empty check runs before the format check so each case gets its own message; the
		// format rule itself lives in PhoneNumUtil.
		if (TextUtils.isEmpty(value)) {
			setTelErr("请输入手机号码");
			return false;
		}
		if (!PhoneNumUtil.isMobileNo(value)) {
			setTelErr("请输入正确的手机号码");
			return false;
		}
		return true;
	}

	private boolean validateStr(String value) {
		if (TextUtils.isEmpty(value)) {
			setValErr("请输入验证码");
			return false;
		}
		// value is known to be non-empty here, so if no key has arrived yet (validateStr null)
		// equals returns false and the user sees the wrong-code error.
		if (!value.equals(validateStr)) {
			setValErr("验证码不正确");
			return false;
		}
		return true;
	}

	private void getValiOnClick() {
		telStr = telEt.getText().toString().trim();
		if (validate(telStr)) {
			UDPSocket.getInstance(mActivity).sendChangePhoneNum(
					SPUtils.getFID(), SPUtils.getUID(), SPUtils.getUID(),
					telStr);
			// The first tick, after 20 ms, drops 60 to 59 and disables the button with "59秒后重新获取";
			// each second after that lowers it by one, and at 0 the text, colour and enabled state
			// are restored and the timer is cancelled, about 60 ticks in all.
			second = 60;
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					second -= 1;
					// TimerTask runs on the Timer's background thread, so view updates are posted
					// to the UI thread; the Runnable reads second when it runs, not when it is
					// posted.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							valiBtn.setTextColor(getResources().getColor(
									R.color.black5));
							valiBtn.setText(second + "秒后重新获取");
							valiBtn.setEnabled(false);
							if (second <= 0) {
								valiBtn.setTextColor(getResources().getColor(
										R.color.main_color));
								valiBtn.setText("获取验证码");
								valiBtn.setEnabled(true);
								// Checked because onDestroy may already have cancelled and cleared
								// the timer.
								if (timer != null) {
									timer.cancel();
									timer = null;
									task = null;
								}
							}
						}
					});

				}
			};
			timer.schedule(task, 20, 1000);
		}
	}

	public void registerOnClick(View view) {
		String vali = valiEt.getText().toString().trim();
		if (validateStr(vali)) {
			// Sends the stored key, which equals the typed code after the check above; telStr is
			// set whenever validateStr is, because the key only comes back after a code request.
			UDPSocket.getInstance(mActivity).sendChangePhoneNumByKey(
					SPUtils.getUID(), telStr, validateStr);
		}
	}

	// 返回
	public void backOnClick(View view) {
		mActivity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_change_tel_new);

		mTag = 110203;

		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs before super: it stops replies and the countdown so neither touches the
		// views after destruction.
		UDPSocket.getInstance(mActivity).unregisterCallBackHandler(
				changeHandler);
		changeHandler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
			task = null;
		}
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
}
