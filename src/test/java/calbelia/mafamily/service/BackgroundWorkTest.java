package calbelia.mafamily.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.OtherPhone;
import calbelia.mafamily.act.ads.DisplayAD;
import calbelia.mafamily.act.ads.ProxyAD;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.act.main.LoginRegActivity;
import calbelia.mafamily.act.main.ViewPagerActivity;
import calbelia.mafamily.act.main.WelcomeActivity;
import calbelia.mafamily.db.model.ActionModel;
import calbelia.mafamily.db.model.AppDetailModel;
import calbelia.mafamily.entity.ActionEntity;
import calbelia.mafamily.entity.ActionEntity3;
import calbelia.mafamily.entity.AppInfo;
import calbelia.mafamily.model.UDPSocketInterface;
import calbelia.mafamily.receiver.KeepNetIOReceiver;
import calbelia.mafamily.receiver.RtcLocationReceiver;
import calbelia.mafamily.receiver.RtcMemLogReceiver;
import calbelia.mafamily.receiver.RtcReportHisTimeReceiver;
import calbelia.mafamily.receiver.RtcReportOnlineReceiver;
import calbelia.mafamily.receiver.RtcWeekUpReceiver;
import calbelia.mafamily.utils.SPUtils;

import com.calbelia.mafamily.R;
import com.melvador.java.utils.TimeUtils;

