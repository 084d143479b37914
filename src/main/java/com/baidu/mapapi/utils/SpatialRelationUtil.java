package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 地理空间关系工具类
 * */
public class SpatialRelationUtil {


    /**
     * 判断点c是否在a, b之间
     * 距离取整后比较，ac与bc距离之和不大于ab距离时认为c在ab之间
     *
     * @param a  起点a
     * @param b  终点b
     * @param c  判断点C
     * @return   true在AB之间，false不在AB之间
     */
    private static boolean isPointBetween(LatLng a, LatLng b, LatLng c) {
        boolean isBetween = true;

        // Both sides are truncated to whole units. Because ac+bc is never below ab, equality after
        // truncation means c lies on the segment, within less than one unit.
        int baseDistance = (int)DistanceUtil.getDistance(a, b);
        int distanceSum = (int)(DistanceUtil.getDistance(a, c)
                                +DistanceUtil.getDistance(b, c));
        isBetween = baseDistance >= distanceSum;

        return isBetween;
    }

    /**
     * 求点c在p1-p2线段上的垂足点
     * 向量AP
     * 求b点 ab长度 = |AP|*cos(a) = AP点乘AB/|AB|
     * 求b点 ab的向量 = ab长度/|AB|* AB的向量
     * 求b点 C(x0 + ab向量x , y0+ab向量y)
     * @param a 线段起点
     * @param b 线段终点
     * @param c 求垂足的点
     * @return 垂足点
     */
    private static LatLng getProjectionPoint(LatLng a, LatLng b, LatLng c) {

        LatLng projectionPoint = null;
        // Planar math on raw degrees, with longitude as x and latitude as y.
        double ab = Math.sqrt((b.longitude - a.longitude) * (b.longitude - a.longitude)
                      + (b.latitude-a.latitude) * (b.latitude-a.latitude));
        if (ab == 0) {
            return a;
        }
        // cc is the position along AB: 0 at a, 1 at b. For example, a=(0,0), b=(2,0), c=(1,5)
        // gives cc=0.5 and the foot (1,0).
        double cc = ((b.longitude - a.longitude) * (c.longitude - a.longitude)
                    + (b.latitude - a.latitude) * (c.latitude - a.latitude))
                        / (ab*ab);
        double cx = a.longitude + cc * (b.longitude - a.longitude);
        double cy = a.latitude + cc * (b.latitude - a.latitude);
        projectionPoint = new LatLng(cy, cx);

        return  projectionPoint;
    }

    /**
     * 求点c到某条线上的垂点，如果没有垂点，则求c到线终点线集合中距离最短的一点
     * @param  latLngList 线的点列表
     * @param  c  求垂点的第三点
     * @return 垂点或c到点点列表中最短距离最短的点
     */
    public static LatLng getNearestPointFromLine(List<LatLng> latLngList, LatLng c) {

        LatLng resultPoint = null;

        if (latLngList == null || latLngList.size() == 0 || c == null) {
            return  resultPoint;
        }

        // A single-point list skips the loop and returns null.
        for (int i=0; i<latLngList.size()-1; i++) {

            LatLng latLngA = latLngList.get(i);
            LatLng latLngB = latLngList.get(i+1);

            LatLng projectionPoint = getProjectionPoint(latLngA, latLngB, c);
            LatLng linePoint;
            if (isPointBetween(latLngA, latLngB, projectionPoint)) {
                linePoint = projectionPoint;
            } else {
                // When the foot lies outside the segment, the nearer endpoint is used. On a tie, b
                // is used.
                linePoint = (DistanceUtil.getDistance(c, latLngA)
                                < DistanceUtil.getDistance(c, latLngB))
                                    ? latLngA : latLngB;
            }
            if (resultPoint == null) {
                resultPoint = linePoint;
            } else{
                // On equal distances the earlier segment's point is kept.
                resultPoint = (DistanceUtil.getDistance(c, linePoint)
                        < DistanceUtil.getDistance(c, resultPoint))
                            ? linePoint : resultPoint;
            }
        }
        return resultPoint;
    }

    /**
     * 射线法判断点是否面内
     * @param polygon 多边形顶点列表
     * @param point 判断点
     * @return 点在面内返回 true，否则返回 false
     */
    public static boolean isPolygonContainsPoint(List<LatLng> polygon,LatLng point){
        boolean isInPolygon = false;
        if (polygon == null || polygon.size() == 0 || point == null) {
            return isInPolygon;
        }

        // An exact vertex match counts as inside before any ray test.
        for (int i=0; i<polygon.size(); i++) {
            // 如果点击点就是多边形的顶点，则可以认为该点在区域内
            if (point.longitude == polygon.get(i).longitude
                    && point.latitude == polygon.get(i).latitude) {
                return true;
            }
        }

        int n = polygon .size();
        int intersectNum = 0;   //cross points count of x

        for (int i = 0; i < n; i++) {

            LatLng p1 = polygon.get(i);   // now point (x1,y1) in polygon
            // The modulo joins the last vertex back to the first, so the list need not repeat it.
            LatLng p2 = polygon.get((i + 1) % n);   // next point (x2,y2) in p

            // edge is horizontal, skip it
            if (p1.latitude == p2.latitude) {
                continue;
            }

            // if p out above, or below of lineSegment, p can not
            // intersect of the LineLagment
            if (point.latitude < Math.min(p1.latitude, p2.latitude)){
                continue;
            }
            if (point.latitude >= Math.max(p1.latitude, p2.latitude)){
                continue;
            }

            // compute intersect points x- coord, and compare the x- coord
            double px = (point.latitude- p1.latitude)
                    *(p2.longitude - p1.longitude)
                        / (p2.latitude - p1.latitude) + p1.longitude;

            // if p on threshold of polygon,then return true
            if (px == point.longitude) {
                return true;
            }

            // if intersect of ray and polygon
            intersectNum += px < point.longitude? 1 : 0;
        }

        // if  intersect odd, return true; intersect even, return false.
        isInPolygon = intersectNum%2 == 1;

        return isInPolygon;
    }

    /**
     * 判断点是否在圆内
     * @param center           圆心
     * @param radius           圆半径
     * @param point            点坐标
     * @return 点在圆内返回 true，否则返回 false
     */
    public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {

        boolean isInCircle = false;
        // A zero radius always returns false.
        if (center== null || radius == 0 || point == null) {
            return isInCircle;
        }

        double distance = DistanceUtil.getDistance(center, point);

        // A point exactly on the boundary counts as inside.
        if (!(distance > radius)) {
            isInCircle = true;
        }

        return isInCircle;
    }
}
