package ixtalio;

import javax.crypto.SecretKey;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.JNCryptor;

/**
 * Geeft een IxtaLio waarvan het werk door JNCryptor (AES256JNCryptor) gedaan wordt.
 */
public class IxtaLioFactory {

	/**
	 * Each call returns a new instance with its own AES256JNCryptor, so no state is shared.
	 */
	public static IxtaLio getCryptor() {
		return new JNCryptorIxtaLio();
	}

	private static class JNCryptorIxtaLio implements IxtaLio {
		private final JNCryptor cryptor = new AES256JNCryptor();

		@Override
		public int getVersionNumber() {
			return cryptor.getVersionNumber();
		}

		@Override
		public byte[] encryptData(byte[] data, char[] password) throws CryptorException {
			// Library exceptions are translated so callers only see the ixtalio exception types.
			try {
				return cryptor.encryptData(data, password);
			} catch (org.cryptonode.jncryptor.CryptorException e) {
				throw vertaal(e);
			}
		}

		@Override
		public byte[] encryptData(byte[] data, SecretKey encryptionKey, SecretKey hmacKey) throws CryptorException {
			try {
				return cryptor.encryptData(data, encryptionKey, hmacKey);
			} catch (org.cryptonode.jncryptor.CryptorException e) {
				throw vertaal(e);
			}
		}

		@Override
		public byte[] decryptData(byte[] data, char[] password) throws InvalidHMACException, CryptorException {
			try {
				return cryptor.decryptData(data, password);
			} catch (org.cryptonode.jncryptor.CryptorException e) {
				throw vertaal(e);
			}
		}

		@Override
		public byte[] decryptData(byte[] data, SecretKey encryptionKey, SecretKey hmacKey) throws InvalidHMACException, CryptorException {
			try {
				return cryptor.decryptData(data, encryptionKey, hmacKey);
			} catch (org.cryptonode.jncryptor.CryptorException e) {
				throw vertaal(e);
			}
		}

		@Override
		public SecretKey keyForPassword(char[] password, byte[] salt) throws CryptorException {
			try {
				return cryptor.keyForPassword(password, salt);
			} catch (org.cryptonode.jncryptor.CryptorException e) {
				throw vertaal(e);
			}
		}

		/**
		 * The HMAC case is checked first because it is a subclass of the library's
		 * CryptorException. Keeping it separate lets callers tell a failed HMAC check from other
		 * errors. The library exception stays as the cause.
		 */
		private static CryptorException vertaal(org.cryptonode.jncryptor.CryptorException e) {
			if (e instanceof org.cryptonode.jncryptor.InvalidHMACException) {
				return new InvalidHMACException(e.getMessage(), e);
			}
			return new CryptorException(e.getMessage(), e);
		}
	}
}
