// Stand-in for the Tencent GDT ads SDK: com.qq.e.ads.interstitial.InterstitialAD. Always no ad: each load reports
// onNoAD and show() has nothing to show.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.ads.NoAD;

public class InterstitialAD {
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		final AbstractInterstitialADListener l = listener;
		if (l != null) {
			NoAD.report(new Runnable() {
				@Override
				public void run() {
					l.onNoAD(NoAD.NO_AD);
				}
			});
		}
	}

	public void show() {
	}
}
