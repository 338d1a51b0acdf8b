/*
 * Switches the provider's real-time scan on or off according to the flag given to the constructor,
 * then logs the call's status and runs the shared fatal check, which decides whether execute
 * throws.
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
 * TMMS-IF-6-1-1: setRealtimeScanAvailability()
 * 
 */
public class RealTimeScanActivationFeature extends TmmsFeature {

    /**
     * Feature ID
     */
    private static final String FEATURE_ID = "TMMS-IF-6-1-1";
    /**
     * Feature name
     */
    private static final String FEATURE_NAME = "setRealtimeScanAvailability";

    /**
     * boolean value: リアルタイムスキャンの設定
     */
    private boolean mIsEnabled;

    /**
     * @param b リアルタイムスキャンの設定
     */
    public RealTimeScanActivationFeature(boolean b) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
        // Held for the object's lifetime, so each execute sends this same value again.
        mIsEnabled = b;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError error = new TmmsError();

        try {
            // The provider reports its status only through error; a RemoteException here becomes
            // FatalException before any logging.
            getFeatureProvider().setRealtimeScanAvailability(getAuthCookie(), mIsEnabled, error);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        String signature = TmmsLogUtil
                .makeSignature(getFeatureInfo().getFeatureName(), null, mIsEnabled);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
    }
}
