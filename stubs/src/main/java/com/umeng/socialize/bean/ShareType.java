// Stand-in for the Umeng social SDK: com.umeng.socialize.bean.ShareType.
package com.umeng.socialize.bean;

public enum ShareType {
	NORMAL, SHAKE
}
