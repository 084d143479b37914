/*
 * Builds the main screen's sliding side menu: a header with the user's icon, nickname, level,
 * coins and medals, and menu entries that either hand a content fragment and its title to the host
 * activity or start another activity. The host must implement OnSlidingMenuClickListener, which
 * onAttach checks; onAttach also registers a receiver for new chat messages, and onSelfDetach
 * unregisters it. Most menu state lives in SPUtils preferences: the chat dot, the settings guide
 * dot, the new-promotion dot and a stored promotion entry. On each resume, onRefreshUI redraws the
 * header and the promotion entry. When the network is up, it then posts to a promotion service,
 * filters the reply, and downloads the promotion's icons on a background task before storing the
 * promotion and showing its entry.
 */
package calbelia.mafamily.act.main;

import java.util.Map;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import calbelia.mafamily.act.chat.ChatMainFragment;
import calbelia.mafamily.act.eye.MainEyeFragment2;
import calbelia.mafamily.act.member.MainMemberFragment;
import calbelia.mafamily.act.setup.ContactFragment;
import calbelia.mafamily.act.setup.MainDeedbackFragment;
import calbelia.mafamily.act.setup.MainSetupFragment;
import calbelia.mafamily.act.setup.MyCenterActivityNew;
import calbelia.mafamily.act.setup.MyCoinsActivity;
import calbelia.mafamily.act.setup.MyMedalActivity;
import calbelia.mafamily.utils.FileUtilsForDown;
import calbelia.mafamily.utils.HttpDownloader;
import calbelia.mafamily.utils.LevelEntityUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.PhoneInfoUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.UIDoAsyncTaskOnBackground;
import calbelia.mafamily.utils.URLUtils;
import calbelia.mafamily.widgets.BaseFragment;

import org.json.JSONObject;

