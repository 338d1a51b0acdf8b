package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * <p>SMSバックアップ用のインターフェースです。</p>
 * <p>メッセージを読み込むメディアを表します。</p>
 */
public interface LoadableMedia {

    /**
     * <p>メッセージを MessageList に読み込みます。</p>
     *
     * @param messageList 読み込んだメッセージを格納するリスト
     */
    void load(MessageList messageList);
}
