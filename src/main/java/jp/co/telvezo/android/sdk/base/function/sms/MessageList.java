/*
 * Ordered, growable collection of Message objects that the loader fills and the saver iterates. It
 * is backed by a LinkedList, so insertion order is kept and duplicates are allowed.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import java.util.Iterator;
import java.util.LinkedList;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <p>SMSバックアップ用のクラスです。</p>
 * <p>この機能は複数の message を保持するための機能を提供します。</p>
 */
public class MessageList implements Iterable<Message> {

    private LinkedList<Message> mMessages;
    private static final String TAG = MessageList.class.getName();

    public MessageList() {
        mMessages = new LinkedList<Message>();
    }

    /**
     * <p>createした message をこのリストに追加します。</p>
     *
     * @param message メッセージ
     */
    public void addMessage(Message message) {
        SdkLog.i(TAG, "ENTER addMessage");
        // Appends to the end, with no check for null or for an equal message already present.
        mMessages.add(message);
    }

    /**
     * <p>各メッセージにアクセスする iterator です。</p>
     *
     * @return メッセージリスト
     */
    @Override
    public Iterator<Message> iterator() {
        SdkLog.i(TAG, "ENTER iterator");
        // Hands out the backing list's own iterator, so remove through it changes this list, and
        // adding during iteration makes the iterator fail fast.
        return mMessages.iterator();
    }

    /**
     * <p>メッセージのサイズを取得します。</p>
     *
     * @return メッセージサイズ
     */
    public int size() {
        SdkLog.i(TAG, "ENTER size");
        return mMessages.size();
    }
}
