/*
 * Reads a 21-character GK position from the front of a buffer, consuming those characters, and can
 * print it.
 */
package fu.edbs;

import fu.gk.GKPosition;

public class ULOB0000
{
	
    public static ULOB0000 parseObject(StringBuffer b) throws ParseException
    {
        ULOB0000 ulob0000 = new ULOB0000();
        // Fewer than 21 characters left raises the error and leaves the buffer untouched.
        if (b.length() < 21)
            throw new ParseException("ULOP0000 expected, but only "
                    + b.length() + " chars left");
        
        StringBuffer sb_gk = new StringBuffer(b.substring(0, 21)); // GK - Pos
        // Deleting the parsed prefix lets the next parser start at the following field.
        b.delete(0, 21); //von nach, ohne das Letzte, removed werden
       
        ulob0000.gk = ULOBNN.getGKPosition(sb_gk);
        return ulob0000;
    }
    
	public void dumpString()
	{
		System.out.println("Grundrisskennzeichen bzw. Anfangspunkt der Linie:" + gk.toString());
	}
	
	public GKPosition gk;

}
