package com.baidu.location.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NMEA parsing with its checksum, and network type names. */
@RunWith(RobolectricTestRunner.class)
public class LocationDataTest {

	@Test
	public void parsesAFixOnlyWhenTheChecksumMatches() {
		GpsFixParser fix = new GpsFixParser(null, null, null, "$GPXXX,1,2,3,39.915,116.404,7*79");
		assertTrue(fix.isValid());
		assertEquals(39.915, fix.getLatitude(), 0);
		assertEquals(116.404, fix.getLongitude(), 0);
		assertFalse(new GpsFixParser(null, null, null, "$GPXXX,1,2,3,39.915,116.404,7*78").isValid());
		assertFalse(new GpsFixParser(null, null, null, "$GPXXX,1,2,3,39.915,,7*51").isValid());
	}

	@Test
	public void namesNetworkGenerations() {
		assertEquals("2G", NetworkTypes.getNetworkClass(NetworkTypes.EDGE_CODE));
		assertEquals("3G", NetworkTypes.getNetworkClass(NetworkTypes.HSDPA_CODE));
		assertEquals("4G", NetworkTypes.getNetworkClass(NetworkTypes.LTE_CODE));
		assertEquals("unknown", NetworkTypes.getNetworkClass(NetworkTypes.NONE_CODE));
	}
}
