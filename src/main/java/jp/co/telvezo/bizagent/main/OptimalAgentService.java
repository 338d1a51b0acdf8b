package jp.co.telvezo.bizagent.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import jp.co.telvezo.bizagent.antivirusservice.VirusBusterAlarm;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.backup.SmartBackupResult;
import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.controller.SmartBackupController;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.controller.filedist.FileDistributionController;
import jp.co.telvezo.bizagent.controller.zone.ZoneManagementController;
import jp.co.telvezo.bizagent.controller.zone.condition.WifiPointConditionManager;
import jp.co.telvezo.bizagent.executive.AgentStatusExecutive;
import jp.co.telvezo.bizagent.facade.RegisterReceiverFacade;
import jp.co.telvezo.bizagent.main.directboot.DirectBootAgentService;
import jp.co.telvezo.bizagent.observer.ContentDistributionObservable;
import jp.co.telvezo.bizagent.observer.DeviceAdminStateObservable;
import jp.co.telvezo.bizagent.observer.ForceLogUploadObservable;
import jp.co.telvezo.bizagent.observer.GuestApplicationSyncObservable;
import jp.co.telvezo.bizagent.observer.VirusBusterObservable;
import jp.co.telvezo.bizagent.observer.cert.InstallCertStateObservable;
import jp.co.telvezo.bizagent.observer.emm.InitializeStateObservable;
import jp.co.telvezo.bizagent.observer.remotewipe.RemoteWipeObservable;
import jp.co.telvezo.bizagent.observer.zone.PolicyObservable;
import jp.co.telvezo.bizagent.receiver.ConnectivityActionReceiver;
import jp.co.telvezo.bizagent.receiver.InnerReceiver;
import jp.co.telvezo.bizagent.receiver.RestrictReceiver;
import jp.co.telvezo.bizagent.service.AuthenticationHelperService;
import jp.co.telvezo.bizagent.service.RestrictService;
import jp.co.telvezo.bizagent.storage.filedist.FileDistributionAlarm;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.WebApis;
import jp.co.telvezo.bizagent.webapi.commonagent.SyncToDeviceAccessControlServerMessage;
import jp.co.telvezo.bizagent.webapi.propertyapi.AttachedPropertyPushApi;
import jp.co.telvezo.optimallib.android.net.NetworkStateObservable;
import jp.co.telvezo.optimallib.android.wifi.WifiStateObservable;

/**
 * エージェントService
 * <p>
 * Builds every executive (full mode) and runs them through ExecutiveManager while polling is
 * verified. Its starters put the extras handled in handleStartExtras; bound clients get
 * IOptimalAgentService. An INIT_REQ intent, a failed polling check or stop() ends it.
 * </p>
 */
public class OptimalAgentService extends Service {

  private static final String TAG = "OptimalAgentService";

  /**
   * Read by binder threads as well as the main thread.
   */
  private volatile ExecutiveManager executiveManager = null;
  private Executives.Observables mObservables = null;
  private Handler mHandler = null;

  private InnerReceiver innerReceiver;
  private RegisterReceiverFacade mRegisterReceiverFacade = null;
  private KickerBooter mKickerBooter = null;

  private AttachedPropertyPushApi mPushApi = null;
  private AgentListener mAgentListener = null;

  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate");

    // Handler bound to the main looper, whichever thread creates the service.
    mHandler = new Handler(Looper.getMainLooper());

