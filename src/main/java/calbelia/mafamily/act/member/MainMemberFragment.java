/*
 * Shows the signed-in user's family members, leaving out the user themself, and gives each member
 * a bottom dialog of actions: week plan, lock-screen password, delete and uninstall guard. Actions
 * go out as UDP requests through UDPSocket, and the replies come back to MemberHandler. For a
 * deletion, the handler cleans local data and asks for the member list again. When the list reply
 * arrives, it replaces FS.mMemberAll and the page is rebuilt with initMemberManage followed by
 * initData. onCreateView must run initView before those two because they use its views. Broadcast
 * receivers registered in onActivityCreated toggle the unread-message dot, and onSelfDetach
 * unregisters them.
 */
package calbelia.mafamily.act.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.act.eye.WeekPlanActivity;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.setup.HelperActivity;
import calbelia.mafamily.adapter.MemberListAdapter;
import calbelia.mafamily.db.model.UserLocModel;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.receiver.MsgReceiver;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseFragment;

/**
 * 主界面汇总点
 * 
 */
public class MainMemberFragment extends BaseFragment implements View.OnClickListener, ReviewInvitationActivity.OnMemberChangeListener  {
	/**
	 * Created lazily by getInstance, then returned on every later call; nothing in this class
	 * clears it.
	 */
	private static MainMemberFragment _instance = null;
	private MemberListAdapter adapter;
	/**
	 * Members other than self, with roles 0 and 1 first and role 2 last; list positions map
	 * directly to list rows.
	 */
	private List<UserInfoEntity> members;
	private ListView memberListLv;
	private LinearLayout memberLayout;
	private FrameLayout unMemberLayout;
	private Button addUserBtn2;
	private PopupWindow mPopupWindow;
	private FrameLayout fl;
	/**
	 * Non-null only while registered with UDPSocket; onSelfDetach nulls it so the next
	 * onCreateView registers a new one.
	 */
	private MemberHandler memberHandler;
	private AlertDialog dialog;
	private UserModel userModel;
	private MsgReceiver receiver;
	private MsgMemberReceiver memberReceiver;
	private ImageView imChatNew;//新消息

