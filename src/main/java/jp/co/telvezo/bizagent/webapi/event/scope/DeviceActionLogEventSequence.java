/*
 * Ties a sequence to DeviceActionLogEvent by returning its GUID as the key, and reports 100 as the
 * maximum size.
 */
package jp.co.telvezo.bizagent.webapi.event.scope;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class DeviceActionLogEventSequence extends EventSequence {
    private static final int MAX_SIZE = 100;
    @Override
    public String getKey() {
        return DeviceActionLogEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

}
