package fu.transform;

import fu.gk.GKPosition;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.InputStream;

/**
 * Transformiert zwischen Pixeln des Bildes und feldneutralen Koordinaten
 * 
 */
public class GKToPixel {
	/**
	 * Maps pixels to GK; toPixel uses its inverse.
	 */
	private AffineTransform pixelToGK;

	/**
	 * Transformationsmatix aus der PRJ-Datei wird gelesen
	 */
	public GKToPixel(String prjFileName) throws Exception {
		this.pixelToGK = TransformFactory.createTransform(prjFileName);
	}
	
	/**
	 * Transformationsmatix aus dem InputStrem wird gelesen
	 */
	public GKToPixel(InputStream is) throws Exception {
		this.pixelToGK = TransformFactory.createTransform(is);
	}
	
	/**
	 * feldneutrale Position oder auch GKPosition wird in Pixel transformiert
	 */
	public Point toPixel(GKPosition gk) {
		// The results are stored in an integer Point, so Point.setLocation rounds them to the
		// nearest whole pixel or metre.
		return toPixel(new Point(gk.getEasting(), gk.getNorthing()));
	}
	
	/**
	 * Transformiert feldneutrale X / Y Koordinate in Pixel
	 */
	public Point toPixel(Point gk) {
		Point p = new Point();
		try {
			pixelToGK.inverseTransform(gk,p);
		} catch (Exception e) {
			// A matrix that cannot be inverted becomes an unchecked exception, and the original
			// exception is dropped.
			throw new RuntimeException("Inreversible matrix!");
		}
		return p;
	}
	
	/**
	 * Liefert feldneutrale Position eine bestimmten Pixels
	 */
	public GKPosition toGK(int x, int y) {
		return toGK(new Point(x,y));
	}
	
	/**
	 * Liefert feldnutrale Position einer bestimmten Pixelposition
	 */
	public GKPosition toGK(Point p) {
		Point r = new Point();
		pixelToGK.transform(p,r);
		GKPosition gk = new GKPosition();
		gk.setEasting(r.x);
		gk.setNorthing(r.y);
		return gk;
	}
	
	/**
	 * String Beschreibung der Transformation
	 */
	public String toString() {
		return pixelToGK.toString();
	}
}
