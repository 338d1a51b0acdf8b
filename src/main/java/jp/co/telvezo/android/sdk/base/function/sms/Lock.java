package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * <p>SMSバックアップ用のロックステータスです。</p>
 */
public enum Lock {
    /**
     * <p>ロックなし (locked = 0)</p>
     */
    UNLOCK,
    /**
     * <p>ロックあり (locked = 1)</p>
     */
    LOCK
}
