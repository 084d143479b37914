/*
 * Shows the answer to the user's request to join a family, taken from FS's apply-for list, and
 * acknowledges it with sendReviewApply once the view is built. If agreed, the button starts a
 * chain on ReviewApplyHandler. It logs in again with the stored uid and password to get the new
 * family id, fetches the member list, then closes the screens FS tracks and opens a fresh
 * FrameworkActivity; either failure logs out. A separate mHandler rebuilds the local member table
 * whenever a member list arrives.
 */
package calbelia.mafamily.act.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.RdLoginManager;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class ReviewApplyActivity extends BaseActivity implements View.OnClickListener {

	String invitFid, invitUid, invitTel, IRead;// 邀请信息
	private ReviewApplyHandler applyHandler;
	private RdLoginManager loginManager;
	private static OnMemberChangeListener onMemberChangeListener;
	public static OnMemberChangeListener getOnMemberChangeListener() {
		return onMemberChangeListener;
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11101:
				// The list replaces both FS's copy and MemberListUtils' copy; the table is dropped
				// before the insert so it then holds exactly this list.
				FS.getInstance().mMemberAll = (List) msg.obj;
				MemberListUtils.getInstance().setMembers((List) msg.obj);
				UserModel userModel = new UserModel(FS.getInstance());// 删除数据库中原表信息
				userModel.deleteUserInfoTable();
				userModel.insertMemberAll(FS.getInstance().mMemberAll);// 向数据库中插入信息
				FS.getInstance().updateDBData();
				if (onMemberChangeListener != null)
					onMemberChangeListener.onChangeMember();
				break;
			}
		}
	};

	private void autoLogin() {
		// A non-null handler means the chain already started, so repeated taps neither register a
		// second handler nor log in twice.
		if (applyHandler != null) {
			return;
		}
		applyHandler = new ReviewApplyHandler(this);
		UDPSocket.getInstance(mActivity).registerCallBackHandler(applyHandler);
		// netstate 0 is treated as offline: the user is told to log in again and the screen
		// closes.
		if (NetUtils.getInstance().netstate() == 0) {
			Toast.makeText(mActivity, "请检查您的网络连接，并重新登录获取您的家庭成员", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			String uid = SPUtils.getMySelf("myuid");
			String password = SPUtils.getMySelf("myurad");
			// The reply reaches applyHandler as 561 or 562.
			MySelfUtils.getInstance().getNewFid(uid, password,applyHandler);
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData() {

		// Each pass overwrites the four fields, so only the last entry counts; an "IRead" of "1"
		// becomes the agreed label, any other value the refused one.
		List<Map<String, String>> listInvit = FS.getInstance().getApplyforList();
		Iterator<Map<String, String>> it = listInvit.iterator();
		Map<String, String> map;
		while (it.hasNext()) {
			map = it.next();
			invitFid = map.get("IFID");
			invitUid = map.get("IUID");
			invitTel = map.get("ITelNO");
			IRead = map.get("IRead").equals("1") ? "同意" : "拒绝";
		}
		// On agreement the inviter's number is recorded against the current user and the click
		// data is uploaded at once.
		if (IRead.equals("同意")) {
			ClickModuleModel clickModuleModel = new ClickModuleModel(mActivity);
			clickModuleModel.updateAddTel(invitTel, SPUtils.getMySelf("myuid"));
			MyTaskUtils.getInstance().doClickMedule2Server(mActivity);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		TextView dlg_title = (TextView) findViewById(R.id.dlg_title);
		TextView dlg_content = (TextView) findViewById(R.id.dlg_content);
		TextView tipsAgreeTv = (TextView) findViewById(R.id.tipsAgreeTv);
		TextView tipsCancelTv = (TextView) findViewById(R.id.tipsCancelTv);
		final View view_deliver = findViewById(R.id.view_deliver);
		view_deliver.setVisibility(View.INVISIBLE);
		dlg_title.setText(getResources().getString(R.string.applyfor_tips_title));
		// Only tipsAgreeTv stays visible; relabelled, it dismisses the screen in both outcomes.
		tipsAgreeTv.setText(getResources().getString(R.string.reviewinvitation_tips_cancel));
		tipsCancelTv.setVisibility(View.INVISIBLE);
		tipsAgreeTv.setOnClickListener(this);
		CharSequence cs = null;
		if (IRead.equals("同意")) {
			// Html.fromHtml turns "<br/>" into a line break, and adding a String makes the result
			// plain text, so the number sits alone on the first line.
			cs = Html.fromHtml(invitTel + "<br/>") + "已同意您加入Ta的家庭";
		} else if (IRead.equals("拒绝")) {
			cs = Html.fromHtml(invitTel + "<br/>") + "拒绝您加入Ta的家庭";
		}
		SpannableStringBuilder style=new SpannableStringBuilder(cs);  
		// Colours the first 11 characters; for an 11-digit number this is exactly the digits, the
		// line break falling at index 11.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")),0,11,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		dlg_content.setText(style);
		UDPSocket.getInstance(mActivity).sendReviewApply(invitFid, invitUid);
	}

	public static void setOnMemberChangeListener(OnMemberChangeListener onMemberChangeListener) {
		ReviewApplyActivity.onMemberChangeListener = onMemberChangeListener;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tipsAgreeTv:
				// Cleared on both paths, before the screen closes or starts the login chain.
				MainService.bFlag = false;
				if (IRead.equals("同意")) {
					autoLogin();
				} else {
					this.finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_invitationdlg);
		initData();
		initView();
		UDPSocket.getInstance(mActivity).registerCallBackHandler(mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UDPSocket.getInstance(mActivity).unregisterCallBackHandler(mHandler);
		mHandler.removeCallbacksAndMessages(null);
		mActivity.finish();
		if (applyHandler != null) {
			// Only non-null when the agreed path ran autoLogin.
			UDPSocket.getInstance(getApplicationContext()).unregisterCallBackHandler(applyHandler);
			applyHandler.removeCallbacksAndMessages(null);
			applyHandler = null;
		}
	}

	static class ReviewApplyHandler extends Handler{
		private WeakReference<ReviewApplyActivity> applyReference;
		public ReviewApplyHandler(ReviewApplyActivity mContext) {
			applyReference = new WeakReference<ReviewApplyActivity>(mContext);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final ReviewApplyActivity activity = applyReference.get();
			if (activity != null) {
				switch (msg.what) {
				case 561: // 登录账号成功
					SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), true);
					SPUtils.setIsMyLaunch(SPUtils.getMySelf("myuid"), true);
					// Uses the same handler, so the member list reply arrives here as 360 or 361.
					MemberListUtils.getInstance().getMembersUID(activity,activity.applyHandler);
					FS.getInstance().doApplyOnlineInfo2Server();
					break;
				case 562: // 登录账号失败
					activity.finish();
					FS.getInstance().logout();
					Toast.makeText(activity, "请重新登录", 0).show();
					break;
				case 360: // 获取成员列表json 成功
					SPUtils.setLoginState(true);
					List memberAll = (List) msg.obj;
					MemberListUtils.getInstance().setMembers(memberAll);// 更新最新列表
					if (FS.getInstance().mFrameworkActivity != null) {
						FS.getInstance().mFrameworkActivity.finish();
					}
					if (FS.getInstance().mRegActivity != null) {
						FS.getInstance().mRegActivity.finish();
					}
					if (FS.getInstance().mLoginRegActivity != null) {
						FS.getInstance().mLoginRegActivity.finish();
					}
					// The old top-level screens are finished first, so the new FrameworkActivity
					// starts alone with the refreshed member list.
					Intent intent = new Intent(activity, FrameworkActivity.class);
					activity.finish();
					activity.startActivity(intent);
					break;
				case 361: // 获取成员列表json 失败
					activity.finish();
					FS.getInstance().logout();
					Toast.makeText(activity, "请重新登录", 0).show();
					break;
				default:
					break;
				}
			}
		}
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
	}

	public interface OnMemberChangeListener {

		void onChangeMember();
	}
}
