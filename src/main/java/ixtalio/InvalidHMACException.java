package ixtalio;

/**
 * An exception indicating an invalid HMAC was detected by the authentication
 * mechanism.
 * 
 * @see IxtaLio#decryptData(byte[], char[])
 */
public class InvalidHMACException extends CryptorException {

	/**
	 * This is thrown when the authentication check on a message fails, as opposed to other
	 * decryption errors. Because it extends CryptorException, a catch for CryptorException also
	 * receives it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new {@code InvalidHMACException} object with a {@code null}
	 * message and no cause.
	 */
	public InvalidHMACException() {
		super();
	}

	/**
	 * Creates a new {@code InvalidHMACException} object with the given message
	 * and no cause.
	 * 
	 * @param message
	 *            the detail message
	 */
	public InvalidHMACException(final String message) {
		super(message);
	}

	/**
	 * Creates a new {@code InvalidHMACException} object with the given cause
	 * and a {@code null} message.
	 * 
	 * @param cause
	 *            the cause of the exception
	 */
	public InvalidHMACException(final Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new {@code InvalidHMACException} object with the given message
	 * and cause.
	 * 
	 * @param message
	 *            the detail message
	 * @param cause
	 *            the cause of the exception
	 */
	public InvalidHMACException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
