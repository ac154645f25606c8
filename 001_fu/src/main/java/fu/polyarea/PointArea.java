package fu.polyarea;

import fu.gps.GPSPosition;

/**
 * A circle of a radius in metres around a center position.
 */
public class PointArea {

	/** Number of edges of the polygon that stands for the circle */
	private static final int EDGES = 36;

	private GPSPosition center;
	private double radius;

	public PointArea(GPSPosition center, double radius) {
		this.center = center;
		this.radius = radius;
	}

	public GPSPosition getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	/**
	 * Returns the circle as a polygon.
	 */
	public PolyArea getPolyArea() {
		return new PolyArea(center, radius, EDGES);
	}

	/**
	 * Creates a PointArea from its textual representation, as produced by toString().
	 */
	public static PointArea fromString(String s) throws IllegalArgumentException {
		String[] parts = LineArea.splitShape('C', s);
		if (parts.length != 2)
			throw new IllegalArgumentException("A point area needs a radius and a center: " + s);
		GPSPosition[] center = LineArea.parsePositions(parts[1]);
		if (center.length != 1)
			throw new IllegalArgumentException("A point area needs exactly one center: " + s);
		return new PointArea(center[0], Double.parseDouble(parts[0]));
	}

	/**
	 * Returns a textual representation, for example "C(25.0;pos)".
	 */
	public String toString() {
		return "C(" + radius + ";" + center + ")";
	}
}
