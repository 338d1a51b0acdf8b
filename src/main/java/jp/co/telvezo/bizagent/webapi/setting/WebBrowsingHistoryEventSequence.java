/*
 * Ties the web browsing history event sequence to the same key string as
 * WebBrowsingHistoryEvent.GUID, and getMaxSize returns 3000.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * Web閲覧履歴制御イベントシーケンスをあらわす.
 *
 */
public class WebBrowsingHistoryEventSequence extends EventSequence {
    @Override
    public String getKey() {
        return "{A3B9FB8A-C50A-48B9-BDD7-5B074B7A9DCC}";
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

    private static final int MAX_SIZE = 3000;
}
