/*
 * Holds one line between two positions, with the object numbers on its sides, filled by
 * EDBSBaseEntry.enterData. EDBSBaseObject.close adds sortedGK and may reverse it while chaining
 * lines into a polygon.
 */
package fu.edbs;

import fu.gk.GKPosition;

public class EDBSLineAttribute
{
  public GKPosition gkStart;                // 0000
  public GKPosition gkEnd;                // 1000
  public String geometry;                 // 1000

  public String layer;                    // 1100
  public String layerStr;                 // 1100
  public String objectClass;              // 1100
  public String objectClassStr;           // 1100
  public String objectNrRight;           // 1100
  public String objectNrLeft;            // 1100

  public boolean hasLeftObject = false;           // 1100
  public boolean hasRightObject = false;          // 1100

  /**
   * Trimmed param of the last ulob1200 entry without a position, or "" when every entry has one.
   */
  public String gkParam;  // 1200
  /**
   * Starts empty, so a line without intermediate points still reports length 0.
   */
  public GKPosition[] gkArray = new GKPosition[0];  // 1200

  /**
   * Point list from start to end used for chaining; null until EDBSBaseObject.close builds it.
   */
  public GKPosition[] sortedGK; // macht allgemeingültige linie die übersichtlich ist

  /**
   * Prints the start, the end and the geometry code with its label, then the sides holding the
   * object. It then prints the param with its label when it is not empty, and each intermediate
   * point.
   */
  public void dumpString()
  {
    System.out.println("      Startpunkt der Linie:" + gkStart.toString());
    System.out.println("      Endpunkt der Linie:" + gkEnd.toString());
    System.out.print("      Art der Geometrie: " + geometry);
    if (geometry.equals("11")) System.out.println(" (Gerade)");
    else if (geometry.equals("15")) System.out.println(" (Polygonzug)");
    else if (geometry.equals("21")) System.out.println(" (Kreisbogen, vom Anfangspunkt rechtsliegend)");
    else if (geometry.equals("22")) System.out.println(" (Kreisbogen, vom Anfangspunkt linksliegend)");
    else if (geometry.equals("41")) System.out.println(" (Interpolierte Kurve)");
    else System.out.println(" (unbekannter Typ!)");

    if (hasRightObject)
      System.out.println("      Objekt ist rechts");
    if (hasLeftObject)
      System.out.println("      Objekt ist links");

    if (!gkParam.equals(""))
    {
      System.out.print("      Lageparameter:" + gkParam);
      if (gkParam.equals("1")) System.out.println(" (kein St\u00fctzpunkt im Kurvenverlauf)");
      else if (gkParam.equals("2")) System.out.println(" (2 St\u00fctzpunkte im Kurvenverlauf des Anfangspunktes)");
      else if (gkParam.equals("3")) System.out.println(" (2 St\u00fctzpunkte im Kurvenverlauf des Endpunktes)");
      else if (gkParam.equals("4")) System.out.println(" (je 2 St\u00fctzpunkte im Kurvenverlauf des Anfangs- und Endpunktes)");
      else if (gkParam.equals("5")) System.out.println(" (geschlossene Kurve)");
      else System.out.println(" (unbekannte Bedeutung)");

    }
    for (int j = 0; j < gkArray.length; j++)
      System.out.println("      Lageparameter (GK):" + gkArray[j].toString());
  }

  /**
   * Reverses sortedGK in place through a temporary copy, so every holder of the same array sees
   * the new order. Example: [a, b, c] becomes [c, b, a]. Requires sortedGK to be set.
   */
  public void switchSortedGK()
  {
    GKPosition[] sortBack = new GKPosition[sortedGK.length];
    for (int i = 0; i < sortedGK.length; i++)
      sortBack[sortedGK.length - i - 1] = sortedGK[i];
    for (int i = 0; i < sortedGK.length; i++)
      sortedGK[i] = sortBack[i];
  }

}
