package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * シグネチャーバージョンを取得するクラス
 */
public class FeatureSignatureVersion extends MmsFeature {

    /**
     * Stays null until execute succeeds. A failed lookup keeps the earlier value.
     */
    private String mSignatureVersion;

    @Override
    public void execute() throws FatalException, AuthException {
        try {
            mSignatureVersion = getServiceConnection().getSecurityManager().getSignatureVersion();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the lookup is wrapped in FatalException.
            throw new FatalException(e);
        }
    }

    /**
     * シグネチャーバージョンを取得する
     *
     * @return シグネチャバージョン
     */
    public String getSignatureVersion() {
        return mSignatureVersion;
    }
}
