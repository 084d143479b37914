// Stand-in for the Tencent GDT ads SDK: com.qq.e.ads.banner.AbstractBannerADListener.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
	public abstract void onADReceiv();

	public abstract void onNoAD(int errorCode);
}
