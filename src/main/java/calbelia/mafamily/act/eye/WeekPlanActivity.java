/*
 * Shows the screen-lock plans for the member picked in the member list, with a header showing that
 * member's status, and lets users whose role is not 2 add or edit plans. Each resume calls
 * onRefreshUI, which resets the header, looks up the current member and loads plans either from
 * the local database when the network state is 0 or through a request that is handed weekHandler.
 * The same handler is registered with the UDPSocket singleton in init and unregistered in
 * onDestroy. Its cases replace planList and update the header and the lockTv button, and per-uid
 * lock flags are kept in SPUtils.
 */
package calbelia.mafamily.act.eye;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.adapter.WeekPlanAdapter;
import calbelia.mafamily.adapter.WeekPlanAdapter_Baby;
import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.db.model.WeekPlanDBModel;
import calbelia.mafamily.entity.AppInfo;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.entity.WeekPlanBean;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.LoginUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.WeekPlanManager;
import calbelia.mafamily.widgets.BaseActivity;
import calbelia.mafamily.widgets.SetLockDialog;

public class WeekPlanActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request code for every WeekPlanEditActivity launch; onActivityResult reacts only when it
	 * matches and the result is RESULT_OK.
	 */
	public static final int RequestCode = 20301;

	/**
	 * Values the editor stores under ResultCodeStr to pick the toast in onActivityResult; any
	 * other value, including the default 0 when the extra is absent, shows nothing.
	 */
	public static final int ResultCode_del = 20302;
	public static final int ResultCode_add = 20303;
	public static final int ResultCode_change = 20304;
	public static final String ResultCodeStr = "wpa_result";

	/**
	 * Extra keys for the editor: the tapped plan, the whole planList cast to Serializable, and the
	 * target member uid used when adding.
	 */
	public static final String ACTETRA_WEEKPLAN = "planExtra";
	public static final String ACTETRA_WEEKPLANLIST = "planExtraList";
	public static final String ACTETRA_TID = "t_id";

	private TextView titleTv;
	private TextView tv_awp_add;
	private ListView lv_awp_planlist;
	private WeekPlanManager planManager;
	private Context con;
	private TextView lockTv;
	private View title, userInfo;
	private FrameLayout leftBtn;
	private ImageView userIconIv, arrowIv;
	private TextView userNameTv;
	private TextView userStatusTv;
	private TextView netStatusTv;
	private TextView phoneStatusTv;
	private TextView topAppTv;
	/**
	 * Replaced as a whole by the offline load or by handler cases 645 and 13111, never edited in
	 * place here; its size gates adding at 5.
	 */
	private List<WeekPlanBean> planList = new ArrayList<WeekPlanBean>();
	private LinearLayout listLayout;

	/**
	 * Set on every refresh from getCurMemberURAD; while null, the add button does nothing.
	 */
	private MemberInfoEntity curMember;
	/**
	 * Double-tap state for lockTv: firstClick is the time of the first press in a run, count
	 * counts presses in that run, and flag turns true when two presses land under 800 ms apart.
	 */
	private long firstClick;
	private long lastClick;
	private int count;
	private boolean flag = false;
	/**
	 * Holds this activity only through a weak reference, so messages queued by the socket or
	 * requests do not keep a finished activity in memory.
	 */
	private final MyHandler weekHandler = new MyHandler(this);

	private void init() {
		con = this;
		planManager = new WeekPlanManager(con);
		UDPSocket.getInstance(getApplicationContext()).registerCallBackHandler(weekHandler);
	}

	private void initView() {
		title = findViewById(R.id.title);
		titleTv = (TextView) title.findViewById(R.id.newTitleTv);
		titleTv.setText("锁屏计划");
		leftBtn = (FrameLayout) title.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		tv_awp_add = (TextView) findViewById(R.id.tv_awp_add);
		tv_awp_add.setOnClickListener(this);
		lv_awp_planlist = (ListView) findViewById(R.id.lv_awp_planlist);
		lv_awp_planlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Role 2 can only view; other roles open the editor with the tapped plan and the
				// full list, and the result returns through RequestCode.
				WeekPlanBean plan = (WeekPlanBean) parent.getItemAtPosition(position);
				if (FS.getInstance().self().getRole() != 2) {
					Intent intent = new Intent(con, WeekPlanEditActivity.class);
					intent.putExtra(ACTETRA_WEEKPLAN, plan);
					intent.putExtra(ACTETRA_WEEKPLANLIST, (Serializable) planList);
					startActivityForResult(intent, RequestCode);
				}

			}
		});
		lockTv = (TextView) findViewById(R.id.lockTv);

		userInfo = findViewById(R.id.userInfo);
		userIconIv = (ImageView) userInfo.findViewById(R.id.userIconIv);
		arrowIv = (ImageView) userInfo.findViewById(R.id.arrowIv);
		userNameTv = (TextView) userInfo.findViewById(R.id.userNameTv);
		userStatusTv = (TextView) userInfo.findViewById(R.id.userStatusTv);
		netStatusTv = (TextView) userInfo.findViewById(R.id.netStatusTv);
		phoneStatusTv = (TextView) userInfo.findViewById(R.id.phoneStatusTv);
		topAppTv = (TextView) userInfo.findViewById(R.id.topAppTv);

		listLayout = (LinearLayout) userInfo.findViewById(R.id.listLayout);

		listLayout.setOnClickListener(this);
		userIconIv.setOnClickListener(this);
		lockTv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// A press more than 800 ms after the run's first press starts a new run.
					// Example: presses at 0 and 500 ms give count 2 and set flag; presses at 0 and
					// 900 ms reset count, so the second press counts as 1.
					if (firstClick != 0 && System.currentTimeMillis() - firstClick > 800) {
						count = 0;
					}

					count++;
					if (count == 1) {
						firstClick = System.currentTimeMillis();
					} else if (count == 2) {
						lastClick = System.currentTimeMillis();
						// 两次点击小于800ms 也就是连续点击
						if (lastClick - firstClick < 800) {

							flag = true;
						}
					}

					// Skipped once a double tap has set flag. Otherwise a logged-in user with a
					// current member either unlocks a member that SPUtils marks locked or opens
					// SetLockDialog, whose choice returns through dialogCallback.
					if (!flag) {

						if (FS.getLoginState()) {
							if (MemberListUtils.getInstance().getCurrentUser() != null) {
								if (SPUtils.isLockUid(MemberListUtils.getInstance().getCurrentUser().getUid())) {
									unLockToServer();
								} else {
									setLockDialog = new SetLockDialog(mActivity);
									setLockDialog.setDialogCallback(dialogCallback);
									setLockDialog.show();
								}
							}
						}
					}

				}
				// Runs for any touch action; the lock-module click is counted and sent once per
				// uid, then the first-lock flag for that uid is cleared.
				if (SPUtils.getIsFirstLock(SPUtils.getUID())) {
					new ClickModuleModel(con).updateClickTimes("_lock_times", SPUtils.getMySelf("myuid"), 1);
					MyTaskUtils.getInstance().doClickMedule2Server(con);
					SPUtils.setIsFirstLock(SPUtils.getUID(), false);
				}

				return true;
			}
		});

		// Role 2 loses the add button; lockTv starts hidden in both branches, and setUILockState
		// only changes its text, background and enabled state.
		if (FS.getInstance().self().getRole() != 2) {
			tv_awp_add.setVisibility(View.VISIBLE);
			lockTv.setVisibility(View.GONE);
		} else {
			tv_awp_add.setVisibility(View.GONE);
			lockTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Guests get a toast and nothing is sent. Roles 0 and 1 disable lockTv, start the 30-second
	 * restore timer and send an unlock request from self to the current member; role 2 only gets a
	 * toast and other roles do nothing. The current user's uid is read without a null check, so
	 * callers must have a current user.
	 */
	private void unLockToServer() {
		if (FS.getLoginState()) {
			// do nothing
		} else {
			Toast.makeText(mActivity, "游客", 0).show();
			return;
		}

		if (SPUtils.getRole() == 0 || SPUtils.getRole() == 1) {
			lockTv.setEnabled(false);
			lockTv.setText("解锁中...");
			lockTv.setBackgroundResource(R.drawable.btn_style_gray_bg);
			// 计时器
			lockTimeKeeping(MemberListUtils.getInstance().getCurrentUser().getUid(), "解锁失败");

			UDPSocket.getInstance(mActivity).sendUnLockRequest(FS.getInstance().self().getUid(),
					MemberListUtils.getInstance().getCurrentUser().getUid());
		} else if (SPUtils.getRole() == 2) {
			Toast.makeText(mActivity, "宝贝端", 0).show();
		}

	}

	/**
	 * With network state 0, plans come from WeekPlanDBModel and the adapter is set at once, chosen
	 * by role. Otherwise getLockPolicy gets the member's id, urad and weekHandler, whose cases
	 * 644, 645 and 13111 are the ones here that clear or replace the list.
	 */
	private void loadLockPolicy(String id, String urad) {
		int netWorkByte = NetUtils.getInstance().netstate();
		if (netWorkByte == 0) {
			Toast.makeText(con, "网络已断开", 0).show();
			planList = WeekPlanDBModel.queryAll(WeekPlanActivity.this);
			if (FS.getInstance().self().getRole() == 2) {
				WeekPlanAdapter_Baby adapter = new WeekPlanAdapter_Baby(this, planList);
				lv_awp_planlist.setAdapter(adapter);
			} else {
				WeekPlanAdapter adapter = new WeekPlanAdapter(this, planList, planManager);
				lv_awp_planlist.setAdapter(adapter);
			}
		} else {
			LoginUtils.getInstance().getLockPolicy(this, id, urad, weekHandler);
		}

	}

	// 解锁倒计时
	private void lockTimeKeeping(final String target_id, final String string) {
		// 计时器
		new Handler().postDelayed(new Runnable() {
			// After 30000 ms, lockTv is restored from the stored lock flag, but only if the member
			// on screen is still target_id; if the user switched members meanwhile, the button
			// keeps the state set for the new member.
			public void run() {
				// 30秒后如果target_id 还是当前用户 恢复状态
				if (MemberListUtils.getInstance().getCurrentUser().getUid().equals(target_id)) {
					setUILockState(target_id);
				}

			}
		}, 30000);// 30秒
	}

	void ToastShow(String msg) {
		Toast.makeText(con, msg, 0).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result must carry an intent, since data is read without a check.
		if (requestCode == RequestCode && resultCode == RESULT_OK) {
			switch (data.getIntExtra(ResultCodeStr, 0)) {
				case ResultCode_del:
					ToastShow("删除成功");
					break;
				case ResultCode_add:
					ToastShow("添加成功");
					break;
				case ResultCode_change:
					ToastShow("修改成功");
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.leftbtn:
				finish();
				break;
			case R.id.tv_awp_add:// 添加
				MySelfUtils.getInstance().getTagClick(this, 110501);
				// Adding is refused once the list holds 5 plans, and quietly skipped while no
				// member is selected.
				if (planList.size() != 5) {
					if (curMember != null) {
						Intent intent = new Intent(con, WeekPlanEditActivity.class);
						intent.putExtra(ACTETRA_TID, curMember.getUid());
						intent.putExtra(ACTETRA_WEEKPLANLIST, (Serializable) planList);
						startActivityForResult(intent, RequestCode);
					}

				} else {
					ToastShow("计划最多5条");
				}

				break;
			case R.id.listLayout:
				// The member picker opens only if at least one baby member exists; weekHandler is
				// handed to it.
				if (MemberListUtils.getInstance().getBabyMembers().size() > 0) {
					MemberListUtils.getInstance().showList(mActivity, listLayout, 11, arrowIv, weekHandler);
				}

				break;
			case R.id.userIconIv:
				MemberListUtils.getInstance().goMemberInfo(mActivity);
				break;

			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView. initView runs before init, so
		// the views exist before weekHandler is registered and can receive messages that touch
		// them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		mTag = 110500;
		setContentView(R.layout.act_week_plan);
		initView();
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before teardown stops the socket from posting further messages to this
		// handler.
		UDPSocket.getInstance(getApplicationContext()).unregisterCallBackHandler(weekHandler);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshing on every resume also reloads the list after the editor returns.
		onRefreshUI();
	}

	/**
	 * Also triggered by handler case 13. curMember and getCurrentUser are looked up separately, so
	 * the plan load and the header fill are each skipped on their own null.
	 */
	private void onRefreshUI() {
		viewReset();
		curMember = MemberListUtils.getInstance().getCurMemberURAD(con);
		if (curMember != null) {
			loadLockPolicy(curMember.getUid(), curMember.getUrad());
		} else {
			L.e("weekplan", "查询失败");
			Toast.makeText(con, "查询失败", 0).show();
		}
		if (MemberListUtils.getInstance().getCurrentUser() != null) {
			MemberListUtils.getInstance().requestStatus(MemberListUtils.getInstance().getCurrentUser().getUid());

			setData(MemberListUtils.getInstance().getCurrentUser());
		}
	}

	/**
	 * Shows 我 for the logged-in user and the nickname for anyone else; the arrow is hidden for
	 * role 2, and the icon and status text follow FS online state.
	 */
	private void setData(UserInfoEntity user) {
		if (!user.getUid().equals(FS.getInstance().self().getUid())) {
			userNameTv.setText(user.getNickname());
		} else {
			userNameTv.setText("我");
		}
		if (FS.getInstance().self().getRole() != 2) {
			arrowIv.setVisibility(View.VISIBLE);
		} else {
			arrowIv.setVisibility(View.GONE);
		}
		if (!FS.getInstance().isOnline(user.getUid())) {
			setOffline(user.getUid());
		} else {
			setOnline(user.getUid());
		}
	}

	/**
	 * Offline hides the network, battery and app rows; setOnline below only swaps the icon and
	 * status text, leaving those rows as the handler set them.
	 */
	private void setOffline(String uid) {

		FS.getInstance().loadOfflineIcon(mActivity, userIconIv, uid, 0);
		userStatusTv.setText("[离线]");
		netStatusTv.setVisibility(View.GONE);
		topAppTv.setVisibility(View.GONE);
		phoneStatusTv.setVisibility(View.GONE);

	}

	private void setOnline(String uid) {

		FS.getInstance().loadIcon(mActivity, userIconIv, uid, 0);
		userStatusTv.setText("[在线]");

	}

	/**
	 * Puts the header in its offline look before each refresh, so rows from a previously shown
	 * member do not linger.
	 */
	private void viewReset() {
		userStatusTv.setText("[离线]");
		netStatusTv.setVisibility(View.GONE);
		topAppTv.setVisibility(View.GONE);
		phoneStatusTv.setVisibility(View.GONE);
	}

	static class MyHandler extends Handler {
		private final WeakReference<WeekPlanActivity> mOuter;
		public MyHandler(WeekPlanActivity act) {
			mOuter = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final WeekPlanActivity act = mOuter.get();
			if (act != null) {
				switch (msg.what) {
					case 13:// 刷新界面
						act.onRefreshUI();
						break;
					case 644:// 查询失败
						act.lv_awp_planlist.setAdapter(null);
						if (FS.getInstance().self().getRole() != 2) {
							Toast.makeText(act, "您还没有为Ta创建锁屏计划，快来试试吧！", 0).show();
						} else {
							Toast.makeText(act, "家长还未为你创建锁屏计划", 0).show();
						}

						break;
					case 645:// 查询数据

						// Role 2 gets the view-only adapter; other roles get the one that also
						// takes planManager.
						act.planList = (List<WeekPlanBean>) msg.obj;
						if (FS.getInstance().self().getRole() == 2) {
							WeekPlanAdapter_Baby adapter = new WeekPlanAdapter_Baby(act, act.planList);
							act.lv_awp_planlist.setAdapter(adapter);
						} else {
							WeekPlanAdapter adapter = new WeekPlanAdapter(act, act.planList, act.planManager);
							act.lv_awp_planlist.setAdapter(adapter);
						}
						break;
					case 13111:// 添加
						// Each plan is stamped with the current user's uid as target before
						// display, which requires a current user.
						act.planList = (List<WeekPlanBean>) msg.obj;
						for (int i = 0, size = act.planList.size(); i < size; i++) {
							act.planList.get(i).setTarget_id(MemberListUtils.getInstance().getCurrentUser().getUid());
						}
						if (FS.getInstance().self().getRole() == 2) {
							WeekPlanAdapter_Baby adapter = new WeekPlanAdapter_Baby(act, act.planList);
							act.lv_awp_planlist.setAdapter(adapter);
						} else {
							WeekPlanAdapter adapter = new WeekPlanAdapter(act, act.planList, act.planManager);
							act.lv_awp_planlist.setAdapter(adapter);
						}
						break;
					case 188031:
						// The sender IDfr is marked locked for any member, but lockTv changes only
						// when IDfr is the member on screen.
						Map<String, String> m = (Map<String, String>) msg.obj;
						String stateStr1 = m.get("lockState");
						SPUtils.setLockUid(m.get("IDfr"), true);
						if (MemberListUtils.getInstance().getCurrentUser() != null && m.get("IDfr").equals(MemberListUtils.getInstance().getCurrentUser().getUid())) {// 只对当前用户生效
							act.setUILockState(MemberListUtils.getInstance().getCurrentUser().getUid());
						}
						break;
					case 10116:
						// Same as the locked case but clears the flag; an empty IDfr skips the
						// button update.
						Map<String, String> m1 = (Map<String, String>) msg.obj;
						String stateStr = m1.get("lockState");
						SPUtils.setLockUid(m1.get("IDfr"), false);
						if (MemberListUtils.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(m1.get("IDfr")) && m1.get("IDfr").equals(MemberListUtils.getInstance().getCurrentUser().getUid())) {// 只对当前用户生效
							act.setUILockState(MemberListUtils.getInstance().getCurrentUser().getUid());
						}
						break;
					case 60002:// 应用使用记录

						// App usage updates the app row only for the member on screen.
						AppInfo app = (AppInfo) msg.obj;
						String uid1 = app.getUid();

						if (MemberListUtils.getInstance().getCurrentUser() != null && uid1.equals(MemberListUtils.getInstance().getCurrentUser().getUid())) {// 只对当前用户生效
							act.setApptext(app.getAppName(), uid1);

						}

						break;
					case 10323:
						Map<String, String> data1_1 = (Map<String, String>) msg.obj;
						if (data1_1.get("IsLock").equals("1")) {

						} else {

						}

						// For the member on screen: refreshes lockTv, shows battery from Ele and
						// network from Wify, and marks them online. A battery of 未知, unknown or
						// empty, or a network of unknown or empty, hides its row. Example: Ele of
						// 80 shows 80%.
						String uid = data1_1.get("IDfr");
						if (MemberListUtils.getInstance().getCurrentUser() != null) {
							if (uid.equals(MemberListUtils.getInstance().getCurrentUser().getUid())) {
								act.setUILockState(MemberListUtils.getInstance().getCurrentUser().getUid());
								String phoneleString = data1_1.get("Ele");
								if ("未知".equals(phoneleString) || "unknown".equals(phoneleString) || TextUtils.isEmpty(phoneleString)) {
									act.phoneStatusTv.setVisibility(View.GONE);
								} else {
									act.phoneStatusTv.setVisibility(View.VISIBLE);
									act.phoneStatusTv.setText(phoneleString + "%");
								}
								String wiyyStr = data1_1.get("Wify");
								if (wiyyStr.equals("unknown") || TextUtils.isEmpty(wiyyStr)) {
									act.netStatusTv.setVisibility(View.GONE);
								} else {
									act.netStatusTv.setVisibility(View.VISIBLE);
									act.netStatusTv.setText(wiyyStr);
								}
								act.setOnline(uid);
							}
						}

						break;
					case 10311:
						// appname is split on #, and the second part is shown. Example: a#b shows
						// b; a value without # leaves the row unchanged. Messages about other
						// members return early.
						HashMap<String, String> wifiname = (HashMap<String, String>) msg.obj;
						String uid4 = wifiname.get("IDfr");
						if (MemberListUtils.getInstance().getCurrentUser() == null) {
							return;
						}
						if (!uid4.equals(MemberListUtils.getInstance().getCurrentUser().getUid())) {
							return;
						}
						String[] appnames1 = wifiname.get("appname").split("#");
						if (appnames1.length > 1) {
							act.setApptext(appnames1[1], uid4);
						}
						break;

					case 50005:

						// Shows the message's text as a toast.
						String dataString = (String) msg.obj;
						act.ToastShow(dataString);
						break;
				}
			}
		}
	}

	private void setApptext(String sb, String uid) {

		// A reported app also switches the header to online.
		if (TextUtils.isEmpty(sb) || sb.equals("screenOff")) {// 无应用或已息屏时隐藏
			topAppTv.setVisibility(View.GONE);
		} else {
			topAppTv.setVisibility(View.VISIBLE);
			topAppTv.setText("正在使用" + sb);
			setOnline(uid);
		}
	}

	private void setUILockState(String uid1) {
		// Unlocked members show 立即保护 on the normal background, and locked ones show 点击解锁 on the
		// gray one. The button is enabled in both cases, which ends the disabled state set while a
		// request is pending.
		if (!SPUtils.isLockUid(uid1)) {
			lockTv.setText("立即保护");
			lockTv.setBackgroundResource(R.drawable.btn_style_bg);
			lockTv.setEnabled(true);
		} else {
			lockTv.setText("点击解锁");
			lockTv.setBackgroundResource(R.drawable.btn_style_gray_bg);
			lockTv.setEnabled(true);

		}
	}

	/**
	 * A time of 0 is rejected with a toast, and time must not be null. Types 1 and 2 send a timed
	 * lock and disable lockTv under the 30-second restore; types 3 and 4 send a delayed lock
	 * without touching the button; other types send nothing.
	 */
	private void timeLockToServer(int type, String time) {

		if (time.equals("0")) {
			Toast.makeText(mActivity, "请设置时长", 0).show();
			return;
		}

		if (type == 1 || type == 2) {

			lockTv.setText("护眼中...");
			lockTv.setEnabled(false);
			lockTv.setBackgroundResource(R.drawable.btn_style_gray_bg);
			// 计时器
			lockTimeKeeping(MemberListUtils.getInstance().getCurrentUser().getUid(), "护眼失败");
			UDPSocket.getInstance(mActivity).sendTimeLock(FS.getInstance().self().getUid(), MemberListUtils.getInstance().getCurrentUser().getUid(), time);

		}

		if (type == 3 || type == 4) {

			UDPSocket.getInstance(mActivity).sendDelayedLock(FS.getInstance().self().getUid(), MemberListUtils.getInstance().getCurrentUser().getUid(), time);

		}

	}

	private SetLockDialog setLockDialog;
	/**
	 * Dismisses the dialog first, then sends only for logged-in users; guests see the chosen type
	 * and time in a toast. setLockDialog is assigned just before show in the touch listener, so it
	 * refers to the dialog that fired.
	 */
	private final SetLockDialog.Dialogcallback dialogCallback = new SetLockDialog.Dialogcallback() {

		@Override
		public void dialogdo(int type, String time) {
			setLockDialog.dismiss();
			if (FS.getLoginState()) {
				timeLockToServer(type, time);
			} else {
				Toast.makeText(mActivity, "游客= " + type + ": " + time, 0).show();
			}

		}
	};
}
