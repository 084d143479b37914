/*
 * Six-digit PIN pad for leaving the lock screen. Each digit button appends to currentPassWord and
 * fills one of six indicator images. At six digits the entry is compared with the expected PIN. A
 * match calls LockActivity.unLockPhone with MainService.lockedBy as "IDto" and closes this screen;
 * a mismatch shows an error and clears the input. Role 2 uses the PIN stored by SPUtils, and other
 * roles use a fixed default that the prompt displays.
 */
package calbelia.mafamily.act.eye;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class UnLockActivity extends BaseActivity{
	/**
	 * Digits entered so far, between 0 and 6 characters.
	 */
	String currentPassWord="";
	/**
	 * Always replaced by initData before any input is possible.
	 */
	String lockPassWord = "123456";
	private ImageView p1, p2, p3, p4, p5, p6;
	/**
	 * Indicator images in digit order, so index i shows whether digit i has been entered.
	 */
	private ImageView ps[];
	
	private TextView tishiTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		this.setContentView(R.layout.act_unlock);
		
		initData();
		initView();
		setView();
	}
	
	private void initData(){
		// Only role 2 reads the stored PIN; every other role gets the fixed default that setView
		// also shows.
		if(SPUtils.getRole() == 2){
			lockPassWord = SPUtils.getBabyLockPwd();
		}else {
			lockPassWord = "123456";
		}
	}

	private void initView() {
		tishiTv = (TextView) findViewById(R.id.tishiTv);
		
		p1 = (ImageView) findViewById(R.id.p1);
		p2 = (ImageView) findViewById(R.id.p2);
		p3 = (ImageView) findViewById(R.id.p3);
		p4 = (ImageView) findViewById(R.id.p4);
		p5 = (ImageView) findViewById(R.id.p5);
		p6 = (ImageView) findViewById(R.id.p6);
		ps=new ImageView[]{p1,p2,p3,p4,p5,p6};
	}
	
	private void setView(){
		if(SPUtils.getRole() == 2){
			tishiTv.setText("请输入密码");
		}else{
			tishiTv.setText("解锁密码为：123456");
		}
	}
	
	public void backOnClick(View v) {
		mActivity.finish();
	}
	
	public void num1OnClick(View v){
		changePwd(1);
	}
	
	public void num2OnClick(View v){
		changePwd(2);
	}
	
	public void num3OnClick(View v){
		changePwd(3);
	}
	
	public void num4OnClick(View v){
		changePwd(4);
	}
	
	public void num5OnClick(View v){
		changePwd(5);
	}
	
	public void num6OnClick(View v){
		changePwd(6);
	}
	
	public void num7OnClick(View v){
		changePwd(7);
	}
	
	public void num8OnClick(View v){
		changePwd(8);
	}
	
	public void num9OnClick(View v){
		changePwd(9);
	}
	
	public void num0OnClick(View v){
		changePwd(0);
	}
	
	private void changePwd(int num){
		// Taps beyond six digits are ignored. After a match the input stays at six, so later taps
		// change nothing while the screen closes.
		if(currentPassWord.length() < 6){
			tishiTv.setText("");	
			currentPassWord += num;
			// Repaints the filled indicator for every digit so far; the indices stay within ps
			// because the length never exceeds six.
			for(int i=0;i<currentPassWord.length();i++){
				ps[i].setImageResource(R.drawable.d2);
			}
		}
		
		valiPwd();
	}

	/**
	 * 验证输入的密码
	 */
	private void valiPwd(){
		// Nothing happens until the sixth digit: entering 1 through 5 does nothing, and the next
		// tap triggers the comparison.
		if(currentPassWord.length()==6){
			
			if(currentPassWord.equals(lockPassWord)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("IDto", MainService.lockedBy);
				LockActivity.unLockPhone(map);
				
				mActivity.finish();
			}else {
				tishiTv.setText("密码错误");
				// A wrong PIN resets all six indicators to empty and clears the input for a new
				// try.
				for(int i=0;i<6;i++){
					ps[i].setImageResource(R.drawable.d1);
				}
				currentPassWord="";
			}
		}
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
