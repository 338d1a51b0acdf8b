package jp.co.telvezo.android.sdk.extension.antivirus;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;

/**
 * Antivirus feature should implement {@link AntivirusFeature} class and 
 * define method's behavior.
 * <br>
 * To execute feature, you can call {@link AntivirusGuestFacade#executeFeature(AntivirusFeature)} 
 * <br>
 */
public abstract class AntivirusFeature  {
    
    /**
     * Should implement execute feature here
     * @throws FatalException Happens in an anomalous situation that prevents feature execution
     * @throws AuthException When antivirus authentication has not yet been completed
     */
    public abstract void execute() throws FatalException, AuthException;
}
