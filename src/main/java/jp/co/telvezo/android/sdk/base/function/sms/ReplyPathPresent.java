package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * <p>SMSバックアップ用の読み返し可能ステータスです。</p>
 */
public enum ReplyPathPresent {
    /**
     * <p>リプライパスなし (reply_path_present = 0)</p>
     */
    NOT_EXIST,
    /**
     * <p>リプライパスあり (reply_path_present = 1)</p>
     */
    EXIST
}
