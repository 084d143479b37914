package calbelia.mafamily.act.ads;

import android.view.View;
import android.view.ViewGroup;

/**
 * The four ad kinds the app can show; ProxyAD defers to RealAD, which uses the GDT SDK.
 */
public interface DisplayAD {
	void showAppwall(View parent);

	void showBanner(ViewGroup parent);

	void showInterstitialAd();

	void showSplashAd(ViewGroup parent, ADStatusListener status);
}
