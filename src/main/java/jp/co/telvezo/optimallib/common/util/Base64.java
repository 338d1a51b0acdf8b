package jp.co.telvezo.optimallib.common.util;

/**
 * Base64 の符号化・復号を行います。処理は {@link android.util.Base64} に委譲します。
 * 
 * <p>
 * {@code flags} の値は {@link android.util.Base64} と同じです (例: 2 は {@link android.util.Base64#NO_WRAP})。
 */
public class Base64 {

    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    /**
     * Bad Base64 text throws IllegalArgumentException, as in android.util.Base64.
     */
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
