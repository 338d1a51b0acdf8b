/*
 * Pushes a keep-alive TTL, fixed at construction, to the feature provider and reports the outcome.
 * The constructor rejects negative values, so execute only sends 0 or more. execute turns a
 * RemoteException into FatalException, then logs the provider's error status with a signature that
 * includes the TTL. It then lets TmmsUtil throw if that status is fatal.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.exception.IgnoredException;

/**
 * Configures the ttl of keep alive in the TMMS application.
 *
 */
class KeepAliveTtlSettingFeature extends TmmsFeature {

	private static final String FEATURE_ID = "TMMS-IF-5-1";
	private static final String FEATURE_NAME = "setTTL";

	private int mTTL;

	/**
	 * Creates an instance with a specified ttl of keep alive.
	 *
	 * @param ttl
	 *            the ttl; must be >= 0.
	 */
	public KeepAliveTtlSettingFeature(int ttl) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
		if (ttl < 0) {
			throw new IllegalArgumentException("ttl must be >=0.");
		}
		mTTL = ttl;
	}

	@Override
	public void execute() throws FatalException, AuthException, IgnoredException {
		TmmsError errorStatus = new TmmsError();

		try {
			getFeatureProvider().setTTL(getAuthCookie(),
			  mTTL,
			  errorStatus);
		} catch (RemoteException e) {
			throw new FatalException(e);
		}

		// The TTL goes into the signature so the log line records which value was sent, e.g. a
		// feature built with 30 logs 30 alongside the status.
		String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mTTL);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, errorStatus);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), errorStatus);

		return;
	}
}
