package calbelia.mafamily.act.eye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.map.MainMapActivity;
import calbelia.mafamily.act.member.CaptureActivity;
import calbelia.mafamily.adapter.EyePagerAdapter;
import calbelia.mafamily.adapter.LockViewListAdapter;
import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.db.model.NewMsgModel;
import calbelia.mafamily.db.model.UserLocModel;
import calbelia.mafamily.entity.NewMessageEntity;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseFragment;
import calbelia.mafamily.widgets.SetLockDialog;

/**
 * 视力保护, the home content of FrameworkActivity. One page per child of the family (a child's own
 * phone shows itself): online state, 锁屏计划 (that child's WeekPlanActivity) and, for parents, lock
 * now / unlock through SetLockDialog and the UDP lock requests. Below, the latest notices (member
 * locations and app notifications). The title's 位置 opens the family map.
 */
public class MainEyeFragment2 extends BaseFragment {
	private static MainEyeFragment2 _instance = null;
	/** Local message: a lock or unlock request got no answer within 30 s, restore the buttons. */
	private static final int RESTORE_LOCK_STATE = 1;

	private ViewPager eyePager;
	private TextView noChildTv;
	private ListView msgLv;
	/** One lock button per page, each tagged with its child. */
	private List<TextView> lockTvs = new ArrayList<TextView>();
	private SetLockDialog setLockDialog;
	private EyeHandler eyeHandler;

	public static MainEyeFragment2 getInstance() {
		if (_instance == null) {
			_instance = new MainEyeFragment2();
		}
		return _instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		eyeHandler = new EyeHandler(this);
		UDPSocket.getInstance(activity).registerCallBackHandler(eyeHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_eye, container, false);
		eyePager = (ViewPager) v.findViewById(R.id.eyePager);
		noChildTv = (TextView) v.findViewById(R.id.noChildTv);
		msgLv = (ListView) v.findViewById(R.id.msgLv);
		noChildTv.setOnClickListener(this);
		v.findViewById(R.id.mapTv).setOnClickListener(this);
		return v;
	}

	private void initPages() {
		UserInfoEntity self = FS.getInstance().self();
		List<UserInfoEntity> children = new ArrayList<UserInfoEntity>();
		if (self.getRole() == 2) {
			children.add(self);
		} else {
			for (UserInfoEntity m : FS.getInstance().mMemberAll) {
				if (m.getRole() == 2 && !m.getUid().equals(self.getUid())) {
					children.add(m);
				}
			}
		}
		List<View> pages = new ArrayList<View>();
		lockTvs.clear();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (UserInfoEntity child : children) {
			View page = inflater.inflate(R.layout.item_eye_member, eyePager, false);
			((TextView) page.findViewById(R.id.nameTv)).setText(child.getNickname());
			ImageView iconIv = (ImageView) page.findViewById(R.id.iconIv);
			TextView statusTv = (TextView) page.findViewById(R.id.statusTv);
			if (FS.getInstance().isOnline(child.getUid())) {
				FS.getInstance().loadIcon(getActivity(), iconIv, child.getUid(), 0);
				statusTv.setText("[在线]");
			} else {
				FS.getInstance().loadOfflineIcon(getActivity(), iconIv, child.getUid(), 0);
				statusTv.setText("[离线]");
			}
			View planTv = page.findViewById(R.id.planTv);
			planTv.setTag(child);
			planTv.setOnClickListener(this);
			TextView lockTv = (TextView) page.findViewById(R.id.lockTv);
			lockTv.setTag(child);
			// Only a parent locks a child's phone.
			if (self.getRole() == 2) {
				lockTv.setVisibility(View.GONE);
			} else {
				lockTv.setOnClickListener(this);
				lockTvs.add(lockTv);
			}
			pages.add(page);
		}
		eyePager.setAdapter(new EyePagerAdapter(pages));
		eyePager.setVisibility(children.isEmpty() ? View.GONE : View.VISIBLE);
		noChildTv.setVisibility(children.isEmpty() ? View.VISIBLE : View.GONE);
		setLockStates();
	}

	/** Each button from the stored lock list: 点击解锁 for a locked child, else 立即保护. */
	private void setLockStates() {
		for (TextView lockTv : lockTvs) {
			boolean locked = SPUtils.isLockUid(((UserInfoEntity) lockTv.getTag()).getUid());
			lockTv.setText(locked ? "点击解锁" : "立即保护");
			lockTv.setBackgroundResource(locked ? R.drawable.btn_style_gray_bg : R.drawable.btn_style_bg);
			lockTv.setEnabled(true);
		}
	}

