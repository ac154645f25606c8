/*
 * Cuts a 48-character information record into fields and resolves the info type name through
 * EDBSKeys. For type "44" the text is split into a two-char subtype and a body. The body has its
 * substitute characters for umlauts and sharp s spelled out.
 */
package fu.edbs;

public class ULOB2100 {
	public String infoType;
	public String infoTypeStr;
	public String infoSubType;
	public String mapType;
	public String objectType;
	public String text;
	public String geomType;
	public String objPartNr;

	public static ULOB2100 parseObject (StringBuffer sb) throws ParseException{
		ULOB2100 ulob = new ULOB2100();

		if (sb.length() < 48) throw new ParseException("ULOP2100 expected, but only "+sb.length() +" chars left");
		String dataStr = sb.substring(0, 48);	// <Daten>
		sb.delete(0, 48);

		// Layout: info type 0-1, map type 2-3, object type 4-9, text 10-42, geometry type 43-44,
		// part number 45-47.
		ulob.infoType   = dataStr.substring( 0, 2);
		ulob.mapType    = dataStr.substring( 2, 4);
		ulob.objectType = dataStr.substring( 4,10);
		ulob.text       = dataStr.substring(10,43);
		ulob.geomType   = dataStr.substring(43,45);
		ulob.objPartNr  = dataStr.substring(45,48);

		try {
		    ulob.infoTypeStr = EDBSKeys.inftypekey.get(new Integer(Integer.parseInt(ulob.infoType)));
		} catch (Exception e){}
		if (ulob.infoTypeStr == null) ulob.infoTypeStr = "<unknown>";
		
		// Only type "44" changes text. Other types keep all 33 chars with their padding and get a
		// subtype of two spaces, which dumpString treats as no subtype.
		if (ulob.infoType.equals("44")){
			ulob.infoSubType = ulob.text.substring(0,2);
			// Umlaute konvertieren:
			ulob.text = textconvert(ulob.text.substring(2).trim());
		}else ulob.infoSubType = "  ";
		
		return ulob;
	}
	
	/**
	 * Each character is replaced on its own: "~" becomes "ss", "}" "ue", "{" "ae", "|" "oe", "]"
	 * "Ue" and "[" "Ae". For example "M}hlenstra~e" becomes "Muehlenstrasse", and every other char
	 * is kept as is.
	 */
	private static String textconvert(String s){
		StringBuffer sbOut = new StringBuffer();
		char charIn;
		
		for (int i = 0; i < s.length(); i++){
			charIn = s.charAt(i); 
			if (charIn == '~') sbOut.append("ss");
			else if (charIn == '}') sbOut.append("ue");
			else if (charIn == '{') sbOut.append("ae");
			else if (charIn == '|') sbOut.append("oe");
			else if (charIn == ']') sbOut.append("Ue");
			else if (charIn == '[') sbOut.append("Ae");
			else sbOut.append(charIn);
		}
		
		return sbOut.toString();
	}
	
	public void dumpString(){
		System.out.println("         Art der Information:    " + infoType + " (" + infoTypeStr + ")");
		if (!infoSubType.equals("  ")) System.out.println("         Subtyp der Information: " + infoSubType);
		System.out.println("         Text der Information:   " + text);
		// An all-blank part number is left out.
		if (!objPartNr.trim().equals("")) System.out.println("         Objektteilnummer:       " + objPartNr);
	}

}
