/*
 * Ties a sequence to ZoneManagementEvent by its GUID and reports 3000 as the maximum size, well
 * above the 100 used by the switching and device action log sequences.
 */
package jp.co.telvezo.bizagent.webapi.event.zone;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class ZoneManagementEventSequence extends EventSequence {
    private static final int MAX_SIZE = 3000;

    @Override
    public String getKey() {
        return ZoneManagementEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

}
