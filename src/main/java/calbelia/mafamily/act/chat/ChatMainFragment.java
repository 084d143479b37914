/*
 * Runs the family chat room screen, which shows a message list, sends text through UDPSocket and
 * voice and images through TCPSocket, and loads history from the server or, when offline, from the
 * local database. A single Handler, m_handler, is registered with both sockets in onAttach and
 * receives every reply, and the message adapter and the face-package loader also post to it. Each
 * outgoing kind has its own FIFO queue: only the head is in flight, and the next item is sent when
 * the head's success or failure reply arrives. Incoming voice and image beans wait in
 * msgRecvTempList, keyed by cid, until their file download reply arrives; they are then added to
 * messageList, sorted by cid and stored. onAttach must run before onCreateView, because initView
 * and every handler case use con.
 */
package calbelia.mafamily.act.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.family.voice.SpeexRecorder;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.adapter.FaceAdapter;
import calbelia.mafamily.adapter.FacePageAdapter;
import calbelia.mafamily.adapter.MsgListViewAdapter;
import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.db.model.MessageDBModel;
import calbelia.mafamily.entity.MessageBean;
import calbelia.mafamily.facesystem.Face;
import calbelia.mafamily.facesystem.FaceAccessor;
import calbelia.mafamily.facesystem.FacePackage;
import calbelia.mafamily.facesystem.FaceVessel;
import calbelia.mafamily.model.TCPSocket;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.ScaleCompressUtil;
import calbelia.mafamily.widgets.BaseFragment;
import calbelia.mafamily.widgets.JazzyViewPager;
import calbelia.mafamily.widgets.MsgListView;

