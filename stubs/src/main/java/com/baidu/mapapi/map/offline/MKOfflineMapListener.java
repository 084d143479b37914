package com.baidu.mapapi.map.offline;

/** Stand-in for the Baidu map SDK's MKOfflineMapListener. */
public interface MKOfflineMapListener {
	/**
	 * @param type  MKOfflineMap.TYPE_DOWNLOAD_UPDATE (state = the city id whose progress changed),
	 *              TYPE_NEW_OFFLINE or TYPE_VER_UPDATE
	 */
	void onGetOfflineMapState(int type, int state);
}
