/*
 * Turns scheduled updates on or off through the feature provider, passing the flag given at
 * construction together with the auth cookie. execute makes the remote call with a fresh
 * TmmsError, logs the flag and the error, and after logging throws FatalException if TmmsUtil
 * finds the status fatal. A RemoteException is rewrapped as FatalException and skips the logging.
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
 * Calls setScheduleUpdateAvailability on the feature provider.
 */
public class ScheduleUpdateActivationFeature extends TmmsFeature {

    private static final String FEATURE_ID = "TMMS-IF-6-2-2";
    private static final String FEATURE_NAME = "setScheduleUpdateAvailability";

    private boolean mIsEnabled;

    public ScheduleUpdateActivationFeature(boolean enabled) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

        mIsEnabled = enabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError error = new TmmsError();
        try {
            getFeatureProvider().setScheduleUpdateAvailability(getAuthCookie(), mIsEnabled, error);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // null takes the place where the status feature passes its result; the requested flag is
        // logged alongside it.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                null, mIsEnabled);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
    }
}
