/*
 * Callbacks an AntivirusHostService raises when a guest connects, disconnects or hits a fatal
 * error.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

public interface AntivirusHostServiceEventHandler {

    void onServiceConnected(AntivirusGuestFacade pContext);

    void onServiceDisconnected();

    void onFatalException();

}
