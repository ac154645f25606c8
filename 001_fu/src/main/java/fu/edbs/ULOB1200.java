/*
 * Reads a 20-character record that is either a GKPosition or a padded code. If the chars parse as
 * a position, gk is set. Otherwise gk is null and param's code is printed with its label.
 */
package fu.edbs;

import fu.gk.GKPosition;

public class ULOB1200 {
	public GKPosition gk;
	public String param;
	
	public static ULOB1200 parseObject(StringBuffer sb) throws ParseException{
		ULOB1200 ulob = new ULOB1200();

		if (sb.length() < 20) throw new ParseException("ULOP1200 expected, but only "+sb.length() +" chars left");
		StringBuffer dataSB = new StringBuffer(sb.substring(0, 20));	// <Daten>
		sb.delete(0, 20);

		// The raw text is saved before getGKPosition removes all 20 chars from dataSB.
		ulob.param = dataSB.substring( 0, 20);
		
		// A code such as "1" followed by 19 spaces fails the integer parse of chars 0-1 ("1 ").
		// The ParseException is caught, and the null gk is what dumpString uses to choose the code
		// branch.
		try {
			ulob.gk = ULOBNN.getGKPosition(dataSB);
		} catch (Exception e){
			ulob.gk = null;
		}
		
		return ulob;
	}
	
	public void dumpString(){
		if (gk != null){
			System.out.println("         Lageparameter (GK):" + gk.toString());
		}else{
			System.out.print("         Lageparameter:" + param);
			if (param.equals("1                   ")) System.out.println(" (kein Stützpunkt im Kurvenverlauf)");
			else if (param.equals("2                   ")) System.out.println(" (2 Stützpunkte im Kurvenverlauf des Anfangspunktes)");
			else if (param.equals("3                   ")) System.out.println(" (2 Stützpunkte im Kurvenverlauf des Endpunktes)");
			else if (param.equals("4                   ")) System.out.println(" (je 2 Stützpunkte im Kurvenverlauf des Anfangs- und Endpunktes)");
			else if (param.equals("5                   ")) System.out.println(" (geschlossene Kurve)");
			else System.out.println(" (unbekannte Bedeutung)");
		}
	}

}
