package calbelia.mafamily.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.melvador.android.base.L;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.chat.ChatMainFragment;
import calbelia.mafamily.act.eye.LockActivity;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.member.ApplyForActivity;
import calbelia.mafamily.act.member.InvitationDialogActivity;
import calbelia.mafamily.act.member.ReviewApplyActivity;
import calbelia.mafamily.act.member.ReviewInvitationActivity;
import calbelia.mafamily.db.model.WeekPlanDBModel;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.entity.WeekPlanBean;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.model.UDPSocketInterface;
import calbelia.mafamily.receiver.MsgReceiver;
import calbelia.mafamily.utils.LoginUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.WeekPlanManager;
import calbelia.mafamily.widgets.LockPhoneView;

/**
 * 主后台服务: 接收服务器转来的指令和通知 (锁机/解锁, 邀请与申请, 留言, 在线成员, 被删除或在别处登录),
 * 登录后定好各个闹钟, 开启锁屏后每分钟按锁屏计划锁定本机 (宝贝端), 锁定时在窗口上盖一层锁屏界面。
 * <p>
 * Intent 的 action: "lockphone" (extra "fromuid" 为锁机的人) 显示锁屏; "pwdphone" 显示解锁键盘;
 * "contactsphone" 收起锁屏去拨号, 30 秒后仍锁定就再盖上; "unlockphone" 解除锁屏; "lock" 开启按计划锁屏;
 * 没有 action 时只保证服务在运行。
 */
public class MainService extends Service {

	private static final String TAG = "MainService";

	/** ApplyForActivity (别人申请加入我家) 正在显示 */
	public static boolean aFlag = false;
	/** ReviewApplyActivity (我的申请有了回答) 正在显示 */
	public static boolean bFlag = false;
	/** InvitationDialogActivity (别人邀请我) 正在显示 */
	public static boolean nFlag = false;
	/** ReviewInvitationActivity (我的邀请有了回答) 正在显示 */
	public static boolean rFlag = false;

	/** 服务的消息处理 (UDPSocket 的结果, MemberListUtils.getMembersUID2 的结果) */
	public static Handler serviceHandler = null;

	/** 锁定本机的人 (lockphone 的 "fromuid"), 用密码解锁后告诉他 */
	public static String lockedBy = null;

	private static final int PLAN_PERIOD = 60000;
	private static final int CALL_TIME = 30000;

