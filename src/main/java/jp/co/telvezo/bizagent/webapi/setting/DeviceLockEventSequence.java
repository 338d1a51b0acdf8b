/*
 * Groups DeviceLockEvent entries by date under DeviceLockEvent.GUID; getMaxSize reports the larger
 * cap of 3000.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * デバイスロックイベントをMapに保持する
 */
public class DeviceLockEventSequence extends EventSequence {

    /** 送信可能な最大件数は3000 */
    private static final int MAX_SIZE = 3000;

    @Override
    public String getKey() {
        return DeviceLockEvent.GUID;
    }

    /**
     * 送信可能な最大件数を返す
     */
    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
