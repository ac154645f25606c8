/*
 * Checks that rivers named only by their KN text are keyed by that text in EDBSRivers.riverHash.
 * Both rivers are set up before EDBSRivers is constructed.
 */
package fu.edbs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fu.gk.GKPosition;

import org.junit.jupiter.api.Test;

class EDBSRiversTest {

	private static void river(String objectNr, String textKN, double northing) {
		EDBSBaseObject o = EDBSBaseObject.getByName(objectNr);
		o.objectType = "L";
		o.objectClass = "5101";
		o.textKN = textKN;
		o.gkPoly = new GKPosition[] { new GKPosition(3500000, northing, 0), new GKPosition(3500100, northing, 0) };
	}

	@Test
	void riversNamedOnlyByTheirKnTextAreKeyedByIt() {
		river("R1", "Mill brook", 5430000);
		river("R2", "Ditch", 5431000);
		new EDBSRivers();
		assertEquals("Mill brook", EDBSRivers.riverHash.get("Mill brook").getID());
		assertEquals("Ditch", EDBSRivers.riverHash.get("Ditch").getID());
	}
}
