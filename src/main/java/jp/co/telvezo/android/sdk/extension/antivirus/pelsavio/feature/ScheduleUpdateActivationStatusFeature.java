/*
 * Reads whether scheduled updates are enabled from the feature provider and keeps the answer for
 * isEnabled. execute calls the provider with the auth cookie and a fresh TmmsError, logs the
 * returned flag with the error, lets TmmsUtil throw on a fatal status, and stores the flag only
 * after that check.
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
 * Calls getScheduleUpdateAvailability on the feature provider.
 */
public class ScheduleUpdateActivationStatusFeature extends TmmsFeature {

    private static final String FEATURE_ID = "TMMS-IF-6-2-3";
    private static final String FEATURE_NAME = "getScheduleUpdateAvailability";

    /**
     * Java's default false until an execute call completes, so isEnabled reads false both before
     * execute and after a first execute that threw.
     */
    private boolean mIsEnabled;

    public ScheduleUpdateActivationStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        boolean isEnabled;

        TmmsError error = new TmmsError();
        try {
            // A RemoteException is rewrapped as FatalException before logging, leaving mIsEnabled
            // unchanged.
            isEnabled = getFeatureProvider().getScheduleUpdateAvailability(getAuthCookie(), error);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), isEnabled);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);

        mIsEnabled = isEnabled;
    }
}
