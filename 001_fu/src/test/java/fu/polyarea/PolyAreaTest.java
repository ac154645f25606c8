/*
 * Tests how PolyArea is built from outlines, how it removes vertices where an outline touches
 * itself, and an intersection whose result has a hole. Shapes are given in Gauss-Krueger metres.
 */
package fu.polyarea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fu.gk.GKPosition;
import fu.gps.GPSPosition;

import org.junit.jupiter.api.Test;

class PolyAreaTest {

	private static GPSPosition gk(double e, double n) {
		return GKPosition.toGPS(new GKPosition(e, n, 0));
	}

	private static PolyArea rectangle(double west, double south, double east, double north) {
		return new PolyArea(new GPSPosition[] { gk(west, north), gk(east, north), gk(east, south), gk(west, south) });
	}

	@Test
	void outlinesOfTwoPositionsAreEmpty() {
		GKPosition a = new GKPosition(3500000, 5430000, 0), b = new GKPosition(3500100, 5430000, 0);
		assertTrue(new PolyArea(new GKPosition[] { a, b }).isEmpty());
		assertTrue(new PolyArea(new GKPosition[] { a, b }, true).isEmpty());
		assertTrue(new PolyArea(new GPSPosition[] { gk(3500000, 5430000), gk(3500100, 5430000) }).isEmpty());
	}

	@Test
	void removeShapesDropsAVertexTouchingAnotherEdge() {
		// In metres from the first vertex the outline is A(0,0) B(100,0) C(100,100) D(50,100)
		// E(50,0) F(0,50). E lies on edge A-B, so without removal the outline splits into
		// rectangle BCDE and triangle EFA.
		GKPosition[] outline = { new GKPosition(3500000, 5430000, 0), new GKPosition(3500100, 5430000, 0), new GKPosition(3500100, 5430100, 0),
				new GKPosition(3500050, 5430100, 0), new GKPosition(3500050, 5430000, 0), new GKPosition(3500000, 5430050, 0) };
		assertEquals(2, new PolyArea(outline, false).getPolygonCount());
		PolyArea pa = new PolyArea(outline, true);
		assertEquals(1, pa.getPolygonCount());
		// Dropping E leaves ABCDF: the 100 x 100 square minus the 1250 m² triangle cut off at its
		// upper left.
		assertEquals(10000 - 1250, pa.getAreaMetric(), 50);
	}

	@Test
	void holesOfAnIntersectionThatAlsoTouchesAreCounted() {
		PolyArea holed = rectangle(3500000, 5430000, 3500100, 5430100);
		holed.difference(rectangle(3500040, 5430040, 3500060, 5430060));
		PolyArea other = rectangle(3500020, 5430020, 3500080, 5430080);
		// This small square touches holed only along holed's east edge, so it adds no area to the
		// intersection.
		other.union(rectangle(3500100, 5430000, 3500120, 5430020));
		PolyArea cut = PolyArea.intersection(holed, other);
		assertEquals(1, cut.getPolygonCount());
		assertEquals(1, cut.getHoleCount(0));
		assertEquals(5, cut.getHole(0, 0).length);
		// The 60 x 60 square minus the 20 x 20 hole.
		assertEquals(3600 - 400, cut.getAreaMetric(), 20);
		assertTrue(cut.toString().startsWith("[P("), cut.toString());
	}
}
