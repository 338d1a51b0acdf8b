/*
 * Looks up an installed package's signing certificates and checks them against an expected value,
 * given either as the certificate's character form or as an MD5 digest in lowercase hex. The array
 * checks return true on the first matching entry and false for a null array. getHashString
 * produces the digest text that containsMd5 compares.
 */
package jp.co.telvezo.optimallib.content;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    public static Signature[] getSignatures(Context context, String pkgName) {
        Signature[] signatures = null;
        if (context != null && pkgName != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try {
                // GET_SIGNATURES returns the package's signing certificates. An unknown package
                // name leaves the result null, as does a null argument.
                pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                signatures = pi.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                // パッケージが見つからない場合はnullを返す
            }
        }
        return signatures;
    }

    public static boolean containsSignature(Signature signature, String sigString) {
        boolean contains = false;
            if (signature != null && sigString != null ) {
                // The match against toCharsString is exact and case-sensitive.
                if(sigString.equals(signature.toCharsString())) {
                    contains = true;
                }
            }
        return contains;
    }

    public static boolean containsSignature(Signature[] sigs, String baseSigString) {
        boolean contains = false;
        if(sigs != null) {
            for(Signature sig : sigs) {
                if(containsSignature(sig, baseSigString)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    public static boolean containsMd5(Signature signature, String md5String) {
        boolean contains = false;
        if (signature != null && md5String != null ) {
            // The expected string must be lowercase hex with no separators, matching
            // getHashString's output, or equals fails.
            if (md5String.equals(getHashString(signature.toByteArray()))) {
                contains = true;
            }
        }
        return contains;
    }

    public static boolean containsMd5(Signature[] sigs, String md5) {
        boolean contains = false;
        if(sigs != null) {
            for(Signature sig : sigs) {
                if(containsMd5(sig, md5)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    public static final String getHashString(byte[] arg) {
        if (arg != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(arg);
                byte[] digest = md5.digest();

                StringBuffer resultStringBuffer = new StringBuffer();
                for (int i = 0; i < digest.length; i++) {
                    // Masking turns negative bytes into 0 to 255 so that %02x prints two digits:
                    // byte -1 becomes 255 and then "ff". A 16-byte MD5 digest gives 32 characters.
                    int abyte = digest[i] & 0xff;
                    String result = String.format("%02x", abyte);
                    resultStringBuffer.append(result);
                }

                return resultStringBuffer.toString();

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // Null input or an unavailable MD5 digest returns an empty string instead of null.
        return "";
    }
}
