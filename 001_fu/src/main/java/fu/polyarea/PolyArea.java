package fu.polyarea;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateArrays;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.operation.buffer.BufferBuilder;

import fu.gk.GKPosition;
import fu.gps.GPSPosition;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Vector;

/**
 * A PolyArea, an area made of polygons, built on JTS geometries in longitude/latitude coordinates.
 */
public class PolyArea implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /** The polygonal geometry, x = longitude, y = latitude */
    private Geometry geometry;
    
    /** A global, static GeometryFactory */
    private static final GeometryFactory geomfactory = new GeometryFactory();
    
    /** delimiter used to seperate positions in PolyAreas (e.g. used in the toString() method to represent the PolyArea as a String) */
    public static final char POSITION_DELIMITER = '*';
    public static final String POSITION_DELIMITER_STR = new Character(POSITION_DELIMITER).toString();
    
    static final double PDIST_EPS = 1e-06;
    
    private static final double snapscale = 100000.0; // coordinates are truncated to a grid of 1/snapscale
    static final double INTERSECT_EPSILON = 0;
    
    
    /**
     * This leaves geometry null, and every caller sets it before the object is returned.
     */
    private PolyArea(){
        
    };
    
    /**
     * Creates a new PolyArea instance from a given Geometry.
     */
    public PolyArea(Geometry g){
        this.geometry = polygonizeGeometry(g);
    };
    
    /**
     * Returns a copy of this PolyArea.
     */
    public Object clone(){
        return (new PolyArea(this));
    };
    
    /**
     * the "copy" constructor
     */
    public PolyArea(PolyArea p){
        geometry = (Geometry) p.geometry.clone();
        geometry = polygonizeGeometry(geometry);
    };
    
    /**
     * A constructor for creating a PolyArea out of an array of GKPositions.
     */
    public PolyArea(GKPosition[] ps){
        Coordinate c[]= new Coordinate[ps.length];
        GPSPosition gg;
        for (int i=0; i< c.length; i++){
            gg = new GPSPosition(ps[i]);
            c[i] = new Coordinate(gg.getLongitudeValue(), gg.getLatitudeValue());
        };
        
        // Order matters here. Snapping first makes near-equal points exactly equal for the ==
        // tests in removeColinear. Closing comes last because removeColinear works on the open
        // sequence. ps must hold at least one position, since checkClosed reads index 0.
        c = checkClosed(removeColinear(snapCoords(c)));
        checkOrientation(c);
        // A closed ring of fewer than four coordinates, such as a single position or two
        // distinct ones, becomes the empty polygon.
        if (c.length < 4){
            geometry = geomfactory.createPolygon(geomfactory.createLinearRing(new Coordinate[0]), null);
        } else {
            geometry = geomfactory.createPolygon(geomfactory.createLinearRing(c), null);
            geometry = polygonizeGeometry(geometry);
        };
    };
    
    /**
     * A constructor for creating a PolyArea out of an array of GKPositions.
     */
    public PolyArea(GKPosition[] ps, boolean removeShapes){
        Coordinate c[]= new Coordinate[ps.length];
        GPSPosition gg;
        for (int i=0; i< c.length; i++){
            gg = new GPSPosition(ps[i]);
            c[i] = new Coordinate(gg.getLongitudeValue(), gg.getLatitudeValue());
        };
        
        c = removeColinear(snapCoords(c));
        if (removeShapes){
            c = removeEightShapes(removeTouchShapes(c));
        };
        // Closing must follow removeTouchShapes, which drops every vertex already seen earlier and
        // would otherwise drop the closing copy of the first vertex.
        c = checkClosed(c);
        checkOrientation(c);
        if (c.length < 4){
            geometry = geomfactory.createPolygon(geomfactory.createLinearRing(new Coordinate[0]), null);
        } else {
            geometry = geomfactory.createPolygon(geomfactory.createLinearRing(c), null);
            geometry = polygonizeGeometry(geometry);
        };
    };
    
    
    /**
     * A constructor for creating a PolyArea out of an array of GPSPositions.
     */
    public PolyArea(GPSPosition[] ps){
        Coordinate c[]= new Coordinate[ps.length];
        for (int i=0; i< c.length; i++){
            c[i] = new Coordinate(ps[i].getLongitudeValue(), ps[i].getLatitudeValue());
        };
        
        c = checkClosed(removeColinear(snapCoords(c)));
        checkOrientation(c);
        if (c.length < 4){
            geometry = geomfactory.createPolygon(geomfactory.createLinearRing(new Coordinate[0]), null);
        } else {
            geometry = geomfactory.createPolygon(geomfactory.createLinearRing(c), null);
            geometry = polygonizeGeometry(geometry);
        };
    };
    
    
    /**
     * Generates a polyarea out of a given circle.
     */
    public PolyArea(GPSPosition gp, double radius, int edges){
        Coordinate c[]= new Coordinate[edges+1];
        GKPosition gk = new GKPosition(gp);
        GPSPosition gg;
        for (int i=0; i< edges; i++){
            // compute Coordinates in GKStyle
            double tn = 2*i*Math.PI/edges;
            double x = gk.getRealEasting()+Math.sin(tn)*radius;
            double y = gk.getRealNorthing()+Math.cos(tn)*radius;
            
            gg = new GPSPosition(new GKPosition(x, y, 0));
            // add position to c
            c[i] = new Coordinate(gg.getLongitudeValue(), gg.getLatitudeValue());
        };
        // make the polygon closed
        c[edges] = c[0];
        
        // Because c[edges] is c[0] and snapping maps equal values to equal values, checkClosed
        // finds the ring already closed. Colinear removal is not applied on this path. edges=3
        // gives the four coordinates a LinearRing needs at least.
        c = checkClosed(snapCoords(c));
        checkOrientation(c);
        geometry = geomfactory.createPolygon(geomfactory.createLinearRing(c), null);
        geometry = polygonizeGeometry(geometry);
    }
    
    /**
     * Makes geometries having funny polygons (ie. crossing lines or lines touching themselves) valid polygons again.
     */
    private static Geometry polygonizeGeometry(Geometry g){
        // buffer(0) rebuilds the geometry from its outline, which turns self-crossing or
        // self-touching rings into valid polygonal geometry. The result can be a MultiPolygon or
        // an empty Polygon, so the accessors below handle several geometry types.
        return g.buffer(0.0); // hack to make a funny and invalid polygon valid
    };
    
    
    /**
     * Returns the center position of a PolyArea.
     */
    public GPSPosition center(){
        // This is the mean of the vertex coordinates, not the area centroid. The last coordinate
        // is skipped because for a Polygon without holes it repeats the first. For
        // (0,0),(2,0),(2,2),(0,2),(0,0) the sums 4 and 4 over 4 vertices give (1,1).
        double sx = 0;
        double sy = 0;
        Coordinate c[] = geometry.getCoordinates();
        for (int i=0; i< (c.length-1); i++){
            sx += c[i].x;
            sy += c[i].y;
        }
        sx /= c.length-1;;
        sy /= c.length-1;
        // GPSPosition takes latitude first, so y comes before x, as in every conversion in this
        // class.
        return (new GPSPosition(sy, sx, 0));
    };
    
    
    
    /**
     * Returns the given coordinates as a closed ring, appending the first coordinate if the last one differs from it.
     */
    private static Coordinate[] checkClosed(Coordinate[] ps){
        // First check if the last pos equals first pos.
        if (ps[0].equals(ps[ps.length-1])) return ps;
        Coordinate cs[] = new Coordinate[ps.length+1];
        for (int i=0; i< ps.length; i++){
            cs[i] = ps[i];
        };
        // the last one should be the first one
        cs[ps.length] = cs[0];
        return cs;
    };
    
    
    
    /**
     * Reverses the given closed ring in place if the slopes of the edges at its leftmost vertex indicate the other orientation.
     */
    private static void checkOrientation(Coordinate[] ps){
        Coordinate lowest = new Coordinate(Double.POSITIVE_INFINITY, 0);
        // Expects a closed ring whose last coordinate equals the first. The array is reversed in
        // place, so the caller's array changes.
        if (ps.length < 3) return;
        int dxcl = 0; // index of the leftmost vertex (highest one on ties)
        // Index 0 is never a candidate. Only 1..length-2 are searched, which also leaves out the
        // closing copy.
        for (int i=1; i< (ps.length-1); i++){ // loop through all coordinates...
            if (lowest.x > ps[i].x){
                lowest = ps[i];
                dxcl = i;
            } else {
                if (lowest.x == ps[i].x && lowest.y < ps[i].y){
                    lowest = ps[i];
                    dxcl = i;
                };
            };
        };
        // R: the vertex before P
        // P: the leftmost vertex
        // E: the vertex after P
        Coordinate R = ps[(dxcl-2+ps.length)%(ps.length-1)];
        Coordinate E = ps[(dxcl+1)%(ps.length-1)];
        // A zero x-difference gives an infinite slope in double arithmetic, not an exception.
        double sl = (lowest.y-R.y)/(lowest.x-R.x);
        double se = (E.y-lowest.y)/(E.x-lowest.x);
        if (se < sl) CoordinateArrays.reverse(ps);
    };
    
    
    
    
    /**
     * Checks if this PolyArea completely contains a given PolyArea.
     */
    public boolean completelyContains(PolyArea p){
        // p may touch this area's border from inside and still be contained.
        return geometry.contains(p.geometry);
    };
    
    /**
     * Checks if this PolyArea contains a given GKPosition.
     */
    public boolean contains(GKPosition p){
        return contains(GKPosition.toGPS(p));
    };
    
    
    /**
     * Checks if this PolyArea contains a given GPSPosition.
     */
    public boolean contains(GPSPosition p){
        // JTS contains is false for a point lying exactly on the border.
        double aktx = p.getLongitudeValue();
        double akty = p.getLatitudeValue();
        return geometry.contains(geomfactory.createPoint(new Coordinate(aktx, akty)));
    };
    
    /**
     * Calculates the difference of two PolyAreas p1 and p2.
     */
    public static PolyArea difference(PolyArea p1, PolyArea p2){
        PolyArea p = new PolyArea();
        // JTS overlay operations reject a plain GeometryCollection argument, so both sides are
        // first reduced to MultiPolygons. This also drops point or line parts left by an
        // intersection.
        p.geometry = convertGeometryCollections(p1.geometry).difference(convertGeometryCollections(p2.geometry));
        p.geometry = polygonizeGeometry(p.geometry);
        return p;
    };
    
    /**
     * helper method for difference()
     * converts a GeometryCollection back into a MultiPolygon.
     * Everything that is not a Polygon is dropped.
     */
    private static Geometry convertGeometryCollections(Geometry g){
        // MultiPolygon is a subclass of GeometryCollection, so it is rebuilt here too. Only
        // Polygon members survive, and a collection without polygons becomes an empty
        // MultiPolygon.
        if ((g instanceof GeometryCollection) == false) return g;
        Vector v = new Vector();
        int n = ((GeometryCollection) g).getNumGeometries();
        // copy the Polygons to v
        for (int i=0; i<n; i++){
            if (((GeometryCollection) g).getGeometryN(i).getGeometryType().equals("Polygon")) v.add(((GeometryCollection) g).getGeometryN(i));
        };
        // add them to a new MultiPolygon
        Polygon[] ps = new Polygon[v.size()];
        v.copyInto(ps);
        return (new MultiPolygon(ps, geomfactory));
    };
    
    
    /**
     * Calculates the difference of the given Polyarea p from this PolyArea and replaces this PolyArea with the result.
     * Behaves like PA3 = difference(PA1, PA2);
     */
    public void difference(PolyArea p){
        geometry = difference(this, p).geometry;
    };
    
    
    /**
     * Calculates the smallest distance between this PolyArea and a given PolyArea.
     */
    public double distance(PolyArea p){
        return geometry.distance(p.geometry);
    };
    
    /**
     * Calculates the smallest distance between this PolyArea and a given Position.
     */
    public double distance(GPSPosition p){
        // The result is in degrees, mixing longitude and latitude, and is 0 when the position is
        // inside or on the border.
        double aktx = p.getLongitudeValue();
        double akty = p.getLatitudeValue();
        return geometry.distance(geomfactory.createPoint(new Coordinate(aktx, akty)));
    };
    
    
    /**
     * Calculates the smallest distance between this PolyArea and a given Position.
     */
    public double distance(GKPosition p){
        return distance(GKPosition.toGPS(p));
    };
    
    
    /**
     * Calculates the smallest distance between this PolyArea's border and a given Position in meters.
     * That means, it calculates linear distances.
     */
    public double distanceToBorderMetric(GPSPosition p){
        // The distance is the smallest one out of all rings
        double distance = 1e20;
        GKPosition gkpos = new GKPosition(p); // create a GKPositionFrom the GPSPosition
        double paktx = gkpos.getRealEasting(); // use GK coordinates from here on
        double pakty = gkpos.getRealNorthing(); // use GK coordinates from here on
        
        double newDist;
        
        Point point = geomfactory.createPoint(new Coordinate(paktx, pakty));
        
        // use each polygon
        for (int po=0; po<getPolygonCount(); po++){
            // use the shell
            GPSPosition[] shell = getShell(po);
            LinearRing ring;
            // Each ring is rebuilt in GK coordinates so that the JTS distance is in GK units
            // instead of degrees. The first position is appended again as closing coordinate.
            Coordinate gkcoords[] = new Coordinate[shell.length+1];
            for (int i=0; i<shell.length; i++){
                gkpos = new GKPosition(shell[i]);
                gkcoords[i] = new Coordinate(gkpos.getRealEasting(), gkpos.getRealNorthing());
            };
            gkcoords[gkcoords.length-1] = new Coordinate(gkcoords[0]);
            ring = geomfactory.createLinearRing(gkcoords);
            // Distance to a LinearRing is measured to its line, so a point inside the area gets
            // its distance to the nearest shell or hole edge, not 0.
            newDist = ring.distance(point);
            if (newDist < distance) distance = newDist;
            // use each hole
            for (int hole=0; hole<getHoleCount(po); hole++){
                GPSPosition[] hpos = getHole(po, hole);
                Coordinate hcoords[] = new Coordinate[hpos.length+1];
                for (int i=0; i<hpos.length; i++){
                    gkpos = new GKPosition(hpos[i]);
                    hcoords[i] = new Coordinate(gkpos.getRealEasting(), gkpos.getRealNorthing());
                };
                hcoords[hcoords.length-1] = new Coordinate(hcoords[0]);
                ring = geomfactory.createLinearRing(hcoords);
                newDist = ring.distance(point);
                if (newDist < distance) distance = newDist;
            };
        };
        // If there are no polygons, 1e20 is returned unchanged.
        return distance;
    };
    
    
    
    /**
     * Creates a new PolyArea instance from a given textual representation, as produced by toString().
     */
    public static PolyArea fromString(String text) throws IllegalArgumentException{
        // Grammar: P(pos*pos*...) is one outline, [A-B-C] is A minus B minus C, and (A+B+...) is
        // the union of A, B and the rest. Parts may nest. A null string throws before any check.
        if (text.length() <= 0) throw new IllegalArgumentException("Empty string!");
        // first check for the special case of the empty PolyArea
        if (text.equalsIgnoreCase("P()")){
            PolyArea p = new PolyArea();
            p.geometry = geomfactory.createPolygon(null, null);
            return p;
        };
        // dispatch on the leading identifier
        char c = text.charAt(0);
        if (c == 'p' || c == 'P') return parsePolyArea(text);
        if (c == '(') return parseUnion(text);
        if (c == '[') return parseCutOut(text);
        
        throw new IllegalArgumentException("Unknown identifier: \""+c+"\"!");
    };
    
    /**
     * Returns the convex hull of this PolyArea.
     */
    public PolyArea getConvexHull(){
        // hier nehmen wir uns den ConvexHull
        Coordinate[] c = geometry.convexHull().getCoordinates();
        GPSPosition[] gp = new GPSPosition[c.length];
        for (int i=0; i<gp.length; i++){
            gp[i] = new GPSPosition(c[i].y, c[i].x, 0);
        };
        // The hull goes through the array constructor, so its vertices are snapped to the grid and
        // colinear vertices are removed.
        return new PolyArea(gp);
    };
    
    /**
     * Computes the axis-aligned extents of the convex hull; always returns null.
     */
    public PolyArea getAlignedBox(){
        Coordinate c[] = getConvexHull().geometry.getCoordinates();
        double minx, miny, maxx, maxy;
        double x, y;
        minx = Double.POSITIVE_INFINITY;
        miny = Double.POSITIVE_INFINITY;
        maxx = Double.NEGATIVE_INFINITY;
        maxy = Double.NEGATIVE_INFINITY;
        for (int i=0; i< c.length; i++){
            x = c[i].x;
            y = c[i].y;
            minx = Math.min(minx, x);
            miny = Math.min(miny, y);
            maxx = Math.max(maxx, x);
            maxy = Math.max(maxy, y);
        };
        return null;
    };
    
    /**
     * Copies the coordinates of the convex hull; no result is returned.
     */
    public void getMinimalBox(){
        Coordinate c[] = getConvexHull().geometry.getCoordinates();
        Coordinate cc[];
        cc = new Coordinate[c.length];
        for (int i=0; i<cc.length; i++){
            cc[i] = c[i];
        };
        
    }
    
    
    /**
     * Returns the bounding box.
     */
    public Rectangle2D.Double getBoundingBox(){
        // getEnvelope can return a Point or LineString for degenerate extents, and the loop covers
        // any coordinate list. For an empty area the infinities stay and the width is negative
        // infinity.
        Coordinate c[] = geometry.getEnvelope().getCoordinates();
        double miny, maxy, minx, maxx;
        // bounding box of the envelope.
        miny = Double.POSITIVE_INFINITY;
        maxy = Double.NEGATIVE_INFINITY;
        minx = Double.POSITIVE_INFINITY;
        maxx = Double.NEGATIVE_INFINITY;
        for (int i=0; i<c.length; i++){
            if (c[i].x < minx) minx = c[i].x;
            if (c[i].x > maxx) maxx = c[i].x;
            if (c[i].y < miny) miny = c[i].y;
            if (c[i].y > maxy) maxy = c[i].y;
        };
        // x is longitude and y latitude.
        return new Rectangle2D.Double(minx, miny, maxx-minx, maxy-miny);
    };
    
    
    
    /**
     * Returns the number of polygons inside this polyarea.
     */
    public int getPolygonCount(){
        // MultiPolygon is tested before GeometryCollection because it is a subclass of it. A
        // geometry that is neither polygonal nor a collection gives -1.
        if (geometry instanceof MultiPolygon) return ((MultiPolygon) geometry).getNumGeometries();
        if (geometry instanceof Polygon) return 1;
        if (geometry instanceof GeometryCollection){
            int n = ((GeometryCollection) geometry).getNumGeometries();
            int c = 0;
            for (int i=0; i<n; i++){
                if (((GeometryCollection) geometry).getGeometryN(i).getGeometryType().equals("Polygon")) c++;
            };
            return c;
        };
        System.out.println("Error while counting polygons - geometry subclass="+geometry.getClass().getName());
        return -1;
    };
    
    
    /**
     * Returns the shell polygon of the i-th polygon of this polyarea.
     */
    public GPSPosition[] getShell(int i){
        if (geometry instanceof MultiPolygon){
            Coordinate[] c = ((Polygon) ((MultiPolygon) geometry).getGeometryN(i)).getExteriorRing().getCoordinates();
            GPSPosition[] gp = new GPSPosition[c.length];
            for (int j=0; j<gp.length; j++){
                gp[j] = new GPSPosition(c[j].y, c[j].x, 0);
            };
            return gp;
        };
        
        if (geometry instanceof Polygon){
            Coordinate[] c = ((Polygon) geometry).getExteriorRing().getCoordinates();
            // In this branch the closing coordinate is left out, so each vertex appears once.
            GPSPosition[] gp = new GPSPosition[c.length-1];
            for (int j=0; j<gp.length; j++){
                gp[j] = new GPSPosition(c[j].y, c[j].x, 0);
            };
            return gp;
        }
        
        if (geometry instanceof GeometryCollection){
            int n = ((GeometryCollection) geometry).getNumGeometries();
            int c=0;
            for (int j=0; j<n; j++){
                if (((GeometryCollection) geometry).getGeometryN(j).getGeometryType().equals("Polygon")){
                    if (c==i){
                        Coordinate[] cc = ((Polygon) ((GeometryCollection) geometry).getGeometryN(j)).getExteriorRing().getCoordinates();
                        GPSPosition[] gg = new GPSPosition[cc.length];
                        for (int k=0; k<gg.length; k++){
                            gg[k] = new GPSPosition(cc[k].y, cc[k].x, 0);
                        };
                        return gg;
                    };
                    c++;
                };
            };
            System.out.println("Couldnt find polygon Nr."+i+". Only "+c+" polygons found");
            return null;
        };
        
        System.out.println("Geometry "+this+" is no (Multi)Polygon and therefor doesnt have a shell");
        return null;
    };
    
    
    /**
     * Returns the number of holes in the i-th polygon.
     */
    public int getHoleCount(int i){
        int c=0;
        if (geometry instanceof MultiPolygon){
            return ((Polygon)((MultiPolygon) geometry).getGeometryN(i)).getNumInteriorRing();
        };
        
        if (geometry instanceof Polygon){
            return ((Polygon) geometry).getNumInteriorRing();
        }
        
        if (geometry instanceof GeometryCollection){
            int n = ((GeometryCollection) geometry).getNumGeometries();
            int c2=0;
            for (int j=0; j<n; j++){
                if (((GeometryCollection) geometry).getGeometryN(j).getGeometryType().equals("Polygon")){
                    if (c2==i){
                        return ((Polygon) ((GeometryCollection) geometry).getGeometryN(j)).getNumInteriorRing();
                    };
                    c2++;
                };
            };
        } else {
            System.out.println("unknown geometry - cant get Holecount");
            return 0;
        };
        return c;
    };
    
    /**
     * Returns the j-th hole in the i-th polygon.
     */
    public GPSPosition[] getHole(int i, int j){
        if (geometry instanceof MultiPolygon){
            Coordinate[] c = ((Polygon) ((MultiPolygon) geometry).getGeometryN(i)).getInteriorRingN(j).getCoordinates();
            GPSPosition[] gp = new GPSPosition[c.length];
            for (int ii=0; ii<gp.length; ii++){
                gp[ii] = new GPSPosition(c[ii].y, c[ii].x, 0);
            };
            return gp;
        };
        
        if (geometry instanceof Polygon){
            Coordinate[] c = ((Polygon) geometry).getInteriorRingN(j).getCoordinates();
            GPSPosition[] gp = new GPSPosition[c.length-1];
            for (int k=0; k<gp.length; k++){
                gp[k] = new GPSPosition(c[k].y, c[k].x, 0);
            };
            return gp;
        }
        
        if (geometry instanceof GeometryCollection){
            int n = ((GeometryCollection) geometry).getNumGeometries();
            int c=0;
            for (int k=0; k<n; k++){
                if (!((GeometryCollection) geometry).getGeometryN(k).getGeometryType().equals("Polygon")) continue;
                if (c==i){ // it's in the polygon
                    Coordinate[] cc = ((Polygon) ((GeometryCollection) geometry).getGeometryN(k)).getInteriorRingN(j).getCoordinates();
                    GPSPosition gp[] = new GPSPosition[cc.length];
                    for (int l=0; l<gp.length; l++){
                        gp[l] = new GPSPosition(cc[l].y, cc[l].x, 0);
                    };
                    return gp;
                };
                c++;
            };
            return null; // no polygon with index i found
        };
        
        System.out.println("Geometry "+this+" is no (Multi)Polygon and therefor doesnt have a interior ring");
        return null;
    };
    
    
    
    /**
     * Takes a PolyArea and returns a vector containing one PolyArea for each polygon of a MultiPolygon, or the PolyArea itself otherwise.
     */
    public static Vector<PolyArea> getIsolatedAreas(PolyArea p){
        Vector v = new Vector();
        if (p.geometry instanceof MultiPolygon){
            MultiPolygon mp = (MultiPolygon) p.geometry;
            int n = mp.getNumGeometries();
            Geometry g;
            for (int i=0; i<n; i++){
                g = mp.getGeometryN(i);
                v.add(new PolyArea(g));
            };
        } else {
            // Any other geometry returns p itself, not a copy, so changing that element changes p.
            v.add(p);
        };
        return v;
    };
    
    
    /**
     * Calculates the intersection of two PolyAreas p1 and p2.
     */
    public static PolyArea intersection(PolyArea p1, PolyArea p2){
        PolyArea p = new PolyArea();
        // The result is JTS's intersection as it is. Where the areas only touch, it can be a
        // GeometryCollection mixing polygons with points or lines. The accessors count and index
        // only its Polygon members.
        p.geometry = p1.geometry.intersection(p2.geometry);
        return p;
    };
    
    /**
     * Calculates the intersection this and the given PolyArea p1 and replaces this one with the result.
     */
    public void intersection(PolyArea p2){
        geometry = intersection(this, p2).geometry;
    };
    
    
    /**
     * Checks if this PolyArea represents the empty polygon.
     */
    public boolean isEmpty(){
        return geometry.isEmpty();
    };
    
    
    /**
     * Checks if one PolyAreas overlaps with this PolyArea.
     */
    public boolean overlaps(PolyArea p){
        // intersects is also true when the areas share only border points.
        return geometry.intersects(p.geometry);
    };
    
    
    /**
     * This method parses a polyarea.
     */
    private static PolyArea parsePolyArea(String text) throws IllegalArgumentException{
        if (text.length() <= 0) throw new IllegalArgumentException("Empty string!");
        if (!((text.charAt(0) == 'p' || text.charAt(0) == 'P') && text.charAt(1) == '(' && text.charAt(text.length()-1) == ')')) throw new IllegalArgumentException("Missing brackets or wrong identifier!");
        
        // Strips the identifier and both brackets: "P(a*b*c)" leaves "a*b*c".
        String positions = text.substring(2, text.length()-1); // without (...)
        if (positions.length() == 0) throw new IllegalArgumentException("Not a valid PolyArea, missing geometry description.");
        // p... is an outline.
        PolyArea p = new PolyArea();
        p.geometry = geomfactory.createPolygon(parseLinearRing(positions), null);
        p.geometry = polygonizeGeometry(p.geometry);
        return p;
    };
    
    /**
     * Private static helper to create a GPSPosition from a String, which can be tagged by GK: or "nothing" (which means it is in International Degree Coordinates)
     */
    private static GPSPosition parsePosition(String s) throws Exception {
        // if the String starts with GK:, it has to be parsed in GK Syntax...:-)
        if (s.substring(0,3).equalsIgnoreCase("gk:")) return GKPosition.toGPS(new GKPosition(s.substring(3)));
        // Untagged strings are read as GPSPosition text. A "gk:" prefix in any case selects GK
        // parsing followed by conversion.
        return new GPSPosition(s);
    };
    
    
    /**
     * Parses cut out polygons.
     */
    private static PolyArea parseCutOut(String text){
        if (text.length() <= 0) throw new IllegalArgumentException("Empty string!");
        if (!(text.charAt(0) == '[' && text.charAt(text.length()-1) == ']')) throw new IllegalArgumentException("Missing opening or closing brackets!");
        
        boolean ende = false; // set once an inner closing bracket has been passed
        int c=1; // scan index
        int d=1; // start index of the current part, skipping the opening bracket
        
        PolyArea p = new PolyArea();
        
        // The first part is the area, and every later part is subtracted from it in order.
        // "[P(a)-P(b)-P(c)]" yields a minus b minus c. A single part "[P(a)]" is accepted and
        // returns a.
        for (c=1; c<text.length()-1 && ende == false; c++){ // search loop, for each partial PolyArea
            // Splits at each '-'. Once a ']' has been passed, later '-' no longer split, and the
            // rest up to the closing bracket is one part.
            for (; (c<text.length()-1) && (text.charAt(c) != '-' || ende == true); c++){
                if (text.charAt(c) == ']') ende = true;
            };
            
            if (d==1){
                p = fromString(text.substring(d, c));
                d=c+1;
            } else {
                p.difference(fromString(text.substring(d, c)));
                d=c+1;
            };
        };
        
        // the scan only stops right before the closing bracket if a "-" was the last character
        if (c == text.length()-1){
            throw new IllegalArgumentException("\"-\" or second part missing!");
        };
        
        return p;
    };
    
    
    /**
     * Creates an intersection out of contained (symbolized by curly brackets {}) PolyAreas.
     */
    private static PolyArea parseIntersection(String text){
        if (text.length() <= 0) throw new IllegalArgumentException("Empty string!");
        if (!(text.charAt(0) == '{' && text.charAt(text.length()-1) == '}')) throw new IllegalArgumentException("Missing opening or closing brackets!");
        
        Vector v = new Vector(10, 5);
        int d=1; // skip beginning brackets
        int c2 = 0; // counter for curly brackets
        for (int c=1; c<text.length()-1; c++){
            if (text.charAt(c) == '{') c2++;
            else if (text.charAt(c) == '}') c2--;
            else if (text.charAt(c) == '\\' && c2 == 0){
                v.add(fromString(text.substring(d, c)));
                d=c+1;
            };
        };
        v.add(fromString(text.substring(d, text.length()-1)));
        // create the resulting polyarea
        if (v.size() == 0) throw new IllegalArgumentException("No subareas found!");
        
        PolyArea p = new PolyArea();
        
        p.geometry = (Geometry) ((PolyArea) v.elementAt(0)).geometry.clone();
        for (int i=1; i<v.size(); i++){
            p.intersection((PolyArea) v.elementAt(i));
        };
        p.geometry = polygonizeGeometry(p.geometry);
        return p;
    };
    
    
    
    
    /**
     * Parses a union out of contained (symbolized by normal brackets (...)) PolyAreas, CutOut polygons (symbolized by squared brackets [...]) and PolyAreas (P(...)).
     */
    private static PolyArea parseUnion(String text){
        if (text.length() <= 0) throw new IllegalArgumentException("Empty string!");
        if (!(text.charAt(0) == '(' && text.charAt(text.length()-1) == ')')) throw new IllegalArgumentException("Missing opening or closing brackets!");
        
        Vector v = new Vector();
        int d=1; // skip beginning brackets
        // The brackets of P(...) raise c2 as well, so '+' only splits at depth 0.
        int c2 = 0; // counter for normal brackets (()...()), to know when a + means a PolyArea or only another CutOut part
        for (int c=1; c<text.length()-1; c++){
            if (text.charAt(c) == '(') c2++;
            else if (text.charAt(c) == ')') c2--;
            else if (text.charAt(c) == '[' ){
                // A cut-out is taken whole up to the first ']', and its brackets are not counted
                // in c2.
                d=c;
                while (!(text.charAt(c) == ']' || c >= text.length()-1)) c++;
                if (text.charAt(c) == ']'){
                    v.add(parseCutOut(text.substring(d,c+1)));
                    d=c+1;
                };
            } else if (text.charAt(c) == '+' ){
                // A '+' right after a cut-out only moves d past itself, because the cut-out was
                // already added.
                if (text.charAt(c-1) == ']') d++;
                else if (c2 == 0){
                    v.add(fromString(text.substring(d, c)));
                    d=c+1;
                };
            };
        };
        // When the last part is a cut-out, d already points at the closing bracket and nothing
        // more is added.
        if (d != text.length()-1) v.add(fromString(text.substring(d, text.length()-1)));
        // create the resulting polyarea
        if (v.size() == 0) throw new IllegalArgumentException("No subareas found!");
        PolyArea p = new PolyArea();
        PolyArea p2[] = new PolyArea[v.size()];
        v.copyInto(p2);
        // The first part's geometry is shared, but union only replaces p.geometry, so the part
        // itself is not altered.
        p.geometry = p2[0].geometry;
        for (int i=1; i<p2.length; i++){
            p.union(p2[i]);
        };
        p.geometry = polygonizeGeometry(p.geometry);
        return p;
        
    };
    
    /**
     * Parses a LinearRing out of positions separated by POSITION_DELIMITER.
     */
    private static LinearRing parseLinearRing(String positions) throws IllegalArgumentException{
        
        // first, get each position and put it into a vector v:
        Vector v = new Vector();
        
        // Positions must not contain '*'. A trailing '*' leaves an empty last part and is
        // rejected. An empty part between two delimiters fails in parsePosition.
        int delimiterIndex = positions.indexOf(POSITION_DELIMITER);
        while (delimiterIndex!=-1) {
            v.add(positions.substring(0,delimiterIndex));
            positions = positions.substring(delimiterIndex+1);
            delimiterIndex = positions.indexOf(POSITION_DELIMITER);
        };
        if (positions.length()==0) throw new IllegalArgumentException("Missing a position in polygon declaration.");
        v.add(positions);
        // count number of positions:
        Coordinate c[];
        // The comparison is on the text. "A*B*C" gets a fourth slot filled with a copy of A, while
        // "A*B*C*A" is used as it is. Parsed positions are neither snapped nor thinned of colinear
        // points.
        if (((String) v.elementAt(0)).equals(v.elementAt(v.size()-1))) c = new Coordinate[v.size()];
        else c = new Coordinate[v.size()+1]; // the array is made larger than the vector - in case we have to duplicate the last position to be equal to the first one
        // find out where to stop and place Coordinates into c:
        try {
            GPSPosition pos;
            for (int i=0; i<v.size(); i++){
                // Any failure to parse a position ends in the catch below as an
                // IllegalArgumentException. This includes a string shorter than three characters,
                // whose "gk:" test throws in substring.
                pos = parsePosition((String) v.elementAt(i));
                c[i] = new Coordinate(pos.getLongitudeValue(), pos.getLatitudeValue());
            };
            // if the array is too large, there was no closed ring, so create two equal positions for the first and for the last one:
            if (c.length > v.size()) c[c.length-1] = (Coordinate) c[0].clone();
        } catch (Exception e){
            e.printStackTrace();
            throw new IllegalArgumentException();
        };
        c = checkClosed(c);
        checkOrientation(c);
        return geomfactory.createLinearRing(c);
    };
    
    
    
    /**
     * Calculates the union of two polyareas p1 and p2.
     */
    public static PolyArea union(PolyArea p1, PolyArea p2){
        PolyArea p = new PolyArea();
        p.geometry = p1.geometry.union(p2.geometry);
        p.geometry = polygonizeGeometry(p.geometry);
        return p;
    };
    
    /**
     * Calculates the union of this and the given PolyArea p and replaces this PolyArea with the result.
     */
    public void union(PolyArea p){
        geometry = union(this, p).geometry;
    };
    
    
    /**
     * Calculates the area of this polygon in squared degrees (longitude x latitude, not metric!)
     */
    public double getArea(){
        return geometry.getArea();
    };
    
    /**
     * Calculates the area of this polygon in squared metric lengths (not in angular lengths!).
     */
    public double getAreaMetric(){
        // The result is shell area minus each hole area, each ring projected to GK on its own. A
        // 100 × 100 shell with a 10 × 10 hole gives 10000 - 100 = 9900.
        double result = 0;
        // use each polygon
        for (int po=0; po<getPolygonCount(); po++){
            // use the shell
            GPSPosition[] shell = getShell(po);
            GKPosition gkpos;
            Coordinate gkcoords[] = new Coordinate[shell.length+1];
            for (int i=0; i<shell.length; i++){
                gkpos = new GKPosition(shell[i]);
                gkcoords[i] = new Coordinate(gkpos.getRealEasting(), gkpos.getRealNorthing());
            };
            gkcoords[gkcoords.length-1] = new Coordinate(gkcoords[0]);
            Polygon pol = geomfactory.createPolygon(geomfactory.createLinearRing(gkcoords), null);
            result+= pol.getArea();
            // use each hole
            for (int hole=0; hole<getHoleCount(po); hole++){
                GPSPosition[] hpos = getHole(po, hole);
                Coordinate hcoords[] = new Coordinate[hpos.length+1];
                for (int i=0; i<hpos.length; i++){
                    gkpos = new GKPosition(hpos[i]);
                    hcoords[i] = new Coordinate(gkpos.getRealEasting(), gkpos.getRealNorthing());
                };
                hcoords[hcoords.length-1] = new Coordinate(hcoords[0]);
                pol = geomfactory.createPolygon(geomfactory.createLinearRing(hcoords), null);
                result-= pol.getArea();
            };
        };
        return result;
    };
    
    
    public Point2D getInteriorPoint(){
        Point p = geometry.getInteriorPoint();
        return (new Point2D.Double(p.getX(), p.getY()));
    };
    
    
    /**
     * Returns a textual representation of this PolyArea.
     */
    public String toString(){
        String res = new String("");
        GPSPosition gg;
        boolean unionwrapping = false; // true, if each polygon needs to be wrapped in a bracket for union
        boolean cutoutwrapping = false; // true, if there are holes for the polygons
        
        // More than one polygon wraps the whole text in "(...)" with "+" between polygons, the
        // form parseUnion reads.
        if (getPolygonCount() > 1){
            unionwrapping = true;
            res = res.concat("(");
        };
        
        // geometry can be Polygon, MultiPolygon or GeometryCollection
        if (geometry instanceof GeometryCollection){
            int poi=0; // index of the current polygon
            int n = ((GeometryCollection) geometry).getNumGeometries();
            for (int i=0; i<n; i++){
                if (((GeometryCollection) geometry).getGeometryN(i).getGeometryType().equals("Polygon")){
                    // A polygon with holes is written as "[P(shell)-P(hole1)-P(hole2)]", the form
                    // parseCutOut reads back.
                    if (getHoleCount(poi) > 0){
                        cutoutwrapping = true;
                        res = res.concat("[");
                    };
                    res = res.concat("P(");
                    Coordinate[] c = ((Polygon) ((GeometryCollection) geometry).getGeometryN(i)).getExteriorRing().getCoordinates();
                    // The shell is written with its closing coordinate, so on parsing the first
                    // and last texts match and no extra position is added.
                    for (int j=0; j<c.length; j++){
                        gg = new GPSPosition(c[j].y, c[j].x, 0);
                        res = res.concat(gg.toString());
                        if (j<c.length-1) res = res.concat(POSITION_DELIMITER_STR);
                    };
                    res = res.concat(")");
                    if (cutoutwrapping){ // add the holes...
                        res = res.concat("-");
                        for (int k=0; k<getHoleCount(poi); k++){
                            res = res.concat("P(");
                            GPSPosition[] g = getHole(poi, k);
                            for (int l=0; l<g.length; l++){
                                res = res.concat(g[l].toString());
                                if (l<g.length-1) res = res.concat(POSITION_DELIMITER_STR);
                            };
                            res = res.concat(")");
                            if (k<getHoleCount(poi)-1) res = res.concat("-");
                        };
                        cutoutwrapping = false;
                        res = res.concat("]");
                    };
                    if (poi<getPolygonCount()-1) res = res.concat("+");
                    poi++;
                };
            };
        } else if (geometry instanceof Polygon){ // it had to be a polygon!
            if (getHoleCount(0) > 0){
                cutoutwrapping = true;
                res = res.concat("[");
            };
            // An empty Polygon yields "P()", which fromString handles as a special case.
            res = res.concat("P(");
            Coordinate[] c = ((Polygon) geometry).getExteriorRing().getCoordinates();
            for (int j=0; j<c.length; j++){
                gg = new GPSPosition(c[j].y, c[j].x, 0);
                res = res.concat(gg.toString());
                if (j<c.length-1) res = res.concat(POSITION_DELIMITER_STR);
            };
            res = res.concat(")");
            if (cutoutwrapping){ // add the holes...
                res = res.concat("-");
                for (int k=0; k<getHoleCount(0); k++){
                    res = res.concat("P(");
                    GPSPosition[] g = getHole(0, k);
                    for (int l=0; l<g.length; l++){
                        res = res.concat(g[l].toString());
                        if (l<g.length-1) res = res.concat(POSITION_DELIMITER_STR);
                    };
                    res = res.concat(")");
                    if (k<getHoleCount(0)-1) res = res.concat("-");
                };
                cutoutwrapping = false;
                res = res.concat("]");
            };
        } else if (geometry instanceof MultiPolygon){ // it had to be a MultiPolygon!
            for (int po=0; po<((MultiPolygon) geometry).getNumGeometries(); po++){
                if (getHoleCount(po) > 0){
                    cutoutwrapping = true;
                    res = res.concat("[");
                };
                res = res.concat("P(");
                Polygon p = (Polygon) ((MultiPolygon) geometry).getGeometryN(po);
                Coordinate[] c = p.getExteriorRing().getCoordinates();
                for (int j=0; j<c.length; j++){
                    gg = new GPSPosition(c[j].y, c[j].x, 0);
                    res = res.concat(gg.toString());
                    if (j<c.length-1) res = res.concat(POSITION_DELIMITER_STR);
                };
                res = res.concat(")");
                if (cutoutwrapping){ // add the holes...
                    res = res.concat("-");
                    for (int k=0; k<getHoleCount(po); k++){
                        res = res.concat("P(");
                        GPSPosition[] g = getHole(po, k);
                        for (int l=0; l<g.length; l++){
                            res = res.concat(g[l].toString());
                            if (l<g.length-1) res = res.concat(POSITION_DELIMITER_STR);
                        };
                        res = res.concat(")");
                        if (k<getHoleCount(po)-1) res = res.concat("-");
                    };
                    cutoutwrapping = false;
                    res = res.concat("]");
                };
                if (po<getPolygonCount()-1) res = res.concat("+");
            };
            
        } else if (geometry instanceof LinearRing){
            
        } else {
            System.out.println("unkown geometry - cant convert to String!");
        };
        
        if (unionwrapping) res = res.concat(")");
        
        return res;
    };
    
    private Coordinate[] removeColinear(Coordinate[] cs){
        // Removes the middle point of consecutive point triples that contain duplicates or are (nearly) colinear.
        Vector v = new Vector();
        for (int i=0; i<cs.length; i++){
            v.add(cs[i]);
        };
        Coordinate c1, c2, c3;
        // Only consecutive triples of the open sequence are checked, so the first and last points
        // are never removed. After a removal i is not advanced, so the point that moved into the
        // middle is tested against the same c1.
        for (int i=0; i<v.size()-2; ){
            c1 = (Coordinate) v.get(i);
            c2 = (Coordinate) v.get(i+1);
            c3 = (Coordinate) v.get(i+2);
            boolean b = false;
            // The slope test compares c1→c2 with c1→c3 and accepts differences below 1e-3. For
            // c1=(0,0), c2=(1,1), c3=(2,2.0005) the slopes are 1 and 1.00025, so c2 is removed.
            // Three equal x values count as colinear without any slope.
            if (c2.x == c1.x && c2.y == c1.y) b = true;
            else if (c2.x == c3.x && c2.y == c3.y) b = true;
            else if ((c2.x == c1.x) && (c3.x == c1.x)) b = true;
            else if ((c3.x == c1.x) && (c3.y == c1.y)) b = true;
            else if ((c2.x != c1.x) && (c3.x != c1.x) && ((Math.abs(((c2.y-c1.y)/(c2.x-c1.x))-((c3.y-c1.y)/(c3.x-c1.x)))) < 1e-3)) b = true;
            // after a removal the same triple start is checked again
            if (b) v.removeElementAt(i+1);
            else i++;
        };
        Coordinate[] c = new Coordinate[v.size()];
        for (int i=0; i<c.length; i++){
            c[i] = (Coordinate) v.get(i);
        };
        return c;
    };
    
    
    private double snap(double d){
        // The cast to long truncates toward zero, not downward. 8.1234567 becomes 812345.67, then
        // 812345, then 8.12345. -8.1234567 becomes -8.12345, so negative values move up and
        // positive ones down, by less than 0.00001.
        return ((1.0*((long) (d*snapscale)))/snapscale);
    };
    
    /**
     * Truncates the coordinates to the snapscale grid and removes consecutive duplicates.
     */
    private Coordinate[] snapCoords(Coordinate[] cs){
        Vector v = new Vector();
        for (int i=0; i<cs.length; i++){
            v.add(new Coordinate(snap(cs[i].x), snap(cs[i].y)));
        };
        double x1,y1,x2,y2;
        // Runs backwards so that removing index i does not shift entries still to be compared.
        // Only neighbours are compared, so a point repeated later in the ring stays.
        for (int i=v.size()-1; i>0; i--){
            x1 = ((Coordinate) v.get(i)).x;
            y1 = ((Coordinate) v.get(i)).y;
            x2 = ((Coordinate) v.get(i-1)).x;
            y2 = ((Coordinate) v.get(i-1)).y;
            if (x1==x2 && y1==y2) v.removeElementAt(i);
        };
        
        Coordinate[] c = new Coordinate[v.size()];
        for (int i=0; i<c.length; i++){
            c[i] = (Coordinate) v.get(i);
        };
        return c;
    };
    
    
    /**
     * Removes repeated vertices and checks each vertex against the edges of the polygon to find shapes touching another edge.
     */
    private Coordinate[] removeTouchShapes(Coordinate[] cs){
        Vector v = new Vector();
        for (int i=0; i<cs.length; i++){
            v.add(cs[i]);
        };
        double x1, y1, x2, y2, x3, y3;
        // first remove every vertex that already occurs earlier in the list
        for (int i=v.size()-1; i>=0; i--){
            x1 = ((Coordinate) v.get(i)).x;
            y1 = ((Coordinate) v.get(i)).y;
            for (int j=0; j<i; j++){
                x2 = ((Coordinate) v.get(j)).x;
                y2 = ((Coordinate) v.get(j)).y;
                if (x1==x2 && y1==y2){
                    v.removeElementAt(i);
                    break;
                };
            };
        };
        
        // iterate over all edges and check every other vertex against them
        for (int i=0; i<v.size()-1; i++){
            x1 = ((Coordinate) v.get(i)).x;
            y1 = ((Coordinate) v.get(i)).y;
            x2 = ((Coordinate) v.get(i+1)).x;
            y2 = ((Coordinate) v.get(i+1)).y;
            
            // Runs backwards so a removal at j does not shift the indices still to be checked.
            for (int j=v.size()-1; j>=0; j--){
                if (j==i || j==i+1) continue;
                x3 = ((Coordinate) v.get(j)).x;
                y3 = ((Coordinate) v.get(j)).y;
                // second point of a line through vertex j perpendicular to the edge
                double px = x3 + (y2-y1);
                // (y2-y1, -(x2-x1)) is the edge direction turned by 90 degrees. For the edge
                // (0,0)-(2,0) and vertex (1,1) the second point is (1,-1), and solving gives
                // s=0.5, t=0.5. That is the foot of the perpendicular at (1,0); t=1 would be
                // (px,py).
                double py = y3 - (x2-x1);
                // intersect the edge with that perpendicular line:
                // x1+s*(x2-x1) = x3+t*(px-x3), y1+s*(y2-y1) = y3+t*(py-y3)
                double tn = (x2-x1)*(py-y3)-(px-x3)*(y2-y1);
                // Here tn equals minus the squared edge length. It is skipped only for edges
                // shorter than about 3.2e-5, the square root of 1e-9.
                if (Math.abs(tn) > 1e-09){
                    double s = ((x3-x1)*(py-y3)-(px-x3)*(y3-y1))/tn;
                    double t = ((x3-x1)*(y2-y1)-(x2-x1)*(y3-y1))/tn;
                    if (s > -0.0 && s < 1.0 && t > -PDIST_EPS && t < PDIST_EPS){
                        v.removeElementAt(j);
                    };
                };
            };
        };
        
        Coordinate cc[] = new Coordinate[v.size()];
        for (int i=0; i<cc.length; i++){
            cc[i] = (Coordinate) v.get(i);
        };
        return cc;
    };
    
    
    /**
     * Removes polygonal shapes in the form of a 8 from the polyarea
     *             _______
     *            |   |\  |
     * like e.g.: |___|/__|
     * by reversing the vertices between two crossing edges.
     */
    private Coordinate[] removeEightShapes(Coordinate[] cs){
        Vector v = new Vector();
        double x1, x2, x3, x4, y1, y2, y3, y4, s, t, tn;
        boolean removed = false;
        int reversals = 0;
        for (int i=0; i<cs.length; i++){
            v.add(cs[i]);
        };
        // test if an edge does cross one of the following edges:
        for (int i=0; i<v.size()-3; ){
            x1 = ((Coordinate) v.get(i)).x;
            y1 = ((Coordinate) v.get(i)).y;
            x2 = ((Coordinate) v.get(i+1)).x;
            y2 = ((Coordinate) v.get(i+1)).y;
            
            removed = false;
            for (int j=i+2; j<v.size()-1; j++){
                x3 = ((Coordinate) v.get(j)).x;
                y3 = ((Coordinate) v.get(j)).y;
                x4 = ((Coordinate) v.get(j+1)).x;
                y4 = ((Coordinate) v.get(j+1)).y;
                
                // solve x1+s*(x2-x1) = x3+t*(x4-x3), y1+s*(y2-y1) = y3+t*(y4-y3)
                tn = (x2-x1)*(y4-y3)-(x4-x3)*(y2-y1);
                if (Math.abs(tn) > 1e-09){
                    s = ((x3-x1)*(y4-y3)-(x4-x3)*(y3-y1))/tn;
                    t = ((x3-x1)*(y2-y1)-(x2-x1)*(y3-y1))/tn;
                    // The bounds are strict, so edges that only touch at an endpoint do not count
                    // as crossing. Nearly parallel edges (tn near 0) were already skipped above.
                    if (s > 0 && s < 1 && t > 0 && t < 1){
                        // the edges cross: reverse the vertices i+1..j and retry from the same edge
                        Vector v1 = new Vector();
                        // Reversing vertices i+1..j swaps the crossing edges (i,i+1) and (j,j+1)
                        // for (i,j) and (i+1,j+1). For example, A,B,C,D with AB crossing CD gives
                        // i=0, j=2 and becomes A,C,B,D. The first and last vertices keep their
                        // places.
                        for (int k=0; k<=i; k++){
                            v1.add(v.get(k));
                        };
                        for (int k=i+1; k<=j; k++){
                            v1.add(v.get(j-(k-(i+1))));
                        };
                        for (int k=j+1; k<v.size(); k++){
                            v1.add(v.get(k));
                        };
                        v = v1;
                        reversals++;
                        removed = true;
                        break;
                    };
                };
            };
            if (!removed) i++;
        };
        Coordinate res[] = new Coordinate[v.size()];
        for (int i=0; i<res.length; i++){
            res[i] = (Coordinate) v.get(i);
        };
        return res;
    };
    
    
    /**
     * checks if this (multi-) polygon is valid in the sense of JTS criteria.
     */
    public boolean isValid(){
        // if one of the containing polygons is not valid, we return false:
        boolean valid = true;
        // A Polygon is tested before the collection types. A MultiPolygon counts as valid when
        // each member is valid on its own. Any other GeometryCollection is never valid here.
        if (geometry instanceof Polygon) return geometry.isValid();
        if (geometry instanceof MultiPolygon){
            for (int i=0; i<getPolygonCount(); i++){
                if (((MultiPolygon) geometry).getGeometryN(i).isValid() == false) valid=false;
            };
        } else if (geometry instanceof GeometryCollection){
            valid=false;
        } else valid=false;
        return valid;
    };
    
    
    /**
     * Returns a new PolyArea that is a buffered version of this area.
     */
    public PolyArea getBufferedArea(){
        BufferBuilder b = new BufferBuilder();
        // The buffer distance is in coordinate units, that is degrees. 0.000008 of latitude is
        // about 0.9 m, and along longitude it shrinks with the cosine of the latitude. The
        // constructor applies buffer(0) to the result again.
        return new PolyArea(b.buffer(geometry, 0.000008));
    };
    
    
    /**
     * Simple manual test.
     */
    public static void main(String[] args){
        System.out.println("Testing PolyArea");
        GKPosition g1 = new GKPosition(300, 100, 0);
        GKPosition g2 = new GKPosition(301, 101, 0);
        String s1 = "0500.0000,N,00100.0000,E,100.0M";
        String s2 = "0700.0000,N,00100.0000,E,100.0M";
        String s3 = "0700.0000,N,00700.0000,E,100.0M";
        String s4 = "0500.0000,N,00700.0000,E,100.0M";
        String s5 = "0500.0000,N,00600.0000,E,100.0M";
        String s6 = "0600.0000,N,00600.0000,E,100.0M";
        String s7 = "0600.0000,N,00200.0000,E,100.0M";
        String s8 = "0500.0000,N,00200.0000,E,100.0M";
        
        
        System.out.println(GKPosition.toGPS(g1).toString());
        System.out.println("Longitude: "+GKPosition.toGPS(g1).getLongitudeValue());
        System.out.println("Longitude: "+GKPosition.toGPS(g1).getLatitudeValue());
        System.out.println(GKPosition.toGPS(g2).toString());
        System.out.println("Longitude: "+GKPosition.toGPS(g2).getLongitudeValue());
        System.out.println("Longitude: "+GKPosition.toGPS(g2).getLatitudeValue());
        
        // The outline is left open. parseLinearRing appends the first position because the first
        // and last texts differ.
        PolyArea p = PolyArea.fromString("p("+s1+POSITION_DELIMITER+s2+POSITION_DELIMITER+s3+POSITION_DELIMITER+s4+POSITION_DELIMITER+s5+POSITION_DELIMITER+s6+POSITION_DELIMITER+s7+POSITION_DELIMITER+s8+")");
        GPSPosition[] pp = p.getShell(0);
        
        Coordinate[] pf = new Coordinate[pp.length];
        for (int i=0; i< pf.length; i++){
            pf[i] = new Coordinate(pp[i].getLatitudeValue(), pp[i].getLongitudeValue());
        };
        
        GPSPosition gp = null;
        
        
        for (int i=0 ; i<1000; i++){
            try {
                gp = new GPSPosition(1.5+Math.random()*10.0, -2.5-Math.random()*10.0, 100);
            } catch (Exception e){
                System.out.println(e);
            };
            
            Coordinate cp = new Coordinate(gp.getLatitudeValue(), gp.getLongitudeValue());
            
            double res = p.distanceToBorderMetric(gp);
            new debugFrame("Test", pf, cp, res);
        };
        
        
        System.out.println("Test of PolyArea done.");
    };
    
};
