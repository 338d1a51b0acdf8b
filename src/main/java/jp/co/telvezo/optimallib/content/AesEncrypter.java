/*
 * Encrypts and decrypts strings as UTF-8 text under AES and stores the result as Base64 without
 * line wraps. createInstance binds a Context and the constant chosen by AesCryptography.get. Each
 * encrypt or decrypt call derives the key again from that Context and then runs one cipher pass.
 * Failures at any stage are printed and become a null result, so callers get null alike for null
 * input, a missing key, a wrong key or bad padding.
 */
package jp.co.telvezo.optimallib.content;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import jp.co.telvezo.optimallib.common.util.Base64;

public class AesEncrypter {
    /**
     * Set only by createInstance, and used by encrypt, decrypt and the two-argument decryptAes.
     */
    private AesCryptography cryptography;
    private static final String ENCODE_UTF_8 = "UTF-8";
    /**
     * Kept so the key can be derived again on every call.
     */
    private Context mContext;

    private AesEncrypter() {
    }

    public static AesEncrypter createInstance(Context context) {
        AesEncrypter encrypter = new AesEncrypter();
        encrypter.cryptography = AesCryptography.get();
        encrypter.mContext = context;
        return encrypter;
    }

    public final String encrypt(String appEncodedString) {
        String baseEncodedString = null;

        // Null input returns null without deriving a key.
        if (appEncodedString != null) {
            try {
                SecretKey sk = cryptography.generateKey(mContext);
                byte[] appEncodedBytes = appEncodedString.getBytes(ENCODE_UTF_8);
                // A null key from generateKey makes encryptAes return null, so the result stays
                // null.
                byte[] baseEncodedBytes = encryptAes(appEncodedBytes, sk);
                if (baseEncodedBytes != null) {
                    // NO_WRAP keeps the result on one line, and decrypt decodes with the same
                    // flag.
                    baseEncodedString = Base64.encodeToString(baseEncodedBytes, android.util.Base64.NO_WRAP);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return baseEncodedString;

    }

    public final String decrypt(String baseEncodedString) {
        String appEncodedString = null;
        if (baseEncodedString != null) {
            try {
                SecretKey sk = cryptography.generateKey(mContext);
                byte[] baseEncodedBytes = Base64.decode(baseEncodedString, android.util.Base64.NO_WRAP);
                // Padding or block-size errors from a wrong key or altered text are caught inside
                // decryptAes and give null here.
                byte[] appEncodedBytes = decryptAes(baseEncodedBytes, sk);
                if (appEncodedBytes != null) {
                    appEncodedString = new String(appEncodedBytes, ENCODE_UTF_8);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return appEncodedString;
    }

    /**
     * Delegates to AesCryptography, which returns false for either argument.
     */
    public boolean needsMigration(boolean isHoneyComb) {
        return AesCryptography.needsMigration(isHoneyComb);
    }

    /**
     * Reads data written under the BC constant. Both the key derivation and the cipher use BC
     * here, whereas decrypt uses the instance's constant.
     */
    public String decryptByOld(String baseEncodedString) {
        String appEncodedString = null;
        if (baseEncodedString != null) {
            try {
                AesCryptography aesCryptography = AesCryptography.BC;
                SecretKey sk = aesCryptography.generateKey(mContext);
                byte[] baseEncodedBytes = Base64.decode(baseEncodedString, android.util.Base64.NO_WRAP);
                byte[] appEncodedBytes = decryptAes(baseEncodedBytes, aesCryptography, sk);
                if (appEncodedBytes != null) {
                    appEncodedString = new String(appEncodedBytes, ENCODE_UTF_8);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return appEncodedString;
    }

    private byte[] encryptAes(byte[] plainString, Key key) {
        byte[] ret = null;

        // If either value is null, no cipher is built and the method returns null.
        if (plainString != null && key != null) {
            try {
                Cipher cipher = cryptography.buildCipher(Cipher.ENCRYPT_MODE, key);
                ret = cipher.doFinal(plainString);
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
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Uses the instance's constant. decryptByOld instead passes BC through the overload.
     */
    private byte[] decryptAes(byte[] encrypedString, Key key) {
        return decryptAes(encrypedString, cryptography, key);
    }

    /**
     * The parameter shadows the field, so the cipher settings come from the argument.
     */
    private byte[] decryptAes(byte[] encrypedString, AesCryptography cryptography, Key key) {
        byte[] ret = null;

        if (encrypedString != null && key != null) {
            try {
                Cipher cipher = cryptography.buildCipher(Cipher.DECRYPT_MODE, key);
                ret = cipher.doFinal(encrypedString);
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
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }
}
