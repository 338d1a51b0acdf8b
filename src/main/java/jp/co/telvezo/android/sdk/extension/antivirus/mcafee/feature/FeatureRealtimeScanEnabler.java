package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * リアルタイムスキャンの有効・無効を設定するクラス
 */
public class FeatureRealtimeScanEnabler extends MmsFeature {

    /**
     * Fixed at construction and passed unchanged to enableRealtimeScan on every execute.
     */
    private boolean mIsEnable;

    /**
     * True：リアルタイムスキャンを有効にする
     * False：リアルタイムスキャンを無効にする
     * @param isEnable
     */
    public FeatureRealtimeScanEnabler(boolean isEnable) {
        mIsEnable = isEnable;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        try {
            getServiceConnection().getSecurityManager().enableRealtimeScan(mIsEnable);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the call is rethrown as FatalException, with the original as its
            // cause.
            throw new FatalException(e);
        }
    }
}
