package jp.co.telvezo.optimallib.common.security;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (RSA/ECB/PKCS1Padding) による暗号化・復号を行います。
 * 
 * <p>
 * 鍵は DER 形式のバイト列で、X.509 形式 (公開鍵) と PKCS#8 形式 (秘密鍵) のどちらも受け付けます。
 * 失敗した場合は例外を投げずに {@code null} を返します。
 */
public class Rsa {
    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private Rsa() {
    }

    /**
     * 指定の鍵でデータを暗号化します。
     * 
     * @param data 暗号化するデータ。1024 bit 鍵の場合は 117 バイトまで
     * @param key 鍵
     * @return 暗号化したデータ。失敗した場合は{@code null}
     */
    public static final byte[] encrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    /**
     * 指定の鍵でデータを復号します。
     * 
     * @param data 復号するデータ
     * @param key 鍵
     * @return 復号したデータ。失敗した場合は{@code null}
     */
    public static final byte[] decrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static final byte[] doFinal(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, toKey(key));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Covers a key that is neither form, data too long for the key, and data that was
            // encrypted with a key that does not pair with this one.
            e.printStackTrace();
        }
        return null;
    }

    private static final Key toKey(byte[] key) throws GeneralSecurityException {
        KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
        try {
            return factory.generatePublic(new X509EncodedKeySpec(key));
        } catch (InvalidKeySpecException e) {
            // Not a public key: the other party of the pair holds the private key.
            return factory.generatePrivate(new PKCS8EncodedKeySpec(key));
        }
    }
}
