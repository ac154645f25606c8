/*
 * Tests EDBSReader against the static object, road and river tables, which are cleared before each
 * test so that entries from one test cannot leak into the next. The first test registers line
 * objects directly, runs the reader on a missing file and checks the window corners, the outlines
 * built for roads and rivers, and the numbers of split parts. The second test feeds a file the
 * reader cannot parse and checks that a registered object ends up closed.
 */
package fu.edbs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fu.gk.GKPosition;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EDBSReaderTest {

	@TempDir
	File dir;

	@BeforeEach
	void clearTables() {
		// These tables are static and outlive a single test, so they must be emptied here.
		EDBSBaseObject.objHash.clear();
		EDBSRoads.roadHash.clear();
		EDBSRivers.riverHash.clear();
	}

	/**
	 * Registers a line object through the given easting/northing pairs.
	 */
	private static void line(String objectNr, String objectClass, String name, double... eastNorth) {
		// getByName puts the object into objHash, which the second test relies on when it looks up
		// "X".
		EDBSBaseObject o = EDBSBaseObject.getByName(objectNr);
		o.objectType = "L";
		o.objectClass = objectClass;
		o.textGN = name;
		// Integer division drops an odd trailing value, so only complete pairs become points.
		o.gkPoly = new GKPosition[eastNorth.length / 2];
		for (int i = 0; i < o.gkPoly.length; i++)
			o.gkPoly[i] = new GKPosition(eastNorth[2 * i], eastNorth[2 * i + 1], 0);
	}

	/**
	 * Returns minimum easting, minimum northing, maximum easting and maximum northing.
	 */
	private static double[] bounds(GKPosition[] outline) {
		// The extreme starting values make the first point set all four bounds; an empty outline
		// returns them unchanged.
		double[] b = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (GKPosition p : outline) {
			b[0] = Math.min(b[0], p.getRealEasting());
			b[1] = Math.min(b[1], p.getRealNorthing());
			b[2] = Math.max(b[2], p.getRealEasting());
			b[3] = Math.max(b[3], p.getRealNorthing());
		}
		return b;
	}

	/**
	 * Returns the longer outline of the two parts of the given name; the parts are numbered in
	 * the order the table hands them on.
	 */
	private static GKPosition[] longerOutline(String name) {
		GKPosition[] a = EDBSBaseObject.objHash.get(name + "0").gkPoly, b = EDBSBaseObject.objHash.get(name + "1").gkPoly;
		return a.length > b.length ? a : b;
	}

	@Test
	void outlinesOfRoadsAndRiversAlongTheAxesHaveAllSidesAndSplitPartsKeepTheirNumbers() {
		line("R1", "3101", "Main road", 1000, 2000, 1100, 2000, 1100, 2100);
		line("R2", "3101", "Main road", 1200, 2200, 1250, 2200);
		line("W1", "5101", "Brook", 1000, 2000, 1100, 2000, 1100, 2100);
		line("W2", "5101", "Brook", 1200, 2200, 1250, 2200);
		// With origin 900/1900 and extent 400/400, the expected corners are nw 900/2300 and se
		// 1300/1900, as asserted below.
		new EDBSReader(new File(dir, "none.edbs").getPath(), "900", "1900", "400", "400");

		assertEquals(900, EDBSReader.nw.getRealEasting(), 1e-9);
		assertEquals(2300, EDBSReader.nw.getRealNorthing(), 1e-9);
		assertEquals(1300, EDBSReader.se.getRealEasting(), 1e-9);
		assertEquals(1900, EDBSReader.se.getRealNorthing(), 1e-9);

		GKPosition[] road = longerOutline("Main road");
		assertEquals(8, road.length);
		// The bounds reach 6 m beyond the line across it (northing 1994, easting 1106) but not
		// past its end points at 1000 and 2100.
		assertArrayEquals(new double[] { 1000, 1994, 1106, 2100 }, bounds(road), 1e-9);
		assertArrayEquals(new double[] { 1000, 1994, 1106, 2100 }, bounds(longerOutline("Brook")), 1e-9);

		// A new segment reports only the object numbers added to it, here "R2".
		EDBSRoadObject roadPart = EDBSRoads.roadHash.get("Main road").nextSegment();
		roadPart.addObjNr("R2");
		assertArrayEquals(new String[] { "R2" }, roadPart.getObjNr());
		EDBSRiverObject riverPart = EDBSRivers.riverHash.get("Brook").nextSegment();
		riverPart.addObjNr("W2");
		assertArrayEquals(new String[] { "W2" }, riverPart.getObjNr());
	}

	@Test
	void aMalformedLineIsSkippedAndTheObjectsAreClosed() throws Exception {
		File file = new File(dir, "bad.edbs");
		// The reader is expected to skip these unparsable lines and still close every object,
		// including the "X" registered before.
		Files.writeString(file.toPath(), "EDBS\nEDBS0000\n");
		EDBSBaseObject.getByName("X");
		new EDBSReader(file.getPath(), "900", "1900", "400", "400");
		assertTrue(EDBSBaseObject.objHash.get("X").closed);
	}
}
