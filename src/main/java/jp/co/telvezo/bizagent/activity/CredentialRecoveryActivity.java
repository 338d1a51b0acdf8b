/*
 * Restores the agent's company credentials from a company code, an auth code and an RPC URL,
 * entered by hand or filled in from a QR scan. onSendClick validates the input and requires lock
 * task mode, aborting if the app cannot be pinned. It then shows a non-cancelable progress dialog,
 * sets the credential_recovery_ongoing provider flag and runs GetAndroidAgentBasicSettingTask. On
 * success the listener saves the returned GUIDs and URL and opens
 * CredentialRecoveryCompleteActivity; on failure it clears the flag, leaves lock task and shows an
 * error. When the completion screen returns, the flag is cleared, lock task is left,
 * OptimalAgentService is notified and the result is passed on to the caller.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.AndroidDeviceStatusController;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.entity.AuthEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;
import jp.co.telvezo.bizagent.webapi.AgentBasicSetting;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceIdentifier;
import jp.co.telvezo.bizagent.webapi.CompanyCredential;
import jp.co.telvezo.bizagent.webapi.WebApiUtils;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 資格情報復旧のアクティビティ.
 */
public class CredentialRecoveryActivity extends AppCompatActivity {

    /** 結果 : 同期エラー */
    public static final int RESULT_SYNC_ERROR = RESULT_FIRST_USER;

    /**
     * Extra key, set to true on the intent that tells OptimalAgentService the completion screen
     * has returned.
     */
    public static final String EXTRA_CREDENTIAL_RECOVERY_COMPLETE = "CREDENTIAL_RECOVERY_COMPLETE";

    // リクエストコード
    /** 要求コード : QRコードスキャン */
    private static final int REQUEST_CODE_QR_CODE_SCAN = 0;
    /** 資格情報復旧完了画面 */
    private static final int REQUEST_CREDENTIAL_RECOVERY_COMPLETE = 1;

    /**
     * Indent placed before each missing-field label in createErrorMessage.
     */
    private static final String LIST_MARK = "  ";

    /**
     * Obtained in onCreate; used only by isLockTaskModeRunning.
     */
    private ActivityManager mActivityManager = null;

    /** デバイスオーナー関連のコントローラ */
    private DeviceOwnerController mDeviceOwnerController = null;

    /** 復旧中ダイアログ */
    private ProgressDialog mProgressDialog = null;

    /** トースト */
    private ToastWrapper mToast = null;


    /**
     * 構築 処理.
     * @param savedInstanceState 状態
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credential_recovery);

        // Edge-to-Edge対応
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // With decor fitting disabled, the decor view is padded by the system bar insets so
        // content stays clear of the bars; the insets are returned so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            v.setPadding(insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });

        Toolbar toolbar = (Toolbar)findViewById(R.id.credential_recovery_toolbar);
        setSupportActionBar(toolbar);

        // Toast
        mToast = new ToastWrapper(getApplicationContext());

        mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        mDeviceOwnerController = new DeviceOwnerController(this);

        setStartQrCodeScannerLink();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == REQUEST_CODE_QR_CODE_SCAN) {
            handleQrCodeScanResult(resultCode, data);
        } else if (requestCode == REQUEST_CREDENTIAL_RECOVERY_COMPLETE) {
            handleCredentialRecoveryCompleteResult(resultCode, data);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDestroy() {
        // The progress dialog and toast are released before super.onDestroy.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }

        if (mToast != null) {
            mToast.cleanUp();
            mToast = null;
        }

        // 資格情報復旧中フラグとロックタスクモードを解除
        if (BuildInfomation.isSupportedTiramisuApi()) {
            AgentPrefsProviderUtil.writePrefsProviderBoolean(this, "credential_recovery_ongoing", false);
            leaveLockTaskMode();
        }

        super.onDestroy();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // 資格情報復旧中フラグを解除
        AgentPrefsProviderUtil.writePrefsProviderBoolean(this, "credential_recovery_ongoing", false);
        // The flag is cleared and lock task left before the default back handling finishes the
        // activity.
        leaveLockTaskMode();
        super.onBackPressed();
    }

    /**
     * 「復旧」ボタンが押された.
     * @param view ボタン
     */
    public void onSendClick(View view) {
        // エディットコントロールから入力値を取り出す
        String companyCode = ((EditText)findViewById(R.id.TextCompanyCode)).getText().toString();
        // Text is used as typed with no trimming, so a code of "  " is non-empty and passes the
        // TextUtils.isEmpty check.
        String authCode = ((EditText)findViewById(R.id.TextAuthCode)).getText().toString();
        String rpcUrl = ((EditText)findViewById(R.id.TextRpcUrl)).getText().toString();

        Params params = new Params(this, companyCode, authCode, rpcUrl);
        // Example: company code "", auth code "abc" and an invalid URL give a message listing the
        // company-code and RPC-URL labels.
        if (!params.isValid()) {
            String message = params.createErrorMessage();
            ToastWrapper.DialogParam dialogParam = new ToastWrapper.DialogParam(
                    this, message, getString(R.string.credential_recovery_title));
            mToast.showLongLengthToast(message, null, dialogParam);
            return;
        }

        // Recovery never reaches the network unless the app is pinned; on this failure the ongoing
        // flag is left unchanged.
        if (!enterLockTaskMode()) {
            // キオスクモード（固定画面）に遷移できなければ復旧処理は行わない
            String message = new StringBuffer().
                    append(getString(R.string.unexpected_error_message))
                    .append(System.getProperty("line.separator"))
                    .append(getString(R.string.try_again_later_message)).toString();
            ToastWrapper.DialogParam dialogParam = new ToastWrapper.DialogParam(
                    this, message, getString(R.string.credential_recovery_title));
            mToast.showLongLengthToast(message, null, dialogParam);
            return;
        }

        // Order: the progress dialog, then the flag, then the task; the listener hides the
        // progress dialog for either outcome.
        showProgress();

        // 資格情報復旧中フラグを書き込み
        AgentPrefsProviderUtil.writePrefsProviderBoolean(this, "credential_recovery_ongoing", true);

        // The task receives the URL read at click time, but saveAgentBasicSetting reads the
        // TextRpcUrl field again when saving.
        new GetAndroidAgentBasicSettingTask(
                rpcUrl,
                new CompanyCredential(companyCode, authCode),
                makeAndroidDeviceIdentifier(),
                mGetAndroidAgentBasicSettingTaskListener
                ).execute();
    }

