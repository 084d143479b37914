package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi (a clicked point of interest). The stand-in map draws no
 * points of interest, so OnMapClickListener.onMapPoiClick is never called.
 */
public class MapPoi {
}
