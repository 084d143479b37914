// Stand-in for the Umeng social SDK: com.umeng.socialize.controller.UMSocialService. A plain sign-in/share service:
// a sign-in answers with a stable identity for the platform, a share reports success, and a platform added by an
// SSO handler (the app's SmsHandler) gets the share through its click listener.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.UUID;

public class UMSocialService {
	/** How long a sign-in's access token is said to be valid, in seconds (90 days). */
	private static final long TOKEN_LIFETIME_S = 90L * 24 * 3600;

	private final SocializeEntity entity;
	private final Handler main = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public SocializeEntity getEntity() {
		return entity;
	}

	public void setShareContent(String content) {
		entity.setShareContent(content);
	}

	public void setShareMedia(UMediaObject media) {
		entity.setMedia(media);
	}

	/**
	 * Signs in on the platform. The identity's uid depends only on the platform, so every sign-in
	 * there is the same account; each sign-in gets new tokens.
	 */
	public void doOauthVerify(final Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		SocializeConfig.setSelectedPlatfrom(platform);
		if (listener != null) {
			listener.onStart(platform);
		}
		final String uid = UUID.nameUUIDFromBytes(("oauth:" + platform.name()).getBytes()).toString().replace("-", "");
		OauthHelper.saveUsid(context, platform, uid);
		final Bundle value = new Bundle();
		value.putString(SocializeConstants.KEY_UID, uid);
		value.putString(SocializeConstants.KEY_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""));
		value.putString(SocializeConstants.KEY_REFRESH_TOKEN, UUID.randomUUID().toString().replace("-", ""));
		value.putString(SocializeConstants.KEY_EXPIRES_IN, String.valueOf(TOKEN_LIFETIME_S));
		if (listener != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(value, platform);
				}
			});
		}
	}

	/** Shares the entity's content to the platform and reports the result to the listener. */
	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		SocializeConfig.setSelectedPlatfrom(platform);
		UMSsoHandler handler = getConfig().getSsoHandler(platform.name().toLowerCase());
		if (handler != null) {
			CustomPlatform custom = handler.getCustomPlatform();
			if (custom.mClickListener != null) {
				custom.mClickListener.onClick(context, entity, listener);
				return;
			}
		}
		if (listener != null) {
			listener.onStart();
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, entity);
				}
			});
		}
	}

	/** The platform friends list: this service keeps none, so it answers an empty list. */
	public void getFriends(Context context, final FetchFriendsListener listener, SHARE_MEDIA platform) {
		listener.onStart();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(StatusCode.ST_CODE_SUCCESSED, new ArrayList<UMFriend>());
			}
		});
	}
}
