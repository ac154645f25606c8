package fu.transform;

import fu.gk.GKPosition;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Baut ein AffineTransform auf Basis der Werte in der Prj-Datei *.prj oder von einem InputStream
 */
public class TransformFactory {
	
/**
 * Angabe mit Filename der PRJ-Datei
 */
public static AffineTransform createTransform(String prjFilename) throws Exception {
	try {
		String[] v = readFile(prjFilename);
		return getTransform(v);
	} catch (IOException e) {
		throw new Exception("Unable to read the file " + prjFilename + ".");
	}
}

/**
 * Baut ein AffineTransform auf Basis der Werte indem InputStream uebergeben
 */
public static AffineTransform createTransform(InputStream is) throws Exception {
	try {
		String[] v = readFile(is);
		return getTransform(v);
	} catch (IOException e) {
		throw new Exception("Unable to read from the input stream.");
	}
}

/**
 * Liefert eine Transformations-Matrix
 */
private static AffineTransform getTransform(String[] args) {
	// Lines 0..5 of the file hold m00, m10, m01, m11, m02, m12. Fewer than six lines or a value
	// that is not a number throws an unchecked exception that is not wrapped.
	double m00 = Double.parseDouble(args[0].trim());
	double m01 = Double.parseDouble(args[2].trim());
	double m02 = Double.parseDouble(args[4].trim());
	double m10 = Double.parseDouble(args[1].trim());
	double m11 = Double.parseDouble(args[3].trim());
	double m12 = Double.parseDouble(args[5].trim());
	AffineTransform transform = new AffineTransform(m00, m10, m01, m11, m02, m12);
	setGKMeridian(transform);
	return transform;
}

/**
 * Bestimmt den Meridian anhand der Transformations-Matrix
 */
private static void setGKMeridian(AffineTransform transform) {
	// Sets a static value from the GK easting of pixel (0,0), divided as an integer by 1,000,000;
	// for example, 3,456,789 gives 3. Every transform built overwrites it.
	Point transformedNull = new Point();
	transform.transform(new Point(0,0),transformedNull);
	GKPosition.setFixMeridian(transformedNull.x / 1000000);
}

/**
 * Liest eine PRJ Datei
 */
private static String[] readFile(String filename) throws IOException {
	FileInputStream fileInput = new FileInputStream(filename);
	return readFile(fileInput);
}

/**
 * Liest eine PRJ Datei von einem Input Stream
 */
private static String[] readFile(InputStream is) throws IOException {
	Vector<String> v = new Vector<String>();
	StringBuffer lineBuffer = new StringBuffer();
	int dataInt = 0;
	char data;
	boolean skipComment = false;
	while ((dataInt = is.read()) != -1) {
		data = (char) dataInt;
		// A '/' drops the rest of the line; text before it still makes the line's entry. Each
		// other newline adds an entry, so blank lines also take a position, while comment lines
		// take none.
		if (data == '/') {
			skipComment = true;
		} else if (data == '\n' && !skipComment) {
			v.add(lineBuffer.toString().trim());
			lineBuffer.delete(0, lineBuffer.length());
		} else if (data == '\n' && skipComment) {
			skipComment = false;
			if (lineBuffer.toString().trim().length() != 0) {
				v.add(lineBuffer.toString().trim());
				lineBuffer.delete(0, lineBuffer.length());
			}
		} else if (data != '\r' && !skipComment) {
			lineBuffer.append(data);
		}
	}
	// Closes the stream the caller passed in.
	is.close();
	// Keeps a last line that has no trailing newline.
	if (lineBuffer.length() != 0) {
		v.add(lineBuffer.toString());
	}
	String[] result = new String[v.size()];
	v.toArray(result);
	return result;
}

}
