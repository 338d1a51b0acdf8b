/*
 * Unit of work run through AntivirusGuestFacade.executeFeature; execute may throw FatalException
 * or AuthException.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;

public abstract class AntivirusFeature {

    public abstract void execute() throws FatalException, AuthException;

}
