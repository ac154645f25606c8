/*
 * Tests the storage text of GPSPosition: writing it, parsing it and rejecting bad text, plus
 * equality without altitude and distance on the ground. In this class a positive longitude is west
 * and a negative one east, as the hemisphere letters of the text show.
 */
package fu.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fu.gk.GKPosition;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class GPSPositionTest {

	@Test
	void storageTextHasLettersForHemispheresAndReadsBack() throws Exception {
		Locale saved = Locale.getDefault();
		// A German default locale writes decimal commas, so the expected dots show that the text
		// does not follow the default locale. The old locale is restored in finally.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("0500.0000,N,00100.0000,E,100.0M", new GPSPosition(5.0, -1.0, 100).toString());
			String text = new GPSPosition(-33.8568, 151.2153, 12.5).toString();
			assertEquals("3351.4080,S,15112.9180,W,12.5M", text);
			GPSPosition back = new GPSPosition(text);
			assertEquals(-33.8568, back.getLatitudeValue(), 1e-6);
			assertEquals(151.2153, back.getLongitudeValue(), 1e-6);
			assertEquals(12.5, back.getAlt_value(), 1e-9);
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	void readsTheNmeaFormWithoutCommaBeforeTheAltitude() throws Exception {
		// Here the altitude follows the E with no comma. 12°12.3676' E becomes the negative
		// longitude -(12 + 12.3676/60).
		GPSPosition gps = new GPSPosition("4911.5188,N,01212.3676,E000.0M");
		assertEquals(49 + 11.5188 / 60, gps.getLatitudeValue(), 1e-9);
		assertEquals(-(12 + 12.3676 / 60), gps.getLongitudeValue(), 1e-9);
		assertEquals("49.19198N 12.20613E", gps.toLatLongString());
	}

	@Test
	void malformedTextThrows() {
		// The cases are empty text, no altitude, hemisphere X, 61 minutes, 91 degrees, fields with
		// too few digits, and a negative field.
		for (String s : new String[] { "", "4911.5188,N,01212.3676,E", "4911.5188,X,01212.3676,E,0.0M", "4961.0000,N,01212.3676,E,0.0M",
				"9100.0000,N,01212.3676,E,0.0M", "49.1,N,012.2,E,0.0M", "4911.5188,N,-1212.3676,E,0.0M" })
			assertThrows(Exception.class, () -> new GPSPosition(s), s);
	}

	@Test
	void roundTripThroughGaussKruegerTextIsEqualIgnoringAltitude() throws Exception {
		GPSPosition gps = new GPSPosition(52.48164554, -9.31149417, 80);
		GPSPosition back = new GPSPosition(new GKPosition(new GKPosition(gps).toStringWoHeight()));
		assertTrue(back.equalsIgnoreAltitude(gps));
		assertFalse(new GPSPosition(52.4817, -9.31149417, 80).equalsIgnoreAltitude(gps));
	}

	@Test
	void distanceOnTheGround() {
		GPSPosition a = new GPSPosition(49.0, -9.0, 0);
		assertEquals(0.0, a.distanceTo(new GPSPosition(a)));
		assertEquals(111195, a.distanceTo(new GPSPosition(50.0, -9.0, 0)), 1);
	}
}
