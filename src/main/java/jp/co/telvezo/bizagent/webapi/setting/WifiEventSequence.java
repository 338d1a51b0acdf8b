/*
 * Ties the WiFi event sequence to the same key string as WifiEvent.GUID, and getMaxSize returns
 * 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * WiFi制御イベントシーケンスをあらわす.
 */
public class WifiEventSequence extends EventSequence {
    @Override
    public String getKey() {
        return "{F60BE7BB-F269-49B8-9051-5F04E694FB46}";
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

    private static final int MAX_SIZE = 100;
}
