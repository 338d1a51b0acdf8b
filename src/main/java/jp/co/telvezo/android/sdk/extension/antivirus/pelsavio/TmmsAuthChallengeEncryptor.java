/*
 * Builds the response to an authentication challenge by RSA-encrypting the challenge bytes with a
 * PKCS#8-encoded private key. The constructor only checks for null and holds both arrays as given.
 * execute parses the key and encrypts on every call, and it reports any failure by logging the
 * exception message and returning null instead of throwing.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class TmmsAuthChallengeEncryptor {

	private static final String TAG = TmmsAuthChallengeEncryptor.class.getSimpleName();

	private static final String CIPHER_ALGORITHM = "RSA";
	/**
	 * ECB with PKCS#1 v1.5 padding handles a single RSA block, so the challenge must fit in one:
	 * for a 2048-bit key that is at most 245 bytes (256 minus 11 bytes of padding), otherwise
	 * doFinal throws IllegalBlockSizeException.
	 */
	private static final String CIPHER_MODE = "RSA/ECB/PKCS1Padding";

	private byte[] mPrivateKey;
	private byte[] mChallenge;

	public TmmsAuthChallengeEncryptor(byte[] privateKey, byte[] challenge) {
		if (privateKey == null) {
			throw new IllegalArgumentException("privateKey is null");
		}

		if (challenge == null) {
			throw new IllegalArgumentException("challenge is null");
		}

		mPrivateKey = privateKey;
		mChallenge = challenge;
	}

	/**
	 * Returns the ciphertext, or null if the algorithm is unavailable, the key bytes cannot be
	 * parsed or encryption fails; the caller sees only the null, since every listed exception is
	 * logged at info level and absorbed.
	 */
	public byte[] execute() {
		byte[] encryptedChallenge = null;

		try {
			KeyFactory keyFactory = KeyFactory.getInstance(CIPHER_ALGORITHM);
			PrivateKey privateKey = keyFactory
					.generatePrivate(new PKCS8EncodedKeySpec(mPrivateKey));
			Cipher cipher = Cipher.getInstance(CIPHER_MODE);
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			encryptedChallenge = cipher.doFinal(mChallenge);
		} catch (NoSuchAlgorithmException e) {
			SdkLog.i(TAG, e.getMessage());
		} catch (NoSuchPaddingException e) {
			SdkLog.i(TAG, e.getMessage());
		} catch (InvalidKeySpecException e) {
			SdkLog.i(TAG, e.getMessage());
		} catch (InvalidKeyException e) {
			SdkLog.i(TAG, e.getMessage());
		} catch (IllegalBlockSizeException e) {
			SdkLog.i(TAG, e.getMessage());
		} catch (BadPaddingException e) {
			SdkLog.i(TAG, e.getMessage());
		} catch (ArrayIndexOutOfBoundsException e) {
			SdkLog.i(TAG, e.getMessage());
		}

		return encryptedChallenge;
	}
}
