package fu.edbs;

import fu.gk.GKPosition;

import java.awt.geom.Line2D;
import java.util.Vector;

/**
 * Collects the point arrays of one road and joins them into gkPoly; parts that cannot be joined
 * continue in a chain reached through nextSegment().
 */
public class EDBSRoadObject
{
	/**
	 * Roads join when end points are less than 17 apart in GKPosition.distanceTo units, a far
	 * looser limit than for rivers.
	 */
	public static final int MAX_DISTANCE = 17; // how close end points must be to join segments into one polygon

    private String text = "";

    private String id = "";

    private String objclass = "";

    private String segment = "";

    private Vector<GKPosition[]> vec_gkpolys; // stores the segments individually

    private Vector<String> vec_objNr;

    private int count = 0;

    private EDBSRoadObject next;

    private EDBSRoadSegment[] rsegs;

    public GKPosition[] gkPoly; // holds the final polygon

    public boolean hasSegment = false;

    public EDBSRoadObject()
    {
        vec_gkpolys = new Vector<GKPosition[]>();
        vec_objNr = new Vector<String>();
    }

    /**
     * Shares the caller's vector without copying, and finalizes it immediately, so the vector must
     * not be empty.
     */
    public EDBSRoadObject(final Vector<GKPosition[]> vec_gkpolys, final String text, final String objclass, final int count)
    {
        this.vec_gkpolys = vec_gkpolys;
        vec_objNr = new Vector<String>();
        this.objclass = objclass;
        this.segment = String.valueOf(count);
        this.count = count;
        setText(text);
        System.out.println("EDBSRoadObject " + text + " - finalize Points Pt#: " + vec_gkpolys.size());
        finalizePoints();  
    }

