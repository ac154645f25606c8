/*
 * Builds map objects from parsed records. register splits each record by object number into
 * EDBSBaseEntry pieces kept in a static registry. close merges an object's pieces into one object
 * attribute, an ordered chain of lines and a flat polygon in gkPoly. The expected order is
 * register for every record, then closeAll, then dumpAll; dumpString prints the raw entries when
 * close has not run. Problems found while closing are printed and flagged in polyWarning, which
 * closeAll counts, and two positions count as equal when both coordinates differ by less than 0.1.
 */
package fu.edbs;

import fu.gk.GKPosition;
import fu.polyarea.PolyArea;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EDBSBaseObject
{

  /**
   * Registry shared by all callers. No method here removes from it, so records registered later
   * add entries to the same objects.
   */
  public static Hashtable<String, EDBSBaseObject> objHash = new Hashtable<String, EDBSBaseObject>();

  /**
   * Get-or-create: an unknown number yields a new empty object that is stored at once, so repeated
   * calls return the same instance.
   */
  public static EDBSBaseObject getByName(String objectNr)
  {
    EDBSBaseObject object = objHash.get(objectNr);

    if (object == null)
    {
      object = new EDBSBaseObject(objectNr);
      objHash.put(objectNr, object);
    }
    return object;
  }

  public String objectNr;
  /**
   * One entry per registered record that names this object, in registration order. close keeps
   * this order, so the first kept line seeds the chain.
   */
  public Vector<EDBSBaseEntry> entries = new Vector<EDBSBaseEntry>();
  public boolean closed = false;

  public String layer = "";
  public String layerStr = "";
  public String objectClass = "";
  public String objectClassStr = "";
  public String objectType = "";
  // "L", "F", "P", "R" sind die flächenart zum einfachen ansprechen

  public String textGN = "";
  public String textKN = "";
  public String textZN = "";

  public String domain = "";
  public String lsiClass = "0000";

  /**
   * Set by close only for object type "P", from the object attribute's record start.
   */
  public GKPosition gkPos = null;
  /**
   * Set by close when the chain is open, incomplete or has gaps; close never resets it.
   */
  public boolean polyWarning = false;

  /**
   * Points of the chained lines; null when the object has no kept lines.
   */
  public GKPosition[] gkPoly;

  /**
   * The last object attribute found over all entries, chosen by close.
   */
  public EDBSObjectAttribute objectAttribute = null;
  /**
   * Lines of all entries except object class "0242"; null until close runs.
   */
  public EDBSLineAttribute[] lineAttributes = null;

  // hier der polygonstuff
  public PolyArea polyarea = null;

  public EDBSBaseObject(String objectNr)
  {
    this.objectNr = objectNr;
  }

  /**
   * Collects the distinct object numbers a record names, then adds one new entry per number to the
   * matching object. Blank line-side numbers are skipped, but object-part numbers are not. The
   * hash acts as a set, so a number named in several line parts or on both sides still gets one
   * entry. Example: lines naming A and B plus an object part for A add one entry to A and one to
   * B.
   */
  public static void register(ULOBNN nn)
  {

    Hashtable<String, Boolean> testHash = new Hashtable<String, Boolean>();

    for (int i = 0; i < nn.ulob100F.length; i++)
    {
      ULOB100F ulob100F = nn.ulob100F[i];
      ULOB1000 ulob1000 = ulob100F.ulob1000;

      for (int j = 0; j < ulob100F.ulob110F.length; j++)
      {
        ULOB110F ulob110F = ulob100F.ulob110F[j];
        ULOB1100 ulob1100 = ulob110F.ulob1100;

        if (!ulob1100.objectNrRight.trim().equals(""))
          testHash.put(ulob1100.objectNrRight, new Boolean(true));

        if (!ulob1100.objectNrLeft.trim().equals(""))
          testHash.put(ulob1100.objectNrLeft, new Boolean(true));
      }
    }
    for (int i = 0; i < nn.ulob200F.length; i++)
    {
      ULOB200F ulob200F = nn.ulob200F[i];
      ULOB2000 ulob2000 = ulob200F.ulob2000;
      testHash.put(ulob2000.objectNr, new Boolean(true));
    }

    Enumeration keys = testHash.keys();
    String regObjectNrStr;
    while (keys.hasMoreElements())
    {
      regObjectNrStr = (String) keys.nextElement();

      EDBSBaseObject object = getByName(regObjectNrStr);

      EDBSBaseEntry baseEntry = new EDBSBaseEntry();

      baseEntry.enterData(regObjectNrStr, nn);

      object.entries.add(baseEntry);
    }
  }

  /**
   * Closes every registered object and prints the object count and how many got polyWarning.
   * getByName only finds objects here, since every key comes from the registry.
   */
  public static void closeAll()
  {
    int warn = 0;
    int all = 0;

    Enumeration<String> keys = objHash.keys();
    while (keys.hasMoreElements())
    {
      all++;
      EDBSBaseObject object = EDBSBaseObject.getByName(keys.nextElement());
      object.close();
      if (object.polyWarning) warn++;
    }

    System.out.println("Allcount: " + all);
    System.out.println("Warningcount: " + warn);
    // Integer percentage, truncated: 3 warnings out of 40 objects prints 7. No objects print 0.
    int percentage = all == 0 ? 0 : warn * 100 / all;
    System.out.println("Das sind ganze " + percentage + "% !!!");
  }

  /**
   * Merges all entries into the final fields in order: pick the object attribute, gather the kept
   * lines, copy the values and texts, and build each line's point list. It then drops duplicate
   * lines, chains the rest, aligns their directions, checks the chain and flattens it into gkPoly.
   * Each step reads what the previous one produced, so the order must stay.
   */
  public void close()
  {
    // Counting uses the same "0242" filter as the fill pass below, so the array is sized exactly.
    // If the two filters differed, slots would stay null or the fill would overflow.
    int lineAttributeCount = 0;

    closed = true;
    for (int i = 0; i < entries.size(); i++)
    {
      EDBSBaseEntry entry = entries.get(i);

      for (int j = 0; j < entry.lineAttributes.size(); j++)
      {
        if (!entry.lineAttributes.elementAt(j).objectClass.equals("0242"))
          lineAttributeCount++;
      }

      for (int k = 0; k < entry.objectAttributes.size(); k++)
      {
        // After the warning the newer attribute replaces the older one, so the last one wins.
        if (objectAttribute != null)
          System.out.println("Warning closing Object " + objectNr + ": more than one object attribute found");
        objectAttribute = entry.objectAttributes.elementAt(k);
      }
    }

    if (objectAttribute == null)
      System.out.println("Warning closing Object " + objectNr + ": no object attribute found");

    lineAttributes = new EDBSLineAttribute[lineAttributeCount];

    int lineAttIdx = 0;
    for (int i = 0; i < entries.size(); i++)
    {
      EDBSBaseEntry entry = entries.get(i);

      for (int j = 0; j < entry.lineAttributes.size(); j++)
      {
        EDBSLineAttribute lineAtt = entry.lineAttributes.elementAt(j);
        if (!lineAtt.objectClass.equals("0242"))
        {
          lineAttributes[lineAttIdx] = lineAtt;

          // A mismatch only warns; the line stays in the chain.
          if (objectAttribute != null && !lineAtt.objectClass.equals(objectAttribute.objectClass))
            System.out.println("Warning closing Object " + objectNr + ": line has other objectClass than object attribute:" + lineAtt.objectClass + "!=" + objectAttribute.objectClass);
          lineAttIdx++;
        }
      }
    }

    if (objectAttribute != null)
    { // vom object holen

      layer = objectAttribute.layer;
      layerStr = objectAttribute.layerStr;
      objectClass = objectAttribute.objectClass;
      objectClassStr = objectAttribute.objectClassStr;
      objectType = objectAttribute.objectType;

      // domain fehlt

      if (objectType.equals("P"))
        gkPos = objectAttribute.gkPos;

      // Sub-attributes of info type "44" fill the three texts by sub type, and a later one
      // overwrites an earlier one. A value of "NNNN" is then turned into "", so dumpString skips
      // it.
      for (int i = 0; i < objectAttribute.subAttributes.length; i++)
      {
        EDBSObjectSubAttribute subObject = objectAttribute.subAttributes[i];
        if (subObject.infoType.equals("44"))
        {
          if (subObject.infoSubType.equals("GN"))
            textGN = subObject.text;
          else if (subObject.infoSubType.equals("KN"))
            textKN = subObject.text;
          else if (subObject.infoSubType.equals("ZN"))
            textZN = subObject.text;
        }
      }
      if (textGN.equals("NNNN")) textGN = "";
      if (textKN.equals("NNNN")) textKN = "";
      if (textZN.equals("NNNN")) textZN = "";
    }


    // benutze sortedGK immer
    for (int i = 0; i < lineAttributes.length; i++)
    {
      // A line of geometry "15" (labelled a polygon line in EDBSLineAttribute.dumpString) that has
      // intermediate points gets start, points, end, so three points make five entries. Every
      // other line gets only its start and end. The chaining below looks only at the first and
      // last entry.
      EDBSLineAttribute lineAtt = lineAttributes[i];
      if (lineAtt.gkArray.length != 0 && lineAtt.geometry.equals("15"))
      {
        lineAtt.sortedGK = new GKPosition[lineAtt.gkArray.length + 2];

        lineAtt.sortedGK[0] = lineAtt.gkStart;
        lineAtt.sortedGK[lineAtt.sortedGK.length - 1] = lineAtt.gkEnd;
        for (int n = 0; n < lineAtt.gkArray.length; n++)
          lineAtt.sortedGK[n + 1] = lineAtt.gkArray[n];
      }
      else
      {
        lineAtt.sortedGK = new GKPosition[2];
        lineAtt.sortedGK[0] = lineAtt.gkStart;
        lineAtt.sortedGK[1] = lineAtt.gkEnd;
      }
    }

    if (lineAttributes.length != 0) // lineAttributes sortieren
    {
      Vector<EDBSLineAttribute> lineAttributesSorted = new Vector<EDBSLineAttribute>();

      // Marks lines already placed in the chain or dropped as duplicates; the chaining loop skips
      // both.
      boolean alreadySorted[] = new boolean[lineAttributes.length];
      for (int i = 0; i < lineAttributes.length; i++)
      {
        alreadySorted[i] = false;
      }
      int doublets = 0;

      if (lineAttributes.length > 2)
      {
        for (int i = 0; i < lineAttributes.length; i++)
          for (int j = 0; j < lineAttributes.length; j++)
            if (i != j && !alreadySorted[i] && !alreadySorted[j])
            {
              if (
                  (GKequal(lineAttributes[i].sortedGK[0], lineAttributes[j].sortedGK[0]) &&           //anfang mit anfang
                  GKequal(lineAttributes[i].sortedGK[lineAttributes[i].sortedGK.length - 1],
                   lineAttributes[j].sortedGK[lineAttributes[j].sortedGK.length - 1]))         //gleich ende mit ende
                  ||
                  (GKequal(lineAttributes[i].sortedGK[0],                       //anfang mit ende
                  lineAttributes[j].sortedGK[lineAttributes[j].sortedGK.length - 1])
                  &&
                  GKequal(lineAttributes[i].sortedGK[lineAttributes[i].sortedGK.length - 1], //ende mit anfang
                   lineAttributes[j].sortedGK[0]))
                  )
              {
                alreadySorted[j] = true; // doppelter eintrag
                doublets++;
              }
            }
      }

      // mit der ersten Linie beginnen und die übrigen vorne oder hinten anhängen
      int lastInserted = 0;
      lineAttributesSorted.add(lineAttributes[lastInserted]);
      alreadySorted[lastInserted] = true;
      boolean endLoop = false;

      // Passes repeat until one places nothing. A line goes to the front when either of its ends
      // touches either end of the first chain line; otherwise it goes to the back under the same
      // test against the last line. Lines touching neither, including ones that meet only a middle
      // line, stay out and are reported below.
      while (!endLoop)
      {
        endLoop = true;

        for (int q = 0; q < lineAttributes.length; q++)
        {
          if (!alreadySorted[q])
          {
            boolean inserted = false; // einsortiert
            EDBSLineAttribute startLine = lineAttributesSorted.get(0);

            // nachfolgenden am anfang einsortieren
            if (
                GKequal(startLine.sortedGK[startLine.sortedGK.length - 1], lineAttributes[q].sortedGK[0]) ||
                GKequal(startLine.sortedGK[startLine.sortedGK.length - 1], lineAttributes[q].sortedGK[lineAttributes[q].sortedGK.length - 1]) ||
                GKequal(startLine.sortedGK[0], lineAttributes[q].sortedGK[0]) ||
                GKequal(startLine.sortedGK[0], lineAttributes[q].sortedGK[lineAttributes[q].sortedGK.length - 1]))
            {
              lineAttributesSorted.insertElementAt(lineAttributes[q], 0);
              alreadySorted[q] = true;
              endLoop = false;
              inserted = true;   // einsortiert
            }

            // nicht eingesortiert => am ende anhängen, falls sie an die letzte linie passt
            if (inserted == false)
            {
              EDBSLineAttribute endLine = lineAttributesSorted.get(lineAttributesSorted.size() - 1);

              if (
                  GKequal(endLine.sortedGK[endLine.sortedGK.length - 1], lineAttributes[q].sortedGK[0]) ||
                  GKequal(endLine.sortedGK[endLine.sortedGK.length - 1], lineAttributes[q].sortedGK[lineAttributes[q].sortedGK.length - 1]) ||
                  GKequal(endLine.sortedGK[0], lineAttributes[q].sortedGK[0]) ||
                  GKequal(endLine.sortedGK[0], lineAttributes[q].sortedGK[lineAttributes[q].sortedGK.length - 1])
                  )
              {
                lineAttributesSorted.add(lineAttributes[q]);
                alreadySorted[q] = true;
                endLoop = false;
                inserted = true;
              }
            }
          }
        }
      }

      // richtung der linien angleichen
      for (int i = 0; i < lineAttributesSorted.size() - 1; i++)
      {
        // The first line of each pair is reversed when its start touches the next line, so that
        // its end leads on. The last pair also reverses the final line when both ends meet.
        // Example: A runs from p to q and B from r to q as the last pair. A stays as it is, and
        // since both end in q, B becomes q to r.
        EDBSLineAttribute lineAttribute1 = lineAttributesSorted.get(i);
        EDBSLineAttribute lineAttribute2 = lineAttributesSorted.get(i + 1);

        if (GKequal(lineAttribute1.sortedGK[0], lineAttribute2.sortedGK[0]) ||
            GKequal(lineAttribute1.sortedGK[0], lineAttribute2.sortedGK[lineAttribute2.sortedGK.length - 1]))
        {
          lineAttribute1.switchSortedGK();
        }
        if (i == lineAttributesSorted.size() - 2) // vorletztes nochmal extra
          if (GKequal(lineAttribute1.sortedGK[lineAttribute1.sortedGK.length - 1], lineAttribute2.sortedGK[lineAttribute2.sortedGK.length - 1]))
          {
            lineAttribute2.switchSortedGK();
          }
      }

      if (objectType.equals("F"))
        if (!GKequal(lineAttributesSorted.get(0).sortedGK[0],
                    lineAttributesSorted.get(lineAttributesSorted.size() - 1).sortedGK[lineAttributesSorted.get(lineAttributesSorted.size() - 1).sortedGK.length - 1]))
        {
          // For area type "F" the chain's first point must equal its last point.
          System.out.println("Warning closing Object " + objectNr + ": obj is not closed");
          polyWarning = true;
        }

      // Every non-duplicate line should be in the chain. Example: 5 lines with 1 duplicate and a
      // chain of 3 warn "4 lines, but only 3".
      if (lineAttributes.length - doublets != lineAttributesSorted.size())
      {
        System.out.println("Warning closing Object " + objectNr + ": obj has " + (lineAttributes.length - doublets) + " lines, but only " + lineAttributesSorted.size() + " are coharent");
        polyWarning = true;
      }

      for (int i = 0; i < lineAttributesSorted.size() - 1; i++)
      {
        // Each line must end where the next one starts; the first gap is reported once and the
        // check stops.
        EDBSLineAttribute lineAttribute1 = lineAttributesSorted.get(i);
        EDBSLineAttribute lineAttribute2 = lineAttributesSorted.get(i + 1);

        if (!GKequal(lineAttribute1.sortedGK[lineAttribute1.sortedGK.length - 1], lineAttribute2.sortedGK[0]))
        {
          System.out.println("Warning closing Object " + objectNr + ": some of the " + lineAttributes.length + " lines are isolated");
          polyWarning = true;
          break;
        }
      }

      // als zum normalen polygon konvertieren
      int gkPolyCount = 0;
      // Joins the point lists in chain order, skipping the first point of every line after the
      // first, which in a connected chain equals the previous line's last point. Example: lists of
      // 2, 3 and 2 points give 2 + 2 + 1 = 5. Counting and filling use the same condition, so the
      // array is filled exactly.
      for (int i = 0; i < lineAttributesSorted.size(); i++)
      {
        EDBSLineAttribute lineAttribute = lineAttributesSorted.get(i);
        for (int j = 0; j < lineAttribute.sortedGK.length; j++)
        {
          if (j > 0 || i == 0) gkPolyCount++;
        }
      }
      gkPoly = new GKPosition[gkPolyCount];
      int gkPolyIdx = 0;
      for (int i = 0; i < lineAttributesSorted.size(); i++)
      {
        EDBSLineAttribute lineAttribute = lineAttributesSorted.get(i);
        for (int j = 0; j < lineAttribute.sortedGK.length; j++)
        {
          if (j > 0 || i == 0)
          {
            gkPoly[gkPolyIdx] = lineAttribute.sortedGK[j];
            gkPolyIdx++;
          }
        }
      }
    }
    else gkPoly = null;

    // werte überprüfen
    if (!objectType.equals("P") && !objectType.equals("K"))
    {
      // Types "P" and "K" are exempt. Every other type, including the empty one left when no
      // object attribute exists, is checked for a polygon, and "F" needs three or more points.
      if (gkPoly == null) System.out.println("Warning closing Object " + objectNr + ": objectType='" + objectType + "', but no (null) polygones found");
      else if (gkPoly.length == 0) System.out.println("Warning closing Object " + objectNr + ": objectType='" + objectType + "', but 0 polypoints found");
      else if (objectType.equals("F") && gkPoly.length < 3) System.out.println("Warning closing Object " + objectNr + ": objectType='" + objectType + "', but only " + gkPoly.length + " polygon points found");
    }

  }

  /**
   * Both coordinates must differ by strictly less than 0.1: differences of 0.05 and 0.09 match,
   * while 0.1 does not. Neither argument may be null.
   */
  private static boolean GKequal(GKPosition gkpos1, GKPosition gkpos2)
  {
    return
        (Math.abs(gkpos1.getRealNorthing() - gkpos2.getRealNorthing()) < 0.1) &&
        (Math.abs(gkpos1.getRealEasting() - gkpos2.getRealEasting()) < 0.1);
  }

  /**
   * Prints every registered object in the registry's enumeration order, which is not sorted by
   * number.
   */
  public static void dumpAll()
  {
    System.out.println("****** Dumping " + objHash.size() + " objects ******");
    System.out.println("");
    Enumeration<String> keys = objHash.keys();
    while (keys.hasMoreElements())
    {
      EDBSBaseObject object = EDBSBaseObject.getByName(keys.nextElement());
      System.out.println("==========================");
      object.dumpString();
    }

  }

  /**
   * Before close, prints each raw entry. After close, prints the copied object values, the
   * non-empty texts and the kept lines, relying on close having set lineAttributes.
   */
  public void dumpString()
  {
    System.out.println("Dumping object: " + objectNr);

    if (closed == false)
    {
      System.out.println("******* Caution: Object not closed, dumping raw data *******");
      for (int i = 0; i < entries.size(); i++)
      {
        System.out.println("Entry " + i);
        entries.get(i).dumpString();
      }
    }
    else
    {
      System.out.println("Object attribute");
      if (objectAttribute == null)
        System.out.println("No object attribute found");
      else
      {
        System.out.println("      Folie:                    " + layer + " (" + layerStr + ")");
        System.out.println("      Objektart:                " + objectClass + " (" + objectClassStr + ")");
        System.out.print("      Objekttyp:                " + objectType);
        if (objectType.equals("L")) System.out.println(" (Linienhaft)");
        else if (objectType.equals("F")) System.out.println(" (Flächenhaft)");
        else if (objectType.equals("P")) System.out.println(" (Punktförmig)");
        else if (objectType.equals("R")) System.out.println(" (Rasterförmig)");
        else System.out.println(" (unbekannter Typ!)");

        if (gkPos != null)
          System.out.println("      Objektposition da Punkt:  " + gkPos.toString());
        if (!textGN.equals(""))
          System.out.println("      TextGN:                   " + textGN);
        if (!textKN.equals(""))
          System.out.println("      TextKN:                   " + textKN);
        if (!textZN.equals(""))
          System.out.println("      TextZN:                   " + textZN);
      }

      if (lineAttributes.length == 0)
        System.out.println("No line attribute found");
      else
      {
        System.out.println("Line attributes");
        for (int i = 0; i < lineAttributes.length; i++)
        {
          lineAttributes[i].dumpString();
          System.out.println("      ------------------");
        }
      }
    } // ende if
  }

}
