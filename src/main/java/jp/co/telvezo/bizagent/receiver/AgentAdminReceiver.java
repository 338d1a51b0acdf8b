package jp.co.telvezo.bizagent.receiver;

import android.annotation.TargetApi;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.app.Intents;
import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.controller.emm.AndroidDoSecuritySettingController;
import jp.co.telvezo.bizagent.entity.setting.advancedCert.GrantCertEntity;
import jp.co.telvezo.bizagent.entity.setting.advancedCert.GrantCertificateTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.ImportProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;
import jp.co.telvezo.bizagent.webapi.status.locallock.FailedPasswordsForWipeStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.LocalLockStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * エージェントの管理権限の有効・無効化のブロードキャストを取得するレシーバ
 */
public class AgentAdminReceiver extends DeviceAdminReceiver {

    private static final String TAG = "AgentAdminReceiver";

    public static final String EXTRA_DEVICE_ADMIN_STATE = "device_admin_state";

    /**
     * The password policy is checked only after initialization, when the "polling" preference is
     * true. Before that the change is ignored.
     */
    @Override
    public void onPasswordChanged(Context context, Intent intent) {

        if(AgentUtil.readPreferencesBoolean(context, "polling", false)) {
            // パスワード強度の許容設定のチェック
            checkPasswordPolicy(context);
        }
    }

    @Override
    public void onPasswordExpiring(Context context, Intent intent)
    {
        if(AgentUtil.readPreferencesBoolean(context, "polling", false)) {
            // パスワード強度の許容設定のチェック
           new LocalLockController(context).checkPasswordPolicy();
        }
    }

    /**
     * エージェントの管理権限が無効になった際に呼び出されるメソッド
     *
     * @param context
     * @param intent
     */
    @Override
    public void onDisabled(final Context context, Intent intent) {

        Log.d(TAG, "onDisabled()");
        // While polling, the in-app notice replaces the default handling. The explicit package
        // limits delivery to this app's own receivers, such as InnerReceiver.
        if(AgentUtil.readPreferencesBoolean(context, "polling", false)) {
            Intent intent_status = new Intent();
            intent_status.setPackage(OptimalAgentApplication.PACKAGE_NAME());
            intent_status.setAction("jp.co.telvezo.bizagent.DEVICE_ADMIN_STATUS_CHANGED");
            intent_status.putExtra(EXTRA_DEVICE_ADMIN_STATE, false);
            context.sendBroadcast(intent_status);
        }else{
            super.onDisabled(context, intent);
        }
    }

    /**
     * エージェントの管理権限が有効になった際に呼び出されるメソッド
     *
     * @param context
     * @param intent
     */
    @Override
    public void onEnabled(final Context context, Intent intent) {

        Log.d(TAG, "onEnabled()");
        boolean isInitialized = AgentUtil.readPreferencesBoolean(context, "polling", false);
        DeviceOwnerController doController = new DeviceOwnerController(context);

        // The local lock setting is applied on every enable, whether or not initialization has
        // finished.
        new LocalLockController(context).applyLocalLockSetting();

        // The policy checks and the security restore run only after initialization. Otherwise only
        // the default handling runs.
        if(isInitialized) {
            // カメラ無効化の許容設定のチェック
            checkCameraDisablePolicy(context);

            // パスワード強度の許容設定のチェック
            checkPasswordPolicy(context);

            // セキュリティ設定を復元する
            AndroidDoSecuritySettingController securityController = new AndroidDoSecuritySettingController(context);
            securityController.restartSecuritySetting();
        }else{
            super.onEnabled(context, intent);
        }

        // This runs in both branches above. The restriction is set only when this app is device
        // owner and the restriction is not already in place.
        if(doController.isDeviceOwner() && !doController.isDisallowAddUser()) {
            // ユーザーの作成を許可しない設定
            doController.disallowAddUser();
        }
    }

    /**
     * ロック画面にてパスワード入力に成功して画面ロック解除された際に呼び出されるメソッド
     *
     * @param context
     * @param intent
     */
    @Override
    public void onPasswordSucceeded(Context context, Intent intent)
    {
        // Below Lollipop a successful unlock does nothing here.
        if(AndroidApiVersions.isSupportedLollipopApi()) {
            DeviceOwnerController doController = new DeviceOwnerController(context);

            // ファクトリーリセットが設定上有効でなく、端末側でも無効化されていない場合、
            // ファクトリーリセットの設定を解除する。
            AndroidDoSecuritySettingController securityController = new AndroidDoSecuritySettingController(context);
            // This is the counterpart of onPasswordFailed. Factory reset may have been enabled
            // just before the wipe limit, and a successful unlock disables it again unless the
            // stored setting allows it.
            if (!securityController.isFactoryResetEnabledDbValue() && !securityController.isDisabledFactoryReset()) {
                doController.disableFactoryResetSetting();
            }
        }
    }

