/*
 * Downloads one client or CA certificate, identified by its stored UUID, installs it through
 * DeviceOwnerController and records the outcome. Each constructor copies the identifying fields
 * from its entity. executeClientCertTask or executeCaCertTask then starts the matching download
 * task with the URL and credential from WebApiUtils, and the shared DownloadCertCallback branches
 * on the result type. A client install marks the table row INSTALLED and reports success or
 * failure by a local broadcast carrying the UUID, while a CA install stores the certificate as
 * Base64 text under its UUID.
 */
package jp.co.telvezo.bizagent.webapi.cert;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.telvezo.bizagent.app.AsyncTaskForProgress;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.entity.setting.cert.CaCertificateEntity;
import jp.co.telvezo.bizagent.entity.setting.cert.CaCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.cert.ClientCertificateEntity;
import jp.co.telvezo.bizagent.entity.setting.cert.ClientCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.cert.InstallStateEntity;
import jp.co.telvezo.bizagent.webapi.WebApiUtils;

/**
 * 証明書のインストールタスク.
 */
public class CertificateTask {

    // 証明書のUUID
    private String mUuid;
    // 証明書のファイルBase名
    private String mFileBaseName;
    // 証明書ファイルのMD5ハッシュ値
    private String mMd5;
    // クライアント証明書のパスワード
    private String mPassword;

    /**
     * Shared by the controller, the download tasks and the table updates made in the callback.
     */
    private Context mContext;

    /**
     * Set only by the client-certificate constructor; while it is null the callback sends no
     * broadcasts.
     */
    private LocalBroadcastManager mBroadcastManager;

    private DeviceOwnerController deviceOwnerController;


    /**
     * インスタンスを生成する.
     * @param context Context
     * @param entity クライアント証明書情報
     */
    public CertificateTask(Context context, ClientCertificateEntity entity) {
        mContext = context;
        mUuid = entity.getUuid();
        mFileBaseName = entity.getFileBaseName();
        mMd5 = entity.getMd5();
        // Kept for installClientCertification, which receives it together with the downloaded
        // bytes.
        mPassword = entity.getPassword();

        deviceOwnerController = new DeviceOwnerController(mContext);
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * インスタンスを生成する.
     * @param context Context
     * @param entity CA証明書情報
     */
    public CertificateTask(Context context, CaCertificateEntity entity) {
        mContext = context;
        mUuid = entity.getUuid();
        mFileBaseName = entity.getFileBaseName();
        mMd5 = entity.getMd5();
        // CA installation takes no password, so none is kept.
        mPassword = null;

        deviceOwnerController = new DeviceOwnerController(mContext);
    }

    /**
     * クライアント証明書をダウンロードしてインストール.
     */
    public void executeClientCertTask() {
        // Each call builds a new task and a new callback, and only the UUID goes into the request
        // parameter, leaving the use type unset.
        GetClientCertificateTask task = new GetClientCertificateTask(
                mContext, new DownloadCertCallback<GetClientCertificateResult>());
        task.setParams(WebApiUtils.getUrl(mContext),
                WebApiUtils.getAgentCredential(mContext),
                new GetClientCertificateParam(mUuid));
        // The empty Void array works because every input travels through setParams, which has to
        // run before execute.
        task.execute(new Void[]{});
    }

    /**
     * CA証明書をダウンロードしてインストール.
     */
    public void executeCaCertTask() {
        // Same flow as the client download, but the task yields a GetCaCertificateResult, which
        // steers the callback into its CA branch.
        GetCaCertificateTask task = new GetCaCertificateTask(
                mContext, new DownloadCertCallback<GetCaCertificateResult>());
        task.setParams(WebApiUtils.getUrl(mContext),
                WebApiUtils.getAgentCredential(mContext),
                new GetCaCertificateParam(mUuid));
        task.execute(new Void[]{});
    }

    /**
     * 証明書をダウンロードするコールバックのインナークラス.
     */
    private class DownloadCertCallback<T> implements
            AsyncTaskForProgress.AsyncTaskCallback<T> {

        /**
         * The pre-execute, progress and cancel hooks are empty, so progress and cancellation have
         * no effect here; only the final result is acted on.
         */
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(int progress) {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPostExecute(T result) {
            // A null result, or a client result with no certificate or whose install fails,
            // reports failure (only client tasks have a broadcast manager); a CA result with no
            // certificate, or a failed CA install, sends nothing and leaves stored state unchanged.
            if (result != null) {
                // 証明書インストール処理
                if (result instanceof GetCaCertificateResult) {
                    // The table is written only after installCaCertification returns true, so this
                    // path never stores a certificate that failed to install; the bytes are
                    // encoded with Base64.DEFAULT, which wraps long output across lines.
                    GetCaCertificateResult res = (GetCaCertificateResult) result;
                    if (res.getCaCertificate() != null) {
                        if (deviceOwnerController
                                .installCaCertification(res.getCaCertificate())) {
                            // 保存
                            CaCertificateTable.updateEncodeCertByUuid(mContext,
                                    mUuid, Base64.encodeToString(res.getCaCertificate(), Base64.DEFAULT));
                        }
                    }
                } else if (result instanceof GetClientCertificateResult) {
                    GetClientCertificateResult res = (GetClientCertificateResult) result;
                    // The && short-circuits, so installation is attempted only when bytes arrived;
                    // a missing certificate falls through to the failure broadcast.
                    if (res.getClientCertificate() != null
                            && deviceOwnerController.installClientCertification(res.getClientCertificate(), mPassword)) {
                        // 保存
                        ClientCertificateTable.updateState(mContext, mUuid, InstallStateEntity.INSTALLED);
                        // The table update comes before the broadcast, and the success and failure
                        // intents carry the UUID under the same extra key, so receivers can match
                        // either one to a single certificate.
                        if (mBroadcastManager != null) {
                            Intent intent = new Intent("android.intent.action.INSTALL_CERT_SUCCESS");
                            intent.putExtra("android.intent.extra.CERT_UUID", mUuid);
                            // local broadcast
                            mBroadcastManager.sendBroadcast(intent);
                        }
                    } else if (mBroadcastManager != null) {
                        Intent intent = new Intent("android.intent.action.INSTALL_CERT_FAIL");
                        intent.putExtra("android.intent.extra.CERT_UUID", mUuid);
                        // local broadcast
                        mBroadcastManager.sendBroadcast(intent);
                    }
                }
            } else {
                // CA証明書用のインスタンスではmBroadcastManagerがnull
                if (mBroadcastManager != null) {
                    Intent intent = new Intent("android.intent.action.INSTALL_CERT_FAIL");
                    intent.putExtra("android.intent.extra.CERT_UUID", mUuid);
                    // local broadcast
                    mBroadcastManager.sendBroadcast(intent);
                }
            }
        }
    }
}
