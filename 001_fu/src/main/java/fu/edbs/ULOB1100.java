/*
 * Cuts a 29-character record into fixed-width fields and derives flags and numbers from them. The
 * flags show which sides of the line carry an object. The numbers are the part numbers, and
 * start/end flags come from the one-character segmentation codes. Layer and object class numbers
 * are looked up in EDBSKeys tables, with "<unknown>" as the fallback. dumpString prints only
 * layer, class and the sides that are present.
 */
package fu.edbs;

public class ULOB1100 {
	public String layer;
	public String layerStr;
	public String objectClass;
	public String objectClassStr;
	public String objectNrRight;
	public String objectNrLeft;
	public String objectSegNrRightStr;
	/**
	 * Parsed from objectSegNrRightStr. It is -1 when those three chars are not an integer, for
	 * example all blanks.
	 */
	public int objectSegNrRight;
	public String objectSegNrLeftStr;
	public int objectSegNrLeft;
	/**
	 * Set from the seven-char object number on that side: false only when it is seven spaces.
	 */
	public boolean hasLeftObject = false;
	public boolean hasRightObject = false;
	public String lineSegmentationRight;
	public String lineSegmentationLeft;
	/**
	 * These four flags stay false when the segmentation code is not 0 to 3.
	 */
	public boolean lineSegmentationRightStart = false;
	public boolean lineSegmentationRightEnd = false;
	public boolean lineSegmentationLeftStart = false;
	public boolean lineSegmentationLeftEnd = false;

	public static ULOB1100 parseObject (StringBuffer sb) throws ParseException{
		ULOB1100 ulob = new ULOB1100();

		if (sb.length() < 29) throw new ParseException("ULOP1100 expected, but only "+sb.length() +" chars left");
		String dataStr = sb.substring(0, 29);	// <Daten>
		sb.delete(0, 29);

		// Layout: layer 0-2, class 3-6, right object 7-13, left object 14-20, right part 21-23,
		// left part 24-26, right segmentation 27, left segmentation 28.
		ulob.layer         = dataStr.substring( 0, 3);
		ulob.objectClass   = dataStr.substring( 3, 7);
		ulob.objectNrRight = dataStr.substring( 7,14);
		ulob.objectNrLeft  = dataStr.substring(14,21);
		ulob.objectSegNrRightStr = dataStr.substring(21,24);
		ulob.objectSegNrLeftStr  = dataStr.substring(24,27);
		ulob.lineSegmentationRight = dataStr.substring(27,28);
		ulob.lineSegmentationLeft = dataStr.substring(28,29);
			
		ulob.hasRightObject = !ulob.objectNrRight.equals("       ");
		ulob.hasLeftObject = !ulob.objectNrLeft.equals("       ");
		
		// Integer.parseInt accepts leading zeros, so "007" gives 7. Blanks or letters throw, and
		// the field falls back to -1.
		try { ulob.objectSegNrRight = Integer.parseInt(ulob.objectSegNrRightStr); }
		catch (Exception e){ ulob.objectSegNrRight = -1; }
		try { ulob.objectSegNrLeft = Integer.parseInt(ulob.objectSegNrLeftStr); }
		catch (Exception e){ ulob.objectSegNrLeft = -1; }

        // The class is used as an Integer key, so "0012" and "12" find the same entry. A
        // non-numeric class throws inside the try, and a missing key returns null. Both cases end
        // as "<unknown>" below.
        try {
            ulob.objectClassStr = EDBSKeys.hkey.get(new Integer(Integer.parseInt(ulob.objectClass)));
        } catch (Exception e){}
        if (ulob.objectClassStr == null) ulob.objectClassStr = "<unknown>";

		// Code 0 sets start and end, 1 sets end only, 2 sets start only, and 3 sets neither.
		if (ulob.lineSegmentationRight.equals("0")){
			ulob.lineSegmentationRightStart = true;
			ulob.lineSegmentationRightEnd = true;
		}else if (ulob.lineSegmentationRight.equals("1")){
			ulob.lineSegmentationRightStart = false;
			ulob.lineSegmentationRightEnd = true;
		}else if (ulob.lineSegmentationRight.equals("2")){
			ulob.lineSegmentationRightStart = true;
			ulob.lineSegmentationRightEnd = false;
		}else if (ulob.lineSegmentationRight.equals("3")){
			ulob.lineSegmentationRightStart = false;
			ulob.lineSegmentationRightEnd = false;
		}
		
		if (ulob.lineSegmentationLeft.equals("0")){
			ulob.lineSegmentationLeftStart = true;
			ulob.lineSegmentationLeftEnd = true;
		}else if (ulob.lineSegmentationLeft.equals("1")){
			ulob.lineSegmentationLeftStart = false;
			ulob.lineSegmentationLeftEnd = true;
		}else if (ulob.lineSegmentationLeft.equals("2")){
			ulob.lineSegmentationLeftStart = true;
			ulob.lineSegmentationLeftEnd = false;
		}else if (ulob.lineSegmentationLeft.equals("3")){
			ulob.lineSegmentationLeftStart = false;
			ulob.lineSegmentationLeftEnd = false;
		}
		
        try {
            ulob.layerStr = EDBSKeys.layerkey.get(new Integer(Integer.parseInt(ulob.layer)));
        } catch (Exception e){}
        if (ulob.layerStr == null) ulob.layerStr = "<unknown>";

		return ulob;
	}
	
	/**
	 * The segmentation flags and raw part-number strings are not printed. A part number prints as
	 * -1 when it could not be parsed.
	 */
	public void dumpString(){
		System.out.println("         Folie:                    " + layer + " (" + layerStr + ")");
		System.out.println("         Objektart:                " + objectClass + " (" + objectClassStr + ")");
		if (hasRightObject){
		    System.out.println("         Objektnummer rechts:      " + objectNrRight);
		    System.out.println("         Objektteilnummer rechts:  " + objectSegNrRight);
		}
		if (hasLeftObject){
			System.out.println("         Objektnummer links:       " + objectNrLeft);
			System.out.println("         Objektteilnummer links:   " + objectSegNrLeft);
		}
	}

}
