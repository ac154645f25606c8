/*
 * Tests LineArea and PointArea: their buffers in metres as PolyArea, their text forms read back,
 * and the rejection of bad text. Positions are given in Gauss-Krueger metres and converted to
 * WGS84, so distances are easy to state.
 */
package fu.polyarea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fu.gk.GKPosition;
import fu.gps.GPSPosition;

import org.junit.jupiter.api.Test;

class LineAreaTest {

	private static GPSPosition gk(double e, double n) {
		return GKPosition.toGPS(new GKPosition(e, n, 0));
	}

	@Test
	void lineAreaIsTheBufferOfAllLinesInMetres() {
		LineArea la = new LineArea(new GPSPosition[] { gk(3500000, 5430000), gk(3501000, 5430000) }, 10);
		la.union(new LineArea(new GPSPosition[] { gk(3500000, 5431000), gk(3500000, 5431500) }, 10));
		PolyArea pa = la.getPolyArea();
		// The two lines lie 1000 m apart, so their 10 m buffers stay separate polygons.
		assertEquals(2, pa.getPolygonCount());
		// Two bands 20 m wide along 1500 m of line, plus a half disc at each of the four ends,
		// which together make two discs of radius 10. The tolerance allows for round ends drawn as
		// polygons.
		assertEquals(2 * 10 * 1500 + 2 * Math.PI * 100, pa.getAreaMetric(), 40);
		// A point 9 m north of the first line is inside the 10 m buffer, and one 11 m north is
		// outside.
		assertTrue(pa.contains(gk(3500500, 5430009)));
		assertFalse(pa.contains(gk(3500500, 5430011)));
	}

	@Test
	void pointAreaIsACircleOfTheRadius() {
		PolyArea pa = new PointArea(gk(3500000, 5430000), 25).getPolyArea();
		assertEquals(Math.PI * 625, pa.getAreaMetric(), 50);
		assertTrue(pa.contains(gk(3500000, 5430024)));
		assertFalse(pa.contains(gk(3500000, 5430026)));
	}

	@Test
	void textsReadBackAndHoldNoXmlDelimiters() {
		LineArea la = new LineArea(new GPSPosition[][] { { gk(3500000, 5430000), gk(3501000, 5430000) }, { gk(3500000, 5431000), gk(3500000, 5431500) } },
				12.5);
		String text = la.toString();
		// The radius comes first, then the lines separated by semicolons, with the points of a
		// line separated by asterisks. The text holds no quotes or angle brackets, so it can sit
		// in an XML attribute.
		assertTrue(text.matches("L\\(12\\.5;[^;]+\\*[^;]+;[^;]+\\*[^;]+\\)"), text);
		assertFalse(text.contains("\"") || text.contains("<") || text.contains(">"));
		LineArea back = LineArea.fromString(text);
		assertEquals(12.5, back.getRadius());
		assertEquals(2, back.getLineCount());
		assertTrue(back.getLine(1)[1].equalsIgnoreAltitude(la.getLine(1)[1]));

		PointArea pa = PointArea.fromString(new PointArea(gk(3500000, 5430000), 25).toString());
		assertEquals(25, pa.getRadius());
		assertTrue(pa.getCenter().equalsIgnoreAltitude(gk(3500000, 5430000)));
	}

	@Test
	void malformedTextsThrow() {
		String pos = gk(3500000, 5430000).toString();
		for (String s : new String[] { "L(10.0)", "P(10.0;" + pos + ")", "L(x;" + pos + ")", "L(10.0;" + pos + "*)" })
			assertThrows(IllegalArgumentException.class, () -> LineArea.fromString(s), s);
		for (String s : new String[] { "C(25.0)", "C(25.0;" + pos + "*" + pos + ")", "C(25.0;" + pos })
			assertThrows(IllegalArgumentException.class, () -> PointArea.fromString(s), s);
	}
}
