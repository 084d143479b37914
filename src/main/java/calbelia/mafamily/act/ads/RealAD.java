/*
 * Shows ads through the com.qq.e ads SDK, and only while the static isGDT flag is true; otherwise
 * every show call does nothing. Banners are added to the given container and then loaded. The app
 * wall is shown directly. The interstitial is shown from its receive callback, and splash
 * dismissal or failure is passed to the caller's ADStatusListener. The same appid and postid are
 * used for every ad type.
 */
package calbelia.mafamily.act.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melvador.android.base.L;
import com.qq.e.ads.appwall.APPWall;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class RealAD implements DisplayAD {
	private Activity activity;
	
	private String appid;
	private String postid;
	public RealAD(Activity activity, String appid, String postid) {
		this.activity = activity;
		this.appid = appid;
		this.postid = postid;
		L.i("-realAD-", "RealAD( , , )");
	}
	private InterstitialAD iad;
	private BannerView bv = null;
	/**
	 * Static, so changing it affects every RealAD instance at once.
	 */
	public static boolean isGDT = true;
	
	private void showGDTBanner(ViewGroup parent) {
		// 创建Banner广告对象
		bv = new BannerView(activity, ADSize.BANNER,
				appid, postid);
		
		// 设置广告Banner的刷新间隔
		bv.setRefresh(30);
		// 设置广告展示的监听器
		bv.setADListener(new AbstractBannerADListener() {
			@Override
			public void onADReceiv() {
				L.i("AD_DEMO",
						"ONBannerReceive");
			}

			@Override
			public void onNoAD(int arg0) {
				L.i("AD_DEMO", "BannerNoAD");
			}

		});
		// 将Banner条加入到容器中
		parent.addView(bv);
		// 发送广告请求
		bv.loadAD();
	}
	
	@Override
	public void showAppwall(View parent) {
		
		if(isGDT){
			showGDTAppwall(parent);
		}
		
	}
	@Override
	public void showBanner(ViewGroup parent) {
		
		if(isGDT){
			showGDTBanner(parent);
		}
		
	}
	/**
	 * The parent argument is not used here.
	 */
	public void showGDTAppwall(View parent){
		APPWall appwall = new APPWall(activity, 
				this.appid, 
				this.postid);
		appwall.doShowAppWall();
	}
	
	public void showGDTInterstitialAd(){
		L.i("-realAD-", "showGDTInterstitialAd");
		// 初始化插屏
		if (iad == null) {
			iad = new InterstitialAD(activity, appid,postid);
		}
		// 设置插屏的状态监听器
		iad.setADListener(new AbstractInterstitialADListener() {
			@Override
			public void onADReceive() {
				L.i("-realAD-", "ADUtils#onADReceive");
				// Showing only from this callback means nothing appears when onNoAD fires instead.
				iad.show();
			}

			@Override
			public void onNoAD(int errorCode) {
				L.i("-realAD-", "ADUtils#onNoAD");
			}
		});
		iad.loadAD();
	}
	public void showGDTSplashAD(ViewGroup parent, final ADStatusListener status){
		// 初始化SplashAD
		new SplashAD(activity, parent, appid, postid,
				new SplashADListener() {
					@Override
					public void onADDismissed() {
						status.onADDismissed();
					}

					@Override
					public void onNoAD(int arg0) {
						status.onNoAD(arg0);
					}

					// Not forwarded, so status hears only about dismissal or failure.
					@Override
					public void onADPresent() {
					}
				});
	}
	@Override
	public void showInterstitialAd() {
		
		if(isGDT){
			showGDTInterstitialAd();
		}
		
		
	}
	@Override
	public void showSplashAd(ViewGroup parent, ADStatusListener status) {
		L.i("--startApp--", "showSplashAd");
		if(isGDT){
			showGDTSplashAD(parent, status);
		}
		
	}	
}