public class MenuFragmentNew extends BaseFragment implements
		MyCenterActivityNew.OnNemuIconListener
{
	public final String TAG = MenuFragmentNew.class.getSimpleName();

	/**
	 * Callback the host activity implements; each main menu entry in onClick passes its fragment
	 * singleton and a display title through it.
	 */
	public interface OnSlidingMenuClickListener
	{//fragment类标题
		void onSlidingMenuClick(Fragment fragment, String name);
	}

	/**
	 * Set in onCreateView, so getInstants returns the fragment whose view was created most
	 * recently, or null before any view exists.
	 */
	private static MenuFragmentNew instants = null;
	public static MenuFragmentNew getInstants()
	{
		return instants;
	}

	private FrameLayout headLayout;
	private ImageView iconIv;

	private LinearLayout llmenuIcon;
	private LinearLayout llmenuMedal;
	private LinearLayout llinfo;
	private TextView menuCoinTv;
	private TextView menuMedalTv;

	private TextView nicknameTv;
	private TextView levelTv;
	private TextView levelNameTv;

	private ImageView noGetCoinsIv;
	private ImageView noGetMedalIv;

	private OnSlidingMenuClickListener onSlidingMenuClickListener;
	private ImageView					menu_item_mgr_img;

	private ImageView					imChatNew;

	/**
	 * Broadcast action MsgReceiver listens for; its boolean extra "HasNewChatMessage" decides
	 * whether the chat dot shows.
	 */
	public static final String MSG_SEND = "com.calbelia.MsgBroadcast";
	private MsgReceiver receiver;
	private ImageView					imMAActivity;

	private RadioButton					rbMAActivity;
	private TextView					tvMAActivity;
	private ImageView					imMAActivityIcon;
	private LinearLayout				llMAActivity;
	/**
	 * Counts calls to refreshMAActivity.
	 */
	private int							iTmsRefresh		=	0;

	public class MsgReceiver extends calbelia.mafamily.receiver.MsgReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// the family notices' counters (receiver.MsgReceiver), then the chat dot
			super.onReceive(context, intent);
			String action = intent.getAction();
			// A missing "HasNewChatMessage" extra reads as false through Bundle.getBoolean, so the
			// chat dot is hidden.
			if (action.equals(MSG_SEND))
			{
				Bundle bundle = intent.getExtras();
				boolean hasNews = bundle.getBoolean("HasNewChatMessage");
				if (!hasNews)
					imChatNew.setVisibility(View.INVISIBLE);
				else
					imChatNew.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initView(View v)
	{
		headLayout = (FrameLayout) v.findViewById(R.id.menu_item_head_btn);
		iconIv = (ImageView) v.findViewById(R.id.iconIv);
		iconIv.setOnClickListener(this);

		nicknameTv = (TextView) v.findViewById(R.id.tv_menu_nickname);
		levelTv = (TextView) v.findViewById(R.id.tv_menu_level);
		levelNameTv = (TextView) v.findViewById(R.id.tv_menu_levelname);
		menuCoinTv = (TextView) v.findViewById(R.id.tv_menu_coin);
		menuMedalTv = (TextView) v.findViewById(R.id.tv_menu_medal);

		llmenuIcon = (LinearLayout) v.findViewById(R.id.ll_menu_coin);
		llmenuMedal = (LinearLayout) v.findViewById(R.id.ll_menu_medal);
		llinfo = (LinearLayout) v.findViewById(R.id.ll_info);
		noGetCoinsIv = (ImageView) v.findViewById(R.id.award_coins_noget);
		noGetMedalIv = (ImageView) v.findViewById(R.id.award_medal_noget);
		imChatNew = (ImageView) v.findViewById(R.id.menu_item_chat_img);
		// Starts the chat dot from the stored flag; after that, MsgReceiver and the chat menu
		// click keep it current.
		imChatNew.setVisibility(SPUtils.getTagBoolValue("HasNewChatMessage") ? View.VISIBLE : View.INVISIBLE);

		rbMAActivity = (RadioButton) v.findViewById(R.id.menu_item_new_activity_btn);
		tvMAActivity = (TextView) v.findViewById(R.id.menu_item_new_activity_tv);
		imMAActivity = (ImageView) v.findViewById(R.id.menu_item_new_activity_img);
		menu_item_mgr_img = (ImageView) v.findViewById(R.id.menu_item_mgr_img);
		// Must run after imMAActivity is looked up, because refreshDot sets that view's
		// visibility.
		refreshDot();

		imMAActivityIcon = (ImageView) v.findViewById(R.id.menu_item_new_activity_imgicon);
		llMAActivity = (LinearLayout) v.findViewById(R.id.menu_item_new_activity_fl);

		llmenuIcon.setOnClickListener(this);
		llmenuMedal.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		rbMAActivity.setOnClickListener(this);
		v.findViewById(R.id.menu_item_eye_btn).setOnClickListener(this);
		// Role 2 gets no member management: its button and the member info block are hidden. Every
		// other role gets the button plus a guide dot, which shows until the settings click
		// records the guide as shown.
		int iRole = SPUtils.getRole();
		if (iRole != 2)
		{
			v.findViewById(R.id.menu_item_manage_btn).setOnClickListener(this);
			boolean isshowed = SPUtils.getUserGuideShowen("UserGuide");
			if (isshowed)
			{
				menu_item_mgr_img.setVisibility(View.GONE);
			}
			else
			{
				menu_item_mgr_img.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			v.findViewById(R.id.menu_item_manage_btn).setVisibility(View.GONE);
			v.findViewById(R.id.llFamilyMember_info).setVisibility(View.GONE);
		}
		v.findViewById(R.id.menu_item_chat_btn).setOnClickListener(this);
		v.findViewById(R.id.menu_item_setup_btn).setOnClickListener(this);
		v.findViewById(R.id.menu_item_feedback_btn).setOnClickListener(this);
		v.findViewById(R.id.menu_item_contact_btn).setOnClickListener(this);

		// Registers through a static setter so that an icon change made in MyCenterActivityNew
		// calls onIconChange here and reloads the header icon.
		MyCenterActivityNew.setOnNemuIconListener(this);
	}

	private void refreshDot()
	{
		// The dot is inverted from the flag: it shows while "NEWACTIVITY" is false and hides once
		// the promotion entry has been clicked, which sets the flag to true.
		boolean bNew = SPUtils.getTagBoolValue("NEWACTIVITY");
		if (!bNew)
		{
			imMAActivity.setVisibility(View.VISIBLE);
		}
		else
		{
			imMAActivity.setVisibility(View.INVISIBLE);
		}
	}

	public void initUI()
	{
		// Skips the update while the fragment is detached. When logged out, the header keeps its
		// layout defaults.
		if (getActivity() == null)
			return;
		if (FS.getLoginState())
		{
			llinfo.setVisibility(View.VISIBLE);
			// Falls back to the uid when no nickname is set, the same rule onRefreshUI uses.
			if (FS.getInstance().self().getNickname() == null)
			{
				nicknameTv.setText(FS.getInstance().self().getUid());
			}
			else
			{
				nicknameTv.setText(FS.getInstance().self().getNickname());
			}

			FS.getInstance().loadIcon(FS.getInstance(), iconIv, FS.getInstance().self().getUid(), 0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{

		try
		{
			// Fails fast when the host activity does not implement the callback, because every
			// main menu entry depends on it.
			onSlidingMenuClickListener = (OnSlidingMenuClickListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnResolveTelsCompletedListener");
		}

		FS.getInstance().startMainService();

		// The receiver is registered on the host activity here and removed in onSelfDetach, so
		// those two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(MSG_SEND);
		receiver = new MsgReceiver();
		getActivity().registerReceiver(receiver, filter);

		super.onAttach(activity);
	}

	@Override
	public void onClick(View v)
	{
		// Re-reads the promotion dot flag before handling any click.
		refreshDot();
		// The first switch handles the header items and the second handles the menu entries. An id
		// matches at most one case across both, and super.onClick runs after either.
		switch (v.getId())
		{
		case R.id.iconIv:
			MySelfUtils.getInstance().getTagClick(getActivity(), 110200);

			if (!FS.getLoginState())
			{
				Intent i = new Intent(getActivity(), LoginRegActivity.class);
				startActivity(i);
			}
			else
			{
				Intent intent = new Intent(getActivity(), MyCenterActivityNew.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_menu_coin:
			// Coins and medals open only once the level data has loaded; before that, the click
			// does nothing.
			if (LevelEntityUtils.getInstance().getLevelEntity() != null)
			{
				Intent cointent = new Intent(getActivity(), MyCoinsActivity.class);
				startActivity(cointent);
			}
			break;
		case R.id.ll_menu_medal:
			if (LevelEntityUtils.getInstance().getLevelEntity() != null)
			{
				Intent medalintent = new Intent(getActivity(), MyMedalActivity.class);
				startActivity(medalintent);
			}
			break;
		}
		// Each entry resets FS.isMainEye, so it is true only while the eye-protection page is the
		// one selected.
		switch (v.getId())
		{// mian_menu
		case R.id.menu_item_eye_btn:
			FS.isMainEye = true;
			MainEyeFragment2 newFragment0 = MainEyeFragment2.getInstance();
			MySelfUtils.getInstance().getTagClick(getActivity(), 120300);
			if (onSlidingMenuClickListener != null)
			{
				onSlidingMenuClickListener.onSlidingMenuClick(newFragment0, "视力保护");
			}
			break;
		case R.id.menu_item_chat_btn:
			FS.isMainEye = false;
			// The stored chat flag and the dot are cleared even when the user is not logged in; in
			// that case only the toast shows.
			SPUtils.setTagBoolValue("HasNewChatMessage", false);
			imChatNew.setVisibility(View.INVISIBLE);
			MySelfUtils.getInstance().getTagClick(getActivity(), 120500);
			Fragment newFragment1 = ChatMainFragment.getInstance();
			if (onSlidingMenuClickListener != null && FS.getInstance().getLoginState())
			{
				onSlidingMenuClickListener.onSlidingMenuClick(newFragment1, "家庭聊天室");
			}
			else
			{
				Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.menu_item_manage_btn:
			FS.isMainEye = false;
			Fragment newFragment3 = MainMemberFragment.getInstance();
			MySelfUtils.getInstance().getTagClick(getActivity(), 120600);
			if (onSlidingMenuClickListener != null)
			{
				onSlidingMenuClickListener.onSlidingMenuClick(newFragment3, "成员管理");
			}
			break;
		case R.id.menu_item_setup_btn:
			FS.isMainEye = false;
			Fragment newFragment2 = MainSetupFragment.getInstance();
			MySelfUtils.getInstance().getTagClick(getActivity(), 120700);
			if (onSlidingMenuClickListener != null)
			{
				onSlidingMenuClickListener.onSlidingMenuClick(newFragment2, "设置");
			}
			// Opening settings counts as seeing the user guide, so the management guide dot set up
			// in initView stays hidden from then on.
			menu_item_mgr_img.setVisibility(View.GONE);
			SPUtils.setUserGuideShowen("UserGuide", true);
			break;
		case R.id.menu_item_feedback_btn:
			FS.isMainEye = false;
			Fragment newFragment4 = MainDeedbackFragment.getInstance();
			MySelfUtils.getInstance().getTagClick(getActivity(), 120800);
			if (onSlidingMenuClickListener != null)
			{
				onSlidingMenuClickListener.onSlidingMenuClick(newFragment4, "意见反馈");
			}
			break;
		case R.id.menu_item_contact_btn:
			FS.isMainEye = false;
			MySelfUtils.getInstance().getTagClick(getActivity(), 150500);
			Fragment newFragment5 = ContactFragment.getInstance();
			if (onSlidingMenuClickListener != null)
			{
				onSlidingMenuClickListener.onSlidingMenuClick(newFragment5, "联系我们");
			}
			break;

		case R.id.menu_item_new_activity_btn:
			Intent mAActivityIntent = new Intent(getActivity(), MAActivityActivity.class);
			// Request code 112. Marking "NEWACTIVITY" as true makes refreshDot hide the promotion
			// dot on later clicks too.
			startActivityForResult(mAActivityIntent, 112);
			SPUtils.setTagBoolValue("NEWACTIVITY", true);
			imMAActivity.setVisibility(View.INVISIBLE);
			break;
		}
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Published before the view is built, so getInstants can return this fragment during
		// initView.
		instants = this;
		View v = inflater.inflate(R.layout.fragment_menu_new, container, false);
		initView(v);
		initUI();
		super.onCreateView(inflater, container, savedInstanceState);

		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onIconChange()
	{
		// Reloads the same uid-based icon as initUI after MyCenterActivityNew reports a change.
		FS.getInstance().loadIcon(FS.getInstance(), iconIv, FS.getInstance().self().getUid(), 0);
	}

	public void onRefreshUI()
	{
		if (null == getActivity())
			return;

		// Unlike initUI, this does not check the login state before reading the self user.
		if (FS.getInstance().self().getNickname() == null)
			nicknameTv.setText(FS.getInstance().self().getUid());
		else
			nicknameTv.setText(FS.getInstance().self().getNickname());
		if (LevelEntityUtils.getInstance().getLevelEntity() != null)
		{
			levelTv.setText(LevelEntityUtils.getInstance().getLevelStr());
			levelNameTv.setText(LevelEntityUtils.getInstance().getLevelName());
			menuCoinTv.setText(LevelEntityUtils.getInstance().getCoinStr());
			menuMedalTv.setText(LevelEntityUtils.getInstance().getMedalStr());
			// Only the medal indicator is passed to setViewVisible here; it runs only while level
			// data exists.
			LevelEntityUtils.getInstance().setViewVisible(this.noGetMedalIv);
		}
		// Redraws the promotion entry from stored data and may fetch fresh promotion data.
		refreshMAActivity();
	}

	@Override
	public void onSelfDetach()
	{
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onSelfPause()
	{
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onSelfResume()
	{
		// Page start and page end are both reported under "MainScreen", so analytics tracks time
		// on this menu between resume and pause.
		MobclickAgent.onPageStart("MainScreen");
		onRefreshUI();
	}

	public void refreshMAActivity()
	{
		// Draws from stored data first, so the entry appears without waiting for the network. A
		// successful download later redraws it through doAfterTask.
		refreshMAActivityMenu();

		// A netstate of 0 skips the fetch; refreshMAActivityMenu reads the same state to hide the
		// entry.
		if (NetUtils.getInstance().netstate() != 0)
			getCalbeliaActivity();
		iTmsRefresh++;
	}

	public void refreshMAActivityMenu()
	{
		// The entry shows only when a promotion is stored and the network state is nonzero.
		// Otherwise, the button and label are removed from layout and the container keeps its
		// space while invisible.
		if (SPUtils.getTagBoolValue("HasMoannActivity")
				&& (NetUtils.getInstance().netstate() != 0))
		{
			rbMAActivity.setVisibility(View.VISIBLE);
			tvMAActivity.setVisibility(View.VISIBLE);
			llMAActivity.setVisibility(View.VISIBLE);
			tvMAActivity.setText(SPUtils.getTagStringValue("HasMoannActivity_short_title"));
			// The stored icon_side value is the local file path written by taskDownloadMAActivity,
			// not the server URL. If that file cannot be decoded, createFromPath yields null and
			// the icon is cleared.
			Drawable d = Drawable.createFromPath(SPUtils.getTagStringValue("HasMoannActivity_icon_side"));
			imMAActivityIcon.setImageDrawable(d);
		}
		else
		{
			rbMAActivity.setVisibility(View.GONE);
			tvMAActivity.setVisibility(View.GONE);
			llMAActivity.setVisibility(View.INVISIBLE);
		}
	}

	private void getCalbeliaActivity()
	{
		String url = "http://client.promo.example/api/gpc_get_promotion.php";
		FS maFApp = FS.getInstance();
		String myuid = SPUtils.getMySelf("myuid");
		Map<String, String> para = URLUtils.getCalbeliaActivityPara(maFApp, myuid);
		// The callback reads flat fields from the reply. Failed requests (issuc false) change
		// nothing, leaving the stored promotion as it was.
		HttpUtils.startHttpPost(url, para, new HttpUtils.HttpResultCallback()
		{
			@Override
			public void result(String url, boolean issuc, String content)
			{
				if (issuc)
				{
					try
					{
						JSONObject obj1 = JSONParser.getJSONObject(content);
						String id = JSONParser.getString(obj1, "id");
						String open = JSONParser.getString(obj1, "open");

						String status = JSONParser.getString(obj1, "status");
						String title = JSONParser.getString(obj1, "title");
						String short_title = JSONParser.getString(obj1, "short_title");
						String icon = JSONParser.getString(obj1, "icon");
						String icon_side = JSONParser.getString(obj1, "icon_side");
						String version = JSONParser.getString(obj1, "version");
						String channel = JSONParser.getString(obj1, "channel");
						String full_url = JSONParser.getString(obj1, "full_url");
						String expire_time = JSONParser.getString(obj1, "expire_time");
						// Only the literal status "true" is accepted, and an empty version ends
						// processing. A withdrawn, expired or unfitting promotion leaves the menu at
						// the next refresh; a fitting one is stored again once its icons are in.
						SPUtils.setTagBoolValue("HasMoannActivity", false);
						if (!"true".equals(status))
							return;
						if (TextUtils.isEmpty(version))
							return;
						String cur_version = PhoneInfoUtils.getVersionCode(FS.getInstance());
						String cur_channel = PhoneInfoUtils.getVersionChannel(FS.getInstance());
						long cur_time = System.currentTimeMillis() / 1000;
						// expire_time is compared in seconds: currentTimeMillis of
						// 1,700,000,000,000 becomes 1,700,000,000, so an expire_time of
						// 1,699,999,999 ends here.
						if (cur_time >= Long.parseLong(expire_time))
							return;
						// The installed version code must be at least the server's version: with
						// version "10", code 12 passes and code 9 returns.
						if (Integer.parseInt(cur_version) < Integer.parseInt(version))
							return;
						boolean isSame = false;
						// An empty channel matches every build. Otherwise it is a comma list
						// compared case-insensitively, so "a,B" matches the channel "b" but not
						// "c".
						if (TextUtils.isEmpty(channel))
							isSame = true;
						else
						{
							String[] channels = channel.split(",");
							if ((channels != null) && channels.length > 0)
							{
								for (String string : channels)
								{
									if (string.equalsIgnoreCase(cur_channel))
									{
										isSame = true;
										break;
									}
								}
							}
						}
						if (isSame)
						{
							taskDownloadMAActivity downloadActivity = new taskDownloadMAActivity();
							// The argument order matters because doTask reads params by position:
							// 0 title, 1 short title, 2 full URL, 3 icon URL, 4 side icon URL, 5
							// id, 6 open.
							downloadActivity.execute(title, short_title, full_url, icon, icon_side, id, open);
						}
					}
					catch (Exception e)
					{
						// malformed promotion data is ignored
					}
				}
			}
		});
	}

	/**
	 * Downloads the two promotion icons in the background and, on success, stores the promotion in
	 * preferences. The fields start empty, are filled in doTask and are read in doAfterTask.
	 */
	private class taskDownloadMAActivity extends UIDoAsyncTaskOnBackground
	{
		String title		=	"";
		String short_title	=	"";
		String full_url		=	"";
		String icon			=	"";
		String icon_side	=	"";
		String id			=	"";
		String open			=	"";

		@Override
		public void doAfterTask(Object result)
		{
			// Gets "success" or "error" from doTask; the comparison ignores case.
			String ret = (String) result;
			if (ret.compareToIgnoreCase("success") == 0)
			{
				// The icon and icon_side stored here hold the local paths set in doTask.
				SPUtils.setTagStringValue("HasMoannActivity_title", title);
				SPUtils.setTagStringValue("HasMoannActivity_short_title", short_title);
				SPUtils.setTagStringValue("HasMoannActivity_full_url", full_url);
				SPUtils.setTagStringValue("HasMoannActivity_icon", icon);
				SPUtils.setTagStringValue("HasMoannActivity_icon_side", icon_side);
				SPUtils.setTagBoolValue("HasMoannActivity", true);
				SPUtils.setTagStringValue("MoannActivityId", id);
				// Auto-opens the promotion only when the server sends open "true", the award flag is
				// set and this menu is still attached (a replaced menu leaves it to the new one).
				// Clearing the flag afterwards means it opens once until the flag is set again.
				if (open.equals("true") && SPUtils.getMAAward() && isAdded())
				{
					if (NetUtils.getInstance().netstate() != 0)
					{
						if (!TextUtils.isEmpty(SPUtils.getTagStringValue("HasMoannActivity_full_url")))
						{
							if (!TextUtils.isEmpty(SPUtils.getTagStringValue("HasMoannActivity_title")))
							{
								Intent mAActivityIntent = new Intent(FS.getInstance(),
										MAActivityActivity.class);
								startActivity(mAActivityIntent);
								SPUtils.setMAAward(false);
							}
						}
					}
				}
				// Shows the entry now that its data and side icon are stored.
				refreshMAActivityMenu();
			}
			else
			{
				// A failed download clears the stored flag, so the next refresh hides the entry.
				SPUtils.setTagBoolValue("HasMoannActivity", false);
			}
		}

		@Override
		public void doBeforeCanceled()
		{
		}

		@Override
		public void doBeforeTask()
		{
		}

		@Override
		public void doProgressUpdate(Object... values)
		{
		}

		@Override
		public Object doTask(Object... params)
		{
			String result = "error";
			FileUtilsForDown f = new FileUtilsForDown();
			HttpDownloader httpDownloader = new HttpDownloader();
			try
			{
				title = (String) params[0];
				short_title = (String) params[1];
				full_url = (String) params[2];
				// Replaces the icon fields with local file paths under the SD path, so the stored
				// preferences point at the downloaded files.
				icon = f.getSDPATH() + "MABaby" + File.separator + "MAFamily/MAActivityIcon.png";
				icon_side = f.getSDPATH() + "MABaby" + File.separator + "MAFamily/MAActivityIconSide.png";
				// An IOException from either download skips everything after it, including the id
				// and open assignments, and leaves result as "error".
				httpDownloader.downFile(((String) params[3]), "MABaby" + File.separator + "MAFamily/",
						"MAActivityIcon.png");
				httpDownloader.downFile(((String) params[4]), "MABaby" + File.separator + "MAFamily/",
						"MAActivityIconSide.png");
				id = (String) params[5];
				open = (String) params[6];
				result = "success";
			}
			catch (IOException e)
			{
				L.e("maf", "error--", e);
			}
			return result;
		}
	}
}
