package jp.co.telvezo.android.sdk.extension.antivirus;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;

/**
 * class for allocate feature to operate when authentication is finished.
 * <br>
 * To use feature:
 * <br>
 * 1. When the connection is established, you will get a handle for this {@link AntivirusGuestFacade}
 *   on {@link AntivirusHostServiceEventHandler#onServiceConnected(AntivirusGuestFacade)}.
 * <br>
 * 2. When you would like to use antivirus feature, you call {@link #executeFeature(AntivirusFeature)} on the handle. 
 * <br>
 */
public interface AntivirusGuestFacade  {
    
    /**
     * Allocate feature to operate when authentication is finished. 
     * @param feature a feature that implemented {@link AntivirusFeature} class. Its execute() method is called to run it.
     * @throws FatalException Happens in an anomalous situation that prevents feature execution
     * @throws AuthException When antivirus authentication has not yet been completed
     */
    void executeFeature(AntivirusFeature feature) 
            throws FatalException, AuthException;
}
