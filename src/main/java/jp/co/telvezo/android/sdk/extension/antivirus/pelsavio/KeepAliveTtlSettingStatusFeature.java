/*
 * Reads the keep-alive TTL from the feature provider and keeps it for getTtl. The remote call
 * returns the TTL and also fills in an error status. That status is logged together with the
 * returned TTL and checked by TmmsUtil before the value is stored.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;

/**
 * Checks the ttl of keep alive configured in the TMMS application.
 *
 */
class KeepAliveTtlSettingStatusFeature extends TmmsFeature {

    private static final String FEATURE_ID = "TMMS-IF-5-2";
    private static final String FEATURE_NAME = "getTTL";

    private int mTtl;

    public KeepAliveTtlSettingStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    public int getTtl() {
        return mTtl;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        int ttl;
        TmmsError errorStatus = new TmmsError();

        try {
            ttl = getFeatureProvider().getTTL(getAuthCookie(), errorStatus);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), ttl);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, errorStatus);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), errorStatus);

        // Stored last, so if any earlier step throws, getTtl keeps returning the previous value,
        // which is 0 before the first successful run.
        mTtl = ttl;
    }
}
