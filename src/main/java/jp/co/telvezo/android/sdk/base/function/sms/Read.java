package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * <p>SMSバックアップ用の未読/既読ステータスです。</p>
 */
public enum Read {
    /**
     * <p>未読 (read = 0)</p>
     */
    UNREAD,
    /**
     * <p>既読 (read = 1)</p>
     */
    ALREADY_READ
}
