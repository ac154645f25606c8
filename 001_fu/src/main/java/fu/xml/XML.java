package fu.xml;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * XML, Hauptklasse, wird initialisiert wird ein XML-file
 */
public class XML {
	/**
	 * Keeps only the text between each '<' and the next '>'; text content is dropped.
	 */
	private String file;
	private String tag;
	FileReader f;
	Vector<XMLTag> v;

/**
 * Initialisiert die Klasse und liest das XML-File ein
 */
public XML(String filename) throws XMLException {
	v = new Vector<XMLTag>();
	try (FileReader f = new FileReader(new File(filename))) {
		StringBuffer sb = new StringBuffer();
		char c;
		int n = 0;
		while ((n = f.read()) != -1) {
			c = (char) n;
			sb.append(c);
		}
		file = sb.toString();
	} catch (IOException e) {
		throw new XMLException("Error Can't read file " + filename, e);
	}
	while (!file.equals("")) {
		int i = file.indexOf("<");
		if (i == -1) {
			break;
		}
		i++;
		int j = file.indexOf(">");
		if (j == -1) {
			break;
		}
		if (i < j) {
			// Skips "<?...>" and empty "<>"; comments and declarations still become tags.
			if (file.charAt(i) != '?') {
				tag = file.substring(i, j);
				v.addElement(new XMLTag(tag));
			}
		}
		file = file.substring(j + 1, file.length());
	}
}

/**
 * Liefert das erste XMLTag
 */
public XMLTag nextTag() {
	// Throws when no tags are left; check hasMoreTags first.
	XMLTag t = v.elementAt(0);
	v.removeElementAt(0);
	return t;
}

/**
 * Wenn noch weitere Tags vorhanden sind dann = true
 */
public boolean hasMoreTags() {
	return v.size() > 0;
}
}
