/*
 * Event sequence bound to RemoveClientCertEvent through its GUID, reporting a maximum size of 100.
 */
package jp.co.telvezo.bizagent.webapi.event.advancedCert;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class RemoveClientCertEventSequence extends EventSequence {
    public RemoveClientCertEventSequence() {
        super();
    }
    @Override
    public String getKey() {
        return RemoveClientCertEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return 100;
    }
}
