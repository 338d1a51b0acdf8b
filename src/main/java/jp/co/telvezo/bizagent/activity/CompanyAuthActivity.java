/*
 * Collects a company code plus either an authentication code or a user login and password, along
 * with an RPC URL, then runs device authentication against that URL. The entry point is
 * onCompanyAuth. It refuses to send while airplane mode is on and checks the active form's fields.
 * If they pass, sendCompanyAuth shows a non-cancelable progress dialog, copies the inputs into
 * fields and starts an ImportAsyncTask. That task's end listener saves the URL preference, builds
 * the credential and device identifier and starts AuthenticateTask, whose listener hands the
 * result to checkAuthResult. On success it launches AuthCompleteActivity and finishes; on failure
 * it clears the saved URL and shows an error, leaving the inputs for a retry.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.AndroidDeviceStatusController;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.controller.TransferOwnershipController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.provider.AgentProviderManager;
import jp.co.telvezo.bizagent.provider.ImportProvider;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;
import jp.co.telvezo.bizagent.util.InitializeStateUtil;
import jp.co.telvezo.bizagent.webapi.AgentBasicSetting;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceIdentifier;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceStatus;
import jp.co.telvezo.bizagent.webapi.CompanyCredential;
import jp.co.telvezo.bizagent.webapi.WebApiUtils;
import jp.co.telvezo.optimallib.system.AirPlane.AirPlane;
import jp.co.telvezo.optimallib.system.AirPlane.AirPlaneException;
import jp.co.telvezo.optimallib.system.Initialize;
import jp.co.telvezo.optimallib.system.InitializeException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAuthActivity extends AppCompatActivity {
    private static final String TAG = "CompanyAuthActivity";
    /**
     * Request code that onActivityResult matches to recognise the QR scanner's result.
     */
    private static final int REQUEST_CODE_QRCODE_SCAN = 0;

    /**
     * Non-null while an authentication round is running. sendCompanyAuth starts a round only when
     * this is null, so it also blocks a second submission; checkAuthResult and onDestroy cancel it
     * and set it back to null.
     */
    private ProgressDialog mProg = null;
    /**
     * These five fields are captured by sendCompanyAuth at submit time so that mImportListener can
     * build the credential after the asynchronous import step, without reading the views again.
     */
    private String mCompanyCode;
    private String mCertificationCode;
    private String mUserLogin;
    private String mUserPassword;
    private String mRpcUrl;

    /**
     * Kept so onDestroy can cancel the running import; the end listener sets it back to null once
     * the import finishes.
     */
    private ImportAsyncTask mImportTask = null;
    /**
     * Selects which form is visible, which validator runs and which CompanyCredential constructor
     * is used. It is set true when zero-touch import data exists and flipped by the method-change
     * link.
     */
    private boolean mIsUserIdAuth = false;
    private boolean mIsSetupMode = false;
    private ToastWrapper mToast = null;

    /**
     * Second step of the chain, run when the import task ends. It stores the URL under "rpc_url"
     * before authenticating; checkAuthResult resets that preference to null if authentication
     * fails.
     */
    private ImportAsyncTask.OnImportEndListener mImportListener = new ImportAsyncTask.OnImportEndListener() {
        @Override
        public void onImportEnd(Boolean result) {
            mImportTask = null;
            AgentUtil.writePreferencesString(CompanyAuthActivity.this, "rpc_url", mRpcUrl);
            // 初回起動UIでの認証処理
            CompanyCredential companyCredential;
            // The credential follows the form that was active at submit time: company code with a
            // login and password pair in user-ID mode, otherwise company code with certification
            // code.
            if (mIsUserIdAuth) {
                companyCredential = new CompanyCredential(mCompanyCode, new CompanyCredential.UserInfo(mUserLogin, mUserPassword));
            } else {
                companyCredential = new CompanyCredential(mCompanyCode, mCertificationCode);
            }
            AndroidDeviceIdentifier identifier = makeAndroidDeviceIdentifier();
            // The outcome comes back through authListener, which forwards it unchanged to
            // checkAuthResult.
            new AuthenticateTask(getApplicationContext(), mRpcUrl, companyCredential, identifier, authListener).execute();
        }
    };

    private AuthenticateTask.AuthenticateTaskListener authListener = new AuthenticateTask.AuthenticateTaskListener() {
        @Override
        public void onResult(boolean isSuccess, CompanyCredential companyCredential, AndroidDeviceIdentifier identifier, AgentBasicSetting setting) {
            checkAuthResult(isSuccess, companyCredential, identifier, setting);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_company);

        // システムバーの領域分だけパディングを設定する
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // The line above stops the decor from fitting system windows. This listener therefore pads
        // the decor view by the system-bar insets so content is not drawn under the status or
        // navigation bars. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        setSupportActionBar((Toolbar) findViewById(R.id.auth_company_toolbar));

        // Every error message in this screen goes through this wrapper, each time with a dialog
        // parameter titled with the licence label.
        mToast = new ToastWrapper(getApplicationContext());

        // 画面の回転発生時
        if (savedInstanceState != null) {
            // Recreated instance: restores all five text fields from the keys written by
            // onSaveInstanceState. The two methods must keep using the same key names.
            String companyCode = savedInstanceState.getString("company_code");
            String certificationCode = savedInstanceState.getString("certification_code");
            String userLogin = savedInstanceState.getString("user_login");
            String userPassword = savedInstanceState.getString("user_password");
            String rpcUrl = savedInstanceState.getString("rpc_url");

            EditText txtCompanyCode = (EditText) findViewById(R.id.TextCompanyCode);
            txtCompanyCode.setText(companyCode);
            EditText txtAuthCode = (EditText) findViewById(R.id.TextAuthCode);
            txtAuthCode.setText(certificationCode);
            EditText editTextUserLogin = (EditText) findViewById(R.id.EditTextUserLogin);
            editTextUserLogin.setText(userLogin);
            EditText editTextUserPassword = (EditText) findViewById(R.id.EditTextUserPassword);
            editTextUserPassword.setText(userPassword);
            EditText txtRpcUrl = (EditText) findViewById(R.id.TextRpcUrl);
            txtRpcUrl.setText(rpcUrl);

        // 画面の新規作成時
        } else {
            // Fresh start: fields are prefilled from data imported through ImportProvider. A
            // non-String value raises ClassCastException, which is caught and only logged, leaving
            // the remaining fields unfilled.
            try {
                // Staging値の取得と設定
                Map<String, Object> map = ImportProvider.getImportData(this, "company_credential");
                // Null means no imported company credential, so the company and authentication
                // code fields keep their layout defaults.
                if (map != null) {
                    // Zero-touch devices switch straight to the user-ID form. Other devices keep
                    // the authentication-code form and get both codes filled in.
                    if (AgentUtil.isZeroTouch(this)) {
                        // ユーザIDによる認証を有効化
                        mIsUserIdAuth = true;
                        ((TextView)findViewById(R.id.TextViewAuthMethodChangeLink)).setText(R.string.layout_auth_default_authenticate);
                        ((LinearLayout)findViewById(R.id.linearLayoutDefaultAuth)).setVisibility(View.GONE);
                        ((LinearLayout)findViewById(R.id.linearLayoutUserAuth)).setVisibility(View.VISIBLE);

                        // 企業コード
                        EditText txtCompanyCode = (EditText) findViewById(R.id.TextCompanyCode);
                        // The imported company code is locked against editing. In this branch the
                        // credential stays in the provider, and onActivityResult checks it to stop
                        // a scanned QR code from overwriting this company code.
                        txtCompanyCode.setText((String)map.get("company_code"));
                        txtCompanyCode.setFocusable(false);
                        txtCompanyCode.setEnabled(false);
                        // The login name is prefilled and locked only when the imported account
                        // name is non-empty. The password is always left for the user to type.
                        map = ImportProvider.getImportData(this, "account_name");
                        if (map != null
                                && !TextUtils.isEmpty((String)map.get("account_name"))) {
                            // ログイン名
                            EditText editTextUserLogin = (EditText) findViewById(R.id.EditTextUserLogin);
                            editTextUserLogin.setText((String)map.get("account_name"));
                            editTextUserLogin.setFocusable(false);
                            editTextUserLogin.setEnabled(false);
                            // パスワードは入力を求める
                        }
                    } else {
                        // 認証コードによる認証を有効化
                        // 企業コード
                        EditText txtCompanyCode = (EditText) findViewById(R.id.TextCompanyCode);
                        // Both codes are filled but stay editable. The imported credential is then
                        // removed with flag true, whereas checkAuthResult removes it with false
                        // after a success.
                        txtCompanyCode.setText((String)map.get("company_code"));
                        // 認証コード
                        EditText txtAuthCode = (EditText) findViewById(R.id.TextAuthCode);
                        txtAuthCode.setText((String)map.get("certification_code"));
                        // ImportProviderから削除
                        ImportProvider.removeImportData(this, "company_credential", true);
                    }
                }

                // RPC URL
                map = ImportProvider.getImportData(this, "rpc_url");
                // The RPC URL is imported separately from the credential and applies to both
                // authentication modes.
                if (map != null) {
                    EditText txtRpcUrl = (EditText) findViewById(R.id.TextRpcUrl);
                    txtRpcUrl.setText((String)map.get("rpc_url"));
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        // These run after prefill on both fresh and restored starts, so the link handler starts
        // toggling from whatever mIsUserIdAuth value was chosen above.
        setAuthMethodChangeLink();
        setStartQrCodeScannerLink();
        setGoogleMailAddress();

        // プロバイダのデータをすべて削除する
        AgentProviderManager.removeAllProviderData(getApplicationContext());

        // セットアップモードに応じて初期化状態を更新する
        if (mIsSetupMode == true) {
            // In setup mode the initialize state is reset and then marked AUTHENTICATING;
            // otherwise it is set directly to INITIALIZED.
            InitializeStateUtil.initState(getApplicationContext());
            InitializeStateUtil.updateState(getApplicationContext(), InitializeStateUtil.InitializeStatus.AUTHENTICATING);
        } else {
            InitializeStateUtil.updateState(getApplicationContext(), InitializeStateUtil.InitializeStatus.INITIALIZED);
        }
    }

    private void setAuthMethodChangeLink() {
        // The mode-switch link is active only when the custom configuration requires user-ID
        // authentication support. Otherwise it is hidden and the mode stays as onCreate set it.
        boolean bVisible = CustomConfigurations.getConfigulations(getApplicationContext()).isRequiredSupportToUserIdAuth();
        TextView textView = (TextView) findViewById(R.id.TextViewAuthMethodChangeLink);
        if (bVisible) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the mode. The link text then names the other method, and
                    // exactly one of the two form layouts is visible.
                    mIsUserIdAuth = !mIsUserIdAuth;
                    if (mIsUserIdAuth) {
                        displayUserIdAuthForm();
                    } else {
                        displayAuthenticationCodeAuthForm();
                    }
                }

                private void displayAuthenticationCodeAuthForm() {
                    TextView textView = (TextView) findViewById(R.id.TextViewAuthMethodChangeLink);
                    textView.setText(R.string.layout_auth_other_authenticate);

                    ((LinearLayout)findViewById(R.id.linearLayoutDefaultAuth)).setVisibility(View.VISIBLE);
                    ((LinearLayout)findViewById(R.id.linearLayoutUserAuth)).setVisibility(View.GONE);
                }

                private void displayUserIdAuthForm() {
                    TextView textView = (TextView) findViewById(R.id.TextViewAuthMethodChangeLink);
                    textView.setText(R.string.layout_auth_default_authenticate);

                    ((LinearLayout)findViewById(R.id.linearLayoutDefaultAuth)).setVisibility(View.GONE);
                    ((LinearLayout)findViewById(R.id.linearLayoutUserAuth)).setVisibility(View.VISIBLE);
                }

            });
        } else {
            // サポートしない場合はリンクを非表示にする
            textView.setVisibility(View.GONE);
        }
    }

    private void setStartQrCodeScannerLink() {
        // The QR link follows the same pattern, driven by the configuration's QR-code support
        // flag.
        boolean bVisible = CustomConfigurations.getConfigulations(getApplicationContext()).isRequiredSupportToQrcodeAuth();
        TextView textView = (TextView) findViewById(R.id.TextViewQrCodeScannerLink);
        if (bVisible) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startQrCodeScanner();
                }
            });
        } else {
            // サポートしない場合はリンクを非表示にする
            textView.setVisibility(View.GONE);
        }
    }

    private void setGoogleMailAddress() {
        // The account row is shown only when an account is read. The same lookup also feeds
        // makeAndroidDeviceIdentifier, so the displayed account matches the one sent for
        // authentication.
        String gmail = DeviceOwnerKittingUtils.readGSuiteAccount(this);
        if (gmail != null) {
            TextView googleMailAddressText = findViewById(R.id.TextGoogleMailAddress);
            googleMailAddressText.setText(gmail);
            LinearLayout googleMailAddressLayout = findViewById(R.id.linearLayoutGoogleMailAddress);
            googleMailAddressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog, cancels the import task with interruption allowed and releases the
        // toast wrapper. Cancelling the import here stops the chain before AuthenticateTask is
        // started.
        if(mProg != null) {
            mProg.cancel();
            mProg = null;
        }
        if(mImportTask != null) {
            mImportTask.cancel(true);
            mImportTask = null;
        }
        if(mToast != null) {
            mToast.cleanUp();
            mToast = null;
        }
        super.onDestroy();
    }

    /**
     * Submit handler. It takes a View, the signature used for click handlers declared in layouts.
     */
    public void onCompanyAuth(View v) {
        String companyCode;
        String certificationCode = null;
        String userLogin = null;
        String userPassword = null;
        String rpcUrl;
        EditText editText;

        editText = (EditText) findViewById(R.id.TextCompanyCode);
        companyCode = editText.getText().toString();

        editText = (EditText) findViewById(R.id.TextRpcUrl);
        rpcUrl = editText.getText().toString();

        AirPlane airPlane;
        try {
            // Initialize.initialize runs before AirPlane is constructed. If it throws
            // InitializeException, the whole submission is dropped with only a stack trace.
            Initialize.initialize(this);
            airPlane = new AirPlane();
            try {
                // While airplane mode is on, an error toast is shown and nothing is sent. If the
                // mode cannot be read, the exception is logged and submission continues.
                if(airPlane.getAirPlaneModeEnabled()) {
                    String errorMessage = getString(R.string.auth_company_airplanemode_error);
                    ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(this, errorMessage, getString(R.string.layout_auth_company_licence));
                    mToast.showShortLengthToast(errorMessage, null, param);
                    return;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (AirPlaneException e) {
                e.printStackTrace();
            }

            String errMsg = null;
            // Only the active mode's fields are read. The others stay null and are passed that way
            // to sendCompanyAuth.
            if (mIsUserIdAuth) {
                editText = (EditText) findViewById(R.id.EditTextUserLogin);
                userLogin = editText.getText().toString();
                editText = (EditText) findViewById(R.id.EditTextUserPassword);
                userPassword = editText.getText().toString();

                errMsg = createValidationMessageForUserIdAuth(companyCode, userLogin, userPassword, rpcUrl);
            } else {
                editText = (EditText) findViewById(R.id.TextAuthCode);
                certificationCode = editText.getText().toString();

                errMsg = createValidationMessageForAuthenticationCodeAuth(companyCode, certificationCode, rpcUrl);
            }

            // A non-empty message means validation failed; the message is shown and no request is
            // made.
            if (!TextUtils.isEmpty(errMsg)) {
                ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(this, errMsg, getString(R.string.layout_auth_company_licence));
                mToast.showShortLengthToast(errMsg, null, param);
            } else {
                sendCompanyAuth(companyCode, certificationCode, userLogin, userPassword, rpcUrl);
            }
        } catch (InitializeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the input is valid. With company "A" and an empty authentication code, it
     * returns the missing-authentication-code message; with both empty, the combined message. The
     * URL is checked only when both codes are present, so an invalid URL alongside a missing code
     * reports only the code.
     */
    private String createValidationMessageForAuthenticationCodeAuth(String companyCode, String certificationCode, String rpcUrl) {
        String errMsg = null;
        if (TextUtils.isEmpty(companyCode) && !TextUtils.isEmpty(certificationCode)) {
            // 企業コードのみ未入力
           errMsg = getString(R.string.auth_company_empty_company_code_error);
        } else if (TextUtils.isEmpty(certificationCode) && !TextUtils.isEmpty(companyCode)){
            // 認証コードのみ未入力
            errMsg = getString(R.string.auth_company_empty_auth_code_error);
        } else if((TextUtils.isEmpty(companyCode) && TextUtils.isEmpty(certificationCode))){
            // 両方未入力
            errMsg = getString(R.string.auth_company_empty_error);
        } else if (!TextUtils.isEmpty(certificationCode) && !TextUtils.isEmpty(companyCode) && (WebApiUtils.isValidUrl(rpcUrl) == false)) {
            // RPC URL が不正
            errMsg = getString(R.string.auth_company_error);
        }

        return errMsg;
    }

    /**
     * Lists every problem at once, each on its own line indented by two spaces, under a common
     * header inserted at position 0. For example, an empty login and password give the header,
     * then a newline with the login label, then a newline with the password label. The URL is
     * checked independently of the other fields. Returns null when nothing was appended.
     */
    private String createValidationMessageForUserIdAuth(String companyCode, String userLogin, String userPassword, String rpcUrl) {
        StringBuilder errMsgBuilder = new StringBuilder();
        String errMsg = null;
        String newLine = System.getProperty("line.separator");
        if ((TextUtils.isEmpty(companyCode))) {
            errMsgBuilder.append(newLine);
            errMsgBuilder.append("  ");
            errMsgBuilder.append(getString(R.string.layout_auth_company_companycode));
        }

        if (TextUtils.isEmpty(userLogin)) {
            errMsgBuilder.append(newLine);
            errMsgBuilder.append("  ");
            errMsgBuilder.append(getString(R.string.layout_auth_user_login));
        }

        if (TextUtils.isEmpty(userPassword)) {
            errMsgBuilder.append(newLine);
            errMsgBuilder.append("  ");
            errMsgBuilder.append(getString(R.string.layout_auth_user_password));
        }

        if (WebApiUtils.isValidUrl(rpcUrl) == false) {
            errMsgBuilder.append(newLine);
            errMsgBuilder.append("  ");
            errMsgBuilder.append(getString(R.string.layout_auth_company_rpcurl));
        }

        if (TextUtils.isEmpty(errMsgBuilder) == false) {
            errMsgBuilder.insert(0, getString(R.string.auth_company_empty_error_common));
            errMsg = errMsgBuilder.toString();
        }

        return errMsg;
    }

    private void sendCompanyAuth(String companyCode, String certificationCode, String userLogin, String userPassword, String rpcUrl) {
        // While mProg is non-null, a second tap is ignored. The dialog cannot be cancelled by the
        // user, so a new round is possible only after checkAuthResult clears it.
        synchronized (this) {
            if (mProg == null) {
                mProg = new ProgressDialog(this);
                mProg.setMessage(getString(R.string.auth_considening));
                mProg.setCancelable(false);
                mProg.show();

                mCompanyCode = companyCode;
                mCertificationCode = certificationCode;
                mUserLogin = userLogin;
                mUserPassword = userPassword;
                mRpcUrl = rpcUrl;
                mImportTask = new ImportAsyncTask(this, mImportListener);
                // The import runs with the key "wifi_proxy_setting_status" before authentication;
                // mImportListener continues the chain when it ends.
                mImportTask.execute("wifi_proxy_setting_status");
            }
        }
    }

    private void checkAuthResult(boolean isSuccess, CompanyCredential companyCredential, AndroidDeviceIdentifier identifier, AgentBasicSetting agentBasicSetting) {
        // The dialog is closed first in both outcomes, which lets sendCompanyAuth accept a new
        // submission.
        if (mProg != null) {
            mProg.cancel();
            mProg = null;
        }

        if (isSuccess) {
            if (mIsSetupMode) {
                // Legacy cleanup runs only in setup mode and only when the stored provisioning
                // method is "transfer_ownership".
                if ("transfer_ownership".equals(AgentUtil.readPreferencesString(this, "provisioning_method"))) {
                    TransferOwnershipController transferOwnershipController = new TransferOwnershipController(this);
                    transferOwnershipController.uninstallLegacyAgent();
                    transferOwnershipController.uninstallLegacyGuestApplication();
                    transferOwnershipController.createLogSuccessTransferOwnership();
                }
            }
            new LocalLockController(this).clearResetPasswordToken();

            ShowHomeKeyToast.clearAutoShowHomekey(getApplicationContext());
            ShowHomeKeyToast.reflesh(getApplicationContext());

            // Imported credential and URL data are dropped only after a success, so a failed
            // attempt keeps them available for a retry.
            ImportProvider.removeImportData(this, "company_credential", false);
            ImportProvider.removeImportData(this, "rpc_url", false);

            // The AuthCompleteActivity component is enabled before the intent that targets it is
            // started.
            ComponentName receiver = new ComponentName(getApplicationContext(), AuthCompleteActivity.class);
            AgentUtil.setComponentEnabled(getApplicationContext(), receiver);

            Intent intent = makeAuthCompleteIntent(companyCredential, identifier, agentBasicSetting);
            startActivity(intent);
            // Reports RESULT_OK to the caller, then finishes so Back does not return to this
            // screen.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // 失敗したので、URLをリセットする
            AgentUtil.writePreferencesString(this, "rpc_url", null);

            String errorMessage = getString(R.string.auth_company_error);
            ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(this, errorMessage, getString(R.string.layout_auth_company_licence));
            mToast.showLongLengthToast(errorMessage, null, param);
        }
    }

    /**
     * Each extra is added only when its value is non-null. The intent carries the company code,
     * certification code and login name, but never the password.
     */
    private Intent makeAuthCompleteIntent(CompanyCredential companyCredential, AndroidDeviceIdentifier identifier, AgentBasicSetting agentBasicSetting) {
        Intent intent = new Intent(this, AuthCompleteActivity.class);

        String companyCode = companyCredential.getCompanyCode();
        if (companyCode != null) {
            intent.putExtra("company_code", companyCode);
        }

        String certificationCode = companyCredential.getCertificationCode();
        if (certificationCode != null) {
            intent.putExtra("certification_code", certificationCode);
        }

        String userLogin = companyCredential.getUserLogin();
        if (userLogin != null) {
            intent.putExtra("user_login", userLogin);
        }

        String deviceId = identifier.getDeviceId();
        if (deviceId != null) {
            intent.putExtra("device_id", deviceId);
        }

        String subscriberId = identifier.getSubscriberId();
        if (subscriberId != null) {
            intent.putExtra("subscriber_id", subscriberId);
        }

        String agentGuid = agentBasicSetting.getAgentGuid();
        if (agentGuid != null) {
            intent.putExtra("agent_guid", agentGuid);
        }

        String companyGuid = agentBasicSetting.getCompanyGuid();
        if (companyGuid != null) {
            intent.putExtra("company_guid", companyGuid);
        }

        String startupUrl = agentBasicSetting.getStartupUrl();
        if (startupUrl != null) {
            intent.putExtra("startup_url", startupUrl);
        }

        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The same five keys that onCreate reads back when the activity is recreated.
        EditText editText = (EditText) findViewById(R.id.TextCompanyCode);
        String companyCode = editText.getText().toString();
        editText = (EditText) findViewById(R.id.TextAuthCode);
        String certificationCode = editText.getText().toString();
        editText = (EditText) findViewById(R.id.EditTextUserLogin);
        String userLogin = editText.getText().toString();
        editText = (EditText) findViewById(R.id.EditTextUserPassword);
        String userPassword = editText.getText().toString();
        editText = (EditText) findViewById(R.id.TextRpcUrl);
        String rpcUrl = editText.getText().toString();

        outState.putString("company_code", companyCode);
        outState.putString("certification_code", certificationCode);
        outState.putString("user_login", userLogin);
        outState.putString("user_password", userPassword);
        outState.putString("rpc_url", rpcUrl);
    }

    private AndroidDeviceIdentifier makeAndroidDeviceIdentifier() {
        // createInstance must run before getInstance. The identifier combines the device status
        // with the same account that setGoogleMailAddress displays.
        ContextInitializer.createInstance(this);
        Context context = ContextInitializer.getInstance();

        AndroidDeviceStatusController controller = new AndroidDeviceStatusController(context);
        AndroidDeviceStatus status = controller.getAndroidDeviceStatus();
        String gmail = DeviceOwnerKittingUtils.readGSuiteAccount(context);

        return new AndroidDeviceIdentifier(status, gmail);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void startQrCodeScanner() {
        // The result comes back to onActivityResult under REQUEST_CODE_QRCODE_SCAN.
        Intent intent = new Intent(this, QrCodeScanActivity.class);
        startActivityForResult(intent, REQUEST_CODE_QRCODE_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_QRCODE_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    // NOTE: QR Codeに埋め込まれたJSONをParseして必要な要素を取り出す
                    String qrcodeResult = data.getStringExtra("qrcode_result");
                    try {
                        QrCodeData qrData = new QrCodeData(qrcodeResult);

                        boolean filled = false;
                        String companyCode = null;

                        // ゼロタッチで企業認証情報がインポート済みの場合以外は、企業コードの入力を許可
                        if (!AgentUtil.isZeroTouch(this)
                                || ImportProvider.getImportData(this, "company_credential") == null) {
                            // JSONObject.getString throws JSONException when a key is missing. So
                            // any of the three keys being absent jumps to the wrong-format toast,
                            // and values set before the throw stay in their fields.
                            companyCode = qrData.getString("company_code");
                            if (!TextUtils.isEmpty(companyCode)) {
                                ((EditText) findViewById(R.id.TextCompanyCode)).setText(companyCode);
                                filled = true;
                            }
                        }
                        String certificationCode = qrData.getString("certification_code");
                        String rpcUrl = qrData.getString("rpc_url");
                        // ユーザ名、パスワードはQRコードから読み込まない
                        if (!TextUtils.isEmpty(certificationCode)) {
                            EditText txtAuthCode = (EditText) findViewById(R.id.TextAuthCode);
                            txtAuthCode.setText(certificationCode);
                            filled = true;
                        }
                        if (!TextUtils.isEmpty(rpcUrl)) {
                            // The scanned value is inserted into a string-resource template to
                            // form the text placed in the RPC URL field.
                            String rpcUrlString = getString(R.string.xml_rpc_uri_template_for_qrcode, rpcUrl);
                            EditText txtRpcUrl = (EditText) findViewById(R.id.TextRpcUrl);
                            txtRpcUrl.setText(rpcUrlString);
                            filled = true;
                        }

                        // Reached when all keys were present but none gave a value that was
                        // applied, for example all empty.
                        if (filled == false) {
                            String errorMessage = getString(R.string.auth_company_qrcode_wrong_format);
                            ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(this, errorMessage, getString(R.string.layout_auth_company_licence));
                            mToast.showLongLengthToast(errorMessage, null, param);
                        }
                    } catch (JSONException e) {
                        String errorMessage = getString(R.string.auth_company_qrcode_wrong_format);
                        ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(this, errorMessage, getString(R.string.layout_auth_company_licence));
                        mToast.showLongLengthToast(errorMessage, null, param);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled scan passes the returned intent to QrCodeScanActivity's shared
                    // error display.
                    QrCodeScanActivity.showResultErrorMessage(this, mToast,
                            this.getString(R.string.layout_auth_company_licence),
                            data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Thin JSONObject subclass. Construction throws JSONException on malformed text, which
     * onActivityResult catches.
     */
    private class QrCodeData extends JSONObject {

        /**
         * JSON文字列を元にJSONData要素へのアクセスを提供
         */
        public QrCodeData(String jsonData) throws JSONException {
            super(jsonData);
        }
    }
}
