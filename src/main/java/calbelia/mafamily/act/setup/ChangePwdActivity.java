/*
 * Lets the current user change their password. Each of the three inputs has a status indicator
 * that focus and touch listeners switch between normal, active and error states. On submit, vali
 * checks the inputs in a fixed order, and only input that passes is sent through the shared
 * UDPSocket singleton with the ids read from SPUtils. The reply comes back as a message to
 * MyHandler, which is registered with UDPSocket in onCreate and unregistered in onDestroy. Code
 * 13201 shows a success dialog whose button logs out through FS, and 50003 shows the text carried
 * in the message.
 */
package calbelia.mafamily.act.setup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class ChangePwdActivity extends BaseActivity {
	/**
	 * Created when the field is initialised, so it already exists when onCreate registers it with
	 * UDPSocket; it is this screen's only receiver for server replies.
	 */
	private MyHandler aqHandler = new MyHandler(this);
	private EditText passEt, newPassEt, newPassEt2;

	/**
	 * Holds the activity only through a WeakReference, so a message still queued after the
	 * activity is gone does not keep it alive; such a message is dropped at the null check below.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<ChangePwdActivity> mOuter;
		
		public MyHandler(ChangePwdActivity activity) {
			mOuter = new WeakReference<ChangePwdActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			final ChangePwdActivity outer = mOuter.get();
			if (outer == null) {
				return;
			}
			
			switch (msg.what) {
			// A successful change is not followed by staying on this screen: confirming the dialog
			// calls FS logout with this activity.
			case 13201:
				DialogUtil.showDialog(outer, "提示", "修改成功",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FS.getInstance().logout(outer);
							}
						}, false);
				break;

			case 50003:
				// msg.obj is cast to String and used as the dialog body, so a 50003 message must
				// carry a String or the cast throws ClassCastException.
				DialogUtil.showDialog(outer, "提示", (String)msg.obj, null, false);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each input has one tips TextView and three indicator views (Nor, Sure, Err); every state
	 * setter below shows exactly one of the three and hides the other two.
	 */
	private TextView  passtipsTv,newpasstipsTv,newpass2tipsTv;
	private View passNor,passSure,passErr;
	private View newpassNor,newpassSure,newpassErr;
	private View newpass2Nor,newpass2Sure,newpass2Err;

	/**
	 * Fills the fields the state setters use; a setter running before this would throw
	 * NullPointerException.
	 */
	private void initStatusView(){
		passtipsTv=(TextView) findViewById(R.id.passtipsTv);
		newpasstipsTv = (TextView) findViewById(R.id.newpasstipsTv);
		newpass2tipsTv = (TextView) findViewById(R.id.newpass2tipsTv);
		
		passNor=findViewById(R.id.passNor);
		newpassNor=findViewById(R.id.newpassNor);
		newpass2Nor=findViewById(R.id.newpass2Nor);
		
		passSure=findViewById(R.id.passSure);
		newpassSure=findViewById(R.id.newpassSure);
		newpass2Sure=findViewById(R.id.newpass2Sure);
		
		passErr=findViewById(R.id.passErr);
		newpassErr=findViewById(R.id.newpassErr);
		newpass2Err=findViewById(R.id.newpass2Err);
	}
	
	private void initView() {
		((TextView)findViewById(R.id.title).findViewById(R.id.newTitleTv)).setText("修改密码");
		passEt = (EditText) findViewById(R.id.aqEt_pass);
		newPassEt = (EditText) findViewById(R.id.aqEt_newpass);
		newPassEt2 = (EditText) findViewById(R.id.aqEt_newpass2);
		
		// Losing focus returns the field to the neutral state, which also clears any error vali
		// put there; gaining focus shows the active indicator.
		passEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					setpassNor();
				}else{
					setpassSure();
				}
			}
		});
		
		// ACTION_DOWN also sets the active state, which covers a tap on a field that already has
		// focus, where no focus change fires; returning false leaves the event to the EditText so
		// cursor placement and the keyboard still work.
		passEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					setpassSure();
				}
				return false;
			}
		});

		newPassEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					setnewpassNor();
				}else{
					setnewpassSure();
				}
			}
		});
		newPassEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					setnewpassSure();
				}
				return false;
			}
		});

		newPassEt2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					setnewpass2Nor();
				}else{
					setnewpass2Sure();
				}
			}
		});

		newPassEt2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					setnewpass2Sure();
				}
				return false;
			}
		});

		initStatusView();
	}
	
	/**
	 * Error state shows the message in red (0xFFF44336 as opaque ARGB); the pass and newpass
	 * setters below follow the same pattern for their own views.
	 */
	private void setnewpass2Err(String errStr){
		newpass2Nor.setVisibility(View.GONE);
		newpass2Sure.setVisibility(View.GONE);
		newpass2Err.setVisibility(View.VISIBLE);
		newpass2tipsTv.setVisibility(View.VISIBLE);
		newpass2tipsTv.setText(errStr);
		newpass2tipsTv.setTextColor(0xFFF44336);
	}
	
	private void setnewpass2Nor(){
		newpass2Nor.setVisibility(View.VISIBLE);
		newpass2Sure.setVisibility(View.GONE);
		newpass2Err.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the tip's space in the layout, so the form does not
		// shift when an error appears.
		newpass2tipsTv.setVisibility(View.INVISIBLE);
	}
	
	private void setnewpass2Sure(){
		newpass2Nor.setVisibility(View.GONE);
		newpass2Sure.setVisibility(View.VISIBLE);
		newpass2Err.setVisibility(View.GONE);
		newpass2tipsTv.setVisibility(View.INVISIBLE);
	}
	
	private void setnewpassErr(String errStr){
		newpassNor.setVisibility(View.GONE);
		newpassSure.setVisibility(View.GONE);
		newpassErr.setVisibility(View.VISIBLE);
		newpasstipsTv.setVisibility(View.VISIBLE);
		newpasstipsTv.setText(errStr);
		newpasstipsTv.setTextColor(0xFFF44336);
	}
	
	private void setnewpassNor(){
		newpassNor.setVisibility(View.VISIBLE);
		newpassSure.setVisibility(View.GONE);
		newpassErr.setVisibility(View.GONE);
		newpasstipsTv.setVisibility(View.INVISIBLE);
	}
	
	private void setnewpassSure(){
		newpassNor.setVisibility(View.GONE);
		newpassSure.setVisibility(View.VISIBLE);
		newpassErr.setVisibility(View.GONE);
		newpasstipsTv.setVisibility(View.INVISIBLE);
	}
	
	private void setpassErr(String errStr){
		passNor.setVisibility(View.GONE);
		passSure.setVisibility(View.GONE);
		passErr.setVisibility(View.VISIBLE);
		passtipsTv.setVisibility(View.VISIBLE);
		passtipsTv.setText(errStr);
		passtipsTv.setTextColor(0xFFF44336);
	}
	
	private void setpassNor(){
		passNor.setVisibility(View.VISIBLE);
		passSure.setVisibility(View.GONE);
		passErr.setVisibility(View.GONE);
		passtipsTv.setVisibility(View.INVISIBLE);
	}
	
	private void setpassSure(){
		passNor.setVisibility(View.GONE);
		passSure.setVisibility(View.VISIBLE);
		passErr.setVisibility(View.GONE);
		passtipsTv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Stops at the first failing rule and marks only that field, in this order: original empty,
	 * new empty, confirmation empty, new differs from confirmation, new equals original, new
	 * length outside 6..16. Example: ("abc123", "abc", "abc") passes the emptiness and match
	 * checks, differs from the original, then fails length 3. A 5-character new password typed
	 * differently in the confirmation reports the mismatch, not the length.
	 */
	private boolean vali(String pass, String pass1, String pass2){
		boolean result = false;
		// 原密码不能为空
		if (pass.equals("")) {
			setpassErr("原密码不能为空");
		} else {
			if (pass1.equals("")) {
				setnewpassErr("请设置新密码");
			} else {
				if (pass2.equals("")) {
					setnewpass2Err("请确认密码");
				} else {
					if (pass1.equals(pass2)) {
						if (pass.equals(pass1)) {
							setnewpassErr("原密码不能与新密码一样");
						} else {
							// Both bounds are inclusive: lengths 6 and 16 pass, 5 and 17 fail.
							if (pass1.length() > 16 || pass1.length() < 6) {
								setnewpassErr("密码长度为6~16之间!");
							} else {
								result = true; 
							}
						}
					} else {
						setnewpass2Err("两次输入的密码不一样");
					}
				}
			}
		}
		return result;
	}

	// 按钮点击--修改密码
	public void aqOnclick(View view) {
		// Trimming means surrounding spaces are not counted toward the length, and an entry of
		// only spaces counts as empty.
		String pass = passEt.getText().toString().trim();
		String pass1 = newPassEt.getText().toString().trim();
		String pass2 = newPassEt2.getText().toString().trim();
		boolean result = vali(pass, pass1, pass2);
		
		// Nothing is shown here; the outcome arrives later as a message to aqHandler.
		if (result) {
			// 发请求更改密码
			UDPSocket.getInstance(mActivity).sendChangePassword(SPUtils.getFID(),
					SPUtils.getUID(), SPUtils.getUID(), pass, pass1);
		}
	}

	// 返回
	public void backOnClick(View view) {
		mActivity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_change_pwd);
		
		UDPSocket.getInstance(mActivity).registerCallBackHandler(aqHandler);

		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering and clearing the queue together stop any later reply from reaching this
		// destroyed activity.
		UDPSocket.getInstance(mActivity).unregisterCallBackHandler(aqHandler);
		aqHandler.removeCallbacksAndMessages(null);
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
