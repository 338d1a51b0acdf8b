/*
 * Returns a new NetStatisticsImpl on every create call, with no API-level check.
 */
package jp.co.telvezo.android.sdk.base.function.network;

public class NetStatisticsFactory {

    public NetStatisticsFactory() {
    }

    public NetStatistics create() {
        return new NetStatisticsImpl();
    }
}
