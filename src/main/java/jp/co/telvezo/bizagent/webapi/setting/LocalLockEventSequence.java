/*
 * Groups device-lock-screen events by date under LocalLockEvent.GUID; getMaxSize reports the
 * larger cap of 3000.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * デバイスロック画面の表示状況をEventPropertyのListをTreeMapに持つ
 */
public class LocalLockEventSequence extends EventSequence {

    /** 送信可能な最大件数は3000 */
    private static final int MAX_SIZE = 3000;

    @Override
    public String getKey() {
        return LocalLockEvent.GUID;
    }

    /**
     * 送信可能な最大件数を返す
     */
    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
