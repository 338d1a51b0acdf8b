/*
 * Event sequence keyed by PreGrantCertEvent's GUID, reporting 100 as its maximum size.
 */
package jp.co.telvezo.bizagent.webapi.event.advancedCert;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class PreGrantCertEventSequence extends EventSequence {
    @Override
    public String getKey() {
        return PreGrantCertEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return 100;
    }
}
