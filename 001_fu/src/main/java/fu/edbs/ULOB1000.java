/*
 * Parses one 22-character record from the front of a shared buffer into a GKPosition end point and
 * a two-character geometry code, and prints both with a label for each known code.
 */
package fu.edbs;

import fu.gk.GKPosition;

public class ULOB1000 {
	public GKPosition gk;
	public String geometry;
	
	public static ULOB1000 parseObject (StringBuffer sb) throws ParseException{
		ULOB1000 ulob = new ULOB1000();

		if (sb.length() < 22) throw new ParseException("ULOP1000 expected, but only "+sb.length() +" chars left");
		// The record is copied into its own buffer and removed from sb at once, so the caller's
		// buffer moves past all 22 chars.
		StringBuffer dataSB = new StringBuffer(sb.substring(0, 22));	// <Daten>
		sb.delete(0, 22);
		
		ulob.gk       = ULOBNN.getGKPosition(dataSB);

		// getGKPosition has already removed the first 20 chars from dataSB, so index 0..2 here is
		// chars 20 and 21 of the record.
		ulob.geometry = dataSB.substring(0, 2);

		return ulob;
	}
	
	public void dumpString(){
		System.out.println("   Endpunkt der Linie:" + gk.toString());
		System.out.print("   Art der Geometrie: " + geometry);
		if (geometry.equals("11")) System.out.println(" (Gerade)");
		else if (geometry.equals("15")) System.out.println(" (Polygonzug)");
		else if (geometry.equals("21")) System.out.println(" (Kreisbogen, vom Anfangspunkt rechtsliegend)");
		else if (geometry.equals("22")) System.out.println(" (Kreisbogen, vom Anfangspunkt linksliegend)");
		else if (geometry.equals("41")) System.out.println(" (Interpolierte Kurve)");
		else System.out.println(" (unbekannter Typ!)");
	}

}
