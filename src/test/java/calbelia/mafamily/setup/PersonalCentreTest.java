package calbelia.mafamily.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.SmsMessage;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.act.main.LoginRegActivity;
import calbelia.mafamily.act.setup.AcountSettingActivity;
import calbelia.mafamily.act.setup.ChangePwdActivity;
import calbelia.mafamily.act.setup.ChangeTelActivity;
import calbelia.mafamily.act.setup.ChangedResultsActivity;
import calbelia.mafamily.act.setup.CoinMallActivity;
import calbelia.mafamily.act.setup.GrowUpActivity;
import calbelia.mafamily.act.setup.HelpActivityDetail;
import calbelia.mafamily.act.setup.HelperActivity;
import calbelia.mafamily.act.setup.MyCenterActivityNew;
import calbelia.mafamily.act.setup.MyCoinsActivity;
import calbelia.mafamily.act.setup.MyExchangeActivity;
import calbelia.mafamily.act.setup.MyMedalActivity;
import calbelia.mafamily.act.setup.MyShareActivity;
import calbelia.mafamily.act.setup.MyTaskActivity;
import calbelia.mafamily.act.setup.ReceiptGoodsActivity;
import calbelia.mafamily.entity.GoodsListEntity;
import calbelia.mafamily.medalaward.MedalGotIndicateActivity;
import calbelia.mafamily.medalaward.MedalPanelContainer;
import calbelia.mafamily.utils.CoinMallUtils;
import calbelia.mafamily.utils.IconImageUtils;
import calbelia.mafamily.utils.SPUtils;

import com.calbelia.mafamily.R;

