/*
 * Encrypts a challenge with RSA under a PKCS#8-encoded private key. The constructor rejects a null
 * key or a null challenge. execute decodes the key, encrypts the whole challenge in one doFinal
 * call and returns the ciphertext. Each listed crypto error, and an
 * ArrayIndexOutOfBoundsException, is logged at info level and becomes a null result instead of an
 * exception.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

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

/**
 * AuthChallenge暗号化処理クラス.
 */
class TmmsAuthChallengeEncryptor {
	private static final String TAG = TmmsAuthChallengeEncryptor.class
			.getSimpleName();

	private static final String CIPHER_ALGORITHM = "RSA";
	/**
	 * Full transformation: RSA with ECB mode and PKCS#1 v1.5 padding, so a single RSA block is
	 * produced.
	 */
	private static final String CIPHER_MODE = CIPHER_ALGORITHM
			+ "/ECB/PKCS1Padding";

	private byte[] mPrivateKey;
	private byte[] mChallenge;

	/**
	 * コンストラクタ.
	 * 
	 * @param privateKey
	 *            PrivateKey(PKCS#8形式)
	 * @param challenge
	 *            Challenge文字列
	 */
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
	 * AuthChallenge暗号化処理を行う.
	 * 
	 * @return 暗号化されたAuthChallengeデータ。失敗時はnull
	 */
	public byte[] execute() {

		try {

			// The key bytes are parsed only here, so malformed key data shows up as
			// InvalidKeySpecException and a null result rather than failing at construction.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(mPrivateKey);
			KeyFactory keyFactory = KeyFactory.getInstance(CIPHER_ALGORITHM);
			PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

			Cipher cipher = Cipher.getInstance(CIPHER_MODE);
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);

			// With PKCS#1 padding the input must be at most the key size minus 11 bytes. For
			// example, a 2048-bit key accepts up to 245 bytes, and a longer challenge gives
			// IllegalBlockSizeException and a null result.
			return cipher.doFinal(mChallenge);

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

		// Reached only through one of the catch blocks above.
		return null;
	}
}
