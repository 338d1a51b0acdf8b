/*
 * Facade that binds a MessageList at construction and hands it to the LoadableMedia passed to
 * load. A null media or a null list is rejected with IllegalArgumentException.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <p>SMSバックアップ用のクラスです。</p>
 * <p>この機能は LoadableMedia を発行して、メッセージを MessageList に読み込むためのファサードクラスです。</p>
 */
public class MessageListLoader {
    private MessageList mMessageList;
    private static final String TAG = MessageListLoader.class.getName();

    public MessageListLoader(MessageList list) {
        this.mMessageList = list;
    }

    /**
     * <p>指定のメディアから メッセージを MessageListに読み込みます。</p>
     *
     * @param mediaFromLoad 読み込み元のメディア
     */
    public void load(LoadableMedia mediaFromLoad) {
        SdkLog.i(TAG, "ENTER load");
        // The media is checked before the list, so when both are null the exception names
        // LoadableMedia. The list is checked only here, not in the constructor.
        if (mediaFromLoad == null) {
            SdkLog.w(TAG, "LoadableMedia is null.");
            throw new IllegalArgumentException("LoadableMedia is null.");
        }
        if (mMessageList == null) {
            SdkLog.w(TAG, "MessageList is null.");
            throw new IllegalArgumentException("MessageList is null.");
        }
        mediaFromLoad.load(mMessageList);
    }
}
