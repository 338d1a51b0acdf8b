package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * 予約アップデートの動作の有効・無効を取得します。
 */
public class FeatureScheduledUpdateState extends MmsFeature {

    /**
     * Stays false until execute succeeds. A failed read keeps the earlier value.
     */
    private boolean mIsEnabled;

    @Override
    public void execute() throws FatalException, AuthException {
        try {
            mIsEnabled = getServiceConnection().getSecurityManager().isScheduledUpdateEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures reach callers only as FatalException.
            throw new FatalException(e);
        }
    }

    /**
     * 予約アップデートの有効・無効状態を取得する
     *
     * @return true:有効/false:無効
     */
    public boolean isEnabled() {
        // Meaningful only after a successful execute.
        return mIsEnabled;
    }

}
