/*
 * Base for antivirus host services: it keeps a host type and an event handler fixed at
 * construction, and subclasses call its protected methods to pass connection, disconnection and
 * fatal-error events straight to that handler.
 */
package jp.co.telvezo.android.sdk.extension.antivirus;

import jp.co.telvezo.android.sdk.base.service.Service;

public abstract class AntivirusHostService 
        extends Service {

    protected static final String SERVICE_TAG_PREFIX = "jp.co.telvezo.android.sdk.extension.antivirus.";

    private AntivirusHostServiceEventHandler mServiceEventHandler;

    private AntivirusHostType mHostType;

    /**
     * The tag goes to the Service superclass first; a null host type or handler then throws
     * IllegalArgumentException, so the handler calls below never act on null.
     */
    protected AntivirusHostService(String tag, AntivirusHostType hostType, 
            AntivirusHostServiceEventHandler handler) {
        super(tag);

        if(hostType == null){
            throw new IllegalArgumentException("hostType is null");
        }

        if(handler == null){
            throw new IllegalArgumentException("handler is null");
        }

        mHostType = hostType;
        mServiceEventHandler = handler;
    }

    public AntivirusHostType getAntivirusHostType() {
        return mHostType;
    }

    protected void establishGuestConnection(AntivirusGuestFacade guestFacade) {
        mServiceEventHandler.onServiceConnected(guestFacade);
    }

    protected void unestablishGuestConnection() {
        mServiceEventHandler.onServiceDisconnected();
    }

    protected void notifyFatalException() {
        mServiceEventHandler.onFatalException();
    }

    /**
     * Does nothing by default; subclasses override it to react to a new proxy setting.
     */
    protected void onProxySettingChanged(AntivirusProxySetting proxySetting, boolean isLastProxySetting) {
    }
}
