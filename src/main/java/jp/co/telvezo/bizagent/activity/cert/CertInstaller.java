/*
 * Launches the platform's certificate install screen for downloaded certificate data, either as a
 * root (CA) certificate or as a client certificate. Both methods build the intent through Intents
 * and start it for a result. Each tags the launch with its own request code, REQUEST_CODE_CA_CERT
 * or REQUEST_CODE_CLIENT_CERT, so the calling activity can tell which install a returned result
 * belongs to.
 */
package jp.co.telvezo.bizagent.activity.cert;

import android.app.Activity;
import android.content.Intent;

import jp.co.telvezo.bizagent.app.Intents;

/**
 * 証明書のインストーラーを起動するクラスです。
 */
public class CertInstaller {

    /** ルート証明書用のキーでリクエストされていることを示す int値 */
    public static final int REQUEST_CODE_CA_CERT = 1;

    /** クライアント証明書用のキーでリクエストされていることを示す int値 */
    public static final int REQUEST_CODE_CLIENT_CERT = 2;

    /**
     * 指定された証明書をルート証明書としてインストールするインテントを起動します。
     *
     * @param activity アクティビティ
     * @param certificate 証明書データ
     * @param fileBaseName 証明書ファイルのベース名
     */
    public static void showCaCertInstaller(final Activity activity, final byte[] certificate, final String fileBaseName) {
        // A null activity, or a null intent from Intents, makes the call do nothing, and the
        // caller gets no error or return value to show it.
        if (activity != null) {
            Intent intent = Intents.getCaCertInstallIntent(certificate, fileBaseName);
            if (intent != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_CA_CERT);
            }
        }
    }

    /**
     * 指定された証明書をクライアント証明書としてインストールするインテントを起動します。
     *
     * @param activity アクティビティ
     * @param certificate 証明書データ
     * @param fileBaseName 証明書ファイルのベース名
     */
    public static void showClientCertInstaller(final Activity activity, final byte[] certificate, final String fileBaseName) {
        if (activity != null) {
            Intent intent = Intents.getClientCertInstallIntent(certificate, fileBaseName);
            if (intent != null) {
                // The request code 2 marks the result as a client-certificate install, unlike the
                // CA path above, which uses 1.
                activity.startActivityForResult(intent, REQUEST_CODE_CLIENT_CERT);
            }
        }
    }
}
