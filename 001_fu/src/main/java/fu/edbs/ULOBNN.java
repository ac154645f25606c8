/*
 * Parses one whole fragment from the front of a buffer. The fixed order is an outer repeat of 1,
 * one ULOB0000, a counted list of ULOB100F, then a counted list of ULOB200F. Every parser below
 * removes what it reads from the same StringBuffer, so each one starts where the previous stopped.
 * getRepeat and getGKPosition are the shared readers for counts and positions.
 */
package fu.edbs;

import fu.gk.GKPosition;

public class ULOBNN {
	public ULOB0000 ulob0000;
	public ULOB100F[] ulob100F;
	public ULOB200F[] ulob200F;
	
	/**
	 * Liefert wiederholungswert aus 4 Char
	 * @param sb
	 * @return
	 * @throws ParseException
	 */
	public static int getRepeat(StringBuffer sb) throws ParseException{
		// The four chars are removed before parsing, so a bad count such as "AB12" is consumed
		// even though ParseException is thrown. "0003" gives 3.
		if (sb.length() < 4) throw new ParseException("<Repeat> expected, but only "+sb.length() +" chars left");
		String dataStr = sb.substring(0, 4);
		sb.delete(0, 4);
		try {
			return Integer.parseInt(dataStr);
		} catch (Exception e){
			throw new ParseException("<Repeat> expected, but got " + dataStr + ". Inner exception:" + e);
		}
	}
	
	/**
	 * Liefert GKPosition aus DPos, 20 char
	 * @param sb
	 * @return
	 * @throws ParseException
	 */
	public static GKPosition getGKPosition(StringBuffer sb) throws ParseException {
		// The 20 chars are removed before parsing, so they are gone even when the position is
		// rejected.
		if (sb.length() < 20) throw new ParseException("<GKPos> expected, but only "+sb.length() +" chars left");
		String dataStr = sb.substring(0, 20);
		sb.delete(0, 20);
		try {
			// Chars 0-1 and 4 give X in units of 100000 and 10000, and chars 8-13 give the rest in
			// hundredths. Y uses chars 2-3, 6 and 14-19 in the same way, and chars 5 and 7 are not
			// read. For example "35581234123456789012" gives X = 3500000 + 10000 + 1234.56 =
			// 3511234.56 and Y = 5800000 + 30000 + 7890.12 = 5837890.12.
			double dX = (double)Integer.parseInt(dataStr.substring(0,2))*100000 +
						(double)Integer.parseInt(dataStr.substring(4,5))*10000 +
						(double)Integer.parseInt(dataStr.substring(8,14))/100.0;
			double dY = (double)Integer.parseInt(dataStr.substring(2,4))*100000 +
						(double)Integer.parseInt(dataStr.substring(6,7))*10000 +
						(double)Integer.parseInt(dataStr.substring(14,20))/100.0;
			// The third GKPosition argument is always 0 here.
			return new GKPosition(dX, dY, 0.0f);
		} catch (Exception e){
			throw new ParseException("<GKPos> expected, but got " + dataStr + ". Inner exception:" + e);
		}
	}

	/**
	 * Liest ULOBNN als EDBS-Fragment ein und entfernt die eingelesenen Bytes 
	 * der ULOBnn aus sb
	 * @param sb
	 * @return
	 * @throws ParseException
	 */
	public static ULOBNN parseObject (StringBuffer sb) throws ParseException{
		ULOBNN ulob = new ULOBNN();
		int repeat;

		repeat = ULOBNN.getRepeat(sb);
		// The outer count must be exactly 1.
		if (repeat != 1) throw new ParseException("ULOBNN expects <Repeat>=1, found " + repeat);

		repeat = ULOBNN.getRepeat(sb);
		if (repeat != 1) throw new ParseException("ULOBNN expects <Repeat>=1 for ULOB0000, found " + repeat);
		ulob.ulob0000 = ULOB0000.parseObject(sb);
		
		repeat = ULOBNN.getRepeat(sb);
		// Counts of 0 give empty arrays, and dumpString then prints no header for that list.
		ulob.ulob100F = new ULOB100F[repeat];
		for (int i = 0; i < ulob.ulob100F.length; i++){
			ulob.ulob100F[i] = ULOB100F.parseObject(sb);
		}
		
		repeat = ULOBNN.getRepeat(sb);
		ulob.ulob200F = new ULOB200F[repeat];
		for (int i = 0; i < ulob.ulob200F.length; i++){
			ulob.ulob200F[i] = ULOB200F.parseObject(sb);
		}
		
		return ulob;
	}
		
	/**
	 * Prints ULOB0000 first, then each list with a count header when it is not empty, in parse
	 * order.
	 */
	public void dumpString(){
		ulob0000.dumpString();
		
		if (ulob100F.length > 0) System.out.println(ulob100F.length + "* Linieneigenschaften (ULOB100F)");
		for (int i = 0; i < ulob100F.length; i++){
			ulob100F[i].dumpString();
		}
		
		if (ulob200F.length > 0) System.out.println(ulob200F.length + "* Objekteigenschaften (ULOB200F)");
		for (int i = 0; i < ulob200F.length; i++){
			ulob200F[i].dumpString();
		}
	
	}
}
