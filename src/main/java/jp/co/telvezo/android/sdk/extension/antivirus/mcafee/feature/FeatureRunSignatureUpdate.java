package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * シグネチャ更新を即時に実行するクラス
 */
public class FeatureRunSignatureUpdate extends MmsFeature {

    /**
     * Only requests the update. Nothing is stored, so the outcome is not visible through this
     * class.
     */
    @Override
    public void execute() throws FatalException, AuthException {
        try {
            getServiceConnection().getSecurityManager().runSignatureUpdate();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the call reaches callers as FatalException.
            throw new FatalException(e);
        }
    }
}
