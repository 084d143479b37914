package calbelia.mafamily.utils;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

/**
 * 离线地图: 一个界面用一个 MKOfflineMap, 界面销毁时释放
 */
public class BMapOfflineUtil {

	private static MKOfflineMap mOffline;

	/**
	 * 建好并初始化离线地图, 状态变化通知 listener
	 */
	public static MKOfflineMap getOfflineMap(MKOfflineMapListener listener) {
		destory();
		mOffline = new MKOfflineMap();
		mOffline.init(listener);
		return mOffline;
	}

	/**
	 * 释放离线地图
	 */
	public static void destory() {
		if (mOffline != null) {
			mOffline.destroy();
			mOffline = null;
		}
	}
}
