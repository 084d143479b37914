package calbelia.mafamily.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.act.chat.ChatMainFragment;
import calbelia.mafamily.act.eye.MainEyeFragment2;
import calbelia.mafamily.act.eye.SafeSettingActivity;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.act.main.MAActivityActivity;
import calbelia.mafamily.act.map.BMapOfflineActivity;
import calbelia.mafamily.act.member.MainMemberFragment;
import calbelia.mafamily.act.setup.AboutActivity;
import calbelia.mafamily.act.setup.ContactFragment;
import calbelia.mafamily.act.setup.DisclaimerActivity;
import calbelia.mafamily.act.setup.HelperActivity;
import calbelia.mafamily.act.setup.MainDeedbackFragment;
import calbelia.mafamily.act.setup.MainSetupFragment;
import calbelia.mafamily.act.setup.MyCenterActivityNew;
import calbelia.mafamily.act.setup.MyCoinsActivity;
import calbelia.mafamily.act.setup.MyMedalActivity;
import calbelia.mafamily.lockscreen.LockSettingActivity;
import calbelia.mafamily.lockscreen.WallPaperSelectActivity;
import calbelia.mafamily.service.UpdateService;
import calbelia.mafamily.utils.FileUtilsForDown;

import com.calbelia.mafamily.R;

