/*
 * Turns the engine's automatic scan on or off through the feature provider, as one TmmsFeature
 * step whose execute sends the flag chosen at construction. The remote call fills a TmmsError,
 * which is logged and then checked, so a RemoteException or a fatal status ends execute with an
 * exception.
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

public class AutoScanActivationFeature extends TmmsFeature {
    private final static String FEATURE_ID = "TMMS-IF-6-2-6";
    private final static String FEATURE_NAME = "setAutoScanSetting";

    private boolean mIsEnabled;    // the setting of whether auto scan function is on (true) or off (false)

    public AutoScanActivationFeature(boolean isEnabled) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
        mIsEnabled = isEnabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {

        // The provider fills this in during the call, and it is read afterwards for both the log
        // line and the fatal check.
        TmmsError tmmsError = new TmmsError();

        try {
            getFeatureProvider().setAutoScanSetting(getAuthCookie(), mIsEnabled, tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // Logging comes before the fatal check, so a failed call is still recorded before the
        // exception leaves execute.
        String signature =
                TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mIsEnabled);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError); // throws exception in case of fatal error
    }
}
