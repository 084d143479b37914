/*
 * Builds one of two full-screen phone lock screens inside a FrameLayout. When the constructor flag
 * is true it shows a clock screen with wallpaper, date, weekday and two buttons; when false it
 * shows a six-digit keypad that checks typed digits against a password chosen by role. On the
 * clock screen a background TimeThread posts message 290 to MyHandler once a second, and the
 * handler writes HH:mm into the static currentTime. onAttachedToWindow restarts that thread after
 * a detach, and onDetachedFromWindow stops it and drops queued ticks. A correct keypad entry calls
 * LockActivity.unLockPhone with the id held in MainService.lockedBy.
 */
package calbelia.mafamily.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.java.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import calbelia.mafamily.act.eye.LockActivity;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.WallPaperUtils;

public class LockPhoneView extends FrameLayout {
	/** 上下文对象 */
	private Context context;
	/**
	 * Static so the static MyHandler can reach it. It points at the clock text of the most
	 * recently built or attached clock screen, and is cleared when that screen is detached.
	 */
	private static TextView currentTime;

	/**
	 * Clock ticker for the clock screen. It is null on the keypad screen and after a detach, which
	 * is how onAttachedToWindow knows it must start a new one.
	 */
	private TimeThread timeThread;
	/** 记录当前密码 */
	private String currentPassWord = "";
	/** 手机解锁密码 */
	private String lockPassWord = "123456";

	/**
	 * Hint line on the keypad: it holds the prompt, is cleared when a digit is typed, and shows
	 * the error text after a wrong entry.
	 */
	private TextView tishiTv;
	/**
	 * The six entry dots, filled left to right and indexed by the length of currentPassWord, so
	 * the array must hold six entries.
	 */
	private ImageView ps[];

	/**
	 * Created only by initLockView, so a non-null value marks the clock screen for
	 * onAttachedToWindow.
	 */
	private MyHandler myHandler;

	/**
	 * A true flag builds the clock screen through initLockView; a false flag builds the keypad
	 * through initUnlockView.
	 */
	public LockPhoneView(Context context, boolean isUnLockView) {
		super(context);
		this.context = context;
		if(!isUnLockView) {
			initUnlockView();
		} else {
			initLockView();
		}
	}

