package calbelia.mafamily.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.calbelia.mafamily.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.SmsHandler;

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

	/**
	 * 经友盟分享服务 (MyShareActivity 用的同一个 "com.umeng.share") 分享到该平台; 短信交给 SmsHandler。
	 * 分享成功 (200) 时 shared 记下该渠道已分享过; 是该渠道第一次分享时, 记入分享次数并上报。
	 */
	private void share(final Activity act, SHARE_MEDIA platform, final boolean isFirst, final String column,
			final Runnable shared) {
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		if (platform == SHARE_MEDIA.SMS && service.getConfig().getSsoHandler(platform.getReqCode()) == null) {
			new SmsHandler().addToSocialSDK();
		}
		service.setShareContent(getShareContent());
		service.postShare(act, platform, new SnsPostListener() {
			private boolean counted;

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA p, int status, SocializeEntity entity) {
				if (status == StatusCode.ST_CODE_SUCCESSED && !counted) {
					counted = true;
					shared.run();
					countFirstShare(act, isFirst, column);
				}
			}
		});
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
		final String uid = SPUtils.getMySelf("myuid");
		share(act, SHARE_MEDIA.QZONE, SPUtils.getIsFirstQZoneShare(uid), "_shareqzone_times", new Runnable() {
			@Override
			public void run() {
				SPUtils.setIsFirstQZoneShare(uid, false);
			}
		});
	}

	public void setSMS(Activity act) {
		final String uid = SPUtils.getMySelf("myuid");
		share(act, SHARE_MEDIA.SMS, SPUtils.getIsFirstSMSShare(uid), "_shareshortmsg_times", new Runnable() {
			@Override
			public void run() {
				SPUtils.setIsFirstSMSShare(uid, false);
			}
		});
	}

	public void setWeChatCircle(Activity act) {
		final String uid = SPUtils.getMySelf("myuid");
		share(act, SHARE_MEDIA.WEIXIN_CIRCLE, SPUtils.getIsFirstFriendShare(uid), "_sharefriends_times", new Runnable() {
			@Override
			public void run() {
				SPUtils.setIsFirstFriendShare(uid, false);
			}
		});
	}

	public void setQQ(Activity act) {
		final String uid = SPUtils.getMySelf("myuid");
		share(act, SHARE_MEDIA.QQ, SPUtils.getIsFirstQQShare(uid), "_shareqq_times", new Runnable() {
			@Override
			public void run() {
				SPUtils.setIsFirstQQShare(uid, false);
			}
		});
	}

	public void setWeibo(Activity act) {
		final String uid = SPUtils.getMySelf("myuid");
		share(act, SHARE_MEDIA.SINA, SPUtils.getIsFirstMicroShare(uid), "_sharemicro_times", new Runnable() {
			@Override
			public void run() {
				SPUtils.setIsFirstMicroShare(uid, false);
			}
		});
	}

	public void setWeChat(Activity act) {
		final String uid = SPUtils.getMySelf("myuid");
		share(act, SHARE_MEDIA.WEIXIN, SPUtils.getIsFirstWebShare(uid), "_shareweb_times", new Runnable() {
			@Override
			public void run() {
				SPUtils.setIsFirstWebShare(uid, false);
			}
		});
	}
}
