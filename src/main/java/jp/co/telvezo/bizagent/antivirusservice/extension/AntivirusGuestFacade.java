/*
 * Facade handed to the host event handler on connection; it runs an AntivirusFeature and may throw
 * the same exceptions.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;

public interface AntivirusGuestFacade {

    void executeFeature(AntivirusFeature pFeature) throws FatalException, AuthException;

}
