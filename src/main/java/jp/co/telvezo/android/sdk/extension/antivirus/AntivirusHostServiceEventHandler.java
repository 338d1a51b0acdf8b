package jp.co.telvezo.android.sdk.extension.antivirus;

/**
 * Antivirus callback interface class. you can get event of cooperation of antivirus
 * <br>
 * you can get below events.
 * <br>
 * Cooperation with antivirus has succeeded.
 *   you can get {@link AntivirusGuestFacade} instance on {@link AntivirusHostServiceEventHandler#onServiceConnected(AntivirusGuestFacade)}
 *   if you get the event, you can execute antivirus feature by {@link AntivirusGuestFacade#executeFeature(AntivirusFeature)}
 * <br>
 * Cooperation with antivirus has finished.
 * <br>
 * Happen in an anomalous situation that prevents feature execution<br>
 */
public interface AntivirusHostServiceEventHandler {

    /**
     * Callback after success of access to antivirus.
     * @param guest {@link AntivirusGuestFacade} instance.
     * <br>
     */
    void onServiceConnected(AntivirusGuestFacade guest);

    /**
     * Callback after finish of access to antivirus.
     * <br>
     */
    void onServiceDisconnected();

    /**
     * Callback after detecting fatal exception.
     * <br>
     */
    void onFatalException();
}
