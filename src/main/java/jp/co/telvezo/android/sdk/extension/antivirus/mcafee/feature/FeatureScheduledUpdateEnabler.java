package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * 予約アップデートの動作を有効化・無効化します。
 */
public class FeatureScheduledUpdateEnabler extends MmsFeature {

    private boolean mIsEnabled;

    /**
     * Captured once, so every execute sends the same flag to enableScheduledUpdate.
     */
    public FeatureScheduledUpdateEnabler(boolean enabled){
        mIsEnabled  = enabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        try {
            getServiceConnection().getSecurityManager().enableScheduledUpdate(mIsEnabled);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is rethrown as FatalException, with the original as its cause.
            throw new FatalException(e);
        }
    }

}
