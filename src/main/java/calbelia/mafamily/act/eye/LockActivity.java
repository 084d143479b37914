/*
 * Shows a full-screen lock view by adding it straight to the WindowManager instead of setting it
 * as the activity's content. The view has a clock, the date and the weekday, an unlock button that
 * opens UnLockActivity, and a call button. Pressing call opens the dialer and starts a counter
 * thread. If about 30 seconds pass without the phone in use, the thread finishes this activity,
 * opens IdleTipsActivity and marks the phone locked; 5 seconds later it reopens LockActivity if FS
 * still holds an IdleTipsActivity. The static lockPhone and unLockPhone hand the lock state to
 * MainService, and unLockPhone also finishes the current instance.
 */
package calbelia.mafamily.act.eye;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.java.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class LockActivity extends BaseActivity {
	
	/**
	 * Clock text, rewritten once a second by MyHandler on the main thread.
	 */
	public TextView currentTime;
	/**
	 * Created in the constructor so TimeThread can post ticks to it; it holds only a weak
	 * reference back to this activity.
	 */
	private MyHandler mHandler;
	
	private static final int msgKey1 = 1;//用于更新系统时间
	
	private static OnLockActivityListener onLockActivityListener;
	
	/**
	 * Seconds counted by the call-button thread; onPause sets it back to 0, which restarts the
	 * 30-second count.
	 */
	private int lockSeconds = 0;
	private Thread thread = null;
	/**
	 * Loop flag for the call-button thread, cleared by onDestroy, onRestart and by the thread
	 * itself once it fires.
	 */
	private boolean hasThread = false;
	/**
	 * Most recently created instance, set in onCreate; the counter thread and unLockPhone use it
	 * to finish the lock screen.
	 */
	private static LockActivity act;
	/**
	 * Lock view added to the window manager in onCreate and removed again in onDestroy.
	 */
	private View view;
	
	public LockActivity() {
		mHandler = new MyHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		act = this;
		WindowManager WM = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

		 //设置好悬浮窗的参数
		 wmParams.type=2010;
		 
		 wmParams.flags=WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		 wmParams.x = 0;
		 wmParams.y = 0;
		 
		 LayoutInflater inflater = LayoutInflater.from(FS.getInstance());
		 view = inflater.inflate(R.layout.act_lock, null);
		 WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		 view.setLayoutParams(params);
		// Unlocking does not remove the lock view here; UnLockActivity finishes this activity
		// through unLockPhone once the right PIN is entered.
		view.findViewById(R.id.unlockBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LockActivity.this, UnLockActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				FS.getInstance().startActivity(i);
			}
		});
		
		if(thread != null) {
			thread.interrupt();
			thread = null;
			lockSeconds = 0;
		}
		view.findViewById(R.id.callBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent("android.intent.action.CALL_BUTTON");
				startActivity(i);
				
				// The thread keeps running only while this flag is set, FS.phoneIsUse is false and
				// fewer than 30 seconds have been counted.
				hasThread = true;
				
				thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						while(hasThread && !FS.phoneIsUse && lockSeconds < 30) {
							try {
								Thread.sleep(1000);

								// The check runs after each one-second sleep and before the
								// increment. With no reset, lockSeconds is 29 on the 30th pass,
								// roughly 30 seconds after the tap.
								if(lockSeconds >= 29) {
									if(act != null && !act.isFinishing())
										act.finish();
									Intent i = new Intent(FS.getInstance(), IdleTipsActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									FS.getInstance().startActivity(i);
									
									TimerTask task = new TimerTask() {
									    @Override
									    public void run() {
									    		if(FS.getInstance().idleTipsActivity != null){
									    			Intent intent = new Intent(FS.getInstance(), LockActivity.class);
													// A freshly built Intent carries no flags, so this
													// branch is always taken and adds NEW_TASK,
													// SINGLE_TOP and CLEAR_TASK.
													if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
														intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
													}
													FS.getInstance().startActivity(intent);
									    		}
									    }
									};
									Timer timer = new Timer();
									timer.schedule(task, 5000);
									SPUtils.setIsLockedState(true);
									// Clearing the flag ends the loop, so the idle sequence fires
									// once per tap.
									hasThread = false;
								}
						        lockSeconds += 1;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				thread.start();
			}
		});
		currentTime = (TextView) view.findViewById(R.id.currentTime);
		
		// Ticks until the activity is destroyed. The date and weekday below are set once and are
		// not refreshed.
		new TimeThread().start();
		
		String curDate = getCurDate();
		TextView tvDate = (TextView) view.findViewById(R.id.currentDate);
		tvDate.setText(curDate);
		TextView tvWeek = (TextView) view.findViewById(R.id.currentWeek);
		tvWeek.setText(getCurWeek());
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		 // The lock view appears only here, after its listeners and texts are set; the activity's
		 // own window gets no content view.
		 WM.addView(view, wmParams);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(view);
		if(thread != null) {
			thread.interrupt();
			thread = null;
		}
		hasThread = false;
	}
	
	@Override  
    protected void onPause() {  
        super.onPause();  
        MobclickAgent.onPause(this);  
        lockSeconds = 0;
    }  
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Stops the call-button counter when the activity comes back to the foreground, for
		// example on return from the dialer.
		hasThread = false;
		if(thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();  
        MobclickAgent.onResume(this);  
    }  
	
	/**
	 * 锁定手机
	 */
	public static void lockPhone(Map<String, String> map) {
		// The map must not be null; the sender id comes from its "IDfr" entry.
		Intent i = new Intent(FS.getInstance(), MainService.class);
		i.setAction("lockphone");
		i.putExtra("fromuid", map.get("IDfr"));
		FS.getInstance().startService(i);
	}
	
	public static void unLockPhone(Map<String, String> map) {
		// Closes the visible lock screen first, then clears the locked state in MainService,
		// SPUtils and FS.
		if(act != null && !act.isFinishing())
			act.finish();
		Intent i = new Intent(FS.getInstance(), MainService.class);
		i.setAction("unlockphone");
		FS.getInstance().startService(i);
		SPUtils.setIsLockedState(false);
		FS.lockPlanTag = false;
		// Sends the unlock answer over UDP to the party in the map's "IDto" entry.
		UDPSocket.getInstance(FS.getInstance()).sendAnswerUnLockRequest(map.get("IDto"));
	}
	
	public class TimeThread extends Thread {
		@Override
		public void run() {
			// Because this is a do-while, the first tick comes one second after start; the loop
			// ends once the outer activity reports isDestroyed.
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = msgKey1;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					L.e("maf", "error--", e);
				}
			} while (!isDestroyed());
		}
	}

	static class MyHandler extends Handler {
		private final WeakReference<LockActivity> mOuter;

		public MyHandler(LockActivity activity) {
			mOuter = new WeakReference<LockActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the activity has been collected are dropped.
			LockActivity act = mOuter.get();
			if(act == null) {
				return;
			}
			switch (msg.what) {
			case msgKey1:
				long sysTime = System.currentTimeMillis();
				String sysTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sysTime));
				// Index 11 is where HH starts in "yyyy-MM-dd HH:mm:ss", and dropping the last
				// three characters removes ":ss", so "... 12:05:33" becomes "12:05".
				sysTimeStr = sysTimeStr.substring(11, sysTimeStr.length() - 3);
				act.currentTime.setText(sysTimeStr);

				break;
			default:
				break;
			}
		}
	}
	
	private String getCurDate() {
		String curDate  = TimeUtils.getToDayDate3();
		// Keeps the date string from TimeUtils starting at index 5, dropping its first five
		// characters.
		String mt = curDate.substring(5,curDate.length());
		
		return mt;
	}
	
	private String getCurWeek() {
		final Calendar c = Calendar.getInstance();  
        // The weekday is computed in GMT+8 whatever the device zone is. DAY_OF_WEEK 1 is Sunday
        // and 7 is Saturday, and each value is mapped to a Chinese day name.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); 
        
        String wk = String.valueOf(c.get(Calendar.DAY_OF_WEEK)); 
        if("1".equals(wk)) {
			wk = "星期日";
		} else if("2".equals(wk)) {
			wk = "星期一";
		} else if("3".equals(wk)) {
			wk = "星期二";
		} else if("4".equals(wk)) {
			wk = "星期三";
		} else if("5".equals(wk)) {
			wk = "星期四";
		} else if("6".equals(wk)) {
			wk = "星期五";
		} else if("7".equals(wk)) {
			wk = "星期六";
		}
		
		return wk;
	}

	public static OnLockActivityListener getOnLockActivityListener() {
		return onLockActivityListener;
	}

	public static void setOnLockActivityListener(OnLockActivityListener onLockActivityListener) {
		// Stored statically, so it outlives any single LockActivity instance.
		LockActivity.onLockActivityListener = onLockActivityListener;
	}

	/**
	 * 锁屏回调接口 
	 */
	public interface OnLockActivityListener{
		public void oncallback();
	}
}
