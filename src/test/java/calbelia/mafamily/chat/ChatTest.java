package calbelia.mafamily.chat;

import static calbelia.mafamily.model.UDPSocketInterface.PKG_TYPE_RECIVE_MESSAGE_FR_SERVER;
import static calbelia.mafamily.model.UDPSocketInterface.PKG_TYPE_SEND_MWESSAGE_TO_SERVER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.OtherPhone;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.act.member.ReviewInvitationActivity;
import calbelia.mafamily.adapter.MsgListViewAdapter;
import calbelia.mafamily.db.model.MessageDBModel;
import calbelia.mafamily.entity.MessageBean;
import calbelia.mafamily.lockscreen.LockSettingActivity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.MsgListView;

import com.calbelia.mafamily.R;

/**
 * The family chat (home -> menu -> chat) with two accounts: the app signed in as A, and B (OtherPhone) in A's
 * family, invited by A's device and accepting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

	private static final String A = "13800000009";
	private static final String B = "13900000009";

	private final Backend backend = Backend.start();
	private AppDriver driver;
	private FrameworkActivity home;
	private OtherPhone b;

	@After
	public void stop() {
		if (b != null) {
			b.close();
		}
		backend.stop();
	}

	/** A signs in; B registers and joins A's family on A's invitation; A's invitation answer screen is closed. */
	private void family() {
		driver = new AppDriver();
		home = driver.signIn(A);
		b = OtherPhone.register(B, "123456");
		UDPSocket.getInstance(driver.app).sendNewInviteMemberRequest(SPUtils.getFID(), SPUtils.getUID(), B, "1");
		for (int i = 0;; i++) {
			driver.run(100);
			try {
				b.acceptInvitation(A);
				break;
			} catch (IllegalStateException e) {
				if (i == 30) {
					throw e;
				}
			}
		}
		Activity review = driver.runUntil(ReviewInvitationActivity.class, 3000);
		if (review != null) {
			review.onBackPressed();
			driver.run(100);
			driver.current = home;
		}
	}

	/** Opens the chat from the menu. On a new install the face package's first copy fails and is retried after 2 s. */
	private void openChat() throws InterruptedException {
		home.findViewById(R.id.menu_item_chat_btn).performClick();
		driver.run(300);
		for (int i = 0; i < 40 && facePages() == 0; i++) {
			Thread.sleep(100);
			driver.run(100);
		}
		driver.run(300);
	}

	private int facePages() {
		ViewPager pager = (ViewPager) home.findViewById(R.id.jvp_fc_face);
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	private MsgListView list() {
		return (MsgListView) home.findViewById(R.id.mlv_chat);
	}

	/** The messages the chat list shows, in order. */
	private List<MessageBean> shown() {
		List<MessageBean> out = new ArrayList<MessageBean>();
		if (list().getAdapter() == null) {
			return out;
		}
		MsgListViewAdapter adapter = (MsgListViewAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getItem(i));
		}
		return out;
	}

	private List<String> shownTexts() {
		List<String> out = new ArrayList<String>();
		for (MessageBean m : shown()) {
			out.add(m.getText());
		}
		return out;
	}

	/** Runs the app until the list holds n messages, for at most ms of real time (the sockets' threads run in it). */
	private void runUntilShown(int n, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && shown().size() < n;) {
			Thread.sleep(20);
			driver.run(100);
		}
	}

	/** The row of the i-th message, scrolled into view. */
	private View row(int i) {
		list().setSelection(i + 1);
		driver.run(200);
		return list().getChildAt(i + 1 - list().getFirstVisiblePosition());
	}

	private EditText input() {
		return (EditText) home.findViewById(R.id.edt_fc_text_content);
	}

	private void send(String text) {
		input().setText(text);
		home.findViewById(R.id.img_fc_text_send).performClick();
	}

	/** B's text, sent as B's phone sends it. */
	private void sendFromB(String text) {
		b.request(PKG_TYPE_SEND_MWESSAGE_TO_SERVER, (byte) 0, "cid", "0", "fid", SPUtils.getFID(), "uid", B,
				"unickname", "B妈妈", "sort", "0", "text", text, "time", "12.16 10:00:00", "voice_mins", "");
	}

	/** The chat messages pushed to B's phone within ms. */
	private List<JSONObject> pushedToB(int atMost, long ms) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		long end = System.currentTimeMillis() + ms;
		OtherPhone.Packet p;
		while (out.size() < atMost && (p = b.await(PKG_TYPE_RECIVE_MESSAGE_FR_SERVER, PKG_TYPE_RECIVE_MESSAGE_FR_SERVER,
				end - System.currentTimeMillis())) != null) {
			out.add(p.body);
		}
		return out;
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static byte[] jpeg(int color, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A text with a face appears, is stored, reaches B; B's text appears in A's open chat. */
	@Test
	public void textWithFaceReachesTheOtherMemberAndBack() throws Exception {
		family();
		openChat();
		home.findViewById(R.id.img_fc_to_face).performClick();
		driver.run(200);
		assertEquals(View.VISIBLE, home.findViewById(R.id.lil_fc_face_model).getVisibility());
		ViewPager pager = (ViewPager) home.findViewById(R.id.jvp_fc_face);
		GridView faces = (GridView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		input().setText("晚饭好了");
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		assertEquals("晚饭好了/ma`fg_0000", input().getText().toString());
		assertEquals(1, input().getText().getSpans(0, input().length(), ImageSpan.class).length);

		home.findViewById(R.id.img_fc_text_send).performClick();
		runUntilShown(1, 3000);
		assertEquals("", input().getText().toString());
		MessageBean mine = shown().get(0);
		assertEquals("晚饭好了/ma`fg_0000", mine.getText());
		TextView text = (TextView) row(0).findViewById(R.id.ftv_item_mlv_text);
		assertTrue(text.getText().toString().contains("晚饭好了"));
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
		List<MessageBean> stored = MessageDBModel.loadMessage(driver.app, SPUtils.getFID());
		assertEquals(1, stored.size());
		assertEquals(mine.getCid(), stored.get(0).getCid());
		List<JSONObject> atB = pushedToB(1, 3000);
		assertEquals(1, atB.size());
		assertEquals("晚饭好了/ma`fg_0000", atB.get(0).optString("text"));
		assertEquals(A, atB.get(0).optString("uid"));
		assertEquals(mine.getCid(), atB.get(0).optString("cid"));

		sendFromB("马上到家");
		runUntilShown(2, 3000);
		assertEquals("马上到家", shown().get(1).getText());
		List<String> rowTexts = AppDriver.texts(row(1));
		assertTrue(rowTexts.toString(), rowTexts.contains("B妈妈"));
		assertEquals(2, MessageDBModel.loadMessage(driver.app, SPUtils.getFID()).size());
	}

	/** The text checks (empty, over 40 characters, special characters, offline) and texts sent in a row. */
	@Test
	public void textChecksAndTextsSentInARow() throws Exception {
		family();
		openChat();
		send("");
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		String forty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
		send(forty + "多");
		assertEquals("内容超过40字", ShadowToast.getTextOfLatestToast());
		send("好的\uD83D\uDE00");
		assertEquals("发送内容请不要包含特殊字符，再试试吧", ShadowToast.getTextOfLatestToast());
		driver.run(500);
		assertEquals(0, shown().size());
		assertEquals(0, pushedToB(1, 300).size());

		// three texts before any reply: each is sent once and shown once, with its own cid, in order
		send(forty);
		send("第二条");
		send("第三条");
		runUntilShown(3, 3000);
		driver.run(500);
		assertEquals(java.util.Arrays.asList(forty, "第二条", "第三条"), shownTexts());
		List<JSONObject> atB = pushedToB(4, 1500);
		assertEquals(3, atB.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(shown().get(i).getText(), atB.get(i).optString("text"));
			assertEquals(shown().get(i).getCid(), atB.get(i).optString("cid"));
		}

		// the backend refuses a text of blanks: "发送失败", and the queue goes on
		send("   ");
		send("第四条");
		runUntilShown(4, 3000);
		assertTrue(ShadowToast.showedToast("发送失败"));
		assertEquals("第四条", shown().get(3).getText());

		offline();
		send("断网了");
		assertEquals("网络未连接,请检查网络连接设置", ShadowToast.getTextOfLatestToast());
		assertEquals("断网了", input().getText().toString());
		driver.run(500);
		assertEquals(4, shown().size());
	}

	/** The newest page on open, older ones on pull-down, then none; offline the stored history, in order. */
	@Test
	public void historyLoadsNewestThenOlderOnPullAndOfflineFromTheDevice() throws Exception {
		family();
		List<String> all = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			sendFromB("消息" + i);
			all.add("消息" + i);
		}
		// the pushes of these reach A's device before the chat opens
		Thread.sleep(300);
		driver.run(300);
		openChat();
		runUntilShown(10, 2000);
		assertEquals(all.subList(2, 12), shownTexts());

		pull();
		runUntilShown(12, 2000);
		assertEquals(all, shownTexts());
		ShadowToast.reset();
		pull();
		driver.run(500);
		assertEquals("暂时没有更多消息...", ShadowToast.getTextOfLatestToast());
		assertEquals(all, shownTexts());

		// a new message joins at the end and the list scrolls to it (row 0 is the pull header)
		sendFromB("消息13");
		all.add("消息13");
		runUntilShown(13, 2000);
		driver.run(300);
		assertEquals(all, shownTexts());
		assertTrue(list().getLastVisiblePosition() >= 13);
		assertEquals(View.VISIBLE, list().getChildAt(13 - list().getFirstVisiblePosition()).getVisibility());

		// offline, the chat opened again shows what the device stored, oldest first
		offline();
		home.findViewById(R.id.menu_item_manage_btn).performClick();
		driver.run(500);
		home.findViewById(R.id.menu_item_chat_btn).performClick();
		driver.run(1000);
		assertTrue(ShadowToast.showedToast("网络未连接，读取本地消息记录"));
		assertEquals(all, shownTexts());
	}

	/** Pulls the message list down from its top by 300 px and lets go. */
	private void pull() {
		MsgListView lv = list();
		lv.setSelection(0);
		driver.run(100);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 130; y <= 400; y += 30) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Long-press records, release sends; B's voice note is fetched and plays with the animation. */
	@Test
	public void voiceNoteRecordedSentAndTheOtherSidePlaysIt() throws Exception {
		family();
		openChat();
		home.findViewById(R.id.img_fc_to_voice).performClick();
		View talk = home.findViewById(R.id.btn_fc_voice_send);
		// a tap without the long press records nothing
		touch(talk, MotionEvent.ACTION_DOWN);
		touch(talk, MotionEvent.ACTION_UP);
		assertEquals("未录音", ShadowToast.getTextOfLatestToast());

		touch(talk, MotionEvent.ACTION_DOWN);
		talk.performLongClick();
		Thread.sleep(1200);
		driver.run(300);
		touch(talk, MotionEvent.ACTION_UP);
		runUntilShown(1, 3000);
		MessageBean mine = shown().get(0);
		assertEquals("2", mine.getSort());
		assertEquals("语音消息 " + mine.getVoice_mins() + "”", mine.getText());
		assertTrue(Integer.parseInt(mine.getVoice_mins()) >= 1);
		assertTrue(mine.getVoice_path().endsWith("/" + mine.getCid() + ".pcm"));
		byte[] recorded = Files.readAllBytes(new File(mine.getVoice_path()).toPath());
		assertEquals("OggS", new String(recorded, 0, 4, "US-ASCII"));

		// B gets the note, fetches it and sends a voice note back
		JSONObject atB = pushedToB(1, 3000).get(0);
		assertEquals("2", atB.optString("sort"));
		OtherPhone.TcpReply got = b.tcp(new String[] { "cmd", "get_voice", "cid", atB.optString("cid") });
		assertArrayEquals(recorded, got.files.get(0));
		b.tcp(new String[] { "cmd", "send_voice", "fid", SPUtils.getFID(), "uid", B, "unickname", "B妈妈", "sort", "2",
				"text", mine.getText(), "time", "12.16 10:00:00", "voice_mins", mine.getVoice_mins() }, recorded);
		runUntilShown(2, 3000);
		MessageBean theirs = shown().get(1);
		assertEquals(B, theirs.getUid());
		assertArrayEquals(recorded, Files.readAllBytes(new File(theirs.getVoice_path()).toPath()));
		View row = row(1);
		View play = row.findViewById(R.id.receiveVoiceLayout);
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(mine.getText(), ((TextView) row.findViewById(R.id.receiveTimeTv)).getText().toString());
		play.performClick();
		AnimationDrawable animation = (AnimationDrawable) ((ImageView) row.findViewById(R.id.receiveVoice3)).getDrawable();
		assertTrue(animation.isRunning());
		for (int i = 0; i < 30 && animation.isRunning(); i++) {
			Thread.sleep(100);
			driver.run(100);
		}
		assertFalse(animation.isRunning());

		// offline, pressing the talk button records nothing
		offline();
		ShadowToast.reset();
		touch(talk, MotionEvent.ACTION_DOWN);
		assertEquals("网络未连接,请检查网络连接设置", ShadowToast.getTextOfLatestToast());
	}

	/** Two notes recorded before the server answers the first each keep their own recording. */
	@Test
	public void twoVoiceNotesInARowAreBothSent() throws Exception {
		family();
		openChat();
		home.findViewById(R.id.img_fc_to_voice).performClick();
		View talk = home.findViewById(R.id.btn_fc_voice_send);
		for (int i = 0; i < 2; i++) {
			touch(talk, MotionEvent.ACTION_DOWN);
			talk.performLongClick();
			Thread.sleep(600);
			touch(talk, MotionEvent.ACTION_UP);
		}
		runUntilShown(2, 5000);
		assertEquals(2, shown().size());
		for (MessageBean mine : shown()) {
			assertTrue(mine.getVoice_path().endsWith("/" + mine.getCid() + ".pcm"));
			assertTrue(new File(mine.getVoice_path()).length() > 0);
		}
		assertEquals(2, pushedToB(2, 3000).size());
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	/** A picture from the gallery and one from the camera, confirmed and sent; B's picture opens in full. */
	@Test
	public void picturesFromGalleryAndCameraAndTheOtherSideOpensTheFullImage() throws Exception {
		family();
		openChat();
		ShadowActivity shadow = shadowOf(home);

		File picked = new File(driver.app.getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), jpeg(Color.RED, 800, 600));
		home.findViewById(R.id.img_fc_to_pic).performClick();
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		confirmPicture();
		runUntilShown(1, 3000);
		MessageBean first = shown().get(0);
		assertEquals("3", first.getSort());
		assertTrue(new File(first.getImage_preview_path()).exists());
		JSONObject atB = pushedToB(1, 3000).get(0);
		assertEquals("3", atB.optString("sort"));
		byte[] full = b.tcp(new String[] { "cmd", "get_image", "cid", atB.optString("cid") }).files.get(0);
		assertArrayEquals(Files.readAllBytes(new File(first.getImage_path()).toPath()), full);

		home.findViewById(R.id.img_fc_to_camera).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(output.getPath()).toPath(), jpeg(Color.BLUE, 640, 480));
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		confirmPicture();
		runUntilShown(2, 3000);
		assertEquals("3", shown().get(1).getSort());
		assertEquals(1, pushedToB(2, 2000).size());

		// B's picture: the preview shows, a tap fetches the full image and opens it
		byte[] bFull = jpeg(Color.GREEN, 1000, 800);
		b.tcp(new String[] { "cmd", "send_image", "fid", SPUtils.getFID(), "uid", B, "unickname", "B妈妈", "sort", "3",
				"text", "", "time", "12.16 10:00:00", "voice_mins", "" }, bFull, jpeg(Color.GREEN, 100, 80));
		runUntilShown(3, 3000);
		MessageBean theirs = shown().get(2);
		assertEquals(B, theirs.getUid());
		View row = row(2);
		ImageView pic = (ImageView) row.findViewById(R.id.img_item_mlv_pic);
		assertEquals(View.VISIBLE, pic.getVisibility());
		assertNotNull(pic.getDrawable());
		while (shadowOf(driver.app).getNextStartedActivity() != null) {
			// earlier starts
		}
		pic.performClick();
		Intent view = null;
		for (int i = 0; i < 30 && view == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			view = shadowOf(driver.app).getNextStartedActivity();
		}
		assertNotNull(view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertArrayEquals(bFull, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
		assertTrue(view.getData().getPath().endsWith("/" + theirs.getCid() + ".jpg"));

		// offline, neither the gallery nor the camera opens
		while (shadow.getNextStartedActivityForResult() != null) {
			// earlier starts
		}
		offline();
		home.findViewById(R.id.img_fc_to_pic).performClick();
		assertEquals("网络未连接,请检查网络连接设置", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.img_fc_to_camera).performClick();
		assertNull(shadow.getNextStartedActivityForResult());
	}

	/** Waits for the picture's preview dialog "确定发送?" and presses its "确定". */
	private void confirmPicture() throws InterruptedException {
		AlertDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(50);
			driver.run(100);
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			if (latest != null && latest.isShowing()) {
				dialog = latest;
			}
		}
		assertNotNull(dialog);
		assertEquals("确定发送?", shadowOf(dialog).getTitle().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.run(100);
	}

	/** Messages while the chat is closed set the menu's chat dot; a tap opens the chat with them, dot cleared. */
	@Test
	public void messageWhileTheChatIsClosedSetsTheMenuDot() throws Exception {
		family();
		View dot = home.findViewById(R.id.menu_item_chat_img);
		assertTrue(dot.getVisibility() != View.VISIBLE);
		sendFromB("在吗");
		for (int i = 0; i < 30 && dot.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			driver.run(100);
		}
		assertEquals(View.VISIBLE, dot.getVisibility());
		// the menu that the resumed home builds anew shows the stored dot (the home opens its lock settings over
		// itself, which the user leaves)
		driver.resume(home);
		driver.run(300);
		assertTrue(driver.current instanceof LockSettingActivity);
		driver.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		driver.resume(home);
		driver.run(300);
		assertTrue(driver.current == home);
		dot = home.findViewById(R.id.menu_item_chat_img);
		assertEquals(View.VISIBLE, dot.getVisibility());
		byte[] preview = jpeg(Color.YELLOW, 100, 80);
		b.tcp(new String[] { "cmd", "send_image", "fid", SPUtils.getFID(), "uid", B, "unickname", "B妈妈", "sort", "3",
				"text", "", "time", "12.16 10:01:00", "voice_mins", "" }, jpeg(Color.YELLOW, 1000, 800), preview);
		Thread.sleep(200);
		driver.run(300);
		openChat();
		// the picture in the history is shown once its preview is fetched, after the text
		runUntilShown(2, 3000);
		assertTrue(dot.getVisibility() != View.VISIBLE);
		assertEquals("在吗", shown().get(0).getText());
		assertEquals("3", shown().get(1).getSort());
		assertArrayEquals(preview, Files.readAllBytes(new File(shown().get(1).getImage_preview_path()).toPath()));
		assertFalse(SPUtils.getTagBoolValue("HasNewChatMessage"));

		// a message that comes while the chat is on screen sets no dot
		sendFromB("好的");
		runUntilShown(3, 3000);
		driver.run(300);
		assertEquals("好的", shown().get(2).getText());
		assertTrue(dot.getVisibility() != View.VISIBLE);
		assertFalse(SPUtils.getTagBoolValue("HasNewChatMessage"));
	}
}
