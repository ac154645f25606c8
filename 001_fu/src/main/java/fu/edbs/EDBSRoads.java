/*
 * Builds the road table the same way as for rivers. The constructor moves every line object whose
 * class starts with "3" out of EDBSBaseObject.objHash into the static roadHash, grouped by name.
 * It then joins each road's pieces with finalizePoints. getClosest returns the road whose polyline
 * lies nearest a position.
 */
package fu.edbs;

import fu.gk.GKPosition;

import java.util.Enumeration;
import java.util.Hashtable;

public class EDBSRoads
{
	public static final int ROAD_WIDTH = 12;

	public static Hashtable<String, EDBSRoadObject> roadHash = new Hashtable<String, EDBSRoadObject>();

	public EDBSRoads()
	{
		System.out.println("EDBSRoads - getRoads");
		getRoads();
		System.out.println("EDBSRoads - finalizeRoads");
		finalizeRoads();
	}

	public static EDBSRoadObject getByName(final String name)
	{
		EDBSRoadObject road = roadHash.get(name);
		if (road == null)
		{
			road = new EDBSRoadObject();
			roadHash.put(name, road);
		}
		return road;
	}

	public EDBSRoadObject get(final String name)
	{
		return roadHash.get(name);
	}

	private void finalizeRoads()
	{
		final Enumeration<String> e = roadHash.keys();
		while (e.hasMoreElements())
		{
			final String key = e.nextElement();
			getByName(key).finalizePoints();
		}
	}

	private void getRoads()
	{
		final Enumeration<String> e = EDBSBaseObject.objHash.keys();
		while (e.hasMoreElements())
		{
			final String key = e.nextElement();
			final EDBSBaseObject obj = EDBSBaseObject.getByName(key);
			if ((obj.objectType.equals("L")) && (obj.objectClass.startsWith("3")))
			{
				EDBSRoadObject road;

				// Key is textGN, or textKN when textGN is empty; there is no fallback to the
				// class, so all pieces with both names empty share one entry.
				if (obj.textGN.equals(""))
				{
					road = getByName(obj.textKN);
					road.setText(obj.textKN);
				} else
				{
					road = getByName(obj.textGN);
					road.setText(obj.textGN);
				}
				road.setObjClass(obj.objectClass);
				// The ID is always textGN, even when the key came from textKN.
				road.setID(obj.textGN);
				road.addObjNr(obj.objectNr);
				road.addPoints(obj.gkPoly);
				// Removing the entry keeps later passes over objHash from seeing this line again.
				EDBSBaseObject.objHash.remove(key);
			}
			if ((!obj.objectType.equals("L")) && (obj.objectClass.startsWith("3")))
			{
				System.out.println("ObjType: " + obj.objectType + " ");
				if (obj.textKN != null)	System.out.print(obj.textKN);
				System.out.print("[");
				if (obj.textGN != null)	System.out.print(obj.textGN);
				System.out.print("] Size: ");
				if (obj.gkPoly != null) System.out.print(obj.gkPoly.length + " ");
				System.out.println("");
			}
		}
	}

	public EDBSRoadObject getClosest(final GKPosition g)
	{
		double smallest = Double.POSITIVE_INFINITY;
		// An empty table returns this fresh object; only head objects are measured.
		EDBSRoadObject closest = new EDBSRoadObject();
		final Enumeration<String> e = roadHash.keys();
		while (e.hasMoreElements())
		{
			final String key = e.nextElement();
			final EDBSRoadObject road = getByName(key);
			final double dist = road.distance(g);
			if (dist < smallest)
			{
				smallest = dist;
				closest = road;
			}
		}
		return closest;
	}

}
