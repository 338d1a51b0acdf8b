/*
 * Facade that holds a MessageList from construction and passes it to the SavableMedia given to
 * save, after checking both for null.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <p>SMSバックアップ用のクラスです。</p>
 * <p>この機能はSavableMediaを発行して、MessageListの内容を保存するためのファサードクラスです。</p>
 */
public class MessageListSaver {
    private MessageList mMessageList;
    private static final String TAG = MessageListSaver.class.getName();

    public MessageListSaver(MessageList messageList) {
        this.mMessageList = messageList;
    }

    /**
     * <p>メッセージを保存します。</p>
     *
     * @param mediaFromSave 保存先のメディア
     */
    public void save(SavableMedia mediaFromSave) {
        SdkLog.i(TAG, "ENTER save");
        // The media is checked first, then the list. Either being null throws
        // IllegalArgumentException before any write, and exceptions thrown inside the media
        // propagate unchanged.
        if (mediaFromSave == null) {
            SdkLog.w(TAG, "SavableMedia is null.");
            throw new IllegalArgumentException("SavableMedia is null.");
        }
        if (mMessageList == null) {
            SdkLog.w(TAG, "MessageList is null.");
            throw new IllegalArgumentException("MessageList is null.");
        }
        mediaFromSave.save(mMessageList);
    }

}
