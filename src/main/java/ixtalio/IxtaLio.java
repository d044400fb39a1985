package ixtalio;

import javax.crypto.SecretKey;

/**
 * The password methods take only a password, while the key-based overloads need both an encryption
 * key and a separate HMAC key. Data from encryptData should decrypt with the same password or the
 * same pair of keys. decryptData declares InvalidHMACException on its own so callers can tell a
 * failed HMAC check from other failures. The salt passed to keyForPassword is specific to the
 * algorithm.
 */
public interface IxtaLio {

	/**
	 * The current version number.
	 * 
	 * @return the current version number
	 */
	public int getVersionNumber();

	/**
	 * Encrypts the given data using the given password.
	 * 
	 * @param data
	 *            the data to encrypt
	 * @param password
	 *            the password to use
	 * @return the encrypted message as a {@code byte[]}
	 * @throws CryptorException
	 *             if an error occurs during encryption
	 */
	public byte[] encryptData(final byte[] data, final char[] password)
			throws CryptorException;

	/**
	 * Encrypts the given data using the given keys.
	 * 
	 * @param data
	 *            the data to encrypt
	 * @param encryptionKey
	 *            the encryption key to use
	 * @param hmacKey
	 *            the HMAC key to use
	 * @return the encrypted message as a {@code byte[]}
	 * @throws CryptorException
	 *             if an error occurs during encryption
	 */
	public byte[] encryptData(final byte[] data,
			final SecretKey encryptionKey, final SecretKey hmacKey)
			throws CryptorException;

	/**
	 * Decrypts the given message using the given password.
	 * 
	 * @param data
	 *            the message to decrypt
	 * @param password
	 *            the password to use
	 * @return the original unencrypted data as a {@code byte[]}
	 * @throws InvalidHMACException
	 *             if the HMAC is invalid
	 * @throws CryptorException
	 *             if decryption fails
	 */
	public byte[] decryptData(final byte[] data, final char[] password)
			throws InvalidHMACException, CryptorException;

	/**
	 * Decrypts the given message using the given keys.
	 * 
	 * @param data
	 *            the message to decrypt
	 * @param encryptionKey
	 *            the encryption key to use
	 * @param hmacKey
	 *            the HMAC key to use
	 * @return the original unencrypted data as a {@code byte[]}
	 * @throws InvalidHMACException
	 *             if the HMAC is invalid
	 * @throws CryptorException
	 *             if decryption fails
	 */
	public byte[] decryptData(final byte[] data,
			final SecretKey encryptionKey, final SecretKey hmacKey)
			throws InvalidHMACException, CryptorException;

	/**
	 * Creates a key from the given password and salt.
	 * 
	 * @param password
	 *            the password to convert
	 * @param salt
	 *            the algorithm-specific salt
	 * @return the derived key
	 * @throws CryptorException
	 *             if an error occurs during the operation
	 */
	public SecretKey keyForPassword(final char[] password, final byte[] salt)
			throws CryptorException;
}
