package calbelia.mafamily.utils;

/**
 * 定位的提供者 (LocationUtis.getInstance 按 SPUtils 的地图 SDK 选)
 */
public interface MapTag {

	/**
	 * 定位一次, 结果存为位置点, 有网络时上报
	 */
	void requestLocation();
}
