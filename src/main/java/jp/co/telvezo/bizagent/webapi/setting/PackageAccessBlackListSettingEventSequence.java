/*
 * Ties an event sequence to PackageAccessBlackListSettingEvent through its GUID, with a size cap
 * of 3000.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class PackageAccessBlackListSettingEventSequence extends EventSequence {
    private static final int MAX_SIZE = 3000;

    @Override
    public String getKey() {
        return PackageAccessBlackListSettingEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

}
