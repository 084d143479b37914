/*
 * Shows the user's task list with per-task rows, action buttons and reward counters, and drives
 * each button from server state. onCreate binds every view and then asks MyTaskUtils for level
 * data, passing mhandler. When message 11 arrives, initData reads the shared LevelEntityUtils
 * entity and sets each button to its to-do, receive or finished look. onClick then acts on a
 * button according to its current text: it opens a target activity, claims a reward through
 * doRecReward2Server, or opens the referral-code dialog. The dialog's result returns through
 * mhandler.
 */
package calbelia.mafamily.act.setup;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import calbelia.mafamily.act.eye.HistoryTimeActivity;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.act.map.EleListActivity;
import calbelia.mafamily.act.map.LocationTrackActivity;
import calbelia.mafamily.act.map.MainMapActivity;
import calbelia.mafamily.act.member.CaptureActivity;
import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.entity.DialyTaskEntity;
import calbelia.mafamily.entity.IntegralLevelEntity;
import calbelia.mafamily.utils.LevelEntityUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.RefreshNotifyUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * “我的任务”页面
 * 
 */
public class MyTaskActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout mytask_tips;
	private TextView ele_todo, active_todo, launch_todo, chat_todo, loc_todo, track_todo, 
			appdetails_todo, updateheadpic_todo, updatenickname_todo, addmember_todo, privilege_todo, 
			share_todo, recommend_todo;
	private TextView tv_mytask_launchcoins, tv_mytask_addmembercoins, tv_mytask_privilegecoins;
	private TextView tv_task_launchexp, tv_mytask_chattimes;
	private TextView tv_task_trackexp, tv_mytask_tracktimes;
	private TextView tv_task_locexp, tv_mytask_loctimes;
	private TextView tv_task_detailsexp, tv_mytask_appdetailstimes;
	private TextView tv_task_chatexp;
	private ImageView iv_mytask_launch, iv_mytask_recommend, iv_mytask_share, iv_mytask_addmember, iv_mytask_privilege;
	private RelativeLayout rl_task_ele, rl_task_addmember;
	private TextView tv_mytask_eletips, tv_mytask_signintips, tv_mytask_loctips, tv_mytask_launchtips, 
			tv_mytask_tracktips, tv_mytask_chattips, tv_mytask_privilegetips, tv_mytask_appdetailstips, 
			tv_mytask_sharetips, tv_mytask_recommendtips, tv_mytask_updateicontips, tv_mytask_updatenametips, 
			tv_mytask_addmembertips, tv_mytask_addmembertimes;
	/**
	 * Level snapshot read in initData from LevelEntityUtils; it stays null until a successful load
	 * has been handled.
	 */
	private IntegralLevelEntity entity;
	/**
	 * Pending rewards keyed by task code as a string, for example "16" for launch; each value's
	 * toString() is shown after a plus sign.
	 */
	private Map<String,Integer> noreceive_coins;
	/**
	 * Kept as a field so the handler can dismiss the referral dialog when message 793 reports
	 * success.
	 */
	private AlertDialog dialog;
	/**
	 * Error line inside the referral dialog; it is assigned only when the dialog is built, and
	 * message 794 writes into it.
	 */
	private TextView tv_dlg_tips;
	/**
	 * Codes of one-time tasks already done; initData maps 7, 8, 9 and 17 to the buttons it marks
	 * finished.
	 */
	private List<Integer> disposable;
	
	/**
	 * Created with the instance and passed to MyTaskUtils and RefreshNotifyUtils, so their results
	 * arrive on this activity as messages.
	 */
	private MyHandler mhandler = new MyHandler(MyTaskActivity.this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_mytask);
		// Views are bound before the data request starts, because the handler's success case calls
		// initData, which writes into these fields.
		initView();
		MyTaskUtils.getInstance().IntegralLevelInfo(mhandler);
	}
	
	private void initView(){
		// The title text view is looked up inside the included title layout, so a matching id
		// elsewhere in the page is not picked up.
		TextView title = (TextView) findViewById(R.id.title).findViewById(R.id.newTitleTv);
		title.setText("我的任务");
		
		mytask_tips = (RelativeLayout) findViewById(R.id.mytask_tips);
		
		RelativeLayout rl_mytask_share = (RelativeLayout) findViewById(R.id.rl_mytask_share);	// 分享
		rl_mytask_share.setOnClickListener(this);
		tv_mytask_sharetips = (TextView) findViewById(R.id.tv_mytask_sharetips);
		RelativeLayout rl_mytask_recommend = (RelativeLayout) findViewById(R.id.rl_mytask_recommend); // 输入推荐码
		rl_mytask_recommend.setOnClickListener(this);			
		tv_mytask_recommendtips = (TextView) findViewById(R.id.tv_mytask_recommendtips);
		RelativeLayout rl_task_signin = (RelativeLayout) findViewById(R.id.rl_task_signin);		// 签到
		rl_task_signin.setOnClickListener(this);
		tv_mytask_signintips = (TextView) findViewById(R.id.tv_mytask_signintips);
		
		rl_task_addmember = (RelativeLayout) findViewById(R.id.rl_task_addmember);							// 添加联系人
		rl_task_addmember.setOnClickListener(this);
		tv_mytask_addmembertips = (TextView) findViewById(R.id.tv_mytask_addmembertips);
		RelativeLayout rl_mytask_privilege = (RelativeLayout) findViewById(R.id.rl_mytask_privilege);	// 领取VIP 
		rl_mytask_privilege.setOnClickListener(this);
		tv_mytask_privilegetips = (TextView) findViewById(R.id.tv_mytask_privilegetips);
		RelativeLayout rl_task_updateicon = (RelativeLayout) findViewById(R.id.rl_task_updateicon);			// 更新头像
		rl_task_updateicon.setOnClickListener(this);
		tv_mytask_updateicontips = (TextView) findViewById(R.id.tv_mytask_updateicontips);
		RelativeLayout rl_task_updatename = (RelativeLayout) findViewById(R.id.rl_task_updatename);		// 更新昵称
		rl_task_updatename.setOnClickListener(this);
		tv_mytask_updatenametips = (TextView) findViewById(R.id.tv_mytask_updatenametips);
		RelativeLayout rl_mytask_launch = (RelativeLayout) findViewById(R.id.rl_mytask_launch);		// 启动
		rl_mytask_launch.setOnClickListener(this);
		tv_mytask_launchtips = (TextView) findViewById(R.id.tv_mytask_launchtips);
		
		rl_task_ele = (RelativeLayout) findViewById(R.id.rl_task_ele);	// 电子围栏
		rl_task_ele.setOnClickListener(this);
		tv_mytask_eletips = (TextView) findViewById(R.id.tv_mytask_eletips);
		RelativeLayout rl_task_appdetails = (RelativeLayout) findViewById(R.id.rl_task_appdetails);	// 详情
		rl_task_appdetails.setOnClickListener(this);
		tv_mytask_appdetailstips = (TextView) findViewById(R.id.tv_mytask_appdetailstips);
		RelativeLayout rl_task_loc = (RelativeLayout) findViewById(R.id.rl_task_loc);	// 定位
		rl_task_loc.setOnClickListener(this);
		tv_mytask_loctips = (TextView) findViewById(R.id.tv_mytask_loctips);
		RelativeLayout rl_task_track = (RelativeLayout) findViewById(R.id.rl_task_track);	// 轨迹
		rl_task_track.setOnClickListener(this);
		tv_mytask_tracktips = (TextView) findViewById(R.id.tv_mytask_tracktips);
		RelativeLayout rl_task_chat = (RelativeLayout) findViewById(R.id.rl_task_chat);			// 聊天
		rl_task_chat.setOnClickListener(this);
		tv_mytask_chattips = (TextView) findViewById(R.id.tv_mytask_chattips);
		
		// Closes the pending-reward tip banner; onClick hides mytask_tips when this is tapped.
		ImageView iv_mytask_closetips = (ImageView) findViewById(R.id.iv_mytask_closetips);
		iv_mytask_closetips.setOnClickListener(this);
		
		active_todo = (TextView) findViewById(R.id.active_todo);
		share_todo = (TextView) findViewById(R.id.share_todo);
		addmember_todo = (TextView) findViewById(R.id.addmember_todo);
		privilege_todo = (TextView) findViewById(R.id.privilege_todo);
		updatenickname_todo = (TextView) findViewById(R.id.updatenickname_todo);
		updateheadpic_todo = (TextView) findViewById(R.id.updateheadpic_todo);
		ele_todo = (TextView) findViewById(R.id.ele_todo);
		launch_todo = (TextView) findViewById(R.id.launch_todo);
		appdetails_todo = (TextView) findViewById(R.id.appdetails_todo);
		loc_todo = (TextView) findViewById(R.id.loc_todo);
		track_todo = (TextView) findViewById(R.id.track_todo);
		chat_todo = (TextView) findViewById(R.id.chat_todo);
		recommend_todo = (TextView) findViewById(R.id.recommend_todo);
		// Every action button shares this activity as its listener; onClick tells them apart by
		// view id and then by their current text.
		recommend_todo.setOnClickListener(this);
		active_todo.setOnClickListener(this);
		privilege_todo.setOnClickListener(this);
		addmember_todo.setOnClickListener(this);
		share_todo.setOnClickListener(this);
		updatenickname_todo.setOnClickListener(this);
		updateheadpic_todo.setOnClickListener(this);
		ele_todo.setOnClickListener(this);
		appdetails_todo.setOnClickListener(this);
		loc_todo.setOnClickListener(this);
		track_todo.setOnClickListener(this);
		chat_todo.setOnClickListener(this);
		
		iv_mytask_addmember = (ImageView) findViewById(R.id.iv_mytask_addmember);			// 联系人金币
		iv_mytask_launch = (ImageView) findViewById(R.id.iv_mytask_launch);					// 启动金币
		iv_mytask_privilege = (ImageView) findViewById(R.id.iv_mytask_privilege);					// VIP金币
		iv_mytask_share = (ImageView) findViewById(R.id.iv_mytask_share);					// 分享金币
		iv_mytask_recommend = (ImageView) findViewById(R.id.iv_mytask_recommend);	 			// 推荐金币
		tv_mytask_addmembercoins = (TextView) findViewById(R.id.tv_mytask_addmembercoins);
		tv_mytask_launchcoins = (TextView) findViewById(R.id.tv_mytask_launchcoins);			// 启动金币
		tv_mytask_privilegecoins = (TextView) findViewById(R.id.tv_mytask_privilegecoins);		
		tv_task_launchexp = (TextView) findViewById(R.id.tv_task_launchexp);
		tv_mytask_appdetailstimes = (TextView) findViewById(R.id.tv_mytask_appdetailstimes);
		tv_task_detailsexp = (TextView) findViewById(R.id.tv_task_detailsexp);
		tv_mytask_loctimes = (TextView) findViewById(R.id.tv_mytask_loctimes);
		tv_task_locexp = (TextView) findViewById(R.id.tv_task_locexp);
		tv_task_trackexp = (TextView) findViewById(R.id.tv_task_trackexp);
		tv_mytask_tracktimes = (TextView) findViewById(R.id.tv_mytask_tracktimes);
		tv_task_chatexp = (TextView) findViewById(R.id.tv_task_chatexp);
		tv_mytask_chattimes = (TextView) findViewById(R.id.tv_mytask_chattimes);
		
		tv_mytask_addmembertimes = (TextView) findViewById(R.id.tv_mytask_addmembertimes);
	}
	
	/**
	 * Static, and holds the activity only through a WeakReference, so pending messages do not keep
	 * a finished activity in memory.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<MyTaskActivity> mOuter;

		public MyHandler(MyTaskActivity activity) {
			mOuter = new WeakReference<MyTaskActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyTaskActivity outer = mOuter.get();
			// Messages that arrive after the activity has been collected are dropped silently.
			if(outer != null){
				switch (msg.what) {
				case 11: // 请求成功
					outer.initData();
					break;
					
				case 793: // 输入推荐码成功
					if (outer.dialog != null) {
						outer.dialog.dismiss();
					}
					outer.recommend_todo.setText("领取");
					outer.recommend_todo.setBackgroundResource(R.drawable.shape_mytask_receive);
					// Success turns the referral button into a claim button; a later tap then
					// sends reward code 19 through onClick.
					outer.recommend_todo.setClickable(true);
					break;
					
				case 794: // 输入推荐码失败
					// msg.obj is concatenated with an empty string, so a null error object shows
					// as the text "null" instead of throwing.
					Toast.makeText(outer, msg.obj+"", Toast.LENGTH_SHORT).show();
					outer.tv_dlg_tips.setVisibility(View.VISIBLE);
					outer.tv_dlg_tips.setText(msg.obj+"");
					break;
				}
			}
		}
	}
	
	/**
	 * 初始化：状态，红点显示等
	 */
	private void initData(){
		// Role 2 hides the add-member counter, the fence row and the add-member row; all other
		// roles keep them.
		if (FS.getInstance().self().getRole() == 2) {
			tv_mytask_addmembertimes.setVisibility(View.GONE);
			rl_task_ele.setVisibility(View.GONE);
			rl_task_addmember.setVisibility(View.GONE);
		}
		entity = LevelEntityUtils.getInstance().getLevelEntity();
		// Without a level entity nothing below runs, so every button keeps the state it has from
		// the layout.
		if (entity == null) {
			Toast.makeText(mActivity, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			mytask_tips.setVisibility(View.GONE);
		} else {
			if (entity.getIs_commend() == 0) {
				recommend_todo.setText("去完成");
				recommend_todo.setBackgroundResource(R.drawable.shape_mytask_todo);
				recommend_todo.setEnabled(true);
			} else {
				recommend_todo.setText("已完成");
				recommend_todo.setBackgroundResource(R.drawable.shape_mytask_gray);
				recommend_todo.setEnabled(false);
			}
			
			// Add-member progress is capped at six: for example, 3 shows "3/6", while 6 or 9 both
			// show "6/6" and mark the button finished.
			if (entity.getAddTimes() >= 6) {
				tv_mytask_addmembertimes.setText("6/6");
				finished(addmember_todo);
			} else {
				tv_mytask_addmembertimes.setText(entity.getAddTimes() + "/6");
			}
			
			// Runs before the pending-coin loop, so a pending reward for key "17" later overrides
			// the finished look set here for add-member.
			disposable = entity.getDisposable();
			if (disposable != null && disposable.size() > 0) {
				for (int i=0;i<disposable.size();i++) {
					switch (disposable.get(i)) {
					case 7:
						finished(ele_todo);
						break;
					case 8:
						finished(updateheadpic_todo);
						break;
					case 9:
						finished(updatenickname_todo);
						break;
					case 17:
						finished(addmember_todo);
						break;
					}
				}
			}
			
			noreceive_coins = entity.getNotreceive_coins();
			if (noreceive_coins != null && noreceive_coins.keySet() != null) {
				mytask_tips.setVisibility(View.VISIBLE);
				Set<String> set = noreceive_coins.keySet();
				Iterator<String> iterator = set.iterator();
				int privilege = 0;
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object value = noreceive_coins.get(key);
					// Keys are compared with equals, and keys with no branch here are skipped.
					if (key.equals("16")) { // 启动
						tv_mytask_launchcoins.setText("+" + value.toString());
						// A pending launch reward turns the launch button into a sign-in button;
						// onClick claims code 16 only while this exact text is shown.
						active_todo.setText("签到");
						active_todo.setTextColor(getResources().getColor(R.color.bg_white));
						active_todo.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.shape_mytask_todo));
					} else if (key.equals("17")) { 	// 添加联系人
						tv_mytask_addmembercoins.setText("+" + value.toString());
						todo2receive(addmember_todo);
					} else if (key.equals("18")) { 	// VIP
						tv_mytask_privilegecoins.setText("+" + value.toString());
						// The value is parsed as an int, so a non-numeric value throws
						// NumberFormatException; a value of zero keeps the button's layout
						// background.
						if (Integer.parseInt(value.toString()) != 0) {
							privilege_todo.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.shape_mytask_todo));
						}
					} else if (key.equals("19")) {	// 推荐
						recommend_todo.setText("领取");
						recommend_todo.setBackgroundResource(R.drawable.shape_mytask_receive);
						recommend_todo.setEnabled(true);
					} else if (key.equals("20")) {	// 分享
						share_todo.setText("领取");
						share_todo.setBackgroundResource(R.drawable.shape_mytask_receive);
						share_todo.setEnabled(true);
					} else if (key.equals("10") || key.equals("11") || key.equals("12")
							|| key.equals("13") || key.equals("14") || key.equals("15")) {
						// Rewards under keys 10 through 15 are added into a local total, for
						// example 2 and 3 giving 5.
						privilege = privilege + Integer.parseInt(value.toString());
					}
				}
				mytask_tips.setVisibility(View.GONE);
			}
			
			DialyTaskEntity dailytask = entity.getDialyTaskEntity();
			if (dailytask != null) {
				int date = dailytask.getDate();
				String time = MyTaskUtils.getInstance().getNowTime(System.currentTimeMillis());
				// Daily counts apply only when the stored date, as a string, equals the formatted
				// current time, so counts from another day are ignored.
				if (time.equals(date + "")) {
					Map<?, ?> codemap = dailytask.getCode();
					Set<?> set = codemap.keySet();
					if (set != null) {
						Iterator<?> iterator = set.iterator();
						while (iterator.hasNext()) {
							Object key = iterator.next();
							Object value = codemap.get(key);
							// Keys and values are parsed from their string forms; anything
							// non-numeric throws NumberFormatException.
							int code = Integer.parseInt(key + "");
							int num = Integer.parseInt(value + "");
							switch (code) {
							case 1: // 详情
								setDialyTimes(num, tv_mytask_appdetailstimes, appdetails_todo);
								setDialyExp(num, tv_task_detailsexp);
								break;
								
							case 2: // 位置
								setDialyTimes(num, tv_mytask_loctimes, loc_todo);
								setDialyExp(num, tv_task_locexp);
								break;
								
							case 3: // 轨迹
								setDialyTimes(num, tv_mytask_tracktimes, track_todo);
								setDialyExp(num, tv_task_trackexp);
								break;
								
							case 4: // 聊天
								setDialyTimes(num, tv_mytask_chattimes, chat_todo);
								setDialyExp(num, tv_task_chatexp);
								break;
								
							// Daily launch only sets experience and marks the button finished,
							// because it has no visible counter.
							case 16: // 每日登录
								setDialyExp(num, tv_task_launchexp);
								finished(launch_todo);
								break;
								
							default:
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Acts on the button's current text: the to-do text opens cls and finishes this screen, the
	 * receive text claims the reward for type and actionid, and any other text does nothing.
	 */
	private void changeBtn(TextView view, Class<?> cls, String type, int actionid, ImageView imgview) {
		if (view.getText().equals(getResources().getString(R.string.mytask_todo))) {
			startActivity(new Intent(this, cls));
			// Finishing here means the activity does not stay on the back stack behind the opened
			// screen.
			mActivity.finish();
		} else if (view.getText().equals(getResources().getString(R.string.mytask_receive))) {
			MyTaskUtils.getInstance().doRecReward2Server(mActivity, type, actionid, imgview, view, null);
		}
	}
	
	/**
	 * Toggles a tip between visible and gone; INVISIBLE also counts as not visible, so such a tip
	 * becomes visible.
	 */
	private void showORhideTips(TextView tv) {
		if (tv.getVisibility() != View.VISIBLE) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Gives a button the receive text, which is the text changeBtn checks before it claims a
	 * reward.
	 */
	private void todo2receive(TextView view) {
		view.setText(getResources().getString(R.string.mytask_receive));
		view.setTextColor(getResources().getColor(R.color.bg_white));
		view.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_mytask_receive));
	}
	
	/**
	 * The finished text matches neither the to-do nor the receive string, so changeBtn ignores
	 * later taps on the button.
	 */
	private void finished(TextView view) {
		view.setText(getResources().getString(R.string.mytask_finished));
		view.setTextColor(getResources().getColor(R.color.black6));
		view.setBackgroundResource(R.color.black10);
	}
	
	/**
	 * Daily tasks are capped at five: 2 shows "2/5", while 5 or more shows "5/5" and marks the
	 * button finished.
	 */
	private void setDialyTimes (int num, TextView timestv, TextView btn) {
		if (num >= 5) {
			timestv.setText("5/5");
			finished(btn);
		} else {
			timestv.setText(num + "/5");
		}
	}

	/**
	 * Maps a daily count to experience: 1–2 gives +1, 3–4 gives +2, and 5 or more gives +3; a
	 * count of 0 or less leaves the text as it is.
	 */
	private void setDialyExp (int num, TextView exp) {
		if (num >= 5) {
			exp.setText("+3经验");
		} else if (num >= 3) {
			exp.setText("+2经验");
		} else if (num >= 1) {
			exp.setText("+1经验");
		}
	}
	
	// 隐藏按钮（保留占位）
	private void hideBtn(TextView view) {
		// INVISIBLE keeps the button's layout space, so the row does not shift.
		view.setVisibility(View.INVISIBLE);
	}
	
	public void backOnClick(View view) {
		mActivity.finish();
	}

	@Override
	public void onClick(View view) {
		// The BaseActivity handler runs first for every click, then this switch dispatches by view
		// id.
		super.onClick(view);

		switch (view.getId()) {
		case R.id.iv_mytask_closetips: // 隐藏提示窗口
			mytask_tips.setVisibility(View.GONE);
			break;
			
		case R.id.rl_task_signin: // 签到
			showORhideTips(tv_mytask_signintips);
			break;
			
		case R.id.active_todo: // 签到
			// Only a pending launch reward sets this text (in initData), so taps before the data
			// loads do nothing.
			if (active_todo.getText().equals("签到")) {
				MyTaskUtils.getInstance().doRecReward2Server(mActivity, "coin", 16, iv_mytask_launch, active_todo, null);
			}
			break;
			
		case R.id.rl_task_addmember: // 添加联系人
			showORhideTips(tv_mytask_addmembertips);
			break;
			
		case R.id.addmember_todo: // 添加联系人
			// Add-member either opens CaptureActivity or claims coin code 17, depending on the
			// button text.
			changeBtn(addmember_todo, CaptureActivity.class, "coin", 17, iv_mytask_addmember);
			break;
			
		case R.id.rl_mytask_privilege: // 领取VIP
			showORhideTips(tv_mytask_privilegetips);
			break;
			
		case R.id.privilege_todo: // 领取VIP
			// The claim fires only on the receive text; the VIP branch of initData sets the
			// background but never this text.
			if (privilege_todo.getText().equals("领取")) {
				MyTaskUtils.getInstance().doRecReward2Server(mActivity, "coin", 18, iv_mytask_privilege, privilege_todo, null);
			}
			break;
			
		case R.id.rl_mytask_share: // 分享
			showORhideTips(tv_mytask_sharetips);
			break;
		
		case R.id.share_todo: // 分享
			if (share_todo.getText().equals("领取")) {
				MyTaskUtils.getInstance().doRecReward2Server(mActivity, "coin", 20, iv_mytask_share, share_todo, null);
			} else if (share_todo.getText().equals("去完成")) {
				startActivity(new Intent(this, MyShareActivity.class));
				this.finish();
			}
			break;
		
		case R.id.rl_mytask_recommend: // 输入推荐码
			showORhideTips(tv_mytask_recommendtips);
			break;
		
		case R.id.recommend_todo: // 输入推荐码
			// The to-do text opens the referral-code dialog; the receive text claims code 19
			// instead.
			if (recommend_todo.getText().equals(getResources().getString(R.string.mytask_todo))) {
				final View view1 = mActivity.getLayoutInflater().inflate(R.layout.dlg_sharecode, null);
				final EditText et_dlg_code = (EditText) view1.findViewById(R.id.et_dlg_code);
				tv_dlg_tips = (TextView) view1.findViewById(R.id.tv_dlg_tips);
				TextView tv_dlg_cancel = (TextView) view1.findViewById(R.id.tv_dlg_cancel);
				TextView tv_dlg_agree = (TextView) view1.findViewById(R.id.tv_dlg_agree);
				// show() returns the created dialog, which is stored so the cancel button and
				// message 793 can dismiss it.
				dialog = new Builder(this).setView(view1).show();
				tv_dlg_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view2) {
						dialog.dismiss();
					}
				});
				tv_dlg_agree.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						String inputcode = et_dlg_code.getText().toString();
						// Empty input shows a local error and sends no request; non-empty input
						// hides the error before the request starts.
						if (!TextUtils.isEmpty(inputcode)) {
							tv_dlg_tips.setVisibility(View.GONE);
							// The result returns asynchronously on mhandler as message 793 or 794,
							// so this click handler does not wait for it.
							RefreshNotifyUtils.getInstance().doAddReferee(mActivity, SPUtils.getMySelf("myuid"), 
									SPUtils.getMySelf("myurad"), inputcode, mhandler);
						} else {
							tv_dlg_tips.setVisibility(View.VISIBLE);
							tv_dlg_tips.setText("推荐码不能为空！");
						}
					}
				});
			} else if (recommend_todo.getText().equals(getResources().getString(R.string.mytask_receive))) {
				MyTaskUtils.getInstance().doRecReward2Server(mActivity, "coin", 19, iv_mytask_recommend, recommend_todo, null);
			}
			break;
			
		case R.id.rl_task_updateicon: // 更新头像
			showORhideTips(tv_mytask_updateicontips);
			break;
			
		case R.id.updateheadpic_todo: // 更新头像
			// The avatar and nickname buttons both lead to MyCenterActivityNew and pass no reward
			// arguments, so receive text on them does nothing.
			changeBtn(updateheadpic_todo, MyCenterActivityNew.class, null, 0, null);
			break;
			
		case R.id.updatenickname_todo: // 更新昵称
			changeBtn(updatenickname_todo, MyCenterActivityNew.class, null, 0, null);
			break;
			
		case R.id.rl_task_updatename: // 更新昵称
			showORhideTips(tv_mytask_updatenametips);
			break;
			
		case R.id.rl_mytask_launch: // 启动
			showORhideTips(tv_mytask_launchtips);
			break;
			
		case R.id.rl_task_ele: // 电子围栏
			showORhideTips(tv_mytask_eletips);
			break;
			
		case R.id.ele_todo: // 电子围栏
			changeBtn(ele_todo, EleListActivity.class, null, 0, null);
			break;
			
		case R.id.rl_task_appdetails: // 详情
			showORhideTips(tv_mytask_appdetailstips);
			break;
		
		case R.id.appdetails_todo: // 详情
			// changeBtn may call finish, but the counting below still runs, because finish does
			// not stop the current method.
			changeBtn(appdetails_todo, HistoryTimeActivity.class, null, 0, null);
			
			// 应用详情 每天最多计5次
			int times = SPUtils.getAppDetailTimes(SPUtils.getUID());
			// Counting happens on every tap, whatever the button state, until the per-UID
			// preference counter reaches five; for example, stored 4 becomes 5, and a later tap
			// adds nothing.
			if (times < 5) {
				times = times + 1;
				SPUtils.setAppDetailTimes(SPUtils.getUID(), times);
				ClickModuleModel model = new ClickModuleModel(mActivity);
				// The module click count is read and written under the stored "myuid" value, while
				// the daily cap is kept under getUID().
				int mdtimes = model.getClickTimes("_appdetails_times", SPUtils.getMySelf("myuid"));
				mdtimes = mdtimes + 1;
				model.updateClickTimes("_appdetails_times", SPUtils.getMySelf("myuid"), mdtimes);
				// Reports the updated module click counts; this runs only for taps that passed the
				// daily cap.
				MyTaskUtils.getInstance().doClickMedule2Server(mActivity);
			}
			
			break;
			
		case R.id.rl_task_loc: // 定位
			showORhideTips(tv_mytask_loctips);
			break;
		
		case R.id.loc_todo: // 定位
			changeBtn(loc_todo, MainMapActivity.class, null, 0, null);
			
			// 定位 每天最多计5次
			int loctimes = SPUtils.getLocationTimes(SPUtils.getUID());
			if (loctimes < 5) {
				loctimes = loctimes + 1;
				SPUtils.setLocationTimes(SPUtils.getUID(), loctimes);
				ClickModuleModel model = new ClickModuleModel(mActivity);
				int mdtimes = model.getClickTimes("_location_times", SPUtils.getMySelf("myuid"));
				mdtimes = mdtimes + 1;
				model.updateClickTimes("_location_times", SPUtils.getMySelf("myuid"), mdtimes);
				MyTaskUtils.getInstance().doClickMedule2Server(mActivity);
			}
			
			break;
			
		case R.id.rl_task_track: // 轨迹
			showORhideTips(tv_mytask_tracktips);
			break;
			
		case R.id.track_todo: // 轨迹
			changeBtn(track_todo, LocationTrackActivity.class, null, 0, null);
			// Track taps are counted only when netstate is not 0; app details and location are
			// counted without this check.
			if (NetUtils.getInstance().netstate() != 0) {
				// 轨迹 每天最多计5次
				int tracktimes = SPUtils.getTrackTimes(SPUtils.getUID());
				if (tracktimes < 5) {
					tracktimes = tracktimes + 1;
					SPUtils.setTrackTimes(SPUtils.getUID(), tracktimes);
					ClickModuleModel model = new ClickModuleModel(this);
					int mdtimes = model.getClickTimes("_track_times", SPUtils.getMySelf("myuid"));
					mdtimes = mdtimes + 1;
					model.updateClickTimes("_track_times", SPUtils.getMySelf("myuid"), mdtimes);
					MyTaskUtils.getInstance().doClickMedule2Server(this);
				}
			}
			break;
			
		case R.id.rl_task_chat: // 聊天
			showORhideTips(tv_mytask_chattips);
			break;
			
		case R.id.chat_todo: // 聊天
			// Stores page number 2 before changeBtn may open FrameworkActivity.
			SPUtils.savePageNum(2);
			changeBtn(chat_todo, FrameworkActivity.class, null, 0, null);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume to close the Umeng analytics session for this page.
		MobclickAgent.onPause(this); // 友盟
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟
		int netstatus = NetUtils.getInstance().netstate();
		// A network state of 0 hides all the action buttons except share and recommend; this check
		// runs on every resume, including the first.
		if (netstatus == 0) {	// 无网状态，不可操作
			hideBtn(active_todo);
			hideBtn(addmember_todo);
			hideBtn(privilege_todo);
			hideBtn(updateheadpic_todo);
			hideBtn(updatenickname_todo);
			hideBtn(launch_todo);
			hideBtn(ele_todo);
			hideBtn(appdetails_todo);
			hideBtn(loc_todo);
			hideBtn(track_todo);
			hideBtn(chat_todo);
		}
	}

}
