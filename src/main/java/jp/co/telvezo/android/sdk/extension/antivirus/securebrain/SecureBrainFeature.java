/*
 * Base class for features run against the SecureBrain guest: it holds a package connection and a
 * service connection injected through the package-private setConnections, and subclasses read them
 * through the protected getters while they run.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain;

import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusPackageConnection;

/**
 * セキュアブレインライブラリ用の機能提供基底クラス.
 */
public abstract class SecureBrainFeature extends AntivirusFeature {
    /**
     * セキュアブレイン用のパッケージコネクション.
     */
    private AntivirusPackageConnection mPackageConnection;

    /**
     * セキュアブレイン用のサービスコネクション.
     */
    private SecureBrainServiceConnection mServiceConnection;

    /**
     * コンストラクタ.
     */
    protected SecureBrainFeature(){
    }

    /**
     * コネクションをセットします.
     *
     * @param packageConnection セキュアブレイン用パッケージコネクション
     * @param serviceConnection セキュアブレイン用サービスコネクション
     */
    void setConnections(
            final AntivirusPackageConnection packageConnection,
            final SecureBrainServiceConnection serviceConnection) {
        // SecureBrainGuestFacade.executeFeature calls this just before execute; until a call sets
        // them, both getters return null.
        mPackageConnection = packageConnection;
        mServiceConnection = serviceConnection;
    }

    /**
     *  セキュアブレイン用パッケージコネクションを返します.
     *
     * @return セキュアブレイン用パッケージコネクション
     */
    protected AntivirusPackageConnection getPackageConnection() {
        return mPackageConnection;
    }

    /**
     *  セキュアブレイン用サービスコネクションを返します.
     *
     * @return セキュアブレイン用サービスコネクション
     */
    protected SecureBrainServiceConnection getServiceConnection() {
        return mServiceConnection;
    }
}
