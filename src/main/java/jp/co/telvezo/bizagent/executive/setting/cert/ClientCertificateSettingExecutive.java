/*
 * Applies client certificate settings and follows their installation. execute applies a changed
 * certificate list through CertificateController, then asks the controller for the state of the
 * configured certificates and merges it into the result before saving through the helper.
 * Installation outcomes arrive later as local broadcasts: the receiver is registered in initialize
 * and removed in shutdown. It updates the result on the helper left by the latest execute and
 * forwards the outcome to the InstallCertStateObservable given to the two-argument constructor.
 */
package jp.co.telvezo.bizagent.executive.setting.cert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.telvezo.bizagent.controller.cert.CertificateController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.observer.cert.InstallCertStateObservable;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.util.cert.ClientCertificateApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.cert.ClientCertificateSetting;

/**
 * クライアント証明書設定エグゼキュータ
 *
 */
public class ClientCertificateSettingExecutive extends Executive {
    private static final String TAG = ClientCertificateSettingExecutive.class.getSimpleName();

    /** クライアント証明書インストール結果（成功） */
    public static final String ACTION_INSTALL_CERT_SUCCESS =
            "android.intent.action.INSTALL_CERT_SUCCESS";
    /** クライアント証明書インストール結果（失敗） */
    public static final String ACTION_INSTALL_CERT_FAIL =
            "android.intent.action.INSTALL_CERT_FAIL";
    /** 証明書UUID */
    public static final String EXTRA_CERT_UUID = "android.intent.extra.CERT_UUID";

    private final CertificateController mController;
    private final LocalBroadcastManager mBroadcastManager;

    /**
     * Set by execute only when a property exists. The broadcast receiver reuses this instance, so
     * it reflects the property seen by the latest execute.
     */
    private ClientCertificateApplyHelper helper = null;

    /**
     * Stays null with the one-argument constructor, in which case onReceive returns at once and
     * broadcasts are ignored.
     */
    private InstallCertStateObservable installCertStateObservable;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public ClientCertificateSettingExecutive(Context context) {
        super(context);
        mController = new CertificateController(context);
        mBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param installCertStateObservable 証明書配備通知先
     */
    public ClientCertificateSettingExecutive(Context context, InstallCertStateObservable installCertStateObservable) {
        super(context);
        mController = new CertificateController(context);
        this.installCertStateObservable = installCertStateObservable;
        mBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void initialize() {
        if (mBroadcastManager != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_INSTALL_CERT_SUCCESS);
            filter.addAction(ACTION_INSTALL_CERT_FAIL);
            // Registered with LocalBroadcastManager, so only broadcasts sent through the same
            // app's LocalBroadcastManager reach the receiver. shutdown unregisters the same
            // receiver object.
            mBroadcastManager.registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void shutdown() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        // プロパティを保持していない場合は何もしない。
        AgentProperty property = getProperty();
        // SKIPPED means there is no result to record, so the stored result is left as it is.
        // FAILED also covers the unsupported case.
        int applyResult = CertificateController.CertInstallStatus.SKIPPED;
        // needSave decides whether the helper is saved at the end. Because it starts false, a
        // missing property, a missing setting or an unchanged list saves nothing unless the status
        // check below reports FAILED.
        boolean needSave = false;
        // 設定が存在しない場合は何もしない。
        ClientCertificateSetting setting = null;
        if (property != null){
            helper = new ClientCertificateApplyHelper(getContext(), property);
            if (helper.hasSetting()) {
                setting = new ClientCertificateSetting(helper.getSetting());

                boolean hasChanged = helper.hasChanged(setting.getCertificates());
                Log.d(TAG, "execute: hasChanged=" + hasChanged);

                if (hasChanged) {
                    try {
                        // ログ送信要求
                        if (setting.getCertificates() != null) {
                            helper.setNeedPushLog(true);
                        }

                        // The status from apply is kept in applyResult rather than stored at once,
                        // so it can be merged with the installation check below.
                        applyResult = mController.apply(setting);
                        helper.writeSettings(setting.getCertificates());
                    } catch (UnsupportedOperationException e) {
                        // 未対応のためエラーコード設定
                        helper.setExtraApplyInfo("reason", AgentLogColumns.ApplyEvent.Reason.UNSUPPORTED);
                        // The list is not written here, but needSave is still set so the failure
                        // gets recorded.
                        applyResult = CertificateController.CertInstallStatus.FAILED;
                    }
                    needSave = true;
                }
            }
        }
        // クライアント証明書の状態確認
        if (setting != null && setting.getCertificates() != null) {
            // The check runs for any setting that has a list, changed or not, so a failure found
            // on a later run is still saved.
            CertificateController.CertificateSettingApplyResult result = mController.checkClientCert(setting.getCertificates());
            switch (result) {
                case FAILED:
                    // mergeStatus(false, ...) folds the failed check into the apply status.
                    // Setting needSave forces a save even for an unchanged list.
                    applyResult = CertificateController.CertInstallStatus.mergeStatus(false, applyResult);
                    needSave = true;
                    break;
                case INSTALLING:
                    // インストール中の場合は保存をしない。
                    needSave = false;
                    break;
                default:
                    break;
            }
        }
        // 結果反映
        if (needSave) {
            // For example, a changed list whose apply returns SKIPPED and whose check is neither
            // FAILED nor INSTALLING is saved without a new result value.
            if (applyResult != CertificateController.CertInstallStatus.SKIPPED) {
                // SUCCEEDED stores 2 (success); FAILED or any other value stores 1 (failure).
                helper.setApplyResult(applyResult == CertificateController.CertInstallStatus.SUCCEEDED ? 2 : 1);
            }
            helper.save();
        }
    }

    /**
     * Getter メソッド プロパティ認証用キーの取得を行います。
     *
     * @return プロパティ認証キー
     */
    @Override
    public String getKey() {
        return "{ADF4AB35-0D8B-42E4-874C-8F0668DDA228}";
    }

    /**
     * Handles installation results. Success stores 2 and calls forceSave for any UUID; failure
     * does the same with 1, but only for a UUID found in the current setting. Both then notify the
     * observable with the outcome and the UUID.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (installCertStateObservable == null) {
                // 証明書配備通知先がない場合
                return;
            }

            String action = intent.getAction();
            String uuid = intent.getStringExtra(ClientCertificateSettingExecutive.EXTRA_CERT_UUID);
            switch (action) {
                case ACTION_INSTALL_CERT_SUCCESS:
                    Log.d(TAG, "<== Install Certificate successfully: "  + uuid);
                    helper.setApplyResult(2);
                    // The receiver uses forceSave, whereas execute uses save.
                    helper.forceSave();
                    installCertStateObservable.notifyCertInstalled(true, uuid);
                    break;
                case ACTION_INSTALL_CERT_FAIL:
                    // The setting is read again from the helper when the broadcast arrives, to
                    // check whether the failed UUID belongs to it.
                    ClientCertificateSetting setting = new ClientCertificateSetting(helper.getSetting());
                    // 設定に含まれる証明書のインストール失敗の場合のみ結果書き込み
                    if (setting.findByUuid(uuid) == null) {
                        break;
                    }
                    Log.d(TAG, "<== Install Certificate failed: "  + uuid);
                    helper.setApplyResult(1);
                    helper.forceSave();
                    installCertStateObservable.notifyCertInstalled(false, uuid);
                    break;
            }
        }
    };
}
