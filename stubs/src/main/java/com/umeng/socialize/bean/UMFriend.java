// Stand-in for the Umeng social SDK: com.umeng.socialize.bean.UMFriend (a platform friend, cached by FriendsUtils).
package com.umeng.socialize.bean;

import java.io.Serializable;

public class UMFriend implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class PinYin implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mInitial;
	}

	private String fid;
	private long lastAtTime;
	private PinYin pinyin;

	public String getFid() {
		return fid;
	}

	public long getLastAtTime() {
		return lastAtTime;
	}

	public PinYin getPinyin() {
		return pinyin;
	}
}
