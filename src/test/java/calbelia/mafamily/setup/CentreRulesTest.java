package calbelia.mafamily.setup;

import static calbelia.mafamily.setup.PersonalCentreTest.back;
import static calbelia.mafamily.setup.PersonalCentreTest.dialogMessage;
import static calbelia.mafamily.setup.PersonalCentreTest.goodsList;
import static calbelia.mafamily.setup.PersonalCentreTest.logout;
import static calbelia.mafamily.setup.PersonalCentreTest.openCentre;
import static calbelia.mafamily.setup.PersonalCentreTest.positive;
import static calbelia.mafamily.setup.PersonalCentreTest.reenter;
import static calbelia.mafamily.setup.PersonalCentreTest.row;
import static calbelia.mafamily.setup.PersonalCentreTest.smsCode;
import static calbelia.mafamily.setup.PersonalCentreTest.tapGrid;
import static calbelia.mafamily.setup.PersonalCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.act.main.LoginRegActivity;
import calbelia.mafamily.act.setup.AcountSettingActivity;
import calbelia.mafamily.act.setup.ChangePwdActivity;
import calbelia.mafamily.act.setup.ChangeTelActivity;
import calbelia.mafamily.act.setup.ChangedResultsActivity;
import calbelia.mafamily.act.setup.CoinMallActivity;
import calbelia.mafamily.act.setup.MyCenterActivityNew;
import calbelia.mafamily.act.setup.MyShareActivity;
import calbelia.mafamily.act.setup.MyTaskActivity;

import com.calbelia.mafamily.R;

/** The rules the centre's jobs rest on: the mall's balance and level checks, a reward paid once, the account checks. */
@RunWith(RobolectricTestRunner.class)
public class CentreRulesTest {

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

	private static View exchangeButton(CoinMallActivity mall, int position) {
		return row((ListView) mall.findViewById(R.id.goodsLv), position).findViewById(R.id.btn_goods_exchange);
	}

	@Test
	public void exchangeIsRefusedForTheBalanceFirstThenForTheLevel() {
		String phone = "13820000001";
		MyCenterActivityNew centre = openCentre(driver, phone);
		tapGrid(centre, R.id.gv_mycenter, "金币商城");
		CoinMallActivity mall = driver.runUntil(CoinMallActivity.class, 2000);
		driver.run(2000);
		goodsList(driver, mall);
		// no coins: the 300-coin VIP days
		exchangeButton(mall, 3).performClick();
		assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());

