/*
 * Adds the user whose uid arrives in the "adduid" extra to the family, through either the addBaby
 * or the addParent view, and closes when the server accepts. initView registers a QRAddHandler
 * with the UDPSocket singleton before any request can be sent, and onDestroy unregisters it and
 * clears its queue. The flag field lets the success reply close the screen at most once, and not
 * at all after a failure.
 */
package calbelia.mafamily.act.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class QRAddMemberActivity extends BaseActivity implements View.OnClickListener {
	private String addUid;
	/**
	 * Trace: a success reply while 5 finishes the screen and sets 6, so a second success is
	 * ignored; a failure first sets 6, so a later success leaves the screen open.
	 */
	private int flag = 5;
	private static OnMemberChangeListener onMemberChangeListener;
	private UserModel userModel;
	private QRAddHandler addHandler;
	public static OnMemberChangeListener getOnMemberChangeListener() {
		return onMemberChangeListener;
	}


	private void initView() {
		Intent intent = this.getIntent();
		Bundle data = intent.getExtras();
		addUid = data.getString("adduid");
		userModel = new UserModel(mActivity);
		addHandler = new QRAddHandler(this);
		UDPSocket.getInstance(mActivity).registerCallBackHandler(addHandler);
		setContentView(R.layout.act_codeadd_member);
		TextView title = (TextView) findViewById(R.id.title).findViewById(R.id.newTitleTv);
		title.setText(getResources().getString(R.string.code_title_text));
		LinearLayout addbaby = (LinearLayout) findViewById(R.id.addBaby);
		LinearLayout addparent = (LinearLayout) findViewById(R.id.addParent);
		addbaby.setOnClickListener(this);
		addparent.setOnClickListener(this);
	}

	public static void setOnMemberChangeListener(OnMemberChangeListener onMemberChangeListener) {
		QRAddMemberActivity.onMemberChangeListener = onMemberChangeListener;
	}

	public void backOnClick(View view) {
		mActivity.finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.addBaby:
			// A netstate of 0 is treated as offline: a toast is shown and nothing is sent.
			if (NetUtils.getInstance().netstate() != 0) {
				// The addBaby view sends role string "2", the addParent view below sends "1"; both
				// pass the same addUid and trailing 5.
				MySelfUtils.getInstance().sendRequest(this,addUid, "2",5);
			} else {
				Toast.makeText(mActivity, getResources().getString(R.string.not_netconnect), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.addParent:
			if (NetUtils.getInstance().netstate() != 0) {
				MySelfUtils.getInstance().sendRequest(this, addUid,"1",5);
			} else {
				Toast.makeText(mActivity, getResources().getString(R.string.not_netconnect), Toast.LENGTH_SHORT).show();
			}
			break;

			default:
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Works here because it still precedes setContentView, which initView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UDPSocket.getInstance(mActivity).unregisterCallBackHandler(addHandler);
		addHandler.removeCallbacksAndMessages(null);
		addHandler = null;
	}
	/**
	 * Weak reference so a queued reply does not keep a finished activity alive; replies after
	 * collection are dropped.
	 */
	static class QRAddHandler extends Handler{
		private WeakReference<QRAddMemberActivity> addReference;
		public QRAddHandler(QRAddMemberActivity mContext) {
			addReference = new WeakReference<QRAddMemberActivity>(mContext);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final QRAddMemberActivity activity = addReference.get();
			if (activity != null) {
				switch (msg.what) {
				case 80003: // 添加请求成功
					if (activity.flag == 5) {
						activity.finish();
						activity.flag = 6;
					}
					break;
				case 80005: // 添加请求失败
					// obj is the error text; the screen stays open so the user can try again.
					String errorMsg = (String) msg.obj;
					DialogUtil.showDialog(activity, "提示", errorMsg, null, false);
					activity.flag = 6;
					break;
				default:
					break;
				}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	public interface OnMemberChangeListener {

		void onAddMember();
	}
}
