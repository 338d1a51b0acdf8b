package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * 予約更新設定をデフォルトに戻すクラス
 */
public class FeatureResetScheduledUpdateSetting extends MmsFeature {

    /**
     * Takes no input. The security manager alone decides what the default scheduled update
     * settings are.
     */
    @Override
    public void execute() throws FatalException, AuthException {
        try {
            getServiceConnection().getSecurityManager().resetScheduledUpdateSettings();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the reset is rethrown as FatalException.
            throw new FatalException(e);
        }
    }

}