		// 600 coins at Lv.1: the 500-coin top-up needs Lv.2; the 800-coin book (Lv.3) fails on coins first
		assertTrue(backend.grant(phone, 600, 0));
		reenter(driver, mall);
		driver.run(2000);
		assertEquals("金币：600", text(mall, R.id.coinTv));
		exchangeButton(mall, 0).performClick();
		assertEquals("经验等级不足，需达到Lv2等级", ShadowToast.getTextOfLatestToast());
		exchangeButton(mall, 1).performClick();
		assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());
		driver.run(1000);
		assertSame(mall, driver.current);

		// at Lv.2 the same top-up goes through and costs its price
		assertTrue(backend.grant(phone, 0, 100));
		reenter(driver, mall);
		driver.run(2000);
		exchangeButton(mall, 0).performClick();
		assertNotNull(driver.runUntil(ChangedResultsActivity.class, 3000));
		back(driver, driver.current, mall);
		driver.run(1500);
		assertEquals("金币：100", text(mall, R.id.coinTv));
	}

	@Test
	public void aTaskRewardIsPaidOnceEvenWhenClaimedTwice() {
		MyCenterActivityNew centre = openCentre(driver, "13820000002");
		tapGrid(centre, R.id.gv_mycenter, "分享赚金币");
		MyShareActivity share = driver.runUntil(MyShareActivity.class, 2000);
		((GridView) share.findViewById(R.id.shareGv)).performItemClick(null, 0, 0);
		driver.run(1500);
		// a second first-share elsewhere earns no second reward
		((GridView) share.findViewById(R.id.shareGv)).performItemClick(null, 4, 4);
		driver.run(1500);
		back(driver, share, centre);
		tapGrid(centre, R.id.gv_mycenter, "我的任务");
		MyTaskActivity tasks = driver.runUntil(MyTaskActivity.class, 2000);
		driver.run(1500);
		assertEquals("领取", text(tasks, R.id.share_todo));
		// two taps before the answer: two requests, one payment
		int toasts = ShadowToast.shownToastCount();
		tasks.findViewById(R.id.share_todo).performClick();
		tasks.findViewById(R.id.share_todo).performClick();
		driver.run(2000);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("已完成", text(tasks, R.id.share_todo));
		back(driver, tasks, centre);
		driver.run(1500);
		assertEquals("金币：10", text(centre, R.id.tv_mycenter_coin));
		// and the task list opened again offers nothing more to claim
		tapGrid(centre, R.id.gv_mycenter, "我的任务");
		tasks = driver.runUntil(MyTaskActivity.class, 2000);
		driver.run(1500);
		assertTrue(!"领取".equals(text(tasks, R.id.share_todo)));
	}

	@Test
	public void passwordChangeChecksItsFieldsThenTheOldPassword() {
		MyCenterActivityNew centre = openCentre(driver, "13820000003");
		tapGrid(centre, R.id.gv_mycenter, "帐号设置");
		driver.runUntil(AcountSettingActivity.class, 2000).findViewById(R.id.changePwdTv).performClick();
		ChangePwdActivity pwd = driver.runUntil(ChangePwdActivity.class, 2000);
		String[][] cases = { // old, new, confirm, the tip, its field
				{ "", "abc123", "abc123", "原密码不能为空", "passtipsTv" },
				{ "abc123", "", "", "请设置新密码", "newpasstipsTv" },
				{ "abc123", "xyz789", "", "请确认密码", "newpass2tipsTv" },
				{ "abc123", "xyz789", "xyz788", "两次输入的密码不一样", "newpass2tipsTv" },
				{ "abc123", "abc123", "abc123", "原密码不能与新密码一样", "newpasstipsTv" },
				{ "abc123", "xyz78", "xyz78", "密码长度为6~16之间!", "newpasstipsTv" },
				{ "abc123", "x2345678901234567", "x2345678901234567", "密码长度为6~16之间!", "newpasstipsTv" } };
		for (String[] c : cases) {
			((EditText) pwd.findViewById(R.id.aqEt_pass)).setText(c[0]);
			((EditText) pwd.findViewById(R.id.aqEt_newpass)).setText(c[1]);
			((EditText) pwd.findViewById(R.id.aqEt_newpass2)).setText(c[2]);
			pwd.aqOnclick(null);
			int tip = pwd.getResources().getIdentifier(c[4], "id", pwd.getPackageName());
			assertEquals(c[3], text(pwd, tip));
			assertEquals(View.VISIBLE, pwd.findViewById(tip).getVisibility());
			pwd.findViewById(tip).setVisibility(View.INVISIBLE);
		}
		// the first password is set (an SMS-made account has none), so the next change needs it
		((EditText) pwd.findViewById(R.id.aqEt_pass)).setText("whatever");
		((EditText) pwd.findViewById(R.id.aqEt_newpass)).setText("first123");
		((EditText) pwd.findViewById(R.id.aqEt_newpass2)).setText("first123");
		pwd.aqOnclick(null);
		driver.run(1500);
		assertEquals("修改成功", dialogMessage());
		positive();
		assertNotNull(driver.runUntil(LoginRegActivity.class, 2000));

		centre = openCentre(driver, "13820000003");
		tapGrid(centre, R.id.gv_mycenter, "帐号设置");
		driver.runUntil(AcountSettingActivity.class, 2000).findViewById(R.id.changePwdTv).performClick();
		pwd = driver.runUntil(ChangePwdActivity.class, 2000);
		((EditText) pwd.findViewById(R.id.aqEt_pass)).setText("wrong123");
		((EditText) pwd.findViewById(R.id.aqEt_newpass)).setText("second12");
		((EditText) pwd.findViewById(R.id.aqEt_newpass2)).setText("second12");
		pwd.aqOnclick(null);
		driver.run(1500);
		assertEquals("原密码不正确", dialogMessage());
		positive();
		assertSame(pwd, driver.current);
	}

	@Test
	public void phoneChangeChecksTheNumberAndTheCode() {
		// a second account holds the number asked for below
		logout(driver, openCentre(driver, "13820000005"));
		MyCenterActivityNew centre = openCentre(driver, "13820000004");
		tapGrid(centre, R.id.gv_mycenter, "帐号设置");
		driver.runUntil(AcountSettingActivity.class, 2000).findViewById(R.id.changeTelTv).performClick();
		ChangeTelActivity tel = driver.runUntil(ChangeTelActivity.class, 2000);
		tel.findViewById(R.id.valiBtn).performClick();
		assertEquals("请输入手机号码", text(tel, R.id.phoneNumtips));
		((EditText) tel.findViewById(R.id.telEt)).setText("2381000");
		tel.findViewById(R.id.valiBtn).performClick();
		assertEquals("请输入正确的手机号码", text(tel, R.id.phoneNumtips));
		// the server refuses a number that is another account's
		((EditText) tel.findViewById(R.id.telEt)).setText("13820000005");
		tel.findViewById(R.id.valiBtn).performClick();
		driver.run(1500);
		assertTrue(ShadowToast.showedToast("该号码已绑定其他帐号"));

		// a free number: a wrong code is refused here, the right one changes it
		((EditText) tel.findViewById(R.id.telEt)).setText("13820000006");
		int before = shadowOf(driver.app).getBroadcastIntents().size();
		tel.findViewById(R.id.valiBtn).performClick();
		driver.run(1500);
		String code = smsCode(driver, before);
		tel.registerOnClick(null);
		assertEquals("请输入验证码", text(tel, R.id.valtips));
		((EditText) tel.findViewById(R.id.valiEt)).setText(code.equals("0000") ? "1111" : "0000");
		tel.registerOnClick(null);
		assertEquals("验证码不正确", text(tel, R.id.valtips));
		((EditText) tel.findViewById(R.id.valiEt)).setText(code);
		tel.registerOnClick(null);
		driver.run(1500);
		assertEquals("修改成功", dialogMessage());
	}
}
