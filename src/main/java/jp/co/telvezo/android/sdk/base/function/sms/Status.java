package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * <p>SMSバックアップ用のメッセージのステータスです。</p>
 */
public enum Status {
    /**
     * <p>ステータスなし (status = -1)</p>
     */
    STATUS_NONE,
    /**
     * <p>完了 (status = 0)</p>
     */
    STATUS_COMPLETE,
    /**
     * <p>保留中 (status = 32)</p>
     */
    STATUS_PENDING,
    /**
     * <p>失敗 (status = 64)</p>
     */
    STATUS_FAILED
}