    @SuppressLint("NewApi")
    private boolean enterLockTaskMode() {
        // Returns at once if already pinned, so a retry does not call startLockTask again.
        if (isLockTaskModeRunning()) {
            return true;
        }
        // Only a device owner attempts startLockTask; a SecurityException is logged and the state
        // check below decides the result.
        if (mDeviceOwnerController.isDeviceOwner()) {
            try {
                mDeviceOwnerController.startLockTask(this);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        // The result comes from re-querying the lock state, not from whether startLockTask threw.
        return isLockTaskModeRunning();
    }

    @SuppressLint("NewApi")
    private void leaveLockTaskMode() {
        // The guard lets back, destroy, failure and completion paths all call this without
        // checking first.
        if (isLockTaskModeRunning()) {
            stopLockTask();
        }
    }

    /**
     * QRコードでの認証が有効な場合のみ、スキャン起動リンクのテキストを表示.
     */
    private void setStartQrCodeScannerLink() {
        TextView textView = (TextView)findViewById(R.id.TextViewQrCodeScannerLink);

        // The link works only when the custom configuration requires QR auth; otherwise it is
        // removed from the layout.
        if (CustomConfigurations.getConfigulations(getApplicationContext()).isRequiredSupportToQrcodeAuth()) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startQrCodeScannerActivity();
                }
            });
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 資格情報復旧の Android 端末認証に必要な情報を生成する.
     * @return Android 端末認証に必要な情報
     */
    private AndroidDeviceIdentifier makeAndroidDeviceIdentifier() {
        // Combines the current device status with the account read by
        // DeviceOwnerKittingUtils.readGSuiteAccount.
        AndroidDeviceStatusController deviceStatusController =
            new AndroidDeviceStatusController(this);
        return new AndroidDeviceIdentifier(
                deviceStatusController.getAndroidDeviceStatus(),
                DeviceOwnerKittingUtils.readGSuiteAccount(this));
    }

    /**
     * 実行中の処理を表すダイアログを表示する.
     */
    private void showProgress() {
        // Keeps at most one dialog; setCancelable(false) means it closes only through hideProgress
        // or onDestroy.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.recovering_message));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * 実行中の処理を表すダイアログを非表示にする.
     */
    private void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * アプリがロックタスクモードで固定されているかを取得する.
     * @return true：固定されている false：固定されていない
     */
    // 古いAPIの場合、isInLockTaskModeが使用されるため
    @SuppressLint("NewApi")
    private boolean isLockTaskModeRunning() {
        boolean isRunning = false;

        // From Marshmallow, only LOCK_TASK_MODE_LOCKED counts, so user screen pinning (PINNED)
        // reads as not running; on Lollipop isInLockTaskMode is true in either mode; below
        // Lollipop the result is always false.
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            isRunning = mActivityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_LOCKED;
        } else if (AndroidApiVersions.isSupportedLollipopApi()) {
            isRunning = mActivityManager.isInLockTaskMode();
        }
        return isRunning;
    }

