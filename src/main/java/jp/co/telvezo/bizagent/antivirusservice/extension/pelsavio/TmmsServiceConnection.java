package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusServiceConnection;

/**
 * Wraps one bound ITmmsFeatureProvider and keeps the auth-cookie obtained through it.
 * Authentication runs getChallenge first, then doAuthenticate with the returned bytes.
 */
public class TmmsServiceConnection implements AntivirusServiceConnection {
    private static final String TAG = "TmmsServiceConnection";

    /**
     * Never null after construction, because the constructor rejects a null provider.
     */
    private ITmmsFeatureProvider mInterface = null;
    /**
     * Null until doAuthenticate or a successful verifyAuthCookie stores a cookie.
     */
    private String mAuthCookie = null;

    TmmsServiceConnection(ITmmsFeatureProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider is null");
        }
        mInterface = provider;
    }

    public String getAuthCookie() {
        return mAuthCookie;
    }

    public ITmmsFeatureProvider getInterface() {
        return mInterface;
    }

    /**
     * Requests an authentication challenge from TMMS.
     * @return challenge text. throws exception if it is invalid.
     */
    public byte[] getChallenge() throws RemoteException, FatalException, AuthException {
        byte[] ret = null;
        // TMMS reports errors through this out-parameter, so it must be checked after every call.
        TmmsError status = new TmmsError();
        ret = mInterface.getChallengeText(status);
        TmmsFeatureInfo info = new TmmsFeatureInfo("TMMS-IF-2-1", "getChallengeText");
        // The challenge bytes are masked as "****" in the log.
        TmmsLogUtil.logFeatureStatus(info, TmmsLogUtil.makeSignature(info.getFeatureName(), "****"), status);
        // Code 2 throws AuthException and code 1 throws FatalException. Other codes fall through
        // to the return-value check below.
        TmmsUtil.throwsIfFatalErrorStatus(info, status);

        // A null or empty challenge is fatal even when the status reports no error.
        if (ret == null || ret.length <= 0) {
            throw new FatalException("invalid challenge");
        }
        return ret;
    }

    /**
     * Stores cookie when it differs from the held one, null included, and returns whether it
     * changed. Null replacing null counts as unchanged.
     */
    private boolean updateAuthCookie(String cookie) {
        boolean resultIsUpdated = false;
        // update
        if (mAuthCookie != null) {
            if (! mAuthCookie.equals(cookie)) {
                resultIsUpdated = true;
                mAuthCookie = cookie;
            }
            // else -> cookie and mAuthCookie is the same. No updated.
        } else {
            if (cookie == null) {
                // cookie and mAuthCookie is same. No updated.
            } else {
                if (! cookie.equals(mAuthCookie)) {
                    // cookie and mAuthCookie is not same. Updated.
                    resultIsUpdated = true;
                    mAuthCookie = cookie;
                } else {
                    // cookie and mAuthCookie is same. No updated.
                }
            }
        }
        if (resultIsUpdated) {
            SdkLog.i(TAG, "auth-cookie is updated.");
        } else {
            SdkLog.i(TAG, "auth-cookie is not updated.");
        }
        return resultIsUpdated;
    }

    /**
     * Authenticates with TMMS using the given challenge.
     * @param challenge
     * @return new AUTH_COOKIE if succeeded. throws exception otherwise.
     */
    public String doAuthenticate(byte[] challenge) throws RemoteException, FatalException, AuthException {
        String ret = null;
        TmmsError status = new TmmsError();
        ret = mInterface.authenticateWithTmms(challenge, status);
        TmmsFeatureInfo info = new TmmsFeatureInfo("TMMS-IF-2-2", "authenticateWithTmms");
        TmmsLogUtil.logFeatureStatus(info, TmmsLogUtil.makeSignature(info.getFeatureName(), "****"), status);
        TmmsUtil.throwsIfFatalErrorStatus(info, status);
        // A null or empty cookie is fatal and leaves the stored cookie untouched.
        if (ret == null || ret.length() <= 0) {
            throw new FatalException("authenticateWithTmms: invalid auth-cookie");
        } else {
            // update
            updateAuthCookie(ret);
        }
        // Returns the field, which holds ret once updateAuthCookie has run.
        return mAuthCookie;
    }

    /**
     * Verifies the given auth-cookie and keeps it if it is valid.
     * @param cookie
     * @return true if the cookie is valid.
     */
    public boolean verifyAuthCookie(String cookie) throws RemoteException, FatalException, AuthException {
        boolean ret = false;
        TmmsError status = new TmmsError();
        ret = mInterface.verifyAuthCookie(cookie, status);
        TmmsFeatureInfo info = new TmmsFeatureInfo("TMMS-IF-2-3", "verifyAuthCookie");
        // Logs the result but masks the cookie value.
        TmmsLogUtil.logFeatureStatus(info, TmmsLogUtil.makeSignature(info.getFeatureName(), ret, "****"), status);
        TmmsUtil.throwsIfFatalErrorStatus(info, status);
        // A rejected cookie leaves the previously stored cookie in place.
        if (ret) {
            mAuthCookie = cookie;
        }

        return ret;
    }
}
