package calbelia.mafamily.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import calbelia.mafamily.act.main.FS;

/**
 * 网络状态工具类
 */
public class NetUtils {

	/** 无网络 */
	public static final int NET_NONE = 0;
	/** 移动网络 */
	public static final int NET_MOBILE = 1;
	/** WIFI */
	public static final int NET_WIFI = 2;

	private static NetUtils instance;

	public static NetUtils getInstance() {
		synchronized (NetUtils.class) {
			if (instance == null) {
				instance = new NetUtils();
			}
			return instance;
		}
	}

	private ConnectivityManager getManager() {
		return (ConnectivityManager) FS.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 当前网络状态
	 * 
	 * @return 0 无网络, 1 移动网络, 2 WIFI
	 */
	public int netstate() {
		NetworkInfo info = getManager().getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		return NET_MOBILE;
	}

	/**
	 * 移动网络是否已连接
	 */
	public boolean hasMobileConnected() {
		NetworkInfo info = getManager().getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}
}
