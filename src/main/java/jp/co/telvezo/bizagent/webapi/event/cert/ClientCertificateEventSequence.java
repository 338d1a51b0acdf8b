/*
 * Links stored event sequences to ClientCertificateEvent through its GUID and reports a fixed
 * maximum size of 100.
 */
package jp.co.telvezo.bizagent.webapi.event.cert;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class ClientCertificateEventSequence extends EventSequence {
    private static final int MAX_SIZE = 100;

    @Override
    public String getKey() {
        return ClientCertificateEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}

/* vim: set ts=4 sw=4 et: */
