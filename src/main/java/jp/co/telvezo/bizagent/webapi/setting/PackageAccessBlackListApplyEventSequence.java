/*
 * Ties an event sequence to PackageAccessBlackListApplyEvent through its GUID, with a size cap of
 * 3000.
 */
package jp.co.telvezo.bizagent.webapi.setting;

public class PackageAccessBlackListApplyEventSequence extends EventSequence {
    private static final int MAX_SIZE = 3000;

    @Override
    public String getKey() {
        return PackageAccessBlackListApplyEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
