/*
 * A lazily created singleton that gathers app-wide helpers: checking whether a view is covered,
 * counting clicks in the local database, sending family invites over UDP, opening a map app,
 * logging in, checking for updates over HTTP, refreshing the fid, and showing a screen-brightness
 * dialog. Several helpers read shared state from the FS singleton (member list, self profile,
 * content resolver) and from values stored through SPUtils. Network results come back through
 * callbacks or Handler messages: getNewFid posts REFRESHFID_SUCCESS or REFRESHFID_ERROR, and the
 * handler variant of showApplyDialog posts 291. The brightness dialog records the original mode
 * and level before any change, so that cancelling can put them back.
 */
package calbelia.mafamily.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.HttpUtils.HttpResultCallback;
import com.melvador.android.net.JSONParser;
import com.melvador.widget.dialog.DialogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.ActionModel;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.entity.ActionEntity3;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.service.UpdateService;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySelfUtils {

	private static final String TAG = "MySelfUtils";

	/**
	 * Shared instance, created on first call to getInstance and reused after that.
	 */
	private static MySelfUtils _instance = null;

	/**
	 * Null until setMembers is called; only getMembers and setMembers touch it.
	 */
	private List<UserInfoEntity> members;
	// 刷新fid 成功/失败
	public static final int REFRESHFID_SUCCESS = 561;
	public static final int REFRESHFID_ERROR = 562;
	
	/**
	 * 返回v在parent中的位置，找不到时返回子View数量
	 */
	private int indexOfViewInParent(View v, ViewGroup parent) {
		// Linear scan by reference. When v is not a child, the loop runs to the end, so with 3
		// children the result is 3.
		int index = 0;
		while (index < parent.getChildCount() && parent.getChildAt(index) != v) {
			index++;
		}
		return index;
	}

	/***
	 * 判断指定的View是否被覆盖.
	 * 
	 * @return true, if is view covered
	 */
	public boolean isViewCovered(final View v, View parent) {

		// The parent's on-screen rectangle must be at least v's measured size. For example, a
		// visible height of 100 against a measured height of 120 makes vshown false, and the
		// method then reports the view as covered.
		Rect rect = new Rect();
		boolean bool = parent.getGlobalVisibleRect(rect);

		boolean vshown = bool
				&& (rect.bottom - rect.top >= v.getMeasuredHeight())
				&& (rect.right - rect.left >= v.getMeasuredWidth());

		if (vshown) {
			View currentView = parent;
			// Walks up through every ViewGroup ancestor. Any ancestor that is not VISIBLE counts
			// as covering.
			while (currentView.getParent() instanceof ViewGroup) {
				ViewGroup currentParent = (ViewGroup) currentView.getParent();
				if (currentParent.getVisibility() != View.VISIBLE) {
					return true;
				} else {
					// Only siblings after the current view are checked, since later children draw
					// on top. If the current view is not found, start equals the child count and
					// the loop is skipped.
					int start = indexOfViewInParent(currentView, currentParent);
					for (int i = start + 1; i < currentParent.getChildCount(); i++) {
						Rect viewRect = new Rect();
						// The rectangle tested against each sibling is the global visible
						// rectangle of parent, not of v.
						parent.getGlobalVisibleRect(viewRect);
						View otherView = currentParent.getChildAt(i);
						Rect otherViewRect = new Rect();
						otherView.getGlobalVisibleRect(otherViewRect);
						if (Rect.intersects(viewRect, otherViewRect)) {
							return true;
						}
					}
					currentView = currentParent;
				}
			}
		}

		// Reached either with vshown false, which returns true, or after the ancestor walk found
		// no overlap, which returns false.
		return !vshown;
	}

	/**
	 * Starts from a new entity with a count of 1 for actionNum. When stored rows exist for that
	 * number, it uses the last one instead, with its count raised by one. For example, a stored
	 * count of 4 is written as 5.
	 */
	public void getTagClick(Context ctx, int actionNum) {
		ActionEntity3 action = new ActionEntity3(String.valueOf(actionNum), 1);
		int count = 1;
		// 查找数据库
		ActionModel dao = new ActionModel(ctx);
		List<ActionEntity3> actions = new ArrayList<ActionEntity3>();
		actions = dao.getCount(actionNum);
		int size = actions.size();
		if (size > 0) {
			action = actions.get(size - 1);
			count = action.getCount();
			action.setActionNum(actionNum);
			count++;
			action.setCount(count);
			// In the found case, the updated entity is passed to insertClickTimes here and again
			// below.
			dao.insertClickTimes(action);
		}
		dao.insertClickTimes(action);
	}

	public static MySelfUtils getInstance() {
		// Creation is done under the class lock so that concurrent first calls build only one
		// instance.
		synchronized (MySelfUtils.class) {
			if (_instance == null) {
				_instance = new MySelfUtils();
			}
		}
		return _instance;
	}

	/**
	 * Returns true only when exactly one user row is stored; zero rows or two or more give false.
	 */
	public boolean inviter() {
		UserModel dao = new UserModel(FS.getInstance());
		List<UserInfoEntity> users = new ArrayList<UserInfoEntity>();
		users = dao.queryUserInfoAll();
		if (users.size() == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Linear scan of FS's shared member list, comparing uid with equals. An empty list returns
	 * false at once.
	 */
	public boolean isAFamily(String uid) {
		if (!FS.getInstance().mMemberAll.isEmpty()) {
			for (int i = 0; i < FS.getInstance().mMemberAll
					.size(); i++) {
				if (FS.getInstance().mMemberAll.get(i)
						.getUid().equals(uid))
					return true;
			}
		}
		return false;
	}

	/**
	 * 添加亲友请求
	 */
	public void sendRequest(Activity context, String uid, String about,
			int mark) {
		// A netstate of 0 is treated as no connection. Otherwise an invite carrying our own fid
		// and uid, the target uid and about is sent over UDP.
		if (NetUtils.getInstance().netstate() != 0) {
			UDPSocket.getInstance(context)
					.sendNewInviteMemberRequest(
							FS.getInstance().self().getFid(),
							FS.getInstance().self().getUid(),
							uid, about);

			// mark only selects the toast. Values other than 1, 4 and 5 show no toast.
			if (mark == 1) {
				showToast(context, "已添加，等待对方管理员同意。");
			}
			if (mark == 4) {
				showToast(context, "已添加，等待对方同意。");
			}
			if (mark == 5) {
				showToast(context, "邀请已发送。");
			}
			// mark 5 waits for the reply: QRAddMemberActivity closes on 80003, 80005 shows why it failed
			if (mark != 4 && mark != 5) {
				context.finish();
			}

		} else {
			showToast(context, "当前没有网络连接,请检查后重试");
		}
	}

	/**
	 * 邀请对方加入，对方已有家人时提示
	 */
	public void showApplyDialog(final Activity act, final String uid,
			final int mark) {
		// The Yes button sends the request with about set to "1". The No button only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("提示");
		builder.setMessage("对方已有家庭。是否申请加入对方家庭？");
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						sendRequest(act, uid, "1", mark);
					}
				});
		builder.setNegativeButton("否", null);
		builder.show();
	}

	/**
	 * 邀请对方加入，对方已有家人时提示 handler
	 */
	public void showApplyDialog(final Activity act, final String uid,
			final int mark, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("提示");
		builder.setMessage("对方已有家庭。是否申请加入对方家庭？");
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {

					// Message 291 is sent after sendRequest, so any activity finish that
					// sendRequest triggers has already been requested.
					public void onClick(DialogInterface dialog, int which) {
						sendRequest(act, uid, "1", mark);
						handler.sendEmptyMessage(291);
					}
				});
		// The No button also sends 291. Dismissing with Back sends nothing, because no cancel
		// listener is set.
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(291);
			}
		});
		builder.show();
	}

	/**
	 * 
	 * @return true：安装 false：未安装
	 */
	private boolean isMapsInstalled(Context context, String packageName) {
		boolean isApkInstalled = false;
		// getApplicationInfo throws NameNotFoundException when the package is absent, which leaves
		// the flag false.
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			isApkInstalled = true;
		} catch (NameNotFoundException e) {
			// 未安装
		}

		return isApkInstalled;
	}

	/**
	 * 在地图中显示指定位置：优先百度地图，其次高德地图，否则打开百度地图网页。
	 */
	public void goMaps(Context context, double lat, double lng, String name,
			String address) {
		// This Intent is used only by the second branch.
		Intent intent = new Intent();
		if (isMapsInstalled(context, "com.baidu.BaiduMap")) {
			// In this branch the name and address are URI-encoded. The web fallback below
			// concatenates them unencoded.
			String url = "intent://map/marker?location=" + lat + ","
					+ lng + "&title=\"" + Uri.encode(name) + "\"的位置" + "&content="
					+ Uri.encode(address) + "&src=跟屁虫#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			try {
				context.startActivity(Intent.getIntent(url));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

		} else if (isMapsInstalled(context, "com.autonavi.minimap")) {

			// 高德地图，坐标做偏移修正
			try {
				// Fixed offsets are subtracted before building the link. For example, lat 30.0 and
				// lng 120.0 become 29.994364 and 119.99323. Any exception is swallowed silently.
				Uri uri = Uri.parse("androidamap://viewMap?"
						+ "sourceApplication=跟屁虫&poiname=" + "\"" + name + "\"的位置"
						+ "&lat=" + (lat - 0.005636) + "&lon="
						+ (lng - 0.00677) + "&dev=0");
				intent.setData(uri);
				context.startActivity(intent);
			} catch (Exception e) {
			}

		} else {
			try {
				// Used when neither app is installed. The toast appears only if starting the view
				// activity throws.
				String url = "http://api.map.baidu.com/marker?location=" + lat
						+ "," + lng + "&title=\"" + name + "\"的位置"
						+ "&content=" + address + "&output=html";
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(url)));
			} catch (Exception e) {
				Toast.makeText(context, "请安装地图软件进行导航", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 判断本应用是否拥有指定权限
	 */
	public boolean hasAuthority(Context context, String permission) {
		// Checks the permission against a fixed package name, not the one the context belongs to.
		return context.getPackageManager().checkPermission(permission,
				"com.calbelia.mafamily") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 检查更新的请求参数
	 */
	private Map<String, String> getApkUpdatePara(Context context,
			String uid) {
		// Parameters for the update POST. The key is derived from the uid by URLUtils.getKey.
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", uid);
		param.put("imei", PhoneInfoUtils.getIMEI(context));
		param.put("imsi", PhoneInfoUtils.getIMSI(context));
		param.put("uuid", PhoneInfoUtils.getMyUUID(context));
		param.put("key", URLUtils.getKey(context, uid));
		param.put("os_name", "android");
		param.put("cs_version", PhoneInfoUtils.getVersionCode(context));
		param.put("cs_type", "1");
		return param;
	}

	/**
	 * 获取网络时间
	 */
	public void getNetTime() {
		URL url = null;// 取得资源对象
		try {
			url = new URL("http://www.bjtime.cn");
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			// URLConnection.getDate returns 0 when the response has no Date header.
			long ld = uc.getDate(); // 取得网站日期时间
			Date date = new Date(ld); // 转换为标准时间对象
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 自动登录
	 */
	public void autoLogin(Context context, Handler handler) {
		// With no connection, it shows a toast and returns before reading any stored login data.
		if (NetUtils.getInstance().netstate() == 0) {
			Toast.makeText(context, "您的网络已断开，请检查重试。", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Login is tried only when a verify code has been stored.
		if (!TextUtils.isEmpty(SPUtils.getVerifyCode())) {

			// 发送登录请求
			String time = System.currentTimeMillis() / 1000 + "";
			LoginUtils.getInstance().doLogin(context, SPUtils.getNum(),
					SPUtils.getVerifyCode(), time, handler);
			// The timeout is armed on the same handler right after the login request is issued.
			LoginUtils.getInstance().setTimeOut(handler);

		}
	}

	/**
	 * 如果当前没有网络则提示
	 */
	public void getAddMemberRole(Context context, String mInviterUid) {
		// Asks over UDP for the inviter's info, or shows a toast when netstate reports no
		// connection.
		if (NetUtils.getInstance().netstate() != 0) {
			UDPSocket.getInstance(context).sendNymReadInfoRequest(mInviterUid);
		} else {
			Toast.makeText(context, "当前没有网络连接,请检查后重试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 判断程序是否在后台运行
	 */
	public boolean isBackgroundRunning(Context cx) {
		ActivityManager activityManager = (ActivityManager) cx
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) cx
				.getSystemService(android.content.Context.KEYGUARD_SERVICE);
		if (activityManager == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo process : activityManager
				.getRunningAppProcesses()) {
			// Acts on the first running process whose name starts with the app package. If no
			// process matches, the method returns false.
			if (process.processName.startsWith("com.calbelia.mafamily")) {
				// Any importance other than foreground or visible counts as background. The screen
				// being in keyguard-restricted input mode also counts.
				boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				boolean isLockedState = keyguardManager
						.inKeyguardRestrictedInputMode();
				if (isBackground || isLockedState)
					return true;
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * 检查更新应用
	 */
	public void getUpdateApp(final Context c, final boolean isSetup) {
		// Posts device and user parameters, then decides in the callback whether to offer an
		// update. Nothing happens when the request fails.
		Map<String, String> params = getApkUpdatePara(c,
				SPUtils.getMySelf("myuid"));
		HttpUtils.startHttpPost("http://client.family-app.example/api/gpc_update.php", params,
				new HttpResultCallback() {
					@Override
					public void result(String url, boolean isSucess,
							String result) {
						if (isSucess) {
							try {

								JSONObject jb = JSONParser
										.getJSONObject(result);

								String status = JSONParser.getString(jb,
										"status");
								String version = JSONParser.getString(jb,
										"version");
								// ext_version and url are written into static fields on URLUtils,
								// so they remain set after this callback returns.
								URLUtils.updateVersionName = JSONParser
										.getString(jb, "ext_version");
								String changelog = JSONParser.getString(jb,
										"change_log");
								URLUtils.downloadPath = JSONParser.getString(jb,
										"url");
								String forceUpdate = JSONParser.getString(jb,
										"force");
								String forceUpdateGroup = JSONParser.getString(
										jb, "view");// 按用户类型(角色)推送

								JSONArray changelogArray = JSONParser
										.getJSONArray(changelog);

								// status "true" with no version means up to date. The toast for
								// that case, and the error toast below, appear only when isSetup
								// is true.
								if ("true".equals(status) && version == null) {
									if (isSetup) {
										Toast.makeText(c, "当前为最新版本",
												Toast.LENGTH_SHORT).show();

									}
								} else if ("false".equals(status)) {
									if (isSetup) {
										Toast.makeText(c, "数据出错",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									String change = "";
									// Each changelog entry is followed by a newline. An empty
									// array gives the placeholder text instead.
									if (changelogArray.length() > 0) {
										for (int i = 0; i < changelogArray
												.length(); i++) {
											change = change
													+ (JSONParser.getString(
															changelogArray, i) + "\n");
										}
									} else {
										change = "无更新日志";
									}
									String msg = URLUtils.updateVersionName
											+ "\n\n" + change;

									// A dialog is shown only when both the version and the
									// download URL are present.
									if (version != null
											&& URLUtils.downloadPath != null) {
										final TextView tv = new TextView(c);
										tv.setPadding(20, 20, 20, 20);
										tv.setText(msg);

										// force "true" shows a forced dialog whatever isSetup is.
										// Its button starts UpdateService.
										if ("true".equals(forceUpdate)) {
											DialogUtil
													.showViewDialogAsForce(
															c,
															"新版本-强烈建议更新到此版本",
															tv,
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	Intent intent = new Intent(
																			c,
																			UpdateService.class);
																	c.startService(intent);
																}
															});

										} else {
											if (isSetup) {
												DialogUtil
														.showViewDialog(
																c,
																"新版本",
																tv,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface arg0,
																			int arg1) {
																		Intent intent = new Intent(
																				c,
																				UpdateService.class);
																		c.startService(intent);
																	}
																}, true);
											} else {
												// When isSetup is false, the dialog appears only if
												// the user's role matches one of the comma-separated
												// values in view. For example, with view "1,3" and
												// role 3, the dialog opens once, and break stops at
												// that first match.
												if (!TextUtils
														.isEmpty(forceUpdateGroup)) {
													String[] forceUpdateGroupArray = forceUpdateGroup
															.split(",");
													for (int i = 0; i < forceUpdateGroupArray.length; i++) {
														if ((FS
																.getInstance()
																.self().getRole()
																+ "")
																.equals(forceUpdateGroupArray[i])) {
															DialogUtil
																	.showViewDialog(
																			c,
																			"新版本",
																			tv,
																			new DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(
																						DialogInterface arg0,
																						int arg1) {
																					Intent intent = new Intent(
																							c,
																							UpdateService.class);
																					c.startService(intent);
																				}
																			},
																	true);
															break;
														}
													}
												}
											}
										}
									}
								}
							} catch (Exception e) {
								// Any exception while parsing or building the dialog is logged. A
								// toast follows only when isSetup is true.
								L.e(TAG, "检查更新失败：", e);
								if (isSetup) {
									Toast.makeText(c, "数据出错",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
	}

	/**
	 * 以Toast的形式弹出提示框
	 */
	private void showToast(final Context context, final String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/***
	 * 获取最新的fid
	 */
	public void getNewFid(final String uid, final String urad,
			final Handler myHandler) {

		// The GET URL is built from uid and urad. The response is decoded by TripleDESUtil with
		// the same two values.
		HttpUtils.startHttpGet("http://api.family-app.example//api/gpc_get_api.phps?"
				+ uid + "_" + urad + "_variety", new HttpResultCallback() {
			@Override
			public void result(String url, boolean isSucess, String result) {
				if (isSucess) {
					String fid = TripleDESUtil.getJsonObjStr(uid, urad, result);
					// FS data is cleared before the result is checked, so the error paths below
					// also leave it cleared.
					FS.getInstance().cleanData(FS.getInstance());
					if (TextUtils.isEmpty(fid)) {
						if (myHandler != null) {
							myHandler.obtainMessage(MySelfUtils.REFRESHFID_ERROR)
									.sendToTarget();
						}
						return;
					}
					JSONObject jb = JSONParser.getJSONObject(fid);
					String error_code_1 = JSONParser.getString(jb, "status");
					// A non-empty status field in the decoded JSON is treated as failure.
					if (!TextUtils.isEmpty(error_code_1)) {
						if (myHandler != null) {
							myHandler.obtainMessage(MySelfUtils.REFRESHFID_ERROR)
									.sendToTarget();
						}
						return;
					}

					String role = JSONParser.getString(jb, "role");
					String fid1 = JSONParser.getString(jb, "fid");
					String frad = JSONParser.getString(jb, "frad");
					MemberInfoEntity memberInfo = new MemberInfoEntity(
							uid, urad, SPUtils.getMySelf("myname"), role,
							SPUtils.getMySelf("myphone"),
							SPUtils.getMySelf("avatar"));
					memberInfo.setFrad(frad);
					memberInfo.setFid(fid1);
					memberInfo.setIrad(SPUtils.getMySelf("myirad"));
					// memberInfo keeps the uid argument. The UserInfoEntity and FS self below take
					// the stored phone value as their uid.
					SPUtils.saveMySelf(memberInfo);

					UserInfoEntity usr = new UserInfoEntity();
					usr.setUid(SPUtils.getMySelf("myphone"));
					usr.setFid(fid1);
					usr.setNickname(SPUtils.getMySelf("myname"));
					usr.setTelephone(SPUtils.getMySelf("myphone"));
					// Integer.parseInt throws NumberFormatException on a missing or non-numeric
					// role, and nothing here catches it.
					usr.setRole(Integer.parseInt(role));

					// The lock password is copied only when a stored value exists.
					if (SPUtils.getMySelf("mylockpwd") != null)
						usr.setScLockPwd(SPUtils.getMySelf("mylockpwd"));
					SPUtils.saveSelf(usr);// --保存Fid等信息

					// 个人信息
					FS.getInstance().self()
							.setTelephone(SPUtils.getMySelf("myphone"));
					FS.getInstance().self()
							.setUid(SPUtils.getMySelf("myphone"));
					FS.getInstance().self()
							.setRole(Integer.parseInt(role));
					FS.getInstance().self()
							.setNickname(SPUtils.getMySelf("myname"));
					FS.getInstance().self().setFid(fid1);

					// Success is reported only after both stores and the FS self profile are
					// updated.
					if (myHandler != null) {
						myHandler.obtainMessage(MySelfUtils.REFRESHFID_SUCCESS)
								.sendToTarget();
					}

				}
			}
		});
	}

	public List<UserInfoEntity> getMembers() {
		return members;
	}

	public void setMembers(List<UserInfoEntity> members) {
		this.members = members;
	}

	/**
	 * 显示屏幕亮度设置对话框
	 */
	public void showBrightnessSettingsDialog(final Activity act) {
		// With no activity there is no window to adjust, so nothing is shown.
		if (act == null)
			return;
		// The values read before any change; cancel and Back restore them.
		final int orgSysBrightness = getSysScreenBrightness();
		final int orgBrightnessMode = getBrightnessMode();

		// A mode of 1 is Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC. In that mode the
		// seekbar starts disabled.
		boolean enabledAuto = orgBrightnessMode == 1;

		View contentView = act.getLayoutInflater().inflate(
				R.layout.dlg_auto_screenlight, null);
		final CheckBox autoMode = (CheckBox) contentView
				.findViewById(R.id.cb_auto_mode);
		autoMode.setChecked(enabledAuto);
		final SeekBar seekbar = (SeekBar) contentView.findViewById(R.id.seekbar);
		seekbar.setEnabled(!enabledAuto);
		// The seekbar covers MIN_BRIGHTNESS to 255 as a progress of 0 to 225. For example, a
		// system brightness of 130 gives progress 100, and 20 is clamped to 0.
		int current = orgSysBrightness - MIN_BRIGHTNESS;
		if(current < 0)
			current = 0;
		seekbar.setMax(MAX_BRIGHTNESS - MIN_BRIGHTNESS);
		seekbar.setProgress(current);


		autoMode.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					seekbar.setEnabled(true);
				} else {
					// The brightness is read before switching modes. The following setProgress
					// triggers onProgressChanged, which writes that value back to the window and
					// to the system setting.
					int sysBrightness = getSysScreenBrightness();
					setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					seekbar.setProgress(sysBrightness - MIN_BRIGHTNESS);
					seekbar.setEnabled(false);
				}
			}
		});

		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is shifted back to the 30 to 255 scale; for example, 100 becomes 130.
				// Changes made by code are applied the same way as changes made by the user.
				progress += MIN_BRIGHTNESS;
				setActScreenBrightness(act, progress);
				setSysScreenBrightness(progress);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("屏幕舒适度");
		builder.setView(contentView);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// -255 / 255 gives -1.0f, a negative screenBrightness, which releases the
						// window override. The system value set by the seekbar stays.
						setActScreenBrightness(act, -255);
					}
				});

		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						recoverBrightnessSetting(act, orgBrightnessMode,
								orgSysBrightness);
					}
				});

		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				recoverBrightnessSetting(act, orgBrightnessMode,
						orgSysBrightness);
			}
		});

		builder.show();
	}

	/**
	 * Restores the mode first, then the system level, and finally releases the window override.
	 */
	private void recoverBrightnessSetting(Activity act, int orgBrightnessMode,
			int orgSysBrightness) {
		setBrightnessMode(orgBrightnessMode);
		setSysScreenBrightness(orgSysBrightness);
		setActScreenBrightness(act, -255);

	}

	/**
	 * Writes through FS's content resolver and notifies observers of the brightness URI. Any
	 * exception, such as a missing write-settings permission, is swallowed, so a failed write is
	 * silent.
	 */
	public void setSysScreenBrightness(int val) {

		try {
			ContentResolver resolver = FS.getInstance()
					.getContentResolver();
			Uri uri = android.provider.Settings.System
					.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

			android.provider.Settings.System.putInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS, val);
			resolver.notifyChange(uri, null);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置app页面亮度
	 * 
	 * @param act
	 * @param brightness
	 */
	public void setActScreenBrightness(Activity act, int brightness) {
		Window window = act.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Maps 0 to 255 onto the 0 to 1 window scale; for example, 130 gives about 0.51.
		float b = brightness / 255.0f;
		lp.screenBrightness = b;
		window.setAttributes(lp);
	}

	public int getSysScreenBrightness() {

		// Returns 255 when the setting cannot be read.
		int brightness = 255;

		try {
			ContentResolver resolver = FS.getInstance()
					.getContentResolver();
			brightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}

		return brightness;
	}

	public int getBrightnessMode() {

		// Returns 0, the manual mode, when the read fails; the failure is logged.
		int mode = 0;

		try {
			ContentResolver resolver = FS.getInstance()
					.getContentResolver();
			mode = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
			L.e(TAG, "获得当前屏幕的亮度模式失败：", e);
		}

		return mode;
	}

	public void setBrightnessMode(int mode) {

		// A failed write is swallowed, so the mode may stay unchanged without notice.
		try {
			ContentResolver resolver = FS.getInstance()
					.getContentResolver();
			Settings.System.putInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
		}
	}

	/** 最小亮度 */
	public static final int MIN_BRIGHTNESS = 30;
	/** 最大亮度：255 */
	public static final int MAX_BRIGHTNESS = 255;
	
	
}
