package fu.xml;

/**
 * Exeption fuer Fehler beim Einlesen der XML-Dateien
 */
public class XMLException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * The cause is not passed to super, so getCause() stays null; use getException().
	 */
	private Exception otherException;

/**
 * Festlegen der Fehlermeldung
 */
public XMLException(String text) {
	super(text);
}

/**
 * Festlegen der Fehlermeldung und einer weiteres Exeption
 */
public XMLException(String text, Exception e) {
	super(text);
	otherException = e;
}

/**
 * Holt eine in der Exeption gespeichert Exeption
 */
public Exception getException() {
	return otherException;
}
}
