package calbelia.mafamily.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.OtherPhone;
import calbelia.mafamily.act.eye.HistoryTimeActivity;
import calbelia.mafamily.act.eye.SafeSettingActivity;
import calbelia.mafamily.db.model.AppDetailModel;
import calbelia.mafamily.entity.AppInfo;
import calbelia.mafamily.widgets.UITimeOccursControl;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.lockscreen.LockSettingActivity;
import calbelia.mafamily.lockscreen.SetGuideActivity;
import calbelia.mafamily.lockscreen.WallPaperSelectActivity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.model.UDPSocketInterface;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.LockPhoneView;

import com.calbelia.mafamily.R;

/**
 * The child's side of the eye-care jobs: the app signed in as a child (role 2) turns its lock on (LockSettingActivity), a
 * parent's command or a week plan's time puts the lock screen over the phone (LockPhoneView in MainService's
 * window), and the keypad unlocks it with the child's password. The parent is an OtherPhone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildLockTest {

	static final String PARENT = "13800006101";
	static final String CHILD = "13800006102";

	private Backend backend;
	private OtherPhone parent;
	private AppDriver driver;

	@Before
	public void setUp() {
		backend = Backend.start();
		parent = OtherPhone.register(PARENT, "123456");
		OtherPhone child = OtherPhone.register(CHILD, "123456");
		parent.invite(CHILD, "2");
		child.acceptInvitation(PARENT);
		child.close();
	}

	@After
	public void tearDown() {
		parent.close();
		backend.stop();
	}

	/** Signs in as the child and turns the lock on from the lock setup that opens over the home. */
	private void childWithLockOn() {
		driver = new AppDriver();
		driver.signIn(CHILD);
		LockSettingActivity setting = driver.runUntil(LockSettingActivity.class, 3000);
		assertNotNull(setting);
		setting.findViewById(R.id.lockSetStartTv).performClick();
		driver.run(1000);
		assertTrue(SPUtils.getLockStart());
		assertEquals(2, SPUtils.getRole());
	}

	/** The lock screen MainService shows in its window, or null. */
	private LockPhoneView lockView() {
		MainService service = (MainService) driver.services.get(MainService.class.getName());
		if (service == null) {
			return null;
		}
		try {
			Field f = MainService.class.getDeclaredField("lockView");
			f.setAccessible(true);
			return (LockPhoneView) f.get(service);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private LockPhoneView awaitLockView(long ms) {
		for (int t = 0; t < ms && lockView() == null; t += 100) {
			driver.run(100);
		}
		return lockView();
	}

	private static final int[] KEYS = { R.id.tv_num0, R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4,
			R.id.tv_num5, R.id.tv_num6, R.id.tv_num7, R.id.tv_num8, R.id.tv_num9 };

	private static void type(View keypad, String digits) {
		for (char c : digits.toCharArray()) {
			keypad.findViewById(KEYS[c - '0']).performClick();
		}
	}

	/**
	 * The parent's lock command locks the child's phone and is answered; the clock shows; the keypad
	 * refuses a wrong password with 密码错误 and unlocks on the child's password, answering the parent; timed
	 * and delayed locks keep their seconds.
	 */
	@Test
	public void aParentsCommandLocksAndThePasswordUnlocks() throws Exception {
		// the parent sets the child's lock password while the child's phone is away; it comes with the sign-in
		parent.request(UDPSocketInterface.PKG_TYPE_CHANGE_BABYLOCKPSW, (byte) 0, "fid", "", "IDfr", PARENT, "IDto",
				CHILD, "pwd", "246810");
		childWithLockOn();

		parent.send(UDPSocketInterface.PKG_TYPE_INTERACTION, UDPSocketInterface.MESSAGE_TYPE_LOCK, "IDfr", PARENT,
				"IDto", CHILD);
		LockPhoneView clock = awaitLockView(3000);
		assertNotNull("locked", clock);
		OtherPhone.Packet answer = parent.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_AN_LOCK, 3000);
		assertNotNull(answer);
		assertEquals("1", answer.body.optString("lockState"));
		Thread.sleep(1200);
		driver.run(200);
		assertTrue(((TextView) clock.findViewById(R.id.currentTime)).getText().toString().matches("\\d\\d:\\d\\d"));

		clock.findViewById(R.id.unlockBtn).performClick();
		driver.run(300);
		LockPhoneView keypad = lockView();
		assertNotNull(keypad.findViewById(R.id.tishiTv));
		assertEquals("请输入密码", ((TextView) keypad.findViewById(R.id.tishiTv)).getText().toString());
		type(keypad, "123456");
		assertEquals("密码错误", ((TextView) keypad.findViewById(R.id.tishiTv)).getText().toString());
		driver.run(300);
		assertEquals(keypad, lockView());

		type(keypad, "246810");
		driver.run(500);
		assertNull("unlocked", lockView());
		OtherPhone.Packet unlocked = parent.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_AN_UNLOCK, 3000);
		assertNotNull("the parent hears of the unlock", unlocked);
		assertEquals(CHILD, unlocked.body.optString("IDfr"));

		// a timed lock opens by itself after its seconds; a delayed lock closes after its seconds
		parent.send(UDPSocketInterface.PKG_TYPE_INTERACTION, UDPSocketInterface.MESSAGE_TYPE_TIME_LOCK, "IDfr", PARENT,
				"IDto", CHILD, "time", "0060");
		assertNotNull(awaitLockView(3000));
		assertNotNull(parent.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_TIME_LOCK_AN, 3000));
		driver.run(61000);
		assertNull(lockView());
		assertNotNull(parent.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_AN_UNLOCK, 3000));
		parent.send(UDPSocketInterface.PKG_TYPE_INTERACTION, UDPSocketInterface.MESSAGE_TYPE_DELAYED_LOCK, "IDfr",
				PARENT, "IDto", CHILD, "time", "0030");
		driver.run(1000);
		assertNull(lockView());
		assertNotNull(awaitLockView(31000));
		assertNotNull(parent.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_DELAYED_LOCK_AN, 3000));
	}

	/** "HH,MM" of minutes since midnight. */
	private static String hhmm(int minutes) {
		return String.format("%02d,%02d", minutes / 60, minutes % 60);
	}

	private void addPlan(int start, int stop, int day) {
		parent.request(UDPSocketInterface.PKG_TYPE_ADD_LOCKPHONE_STRATEGY, (byte) 0, "fid", "", "uid", PARENT,
				"target", CHILD, "starttime", hhmm(start), "stoptime", hhmm(stop), "WeekDay", String.valueOf(day),
				"Enabled", "1");
	}

	/**
	 * The plan rule: a plan for today that starts later leaves the phone open (and the minute check sends no
	 * unlock answers meanwhile); after a lock by hand opened with the password, a plan that starts this minute
	 * locks it at its start time and taking the plan away opens it (the plans reach the phone from the server,
	 * the check runs each minute).
	 */
	@Test
	public void aPlanLocksThePhoneAtItsStartTime() {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		assumeTrue("not at the end of the day", minute < 23 * 60 + 50);
		int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
		addPlan(minute + 5, minute + 8, day);
		childWithLockOn();
		// the phone's own unlock answers (it tells itself; nothing was locked)
		final int[] unlockAnswers = { 0 };
		Handler counter = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == UDPSocketInterface.UNLOCK_AS) {
					unlockAnswers[0]++;
				}
			}
		};
		UDPSocket.getInstance(driver.app).registerCallBackHandler(counter);
		driver.run(61000);
		assertNull("not yet", lockView());
		assertEquals("no unlock answers while nothing is locked", 0, unlockAnswers[0]);

		// a lock by hand, opened with the password, leaves the plans in charge again
		parent.send(UDPSocketInterface.PKG_TYPE_INTERACTION, UDPSocketInterface.MESSAGE_TYPE_LOCK, "IDfr", PARENT,
				"IDto", CHILD);
		awaitLockView(3000).findViewById(R.id.unlockBtn).performClick();
		driver.run(200);
		type(lockView(), "123456");
		driver.run(200);
		assertNull(lockView());

		addPlan(minute, minute + 8, day);
		assertNotNull("locked at the start time", awaitLockView(61000));

		// the plan taken away: the phone opens at the next check
		JSONArray plans = parent.request(UDPSocketInterface.PKG_TYPE_LOAD_LOCK_STRATEGY, (byte) 0, "fid", "", "uid",
				PARENT, "target", CHILD).optJSONArray("plans");
		for (int i = 0; i < plans.length(); i++) {
			parent.request(UDPSocketInterface.PKG_TYPE_DELETE_LOCKPHONE_STRATEGY, (byte) 0, "fid", "", "uid", PARENT,
					"target", CHILD, "pid", plans.optJSONObject(i).optString("plan_id"));
		}
		for (int t = 0; t < 61000 && lockView() != null; t += 100) {
			driver.run(100);
		}
		assertNull("opened when the plan is gone", lockView());
	}

	/**
	 * Without the SMS / call-log permissions the lock setup says so and leaves the lock off; its items open
	 * the system settings with SetGuideActivity's guides; a wallpaper chosen in WallPaperSelectActivity is stored
	 * and is the lock screen's background; the whitelist page is loaded from the server.
	 */
	@Test
	public void lockSetupGuidesWallpaperAndWhitelist() throws Exception {
		driver = new AppDriver();
		driver.signIn(CHILD);
		LockSettingActivity setting = driver.runUntil(LockSettingActivity.class, 3000);
		FrameworkActivity home = null;
		for (android.app.Activity a : driver.started()) {
			if (a instanceof FrameworkActivity) {
				home = (FrameworkActivity) a;
			}
		}
		List<String> texts = AppDriver.texts(setting.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("开启读取通知权限") && texts.contains("关闭系统锁屏"));
		assertEquals("1", ((TextView) setting.findViewById(R.id.numTv3)).getText().toString());
		assertEquals(View.GONE, setting.findViewById(R.id.item1).getVisibility());

		setting.findViewById(R.id.item3).performClick();
		SetGuideActivity guide = driver.runUntil(SetGuideActivity.class, 1000);
		assertEquals("请勾选跟屁虫的读取通知权限", ((TextView) guide.findViewById(R.id.titleTv)).getText().toString());
		guide.findViewById(R.id.sureTv).performClick();
		assertTrue(guide.isFinishing());
		assertTrue(SPUtils.getLockSetItemClicked("LockSettingItem3"));
		driver.resume(setting);
		setting.findViewById(R.id.item4).performClick();
		guide = driver.runUntil(SetGuideActivity.class, 1000);
		assertEquals("请选择无模式", ((TextView) guide.findViewById(R.id.titleTv)).getText().toString());
		guide.findViewById(R.id.mainFL).performClick();
		assertTrue(guide.isFinishing());
		driver.resume(setting);

		// a phone that withholds the call log (the app targets an SDK that grants what it asks for)
		PackageInfo info = shadowOf(driver.app.getPackageManager()).getInternalMutablePackageInfo(driver.app.getPackageName());
		List<String> asked = new java.util.ArrayList<String>(java.util.Arrays.asList(info.requestedPermissions));
		asked.remove(Manifest.permission.READ_CALL_LOG);
		info.requestedPermissions = asked.toArray(new String[0]);
		setting.findViewById(R.id.lockSetStartTv).performClick();
		assertTrue(WeekPlanTest.shown("您没有打开锁屏权限，快去设置吧"));
		assertTrue(setting.isFinishing());
		assertFalse(SPUtils.getLockStart());
		assertTrue(SPUtils.getLockSetted());

		// 菜单 -> 设置 -> 锁屏壁纸
		driver.resume(home);
		home.findViewById(R.id.menu_item_setup_btn).performClick();
		driver.run(500);
		String before = SPUtils.getImageDate();
		home.findViewById(R.id.wallpaperTv).performClick();
		WallPaperSelectActivity wallpapers = driver.runUntil(WallPaperSelectActivity.class, 1000);
		assertNotNull(wallpapers);
		driver.run(10);
		// a picked image whose provider gives no file path is refused
		wallpapers.findViewById(R.id.photosLL).performClick();
		Intent pick = shadowOf(wallpapers).getNextStartedActivityForResult().intent;
		shadowOf(wallpapers).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker.none/1")));
		assertTrue(WeekPlanTest.shown("选择文件不正确!"));
		wallpapers.findViewById(R.id.selectTv).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.run(100);
		assertTrue(wallpapers.isFinishing());
		assertNotEquals(before, SPUtils.getImageDate());
		assertEquals(0, SPUtils.getWallPaperType());

		parent.send(UDPSocketInterface.PKG_TYPE_INTERACTION, UDPSocketInterface.MESSAGE_TYPE_LOCK, "IDfr", PARENT,
				"IDto", CHILD);
		LockPhoneView clock = awaitLockView(3000);
		assertNotNull(clock);
		assertTrue(clock.getChildAt(0).getBackground() instanceof BitmapDrawable);
		clock.findViewById(R.id.unlockBtn).performClick();
		driver.run(200);
		type(lockView(), "123456");
		driver.run(200);
		assertNull(lockView());

		// 菜单 -> 设置 -> 白名单设置: the page from the server
		driver.resume(home);
		home.findViewById(R.id.menu_item_setup_btn).performClick();
		driver.run(500);
		home.findViewById(R.id.whiteListTv).performClick();
		SafeSettingActivity safe = driver.runUntil(SafeSettingActivity.class, 1000);
		assertNotNull(safe);
		String url = shadowOf((WebView) safe.findViewById(R.id.act_help_safe_webView1)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:" + backend.port() + "/page/gpc_security.php?pk_name="));
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("白名单应用"));
		}
	}

	/**
	 * Today's app use logged on the child's phone (the local table AppDetailsManager writes) shown by
	 * HistoryTimeActivity (菜单 -> 头像 -> 我的任务 -> 详情): one row per app with its total, longest first, and
	 * the app's timeline with a bar from each span's start to its end.
	 */
	@Test
	public void appUsageHistoryShowsTodaysTimesAndBars() throws Exception {
		childWithLockOn();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long midnight = day.getTimeInMillis();
		long min = 60 * 1000L;
		AppDetailModel.insertAppInfo(driver.app, new AppInfo("计算器", "com.example.calc", midnight + 540 * min,
				midnight + 545 * min, CHILD, "", null));
		AppDetailModel.insertAppInfo(driver.app, new AppInfo("游戏", "com.example.game", midnight + 600 * min,
				midnight + 630 * min, CHILD, "", null));
		AppDetailModel.insertAppInfo(driver.app, new AppInfo("游戏", "com.example.game", midnight + 660 * min,
				midnight + 700 * min, CHILD, "", null));
		AppDetailModel.insertAppInfo(driver.app, new AppInfo("游戏", "com.example.game", midnight - 120 * min,
				midnight - 60 * min, CHILD, "", null)); // yesterday

		FrameworkActivity home = null;
		for (android.app.Activity a : driver.started()) {
			if (a instanceof FrameworkActivity) {
				home = (FrameworkActivity) a;
			}
		}
		driver.resume(home);
		home.findViewById(R.id.menu).findViewById(R.id.iconIv).performClick();
		android.app.Activity center = driver.runUntil(calbelia.mafamily.act.setup.MyCenterActivityNew.class, 2000);
		android.widget.GridView grid = (android.widget.GridView) center.findViewById(R.id.gv_mycenter);
		grid.performItemClick(null, 1, 1); // 我的任务
		android.app.Activity tasks = driver.runUntil(calbelia.mafamily.act.setup.MyTaskActivity.class, 2000);
		assertNotNull(tasks);
		tasks.findViewById(R.id.appdetails_todo).performClick();
		HistoryTimeActivity history = driver.runUntil(HistoryTimeActivity.class, 2000);
		assertNotNull(history);

		ExpandableListView list = (ExpandableListView) history.findViewById(R.id.appLv);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		View game = adapter.getGroupView(0, false, null, list);
		assertEquals("游戏", ((TextView) game.findViewById(R.id.nameTv)).getText().toString());
		assertEquals("1小时10分钟", ((TextView) game.findViewById(R.id.timeTv)).getText().toString());
		View calc = adapter.getGroupView(1, false, null, list);
		assertEquals("0小时5分钟", ((TextView) calc.findViewById(R.id.timeTv)).getText().toString());

		// the game's timeline: 2 px a minute, a bar per span from its start
		UITimeOccursControl timeline = (UITimeOccursControl) adapter.getChildView(0, 0, true, null, list)
				.findViewById(R.id.item_occurs);
		final List<float[]> bars = new java.util.ArrayList<float[]>();
		Canvas canvas = new Canvas() {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint p) {
				bars.add(new float[] { x0, x1 });
			}
		};
		Method front = UITimeOccursControl.class.getDeclaredMethod("onDrawFront", Canvas.class);
		front.setAccessible(true);
		front.invoke(timeline, canvas);
		assertEquals(2, bars.size());
		java.util.Collections.sort(bars, (a, b) -> Float.compare(a[0], b[0]));
		assertEquals("10:00 at x 1200", 1200f, bars.get(0)[0], 0.1f);
		assertEquals(1262f, bars.get(0)[1], 0.1f);
		assertEquals("11:00 at x 1320", 1320f, bars.get(1)[0], 0.1f);
		assertEquals(1402f, bars.get(1)[1], 0.1f);
	}
}
