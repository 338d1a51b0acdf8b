package jp.co.telvezo.bizagent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.backup.SmartBackupResult;
import jp.co.telvezo.bizagent.config.AgentIntents;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.IOptimalAgentService;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.AgentTaskManager;
import jp.co.telvezo.bizagent.util.LaunchIntentUtils;
import jp.co.telvezo.bizagent.util.PrivacyPolicyManager;
import jp.co.telvezo.bizagent.webapi.WipeSetting;
import jp.co.telvezo.bizagent.webapi.agentapi.Portal;

/**
 * 起動画面（メインメニュー）.<br>
 * 未認証の端末は企業認証画面（資格情報を失ったデバイスオーナーは資格情報復旧画面）へ送り、
 * 認証済みの端末には更新・ポータル・バックアップ・リストア・メッセージ・Wi-Fiプロキシ・
 * プライバシーポリシー・再認証・ワイプのメニューを表示する.
 */
public class OperateActivity extends AppCompatActivity {

    /** プライバシーポリシー表示の起動フラグ（Intents.createShowPrivacyPolicyIntent が付与する）*/
    public static final String EXTRA_START_PRIVACY_POLICY = "start_policy_policy_intent_key";

    /** 企業認証画面のリクエストコード */
    private static final int REQUEST_CODE_COMPANY_AUTH = 1;
    /** デバイスオーナープロビジョニングのリクエストコード */
    private static final int REQUEST_CODE_PROVISIONING = 2;
    /** デバイス管理者説明画面のリクエストコード */
    private static final int REQUEST_CODE_DEVICE_ADMIN = 3;
    /** ワイプ確認画面のリクエストコード */
    private static final int REQUEST_CODE_WIPE_CONFIRM = 4;

    /** OptimalAgentへのBind済フラグ */
    private boolean isBound = false;
    /** Agentのバインダー */
    private IOptimalAgentService agentService;

    /** 処理中ダイアログ。表示中は他のメニュー操作を受け付けない */
    private ProgressDialog mProgressDialog = null;
    private ToastWrapper mToast = null;
    private PrivacyPolicyManager mPrivacyPolicyManager = null;
    private InputPasswordDialog mInputPasswordDialog = null;
    /** 管理者パスワードが一致したときの処理（再認証またはワイプ）*/
    private Runnable mOnPasswordMatch = null;

