/*
 * Shows the result of agent authentication and finishes the agent's start-up around it. On each
 * resume it displays the credentials from the launching intent's extras, filling any missing one
 * from preferences. When extras are present it also saves them and a backup, runs data migration,
 * and starts OptimalAgentService. Outside setup mode, leaving the screen launches the portal named
 * by the intent's startup_url extra and finishes. In setup mode, doNextAction reads the stored
 * initialization status and moves it from AUTHENTICATED through synchronization and an optional
 * portal visit to INITIALIZED, while a main-thread handler polls each second for synchronization.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.emm.EmmUserSettingController;
import jp.co.telvezo.bizagent.entity.AuthEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.DataMigrationManager;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;
import jp.co.telvezo.bizagent.util.GsfUtils;
import jp.co.telvezo.bizagent.util.InitializeStateUtil;

public class AuthCompleteActivity extends AppCompatActivity {

    /**
     * Created in onResume only when setup mode applies, so it stays null otherwise; every use
     * checks for null first.
     */
    private Handler mHandler = null;
    /**
     * Non-null only from startProgressDialog until a stopProgressDialog that runs while the
     * activity is not finishing; the null check keeps it to one dialog at a time.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Boolean extra, set to true, on the service intent sent once the handler finds initialization
     * complete.
     */
    public static final String EXTRA_AUTH_COMPLETE = "EXTRA_AUTH_COMPLETE";
    
    /**
     * Request code for the portal launched in setup mode; onActivityResult treats its return,
     * whatever the result code, as the end of initialization.
     */
    public static final int REQUEST_SHOW_PORTAL = 100;

    private static final String TAG = "AuthCompleteActivity";

    /**
     * Handler message codes: START_OBSERVATION polls synchronization, STOP_OBSERVATION schedules
     * START_DEVICE_MANAGEMENT, and that step starts the service once initialized.
     */
    private static final int START_OBSERVATION = 1;
    private static final int STOP_OBSERVATION = 2;
    private static final int START_DEVICE_MANAGEMENT = 3;
    /**
     * Delay in milliseconds between handler steps, so 1000 means one step per second.
     */
    private static final int OBSERVATION_INTERVAL = 1000;

    /**
     * Setup mode needs this flag and InitializeStateUtil.isUseInitializeStatus both true; see
     * isSetupMode.
     */
    private boolean mIsSetupMode = false;
    /**
     * Kept so onDestroy can unregister the same callback that onCreate registered.
     */
    private OnBackInvokedDispatcher mOnBackInvokedDispatcher = null;
    private OnBackInvokedCallback mOnBackInvokedCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default result for a caller that started this screen for a result; no other result is
        // set in this class.
        setResult(RESULT_CANCELED);
        // Stores a non-empty startup_url before anything else, so isNeedShowPortal can still find
        // it in preferences when a later intent lacks the extra.
        savePortalUrl();
        if (BuildInfomation.isSupportedTiramisuApi()) {
            // Android13以上の場合
            // 戻るボタン押下時は何もしない
            mOnBackInvokedDispatcher = getOnBackInvokedDispatcher();
            // An empty callback consumes the back gesture on Android 13 and later;
            // dispatchKeyEvent swallows the back key on every version.
            mOnBackInvokedCallback = () -> {
            };
            mOnBackInvokedDispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, mOnBackInvokedCallback);
        }
    }

    /**
     * Click handler taking the pressed view. Outside setup mode, finish() leads into onPause,
     * which launches the startup portal when the intent names one.
     */
    public void onOk(View v) {
        if (isSetupMode()) {
            doNextAction();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The layout is inflated here rather than in onCreate, so the view is rebuilt and setView
        // rewrites preferences on every return to the screen.
        setContentView(R.layout.auth_complete);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Pads the root view by the system bar insets, since decor fitting is turned off above and
        // content would otherwise draw under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            v.setPadding(insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
        setSupportActionBar(findViewById(R.id.auth_complete_toolbar));

        setView();

        // Runs on every resume, before the setup handler exists.
        startAgent();
        
        if (isSetupMode()) {
            // 同期状態を監視するハンドラ
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case START_OBSERVATION: {
                            // Example: not synchronized at 0 s, so it rechecks at 1 s, 2 s and so
                            // on; once synchronized, the dialog closes and STOP_OBSERVATION
                            // follows 1 s later.
                            boolean isSynchronized = InitializeStateUtil
                                    .isSynchronized(getApplicationContext());
                            if (isSynchronized) {
                                // 同期済みの場合
                                mHandler.sendEmptyMessageDelayed(
                                        STOP_OBSERVATION, OBSERVATION_INTERVAL);

                                // プログレスダイアログを終了する
                                stopProgressDialog();
                            } else {
                                mHandler.sendEmptyMessageDelayed(
                                        START_OBSERVATION, OBSERVATION_INTERVAL);
                            }
                            break;
                        }
                        case STOP_OBSERVATION: {
                            // START_DEVICE_MANAGEMENT runs one second later still, so the service
                            // start comes about 2 s after synchronization is seen. onPause and
                            // doNextAction also send STOP_OBSERVATION.
                            sendEmptyMessageDelayed(
                                    START_DEVICE_MANAGEMENT, OBSERVATION_INTERVAL);
                            break;
                        }
                        case START_DEVICE_MANAGEMENT: {
                            boolean isInitialized = InitializeStateUtil
                                    .isInitialized(getApplicationContext());
                            // The service is started only if initialization is complete at that
                            // moment; otherwise this step does nothing and is not retried here.
                            if (isInitialized) {
                                Intent serviceIntent = new Intent(getApplicationContext(),
                                        OptimalAgentService.class);
                                serviceIntent.putExtra(EXTRA_AUTH_COMPLETE, true);
                                startService(serviceIntent);
                            }
                            break;
                        }
                    }
                }
            };

            // Called after the handler is built so the AUTHENTICATED case can post
            // START_OBSERVATION to it.
            doNextAction();
        }

        // Runs in both modes and on every resume.
        setupGSuiteConfiguration();
    }

    /**
     * With no intent, every shown value stays null.
     */
    private void setView() {
        String companyCode = null;
        String certificationCode = null;
        String rpcUrl = null;
        String userId = null;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Reading through getStringExtraOrPreference means an absent extra writes back the
                // stored value rather than erasing it.
                companyCode = getStringExtraOrPreference(bundle, "company_code");
                certificationCode = getStringExtraOrPreference(bundle, "certification_code");
                userId = getStringExtraOrPreference(bundle, "user_login");
                String deviceId = getStringExtraOrPreference(bundle, "device_id");
                String subscriberId = getStringExtraOrPreference(bundle, "subscriber_id");
                rpcUrl = getStringExtraOrPreference(bundle, "rpc_url");
                String companyGuid = getStringExtraOrPreference(bundle, "company_guid");
                String agentGuid = getStringExtraOrPreference(bundle, "agent_guid");

                // Preferencesに保存
                AgentUtil.writePreferencesString(this, "company_code", companyCode);
                AgentUtil.writePreferencesString(this, "certification_code", certificationCode);
                AgentUtil.writePreferencesString(this, "user_login", userId);
                AgentUtil.writePreferencesString(this, "device_id", deviceId);
                AgentUtil.writePreferencesString(this, "subscriber_id", subscriberId);
                AgentUtil.writePreferencesString(this, "rpc_url", rpcUrl);
                AgentUtil.writePreferencesString(this, "company_guid", companyGuid);
                AgentUtil.writePreferencesString(this, "agent_guid", agentGuid);
                // The agent GUID is stored under both agent_guid and guid.
                AgentUtil.writePreferencesString(this, "guid", agentGuid);
                
                AgentUtil.writePreferencesBoolean(this, "data_check", true);
                
                // バックアップ
                AuthEntity item = new AuthEntity();
                // The backup uses agentGuid for both its GUID and its agent GUID.
                item.setGuid(agentGuid);
                item.setRpcUrl(rpcUrl);
                item.setCompanyGuid(companyGuid);
                item.setAgentGuid(agentGuid);
                item.makeBackup(this);

                // データバージョンのチェック
                // 必要ならば変換処理しておく
                DataMigrationManager manager = new DataMigrationManager();
                // Runs after the new values are written, so migration sees them.
                manager.versionUpdate(this);

                // doNextAction later in the same onResume reads this status, so its first pass
                // takes the AUTHENTICATED branch.
                if (isSetupMode()) {
                    // ステータスを認証済みに更新する
                    InitializeStateUtil.updateState(getApplicationContext(),
                            InitializeStateUtil.InitializeStatus.AUTHENTICATED);
                }
            } else {
                // Without extras these four are only displayed; nothing is written, and the device
                // and GUID values are not read.
                companyCode = AgentUtil.readPreferencesString(this, "company_code");
                certificationCode = AgentUtil.readPreferencesString(this,
                        "certification_code");
                userId = AgentUtil.readPreferencesString(this, "user_login");
                rpcUrl = AgentUtil.readPreferencesString(this, "rpc_url");
            }
        }

        ((TextView) findViewById(R.id.CompanyCode)).setText(companyCode);

        // A non-empty user ID selects the user-login row and hides the code row; null or "" shows
        // the certification code instead.
        if (isUserIdAuth(userId)) {
            ((TextView) findViewById(R.id.TextViewUserLogin)).setText(userId);
            ((LinearLayout) findViewById(R.id.LinearLayoutAuthCode)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.AuthCode)).setText(certificationCode);
            ((LinearLayout) findViewById(R.id.LinearLayoutUserLogin)).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.RpcUrl)).setText(rpcUrl);

        // The Google account row is made visible only for a non-null account; otherwise it keeps
        // its layout visibility.
        String gsuiteAccount = DeviceOwnerKittingUtils.readGSuiteAccount(this);
        if (gsuiteAccount != null) {
            ((TextView) findViewById(R.id.TextViewGoogleMailAddress)).setText(gsuiteAccount);
            findViewById(R.id.LinearLayoutGoogleMailAddress).setVisibility(View.VISIBLE);
        }
        
        // Resets three permission-prompt flags in the provider-backed preferences to false each
        // time the view is set.
        AgentPrefsProviderUtil.writePrefsProviderBoolean(this, "valid_location_permission_prompt_flg", false);
        AgentPrefsProviderUtil.writePrefsProviderBoolean(this, "valid_bluetooth_connect_permission_prompt_flg", false);
        AgentPrefsProviderUtil.writePrefsProviderBoolean(this, "valid_call_redirection_roll_prompt_flg", false);
    }

    private boolean isUserIdAuth(String userId) {
        // TextUtils.isEmpty is true for both null and an empty string.
        return !TextUtils.isEmpty(userId);
    }

    @Override
    protected void onPause() {
        // In setup mode, stopping observation schedules START_DEVICE_MANAGEMENT and the activity
        // stays. Otherwise the portal is launched and the activity finishes, so this screen does
        // not come back to the foreground.
        if (isSetupMode()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(STOP_OBSERVATION);
            }
        } else {
            showPortalStartup();

            finish();
        }

        super.onPause();

        // stopProgressDialog skips a finishing activity, so after finish() above the dialog is not
        // cancelled here.
        stopProgressDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Saves a copy of the launching intent's extras under auth_complete_bundle.
                outState.putBundle("auth_complete_bundle", bundle);
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code from the portal counts. Setup mode records INITIALIZED, and doNextAction
        // then takes the INITIALIZED branch, which clears credentials and finishes.
        if (REQUEST_SHOW_PORTAL == requestCode) {
            // ポータル表示から戻ったら初期化完了とする
            if (isSetupMode()) {
                InitializeStateUtil.updateState(getApplicationContext(),
                        InitializeStateUtil.InitializeStatus.INITIALIZED);

                doNextAction();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (BuildInfomation.isSupportedTiramisuApi()) {
            // Android13以上の場合
            // 変数初期化とコールバックの削除
            if (mOnBackInvokedDispatcher != null && mOnBackInvokedCallback != null) {
                mOnBackInvokedDispatcher.unregisterOnBackInvokedCallback(mOnBackInvokedCallback);
                mOnBackInvokedDispatcher = null;
            }
        }
        super.onDestroy();
    }

    /**
     * 各種キーイベント
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed by returning true without dispatching. Other keys reach normal
        // handling only for codes from KEYCODE_0 through KEYCODE_DPAD_CENTER or from KEYCODE_A up.
        // Volume up (24) lies between DPAD_CENTER (23) and A (29), so it is swallowed, as are
        // codes below KEYCODE_0 (7).
        final int keycode = event.getKeyCode();
        if (keycode == KeyEvent.KEYCODE_BACK) { // Back Key
            // Not use.
        } else if (keycode >= KeyEvent.KEYCODE_0
                && (keycode <= KeyEvent.KEYCODE_DPAD_CENTER
                || keycode >= KeyEvent.KEYCODE_A)) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Only a missing or null extra falls back to preferences; an extra holding "" is returned as
     * is.
     */
    private String getStringExtraOrPreference(Bundle bundle, String key) {
        String value = bundle.getString(key);
        if (value == null) {
            // Preferencesから取得
            value = AgentUtil.readPreferencesString(this, key);
        }
        return value;
    }

    private void startAgent() {

        // Outside setup mode the stored code, certification code, user login and startup_url are
        // cleared right after setView saved them. The screen keeps showing them, and
        // showPortalStartup reads the URL from the intent rather than preferences.
        if (!isSetupMode()) {
            /** 認証情報をクリアしておく */
            clearCompanyData();
        }

        AgentNotifications.notifyBackgroundLocationAccess(this);
        
        // Requests a local-lock consistency check through the provider-backed preferences; the
        // polling flag is set next, before the service is started.
        AgentPrefsProviderUtil.writePrefsProviderBoolean(this, "local_lock_consistency_check_request", true);

        AgentUtil.writePreferencesBoolean(this, "polling", true);
        Intent intent = new Intent(this, OptimalAgentService.class);
        startService(intent);
    }

    private void clearCompanyData() {
        AgentUtil.writePreferencesString(this, "company_code", null);
        AgentUtil.writePreferencesString(this, "certification_code", null);
        AgentUtil.writePreferencesString(this, "user_login", null);
        AgentUtil.writePreferencesString(this, "startup_url", null);
    }

    /**
     * Reads only the intent's startup_url extra; when it is null nothing is launched. In setup
     * mode the portal is started for a result so that its return ends initialization in
     * onActivityResult.
     */
    private void showPortalStartup() {

        Intent intent = getIntent();
        if (intent != null) {

            String url = intent.getStringExtra("startup_url");
            if (url != null) {
                Intent startIntent = new Intent(this, PortalActivity.class);
                startIntent.putExtra("startup_url", url);

                if (isSetupMode()) {
                    // The status becomes SHOWING_PORTAL after the launch call, and doNextAction
                    // maps that status straight to completion.
                    startActivityForResult(startIntent, REQUEST_SHOW_PORTAL);

                    // ステータスをポータル表示中に更新する
                    InitializeStateUtil.updateState(getApplicationContext(),
                            InitializeStateUtil.InitializeStatus.SHOWING_PORTAL);
                } else {
                    startActivity(startIntent);
                }
            }
        }
    }

    /**
     * Falls back to the stored URL and copies it into the intent, so showPortalStartup, which
     * reads only the extra, can use it. An empty string counts as a URL here, though savePortalUrl
     * never stores one.
     */
    private boolean isNeedShowPortal() {
        boolean isShow = false;
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("startup_url");
            if (url == null) {
                // インテントにURLがセットされていないので、プリファレンスのURLを参照する
                url = loadPortalUrl();

                // 起動のためにインテントにURLをセットしておく
                intent.putExtra("startup_url", url);
            }
            if (url != null) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * Empty or missing URLs are not stored, so an earlier saved URL survives a launch without one.
     */
    private void savePortalUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("startup_url");
            if (!TextUtils.isEmpty(url)) {
                AgentUtil.writePreferencesString(this, "startup_url", url);
            }
        }
    }

    private String loadPortalUrl() {
        return AgentUtil.readPreferencesString(this, "startup_url");
    }

    /**
     * Acts only in setup mode and only on the stored status; a status with no case below does
     * nothing. It is reached from onResume, onOk and onActivityResult.
     */
    private void doNextAction() {
        if (isSetupMode()) {
            // ステータスに応じて处理を実行する
            DeviceOwnerController deviceOwnerController = new DeviceOwnerController(this);
            InitializeStateUtil.InitializeStatus status = InitializeStateUtil.getStatus(getApplicationContext());
            switch (status) {
                case AUTHENTICATED: {
                    // プログレスダイアログを開始する
                    startProgressDialog();

                    if (BuildInfomation.isSupportedMarshmallowApi()) {
                        // キオスクモードの開始
                        deviceOwnerController.startLockTask(this);
                    }

                    // データの同期完了を待つ(非同期処理)
                    if (mHandler != null) {
                        // Starts the one-second polling loop; without a handler the dialog stays
                        // until a later pass stops it.
                        mHandler.sendEmptyMessage(START_OBSERVATION);
                    }
                    break;
                }
                case SETTING_SYNCHRONIZED: {
                    // プログレスダイアログを終了する
                    stopProgressDialog();

                    // isNeedShowPortal must run before showPortalStartup because it copies a
                    // stored URL into the intent extra that showPortalStartup reads.
                    if (isNeedShowPortal()) {

                        if (BuildInfomation.isSupportedMarshmallowApi()) {
                            // キオスクモードの開始
                            deviceOwnerController.startLockTask(this);
                        }
                        // 初回起動のポータルを表示
                        showPortalStartup();

                        break;
                    }
                    // 初回起動ポータルがなければそのまま同期完了の処理に進む

                }
                // SHOWING_PORTAL also lands here, so a resume or OK press while that status is
                // still stored completes initialization.
                case SHOWING_PORTAL:
                case INITIALIZED: {

                    InitializeStateUtil.updateState(getApplicationContext(),
                            InitializeStateUtil.InitializeStatus.INITIALIZED);

                    // プログレスダイアログを終了する
                    stopProgressDialog();

                    // Leaves the lock task mode entered in the earlier cases, again only on
                    // Marshmallow and later.
                    if (BuildInfomation.isSupportedMarshmallowApi()) {
                        // キオスクモードの終了
                        stopLockTask();
                    }

                    if (mHandler != null) {
                        // 監視を停止する
                        mHandler.sendEmptyMessage(STOP_OBSERVATION);
                    }

                    /** 認証情報を削除 */
                    clearCompanyData();

                    // Credentials and startup_url are cleared at this point, so a later
                    // isNeedShowPortal finds no stored URL.
                    finish();
                    break;
                }
            }
        }
    }

    private void startProgressDialog() {
        // Locks on the activity and creates a dialog only when none exists, so repeated
        // AUTHENTICATED passes on each resume do not stack dialogs. The user cannot cancel it;
        // only stopProgressDialog closes it.
        synchronized (this) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.update_considening_message));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }
    }

    private void stopProgressDialog() {
        // Skipped while finishing, which leaves the field set; otherwise the dialog is cancelled
        // and cleared so startProgressDialog may create a new one.
        if (mProgressDialog != null &&!isFinishing()) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    private void setupGSuiteConfiguration() {
        // Applies only when the device was kitted with a G Suite account; managed configurations
        // are enabled before the Android ID lookup.
        if (DeviceOwnerKittingUtils.isGSuiteAccountKitting(this)) {
            // enable Managed Configurations
            EmmUserSettingController settingController = new EmmUserSettingController(this);
            settingController.enableManagedConfigurationsSupport();

            // get AndroidId
            String androidId = AgentUtil.readPreferencesString(getApplicationContext(), "android_id");
            // A stored ID is preferred; only when none is stored is it fetched through GsfUtils.
            if (androidId == null) {

                androidId = GsfUtils.getGsfAndroidId(getApplicationContext());
            }

            // create EmmDeviceEventLog entity
            if (androidId != null && !androidId.equals("0")) {
                // A null ID or the value "0" skips both the save and the event-log creation; an
                // accepted ID is saved so later calls skip the lookup.
                AgentUtil.writePreferencesString(getApplicationContext(), "android_id", androidId);
                settingController.createEmmDeviceEventLog();
            }
        }
    }

    private boolean isSetupMode() {
        // Evaluated on every call, so a change in InitializeStateUtil.isUseInitializeStatus takes
        // effect at once.
        return mIsSetupMode && InitializeStateUtil.isUseInitializeStatus(getApplicationContext());
    }
}
