package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * MMSエンジンの最終シグネチャー更新時間を取得するクラス
 */
public class FeatureLastUpdateTime extends MmsFeature {

    /**
     * Stays null until execute succeeds. A failed call skips the assignment, so any earlier value
     * is kept.
     */
    private Long mLastUpdateTime;

    @Override
    public void execute() throws FatalException, AuthException {
        try {
            mLastUpdateTime = getServiceConnection().getSecurityManager().getLastUpdateTime();
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception from the lookup is wrapped, so callers see only FatalException.
            throw new FatalException(e);
        }
    }

    /**
     * 最終シグネチャー更新時間を取得する
     *
     * @return 最終シグネチャー更新時間
     */
    public Long getLastUpdateTime() {
        return mLastUpdateTime;
    }
}
