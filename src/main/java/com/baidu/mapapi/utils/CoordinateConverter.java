package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.model.inner.Point;

/**
 * 坐标转换类
 * */

public class CoordinateConverter {

	private CoordType coordType;// 要转换的坐标类型
	private LatLng coordinate;// 经纬度
	
	public enum CoordType {
        GPS, // GPS坐标
        COMMON; // 通用坐标系（gcj02）
	}
	/**
	 * 
	 * 坐标系转换 ：GPS->百度
	 * */
	private static LatLng convertGps(LatLng srcPt){ 
		return encryptCoordinate(srcPt, "wgs84");  // 坐标加密转换的过程
	}
	
	
	
	/**
	 * 加密坐标转换，指定坐标系->百度
	 * @param pt 源坐标
	 * @param coordSystem // 需要转换的坐标系
	 * @return 转换后的百度坐标，失败时为null
	 */
	private static LatLng encryptCoordinate(LatLng pt, String coordSystem) {
		LatLng desLatLng = null;
		if (pt != null) {
			// Coordinates are narrowed to float and passed longitude first, with the source system
			// name.
			Point point = CoordUtil.Coordinate_encryptEx(
					(float) pt.longitude, (float) pt.latitude, coordSystem);
			// A null point from the encryption leaves the result null. Otherwise its y and x are
			// swapped into the GeoPoint before CoordUtil.mc2ll.
			if (point != null)
				desLatLng = CoordUtil.mc2ll(new GeoPoint(point.getmPty(),
						point.getmPtx()));
		}
		return desLatLng;
	}
	
	/**
	 * 通用坐标系转换       gcj02->百度
	 * @param srcPt 源坐标
	 * @return 转换后的百度坐标
	 */
	private static LatLng convertCommon(LatLng srcPt){
		return encryptCoordinate(srcPt, "gcj02");
	}
	
	/**
	 * 坐标系类型设置
	 * 
	 * @param coordType
	 *            坐标系类型
	 * @return 当前转换器
	 */
	public CoordinateConverter from(CoordType coordType) {
		// Returns this so calls chain, e.g. from(GPS).coord(p).convert().
		this.coordType = coordType;
		return this;
	}

	/**
	 * 坐标点设置
	 * 
	 * @param coordinate
	 *            坐标点
	 * @return 当前转换器
	 */
	public CoordinateConverter coord(LatLng coordinate) {
		this.coordinate = coordinate;
		return this;
	}
	
	/**
	 * 执行转换
	 * 
	 * @return 转换后的新坐标
	 */
	public LatLng convert() {
		LatLng desLatLng = null;
		// A null coordinate returns null and leaves coordType unchanged.
		if (coordinate != null) {
			// A missing type defaults to GPS and is stored, so later convert() calls also use GPS.
			if (coordType == null) {
				coordType = CoordType.GPS;
			}
			switch (coordType) {
			case GPS:
				desLatLng = convertGps(coordinate);
				break;
			case COMMON:
				desLatLng = convertCommon(coordinate);
				break;
			default:
				break;
			}
		}
		return desLatLng;
	}
	
}
