package com.baidu.mapapi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.baidu.mapapi.model.LatLng;

/** Area, nearest point on a line, point in polygon and circle, coordinate conversion. */
public class MapGeometryTest {

	@Test
	public void areaOfARectangleIsTheProductOfItsEdges() {
		double area = AreaUtil.calculateArea(new LatLng(0, 0), new LatLng(0.01, 0.01));
		assertEquals(1113.2 * 1113.2, area, 1113.2 * 1113.2 * 0.01);
		assertEquals(0, AreaUtil.calculateArea(new LatLng(0, 0), new LatLng(0, 0.01)), 0);
	}

	@Test
	public void nearestPointIsTheFootOnTheSegmentOrTheNearerEnd() {
		List<LatLng> line = Arrays.asList(new LatLng(0, 0), new LatLng(0, 0.01), new LatLng(0.01, 0.01));
		LatLng foot = SpatialRelationUtil.getNearestPointFromLine(line, new LatLng(0.001, 0.005));
		assertEquals(0, foot.latitude, 1e-6);
		assertEquals(0.005, foot.longitude, 1e-6);
		LatLng end = SpatialRelationUtil.getNearestPointFromLine(line, new LatLng(-0.001, -0.002));
		assertEquals(0, end.latitude, 1e-9);
		assertEquals(0, end.longitude, 1e-9);
		assertNull(SpatialRelationUtil.getNearestPointFromLine(line.subList(0, 1), new LatLng(1, 1)));
	}

	@Test
	public void pointInPolygonAndInCircle() {
		List<LatLng> square = Arrays.asList(new LatLng(0, 0), new LatLng(0, 1), new LatLng(1, 1), new LatLng(1, 0));
		assertTrue(SpatialRelationUtil.isPolygonContainsPoint(square, new LatLng(0.5, 0.5)));
		assertTrue(SpatialRelationUtil.isPolygonContainsPoint(square, new LatLng(1, 1)));
		assertFalse(SpatialRelationUtil.isPolygonContainsPoint(square, new LatLng(1.5, 0.5)));
		LatLng centre = new LatLng(39.9, 116.4);
		assertTrue(SpatialRelationUtil.isCircleContainsPoint(centre, 200, new LatLng(39.901, 116.4)));
		assertFalse(SpatialRelationUtil.isCircleContainsPoint(centre, 100, new LatLng(39.901, 116.4)));
		assertFalse(SpatialRelationUtil.isCircleContainsPoint(centre, 0, centre));
	}

	@Test
	public void gpsAndCommonCoordinatesShiftToBaiduWithinAKilometre() {
		LatLng gps = new LatLng(39.908, 116.397);
		LatLng fromGps = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(gps).convert();
		LatLng fromCommon = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(gps).convert();
		double shiftGps = DistanceUtil.getDistance(gps, fromGps);
		double shiftCommon = DistanceUtil.getDistance(gps, fromCommon);
		assertTrue(shiftGps > 300 && shiftGps < 1500);
		assertTrue(shiftCommon > 300 && shiftCommon < 1500);
		assertTrue(shiftGps > shiftCommon);
	}
}
