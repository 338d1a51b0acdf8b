/*
 * Switches the engine's real-time scan on or off by passing the constructor flag to
 * setRealtimeScanAvailability. The provider fills a fresh TmmsError, which is logged with the flag
 * and then checked. A RemoteException or a fatal status ends execute with an exception, and
 * nothing is stored on success.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsLogUtil;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUtil;

/**
 * Activates or deactivates real-time scan feature on antivirus engine.
 */
public class RealTimeScanActivationFeature extends TmmsFeature {
    private final static String FEATURE_ID = "TMMS-IF-6-1-1";
    private final static String FEATURE_NAME = "setRealtimeScanAvailability";

    private boolean mIsEnabled;    // the setting of whether real-time scan function is on (true) or off (false)

    public RealTimeScanActivationFeature(boolean isEnabled) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
        mIsEnabled = isEnabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {

        // Created inside execute, so repeated runs of one instance each get their own status.
        TmmsError tmmsError = new TmmsError();

        try {
            getFeatureProvider().setRealtimeScanAvailability(getAuthCookie(), mIsEnabled, tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // Written before the check, so a failing call is logged along with the flag it tried to
        // set.
        String signature =
                TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mIsEnabled);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError); // throws exception in case of fatal error
    }
}
