package jp.co.telvezo.bizagent.api.auth;

/**
 * Base64変換<br/>
 * <p>
 * android.util.Base64 と同じフラグ値(0:既定、2:改行なし など)で変換します。
 */
public class Base64 {

    private Base64() {
    }

    /**
     * デコード
     *
     * @param str Base64文字列
     * @param flags フラグ
     * @return デコード結果
     * @throws IllegalArgumentException 不正な文字列の場合
     */
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    /**
     * エンコード
     *
     * @param input 入力
     * @param flags フラグ
     * @return Base64文字列
     */
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
