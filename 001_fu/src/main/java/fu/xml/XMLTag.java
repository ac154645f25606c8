package fu.xml;

import java.util.Vector;

/**
 * Klasse enthaelt den Inhalt eines XML-Tags mit allen Parameter
 */
public class XMLTag {
private String data;
private String tag;
private String name;
private String value;
private Vector<String> names;
private Vector<String> values;

/**
 * Initialisiert Klasse und liest XML-Tag
 */
public XMLTag(String data) throws XMLException {
	this.data = data;
	names = new Vector<String>();
	values = new Vector<String>();
	int i = 0;
	int j = 0;
	try {
		// The tag name is the leading letters and '/', so closing tags keep the slash, as in
		// "/name".
		while (i < data.length() && (Character.isLetter(data.charAt(i)) || data.charAt(i) == '/')) {
			i++;
		}
		tag = data.substring(0, i);
	} catch (StringIndexOutOfBoundsException e) {
		throw new XMLException("Can't read the tag", e);
	}
	try {
		String p = data.substring(i);
		while (!p.equals("")) {
			i = p.indexOf("=");
			if (i == -1) {
				break;
			}
			j = i - 1;
			// The name is only the letters right before '='; a space before '=' gives an empty
			// name.
			while (j >= 0 && Character.isLetter(p.charAt(j))) {
				j--;
			}
			name = p.substring(j + 1, i);
			names.addElement(name);
			try {
				// Expects '="' right after the name. For a="1", i moves from '=' to '1' and j
				// finds the closing quote.
				i += 2;
				j = p.indexOf('"', i);
				if (j == -1) {
					// Without a closing quote, substring fails and a value error is thrown.
					j = p.length() + 1;
				}
				value = p.substring(i, j);
				values.addElement(value.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
				if (j <= p.length()) {
					p = p.substring(j + 1, p.length());
				} else {
					p = "";
				}
			} catch (StringIndexOutOfBoundsException e) {
				throw new XMLException("Can't read parameter values", e);
			}
		}
	} catch (StringIndexOutOfBoundsException e) {
		throw new XMLException("Can't read parameter names", e);
	}
}

/**
 * Gibt den Text als Wert eines Parameters aus; der Konstruktor liest ihn wieder zurueck
 */
public static String escape(String text) {
	return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
}

/**
 * Liefert den Tag als String Variable
 */
public String tag() {
	return tag;
}

/**
 * Anzahl der Parameters innerhalb des Tags gespeichert
 */
public int paramCount() {
	return names.size();
}

/**
 * Liefert den Namen des Parameters durch den uebergebenen Index
 */
public String paramName(int i) {
	return names.elementAt(i);
}

/**
 * LIefert den Wert des Parameters durch den uebergebenen Index
 */
public String paramValue(int i) {
	return values.elementAt(i);
}
}
