/*
 * Base for features that run against the service. The package-private setConnections stores the
 * package and service connections, and subclasses then reach the package connection, the feature
 * provider and the auth cookie through the protected getters.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider;

import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusPackageConnection;

/**
 * TmmsFeature 機能を提供するクラス.
 */
public abstract class TmmsFeature extends AntivirusFeature {
    /**
     * 機能情報.
     */
    private TmmsFeatureInfo mFeatureInfo;

    /**
     * パッケージ拡張接続インタフェース.
     */
    private AntivirusPackageConnection mPackageConnection;
    /**
     * サービス接続インタフェース.
     */
    private TmmsServiceConnection mServiceConnection;

    /**
     * コンストラクタ.
     * @param info 機能情報
     */
    protected TmmsFeature(TmmsFeatureInfo info) {
        mFeatureInfo = info;
    }

    /**
     * 機能情報の取得.
     * @return 機能情報
     */
    public TmmsFeatureInfo getFeatureInfo() {
        return mFeatureInfo;
    }

    // 接続オブジェクトの設定
    void setConnections(AntivirusPackageConnection packageConnection, TmmsServiceConnection serviceConnection) {
        // Package-private, so only code in this package, such as the facade, can set the
        // connections before execute runs.
        mPackageConnection = packageConnection;
        mServiceConnection = serviceConnection;
    }

    protected AntivirusPackageConnection getPackageConnection() {
        return mPackageConnection;
    }

    /**
     * Reads the service connection stored by setConnections. Called before that,
     * mServiceConnection is null and this throws NullPointerException, as getAuthCookie does too.
     */
    protected ITmmsFeatureProvider getFeatureProvider() {
        return mServiceConnection.getInterface();
    }

    protected String getAuthCookie() {
        return mServiceConnection.getAuthCookie();
    }

}