	/**
	 * Static, so it holds no reference to the view. It binds to the Looper of the thread that
	 * creates it, and the setText below needs that thread to be the UI thread.
	 */
	static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 290:
				long sysTime = System.currentTimeMillis();
				// The pattern yields 19 characters, and substring(11, 16) keeps HH:mm; for example
				// "…09:05:42" becomes "09:05".
				String temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(sysTime));
				// 截取 HH:mm
				temp = temp.substring(11, temp.length() - 3);
				// The screen may be detached between the post and the delivery, which leaves
				// currentTime null.
				if (currentTime != null) {
					currentTime.setText(temp);
				}
				break;
			}
		}
	}

	private void initLockView() {
		myHandler = new MyHandler();
		
		LayoutInflater infaLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view, so getChildAt(0) is its root; the wallpaper
		// replaces that root's background only when one loads.
		View v_unlock = infaLayoutInflater.inflate(R.layout.act_lock, this);
		Bitmap wallpaper = WallPaperUtils.loadImage();
		if (wallpaper != null) {
			getChildAt(0).setBackgroundDrawable(new BitmapDrawable(getResources(), wallpaper));
		}
		
		// Set before the thread starts so the first tick has a target. The text only changes on
		// that tick, one second later, so the layout's own text shows until then.
		currentTime = (TextView) v_unlock.findViewById(R.id.currentTime);
		timeThread = new TimeThread();
		timeThread.start();

		TextView tv = (TextView) v_unlock.findViewById(R.id.currentDate);
		tv.setText(getCurDate());
		tv = (TextView) v_unlock.findViewById(R.id.currentWeek);
		tv.setText(getCurWeek());

		Button b = (Button) v_unlock.findViewById(R.id.unlockBtn);
		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Neither button acts on its own; each sends an action string to MainService,
				// which decides what comes next.
				Intent intent = new Intent(context, MainService.class);
				intent.setAction("pwdphone");
				FS.getInstance().startService(intent);
			}
		});

		b = (Button) v_unlock.findViewById(R.id.callBtn);
		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainService.class);
				intent.setAction("contactsphone");
				FS.getInstance().startService(intent);
			}
		});
	}

	/**
	 * 初始化解锁界面
	 */
	private void initUnlockView() {
		LayoutInflater infaLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v_unlock = infaLayoutInflater.inflate(R.layout.act_unlock, this);
		
		// Role 2 uses the stored child password; any other role uses the fixed default, which the
		// hint line below shows openly.
		if (SPUtils.getRole() == 2) {// 小孩
			lockPassWord = SPUtils.getBabyLockPwd();
		} else {// 家长
			lockPassWord = "123456";
		}

		tishiTv = (TextView) v_unlock.findViewById(R.id.tishiTv);
		ImageView p1 = (ImageView) v_unlock.findViewById(R.id.p1);
		ImageView p2 = (ImageView) v_unlock.findViewById(R.id.p2);
		ImageView p3 = (ImageView) v_unlock.findViewById(R.id.p3);
		ImageView p4 = (ImageView) v_unlock.findViewById(R.id.p4);
		ImageView p5 = (ImageView) v_unlock.findViewById(R.id.p5);
		ImageView p6 = (ImageView) v_unlock.findViewById(R.id.p6);
		// The order matches p1..p6, so dot i lights for the (i+1)-th digit.
		ps = new ImageView[] { p1, p2, p3, p4, p5, p6 };

		if(SPUtils.getRole() == 2) {
			tishiTv.setText("请输入密码");
		} else {
			tishiTv.setText("解锁密码为：123456");
		}

		// 按键事件监听
		v_unlock.findViewById(R.id.tv_num0).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(0);
			}
		});
		v_unlock.findViewById(R.id.tv_num0).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(0);
			}
		});
		v_unlock.findViewById(R.id.tv_num1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(1);
			}
		});
		v_unlock.findViewById(R.id.tv_num2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(2);
			}
		});
		v_unlock.findViewById(R.id.tv_num3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(3);
			}
		});
		v_unlock.findViewById(R.id.tv_num4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(4);
			}
		});
		v_unlock.findViewById(R.id.tv_num5).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(5);
			}
		});
		v_unlock.findViewById(R.id.tv_num6).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(6);
			}
		});
		v_unlock.findViewById(R.id.tv_num7).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(7);
			}
		});
		v_unlock.findViewById(R.id.tv_num8).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(8);
			}
		});
		v_unlock.findViewById(R.id.tv_num9).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwd(9);
			}
		});
		// 返回键
		v_unlock.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back does not close this view; it asks MainService for the "lockphone" action.
				Intent intent = new Intent(context, MainService.class);
				intent.setAction("lockphone");
				FS.getInstance().startService(intent);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a clock screen with no live thread restarts the ticker. The first attach after
		// construction skips this, because initLockView has already started one. currentTime is
		// re-read because another instance may have taken or cleared the static field.
		if (myHandler != null && timeThread == null) {
			currentTime = (TextView) findViewById(R.id.currentTime);
			timeThread = new TimeThread();
			timeThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timeThread != null) {
			// The interrupt wakes the sleep so run() returns, and removeMessages drops ticks
			// already queued for the handler.
			timeThread.interrupt();
			timeThread = null;
			myHandler.removeMessages(290);
		}
		// The static field is cleared only if it still points at this view's clock, so detaching
		// an old screen does not blank a newer one.
		if (currentTime != null && currentTime == findViewById(R.id.currentTime)) {
			currentTime = null;
		}
	}

	private String getCurDate() {
		String s = TimeUtils.getToDayDate3();
		return s.substring(5, s.length());
	}

	private String getCurWeek() {
		Calendar cal = Calendar.getInstance();
		// The weekday is computed for GMT+8 whatever the device zone is. DAY_OF_WEEK runs from 1
		// for Sunday to 7 for Saturday and maps to the names below.
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String week = cal.get(Calendar.DAY_OF_WEEK) + "";
		if ("1".equals(week)) {
			week = "星期日";
		} else if ("2".equals(week)) {
			week = "星期一";
		} else if ("3".equals(week)) {
			week = "星期二";
		} else if ("4".equals(week)) {
			week = "星期三";
		} else if ("5".equals(week)) {
			week = "星期四";
		} else if ("6".equals(week)) {
			week = "星期五";
		} else if ("7".equals(week)) {
			week = "星期六";
		}
		return week;
	}

	/**
	 * 设置密码
	 * @param position 点击事件的位置
	 */
	private void changePwd(int position) {
		// Digits beyond six are ignored, and every filled dot is redrawn each time; for example,
		// after "12", pressing 3 gives "123" and fills ps[0] to ps[2].
		if (currentPassWord.length() < 6) {
			tishiTv.setText("");
			currentPassWord += position;
			for (int i = 0; i < currentPassWord.length(); i++) {
				ps[i].setImageResource(R.drawable.d2);
			}
		}
		// Runs on every press, but does nothing until six digits are in.
		valiPwd();
	}

	/**
	 * 检验密码
	 */
	private void valiPwd() {
		// 密码6位
		if (currentPassWord.length() == 6) {
			// 输入的密码正确
			if (currentPassWord.equals(lockPassWord)) {
				// The unlock request carries, under "IDto", the id of whoever locked the phone.
				Map<String, String> onlineMap = new HashMap<String, String>();
				// 解锁
				onlineMap.put("IDto", MainService.lockedBy);
				LockActivity.unLockPhone(onlineMap);
			} else {
				tishiTv.setText("密码错误");
				// 密码输入错误，重置
				for (int i = 0; i < 6; i++) {
					// A wrong entry empties all six dots and the buffer, so the next press starts
					// a fresh entry.
					ps[i].setImageResource(R.drawable.d1);
				}
				currentPassWord = "";
			}
		}
	}

	/** 私有线程 */
	private class TimeThread extends Thread {
		@Override
		public void run() {
			// Sleeps first, so ticks arrive one second apart; each message comes from myHandler
			// and is handled on that handler's thread.
			do {
				try {
					Thread.sleep(1000);
					Message msg = myHandler.obtainMessage(290);
					msg.sendToTarget();
				} catch (InterruptedException e) {
					// An interrupt is the normal stop signal from onDetachedFromWindow; it is
					// logged, and then the thread ends.
					L.e("maf", "error--", e);
					return;
				}
			} while (true);
		}
	}

}
