/*
 * Cuts a 9-character record into a one-char parameter type, a one-char id and a seven-char value,
 * and prints them verbatim. Nothing is looked up or converted.
 */
package fu.edbs;

public class ULOB1110 {
	public String paramType; //Art des Fachparameters
	public String paramID;   //Kennung des Fachparameters
	public String paramVal;  //Wert des Fachparameters
	
	public static ULOB1110 parseObject (StringBuffer sb) throws ParseException{
		ULOB1110 ulob = new ULOB1110();

		// Fewer than 9 chars left throws before anything is removed from sb.
		if (sb.length() < 9) throw new ParseException("ULOP1110 expected, but only "+sb.length() +" chars left");
		String dataStr = sb.substring(0, 9);	// <Daten>
		sb.delete(0, 9);
		
		ulob.paramType = dataStr.substring( 0, 1);
		ulob.paramID   = dataStr.substring( 1, 2);
		ulob.paramVal  = dataStr.substring( 2, 9);

		return ulob;
	}
	
	public void dumpString(){
		System.out.println("         Art des Fachparameters:    " + paramType);
		System.out.println("         Kennung des Fachparameters:" + paramID);
		System.out.println("         Wert des Fachparameters:   " + paramVal);
	}

}
