// Stand-in for the Umeng social SDK: com.umeng.socialize.media.SmsShareContent (text and image for the SMS platform only).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsShareContent implements UMediaObject {
	private String shareContent;
	private UMImage shareImage;

	public SmsShareContent() {
	}

	public SmsShareContent(String content) {
		shareContent = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public UMImage getShareImage() {
		return shareImage;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.SMS;
	}
}