/**
 * The work behind the screens from the app's start: the heartbeat and the other alarms (each re-arming itself),
 * the reports they send, app usage, screen-time actions, and the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

	/** Every alarm FS arms after sign-in, with its period in ms. */
	static final Class<?>[] ALARMS = { RtcWeekUpReceiver.class, KeepNetIOReceiver.class, RtcReportOnlineReceiver.class,
			RtcMemLogReceiver.class, RtcLocationReceiver.class, RtcReportHisTimeReceiver.class };
	static final long[] PERIODS = { 90000, 60000, 1800000, 3600000, 360000, 180000 };

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) FS.getInstance().getSystemService(Context.ALARM_SERVICE));
	}

	/** The pending alarm whose broadcast goes to receiver, or null. */
	static ScheduledAlarm alarm(Class<?> receiver) {
		for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
			android.content.Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
			if (i != null && i.getComponent() != null && receiver.getName().equals(i.getComponent().getClassName())) {
				return a;
			}
		}
		return null;
	}

	/** Fires receiver's alarm as the system does when it is due, then runs the app for ms. */
	static void fire(AppDriver driver, Class<?> receiver, long ms) {
		ScheduledAlarm a = alarm(receiver);
		assertNotNull(receiver.getSimpleName() + " armed", a);
		alarms().fireAlarm(a);
		driver.run(ms);
	}

	/** Runs the app until done holds (the backend answers in real time), for at most 5 s of app time. */
	static boolean until(AppDriver driver, BooleanSupplier done) {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			driver.run(100);
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return done.getAsBoolean();
	}

	static BooleanSupplier empty(final ActionModel actions) {
		return new BooleanSupplier() {
			public boolean getAsBoolean() {
				return actions.queryAppInfoAll().isEmpty();
			}
		};
	}

	/** Lets a request that fails at once (no backend) come back. */
	static void settle(AppDriver driver) {
		for (int i = 0; i < 5; i++) {
			driver.run(100);
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	static String uids(List<calbelia.mafamily.entity.UserInfoEntity> users) {
		StringBuilder b = new StringBuilder();
		for (calbelia.mafamily.entity.UserInfoEntity u : users) {
			b.append(u.getUid()).append(' ');
		}
		return b.toString();
	}

	static String online(OtherPhone parent, String fid) {
		JSONArray online = parent.request(UDPSocketInterface.PKG_TYPE_HEATBEAT, (byte) 0, "fid", fid, "uid",
				parent.phone).optJSONArray("online");
		return online == null ? "" : online.toString();
	}

	/** The heartbeat on its alarm keeps the user online; a heartbeat refused as "deleted" logs out. */
	@Test
	public void heartbeatKeepsTheUserOnlineAndARefusedOneLogsOut() {
		Backend backend = Backend.start();
		try (final OtherPhone parent = OtherPhone.register("13900001102", "123456");
				OtherPhone child = OtherPhone.register("13800001102", "123456")) {
			parent.invite(child.phone, "1");
			child.acceptInvitation(parent.phone);
			String fid = parent.login("123456").optString("fid");
			AppDriver driver = new AppDriver();
			assertNotNull(driver.signIn(child.phone));
			assertEquals(fid, SPUtils.getFID());

			// the heartbeat's answer lists who is online (the parent); the parent's lists the child
			FS.getInstance().mOlMember.clear();
			fire(driver, RtcWeekUpReceiver.class, 0);
			assertTrue(until(driver, new BooleanSupplier() {
				public boolean getAsBoolean() {
					return uids(FS.getInstance().mOlMember).contains(parent.phone);
				}
			}));
			assertTrue(online(parent, fid).contains(child.phone));

			// The child's number was last heard from another address, so the push of its removal misses the
			// app; its next heartbeat, for the family it no longer belongs to, is refused and logs it out.
			child.request(UDPSocketInterface.PKG_TYPE_NETIO_KEEPING, (byte) 0, "uid", child.phone);
			parent.request(UDPSocketInterface.PKG_TYPE_DELETE_FAMILY_MEMBER, (byte) 0, "fid", fid, "IDfr", parent.phone,
					"uid", child.phone);
			settle(driver);
			assertTrue(FS.getLoginState());
			fire(driver, RtcWeekUpReceiver.class, 0);
			assertTrue(until(driver, new BooleanSupplier() {
				public boolean getAsBoolean() {
					return !FS.getLoginState();
				}
			}));
			assertNotNull(driver.runUntil(LoginRegActivity.class, 1000));
			for (Class<?> r : ALARMS) {
				assertNull(r.getSimpleName() + " after the logout", alarm(r));
			}
		} finally {
			backend.stop();
		}
	}

	/** Each alarm re-arms itself with its period; logout cancels all; a new sign-in in the same process arms all. */
	@Test
	public void eachAlarmRearmsItselfAndANewSignInArmsThemAgain() {
		Backend backend = Backend.start();
		try {
			AppDriver driver = new AppDriver();
			assertNotNull(driver.signIn("13800001101"));
			driver.run(500);
			for (int i = 0; i < ALARMS.length; i++) {
				fire(driver, ALARMS[i], 200);
				ScheduledAlarm next = alarm(ALARMS[i]);
				assertNotNull(ALARMS[i].getSimpleName() + " re-armed", next);
				long in = next.triggerAtTime - System.currentTimeMillis();
				assertTrue(ALARMS[i].getSimpleName() + " due in " + in, in > PERIODS[i] - 5000 && in <= PERIODS[i]);
			}

			FS.getInstance().logout();
			LoginRegActivity login = driver.runUntil(LoginRegActivity.class, 3000);
			for (Class<?> r : ALARMS) {
				assertNull(r.getSimpleName() + " after the logout", alarm(r));
			}
			((EditText) login.findViewById(R.id.et_codelogin_tel)).setText("13800001101");
			login.findViewById(R.id.tv_getCode).performClick();
			assertNotNull(driver.runUntil(FrameworkActivity.class, 20000));
			driver.run(500);
			for (Class<?> r : ALARMS) {
				assertNotNull(r.getSimpleName() + " after the new sign-in", alarm(r));
			}
		} finally {
			backend.stop();
		}
	}

	/** The online and memory-log reports go out on their alarms; rows stay when the upload fails. */
	@Test
	public void reportsGoOutOnTheirAlarmsAndEmptyTheTablesOnlyOnSuccess() {
		Backend backend = Backend.start();
		try {
			AppDriver driver = new AppDriver();
			assertNotNull(driver.signIn("13800001103"));
			driver.run(1000);

			SPUtils.setTagStringValue("apply-online-status", "");
			fire(driver, RtcReportOnlineReceiver.class, 0);
			final String today = TimeUtils.getToDayDate() + " 1";
			assertTrue(until(driver, new BooleanSupplier() {
				public boolean getAsBoolean() {
					return today.equals(SPUtils.getTagStringValue("apply-online-status"));
				}
			}));

			ActionModel actions = new ActionModel(FS.getInstance());
			FS.getInstance().onLowMemory();
			assertEquals(1, actions.queryAppInfoAll().size());
			assertEquals(5, actions.queryAppInfoAll().get(0).getActionNum());
			fire(driver, RtcMemLogReceiver.class, 0);
			assertTrue(until(driver, empty(actions)));

			backend.stop();
			FS.getInstance().onLowMemory();
			fire(driver, RtcMemLogReceiver.class, 0);
			settle(driver);
			assertEquals(1, actions.queryAppInfoAll().size());
		} finally {
			backend.stop();
		}
	}

	/** The foreground apps' times are logged, reported on the history-time alarm, and logging stops on logout. */
	@Test
	public void appUsageIsLoggedReportedOnItsAlarmAndStopsOnLogout() {
		Backend backend = Backend.start();
		try {
			AppDriver driver = new AppDriver();
			assertNotNull(driver.signIn("13800001104"));
			ShadowUsageStatsManager usage = shadowOf(
					(UsageStatsManager) FS.getInstance().getSystemService(Context.USAGE_STATS_SERVICE));
			long from = System.currentTimeMillis();
			inFront(usage, "com.example.game");
			driver.run(6000);
			inFront(usage, "com.example.reader");
			driver.run(6000);
			long to = System.currentTimeMillis();
			List<AppInfo> rows = AppDetailModel.queryAppDetails(FS.getInstance());
			assertEquals(1, rows.size());
			assertEquals("com.example.game", rows.get(0).getPackageName());
			assertTrue(from <= rows.get(0).getStartTime() && rows.get(0).getStartTime() < rows.get(0).getEndTime()
					&& rows.get(0).getEndTime() <= to);

			fire(driver, RtcReportHisTimeReceiver.class, 0);
			assertTrue(until(driver, new BooleanSupplier() {
				public boolean getAsBoolean() {
					return AppDetailModel.queryAppDetails(FS.getInstance()).isEmpty();
				}
			}));

			// logout with the backend gone: the reader's time so far is kept for a later report; no logging after it
			backend.stop();
			FS.getInstance().logout();
			driver.runUntil(LoginRegActivity.class, 3000);
			settle(driver);
			rows = AppDetailModel.queryAppDetails(FS.getInstance());
			assertEquals(1, rows.size());
			assertEquals("com.example.reader", rows.get(0).getPackageName());
			inFront(usage, "com.example.game");
			driver.run(12000);
			assertEquals(1, AppDetailModel.queryAppDetails(FS.getInstance()).size());
		} finally {
			backend.stop();
		}
	}

	static void inFront(ShadowUsageStatsManager usage, String pkg) {
		long now = System.currentTimeMillis();
		usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
				.setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
	}

	/** A tagged screen's time and the menu clicks are recorded, and the home uploads them when it opens. */
	@Test
	public void screenTimeAndClicksAreRecordedAndTheHomeUploadsThem() throws InterruptedException {
		Backend backend = Backend.start();
		try {
			AppDriver driver = new AppDriver();
			FrameworkActivity home = driver.signIn("13800001105");
			final ActionModel actions = new ActionModel(FS.getInstance());
			// the home's own upload after sign-in, once the level (shown in the menu) has come
			final TextView level = (TextView) home.findViewById(R.id.tv_menu_level);
			assertTrue(until(driver, new BooleanSupplier() {
				public boolean getAsBoolean() {
					return level.getText().length() > 0 && empty(actions).getAsBoolean();
				}
			}));

			long from = System.currentTimeMillis();
			home.findViewById(R.id.menu_item_chat_btn).performClick();
			// the click is counted at once (the home's uploads may take it away later)
			boolean chatClick = false;
			String clicks = "";
			for (ActionEntity3 c : actions.getClick()) {
				chatClick |= "120500".equals(String.valueOf(c.getActionNum())) && c.getCount() == 1;
				clicks += c.getActionNum() + "x" + c.getCount() + " ";
			}
			assertTrue(clicks, chatClick);
			driver.run(300);
			Thread.sleep(2000); // the times are whole seconds of the wall clock
			home.findViewById(R.id.menu_item_eye_btn).performClick();
			long to = System.currentTimeMillis();
			// the swap alone, before the replies it starts can come (the home uploads on one of them)
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			// the chat's time; a screen tagged on the way (the home's own) may be recorded beside it
			List<ActionEntity> times = new ArrayList<ActionEntity>();
			for (ActionEntity time : actions.queryAppInfoAll()) {
				if (time.getActionNum() == 140000) {
					times.add(time);
				}
			}
			assertEquals(1, times.size());
			long spent = times.get(0).getEndTime() - times.get(0).getStartTime();
			assertTrue("chat for " + spent, spent >= 2 && spent <= (to - from) / 1000 + 1);

			driver.launch();
			FrameworkActivity again = driver.runUntil(FrameworkActivity.class, 5000);
			assertNotNull(again);
			assertTrue(until(driver, new BooleanSupplier() {
				public boolean getAsBoolean() {
					return actions.queryAppInfoAll().isEmpty() && actions.getClick().isEmpty();
				}
			}));
		} finally {
			backend.stop();
		}
	}

	/** SPUtils' show-ad switch decides the splash ad; with no ad from the SDK every screen goes on. */
	@Test
	public void theShowAdSwitchDecidesTheSplashAndScreensGoOnWithoutAds() {
		AppDriver driver = new AppDriver();
		// switch off (as stored by default): the 1.5 s splash, then the intro
		driver.launch();
		driver.run(1000);
		assertTrue(driver.current instanceof WelcomeActivity);
		assertNotNull(driver.runUntil(ViewPagerActivity.class, 1000));

		// switch on: the splash ad; the SDK has none, so the intro follows at once
		SPUtils.setIsShowAD(true);
		driver.launch();
		driver.run(200);
		Activity intro = driver.current;
		assertTrue(intro instanceof ViewPagerActivity);

		DisplayAD ad = new ProxyAD(intro, "YOUR_AD_APP_ID", "YOUR_POS_ID");
		ViewGroup content = (ViewGroup) intro.findViewById(android.R.id.content);
		int views = content.getChildCount();
		ad.showBanner(content);
		ad.showInterstitialAd();
		ad.showAppwall(content);
		driver.run(300);
		assertSame(intro, driver.current);
		assertFalse(intro.isFinishing());
		assertEquals(views + 1, content.getChildCount());
	}
}
