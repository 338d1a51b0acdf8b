/*
 * Links stored event sequences to EmmDeviceEvent through its GUID and reports a maximum size of
 * 3000, well above the 100 used by the other sequence classes here.
 */
package jp.co.telvezo.bizagent.webapi.event.emm;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class EmmDeviceEventSequence extends EventSequence {
    private static final int MAX_SIZE = 3000;

    @Override
    public String getKey() {
        return EmmDeviceEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}

/* vim: set ts=4 sw=4 et: */