    /**
     * Android端末の基本設定を保存する.
     * @param setting Android端末の基本設定
     * @return true：成功 false：失敗
     */
    private boolean saveAgentBasicSetting(AgentBasicSetting setting) {
        // success is combined with &=, which does not short-circuit, so every write runs even
        // after one fails; the backup runs regardless, and a null setting writes nothing and
        // returns false.
        boolean success = true;
        String companyGuid;
        String agentGuid;
        String rpcUrl;
        if (setting != null) {
            companyGuid = setting.getCompanyGuid();
            agentGuid = setting.getAgentGuid();
            rpcUrl = ((EditText)findViewById(R.id.TextRpcUrl)).getText().toString();

            success &= AgentUtil.writePreferencesString(this, "rpc_url", rpcUrl);
            success &= AgentUtil.writePreferencesString(this, "company_guid", companyGuid);
            success &= AgentUtil.writePreferencesString(this, "agent_guid", agentGuid);
            // The agent GUID is stored under both agent_guid and guid.
            success &= AgentUtil.writePreferencesString(this, "guid", agentGuid);
            success &= AgentUtil.writePreferencesBoolean(this, "data_check", true);

            // 続けて書き込み（バックアップ）
            backupCredentialRecovery(companyGuid, agentGuid, rpcUrl);
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Android端末の資格情報を更新
     *
     * @param companyGuid 会社GUID
     * @param agentGuid エージェントGUID
     * @param rpcUrl RPCのURL
     */
    private void backupCredentialRecovery(String companyGuid, String agentGuid, String rpcUrl) {
        // The backup mirrors the preference values, with both guid and agentGuid set to the agent
        // GUID.
        AuthEntity authEntity = new AuthEntity();
        authEntity.setCompanyGuid(companyGuid);
        authEntity.setGuid(agentGuid);
        authEntity.setAgentGuid(agentGuid);
        authEntity.setRpcUrl(rpcUrl);
        authEntity.makeBackup(this);
    }

    /**
     * 資格情報復旧完了画面を開始.
     * @param credential 資格情報(会社コード, 認証コード)
     */
    private void startCredentialRecoveryCompleteActivity(CompanyCredential credential) {

        Intent intent = new Intent(this, CredentialRecoveryCompleteActivity.class);

        // Extras are added only when non-null, so the completion screen sees an absent extra
        // rather than a null one.
        String companyCode = credential.getCompanyCode();
        if (companyCode != null) {
            intent.putExtra("company_code", companyCode);
        }
        String certificationCode = credential.getCertificationCode();
        if (certificationCode != null) {
            intent.putExtra("certification_code", certificationCode);
        }

        startActivityForResult(intent, REQUEST_CREDENTIAL_RECOVERY_COMPLETE);
    }

    /**
     * QRコードスキャン画面を開始.
     */
    private void startQrCodeScannerActivity() {
        Intent intent = new Intent(this, QrCodeScanActivity.class);
        startActivityForResult(intent, REQUEST_CODE_QR_CODE_SCAN);
    }


    /**
     * QRコードスキャンから返された結果を処理.
     * @param resultCode 結果コード
     * @param data 返されたデータ
     */
    private void handleQrCodeScanResult(int resultCode, Intent data) {
        // handled becomes true if any one field is filled. Example: {"company_code":"A"} fills
        // only the company code and keeps the other fields' text. A parse error, or every key
        // missing or empty, shows the wrong-format message.
        boolean handled = false;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String qrcodeResultJson = data.getStringExtra("qrcode_result");
                if (qrcodeResultJson != null) {
                    try {
                        JSONObject json = new JSONObject(qrcodeResultJson);
                        handled = applyText(R.id.TextCompanyCode, getString(json, "company_code"));
                        handled |= applyText(R.id.TextAuthCode, getString(json, "certification_code"));

                        String rpcUrl = getString(json, "rpc_url");
                        if (!TextUtils.isEmpty(rpcUrl)) {
                            // The scanned URL is placed into the xml_rpc_uri_template_for_qrcode
                            // string rather than used as is.
                            handled |= applyText(R.id.TextRpcUrl,
                                    getString(R.string.xml_rpc_uri_template_for_qrcode, rpcUrl));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!handled) {
                String message = getString(R.string.auth_company_qrcode_wrong_format);
                ToastWrapper.DialogParam dialogParam = new ToastWrapper.DialogParam(
                        this, message, getString(R.string.credential_recovery_title));
                mToast.showLongLengthToast(message, null, dialogParam);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancellation is reported through QrCodeScanActivity.showResultErrorMessage with the
            // returned data, which may be null; any other result code is ignored.
            String title = getString(R.string.credential_recovery_title);
            QrCodeScanActivity.showResultErrorMessage(this, mToast, title, data);
        }
    }

    /**
     * Overloads Activity.getString by parameter type; returns null when the key is absent or its
     * value cannot be read.
     */
    private String getString(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean applyText(int id, String text) {
        // A null or empty value leaves the field untouched and returns false, so callers can OR
        // the results together.
        if (!TextUtils.isEmpty(text)) {
            ((EditText)findViewById(id)).setText(text);
            return true;
        }
        return false;
    }

    /**
     * Clean-up and the service notification happen for every result code before the result is
     * mapped.
     */
    private void handleCredentialRecoveryCompleteResult(int resultCode, Intent data) {
        AgentPrefsProviderUtil.writePrefsProviderBoolean(this, "credential_recovery_ongoing", false);
        leaveLockTaskMode();

        // 資格情報復旧完了をサービスへ通知
        Intent intent = new Intent(getApplicationContext(), OptimalAgentService.class);
        intent.putExtra(EXTRA_CREDENTIAL_RECOVERY_COMPLETE, true);
        startService(intent);
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
        } else if (resultCode == RESULT_CANCELED) {
            setResult(resultCode, data);
        } else if (resultCode == CredentialRecoveryCompleteActivity.RESULT_SYNC_ERROR) {
            setResult(RESULT_SYNC_ERROR, data);
        }
        finish();
    }

    /**
     * Android端末の基本設定取得リスナ
     */
    private GetAndroidAgentBasicSettingTask.Listener mGetAndroidAgentBasicSettingTaskListener =
        new GetAndroidAgentBasicSettingTask.Listener() {
            @Override
            public void onResult(boolean success, CompanyCredential credential,
                    AndroidDeviceIdentifier deviceIdentifier, AgentBasicSetting setting) {
                hideProgress();

                // Both the task and every preference write must succeed; values written before a
                // failed write are not rolled back.
                if (success && saveAgentBasicSetting(setting)) {
                    startCredentialRecoveryCompleteActivity(credential);
                } else {
                    // 資格情報復旧中フラグ解除
                    AgentPrefsProviderUtil.writePrefsProviderBoolean(getApplicationContext(), "credential_recovery_ongoing", false);
                    leaveLockTaskMode();

                    String message = getString(R.string.credential_recovery_error_message);
                    ToastWrapper.DialogParam dialogParam = new ToastWrapper.DialogParam(
                            CredentialRecoveryActivity.this, message, getString(R.string.credential_recovery_title));
                    // onDestroy sets mToast to null, so a result arriving after destruction shows
                    // no message.
                    if (mToast != null) {
                        mToast.showLongLengthToast(message, null, dialogParam);
                    }
                }
            }
        };

    /**
     * 資格情報復旧の入力パラメータ.
     */
    private static final class Params {
        /**
         * Used only to resolve the field labels in createErrorMessage.
         */
        private final Context context;
        private final String companyCode;
        private final String authCode;
        private final String rpcUrl;

        /**
         * パラメータのインスタンスを生成.
         * @param context コンテキスト
         * @param companyCode 会社コード
         * @param authCode 認証コード
         * @param rpcUrl RPCのURL
         */
        Params(Context context, String companyCode, String authCode, String rpcUrl) {
            this.context = context;
            this.companyCode = companyCode;
            this.authCode = authCode;
            this.rpcUrl = rpcUrl;
        }

        /**
         * パラメータの有効性をチェック.
         * @return チェック結果
         */
        private boolean isValid() {
            // Both codes must be non-empty and the URL must pass WebApiUtils.isValidUrl;
            // createErrorMessage repeats the same three checks.
            return !TextUtils.isEmpty(this.companyCode)
                    && !TextUtils.isEmpty(this.authCode)
                    && WebApiUtils.isValidUrl(this.rpcUrl);
        }

        /**
         * エラーメッセージを生成.
         * @return エラーメッセージ
         */
        private String createErrorMessage() {
            // Each failing field adds a line separator, LIST_MARK and its label. Example: only the
            // auth code empty gives the common header, a line break, two spaces and the auth-code
            // label.
            StringBuffer message = new StringBuffer();
            if (TextUtils.isEmpty(this.companyCode)) {
                message.append(System.getProperty("line.separator"));
                message.append(LIST_MARK);
                message.append(this.context.getString(R.string.layout_auth_company_companycode));
            }
            if (TextUtils.isEmpty(this.authCode)) {
                message.append(System.getProperty("line.separator"));
                message.append(LIST_MARK);
                message.append(this.context.getString(R.string.layout_auth_company_authcode));
            }
            if (!WebApiUtils.isValidUrl(this.rpcUrl)) {
                message.append(System.getProperty("line.separator"));
                message.append(LIST_MARK);
                message.append(this.context.getString(R.string.layout_auth_company_rpcurl));
            }
            // The header is prepended only when at least one field failed; valid input returns an
            // empty string.
            if (!TextUtils.isEmpty(message.toString())) {
                message.insert(0, this.context.getString(R.string.auth_company_empty_error_common));
            }
            return message.toString();
        }
    }
}
