/*
 * Joins the separate point arrays of one named river into a single polyline. Callers add arrays
 * with addPoints and then call finalizePoints once. It seeds gkPoly with the first array, then
 * keeps attaching whichever remaining array has an end nearest the polyline's current start or
 * end, reversing that array when needed. When even the nearest end is MAX_DISTANCE or farther
 * away, the leftover arrays go to a new object linked through next, so one river can become a
 * chain of objects. distance then measures a position against the joined polyline.
 */
package fu.edbs;

import fu.gk.GKPosition;

import java.awt.geom.Line2D;
import java.util.Vector;

public class EDBSRiverObject
{
    public static final int MAX_DISTANCE = 1; // how close end points must be to join segments into one polygon

    private String text = "";

    private String id = "";

    private String objclass = "";

    private String segment = "";

    private Vector<GKPosition[]> vec_gkpolys; // stores the segments individually

    private Vector<String>       vec_objNr;

    /**
     * Running number for continuation objects: each split passes ++count, so the first
     * continuation is named "1" and a split inside it gives "2".
     */
    private int count = 0;

    /**
     * Next object in the chain, set through setSegment when finalizePoints splits off pieces it
     * could not join.
     */
    private EDBSRiverObject next;

    private EDBSRiverSegment[] rsegs;

    public GKPosition[] gkPoly; // holds the final polygon

    /**
     * True once finalizePoints has handed leftover pieces to a continuation object.
     */
    public boolean hasSegment = false;

    public EDBSRiverObject()
    {
        vec_gkpolys = new Vector<GKPosition[]>();
        vec_objNr = new Vector<String>();
    }

