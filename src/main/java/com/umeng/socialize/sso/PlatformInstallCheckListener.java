/*
 * Decides what a platform tap does based on whether the platform's client app is installed. If it
 * is not installed, a short toast built from the platform's display word is shown and nothing else
 * happens. Otherwise the handler takes over the click.
 */
package com.umeng.socialize.sso;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 
 * <br>
 * 此类描述的是: 平台点击的监听器，未安装客户端时提示安装，否则交给CustomHandler处理
 */
class PlatformInstallCheckListener implements SocializeListeners.OnSnsPlatformClickListener {
	final CustomHandler handler;

	PlatformInstallCheckListener(CustomHandler handler) {
		this.handler = handler;

	}

	@Override
	public void onClick(Context context, SocializeEntity entity, SocializeListeners.SnsPostListener listener) {
		if (!handler.isClientInstalled()) {
			Toast.makeText(handler.mContext, "请安装" + handler.mCustomPlatform.mShowWord + "客户端",
					Toast.LENGTH_SHORT).show();
		} else {
			// The post listener is registered with the handler's config before the click is
			// handled, so it is in place for the share.
			handler.mSocializeConfig.registerListener(listener);
			handler.handleOnClick(handler.mCustomPlatform, entity, listener);

		}

	}
}
