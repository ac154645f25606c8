/*
 * Holds the object-part values of one record for one object number, built by
 * EDBSBaseEntry.enterData. EDBSBaseObject.close takes the last one found per object and copies its
 * values.
 */
package fu.edbs;

import fu.gk.GKPosition;

public class EDBSObjectAttribute
{

  /**
   * The record start position; close uses it as the object's position only for type "P".
   */
  public GKPosition gkPos;                // 0000
  public String layer;                    // 2000
  public String layerStr;                 // 2000
  public String objectClass;              // 2000
  public String objectClassStr;           // 2000
  public String objectType;               // 2000
  public String objectNr;                 // 2000
  public EDBSObjectSubAttribute[] subAttributes;   // 210F 2100

  /**
   * Prints the values with a label for the object type, then each sub-attribute with its index;
   * subAttributes must be set.
   */
  public void dumpString()
  {
    System.out.println("      Folie:                    " + layer + " (" + layerStr + ")");
    System.out.println("      Objektart:                " + objectClass + " (" + objectClassStr + ")");
    System.out.print("      Objekttyp:                " + objectType);
    if (objectType.equals("L")) System.out.println(" (Linienhaft)");
    else if (objectType.equals("F")) System.out.println(" (Flächenhaft)");
    else if (objectType.equals("P")) System.out.println(" (Punktförmig)");
    else if (objectType.equals("R")) System.out.println(" (Rasterförmig)");
    else System.out.println(" (unbekannter Typ!)");
    System.out.println("      Objektnummer:             " + objectNr);
    for (int i = 0; i < subAttributes.length; i++)
    {
      System.out.println("      Subattribut " + i);
      subAttributes[i].dumpString();
    }

  }

}
