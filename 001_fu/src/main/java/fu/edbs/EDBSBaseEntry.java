/*
 * Collects, for one object number and one parsed record, the line attributes from the record's
 * line blocks and the object attributes from its object blocks. EDBSBaseObject.register creates
 * one entry per object number named in a record and calls enterData on it once.
 * EDBSBaseObject.close later reads lineAttributes and objectAttributes from all of an object's
 * entries. Every attribute built here shares the record's start position held in gkStart.
 */
package fu.edbs;

import fu.gk.GKPosition;

import java.util.Vector;

public class EDBSBaseEntry
{

  /**
   * Set by enterData to the record's ulob0000 position and null before that; dumpString assumes it
   * is set.
   */
  public GKPosition gkStart = null;                // 0000
  /**
   * One attribute per line part that names the object on either side, in record order.
   */
  public Vector<EDBSLineAttribute> lineAttributes = new Vector<EDBSLineAttribute>();
  public Vector<EDBSObjectAttribute> objectAttributes = new Vector<EDBSObjectAttribute>();

  /**
   * Sammelt die Linien- und Objekteigenschaften, die zur angegebenen
   * Objektnummer gehoeren.
   */
  public void enterData(String objNum, ULOBNN nn)
  {
    // Taken first because every line and object attribute built below copies this same reference.
    gkStart = nn.ulob0000.gk;

    // Linienteil

    for (int i = 0; i < nn.ulob100F.length; i++)
    {
      ULOB100F ulob100F = nn.ulob100F[i];
      ULOB1000 ulob1000 = ulob100F.ulob1000;

      for (int j = 0; j < ulob100F.ulob110F.length; j++)
      {
        ULOB110F ulob110F = ulob100F.ulob110F[j];
        ULOB1100 ulob1100 = ulob110F.ulob1100;

        // A line matches when the number is on either side. A line with the number on both sides
        // still yields a single attribute. Matching is exact, without trimming.
        if ((ulob1100.objectNrRight.equals(objNum)) ||
            (ulob1100.objectNrLeft.equals(objNum)))
        {
          EDBSLineAttribute lineAttribute = new EDBSLineAttribute();
          lineAttribute.gkStart = gkStart;
          lineAttribute.gkEnd = ulob1000.gk;
          lineAttribute.geometry = ulob1000.geometry;
          lineAttribute.layer = ulob1100.layer;
          lineAttribute.layerStr = ulob1100.layerStr;
          lineAttribute.objectClass = ulob1100.objectClass;
          lineAttribute.objectClassStr = ulob1100.objectClassStr;
          lineAttribute.objectNrRight = ulob1100.objectNrRight;
          lineAttribute.objectNrLeft = ulob1100.objectNrLeft;
          lineAttribute.hasLeftObject = ulob1100.hasLeftObject;
          lineAttribute.hasRightObject = ulob1100.hasRightObject;

          // The ulob1200 points belong to the whole ulob100F block, so each matching line of that
          // block gets its own array holding the same points.
          int nonZerocount = 0;

          for (int n = 0; n < ulob100F.ulob1200.length; n++)
          {
            if (ulob100F.ulob1200[n].gk != null)
              nonZerocount++;
          }

          int entryIdx = 0;

          lineAttribute.gkParam = "";


          // Sized by the count above so that no slot stays null. Example: ulob1200 entries with a
          // position, without one and with one give a gkArray of the first and third positions,
          // and gkParam comes from the middle entry's trimmed param. Of several entries without a
          // position the last one wins, and when there are none gkParam stays "".
          lineAttribute.gkArray = new GKPosition[nonZerocount];
          for (int n = 0; n < ulob100F.ulob1200.length; n++)
          {
            ULOB1200 ulob1200 = ulob100F.ulob1200[n];
            if (ulob1200.gk != null)
            {
              lineAttribute.gkArray[entryIdx] = ulob1200.gk;
              entryIdx++;
            }
            else lineAttribute.gkParam = ulob1200.param.trim();
          }

          lineAttributes.add(lineAttribute);
        }
      }

    }

    // Objektteil

    for (int j = 0; j < nn.ulob200F.length; j++)
    {
      ULOB200F ulob200F = nn.ulob200F[j];
      ULOB2000 ulob2000 = ulob200F.ulob2000;

      // nur für korrekte Objekte!!!
      if (objNum.equals(ulob2000.objectNr))
      {
        // Taken only when the object-part number equals objNum; its position is the record start.
        EDBSObjectAttribute objectAttribute = new EDBSObjectAttribute();

        objectAttribute.gkPos = gkStart;

        objectAttribute.layer = ulob2000.layer;
        objectAttribute.layerStr = ulob2000.layerStr;
        objectAttribute.objectClass = ulob2000.objectClass;
        objectAttribute.objectClassStr = ulob2000.objectClassStr;
        objectAttribute.objectType = ulob2000.objectType; // Kennungen (L, F, r, P)
        objectAttribute.objectNr = ulob2000.objectNr;
        ULOB210F[] obs210Fs = ulob200F.ulob210F;
        // One sub-attribute per ulob210F, in record order; close scans them for the texts.
        objectAttribute.subAttributes = new EDBSObjectSubAttribute[obs210Fs.length];
        for (int k = 0; k < obs210Fs.length; k++)
        {
          EDBSObjectSubAttribute subAttribute = new EDBSObjectSubAttribute();

          ULOB2100 ulob2100 = obs210Fs[k].ulob2100;

          subAttribute.infoType = ulob2100.infoType;
          subAttribute.infoTypeStr = ulob2100.infoTypeStr;
          subAttribute.infoSubType = ulob2100.infoSubType;
          subAttribute.text = ulob2100.text;

          objectAttribute.subAttributes[k] = subAttribute;
        }
        objectAttributes.add(objectAttribute);
      }
    }
  }

  /**
   * Prints the start position, then each line attribute with its index, then the object attributes
   * or a note that there are none.
   */
  public void dumpString()
  {
    System.out.println("  Grundrisskennzeichen bzw. Anfangspunkt der Linie:" + gkStart.toString());
    System.out.println("  Linieneigenschaften");
    for (int l = 0; l < lineAttributes.size(); l++)
    {
      System.out.println("    Linieneigenschaft " + l);
      lineAttributes.get(l).dumpString();
    }
    if (objectAttributes.size() == 0)
      System.out.println("  Keine Objekteigenschaften");
    else
    {
      System.out.println("  Objekteigenschaften");
      for (int o = 0; o < objectAttributes.size(); o++)
      {
        System.out.println("    Objekteigenschaft " + o);
        objectAttributes.get(o).dumpString();
      }
    }
  }
}
