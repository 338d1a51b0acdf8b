/*
 * Links stored event sequences to CaCertificateEvent through its GUID and reports a fixed maximum
 * size of 100.
 */
package jp.co.telvezo.bizagent.webapi.event.cert;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class CaCertificateEventSequence extends EventSequence {
    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return CaCertificateEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
