package calbelia.mafamily.act.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.calbelia.mafamily.R;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;
import com.melvador.android.utils.BitmapUtils;
import com.melvador.android.utils.SDUtils;
import com.melvador.java.utils.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.eye.AlertActivity;
import calbelia.mafamily.act.eye.IdleTipsActivity;
import calbelia.mafamily.act.map.BMapOfflineActivity;
import calbelia.mafamily.act.setup.MyCenterActivityNew;
import calbelia.mafamily.db.model.ActionModel;
import calbelia.mafamily.db.model.EZoneDBModel;
import calbelia.mafamily.db.model.MembersModel;
import calbelia.mafamily.db.model.MessageDBModel;
import calbelia.mafamily.db.model.NewMsgModel;
import calbelia.mafamily.db.model.UserLocModel;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.db.model.WeekPlanDBModel;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.model.UserLogoManager;
import calbelia.mafamily.receiver.KeepNetIOReceiver;
import calbelia.mafamily.receiver.RtcLocationReceiver;
import calbelia.mafamily.receiver.RtcMemLogReceiver;
import calbelia.mafamily.receiver.RtcReportHisTimeReceiver;
import calbelia.mafamily.receiver.RtcReportOnlineReceiver;
import calbelia.mafamily.receiver.RtcWeekUpReceiver;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.AppDetailsManager;
import calbelia.mafamily.utils.CrashHandler;
import calbelia.mafamily.utils.EventCollectingUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.PhoneInfoUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.StartDetectionUtils;
import calbelia.mafamily.utils.URLUtils;

public class FS extends Application {

	public FrameworkActivity mFrameworkActivity = null;
	public LoginActivity mLoginActivity = null;
	public RegisterActivity mRegActivity = null;
	public List<UserInfoEntity> mMemberManage;
	public List<UserInfoEntity> mMemberAll;
	public MyCenterActivityNew mMyCenterActivityNew = null;// 设置界面
	public List<UserInfoEntity> mEyeMember;
	
	public List<UserInfoEntity> mOlMember;
	public AlertActivity alertActivity = null;
	public List<UserInfoEntity> never_ol_list ;
	public IdleTipsActivity idleTipsActivity = null;
	public LoginRegActivity mLoginRegActivity = null;

	private UserInfoEntity self = null;

	private List<Map<String, String>> g_InvitationList = null; // 我邀请的好友
	private List<Map<String, String>> g_BeInvitationList = null;// 邀请我的好友
	private List<Map<String, String>> g_ApplyforList = null; // 我已经申请的好友
	private List<Map<String, String>> g_BeApplyforList = null;// 申请我的好友
	private byte[] g_InvitationList_Lock = new byte[0];// 同步
	private byte[] g_BeInvitationList_Lock = new byte[0];
	private byte[] g_ApplyforList_Lock = new byte[0];
	private byte[] g_BeApplyforList_Lock = new byte[0];

	private MemberInfoEntity mySelf=null;

	//为true时表示是主界面，为false时表示是移动界面，相应的地图控制按钮大小不一样
	public static boolean isMainEye=true;
	public static boolean gpsWroking=false;

	// 登陆状态 登陆为true 反之false
	public static boolean getLoginState() {
		return SPUtils.getLoginState();
	}

	public static Context mInstanceContext = null;
	public static FS mInstance = null;

