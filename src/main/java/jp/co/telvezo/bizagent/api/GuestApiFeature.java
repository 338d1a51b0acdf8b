package jp.co.telvezo.bizagent.api;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;

/**
 * Unit of work run against the guest API; it may fail with fatal or auth errors.
 */
public abstract class GuestApiFeature {
	public abstract void execute() throws FatalException, AuthException;
}
