/*
 * Runs the signed-in user's profile center: nickname, head icon, coin, level, medal and experience
 * figures, plus a grid of shortcut screens. A head-icon change goes from the icon tap to a picker
 * dialog, then through the album or camera result to a crop, then is compressed into headPath and
 * sent by uploadHeader over TCPSocket; a nickname change is sent over UDPSocket. Replies arrive as
 * Messages on MyHandler, which initData registers with UDPSocket, TCPSocket and UserLogoManager
 * and onDestroy unregisters. onResume asks MyTaskUtils for level info with the same handler, and
 * the handler's case 11 fills the figures through setData. While alive, the activity is published
 * in FS, and two static listeners are told after an icon upload succeeds.
 */
package calbelia.mafamily.act.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.utils.BitmapUtils;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.TCPSocket;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.model.UserLogoManager;
import calbelia.mafamily.utils.IconImageUtils;
import calbelia.mafamily.utils.LevelEntityUtils;
import calbelia.mafamily.utils.LoginUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.UIUtils;
import calbelia.mafamily.utils.code.CodeUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class MyCenterActivityNew extends BaseActivity implements OnClickListener
{
	/**
	 * Tapping the coin or medal row opens its detail screen, but only once level info has loaded.
	 */
	@SuppressWarnings("unused")
	private LinearLayout ll_mycenter_coin, ll_mycenter_medal;
	private GridView gv_mycenter;
	private ImageView iv_newcenter_headicon, noGetCoinsIv, noGetMedalIv;
	private TextView tv_newcenter_nickname, tv_mycenter_coin, tv_mycenter_level, tv_mycenter_levelname, tv_mycenter_medal,
			tv_mycenter_expValue;
	private FrameLayout rightFrabtn;
	private ProgressBar expPb;
	/** 自定义信息框 */
	private AlertDialog dialog;
	/**
	 * Shared by the icon upload and the rename; MyHandler dismisses it when a reply or failure
	 * arrives, and it stays null until the first request.
	 */
	private Dialog progressDialog;
	/** gridview按钮 */
	private String[] texts = null;
	/**
	 * Parallel to texts by index, and also the key ItemClickListener switches on, so each drawable
	 * here must be unique and must match a case there.
	 */
	private int[] images = null;

	/**
	 * Request codes 0, 1 and 3 for the camera, album and crop results; onActivityResult tells the
	 * flows apart only by these values, so they must stay distinct.
	 */
	private static int SELECT_PIC_BY_TACK_PHOTO = 0;
	private static final int SELECT_PIC_BY_PICK_PHOTO = 1;
	private static final int PHOTO_ZOOM = 3; // 缩放

	private UserInfoEntity myInfo;
	private PopupWindow mPopupWindow;
	private String nickname = null;
	private int photoType = -1;
	/**
	 * Target file for the camera's full image and for the compressed crop that is uploaded. It is
	 * saved in onSaveInstanceState because the result handlers read it after the camera or crop
	 * screen returns, possibly into a recreated activity.
	 */
	private String headPath = null;
	private Bitmap currentIcon = null;
	/**
	 * Created in the field initializer, so it is bound to the main thread's looper and its
	 * callbacks may touch views.
	 */
	private MyHandler centerHandler = new MyHandler(this);
	/**
	 * Static single slots: each setter replaces the previous listener, and they outlive any one
	 * instance of this activity.
	 */
	private static OnNemuIconListener onNemuIconListener;
	private static OnEyeIconListener onEyeIconListener;

	public interface OnEyeIconListener
	{
		public void onIconChange();
	}

	public static void setOnEyeIconListener(OnEyeIconListener onEyeIconListener)
	{
		MyCenterActivityNew.onEyeIconListener = onEyeIconListener;
	}

	public static OnEyeIconListener getOnEyeIconListener()
	{
		return onEyeIconListener;
	}

	public interface OnNemuIconListener
	{
		public void onIconChange();
	}

	public static void setOnNemuIconListener(OnNemuIconListener onNemuIconListener)
	{
		MyCenterActivityNew.onNemuIconListener = onNemuIconListener;
	}

	public static OnNemuIconListener getOnNemuIconListener()
	{
		return onNemuIconListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		this.setContentView(R.layout.act_mycenter_new);
		// initData runs first because initView reads myInfo for the uid and nickname.
		initData();
		initView();
	}

	private void initData()
	{
		// Cleared in onDestroy, so FS holds this reference only while the activity exists.
		FS.getInstance().mMyCenterActivityNew = this;
		myInfo = FS.getInstance().self();
		UDPSocket.getInstance(mActivity).registerCallBackHandler(centerHandler);
		TCPSocket.getInstance().registerCallBackHandler(centerHandler);
		// 注册修改头像监听器
		UserLogoManager.getInstance().registerCallBackHandler(centerHandler);
	}

	private void initView()
	{
		tv_newcenter_nickname = (TextView) this.findViewById(R.id.tv_newcenter_nickname);
		tv_mycenter_coin = (TextView) this.findViewById(R.id.tv_mycenter_coin);
		tv_mycenter_level = (TextView) this.findViewById(R.id.tv_mycenter_level);
		tv_mycenter_levelname = (TextView) this.findViewById(R.id.tv_mycenter_levelname);
		tv_mycenter_expValue = (TextView) this.findViewById(R.id.tv_mycenter_expValue);
		tv_mycenter_medal = (TextView) this.findViewById(R.id.tv_mycenter_medal);
		iv_newcenter_headicon = (ImageView) this.findViewById(R.id.iv_newcenter_headicon);

		ll_mycenter_coin = (LinearLayout) findViewById(R.id.ll_mycenter_coin);
		ll_mycenter_medal = (LinearLayout) findViewById(R.id.ll_mycenter_medal);
		noGetCoinsIv = (ImageView) findViewById(R.id.award_coins_noget);
		noGetMedalIv = (ImageView) findViewById(R.id.award_medal_noget);
		expPb = (ProgressBar) findViewById(R.id.exp_pb);
		ll_mycenter_medal.setOnClickListener(this);
		ll_mycenter_coin.setOnClickListener(this);

		gv_mycenter = (GridView) findViewById(R.id.gv_mycenter);
		tv_newcenter_nickname.setOnClickListener(this);
		iv_newcenter_headicon.setOnClickListener(this);
		FS.getInstance().loadIcon(mActivity, iv_newcenter_headicon, myInfo.getUid(), 0);

		tv_newcenter_nickname.setText(myInfo.getNickname());
		rightFrabtn = (FrameLayout) findViewById(R.id.rightFrabtn);
		View mPopView = getLayoutInflater().inflate(R.layout.popview_mycenter, null);
		LinearLayout nicknameLl = (LinearLayout) mPopView.findViewById(R.id.mycenter_updatenickname);
		nicknameLl.setOnClickListener(this);
		// Focusable so the popup takes touches. A non-null background drawable is set below so
		// that outside touches dismiss it.
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// The popup width is half the current screen width.
		mPopupWindow.setWidth(UIUtils.currentScreenX() / 2);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
		rightFrabtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
						(int) getResources().getDimension(R.dimen.hor_spacing8),
						(int) getResources().getDimension(R.dimen.oldaddmember_verspacing));
			}
		});

		// The loop runs over texts.length and indexes images with the same i, so both arrays must
		// keep the same length. The sixth entry has empty text and a color resource; no click case
		// matches it, so tapping it does nothing.
		images = new int[]
		{ R.drawable.shoppingmall, R.drawable.mytask, R.drawable.mycode_center, R.drawable.acountsetting, R.drawable.icon_share,
				R.color.bg_white };
		texts = new String[]
		{ "金币商城", "我的任务", "我的二维码", "帐号设置", "分享赚金币", "" };
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < texts.length; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", images[i]);
			map.put("itemText", texts[i]);
			data.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.gridview_item_mycenter,
				new String[]
				{ "itemImage", "itemText" }, new int[]
				{ R.id.iv_item_mycenter, R.id.tv_item_mycenter });
		gv_mycenter.setAdapter(simpleAdapter);
		gv_mycenter.setOnItemClickListener(new ItemClickListener());
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering from the three singletons stops replies from being posted to this handler
		// after the activity is gone.
		UDPSocket.getInstance(mActivity).unregisterCallBackHandler(centerHandler);
		TCPSocket.getInstance().unregisterCallBackHandler(centerHandler);
		// 注销
		UserLogoManager.getInstance().unregisterCallBackHandler(centerHandler);
		FS.getInstance().mMyCenterActivityNew = null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Requested on every resume so the figures refresh whenever the screen returns to the
		// foreground.
		MyTaskUtils.getInstance().IntegralLevelInfo(centerHandler);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		// Only the QR dialog is kept in this field; it is closed when the screen pauses.
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// 保存头像路径，以便界面重建后恢复
		if (!TextUtils.isEmpty(headPath))
		{
			// Saved only when set; an absent key restores as null, and isEmpty below treats null
			// as empty, so the field keeps its current value.
			outState.putString("headPath", headPath);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		String tempHeadPath = savedInstanceState.getString("headPath");
		if (!TextUtils.isEmpty(tempHeadPath))
		{
			headPath = tempHeadPath;
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.ll_mycenter_coin:
			// A null level entity means the level info has not arrived yet, and the tap is
			// ignored.
			if (null != LevelEntityUtils.getInstance().getLevelEntity())
				startActivity(new Intent(this, MyCoinsActivity.class));
			break;
		case R.id.ll_mycenter_medal:
			if (null != LevelEntityUtils.getInstance().getLevelEntity())
				startActivity(new Intent(this, MyMedalActivity.class));
			break;
		case R.id.iv_newcenter_headicon:
			// The upload needs both fid and uid, and the icon file name is built from the uid, so
			// the change is refused until the profile has synced.
			if (FS.getInstance().self().getFid() == null
					|| FS.getInstance().self().getUid() == null)
			{
				Toast.makeText(this, "正在同步您的个人信息，请稍后再更新头像！", Toast.LENGTH_SHORT).show();
				return;
			}

			MySelfUtils.getInstance().getTagClick(mActivity, 110201);
			int netstate = NetUtils.getInstance().netstate();
			// Any non-zero network state counts as connected; zero shows the disconnected toast
			// instead.
			if (netstate != 0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final AlertDialog alertDialog = builder.create();

				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.dlg_headerpic, null);
				alertDialog.setView(view);
				alertDialog.show();

				ImageView iv_album = (ImageView) view.findViewById(R.id.iv_album);
				ImageView iv_camera = (ImageView) view.findViewById(R.id.iv_camera);

				// The path is fixed before either choice is made, so the camera output and the
				// compressed crop both land in the same file. For example, uid 1234 gives <logo
				// directory>/FS_1234.
				headPath = createIconFile(myInfo.getUid());

				iv_album.setOnClickListener(new OnClickListener()
				{
					public void onClick(View view)
					{
						alertDialog.dismiss();
						photoType = SELECT_PIC_BY_PICK_PHOTO;
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
					}
				});

				iv_camera.setOnClickListener(new OnClickListener()
				{
					public void onClick(View view)
					{
						alertDialog.dismiss();
						photoType = SELECT_PIC_BY_TACK_PHOTO;
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						// With EXTRA_OUTPUT the camera writes the image to headPath, so
						// doTakePhoto reads the file and ignores the result Intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headPath)));
						startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
					}
				});
			} else
			{
				Toast.makeText(getApplicationContext(), "断网连接断开，请检查！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_newcenter_nickname:
		// Both the nickname label and the popup entry lead to the same rename dialog.
		case R.id.mycenter_updatenickname:
			changeName(myInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * Every value shown comes preformatted from the LevelEntityUtils singleton; the method is
	 * called only from the handler's case 11.
	 */
	private void setData()
	{
		tv_mycenter_coin.setText(LevelEntityUtils.getInstance().getCoinStr());
		tv_mycenter_level.setText(LevelEntityUtils.getInstance().getLevelStr());
		tv_mycenter_levelname.setText(LevelEntityUtils.getInstance().getLevelName());
		tv_mycenter_medal.setText(LevelEntityUtils.getInstance().getMedalStr());
		tv_mycenter_expValue.setText(LevelEntityUtils.getInstance().getExpStr());
		// Experience fills the secondary progress of the bar, not the primary progress.
		expPb.setSecondaryProgress(LevelEntityUtils.getInstance().getExpProgress());

		LevelEntityUtils.getInstance().setViewVisible(noGetMedalIv);
		// The medal award request is made only while the stored flag says that popup has not yet
		// been shown.
		if (!SPUtils.getMedalPagePop())
		{
			// 没弹过
			LevelEntityUtils.getInstance().getAwardMedal(mActivity);
		}
	}

	/**
	 * Queries the DATA column only to check that the picked URI resolves to a file path; the crop
	 * then receives the original URI. A null Intent or cursor makes it do nothing.
	 */
	private void doPickPhoto(Intent data)
	{
		Uri uri;
		if (null != data)
		{
			uri = data.getData();
			// 得到文件名
			String[] proj =
			{ MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null)
			{
				String path = null;
				int index = cursor.getColumnIndex(proj[0]);
				// moveToFirst is false on an empty cursor and getColumnIndex returns -1 when the
				// column is missing; in both cases path stays null and the error toast is shown.
				if (cursor.moveToFirst() && index != -1)
					path = cursor.getString(index);
				// The cursor is closed before the crop starts and on every branch that reaches
				// here.
				cursor.close();
				if (path != null)
					startPhotoZoom(uri);
				else
					Toast.makeText(this, "选择文件不正确!", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void doTakePhoto()
	{
		String sdStatus = Environment.getExternalStorageState();
		// When external storage is not mounted, the result is only logged and no crop starts.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
		{
			L.v("TestFile", "SD card is not avaiable/writeable right now.");
		} else
		{
			startPhotoZoom(Uri.fromFile(new File(headPath)));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from all three flows are ignored.
		if (resultCode == RESULT_OK)
		{
			// These are separate ifs rather than else-ifs, but the request codes differ, so at
			// most one branch runs.
			if (requestCode == SELECT_PIC_BY_TACK_PHOTO)
			{
				doTakePhoto();
			}
			if (requestCode == SELECT_PIC_BY_PICK_PHOTO)
			{
				doPickPhoto(data);
			}
			if (requestCode == PHOTO_ZOOM)
			{
				if (data != null && data.getExtras() != null)
				{
					// The crop was started with return-data true, so the cropped bitmap arrives in
					// the "data" extra instead of a file.
					currentIcon = data.getExtras().getParcelable("data");
					// The bitmap is compressed into headPath, and the upload starts only if that
					// returns true; on false nothing is sent and no progress dialog appears.
					if (BitmapUtils.zoomImageWithRecycle(currentIcon, headPath, 15.0))
						uploadHeader();
				}
			}
		}
	}

	/**
	 * Shows a non-cancellable progress dialog, sends the file over TCP and arms LoginUtils'
	 * timeout on centerHandler. The handler cancels that timeout on the failure, error and
	 * upload-success cases.
	 */
	private void uploadHeader()
	{
		progressDialog = DialogUtil.getProgressDialog(mActivity, "正在修改");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		TCPSocket.getInstance().sendUpdateIcon(myInfo.getFid(), myInfo.getUid(), headPath);
		LoginUtils.getInstance().setTimeOut(centerHandler);
	}

	private void changeName(final UserInfoEntity myInfo)
	{
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
		}
		MySelfUtils.getInstance().getTagClick(mActivity, 110200);
		final EditText et = new EditText(mActivity);
		et.setHint("请输入新昵称");
		InputFilter[] FilterArray = new InputFilter[1];
		// The length filter caps the typed nickname at 8 characters.
		FilterArray[0] = new InputFilter.LengthFilter(8);
		et.setFilters(FilterArray);
		
		DialogUtil.showViewDialog(mActivity, "修改昵称", et, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Trimming makes input of only spaces empty, so nameValidate rejects it.
				nickname = et.getText().toString().trim();
				if (nameValidate(nickname))
				{
					progressDialog = DialogUtil.getProgressDialog(mActivity, "正在修改");
					progressDialog.show();
					// The uid is passed twice, once in each of two separate argument positions.
					UDPSocket.getInstance(mActivity).sendChangeNickName(myInfo.getFid(), myInfo.getUid(), myInfo.getUid(),
							nickname);
				}
			}
		}, true);
	}

	/**
	 * Rejects only null or empty input and shows a prompt dialog for it; any other text of up to 8
	 * characters passes.
	 */
	private boolean nameValidate(String nickname)
	{
		if (nickname == null || nickname.length() == 0)
		{
			DialogUtil.showDialog(mActivity, "提示", "请输入新昵称", null, false);
			return false;
		}
		return true;
	}

	/**
	 * Creates the logo directory if it is missing and returns a path of the form
	 * <directory>/FS_<uid>; the file itself is not created here.
	 */
	private String createIconFile(String uid)
	{
		StringBuilder filename = new StringBuilder(64);
		filename.append("FS_").append(uid);
		// 默认目录，给前端显示使用
		File file = new File(IconImageUtils.getInstance().UserLogoFilesPath());
		if (!file.exists())
		{
			file.mkdirs();
		}
		StringBuilder builder = new StringBuilder(64);
		builder.append(file.getPath()).append(File.separator).append(filename.toString());
		return builder.toString();
	}

	public void backOnClick(View v)
	{
		mActivity.finish();
	}

	//跳转到编辑结果页面
	public void startPhotoZoom(Uri uri)
	{
		// Asks for a square crop (aspect 1:1) scaled to 200 by 200, returned as a bitmap; the
		// result comes back under PHOTO_ZOOM.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_ZOOM);
	}

	class ItemClickListener implements OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
		{
			@SuppressWarnings({ "unchecked", "unused" })
			HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
			// 根据按钮图标打开对应的Activity
			Intent intent = null;
			switch (images[position])
			{
			// 金币商城
			case R.drawable.shoppingmall:
				intent = new Intent(MyCenterActivityNew.this, CoinMallActivity.class);
				MyCenterActivityNew.this.startActivity(intent);
				break;
			case R.drawable.mytask:
				intent = new Intent(MyCenterActivityNew.this, MyTaskActivity.class);
				MyCenterActivityNew.this.startActivity(intent);
				break;
			// 帐号显示
			case R.drawable.acountsetting:
				intent = new Intent(MyCenterActivityNew.this, AcountSettingActivity.class);
				MyCenterActivityNew.this.startActivity(intent);
				break;
			case R.drawable.mycode_center: // 我的二维码
				LayoutInflater inflater = mActivity.getLayoutInflater();
				View view = inflater.inflate(R.layout.dlg_mycode, null);
				ImageView dialog_two_code_iv = (ImageView) view.findViewById(R.id.iv_dl_qrcode);
				try
				{
					// 设置二维码
					Bitmap bmp = CodeUtils.getInstance(FS.getInstance()).qr_code(BarcodeFormat.QR_CODE);
					dialog_two_code_iv.setImageBitmap(bmp);
				} catch (WriterException e)
				{
					L.e("maf", "error--", e);
				}
				// 设置头像
				ImageView dialog_two_code_iv_header = (ImageView) view.findViewById(R.id.iv_mycode_headericon);
				FS.getInstance().loadIcon(mActivity, dialog_two_code_iv_header, myInfo.getUid(), 1);
				// 设置昵称
				TextView dialog_two_code_tv_nickname = (TextView) view.findViewById(R.id.tv_mycode_nickname);
				dialog_two_code_tv_nickname.setText(myInfo.getNickname());
				// 设置账号
				TextView dialog_two_code_tv_account = (TextView) view.findViewById(R.id.tv_mycode_uid);
				dialog_two_code_tv_account.setText(myInfo.getUid());
				// Kept in the field so onPause can dismiss it.
				dialog = new AlertDialog.Builder(MyCenterActivityNew.this).setView(view).show();
				break;
			// 分享赚金币
			case R.drawable.icon_share:
				intent = new Intent(MyCenterActivityNew.this, MyShareActivity.class);
				MyCenterActivityNew.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	public class TimeOutThread extends Thread
	{
		private boolean isTimeOut = true;

		@Override
		public void run()
		{
			try
			{
				Thread.sleep(15000);
			} catch (InterruptedException e)
			{
			}
			if (isTimeOut)
			{

			}
		}

		public void setTimeOut(boolean isTimeOut)
		{
			this.isTimeOut = isTimeOut;
		}
	}

	private static class MyHandler extends Handler
	{
		/**
		 * Because the class is static and holds only a weak reference, queued messages do not keep
		 * the activity alive; once it is collected, messages are dropped.
		 */
		private final WeakReference<MyCenterActivityNew> mOuter;

		public MyHandler(MyCenterActivityNew s)
		{
			mOuter = new WeakReference<MyCenterActivityNew>(s);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			MyCenterActivityNew outer = mOuter.get();

			if (null != outer)
			{
				switch (msg.what)
				{
				// 网络连接失败
				case 123:
					LoginUtils.getInstance().cancelTimeOut();
					// The dismiss and toast happen only if a request was started; otherwise the
					// failure passes silently, though the timeout is still cancelled.
					if (null != outer.progressDialog)
					{
						outer.progressDialog.dismiss();
						Toast.makeText(outer, "网络连接不畅通，请检查！", Toast.LENGTH_SHORT).show();
					}
					break;
				// 修改失败
				case 30206:
				// Both codes are handled the same way: close the progress dialog, show the failure
				// dialog and cancel the timeout.
				case 50013:
					if (null != outer.progressDialog)
						outer.progressDialog.dismiss();
					DialogUtil.showDialog(outer, "提示", "修改失败", null, false);
					LoginUtils.getInstance().cancelTimeOut();
					break;
				case 40001:
					// 改名成功
					if (null != outer.progressDialog)
						outer.progressDialog.dismiss();
					FS.getInstance().keepRTCHeartDumpStart();
					// Uses the nickname field saved when the rename was confirmed, writing it to
					// both FS's self entity and the label.
					FS.getInstance().self().setNickname(outer.nickname);
					outer.tv_newcenter_nickname.setText(outer.nickname);

					// The click counter and server report run only when isDisposableCode(9) is
					// false; case 40206 does the same with code 8 and its own counter key.
					if (!LevelEntityUtils.getInstance().isDisposableCode(9))
					{
						new ClickModuleModel(outer).updateClickTimes("_updatenickname_times",
								SPUtils.getMySelf("myuid"), 1);
						MyTaskUtils.getInstance().doClickMedule2Server(outer);
					}
					break;
				// 头像上传成功
				case 30205:
					if (null != outer.progressDialog)
						outer.progressDialog.dismiss();
					String md5 = (String) msg.obj;
					if (!TextUtils.isEmpty(outer.headPath))
					{
						// Records the compressed image's name under the current UID only when a
						// head path exists.
						SPUtils.setMD5ImgUrl(SPUtils.getUID(), BitmapUtils.getZoomImgName(outer.headPath));
					}
					// The message object is stored as this user's logo entry, and then both static
					// icon listeners, if set, are told to refresh.
					UserLogoManager.getInstance().addUserLogo(outer.myInfo.getUid(), (String) msg.obj);
					if (null != getOnNemuIconListener())
						getOnNemuIconListener().onIconChange();
					if (null != getOnEyeIconListener())
						getOnEyeIconListener().onIconChange();

					LoginUtils.getInstance().cancelTimeOut();
					break;
				// 头像同步完成，刷新显示
				case 40206:
					// Reloads the head icon with mode 0, the same as initView. This case does not
					// cancel the upload timeout.
					FS.getInstance().loadIcon(outer, outer.iv_newcenter_headicon, outer.myInfo.getUid(), 0);

					if (!LevelEntityUtils.getInstance().isDisposableCode(8))
					{
						new ClickModuleModel(outer).updateClickTimes("_updateheadpic_times",
								SPUtils.getMySelf("myuid"), 1);
						MyTaskUtils.getInstance().doClickMedule2Server(outer);
					}
					break;
				case 11:
					// Level info has arrived, so the coin, level, medal and experience views are
					// refilled.
					outer.setData();
					break;
				default:
					break;
				}
			}
		}
	}
}
