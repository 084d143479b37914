// Stand-in for the Tencent GDT ads SDK: com.qq.e.ads.banner.ADSize.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
