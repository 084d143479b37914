package calbelia.mafamily.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.OtherPhone;
import calbelia.mafamily.act.eye.WeekPlanActivity;
import calbelia.mafamily.act.eye.WeekPlanEditActivity;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.lockscreen.LockSettingActivity;
import calbelia.mafamily.model.UDPSocketInterface;
import net.simonvt.numberpicker.NumberPicker;

import com.calbelia.mafamily.R;

/**
 * The parent's side of the eye-care jobs: a child's week plans (WeekPlanActivity and its editor, with the editor's checks
 * and the 5-plan limit), and locking / unlocking the child's phone from the home's eye page (SetLockDialog).
 * The child is a second account (OtherPhone) invited into the parent's family as role 2.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekPlanTest {

	static final String PARENT = "13800006001";
	static final String CHILD = "13800006002";

	private Backend backend;
	private OtherPhone child;
	private AppDriver driver;

	@Before
	public void setUp() {
		backend = Backend.start();
	}

	@After
	public void tearDown() {
		if (child != null) {
			child.close();
		}
		backend.stop();
	}

	/** A family: the parent (the app, signed in) and the child (OtherPhone, role 2); returns the home. */
	private FrameworkActivity parentHome() {
		OtherPhone parent = OtherPhone.register(PARENT, "123456");
		child = OtherPhone.register(CHILD, "123456");
		parent.invite(CHILD, "2");
		child.acceptInvitation(PARENT);
		parent.close();
		driver = new AppDriver();
		return home(driver, PARENT);
	}

	/** Signs in from the app's start; the lock setup that opens over the home is closed with its back key. */
	static FrameworkActivity home(AppDriver driver, String phone) {
		driver.signIn(phone);
		driver.run(500);
		FrameworkActivity home = null;
		for (Activity a : driver.started()) {
			if (a instanceof FrameworkActivity) {
				home = (FrameworkActivity) a;
			}
		}
		assertNotNull(home);
		if (driver.current instanceof LockSettingActivity) {
			driver.current.onBackPressed();
			driver.resume(home);
		}
		driver.run(500);
		return home;
	}

	/** The eye page's 锁屏计划 for the child: the plan list. */
	private WeekPlanActivity openPlans(FrameworkActivity home) {
		home.findViewById(R.id.planTv).performClick();
		WeekPlanActivity plans = driver.runUntil(WeekPlanActivity.class, 2000);
		assertNotNull(plans);
		driver.run(1000);
		return plans;
	}

	/** Waits for the editor to close on the server's answer, hands its result back and resumes the list. */
	private void closeEditor(WeekPlanEditActivity editor, WeekPlanActivity plans) {
		for (int t = 0; t < 5000 && !editor.isFinishing(); t += 100) {
			driver.run(100);
		}
		assertTrue("editor closed", editor.isFinishing());
		shadowOf(plans).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		driver.resume(plans);
		driver.run(1000);
	}

	private WeekPlanEditActivity openEditor(View button) {
		button.performClick();
		WeekPlanEditActivity editor = driver.runUntil(WeekPlanEditActivity.class, 2000);
		assertNotNull(editor);
		return editor;
	}

	private static void setTimes(Activity editor, int sh, int sm, int eh, int em) {
		((NumberPicker) editor.findViewById(R.id.np_awpe_stime_h)).setValue(sh);
		((NumberPicker) editor.findViewById(R.id.np_awpe_stime_m)).setValue(sm);
		((NumberPicker) editor.findViewById(R.id.np_awpe_etime_h)).setValue(eh);
		((NumberPicker) editor.findViewById(R.id.np_awpe_etime_m)).setValue(em);
	}

	private static View row(WeekPlanActivity plans, int i) {
		ListView list = (ListView) plans.findViewById(R.id.lv_awp_planlist);
		return list.getAdapter().getView(i, null, list);
	}

	private static int count(WeekPlanActivity plans) {
		ListAdapter a = ((ListView) plans.findViewById(R.id.lv_awp_planlist)).getAdapter();
		return a == null ? 0 : a.getCount();
	}

	/** Runs until the condition holds, for at most ms; whether it holds. */
	private boolean until(java.util.function.BooleanSupplier ok, long ms) {
		for (int t = 0; t < ms && !ok.getAsBoolean(); t += 100) {
			driver.run(100);
		}
		return ok.getAsBoolean();
	}

	/** Runs until the list shows n plans (the reload is an HTTP request), for at most 5 s; the count shown. */
	private int awaitCount(WeekPlanActivity plans, int n) {
		for (int t = 0; t < 5000 && count(plans) != n; t += 100) {
			driver.run(100);
		}
		return count(plans);
	}

	/** Runs until a toast with this text has been shown (for at most 3 s); whether it was. Toasts are then forgotten. */
	private boolean toast(String text) {
		until(() -> ShadowToast.showedToast(text), 3000);
		return shown(text);
	}

	/** Whether a toast with this text was shown since the last call (the toasts seen are then forgotten). */
	static boolean shown(String text) {
		boolean yes = ShadowToast.showedToast(text);
		ShadowToast.reset();
		return yes;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Add, edit, switch off and delete a plan; each change is stored by the backend and shown on reload. */
	@Test
	public void weekPlansAreAddedEditedSwitchedAndDeleted() {
		WeekPlanActivity plans = openPlans(parentHome());
		assertTrue("您还没有为Ta创建锁屏计划，快来试试吧！", toast("您还没有为Ta创建锁屏计划，快来试试吧！"));
		assertEquals(0, count(plans));

		WeekPlanEditActivity editor = openEditor(plans.findViewById(R.id.tv_awp_add));
		assertTrue(AppDriver.texts(editor.getWindow().getDecorView()).contains("添加计划"));
		setTimes(editor, 8, 0, 9, 30);
		editor.findViewById(R.id.cb_awpe_1).performClick();
		editor.findViewById(R.id.cb_awpe_3).performClick();
		editor.findViewById(R.id.tv_awpe_sure).performClick();
		closeEditor(editor, plans);
		assertTrue("添加成功", toast("添加成功"));
		assertEquals(1, awaitCount(plans, 1));
		View row = row(plans, 0);
		assertEquals("08:00", text(row, R.id.tv_iwp_stime));
		assertEquals(" - 09:30", text(row, R.id.tv_iwp_etime));
		assertTrue(((CheckBox) row.findViewById(R.id.cb_iwp_3)).isChecked());
		assertFalse(((CheckBox) row.findViewById(R.id.cb_iwp_2)).isChecked());

		ListView list = (ListView) plans.findViewById(R.id.lv_awp_planlist);
		list.performItemClick(row, 0, 0);
		editor = driver.runUntil(WeekPlanEditActivity.class, 2000);
		assertTrue(AppDriver.texts(editor.getWindow().getDecorView()).contains("修改计划"));
		assertEquals(9, ((NumberPicker) editor.findViewById(R.id.np_awpe_etime_h)).getValue());
		assertTrue(((CheckBox) editor.findViewById(R.id.cb_awpe_1)).isChecked());
		((NumberPicker) editor.findViewById(R.id.np_awpe_etime_h)).setValue(10);
		editor.findViewById(R.id.tv_awpe_sure).performClick();
		closeEditor(editor, plans);
		assertTrue("修改成功", toast("修改成功"));
		assertTrue(until(() -> " - 10:30".equals(text(row(plans, 0), R.id.tv_iwp_etime)), 5000));

		// the row's switch turns the plan off; the reload shows it off
		CheckBox on = (CheckBox) row(plans, 0).findViewById(R.id.lockPlanCB);
		assertTrue(on.isChecked());
		on.performClick();
		driver.run(1000);
		driver.resume(plans);
		assertTrue(until(() -> !((CheckBox) row(plans, 0).findViewById(R.id.lockPlanCB)).isChecked(), 5000));

		row = row(plans, 0);
		list.performItemClick(row, 0, 0);
		editor = driver.runUntil(WeekPlanEditActivity.class, 2000);
		editor.findViewById(R.id.btn_awpe_del_plan).performClick();
		closeEditor(editor, plans);
		assertTrue(toast("删除成功"));
		assertEquals(0, awaitCount(plans, 0));
	}

	/** The editor's checks (start before end, at least one day) keep it open; a sixth plan is refused. */
	@Test
	public void editorChecksAndTheFivePlanLimit() {
		WeekPlanActivity plans = openPlans(parentHome());
		WeekPlanEditActivity editor = openEditor(plans.findViewById(R.id.tv_awp_add));
		setTimes(editor, 9, 0, 9, 0);
		editor.findViewById(R.id.cb_awpe_2).performClick();
		editor.findViewById(R.id.tv_awpe_sure).performClick();
		assertTrue("开始时间早于结束时间", toast("开始时间早于结束时间"));
		setTimes(editor, 10, 0, 9, 59);
		editor.findViewById(R.id.tv_awpe_sure).performClick();
		assertTrue("开始时间早于结束时间", toast("开始时间早于结束时间"));
		setTimes(editor, 9, 0, 9, 1);
		editor.findViewById(R.id.cb_awpe_2).performClick();
		editor.findViewById(R.id.tv_awpe_sure).performClick();
		assertTrue("请选择重复周期", toast("请选择重复周期"));
		driver.run(1000);
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.cb_awpe_7).performClick();
		// the start hour typed into its picker (still in the field when 完成 is tapped) is the one saved
		EditText typed = null;
		NumberPicker startHour = (NumberPicker) editor.findViewById(R.id.np_awpe_stime_h);
		for (int i = 0; i < startHour.getChildCount(); i++) {
			if (startHour.getChildAt(i) instanceof EditText) {
				typed = (EditText) startHour.getChildAt(i);
			}
		}
		typed.requestFocus();
		typed.setText("8");
		editor.findViewById(R.id.tv_awpe_sure).performClick();
		closeEditor(editor, plans);
		assertEquals(1, awaitCount(plans, 1));
		assertEquals("08:00", text(row(plans, 0), R.id.tv_iwp_stime));

		for (int i = 2; i <= 5; i++) {
			editor = openEditor(plans.findViewById(R.id.tv_awp_add));
			setTimes(editor, 10 + i, 0, 10 + i, 30);
			editor.findViewById(R.id.cb_awpe_5).performClick();
			editor.findViewById(R.id.tv_awpe_sure).performClick();
			closeEditor(editor, plans);
			assertEquals(i, awaitCount(plans, i));
		}
		plans.findViewById(R.id.tv_awp_add).performClick();
		driver.run(500);
		assertTrue("计划最多5条", toast("计划最多5条"));
		assertEquals(plans, driver.current);

		// offline the list comes from the local table the last load filled
		ConnectivityManager cm = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		driver.resume(plans);
		assertTrue("网络已断开", toast("网络已断开"));
		assertEquals(5, count(plans));
		assertEquals("08:00", text(row(plans, 0), R.id.tv_iwp_stime));
	}

	private static Dialog okLockDialog(int choice) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(choice).performClick();
		dialog.findViewById(R.id.okBtn).performClick();
		return dialog;
	}

	/**
	 * From the home's eye page a parent locks the child's phone for 15 minutes, the child's answer turns
	 * the button to 点击解锁, unlocking goes the same way; a delayed lock is sent with its minutes; with no
	 * answer the button comes back after 30 s.
	 */
	@Test
	public void lockNowDelayedLockAndUnlockReachTheChild() {
		FrameworkActivity home = parentHome();
		TextView lockTv = (TextView) home.findViewById(R.id.lockTv);
		assertEquals("立即保护", lockTv.getText().toString());

		lockTv.performClick();
		Dialog dialog = okLockDialog(R.id.lockRdo1);
		assertFalse(dialog.isShowing());
		assertEquals("护眼中...", lockTv.getText().toString());
		assertFalse(lockTv.isEnabled());
		OtherPhone.Packet lock = child.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_TIME_LOCK, 3000);
		assertNotNull(lock);
		assertEquals(PARENT, lock.body.optString("IDfr"));
		assertEquals("0900", lock.body.optString("time"));
		child.send(UDPSocketInterface.PKG_TYPE_INTERACTION, UDPSocketInterface.MESSAGE_TYPE_TIME_LOCK_AN, "IDfr", CHILD,
				"IDto", PARENT, "lockState", "1");
		assertTrue(until(() -> "点击解锁".equals(lockTv.getText().toString()), 3000));
		assertTrue(lockTv.isEnabled());

		lockTv.performClick();
		assertEquals("解锁中...", lockTv.getText().toString());
		OtherPhone.Packet unlock = child.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_UNLOCK, 3000);
		assertNotNull(unlock);
		assertEquals(PARENT, unlock.body.optString("IDfr"));
		child.send(UDPSocketInterface.PKG_TYPE_INTERACTION, UDPSocketInterface.MESSAGE_TYPE_AN_UNLOCK, "IDfr", CHILD,
				"IDto", PARENT, "lockState", "0");
		assertTrue(until(() -> "立即保护".equals(lockTv.getText().toString()), 3000));

		lockTv.performClick();
		okLockDialog(R.id.deyRdo2);
		OtherPhone.Packet delayed = child.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_DELAYED_LOCK, 3000);
		assertNotNull(delayed);
		assertEquals("1800", delayed.body.optString("time"));
		assertEquals("立即保护", lockTv.getText().toString());

		// no answer: the button is given back after 30 s
		lockTv.performClick();
		okLockDialog(R.id.lockRdo2);
		assertEquals("护眼中...", lockTv.getText().toString());
		assertNotNull(child.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_TIME_LOCK, 3000));
		driver.run(30500);
		assertEquals("立即保护", lockTv.getText().toString());
		assertTrue(lockTv.isEnabled());

		// "+": a custom time from the picker (1:30 is 90 minutes); with none picked, 参数错误 and nothing sent
		lockTv.performClick();
		Dialog lockDialog = ShadowDialog.getLatestDialog();
		lockDialog.findViewById(R.id.deyRdo5).performClick();
		ShadowDialog.getLatestDialog().cancel();
		lockDialog.findViewById(R.id.okBtn).performClick();
		assertTrue("参数错误", toast("参数错误"));
		assertTrue(lockDialog.isShowing());
		assertNull("nothing sent", child.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_DELAYED_LOCK, 500));
		lockDialog.findViewById(R.id.lockRdo5).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(1, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.run(100);
		assertEquals("90", ((TextView) lockDialog.findViewById(R.id.lockRdo5)).getText().toString());
		lockDialog.findViewById(R.id.okBtn).performClick();
		OtherPhone.Packet custom = child.awaitInteraction(UDPSocketInterface.MESSAGE_TYPE_TIME_LOCK, 3000);
		assertNotNull(custom);
		assertEquals("5400", custom.body.optString("time"));
	}
}
