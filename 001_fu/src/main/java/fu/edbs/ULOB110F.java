/*
 * Reads a repeat count that must be 1 and one ULOB1100, then a second count that must be 0.
 */
package fu.edbs;

public class ULOB110F {
	public ULOB1100		ulob1100;

	public static ULOB110F parseObject(StringBuffer sb) throws ParseException{
		ULOB110F ulob = new ULOB110F();
		int repeat;
		
		repeat = ULOBNN.getRepeat(sb);
		if (repeat != 1) throw new ParseException("ULOB110F expects <Repeat>=1 for ULOB1100, found " + repeat);
		ulob.ulob1100 = ULOB1100.parseObject(sb);

		repeat = ULOBNN.getRepeat(sb);
		// Any nonzero count for ULOB1110 stops parsing with a ParseException, so no ULOB1110 data
		// is read here.
		if (repeat != 0) throw new ParseException("ULOB110F expects <Repeat>=0 for ULOB1110 (not implemented), found " + repeat);
		
		return ulob;
	}
	
	public void dumpString(){
		System.out.println("      Funktion der Linie (ULOB1100)");
		ulob1100.dumpString();
	}

}
