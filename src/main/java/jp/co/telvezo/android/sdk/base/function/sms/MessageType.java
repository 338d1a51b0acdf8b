package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * <p>SMSバックアップ用のメッセージタイプです。</p>
 */
public enum MessageType {
    /**
     * <p>すべて (type = 0)</p>
     */
    MESSAGE_TYPE_ALL,
    /**
     * <p>受信箱 (type = 1)</p>
     */
    MESSAGE_TYPE_INBOX,
    /**
     * <p>送信済み (type = 2)</p>
     */
    MESSAGE_TYPE_SENT,
    /**
     * <p>下書き (type = 3)</p>
     */
    MESSAGE_TYPE_DRAFT,
    /**
     * <p>送信箱 (type = 4)</p>
     */
    MESSAGE_TYPE_OUTBOX,
    /**
     * <p>送信失敗 (type = 5)</p>
     */
    MESSAGE_TYPE_FAILED,
    /**
     * <p>送信待ち (type = 6)</p>
     */
    MESSAGE_TYPE_QUEUED
}
