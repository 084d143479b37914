// Stand-in for the Umeng social SDK: the share message (text + media) that SocializeEntity.getShareMsg() returns.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class UMShareMsg {
	public String mText;
	private final UMediaObject media;

	public UMShareMsg(String text, UMediaObject media) {
		mText = text;
		this.media = media;
	}

	public UMediaObject getMedia() {
		return media;
	}
}
