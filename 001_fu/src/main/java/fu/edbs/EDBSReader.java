/*
 * Reads an EDBS text file into the shared EDBSBaseObject table, crops it to a rectangle, and turns
 * lines and points into closed outlines. The constructor sets the order. First, parseFile sorts
 * each line by its record type and registers parsed ULOBNN geometry. Then cropData drops objects
 * outside rec_bounds, and each road and river is gathered into segments, given a buffered outline
 * and reoriented. The outlines go back into EDBSBaseObject.objHash as type "F" objects, so the
 * last pass over that table reorients them too and replaces point objects with small circles.
 * rec_bounds, nw and se are static, so each new reader replaces them for all code that reads them.
 */
package fu.edbs;

import fu.gk.GKPosition;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class EDBSReader {
        /**
         * Lower-left and upper-right corners read by interpretArea from a BKRT record; they stay
         * null when the file has no such line.
         */
        private GKPosition bottomleft;
        private GKPosition topright;
        
        /**
         * Object classes that cropData removes even when they lie inside the bounds.
         */
        public static final String[] CROP_ATKIS = { "0000" };
        /**
         * Crop rectangle in easting/northing; x,y is its south-west corner, since nw adds the
         * height to y.
         */
        public static Rectangle2D.Double rec_bounds;
        public static GKPosition nw;
        public static GKPosition se;
        /**
         * Radius and vertex count of the circle createDotPolygon builds around each point object;
         * both are read at call time, so changing them affects later calls.
         */
        public static int DOT_RADIUS=10;
        public static int DOT_POLYCOUNT=10;
        
        /**
         * Filled in the constructor only after parsing and cropping.
         */
        public EDBSRoads roads;
        public EDBSRivers rivers;
        /**
         * Constructor creates EDBSReader
         * @param daFile
         */
        public EDBSReader(String daFile,String x,String y,String w,String h){
                // A non-numeric or null bound string makes Double.parseDouble throw, so the
                // constructor fails before any file is read.
                this.rec_bounds=new Rectangle2D.Double(Double.parseDouble(x),Double.parseDouble(y),Double.parseDouble(w),Double.parseDouble(h));
                // nw and se are the corners of the same rectangle: x=1000, y=2000, w=100, h=50
                // gives nw (1000, 2050) and se (1100, 2000).
                this.nw=new GKPosition(rec_bounds.x,rec_bounds.y+rec_bounds.height,(float)0);
                this.se=new GKPosition(rec_bounds.x+rec_bounds.width,rec_bounds.y,(float)0);

                try{
                        // Must come first: cropData and every later step work on the objects that
                        // parsing registers in EDBSBaseObject.objHash.
                        parseFile(daFile);
                } catch (ParseException pe) {
                        System.out.println(pe);;
}

                //Remove Objects beyond boundaries
                System.out.println("EDBSReader - cropData");
                // Runs before the road and river outlines below are added to objHash, so those
                // generated outlines are never cropped.
                cropData();

                System.out.println("EDBSReader - new Roads");
                roads=new EDBSRoads();
                System.out.println("EDBSReader - new Rivers");
                rivers=new EDBSRivers();
                
                System.out.println("EDBSReader - normalize Road Orientation");
                // For each road, segments must be collected before createRoadPolygon, which builds
                // one outline per segment.
                Enumeration enumS=roads.roadHash.keys();
                while(enumS.hasMoreElements()){
                        EDBSRoadObject road=roads.getByName((String)enumS.nextElement());
                        System.out.println("EDBSReader - linkedListToSegments");
                        linkedListToSegments(road);
                        System.out.println("EDBSReader - createRoadPolygon");
                        createRoadPolygon(road);
                        // Reorientation comes after createRoadPolygon, so the outlines are built
                        // from the points in their original order.
                        road.gkPoly = normalizeOrientation(road.gkPoly);
                        for (int i=0;i<road.getSegments().length;i++){
                                GKPosition[] seg=normalizeOrientation(road.getSegments()[i].gkPoly);
                                road.getSegments()[i].gkPoly = seg;
                        }
                }

                System.out.println("EDBSReader - normalize River Orientation");
                Enumeration enumR=rivers.riverHash.keys();
                while(enumR.hasMoreElements()){
                        // Same order as for roads: collect segments, build outlines, then reorient
                        // the river and each segment.
                        EDBSRiverObject river=rivers.getByName((String)enumR.nextElement());
                        System.out.println("EDBSReader - linkedRiverListToSegments");
                        linkedRiverListToSegments(river);
                        System.out.println("EDBSReader - createRiverPolygon");
                        createRiverPolygon(river);
                        river.gkPoly = normalizeOrientation(river.gkPoly);
                        // for segmented rivers
                        for (int i=0;i<river.getSegments().length;i++){
                                GKPosition[] seg=normalizeOrientation(river.getSegments()[i].gkPoly);
                                river.getSegments()[i].gkPoly = seg;
                        }
                }


                // Walks every object now in the table, including the "F" outlines just added by
                // createRoadPolygon and createRiverPolygon, so those are reoriented here as well.
                Enumeration enumE = EDBSBaseObject.objHash.keys();
                while(enumE.hasMoreElements()){
                        EDBSBaseObject ebo = EDBSBaseObject.getByName((String)enumE.nextElement());
                        if (ebo.objectType.equals("F") || ebo.objectType.equals("L")){
                                // Classes starting with "5" are only logged; they are reoriented
                                // like any other F or L object.
                                if (ebo.objectClass.startsWith("5")){
                                        System.out.println("EDBSReader - River: "+ebo.objectType+" / "+ebo.objectClass+" / "+ebo.objectNr+" / "+ebo.textGN + " / Length:"+ebo.gkPoly.length);

                                }
                                ebo.gkPoly = normalizeOrientation(ebo.gkPoly);

                        }
                        if (ebo.objectType.equals("P")){
                                // Point objects get a DOT_POLYCOUNT-vertex circle in place of any
                                // polygon they had; these circles are not passed through
                                // normalizeOrientation.
                                ebo.gkPoly = createDotPolygon(ebo.gkPos);
                        }

                }

                
                }

        /**
         * Parses File for known ATKIS-Strings
         * @param daFileName
         */
        private void parseFile(String daFileName)throws ParseException{
                String daZeile;
                // Counts every line read, including blank and skipped ones, from 0, so the printed
                // line numbers are zero-based.
                int countZeile = 0;
                // Counts of BSPE lines with the ULOBNN and ULTANN operations, printed in the
                // summary after reading.
                int ulobnnCount = 0;
                int ultannCount = 0;
                BufferedReader daStream = null;

                System.out.println("Start reading file: "+daFileName);
                try{
                        // An exception while interpreting a line, including a ParseException from
                        // interpretGeometry, is reported and skips only that line. Reading goes on,
                        // and the summary and closeAll follow at the end of the file.
                        daStream = new BufferedReader(new FileReader(daFileName));
                        while ((daZeile = daStream.readLine()) != null){
                                try {
                                        StringTokenizer st = new StringTokenizer(daZeile);
                                        // A blank line has no tokens and is only counted.
                                        if(st.hasMoreTokens()){
                                                String token = st.nextToken();
                                                // A first token shorter than four characters makes
                                                // substring throw, so that line goes to the catch
                                                // below rather than being reported as a wrong
                                                // header.
                                                if (token.substring(0, 4).equalsIgnoreCase("EDBS") == false){
                                                        System.out.println("Header wrong (!= \"EDBS\")");
                                                } else {
                                                        // The first token needs at least 22 characters, with
                                                        // digits at 4-7 and 16-21. The line also needs a
                                                        // second token of at least 4 characters. Any breach
                                                        // throws, and the line is skipped.
                                                        Integer laenge = Integer.parseInt(token.substring(4,8));;
                                                        // typ is characters 12 to 15 of the first token and
                                                        // selects the handling below; daNr is characters 16
                                                        // to 21.
                                                        String typ = new String( token.substring(12,16) );;
                                                        Integer daNr = Integer.parseInt(token.substring(16,22));;
                                                        // inhalt is the line after the first token's length,
                                                        // so when the line has no leading blanks it starts
                                                        // right after the token; the fixed offsets in
                                                        // interpretArea and interpretGeometry count from
                                                        // here.
                                                        String inhalt = daZeile.substring(token.length(),daZeile.length());

                                                        token = st.nextToken(); // gehe zum 2. Token (String mit Auftragsart)
                                                        // op is the second token minus its first four
                                                        // characters; for BSPE only ULOBNN and ULTANN lead
                                                        // to any action, and other operations are passed
                                                        // over without output.
                                                        String op = token.substring(4,token.length());;

                                                        // AKND and AEND are only logged, BKRT sets the area
                                                        // corners, and the text record types are printed as
                                                        // they stand.
                                                        if (typ.equals("AKND")){
                                                                System.out.print(countZeile + " - ");
                                                                System.out.println("Auftragskennsatz: "+ op);
                                                        } else if (typ.equals("AEND")){
                                                                System.out.print(countZeile + " - ");
                                                                System.out.println("Auftragsende");
                                                        } else if (typ.equals("BKRT")){
                                                                System.out.print(countZeile + " - ");
                                                                System.out.println("Gebietskennzeichnung Operator BKRT");
                                                                interpretArea(inhalt);
                                                        } else if (typ.equals("OTEX") || typ.equals("OTRP") || typ.equals("OGEO")) {
                                                                System.out.print(countZeile + " - ");
                                                                System.out.println("Auftragstextdaten Operator OTEX/OTRP/OGEO");
                                                                interpretText(inhalt);
                                                        } else if (typ.equals("VLKZ") || typ.equals("VLVS") || typ.equals("VINF")){
                                                                System.out.print(countZeile + " - ");
                                                                System.out.println("Beliebige Textdaten Operator VLKZ/VLVS/VINF");
                                                                interpretText(inhalt);
                                                        } else if (typ.equals("BSPE")){
                                                                if (op.equals("ULOBNN")) {
                                                                        ulobnnCount++;
                                                                        interpretGeometry(inhalt);
                                                                } else if (op.equals("ULTANN")) {
                                                                        ultannCount++;
                                                                        interpretAttribut(inhalt);
                                                                }
                                                        }
                                                        // These types and PROT print only the line number
                                                        // without a newline, so the next output continues on
                                                        // that line.
                                                        if (typ.equals("FEIN") || typ.equals("FLOE") || typ.equals("FLAG")){
                                                                System.out.print(countZeile + " - ");

                                                        }
                                                        if (typ.equals("PROT")){
                                                                System.out.print(countZeile + " - ");
                                                        }

                                                }
                                        }
                                } catch (Exception e) {
                                        System.out.println(countZeile + " - line skipped: " + e);
                                }
                                // Incremented whether the line was handled or skipped.
                                countZeile++;
                        }

                        // Reached only when the whole file was read; an error opening or reading
                        // it jumps to the outer catch, which skips the summary and closeAll.
                        daStream.close(); 
                        System.out.println("Reading file: "+daFileName+" finished");
                        System.out.println("Linecount:    "+countZeile);
                        System.out.println("ULOBNNcount:  "+ulobnnCount);
                        System.out.println("ULTANNcount:  "+ultannCount);
                        System.out.println("Objectcount:  "+EDBSBaseObject.objHash.size());
                        // Called once, after every line has been parsed and its objects
                        // registered.
                        EDBSBaseObject.closeAll();
                } catch (Exception e) {
                        e.printStackTrace();
                        if (daStream != null) try { daStream.close(); } catch (Exception ce) {}
                }

        }

        /**
         * Creates area from Metadata
         * @param inhalt
         */
        private void interpretArea(String inhalt){
                String daString;
                // Offsets in inhalt of the lower-left and upper-right coordinate fields. Each
                // field is 20 characters, and the characters at offsets 5 and 7 are dropped,
                // leaving the 18 characters getGKfromString expects.
                int p1 = 14, p2 = 34;

                StringTokenizer st = new StringTokenizer(inhalt);

                // Darstellung Bottom-Left        
                daString = (inhalt.substring(p1,p1+5));
                daString = daString.concat(inhalt.substring(p1+6,p1+7));
                daString = daString.concat(inhalt.substring(p1+8,p1+20));

                bottomleft=getGKfromString(daString);
                System.out.println("GK Bottom left: "+bottomleft.getRealEasting()+"/"+bottomleft.getRealNorthing());

                // Darstellung Top-Right
                daString = (inhalt.substring(p2,p2+5));
                daString = daString.concat(inhalt.substring(p2+6,p2+7));
                daString = daString.concat(inhalt.substring(p2+8,p2+20));
                topright=getGKfromString(daString);

                System.out.println("GK Top right: "+topright.getRealEasting()+"/"+topright.getRealNorthing());
        }

        /**
         * creates a GKPosition from Metadata
         * @param daString
         * @return
         */
        private GKPosition getGKfromString(String daString){
                double easting=0;
                double northing=0;

                // Digits 0-1 and 4 give the easting's hundred-thousands and ten-thousands, digits
                // 2-3 and 5 give those of the northing, and digits 6-11 and 12-17 add the rest in
                // hundredths. For example, "345812012345067890" gives easting 3400000+10000+123.45
                // = 3410123.45 and northing 5800000+20000+678.90 = 5820678.9.
                easting=Integer.parseInt( daString.substring(0,2) )*100000;
                easting+=Integer.parseInt( daString.substring(4,5) )*10000;
                northing=Integer.parseInt( daString.substring(2,4) )*100000;
                northing+=Integer.parseInt( daString.substring(5,6) )*10000;
                easting += Double.parseDouble( daString.substring(6,12) )/100;
                northing += Double.parseDouble( daString.substring(12,18) )/100;

                // Height is set to 0.
                return new GKPosition(easting,northing,0);
        }

        /**
         * prints TextData
         * @param inhalt
         */
        private void interpretText(String inhalt){
                System.out.println("---Auftragstextdaten Start---");
                System.out.println(inhalt);
                System.out.println("--- Auftragstextdaten End ---");
        }

        /**
         * creates EDBSBaseObjects from ULOBNN-Strings
         * @param inhalt
         */
        private void interpretGeometry(String inhalt)throws ParseException{
                ULOBNN ulobnn;
                StringBuffer str = new StringBuffer (inhalt);
                str.delete(0,14); // lösche ersten 14 Zeichen
                // parseObject reads from the same buffer; the check below treats any characters it
                // leaves as an error, which parseFile reports by skipping the line, so nothing is
                // registered for it.
                ulobnn = ULOBNN.parseObject(str);
                if(str.length()!= 0){
                        throw new ParseException("ULOPNN has not read all chars: "+str+" still unread");
                }
                // Registration happens only after the whole record was consumed.
                EDBSBaseObject.register(ulobnn);

        }


        /**
         * interprets ULTANN attribute data - not implemented yet
         * @param inhalt
         */
        private void interpretAttribut(String inhalt){
                // ULTANN lines arrive here after parseFile has counted them; nothing from them is
                // stored.
                StringTokenizer st = new StringTokenizer(inhalt);
        }

        private void linkedRiverListToSegments(EDBSRiverObject river){
                // The river's own points become the first segment. Then the chain reached through
                // nextSegment is followed while hasSegment is set, adding one segment per link in
                // chain order; a river with no links ends up with one segment.
                river.addSegment(new EDBSRiverSegment(river.gkPoly));
                EDBSRiverObject link = river;
                while (link.hasSegment){
                link=link.nextSegment();
                        river.addSegment(new EDBSRiverSegment(link.gkPoly));

                }
        } 
        
        private void linkedListToSegments(EDBSRoadObject road){
                // Same walk as linkedRiverListToSegments: the road's own points first, then one
                // segment per linked object until hasSegment is false.
                road.addSegment(new EDBSRoadSegment(road.gkPoly));
                EDBSRoadObject link = road;
                while (link.hasSegment){
                link=link.nextSegment();
                        road.addSegment(new EDBSRoadSegment(link.gkPoly));

                }
        } 
        
        
        
        /**
         * Returns either the input array unchanged or a new reversed copy, chosen from the turn at
         * one corner; arrays of zero or one point are returned as they are.
         */
        private static GKPosition[] normalizeOrientation(GKPosition[] gks){        
                
        //find left top
                int left_top_index=0;
                // Starts at infinite easting, so the first checked point replaces it.
                GKPosition leftTop=new GKPosition(Double.POSITIVE_INFINITY,0,0);
                       
                if ( gks.length > 1 ){
                     // Only indices 1 to length-2 are searched, as if the last point repeats the
                     // first. The lowest easting wins, and ties go to the higher northing; with
                     // exactly two points the loop does not run and index 0 is used.
                     for (int i=1;i<gks.length-1;i++){
                         if (leftTop.getRealEasting() > gks[i].getRealEasting()){
                           leftTop=gks[i];
                           left_top_index=i;
                        } else if (leftTop.getRealEasting() == gks[i].getRealEasting()){
                                if ( leftTop.getRealNorthing() < gks[i].getRealNorthing()){
                                        leftTop=gks[i];
                                        left_top_index=i;
                                } 
                        }
                                
                     }   
                
                // (left_top_index-2+length) equals left_top_index-1 plus (length-1), so both
                // neighbour indices wrap over the length-1 points of a ring. With 5 points and
                // index 3, gkp1 is gks[2] and gkp2 is gks[0]; with index 1, gkp1 is gks[0] and
                // gkp2 is gks[2].
                GKPosition gkp1 = gks[(left_top_index-2+gks.length)%(gks.length-1)];
                GKPosition gkp2 = gks[(left_top_index+1)%(gks.length-1)];
                //vergleiche steigung
                double s1=(leftTop.getRealNorthing()-gkp1.getRealNorthing())/(leftTop.getRealEasting()-gkp1.getRealEasting()); 
                double s2=(gkp2.getRealNorthing()-leftTop.getRealNorthing())/(gkp2.getRealEasting()-leftTop.getRealEasting()); 
                
                // When both neighbours lie strictly east of a convex corner, s2 > s1 means the
                // points turn clockwise with northing up, and that order is kept; otherwise the
                // reversed copy is returned.
                if (s2 > s1){
                        return gks;
                        
                } else {
                    // A new array is filled, so the caller's array keeps its order and the result
                    // must be assigned back.
                    GKPosition[] ngks=new GKPosition[gks.length];
                
                for (int i=0;i<gks.length;i++){
                        ngks[i]=gks[gks.length-1-i];
                
        }
                return ngks;
                }
                } else {
                    return gks;
                }
              
        }
                
        private GKPosition[] createDotPolygon(GKPosition dot){
                // Points lie on a circle of radius DOT_RADIUS, starting due north and stepping
                // 360/DOT_POLYCOUNT degrees toward the east first, so clockwise with northing up.
                // With the defaults, i=1 is 36 degrees on, at about (+5.88, +8.09) from the dot;
                // the first point is not repeated at the end.
                GKPosition[] ngks = new GKPosition[DOT_POLYCOUNT];

                for (int i=0;i<ngks.length;i++){
                    ngks[i] = new GKPosition(dot.getRealEasting()+DOT_RADIUS*Math.sin(Math.toRadians(360)/DOT_POLYCOUNT*i),dot.getRealNorthing()+DOT_RADIUS*Math.cos(Math.toRadians(360)/DOT_POLYCOUNT*i),0);

                }

                return ngks;

        }
        
        // builds the outline of each road segment with the fixed width ROAD_WIDTH
        private void createRoadPolygon(EDBSRoadObject road){        
                 // Builds one outline per segment and stores each as its own object.
                 for (int i=0; i<road.getSegments().length; i++){
                        Vector gks = new Vector();
                        Point2D.Double p1 = null;
                        Point2D.Double p2 = null;
                        Point2D.Double pdiff = null;
                        Point2D.Double n = null;
                        Point2D.Double nn = null;
                        Line2D.Double l = null;
                        Line2D.Double lm = null;

                         // Forward pass: each edge is shifted by half of ROAD_WIDTH along its unit
                         // normal (dy, -dx), the right-hand side when northing points up; l holds
                         // the previous shifted edge.
                         for (int k=0; k<road.getSegments()[i].gkPoly.length-1; k++){

                            p1 =new Point2D.Double(road.getSegments()[i].gkPoly[k].getRealEasting(),road.getSegments()[i].gkPoly[k].getRealNorthing());
                            p2 =new Point2D.Double(road.getSegments()[i].gkPoly[k+1].getRealEasting(),road.getSegments()[i].gkPoly[k+1].getRealNorthing());
                            pdiff = new Point2D.Double(p2.getX()-p1.getX(),p2.getY()-p1.getY());
                            // Only edges of zero length fail this test and add no points.
                            if ((pdiff.getX() != 0.) || (pdiff.getY() != 0.)){
                                // Edge (0,0)->(3,4) gives n = (4,-3) with length 5, so nn =
                                // (0.8,-0.6); with a width of 10 the shifted start is (4,-3).
                                n = new Point2D.Double(pdiff.getY(),pdiff.getX()*(-1));
                                double dNorm = Math.sqrt(n.getX()*n.getX()+n.getY()*n.getY());
                                nn = new Point2D.Double(n.getX()/dNorm,n.getY()/dNorm);
                                if (l != null){
                                    lm = new Line2D.Double(p1.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p1.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,p2.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5);
                                    // Where the new shifted edge crosses the previous one, as at
                                    // an inner corner, both are cut at the crossing: the previous
                                    // end point is replaced by the crossing point and only the new
                                    // end is added.
                                    if (l.intersectsLine(lm)){
                                        // d is 0 only for parallel lines, which then touch end to end
                                        double d = (l.x2-l.x1)*(lm.y2-lm.y1)-(l.y2-l.y1)*(lm.x2-lm.x1);
                                        if (d != 0){
                                            // Line-line crossing from 2D cross products: with r
                                            // the direction of l and s that of lm, d = r x s and t
                                            // = (lm start - l start) x s / d, so the crossing is l
                                            // start + t*r.
                                            double t = ((lm.x1-l.x1)*(lm.y2-lm.y1)-(lm.y1-l.y1)*(lm.x2-lm.x1))/d;
                                            double sx = l.x1+t*(l.x2-l.x1);
                                            double sy = l.y1+t*(l.y2-l.y1);
                                            gks.removeElement(gks.lastElement());
                                            gks.add(new GKPosition(sx,sy,0));
                                            gks.add(new GKPosition(p2.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                            
                                            l = new Line2D.Double(lm.x1,lm.y1,lm.x2,lm.y2); 
                                        } else {
                                            gks.add(new GKPosition(p2.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                            l = lm;
                                        }
                                    } else {
                                        // No crossing, as at an outer corner: both shifted end
                                        // points are added, so the outline runs straight from the
                                        // previous end to this start.
                                        gks.add(new GKPosition(p1.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p1.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                        gks.add(new GKPosition(p2.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                        l = lm; 

                                    }
                                    
                                } else {
                                    // First edge of non-zero length: there is no previous edge to
                                    // trim against.
                                    gks.add(new GKPosition(p1.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p1.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                    gks.add(new GKPosition(p2.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                    l = new Line2D.Double(p1.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p1.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,p2.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5);

                                }
                            }

                        }

                         // Backward pass for the other side: walking from the last point to the
                         // first, n = (-dy, dx) and subtracting it shifts toward the left of the
                         // original direction. lm now holds the previous edge and is cleared so
                         // the first backward edge starts fresh.
                         lm=null;
                        for (int k=road.getSegments()[i].gkPoly.length-1; k>0; k--){

                            p1 =new Point2D.Double(road.getSegments()[i].gkPoly[k].getRealEasting(),road.getSegments()[i].gkPoly[k].getRealNorthing());
                            p2 =new Point2D.Double(road.getSegments()[i].gkPoly[k-1].getRealEasting(),road.getSegments()[i].gkPoly[k-1].getRealNorthing());
                            pdiff = new Point2D.Double(p2.getX()-p1.getX(),p2.getY()-p1.getY());
                            if ((pdiff.getX() != 0.) || (pdiff.getY() != 0.)){
                                n = new Point2D.Double(pdiff.getY()*(-1),pdiff.getX());
                                double dNorm = Math.sqrt(n.getX()*n.getX()+n.getY()*n.getY());
                                nn = new Point2D.Double(n.getX()/dNorm,n.getY()/dNorm);
                                if (lm != null){
                                    l = new Line2D.Double(p1.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p1.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,p2.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5);
                                    if (lm.intersectsLine(l)){
                                        // d is 0 only for parallel lines, which then touch end to end
                                        double d = (lm.x2-lm.x1)*(l.y2-l.y1)-(lm.y2-lm.y1)*(l.x2-l.x1);
                                        if (d != 0){
                                            double t = ((l.x1-lm.x1)*(l.y2-l.y1)-(l.y1-lm.y1)*(l.x2-l.x1))/d;
                                            double sx = lm.x1+t*(lm.x2-lm.x1);
                                            double sy = lm.y1+t*(lm.y2-lm.y1);
                                            gks.removeElement(gks.lastElement());
                                            gks.add(new GKPosition(sx,sy,0));
                                            gks.add(new GKPosition(p2.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                           
                                            lm = new Line2D.Double(l.x1,l.y1,l.x2,l.y2); 
                                        } else {
                                            gks.add(new GKPosition(p2.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                            lm = l;
                                        }
                                    } else {
                                        gks.add(new GKPosition(p1.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p1.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                        gks.add(new GKPosition(p2.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                        lm = l;
                                    }
                                    
                                } else {
                                    gks.add(new GKPosition(p1.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p1.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                    gks.add(new GKPosition(p2.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                                    lm = new Line2D.Double(p1.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p1.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,p2.getX()-nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p2.getY()-nn.getY()*EDBSRoads.ROAD_WIDTH*0.5);

                                }
                            }

                        }
                        // Closing point: the forward-side start is recomputed from points 0 and 1
                        // and appended, repeating the first outline point when the first edge has
                        // length. Reading gkPoly[1] means a segment needs at least two points.
                        p1 =new Point2D.Double(road.getSegments()[i].gkPoly[0].getRealEasting(),road.getSegments()[i].gkPoly[0].getRealNorthing());
                        p2 =new Point2D.Double(road.getSegments()[i].gkPoly[1].getRealEasting(),road.getSegments()[i].gkPoly[1].getRealNorthing());
                        pdiff = new Point2D.Double(p2.getX()-p1.getX(),p2.getY()-p1.getY());

                        n = new Point2D.Double(pdiff.getY(),pdiff.getX()*(-1));
                        double dNorm = Math.sqrt(n.getX()*n.getX()+n.getY()*n.getY());
                        nn = new Point2D.Double(n.getX()/dNorm,n.getY()/dNorm);

                        gks.add(new GKPosition(p1.getX()+nn.getX()*EDBSRoads.ROAD_WIDTH*0.5,p1.getY()+nn.getY()*EDBSRoads.ROAD_WIDTH*0.5,0));
                        GKPosition[] ngks=new GKPosition[gks.size()];
                         gks.copyInto(ngks); 
                         // Each segment's outline becomes a type "F" object keyed by the road's ID
                         // combined with the segment index, so segments of one road get separate
                         // entries.
                         EDBSBaseObject edbs=new EDBSBaseObject(road.getID());    
                         edbs.objectType="F";
                         edbs.gkPoly=ngks;
                         edbs.textGN=road.getText();
                         edbs.objectClass=road.getObjClass();
                         EDBSBaseObject.objHash.put(road.getID()+i,edbs);         
                 }
                 
                 
        }       

        // builds the outline of each river segment with the fixed width RIVER_WIDTH
        private void createRiverPolygon(EDBSRiverObject river){        
                 // Same two-pass outline as createRoadPolygon at half of RIVER_WIDTH, but corners
                 // are not trimmed. Every non-zero edge adds both shifted end points, so at inner
                 // corners the shifted edges overlap instead of meeting at a crossing.
                 for (int i=0; i<river.getSegments().length; i++){
                        Vector gks = new Vector();
                        Point2D.Double p1 = null;
                        Point2D.Double p2 = null;
                        Point2D.Double pdiff = null;
                        Point2D.Double n = null;
                        Point2D.Double nn = null;

                         for (int k=0; k<river.getSegments()[i].gkPoly.length-1; k++){

                            p1 =new Point2D.Double(river.getSegments()[i].gkPoly[k].getRealEasting(),river.getSegments()[i].gkPoly[k].getRealNorthing());
                            p2 =new Point2D.Double(river.getSegments()[i].gkPoly[k+1].getRealEasting(),river.getSegments()[i].gkPoly[k+1].getRealNorthing());
                            pdiff = new Point2D.Double(p2.getX()-p1.getX(),p2.getY()-p1.getY());
                            if ((pdiff.getX() != 0.) || (pdiff.getY() != 0.)){
                                n = new Point2D.Double(pdiff.getY(),pdiff.getX()*(-1));
                                double dNorm = Math.sqrt(n.getX()*n.getX()+n.getY()*n.getY());
                                nn = new Point2D.Double(n.getX()/dNorm,n.getY()/dNorm);

                                gks.add(new GKPosition(p1.getX()+nn.getX()*EDBSRivers.RIVER_WIDTH*0.5,p1.getY()+nn.getY()*EDBSRivers.RIVER_WIDTH*0.5,0));
                                gks.add(new GKPosition(p2.getX()+nn.getX()*EDBSRivers.RIVER_WIDTH*0.5,p2.getY()+nn.getY()*EDBSRivers.RIVER_WIDTH*0.5,0));

                            }

                        }

                        // Backward pass: subtracting (-dy, dx) from points taken in reverse order
                        // shifts toward the other bank.
                        for (int k=river.getSegments()[i].gkPoly.length-1; k>0; k--){

                            p1 =new Point2D.Double(river.getSegments()[i].gkPoly[k].getRealEasting(),river.getSegments()[i].gkPoly[k].getRealNorthing());
                            p2 =new Point2D.Double(river.getSegments()[i].gkPoly[k-1].getRealEasting(),river.getSegments()[i].gkPoly[k-1].getRealNorthing());
                            pdiff = new Point2D.Double(p2.getX()-p1.getX(),p2.getY()-p1.getY());
                            if ((pdiff.getX() != 0.) || (pdiff.getY() != 0.)){
                                n = new Point2D.Double(pdiff.getY()*(-1),pdiff.getX());
                                double dNorm = Math.sqrt(n.getX()*n.getX()+n.getY()*n.getY());
                                nn = new Point2D.Double(n.getX()/dNorm,n.getY()/dNorm);

                                gks.add(new GKPosition(p1.getX()-nn.getX()*EDBSRivers.RIVER_WIDTH*0.5,p1.getY()-nn.getY()*EDBSRivers.RIVER_WIDTH*0.5,0));
                                gks.add(new GKPosition(p2.getX()-nn.getX()*EDBSRivers.RIVER_WIDTH*0.5,p2.getY()-nn.getY()*EDBSRivers.RIVER_WIDTH*0.5,0));

                            }

                        }
                        // Closing point from the first edge, as in createRoadPolygon; this also
                        // needs at least two points.
                        p1 =new Point2D.Double(river.getSegments()[i].gkPoly[0].getRealEasting(),river.getSegments()[i].gkPoly[0].getRealNorthing());
                        p2 =new Point2D.Double(river.getSegments()[i].gkPoly[1].getRealEasting(),river.getSegments()[i].gkPoly[1].getRealNorthing());
                        pdiff = new Point2D.Double(p2.getX()-p1.getX(),p2.getY()-p1.getY());

                        n = new Point2D.Double(pdiff.getY(),pdiff.getX()*(-1));
                        double dNorm = Math.sqrt(n.getX()*n.getX()+n.getY()*n.getY());
                        nn = new Point2D.Double(n.getX()/dNorm,n.getY()/dNorm);

                        gks.add(new GKPosition(p1.getX()+nn.getX()*EDBSRivers.RIVER_WIDTH*0.5,p1.getY()+nn.getY()*EDBSRivers.RIVER_WIDTH*0.5,0));
                        GKPosition[] ngks=new GKPosition[gks.size()];
                         gks.copyInto(ngks); 
                         EDBSBaseObject edbs=new EDBSBaseObject(river.getID());    
                         edbs.objectType="F";
                         edbs.gkPoly=ngks;
                         edbs.textGN=river.getText();
                         edbs.objectClass=river.getObjClass();
                         // Stored under the river's ID combined with the segment index, one entry
                         // per segment.
                         EDBSBaseObject.objHash.put(river.getID()+i,edbs);         
                 }
                 
                 
        }       
        
        private void cropData(){
                // Entries are removed from EDBSBaseObject.objHash while its key enumeration is
                // being walked.
                Enumeration enumE = EDBSBaseObject.objHash.keys();
                
                while(enumE.hasMoreElements()){
                        String key= (String) enumE.nextElement();
                        EDBSBaseObject ebo = EDBSBaseObject.getByName(key);
                        GKPosition[] gks= ebo.gkPoly;
                        GKPosition gkp= ebo.gkPos;
                        // An object with a polygon stays when at least one vertex is inside
                        // rec_bounds. Rectangle2D.contains counts the west and south edges but not
                        // the east and north ones, so with x=1000, y=2000, w=100, h=50 the point
                        // (1000,2000) counts and (1100,2010) does not.
                        if (gks != null ){
                                
                                boolean in=false;
                                for (int i=0;i<gks.length;i++){
                                if (rec_bounds.contains(gks[i].getRealEasting(),gks[i].getRealNorthing())){
                                        in= true;
                                        break;
                                        }                                
                                }
                                if (in==false){
                                        EDBSBaseObject.objHash.remove(key);
                                } else {
                                        // Objects kept by the bounds test are still removed when
                                        // their objectClass matches a CROP_ATKIS entry.
                                        for (int i = 0;i<CROP_ATKIS.length;i++){
                                                if (ebo.objectClass.equals(CROP_ATKIS[i])){
                                                        EDBSBaseObject.objHash.remove(key);                                                            

                                                }
                                        }
                                } 
                        } else if (gkp != null) {
                                // Reached only for objects without a polygon; these are tested on
                                // their position, and objects with neither polygon nor position
                                // are never removed.
                                if (!rec_bounds.contains(gkp.getRealEasting(),gkp.getRealNorthing())){
                                        EDBSBaseObject.objHash.remove(key);
                                }                       
                        }
                        
                }
                
        }
        
}
