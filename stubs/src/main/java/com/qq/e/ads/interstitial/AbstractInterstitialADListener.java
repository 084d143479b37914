// Stand-in for the Tencent GDT ads SDK: com.qq.e.ads.interstitial.AbstractInterstitialADListener.
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
	public abstract void onADReceive();

	public abstract void onNoAD(int errorCode);
}