/**
 * Fragment that owns the chat UI state. The message list, the send queues and the pending-download
 * map are instance fields touched from m_handler, from click and touch listeners, and from dialog
 * callbacks.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ChatMainFragment extends BaseFragment implements
		android.view.View.OnClickListener, MsgListView.IXListViewListener,
		android.view.View.OnTouchListener {

	// Filled lazily by getInstance; the public constructor still allows other instances that this
	// field does not track.
	private static ChatMainFragment _instance = null;
	private Context con;
	private List<Face> faceList = new ArrayList<Face>();
	// Set in onAttach and used by handler case 101 to load face packages and read the faces they
	// contain.
	private static FaceAccessor faceAccessor = null;
	private static FaceVessel faceVessel = null;
	// Filled in handler case 101 from faceVessel; its size decides whether the first history load
	// is requested.
	private List<FacePackage> pluginItems = null;
	// Package file names passed to faceVessel.initFacePackage, both in onAttach and in the delayed
	// retry of case 102.
	private String[] apkName = { "normalface.apk" };

	private static String TAG = "CHATMAINFRAGMENT";
	// Created in the constructor, so it is bound to the looper of the thread that constructs the
	// fragment; all socket replies and compression progress arrive here.
	private Handler m_handler;

	// Messages on screen, kept sorted ascending by numeric cid, so index 0 is the oldest and
	// serves as the cursor for pull-to-refresh.
	private List<MessageBean> messageList = new ArrayList<MessageBean>();
	private MsgListView msgLv;
	private MsgListViewAdapter lv_adapter;

	private InputMethodManager imm;
	private FacePageAdapter jvp_adapter;
	private JazzyViewPager jvp_face;

	private ImageView img_to_voice, img_text_more, img_text_send,
			img_voice_more, img_to_text, img_to_face, img_to_pic,
			img_to_camera;
	private LinearLayout lil_text_model, lil_voice_model, lil_more,
			lil_face_model;
	private EditText edt_text_content;
	private Button btn_voice_send;
	private TextView tv_chat_null;

	// Maximum number of chars accepted by the text send button; a longer input is rejected with a
	// toast and not queued.
	private static final int TEXT_LENGHT = 40;
	private ClickModuleModel model;

	// Kept in step with lil_more's visibility; every path that hides lil_more also resets it to
	// false, so the next toggle opens the panel.
	private boolean lil_more_tag; // 判断是否点开了 更多功能

	// Outgoing text queue; the head is the message whose reply (20202 or 50007) is awaited.
	private List<MessageBean> txtSendList = new ArrayList<MessageBean>();
	// Outgoing image queue; beans hold temp file paths until the 30209 reply renames the files to
	// cid names.
	private List<MessageBean> imgSendList = new ArrayList<MessageBean>();
	// Outgoing voice queue; each bean points at its own timestamped recording until the 30202
	// reply.
	private List<MessageBean> voiSendList = new ArrayList<MessageBean>();
	// Incoming beans waiting for a voice or preview-image download, keyed by cid; a duplicate cid
	// replaces the earlier entry, and the download reply removes it.
	private Map<String,MessageBean> msgRecvTempList = new HashMap<String,MessageBean>();
	// Created in onAttach; formats the local time stamped on each outgoing bean.
	private SimpleDateFormat format;
	// Press and release times of the voice button in milliseconds; their difference gives the
	// recording length.
	private long firstTime, secondTime;
	private ProgressDialog voice_dialog;
	// Set only by the long-press listener and cleared on touch down and after a send, so a short
	// tap ends in the "未录音" toast.
	private boolean isRecording = false;

	@SuppressLint("HandlerLeak")
	private Handler voicehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (voice_dialog != null && voice_dialog.isShowing()) {
				voice_dialog.setMessage("音量:" + msg.what + "");
			}
		}
	};
	// Recorder and its thread exist only between long-press and release; both are cleared after
	// the join on ACTION_UP.
	private SpeexRecorder recorderInstance = null;
	private Thread thRecording = null;
	// Fixed temp recording path; each finished recording is renamed away from it before being
	// queued.
	private String voice_path;

	// Returns the shared instance, creating it on first call.
	public static ChatMainFragment getInstance() {
		if (_instance == null) {
			_instance = new ChatMainFragment();
		}
		return _instance;
	}

	public ChatMainFragment() {
		// Every reply is processed on this handler's thread, so the list, adapter and views change
		// on one thread while the queues are also guarded by their own locks.
		m_handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// Stops the pull-to-refresh indicator and reports that no more messages exist.
				case 50006:
					msgLv.stopRefresh();
					Toast.makeText(FS.getInstance(), "暂时没有更多消息...",
							Toast.LENGTH_SHORT).show();
					break;
				case 60001:// 有即时消息上来
					MessageBean bean0 = (MessageBean) msg.obj;
					// Sort "3" and "2" messages need a file before they can be shown, so they are
					// parked in msgRecvTempList and a download is requested; any other sort is
					// shown and stored at once.
					if (bean0.getSort().equals("3")) {
						String previewDir = getPreviewImagePath();
						String previewPath = previewDir + "/" + bean0.getCid() + ".jpg";
						// The cid becomes part of a file name; a bean whose path resolves outside
						// the preview directory is dropped without being shown.
						if (!isInDir(previewDir, previewPath)) {
							break;
						}
						// The bean must be in the map before the request goes out, or the 30212
						// reply could arrive and find nothing to show.
						synchronized (msgRecvTempList) {
							msgRecvTempList.put(bean0.getCid(),bean0);
							bean0.setImage_preview_path(previewPath);
						}
						TCPSocket.getInstance().get_imagepreview(bean0);
					} else if (bean0.getSort().equals("2")) {
						String voiceDir = VoiceMsgFilesPath();
						String voicePath = voiceDir + "/" + bean0.getCid() + ".pcm";
						if (!isInDir(voiceDir, voicePath)) {
							break;
						}
						synchronized (msgRecvTempList) {
							msgRecvTempList.put(bean0.getCid(),bean0);
							bean0.setVoice_path(voicePath);
						}
						TCPSocket.getInstance().get_voice(bean0);
					} else {
						// Plain messages are shown right away and scrolled to the bottom.
						messageList.add(bean0);
						sortMsgList(messageList);
						MessageDBModel.insertMessage(con, bean0);
						refreshListView(true);
					}
					break;
				// A page of history from the server; each bean is either shown now or parked until
				// its file arrives, and only the shown ones are written to the database in one
				// batch.
				case 20201:
					msgLv.stopRefresh();
					List<MessageBean> messageListtemp = (List<MessageBean>) msg.obj;
					List<MessageBean> messageDBList = new ArrayList<MessageBean>();
					// 对消息重新处理下
					for (int i = 0; i < messageListtemp.size(); i++) {
						MessageBean bean = messageListtemp.get(i);
						// History beans get the current family id before being stored, so later
						// offline loads by fid find them.
						bean.setFid(SPUtils.getFID());
						String data = bean.getSort();
						if(data.equals("2")){
							String voice_tag = bean.getCid();
							String pathname = VoiceMsgFilesPath() + "/"
									+ voice_tag + ".pcm";
							// Beans whose cid would put the voice file outside the voice directory
							// are skipped.
							if (!isInDir(VoiceMsgFilesPath(), pathname)) {
								continue;
							}
							File file = new File(pathname);
							// A voice file from an earlier download is reused, so no new request
							// is sent.
							if(file.exists()){
								bean.setVoice_path(pathname);
								messageList.add(bean);
								messageDBList.add(bean);
							}else{
								synchronized (msgRecvTempList) {
									msgRecvTempList.put(bean.getCid(),bean);
									bean.setVoice_path(pathname);
								}
								TCPSocket.getInstance().get_voice(bean);
							}
						}else if (data.equals("3")) {
							String pic_tag = bean.getCid();
							// Both the full image and the preview path must stay inside their
							// directories, or the bean is skipped.
							if (!isInDir(getImagePath(), getImagePath() + "/" + pic_tag + ".jpg")
									|| !isInDir(getPreviewImagePath(), getPreviewImagePath() + "/" + pic_tag + ".jpg")) {
								continue;
							}
							bean.setImage_path(getImagePath() + "/" + pic_tag
									+ ".jpg");
							bean.setImage_preview_path(getPreviewImagePath()
									+ "/" + pic_tag + ".jpg");
							// Only the preview's presence decides whether the bean is shown now;
							// the full image path is set but not checked here.
							File file = new File(
									bean.getImage_preview_path());
							if (file.exists()) {
								messageList.add(bean);
								messageDBList.add(bean);
							} else {
								synchronized (msgRecvTempList) {
									msgRecvTempList.put(bean.getCid(),bean);
								}
								// 需要去请求图片了
								TCPSocket.getInstance().get_imagepreview(bean);
							}
						} else {
							messageList.add(bean);
							messageDBList.add(bean);
						}
					}
					sortMsgList(messageList);
					MessageDBModel.insertMessageList(con, messageDBList);
					// Passing false keeps the list from jumping to the last row, since this page
					// adds older messages ahead of those on screen.
					refreshListView(false);
					break;
				// Same value as COMPRESS_IMG_START; posted by the compression thread in
				// onActivityResult.
				case 170:
					L.i(TAG, "处理图片开始");
					break;
				// Same value as COMPRESS_IMG_END; the compressed files now exist, so the
				// confirmation dialog can show user_share.jpg.
				case 171:
					L.i(TAG, "处理图片结束");
					showImage(getImagePath() + "/user_share.jpg");
					break;
				// Success reply for the head text; msg.obj is the cid the server assigned, which
				// places the message in the sorted list.
				case 20202:
					String msg_id = (String) msg.obj;
					synchronized (txtSendList) {
						// A reply with an empty queue is ignored.
						if (txtSendList.size() > 0) {
							MessageBean txtBean = txtSendList.remove(0);
							txtBean.setCid(msg_id);
							messageList.add(txtBean);
							sortMsgList(messageList);
							MessageDBModel.insertMessage(con, txtBean);
							MessageDBModel.updataMessageVoicePath(con, txtBean);
							L.i(TAG, "发送成功");
							refreshListView(true);
							// The next queued text is sent only now, so at most one text is in
							// flight.
							if (txtSendList.size() > 0) {
								txtBean = txtSendList.get(0);
								UDPSocket.getInstance(con)
										.Send_Message_toServer(txtBean);
							}
						}
					}
					// Per-user chat counter is bumped and reported only while it is below 5; for
					// example a count of 4 becomes 5 and is reported, after which later sends skip
					// this block.
					if(SPUtils.getChatTimes(SPUtils.getUID())<5){
						SPUtils.setChatTimes(SPUtils.getUID(),SPUtils.getChatTimes(SPUtils.getUID())+1);
						model.updateClickTimes("_chat_times", SPUtils.getMySelf("myuid"), model.getClickTimes("_chat_times",SPUtils.getMySelf("myuid"))+1);
						MyTaskUtils.getInstance().doClickMedule2Server(con);
					}
					break;
				// Failure reply for the head text: the message is dropped without being shown or
				// stored, and the next one is sent.
				case 50007:
					synchronized (txtSendList) {
						if (txtSendList.size() > 0) {
							MessageBean txtBean = txtSendList.remove(0);
							Toast.makeText(FS.getInstance(),
									"发送失败", Toast.LENGTH_SHORT).show();
							if (txtSendList.size() > 0) {
								txtBean = txtSendList.get(0);
								UDPSocket.getInstance(con)
										.Send_Message_toServer(txtBean);
							}
						}
					}
					break;
				// Each queued recording has its own file, renamed to <cid>.pcm here. If the
				// cid would leave the voice directory, the bean keeps pointing at that file.
				case 30202:// TCP发送语音包返回状态
					synchronized (voiSendList) {
						if (voiSendList.size() > 0) {
							MessageBean voiBean = voiSendList.remove(0);
							String cid = (String) msg.obj;
							String srcPathname = voiBean.getVoice_path();

							String dstPathname = VoiceMsgFilesPath() + "/"
									+ cid + ".pcm";
							if (!isInDir(VoiceMsgFilesPath(), dstPathname)) {
								dstPathname = srcPathname;
							}
							File srcF = new File(srcPathname);
							// Renaming only when the paths differ leaves the file in place when
							// the cid check fell back to the source path.
							if (srcF.exists() && !dstPathname.equals(srcPathname)) {
								srcF.renameTo(new File(dstPathname));
							}
							voiBean.setCid(cid);
							voiBean.setVoice_path(dstPathname);
							messageList.add(voiBean);
							MessageDBModel.updataMessageVoicePath(con, voiBean);
							MessageDBModel.insertMessage(con, voiBean);
							L.i(TAG, "语音发送成功");
							refreshListView(true);
							// The next recording is sent only after this reply, keeping one voice
							// upload in flight.
							if (voiSendList.size() > 0) {
								voiBean = voiSendList.get(0);
								TCPSocket.getInstance().send_voice(voiBean);
							}
						}
					}
					if(SPUtils.getChatTimes(SPUtils.getUID())<5){
						SPUtils.setChatTimes(SPUtils.getUID(),SPUtils.getChatTimes(SPUtils.getUID())+1);
						model.updateClickTimes("_chat_times", SPUtils.getMySelf("myuid"), model.getClickTimes("_chat_times",SPUtils.getMySelf("myuid"))+1);
						MyTaskUtils.getInstance().doClickMedule2Server(con);
					}
					break;
				// Failure reply for the head recording: its file is deleted, the bean is
				// discarded, and the next recording is sent.
				case 30203:// TCP发送语音包失败
					synchronized (voiSendList) {
						if (voiSendList.size() > 0) {
							MessageBean voiBean = voiSendList.remove(0);
							String pathname = voiBean.getVoice_path();
							File file = new File(pathname);
							file.delete();
							Toast.makeText(FS.getInstance(),
									"语音发送失败", Toast.LENGTH_SHORT).show();
							if (voiSendList.size() > 0) {
								voiBean = voiSendList.get(0);
								TCPSocket.getInstance().send_voice(voiBean);
							}
						}
					}
					break;
				// msg.obj carries the cid and the downloaded voice path; the parked bean is looked
				// up by cid, and a reply with no parked bean (already handled or never requested)
				// changes nothing.
				case 30204:// TCP接收到语音包返回
					MessageBean voiBean = (MessageBean) msg.obj;
					MessageBean voiBeanSave = null;//需要保存的
					synchronized (msgRecvTempList) {
						voiBeanSave = msgRecvTempList.remove(voiBean.getCid());
					}
					if (voiBeanSave != null) {
						messageList.add(voiBeanSave);
						sortMsgList(messageList);
						// The bean is inserted first and its voice path is then saved with a
						// separate update.
						MessageDBModel.insertMessage(con, voiBeanSave);
						voiBeanSave.setVoice_path(voiBean.getVoice_path());
						MessageDBModel
								.updataMessageVoicePath(con, voiBeanSave);
						refreshListView(true);
					}
					break;
				// Success reply for the head image; msg.obj is the new cid, from which the final
				// full and preview paths are built.
				case 30209:// TCP发图片条包返回状态
					String img_cid = (String) msg.obj;
					String img_fullpathname = getImagePath() + "/" + img_cid
							+ ".jpg";
					String img_preview_path = getPreviewImagePath() + "/"
							+ img_cid + ".jpg";
					synchronized (imgSendList) {
						if (imgSendList.size() > 0) {
							MessageBean imgBean = imgSendList.remove(0);
							// These File objects are taken before the bean's paths are
							// overwritten, so they still name the temp files the image was queued
							// with.
							File file = new File(imgBean.getImage_path());
							File file_preview = new File(imgBean.getImage_preview_path());
							imgBean.setCid(img_cid);
							imgBean.setImage_path(img_fullpathname);
							imgBean.setImage_preview_path(img_preview_path);
							messageList.add(imgBean);
							sortMsgList(messageList);
							// 在这里保存成功
							MessageDBModel.insertMessage(con, imgBean);
							// Files are renamed to cid names only when both targets stay inside
							// their directories. The queued temp files are then deleted either way,
							// so no temp copies are left behind.
							if (isInDir(getImagePath(), img_fullpathname)
									&& isInDir(getPreviewImagePath(), img_preview_path)) {
								file.renameTo(new File(img_fullpathname));
								file_preview
										.renameTo(new File(img_preview_path));
							}
							// 删除之前的图片
							file.delete();
							file_preview.delete();
							refreshListView(true);
							L.i(TAG, "图片发送成功");

							// The next image goes out with send_image here, while the first of a
							// batch was sent with send_image2 from showImage.
							if (imgSendList.size() > 0) {
								imgBean = imgSendList.get(0);
								TCPSocket.getInstance().send_image(imgBean);
							}
						}
					}
					if(SPUtils.getChatTimes(SPUtils.getUID())<5){
						SPUtils.setChatTimes(SPUtils.getUID(),SPUtils.getChatTimes(SPUtils.getUID())+1);
						model.updateClickTimes("_chat_times", SPUtils.getMySelf("myuid"), model.getClickTimes("_chat_times",SPUtils.getMySelf("myuid"))+1);
						MyTaskUtils.getInstance().doClickMedule2Server(con);
					}
					break;
				// Failure reply for the head image: both temp files are deleted and the next image
				// is sent.
				case 30210:// TCP发图片失败
					synchronized (imgSendList) {
						if (imgSendList.size() > 0) {
							MessageBean imgBean = imgSendList.remove(0);
							String fullpathname = imgBean.getImage_path();
							String temp_fullpathname = imgBean.getImage_preview_path();
							File file = new File(fullpathname);
							File file_pre = new File(temp_fullpathname);
							file.delete();
							file_pre.delete();
							Toast.makeText(FS.getInstance(),
									"图片发送失败", Toast.LENGTH_SHORT).show();
							if (imgSendList.size() > 0) {
								imgBean = imgSendList.get(0);
								TCPSocket.getInstance().send_image(imgBean);
							}
						}
					}
					break;
				// msg.obj is the cid of a downloaded full image, which is opened in an external
				// viewer through ACTION_VIEW.
				case 30211:// TCP原图片返回
					String cid = (String) msg.obj;
					String pathname = getImagePath() + "/" + cid + ".jpg";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(pathname)),
							"image/*");
					con.startActivity(intent);
					break;
				// A preview download finished; the parked bean for that cid is shown and stored,
				// and an unknown cid is ignored.
				case 30212:// TCP接收图片条包返回
					String imgcid = (String) msg.obj;
					String imgpathname = getPreviewImagePath() + "/" + imgcid
							+ ".jpg";
					MessageBean imgpreviewBean = null;
					synchronized (msgRecvTempList) {
						imgpreviewBean = msgRecvTempList.remove(imgcid);
					}
					if (imgpreviewBean != null) {
						messageList.add(imgpreviewBean);
						sortMsgList(messageList);
						MessageDBModel.insertMessage(con, imgpreviewBean);
						imgpreviewBean.setImage_preview_path(imgpathname);
						refreshListView(true);
					}
					break;
				// Face packages are ready: each plugin's images are loaded, and faceList is
				// reassigned after each load, so it holds what getAllFace returns after the last
				// package.
				case 101:
					try {
						pluginItems = faceVessel.loadAllFacePkgs(con);
						for (int i = 0; i < pluginItems.size(); i++) {
							faceAccessor.loadFaceImgResApk(FS.getInstance(), pluginItems.get(i).pluginPath);
							faceList = faceAccessor.getAllFace();
						}
						// History loading is started from here, so the first request waits until
						// at least one face package has loaded.
						if (pluginItems.size() > 0) {
							
							loadNetMessage("0");//得到服务器保存的消息数据
						}

						// 每页20个表情
						int gridviewCount = faceList.size() / 20;
						if (faceList.size() % 20 > 0) {
							gridviewCount++;
						}
						List<View> pages = new ArrayList<View>();
						for (int t = 0; t < gridviewCount; t++) {
							List<Face> tempList = new ArrayList<Face>();
							for (int ii = 0; ii < 20; ii++) {
								if ((ii + t * 20) < faceList.size()) {
									tempList.add(faceList.get(ii + t * 20));
								}
							}
							RelativeLayout rl = new RelativeLayout(con);
							rl.setLayoutParams(new LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT));
							rl.addView(getGridView(t, tempList));
							// Each page gets a delete icon at its bottom right that sends a DEL
							// key down and up to the text box, so it behaves like a hardware
							// backspace.
							ImageView img_delete = new ImageView(con);
							img_delete.setImageDrawable(con.getResources()
									.getDrawable(R.drawable.delete));
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							layoutParams
									.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							layoutParams
									.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							img_delete.setLayoutParams(layoutParams);
							rl.addView(img_delete);
							pages.add(rl);
							img_delete
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											KeyEvent downEvent = new KeyEvent(
													KeyEvent.ACTION_DOWN,
													KeyEvent.KEYCODE_DEL);
											KeyEvent upEvent = new KeyEvent(
													KeyEvent.ACTION_UP,
													KeyEvent.KEYCODE_DEL);
											edt_text_content.onKeyDown(
													KeyEvent.KEYCODE_DEL,
													downEvent);
											edt_text_content.onKeyUp(
													KeyEvent.KEYCODE_DEL,
													upEvent);
										}
									});
						}
						// The pager gets a fresh adapter built from all pages at once.
						jvp_adapter = new FacePageAdapter(pages,
								jvp_face);
						jvp_face.setAdapter(jvp_adapter);

					} catch (IOException e) {
						L.e("maf", "error--", e);
					}
					break;

				// Repeats package initialisation after a 2000 ms sleep on a new background thread,
				// reporting back to the same handler.
				case 102:
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(2000);
								faceVessel.initFacePackage(con,
										apkName, m_handler);
							} catch (InterruptedException e) {
								L.e("maf", "error--", e);
							}
						}
					}.start();
					break;
				}
			}
		};

	}

	// Resolves both paths canonically, so ".." segments and symbolic links are followed before
	// comparing. Requiring the separator after the base rejects the directory itself and siblings
	// sharing a prefix; for example base /d/Voice rejects /d/Voice2/a.pcm. Any IOException counts
	// as outside.
	private static boolean isInDir(String dirPath, String filePath) {
		try {
			String base = new File(dirPath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// Picks the external-storage directory when media is mounted, otherwise the app's files
	// directory, and creates it if needed; it is static because it reaches the context through FS
	// rather than con.
	public static String VoiceMsgFilesPath() {
		String file_path = FS.getInstance().getFilesDir().getAbsolutePath()
				+ File.separator + "MABaby" + File.separator + "MAFamilyVoice";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			file_path = Environment.getExternalStorageDirectory()
					+ File.separator + "MABaby" + "/" + "MAFamilyVoice";
		}
		File dir = new File(file_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return file_path;
	}

	// Binds all widgets and listeners; con and format must already be set by onAttach.
	private void initView(View v) {
		model = new ClickModuleModel(con);
		// The list starts empty for each new view and is refilled by the history load or by
		// incoming messages.
		messageList.clear();
		TextView newTitleTv = (TextView) v.findViewById(R.id.title)
				.findViewById(R.id.newTitleTv);
		newTitleTv.setText("家庭聊天室");

		// Not cancelable, so it is dismissed only when the voice button is released.
		voice_dialog = new ProgressDialog(con);
		voice_dialog.setMessage("音量显示");
		voice_dialog.setIndeterminate(true);
		voice_dialog.setCancelable(false);

		lil_text_model = (LinearLayout) v
				.findViewById(R.id.lil_fc_text_model);
		img_to_voice = (ImageView) v.findViewById(R.id.img_fc_to_voice);
		edt_text_content = (EditText) v
				.findViewById(R.id.edt_fc_text_content);
		img_text_more = (ImageView) v.findViewById(R.id.img_fc_text_more);
		img_text_send = (ImageView) v.findViewById(R.id.img_fc_text_send);

		lil_voice_model = (LinearLayout) v
				.findViewById(R.id.lil_fc_voice_model);
		img_voice_more = (ImageView) v
				.findViewById(R.id.img_fc_voice_more);
		btn_voice_send = (Button) v.findViewById(R.id.btn_fc_voice_send);
		img_to_text = (ImageView) v.findViewById(R.id.img_fc_to_text);

		lil_more = (LinearLayout) v.findViewById(R.id.lil_fc_more);
		img_to_face = (ImageView) v.findViewById(R.id.img_fc_to_face);
		img_to_pic = (ImageView) v.findViewById(R.id.img_fc_to_pic);
		img_to_camera = (ImageView) v.findViewById(R.id.img_fc_to_camera);
		lil_face_model = (LinearLayout) v
				.findViewById(R.id.lil_fc_face_model);
		jvp_face = (JazzyViewPager) v.findViewById(R.id.jvp_fc_face);
		msgLv = (MsgListView) v.findViewById(R.id.mlv_chat);
		msgLv.setOnTouchListener(this);

		msgLv.setPullLoadEnable(true);
		msgLv.setXListViewListener(this);
		edt_text_content.setOnTouchListener(this);
		img_to_voice.setOnClickListener(this);
		img_text_more.setOnClickListener(this);
		img_text_send.setOnClickListener(this);
		img_voice_more.setOnClickListener(this);
		btn_voice_send.setOnClickListener(this);
		img_to_text.setOnClickListener(this);
		img_to_face.setOnClickListener(this);
		img_to_pic.setOnClickListener(this);
		img_to_camera.setOnClickListener(this);
		btn_voice_send = (Button) v.findViewById(R.id.btn_fc_voice_send);
		// Long-press starts recording into the fixed temp file; a recorder thread is created only
		// when none exists, and the same recorder is then switched on.
		btn_voice_send.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				isRecording = true;
				firstTime = System.currentTimeMillis();
				voice_path = VoiceMsgFilesPath() + "/a" + ".pcm";
				if (recorderInstance == null) {
					recorderInstance = new SpeexRecorder(voice_path,
							voicehandler);
					thRecording = new Thread(recorderInstance);
					thRecording.start();
				}
				recorderInstance.setRecording(true);
				voice_dialog.show();
				return false;
			}
		});

		// Touch handling bounds each recording: down checks the network and resets the flag, and
		// up stops, measures and queues it.
		btn_voice_send.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					if (NetUtils.getInstance().netstate() == 0) {
						Toast.makeText(FS.getInstance(),
								"网络未连接,请检查网络连接设置", Toast.LENGTH_SHORT)
								.show();
						// Consuming the down event while offline keeps the long-press, and
						// therefore recording, from starting.
						return true;
					}
					isRecording = false;
					break;

				case MotionEvent.ACTION_UP:
					secondTime = System.currentTimeMillis();
					if (isRecording) {
						voice_dialog.dismiss();
						recorderInstance.setRecording(false);
						try {
							// Waiting for the recorder thread gives it time to finish writing the
							// file before the file is renamed below.
							thRecording.join(3000);// 主线程等待录音线程结束，最多3秒
						} catch (InterruptedException e) {
							L.e("maf", "error--", e);
						}
						// Integer division truncates: 2500 ms gives 2 seconds, and 60999 ms gives
						// 60 and is accepted, while 61000 ms gives 61 and is rejected.
						long second = (secondTime - firstTime) / 1000;
						recorderInstance = null;
						thRecording = null;
						isRecording = false;
						if (second < 61) {
							synchronized (voiSendList) {
								MessageBean voiBean = new MessageBean("2");
								voiBean.setFid(SPUtils.getFID());
								voiBean.setUid(SPUtils.getUID());
								voiBean.setUnickname(SPUtils.getNickName());
								voiBean.setTime(format.format(new Date()));
								// Renaming to a name stamped with the press time frees a.pcm for
								// the next recording while this file waits in the queue.
								String srcPathname = VoiceMsgFilesPath() + "/a_"
										+ firstTime + ".pcm";

								File srcF = new File(voice_path);
								srcF.renameTo(new File(srcPathname));
								voiBean.setVoice_path(srcPathname);
								voiBean.setVoice_mins(second + "");
								// 把PCM文件路径更改后，设置语音文件的文字内容为:语音消息 xxx”
								voiBean.setText("语音消息 " + second + "”");

								voiSendList.add(voiBean);
								// Only the first bean in an empty queue is sent here; later ones
								// are sent from the 30202 and 30203 replies.
								if (voiSendList.size() == 1) {
									TCPSocket.getInstance().send_voice(voiBean);
									L.i(TAG, "发送语音中");
								}
							}
						} else {
							ToastShow("录音超过60秒");
						}
					} else {
						ToastShow("未录音");
					}
				}
				return false;
			}
		});
		tv_chat_null = (TextView) v.findViewById(R.id.tv_chat_null);
	}

	// Builds one 7-column page of faces whose taps insert the face into the text box.
	private GridView getGridView(int i, List<Face> f) {
		GridView gv = new GridView(con);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		FaceAdapter faceAdapter = new FaceAdapter(con, f);
		gv.setAdapter(faceAdapter);
		// Consumes move events so the grid itself does not scroll.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The face's tag text is appended with an ImageSpan over all of it, so the box
				// shows the picture while the message text carries the tag.
				Face face = (Face) parent.getItemAtPosition(position);
				String keyWord = face.getTag();
				SpannableStringBuilder sb = new SpannableStringBuilder(keyWord);
				Bitmap mBitmap = ((BitmapDrawable) face.getRes()).getBitmap();
				ImageSpan span = new ImageSpan(con, mBitmap,
						ImageSpan.ALIGN_BASELINE);
				sb.setSpan(span, 0, keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_text_content.append(sb);
			}
		});
		return gv;
	}

	private android.view.View.OnTouchListener forbidenScroll() {
		return new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	// Offline, replaces the list with the family's stored messages; online, asks the server for
	// messages relative to the given cid, with "0" used for the first load, and the reply arrives
	// in m_handler.
	private void loadNetMessage(String cid){
		if (NetUtils.getInstance().netstate() == 0) {
			List<MessageBean> dbBeans = MessageDBModel.loadMessage(con,SPUtils.getFID());
			if(dbBeans!= null){
				messageList.clear();
				messageList.addAll(dbBeans);
			}
			refreshListView(true);
			ToastShow("网络未连接，读取本地消息记录");
		} else {
			// A uid of "0" is treated as not logged in, and no request is sent.
			if(!"0".equals(SPUtils.getUID())){
				UDPSocket.getInstance(con).Load_Message_toServer(cid,SPUtils.getFID(), SPUtils.getUID());
			}else{
				ToastShow("未登录");
			}
		}
			 
	}
	
	// Rebuilds the adapter over messageList on every call; an empty list shows the placeholder
	// instead, and true scrolls to the newest message.
	private void refreshListView(boolean isLastPostion) {
		if (messageList.size() != 0) {
			tv_chat_null.setVisibility(View.GONE);
			if (lv_adapter != null) {
				lv_adapter = null;
			}
			lv_adapter = new MsgListViewAdapter(con, messageList, m_handler);
			msgLv.setAdapter(lv_adapter);
			if (isLastPostion) {
				msgLv.setSelection(lv_adapter.getCount() - 1);
			}
		} else {
			tv_chat_null.setVisibility(View.VISIBLE);
		}

	}

	// Every bean in the list must have a cid that parses as an int, or Integer.parseInt throws;
	// outgoing beans get their server cid before they are added.
	private void sortMsgList(List<MessageBean> msgList) {
		Collections.sort(msgList, new Comparator<MessageBean>() {
			@Override
			public int compare(MessageBean lhs, MessageBean rhs) {
				// cid 按数值比较，字符串比较在位数不同时会排错
				return Integer.parseInt(lhs.getCid())-Integer.parseInt(rhs.getCid());
			}
		});
	}

	// Null messages are ignored.
	void ToastShow(String msg) {
		if (msg != null) {
			Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAttach(Activity con) {
		super.onAttach(con);
		FS.getInstance().startMainService();
		lil_more_tag = false;
		this.con = con;
		imm = (InputMethodManager) this.con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		UDPSocket.getInstance(this.con).registerCallBackHandler(this.m_handler);
		TCPSocket.getInstance().registerCallBackHandler(this.m_handler);
		format = new SimpleDateFormat("MM.dd HH:mm:ss");
		faceVessel = FaceVessel.getInstance();
		faceAccessor = FaceAccessor.getInstance();
		faceVessel.initFacePackage(this.con, apkName, m_handler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSelfDetach() {
		UDPSocket.getInstance(this.con).unregisterCallBackHandler(this.m_handler);
		TCPSocket.getInstance().unregisterCallBackHandler(this.m_handler);
		if(voice_dialog != null){
			voice_dialog.dismiss();
			voice_dialog = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chat, container, false);
		mTag = 140000;
		initView(v);
		// Opening the chat clears the new-message flag, as onSelfResume also does.
		SPUtils.setTagBoolValue("HasNewChatMessage", false);
		super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_fc_to_voice:
			lil_text_model.setVisibility(View.GONE);
			lil_voice_model.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(edt_text_content.getWindowToken(), 0);
			lil_more.setVisibility(View.GONE);
			lil_more_tag = false;
			lil_face_model.setVisibility(View.GONE);
			break;
		case R.id.img_fc_text_more:
			if (!lil_more_tag) {
				lil_more.setVisibility(View.VISIBLE);
				lil_more_tag = true;
			} else {
				lil_more.setVisibility(View.GONE);
				lil_more_tag = false;
			}
			imm.hideSoftInputFromWindow(edt_text_content.getWindowToken(), 0);
			lil_face_model.setVisibility(View.GONE);
			break;
		// Checks run in order: empty, longer than TEXT_LENGHT, special characters, then network;
		// only input that passes all four is queued and the box cleared.
		case R.id.img_fc_text_send:
			MySelfUtils.getInstance().getTagClick(con,140100);
			String content = edt_text_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastShow("发送内容不能为空");
			} else if (content.length() > TEXT_LENGHT) {
				ToastShow("内容超过40字");
			} else {
				if (containsEmoji(content)){
					Toast.makeText(con,
							"发送内容请不要包含特殊字符，再试试吧",
							Toast.LENGTH_SHORT).show();
				}else{
					if (NetUtils.getInstance().netstate() == 0) {
						Toast.makeText(FS.getInstance(),
								"网络未连接,请检查网络连接设置", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Like voice and image, only the first queued text is sent at once; later
						// ones go out from the 20202/50007 reply of the text ahead of them.
						synchronized (this) {
							MessageBean txtBean = new MessageBean("0");
							txtBean.setFid(SPUtils.getFID());
							txtBean.setUid(SPUtils.getUID());
							txtBean.setUnickname(SPUtils.getNickName());
							txtBean.setText(content);
							txtBean.setTime(format.format(new Date()));
							txtSendList.add(txtBean);
							edt_text_content.setText("");
							if (txtSendList.size() == 1)
								UDPSocket.getInstance(con).Send_Message_toServer(
										txtBean);
						}
					}
					lil_more.setVisibility(View.GONE);
					lil_more_tag = false;
					lil_face_model.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.img_fc_voice_more:
			MySelfUtils.getInstance().getTagClick(con,140200);
			if (!lil_more_tag) {
				lil_more.setVisibility(View.VISIBLE);
				lil_more_tag = true;
			} else {
				lil_more.setVisibility(View.GONE);
				lil_more_tag = false;
			}
			lil_face_model.setVisibility(View.GONE);
			break;
		case R.id.img_fc_to_text:
			lil_text_model.setVisibility(View.VISIBLE);
			lil_voice_model.setVisibility(View.GONE);
			break;
		case R.id.img_fc_to_face:
			MySelfUtils.getInstance().getTagClick(con,140400);
			lil_text_model.setVisibility(View.VISIBLE);
			lil_voice_model.setVisibility(View.GONE);
			lil_face_model.setVisibility(View.VISIBLE);
			lil_more.setVisibility(View.GONE);
			lil_more_tag = false;
			break;
		case R.id.img_fc_to_pic:
			MySelfUtils.getInstance().getTagClick(con,140300);
			if (NetUtils.getInstance().netstate() == 0) {
				Toast.makeText(FS.getInstance(),
						"网络未连接,请检查网络连接设置", Toast.LENGTH_SHORT).show();
			} else {
				Intent intentgallery = new Intent(Intent.ACTION_PICK);
				intentgallery.setType("image/*");
				SPUtils.savePageNum(2);
				startActivityForResult(intentgallery, REQUEST_PICK_IMAGE);
			}
			break;
		case R.id.img_fc_to_camera:
			if (NetUtils.getInstance().netstate() == 0) {
				Toast.makeText(FS.getInstance(),
						"网络未连接,请检查网络连接设置", Toast.LENGTH_SHORT).show();
			} else {
				Intent intentCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentCamera.addCategory(Intent.CATEGORY_DEFAULT);
				// The camera writes to user_share.jpg through EXTRA_OUTPUT, and onActivityResult
				// reads that same URI back.
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
				SPUtils.savePageNum(2);
				startActivityForResult(intentCamera, REQUEST_CAMERA);
			}
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onRefresh() {
		if (messageList.size() != 0) {
			loadNetMessage(messageList.get(0).getCid());
		} else {
			loadNetMessage("0");
			ToastShow("没有更多消息");
		}
	}

	@Override
	public void onLoadMore() {

	}
	
	// Request codes shared by the two startActivityForResult calls in onClick and the switch in
	// onActivityResult.
	private static final int REQUEST_PICK_IMAGE = 182;// 相冊回調
	private static final int REQUEST_CAMERA = 191;// 相機回調

	// Posted by the compression threads and handled as cases 170 and 171 of m_handler.
	private static final int COMPRESS_IMG_START = 170;
	private static final int COMPRESS_IMG_END = 171;

	public static final int START_GET_IMG = 175;
	
	// Full-size image directory, chosen and created the same way as the voice directory.
	private String getImagePath() {
		
		String file_path = con.getFilesDir().getAbsolutePath()
				+ File.separator + "MABaby" + File.separator
				+ "MAFamilyImage";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			file_path = Environment.getExternalStorageDirectory()
					+ File.separator + "MABaby" + File.separator
					+ "MAFamilyImage";
		}
		File dir = new File(file_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return file_path;
	}

	// Preview image directory, chosen and created the same way as the full-image directory.
	private String getPreviewImagePath() {
		String file_path = con.getFilesDir().getAbsolutePath()
				+ File.separator + "MABaby" + File.separator
				+ "MAFamilyPreviewImage";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			file_path = Environment.getExternalStorageDirectory()
					+ File.separator + "MABaby" + File.separator
					+ "MAFamilyPreviewImage";
		}
		File dir = new File(file_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return file_path;
	}

	private Uri getImageUri() {
		return Uri.fromFile(new File(getImagePath() + "/user_share.jpg"));
	}

	// Shows the compressed image and asks for confirmation; the "确定" button queues it and "取消"
	// only closes the dialog.
	private void showImage(final String imgPath) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
		ImageView img = new ImageView(con);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Uri uri = Uri.fromFile(new File(imgPath));
		img.setImageURI(uri);
		img.setPadding(50, 50, 50, 50);
		img.setLayoutParams(layoutParams);
		alertDialog.setView(img);
		alertDialog.setTitle("确定发送?");
		alertDialog.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (NetUtils.getInstance().netstate() == 0) {
							Toast.makeText(FS.getInstance(),
									"网络未连接,请检查网络连接设置",
									Toast.LENGTH_SHORT).show();
						} else {
							synchronized (imgSendList) {
								final MessageBean imgBean = new MessageBean("3");
								imgBean.setFid(SPUtils.getFID());
								imgBean.setUid(SPUtils.getUID());
								imgBean.setUnickname(SPUtils.getNickName());
								imgBean.setTime(format.format(new Date()));
								// Both shared user_share.jpg files get names stamped with the
								// current time, so a new pick or photo cannot overwrite an image
								// still waiting in the queue.
								long stamp = System.currentTimeMillis();
								File file = new File(getImagePath()
										+ "/user_share.jpg");
								String temp_imgPath = getImagePath()
										+ "/user_share_" + stamp + ".jpg";
								file.renameTo(new File(temp_imgPath));// 临时缓存
								
								File file_preview = new File(getPreviewImagePath()
										+ "/user_share.jpg");
								String temp_imgPreviewPath = getPreviewImagePath()
										+ "/user_share_" + stamp + ".jpg";
								file_preview
										.renameTo(new File(temp_imgPreviewPath));// 临时缓存
								
								imgBean.setImage_path(temp_imgPath);
								imgBean.setImage_preview_path(temp_imgPreviewPath);
								imgSendList.add(imgBean);
								// Only the head of an empty queue is sent here; the rest follow
								// from the 30209 and 30210 replies.
								if (imgSendList.size() == 1) {
									TCPSocket.getInstance().send_image2(imgBean);
									L.i(TAG, "发送图片中");
								}
							}
						}
					}
				});
		alertDialog.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.create();
		alertDialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only successful results are handled; the compression then runs on a background thread,
		// and the start and end codes post to m_handler so the confirmation dialog is built on the
		// handler's thread.
		if(resultCode ==Activity.RESULT_OK){
			switch (requestCode) {
			case REQUEST_CAMERA:
				new Thread() {
					public void run() {
						m_handler.obtainMessage(COMPRESS_IMG_START)
								.sendToTarget();

						// The source is compressed twice with different arguments, once to the
						// preview directory and once to the full-image directory, both under
						// user_share.jpg.
						ByteArrayOutputStream preview_bitmap = ScaleCompressUtil.compressImageFromUri2os(
								con, getImageUri(), 4, 30);

						ScaleCompressUtil.saveBitmap(preview_bitmap,
								getPreviewImagePath() + "/user_share.jpg");
						
						ByteArrayOutputStream temp_bitmap = ScaleCompressUtil
								.compressImageFromUri2os(con,
										getImageUri(), 2, 300);
						
						ScaleCompressUtil.saveBitmap(temp_bitmap,
								getImagePath() + "/user_share.jpg");

						m_handler.obtainMessage(COMPRESS_IMG_END)
								.sendToTarget();
					};
				}.start();

				break;
			case REQUEST_PICK_IMAGE:
				// The picked image's URI is read here, on the calling thread, before the worker
				// thread starts.
				final Uri uri = data.getData();

				new Thread() {
					public void run() {
						m_handler.obtainMessage(COMPRESS_IMG_START)
								.sendToTarget();
						
						ByteArrayOutputStream preview_bitmap = ScaleCompressUtil
								.compressImageFromUri2os(con, uri, 4,
										30);
						
						ScaleCompressUtil.saveBitmap(preview_bitmap,
								getPreviewImagePath() + "/user_share.jpg");
						
						ByteArrayOutputStream temp_bitmap = ScaleCompressUtil
								.compressImageFromUri2os(con, uri, 2,
										300);
						
						ScaleCompressUtil.saveBitmap(temp_bitmap,
								getImagePath() + "/user_share.jpg");
						
						m_handler.obtainMessage(COMPRESS_IMG_END)
								.sendToTarget();
					};
				}.start();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onSelfPause() {
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onSelfResume() {
		MobclickAgent.onPageStart("MainScreen");
		SPUtils.setTagBoolValue("HasNewChatMessage", false);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.edt_fc_text_content:
			lil_more.setVisibility(View.GONE);
			lil_more_tag = false;
			lil_face_model.setVisibility(View.GONE);
			break;
		case R.id.mlv_chat:
			imm.hideSoftInputFromWindow(edt_text_content.getWindowToken(), 0);
			lil_more.setVisibility(View.GONE);
			lil_more_tag = false;
			lil_face_model.setVisibility(View.GONE);
			break;
		}
		return false;
	}
	
	// Returns true as soon as one char fails isNotEmojiCharacter. Emoji above the BMP arrive as
	// surrogate pairs (0xD800-0xDFFF), which fall in the gap and are therefore caught, as are
	// 0xFFFE and 0xFFFF. An empty string returns false.
	public boolean containsEmoji(String source) {  
	    // For example "hi" passes every char and returns false, while "a" followed by an emoji
	    // returns true at its first surrogate char.
	    int len = source.length();  
	    for (int i = 0; i < len; i++) {  
	        char codePoint = source.charAt(i);  
	        if (!isNotEmojiCharacter(codePoint)) { 
	            return true;  
	        }  
	    }  
	    return false;  
	}
	
	// True for characters that are allowed: tab, newline, carriage return, NUL, 0x20-0xD7FF and
	// 0xE000-0xFFFD. A char is 16 bits wide, so the 0x10000-0x10FFFF
	// test can never match.
	private boolean isNotEmojiCharacter(char codePoint) {  
	    return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||  
	            (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||  
	            ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)  
	            && (codePoint <= 0x10FFFF));  
	}
}
