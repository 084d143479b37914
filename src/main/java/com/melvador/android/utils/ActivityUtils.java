package com.melvador.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;

public class ActivityUtils {

	/**
	 * Screen width in pixels, filled by initScreen; 0 until it has run.
	 */
	public static int mScreenWidth;

	/**
	 * 记录屏幕宽度
	 */
	public static void initScreen(Activity activity) {
		mScreenWidth = getScreenWidth(activity);
	}

	public static int getScreenWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	/**
	 * 退出系统: goes to the home screen and finishes the activity. The process and its services
	 * keep running, and the caller's code after this call still runs.
	 */
	public static void exitSystem(Activity activity) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(home);
		activity.finish();
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
