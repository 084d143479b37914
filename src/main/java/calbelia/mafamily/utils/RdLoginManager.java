package calbelia.mafamily.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录: 短信验证码登录, 以及 QQ / 微信 / 微博授权后的第三方登录 (友盟授权)。
 * 结果发给 handler: 642 成功, 643 失败 (obj 为提示)。
 */
public class RdLoginManager {

	private static final String TAG = "RdLoginManager";
	private static final String SET_API = "http://api.example/api/gpc_set_api.php";

	private final Activity activity;
	private final UMSocialService mController;

	public RdLoginManager(Activity activity) {
		this.activity = activity;
		this.mController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
	}

	public UMSocialService getOAuthController() {
		return mController;
	}

	/** 手机号加验证码登录 */
	public void doSMSLogin(Activity act, Handler handler, String ut, String phone, String code) {
		LoginUtils.getInstance().doLogin(act, phone, code, ut, handler);
	}

	/** 上报获取验证码的结果: result "2" 短信验证码已发, "8" 语音验证码已发, "0" 失败 */
	public void doResponseCode(Activity act, String ut, String phone, String result) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("phone", phone);
		data.put("type", result);
		post(ut, "code_response", data, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean success, String body) {
				L.i(TAG, "code_response " + success);
			}
		});
	}

	public void doQQOauth(Handler handler) {
		doOauth(SHARE_MEDIA.QQ, "qq", handler);
	}

	public void doWXOauth(Handler handler) {
		doOauth(SHARE_MEDIA.WEIXIN, "weixin", handler);
	}

	public void doSinaOauth(Handler handler) {
		doOauth(SHARE_MEDIA.SINA, "weibo", handler);
	}

	/** 平台授权成功后用授权信息登录 */
	private void doOauth(SHARE_MEDIA platform, final String type, final Handler handler) {
		mController.doOauthVerify(activity, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String openId = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(openId)) {
					handler.obtainMessage(LoginUtils.LOGIN_ERROR, "授权失败").sendToTarget();
					return;
				}
				doRdLogin(System.currentTimeMillis() / 1000 + "", type, openId, value.getString("access_token"),
						value.getString("expires_in"), value.getString("refresh_token"), handler, type);
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				handler.obtainMessage(LoginUtils.LOGIN_ERROR, "授权失败").sendToTarget();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				handler.obtainMessage(LoginUtils.LOGIN_ERROR, "授权已取消").sendToTarget();
			}
		});
	}

	/**
	 * 第三方帐号登录 (type 为 qq / weixin / weibo), 授权信息存下以便下次自动登录
	 */
	public void doRdLogin(final String ut, String type, String openId, String access, String expires,
			String refresh, final Handler handler, final String loginType) {
		SPUtils.setRdLoginOpenId(openId);
		SPUtils.setRdLoginAccess(access);
		SPUtils.setRdLoginExpires(expires);
		SPUtils.setRdLoginRefresh(refresh);

		Map<String, String> data = new HashMap<String, String>();
		data.put("channel", PhoneInfoUtils.getVersionChannel(activity));
		data.put("version", PhoneInfoUtils.getVersionCode(activity));
		data.put("type", type);
		data.put("openid", openId);
		data.put("access_token", access);
		data.put("expires_in", expires);
		data.put("refresh_token", refresh);
		post(ut, "register", data, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean success, String body) {
				LoginUtils.getInstance().setLoginData(ut, body, handler, loginType);
			}
		});
	}

	/** 加密后发往 gpc_set_api: from 为接口名, data 以 ut 和接口名加密 */
	private static void post(String ut, String from, Map<String, String> data, HttpUtils.HttpResultCallback callback) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("from", from);
		para.put("ut", ut);
		para.put("data", TripleDESUtil.CBCEncode(ut, from, MyTaskUtils.getInstance().map2json(data)));
		HttpUtils.startHttpPost(SET_API, para, callback);
	}
}
