package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import com.mcafee.android.mdm.sdk.ISecurityManager;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * Starts or shuts down the security manager, with the direction chosen once at construction.
 */
public class FeatureMmsActivation extends MmsFeature {
    private static final String TAG = "FeatureMmsActivation";

    private boolean mIsActivate;

    public FeatureMmsActivation(boolean isActivate) {
        mIsActivate = isActivate;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        SdkLog.i(TAG, "execute MmsActivationFeature");
        try {
            ISecurityManager securityManager = getServiceConnection().getSecurityManager();
            // The direction comes only from the constructor argument. No setter changes it, so
            // each instance always performs the same action.
            if (mIsActivate) {
                securityManager.start();
            } else {
                securityManager.shutdown();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception from either call is rethrown as FatalException.
            throw new FatalException(e);
        }
    }
}