    /** サービスとの通信設定 */
    private ServiceConnection agentConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            agentService = IOptimalAgentService.Stub.asInterface(service);
            isBound = true;
            // 更新・バックアップはバインド中のみ有効
            setServiceButtonsEnabled(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            agentService = null;
            isBound = false;
            setServiceButtonsEnabled(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToast = new ToastWrapper(getApplicationContext());

        setContentView(R.layout.operate);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            v.setPadding(insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
        setSupportActionBar((Toolbar) findViewById(R.id.operate_toolbar));

        mPrivacyPolicyManager = new PrivacyPolicyManager(this, mToast, null);

        // A recreated activity is already waiting for the screen it started.
        if (savedInstanceState != null) {
            return;
        }

        // セットアップウィザードからの起動（Android 12 未満）はデバイスオーナープロビジョニングを開始する
        Intent intent = getIntent();
        if (LaunchIntentUtils.needToStartDeviceOwnerProvisioning(this, intent)) {
            startActivityForResult(LaunchIntentUtils.createStartDeviceOwnerProvisioningIntent(this, intent),
                    REQUEST_CODE_PROVISIONING);
            return;
        }

        // 未認証の場合は企業認証画面へ（ゼロタッチ/Knoxはセットアップ画面から企業認証画面へ進む）
        if (!AgentStateUtils.getAuthState(this)) {
            if (AgentUtil.isZeroTouch(this)) {
                startActivityForResult(new Intent(this, SetupZeroTouchActivity.class), REQUEST_CODE_COMPANY_AUTH);
            } else if (AgentStateUtils.getPollingState(this) && new DeviceOwnerController(this).isDeviceOwner()) {
                // ポーリング中のままGUIDを失ったデバイスオーナーは資格情報を復旧する
                startActivityForResult(new Intent(this, CredentialRecoveryActivity.class), REQUEST_CODE_COMPANY_AUTH);
            } else {
                startCompanyAuth();
            }
            return;
        }

        if (intent != null && intent.getBooleanExtra(EXTRA_START_PRIVACY_POLICY, false)) {
            showPrivacyPolicy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Started again over a running menu (SINGLE_TOP), e.g. from the privacy policy notification.
        if (intent.getBooleanExtra(EXTRA_START_PRIVACY_POLICY, false) && AgentStateUtils.getAuthState(this)) {
            showPrivacyPolicy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 認証済みの場合のみサービスへバインドする
        if (!isBound && AgentStateUtils.getAuthState(this)) {
            bindService(AgentIntents.getBinder(this, OptimalAgentService.class), agentConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings the server hands out while the menu is open show on the next resume.
        setButtonVisible(R.id.operate_button_portal, AgentUtil.readPreferencesBoolean(this, AgentUtil.PORTAL_ENABLED_KEY, false));
        setButtonVisible(R.id.operate_button_privacy_policy, mPrivacyPolicyManager.isShowPrivacyPolicy());
        setButtonVisible(R.id.operate_button_authenticate, !TextUtils.isEmpty(readAgentPassword()));
        setButtonVisible(R.id.operate_button_wipe, !TextUtils.isEmpty(readAgentPassword()));
        setServiceButtonsEnabled(isBound);
        // 認証済みでデバイス管理者が無効の場合は有効化を求める
        if (AgentStateUtils.getAuthState(this) && !AgentStateUtils.isAdminActive(this)) {
            startActivityForResult(new Intent(this, DeviceAdminDescriptionActivity.class).putExtra(
                    DeviceAdminDescriptionActivity.EXTRA_TARGET_APP, DeviceAdminDescriptionActivity.TARGET_APP_AGENT),
                    REQUEST_CODE_DEVICE_ADMIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PROVISIONING:
                if (resultCode == Activity.RESULT_OK && !AgentStateUtils.getAuthState(this)) {
                    startCompanyAuth();
                } else if (resultCode != Activity.RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_CODE_COMPANY_AUTH:
                // Without an enrolment there is no menu to show.
                if (!AgentStateUtils.getAuthState(this)) {
                    finish();
                }
                break;
            case REQUEST_CODE_DEVICE_ADMIN:
                // Without an active admin the menu is not shown; the next start asks again.
                if (resultCode != Activity.RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_CODE_WIPE_CONFIRM:
                // リモートワイプと同じ経路で端末を初期化する
                if (resultCode == Activity.RESULT_OK) {
                    WipeSetting wipeSetting = new WipeSetting();
                    wipeSetting.setWipeAll(new WipeSetting.WipeAll());
                    new DevicePolicyController(this).wipeAll(wipeSetting, new Handler(Looper.getMainLooper()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        stopProgressDialog();
        if (mInputPasswordDialog != null) {
            mInputPasswordDialog.cancel();
            mInputPasswordDialog = null;
        }
        if (mPrivacyPolicyManager != null) {
            mPrivacyPolicyManager.cancelPrivacyPolicyDialog();
        }
        if (mToast != null) {
            mToast.cleanUp();
            mToast = null;
        }
        // Unbinding only when bound avoids an IllegalArgumentException from unbindService.
        if (isBound) {
            unbindService(agentConnection);
            isBound = false;
        }
        super.onDestroy();
    }

    /**
     * 更新ボタン押下時の処理.
     */
    public void onUpdate(View v) {
        if (!isBound || !startProgressDialog(getString(R.string.update_considening_message))) {
            return;
        }
        new ManualUpdateTask(agentService, new ManualUpdateTask.ManualUpdateTaskListener() {
            @Override
            public void onResult(boolean result) {
                stopProgressDialog();
                if (!result) {
                    showToast(getString(R.string.operate_update_error_message));
                }
            }
        }).execute();
    }

    /**
     * ポータルボタン押下時の処理.
     */
    public void onPortal(View v) {
        if (!startProgressDialog(getString(R.string.portal_considening_message))) {
            return;
        }
        new GetPortalTask(getApplicationContext(), AgentUtil.getBaseUrl(this), AgentUtil.getAgentCredential(this),
                new GetPortalTask.GetPortalTaskListener() {
                    @Override
                    public void onResult(boolean result, Portal portal) {
                        stopProgressDialog();
                        if (result && !TextUtils.isEmpty(portal.getPortalUrl())) {
                            Intent intent = new Intent(OperateActivity.this, PortalActivity.class);
                            intent.putExtra("portal_url", portal.getPortalUrl());
                            startActivity(intent);
                        } else {
                            showToast(getString(R.string.portal_load_error_message));
                        }
                    }
                }).execute();
    }

    /**
     * バックアップボタン押下時の処理.
     */
    public void onBackup(View v) {
        if (!isBound || !startProgressDialog(getString(R.string.operate_backup_considening_message))) {
            return;
        }
        new ManualBackupTask(getApplicationContext(), agentService, new ManualBackupTask.ManualBackupTaskListener() {
            @Override
            public void onResult(SmartBackupResult result) {
                stopProgressDialog();
                // A screen rotated or closed meanwhile has no window left for the dialog.
                if (isDestroyed()) {
                    return;
                }
                // 2: 成功。復元に使うリストアコードを表示する
                if (result != null && result.getResult() == 2) {
                    new AlertDialog.Builder(OperateActivity.this)
                            .setMessage(getString(R.string.operate_backup_success_message, result.getRestoreCode()))
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    showToast(getString(R.string.operate_backup_error_message));
                }
            }
        }).execute();
    }

    /**
     * リストアボタン押下時の処理.
     */
    public void onRestore(View v) {
        startActivity(new Intent(this, ManualRestoreActivity.class));
    }

    /**
     * メッセージボタン押下時の処理.
     */
    public void onMessages(View v) {
        startActivity(new Intent(this, MessageMenuActivity.class));
    }

    /**
     * Wi-Fiプロキシ設定ボタン押下時の処理.
     */
    public void onWifiProxy(View v) {
        startActivity(new Intent(this, WifiProxySettingActivity.class));
    }

    /**
     * プライバシーポリシーボタン押下時の処理.
     */
    public void onPrivacyPolicy(View v) {
        showPrivacyPolicy();
    }

    /**
     * 再認証ボタン押下時の処理. 管理者パスワードが一致した場合のみ、登録を解除して企業認証画面へ進む.
     */
    public void onAuthenticate(View v) {
        askAgentPassword(new Runnable() {
            @Override
            public void run() {
                AgentTaskManager taskManager = new AgentTaskManager(OperateActivity.this);
                taskManager.stopAllService();
                taskManager.unauthenticate();
                startCompanyAuth();
            }
        });
    }

    /**
     * ワイプボタン押下時の処理. 管理者パスワードが一致した場合のみワイプ確認画面へ進む.
     */
    public void onWipe(View v) {
        askAgentPassword(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(new Intent(OperateActivity.this, WipeConfirmActivity.class), REQUEST_CODE_WIPE_CONFIRM);
            }
        });
    }

    /**
     * 管理者パスワードを尋ね、一致した場合に処理を行う.
     */
    private void askAgentPassword(Runnable onMatch) {
        mOnPasswordMatch = onMatch;
        if (mInputPasswordDialog == null) {
            mInputPasswordDialog = new InputPasswordDialog(this, new InputPasswordDialog.InputPasswordDialogListener() {
                @Override
                public void onEnter(String password) {
                    String agentPassword = readAgentPassword();
                    if (!TextUtils.isEmpty(agentPassword) && agentPassword.equals(password)) {
                        mOnPasswordMatch.run();
                    } else {
                        showToast(getString(R.string.operate_password_ng));
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mInputPasswordDialog.show();
    }

    /**
     * 同意が必要な場合は同意ダイアログを、それ以外はポリシーを表示する.
     */
    private void showPrivacyPolicy() {
        if (mPrivacyPolicyManager.isNeedShowPrivacyPolicy()) {
            mPrivacyPolicyManager.showForcePrivacyPolicyDialog();
        } else {
            mPrivacyPolicyManager.showPrivacyPolicyDialog();
        }
    }

    private void startCompanyAuth() {
        startActivityForResult(new Intent(this, CompanyAuthActivity.class), REQUEST_CODE_COMPANY_AUTH);
    }

    /**
     * サーバーから配布された管理者パスワード（Executive が "agent_password" に保存）.
     */
    private String readAgentPassword() {
        return AgentUtil.readPreferencesString(this, AgentUtil.AGENT_PASSWORD_KEY);
    }

    private void setButtonVisible(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setServiceButtonsEnabled(boolean enabled) {
        findViewById(R.id.operate_button_update).setEnabled(enabled);
        findViewById(R.id.operate_button_backup).setEnabled(enabled);
    }

    private void showToast(String message) {
        if (mToast != null) {
            mToast.showShortLengthToast(message);
        }
    }

    /**
     * 処理中ダイアログを表示する. 既に表示中の場合は false を返す.
     */
    private boolean startProgressDialog(String message) {
        synchronized (this) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return true;
            }
        }
        return false;
    }

    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }
}
