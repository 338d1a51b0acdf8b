/*
 * Reads from the feature provider whether uninstall protection is active, and keeps the result for
 * later reads through isActivated(). execute() makes the provider call, logs the returned status
 * with the error, checks that error, and only then stores the status.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

public class UninstallProtectionStatusFeature extends TmmsFeature {
	private static final String FEATURE_ID = "TMMS-IF-7-6";
	private static final String FEATURE_NAME = "getUninstallProtectionStatus";
	/**
	 * Stays false until execute() completes.
	 */
	private boolean mIsActivated;
	
	public UninstallProtectionStatusFeature() {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
	}
		
	public boolean isActivated() {
		return mIsActivated;
	}

	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError error = new TmmsError();
		boolean status;
		try {
			status = getFeatureProvider().getUninstallProtectionStatus(getAuthCookie(), error);
		}
		catch(RemoteException e) {
			throw new FatalException(e);
		}		
		String message = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), status);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), message, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
		// Assigned only after the error check returns, so if that check throws, the value from an
		// earlier run is kept.
		mIsActivated = status;
	}
}
