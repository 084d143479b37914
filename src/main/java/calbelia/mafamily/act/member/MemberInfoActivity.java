/*
 * Shows one family member passed in the "member" intent extra and lets the user dial or delete
 * them. onCreate runs initData, which reads the extra and registers a MemberInfoHandler with the
 * UDPSocket singleton, then initView, then setData. Deleting only sends a request. A success reply
 * clears the member's local rows, refreshes FS, notifies the static listener and closes the
 * screen, while a failure reply shows the server's text.
 */
package calbelia.mafamily.act.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.UserLocModel;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.PhoneNumUtil;
import calbelia.mafamily.widgets.BaseActivity;

public class MemberInfoActivity extends BaseActivity {
	private TextView nameTv;
	private TextView idTv;
	private TextView telTv;
	private TextView roleTv;
	private UserModel userModel;
	private UserInfoEntity member = null;
	private ImageView iconIv;
	/**
	 * Static, so one listener serves every instance and stays set after this screen closes; it is
	 * called only after a successful delete.
	 */
	private static OnMemberChangeListener onMemberChangeListener;
	public static OnMemberChangeListener getOnMemberChangeListener() {
		return onMemberChangeListener;
	}
	private MemberInfoHandler memberInfoHandler;

	private void initData() {
		userModel = new UserModel(mActivity);
		// Read before initView and setData, since the click listener and setData both use this
		// field.
		member = (UserInfoEntity) getIntent().getSerializableExtra("member");
		memberInfoHandler = new MemberInfoHandler(this);
		// Registered before any request can be sent, so the delete reply is routed here.
		UDPSocket.getInstance(mActivity).registerCallBackHandler(memberInfoHandler);

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title).findViewById(R.id.newTitleTv);
		title.setText("成员资料");
		iconIv = (ImageView) findViewById(R.id.iconIv);
		nameTv = (TextView) findViewById(R.id.nameTv);
		idTv = (TextView) findViewById(R.id.idTv);
		telTv = (TextView) findViewById(R.id.telTv);
		roleTv = (TextView) findViewById(R.id.roleTv);
		
		FrameLayout telBtn = (FrameLayout) findViewById(R.id.telBtn);
		telBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum = member.getTelephone();
				// Dials only when PhoneNumUtil accepts the number as a mobile number; otherwise
				// the tap does nothing. ACTION_DIAL opens the dialer with the number filled in
				// rather than placing the call.
				boolean isMobilePhone = PhoneNumUtil.isMobileNo(phoneNum);
				if(isMobilePhone){
					Intent phoneIntent = new Intent(
							Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
					startActivity(phoneIntent);
				}
				
			}
		});
	}

	private void setData(UserInfoEntity member) {
		nameTv.setText(member.getNickname());
		idTv.setText(member.getUid());
		telTv.setText(member.getTelephone());
		roleTv.setText(FS.getInstance().getRoleStr(member.getRole()));
		FS.getInstance().loadDrawable(mActivity, iconIv, member.getUid(),
				FS.getInstance().isOnline(member.getUid()));
		// The colour is picked by comparing the label FS returned, so it depends on the exact
		// strings getRoleStr yields; any other label gets fourth_color.
		if (roleTv.getText().equals("宝贝")) {
			roleTv.setBackgroundColor(getResources().getColor(R.color.secondary_color));
		} else if (roleTv.getText().equals("管理员")) {
			roleTv.setBackgroundColor(getResources().getColor(R.color.main_color));
		} else {
			roleTv.setBackgroundColor(getResources().getColor(R.color.fourth_color));
		}

	}

	public static void setOnMemberChangeListener(OnMemberChangeListener onMemberChangeListener) {
		MemberInfoActivity.onMemberChangeListener = onMemberChangeListener;
	}

	public void backOnClick(View view) {
		mActivity.finish();
	}

	public void deleteOnClick(View view) {
		DialogUtil.showDialog(mActivity, "提示", "确定要删除'" + member.getNickname() + "'吗？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Location rows and the user row are removed locally only when the
						// success reply arrives.
						UDPSocket.getInstance(mActivity).sendDeleteMemberRequest(member.getUid());

					}
				}, true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_member_info);
		initData();
		initView();
		setData(member);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister first so the socket posts no more replies, then drop anything already queued,
		// so a late reply cannot reach the closed screen.
		UDPSocket.getInstance(mActivity).unregisterCallBackHandler(memberInfoHandler);
		memberInfoHandler.removeCallbacksAndMessages(null);
		memberInfoHandler = null;
	}

	/**
	 * Static with a weak reference so a queued reply does not keep a destroyed activity alive;
	 * replies after collection are ignored.
	 */
	static class MemberInfoHandler extends Handler {
		private WeakReference<MemberInfoActivity> membeReference;
		public MemberInfoHandler(MemberInfoActivity mContext) {
			membeReference = new WeakReference<MemberInfoActivity>(mContext);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final MemberInfoActivity activity = membeReference.get();
			if (activity != null) {
				switch (msg.what) {
				case 13114: 	//删除成员失败 
					String errorMsg = (String) msg.obj;
					DialogUtil.showDialog(activity, "提示", errorMsg, null, false);
					break;
				case 13112: 	//删除成员成功
					// obj carries the deleted uid, which keys both the location rows and the user
					// row removed below.
					String uid = (String) msg.obj;
					UserLocModel userLocModel = new UserLocModel(activity); // 清空位置信息
					userLocModel.deleteMsgByUid(uid);
					activity.userModel.deleteUserInfo(uid);
					// The rows are gone before FS reloads from the database and before the
					// listener runs, so both already see the member removed.
					FS.getInstance().updateDBData();
					if (onMemberChangeListener != null)
						onMemberChangeListener.onDeleteMember();
					// The screen closes only once the user confirms this dialog.
					DialogUtil.showDialog(activity, "提示", "删除成员成功", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					}, false);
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

		void onDeleteMember();
	}
}
