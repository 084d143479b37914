/*
 * Approximates a latitude/longitude rectangle's area by multiplying two side lengths from
 * DistanceUtil.getDistance; a null corner yields 0.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class AreaUtil {


    /**
     * 计算经纬度矩形对角线点构成矩形区域的面积，单位：平方米
     *
     * @param southwest 西南脚点经纬度
     * @param northeast 东北脚点经纬度
     * @return southwest, northeast构成矩形的面积，单位：平方米
     */
    public static double calculateArea(LatLng southwest, LatLng northeast) {

        double area = 0;

        if (southwest == null || northeast == null) {
            return area;
        }

        // The south-east corner, built from southwest's latitude and northeast's longitude, so the
        // two distances are the east and south edges.
        LatLng pointA = new LatLng(southwest.latitude, northeast.longitude);

        double radiusA = DistanceUtil.getDistance(pointA, northeast);
        double radiusB = DistanceUtil.getDistance(southwest, pointA);

        if (radiusA == 0 || radiusB == 0) {
            return   area;
        }

        area = radiusA * radiusB;

        return area;
    }

}
