/*
 * Reads a repeat count that must be 1 and one ULOB2000, then a count with that many ULOB210F
 * entries, all from the same buffer in that order.
 */
package fu.edbs;

public class ULOB200F {
	public ULOB2000		ulob2000;
	public ULOB210F[]	ulob210F;
	
	public static ULOB200F parseObject (StringBuffer sb) throws ParseException{
		ULOB200F ulob = new ULOB200F();
		int repeat;

		repeat = ULOBNN.getRepeat(sb);
		if (repeat != 1) throw new ParseException("ULOB200F expects <Repeat>=1 for ULOB2000, found " + repeat);
		ulob.ulob2000 = ULOB2000.parseObject(sb);
		
		repeat = ULOBNN.getRepeat(sb);
		// A count of 0 gives an empty array, so dumpString prints no ULOB210F header.
		ulob.ulob210F = new ULOB210F[repeat];
		for (int i = 0; i < ulob.ulob210F.length; i++){
			ulob.ulob210F[i] = ULOB210F.parseObject(sb);
		}
		
		return ulob;
	}
	
	public void dumpString(){
		System.out.println("   Funktion des Objektes (ULOB2000)");
		ulob2000.dumpString();

		if (ulob210F.length > 0) System.out.println("   " + ulob210F.length + "* Infos+Geometrie (ULOB210F)");
		for (int i = 0; i < ulob210F.length; i++){
			ulob210F[i].dumpString();
		}
	}

}
