/*
 * Holds one piece of attribute information, a type code with its label, a subtype and a text, and
 * prints them as indented lines.
 */
package fu.edbs;

public class EDBSObjectSubAttribute
{
	public String infoType;
	public String infoTypeStr;
	public String infoSubType;
	public String text;
	
	public void dumpString()
	{	
		System.out.println("        Art der Information:    " + infoType + " (" + infoTypeStr + ")");
		if(!infoSubType.equals("  ")) System.out.println("        Subtyp der Information: " + infoSubType);
		System.out.println("        Text der Information:   " + text);

	}

}
