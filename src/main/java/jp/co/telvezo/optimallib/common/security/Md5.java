/*
 * Computes MD5 digests as lowercase hex strings, from a byte array or from a stream, by delegating
 * to MessageDigestUtils.
 */
package jp.co.telvezo.optimallib.common.security;

import java.io.InputStream;

public class Md5 {
    private static final String ALGORITHM = "MD5";

    private Md5() {
    }

    public static final String toHashString(byte[] bytes) {
        return MessageDigestUtils.toHashString(ALGORITHM, bytes);
    }

    public static final String toHashString(InputStream is) {
        return MessageDigestUtils.toHashString(ALGORITHM, is);
    }
}
