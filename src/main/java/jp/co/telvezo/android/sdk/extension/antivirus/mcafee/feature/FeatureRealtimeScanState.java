package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * リアルタイムスキャンの状態を取得するクラス
 */
public class FeatureRealtimeScanState extends MmsFeature {

    /**
     * Stays false until execute succeeds, so "disabled" cannot be told apart from "never read".
     */
    private boolean mIsEnabled;

    @Override
    public void execute() throws FatalException, AuthException {
        try {
            boolean enabled = getServiceConnection().getSecurityManager().isRealtimeScanEnabled();
            mIsEnabled = enabled;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure leaves mIsEnabled unchanged and surfaces as FatalException.
            throw new FatalException(e);
        }
    }

    /**
     * リアルタイムスキャンの状態を取得する
     *
     * @return true:有効/false:無効
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

}
