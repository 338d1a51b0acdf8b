/*
 * Computes an MD5-based hash string of an installed package's signing certificate. Every failure,
 * from bad arguments to an unknown package, is thrown as a SecurityException with a short message,
 * never returned as null.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import jp.co.telvezo.optimallib.android.content.pm.PackageUtils;
import jp.co.telvezo.optimallib.common.security.Md5;

public final class MamAppVerifications {
    private MamAppVerifications() {
    }

    public static final String getSignatureHash(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            throw new SecurityException("Invalid parameters.");
        } else if (!PackageUtils.verifyPackageArchive(context, packageName)) {
            throw new SecurityException("Invalid archives.");
        } else {
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES, which fills the signatures field.
                Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
                Signature signature = null;
                // Exactly one signature is accepted; an empty array or several signatures leave
                // signature null and end in the exception below.
                if (signatures.length == 1) {
                    signature = signatures[0];
                }
                if (signature != null) {
                    return Md5.toHashString(signature.toByteArray());
                }
                throw new SecurityException("Unreadable signature.");
            } catch (PackageManager.NameNotFoundException e) {
                throw new SecurityException("Not found package.");
            }
        }
    }
}
