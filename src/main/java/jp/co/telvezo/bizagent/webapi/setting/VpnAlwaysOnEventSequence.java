/*
 * Ties the VPN always-on event sequence to the same key string as VpnAlwaysOnEvent.GUID, and
 * getMaxSize returns 100.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * VPN常時接続設定イベントシーケンスをあらわす.
 *
 */
public class VpnAlwaysOnEventSequence extends EventSequence {
    @Override
    public String getKey() {
        return "{B50CB517-5B8C-4892-AD8A-BFEEF406DF9B}";
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

    private static final int MAX_SIZE = 100;
}
