/*
 * Base for an antivirus host service that relays guest connection events to an
 * AntivirusHostServiceEventHandler. Subclasses call establishGuestConnection,
 * unestablishGuestConnection and notifyFatalException, and each one maps directly onto one handler
 * callback. The constructor rejects a null host type or handler, so both fields are set whenever a
 * subclass runs.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

import jp.co.telvezo.android.sdk.base.service.Service;

public abstract class AntivirusHostService extends Service {

    protected AntivirusHostService(String pTag, AntivirusHostType pHostType,
                                   AntivirusHostServiceEventHandler pEventHandler) {
        super(pTag);
        if (pHostType == null) {
            throw new IllegalArgumentException("hostType is null");
        }
        if (pEventHandler == null) {
            throw new IllegalArgumentException("handler is null");
        }
        mHostType = pHostType;
        mServiceEventHandler = pEventHandler;
    }

    protected void establishGuestConnection(AntivirusGuestFacade pContext) {
        // The facade goes straight to the handler; this class keeps no connection state of its
        // own.
        mServiceEventHandler.onServiceConnected(pContext);
    }

    protected void unestablishGuestConnection() {
        mServiceEventHandler.onServiceDisconnected();
    }

    protected void notifyFatalException() {
        mServiceEventHandler.onFatalException();
    }

    //-----------------

    protected static final String SERVICE_TAG_PREFIX = "jp.co.telvezo.android.sdk.extension.antivirus" +
            ".";

    private AntivirusHostType mHostType;
    private AntivirusHostServiceEventHandler mServiceEventHandler;
}
