/*
 * Defers building a RealAD until the first show call of any kind, then forwards every show call to
 * that one shared instance. The activity and ids are kept only so that RealAD can be built later.
 */
package calbelia.mafamily.act.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melvador.android.base.L;

public class ProxyAD implements DisplayAD{
	private Activity activity;
	private String appid;
	private String postid;
	private RealAD realAD;
	public ProxyAD( Activity activity, String appid, String postid){
		this.activity = activity;
		this.appid  = appid;
		this.postid = postid;
	}
	
	
	
	@Override
	public void showAppwall(View parent) {
		// Each show method repeats this null check, so whichever is called first creates the
		// RealAD. The check is unsynchronized.
		if(realAD==null) 
			realAD = new RealAD(activity, appid, postid);
		realAD.showAppwall(parent);
	}

	@Override
	public void showBanner(ViewGroup parent) {
		if(realAD==null) 
			realAD = new RealAD(activity, appid, postid);
		realAD.showBanner(parent);
	}

	@Override
	public void showInterstitialAd() {
		if(realAD==null){
			L.i("-realAD-", "RealAD is null");
			realAD = new RealAD(activity, appid, postid);
		}
		realAD.showInterstitialAd();
	}

	@Override
	public void showSplashAd(ViewGroup parent, ADStatusListener status) {
		if(realAD==null) 
			realAD = new RealAD(activity, appid, postid);
		realAD.showSplashAd(parent, status);
	}

}
