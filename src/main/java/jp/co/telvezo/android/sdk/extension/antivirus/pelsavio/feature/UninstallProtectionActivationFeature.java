/*
 * Turns uninstall protection on or off through the feature provider, using the flag given at
 * construction and the auth cookie. execute makes the remote call with a fresh TmmsError, logs the
 * flag with the error, and after logging throws FatalException if TmmsUtil finds the status fatal.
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
 * Calls setUninstallProtectionAvailability on the feature provider.
 */
public class UninstallProtectionActivationFeature extends TmmsFeature {

    private static final String FEATURE_ID = "TMMS-IF-7-2";
    private static final String FEATURE_NAME = "setUninstallProtectionAvailability";

    /**
     * Fixed at construction, so each execute on this instance sends the same value.
     */
    private boolean mIsEnabled;

    public UninstallProtectionActivationFeature(boolean enabled) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

        mIsEnabled = enabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError error = new TmmsError();
        try {
            // A RemoteException is rewrapped as FatalException and skips the logging below.
            getFeatureProvider().setUninstallProtectionAvailability(getAuthCookie(), mIsEnabled, error);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // null takes the place where the status feature passes its result.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                null, mIsEnabled);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
    }
}