	private void initMsgs() {
		List<NewMessageEntity> msgs = new ArrayList<NewMessageEntity>();
		List<NewMessageEntity> locs = new UserLocModel(getActivity()).queryAllMsg();
		if (locs != null)
			msgs.addAll(locs);
		List<NewMessageEntity> notes = new NewMsgModel(getActivity()).queryAllMsg();
		if (notes != null)
			msgs.addAll(notes);
		// Newest first; the times are "yyyy-MM-dd HH:mm:ss", so text order is time order.
		Collections.sort(msgs, new Comparator<NewMessageEntity>() {
			@Override
			public int compare(NewMessageEntity a, NewMessageEntity b) {
				return b.getTime().compareTo(a.getTime());
			}
		});
		msgLv.setAdapter(new LockViewListAdapter(getActivity(), msgs));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapTv:
			startActivity(new Intent(getActivity(), MainMapActivity.class));
			break;
		case R.id.noChildTv:
			if (!FS.getLoginState()) {
				Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(getActivity(), CaptureActivity.class));
			}
			break;
		case R.id.planTv:
			MemberListUtils.getInstance().setCurrentUser((UserInfoEntity) v.getTag());
			startActivity(new Intent(getActivity(), WeekPlanActivity.class));
			break;
		case R.id.lockTv:
			lockOrUnlock((TextView) v, (UserInfoEntity) v.getTag());
			break;
		}
	}

	private void lockOrUnlock(final TextView lockTv, final UserInfoEntity child) {
		// The first lock by this user counts once for the lock task.
		if (SPUtils.getIsFirstLock(SPUtils.getUID())) {
			new ClickModuleModel(getActivity()).updateClickTimes("_lock_times", SPUtils.getMySelf("myuid"), 1);
			MyTaskUtils.getInstance().doClickMedule2Server(getActivity());
			SPUtils.setIsFirstLock(SPUtils.getUID(), false);
		}
		final String selfUid = FS.getInstance().self().getUid();
		if (SPUtils.isLockUid(child.getUid())) {
			waitForAnswer(lockTv, "解锁中...");
			UDPSocket.getInstance(getActivity()).sendUnLockRequest(selfUid, child.getUid());
			return;
		}
		setLockDialog = new SetLockDialog(getActivity());
		setLockDialog.setDialogCallback(new SetLockDialog.Dialogcallback() {
			@Override
			public void dialogdo(int type, String time) {
				setLockDialog.dismiss();
				// Types 1 and 2 lock now for the time given, 3 and 4 lock after it.
				if (type == 1 || type == 2) {
					waitForAnswer(lockTv, "护眼中...");
					// Remembered, so the dialog opens on this duration next time.
					SPUtils.setLockTime(SPUtils.getMySelf("myuid"), time);
					UDPSocket.getInstance(getActivity()).sendTimeLock(selfUid, child.getUid(), time);
				} else {
					UDPSocket.getInstance(getActivity()).sendDelayedLock(selfUid, child.getUid(), time);
				}
			}
		});
		setLockDialog.show();
	}

	private void waitForAnswer(TextView lockTv, String text) {
		lockTv.setText(text);
		lockTv.setBackgroundResource(R.drawable.btn_style_gray_bg);
		lockTv.setEnabled(false);
		eyeHandler.sendEmptyMessageDelayed(RESTORE_LOCK_STATE, 30000);
	}

	@Override
	public void onSelfResume() {
		MobclickAgent.onPageStart("MainScreen");
		initPages();
		initMsgs();
	}

	@Override
	public void onSelfPause() {
		MobclickAgent.onPageEnd("MainScreen");
		if (setLockDialog != null) {
			setLockDialog.dismiss();
		}
	}

	@Override
	public void onSelfDetach() {
		UDPSocket.getInstance(getActivity()).unregisterCallBackHandler(eyeHandler);
		eyeHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Lock answers from the child's phone (188031 locked, 10116 unlocked) update the stored lock list
	 * and the buttons.
	 */
	static class EyeHandler extends Handler {
		private final WeakReference<MainEyeFragment2> mOuter;

		EyeHandler(MainEyeFragment2 outer) {
			mOuter = new WeakReference<MainEyeFragment2>(outer);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			MainEyeFragment2 outer = mOuter.get();
			if (outer == null)
				return;
			switch (msg.what) {
			case 188031:
				SPUtils.setLockUid(((Map<String, String>) msg.obj).get("IDfr"), true);
				outer.setLockStates();
				break;
			case 10116:
				SPUtils.setLockUid(((Map<String, String>) msg.obj).get("IDfr"), false);
				outer.setLockStates();
				break;
			case RESTORE_LOCK_STATE:
				outer.setLockStates();
				break;
			}
		}
	}
}
