/*
 * Derives a password-based AES key from the app's first signing certificate and the installation
 * id, and builds AES/CBC ciphers that use it. Each constant fixes a provider, a salt and an IV.
 * get returns the constant used for current data, and BC stays available for reading data made
 * with it. A key from one constant's generateKey goes to the same constant's buildCipher, because
 * the key's salt and the cipher's IV both come from that constant.
 */
package jp.co.telvezo.optimallib.content;

import android.content.Context;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import jp.co.telvezo.optimallib.common.util.Installation;

enum AesCryptography {
    /**
     * The salt and IV are parsed as hex, so the 32-digit IV string yields 16 bytes, which is one
     * AES block.
     */
    OPEN_SSL ("AndroidOpenSSL", "PBEWITHSHAAND256BITAES-CBC-BC", "AES/CBC/PKCS5Padding",
            AesCryptography.toHexString("0000000000000000"),
            AesCryptography.toHexString("1031E6E9118616F60FF9E169AA9537A6")),
    /**
     * Here the same strings are used as raw character bytes in the platform default charset, so
     * the salt and IV differ from OPEN_SSL's, and data made under one constant does not decrypt
     * under the other.
     */
    BC ("BC", "PBEWITHSHAAND256BITAES-CBC-BC", "AES/CBC/PKCS5Padding",
            "0000000000000000".getBytes(), "1031E6E9118616F60FF9E169AA9537A6".getBytes());

    private static final int ITERATION_COUNT = 1024;
    private static final int KEY_LENGTH = 256;

    private final String provider;
    private final String algorithm;
    private final String transformation;
    private final byte[] salt;
    private final byte[] iv;

    AesCryptography(String provider, String algorithm, String transformation, byte[] salt, byte[] iv) {
        this.provider = provider;
        this.algorithm = algorithm;
        this.transformation = transformation;
        this.salt = salt;
        this.iv = iv;
    }

    /**
     * Every AesEncrypter made by createInstance takes this constant.
     */
    static AesCryptography get() {
        return OPEN_SSL;
    }

    static boolean needsMigration(boolean _isHoneyComb) {
        return false;
    }

    /**
     * Each call makes a new cipher bound to the named provider. The ciphertext carries no IV, so
     * decryption depends on this constant's fixed IV.
     */
    Cipher buildCipher(int mode, Key key) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance(transformation, provider);
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }

    private char[] generatePassword(Context context) {
        String pswd = null;
        Signature[] signatures = SignatureUtils.getSignatures(context, context.getApplicationInfo().packageName);
        // A null or empty first signature leaves the password null, which makes generateKey return
        // null.
        if (signatures != null && signatures[0] != null && !TextUtils.isEmpty(signatures[0].toCharsString())) {
            pswd = signatures[0].toCharsString() + Installation.id(context);
        }
        return (pswd != null) ? pswd.toCharArray() : null;
    }

    SecretKey generateKey(Context context) {
        char[] pswd = generatePassword(context);
        if (pswd != null) {
            // The key is stretched over 1024 PBE iterations to 256 bits, and the factory comes
            // from the default provider rather than this constant's provider.
            PBEKeySpec keySpec = new PBEKeySpec(pswd, salt, ITERATION_COUNT, KEY_LENGTH);
            try {
                return SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 16進文字列をバイト列に変換する
    private static byte[] toHexString(String hexString) {
        // Each output byte is read from two hex digits, so "0A1F" gives {0x0A, 0x1F}, and a
        // trailing odd digit is dropped by the halved length.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }
}
