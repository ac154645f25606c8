/*
 * Checked exception for the plugin access layer, created either by wrapping a cause or through
 * static factories that put a fixed reason phrase in front of the given text.
 */
package jalteria;

public class JalteRiaException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Private, so message-only instances come only from the factory methods below, each of which
	 * adds its own prefix.
	 */
	private JalteRiaException(String message) {
		super(message);
	}

	/**
	 * Wraps another failure; Throwable takes its detail message from the cause's toString, or null
	 * when the cause is null.
	 */
	public JalteRiaException(Throwable cause) {
		super(cause);
	}

	public static JalteRiaException invalidTreeOperation(String message) {
		return new JalteRiaException("Invalid Tree Operation: " + message);
	}

	public static JalteRiaException invalidDomainChange(String oldName) {
		return new JalteRiaException("Change cannot be performed because given DomainProxy with name '"
				+ oldName + "' has no corresponding Domain reference.");
	}

	public static JalteRiaException failureOfDomainNameChange(String reason) {
		return new JalteRiaException("Could not set domain name: " + reason);
	}

	public static JalteRiaException domainCreationFailed(String reason) {
		return new JalteRiaException("Could not create domain. Reason: "
                + reason);
	}

	public static JalteRiaException savingDomainFailed(String reason) {
		return new JalteRiaException("Could not save domain. Reason: "
                + reason);
	}
}
