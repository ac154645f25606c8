/*
 * Plain holder for one GKPosition array, gathered by EDBSRoadObject.addSegment.
 */
package fu.edbs;

import fu.gk.GKPosition;

public class EDBSRoadSegment
{
    public GKPosition[] gkPoly;

    public EDBSRoadSegment()
    {
    }

    public EDBSRoadSegment(final GKPosition[] gkpoly)
    {
        this.gkPoly = gkpoly;
    }

}
