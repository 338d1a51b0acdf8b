package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * リアルタイムスキャン設定をデフォルトに戻すクラス
 */
public class FeatureResetRealtimeScanSetting extends MmsFeature {

    /**
     * Takes no input. The security manager alone decides what the default realtime scan settings
     * are.
     */
    @Override
    public void execute() throws FatalException, AuthException {
        try {
            getServiceConnection().getSecurityManager().resetRealtimeScanSettings();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the reset is rethrown as FatalException.
            throw new FatalException(e);
        }
    }

}
