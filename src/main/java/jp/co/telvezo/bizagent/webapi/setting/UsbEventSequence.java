/*
 * Ties the USB event sequence to the same key string as UsbEvent.GUID, and getMaxSize returns 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * USB設定イベントシーケンスをあらわす.
 *
 */
public class UsbEventSequence extends EventSequence {
    @Override
    public String getKey() {
        return "{01342485-8C8C-444A-9E36-DBD809FA5319}";
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

    private static final int MAX_SIZE = 100;
}
