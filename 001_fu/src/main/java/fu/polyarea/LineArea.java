package fu.polyarea;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import fu.gk.GKPosition;
import fu.gps.GPSPosition;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * A set of polylines of GPSPositions with one buffer radius in metres. The area it describes is
 * the buffer around all lines with that radius.
 */
public class LineArea {

	private static final GeometryFactory geomfactory = new GeometryFactory();

	private Vector<GPSPosition[]> lines = new Vector<GPSPosition[]>();
	private double radius;

	/**
	 * Creates a LineArea of one line.
	 */
	public LineArea(GPSPosition[] line, double radius) {
		this(new GPSPosition[][] { line }, radius);
	}

	/**
	 * Creates a LineArea of several lines.
	 */
	public LineArea(GPSPosition[][] lines, double radius) {
		for (GPSPosition[] line : lines)
			this.lines.add(line.clone());
		this.radius = radius;
	}

	/**
	 * the "copy" constructor
	 */
	public LineArea(LineArea la) {
		this(la.lines.toArray(new GPSPosition[0][]), la.radius);
	}

	public GPSPosition[] getLine(int i) {
		return lines.get(i);
	}

	public int getLineCount() {
		return lines.size();
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public void deleteLine(int i) {
		lines.remove(i);
	}

	/**
	 * Appends the lines of the given LineArea to this one.
	 */
	public void union(LineArea la) {
		lines.addAll(la.lines);
	}

	/**
	 * Returns the buffer of all lines by the radius, computed in GK metres.
	 */
	public PolyArea getPolyArea() {
		Geometry[] parts = new Geometry[lines.size()];
		for (int i = 0; i < parts.length; i++) {
			GPSPosition[] line = lines.get(i);
			Coordinate[] c = new Coordinate[line.length];
			for (int j = 0; j < c.length; j++) {
				GKPosition gk = new GKPosition(line[j]);
				c[j] = new Coordinate(gk.getRealEasting(), gk.getRealNorthing());
			}
			// a line of a single position is buffered as a point
			parts[i] = c.length == 1 ? geomfactory.createPoint(c[0]) : geomfactory.createLineString(c);
		}
		Geometry buffer = geomfactory.createGeometryCollection(parts).buffer(radius);
		buffer.apply(new CoordinateFilter() {
			public void filter(Coordinate c) {
				GPSPosition gps = GKPosition.toGPS(new GKPosition(c.x, c.y, 0));
				c.x = gps.getLongitudeValue();
				c.y = gps.getLatitudeValue();
			}
		});
		buffer.geometryChanged();
		return new PolyArea(buffer);
	}

	/**
	 * Creates a LineArea from its textual representation, as produced by toString().
	 */
	public static LineArea fromString(String s) throws IllegalArgumentException {
		String[] parts = splitShape('L', s);
		if (parts.length < 2)
			throw new IllegalArgumentException("A line area needs a radius and at least one line: " + s);
		GPSPosition[][] lines = new GPSPosition[parts.length - 1][];
		for (int i = 1; i < parts.length; i++)
			lines[i - 1] = parsePositions(parts[i]);
		return new LineArea(lines, Double.parseDouble(parts[0]));
	}

	/**
	 * Checks the identifier and the brackets of a text like "L(10.0;a*b;c*d)" and returns the
	 * parts between the brackets, separated by ';'.
	 */
	static String[] splitShape(char identifier, String s) throws IllegalArgumentException {
		if (s.length() < 3 || Character.toUpperCase(s.charAt(0)) != identifier || s.charAt(1) != '(' || s.charAt(s.length() - 1) != ')')
			throw new IllegalArgumentException("Missing brackets or wrong identifier: " + s);
		return s.substring(2, s.length() - 1).split(";", -1);
	}

	/**
	 * Parses positions separated by POSITION_DELIMITER.
	 */
	static GPSPosition[] parsePositions(String s) throws IllegalArgumentException {
		String[] texts = s.split(Pattern.quote(PolyArea.POSITION_DELIMITER_STR), -1);
		GPSPosition[] positions = new GPSPosition[texts.length];
		try {
			for (int i = 0; i < texts.length; i++)
				positions[i] = new GPSPosition(texts[i]);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		return positions;
	}

	/**
	 * Returns a textual representation, for example "L(10.0;pos*pos*pos;pos*pos)".
	 */
	public String toString() {
		StringBuffer res = new StringBuffer("L(" + radius);
		for (GPSPosition[] line : lines) {
			res.append(';');
			for (int j = 0; j < line.length; j++) {
				if (j > 0) res.append(PolyArea.POSITION_DELIMITER);
				res.append(line[j].toString());
			}
		}
		return res.append(')').toString();
	}
}
