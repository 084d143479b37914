package calbelia.mafamily.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbelia.mafamily.R;

import calbelia.mafamily.db.model.ClickModuleModel;

/**
 * 分享推荐: 把带推荐码的推荐语发到 QQ空间、短信、朋友圈、QQ、微博、微信。
 * 每个渠道第一次分享时记入分享次数并上报 (任务奖励)。
 */
public class ShareUtil {

	/** 分享渠道的图标, 与 TEXTS 一一对应 */
	public static int[] ICONS = { R.drawable.icon_share_qzone, R.drawable.icon_share_sms,
			R.drawable.icon_share_wxzone, R.drawable.login_qq, R.drawable.login_weibo,
			R.drawable.login_weixin };

	/** 分享渠道的名字 */
	public static String[] TEXTS = { "QQ空间", "短信", "朋友圈", "QQ好友", "新浪微博", "微信好友" };

	private static final String PKG_QQ = "com.tencent.mobileqq";
	private static final String PKG_QZONE = "com.qzone";
	private static final String PKG_WEIBO = "com.sina.weibo";
	private static final String PKG_WECHAT = "com.tencent.mm";

	private static ShareUtil instance;

	public static ShareUtil getInstance() {
		synchronized (ShareUtil.class) {
			if (instance == null) {
				instance = new ShareUtil();
			}
			return instance;
		}
	}

	/**
	 * 推荐语, 有推荐码时带上
	 */
	private String getShareContent() {
		String code = SPUtils.getRefereeCode(SPUtils.getMySelf("myuid"));
		String content = "我在用跟屁虫守护家人：看位置、设围栏、管手机，一家人安心。";
		if (!TextUtils.isEmpty(code)) {
			content += "下载后填写我的推荐码 " + code + "，一起领金币！";
		}
		return content;
	}

	private Intent getSendIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getShareContent());
		return intent;
	}

	/**
	 * 打开分享界面; 没有对应应用时提示
	 */
	private boolean share(Activity act, Intent intent, String appName) {
		try {
			act.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(act, "没有安装" + appName, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * 该渠道第一次分享: 分享次数加一并上报
	 */
	private void countFirstShare(Activity act, boolean isFirst, String column) {
		if (!isFirst) {
			return;
		}
		String uid = SPUtils.getMySelf("myuid");
		ClickModuleModel model = new ClickModuleModel(act);
		model.updateClickTimes(column, uid, model.getClickTimes(column, uid) + 1);
		MyTaskUtils.getInstance().doClickMedule2Server(act);
	}

	public void setQQZone(Activity act) {
		Intent intent = getSendIntent();
		intent.setPackage(PKG_QZONE);
		if (share(act, intent, "QQ空间")) {
			String uid = SPUtils.getMySelf("myuid");
			boolean first = SPUtils.getIsFirstQZoneShare(uid);
			SPUtils.setIsFirstQZoneShare(uid, false);
			countFirstShare(act, first, "_shareqzone_times");
		}
	}

	public void setSMS(Activity act) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", getShareContent());
		if (share(act, intent, "短信应用")) {
			String uid = SPUtils.getMySelf("myuid");
			boolean first = SPUtils.getIsFirstSMSShare(uid);
			SPUtils.setIsFirstSMSShare(uid, false);
			countFirstShare(act, first, "_shareshortmsg_times");
		}
	}

	public void setWeChatCircle(Activity act) {
		Intent intent = getSendIntent();
		intent.setComponent(new ComponentName(PKG_WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
		if (share(act, intent, "微信")) {
			String uid = SPUtils.getMySelf("myuid");
			boolean first = SPUtils.getIsFirstFriendShare(uid);
			SPUtils.setIsFirstFriendShare(uid, false);
			countFirstShare(act, first, "_sharefriends_times");
		}
	}

	public void setQQ(Activity act) {
		Intent intent = getSendIntent();
		intent.setPackage(PKG_QQ);
		if (share(act, intent, "QQ")) {
			String uid = SPUtils.getMySelf("myuid");
			boolean first = SPUtils.getIsFirstQQShare(uid);
			SPUtils.setIsFirstQQShare(uid, false);
			countFirstShare(act, first, "_shareqq_times");
		}
	}

	public void setWeibo(Activity act) {
		Intent intent = getSendIntent();
		intent.setPackage(PKG_WEIBO);
		if (share(act, intent, "微博")) {
			String uid = SPUtils.getMySelf("myuid");
			boolean first = SPUtils.getIsFirstMicroShare(uid);
			SPUtils.setIsFirstMicroShare(uid, false);
			countFirstShare(act, first, "_sharemicro_times");
		}
	}

	public void setWeChat(Activity act) {
		Intent intent = getSendIntent();
		intent.setComponent(new ComponentName(PKG_WECHAT, "com.tencent.mm.ui.tools.ShareImgUI"));
		if (share(act, intent, "微信")) {
			String uid = SPUtils.getMySelf("myuid");
			boolean first = SPUtils.getIsFirstWebShare(uid);
			SPUtils.setIsFirstWebShare(uid, false);
			countFirstShare(act, first, "_shareweb_times");
		}
	}
}
