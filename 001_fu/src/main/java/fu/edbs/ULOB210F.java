/*
 * Reads a repeat count that must be 1 and one ULOB2100. A second count follows, and it must be 0,
 * so ULOB2110 data is not read here.
 */
package fu.edbs;

public class ULOB210F {
	public ULOB2100		ulob2100;

	public static ULOB210F parseObject(StringBuffer sb) throws ParseException{
		ULOB210F ulob = new ULOB210F();
		int repeat;
		
		repeat = ULOBNN.getRepeat(sb);
		if (repeat != 1) throw new ParseException("ULOB210F expects <Repeat>=1 for ULOB2100, found " + repeat);
		ulob.ulob2100 = ULOB2100.parseObject(sb);

		repeat = ULOBNN.getRepeat(sb);
		// A nonzero count stops parsing with a ParseException.
		if (repeat != 0) throw new ParseException("ULOB210F expects <Repeat>=0 for ULOB2110 (not implemented), found " + repeat);
		
		return ulob;
	}
	
	public void dumpString(){
		System.out.println("      Besondere Informationen (ULOB2100)");
		ulob2100.dumpString();
	}

}
