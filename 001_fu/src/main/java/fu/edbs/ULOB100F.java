/*
 * Parses one line-properties group from the shared buffer in a fixed order. First comes a repeat
 * count that must be 1, then one ULOB1000. Then a count with that many ULOB110F entries, then a
 * count with that many ULOB1200 entries. Each step reads where the previous one stopped, so the
 * order cannot change.
 */
package fu.edbs;

public class ULOB100F {
	public ULOB1000		ulob1000;
	public ULOB110F[]	ulob110F;
	public ULOB1200[]	ulob1200;
	
	public static ULOB100F parseObject (StringBuffer sb) throws ParseException{
		ULOB100F ulob = new ULOB100F();
		int repeat;

		repeat = ULOBNN.getRepeat(sb);
		if (repeat != 1) throw new ParseException("ULOB100F expects <Repeat>=1 for ULOB1000, found " + repeat);
		ulob.ulob1000 = ULOB1000.parseObject(sb);
		
		repeat = ULOBNN.getRepeat(sb);
		// A count of 0 gives an empty array, and dumpString then skips both the header and the
		// loop.
		ulob.ulob110F = new ULOB110F[repeat];
		for (int i = 0; i < ulob.ulob110F.length; i++){
			ulob.ulob110F[i] = ULOB110F.parseObject(sb);
		}
		
		repeat = ULOBNN.getRepeat(sb);
		ulob.ulob1200 = new ULOB1200[repeat];
		for (int i = 0; i < ulob.ulob1200.length; i++){
			ulob.ulob1200[i] = ULOB1200.parseObject(sb);
		}
		
		return ulob;
	}
	
	/**
	 * A header line with the count is printed only for a list that is not empty.
	 */
	public void dumpString(){
		ulob1000.dumpString();
		
		if (ulob110F.length > 0) System.out.println("   " + ulob110F.length + "* Funktion+Fachparameter (ULOB110F)");
		for (int i = 0; i < ulob110F.length; i++){
			ulob110F[i].dumpString();
		}
		
		if (ulob1200.length > 0) System.out.println("   " + ulob1200.length + "* Lageparameter (ULOB1200)");
		for (int i = 0; i < ulob1200.length; i++){
			ulob1200[i].dumpString();
		}
		
	}

}
