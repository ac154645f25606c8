/*
 * Tests conversion between WGS84 and Gauss-Krueger positions against reference values to within 1
 * m, the static fixed-meridian setting, and the text form of a GK position. setFixMeridian changes
 * shared static state, so each test resets it to 0 afterwards and the next test projects each
 * point into its own strip.
 */
package fu.gk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fu.gps.GPSPosition;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GKPositionTest {

	@AfterEach
	void noFixedStrip() {
		GKPosition.setFixMeridian(0);
	}

	private static void assertGK(double lat, double lonEast, double easting, double northing) {
		// GPSPosition counts eastern longitude as negative, so the east longitude is negated.
		// Passing false projects into the point's own strip even while a strip is fixed.
		GKPosition gk = new GKPosition(new GPSPosition(lat, -lonEast, 0), false);
		assertEquals(easting, gk.getRealEasting(), 1.0);
		assertEquals(northing, gk.getRealNorthing(), 1.0);
	}

	@Test
	void wgs84ToGaussKruegerMatchesReferenceValuesInEachPointsOwnStrip() {
		assertGK(49.0, 9.0, 3500075.46, 5429187.56);
		assertGK(49.1920, 12.2061, 4515129.45, 5450559.02);
		assertGK(51.9583, 7.6250, 3405554.80, 5759156.39);
	}

	@Test
	void gaussKruegerToWgs84MatchesReferenceValue() {
		GPSPosition gps = GKPosition.toGPS(new GKPosition(3521234.56, 5816543.21, 0));
		assertEquals(0.0, gps.distanceTo(new GPSPosition(52.48164554, -9.31149417, 0)), 1.0);
	}

	@Test
	void fixedStripProjectsIntoThatStripAndBackToTheSamePoint() {
		GPSPosition gps = new GPSPosition(49.1920, -12.2061, 0);
		GKPosition.setFixMeridian(3);
		GKPosition gk = new GKPosition(gps);
		// The millions digit of the easting is the strip number. It is 3 as fixed here, while the
		// point's own strip, taken with false, is 4.
		assertEquals(3, gk.getEasting() / 1000000);
		assertEquals(0.0, GKPosition.toGPS(gk).distanceTo(gps), 0.01);
		assertEquals(4, new GKPosition(gps, false).getEasting() / 1000000);
	}

	@Test
	void textRoundTripAndMalformedText() throws Exception {
		GKPosition gk = new GKPosition(new GKPosition(3521234.56, 5816543.21, 12).toString());
		assertEquals(3521234.56, gk.getRealEasting(), 0.001);
		assertEquals(5816543.21, gk.getRealNorthing(), 0.001);
		assertEquals("3521234.56 5816543.21", new GKPosition("3521234.56 5816543.21").toStringWoHeight());
		assertThrows(Exception.class, () -> new GKPosition("3521234.56"));
		assertThrows(Exception.class, () -> new GKPosition("east north"));
	}

	@Test
	void positionNearStripZeroConverts() {
		// Easting 300 lies 499700 m west of strip 0's central meridian. At the equator that is
		// about 4.49 degrees, positive because west counts positive here.
		GPSPosition gps = GKPosition.toGPS(new GKPosition(300, 100, 0));
		assertEquals(0.0, gps.getLatitudeValue(), 0.01);
		assertEquals(4.49, gps.getLongitudeValue(), 0.01);
	}
}
