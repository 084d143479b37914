// Stand-in for the Tencent GDT ads SDK: com.qq.e.ads.banner.BannerView. Always no ad: the view stays empty and
// each load reports onNoAD.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.NoAD;

public class BannerView extends FrameLayout {
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		final AbstractBannerADListener l = listener;
		if (l != null) {
			NoAD.report(new Runnable() {
				@Override
				public void run() {
					l.onNoAD(NoAD.NO_AD);
				}
			});
		}
	}
}
