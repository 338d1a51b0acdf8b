package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * <p>SMSバックアップ用のインターフェースです。</p>
 * <p>メッセージを保存するメディアを表します。</p>
 */
public interface SavableMedia {

    /**
     * <p>MessageList の内容を保存します。</p>
     *
     * @param messageList 保存するメッセージのリスト
     */
    void save(MessageList messageList);
}
