/*
 * Sends the user to WelcomeActivity unless the stored data-keep flag is set or the context already
 * is that activity, and lets callers set the flag through a lazily created singleton.
 */
package calbelia.mafamily.utils;

import android.content.Context;
import android.content.Intent;

import calbelia.mafamily.act.main.WelcomeActivity;

/**
 * DataKeepUtil 数据保存工具类
 */
public class DataKeepUtil {
	private static DataKeepUtil instance;

	public static DataKeepUtil getInstance() {
		if (instance == null)
			instance = new DataKeepUtil();
		return instance;
	}
	
	private final static String DataTag = WelcomeActivity.class.getSimpleName();
	
	public void gotoWelcome(Context context)
	{
		String cntName = context.getClass().getSimpleName();
		// The screen is compared by simple class name, so any class named "WelcomeActivity" counts
		// as the welcome screen.
		if (!SPUtils.getDataKeepTag() && !DataTag.equals(cntName)) {
			Intent intent2Welcome = new Intent(context, WelcomeActivity.class);
			context.startActivity(intent2Welcome);
		}
	}
	
	/**
	 * 设置非正常关闭标记
	 */
	public void setDataKeepTag()
	{
		SPUtils.setDataKeepTag(true);
	}
}
