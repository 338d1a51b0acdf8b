/*
 * Provides the RSA and hashing helpers behind GuestAuthManager's challenge check.
 * makeChallengeToken produces random bytes, and encrypt transforms bytes with a PKCS#8 private
 * key. decrypt undoes that with the matching X.509 public key, and isMatchedDigest compares the
 * result with the kept token. md5 renders a hex digest, and getCallingPackage maps the current
 * Binder caller to a package name. The crypto methods report failure by printing the stack trace
 * and returning null rather than throwing.
 */
package jp.co.telvezo.bizagent.api.auth;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;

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
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 暗号化処理を行うクラスです。
 * 
 */
public class SecurityUtils {

    private static final String CIPHER_MODE = "RSA/ECB/PKCS1Padding";
    private static final String CIPHER_ALGORITHM = "RSA";

    // トークンデータのバイト長
    private static final int CHALLENGE_TOKEN_LENGTH = 117;

    /**
     * 暗号化処理を行います。 privateKeyをもとに暗号化処理を行います。
     * 
     * @param decb
     *            暗号化対象のコンテンツ
     * @param privateKey
     *            秘密鍵
     * @return 暗号化したコンテンツ
     */
    public static final byte[] encrypt(byte[] decb, byte[] privateKey) {
        // Stays null when either argument is null, when the input is larger than the cipher's
        // block size, or when any listed exception occurs.
        byte[] result = null;
        if (decb != null && privateKey != null) {
            try {
                KeyFactory kf = KeyFactory.getInstance(CIPHER_ALGORITHM);
                PrivateKey key = kf.generatePrivate(new PKCS8EncodedKeySpec(
                        privateKey));
                Cipher cipher = Cipher.getInstance(CIPHER_MODE);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // Only a single block is encrypted; longer input is skipped rather than split, so
                // the caller receives null.
                if (decb.length <= cipher.getBlockSize()) {
                    result = cipher.doFinal(decb);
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
        return result;
    }

    /**
     * 復号化処理を行います。
     * 
     * publicKeyをもとに復号化処理を行います。
     * 
     * @param enb
     *            暗号化コンテンツ
     * @param publicKey
     *            公開鍵
     * @return 復号化したコンテンツ
     */
    public static final byte[] decrypt(byte[] enb, byte[] publicKey) {
        // Null input, or a key that fails to parse or decrypt, falls through to the null return. A
        // ciphertext made by encrypt with the paired private key yields the original bytes.
        if (enb != null && publicKey != null) {
            try {
                KeyFactory kf = KeyFactory.getInstance(CIPHER_ALGORITHM);
                PublicKey key = kf.generatePublic(new X509EncodedKeySpec(
                        publicKey));
                Cipher cipher = Cipher.getInstance(CIPHER_MODE);
                cipher.init(Cipher.DECRYPT_MODE, key);

                byte[] dec = cipher.doFinal(enb);
                return dec;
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
        return null;
    }

    /**
     * ２つのダイジェストを比較します。
     * 
     * @param original
     *            比較元ダイジェスト
     * @param target
     *            比較先ダイジェスト
     * @return 比較結果
     */
    public static final boolean isMatchedDigest(byte[] original, byte[] target) {
        // MessageDigest.isEqual compares the lengths and every byte; a null on either side gives
        // false without any comparison.
        return (original != null && target != null && MessageDigest.isEqual(
                original, target));
    }

    /**
     * 暗号用のトークンを生成します。
     * 
     * @return 暗号用のトークン
     */
    public static final byte[] makeChallengeToken() {
        // Every call fills a new array from SecureRandom, so tokens are independent and none is
        // cached here.
        byte[] token = new byte[CHALLENGE_TOKEN_LENGTH];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(token);
        return token;
    }

    /**
     * md5のダイジェストを算出します。
     * 
     * @param value
     * @return
     */
    public static final String md5(byte[] value) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(value);
            byte[] messageDigest = algorithm.digest();
            StringBuffer hexString = new StringBuffer();
            // Each digest byte becomes exactly two lowercase hex digits. Masking with 0xFF turns a
            // negative byte such as -1 into 255, printed as ff, and a value below 0x10 such as
            // 0x0a gets a leading 0 to give 0a, so a 16-byte MD5 digest always yields 32
            // characters.
            for (int i = 0; i < messageDigest.length; i++) {
                if ((0xFF & messageDigest[i]) < 0x10) {
                    hexString.append('0');
                }
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, in which case callers get an empty string rather
        // than null.
        return "";
    }

    public static final String getCallingPackage(Context context) {
        if (context != null) {
            // During a Binder transaction getCallingUid reports the caller's UID; outside one it
            // reports this process's own UID, so the result is then this app's own package.
            return getPackageForUid(context, Binder.getCallingUid());
        } else {
            return null;
        }
    }

    /**
     * Get the package name with corresponding specified pid.
     *
     * @param context
     *            Context
     * @param pid
     *            pid which is obtained by {@link android.os.Binder#getCallingPid()
     *            }
     * @return package name
     */
    private static final String getPackageForPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> rappinfo = manager
                .getRunningAppProcesses();
        for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = rappinfo.iterator(); iterator
                .hasNext();) {
            ActivityManager.RunningAppProcessInfo i = iterator.next();
            if (i.pid == pid) {
                // A process name such as pkg:remote is cut at the first colon, giving pkg, so
                // secondary processes map to their package. The method returns null when no
                // running process has the pid.
                return i.processName.split(":")[0];
            }
        }
        return null;
    }
    
    /**
     * Get the package name with corresponding specified UID.
     *
     * @param context Context
     * @param uid UID which is obtained by {@link android.os.Binder#getCallingUid()}
     * @return package name
     */
    private static final String getPackageForUid(Context context, int uid) {
        String packageNames[] = context.getPackageManager().getPackagesForUid(uid);
        if (packageNames != null && packageNames.length > 0) {
            // Several packages can share one UID; only the first one the package manager lists is
            // returned, and null when it lists none.
            return packageNames[0];
        } else {
            return null;
        }
    }
}
