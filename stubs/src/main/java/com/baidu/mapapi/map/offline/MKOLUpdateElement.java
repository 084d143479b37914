package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one city. ratio is
 * the downloaded percentage, serversize the package size in bytes, update whether a newer package
 * exists, geoPt the city centre.
 */
public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int ratio;
	public int serversize;
	public int status;
	public boolean update;
	public LatLng geoPt;
}
