/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding under a password-derived key. Each
 * call first RSA-decrypts the embedded Base64 ID with the caller's private key through
 * SecurityUtils.decrypt, uses the resulting bytes as a password, derives a 256-bit key with the
 * PBE algorithm, the fixed salt and one iteration, then runs the cipher with the fixed IV. Because
 * both directions use the same constants, output of execEncrypt can be passed to execDecrypt with
 * the same key. Failure at any step yields null rather than an exception.
 */
package jp.co.telvezo.bizagent.securesetting.util;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import jp.co.telvezo.bizagent.api.auth.Base64;

/**
 * OPENSSL暗号化ツール
 *
 */
public class AesCipher {

    private static final int KEY_LENGTH = 256;
    private static final int ITERATION_COUNT = 1;
    /**
     * toByteArray gives the minimal two's-complement form, so the array length depends on the
     * leading hex digits: a first digit of 8 or above adds a zero byte, and leading zeros are
     * dropped. For IV, any length other than the AES block size makes cipher init fail and both
     * operations return null.
     */
    private static final byte[] SALT = new BigInteger("5BEF4905071E7C24", 16).toByteArray();
    private static final byte[] IV = new BigInteger("1CF67394D247A055203FE7DA3DCB2CB5", 16).toByteArray();
    /**
     * Resolved through SecretKeyFactory at each key generation; if no installed provider offers
     * this name, generateKey returns null and both public methods return null.
     */
    private static final String ALGORITHM = "PBEWITHMD5AND256BITAES-CBC-OPENSSL";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Base64 text with embedded line breaks, decoded on every call; its bytes are the RSA
     * ciphertext that only the matching private key can turn into the AES password.
     */
    private static final String ID = "Kwa35hAAegfa8+cxVrneFcI4vYv0axTmEUEqQfxSoCqYkeCoZ0HfBM7R/QjA+wqY\n" +
            "k6d0HU96Bc5iuqwLV7MGhrBR9WSqP+fBA/EERbVOAWiK7jOSTDETCg0OF9zhSTLr\n" +
            "2df4ukayLABVRySV/vrB9w/M/FwgBXNaxIxuNl26K30=\n";

    /**
     * 暗号化
     *
     * @param text 暗号化したい文字列
     * @param key キー鍵
     * @return 暗号化した文字列
     */
    public byte[] execEncrypt(byte[] text, byte[] key) {
        byte[] encodeID = Base64.decode(ID, 0);
        byte[] mk = SecurityUtils.decrypt(encodeID, key);
        // mk is null when key is null, is not a PKCS#8 private key, or does not match the ID
        // ciphertext, and the method then returns null.
        if (mk != null) {
          // new String(mk) uses the platform default charset, so the derived key depends on
          // decoding those bytes the same way on every device.
          return encryptAes(text, generateKey(new String(mk).toCharArray()));
        }
        return null;
    }

    /**
     * 複合化
     *
     * @param bytesText 複合化したい文字列byte配列
     * @param key キー鍵
     * @return 複合化した文字列byte配列
     */
    public byte[] execDecrypt(byte[] bytesText, byte[] key) {
        byte[] encodeID = Base64.decode(ID, 0);
        byte[] mk = SecurityUtils.decrypt(encodeID, key);
        if (mk != null) {
          return decryptAes(bytesText, generateKey(new String(mk).toCharArray()));
        }
        return null;
    }

    /**
     * 暗号キーの生成.
     *
     * @param strPass 任意の文字列
     * @return 生成されたキー鍵
     */
    private SecretKey generateKey(char[] strPass) {
        SecretKey key = null;
        // A null password leaves the key null, which encryptAes and decryptAes treat as failure.
        if (strPass != null) {
            PBEKeySpec keySpec = new PBEKeySpec(strPass, SALT, ITERATION_COUNT, KEY_LENGTH);
            try {
                SecretKeyFactory skf = SecretKeyFactory.getInstance(ALGORITHM);
                key = skf.generateSecret(keySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    /**
     * 暗号化
     *
     * @param text 暗号化したい文字列
     * @param key キー鍵
     * @return 暗号化した文字列
     */
    private byte[] encryptAes(byte[] text, Key key) {
        // Null input or a null key returns null without creating a cipher.
        if (text != null && key != null) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
                // PKCS5 padding always adds at least one byte, rounding up to a multiple of 16: 20
                // input bytes give 32, and exactly 16 also gives 32.
                return cipher.doFinal(text);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 複合化
     *
     * @param bytesText 複合化したい文字列byte配列
     * @param key キー鍵
     * @return 複合化した文字列byte配列
     */
    private byte[] decryptAes(byte[] bytesText, Key key) {
        if (bytesText != null && key != null) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
                // A wrong key or corrupted input usually surfaces as BadPaddingException, which is
                // caught below and turned into null.
                return cipher.doFinal(bytesText);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
