/*
 * Runs phone-number and verification-code login, plus a bottom popup for QQ, WeChat and Sina login
 * opened by tapping or swiping. Typing a number enables the get-code and login buttons. Get-code
 * requests an SMS or voice code through SMSSDK, or a captcha through LoginUtils, then registers an
 * SMS receiver that fills in the code and logs in. It also starts a CountDownThread that relabels
 * the button each second on the UI thread until stopThread ends it. Server replies reach
 * CodeLoginHanler as message codes, and code 360 finishes the login screens and opens
 * FrameworkActivity.
 */
package calbelia.mafamily.act.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.ref.WeakReference;

import calbelia.mafamily.act.setup.AboutActivity;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.receiver.SMSReceiver;
import calbelia.mafamily.utils.AppDetailsManager;
import calbelia.mafamily.utils.LoginUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.RdLoginManager;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

import org.json.JSONObject;

/**
 * 登录/注册主界面
 */
public class LoginRegActivity extends BaseActivity implements OnClickListener,
		OnGestureListener, OnTouchListener {
	/**
	 * Fed only from onTouch, for the drop bar and the popup's close bar, so that vertical flings
	 * there open or close the popup.
	 */
	private GestureDetector mGestureDetector;
	
	/**
	 * onFling needs both conditions: vertical travel above SWIPE_MIN_DISTANCE pixels and vertical
	 * speed above FLING_MIN_VELOCITY.
	 */
	private final static int FLING_MIN_VELOCITY = 200; // 滑动最小速度
	private final static int SWIPE_MIN_DISTANCE = 100; // 滑动最小距离

	private EditText et_codelogin_tel, et_codelogin_code;
	private TextView tv_codelogin_tips;
	private TextView tv_getCode, tv_login, tv_contact;
	private View progress_codelogin;
	private TextView tv_pro_codelogin;
	private PopupWindow mPopupWindow;

	/**
	 * Receives every login, captcha and OAuth reply; RdLoginManager and LoginUtils get it as their
	 * callback target.
	 */
	private CodeLoginHanler codeHandler = new CodeLoginHanler(LoginRegActivity.this);
	private RdLoginManager rdLoginManager;
	private UMSocialService mController;
	private SMSReceiver mSMSReceiver; // 短信广播接收器
	/**
	 * Starting value for each new countdown; a countdown that runs out on the non-SMSSDK path
	 * raises it to 90.
	 */
	private int TIME = 30; // 倒计时

	/**
	 * Null when no countdown runs; initTimer and stopThread are the only methods that assign it.
	 */
	private CountDownThread countDownThread; // 倒计时线程
	private EventHandler handler;

	int i = 0;
	
	/**
	 * True until the first SMSSDK SMS request. After that, get-code clicks use
	 * LoginUtils.doGetCaptcha, and an expired countdown resets the button to the get-code label
	 * instead of the voice label.
	 */
	private boolean isShareSDK = true; 

	/**
	 * 按钮重新初始
	 */
	private void changeBtn() {
		// Returns the button to its enabled get-code state and stops any countdown. onPause and
		// the login click rely on it to leave no timer running.
		tv_getCode.setBackgroundColor(getResources().getColor(
				R.color.rdlogin_bg));
		tv_getCode.setText(getString(R.string.login_getcode));
		tv_getCode.setEnabled(true);
		tv_getCode.setClickable(true);
		stopThread();
	}
	
	/**
	 * smssdk 重置按钮
	 */
	private void changeVoice(){
		// Like changeBtn, but it sets the voice label, which onClick compares against to send a
		// voice-code request instead of an SMS one.
		tv_getCode.setBackgroundColor(getResources().getColor(
				R.color.rdlogin_bg));
		tv_getCode.setText(getString(R.string.abroad_voice_change));
		tv_getCode.setTextSize(14);
		tv_getCode.setEnabled(true);
		tv_getCode.setClickable(true);
		stopThread();
	}

	/**
	 * 点击获取验证码
	 */
	private void getCodeOnClick() {
		// 注册短信广播事件，先注销之前注册的接收器
		if (mSMSReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is no longer
			// registered; that case is only logged.
			try {
				mActivity.unregisterReceiver(mSMSReceiver);
			} catch (IllegalArgumentException e) {
				L.e(e.toString());
			}
		}
		// A new receiver for each request, so at most one listener fills the code field at any
		// time.
		mSMSReceiver = new SMSReceiver();
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// Highest possible priority, so this receiver is asked before lower-priority receivers of
		// the same broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		mActivity.registerReceiver(mSMSReceiver, filter);
		try {
			mSMSReceiver.setOnReceivedMessageListener(new SMSReceiver.MessageListener() {
				@Override
				public void onReceived(String message) {
					if (message != null) {
						try {
							// Setting the text fires the code field's TextWatcher and enables
							// login; login() then submits without a tap.
							et_codelogin_code.setText(message);
							login();
						} catch (Exception e) {
						}
					}
				}
			});
		} catch (Exception e) {
		}

		// Starts the countdown even when neither SMSSDK branch in onClick sent a request.
		initTimer();
	}

	/**
	 * Grays out and disables the get-code button; used when the phone field is empty.
	 */
	private void hideCode() {
		tv_getCode.setBackgroundColor(getResources().getColor(R.color.black9));
		tv_getCode.setText(getString(R.string.login_getcode));
		tv_getCode.setEnabled(false);
		tv_getCode.setClickable(false);
	}

	/**
	 * Also called right after a login click, so repeated taps are ignored until a reply re-enables
	 * the button.
	 */
	private void hideLogin() {
		tv_login.setBackgroundColor(getResources().getColor(R.color.black9));
		tv_login.setEnabled(false);
		tv_login.setClickable(false);
	}

	private void initPopView() {
		// Built here because initView calls this before any touch is routed to onTouch.
		mGestureDetector = new GestureDetector(this);
		
		View popView = getLayoutInflater().inflate(R.layout.pop_rdlogin, null);
		mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		// An ARGB value of 0 makes the background fully transparent.
		mPopupWindow
				.setBackgroundDrawable(new ColorDrawable(0));

		// 设置动画
		mPopupWindow.setAnimationStyle(R.style.rdlogin_anim_bottombar);
		mPopupWindow.update();

		// The content view was made focusable above so that it receives key events while the popup
		// shows. Only the first menu-key down is consumed; repeats and key-up events pass through.
		mPopupWindow.getContentView().setOnKeyListener(
				new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean isConsume = false;
						if ((keyCode == KeyEvent.KEYCODE_MENU)
								&& event.getRepeatCount() == 0
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							// 消费菜单键消息，popupwindow正在弹出时将其关闭
							isConsume = true;
							if (null != mPopupWindow
									&& mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
							}

						}
						return isConsume;
					}
				});
		// All four popup rows share the activity's onClick. The close row also gets touch
		// handling, so a downward fling on it dismisses the popup.
		LinearLayout ll_qq = (LinearLayout) popView
				.findViewById(R.id.ll_pop_qq);
		LinearLayout ll_wx = (LinearLayout) popView
				.findViewById(R.id.ll_pop_wx);
		LinearLayout ll_sina = (LinearLayout) popView
				.findViewById(R.id.ll_pop_sina);
		LinearLayout ll_pop_down = (LinearLayout) popView.findViewById(R.id.ll_pop_down);
		ll_qq.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		ll_sina.setOnClickListener(this);
		ll_pop_down.setOnClickListener(this);
		ll_pop_down.setOnTouchListener(this);
		ll_pop_down.setLongClickable(true);
		
		
	}

	/**
	 * 初始化ShareSDK
	 */
	private void initSDK() {
		// 启动短信验证sdk
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");
		// SMSSDK callbacks may arrive off the UI thread. The whole body is posted to the UI thread
		// because it touches views.
		handler = new EventHandler() {
			public void afterEvent(final int event, final int result,final Object data) {
				runOnUiThread(new Runnable() {
					public void run() {
						// result -1 表示成功；event 2 为短信验证码，8 为语音验证码
						if (result == -1) {
							if (event == 1) {
							} else if (event == 2) {
								SPUtils.setIsVoiceCode(false);
								// Reports the outcome to the server with the current Unix time in
								// seconds as a string; for example, 12345678 ms becomes "12345".
								// The last argument is "2", "8" or "0" on failure.
								rdLoginManager.doResponseCode(LoginRegActivity.this,
										System.currentTimeMillis() / 1000 + "",
										et_codelogin_tel.getText().toString().trim(), "2");
								

							} else if (event == 8){
								// A successful voice request restarts the countdown, then grays
								// the button that changeVoice had just enabled.
								changeVoice();
								initTimer();
								tv_getCode.setBackgroundColor(getResources().getColor(R.color.black9));
								tv_getCode.setEnabled(false);
								SPUtils.setIsVoiceCode(true);
								rdLoginManager.doResponseCode(LoginRegActivity.this,
										System.currentTimeMillis() / 1000 + "",
										et_codelogin_tel.getText().toString().trim(), "8");
							}

						} else {
							// Failed requests report "0", and the voice flag records which kind
							// failed.
							if (event == 2) {
								SPUtils.setIsVoiceCode(false);
								rdLoginManager.doResponseCode(LoginRegActivity.this,
										System.currentTimeMillis() / 1000 + "",
										et_codelogin_tel.getText().toString().trim(), "0");
							} else if ((event == 8)){
								SPUtils.setIsVoiceCode(true);
								rdLoginManager.doResponseCode(LoginRegActivity.this,
										System.currentTimeMillis() / 1000 + "",
										et_codelogin_tel.getText().toString().trim(), "0");
							}
							// The only case kept quiet is an interrupted SMS request. Every other
							// failure tries to show the SDK's "detail" text.
							if(event == 2 && data != null && data instanceof UserInterruptException){
							}else{
								try {
		                            ((Throwable) data).printStackTrace();
		                            Throwable throwable = (Throwable) data;
		                            // Expects the exception message to be JSON. A non-Throwable
		                            // data value, a null, or a non-JSON message throws inside the
		                            // try and is only logged.
		                            JSONObject object = new JSONObject(throwable.getMessage());
		                            String des = object.optString("detail");
		                            if (!TextUtils.isEmpty(des)) {
		                            	Toast.makeText(LoginRegActivity.this, des, Toast.LENGTH_SHORT).show();
		                                return;
		                            }
		                        } catch (Exception e) {
		                        	L.e(e.toString());
		                        }
							}
						}
					}
				});
			}
		};

		// Unregistered in onDestroy, so callbacks stop after the activity is gone.
		SMSSDK.registerEventHandler(handler);

	}

	private void initTimer() {
		// Stops any running countdown first, so no two threads ever write the label at once.
		stopThread();
		countDownThread = new CountDownThread(TIME);
		countDownThread.start();
	}

	private void initView() {
		et_codelogin_tel = (EditText) findViewById(R.id.et_codelogin_tel);
		et_codelogin_code = (EditText) findViewById(R.id.et_codelogin_code);
		tv_codelogin_tips = (TextView) findViewById(R.id.tv_codelogin_tips);
		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_getCode.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_contact.setOnClickListener(this);
		findViewById(R.id.tv_pwdlogin).setOnClickListener(this);
		progress_codelogin = (View) findViewById(R.id.progress_codelogin);
		tv_pro_codelogin = (TextView)progress_codelogin.findViewById(R.id.progressTv);
		// Restores the last number saved on a 642 reply.
		et_codelogin_tel.setText(SPUtils.getNum());
		et_codelogin_tel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit. showCode does not stop a running countdown, so the next tick
				// grays the button again within a second.
				if (s.length() != 0) {
					showCode();
					showLogin();
				} else {
					hideCode();
					hideLogin();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_codelogin_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					showLogin();
				} else {
					hideLogin();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LinearLayout ll_rdlogin_drop = (LinearLayout) findViewById(R.id.ll_rdlogin_drop);
		ll_rdlogin_drop.setOnClickListener(this);
		ll_rdlogin_drop.setOnTouchListener(this);
		// Long-click makes the bar react to long presses as well as to taps and flings routed
		// through onTouch.
		ll_rdlogin_drop.setLongClickable(true);

		rdLoginManager = new RdLoginManager(mActivity);
		// 得到一个UMSocialService的实例
		mController = rdLoginManager.getOAuthController();
		// Must follow the creation of rdLoginManager and mController; onActivityResult
		// dereferences mController.
		initPopView();
	}

	/**
	 * 用户登录验证
	 * 
	 */
	private void login() {
		// A netstate() of 0 is treated as disconnected, as the toast below says.
		if (!(NetUtils.getInstance().netstate() == 0)) {
			// 验证信息是否有效
			if (!TextUtils.isEmpty(et_codelogin_code.getText().toString())) {
				tv_codelogin_tips.setVisibility(View.GONE);
				LoginUtils.getInstance().progressShow(progress_codelogin, tv_pro_codelogin);
				// Stores the typed number both as the account and in the last slot, with -1 in the
				// numeric field. This is saved before the server replies.
				SPUtils.saveSelf(new UserInfoEntity(et_codelogin_tel.getText().toString(), null, null, -1, et_codelogin_tel.getText().toString()));
				SPUtils.setVerifyCode(et_codelogin_code.getText().toString().trim());
				// The reply arrives on codeHandler as one of the message codes handled in
				// CodeLoginHanler.
				rdLoginManager.doSMSLogin(mActivity, codeHandler,
						System.currentTimeMillis() / 1000 + "", et_codelogin_tel.getText()
						.toString().trim(), et_codelogin_code.getText().toString().trim());
				// Armed after the request is sent; replies 360 and 643 cancel it.
				LoginUtils.getInstance().setTimeOut(codeHandler);
			} else {
				tv_codelogin_tips.setVisibility(View.VISIBLE);
				tv_codelogin_tips.setText("验证码不能为空！");
			}
		} else {
			Toast.makeText(mActivity, "您的网络已断开，请检查重试。", Toast.LENGTH_SHORT)
					.show();
		}
		
	}

	/**
	 * Also rewrites the label, which replaces any countdown text until the next tick.
	 */
	private void showCode() {
		tv_getCode.setBackgroundColor(getResources().getColor(
				R.color.rdlogin_bg));
		tv_getCode.setText(getString(R.string.login_getcode));
		tv_getCode.setEnabled(true);
		tv_getCode.setClickable(true);
	}

	private void showLogin() {
		tv_login.setBackgroundColor(getResources()
				.getColor(R.color.rdlogin_bg));
		tv_login.setEnabled(true);
		tv_login.setClickable(true);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the result of a QQ, WeChat or Sina authorization screen back to the UMeng SSO
        // handler registered for that request code; other codes are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_getCode:
			// Disabled before any check to block double taps. Every failure branch below
			// re-enables it.
			tv_getCode.setClickable(false);
			tv_getCode.setEnabled(false);
			tv_getCode.setBackgroundColor(Color.GRAY);
			if (!(NetUtils.getInstance().netstate() == 0)) {
				// 验证信息是否有效
				if (LoginUtils.getInstance().validate(
						et_codelogin_tel.getText().toString(), tv_codelogin_tips)) {
					
					// The first click takes the SMSSDK branch; later clicks take this captcha
					// branch once isShareSDK is false.
					if (!isShareSDK){
						LoginUtils.getInstance().doGetCaptcha(
								System.currentTimeMillis() / 1000 + "",
								et_codelogin_tel.getText().toString(), "register",
								codeHandler);

						changeBtn();
						initTimer();

					}else{
						// The current label decides the request: the get-code label sends an SMS
						// code, and the voice label set by changeVoice sends a voice code.
						if (tv_getCode.getText().equals(getString(R.string.login_getcode))){
							SMSSDK.getVerificationCode("86", et_codelogin_tel
									.getText().toString().trim());
							isShareSDK = false;
						}else{
							if (tv_getCode.getText().equals(getString(R.string.abroad_voice_change))){
								SMSSDK.getVoiceVerifyCode(et_codelogin_tel
										.getText().toString().trim(), "86");
								
							}
						}
						// Registers the SMS receiver and starts the countdown for either request.
						getCodeOnClick();
						
						
					}
				} else {
					tv_getCode.setBackgroundColor(getResources().getColor(
							R.color.rdlogin_bg));
					tv_getCode.setEnabled(true);
					tv_getCode.setClickable(true);
				}
			} else {
				Toast.makeText(mActivity, "您的网络已断开，请检查重试。", Toast.LENGTH_SHORT)
						.show();
				tv_getCode.setBackgroundColor(getResources().getColor(
						R.color.rdlogin_bg));
				tv_getCode.setEnabled(true);
				tv_getCode.setClickable(true);
			}
			break;
		case R.id.tv_login:
			// 点击登录按钮后，登录按钮置灰避免短时间多次点击
			hideLogin();
			String tel = et_codelogin_tel.getText().toString();
			if (!TextUtils.isEmpty(tel)) {
				// Only a number of exactly 11 characters passes: 10 gets the too-short toast, 12
				// the too-long toast, and both re-enable login.
				if (tel.length() >= 11) {
					if (tel.length() <= 11) {
						MySelfUtils.getInstance().getTagClick(mActivity,120100);
						changeBtn();
						login();
						// login() shows the progress view whether or not it sends anything, and
						// login stays disabled until a reply calls showLogin.
						hideLogin();
						
					} else {
						Toast.makeText(mActivity, "账号长度不能大于11位！",
								Toast.LENGTH_SHORT).show();
						showLogin();
					}
				} else {
					Toast.makeText(mActivity, "账号长度不能小于11位！",
							Toast.LENGTH_SHORT).show();
					showLogin();
				}
			}else{
				Toast.makeText(mActivity, "账号不能为空！", Toast.LENGTH_SHORT)
					.show();
			showLogin();
			}
						
			break;
		case R.id.tv_contact:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_pwdlogin:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.ll_rdlogin_drop:
			// Tapping the drop bar opens the popup only when it is not already showing.
			if (null != mPopupWindow && !mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation((View) findViewById(R.id.rdlogin_main),
						Gravity.BOTTOM, 0, 0);
				mPopupWindow.update();
			}

			break;
		case R.id.ll_pop_down:
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.ll_pop_qq:
			// Each OAuth branch checks the network, logs a click tag, and sends the result to
			// codeHandler.
			if (!(NetUtils.getInstance().netstate() == 0)) {
				MySelfUtils.getInstance().getTagClick(mActivity,120100);
				rdLoginManager.doQQOauth(codeHandler);
			} else {
				Toast.makeText(mActivity, "您的网络已断开，请检查重试。", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.ll_pop_wx:
			if (!(NetUtils.getInstance().netstate() == 0)) {
				MySelfUtils.getInstance().getTagClick(mActivity,120100);
				rdLoginManager.doWXOauth(codeHandler);
			} else {
				Toast.makeText(mActivity, "您的网络已断开，请检查重试。", Toast.LENGTH_SHORT)
						.show();

			}

			break;
		case R.id.ll_pop_sina:
			if (!(NetUtils.getInstance().netstate() == 0)) {
				MySelfUtils.getInstance().getTagClick(mActivity,120100);
				rdLoginManager.doSinaOauth(codeHandler);
			} else {
				Toast.makeText(mActivity, "您的网络已断开，请检查重试。", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 接收推送
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_reg_login);
		initView();
		// initView must run first, since the SMSSDK callbacks read et_codelogin_tel and
		// rdLoginManager.
		initSDK();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only set once a code was requested; getCodeOnClick unregisters earlier receivers before
		// replacing them.
		if(mSMSReceiver != null){
			unregisterReceiver(mSMSReceiver);
		}
		// Clears the reference that the 360 case would otherwise finish.
		FS.getInstance().mLoginRegActivity = null;
		SMSSDK.unregisterEventHandler(handler);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// y grows downward. A touch from y=500 to y=350 moves 150 px up, which passes the 100 px
		// check if the vertical speed tops 200.
		if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// 向上滑动
			if (null != mPopupWindow && !mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation((View) findViewById(R.id.rdlogin_main),
						Gravity.BOTTOM, 0, 0);
				mPopupWindow.update();
			}
		} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// 向下滑动
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
		// Returns false even after showing or dismissing, so the event still goes on to other
		// handlers.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops the countdown and resets the button, so a paused screen leaves no thread ticking.
		changeBtn();
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Recomputes both buttons from the fields, which may still hold text when the activity
		// comes back.
		if (!TextUtils.isEmpty(et_codelogin_tel.getText().toString().trim())) {
			if (!TextUtils.isEmpty(et_codelogin_code.getText().toString()
					.trim())) {
				showCode();
				showLogin();
			} else {
				showCode();
				hideLogin();
			}
		} else {
			hideCode();
			hideLogin();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The detector's onDown returns false, so the view's own click and long-click handling
		// still receives these events.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Holds the activity only weakly, so queued replies do not keep a finished activity alive; a
	 * message is dropped once it has been collected. Code 642 saves the number and launch flags,
	 * then requests the member list with this same handler. Codes 123 and 643 hide the progress
	 * view and re-enable login.
	 */
	private static class CodeLoginHanler extends Handler {
		private final WeakReference<LoginRegActivity> activity;

		public CodeLoginHanler(LoginRegActivity activity) {
			this.activity = new WeakReference<LoginRegActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginRegActivity activity = this.activity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// 360 starts the background services, then finishes every login-related screen tracked
			// in FS before opening the main screen.
			case 360: // 登录成功
				SPUtils.setLoginState(true);
				FS.getInstance().keepRTCHeartDumpStart();	
				AppDetailsManager.getInstance().LogAppDetails();
				FS.getInstance().keepRTCHistoryTimeReport();
				UDPSocket.getInstance(FS.getInstance())
						.sendStartTimeRequest(SPUtils.getFID(),
								SPUtils.getUID());
				SPUtils.setIsStopTime(false);
				LoginUtils.getInstance().cancelTimeOut();
				Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
				if (FS.getInstance().mFrameworkActivity != null)
					FS.getInstance().mFrameworkActivity
							.finish();

				if (FS.getInstance().mRegActivity != null)
					FS.getInstance().mRegActivity.finish();
				if (FS.getInstance().mLoginRegActivity != null)
					FS.getInstance().mLoginRegActivity
							.finish();
				/** 跟据用户数填写当前通话对象 */
				MemberListUtils.getInstance().initCurMember();
				/**
				 * 获取用户信息
				 */
				LoginUtils.getInstance().getDeviceInfo(SPUtils.getMySelf("myfid"),SPUtils.getMySelf("myfrad"),null);
				// Finishes this activity even if FS held no reference to it, then starts
				// FrameworkActivity.
				Intent intent = new Intent(activity, FrameworkActivity.class);
				activity.finish();
				activity.startActivity(intent);
				break;
			case 641:
				Toast.makeText(activity, msg.obj + "", Toast.LENGTH_SHORT)
						.show();
				break;
			case 123:
				LoginUtils.getInstance().progressDismiss(
						activity.progress_codelogin);
				Toast.makeText(activity, "网络状况不好，请检测网络，稍后再试",
						Toast.LENGTH_SHORT).show();
				activity.showLogin();
				break;
			case 640:
				// Registers the SMS receiver and starts the countdown without sending a new
				// request.
				activity.getCodeOnClick();
				break;
			case 642:
				SPUtils.setNum(activity.et_codelogin_tel.getText().toString());
				LoginUtils.getInstance().progressDismiss(
						activity.progress_codelogin);
				SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), true);
				SPUtils.setIsMyLaunch(SPUtils.getMySelf("myuid"), true);
				SPUtils.setScrrenLight(SPUtils.getMySelf("myuid"), true);
				
				// Replies to this request arrive on this same handler.
				MemberListUtils.getInstance().getMembersUID(activity,
						activity.codeHandler);
				FS.getInstance().doApplyOnlineInfo2Server();
				break;
			case 643:
				LoginUtils.getInstance().progressDismiss(
						activity.progress_codelogin);
				// A failed login cancels the timeout, so no later 123 message double-reports it.
				LoginUtils.getInstance().cancelTimeOut();
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				activity.showLogin();
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Ticks once a second until stopThread clears isRun. When second drops below 0, the UI
	 * runnable resets the button and refills second from TIME.
	 */
	class CountDownThread extends Thread {
		private boolean isRun = true; // 线程停止标志位
		private int second;

		public CountDownThread(int second) {
			this.second = second;
		}

		public void run() {
			while (isRun) {
				// Decremented on this thread and read by the posted runnable when it runs, so the
				// label shows the value at that moment.
				second--;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_getCode.setBackgroundColor(getResources().getColor(R.color.black9));
						tv_getCode.setText(second + "秒后获取");
						tv_getCode.setEnabled(false);		
						if (NetUtils.getInstance().netstate() == 0 ){
							Toast.makeText(mActivity, "您的网络已断开，请检查重试。", Toast.LENGTH_SHORT).show();
							changeBtn();
						}
						// Any negative value passes this test. With TIME = 30 the label counts 29
						// down to 0, and on the next tick the button resets, about 31 seconds
						// after start.
						if (second < 0) {
							if (!isShareSDK){
								TIME = 90;
								changeBtn();
								second = TIME;
							}else{
								changeVoice();
								second = TIME;
							}
							
						}
					}
				});
				// stopThread interrupts this sleep, so the loop sees isRun cleared without waiting
				// out the second.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					
				}
			}
		}
	}

	/**
	 * 停止线程(销毁定时器)
	 */
	public void stopThread() {

		// Called on the UI thread, including from the countdown's own runnable. join does not wait
		// on the UI thread, since the worker only posts runnables to it and never waits for them.
		if (countDownThread != null) {
			try {
				countDownThread.isRun = false;
				countDownThread.interrupt();
				countDownThread.join();
			} catch (InterruptedException e) {
				L.e("maf", "error--", e);
			}
			// Cleared so initTimer and later stops see that no countdown is active.
			countDownThread = null;
		}
	}

}
