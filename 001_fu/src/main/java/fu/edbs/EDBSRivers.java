/*
 * Builds the river table from the parsed base objects. The constructor first moves every line
 * object whose class starts with "5" out of EDBSBaseObject.objHash into the static riverHash,
 * grouped by name. Only then does it join each river's pieces with finalizePoints. getClosest
 * afterwards picks the river whose polyline lies nearest a position.
 */
package fu.edbs;

import fu.gk.GKPosition;

import java.util.Enumeration;
import java.util.Hashtable;

public class EDBSRivers
{
	public static final int RIVER_WIDTH = 12;

	public static Hashtable<String, EDBSRiverObject> riverHash = new Hashtable<String, EDBSRiverObject>();

	public EDBSRivers()
	{
		getRivers();
		finalizeRivers();
	}

	/**
	 * Creates and stores an empty object when the name is new, so pieces sharing a name collect in
	 * one object.
	 */
	public static EDBSRiverObject getByName(final String name)
	{
		EDBSRiverObject river = riverHash.get(name);
		if (river == null)
		{
			river = new EDBSRiverObject();
			riverHash.put(name, river);
		}
		return river;
	}

	public EDBSRiverObject get(final String name)
	{
		return riverHash.get(name);
	}

	private void finalizeRivers()
	{
		final Enumeration<String> e = riverHash.keys();
		while (e.hasMoreElements())
		{
			final String key = e.nextElement();
			getByName(key).finalizePoints();
		}
	}

	private void getRivers()
	{
		final Enumeration<String> e = EDBSBaseObject.objHash.keys();
		while (e.hasMoreElements())
		{
			final String key = e.nextElement();
			final EDBSBaseObject obj = EDBSBaseObject.getByName(key);

			if ((obj.objectType.equals("L")) && (obj.objectClass.startsWith("5")))
			{
				EDBSRiverObject river;

				// Key is textGN when non-empty, else textKN, else the object class, so unnamed
				// lines of one class merge into one river.
				if (obj.textGN.equals("") && obj.textKN.equals(""))
				{
					river = getByName(obj.objectClass);
					river.setText(obj.objectClass);
					river.setID(obj.objectClass);
				}
				else
				{
					if (obj.textGN.equals(""))
					{
						river = getByName(obj.textKN);
						river.setText(obj.textKN);
						river.setID(obj.textKN);
					}
					else
					{
						river = getByName(obj.textGN);
						river.setText(obj.textGN);
						river.setID(obj.textGN);
					}
				}

				river.setObjClass(obj.objectClass);
				river.addObjNr(obj.objectNr);
				river.addPoints(obj.gkPoly);

				System.out.println("Found River: " + obj.objectType + " / " + obj.objectClass + " / " + obj.objectNr + " / "
						+ obj.textGN + " / Length:" + obj.gkPoly.length);

				// Removing the entry keeps later passes over objHash from seeing this line again.
				EDBSBaseObject.objHash.remove(key);
			}
			if ((!obj.objectType.equals("L")) && (obj.objectClass.startsWith("5")))
			{
				if (obj.textKN != null)	System.out.print(obj.textKN);
				System.out.print("[");
				if (obj.textGN != null)	System.out.print(obj.textGN);
				System.out.print("] Size: ");
				if (obj.gkPoly != null) System.out.print(obj.gkPoly.length + " ");
				if (obj.objectType != null) System.out.print(obj.objectType);
				System.out.println("");
			}
		}
	}

	public EDBSRiverObject getClosest(final GKPosition g)
	{
		double smallest = Double.POSITIVE_INFINITY;
		// An empty table returns this fresh object; only each name's head object is measured, not
		// those reached through nextSegment.
		EDBSRiverObject closest = new EDBSRiverObject();
		final Enumeration<String> e = riverHash.keys();
		while (e.hasMoreElements())
		{
			final String key = e.nextElement();
			final EDBSRiverObject river = getByName(key);
			final double dist = river.distance(g);
			if (dist < smallest)
			{
				smallest = dist;
				closest = river;
			}
		}
		return closest;
	}

}