	private WindowManager windowManager;
	private LockPhoneView lockView = null;
	/** 定时锁定到时解锁的任务 */
	private Runnable timedUnlock = null;
	/** 已为哪个帐号定好了闹钟 */
	private String alarmsUid = null;
	/** 退出登录 (FS.logout 取消了各个闹钟) 后, 下次登录要重新定好闹钟 */
	private final SharedPreferences.OnSharedPreferenceChangeListener loginListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
					if (SPUtils.LOGIN_STATE.equals(key) && !FS.getLoginState()) {
						alarmsUid = null;
					}
				}
			};

	private final Runnable planLoop = new Runnable() {
		@Override
		public void run() {
			if (SPUtils.getLockStart() && SPUtils.getRole() == 2) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("IDfr", SPUtils.getUID());
				map.put("IDto", SPUtils.getUID());
				new WeekPlanManager(MainService.this).loopWeekPlan(map);
				serviceHandler.postDelayed(this, PLAN_PERIOD);
			}
		}
	};

	private final Runnable relock = new Runnable() {
		@Override
		public void run() {
			if (SPUtils.getIsLockedState() && !FS.phoneIsUse) {
				showLock(true);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		serviceHandler = new ServiceHandler(this);
		UDPSocket.getInstance(this).registerCallBackHandler(serviceHandler);
		getSharedPreferences("MAFAS", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(loginListener);
		if (SPUtils.getLockStart()) {
			serviceHandler.post(planLoop);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if ("lockphone".equals(action)) {
			L.i(TAG, "lock by " + intent.getStringExtra("fromuid"));
			if (intent.hasExtra("fromuid")) {
				lockedBy = intent.getStringExtra("fromuid");
			}
			showLock(true);
		} else if ("pwdphone".equals(action)) {
			showLock(false);
		} else if ("contactsphone".equals(action)) {
			removeLock();
			Intent call = new Intent("android.intent.action.CALL_BUTTON");
			call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(call);
			serviceHandler.removeCallbacks(relock);
			serviceHandler.postDelayed(relock, CALL_TIME);
		} else if ("unlockphone".equals(action)) {
			// 解锁了 (指令、密码或计划结束), 不再是手动锁定
			SPUtils.setIsLockedByHand(false);
			serviceHandler.removeCallbacks(relock);
			removeLock();
		} else if ("lock".equals(action)) {
			// 宝贝端开启了锁屏: 取自己的锁屏计划, 每分钟检查一次
			LoginUtils.getInstance().getLockPolicy(this, SPUtils.getMySelf("myuid"), SPUtils.getMySelf("myurad"),
					null);
			serviceHandler.removeCallbacks(planLoop);
			serviceHandler.post(planLoop);
		}
		keepAlarms();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		UDPSocket.getInstance(this).unregisterCallBackHandler(serviceHandler);
		getSharedPreferences("MAFAS", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(loginListener);
		serviceHandler.removeCallbacksAndMessages(null);
		removeLock();
		serviceHandler = null;
		super.onDestroy();
	}

	/** 登录后为该帐号定好各个闹钟 (它们各自在响后再定下一次) */
	private void keepAlarms() {
		if (!FS.getLoginState()) {
			alarmsUid = null;
			return;
		}
		String uid = SPUtils.getUID();
		if (!uid.equals(alarmsUid)) {
			alarmsUid = uid;
			FS fs = FS.getInstance();
			fs.keepNetIO();
			fs.keepRTCHeartDumpStart();
			fs.keepRTCReportOnlineDump();
			fs.keepRTCMemLog();
			fs.keepLocationRTCStart();
		}
	}

	/** 盖上锁屏界面: clock 为 true 时是时钟界面, false 时是解锁键盘 */
	private void showLock(boolean clock) {
		removeLock();
		SPUtils.setIsLockedState(true);
		lockView = new LockPhoneView(this, clock);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
				PixelFormat.OPAQUE);
		try {
			windowManager.addView(lockView, params);
		} catch (RuntimeException e) {
			// 没有悬浮窗权限
			L.e(TAG, "lock view", e);
			lockView = null;
		}
	}

	private void removeLock() {
		if (lockView != null) {
			windowManager.removeView(lockView);
			lockView = null;
		}
	}

	/** 别的成员要锁本机: kind 为 lock, time (锁定 time 秒后解锁), delay (time 秒后锁定) */
	private void onLockCommand(final Map<String, String> map) {
		String kind = map.get("kind");
		int seconds = parseSeconds(map.get("time"));
		if ("delay".equals(kind)) {
			serviceHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lockByHand(map, UDPSocketInterface.MESSAGE_TYPE_DELAYED_LOCK_AN);
				}
			}, seconds * 1000L);
		} else if ("time".equals(kind)) {
			lockByHand(map, UDPSocketInterface.MESSAGE_TYPE_TIME_LOCK_AN);
			timedUnlock = new Runnable() {
				@Override
				public void run() {
					if (SPUtils.getIsLockedByHand()) {
						onUnLockCommand(map);
					}
				}
			};
			serviceHandler.postDelayed(timedUnlock, seconds * 1000L);
		} else {
			lockByHand(map, UDPSocketInterface.MESSAGE_TYPE_AN_LOCK);
		}
	}

	private void lockByHand(Map<String, String> map, byte answerType) {
		if (timedUnlock != null) {
			serviceHandler.removeCallbacks(timedUnlock);
			timedUnlock = null;
		}
		SPUtils.setIsLockedByHand(true);
		LockActivity.lockPhone(map);
		UDPSocket.getInstance(this).sendAnswerLockRequest(map.get("IDfr"), answerType);
	}

	/** 别的成员要解锁本机: 解锁并回答他 */
	private void onUnLockCommand(Map<String, String> map) {
		SPUtils.setIsLockedByHand(false);
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("IDto", map.get("IDfr"));
		LockActivity.unLockPhone(answer);
	}

	private static int parseSeconds(String time) {
		try {
			return Integer.parseInt(time.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 邀请/申请的通知: 记入 FS 的列表, 广播给界面, 没有同类对话框在显示时打开对话框 */
	private void onNotice(int code, Map<String, String> info) {
		Class<?> dialog = null;
		switch (code) {
		case UDPSocketInterface.DATA_HEART_HASINVITATION:
			FS.getInstance().addInvitationList(info);
			if ("1".equals(info.get("IRead"))) {
				// 对方接受了邀请, 家庭成员变了
				MemberListUtils.getInstance().getMembersUID2(this);
			}
			if (!rFlag) {
				rFlag = true;
				dialog = ReviewInvitationActivity.class;
			}
			break;
		case UDPSocketInterface.DATA_HEART_HASBEINVITATION:
			FS.getInstance().addBeInvitationList(info);
			if (!nFlag) {
				nFlag = true;
				dialog = InvitationDialogActivity.class;
			}
			break;
		case UDPSocketInterface.DATA_HEART_HASAPPLYFORTION:
			FS.getInstance().addApplyforList(info);
			if (!bFlag) {
				bFlag = true;
				dialog = ReviewApplyActivity.class;
			}
			break;
		case UDPSocketInterface.DATA_HEART_HASBEAPPLYFORTION:
			FS.getInstance().addBeApplyforList(info);
			if (!aFlag) {
				aFlag = true;
				dialog = ApplyForActivity.class;
			}
			break;
		default:
			break;
		}
		broadcast(code);
		if (dialog != null) {
			Intent i = new Intent(this, dialog);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	/** 广播 "com.calbelia.MsgBroadcast": 有没有新留言, notice 为通知代码 (0 为留言) */
	private void broadcast(int notice) {
		Intent intent = new Intent(MsgReceiver.MSG_BROADCAST);
		intent.setPackage(getPackageName());
		intent.putExtra("HasNewChatMessage", SPUtils.getTagBoolValue("HasNewChatMessage"));
		intent.putExtra("notice", notice);
		sendBroadcast(intent);
	}

	/** 宝贝端收到新的锁屏计划 */
	private void onPlans(List<WeekPlanBean> plans) {
		if (SPUtils.getRole() != 2) {
			return;
		}
		WeekPlanDBModel.clear(this);
		for (WeekPlanBean plan : plans) {
			WeekPlanDBModel.insertPlan(this, plan);
		}
	}

	private void logoutByServer() {
		if (FS.getLoginState()) {
			alarmsUid = null;
			FS.getInstance().logout();
		}
	}

	private static class ServiceHandler extends Handler {
		private final WeakReference<MainService> mOuter;

		ServiceHandler(MainService service) {
			mOuter = new WeakReference<MainService>(service);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainService service = mOuter.get();
			if (service == null) {
				return;
			}
			switch (msg.what) {
			case UDPSocketInterface.LOCK_INTERFACE:
				service.onLockCommand((Map<String, String>) msg.obj);
				break;
			case UDPSocketInterface.UNLOCK_INTERFACE:
				service.onUnLockCommand((Map<String, String>) msg.obj);
				break;
			case UDPSocketInterface.DATA_HEART_HASINVITATION:
			case UDPSocketInterface.DATA_HEART_HASBEINVITATION:
			case UDPSocketInterface.DATA_HEART_HASAPPLYFORTION:
			case UDPSocketInterface.DATA_HEART_HASBEAPPLYFORTION:
				service.onNotice(msg.what, (Map<String, String>) msg.obj);
				break;
			case UDPSocketInterface.RECIV_MESSAGE:// 新留言 (聊天页在屏时不算)
				SPUtils.setTagBoolValue("HasNewChatMessage", !ChatMainFragment.getInstance().isResumed());
				service.broadcast(0);
				break;
			case UDPSocketInterface.LOAD_FAMILY_ONLINE_LIST_SUCCESS:
				FS.getInstance().mOlMember = (List<UserInfoEntity>) msg.obj;
				break;
			case UDPSocketInterface.LOAD_LOCK_STRATEGY_SUCCESS:
				service.onPlans((List<WeekPlanBean>) msg.obj);
				break;
			case UDPSocketInterface.DEVICE_NEED_DO_HEARTJUMP:
				UDPSocket.getInstance(service).sendHeartBeat();
				break;
			case UDPSocketInterface.HEART_BEAT_USER_ERR:
			case UDPSocketInterface.ME_BE_DELETED:
			case UDPSocketInterface.DEVICE_LOGOUT:
				service.logoutByServer();
				break;
			default:
				break;
			}
		}
	}
}
