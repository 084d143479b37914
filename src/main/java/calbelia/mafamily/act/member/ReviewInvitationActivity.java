/*
 * Shows how someone answered the user's invitation, taken from FS's invitation list, and
 * acknowledges it with sendReviewInvitation once the text is set. onCreate then registers mHandler
 * with the UDPSocket singleton and requests the family member list, whose reply rebuilds the local
 * user table and notifies the static listener. Both buttons clear MainService.rFlag before
 * closing.
 */
package calbelia.mafamily.act.member;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class ReviewInvitationActivity extends BaseActivity {

	String invitFid, invitUid, invitTel, IRead;// 邀请信息
	private static OnMemberChangeListener onMemberChangeListener;
	public static OnMemberChangeListener getOnMemberChangeListener() {
		return onMemberChangeListener;
	}
	private void initData() {

		List<Map<String, String>> listInvit = FS.getInstance().getInvitationList();
		Iterator<Map<String, String>> it = listInvit.iterator();
		Map<String, String> map;
		// Each pass overwrites the fields, so only the last invitation is shown; an "IRead" of "1"
		// becomes the agreed label, anything else the refused one.
		while (it.hasNext()) {
			map = it.next();
			if (!map.get("IRole").equals("2")) {
				// 没作用
			}
			invitFid = map.get("IFID");
			invitUid = map.get("IUID");
			invitTel = map.get("ITelNO");
			IRead = map.get("IRead").equals("1") ? "同意" : "拒绝";
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		TextView title = (TextView) findViewById(R.id.title).findViewById(R.id.newTitleTv);
		title.setText("邀请回复");
		TextView descTv = (TextView) findViewById(R.id.descTv);
		// E.g. an IRead of "1" yields the number followed by 同意了您的邀请.
		descTv.setText(invitTel + IRead + "了您的邀请");
		UDPSocket.getInstance(mActivity).sendReviewInvitation(invitFid, invitUid);
	}

	public static void setOnMemberChangeListener(OnMemberChangeListener onMemberChangeListener) {
		ReviewInvitationActivity.onMemberChangeListener = onMemberChangeListener;
	}

	/**
	 * Reacts only to 11101, whose obj is the member list; every other reply is ignored.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11101:
				FS.getInstance().mMemberAll = (List) msg.obj;
				UserModel userModel = new UserModel(FS.getInstance());// 删除数据库中原表信息
				// The old table is dropped before the insert, so it then holds exactly the
				// received list, which also replaces FS's in-memory copy.
				userModel.deleteUserInfoTable();
				userModel.insertMemberAll(FS.getInstance().mMemberAll);// 向数据库中插入信息
				FS.getInstance().updateDBData();
				if (onMemberChangeListener != null)
					onMemberChangeListener.onChangeMember();
				break;
			}
		}
	};

	public void backOnClick(View view) {
		MainService.rFlag = false;
		mActivity.finish();
	}

	public void okOnClick(View view) {
		MainService.rFlag = false;
		mActivity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_review_invitation);
		initData();
		initView();
		// Registered before the request below is sent, so the member list reply is not missed.
		UDPSocket.getInstance(mActivity).registerCallBackHandler(mHandler);
		UDPSocket.getInstance(mActivity).sendFamilyMemberListRequest(SPUtils.getFID(), SPUtils.getUID());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UDPSocket.getInstance(mActivity).unregisterCallBackHandler(mHandler);
		mHandler.removeCallbacksAndMessages(null);
		mActivity.finish();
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