    // レシーバの登録
    if (innerReceiver == null) {
      innerReceiver = new InnerReceiver();
      IntentFilter ifilter = innerReceiver.createIntentFilterAll(
          WifiProxySettingController.INTENT_ACTION_PROXY_CHANGE,
          ConnectivityActionReceiver.INTENT_ACTION_NETWORK_STATE,
          "jp.co.telvezo.bizagent.WIFI_STATE_CHANGE",
          FileDistributionController.INTENT_ACTION_FILE_DISTRIBUTION_STATUS_CHANGED,
          AgentStatusExecutive.INTENT_ACTION_DEVICE_ADMIN_STATUS_CHANGED);
      ContextCompat.registerReceiver(this, innerReceiver, ifilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    Log.d(TAG, "onStartCommand");

    // 初期化要求（登録解除後）の場合は処理を終える. Every store is already cleared, so the
    // executives are released and the service ends.
    if (intent != null && intent.getBooleanExtra("INIT_REQ", false)) {
      stopSelf();
      return Service.START_NOT_STICKY;
    }
    //取得した端末のポリシーがポーリングOFF版であれば処理そのものを終える
    if (!AgentStateUtils.verifyPolling(this)) {
      stopSelf();
      return Service.START_NOT_STICKY;
    }

    // プロトコル生成
    if (executiveManager == null) {
      createExecutives();
    }

    //Executive開始
    executiveManager.start();

    // A sticky restart gives a null intent, which only keeps the agent running. So do the plain
    // starts and the "boot" start: start-up itself re-checks the locks (DeviceLockExecutive).
    if (intent != null) {
      handleStartExtras(intent);
    }

    return Service.START_STICKY;
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy");

    if (innerReceiver != null) {
      unregisterReceiver(innerReceiver);
      innerReceiver.setListener(null);
      innerReceiver = null;
    }

    if (mRegisterReceiverFacade != null) {
      mRegisterReceiverFacade.unregisterReceivers();
      mRegisterReceiverFacade = null;
    }

    if (mKickerBooter != null) {
      mKickerBooter.stop();
      mKickerBooter = null;
    }

    // executive解放
    if (executiveManager != null) {
      executiveManager.finish();
      executiveManager = null;
    }

    mAgentListener = null;
    mObservables = null;

    // pushAPI停止＆解放
    if (mPushApi != null) {
      mPushApi.stopLongpoll();
      mPushApi = null;
    }

    mHandler = null;

    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  /**
   * Executive群の生成と初期化
   */
  private void createExecutives() {
    ContextInitializer.createInstance(this);

    // コントロール制限サービス: a plain start begins its watch, ahead of the commands the
    // executives send it (AgentTaskManager.stopAllService stops it at unenrolment).
    startService(new Intent(this, RestrictService.class));

    // Executives registers its executives on each observable once, so all of them are set here.
    mObservables = new Executives.Observables();
    mObservables.setRemoteWipeObservable(new RemoteWipeObservable());
    mObservables.setContentDistributionObservable(new ContentDistributionObservable());
    mObservables.setForceLogUploadObservable(new ForceLogUploadObservable());
    mObservables.setWifiObservable(new WifiStateObservable());
    mObservables.setPolicyObservable(new PolicyObservable());
    mObservables.setVirusBusterObservable(new VirusBusterObservable());
    mObservables.setGuestApplicationSyncObservable(new GuestApplicationSyncObservable());
    mObservables.setInitializeObservable(new InitializeStateObservable());
    mObservables.setDeviceAdminObservable(new DeviceAdminStateObservable());
    mObservables.setInstallCertStateObservable(new InstallCertStateObservable());

    mPushApi = WebApis.createAttachedPropertyPushApi(
        AgentSettingCache.getHookChannelSetting(getApplicationContext()), pushApiListener);

    AgentSetting agentSetting = DirectBootAgentService.getAgentSetting(this);
    executiveManager = new ExecutiveManager(
        this,
        agentSetting,
        new Executives(this, mHandler, mPushApi, mObservables, false));

    NetworkStateObservable obs = new NetworkStateObservable();
    obs.add(executiveManager);

    mAgentListener = new AgentListener(this, mPushApi, mObservables, obs);

    // ネットワーク状態を初期化
    DirectBootAgentService.initializeNetworkStatus(this, mAgentListener);
    // 実行プロトコルクラスの初期化処理
    executiveManager.initialize();

    //レシーバーのリスナー設定
    innerReceiver.setListener(mAgentListener);

    mRegisterReceiverFacade = new RegisterReceiverFacade(this);
    mRegisterReceiverFacade.registerReceivers();

    mKickerBooter = new KickerBooter(this);
    mKickerBooter.start();

    setKeepAliveAlarm(agentSetting.getPollingInterval());

    // Prompts, once each, for the permissions the agent still lacks.
    RestrictReceiver.showPermissionPromptActivity(this);
  }

  /**
   * 常駐確認アラームの設定
   * <p>
   * Every polling interval OptimalAgentReciver gets "receiven" and starts this service again,
   * should it have ended. AgentTaskManager.stopAllService cancels the alarm at unenrolment, with
   * a PendingIntent built the same way.
   * </p>
   *
   * @param pollingInterval ポーリング間隔(s)
   */
  private void setKeepAliveAlarm(int pollingInterval) {
    Intent receiverIntent = new Intent(this, OptimalAgentReciver.class);
    receiverIntent.putExtra("receiven", true);
    PendingIntent pintent;
    if (BuildInfomation.isSupportedSApi()) {
      pintent = PendingIntent.getBroadcast(this, 0, receiverIntent, PendingIntent.FLAG_IMMUTABLE);
    } else {
      pintent = PendingIntent.getBroadcast(this, 0, receiverIntent, 0);
    }
    long interval = pollingInterval * 1000L;
    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
        interval, pintent);
  }

  /**
   * 開始Intentのエクストラを処理する
   *
   * @param intent 開始Intent
   */
  private void handleStartExtras(Intent intent) {
    // SIMの状態変化 (OptimalAgentReciver) と端末ロック監視アラーム
    if (intent.hasExtra("SIM_STATE_CHANGED")
        || intent.hasExtra(DeviceLockController.DeviceLockAlarm.EXTRA_CHECK_DEVICE_LOCK)) {
      new DeviceLockController(this).checkAllLocks(false, null);
    }

    // Initial set-up done (AuthCompleteActivity.EXTRA_AUTH_COMPLETE), or credential recovery
    // ended (CredentialRecoveryActivity.EXTRA_CREDENTIAL_RECOVERY_COMPLETE): the lock and
    // password checks skipped until then run now.
    if (intent.getBooleanExtra("EXTRA_AUTH_COMPLETE", false)
        || intent.getBooleanExtra("CREDENTIAL_RECOVERY_COMPLETE", false)) {
      mObservables.getInitializeObservable().notifyInitialized();
    }

    // 位置情報利用可否状態 (PermissionActivity)
    if (intent.hasExtra("CHANGE_LOCATION_CONFIRM_STATUS")) {
      changeLocationConfirmStatus(intent.getIntExtra("CHANGE_LOCATION_CONFIRM_STATUS", AgentUtil.GET_LOCATION_NONE));
    }

    // SDカードのマウント結果メッセージ (SdUnmountHandler.MOUNT_RESAULT, a string resource id)
    if (intent.hasExtra("mount_resault")) {
      AgentNotifications.notifySdRestrictLegacy(this, getString(intent.getIntExtra("mount_resault", 0)));
    }

    // ファイル配信 (FileDistributionUtils)
    if (intent.hasExtra("INSTALLATION_FINISHED")) {
      mObservables.getContentDistributionObservable().notifyInstallationFinished(
          intent.getStringExtra("identifier"), intent.getStringExtra("uuid"));
    }
    if (intent.hasExtra("CONFIRM_INSTALL_FINISH")) {
      mObservables.getContentDistributionObservable().notifyFinishConfirmInstall();
    }
    if (intent.hasExtra(FileDistributionAlarm.EXTRA_FILE_DESCRIPTION)) {
      mObservables.getContentDistributionObservable().startScheduledTime();
    }

    // ウイルスバスター状態の再確認アラーム
    if (intent.hasExtra(VirusBusterAlarm.EXTRA_VIRUS_BUSTER)) {
      mObservables.getVirusBusterObservable().notifyRetryVirusBusterStatus();
    }

    // ゾーン管理のWi-Fiアクセスポイントスキャンアラーム
    if (intent.hasExtra(WifiPointConditionManager.WifiScanAlarm.EXTRA_REQ_WIFI_AP_SCAN)) {
      new ZoneManagementController(this).startWiFiApScan();
    }

    // サブプロセスServiceの再起動 (SubProcessService), with the extras it asked to keep.
    String restartServiceName = intent.getStringExtra("RESTART_REQ");
    if (restartServiceName != null) {
      Intent restartIntent = new Intent().setClassName(this, restartServiceName);
      restartIntent.putExtras(intent);
      restartIntent.removeExtra("RESTART_REQ");
      startService(restartIntent);
    }
  }

  /**
   * 位置情報利用可否状態を保存する
   *
   * @param status 1:利用可, 2:利用不可
   */
  private void changeLocationConfirmStatus(int status) {
    AgentUtil.writePreferencesInt(getApplicationContext(), AgentUtil.GET_LOCATION_CONFIRM_STATUS_KEY, status);
  }

  /**
   * データ更性時のリスナ
   */
  private AttachedPropertyPushApi.PushApiListener pushApiListener = new AttachedPropertyPushApi.PushApiListener() {

    @Override
    public void onReceiveMessage(String contentType, String body) {
      Log.d(TAG, "onReceiveMessage()");
      // A message arriving before set-up or after onDestroy is ignored.
      ExecutiveManager manager = executiveManager;
      if (manager != null) {
        boolean isExistPushMessage = isExistPushMessage(contentType, body);
        if (isExistPushMessage) {
          manager.pushExecute();
        }
        // SyncToDeviceAccessControlServerMessage: the server shows a QR code for this device to
        // read from the screen and answer with a token signed by its key.
        if (body != null && body.contains(SyncToDeviceAccessControlServerMessage.GUID)) {
          startService(new Intent(getApplicationContext(), AuthenticationHelperService.class)
              .putExtra(AuthenticationHelperService.REQUEST_CAPTURE, true));
        }
      }
    }

    /**
     * 一斉配信あるかどうか如何の判断を行う
     *
     * @param contentType 受信メッセージのContent-Type
     * @param body 受信メッセージ本文
     * @return true:一斉配信ある、false:なし
     */
    private boolean isExistPushMessage(String contentType, String body) {
      // The same test as DirectBootAgentService: the exact content type and the
      // SyncToServerMessage GUID in the body.
      return contentType != null
          && contentType.equals("application/x-method-call+xml")
          && body != null
          && body.contains("{DC47BD66-77DD-4F11-BA4A-B3946363E512}");
    }

  };

  /**
   * Binder. Each call runs on the caller's binder thread; manualUpdate and recoverCredential
   * return after the pass they run.
   */
  private final IOptimalAgentService.Stub mBinder = new IOptimalAgentService.Stub() {

    @Override
    public void manualUpdate() {
      ExecutiveManager manager = executiveManager;
      if (manager != null) {
        manager.manualExecute();
      }
    }

    @Override
    public SmartBackupResult backupContent() {
      SmartBackupController controller = new SmartBackupController(getApplicationContext());
      return controller.manualBackup(WebApis.createSmartBackupApi(getApplicationContext()));
    }

    @Override
    public SmartBackupResult restoreContent(String restoreCode) {
      SmartBackupController controller = new SmartBackupController(getApplicationContext());
      return controller.manualRestore(WebApis.createSmartBackupApi(getApplicationContext()), restoreCode);
    }

    @Override
    public void changeLocationConfirmStatus(int status) {
      OptimalAgentService.this.changeLocationConfirmStatus(status);
    }

    /**
     * Re-reads the credential that credential recovery stored, downloads every policy afresh
     * under it and reports whether the server answered during this pass.
     */
    @Override
    public boolean recoverCredential() {
      ExecutiveManager manager = executiveManager;
      if (manager == null) {
        return false;
      }
      long startTime = System.currentTimeMillis();
      manager.setupForceDownload(DirectBootAgentService.getAgentSetting(OptimalAgentService.this));
      manager.manualExecute();
      return AgentUtil.readPreferencesLong(getApplicationContext(), "last_success_connect_time", 0L) >= startTime;
    }

    @Override
    public void stop() {
      stopSelf();
    }
  };
}
