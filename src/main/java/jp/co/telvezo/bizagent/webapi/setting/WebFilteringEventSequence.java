/*
 * Ties the web filtering event sequence to the same key string as WebFilteringEvent.GUID, and
 * getMaxSize returns 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * Web制御イベントシーケンスをあらわす.
 *
 */
public class WebFilteringEventSequence extends EventSequence {
    @Override
    public String getKey() {
        return "{3570135F-41F2-4702-8B9D-4DDCE262D113}";
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

    private static final int MAX_SIZE = 100;
}