/** The personal centre's jobs, each from the app's start: home -> menu header (personal centre), or menu -> settings. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	private Backend backend;
	private AppDriver driver;

	@Before
	public void setUp() {
		backend = Backend.start();
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/* ---------------- the user's and the host's part ---------------- */

	static MyCenterActivityNew openCentre(AppDriver driver, String phone) {
		FrameworkActivity home = driver.signIn(phone);
		assertNotNull(home);
		driver.run(1000);
		return reopenCentre(driver);
	}

	/** The menu header tapped on the home screen. */
	static MyCenterActivityNew reopenCentre(AppDriver driver) {
		driver.current = home(driver);
		driver.current.findViewById(R.id.iconIv).performClick();
		MyCenterActivityNew centre = driver.runUntil(MyCenterActivityNew.class, 3000);
		assertNotNull(centre);
		// the level, coins and medals come with the integral reply
		for (long t = 0; t < 5000 && text(centre, R.id.tv_mycenter_level).isEmpty(); t += 100) {
			driver.run(100);
		}
		driver.run(500);
		return centre;
	}

	static FrameworkActivity home(AppDriver driver) {
		List<Activity> s = driver.started();
		for (int i = s.size() - 1; i >= 0; i--) {
			if (s.get(i) instanceof FrameworkActivity && !s.get(i).isFinishing()) {
				return (FrameworkActivity) s.get(i);
			}
		}
		throw new AssertionError("no home screen");
	}

	/** Runs the app until the view's text is the expected one, for at most ms; returns the text. */
	static String await(AppDriver driver, Activity a, int id, String expected, long ms) {
		for (long t = 0; t < ms && !expected.equals(text(a, id)); t += 100) {
			driver.run(100);
		}
		return text(a, id);
	}

	static List<String> texts(Activity a) {
		return AppDriver.texts(a.getWindow().getDecorView());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the grid cell that has that label. */
	static void tapGrid(Activity a, int gridId, String label) {
		GridView grid = (GridView) a.findViewById(gridId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (AppDriver.texts(cell).contains(label)) {
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		throw new AssertionError("no cell " + label);
	}

	/** The host's part when the screen above closes: the one below is paused and resumed again. */
	static void back(AppDriver driver, Activity top, Activity below) {
		top.finish();
		new Instrumentation().callActivityOnPause(below);
		new Instrumentation().callActivityOnResume(below);
		driver.current = below;
	}

	/** The user leaves the screen and comes back to it (paused, then resumed). */
	static void reenter(AppDriver driver, Activity a) {
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		driver.current = a;
	}

	/** The account settings' sign-out, confirmed: back on the login screen. */
	static void logout(AppDriver driver, MyCenterActivityNew centre) {
		tapGrid(centre, R.id.gv_mycenter, "帐号设置");
		driver.runUntil(AcountSettingActivity.class, 2000).findViewById(R.id.logoutTv).performClick();
		positive();
		assertNotNull(driver.runUntil(LoginRegActivity.class, 2000));
	}

	static void positive() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** A row view of a list, bound now (a list under Robolectric lays out only what fits). */
	static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The mall's goods list, once it has come from the server. */
	static ListView goodsList(AppDriver driver, CoinMallActivity mall) {
		ListView goods = (ListView) mall.findViewById(R.id.goodsLv);
		for (int t = 0; t < 10000 && goods.getAdapter() == null; t += 100) {
			driver.run(100);
		}
		return goods;
	}

	/** The code in the latest SMS the device received after the given broadcast count. */
	static String smsCode(AppDriver driver, int after) {
		List<Intent> sent = shadowOf(driver.app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= after; i--) {
			Intent in = sent.get(i);
			if ("android.provider.Telephony.SMS_RECEIVED".equals(in.getAction())) {
				Object[] pdus = (Object[]) in.getSerializableExtra("pdus");
				String body = SmsMessage.createFromPdu((byte[]) pdus[0], "3gpp").getMessageBody();
				return body.replaceAll("^[^0-9]*([0-9]+).*$", "$1");
			}
		}
		return null;
	}

	static void tapAt(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The host's screen for a SurfaceView: a valid surface whose frames are drawn into a bitmap. */
	@Implements(SurfaceView.class)
	public static class Display extends ShadowSurfaceView {
		final Screen screen = new Screen();

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return screen;
		}
	}

	static class Screen implements SurfaceHolder {
		final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
		final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};
		volatile Bitmap frame;
		volatile int frames;

		/** The surface is created with the view's size, as the window manager does when the window shows. */
		void show(int w, int h) {
			frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			for (Callback c : callbacks) {
				c.surfaceCreated(this);
			}
			for (Callback c : callbacks) {
				c.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
			}
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(frame);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames++;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, frame.getWidth(), frame.getHeight());
		}

		@Override
		public Surface getSurface() {
			return surface;
		}
	}

	/** The album app for ACTION_PICK: one picture. */
	public static class Gallery extends ContentProvider {
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picture.getAbsolutePath() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/* ---------------- job 1: personal centre ---------------- */

	@Test
	public void centreShowsLevelCoinsMedalsAndChangesNicknameAndAvatar() throws Exception {
		MyCenterActivityNew centre = openCentre(driver, "13810000001");
		List<String> t = texts(centre);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("Lv.1", "新手家长", "金币：0", "勋章：0", "经验值0/100")));

		// nickname: the name tapped, a new one typed, the server's answer shown
		centre.findViewById(R.id.tv_newcenter_nickname).performClick();
		EditText et = (EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getView();
		et.setText("小明妈妈");
		positive();
		driver.run(2000);
		assertEquals("小明妈妈", text(centre, R.id.tv_newcenter_nickname));

		// avatar: album, crop, upload
		centre.findViewById(R.id.iv_newcenter_headicon).performClick();
		AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
		Gallery.picture = File.createTempFile("album", ".png");
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 40, 40));
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
		source.findViewById(R.id.iv_album).performClick();
		IntentForResult album = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(centre).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://test.gallery/images/1")));
		IntentForResult crop = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(200, 40, 40));
		shadowOf(centre).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		driver.run(3000);

		// reload: the centre opened again shows the new name and picture; the two one-off tasks paid 10 coins each
		centre.finish();
		driver.run(300);
		MyCenterActivityNew again = reopenCentre(driver);
		assertEquals("小明妈妈", text(again, R.id.tv_newcenter_nickname));
		// the picture the icon is loaded from is the one the server now has
		String uid = SPUtils.getUID();
		File logo = new File(IconImageUtils.getInstance().UserLogoFilesPath(), SPUtils.getMD5ImgUrl(uid));
		assertTrue(logo.toString(), logo.isFile());
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/media/avatar/" + SPUtils.getMySelf("myuid"))
				.openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(Arrays.equals(Files.readAllBytes(logo.toPath()), c.getInputStream().readAllBytes()));
		assertEquals("金币：20", text(again, R.id.tv_mycenter_coin));
	}

	/* ---------------- job 2: account settings ---------------- */

	@Test
	public void accountSettingsChangePasswordThenPhoneEachWithReLogin() throws Exception {
		MyCenterActivityNew centre = openCentre(driver, "13810000002");
		tapGrid(centre, R.id.gv_mycenter, "帐号设置");
		AcountSettingActivity settings = driver.runUntil(AcountSettingActivity.class, 2000);
		assertNotNull(settings);

		settings.findViewById(R.id.changePwdTv).performClick();
		ChangePwdActivity pwd = driver.runUntil(ChangePwdActivity.class, 2000);
		((EditText) pwd.findViewById(R.id.aqEt_pass)).setText("000000");
		((EditText) pwd.findViewById(R.id.aqEt_newpass)).setText("abc12345");
		((EditText) pwd.findViewById(R.id.aqEt_newpass2)).setText("abc12345");
		pwd.aqOnclick(null);
		driver.run(1500);
		assertEquals("修改成功", dialogMessage());
		positive();
		// the code signs out to the login screen
		assertNotNull(driver.runUntil(LoginRegActivity.class, 2000));

		// signed in again: the phone number, with the code from the SMS
		centre = openCentre(driver, "13810000002");
		String uid = SPUtils.getMySelf("myuid");
		tapGrid(centre, R.id.gv_mycenter, "帐号设置");
		driver.runUntil(AcountSettingActivity.class, 2000).findViewById(R.id.changeTelTv).performClick();
		ChangeTelActivity tel = driver.runUntil(ChangeTelActivity.class, 2000);
		((EditText) tel.findViewById(R.id.telEt)).setText("13810000099");
		int before = shadowOf(driver.app).getBroadcastIntents().size();
		tel.findViewById(R.id.valiBtn).performClick();
		driver.run(1500);
		assertTrue(text(tel, R.id.valiBtn), text(tel, R.id.valiBtn).endsWith("秒后重新获取"));
		// away to read the SMS and back: the countdown goes on
		driver.resume(tel);
		String left = text(tel, R.id.valiBtn);
		Thread.sleep(1500);
		driver.run(100);
		assertNotEquals(left, text(tel, R.id.valiBtn));
		String code = smsCode(driver, before);
		assertNotNull(code);
		((EditText) tel.findViewById(R.id.valiEt)).setText(code);
		tel.registerOnClick(null);
		driver.run(1500);
		assertEquals("修改成功", dialogMessage());
		positive();
		assertNotNull(driver.runUntil(LoginRegActivity.class, 2000));

		// the new number signs in to the same account
		openCentre(driver, "13810000099");
		assertEquals(uid, SPUtils.getMySelf("myuid"));
	}

	/* ---------------- job 3: help ---------------- */

	@Test
	public void helpTabsDetailAndGrowthGuide() throws Exception {
		FrameworkActivity home = driver.signIn("13810000003");
		driver.run(1000);
		home.findViewById(R.id.menu_item_setup_btn).performClick();
		driver.run(500);
		home.findViewById(R.id.helpTv).performClick();
		HelperActivity help = driver.runUntil(HelperActivity.class, 2000);
		assertNotNull(help);
		WebView faq = (WebView) help.findViewById(R.id.act_help_growup_webView1);
		String page = shadowOf(faq).getLastLoadedUrl();
		assertTrue(page, page.startsWith("http://127.0.0.1:" + backend.port() + "/page/gpc_help.php?os=android"));

		// the page's first question (a link marked "blank") opens the detail screen
		String html = new String(new URL(page).openStream().readAllBytes(), "UTF-8");
		String href = html.replaceAll("(?s)^.*?<a href=\"([^\"]+)\".*$", "$1").replace("&amp;", "&");
		String link = new URL(new URL(page), href).toString();
		assertTrue(link, link.contains("target=blank"));
		assertTrue(shadowOf(faq).getWebViewClient().shouldOverrideUrlLoading(faq, link));
		HelpActivityDetail detail = driver.runUntil(HelpActivityDetail.class, 2000);
		assertNotNull(detail);
		assertEquals(link, shadowOf((WebView) detail.findViewById(R.id.act_help_detail_webView1)).getLastLoadedUrl());
		// the page's setting button with nothing to open on this phone: back on the setup tab
		detail.startStupidSetting();
		assertTrue(detail.isFinishing());
		shadowOf(help).receiveResult(new Intent(help, HelpActivityDetail.class).putExtra("webviewurl", link), 291, null);
		driver.current = help;
		ListView rows = (ListView) help.findViewById(R.id.lv_stupid);
		assertNotNull(rows);
		assertTrue(AppDriver.texts(row(rows, 0)).contains("开启消息通知"));

		// the growth guides
		help.findViewById(R.id.act_help_growup).performClick();
		help.findViewById(R.id.act_help_growup_iv_parent).performClick();
		GrowUpActivity guide = driver.runUntil(GrowUpActivity.class, 3000);
		assertNotNull(guide);
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.growPager)).getAdapter().getCount());
	}

	/* ---------------- job 4: coins, mall, exchanges ---------------- */

	@Test
	public void coinLogMallExchangesAndMyExchanges() {
		String phone = "13810000004";
		MyCenterActivityNew centre = openCentre(driver, phone);
		assertTrue(backend.grant(phone, 450, 0));
		centre.finish();
		driver.run(300);
		centre = reopenCentre(driver);
		assertEquals("金币：450", await(driver, centre, R.id.tv_mycenter_coin, "金币：450", 8000));

		// the coin log
		centre.findViewById(R.id.ll_mycenter_coin).performClick();
		MyCoinsActivity coins = driver.runUntil(MyCoinsActivity.class, 2000);
		driver.run(1500);
		ListView log = (ListView) coins.findViewById(R.id.recordList);
		assertEquals(1, log.getAdapter().getCount());
		assertTrue(AppDriver.texts(row(log, 0)).toString(), AppDriver.texts(row(log, 0)).contains("其他奖励"));
		back(driver, coins, centre);

		// the mall: goods with prices; a virtual good is exchanged at once
		tapGrid(centre, R.id.gv_mycenter, "金币商城");
		CoinMallActivity mall = driver.runUntil(CoinMallActivity.class, 2000);
		driver.run(2000);
		ListView goods = goodsList(driver, mall);
		assertEquals(4, goods.getAdapter().getCount());
		// a row reused for the next goods while its own image still loads keeps the next goods' image
		CoinMallUtils files = CoinMallUtils.getInstance();
		File loading = new File(files.getGoodsImgPath(mall), files.getImgName(((GoodsListEntity) goods.getAdapter().getItem(0)).getImage()));
		File stored = new File(files.getGoodsImgPath(mall), files.getImgName(((GoodsListEntity) goods.getAdapter().getItem(1)).getImage()));
		goods.getAdapter().getView(1, null, goods);
		for (int t = 0; t < 3000 && !stored.exists(); t += 100) {
			driver.run(100);
		}
		loading.delete();
		View reused = goods.getAdapter().getView(0, null, goods);
		goods.getAdapter().getView(1, reused, goods);
		Drawable next = ((ImageView) reused.findViewById(R.id.iv_coinmall_goodsicon)).getDrawable();
		for (int t = 0; t < 3000 && !loading.exists(); t += 100) {
			driver.run(100);
		}
		assertTrue(loading.exists());
		assertEquals(next, ((ImageView) reused.findViewById(R.id.iv_coinmall_goodsicon)).getDrawable());
		List<String> vip = AppDriver.texts(row(goods, 3));
		assertTrue(vip.toString(), vip.containsAll(Arrays.asList("VIP 特权 30 天", "300金币", "兑换")));
		row(goods, 3).findViewById(R.id.btn_goods_exchange).performClick();
		ChangedResultsActivity result = driver.runUntil(ChangedResultsActivity.class, 3000);
		assertNotNull(result);
		assertTrue(text(result, R.id.tv_change_results), text(result, R.id.tv_change_results).startsWith("兑换成功"));
		back(driver, result, mall);
		driver.run(1500);
		assertEquals("已兑换", ((TextView) row(goods, 3).findViewById(R.id.btn_goods_exchange)).getText().toString());
		assertEquals("金币：150", text(mall, R.id.coinTv));

		// a physical good asks for the delivery address first
		row(goods, 2).findViewById(R.id.btn_goods_exchange).performClick();
		ReceiptGoodsActivity receipt = driver.runUntil(ReceiptGoodsActivity.class, 2000);
		receipt.findViewById(R.id.btn_receipt_commit).performClick();
		assertEquals("请完善您的收货人信息！", ShadowToast.getTextOfLatestToast());
		((EditText) receipt.findViewById(R.id.et_receipt_address)).setText("北京市海淀区1号");
		((EditText) receipt.findViewById(R.id.et_receipt_linkman)).setText("王芳");
		((EditText) receipt.findViewById(R.id.et_receipt_tel)).setText("13810000004");
		receipt.findViewById(R.id.btn_receipt_commit).performClick();
		result = driver.runUntil(ChangedResultsActivity.class, 3000);
		assertNotNull(result);
		back(driver, result, mall);
		driver.run(1500);

		// my exchanges: both, newest first, with the goods' level and the delivery details
		mall.findViewById(R.id.exchangeTv).performClick();
		MyExchangeActivity mine = driver.runUntil(MyExchangeActivity.class, 2000);
		driver.run(1500);
		ListView list = (ListView) mine.findViewById(R.id.lv_mychange);
		assertEquals(2, list.getAdapter().getCount());
		List<String> first = AppDriver.texts(row(list, 0));
		assertTrue(first.toString(), first.contains("跟屁虫贴纸") && first.contains("Lv1") && first.toString().contains("王芳"));
	}

	/* ---------------- job 5: tasks ---------------- */

	@Test
	public void tasksShowProgressAndTheShareRewardIsClaimed() {
		MyCenterActivityNew centre = openCentre(driver, "13810000005");
		tapGrid(centre, R.id.gv_mycenter, "我的任务");
		MyTaskActivity tasks = driver.runUntil(MyTaskActivity.class, 2000);
		driver.run(1500);
		assertEquals("去完成", text(tasks, R.id.share_todo));
		assertEquals("0/6", text(tasks, R.id.tv_mytask_addmembertimes));

		// the share task: to MyShare (the tasks close), share to QQ, back to the centre and the tasks
		tasks.findViewById(R.id.share_todo).performClick();
		MyShareActivity share = driver.runUntil(MyShareActivity.class, 2000);
		((GridView) share.findViewById(R.id.shareGv)).performItemClick(null, 3, 3);
		driver.run(1500);
		back(driver, share, centre);
		tapGrid(centre, R.id.gv_mycenter, "我的任务");
		tasks = driver.runUntil(MyTaskActivity.class, 2000);
		driver.run(1500);
		assertEquals("领取", text(tasks, R.id.share_todo));
		tasks.findViewById(R.id.share_todo).performClick();
		driver.run(1500);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", text(tasks, R.id.share_todo));
		back(driver, tasks, centre);
		driver.run(1500);
		assertEquals("金币：10", text(centre, R.id.tv_mycenter_coin));

		// a daily task: the app details opened from the list count 1 of 5 for today
		tapGrid(centre, R.id.gv_mycenter, "我的任务");
		tasks = driver.runUntil(MyTaskActivity.class, 2000);
		driver.run(1500);
		tasks.findViewById(R.id.appdetails_todo).performClick();
		driver.run(1500);
		back(driver, driver.current, centre);
		tapGrid(centre, R.id.gv_mycenter, "我的任务");
		tasks = driver.runUntil(MyTaskActivity.class, 2000);
		driver.run(1500);
		assertEquals("1/5", text(tasks, R.id.tv_mytask_appdetailstimes));
		assertEquals("+1经验", text(tasks, R.id.tv_task_detailsexp));
	}

	/* ---------------- job 6: medals ---------------- */

	@Test
	@Config(shadows = Display.class)
	public void aNewMedalPlaysTheAwardAndItsClaimOpensTheList() {
		String phone = "13810000006";
		MyCenterActivityNew centre = openCentre(driver, phone);
		assertTrue(backend.grant(phone, 0, 60));
		centre.finish();
		driver.run(300);
		driver.current = home(driver);
		driver.current.findViewById(R.id.iconIv).performClick();
		MedalGotIndicateActivity award = driver.runUntil(MedalGotIndicateActivity.class, 3000);
		assertNotNull(award);
		MedalPanelContainer panel = (MedalPanelContainer) award.findViewById(R.id.sfPanel);
		assertEquals(0, panel.getMedalType());
		Screen screen = ((Display) Shadow.extract(panel)).screen;
		int w = Math.max(panel.getWidth(), 320);
		int h = Math.max(panel.getHeight(), 480);
		screen.show(w, h);
		driver.run(2000);
		assertTrue(screen.frames > 0);
		// "去领取": the button sprite at 35..65% x 85..93% of the panel
		tapAt(panel, w * 0.5f, h * 0.89f);
		MyMedalActivity medals = driver.runUntil(MyMedalActivity.class, 3000);
		assertNotNull(medals);
		ExpandableListView list = (ExpandableListView) medals.findViewById(R.id.medallist);
		View bronze = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertTrue(AppDriver.texts(bronze).toString(), AppDriver.texts(bronze).contains("x1"));
		View claim = bronze.findViewById(R.id.getMedalTv);
		assertEquals(View.VISIBLE, claim.getVisibility());
		claim.performClick();
		driver.run(1500);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		bronze = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals(View.GONE, bronze.findViewById(R.id.getMedalTv).getVisibility());
		assertEquals("已拥有", ((TextView) bronze.findViewById(R.id.medalStatusTv)).getText().toString());
	}

	/* ---------------- job 7: share ---------------- */

	@Test
	public void shareOffersThePlatformsAndSmsGoesThroughSmsHandler() {
		MyCenterActivityNew centre = openCentre(driver, "13810000007");
		tapGrid(centre, R.id.gv_mycenter, "分享赚金币");
		MyShareActivity share = driver.runUntil(MyShareActivity.class, 2000);
		driver.run(1000);
		GridView grid = (GridView) share.findViewById(R.id.shareGv);
		assertEquals(6, grid.getAdapter().getCount());
		assertTrue(AppDriver.texts(row(grid, 1)).contains("短信"));
		grid.performItemClick(null, 1, 1);
		// SmsHandler's share: the messaging app with the text and the referee code
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertNotNull(sms);
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body != null && body.matches(".*推荐码 [A-Za-z0-9]+.*"));
		assertEquals(body, sms.getStringExtra(Intent.EXTRA_TEXT));
	}
}