    /**
     * Continuation constructor: it keeps the caller's vector itself, not a copy, and joins it at
     * once, so the whole chain is built during the previous object's finalizePoints; ID and object
     * numbers stay empty.
     */
    public EDBSRiverObject(final Vector<GKPosition[]> vec_gkpolys, final String text, final String objclass, final int count)
    {
        this.vec_gkpolys = vec_gkpolys;
        vec_objNr = new Vector<String>();
        this.objclass = objclass;
        this.segment = String.valueOf(count);
        this.count = count;
        setText(text);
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

    /**
     * Returns a fresh array, so changing it leaves the stored numbers unchanged.
     */
    public String[] getObjNr()
    {
        final String[] objnrs = new String[vec_objNr.size()];
        vec_objNr.copyInto(objnrs);
        return (objnrs);
    }

    /**
     * Returns the live vector; after finalizePoints it is empty, since each piece is either merged
     * and removed here or consumed by a continuation sharing this vector.
     */
    public Vector getPolys() {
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

    /**
     * Copies into an array one longer on each call.
     */
    public void addSegment(final EDBSRiverSegment s)
    {
        if (rsegs != null)
        {
            final EDBSRiverSegment[] temp = new EDBSRiverSegment[rsegs.length + 1];
            for (int i = 0; i < rsegs.length; i++)
                temp[i] = rsegs[i];
            temp[rsegs.length] = s;
            rsegs = temp;
        } else
        {
            rsegs = new EDBSRiverSegment[1];
            rsegs[0] = s;
        }

    }

    public EDBSRiverSegment[] getSegments()
    {
        return rsegs;
    }

    public void setSegment(final EDBSRiverObject segment)
    {
        this.next = segment;
    }

    public EDBSRiverObject nextSegment()
    {
        return next;
    }

    private static boolean GKequal(final GKPosition gk1, final GKPosition gk2)
    {
        final double dx = 30.0, dy = 30.0; // less than 30 meters difference -> same point... 
        return (Math.abs(gk1.getRealNorthing() - gk2.getRealNorthing()) < dx && Math.abs(gk1.getRealEasting() - gk2.getRealEasting()) < dy);
    }

    /* puts all polygon segments together to create one polygon */
    public void finalizePoints()
    {
        // Needs at least one piece, or elementAt throws; the seed is removed so the scan below
        // never compares it with itself.
        gkPoly = vec_gkpolys.elementAt(0);
        vec_gkpolys.removeElement(gkPoly);
        GKPosition start = gkPoly[0];
        GKPosition end = gkPoly[gkPoly.length - 1];

        // Each pass either merges and removes one piece or hands the rest on and returns, so the
        // loop ends.
        while ((vec_gkpolys.size() > 0))
        {
            double dist = Double.POSITIVE_INFINITY;
            int index = 0;
            boolean isstart = false;
            /*
             * if isstart == false, then the segment matched the end of the polygon,
             * else its start
             */
            boolean reverse = false;
            /*
             * if reverse == false, then simply attach the segment to the current
             * polygon, else reverse the array before attaching to the polygon
             */
            boolean toend = false;
            /*
             * if toend == false, then attach at front of polygon, else attach at the
             * end
             */
            GKPosition[] tmp;
            GKPosition last;
            GKPosition first;
            // Tries all four end pairings of every remaining piece against the current start and
            // end and keeps the smallest distance; because of the strict <, a tie goes to the
            // earlier piece and earlier check, and isstart always ends up the opposite of toend.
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

            // Example: a piece whose last point lies 0.4 from the start sets isstart with no
            // reverse and a front attach, so the piece goes in front unchanged and its first point
            // becomes the new start; at 1.0 or more nothing is joined.
            if (dist < MAX_DISTANCE)
            {
                if (isstart == true) /* the unmatched point of the segment becomes the new start */
                {
                    start = reverse ? npoints[npoints.length - 1] : npoints[0];
                }
                else /* the unmatched point of the segment becomes the new end */
                {
                    end = reverse ? npoints[0] : npoints[npoints.length - 1];
                }

                // Both matched end points are kept, one from each side.
                final GKPosition[] points = new GKPosition[gkPoly.length + npoints.length];
                int i, k;
                if (toend == true)
                {
                    if (reverse == false)
                    {
                        // attach segment at end of polygon
                        for (i = 0; i < gkPoly.length; i++)
                            points[i] = gkPoly[i];
                        for (i = 0; i < npoints.length; i++)
                            points[i + gkPoly.length] = npoints[i];
                    }
                    else
                    {
                        // reverse segment & attach at end of polygon
                        for (i = 0; i < gkPoly.length; i++)
                            points[i] = gkPoly[i];
                        k = 0;
                        for (i = npoints.length - 1; i >= 0; i--)
                            points[k++ + gkPoly.length] = npoints[i];
                    }
                }
                else
                {
                    if (reverse == false)
                    {
                        // attach segment at front of polygon
                        for (i = 0; i < npoints.length; i++)
                            points[i] = npoints[i];
                        for (i = 0; i < gkPoly.length; i++)
                            points[i + npoints.length] = gkPoly[i];
                    }
                    else
                    {
                        // reverse segment & attach at front of polygon
                        k = 0;
                        for (i = npoints.length - 1; i >= 0; i--)
                            points[k++] = npoints[i];
                        for (i = 0; i < gkPoly.length; i++)
                            points[i + npoints.length] = gkPoly[i];
                    }
                }

                // removeElement matches arrays by identity, so exactly this piece leaves the
                // vector.
                vec_gkpolys.removeElement(npoints);
                gkPoly = points;

            }
            else
            {
                // distance between segments too large, create a new segment object
                hasSegment = true;
                // The continuation shares vec_gkpolys and joins the leftovers in its constructor,
                // possibly splitting again; this object keeps the polyline built so far.
                setSegment(new EDBSRiverObject(vec_gkpolys, getText(), getObjClass(), ++count));
                return/* the remaining parts are handled by the next segment */;
            }
        }
    }

    public void addPoints(final GKPosition[] gk)
    {
        vec_gkpolys.add(gk);
    }

    /**
     * Smallest distance from the position to any edge of gkPoly, with easting as x and northing as
     * y; gkPoly must already be set by finalizePoints, and a one-point polyline has no edges and
     * yields positive infinity.
     */
    public double distance(final GKPosition gk)
    {
        double shortest = Double.POSITIVE_INFINITY;

        for (int i = 1; i < gkPoly.length; i++)
        {
            final Line2D line = new Line2D.Double(gkPoly[i - 1].getRealEasting(), gkPoly[i - 1].getRealNorthing(), gkPoly[i]
                    .getRealEasting(), gkPoly[i].getRealNorthing());
            final double dist = line.ptSegDist(gk.getRealEasting(), gk.getRealNorthing());
            if (dist < shortest)
                shortest = dist;

        }

        return (shortest);

    }

}
