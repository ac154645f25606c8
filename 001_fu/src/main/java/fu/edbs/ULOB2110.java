/*
 * Removes a 20-character record from the buffer and parses it into a GKPosition. A position that
 * cannot be parsed raises ParseException.
 */
package fu.edbs;

import fu.gk.GKPosition;

public class ULOB2110 {
	public GKPosition gk;

	public static ULOB2110 parseObject(StringBuffer sb) throws ParseException{
		ULOB2110 ulob = new ULOB2110();

		if (sb.length() < 20) throw new ParseException("ULOP2110 expected, but only "+sb.length() +" chars left");
		StringBuffer dataSB = new StringBuffer(sb.substring(0, 20));	// <Daten>
		sb.delete(0, 20);

		ulob.gk = ULOBNN.getGKPosition(dataSB);
		
		return ulob;
	}
	
	public void dumpString(){
			System.out.println("         Geometrieangabe:" + gk.toString());
	}

}