    /**
     * ロック画面の解除に失敗した際に呼び出されるメソッド
     *
     * @param context
     * @param intent
     */
    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        if(AgentUtil.readPreferencesBoolean(context, "polling", false)) {

            DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // The count stays 0 if it cannot be read. With 0, the lock branch below cannot fire
            // for any positive limit.
            int currentFailCount = 0;
            try {
                currentFailCount = mDPM.getCurrentFailedPasswordAttempts();
                Log.d(TAG, "currentFailedPasswordAttempts : " + currentFailCount);

            } catch (NullPointerException e) {
                Log.w(TAG, "got NullPointerException");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A value of 0 means locking on failed attempts is not configured, and the lock branch
            // is skipped.
            int maximumFailCountForLocalLock = AgentUtil.readPreferencesInt(context, "maximum_failed_passwords_for_lock", 0);

            LocalLockController localLockController = new LocalLockController(context);
            LocalLockStatus localLockStatus = localLockController.getLocalLockStatus();

            FailedPasswordsForWipeStatus failedPasswordsForWipeStatus = null;
            if(localLockStatus!=null) {
                failedPasswordsForWipeStatus = localLockStatus.getFailedPasswordsForWipe();
            }

            // PW指定回数入力ミス時ロックの設定を強化ロックだけ入れておく
            if (maximumFailCountForLocalLock != 0 && maximumFailCountForLocalLock <= currentFailCount) {
                // 保存済みの失敗回数より多い場合のみ現在の回数を保存する
                int failedPasswordCount = AgentUtil.readPreferencesInt(context, "failed_password_count", 0);
                // The stored count only increases. For example, stored 5 and current 3 keeps 5.
                if(failedPasswordCount < currentFailCount) {
                    AgentUtil.writePreferencesInt(context, "failed_password_count", currentFailCount);
                }

                // This branch is checked first. Once the lock limit is reached, the factory reset
                // preparation below is skipped even if the wipe limit is close.
                DeviceLockController deviceLockController = new DeviceLockController(context);
                deviceLockController.checkAllLocks(false, null);

            } else if(failedPasswordsForWipeStatus!=null && failedPasswordsForWipeStatus.getCount()!=null && failedPasswordsForWipeStatus.getCount() - 1 <= currentFailCount) {
                // ファクトリーリセットの一個前の失敗までの場合、ファクトリーリセットを有効にしておく。
                DeviceOwnerController controller = new DeviceOwnerController(context);
                // The preparation starts one attempt before the wipe limit. For example, a wipe
                // count of 10 enables factory reset from the 9th failed attempt on.
                AndroidDoSecuritySettingController securityController = new AndroidDoSecuritySettingController(context);

                // Skipped when the stored setting already allows factory reset.
                if(!securityController.isFactoryResetEnabledDbValue()) {
                    controller.enableFactoryResetSetting();
                }
            }
        } else {
            super.onPasswordFailed(context, intent);
        }
    }

