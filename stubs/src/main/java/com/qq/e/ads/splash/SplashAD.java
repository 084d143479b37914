// Stand-in for the Tencent GDT ads SDK: com.qq.e.ads.splash.SplashAD. Always no ad: the load reports onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.NoAD;

public class SplashAD {
	public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener) {
		NoAD.report(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(NoAD.NO_AD);
			}
		});
	}
}
