package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnection;

/**
 * Tmms specific service connection.<br>
 * <br>
 * This instance is wrapped as the service connection instance.<br>
 */
public class TmmsServiceConnection implements AntivirusServiceConnection {

    private static final String TAG = TmmsServiceConnection.class.getSimpleName();

    private ITmmsFeatureProvider mInterface;
    private String mAuthCookie; // authCookie auth succeeded

    /**
     * Constructor<br>
     * 
     * @param tfp
     *            feature provider interface of TMMS
     */
    TmmsServiceConnection(ITmmsFeatureProvider tfp) {
        if (tfp == null) {
            throw new IllegalArgumentException("provider is null");
        }
        mInterface = tfp;
    }

    /**
     * Returns the authCookie which had success authentication.
     *
     * @return authCookie
     */
    public String getAuthCookie() {
        return mAuthCookie;
    }

    /**
     * Returns interface for guest SDK to access methods of libtmms directly. <br>
     * <br>
     * In Guest SDK, the process which contains BoundGuestService must be verified first. <br>
     * When you access the process which an SDK service component deploys at using this method, <br>
     * be sure to use the method explicitly and verify it. <br>
     * <br>
     * <font color="red"><b>If the result of verification isn't right, you do not have to this method.</b></font>
     *
     * @return interface to access libtmms
     */
    public ITmmsFeatureProvider getInterface() {
        return mInterface;
    }

    /**
     * Requests a challenge from the bound TMMS service. Any RemoteException from the binder call
     * propagates unchanged.
     */
    public byte[] getChallenge() throws RemoteException, FatalException, AuthException {
        TmmsError error = new TmmsError();
        // The service reports its status through error, not through the return value, so error is
        // inspected before the result.
        byte[] challenge = mInterface.getChallengeText(error);

        // log
        TmmsFeatureInfo featureInfo = new TmmsFeatureInfo("TMMS-IF-2-1", "getChallengeText");
        // "****" is put in the signature in place of the challenge bytes, so they never reach the
        // log.
        String signature = TmmsLogUtil.makeSignature(featureInfo.getFeatureName(), "****");
        // The status is logged before the fatal check so that a failing call is still recorded.
        TmmsLogUtil.logFeatureStatus(featureInfo, signature, error);
        TmmsUtil.throwsIfFatalErrorStatus(featureInfo, error);

        // An empty challenge is treated like null: both end in FatalException, never in an empty
        // array to the caller.
        if (challenge == null || challenge.length <= 0) {
            // throw exception
            throw new FatalException("invalid challenge");
        }

        return challenge;
    }

    public String doAuthenticate(byte[] challenge) throws RemoteException, FatalException, AuthException {
        TmmsError error = new TmmsError();
        // Sends the challenge back and receives an auth cookie. The cookie is stored only if every
        // check below passes.
        String authCookie = mInterface.authenticateWithTmms(challenge, error);

        // log
        TmmsFeatureInfo featureInfo = new TmmsFeatureInfo("TMMS-IF-2-2", "authenticateWithTmms");
        String signature = TmmsLogUtil.makeSignature(featureInfo.getFeatureName(), "****");
        TmmsLogUtil.logFeatureStatus(featureInfo, signature, error);
        TmmsUtil.throwsIfFatalErrorStatus(featureInfo, error);

        // A null or empty cookie is fatal, so mAuthCookie is never replaced by an empty value
        // here.
        if (authCookie == null || authCookie.length() <= 0) {
            // throw exception
            throw new FatalException("authenticateWithTmms: invalid auth-cookie");
        }

        updateAuthCookie(authCookie);
        // Equal to authCookie at this point, because updateAuthCookie stored it or it was already
        // equal.
        return mAuthCookie;
    }

    public boolean verifyAuthCookie(String cookie) throws RemoteException, FatalException, AuthException {
        TmmsError error = new TmmsError();
        // Verifies a cookie obtained earlier without a new challenge round.
        boolean authStatus = mInterface.verifyAuthCookie(cookie, error);

        // log
        TmmsFeatureInfo featureInfo = new TmmsFeatureInfo("TMMS-IF-2-3", "verifyAuthCookie");
        String signature = TmmsLogUtil.makeSignature(featureInfo.getFeatureName(), authStatus, "****");
        TmmsLogUtil.logFeatureStatus(featureInfo, signature, error);
        TmmsUtil.throwsIfFatalErrorStatus(featureInfo, error);

        // A rejected cookie returns false and leaves the stored cookie unchanged. Error states go
        // through the fatal check above instead.
        if (authStatus) {
            mAuthCookie = cookie; // auth succeeded then, auth-cookie is set.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores newAuthCookie if it differs from the current one and returns whether it changed. A
     * null argument never clears an existing cookie while none is stored.
     */
    private boolean updateAuthCookie(String newAuthCookie) {
        boolean updated = false;
        if (mAuthCookie != null) {
            // after authentication
            if (!mAuthCookie.equals(newAuthCookie)) {
                mAuthCookie = newAuthCookie;
                updated = true;
            }
        } else {
            // before authentication
            if (newAuthCookie != null) {
                if (!newAuthCookie.equals(mAuthCookie)) {
                    mAuthCookie = newAuthCookie;
                    updated = true;
                }
            }
        }

        // log
        if (updated) {
            SdkLog.i(TAG, "auth-cookie is updated.");
        } else {
            SdkLog.i(TAG, "auth-cookie is not updated.");
        }
        return updated;
    }
}