    /**
     * work profileの作成後に呼び出される.
     * device ownerをfinalizeするためにdpc-supportを呼び出し.
     *
     * @param context
     * @param intent
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        Log.d(TAG, "onProfileProvisioningComplete()");

        // This is applied before the extras are read, without the device-owner check used in
        // onEnabled.
        DeviceOwnerController controller = new DeviceOwnerController(context);
        
        if(!controller.isDisallowAddUser()) {
            // ユーザーの作成を許可しない設定
            controller.disallowAddUser();
        }

        // "afw" is kept only when there is no extras bundle or the device is below Lollipop. If
        // the bundle lacks the key, the method becomes "".
        String provisioningMethod = "afw";
        // QRコードなどからの情報取得
        if (intent.hasExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE)) {

            PersistableBundle ebundle =
                    intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);
            if (AndroidApiVersions.isSupportedLollipopApi() && ebundle != null) {
                String companyCode = ebundle.getString("company_code", "");
                String rpcUrl = ebundle.getString("rpc_url", "");
                provisioningMethod = ebundle.getString("provisioning_method", "");
                boolean isgSuiteAccount = false;

                // The flag is read only on Nougat and later; below that it stays false. The value
                // may arrive as the string "true" or as a boolean. A missing key gives false.
                if (BuildInfomation.isSupportedNougatApi()) {
                    Object isgSuiteAccountBoolean = ebundle.get("is_g_suite_account");
                    if(isgSuiteAccountBoolean instanceof String) {
                        isgSuiteAccount = Boolean.parseBoolean((String) isgSuiteAccountBoolean);
                    }else {
                        isgSuiteAccount = ebundle.getBoolean("is_g_suite_account");
                    }
                }

                if (!TextUtils.isEmpty(companyCode)) {
                    // The second credential argument is null for ZeroTouch and an empty string
                    // otherwise.
                    if (AgentUtil.isZeroTouch(context)) {
                        // ZeroTouchの場合はnullを設定する
                        ImportProvider.setCompanyCredential(context, companyCode, null);
                    } else {
                        ImportProvider.setCompanyCredential(context, companyCode, "");
                    }
                }
                if (!TextUtils.isEmpty(rpcUrl)) {
                    if ("qr-code".equals(provisioningMethod) && !rpcUrl.startsWith("https://")) {
                        // QRコードセットアップでhttps://が付いていない場合は、テンプレートで補う
                        ImportProvider.setRpcUrl(context, context.getString(R.string.xml_rpc_uri_template_for_qrcode, rpcUrl));
                    } else {
                        ImportProvider.setRpcUrl(context, rpcUrl);
                    }
                }

                // For other methods, a registered G Suite account overrides the method with
                // "g-suite".
                if("zero-touch".equals(provisioningMethod)
                        || "knox".equals(provisioningMethod)) {
                    // KnoxやZeroTouchの場合、G Suiteアカウントかどうかを保持しておく
                    ImportProvider.setIsGSuiteAccount(context, isgSuiteAccount);
                } else {

                    if(DeviceOwnerKittingUtils.readGSuiteAccount(context)!=null) {
                        // G Suiteアカウントが登録されている場合は、プロビジョニング方法をG Suiteとする
                        provisioningMethod = "g-suite";
                    }
                }
            }
        }

        // This is written on every call, including when the device is not device owner.
        AgentUtil.writePreferencesString(context, "provisioning_method", provisioningMethod);

        if (DeviceOwnerController.isDeviceOwner(context)) {
            Toast.makeText(context.getApplicationContext(), R.string.device_owner_label,
                    Toast.LENGTH_SHORT).show();

            // The callback only logs. A failure is not retried and not reported further.
            invokeEnsureWorkingEnvironment(context);
        }
    }

    /**
     * work profileをfinalizeするためにdpc-support呼び出し.
     *
     * @param context
     */
    private void invokeEnsureWorkingEnvironment(Context context) {
        ComponentName deviceAdminComponentName =
                new ComponentName(context, AgentAdminReceiver.class);
        AndroidForWorkAccountSupport accountSupport =
                new AndroidForWorkAccountSupport(context, deviceAdminComponentName);
        accountSupport.ensureWorkingEnvironment(new WorkingEnvironmentCallback() {

            @Override
            public void onSuccess() {
                Log.d(TAG, "ensureWorkingEnvironment onSuccess()");
            }

            @Override
            public void onFailure(WorkingEnvironmentCallback.Error error) {
                Log.d(TAG, "ensureWorkingEnvironment onFailure()");
            }
        });
    }

    /**
     * パスワード強度(MDM側で設定)の許容設定をチェック
     *
     * @param context
     */
    private void checkPasswordPolicy(Context context) {
        new LocalLockController(context).checkPasswordPolicy();
    }

    /**
     * カメラ無効化の許容設定をチェック
     *
     * @param context
     */
    private void checkCameraDisablePolicy(Context context) {
        new DevicePolicyController(context).checkCameraDisablePolicy();
    }

    /**
     * DOに移行した際にコールされるメソッド
     *
     * @param context
     * @param intent
     */
    @Override
    public void onTransferOwnershipComplete(Context context, PersistableBundle intent) {
        Log.d(TAG, "onTransferOwnershipComplete()");

        // Transfer Ownerを行ったことを保持しておく
        AgentUtil.writePreferencesString(context, "provisioning_method", "transfer_ownership");

        context.startActivity(Intents.createAgentSetupWizardIntent(context, OperateActivity.class));

    }

    /***
     * 証明書のエイリアスを選択する
     *
     * @param context
     * @param intent
     * @param uid  KeyChain呼び出し元のアプリケーションのuid
     * @param url 証明書を要求したURI
     * @param alias  要求されたエイリアス
     * @return　呼び出し元に付与された証明書のエイリアス、該当しない場合は親クラスの結果
     */
    @Override
    public String onChoosePrivateKeyAlias(Context context, Intent intent, int uid, Uri url, String alias) {

        String callPackage = context.getPackageManager().getNameForUid(uid);
        GrantCertEntity gCert = GrantCertificateTable.getLastOrderPackageName(context, callPackage);
        Log.d(TAG,String.format("==> onChoosePrivateKeyAlias: %s",alias));
        // Only an entry whose package matches the calling package supplies the alias. Otherwise
        // the default from DeviceAdminReceiver is returned.
        if(gCert != null && gCert.getPackageName().equals(callPackage)){
            Log.d(TAG,String.format("onChoosePrivateKeyAlias: %s",gCert.toString()));
            return gCert.getAlias();
        }
        return super.onChoosePrivateKeyAlias(context, intent, uid, url, alias);
    }
}
