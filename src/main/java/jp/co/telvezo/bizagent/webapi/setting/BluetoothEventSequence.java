/*
 * Returns BluetoothEvent's GUID as this sequence's key and 100 as its maximum size, overriding
 * both EventSequence methods.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * Bluetoothの状態を表すイベントのシーケンス.
 */
public class BluetoothEventSequence extends EventSequence {

    // シーケンシャル保存の最大数
    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return BluetoothEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