/** The home after sign-in (FrameworkActivity): its menu, feedback, promotion, server refresh, settings, update. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Backend backend;
	private AppDriver driver;
	private FrameworkActivity home;

	@Before
	public void setUp() {
		backend = Backend.start();
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private FrameworkActivity signIn(String phone) {
		home = driver.signIn(phone);
		assertNotNull(home);
		driver.run(1500);
		return home;
	}

	/** Runs the app until the condition holds, for at most ms of real time (its requests take real time). */
	private boolean until(java.util.function.BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		return condition.getAsBoolean();
	}

	/** Runs the app until its HTTP queue (HttpUtils, one request at a time) has stayed empty for a while. */
	private void settle() {
		int idle = 0;
		long end = System.currentTimeMillis() + 10000;
		while (idle < 10 && System.currentTimeMillis() < end) {
			driver.run(100);
			try {
				java.lang.reflect.Field queue = com.melvador.android.net.HttpUtils.class.getDeclaredField("arrRequestList");
				queue.setAccessible(true);
				idle = ((java.util.List<?>) queue.get(null)).isEmpty() ? idle + 1 : 0;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private int flag(String phone, String name) {
		try {
			return new JSONObject(backend.flags(phone)).getInt(name);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private Fragment content() {
		return home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The content page's title button "菜单". */
	private void openMenu() {
		((View) byText(home.findViewById(R.id.content), "菜单").getParent()).performClick();
		driver.run(500);
	}

	/** A finger dragged from the screen's left edge to the right. */
	private void swipeOpen() {
		View sliding = home.getSlidingMenu();
		long t = android.os.SystemClock.uptimeMillis();
		sliding.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 200, 0));
		for (int x = 25; x <= 245; x += 20) {
			sliding.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		sliding.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 245, 200, 0));
		driver.run(500);
	}

	private boolean menuOpen() {
		return home.findViewById(R.id.menu).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.content).getTranslationX() > 0;
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		driver.run(500);
	}

	/** Closes the screen in front and resumes the home under it. */
	private void backHome() {
		driver.current.finish();
		driver.resume(home);
		driver.run(1000);
	}

	@Test
	public void menuSlidesOpenAndEachEntrySwapsTheContentOrOpensItsScreen() {
		signIn("13800000501");
		assertTrue(content() instanceof MainEyeFragment2);
		assertTrue(!menuOpen());

		openMenu();
		assertTrue(menuOpen());
		assertTrue(AppDriver.texts(home.findViewById(R.id.menu)).containsAll(
				java.util.Arrays.asList("视力保护", "家庭聊天室", "成员管理", "设置", "意见反馈", "联系我们")));
		Object[][] entries = { { R.id.menu_item_chat_btn, ChatMainFragment.class },
				{ R.id.menu_item_manage_btn, MainMemberFragment.class }, { R.id.menu_item_setup_btn, MainSetupFragment.class },
				{ R.id.menu_item_feedback_btn, MainDeedbackFragment.class }, { R.id.menu_item_contact_btn, ContactFragment.class },
				{ R.id.menu_item_eye_btn, MainEyeFragment2.class } };
		for (Object[] entry : entries) {
			click((Integer) entry[0]);
			assertTrue(content() + "", ((Class<?>) entry[1]).isInstance(content()));
			assertTrue(!menuOpen());
			swipeOpen();
			assertTrue(menuOpen());
		}

		Object[][] screens = { { R.id.iconIv, MyCenterActivityNew.class }, { R.id.ll_menu_coin, MyCoinsActivity.class },
				{ R.id.ll_menu_medal, MyMedalActivity.class } };
		for (Object[] screen : screens) {
			click((Integer) screen[0]);
			assertTrue(driver.current + "", ((Class<?>) screen[1]).isInstance(driver.current));
			backHome();
		}
	}

	@Test
	public void feedbackIsPostedAndAnEmptyOneIsRefused() throws Exception {
		signIn("13800000502");
		openMenu();
		click(R.id.menu_item_feedback_btn);
		View page = content().getView();
		EditText text = (EditText) page.findViewById(R.id.feedbackEt);
		EditText tel = (EditText) page.findViewById(R.id.telEt);

		text.setText("   ");
		// the home's own start-up toast (eye care, 3 s after it resumes) may show in the same second: only the
		// toasts shown since the click count
		ShadowToast.reset();
		page.findViewById(R.id.okBtn).performClick();
		driver.run(1000);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("请输入内容"));
		assertTrue(backend.feedback().isEmpty());

		text.setText("  锁屏时间能否按周末单独设置？ ");
		tel.setText("13800000599");
		ShadowToast.reset();
		page.findViewById(R.id.okBtn).performClick();
		driver.run(1500);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("感谢您的反馈，我们会尽快处理"));
		assertTrue(!ShadowToast.showedToast("请输入内容"));
		assertEquals("", text.getText().toString());
		assertEquals(1, backend.feedback().size());
		JSONObject got = new JSONObject(backend.feedback().get(0));
		assertEquals("锁屏时间能否按周末单独设置？", got.optString("content"));
		assertEquals("13800000599", got.optString("telephone"));
	}

	@Test
	public void promotionOpensByItselfOnceShowsInTheMenuAndDrawsTheLottery() {
		backend.promotion("7", "", "1", 3600, true);
		signIn("13800000503");
		// open "true": the promotion page opens by itself, once
		MAActivityActivity page = driver.runUntil(MAActivityActivity.class, 3000);
		assertNotNull(page);
		backHome();
		assertTrue(driver.current == home);

		openMenu();
		assertEquals(View.VISIBLE, home.findViewById(R.id.menu_item_new_activity_fl).getVisibility());
		assertEquals("抽奖7", ((TextView) home.findViewById(R.id.menu_item_new_activity_tv)).getText().toString());
		assertNotNull(((ImageView) home.findViewById(R.id.menu_item_new_activity_imgicon)).getDrawable());
		click(R.id.menu_item_new_activity_btn);
		page = (MAActivityActivity) driver.current;
		WebView web = (WebView) page.findViewById(R.id.wvCalbelia);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/gpc_promotion.php?id=7"));

		// the page's script: the lottery, once per account
		page.startfunction2("7");
		settle();
		AlertDialog award = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("获奖提示", shadowOf(award).getTitle().toString());
		assertTrue(shadowOf(award).getMessage().toString().matches("恭喜您获得\\d+金币!"));
		page.startfunction2("7");
		settle();
		assertEquals("您已参加过本次活动, 感谢参与", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		page.startfunction2("6");
		assertEquals("oops!", ShadowToast.getTextOfLatestToast());

		// and its feedback link opens the feedback page in the home
		page.startfunction("choujiang", "anzhuo", "2.0");
		driver.run(500);
		assertTrue(content() instanceof MainDeedbackFragment);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertEquals(224, shadowOf(page).getResultCode());
	}

	@Test
	public void aPromotionPutUpLaterOpensOnceWhenTheHomeResumes() {
		signIn("13800000510");
		settle();
		backend.promotion("12", "", "1", 3600, true);
		// the resumed home swaps in a new menu while the old one's promotion download is still out
		driver.resume(home);
		assertNotNull(driver.runUntil(MAActivityActivity.class, 5000));
		backHome();
		settle();
		assertTrue(driver.current == home);
	}

	@Test
	public void theServersRefreshFlagsMakeTheHomeFetchAgain() throws Exception {
		String phone = "13800000504";
		signIn(phone);
		settle();
		backend.flag(phone, "member", 1);
		backend.flag(phone, "policy", 1);
		driver.resume(home);
		assertTrue(backend.flags(phone), until(() -> flag(phone, "member") == 0 && flag(phone, "policy") == 0, 10000));

		backend.flag(phone, "commend", 1);
		driver.resume(home);
		assertTrue(until(() -> flag(phone, "commend") == 0, 10000));
		Dialog coins = ShadowDialog.getLatestDialog();
		assertTrue(coins.isShowing());
		assertNotNull(coins.findViewById(R.id.iv_getcoins));
	}

	@Test
	public void theServersLoginFlagSignsTheAppOut() {
		String phone = "13800000509";
		signIn(phone);
		settle();
		backend.flag(phone, "login", 1);
		driver.resume(home);
		assertNotNull(driver.runUntil(calbelia.mafamily.act.main.LoginRegActivity.class, 5000));
		assertTrue(!calbelia.mafamily.act.main.FS.getLoginState());
	}

	private boolean promotionShown() {
		return home.findViewById(R.id.menu_item_new_activity_fl).getVisibility() == View.VISIBLE;
	}

	private void refreshHome() {
		driver.resume(home);
		settle();
	}

	@Test
	public void aPromotionOutsideItsChannelVersionOrTimeIsNotShown() {
		backend.promotion("8", "huawei,xiaomi", "1", 3600, false);
		signIn("13800000508");
		settle();
		assertTrue(!promotionShown());
		backend.promotion("9", "", "2", 3600, false);
		refreshHome();
		assertTrue(!promotionShown());
		backend.promotion("10", "", "1", -60, false);
		refreshHome();
		assertTrue(!promotionShown());

		backend.promotion("11", "", "1", 3600, false);
		refreshHome();
		assertTrue(promotionShown());
		// once over, it leaves the menu
		backend.promotion("11", "", "1", -1, false);
		refreshHome();
		refreshHome();
		assertTrue(!promotionShown());
	}

	@Test
	public void settingsEntriesOpenTheirScreensAndAboutShowsTheDisclaimer() {
		signIn("13800000505");
		Object[][] rows = { { R.id.lockSetTv, LockSettingActivity.class }, { R.id.wallpaperTv, WallPaperSelectActivity.class },
				{ R.id.whiteListTv, SafeSettingActivity.class }, { R.id.offlineMapTv, BMapOfflineActivity.class },
				{ R.id.helpTv, HelperActivity.class }, { R.id.aboutTv, AboutActivity.class } };
		for (Object[] row : rows) {
			openMenu();
			click(R.id.menu_item_setup_btn);
			assertTrue("" + content(), content() instanceof MainSetupFragment);
			content().getView().findViewById((Integer) row[0]).performClick();
			driver.run(500);
			assertTrue(driver.current + "", ((Class<?>) row[1]).isInstance(driver.current));
			if (row[1] != AboutActivity.class) {
				backHome();
			}
		}
		Activity about = driver.current;
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
		about.findViewById(R.id.disclaimerTv).performClick();
		driver.run(500);
		assertTrue(driver.current instanceof DisclaimerActivity);
		WebView web = (WebView) driver.current.findViewById(R.id.disclaimerWv);
		assertEquals("http://127.0.0.1:" + backend.port() + "/page/gpc_protocol.php", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		backend.release(3, false, "0");
		signIn("13800000506");
		assertTrue("role " + calbelia.mafamily.act.main.FS.getInstance().self().getRole(),
				until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(until(() -> shadowOf(nm).getNotification(UpdateService.NOTIFY_ID) != null && "下载完成, 点击安装".equals(
				shadowOf(nm).getNotification(UpdateService.NOTIFY_ID).extras.getString("android.text")), 10000));
		File apk = new File(new FileUtilsForDown().getSDPATH() + "MABaby/MAFamily/MAFamily1.3.apk");
		assertEquals(backend.releaseSize(), apk.length());
	}

	@Test
	public void aForcedUpdateCannotBeDismissed() {
		backend.release(3, true, "");
		signIn("13800000507");
		assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本-强烈建议更新到此版本", shadowOf(offer).getTitle().toString());
		assertTrue(!shadowOf(offer).isCancelable());
		assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}
}
