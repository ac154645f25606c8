package fu.gk;

import fu.gps.GPSPosition;

import java.util.Locale;

/**
 * A Gauss-Krueger position in metres on the Bessel 1841 ellipsoid (DHDN datum), in 3 degree strips.
 * The easting includes the strip digit: 3521234.56 lies in strip 3, whose central meridian is 9
 * degrees east. Conversions to and from WGS84 include the datum shift.
 */
public class GKPosition {

	/** Semi-major axis of the Bessel 1841 ellipsoid in metres */
	static final double BESSEL_A = 6377397.155;
	/** Flattening of the Bessel 1841 ellipsoid */
	static final double BESSEL_F = 1.0 / 299.1528128;

	/** The strip all positions are projected into, or 0 if each point uses its own strip */
	private static int fixMeridian = 0;

	private double easting;
	private double northing;
	private float height;

	/**
	 * Creates the position 0/0 with height 0.
	 */
	public GKPosition() {
	}

	/**
	 * Creates a position from easting and northing in metres, the easting including the strip digit.
	 */
	public GKPosition(double easting, double northing, float height) {
		this.easting = easting;
		this.northing = northing;
		this.height = height;
	}

	/**
	 * Projects a WGS84 position into the fixed strip if one is set, else into the point's own strip.
	 */
	public GKPosition(GPSPosition gps) {
		this(gps, true);
	}

	/**
	 * Projects a WGS84 position; with useFixMeridian false, the point's own 3 degree strip is used.
	 */
	public GKPosition(GPSPosition gps, boolean useFixMeridian) {
		double[] bessel = Datum.wgs84ToBessel(gps.getLatitudeValue(), -gps.getLongitudeValue());
		int strip = (useFixMeridian && fixMeridian > 0) ? fixMeridian : (int) Math.round(bessel[1] / 3.0);
		double[] en = TransverseMercator.forward(bessel[0], bessel[1] - 3.0 * strip);
		easting = strip * 1000000.0 + 500000.0 + en[0];
		northing = en[1];
		height = (float) gps.getAlt_value();
	}

	/**
	 * Reads what {@link #toStringWoHeight()} and {@link #toString()} write, for example
	 * "3521234.56 5816543.21".
	 */
	public GKPosition(String s) throws Exception {
		String[] parts = s.trim().split("\\s+");
		if (parts.length < 2 || parts.length > 3)
			throw new Exception("GK position expected as \"easting northing [height]\": " + s);
		easting = Double.parseDouble(parts[0]);
		northing = Double.parseDouble(parts[1]);
		if (parts.length == 3)
			height = Float.parseFloat(parts[2]);
	}

	/**
	 * Converts a GK position into WGS84, taking the strip from the easting.
	 */
	public static GPSPosition toGPS(GKPosition gk) {
		int strip = (int) Math.floor(gk.easting / 1000000.0);
		double[] latLon = TransverseMercator.inverse(gk.easting - strip * 1000000.0 - 500000.0, gk.northing);
		double[] wgs = Datum.besselToWgs84(latLon[0], latLon[1] + 3.0 * strip);
		return new GPSPosition(wgs[0], -wgs[1], gk.height);
	}

	/**
	 * Sets the strip that positions are projected into; its central meridian is 3 degrees times strip.
	 * A strip of 0 or less lets each point use its own strip.
	 */
	public static void setFixMeridian(int strip) {
		fixMeridian = strip;
	}

	public int getEasting() {
		return (int) Math.round(easting);
	}

	public void setEasting(int easting) {
		this.easting = easting;
	}

	public int getNorthing() {
		return (int) Math.round(northing);
	}

	public void setNorthing(int northing) {
		this.northing = northing;
	}

	public double getRealEasting() {
		return easting;
	}

	public void setRealEasting(double easting) {
		this.easting = easting;
	}

	public double getRealNorthing() {
		return northing;
	}

	public void setRealNorthing(double northing) {
		this.northing = northing;
	}

	/**
	 * Returns the plane distance in metres.
	 */
	public double distanceTo(GKPosition other) {
		return Math.hypot(easting - other.easting, northing - other.northing);
	}

	/**
	 * Returns easting and northing, for example "3521234.56 5816543.21".
	 */
	public String toStringWoHeight() {
		return String.format(Locale.US, "%.2f %.2f", easting, northing);
	}

	/**
	 * Returns easting, northing and height, for example "3521234.56 5816543.21 0.0".
	 */
	public String toString() {
		return toStringWoHeight() + String.format(Locale.US, " %.1f", height);
	}
}
