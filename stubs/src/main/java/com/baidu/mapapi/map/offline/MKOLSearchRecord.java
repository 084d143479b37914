package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's MKOLSearchRecord: one entry of the offline city list. cityType
 * 0 = the country package, 1 = a province (its cities in childCities), 2 = a city; size in bytes.
 */
public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int cityType;
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
