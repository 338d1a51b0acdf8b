package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * Reads whether the security manager reports itself as running.
 */
public class FeatureMmsActivationStatus extends MmsFeature {
    private static final String TAG = "FeatureMmsActivationStatus";

    /**
     * Stays false until execute succeeds, so a check that was never run or that failed reads as
     * stopped.
     */
    private boolean mIsRunning;

    @Override
    public void execute() throws FatalException, AuthException {
        SdkLog.i(TAG, "execute MmsActivationStatusFeature");
        try {
            boolean isRunning = getServiceConnection().getSecurityManager().isRunning();
            mIsRunning = isRunning;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure leaves mIsRunning unchanged and surfaces as FatalException.
            throw new FatalException(e);
        }
    }

    /**
     * McAfee MobileSecurityの起動状態を取得する
     *
     * @return true:起動中/false:停止中
     */
    public boolean isRunning() {
        return mIsRunning;
    }
}
