/*
 * Returns CallFilteringEvent's GUID as this sequence's key and 3000 as its maximum size,
 * overriding both EventSequence methods.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * 着発信禁止イベントのシーケンス.
 */
public class CallFilteringEventSequence extends EventSequence {

    // シーケンシャル保存の最大数
    private static final int MAX_SIZE = 3000;

    @Override
    public String getKey() {
        return CallFilteringEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
