/*
 * Asks the feature provider, over a remote call, to start a manual update and maps the error code
 * it fills in onto SDK exceptions, mirroring the manual scan feature but checking the update code
 * first. The status is logged and passed to the shared fatal check before the busy and inactive
 * codes are mapped; any other code lets execute return normally.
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
 * TMMS-IF-6-2-8: forceManualUpdate()
 */
public class ManualUpdateFeature extends TmmsFeature {

	/**
	 * Feature ID
	 */
	private static final String FEATURE_ID = "TMMS-IF-6-2-8";
	/**
	 * Feature name
	 */
	private static final String FEATURE_NAME = "forceManualUpdate";

	public ManualUpdateFeature() {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
	}

	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError error = new TmmsError();
		boolean isSuccess = false;
		
		try {
			// error is an out-parameter: the provider writes its code into it, and everything
			// after this line reads that code rather than the returned flag, which only goes into
			// the log signature.
			isSuccess = getFeatureProvider().forceManualUpdate(getAuthCookie(), error);
		} catch (RemoteException e) {
			// The RemoteException becomes FatalException before logging, so a dropped connection
			// leaves no status log entry from this method.
			throw new FatalException(e);
		}

		String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), isSuccess);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
		
		// 4: manual update running, 3: manual scan running, 5: TMMS inactive
		if(error.mErrorCode == 4){
			throw new IgnoredException("Manual update is already started.");
		} else if(error.mErrorCode == 3){
			throw new IgnoredException("Manula scan is already started.");
		} else if(error.mErrorCode == 5){
			throw new InvalidStateException("Manual update is not started because TMMS is inactive.");
		}
	}
}