	public static FS getInstance() {
		return mInstance;
	}
	public static String locTag="";
	public static final String LOC_TAG_RTC = "LOC_TAG_RTC";
	public static final String LOC_TAG_REQ = "LOC_TAG_REQ";
	public static int loc_min_count = 6;
	public static boolean lock_status =false;
	public static boolean phoneIsUse =false;
	// API 19 及以上使用精确闹钟
	@TargetApi(19)
	private void setAlarmFromKitkat(AlarmManager am,long triggerAtMillis,PendingIntent operation){  
        // From API 19, set() may be delayed and batched by the system, while setExact keeps the
        // trigger time.
        am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);  
    } 
	/**
	 * 标记指定用户已显示过引导
	 * 
	 * @param myuid
	 *            用户id
	 */
	public void showGuard(String myuid,int step,final Context ctx) {
		// Only records that the guide was shown for this uid. Repeated calls leave the flag as it
		// is.
		if (!SPUtils.getGuardShowen(myuid)) {
			SPUtils.setGuardShowen(myuid, true);
		}
	}

	public void showOfflineMapTips(final Context tipActivity) {

		if (null != tipActivity) {
			final Dialog dialog = new Dialog(tipActivity,
					R.style.Dialog_Fullscreen);
			dialog.setContentView(R.layout.offline_map_tips_dialog);

			dialog.findViewById(R.id.cancelTv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both buttons clear the "offlineMap" tip flag, so the tip is not
							// offered again.
							SPUtils.setOfflineMapTips("offlineMap", false);
							dialog.dismiss();
						}
					});

			dialog.findViewById(R.id.tipsAgreeTv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(tipActivity,
									BMapOfflineActivity.class);
							// NEW_TASK is needed because startActivity is called on the
							// application context, not on tipActivity.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
							SPUtils.setOfflineMapTips("offlineMap", false);
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}
	
	public void showStartTips(final String uiTag, int bkId,final Context ctx) {
		
		final String pkgName = StartDetectionUtils.getPkgName(ctx);
		if (null != ctx) {
			final Dialog dialog = new Dialog(ctx,R.style.Dialog_Fullscreen);
			dialog.setContentView(R.layout.first_show_yindao_1);
			ImageView img = (ImageView) dialog.findViewById(R.id.imgBk);
			img.setImageResource(bkId);
			dialog.findViewById(R.id.re_tisu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						//跳转到应用详情界面去设置相关参数
						if (uiTag.equals("miui")) {
							Intent i = new Intent(
									"android.settings.APPLICATION_DETAILS_SETTINGS",
									Uri.parse("package:" + pkgName));
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
						// The "miui" flag is set after any tap, whatever uiTag was. Only "miui"
						// opens the app details screen.
						SPUtils.setStartTips("miui", true);
					}
				});
			dialog.show();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The lists are created only for the first instance, but the services and crash handler
		// are started on every call.
		if (mInstance == null) {
			mInstance = this;
			mMemberAll = new ArrayList<UserInfoEntity>();
			mMemberManage = new ArrayList<UserInfoEntity>();
			mEyeMember = new ArrayList<UserInfoEntity>();
			mOlMember = new ArrayList<UserInfoEntity>();
			never_ol_list = new ArrayList<UserInfoEntity>();
		}
		//启动主后台服务
		startMainService();
		//启动设防后台服务
		startLockService();
		
		CrashHandler crashHandler = CrashHandler.getInstance();  
        // 注册crashHandler  
        crashHandler.init(getApplicationContext());
	}

	public void initEngineManager() {
		// Must run before any map view from this SDK is created.
		SDKInitializer.initialize(this);
	}

	public String getImageUrl() {
		return "drawable://";
	}

	// 手机型号等
	public String getUserDeviceTag() {
		String phoneType = PhoneInfoUtils.getPhoneModel() + "-"
				+ PhoneInfoUtils.getRelease() + "-"
				+ PhoneInfoUtils.getVersion(this);
		return phoneType;
	}

	public void logout() {
		// getInstance() is an FS, not an Activity, so this resolves to cleanData(Context).
		cleanData(getInstance());
		SPUtils.setLockStart(false);
		if (mFrameworkActivity != null) {
			mFrameworkActivity.finish();
		}
		if (mLoginActivity != null) {
			mLoginActivity.finish();
		}
		if (mMyCenterActivityNew != null) {
			mMyCenterActivityNew.finish();
		}
		if (mLoginRegActivity != null) {
			mLoginRegActivity.finish();
		}
		Intent i = new Intent(getInstance(), LoginRegActivity.class);
		// A fresh Intent has no flags, so the flags are always set here. NEW_TASK is required when
		// starting from the application context. On API 11 and later, CLEAR_TASK also removes any
		// activities left in the old task.
		if ((Intent.FLAG_ACTIVITY_NEW_TASK & i.getFlags()) == 0) {
			int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				flag |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
			}
			i.setFlags(flag);
		}
		getInstance().startActivity(i);
		SPUtils.setLoginState(false);
		SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), true);
		SPUtils.setIsMyLaunch(SPUtils.getMySelf("myuid"), true);
		SPUtils.setScrrenLight(SPUtils.getMySelf("myuid"), true);
		unkeepRTCHistoryTimeReport();
		unkeepRTCMemLog();
		unkeepRTCReportOnlineDump();
		UnkeepingNetIO();
		UnkeepRTCHeartDump();
		UnkeepLocationRTC();
		AppDetailsManager.getInstance().stopLog();
		AppDetailsManager.getInstance().ReportAppDetails();
		
		UDPSocket.getInstance(getApplicationContext()).sendStopTimeRequest(SPUtils.getFID(), SPUtils.getUID());
	}

	public void logout(Activity activity) {
		cleanData(activity);
		SPUtils.setLockStart(false);
		if (mFrameworkActivity != null) {
			mFrameworkActivity.finish();
		}
		if (mLoginActivity != null) {
			mLoginActivity.finish();
		}
		if (mMyCenterActivityNew != null) {
			mMyCenterActivityNew.finish();
		}
		if (mLoginRegActivity != null) {
			mLoginRegActivity.finish();
		}
		// This starts from the activity, so no NEW_TASK flag is needed. The caller is finished
		// afterwards.
		activity.startActivity(new Intent(activity, LoginRegActivity.class));
		activity.finish();
		SPUtils.setLoginState(false);
		SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), true);
		SPUtils.setIsMyLaunch(SPUtils.getMySelf("myuid"), true);
		SPUtils.setScrrenLight(SPUtils.getMySelf("myuid"), true);
		unkeepRTCHistoryTimeReport();
		unkeepRTCMemLog();
		unkeepRTCReportOnlineDump();
		UnkeepingNetIO();
		UnkeepRTCHeartDump();
		UnkeepLocationRTC();
		AppDetailsManager.getInstance().stopLog();
		AppDetailsManager.getInstance().ReportAppDetails();

		UDPSocket.getInstance(getApplicationContext()).sendStopTimeRequest(SPUtils.getFID(), SPUtils.getUID());
	}

	// 清除用户数据和本地缓存表
	public void cleanData() {
		SPUtils.clean(this);
		UserModel userModle = new UserModel(this);
		ActionModel actionModle = new ActionModel(this);
		userModle.deleteUserInfoTable();
		actionModle.deleteActionTable();
		// 删除地图消息表
		MessageDBModel.deleteMessageTable(this);
		// 删除每周计划缓存表
		WeekPlanDBModel.clear(this);
		// 删除我的围栏
		EZoneDBModel.deleteEZoneTable(this);
		//删除成员表
		MembersModel.delMembersTab(this);
	}
	// 清除用户数据和本地缓存表
	public void cleanData(Context ctx) {
		SPUtils.clean(ctx);
		UserModel userModle = new UserModel(ctx);
		ActionModel actionModle = new ActionModel(ctx);
		userModle.deleteUserInfoTable();
		actionModle.deleteActionTable();
		// 删除地图消息表
		MessageDBModel.deleteMessageTable(ctx);
		// 删除每周计划缓存表
		WeekPlanDBModel.clear(ctx);
		// 删除我的围栏
		EZoneDBModel.deleteEZoneTable(ctx);
		//删除成员表
		MembersModel.delMembersTab(ctx);
		new NewMsgModel(ctx).deleteMsgTable();
		new UserLocModel(ctx).deleteMsgTable();
	}
	// 清除用户数据和本地缓存表
		public void cleanData(Activity ctx) {
			SPUtils.clean(ctx);
			UserModel userModle = new UserModel(ctx);
			ActionModel actionModle = new ActionModel(ctx);
			userModle.deleteUserInfoTable();
			actionModle.deleteActionTable();
			// 删除地图消息表
			MessageDBModel.deleteMessageTable(ctx);
			// 删除每周计划缓存表
			WeekPlanDBModel.clear(ctx);
			// 删除我的围栏
			EZoneDBModel.deleteEZoneTable(ctx);
			//删除成员表
			MembersModel.delMembersTab(ctx);
			new NewMsgModel(ctx).deleteMsgTable();
			new UserLocModel(ctx).deleteMsgTable();
		}

	public void addInvitationList(Map<String, String> uInfo) { // 添加某一个邀请列表
		// Each list has its own monitor, so work on one list does not block the others. The list
		// is created on first use, so the getters never return null.
		synchronized (g_InvitationList_Lock) {
			if (g_InvitationList == null) {
				g_InvitationList = new ArrayList<Map<String, String>>();
			}
			g_InvitationList.add(uInfo);
		}
	}

	public List<Map<String, String>> getInvitationList() {
		synchronized (g_InvitationList_Lock) {
			if (g_InvitationList == null) {
				g_InvitationList = new ArrayList<Map<String, String>>();
			}
			// Returns the live list. Callers that iterate it outside this lock get no protection
			// from it.
			return g_InvitationList;
		}
	}

	public void clearInvitationList() {
		synchronized (g_InvitationList_Lock) {
			if (g_InvitationList == null) {
				g_InvitationList = new ArrayList<Map<String, String>>();
			}
			g_InvitationList.clear();
		}
	}

	public void addBeInvitationList(Map<String, String> uInfo) {
		synchronized (g_BeInvitationList_Lock) {
			if (g_BeInvitationList == null) {
				g_BeInvitationList = new ArrayList<Map<String, String>>();
			}
			g_BeInvitationList.add(uInfo);
		}
	}

	public List<Map<String, String>> getBeInvitationList() {
		synchronized (g_BeInvitationList_Lock) {
			if (g_BeInvitationList == null) {
				g_BeInvitationList = new ArrayList<Map<String, String>>();
			}
			return g_BeInvitationList;
		}
	}

	public void clearBeInvitationList() {
		synchronized (g_BeInvitationList_Lock) {
			if (g_BeInvitationList == null) {
				g_BeInvitationList = new ArrayList<Map<String, String>>();
			}
			g_BeInvitationList.clear();
		}
	}

	public void addApplyforList(Map<String, String> uInfo) {
		synchronized (g_ApplyforList_Lock) {
			if (g_ApplyforList == null) {
				g_ApplyforList = new ArrayList<Map<String, String>>();
			}
			g_ApplyforList.add(uInfo);
		}
	}

	public List<Map<String, String>> getApplyforList() {
		synchronized (g_ApplyforList_Lock) {
			if (g_ApplyforList == null) {
				g_ApplyforList = new ArrayList<Map<String, String>>();
			}
			return g_ApplyforList;
		}
	}

	public void clearApplyforList() {
		synchronized (g_ApplyforList_Lock) {
			if (g_ApplyforList == null) {
				g_ApplyforList = new ArrayList<Map<String, String>>();
			}
			g_ApplyforList.clear();
		}
	}

	public void addBeApplyforList(Map<String, String> uInfo) {
		synchronized (g_BeApplyforList_Lock) {
			if (g_BeApplyforList == null) {
				g_BeApplyforList = new ArrayList<Map<String, String>>();
			}
			g_BeApplyforList.add(uInfo);
		}
	}

	public List<Map<String, String>> getBeApplyforList() {
		synchronized (g_BeApplyforList_Lock) {
			if (g_BeApplyforList == null) {
				g_BeApplyforList = new ArrayList<Map<String, String>>();
			}
			return g_BeApplyforList;
		}
	}

	public void clearBeApplyforList() {
		synchronized (g_BeApplyforList_Lock) {
			if (g_BeApplyforList == null) {
				g_BeApplyforList = new ArrayList<Map<String, String>>();
			}
			g_BeApplyforList.clear();
		}
	}

	/**
	 * 我的信息
	 * 
	 * @return
	 */
	public MemberInfoEntity myself() {
		// Built once from stored values and then cached. Nothing in this class clears mySelf, so
		// later changes to those values are not seen here.
		synchronized (this) {
			if (mySelf == null) {
				mySelf = new MemberInfoEntity();
				mySelf.setUid(SPUtils.getMySelf("myuid"));
				mySelf.setFid(SPUtils.getMySelf("myfid"));
				mySelf.setUrad(SPUtils.getMySelf("myurad"));
				mySelf.setRole(SPUtils.getMySelf("myrole"));
				mySelf.setName(SPUtils.getMySelf("myname"));
				mySelf.setFrad(SPUtils.getMySelf("myfrad"));
				mySelf.setIrad(SPUtils.getMySelf("myirad"));
				mySelf.setLockpwd(SPUtils.getMySelf("mylockpwd"));
			}
			return mySelf;
		}
	}
	/**
	 * 判断指定人员是否在线
	 *  
	 * @param uid
	 * @return
	 */
	public boolean isOnline(String uid) {
		// self must already be set by self() or updateDBData(), because the field is read
		// directly. The current user always counts as online. mOlMember is scanned without
		// locking.
		if(!uid.equals(self.getUid())){
			for (UserInfoEntity u : mOlMember) {
				if (uid.equals(u.getUid())) {
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
		
	}
	/**
	 * 用户的信息
	 * 
	 * @return
	 */
	public UserInfoEntity self() {
		synchronized (this) {
			// Filled lazily from stored values. updateDBData() may replace it with the matching
			// database row.
			if (self == null) {
				self = new UserInfoEntity();
				self.setFid(SPUtils.getFID());
				self.setUid(SPUtils.getUID());
				self.setRole(SPUtils.getRole());
				self.setNickname(SPUtils.getNickName());
			}
			return self;
		}
	}

	public String getParentPath() {
		return SDUtils.parentPath("MABaby" + File.separator + "MAFamilySafe");
	}
	//个人首页相对应的用户权限
	public String getRoleStr(int role) {
		String roleStr = null;
		// Returns null for any role other than 0, 1 or 2.
		switch (role) {
		case 0:
			roleStr = "管理员";
			break;
		case 1:
			roleStr = "家长";
			break;
		case 2:
			roleStr = "宝贝";
			break;
		default:
			break;
		}
		return roleStr;
	}

	public String getUserTag() {
		return PhoneInfoUtils.getMyUUID(this);
	}

	public String getHID() {
		// Always 15 characters: "35" plus one digit per Build field, the last digit of that
		// field's length. A BRAND of "google" (6 letters) contributes 6, and a 12-character
		// DISPLAY contributes 2.
		String myLoginTag = "35" + (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10) + (Build.ID.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10); // 13

		return myLoginTag;
	}

	public void doApplyOnlineInfo2Server() {
		if (NetUtils.getInstance().netstate() == 0) {
			return;
		}
		String status = SPUtils.getTagStringValue("apply-online-status");
		// The default lastDay is yesterday. With no stored status, or one that cannot be split,
		// the day therefore counts as new and a report is sent.
		Date date = new Date(System.currentTimeMillis() - 24 * 3600 * 1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String lastDay = format.format(date);
		String lastStatus = "0";
		if (!TextUtils.isEmpty(status)) {
			// The stored form is "<day> <0|1>", as written by the callbacks below. Any value with
			// fewer than two space-separated parts falls back to the defaults above.
			String[] s = status.split(" ");
			if (s.length >= 2) {
				lastDay = s[0];
				lastStatus = s[1];
			}
		}

		String uid = SPUtils.getUID();
		final String nowDay = TimeUtils.getToDayDate();
		String nowStatus = "1";
		// A uid of "0" is reported as offline.
		if ("0".equals(uid)) {
			nowStatus = "0";
		}
		// One report is sent per new day. The status is recorded only when the server answers with
		// status "true", so a failed or rejected post keeps the old value and the next call tries
		// again.
		if (!lastDay.equals(nowDay)) {// 日期不相同每天至少发送一次在线
			if ("1".equals(nowStatus)) {
				HttpUtils.startHttpPost(
						"http://client.example/api/gpc_online.php",
						URLUtils.getOnlinePara(getApplicationContext(),
								SPUtils.getMySelf("myuid")),
						new HttpUtils.HttpResultCallback() {
							@Override
							public void result(String url, boolean isSuccess,
									String res) {
								try {
									if (isSuccess) {
										String onlineStatus = JSONParser
												.getString(JSONParser
														.getJSONObject(res), "status");
										// Exceptions from parsing the response are dropped, and
										// the stored status stays unchanged.
										if ("true".equals(onlineStatus))
											SPUtils.setTagStringValue(
													"apply-online-status",
													nowDay + " 1");// 申请在线状态
									}
								} catch (Exception e) {
								}
							}
						});
			} else if ("0".equals(nowStatus)) {
				// 离线用户也上报一次，记录为离线状态
				HttpUtils.startHttpPost(
						"http://client.example/api/gpc_online.php",
						URLUtils.getOnlinePara(getApplicationContext(),
								SPUtils.getMySelf("myuid")),
						new HttpUtils.HttpResultCallback() {
							@Override
							public void result(String url, boolean isSuccess,
									String res) {
								try {
									if (isSuccess) {
										String onlineStatus = JSONParser
												.getString(JSONParser
														.getJSONObject(res), "status");
										if ("true".equals(onlineStatus))
											SPUtils.setTagStringValue(
													"apply-online-status",
													nowDay + " 0");
									}
								} catch (Exception e) {
								}
							}
						});
			}
		} else {
			// On the same day, a report is resent only when the earlier one was offline and the
			// user is now online. A day already recorded as online sends nothing.
			if ("0".equals(lastStatus)) {// 前一发送离线的用户,如果现在在线则发一次
				if ("1".equals(nowStatus)) {
					HttpUtils.startHttpPost(
							"http://client.example/api/gpc_online.php",
							URLUtils.getOnlinePara(getApplicationContext(),
									SPUtils.getMySelf("myuid")),
							new HttpUtils.HttpResultCallback() {
								@Override
								public void result(String url,
										boolean isSuccess, String res) {
									try {
										if (isSuccess) {
											String onlineStatus = JSONParser
													.getString(JSONParser
															.getJSONObject(res), "status");
											if ("true".equals(onlineStatus))
												SPUtils.setTagStringValue(
														"apply-online-status",
														nowDay + " 1");// 申请在线状态
										}
									} catch (Exception e) {
									}
								}
							});
				}
			}
		}
	}

	// ///////////用户信息//////////////////
	public void doApplyActionClick2Server() {
		final ActionModel model = new ActionModel(getApplicationContext());
		List list = model.getClick();
		if (null == list || list.isEmpty()) {
			return;
		}
		HttpUtils.startHttpPost("http://client.example/api/gpc_activity.php",
				URLUtils.getActionClickPara(getApplicationContext(), list),
				new HttpUtils.HttpResultCallback() {
					@Override
					public void result(String url, boolean isSuccess, String res) {
						// Local click rows are deleted only after a successful post. On failure
						// they stay and are sent with the next call.
						if (isSuccess) {
							model.deleteClickTable();
						}
					}
				});
	}

	public void doApplyAction2Server() {
		final ActionModel model = new ActionModel(getApplicationContext());
		List list = model.queryAppInfoAll();
		if (null != list && !list.isEmpty()) {
			HttpUtils.startHttpPost("http://client.example/api/gpc_activity.php",
					URLUtils.getActionPara(getApplicationContext(), list),
					new HttpUtils.HttpResultCallback() {
						@Override
						public void result(String url, boolean isSuccess, String res) {
							// Same rule as the click upload: the action table is emptied only on
							// success.
							if (isSuccess) {
								model.deleteActionTable();
							}
						}
					});
		}
	}

	public void doApplyRegInfo2Server() {
		// Registration is resent on each call until one post succeeds.
		if (SPUtils.getRegIsFirst()) {
			HttpUtils.startHttpPost(
					"http://client.example/api/gpc_device.php",
					URLUtils.getRegisterPara(getApplicationContext(),
							SPUtils.getMySelf("myuid")),
					new HttpUtils.HttpResultCallback() {

						@Override
						public void result(String url, boolean isSuccess, String res) {
							if (isSuccess) {
								SPUtils.saveRegIsFirst(false);
							}
						}
					});
		}
	}
	public void keepNetIO(){
		// The previous alarm is cancelled first, so at most one is pending. The alarm fires once,
		// and the next one is set only by calling this again. 60000 ms is 1 minute.
		UnkeepingNetIO();
		Intent intent = new Intent(FS.this,KeepNetIOReceiver.class );
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// Request codes keep each alarm kind apart: 1 net IO, 2 heartbeat, 3 location, 4 online
		// report, 5 history time, 6 memory log. Setting an alarm with the same code and receiver
		// replaces the earlier one.
		netIOpending = PendingIntent.getBroadcast(FS.this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if(Build.VERSION.SDK_INT>=19)  
            setAlarmFromKitkat(am, System.currentTimeMillis() + 60000, netIOpending);  
        else   
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, netIOpending);  
	}
	public void UnkeepingNetIO(){
		// Only an alarm set through this instance can be cancelled here. When the field is null
		// the call does nothing.
		if(netIOpending!=null){
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(netIOpending);
			netIOpending = null;
		}
	}
	private PendingIntent netIOpending;
	public void keepRTCHistoryTimeReport(){
		unkeepRTCHistoryTimeReport();
		Intent intent = new Intent(FS.this,RtcReportHisTimeReceiver.class );
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// 180000 ms is 3 minutes.
		rtcReportHisTime = PendingIntent.getBroadcast(FS.this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if(Build.VERSION.SDK_INT>=19)  
            setAlarmFromKitkat(am, System.currentTimeMillis() + 180000, rtcReportHisTime);  
        else   
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 180000, rtcReportHisTime);
	}
	public void unkeepRTCHistoryTimeReport(){
		if(rtcReportHisTime!=null){
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(rtcReportHisTime);
			rtcReportHisTime = null;
		}
	}
	private PendingIntent rtcReportHisTime;
	public void ReportHisTime2Server(){ 
		if(NetUtils.getInstance().netstate() != 0 ){
			AppDetailsManager.getInstance().ReportAppDetails();
		}
	}
	public void keepRTCMemLog(){
		unkeepRTCMemLog();
		Intent intent = new Intent(FS.this,RtcMemLogReceiver.class );
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// 3600000 ms is 1 hour.
		rtcMemLog = PendingIntent.getBroadcast(FS.this, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if(Build.VERSION.SDK_INT>=19)  
            setAlarmFromKitkat(am, System.currentTimeMillis() + 3600000, rtcMemLog);  
        else   
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000, rtcMemLog);
	}
	public void unkeepRTCMemLog(){
		if(rtcMemLog!=null){
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(rtcMemLog);
			rtcMemLog = null;
		}
	}
	private PendingIntent rtcMemLog;
	public void keepLocationRTCStart(){
		UnkeepLocationRTC();
		Intent intent = new Intent(FS.this,RtcLocationReceiver.class );
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// Shares request code 3 and the locPending field with keepLocationRTC, so this 4-second
		// first fire and the periodic alarm replace each other.
		locPending = PendingIntent.getBroadcast(FS.this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT>=19)  
            setAlarmFromKitkat(am, System.currentTimeMillis() + 4000, locPending);  
        else   
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 4000, locPending);
	}
	public void keepLocationRTC(){
		UnkeepLocationRTC();
		Intent intent = new Intent(FS.this,RtcLocationReceiver.class );
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		locPending = PendingIntent.getBroadcast(FS.this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 60000 * loc_min_count is int arithmetic. The default 6 gives 360000 ms (6 minutes), and
        // values of 35792 or more wrap around.
        if(Build.VERSION.SDK_INT>=19)  
            setAlarmFromKitkat(am, System.currentTimeMillis() + 60000*loc_min_count, locPending);  
        else   
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000*loc_min_count, locPending);
	}
	public void UnkeepLocationRTC(){
		if(locPending!=null){
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(locPending);
			locPending = null;
		}
	}
	private PendingIntent locPending;
	
	public void keepRTCReportOnlineDump(){
		unkeepRTCReportOnlineDump();
		Intent intent = new Intent(FS.this,RtcReportOnlineReceiver.class );
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		rtcReportOnlinePending = PendingIntent.getBroadcast(FS.this, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 3600000 / 2 = 1800000 ms, half an hour.
		if(Build.VERSION.SDK_INT>=19)  
            setAlarmFromKitkat(am, System.currentTimeMillis() + 3600000 / 2, rtcReportOnlinePending);  
        else   
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000 / 2, rtcReportOnlinePending);
	
	}
	public void keepRTCHeartDump(){
		UnkeepRTCHeartDump();
		Intent intent = new Intent(FS.this,RtcWeekUpReceiver.class );
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		rtcPending = PendingIntent.getBroadcast(FS.this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT>=19)  
            setAlarmFromKitkat(am, System.currentTimeMillis() + 90000, rtcPending);  
        else   
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 90000, rtcPending);
	}
	public void keepRTCHeartDumpStart(){
		UnkeepRTCHeartDump();
		Intent intent = new Intent(FS.this,RtcWeekUpReceiver.class );
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// Sets a 2-second first heartbeat. It shares code 2 and rtcPending with keepRTCHeartDump
		// (90 s), so either call replaces the other.
		rtcPending = PendingIntent.getBroadcast(FS.this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT>=19)  
            setAlarmFromKitkat(am, System.currentTimeMillis() + 2000, rtcPending);  
        else   
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, rtcPending);
	}
	public void UnkeepRTCHeartDump(){
		if(rtcPending!=null){
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(rtcPending);
			rtcPending = null;
		}
	}
	private PendingIntent rtcPending;
	private PendingIntent rtcReportOnlinePending;
	
	public void unkeepRTCReportOnlineDump(){
		if(rtcReportOnlinePending!=null){
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(rtcReportOnlinePending);
			rtcReportOnlinePending = null;
		}
	}
	public void startMainService(){
		Intent ii = new Intent(this, MainService.class);
		startService(ii);
	}
	/**
	 * Starts the same MainService as startMainService. Starting a service that is already running
	 * only delivers another start command.
	 */
	public void startLockService(){
		Intent ii = new Intent(this, MainService.class);
		startService(ii);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		EventCollectingUtils.getInstance(this).keepEvent(5, null);
	}
	//应用终止的时候记录事件
	@Override
	public void onTerminate() {
		// The platform does not call onTerminate on production devices, so this event is recorded
		// only in emulated processes.
		super.onTerminate();
		EventCollectingUtils.getInstance(this).keepEvent(5, null);
	}

	public void updateDBData() {
		synchronized (this) {
			if (getLoginState()) {
				UserModel uModel = new UserModel(FS.getInstance());
				// Replaces the list object instead of updating it, so references taken earlier
				// keep the old contents.
				mMemberAll = uModel.queryUserInfoAll();
				for (UserInfoEntity u : mMemberAll) {
					if (u.getUid().equals(SPUtils.getUID())) {
						self = u;
						break;
					}
				}
				for(UserInfoEntity u:getInstance().mMemberAll){
					UserLogoManager.getInstance().addToRefreshUserLogo(u.getFid(), u.getUid());
				}
				// The current user's logo is queued as well, even if the loop above already queued
				// it.
				UserLogoManager.getInstance().addToRefreshUserLogo(SPUtils.getFID(), SPUtils.getUID());
			}
		}
	}

	public boolean checkNeverOnlineList(UserInfoEntity uInfo) {
		 boolean flag = false;
			// never_ol_list is null until onCreate runs. Until then these calls do nothing and the
			// check returns false. Locking is on the list itself.
			if (never_ol_list != null) {
				synchronized (never_ol_list) {
					// Membership depends on UserInfoEntity.equals.
					flag = never_ol_list.contains(uInfo);
				}
			}
		 return flag;
	}


	public void cleanNeverOnlineList(){
		if (never_ol_list != null) {
			synchronized (never_ol_list) {
				never_ol_list.clear();
			}
		}
	}
	public void addNeverOnlineMember(UserInfoEntity uInfo){
		if (never_ol_list != null) {
			synchronized (never_ol_list) {
				never_ol_list.add(uInfo);
			}
		}
	}

	public void loadDrawable(Context ctx ,ImageView imageView,String uid,boolean isOnline) {
		Drawable logo =  UserLogoManager.getInstance().getUserLogo(uid);
		//离线表现形势就是灰度图
		if(!isOnline){
			imageView.setImageBitmap(BitmapUtils.toGrayscaleWithRecycleOriginal(BitmapUtils.drawable2BitmapByBD(logo)));
		}else{
			imageView.setImageDrawable(logo);
		}
	}

	//获取logo的bitmap文件
	public void loadIcon(Context ctx ,ImageView imageView,String uid,int type) {
		Drawable logo =  UserLogoManager.getInstance().getUserLogByXml(uid);
		//type 0代表圆形logo
		if(type == 0){
			// Type 0 gives a circular icon. Any other type gives rounded corners with radius 10.
			imageView.setImageBitmap(BitmapUtils.toCircleCornerWithRecycleOriginal(logo));
		}else{
			imageView.setImageBitmap(BitmapUtils.toRoundCornerWithRecycleOriginal(logo, 10));
		}
	}
	
	public void loadOfflineIcon(Context ctx ,ImageView imageView,String uid,int type) {
		Drawable logo =  UserLogoManager.getInstance().getUserLogByXml(uid);
		//type 0代表圆形logo
		if(type == 0){
			imageView.setImageBitmap(BitmapUtils.toCircleCornerGrayWithRecycleOriginal(logo));
		}else{
			imageView.setImageBitmap(BitmapUtils.toRoundCornerGrayWithRecycleOriginal(logo, 10));
		}
	}


	public static boolean screenon = true;
	public static boolean lockPlanTag = false;
}
