// Stand-in for the Umeng social SDK: com.umeng.socialize.bean.SocializeEntity (what a service shares: text, media, per-platform media).
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class SocializeEntity {
	public final String mDescriptor;
	private ShareType shareType = ShareType.NORMAL;
	private String shareContent;
	private UMediaObject media;
	private final Map<SHARE_MEDIA, UMediaObject> platformMedia = new HashMap<>();

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}

	public ShareType getShareType() {
		return shareType;
	}

	public void setShareType(ShareType type) {
		shareType = type;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public UMediaObject getMedia() {
		return media;
	}

	/** The media set for that platform, else the common media. */
	public UMediaObject getMedia(SHARE_MEDIA platform) {
		UMediaObject m = platformMedia.get(platform);
		return m != null ? m : media;
	}

	/** Platform media (its getTargetPlatform() is set) go to that platform only. */
	public void setMedia(UMediaObject m) {
		if (m != null && m.getTargetPlatform() != null) {
			platformMedia.put(m.getTargetPlatform(), m);
		} else {
			media = m;
		}
	}

	public UMShareMsg getShareMsg() {
		return new UMShareMsg(shareContent, media);
	}
}
