/*
 * Groups encryption-state events by date under EncryptionEvent.GUID, so sequence and event share
 * one key.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * デバイスの暗号化状態をEventPropertyのListをTreeMapに持つ
 */
public class EncryptionEventSequence extends EventSequence {

    /** 送信可能な最大件数は100 */
    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return EncryptionEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
