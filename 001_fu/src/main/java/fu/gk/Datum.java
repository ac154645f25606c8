package fu.gk;

/**
 * The datum shift between DHDN (Bessel 1841) and WGS84, a 7-parameter Helmert transformation of
 * the geocentric coordinates. Heights are taken as 0 on both ellipsoids.
 */
class Datum {

	private static final double WGS84_A = 6378137.0;
	private static final double WGS84_F = 1.0 / 298.257223563;

	private static final double TX = 598.1, TY = 73.7, TZ = 418.2;
	private static final double SECONDS = Math.PI / 180.0 / 3600.0;
	private static final double RX = 0.202 * SECONDS, RY = 0.045 * SECONDS, RZ = -2.455 * SECONDS;
	private static final double SCALE = 6.7e-6;

	/**
	 * Returns the Bessel latitude and east longitude, in degrees, of a WGS84 position.
	 */
	static double[] wgs84ToBessel(double lat, double lon) {
		double[] xyz = toCartesian(lat, lon, WGS84_A, WGS84_F);
		return toGeodetic(helmert(xyz, -1), GKPosition.BESSEL_A, GKPosition.BESSEL_F);
	}

	/**
	 * Returns the WGS84 latitude and east longitude, in degrees, of a Bessel position.
	 */
	static double[] besselToWgs84(double lat, double lon) {
		double[] xyz = toCartesian(lat, lon, GKPosition.BESSEL_A, GKPosition.BESSEL_F);
		return toGeodetic(helmert(xyz, 1), WGS84_A, WGS84_F);
	}

	/**
	 * Applies the shift from DHDN to WGS84 with sign 1, or the reverse with sign -1.
	 */
	private static double[] helmert(double[] p, int sign) {
		double s = 1 + sign * SCALE;
		double rx = sign * RX, ry = sign * RY, rz = sign * RZ;
		return new double[] {
			sign * TX + s * (p[0] - rz * p[1] + ry * p[2]),
			sign * TY + s * (rz * p[0] + p[1] - rx * p[2]),
			sign * TZ + s * (-ry * p[0] + rx * p[1] + p[2]) };
	}

	private static double[] toCartesian(double lat, double lon, double a, double f) {
		double e2 = f * (2 - f);
		double phi = Math.toRadians(lat), lambda = Math.toRadians(lon);
		double n = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
		return new double[] {
			n * Math.cos(phi) * Math.cos(lambda),
			n * Math.cos(phi) * Math.sin(lambda),
			n * (1 - e2) * Math.sin(phi) };
	}

	private static double[] toGeodetic(double[] p, double a, double f) {
		double e2 = f * (2 - f);
		double r = Math.hypot(p[0], p[1]);
		double phi = Math.atan2(p[2], r * (1 - e2));
		for (int i = 0; i < 10; i++) {
			double n = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
			double h = r / Math.cos(phi) - n;
			phi = Math.atan2(p[2], r * (1 - e2 * n / (n + h)));
		}
		return new double[] { Math.toDegrees(phi), Math.toDegrees(Math.atan2(p[1], p[0])) };
	}
}
