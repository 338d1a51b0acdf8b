package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * 予約スキャン設定をデフォルトに戻すクラス
 */
public class FeatureResetScheduledScanSetting extends MmsFeature {

    /**
     * Takes no input. The security manager alone decides what the default scheduled scan settings
     * are.
     */
    @Override
    public void execute() throws FatalException, AuthException {
        try {
            getServiceConnection().getSecurityManager().resetScheduledScanSettings();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the reset is rethrown as FatalException.
            throw new FatalException(e);
        }
    }

}