    public void setText(final String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public void setID(final String id)
    {
        this.id = id;
    }

    public String getID()
    {
        return id;
    }

    public String getSegmentName()
    {
        return (segment);
    }

    public void addObjNr(final String objnr)
    {
        vec_objNr.add(objnr);
    }

    public String[] getObjNr()
    {
        final String[] objnrs = new String[vec_objNr.size()];
        vec_objNr.copyInto(objnrs);
        return (objnrs);
    }

    public Vector<GKPosition[]> getPolys() {
    		return vec_gkpolys;
    }
    
    public void setObjClass(final String objclass)
    {
        this.objclass = objclass;
    }

    public String getObjClass()
    {
        return objclass;
    }

    public void addSegment(final EDBSRoadSegment s)
    {
        if (rsegs != null)
        {
            final EDBSRoadSegment[] temp = new EDBSRoadSegment[rsegs.length + 1];
            for (int i = 0; i < rsegs.length; i++)
                temp[i] = rsegs[i];
            temp[rsegs.length] = s;
            rsegs = temp;
        } else
        {
            rsegs = new EDBSRoadSegment[1];
            rsegs[0] = s;
        }

    }

    public EDBSRoadSegment[] getSegments()
    {
        return rsegs;
    }

    public void setSegment(final EDBSRoadObject segment)
    {
        this.next = segment;
    }

    public EDBSRoadObject nextSegment()
    {
        return next;
    }

    /**
     * A box test on northing and easting: offsets of 29 and 29 count as the same point, 29 and 31
     * do not.
     */
    private static boolean GKequal(final GKPosition gk1, final GKPosition gk2)
    {
        final double dx = 30.0, dy = 30.0; // less than 30 meters difference -> same point... 
        return (Math.abs(gk1.getRealNorthing() - gk2.getRealNorthing()) < dx && Math.abs(gk1.getRealEasting() - gk2.getRealEasting()) < dy);
    }

    /* puts all polygon segments together to create one polygon */
    public void finalizePoints()
    {
        // Precondition: vec_gkpolys holds at least one non-empty array, or this or gkPoly[0]
        // throws.
        gkPoly = vec_gkpolys.elementAt(0);
        // Removes by position, so the seed array leaves the vector even if the same array was
        // added twice.
        vec_gkpolys.removeElementAt(0);
        GKPosition start = gkPoly[0];
        GKPosition end = gkPoly[gkPoly.length - 1];

        while ((vec_gkpolys.size() > 0))
        {
        	// Hilfsvariablen dist, index, isstart, reverse, toend, neu initialisiert fuer jede Iteration
        	double dist = Double.POSITIVE_INFINITY;
        	int index = 0;
        	/* if isstart == false, then the segment matched the end of the polygon, else its start */        
        	boolean isstart = false;  
        	/* if reverse == false, then simply attach the segment to the current polygon, else reverse the array before attaching to the polygon */
        	boolean reverse = false; 
        	/* if toend == false, then attach at front of polygon, else attach at the end */        
        	boolean toend = false;

        	GKPosition first;
        	GKPosition last;
        	GKPosition[] tmp;
        	// Checks all four end pairings of every remaining array; with strict <, the first of
        	// equal candidates wins.
        	for (int i = 0; i < vec_gkpolys.size(); i++)
        	{
        		tmp = vec_gkpolys.elementAt(i);
        		first = tmp[0]; 
        		last = tmp[tmp.length - 1];
        		if (first.distanceTo(start) < dist)
        		{
        			dist = first.distanceTo(start);
        			index = i; 
        			isstart = true; 
        			reverse = true; 
        			toend = false;          			
        		}
        		if (first.distanceTo(end) < dist)
        		{
        			dist = first.distanceTo(end);
        			index = i; 
        			isstart = false; 
        			reverse = false; 
        			toend = true;
        		}
        		if (last.distanceTo(start) < dist)
        		{
        			dist = last.distanceTo(start);
        			index = i; 
        			isstart = true; 
        			reverse = false; 
        			toend = false;
        		}
        		if (last.distanceTo(end) < dist)
        		{
        			dist = last.distanceTo(end);                 
            		index = i; 
            		isstart = false; 
            		reverse = true; 
            		toend = true;
        		}
        	}

        	final GKPosition[] npoints = vec_gkpolys.elementAt(index);

        	// Touching end points are both kept, so joining 4 points with 6 gives 10.
        	if (dist < MAX_DISTANCE)
        	{
        		if (isstart == true) 
        		{
        			/* the unmatched point of the segment becomes the new start */
        			start = reverse ? npoints[npoints.length - 1] : npoints[0];
        		} else
        		{
        			/* the unmatched point of the segment becomes the new end */
        			end = reverse ? npoints[0] : npoints[npoints.length - 1];
        		}

        		final GKPosition[] points = new GKPosition[gkPoly.length + npoints.length];
        		int i, k;
        		if (toend == true)
        		{// attach end
        			if (reverse == false)
        			{
        				// attach segment at end of polygon
        				for (i = 0; i < gkPoly.length; i++)
        					points[i] = gkPoly[i];
        				for (i = 0; i < npoints.length; i++)
        					points[i + gkPoly.length] = npoints[i];
        			} else
        			{
        				// reverse segment & attach at end of polygon
        				for (i = 0; i < gkPoly.length; i++)
        					points[i] = gkPoly[i];
        				k = 0;
        				for (i = npoints.length - 1; i >= 0; i--)
        					points[k++ + gkPoly.length] = npoints[i];
        			}
        		} else
        		{// attach front
        			if (reverse == false)
        			{
        				// attach segment at front of polygon
        				for (i = 0; i < npoints.length; i++)
        					points[i] = npoints[i];
        				for (i = 0; i < gkPoly.length; i++)
        					points[i + npoints.length] = gkPoly[i];
        			} else
        			{
        				// reverse segment & attach at front of polygon
        				k = 0;
        				for (i = npoints.length - 1; i >= 0; i--)
        					points[k++] = npoints[i];
        				for (i = 0; i < gkPoly.length; i++)
        					points[i + npoints.length] = gkPoly[i];
        			} 
        		}

        		// Removes by identity, only the array just attached.
        		vec_gkpolys.removeElement(npoints);
        		gkPoly = points;

        	}
        	else
        	{
        		// distance between segments too large, create a new segment object
        		hasSegment = true;
        		// The unjoined arrays stay in the shared vector and are finalized at once by the
        		// new object. Recursion depth grows by one per split, and segment names count up
        		// from count + 1.
        		setSegment(new EDBSRoadObject(vec_gkpolys, getText(), getObjClass(), ++count));
        		return/* the remaining parts are handled by the next segment */;
        	}
        }
    }

    public void addPoints(final GKPosition[] gk)
    {
        vec_gkpolys.add(gk);
    }

    /**
     * Shortest distance from gk to any edge of gkPoly; requires finalizePoints to have run, and
     * gives POSITIVE_INFINITY for fewer than two points.
     */
    public double distance(final GKPosition gk)
    {
        double shortest = Double.POSITIVE_INFINITY;

        for (int i = 1; i < gkPoly.length; i++)
        {
            final Line2D line = new Line2D.Double(gkPoly[i - 1].getRealEasting(), // von
            		gkPoly[i - 1].getRealNorthing(),  // von
            		gkPoly[i]    .getRealEasting(),   // bis
            		gkPoly[i]    .getRealNorthing()); // bis
            final double dist = line.ptSegDist(gk.getRealEasting(), gk.getRealNorthing());
            if (dist < shortest)  shortest = dist;
        }

        return (shortest);

    }

}
