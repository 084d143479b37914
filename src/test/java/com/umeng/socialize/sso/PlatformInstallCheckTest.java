package com.umeng.socialize.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

/** A platform click asks for the client when it is missing, else hands on to the handler. */
@RunWith(RobolectricTestRunner.class)
public class PlatformInstallCheckTest {

	@Test
	public void missingClientIsAskedForAndAnInstalledOneShares() {
		final List<String> clicks = new ArrayList<String>();
		final boolean[] installed = { false };
		CustomHandler handler = new CustomHandler() {
			public void authorize(Activity activity, UMAuthListener listener) {
			}

			public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
			}

			protected CustomPlatform createNewPlatform() {
				return new CustomPlatform("wxcircle", "朋友圈", 0);
			}

			public int getRequstCode() {
				return 1;
			}

			public boolean isClientInstalled() {
				return installed[0];
			}

			public boolean shareTo() {
				return true;
			}

			protected void sendReport(boolean published) {
			}

			protected void handleOnClick(CustomPlatform platform, SocializeEntity entity, SnsPostListener listener) {
				clicks.add(platform.mKeyWord + " " + entity.mDescriptor);
			}
		};
		handler.mContext = RuntimeEnvironment.getApplication();
		handler.addToSocialSDK();
		PlatformInstallCheckListener listener = new PlatformInstallCheckListener(handler);
		SocializeEntity entity = new SocializeEntity("share");

		listener.onClick(handler.mContext, entity, null);
		assertEquals("请安装朋友圈客户端", ShadowToast.getTextOfLatestToast());
		assertEquals(0, clicks.size());

		ShadowToast.reset();
		installed[0] = true;
		listener.onClick(handler.mContext, entity, null);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("wxcircle share", clicks.get(0));
	}
}
