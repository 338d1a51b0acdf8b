/*
 * Event sequence keyed by RemoveCaCertEvent's GUID, reporting 100 as its maximum size.
 */
package jp.co.telvezo.bizagent.webapi.event.advancedCert;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class RemoveCaCertEventSequence extends EventSequence {
    public RemoveCaCertEventSequence() {
        super();
    }
    @Override
    public String getKey() {
        return RemoveCaCertEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return 100;
    }
}
