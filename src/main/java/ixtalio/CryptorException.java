package ixtalio;

/**
 * The base exception class for all IxtaLio exceptions.
 */
public class CryptorException extends Exception {

	/**
	 * This is the base type for every exception here. Catching it also catches
	 * InvalidHMACException, so handle that subtype first if it needs separate treatment.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new {@code CryptorException} with a {@code null} message and no
	 * cause.
	 */
	public CryptorException() {
		super();
	}

	/**
	 * Creates a new {@code CryptorException} with the given message and no
	 * cause.
	 * 
	 * @param message
	 *            the detail message
	 */
	public CryptorException(final String message) {
		super(message);
	}

	/**
	 * Creates a new {@code CryptorException} with the given cause and a
	 * {@code null} message.
	 * 
	 * @param cause
	 *            the cause of the exception
	 */
	public CryptorException(final Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new {@code CryptorException} with the given message and cause.
	 * 
	 * @param message
	 *            the detail message
	 * @param cause
	 *            the cause of the exception
	 */
	public CryptorException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
