/*
 * Asks the feature provider, over a remote call, to start a manual scan, then turns the error code
 * it fills in into the SDK's exceptions. execute first logs the outcome and then lets the shared
 * fatal-status check run; only after that does it map the busy and inactive codes, and any code
 * not handled here lets execute return normally.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.exception.IgnoredException;
import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * TMMS-IF-6-1-7: forceManualScan()
 */
public class ManualScanFeature extends TmmsFeature {

	/**
	 * Feature ID
	 */
	private static final String FEATURE_ID = "TMMS-IF-6-1-7";
	/**
	 * Feature name
	 */
	private static final String FEATURE_NAME = "forceManualScan";

	public ManualScanFeature() {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
	}

	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError error = new TmmsError();
		// The returned flag feeds only the log signature; which exception, if any, is thrown
		// depends solely on error.mErrorCode.
		boolean isSuccess = false;

		try {
			isSuccess = getFeatureProvider().forceManualScan(getAuthCookie(), error);
		} catch (RemoteException e) {
			// A RemoteException from the binder call is rethrown as FatalException before anything
			// is logged, so no status entry is written for it.
			throw new FatalException(e);
		}

		String signature = TmmsLogUtil
				.makeSignature(getFeatureInfo().getFeatureName(), isSuccess);
		// Logging comes before every throw below, so each call the provider answered is recorded
		// whatever its code.
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);

      // 3: manual scan running, 4: manual update running, 5: TMMS inactive
      if (error.mErrorCode == 3) {
         throw new IgnoredException("Manual scan is already started.");
      } else if (error.mErrorCode == 4) {
         throw new IgnoredException("Manula update is already started.");
      } else if (error.mErrorCode == 5) {
         throw new InvalidStateException("Manual scan is not started because TMMS is inactive.");
      }
	}
}
