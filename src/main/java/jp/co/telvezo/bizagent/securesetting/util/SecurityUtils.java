/*
 * Static helpers for exchanged data: RSA encryption of one short block with an X.509 public key,
 * RSA decryption with a PKCS#8 private key, random challenge tokens, byte-array comparison and MD5
 * hex strings. Every method catches its checked exceptions, prints them and reports failure as
 * null (or an empty string for md5), so callers must check the result. No method holds state
 * between calls.
 */
package jp.co.telvezo.bizagent.securesetting.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 通信時の暗号化、復号、ハッシュ化等を行うutil.
 */
public class SecurityUtils {

    private static final String CIPHER_ALGORITHM = "RSA";
    private static final String CIPHER_MODE = "RSA/ECB/PKCS1Padding";
    /**
     * With PKCS#1 v1.5 padding a 1024-bit key (128 bytes) leaves 128 minus 11 = 117 bytes of
     * plaintext, so a token of this length fits one encrypt call with such a key.
     */
    private static final int CHALLENGE_TOKEN_LENGTH = 117;

    /**
     * ランダムなチャレンジトークンの生成
     *
     * @return 生成されたチャレンジトークン
     */
    public static final byte[] makeChallengeToken() {
        byte[] challengeToken = new byte[CHALLENGE_TOKEN_LENGTH];
        // A new SecureRandom per call; the 117 bytes are filled in one nextBytes call.
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(challengeToken);

        return challengeToken;
    }

    /**
     * 暗号化
     *
     * @param plainBytes 暗号化する平文文字列byte配列
     * @param keySpecBytes X509EncodedKeySpecのbyte配列
     * @return 暗号化した文字列byte配列
     */
    public static final byte[] encrypt(byte[] plainBytes, byte[] keySpecBytes) {
        byte[] encryptedBytes = null;

        if (plainBytes != null && keySpecBytes != null) {
            try {
            KeyFactory keyFactory = KeyFactory.getInstance(CIPHER_ALGORITHM);
            // keySpecBytes must be the DER encoding of an X.509 SubjectPublicKeyInfo; anything
            // else raises InvalidKeySpecException and the result stays null.
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keySpecBytes));

            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // 1024bitの鍵長は暗号化対象文字列の最大バイト数が117バイト
            if (plainBytes.length <= cipher.getBlockSize()) {
                encryptedBytes = cipher.doFinal(plainBytes);
            }

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
        }

        // Null means null arguments, oversized input or a caught exception.
        return encryptedBytes;
    }

    /**
     * 復号
     *
     * @param encryptedBytes 復号化する暗号文字列byte配列
     * @param keySpecBytes PKCS8EncodedKeySpecのbyte配列
     * @return 復号化した文字列byte配列
     */
    public static final byte[] decrypt(byte[] encryptedBytes, byte[] keySpecBytes) {
        byte[] decryptedBytes = null;

        if (encryptedBytes != null && keySpecBytes != null) {
            try {
                KeyFactory keyFactory = KeyFactory.getInstance(CIPHER_ALGORITHM);
                // keySpecBytes must be a DER PKCS#8 private key; AesCipher passes its caller's key
                // here to unwrap its embedded ID.
                PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keySpecBytes));

                Cipher cipher = Cipher.getInstance(CIPHER_MODE);
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                // A key that does not match the ciphertext normally fails the padding check and
                // leaves the result null.
                decryptedBytes = cipher.doFinal(encryptedBytes);

            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }

        return decryptedBytes;
    }

    /**
     * byte配列の等価チェック
     *
     * @param hash1
     * @param hash2
     * @return 比較結果
     */
    public static final boolean isMatchedDigest(byte[] hash1, byte[] hash2) {
        // Either argument null gives false, including when both are null; otherwise
        // MessageDigest.isEqual compares length and every byte.
        return (hash1 != null && hash2 != null && MessageDigest.isEqual(hash1, hash2));
    }

    /**
     * MD5ハッシュ生成
     *
     * @param bytes1 ハッシュ元のbyte配列
     * @return MD5ハッシュ値の文字列
     */
    public static final String md5(byte[] bytes1) {
        // Stays empty only if the MD5 algorithm is unavailable.
        String md5Text = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // bytes1 is not checked; a null array is passed straight to update and is not caught
            // here.
            md5.update(bytes1);
            byte[] hash = md5.digest();

            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Pads single-digit bytes so each byte is two lowercase hex characters: 0x0A
                // becomes "0a" rather than "a", giving 32 characters for the 16-byte digest.
                if ((hash[i] & 0xFF) < 0x10) {
                    buf.append('0');
                }
                buf.append(Integer.toHexString(hash[i] & 0xFF));
            }
            md5Text = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Text;
    }
}
