package calbelia.mafamily.member;

import static calbelia.mafamily.model.UDPSocketInterface.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.OtherPhone;
import calbelia.mafamily.act.eye.WeekPlanActivity;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.act.member.AddByAcountActivity;
import calbelia.mafamily.act.member.ApplyForActivity;
import calbelia.mafamily.act.member.CaptureActivity;
import calbelia.mafamily.act.member.InvitationDialogActivity;
import calbelia.mafamily.act.member.MainMemberFragment;
import calbelia.mafamily.act.member.QRAddMemberActivity;
import calbelia.mafamily.act.member.ReviewApplyActivity;
import calbelia.mafamily.act.member.ReviewInvitationActivity;
import calbelia.mafamily.act.member.MemberInfoActivity;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.code.CodeUtils;

import com.calbelia.mafamily.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** 我的家庭 (home -> menu -> 我的家庭): the list, adding, invitations and applications, removing, the picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyMembersTest {

	static final String A = "13700000001", B = "13700000002", C = "13700000003", D = "13700000004",
			X = "13700000005";
	static final String PWD = "123456";

	private Backend backend;
	private AppDriver driver;
	private final List<OtherPhone> phones = new ArrayList<OtherPhone>();

	@Before
	public void setUp() {
		backend = Backend.start();
		// a new process: no dialog of the service's is showing
		MainService.aFlag = MainService.bFlag = MainService.nFlag = MainService.rFlag = false;
		driver = new AppDriver();
		// as on a phone: the alarms (the heartbeat) go off, and a finished screen is destroyed
		driver.alarms = true;
		driver.destroyFinished = true;
	}

	@After
	public void tearDown() {
		for (OtherPhone p : phones) {
			p.close();
		}
		backend.stop();
	}

	private OtherPhone phone(String number) {
		OtherPhone p = OtherPhone.register(number, PWD);
		phones.add(p);
		return p;
	}

	/** home -> menu -> 我的家庭: the fragment's view. */
	private View family(FrameworkActivity home) {
		home.findViewById(R.id.menu_item_manage_btn).performClick();
		driver.run(300);
		return MainMemberFragment.getInstance().getView();
	}

	/** The texts of each row of the member list, as its adapter draws them. */
	private static List<List<String>> rows(View family) {
		ListView lv = (ListView) family.findViewById(R.id.memberListLv);
		List<List<String>> out = new ArrayList<List<String>>();
		if (lv.getAdapter() != null && lv.isShown()) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				out.add(AppDriver.texts(lv.getAdapter().getView(i, null, lv)));
			}
		}
		return out;
	}

	/** Runs the app until the condition holds, for at most ms of real time (the app's alarms are on real time). */
	private void until(java.util.function.BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			driver.run(100);
		}
	}

	/** The screen of the given class that the app opened since the test's start, once it has (within 3 s). */
	private <T extends android.app.Activity> T opened(Class<T> type) {
		return opened(type, 0);
	}

	/** The same, opened after the from-th screen. */
	private <T extends android.app.Activity> T opened(Class<T> type, int from) {
		until(() -> driver.last(type, from) != null, 3000);
		return driver.last(type, from);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.run(300);
	}

	/** A's family: B (宝贝) and C (家长) joined by invitation, their answers already seen by A; names set. */
	private void familyOfA(OtherPhone a, OtherPhone b, OtherPhone c) {
		a.invite(B, "2");
		b.acceptInvitation(A);
		a.request(PKG_TYPE_INVITATION_REVIEW, (byte) 0, "fid", "", "uid", B);
		b.request(PKG_TYPE_CHANGE_UNAME, (byte) 0, "fid", "", "IDfr", B, "uid", B, "nickname", "小宝");
		if (c != null) {
			a.invite(C, "1");
			c.acceptInvitation(A);
			a.request(PKG_TYPE_INVITATION_REVIEW, (byte) 0, "fid", "", "uid", C);
			c.request(PKG_TYPE_CHANGE_UNAME, (byte) 0, "fid", "", "IDfr", C, "uid", C, "nickname", "妈妈");
		}
	}

	@Test
	public void memberListShowsRolesInOrderOnlineStateAndDetails() {
		OtherPhone a = phone(A), b = phone(B), c = phone(C);
		familyOfA(a, b, c);
		// C goes away: offline
		c.send(PKG_TYPE_REPORT_STOP_PLAYINGTIME, (byte) 0, "fid", "", "uid", C, "time", "0");
		a.close();

		FrameworkActivity home = driver.signIn(A);
		// the first heartbeat (2 s after sign-in) brings who is online
		until(() -> !calbelia.mafamily.act.main.FS.getInstance().mOlMember.isEmpty(), 5000);
		View family = family(home);
		// self apart; 家长 before 宝贝; online from the heartbeat
		List<List<String>> rows = rows(family);
		assertEquals(2, rows.size());
		assertEquals(java.util.Arrays.asList("妈妈", "  家长  ", C, "离线"), rows.get(0));
		assertEquals(java.util.Arrays.asList("小宝", "  宝贝  ", B, "在线"), rows.get(1));

		// a parent's row: only 删除; a child's: lock plan, lock password, uninstall lock, 删除
		ListView lv = (ListView) family.findViewById(R.id.memberListLv);
		lv.performItemClick(null, 0, 0);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, sheet.findViewById(R.id.eyePassBtn).getVisibility());
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.deleteBtn).getVisibility());
		sheet.dismiss();
		lv.performItemClick(null, 1, 1);
		sheet = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.fl_member_lock).getVisibility());
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.uninstallBtn).getVisibility());
		// the child's lock password: checked, then sent to the server and on to the child's phone
		sheet.findViewById(R.id.eyePassBtn).performClick();
		AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(pwd).getView()).setText("12a");
		ok(pwd);
		assertEquals("请输入6位有效数字", message(ShadowAlertDialog.getLatestAlertDialog()));
		lv.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.eyePassBtn).performClick();
		pwd = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(pwd).getView()).setText("654321");
		ok(pwd);
		driver.run(500);
		assertEquals("修改成功", message(ShadowAlertDialog.getLatestAlertDialog()));
		OtherPhone.Packet push = b.await(PKG_TYPE_CHANGE_BABYLOCKPSW, PKG_TYPE_CHANGE_BABYLOCKPSW, 2000);
		assertEquals("654321", push.body.optString("pwd"));
		// 防卸载: asked first, then kept, so the sheet offers to cancel it next time
		lv.performItemClick(null, 1, 1);
		sheet = ShadowDialog.getLatestDialog();
		assertEquals("开启防卸载", ((TextView) sheet.findViewById(R.id.tv_isUninstalled)).getText().toString());
		sheet.findViewById(R.id.uninstallBtn).performClick();
		AlertDialog uninstall = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请到宝贝端手机启动跟屁虫并点击‘激活’", message(uninstall));
		ok(uninstall);
		driver.run(500);
		lv.performItemClick(null, 1, 1);
		sheet = ShadowDialog.getLatestDialog();
		assertEquals("取消防卸载", ((TextView) sheet.findViewById(R.id.tv_isUninstalled)).getText().toString());
		sheet.dismiss();

		// the avatar opens 成员资料: name, number, role
		rowView(family, 1).findViewById(R.id.iv_memberlist_icon).performClick();
		MemberInfoActivity info = opened(MemberInfoActivity.class);
		assertEquals("小宝", text(info, R.id.nameTv));
		assertEquals(B, text(info, R.id.telTv));
		assertEquals("宝贝", text(info, R.id.roleTv));
	}

	/** Types the number in 手机号添加 and taps the search; the check's message, or "" when it passed. */
	private String search(AddByAcountActivity add, String number) {
		EditText field = (EditText) add.findViewById(R.id.et_account);
		// touching the field clears the last message
		field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		field.setText(number);
		add.findViewById(R.id.iv_account_search).performClick();
		driver.run(500);
		TextView tips = (TextView) add.findViewById(R.id.tv_account_tips);
		return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
	}

	@Test
	public void addByNumberChecksTheNumberThenSendsTheInvitation() {
		OtherPhone a = phone(A), b = phone(B), c = phone(C);
		familyOfA(a, b, null);
		a.close();
		FrameworkActivity home = driver.signIn(A);
		View family = family(home);
		family.findViewById(R.id.rightFraBtn).performClick();
		shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.addmember_popview_byacount)
				.performClick();
		AddByAcountActivity add = opened(AddByAcountActivity.class);

		assertEquals("帐号不能为空!", search(add, ""));
		assertEquals("帐号长度为11位!", search(add, "1370000"));
		assertEquals("自己不能添加自己，也没有必要！", search(add, A));
		assertEquals("请输入正确的手机号", search(add, "12345678901"));
		// not registered: the invite-by-SMS tip
		assertEquals("", search(add, "13799999999"));
		assertEquals(View.VISIBLE, add.findViewById(R.id.tipView).getVisibility());
		add.findViewById(R.id.iv_off).performClick();
		// already a member
		search(add, B);
		assertEquals("同一个家庭成员，无需进行此操作", message(ShadowAlertDialog.getLatestAlertDialog()));

		// C has no family: choose the role, the invitation goes out and C's phone hears of it
		search(add, C);
		QRAddMemberActivity role = opened(QRAddMemberActivity.class);
		assertTrue(add.isFinishing());
		role.findViewById(R.id.addParent).performClick();
		assertEquals("邀请已发送。", ShadowToast.getTextOfLatestToast());
		driver.run(500);
		assertTrue(role.isFinishing());
		JSONObject invitation = heard(c, "beinvitation");
		assertEquals(A, invitation.optString("IUID"));
		assertEquals("1", invitation.optString("IRole"));
	}

	/** The first row of a list in the phone's heartbeat answer, once the server has asked that phone to beat. */
	private static JSONObject heard(OtherPhone phone, String list) {
		assertNotNull(phone.await(PKG_TYPE_NEED_DO_HEARTJUMP, PKG_TYPE_NEED_DO_HEARTJUMP, 2000));
		return phone.request(PKG_TYPE_HEATBEAT, (byte) 0, "fid", "", "uid", phone.phone).optJSONArray(list).optJSONObject(0);
	}

	/** The QR code another phone's 我的二维码 shows (CodeUtils' text: URL/uid/role/nickname), as a camera frame. */
	private static Bitmap codeOf(String uid, int role, String nickname) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(CodeUtils.URL + "/" + uid + "/" + role + "/" + nickname,
				BarcodeFormat.QR_CODE, 300, 300);
		Bitmap frame = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				frame.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		return frame;
	}

	@Test
	public void myCodeShowsMyNumberAndScanningACodeInvitesItsOwner() throws Exception {
		OtherPhone b = phone(B);
		FrameworkActivity home = driver.signIn(A);
		View family = family(home);
		// 我的二维码: a QR code of URL/A/role/nickname, with my number under it
		family.findViewById(R.id.rightFraBtn).performClick();
		shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.addmember_popview_code)
				.performClick();
		AlertDialog mine = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(A, ((TextView) mine.findViewById(R.id.tv_mycode_uid)).getText().toString());
		Bitmap code = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.iv_dl_qrcode)).getDrawable()).getBitmap();
		assertEquals(CodeUtils.URL + "/" + A + "/0/新用户", CaptureActivity.readQRCode(code));
		mine.dismiss();

		// no one else yet: 扫一扫添加家人 opens the scanner; B's code leads to the role choice
		family.findViewById(R.id.addUserBtn2).performClick();
		CaptureActivity scanner = opened(CaptureActivity.class);
		scanner.decode(codeOf(B, 0, "新用户"));
		QRAddMemberActivity role = opened(QRAddMemberActivity.class);
		assertEquals(B, role.getIntent().getStringExtra("adduid"));
		role.findViewById(R.id.addBaby).performClick();
		driver.run(500);
		assertTrue(role.isFinishing());
		JSONObject invitation = heard(b, "beinvitation");
		assertEquals(A, invitation.optString("IUID"));
		assertEquals("2", invitation.optString("IRole"));
	}

	@Test
	public void theFamilySeesAnswersToItsInvitationsAnswersAnApplicationAndRemovesAMember() throws Exception {
		OtherPhone a = phone(A), b = phone(B), c = phone(C), d = phone(D);
		a.invite(B, "2");
		a.invite(C, "1");
		a.close();
		FrameworkActivity home = driver.signIn(A);
		View family = family(home);
		assertEquals(View.VISIBLE, family.findViewById(R.id.unMemberLayout).getVisibility());

		// B refuses: 邀请回复 tells so
		b.request(PKG_TYPE_INVITATION_RESPONSE, (byte) 0, "fid", "", "uid", A, "answer", "0");
		ReviewInvitationActivity refused = opened(ReviewInvitationActivity.class);
		assertEquals(B + "拒绝了您的邀请", text(refused, R.id.descTv));
		refused.okOnClick(null);
		int seen = driver.started().size();
		// C accepts: the next answer opens it again, and C is in the list
		c.acceptInvitation(A);
		ReviewInvitationActivity accepted = opened(ReviewInvitationActivity.class, seen);
		assertNotNull(accepted);
		assertEquals(C + "同意了您的邀请", text(accepted, R.id.descTv));
		accepted.okOnClick(null);
		driver.run(500);
		List<List<String>> rows = rows(family);
		assertEquals(1, rows.size());
		assertEquals(C, rows.get(0).get(2));

		// D, alone, applies to join: the family's side agrees
		d.request(PKG_TYPE_INVITE_NEWMEMBER, (byte) 0, "fid", "", "uid", D, "target", A, "about", "1");
		ApplyForActivity application = opened(ApplyForActivity.class);
		assertEquals(D + "\n申请加入您的家庭。", text(application, R.id.dlg_content));
		Field state = Backend.class.getDeclaredField("st");
		state.setAccessible(true);
		synchronized (state.get(backend)) { // a slow server: its answer comes after a screen closed at the tap would be destroyed
			application.findViewById(R.id.tipsAgreeTv).performClick();
			assertEquals("您接受了申请", ShadowToast.getTextOfLatestToast());
			driver.run(500);
		}
		driver.run(1000);
		JSONObject answer = d.request(PKG_TYPE_HEATBEAT, (byte) 0, "fid", "", "uid", D).optJSONArray("applyfor")
				.optJSONObject(0);
		assertEquals("1", answer.optString("IRead"));
		assertEquals(A, answer.optString("IUID"));
		assertEquals("1", d.request(PKG_TYPE_READ_NYM, (byte) 0, "uid", D).optString("role"));
		// the screen closes once the family's list, now with D, is stored
		until(application::isFinishing, 5000);
		assertTrue(application.isFinishing());
		assertTrue(MemberListUtils.getInstance().getMembers().stream().anyMatch(m -> D.equals(m.getUid())));

		// the page opened on an empty family still hears of removals: C goes, D (from the server) stays
		((ListView) family.findViewById(R.id.memberListLv)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteBtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除家长'新用户'吗？", message(confirm));
		ok(confirm);
		driver.run(1000);
		assertEquals("删除成功", message(ShadowAlertDialog.getLatestAlertDialog()));
		rows = rows(family);
		assertEquals(1, rows.size());
		assertEquals(D, rows.get(0).get(2));
	}

	@Test
	public void anInvitedMemberRefusesOrAcceptsAndAnApplicantJoinsAndLeavesItsFamily() {
		OtherPhone x = phone(X), c = phone(C), a = phone(A), d = phone(D);
		x.invite(C, "1");
		c.acceptInvitation(X);
		phone(B).close();
		FrameworkActivity home = driver.signIn(B);
		View family = family(home);

		// D invites B, B refuses; D's phone hears the answer
		int seen = driver.started().size();
		d.invite(B, "2");
		InvitationDialogActivity invitation = opened(InvitationDialogActivity.class, seen);
		assertEquals(D + "\n邀请您加入Ta的家庭。", text(invitation, R.id.dlg_content));
		invitation.findViewById(R.id.tipsCancelTv).performClick();
		assertEquals("您拒绝了邀请", ShadowToast.getTextOfLatestToast());
		assertEquals("0", heard(d, "invitation").optString("IRead"));

		// X has a family and B has none: B applies to join it
		family.findViewById(R.id.rightFraBtn).performClick();
		shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.addmember_popview_byacount)
				.performClick();
		AddByAcountActivity add = opened(AddByAcountActivity.class);
		search(add, X);
		AlertDialog apply = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("对方已有家庭。是否申请加入对方家庭？", message(apply));
		ok(apply);
		assertEquals("已添加，等待对方同意。", ShadowToast.getTextOfLatestToast());
		// X agrees: the applicant is told, and on 同意 B is signed in to X's family
		seen = driver.started().size();
		x.request(PKG_TYPE_APPLAY_RESPONSE, (byte) 0, "fid", "", "uid", B, "answer", "1");
		ReviewApplyActivity review = opened(ReviewApplyActivity.class, seen);
		assertEquals(X + "\n已同意您加入Ta的家庭", text(review, R.id.dlg_content));
		review.findViewById(R.id.tipsAgreeTv).performClick();
		home = opened(FrameworkActivity.class, seen);
		assertNotNull(home);
		List<List<String>> rows = rows(family(home));
		assertEquals(2, rows.size());
		assertEquals(X, rows.get(0).get(2));

		// A (with D now) invites B as a parent: agreeing means leaving X's family, which B confirms
		a.invite(D, "1");
		d.acceptInvitation(A);
		seen = driver.started().size();
		a.invite(B, "1");
		invitation = opened(InvitationDialogActivity.class, seen);
		assertEquals(A + "\n邀请您加入Ta的家庭。", text(invitation, R.id.dlg_content));
		invitation.findViewById(R.id.tipsAgreeTv).performClick();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您将离开现在的家庭，加入" + A + "的家庭。", message(leave));
		ok(leave);
		home = opened(FrameworkActivity.class, seen);
		assertNotNull(home);
		rows = rows(family(home));
		assertEquals(2, rows.size());
		assertEquals(A, rows.get(0).get(2));
		assertEquals(D, rows.get(1).get(2));
	}

	@Test
	public void removingAMemberAsksFirstThenTheListIsTheServers() {
		OtherPhone a = phone(A), b = phone(B), c = phone(C), d = phone(D);
		familyOfA(a, b, c);
		a.close();
		FrameworkActivity home = driver.signIn(A);
		View family = family(home);
		assertEquals(2, rows(family).size());
		// meanwhile D joins: C (a parent) takes D's application
		d.request(PKG_TYPE_INVITE_NEWMEMBER, (byte) 0, "fid", "", "uid", D, "target", C, "about", "1");
		c.request(PKG_TYPE_APPLAY_RESPONSE, (byte) 0, "fid", "", "uid", D, "answer", "1");
		((ListView) family.findViewById(R.id.memberListLv)).performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteBtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除您的宝贝'小宝'吗？", message(confirm));
		ok(confirm);
		driver.run(1000);
		assertEquals("删除成功", message(ShadowAlertDialog.getLatestAlertDialog()));
		// the list comes anew from the server: B gone, D there
		List<List<String>> rows = rows(family);
		assertEquals(2, rows.size());
		assertEquals(C, rows.get(0).get(2));
		assertEquals(D, rows.get(1).get(2));
		// B's phone is told, and B is on its own again
		assertNotNull(b.await(PKG_TYPE_USER_DELETED, PKG_TYPE_USER_DELETED, 2000));
		assertEquals("3", c.request(PKG_TYPE_READ_NYM, (byte) 0, "uid", B).optString("role"));
	}

	@Test
	public void thePlanScreensMemberPickerListsTheOtherChildren() {
		OtherPhone a = phone(A), b = phone(B), c = phone(C), d = phone(D);
		familyOfA(a, b, c);
		a.invite(D, "2");
		d.acceptInvitation(A);
		a.request(PKG_TYPE_INVITATION_REVIEW, (byte) 0, "fid", "", "uid", D);
		d.request(PKG_TYPE_CHANGE_UNAME, (byte) 0, "fid", "", "IDfr", D, "uid", D, "nickname", "二宝");
		a.close();
		FrameworkActivity home = driver.signIn(A);
		View family = family(home);
		// 小宝's 锁屏计划
		((ListView) family.findViewById(R.id.memberListLv)).performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.fl_member_lock).performClick();
		WeekPlanActivity plans = opened(WeekPlanActivity.class);
		assertEquals("小宝", text(plans, R.id.userNameTv));
		// the picker: the other child only (not the parent, not 小宝 who is shown)
		plans.findViewById(R.id.listLayout).performClick();
		ListView picker = (ListView) shadowOf(driver.app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.memberList);
		assertEquals(1, picker.getAdapter().getCount());
		assertEquals(java.util.Arrays.asList("二宝"), AppDriver.texts(picker.getAdapter().getView(0, null, picker)));
		picker.performItemClick(null, 0, 0);
		driver.run(300);
		assertEquals("二宝", text(plans, R.id.userNameTv));
	}

	private static View rowView(View family, int i) {
		ListView lv = (ListView) family.findViewById(R.id.memberListLv);
		return lv.getAdapter().getView(i, null, lv);
	}
}
