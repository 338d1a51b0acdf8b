/*
 * Reads from the feature provider whether real-time scan is enabled, and keeps the answer for
 * isEnabled only once the call's status has been logged and has passed the shared fatal check.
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

/**
 * TMMS-IF-6-1-2: getRealtimeScanAvailability()
 */
public class RealTimeScanActivationStatusFeature extends TmmsFeature {

	/**
	 * Feature ID
	 */
	private static final String FEATURE_ID = "TMMS-IF-6-1-2";
	/**
	 * Feature name
	 */
	private static final String FEATURE_NAME = "getRealtimeScanAvailability";

	/**
	 * リアルタイムスキャンの状態
	 */
	private boolean mEnable;

	public RealTimeScanActivationStatusFeature() {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
	}

	/**
	 * @return リアルタイムスキャンの状態
	 */
	public boolean isEnabled() {
		// Stays false until an execute completes; a later execute that throws leaves the previous
		// value unchanged.
		return mEnable;
	}

	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError error = new TmmsError();
		boolean enable = false;

		try {
			// The returned flag goes into the log signature even when the status later proves
			// fatal.
			enable = getFeatureProvider().getRealtimeScanAvailability(getAuthCookie(), error);
		} catch (RemoteException e) {
			throw new FatalException(e);
		}

		String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), enable);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);

		// Placed after the fatal check so a failed read never overwrites the stored state.
		mEnable = enable;

	}
}
