/*
 * Ties the WiFi filtering event sequence to the same key string as WifiFilteringEvent.GUID, which
 * differs from WifiEvent.GUID. getMaxSize returns 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * WiFi制御イベントシーケンスをあらわす.
 *
 */
public class WifiFilteringEventSequence extends EventSequence {
    @Override
    public String getKey() {
        return "{793BF7C6-1847-4E9D-9819-3F3BC818B398}";
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

    private static final int MAX_SIZE = 100;
}
