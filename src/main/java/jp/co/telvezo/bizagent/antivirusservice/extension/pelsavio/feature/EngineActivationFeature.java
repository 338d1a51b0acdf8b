/*
 * Enables or disables the antivirus engine by sending the flag chosen at construction to
 * setActivationInfo. Each execute builds a fresh TmmsError for the provider to fill and logs the
 * outcome with the flag. It then lets TmmsUtil raise an exception for a fatal status, while a
 * RemoteException from the binder call is rethrown as FatalException instead.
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
 * Activates or deactivates antivirus engine.
 */
public class EngineActivationFeature extends TmmsFeature {
    private final static String FEATURE_ID = "TMMS-IF-3-1";
    private final static String FEATURE_NAME = "setActivationInfo";

    private boolean mIsEnabled;    // the setting of whether antivirus engine is enabled (true) or disabled (false)

    public EngineActivationFeature(boolean isEnabled) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
        mIsEnabled = isEnabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {

        // A new error object per call keeps a status from an earlier execute out of this run's log
        // and check.
        TmmsError tmmsError = new TmmsError();

        try {
            getFeatureProvider().setActivationInfo(getAuthCookie(), mIsEnabled, tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // Logged before the check, so the attempt and its flag are recorded even when the check
        // throws.
        String signature =
                TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mIsEnabled);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError); // throws exception in case of fatal error
    }
}
