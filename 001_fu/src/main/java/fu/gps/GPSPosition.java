package fu.gps;

import fu.gk.GKPosition;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A WGS84 position: latitude and longitude in degrees and altitude in metres. Latitude is north
 * positive; longitude is west positive, so eastern longitudes are negative.
 */
public class GPSPosition {

	/** Two positions whose latitude and longitude differ by less than this many degrees are equal */
	private static final double EQUALS_EPS = 1e-6;
	/** The mean earth radius in metres */
	private static final double EARTH_RADIUS = 6371000.0;
	/** The storage text, e.g. "0500.0000,N,00100.0000,E,100.0M"; the comma before the altitude may be missing */
	private static final Pattern TEXT = Pattern.compile(
			"(\\d+)(\\d\\d(?:\\.\\d+)?),([NS]),(\\d+)(\\d\\d(?:\\.\\d+)?),([EW]),?(\\d+(?:\\.\\d+)?)M", Pattern.CASE_INSENSITIVE);

	private double latitude;
	private double longitude;
	private double altitude;

	/**
	 * Creates a position from latitude (north positive) and longitude (west positive) in degrees
	 * and altitude in metres.
	 */
	public GPSPosition(double lat, double lon, double alt) {
		latitude = lat;
		longitude = lon;
		altitude = alt;
	}

	/**
	 * Converts a Gauss-Krueger position, as {@link GKPosition#toGPS(GKPosition)} does.
	 */
	public GPSPosition(GKPosition gk) {
		this(GKPosition.toGPS(gk));
	}

	/**
	 * Creates a copy of the given position.
	 */
	public GPSPosition(GPSPosition gps) {
		this(gps.latitude, gps.longitude, gps.altitude);
	}

	/**
	 * Reads the text written by {@link #toString()}.
	 */
	public GPSPosition(String s) throws Exception {
		Matcher m = TEXT.matcher(s.trim());
		if (!m.matches())
			throw new Exception("GPS position expected as DDMM.MMMM,N|S,DDDMM.MMMM,E|W,<alt>M: " + s);
		latitude = degrees(m.group(1), m.group(2), 90) * (m.group(3).equalsIgnoreCase("N") ? 1 : -1);
		longitude = degrees(m.group(4), m.group(5), 180) * (m.group(6).equalsIgnoreCase("W") ? 1 : -1);
		altitude = Double.parseDouble(m.group(7));
	}

	public static GPSPosition from(GKPosition gk) {
		return GKPosition.toGPS(gk);
	}

	private static double degrees(String deg, String min, int max) throws Exception {
		double minutes = Double.parseDouble(min);
		double value = Integer.parseInt(deg) + minutes / 60.0;
		if (minutes >= 60.0 || value > max)
			throw new Exception("Angle out of range: " + deg + min);
		return value;
	}

	public double getLatitudeValue() {
		return latitude;
	}

	public double getLongitudeValue() {
		return longitude;
	}

	public double getAlt_value() {
		return altitude;
	}

	/**
	 * Returns true for the same latitude and longitude within about a decimetre.
	 */
	public boolean equalsIgnoreAltitude(GPSPosition other) {
		return Math.abs(latitude - other.latitude) < EQUALS_EPS && Math.abs(longitude - other.longitude) < EQUALS_EPS;
	}

	/**
	 * Returns the distance on the ground in metres, on a sphere of the mean earth radius.
	 */
	public double distanceTo(GPSPosition other) {
		double dLat = Math.toRadians(other.latitude - latitude);
		double dLon = Math.toRadians(other.longitude - longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(other.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}

	/**
	 * Returns degrees and minutes as DDMM.MMMM (or DDDMM.MMMM) of the absolute value.
	 */
	private static String toDegreeMinutes(double value, int degreeDigits) {
		long units = Math.round(Math.abs(value) * 600000.0);
		return String.format(Locale.US, "%0" + degreeDigits + "d%02d.%04d", units / 600000, units % 600000 / 10000, units % 10000);
	}

	/**
	 * Returns the storage text, for example "0500.0000,N,00100.0000,E,100.0M". Hemispheres are
	 * letters, so the text holds no sign; an altitude below 0 is written as 0.
	 */
	public String toString() {
		return toDegreeMinutes(latitude, 2) + (latitude < 0 ? ",S," : ",N,")
				+ toDegreeMinutes(longitude, 3) + (longitude > 0 ? ",W," : ",E,")
				+ String.format(Locale.US, "%.1fM", Math.max(altitude, 0.0));
	}

	/**
	 * Returns latitude and longitude in decimal degrees, for example "49.19198N 12.20613E".
	 */
	public String toLatLongString() {
		return String.format(Locale.US, "%.5f%s %.5f%s", Math.abs(latitude), latitude < 0 ? "S" : "N",
				Math.abs(longitude), longitude > 0 ? "W" : "E");
	}
}