	public static MainMemberFragment getInstance()
	{
		if (_instance == null)
		{
			_instance = new MainMemberFragment();
		}
		return _instance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.addUserBtn2:
			if(FS.getLoginState()==false)
				Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
			else{
			startActivity(new Intent(getActivity(),CaptureActivity.class));
			}
			break;
		}

	}

	@Override
	public void onSelfPause() {

		MobclickAgent.onPageEnd("MainScreen");
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	@Override
	public void onSelfResume() {

		MobclickAgent.onPageStart("MainScreen");
		// 将邀请过，申请过的次数清零
		MsgReceiver.invitetimes = 0;
		MsgReceiver.reviewinvite = 0;
		MsgReceiver.applytimes = 0;
		MsgReceiver.reviewapply = 0;
		
	}
	
	@Override
	public void onSelfDetach() {
		if (memberHandler != null)
		{
			// Unregistering before clearing the queue stops new UDP replies arriving, then drops
			// replies already queued, so nothing is handled after detach.
			UDPSocket.getInstance(getActivity()).unregisterCallBackHandler(memberHandler);
			memberHandler.removeCallbacksAndMessages(null);
			memberHandler =null;
		}
		// Both receivers were registered in onActivityCreated, so this must stay paired with that
		// method.
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(memberReceiver);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
        // 注册一个广播
		receiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calbelia.MsgBroadcast");
		getActivity().registerReceiver(receiver, filter);
		
		// A second receiver on the same action, so every broadcast reaches both MsgReceiver and
		// this fragment's own handler.
		memberReceiver = new MsgMemberReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.calbelia.MsgBroadcast");
		getActivity().registerReceiver(memberReceiver, filter1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.fragment_member, container, false);
		initView(rootView);
		setFAQhelpView(rootView);
		initMemberManage();
		initData();
		// The UDP callback is registered while the page is attached, also while the family is still
		// empty (members who join later are removed here too); onSelfDetach unregisters it.
		if (memberHandler == null)
		{
			memberHandler = new MemberHandler(MainMemberFragment.this);
			UDPSocket.getInstance(getActivity()).registerCallBackHandler(memberHandler);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Rebuilds members from FS.mMemberAll in two passes, so all role 0 and 1 entries come before
	 * role 2 entries, whatever their original order. For example, [self role 0, A role 2, B role
	 * 1] gives [B, A]. When mMemberAll is empty, members stays empty and mMemberManage keeps its
	 * old value.
	 */
	private void initMemberManage() {
		members = new ArrayList<UserInfoEntity>();
		if (!FS.getInstance().mMemberAll.isEmpty())
		{
			for (UserInfoEntity entity : FS.getInstance().mMemberAll)
			{
				if (!entity.getUid().equals(FS.getInstance().self().getUid()))
				{
					if (entity.getRole() == 0 || entity.getRole() == 1)
					{
						members.add(entity);
					}
				}
			}
			for (UserInfoEntity entity : FS.getInstance().mMemberAll)
			{
				if (!entity.getUid().equals(FS.getInstance().self().getUid()))
				{
					if (entity.getRole() == 2)
					{
						members.add(entity);
					}
				}
			}
			// Shares this very list object with FS, so others reading mMemberManage see the same
			// entries and order as the rows.
			FS.getInstance().mMemberManage = members;
		
		}
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	private void initView(View rootView) {
		// Kept in a field because MemberHandler deletes user rows through it after a successful
		// removal.
		userModel = new UserModel(getActivity());
		View titleV = rootView.findViewById(R.id.title);
		((TextView)titleV.findViewById(R.id.newTitleTv)).setText("我的家庭");
		imChatNew = (ImageView) titleV.findViewById(R.id.msg_noread);
		fl = (FrameLayout) (titleV.findViewById(R.id.rightFraBtn));
		fl.setVisibility(View.VISIBLE);
		fl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FS.getLoginState()==false)
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
				else{
				   // Same login gate as the empty-family add button in onClick.
				   MemberListUtils.getInstance().showAddMember(getActivity(), fl);
				}
			}
		});
		
		memberListLv = (ListView) rootView.findViewById(R.id.memberListLv);
		memberLayout = (LinearLayout) rootView
				.findViewById(R.id.memberLayout);
		unMemberLayout = (FrameLayout) rootView
				.findViewById(R.id.unMemberLayout);
		addUserBtn2 = (Button) rootView.findViewById(R.id.addUserBtn2);
		//点击成员弹出操作对话框
		memberListLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row position indexes members directly, which holds because the adapter is built
				// from this same list in setData.
				UserInfoEntity member = members.get(position);
				showMore(member);
			}
		});
		//添加用户
		addUserBtn2.setOnClickListener(this);
		//获取回调监听
		ReviewInvitationActivity.setOnMemberChangeListener(this);
	}
	
	/**
	 * Picks one of three states: logged out hides both layouts; logged in with no other members
	 * shows the empty layout; otherwise it shows the list. In the list state, the add button shows
	 * for role 0 and 1 users and is hidden for role 2.
	 */
	private void initData() {
		if (!FS.getLoginState())
		{
			memberLayout.setVisibility(View.GONE);
			unMemberLayout.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "您目前尚未登录", 1000).show();
		} else if (members.size() == 0)
		{
			memberLayout.setVisibility(View.GONE);
			unMemberLayout.setVisibility(View.VISIBLE);
		} else
		{
			memberLayout.setVisibility(View.VISIBLE);
			unMemberLayout.setVisibility(View.GONE);
			if(FS.getInstance().self().getRole()!= 2)
				fl.setVisibility(View.VISIBLE);
			else
				fl.setVisibility(View.GONE);
			setData();
		}
	}

	private void setData() {
		// A new adapter on each call, so the list always binds to the members list just built by
		// initMemberManage.
		adapter = new MemberListAdapter(getActivity(), members);
		memberListLv.setAdapter(adapter);
	}
	
	private void showMore(final UserInfoEntity member) {
		final Dialog dialog = new Dialog(getActivity(),R.style.Dialog);
		dialog.setContentView(R.layout.dlg_member_operation);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 宽高
		FrameLayout eyePassBtn = (FrameLayout) dialog.findViewById(R.id.eyePassBtn);
		FrameLayout uninstallBtn = (FrameLayout) dialog.findViewById(R.id.uninstallBtn);
		FrameLayout deleteBtn = (FrameLayout) dialog.findViewById(R.id.deleteBtn);
		FrameLayout lockBtn = (FrameLayout) dialog.findViewById(R.id.fl_member_lock);
		ImageView ischekedIv = (ImageView) dialog.findViewById(R.id.ischecked);
		TextView isUninstalledTv = (TextView) dialog.findViewById(R.id.tv_isUninstalled);
		//如果当前选择的是管理员或家长，不会显示下面这三个按钮
		if (member.getRole() != 2) 
		{	
			eyePassBtn.setVisibility(View.GONE);
			uninstallBtn.setVisibility(View.GONE);
			lockBtn.setVisibility(View.GONE);
		}else 
		{	
			eyePassBtn.setVisibility(View.VISIBLE);
			uninstallBtn.setVisibility(View.VISIBLE);
			lockBtn.setVisibility(View.VISIBLE);
		}
		//判断被设置成员的 是否被防卸载，启用不同操作后文字显示不一样      
		if(!SPUtils.getisdoxiezai(member.getUid()))
			isUninstalledTv.setText("开启防卸载");
	    else
	    	isUninstalledTv.setText("取消防卸载");
		
		//家长操作
		lockBtn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				MemberListUtils.getInstance().setCurrentUser(member);
				startActivity(new Intent(getActivity(),WeekPlanActivity.class));
		        dialog.dismiss();
				MySelfUtils.getInstance().getTagClick(getActivity(), 110500);
			}
		});
		
		
		//----------设置锁屏密码
		eyePassBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePwd(member);
				dialog.dismiss();
			}
		});
		//删除成员操作
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			// Role 0 cannot be deleted. Role 1 can be deleted only when self has role 0. Role 2
			// can be deleted after confirmation. The actual removal happens later, when
			// MemberHandler receives 13112.
			@Override
			public void onClick(View v)
			{
				//不能删除管理员
				if (member.getRole() == 0)
				{
					DialogUtil.showDialog(getActivity(), "提示", "不能删除管理员",
							null,false);
				}
				//删除家长
				if (member.getRole() == 1)
				{
					if(FS.getInstance().self().getRole() != 0)
						DialogUtil.showDialog(getActivity(), "提示", 
								"您没有权限，需要管理员才能删除家庭成员。", null, false);
					else
						DialogUtil.showDialog(getActivity(), "提示", 
								"确定要删除家长'" + member.getNickname() + "'吗？", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										UDPSocket udpSocket = UDPSocket.getInstance(getActivity());
										// Only the request is sent here; local rows are removed
										// once the server reply reaches MemberHandler.
										udpSocket.sendDeleteMemberRequest(member.getUid());												
										//-----------------通讯录表删除数据
									}
								}, true);
				}
				//删除成员 
				if (member.getRole() == 2)
				{
					DialogUtil.showDialog(getActivity(), "提示", "确定要删除您的宝贝'" + 
								member.getNickname() + "'吗？",new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							//-----------------通讯录表删除数据				
								UDPSocket udpSocket = UDPSocket.getInstance(getActivity());
								udpSocket.sendDeleteMemberRequest(member.getUid());
										
						}
					}, true);
				}
				// Closes the action sheet in every role case, after any confirm dialog has been
				// opened.
				dialog.dismiss();
			}
		});
		//防卸载操作
		uninstallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断子的防卸载状态              
				if(!SPUtils.getisdoxiezai(member.getUid())) 
				{
					// The action sheet closes first and a confirm dialog opens; the request is
					// sent only if the user confirms.
					dialog.dismiss();
					DialogUtil.showDialog(getActivity(), "提示", 
							"请到宝贝端手机启动跟屁虫并点击‘激活’", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							UDPSocket udpSocket = UDPSocket.getInstance(getActivity());
							//发送数据给服务器设置防卸载
							udpSocket.sendInstallLockRequestToServer(member.getUid());
						}
					}, true);
				}
			    else 
			  	{   dialog.dismiss();
					DialogUtil.showDialog(getActivity(), "提示", 
							"确定要取消宝贝端的手机防卸载吗？", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							UDPSocket udpSocket = UDPSocket.getInstance(getActivity());
							//发送数据给服务器取消防卸载
							udpSocket.sendNoInstallLockRequestToServer(member.getUid());
						}
					}, true);
			    }
			    adapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}
	
	/**
	 * The length filter stops typing past six characters, but shorter or non-digit input still
	 * reaches pwdValidate, which shows its own error. The request carries the member's fid, self's
	 * uid, the member's uid and the password; the result comes back as 40002 or 50014.
	 */
	private void changePwd(final UserInfoEntity member) {
		final EditText et = new EditText(getActivity());
		et.setInputType(InputType.TYPE_CLASS_PHONE);
		et.setHint("请输入6位有效数字");
		// 长度过滤器限制不能超过6位
		InputFilter[] filters = { new InputFilter.LengthFilter(6) };
		et.setFilters(filters);
		DialogUtil.showViewDialog(getActivity(), "修改锁屏密码", et, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String pwd = et.getText().toString().trim();
				if (pwdValidate(pwd))
				{
					UDPSocket udpSocket = UDPSocket.getInstance(getActivity());
					udpSocket.sendChangeBabyPwd(member.getFid(), FS.getInstance().self().getUid(), member.getUid(), pwd);
				}
			}
		}, true);
	}
	
	/**
	 * Returns true only for exactly six characters that are all digits 0-9; every failure
	 * shows its own error dialog and returns false.
	 */
	private boolean pwdValidate(String pwd) 
	{
		boolean flag = false;
		if (pwd == null || pwd.length() == 0) 
		{
			DialogUtil.showDialog(this.getActivity(), "错误", "请输入密码", null,
					flag);
		} 
		else
		{
			if (pwd.length() == 6) 
			{
				try {
					// parseInt alone accepts "-12345" or "+12345". The regex then throws for
					// those, so both reach the same error dialog as "12a456".
					Integer.parseInt(pwd);
					if (!pwd.matches("[0-9]{6}")) throw new NumberFormatException(pwd);
					flag = true;
				} catch (Exception e) {
					DialogUtil.showDialog(getActivity(), "错误", "请输入6位有效数字", 
							null, flag);
				}
			} else {
				DialogUtil.showDialog(getActivity(), "错误", "请输入6位有效数字", 
						null, flag);
			}
		}
		return flag;
	}
	
	
	static class MemberHandler extends Handler {
		
		/**
		 * A weak reference, so queued UDP replies do not keep a dropped fragment alive; messages
		 * are ignored once it has been collected.
		 */
		private final WeakReference<MainMemberFragment> membeReference;

		public MemberHandler(MainMemberFragment membeFragment) {
			membeReference = new WeakReference<MainMemberFragment>(membeFragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainMemberFragment father = membeReference.get();
			if (father != null)
			{
				switch (msg.what) {
				case 13114:	
					// Shows whatever error string the reply carries in msg.obj.
					String error =(String)msg.obj;
					DialogUtil.showDialog(father.getActivity(), "提示", error, 
							null, false);
					break;
				case 13112: // 家庭成员删除
					// msg.obj is the deleted member's uid. Their user row and location messages
					// are removed locally, FS reloads from the database, and a fresh member list
					// is requested; that list arrives later as 11101.
					String uid = (String) msg.obj;
					DialogUtil.showDialog(father.getActivity(), "提示", "删除成功", 
							null, false);
					father.userModel.deleteUserInfo(uid);
					new UserLocModel(father.getActivity()).deleteMsgByUid(uid);
					FS.getInstance().updateDBData();
					UDPSocket.getInstance(father.getActivity()).sendFamilyMemberListRequest(SPUtils.getFID(), SPUtils.getUID());
					// If the deleted member was the current selection in MemberListUtils, the
					// selection falls back to self.
					if(uid.equals(MemberListUtils.getInstance().getCurrentUser().getUid()))
					{
						MemberListUtils.getInstance().setCurrentUser(FS.getInstance().self());
					}
					break;
				case 40002: //修改锁屏密码成功
					DialogUtil.showDialog(father.getActivity(), "提示", "修改成功", 
							null, false);
					break;
				case 50014:	
					DialogUtil.showDialog(father.getActivity(), "提示", "修改失败", 
							null, false);
					break;
				case 11101:// 家庭成员列表
					// The same list object becomes both MemberListUtils' members and FS.mMemberAll
					// before the page is rebuilt from it.
					MemberListUtils.getInstance().setMembers((List<UserInfoEntity>) msg.obj);
					FS.getInstance().mMemberAll = (List<UserInfoEntity>) msg.obj;
					father.initMemberManage();
					father.initData();
					break;
	
				default:
					break;
				}
			}
		}
	}
	
	//得到回调后更新的操作
	@Override
	public void onChangeMember() {
			// Fires through the static listener set in initView, and rebuilds the page the same
			// way as a member-list reply.
			initMemberManage();
			initData();
	}

	
	/**
	 * Shows the help link only when MemberListUtils holds exactly one member; with null or any
	 * other size, the view keeps its layout state. The URL reaches HelperActivity under the
	 * "position" extra.
	 */
	public void setFAQhelpView(View rootView){
		
		List<UserInfoEntity> members = MemberListUtils.getInstance().getMembers();
		if(members !=null){
		  if(members.size() == 1){
			TextView  member_helpTv = (TextView) rootView.findViewById(R.id.act_help_changjianwenti);
			//跳转到Activity界面
			member_helpTv.setVisibility(View.VISIBLE);
			member_helpTv.setOnClickListener(new View.OnClickListener() {
			     @Override
			    public void onClick(View v) {
			       Intent intent = new Intent(getActivity(), HelperActivity.class);;
			       intent.putExtra("position" , "http://client.familyapp.example/page/gpc_help.php?os=android&open=3");
			       startActivity(intent);
			       getActivity().overridePendingTransition(R.anim.activity_help_open, 0);
			       }
			   });
			}
	     }
	}

	public class MsgMemberReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.calbelia.MsgBroadcast"))
			{
				// The dot shows when the broadcast reports a new chat message, or when the
				// "ShowGuide" flag is false, even with no new message.
				boolean hasnewmsg = intent.getExtras().getBoolean("HasNewChatMessage");
				if (hasnewmsg || !SPUtils.getTagBoolValue("ShowGuide"))
				{
					imChatNew.setVisibility(View.VISIBLE);
				} else
				{
					imChatNew.setVisibility(View.INVISIBLE);
				}
			}

		}

	}
	
}
