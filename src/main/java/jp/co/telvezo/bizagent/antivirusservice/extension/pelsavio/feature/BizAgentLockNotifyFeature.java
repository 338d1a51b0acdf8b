/*
 * Tells the antivirus engine whether BizAgent is remote-locked: execute passes the flag given at
 * construction to setBizAgentRemoteLockStatus. The provider reports its outcome in a TmmsError
 * that is logged and then checked, so a RemoteException or a fatal status ends execute with an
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

public class BizAgentLockNotifyFeature extends TmmsFeature {
    private final static String FEATURE_ID = "TMMS-IF-7-7";
    private final static String FEATURE_NAME = "setBizAgentLockStatus";

    /**
     * Fixed at construction and sent unchanged on every call to execute; the feature keeps no
     * result of its own.
     */
    private boolean mIsLocked;

    /**
     * @param isLocked true if BizAgent locked
     */
    public BizAgentLockNotifyFeature(boolean isLocked) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
        mIsLocked = isLocked;
    }

    @Override
    public void execute() throws FatalException, AuthException {

        TmmsError tmmsError = new TmmsError();

        try {
            getFeatureProvider().setBizAgentRemoteLockStatus(getAuthCookie(), mIsLocked, tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // Logging comes before the fatal check, so a call that fails is recorded with its input
        // flag before the exception propagates.
        String signature =
                TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mIsLocked);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError); // throws exception in case of fatal error
    }
}
