/*
 * Cuts a 26-character object record into fixed-width fields. The layer and object class are
 * resolved to names through EDBSKeys, with "<unknown>" as the fallback. dumpString prints most
 * fields, labels the object type letters L, F, P and R, and leaves model type and change flag
 * unprinted.
 */
package fu.edbs;

public class ULOB2000 {
	public String layer;
	public String layerStr;
	public String objectClass;
	public String objectClassStr;
	public String actuality;
	public String objectType;
	public String objectNr;
	public String modelType;
	/**
	 * Six chars in year-month-day order, as the dump label JJMMTT shows. The date is kept as text.
	 */
	public String creationDate;
	public String changeFlag;

	public static ULOB2000 parseObject(StringBuffer sb) throws ParseException{
		ULOB2000 ulob = new ULOB2000();

		if (sb.length() < 26) throw new ParseException("ULOP2000 expected, but only "+sb.length() +" chars left");
		String dataStr = sb.substring(0, 26);	// <Daten>
		sb.delete(0, 26);

		// Layout: layer 0-2, class 3-6, actuality 7-8, type 9, number 10-16, model type 17-18,
		// date 19-24, change flag 25.
		ulob.layer        = dataStr.substring( 0, 3);
		ulob.objectClass  = dataStr.substring( 3, 7);
		ulob.actuality    = dataStr.substring( 7, 9);
		ulob.objectType   = dataStr.substring( 9,10);
		ulob.objectNr     = dataStr.substring(10,17);
		ulob.modelType    = dataStr.substring(17,19);
		ulob.creationDate = dataStr.substring(19,25);
		ulob.changeFlag   = dataStr.substring(25,26);
		
        // The key is the parsed integer, so "012" and "12" find the same entry. Non-numeric text
        // or an absent key leaves null and becomes "<unknown>".
        try {
            ulob.layerStr = EDBSKeys.layerkey.get(new Integer(Integer.parseInt(ulob.layer)));
        } catch (Exception e){}
        if (ulob.layerStr == null) ulob.layerStr = "<unknown>";
        
        try {
            ulob.objectClassStr = EDBSKeys.hkey.get(new Integer(Integer.parseInt(ulob.objectClass)));
        } catch (Exception e){}
        if (ulob.objectClassStr == null) ulob.objectClassStr = "<unknown>";
	
		return ulob;
	}
	
	public void dumpString(){
		System.out.println("     Folie:                    " + layer + " (" + layerStr + ")");
		System.out.println("     Objektart:                " + objectClass + " (" + objectClassStr + ")");
		System.out.println("     Aktualität des Objektes:  " + actuality);
		System.out.print("     Objekttyp:                " + objectType);
		// Any letter other than L, F, P or R is printed with the unknown-type label. Parsing does
		// not reject it.
		if (objectType.equals("L")) System.out.println(" (Linienhaft)");
		else if (objectType.equals("F")) System.out.println(" (Flächenhaft)");
		else if (objectType.equals("P")) System.out.println(" (Punktförmig)");
		else if (objectType.equals("R")) System.out.println(" (Rasterförmig)");
		else System.out.println(" (unbekannter Typ!)");
		System.out.println("     Objektnummer:             " + objectNr);
		System.out.println("     Entstehungsdatum (JJMMTT):" + creationDate);
	}

}
