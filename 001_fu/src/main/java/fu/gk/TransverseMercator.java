package fu.gk;

/**
 * The transverse Mercator projection of the Bessel 1841 ellipsoid with scale 1 on the central
 * meridian, by Krueger's series to the fourth order in n, which is good to a millimetre within a
 * few degrees of the meridian.
 */
class TransverseMercator {

	private static final double N = GKPosition.BESSEL_F / (2 - GKPosition.BESSEL_F);
	/** The radius of the rectifying circle */
	private static final double A = GKPosition.BESSEL_A / (1 + N) * (1 + N * N / 4 + N * N * N * N / 64);
	private static final double E = 2 * Math.sqrt(N) / (1 + N);

	private static final double[] ALPHA = {
		N / 2 - 2 * N * N / 3 + 5 * N * N * N / 16 + 41 * N * N * N * N / 180,
		13 * N * N / 48 - 3 * N * N * N / 5 + 557 * N * N * N * N / 1440,
		61 * N * N * N / 240 - 103 * N * N * N * N / 140,
		49561 * N * N * N * N / 161280 };
	private static final double[] BETA = {
		N / 2 - 2 * N * N / 3 + 37 * N * N * N / 96 - N * N * N * N / 360,
		N * N / 48 + N * N * N / 15 - 437 * N * N * N * N / 1440,
		17 * N * N * N / 480 - 37 * N * N * N * N / 840,
		4397 * N * N * N * N / 161280 };
	private static final double[] DELTA = {
		2 * N - 2 * N * N / 3 - 2 * N * N * N + 116 * N * N * N * N / 45,
		7 * N * N / 3 - 8 * N * N * N / 5 - 227 * N * N * N * N / 45,
		56 * N * N * N / 15 - 136 * N * N * N * N / 35,
		4279 * N * N * N * N / 630 };

	/**
	 * Projects latitude and longitude from the central meridian, both in degrees, to the metres
	 * east of the meridian and north of the equator.
	 */
	static double[] forward(double lat, double dlon) {
		double sinPhi = Math.sin(Math.toRadians(lat));
		double l = Math.toRadians(dlon);
		double t = Math.sinh(atanh(sinPhi) - E * atanh(E * sinPhi));
		double xi1 = Math.atan2(t, Math.cos(l));
		double eta1 = atanh(Math.sin(l) / Math.sqrt(1 + t * t));
		double xi = xi1, eta = eta1;
		for (int j = 1; j <= 4; j++) {
			xi += ALPHA[j - 1] * Math.sin(2 * j * xi1) * Math.cosh(2 * j * eta1);
			eta += ALPHA[j - 1] * Math.cos(2 * j * xi1) * Math.sinh(2 * j * eta1);
		}
		return new double[] { A * eta, A * xi };
	}

	/**
	 * Returns latitude and the longitude from the central meridian, in degrees, of the point the
	 * given metres east of the meridian and north of the equator.
	 */
	static double[] inverse(double x, double y) {
		double xi = y / A, eta = x / A;
		double xi1 = xi, eta1 = eta;
		for (int j = 1; j <= 4; j++) {
			xi1 -= BETA[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
			eta1 -= BETA[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
		}
		double chi = Math.asin(Math.sin(xi1) / Math.cosh(eta1));
		double phi = chi;
		for (int j = 1; j <= 4; j++)
			phi += DELTA[j - 1] * Math.sin(2 * j * chi);
		return new double[] { Math.toDegrees(phi), Math.toDegrees(Math.atan2(Math.sinh(eta1), Math.cos(xi1))) };
	}

	private static double atanh(double x) {
		return 0.5 * Math.log((1 + x) / (1 - x));
	}
}
