// Stand-in for the Umeng social SDK: com.umeng.socialize.sso.UMSsoHandler (base of a platform handler such as the app's SmsHandler).
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

public abstract class UMSsoHandler {
	protected Context mContext;
	protected SocializeConfig mSocializeConfig = SocializeConfig.getSocializeConfig();
	protected CustomPlatform mCustomPlatform;

	/** Adds this handler's platform to the share service; a share to that platform then goes to its click listener. */
	public void addToSocialSDK() {
		if (mCustomPlatform == null) {
			mCustomPlatform = createNewPlatform();
		}
		mSocializeConfig.setSsoHandler(this);
	}

	public CustomPlatform getCustomPlatform() {
		return mCustomPlatform;
	}

	public abstract void authorize(Activity activity, UMAuthListener listener);

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);

	protected abstract CustomPlatform createNewPlatform();

	public abstract int getRequstCode();

	public abstract boolean isClientInstalled();

	public abstract boolean shareTo();

	protected abstract void sendReport(boolean published);

	protected abstract void handleOnClick(CustomPlatform platform, SocializeEntity entity, SnsPostListener listener);
}
