/*
 * Runs the forgotten-password screen: the user enters a phone number, asks for a verification
 * code, types the code back and submits a reset. getValiOnClick checks the number and sends a
 * reset request over the UDPSocket singleton. After two server replies it instead texts the last
 * received code to the number with SmsManager. It also starts a 60-second countdown on the code
 * button. MyHandler is registered with UDPSocket in initData and removed in onDestroy; it stores
 * the code from each reply in validateStr and counts replies in reqtimes. registerOnClick compares
 * the typed code with validateStr before submitting and opening LoginRegActivity, and the reset
 * result arrives later as a toast.
 */
package calbelia.mafamily.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.PhoneNumUtil;
import calbelia.mafamily.widgets.BaseActivity;

public class PasswordResetActivity extends BaseActivity{
	public static final String SMS_SEND_STATUS_ACTION = "calbelia.mafamily.act.main.intent.action.SMS_SEND_STATUS_ACTION";
	private EditText valiEt;
	private EditText telEt;
	private TextView valiBtn;
	private String telStr = null;
	private String validateStr = null;
	private View title;
	private TextView titleTv;
	private TextView valtips;
	private TextView phoneNumtips;
	private View telNor;
	private View telSure;
	private View telErr;
	private View valNor;
	private View valSure;
	private View valErr;
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity, and it reaches the activity only through a weak reference.
	 */
	private MyHandler resetHandler = new MyHandler(this);
	/**
	 * Seconds left in the resend countdown; the timer thread decrements it and the UI thread reads
	 * it.
	 */
	int second = 0;
	private Timer timer;
	private TimerTask task;
	/**
	 * Counts code replies (message 70020), not button taps; once two have arrived, getValiOnClick
	 * sends the code by SMS from the device instead of asking the server again.
	 */
	private int reqtimes=0;
	UserModel userModel;
	private void getValiOnClick(){
		telStr = telEt.getText().toString().trim();
		if(validate(telStr)){
			// Example: first and second taps send server requests only if fewer than two 70020
			// replies have arrived; after both, a third tap texts validateStr from the latest
			// reply.
			if (reqtimes<2){
				UDPSocket.getInstance(mActivity).sendResetPasswordReq(telStr, telStr);
			} else {
				String content="“跟屁虫”激活码为:"+validateStr;
				SmsManager smsMgr=SmsManager.getDefault();
				smsMgr.sendTextMessage(telStr,null,content,null,null);
			}
			second=60;
			timer=new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					second--;
					// TimerTask runs on the Timer's own thread, so every view change is posted to
					// the UI thread.
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							valiBtn.setTextColor(getResources().getColor(R.color.black5));
							valiBtn.setText(second+"秒后重新获取");
							valiBtn.setEnabled(false);
							if (second<=0){
								valiBtn.setTextColor(getResources().getColor(R.color.main_color));
								valiBtn.setText("获取验证码");
								valiBtn.setEnabled(true);
								// The null check keeps a second tick queued before cancellation
								// from cancelling twice or touching a cleared timer.
								if (timer!=null){
									timer.cancel();
									timer=null;
									task=null;
								}
							}

						}
					});
				}
			};

			// Example: second starts at 60; the first tick after 20 ms shows 59 and disables the
			// button, and the 60th tick reaches 0, restores the original text and colour,
			// re-enables the button and cancels the timer.
			timer.schedule(task, 20, 1000);
		}
	}


	private void initData(){
		userModel = new UserModel(mActivity);
		// Replies from UDPSocket reach MyHandler only after this registration, so it runs before
		// any request can be sent.
		UDPSocket.getInstance(mActivity).registerCallBackHandler(resetHandler);
	}

	private void initView() {
		valiEt = (EditText) findViewById(R.id.valiEt);
		valiEt.setFocusableInTouchMode(true);
		telEt = (EditText) findViewById(R.id.telEt);
		telEt.setFocusableInTouchMode(true);
		valiBtn = (TextView) findViewById(R.id.valiBtn);
		title = (View) findViewById(R.id.title);
		titleTv = (TextView) title.findViewById(R.id.newTitleTv);
		titleTv.setText("找回密码");
		valtips = (TextView) findViewById(R.id.valtips);
		phoneNumtips= (TextView) findViewById(R.id.phoneNumtips);
		telNor = (View) findViewById(R.id.telNor);
		telSure = (View) findViewById(R.id.telSure);
		telErr = (View) findViewById(R.id.telErr);
		valNor = (View) findViewById(R.id.valNor);
		valSure = (View) findViewById(R.id.valSure);
		valErr = (View) findViewById(R.id.valErr);
		valiBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getValiOnClick();
			}
		});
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
		valiEt.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setValSure();
				}

				// Returning false leaves the touch unconsumed, so the EditText still gains focus
				// and places the cursor.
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

	/**
	 * Each tel/val trio of methods makes exactly one of the normal, selected and error indicators
	 * visible; the error variants also show the tip text in the error colour, while the others
	 * hide it.
	 */
	private void setTelErr(String err){
		telNor.setVisibility(View.GONE);
		telSure.setVisibility(View.GONE);
		telErr.setVisibility(View.VISIBLE);
		phoneNumtips.setVisibility(View.VISIBLE);
		phoneNumtips.setText(err);
		phoneNumtips.setTextColor(0xFFF44336);
	}
	private void setTelNor(){
		telNor.setVisibility(View.VISIBLE);
		telSure.setVisibility(View.GONE);
		telErr.setVisibility(View.GONE);
		phoneNumtips.setVisibility(View.INVISIBLE);
	}
	private void setTelSure(){
		telNor.setVisibility(View.GONE);
		telSure.setVisibility(View.VISIBLE);
		telErr.setVisibility(View.GONE);
		phoneNumtips.setVisibility(View.INVISIBLE);
	}
	private void setValErr(String err){
		valNor.setVisibility(View.GONE);
		valSure.setVisibility(View.GONE);
		valErr.setVisibility(View.VISIBLE);
		valtips.setVisibility(View.VISIBLE);
		valtips.setText(err);
		valtips.setTextColor(0xFFF44336);
	}
	private void setValNor(){
		valNor.setVisibility(View.VISIBLE);
		valSure.setVisibility(View.GONE);
		valErr.setVisibility(View.GONE);
		valtips.setVisibility(View.INVISIBLE);
	}
	private void setValSure(){
		valNor.setVisibility(View.GONE);
		valSure.setVisibility(View.VISIBLE);
		valErr.setVisibility(View.GONE);
		valtips.setVisibility(View.INVISIBLE);
	}
	
	private boolean validate(String tel) {
		if(TextUtils.isEmpty(tel)){
			this.setTelErr("请输入手机号码");
			return false;
		} else if(!PhoneNumUtil.isMobileNo(tel)){
			this.setTelErr("请输入正确的手机号码");
			return false;
		} else {
			return true;
		}
	}
	
	private boolean validateStr(String str){
		if(TextUtils.isEmpty(str)){
			this.setValErr("请输入验证码");
			return false;
		} else if(!str.equals(validateStr)){
			this.setValErr("验证码不正确");
			return false;
		} else {
			return true;
		}
	}
	
	public void backOnClick(View v) {
		this.mActivity.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_password_reset_new);
		mTag = 120200;
		initData();
		initView();
	}
	
	protected void onDestroy(){
		UDPSocket.getInstance(mActivity).unregisterCallBackHandler(resetHandler);
		// Clears queued replies so none are handled after the activity is gone.
		resetHandler.removeCallbacksAndMessages(null);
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
	
	public void registerOnClick(View v){
		if(this.validateStr(valiEt.getText().toString().trim())){
			// The number sent is telStr as captured by the last code request, not the field's
			// current text.
			UDPSocket.getInstance(mActivity).sendResetPasswordSubmit(telStr, telStr, validateStr);
			Intent intent = new Intent(this, LoginRegActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 匿名内部类和非静态内部类会持有外部类对象，并且如果GC无法回收就会导致Activity无法释放而导致内存泄漏。
	 * 故将Handler的子类设成静态的，并且对Handler外部类对象进行弱引用来避免内存泄漏。
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<PasswordResetActivity> mOuter;

		public MyHandler(PasswordResetActivity activity) {
			mOuter = new WeakReference<PasswordResetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PasswordResetActivity activity = mOuter.get();
			if(activity == null){
				return;
			}
			switch (msg.what) {
			case 70020:
				// Counting happens here, on the reply, which is what switches getValiOnClick to
				// the SMS branch.
				activity.reqtimes++;
				@SuppressWarnings("unchecked")
				Map<String, String> map2 = (Map<String, String>) msg.obj;
				activity.validateStr = map2.get("key");
				break;
			case 70021:
				// arg1 of zero means the reset succeeded; any other value shows the failure toast.
				if (msg.arg1 != 0) {
					Toast.makeText(activity,"密码重置失败!\n请稍后再试，或者联系软件服务商。\nQQ群：123456789\n客 服：400-000-0000" ,Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity,"密码重置成功!\n密码重置为您的手机号码。" ,Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
	}
}
