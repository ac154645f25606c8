/*
 * Plain holder for one GKPosition array, gathered by EDBSRiverObject.addSegment.
 */
package fu.edbs;

import fu.gk.GKPosition;

public class EDBSRiverSegment
{
    public GKPosition[] gkPoly;

    public EDBSRiverSegment()
    {
    }

    public EDBSRiverSegment(final GKPosition[] gkpoly)
    {
        this.gkPoly = gkpoly;
    }

}
