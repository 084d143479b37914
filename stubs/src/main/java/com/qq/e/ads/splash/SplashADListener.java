// Stand-in for the Tencent GDT ads SDK: com.qq.e.ads.splash.SplashADListener.
package com.qq.e.ads.splash;

public interface SplashADListener {
	void onADDismissed();

	void onNoAD(int errorCode);

	void onADPresent();
}
