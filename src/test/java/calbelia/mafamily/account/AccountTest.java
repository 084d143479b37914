package calbelia.mafamily.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.act.main.LoginActivity;
import calbelia.mafamily.act.main.LoginRegActivity;
import calbelia.mafamily.act.main.PasswordResetActivity;
import calbelia.mafamily.act.main.RegisterActivity;
import calbelia.mafamily.act.main.ViewPagerActivity;
import calbelia.mafamily.act.setup.AcountSettingActivity;
import calbelia.mafamily.act.setup.MyCenterActivityNew;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.SPUtils;

import com.calbelia.mafamily.R;

/** The account jobs from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Backend backend;
	private AppDriver driver;

	@Before
	public void up() {
		backend = Backend.start();
		driver = new AppDriver();
	}

	@After
	public void down() {
		if (backend != null) {
			backend.stop();
		}
	}

	/** From the launcher through the intro to the SMS-code screen. */
	private LoginRegActivity loginScreen() {
		driver.launch();
		ViewPagerActivity intro = driver.runUntil(ViewPagerActivity.class, 3000);
		if (intro != null) {
			intro.findViewById(R.id.tv_vp_login).performClick();
		}
		return driver.runUntil(LoginRegActivity.class, 3000);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Runs until an Activity of the type has been started since the last call (others may have been started over
	 * it, as the home screen starts its guide or the lock settings), for at most ms.
	 */
	private <T extends Activity> T reached(Class<T> type, long ms) {
		for (long t = 0; t <= ms; t += 100) {
			List<Activity> all = driver.started();
			for (int i = seen; i < all.size(); i++) {
				if (type.isInstance(all.get(i)) && !all.get(i).isFinishing()) {
					seen = all.size();
					return type.cast(all.get(i));
				}
			}
			driver.run(100);
		}
		return null;
	}

	private int seen;

	/** Runs until the condition holds, for at most 10 s of the app's clock (replies come on real threads). */
	private void until(java.util.function.BooleanSupplier done) {
		for (long t = 0; t < 10000 && !done.getAsBoolean(); t += 100) {
			driver.run(100);
		}
	}

	private void toast(String text) {
		until(() -> ShadowToast.showedToast(text));
	}

	/** The app's own logout: menu avatar, my centre, account settings, log out, confirm. */
	private LoginRegActivity logout(FrameworkActivity home) {
		home.findViewById(R.id.iconIv).performClick();
		MyCenterActivityNew center = driver.runUntil(MyCenterActivityNew.class, 2000);
		GridView grid = (GridView) center.findViewById(R.id.gv_mycenter);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		AcountSettingActivity settings = driver.runUntil(AcountSettingActivity.class, 2000);
		settings.findViewById(R.id.logoutTv).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return driver.runUntil(LoginRegActivity.class, 2000);
	}

	private static boolean isEmptyOrNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** Taps the shown button or link with this text. */
	private static void tap(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && v.isClickable() && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), label);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	/** Signs in on the login screen with the QQ, WeChat or Weibo entry of its pull-up popup. */
	private FrameworkActivity thirdParty(LoginRegActivity login, int entry) {
		seen = driver.started().size();
		login.findViewById(R.id.ll_rdlogin_drop).performClick();
		PopupWindow pop = org.robolectric.Shadows.shadowOf(driver.app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(entry).performClick();
		return reached(FrameworkActivity.class, 10000);
	}

	/** The SMS messages that reach the phone (what the user reads), newest last. */
	private final List<String> inbox = new ArrayList<String>();

	private void readSms() {
		driver.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (SmsMessage m : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
					inbox.add(m.getMessageBody());
				}
			}
		}, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	private static String code(String sms) {
		Matcher m = Pattern.compile("[0-9]{4,}").matcher(sms);
		assertTrue(sms, m.find());
		return m.group();
	}

	@Test
	public void smsCodeLoginChecksAndWrongCode() {
		LoginRegActivity login = loginScreen();
		type(login, R.id.et_codelogin_tel, "");
		login.findViewById(R.id.tv_getCode).performClick();
		assertEquals("帐号不能为空!", text(login, R.id.tv_codelogin_tips));
		type(login, R.id.et_codelogin_tel, "1380000");
		login.findViewById(R.id.tv_getCode).performClick();
		assertEquals("帐号长度为11位!", text(login, R.id.tv_codelogin_tips));
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("账号长度不能小于11位！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_codelogin_tel, "13800000002");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("验证码不能为空！", text(login, R.id.tv_codelogin_tips));
		type(login, R.id.et_codelogin_code, "0000");
		login.findViewById(R.id.tv_login).performClick();
		toast("短信验证码输入有误，请重新输入");
		assertEquals("短信验证码输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(login, driver.current);
		assertFalse(SPUtils.getLoginState());
	}

	@Test
	public void smsCodeLoginThroughTheSdkThenTheBackend() {
		LoginRegActivity login = loginScreen();
		// the SDK refuses a number that is 11 digits but no mobile number; so does the backend on the next tap
		type(login, R.id.et_codelogin_tel, "23800000003");
		login.findViewById(R.id.tv_getCode).performClick();
		toast("手机号码格式错误");
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.tv_getCode).performClick();
		toast("手机号码输入有误，请重新输入");
		assertEquals("手机号码输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		// the corrected number gets its code from the backend by SMS; the app reads it and logs in
		type(login, R.id.et_codelogin_tel, "13800000003");
		seen = driver.started().size();
		login.findViewById(R.id.tv_getCode).performClick();
		FrameworkActivity home = reached(FrameworkActivity.class, 10000);
		assertNotNull(home);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SPUtils.getLoginState());
		assertEquals("13800000003", SPUtils.getUID());
		assertEquals("13800000003", SPUtils.getNum());
		assertEquals("phone", SPUtils.getLoginType(SPUtils.getMySelf("myuid")));
	}

	@Test
	public void thirdPartySignInReachesTheSameAccountAgain() {
		FrameworkActivity home = thirdParty(loginScreen(), R.id.ll_pop_qq);
		assertNotNull(home);
		String qq = SPUtils.getMySelf("myuid");
		assertEquals("qq", SPUtils.getLoginType(qq));
		assertNotNull(SPUtils.getRdLoginOpenId());

		home = thirdParty(logout(home), R.id.ll_pop_wx);
		assertNotNull(home);
		String wx = SPUtils.getMySelf("myuid");
		assertNotEquals(qq, wx);
		assertEquals("weixin", SPUtils.getLoginType(wx));

		home = thirdParty(logout(home), R.id.ll_pop_qq);
		assertNotNull(home);
		assertEquals(qq, SPUtils.getMySelf("myuid"));
		assertTrue(SPUtils.getLoginState());
	}

	/** The SMS-code screen's link to the password login. */
	private LoginActivity passwordLogin(LoginRegActivity sms) {
		tap(sms, "密码登录");
		return driver.runUntil(LoginActivity.class, 1000);
	}

	/** The password login's link to registration. */
	private RegisterActivity registration(LoginRegActivity sms) {
		tap(passwordLogin(sms), "注册新账号");
		return driver.runUntil(RegisterActivity.class, 1000);
	}

	@Test
	public void registrationAndANumberAlreadyRegistered() {
		RegisterActivity reg = registration(loginScreen());
		tap(reg, "注册");
		assertEquals("请输入手机号码", text(reg, R.id.tipsTv));
		type(reg, R.id.telEt, "1390000");
		tap(reg, "注册");
		assertEquals("请输入正确的手机号码", text(reg, R.id.tipsTv));
		type(reg, R.id.telEt, "13900000004");
		seen = driver.started().size();
		tap(reg, "注册");
		FrameworkActivity home = reached(FrameworkActivity.class, 10000); // with LockSettingActivity over it
		assertNotNull(home);
		assertTrue(SPUtils.getLoginState());
		assertEquals("13900000004", SPUtils.getUID());
		assertEquals("13900000004", SPUtils.getPassWord());
		assertFalse(SPUtils.getMySelf("myuid").isEmpty());

		driver.run(2000);
		reg = registration(logout(home));
		type(reg, R.id.telEt, "13900000004");
		tap(reg, "注册");
		LoginActivity login = driver.runUntil(LoginActivity.class, 3000);
		assertNotNull(login);
		assertTrue(ShadowToast.showedToast("此号码已经注册"));
		assertEquals("13900000004", text(login, R.id.usernameEt));
	}

	@Test
	public void passwordLoginWrongPasswordAndReset() {
		readSms();
		FrameworkActivity home = driver.signIn("13900000005"); // an SMS-code account: it has no password yet
		driver.run(2000);
		LoginActivity login = passwordLogin(logout(home));
		type(login, R.id.usernameEt, "13900000005");
		type(login, R.id.passwordEt, "");
		tap(login, "登录");
		assertEquals("密码不能为空!", text(login, R.id.pwdTipsTv));
		type(login, R.id.passwordEt, "12345");
		tap(login, "登录");
		assertEquals("密码长度为6~16位之间!", text(login, R.id.pwdTipsTv));
		type(login, R.id.passwordEt, "13900000005");
		tap(login, "登录");
		final LoginActivity refused = login;
		until(() -> "用户名或密码错误".equals(text(refused, R.id.pwdTipsTv)));
		assertEquals("用户名或密码错误", text(login, R.id.pwdTipsTv));
		assertEquals(login, driver.current);

		tap(login, "忘记密码？");
		PasswordResetActivity reset = driver.runUntil(PasswordResetActivity.class, 1000);
		type(reset, R.id.telEt, "13900000005");
		final int before = inbox.size();
		reset.findViewById(R.id.valiBtn).performClick();
		until(() -> inbox.size() > before); // the code comes by SMS (and with the backend's reply)
		driver.run(500);
		type(reset, R.id.valiEt, "1");
		tap(reset, "重置密码");
		assertEquals("验证码不正确", text(reset, R.id.valtips));
		type(reset, R.id.valiEt, code(inbox.get(inbox.size() - 1)));
		tap(reset, "重置密码");
		LoginRegActivity sms = driver.runUntil(LoginRegActivity.class, 1000);
		assertNotNull(sms);
		toast("密码重置成功!\n密码重置为您的手机号码。");
		assertTrue(ShadowToast.showedToast("密码重置成功!\n密码重置为您的手机号码。"));

		login = passwordLogin(sms);
		type(login, R.id.usernameEt, "13900000005");
		type(login, R.id.passwordEt, "13900000005");
		seen = driver.started().size();
		tap(login, "登录");
		home = reached(FrameworkActivity.class, 10000);
		assertNotNull(home);
		assertTrue(SPUtils.getLoginState());

		// the password login shows the number again, not the password
		driver.run(2000);
		login = passwordLogin(logout(home));
		assertEquals("13900000005", text(login, R.id.usernameEt));
		assertEquals("", text(login, R.id.passwordEt));
	}

	@Test
	public void reLoginAtStart() {
		driver.signIn("13900000006");
		String myuid = SPUtils.getMySelf("myuid");
		// a new start with the stored login opens the home screen
		seen = driver.started().size();
		driver.launch();
		assertNotNull(reached(FrameworkActivity.class, 3000));

		// a login stored without the server uid (as older versions kept it) is re-validated with its code
		SharedPreferences sp = driver.app.getSharedPreferences("MAFAS", Context.MODE_PRIVATE);
		sp.edit().remove("myuid").commit();
		driver.launch();
		assertNotNull(reached(FrameworkActivity.class, 10000));
		assertEquals(myuid, SPUtils.getMySelf("myuid"));
		assertTrue(SPUtils.getLoginState());

		// one whose code the backend no longer takes is logged out
		sp.edit().remove("myuid").putString("VerifyCode", "99999").commit();
		driver.launch();
		assertNotNull(driver.runUntil(LoginRegActivity.class, 10000));
		assertTrue(ShadowToast.showedToast("请重新登录"));
		assertFalse(SPUtils.getLoginState());

		// with the backend out of reach the splash hears the failure too, and does not hang
		backend.stop();
		backend = null;
		sp.edit().remove("myuid").putBoolean(SPUtils.LOGIN_STATE, true).commit();
		ShadowToast.reset();
		driver.launch();
		assertNotNull(driver.runUntil(LoginRegActivity.class, 10000));
		assertTrue(ShadowToast.showedToast("请重新登录"));
	}

	@Test
	public void logoutThenAnotherUser() {
		FrameworkActivity home = driver.signIn("13900000007");
		// the home asks for the member list again (the new family's member flag); its answer rewrites the user
		// table and puts a new list in MemberListUtils, so the logout waits for it
		List<?> signedIn = MemberListUtils.getInstance().getMembers();
		until(() -> MemberListUtils.getInstance().getMembers() != signedIn);
		assertNotSame(signedIn, MemberListUtils.getInstance().getMembers());
		String first = SPUtils.getMySelf("myuid");
		LoginRegActivity login = logout(home);
		assertNotNull(login);
		assertFalse(SPUtils.getLoginState());
		assertTrue(isEmptyOrNull(new UserModel(driver.app).queryUserInfoAll()));

		type(login, R.id.et_codelogin_tel, "13900000008");
		seen = driver.started().size();
		login.findViewById(R.id.tv_getCode).performClick();
		assertNotNull(reached(FrameworkActivity.class, 10000));
		String second = SPUtils.getMySelf("myuid");
		assertNotEquals(first, second);
		assertEquals("13900000008", FS.getInstance().self().getUid());
		assertEquals(second, FS.getInstance().myself().getUid());
		assertEquals(1, FS.getInstance().mMemberAll.size());
		assertEquals("13900000008", FS.getInstance().mMemberAll.get(0).getUid());
	}

	@Test
	public void startUpReportsAreStored() {
		driver.signIn("13900000009");
		assertFalse(SPUtils.getRegIsFirst());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 1",
				SPUtils.getTagStringValue("apply-online-status"));
	}

	@Test
	public void aStartOnANewDayCountsAsALaunch() {
		driver.signIn("13900000010");
		assertEquals(1, SPUtils.getLaunchTimes("13900000010"));
		driver.launch(); // the same day: counted once only
		driver.run(2500);
		assertEquals(1, SPUtils.getLaunchTimes("13900000010"));
		// the next day (the day's tasks were last reset yesterday) the start counts again
		SPUtils.setCurDate("13900000010", "20150226");
		driver.launch();
		driver.run(2500);
		assertEquals(1, SPUtils.getLaunchTimes("13900000010"));
		assertFalse(SPUtils.getIsLaunch(SPUtils.getMySelf("myuid")));
		assertEquals(MyTaskUtils.getInstance().getNowTime(System.currentTimeMillis()), SPUtils.getCurDate("13900000010"));
	}
}
