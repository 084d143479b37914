package calbelia.mafamily.act.ads;

/**
 * Splash-ad outcome, passed on by RealAD from the SDK's SplashADListener. Either call means the
 * splash is over and the caller may move on.
 */
public interface ADStatusListener {
	void onNoAD(int errorCode);

	void onADDismissed();
}
