/*
 * Sends one heartbeat call to the feature provider with the stored auth cookie, then logs and
 * checks the error status the provider filled in. A RemoteException from the call becomes a
 * FatalException before any logging. Otherwise the status is logged under a signature built from
 * the feature name, and TmmsUtil decides from it whether to throw.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;

/**
 * Informs the TMMS application that the keep alive signal is alive.
 */
class KeepAliveHeartbeatFeature extends TmmsFeature {

	private static final String FEATURE_ID = "TMMS-IF-5-3";
	private static final String FEATURE_NAME = "notifyHeartBeat";

	public KeepAliveHeartbeatFeature() {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
	}

	@Override
	public void execute() throws FatalException, AuthException {
		// Created empty and passed into the remote call so the provider can record the outcome
		// there; it is read only after the call returns.
		TmmsError errorStatus = new TmmsError();

		try {
			getFeatureProvider().notifyHeartBeat(getAuthCookie(), errorStatus);
		} catch (RemoteException e) {
			throw new FatalException(e);
		}

		String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName());
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, errorStatus);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), errorStatus);

		return;
	}
}
