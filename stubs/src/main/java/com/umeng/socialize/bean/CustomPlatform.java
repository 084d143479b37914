// Stand-in for the Umeng social SDK: com.umeng.socialize.bean.CustomPlatform (a platform added by an SSO handler).
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;

public class CustomPlatform {
	public final String mKeyWord;
	public String mShowWord;
	public int mIcon;
	public OnSnsPlatformClickListener mClickListener;

	public CustomPlatform(String keyWord, String showWord, int icon) {
		mKeyWord = keyWord;
		mShowWord = showWord;
		mIcon = icon;
	}
}
