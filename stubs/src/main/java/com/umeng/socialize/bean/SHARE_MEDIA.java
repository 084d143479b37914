// Stand-in for the Umeng social SDK: com.umeng.socialize.bean.SHARE_MEDIA (the share/sign-in platforms).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, SMS;

	/** Request code that identifies this platform's SSO handler in onActivityResult. */
	public int getReqCode() {
		return 5650 + ordinal();
	}
}
