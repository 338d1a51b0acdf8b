/*
 * Watches which app or activity is in the foreground and reacts when it breaks the configured
 * filtering rules: it writes a restriction log and opens a blocking screen. A plain start loads
 * the camera, market, app-filtering, home-app and secure-setting state, then starts one worker
 * thread. Later intents either re-read a single setting or stop the service. From Lollipop on, the
 * thread first forces the needed permissions and then reads recent foreground events from usage
 * stats; on older versions it reads the top running task. The service thread writes fields that
 * the worker thread reads; the home-app data and the stop flag each have their own lock.
 */
package jp.co.telvezo.bizagent.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.activity.ApplicationRestrictActivity;
import jp.co.telvezo.bizagent.activity.EncryptionInstructionActivity;
import jp.co.telvezo.bizagent.activity.ForceSecureSettingActivity;
import jp.co.telvezo.bizagent.activity.ForceUsageAccessActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceIgnoreBatteryOptimizationsActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceManageOverlayActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceRequestPermissionActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceSystemSettingChangeActivity;
import jp.co.telvezo.bizagent.api.GuestApplicationPackageNameManager;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.ApiRestrictController;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.controller.OptimalSecureSettingController;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.controller.pm.PackageController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.securesetting.activity.SecureSettingActivity;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;
import jp.co.telvezo.bizagent.securesetting.model.Affinity;
import jp.co.telvezo.bizagent.securesetting.model.PermittedList;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingProviderUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.FieldAccesor;
import jp.co.telvezo.bizagent.util.ModelSpecificAppWhiteList;
import jp.co.telvezo.bizagent.webapi.ApplicationFilteringSetting;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.system.Initialize;
import jp.co.telvezo.optimallib.system.InitializeException;

public class RestrictService extends SubProcessService {

    /** 設定情報に変化あり */
    public static final int SETTING_CHANGE = 1;

    /** 設定情報に変化なし */
    public static final int SETTING_NORMAL = 0;

    /** 監視処理待ちスリープ時間(ミリ秒) */
    private static final int SLEEP_TIME = 200;

    /** リクエスト名称:設定情報変化 */
    public static final String CHANGE_REQ = "CHANGE_REQ";

    /** リクエスト名称:コマンド */
    public static final String COMMAND_REQ = "COMMAND_REQ";

    /** コマンド種別:プログラム検索 */
    public static final int SEARCH_PROGRAM = 1;

    /** コマンド種別:ｶﾒﾗ設定検索 */
    public static final int SERCH_CAMERA = 6;

    /** コマンド種別:カメラON */
    public static final int CAMERA_ON = 2;

    /** コマンド種別:カメラOFF */
    public static final int CAMERA_OFF = 3;

    /** コマンド種別:マーケットON */
    public static final int MARKET_ON = 4;

    /** コマンド種別:マーケットOFF */
    public static final int MARKET_OFF = 5;

    /** コマンド種別:アプリケーションフィルタリング設定検索 */
    public static final int SEARCH_APPFILTER = 7;

    /** コマンド種別:セキュア設定アプリおよび本体の検索 */
    public static final int SEARCH_SECURE_SETTING = 8;

    /**
     * Stays null until searchApplicationFiltering runs; while it is null, every program and
     * activity rule returns false and blocks nothing.
     */
    private ApplicationFilteringSetting appFilteringSetting = null;
    /**
     * Keeps the worker loop going. It is read and written only under mRunnableSync: startThread
     * sets it true and stopThread sets it false.
     */
    private boolean mRunnable = true;
    /**
     * Becomes true when startService runs and false on CHANGE_REQ. Commands are applied only while
     * it is true; otherwise the service stops itself.
     */
    private boolean mCheckable = false;
    /**
     * Set in startService, so it is null if a request intent arrives before any plain start;
     * extraHandler checks for that.
     */
    private Context mContext;
    /**
     * Held while mThread is created or joined. actOnDestroy sets both lock objects to null only
     * once the thread has ended.
     */
    private Object mThreadLock = new Object();
    private Object mRunnableSync = new Object();
    private Thread mThread = null;
    /**
     * Copied from the camera setting at start and on SERCH_CAMERA. restrictCamera blocks apps only
     * while it is true.
     */
    private boolean isCameraRestrict = false;
    /**
     * Mirrors the stored "market_look" state. MARKET_ON and MARKET_OFF update it and write it back
     * to RestrictProvider.
     */
    private boolean marketOnOff = true;
    private boolean googleAccount = false;
    private ApiRestrictController restrictController = null;
    private PackageController packageController = null;
    private AgentPermissionController agentPermissionController = null;
    private AppOpsManager appOpsManager = null;
    private PowerManager powerManager = null;
    /**
     * A zero-length array used only as a monitor. It guards homeAppPackage so that serchHomeApp on
     * the service thread and checkHomeApp on the worker do not overlap.
     */
    private Object[] homeAppPackageLocker = new Object[0];
    /**
     * Holds one entry per activity that resolves the HOME intent, including the agent's own lock
     * activity, so packages that share a package name with any of them count as home.
     */
    private String[] homeAppPackage = new String[0];
    /**
     * デフォルトのHOME
     */
    public String homePackageName = "";
    public String homeClassName = "";
    /**
     * Atomic because searchSecureSetting writes it on the service thread while the worker reads
     * it. When true, the settings app is checked more closely and two usage events are fetched
     * instead of one.
     */
    private AtomicBoolean hasActivatedSecureSetting = new AtomicBoolean(false);
    /**
     * Settings screens that stay allowed while secure setting is active. It is refreshed only when
     * activation succeeds and may be null.
     */
    private PermittedList permittedList = null;
    /**
     * searchSecureSetting replaces the whole list and never changes it in place; volatile lets the
     * worker see the new list without taking a lock.
     */
    private volatile List<ComponentName> mBlockList = new ArrayList<>();
    private UsageStatsManagerFacade mUsageEventsFacade;
    private DeviceOwnerController mDeviceOwnerController;
    private GuestApplicationPackageNameManager mGuestApplicationPackageNameManager;
    /**
     * Computed once in actOnCreate; the overlay-permission check in the Lollipop loop runs only
     * when it is true.
     */
    private boolean requiredSystemWindowPermission = false;

    /**
     * ホワイトリスト
     */
    private static final String[][] CAMERA_WHITE_LIST = {
            { "com.android.providers.security", "com.android.server.vpn",
                    "com.osp.app.signin", "com.sec.android.app.controlpanel",
                    "com.wssyncmldm", "com.sec.app.RilErrorNotifier",
                    "com.android.samsungtest.DataCreate",
                    "com.android.settings.mt", "com.android.stk",
                    "com.samsung.InputEventApp", "com.samsung.mobileTracker.ui",
                    "com.samsung.sec.android.application.csc",
                    "com.samsung.simdetachnotifier",
                    "com.sec.android.app.personalization",
                    "com.sec.android.app.phonesetupwizard",
                    "com.sec.android.app.servicemodeapp",
                    "com.android.Preconfig", "com.android.RilFactoryApp",
                    "com.sec.app.OmaCP", "com.spritemobile.backup.samsung",
                    "com.wssnps" },
            { "com.layar", "com.sec.android.app.callsetting",
                    "com.sec.android.app.samsungapps.una",
                    "com.sec.android.app.selftestmode", "com.wipereceiver" },
            { "com.android.providers.downloads", "com.android.providers.drm",
                    "com.android.providers.media",
                    "com.android.settings.wifi.easy",
                    "com.nec.android.update.connect",
                    "com.nec.android.update.ui",
                    "com.nec.android.correctsetting",
                    "com.nec.android.preinstall.encheck",
                    "com.pv.wmdrmservice" },
            { "com.android.DunServer", "com.android.LGSetupWizard",
                    "com.lge.android.photo.widget", "com.lge.simcontacts",
                    "com.sdcard.test", "com.spritemobile.appwidgetservice" },
            { "com.android.systemui", "com.lge.pukenter", "com.lge.shutdown",
                    "com.lge.service", "com.lge.hiddenmenu",
                    "com.lge.stereo.screenrotation", "com.lge.speakerswitch",
                    "com.lge.stereo.player", "com.lge.stereo.calibration",
                    "com.google.android.talk" },
            { "com.lge.appwidgetpicker", "com.lge.internal", "com.lge.lmk",
                    "com.lge.model", "com.lge.providers.flex",
                    "com.redbend.dmc", "com.spritemobile.backup.lg",
                    "com.spritemobile.system.backup" },
            { "com.android.settings", "com.android.phone",
                    "com.android.wallpaper", "com.android.providers.settings",
                    "com.android.providers.subscribedfeeds",
                    "com.android.providers.telephony", "com.evernote",
                    "com.google.android.backup",
                    "com.google.android.location",
                    "com.broadcom.bt.app.system" }, };

    /**
     * Scans every group in order with an exact, case-sensitive match; a null packageName never
     * matches, because equals(null) is false.
     */
    private boolean containtsCameraWhiteList(String packageName) {
        for (String[] group : CAMERA_WHITE_LIST) {
            for (String groupPackageName : group) {
                if (groupPackageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void actOnCreate() {
        // These helpers need only the application context, so they exist before any start intent
        // is handled.
        mUsageEventsFacade = new UsageStatsManagerFacade(getApplicationContext());
        mDeviceOwnerController = new DeviceOwnerController(getApplicationContext());
        mGuestApplicationPackageNameManager = new GuestApplicationPackageNameManager(getApplicationContext());
        requiredSystemWindowPermission = AgentPermissionController.isRequiredSystemWindowPermission(getApplicationContext());
    }

    @Override
    public void actOnStart(Intent intent, int startId) {
        // An intent with a CHANGE_REQ or COMMAND_REQ extra is handled on its own and skips
        // re-initialisation. A null intent, or one without those extras, runs the full start.
        if(intent != null && extraHandler(intent)) {
            return;
        }
        startService();
    }

    /**
     * Every plain start re-reads all settings. The worker thread is created only once, because
     * startThread runs only while mThread is null.
     */
    private void startService() {
        // 初期化処理
        mCheckable = true;
        // mContext must be set before the controllers and the search methods below, because they
        // all use it.
        mContext = this;

        restrictController = new ApiRestrictController(this);
        packageController = new PackageController(mContext);
        agentPermissionController = new AgentPermissionController(mContext);
        // PowerManager is fetched only from Marshmallow on and AppOpsManager only from Lollipop
        // on; on older versions these fields stay null.
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        }

        if (AndroidApiVersions.isSupportedLollipopApi()) {
            appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        }

        // カメラ設定の検索
        searchCameraSetting();
        // マーケットアプリの設定検索
        marketOnOff = RestrictProvider.readState(mContext, "market_look");
        // google アカウントの有無を取得
        googleAccount = isGoogleAccounts();
        // アプリケーションチェック機能
        searchApplicationFiltering();
        // ホームアプリケーションのチェック
        serchHomeApp();
        // セキュア設定関連情報の検索
        searchSecureSetting();
        // 必要な情報を設定する
        setModelInfo();

        // 監視スレッドの開始
        if (mThread == null) {
            // タイマーの開始
            startThread();
        }
    }

    /**
     * インテントの解析処理
     * @param intent インテント
     * @return true : 処理完了, false : 未処理
     */
    private boolean extraHandler(final Intent intent) {
        // 通知内容変更の場合
        if (intent.hasExtra(RestrictService.CHANGE_REQ)) {
            // Clearing the flag first means any command that arrives after this stops the service
            // instead of being applied.
            mCheckable = false;
            // 権限通知をすべて取り消す
            if(mContext != null) {
                AgentNotifications.cancelPermissionsAll(mContext);
            }
            stopMySelf();
            return true;
        }

        // コマンドの場合
        if (intent.hasExtra(RestrictService.COMMAND_REQ)) {
            // 監視動作中の場合
            if (mCheckable == true) {
                // The default of -1 matches no case, so a COMMAND_REQ extra that is not an int
                // does nothing.
                switch (intent.getIntExtra(RestrictService.COMMAND_REQ,
                        -1)) {
                    // マーケットOFF要求
                    case MARKET_OFF:
                        // The in-memory flag and the stored "market_look" value are updated
                        // together, so the next startService reads back the same state.
                        marketOnOff = false;
                        // マーケットアプリの設定保存
                        RestrictProvider.writeState(mContext,
                                "market_look", false);
                        break;

                        // マーケットON要求
                    case MARKET_ON:
                        marketOnOff = true;
                        // マーケットアプリの設定保存
                        RestrictProvider.writeState(mContext,
                                "market_look", true);
                        break;

                        // カメラ設定検索要求
                    case SERCH_CAMERA:
                        // カメラ設定のの検索
                        searchCameraSetting();
                        break;
                    // Replaces the whole filtering setting object; the rule methods read it again
                    // on each call.
                    case SEARCH_APPFILTER:
                        // アプリケーションチェック機能
                        searchApplicationFiltering();
                        break;
                    // Rebuilds the secure-setting activation flag, the permitted list and the
                    // block list in one step.
                    case SEARCH_SECURE_SETTING:
                        // セキュア設定関連情報の再検索
                        searchSecureSetting();
                        break;
                }
            } else {
                stopMySelf();
            }
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void actOnDestroy() {
        // stopThread waits up to one second. If the worker is still running afterwards, the locks
        // and controllers are left in place so that its current pass does not find them null.
        Log.d(TAG, "onDestroy");

        // 監視スレッドを停止する(最大1秒間待つ)
        stopThread();
        if (mThread != null && mThread.isAlive()) {
            // 監視スレッドが終了していない場合は参照を残す
            return;
        }
        mThreadLock = null;
        mRunnableSync = null;
        mThread = null;
        restrictController = null;
        packageController = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks Android to call onRebind, not onBind, when a client binds again.
        super.onUnbind(intent);
        return true;
    }

    /**
     * 監視スレッド起動
     */
    private void startThread() {
        // The flag is set before the thread exists, so a flag left false by an earlier stopThread
        // cannot end the new loop on its first check.
        synchronized (mRunnableSync) {
            mRunnable = true;
        }

        // スレッドを新規に定義する
        synchronized (mThreadLock) {
            // The loop is chosen once for each thread: usage-events monitoring from Lollipop on,
            // running-task monitoring before that.
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if(AndroidApiVersions.isSupportedLollipopApi()){
                        restrictCheckForLollipop();
                    } else {
                        restrictCheck();
                    }
                }
            });
            // スレッド開始
            mThread.start();
        }
    }

    /**
     * 監視スレッド停止
     */
    private void stopThread() {
        // The flag is set under mRunnableSync, which the worker takes briefly on each pass, so the
        // loop exits after at most one 200 ms sleep plus the rest of that pass; join gives it up
        // to 1000 ms.
        synchronized (mThreadLock) {
            if (mThread != null) {
                synchronized (mRunnableSync) {
                    // スレッド終了フラグをセット
                    mRunnable = false;
                }
                try {
                    // 最大1秒間スレッドの終了を待つ
                    mThread.join(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If Initialize.initialize fails, the error is only printed and the service goes on.
     */
    private void setModelInfo() {
        try {
            Initialize.initialize(this);
        } catch (InitializeException e) {
            e.printStackTrace();
        }
    }

    // CHECKSTYLE:OFF
    private void restrictCheck() {
        // CHECKSTYLE:ON
        while (true) {

            // 指定時間待つ
            try {
                // Because the sleep comes first, an interrupt does not end the loop; only
                // mRunnable being false does.
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // スレッドの終了要求が来た場合
            synchronized (mRunnableSync) {
                if (mRunnable == false) {
                    // スレッドを終了する
                    break;
                }
            }

            // 画面ロック中は処理をしない
            // ただし、通話中のみ処理する。
            if (AgentUtil.isScreenLocked(mContext)) {
                if (!AgentUtil.isRinging(mContext)) {
                    continue;
                }
            } else {
                if (AgentUtil.isEmergencyCalling(mContext)) {
                    continue;
                }
            }

            // getRunningTasks(1) returns only the front task; if it is missing or has no top
            // activity, the pass is skipped.
            ActivityManager.RunningTaskInfo runningTaskInfo = getRunningTopTaskInfo();
            // 現在起動しているプログラム名を取得
            if (runningTaskInfo == null || runningTaskInfo.topActivity == null) {
                continue;
            }
            String packName = runningTaskInfo.topActivity.getPackageName();
            String className = runningTaskInfo.topActivity.getClassName();
            // These are exemptions: an empty package, a home app, and the case checkBaseActivity
            // handles (the agent's own base screens, or the settings app while secure setting is
            // active).
            if (TextUtils.isEmpty(packName)
                    || checkHomeApp(packName, className)
                    || checkBaseActivity(runningTaskInfo)) {
                continue;
            }

            // 許可対象アプリの場合は処理し無い
            if (checkOptimalApi(packName)) {
                continue;
            }

            // ANDROID ﾊﾞｰｼﾞｮﾝ固有 対象外ﾌﾟﾛｸﾞﾗﾑ
            if (ModelSpecificAppWhiteList.containtsAndroidSpecific(packName)) {
                continue;
            }

            // ﾒｰｶｰ端末固有 対象外ﾌﾟﾛｸﾞﾗﾑ
            if (ModelSpecificAppWhiteList.containtsModelSpecific(packName)) {
                continue;
            }

            // 起動してはならないプログラムの処理
            if (restrictProgram(packName)) {
                continue;
            }

            // 起動してはならないｶﾒﾗの処理
            if (restrictCamera(packName)) {
                continue;
            }

            // 起動してはならないActivityの処理(ブロック機能)
            if (TextUtils.isEmpty(className)) {
                continue;
            }
            if (restrictCommonActivity(packName, className)) {
                continue;
            }
            if (restrictAnyActivity(packName, className)) {
                continue;
            }
            restrictInstallActivity(packName, className);
        }
    }

    // CHECKSTYLE:OFF
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void restrictCheckForLollipop() {
        // Makes sure each new top event is evaluated only once; lastEvent keeps the last event
        // seen so its timestamp can be compared.
        AtomicBoolean checkedEvent = new AtomicBoolean(false); // 実行中Packageが処理済みか
        // CHECKSTYLE:ON
        // CHECKSTYLE:OFF
        UsageEvents.Event lastEvent = null;
        // CHECKSTYLE:ON
        while (true) {

            // 指定時間待つ
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // スレッドの終了要求が来た場合
            synchronized (mRunnableSync) {
                if (!mRunnable) {
                    // スレッドを終了する
                    return;
                }
            }

            // 画面ロック中は処理をしない
            // ただし、通話中のみ処理する。
            if (AgentUtil.isScreenLocked(mContext)) {
                if (!AgentUtil.isRinging(mContext)) {
                    continue;
                }
            } else {
                if (AgentUtil.isEmergencyCalling(mContext)) {
                    continue;
                }
            }

            // The usage-events query below cannot work without usage access, so the forcing screen
            // is opened on every pass until access is granted.
            if (!agentPermissionController.checkUsagePermission()) {
                mUsageEventsFacade.startUsageAccessSetting();
                continue;
            } else if (BuildInfomation.isSupportedQApi()) {
                AgentNotifications.cancelPermissionUsage(mContext);
            }

            //起動中Activiyを取得
            int maxCount = hasActivatedSecureSetting.get() ? 2 : 1;
            List<UsageEvents.Event> list = mUsageEventsFacade.getUsageEvents(maxCount);

            if (BuildInfomation.isSupportedMarshmallowApi()) {
                if (BuildInfomation.isSupportedOreoApi()) {
                    mDeviceOwnerController.grantPermissionReadPhoneNumbers();
                }

                if (!agentPermissionController.checkTelephonePermission()) {
                    startForceRequestPermissionActivity();
                    continue;
                } else if (BuildInfomation.isSupportedQApi()) {
                    AgentNotifications.cancelPermissionTelephone(mContext);
                }

                // オーバーレイ表示権限の確認
                if (requiredSystemWindowPermission && !isTopActivity(list, "com.android.settings.DeviceAdminAdd")) {
                    if (!BuildInfomation.isSupportedNougatApi()) {
                        if (!agentPermissionController.checkSystemWindowPermission()) {
                            startForceManageOverlayActivity();
                            continue;
                        }
                    } else {
                        if (!isTopActivity(list, MANAGE_PERMISSION_ACTIVITY)
                                && !agentPermissionController.checkSystemWindowPermission()) {
                            startForceManageOverlayActivity();
                            continue;
                        } else if (BuildInfomation.isSupportedQApi()) {
                            AgentNotifications.cancelPermissionSystemWindow(mContext);
                        }
                    }
                }

                // The remaining permissions are checked one at a time. Only the first one that is
                // missing gets its forcing screen, and the pass ends there.
                if (!agentPermissionController.checkWriteSettingPermission()) {
                    startForceSystemSettingChangeActivity();
                    continue;
                } else if (BuildInfomation.isSupportedQApi()) {
                    AgentNotifications.cancelPermissionWriteSetting(mContext);
                }

                if (!agentPermissionController.checkIgnoreBatteryPermission()) {
                    startForceIgnoreBatteryOptimizationsActivity();
                    continue;
                } else if (BuildInfomation.isSupportedQApi()) {
                    AgentNotifications.cancelPermissionIgnoreBattery(mContext);
                }
            }

            // When at least one event exists, the newest event decides this pass, and the
            // process-based check below is skipped.
            if (!list.isEmpty()) {
                UsageEvents.Event latestEvent = list.get(0);
                // The event counts as new when there is no earlier event or the timestamps differ.
                // For example, if lastEvent has 1000 and the newest has 1000, it is not new; if
                // the newest has 1500, it is new and checkedEvent is reset.
                boolean isDiffTime =  !(lastEvent != null && lastEvent.getTimeStamp() == latestEvent.getTimeStamp());
                if (isDiffTime) {
                    checkedEvent.set(false);
                    lastEvent = latestEvent;
                }

                // True only for a settings-app event while secure setting is active.
                boolean isSettings = hasActivatedSecureSetting.get() &&
                        SETTINGS_PACKAGE.equals(latestEvent.getPackageName());
                // The XOR sends a new settings event under secure setting one pass later. On its
                // first pass it is new and settings, so true^true is false and it is skipped. On
                // the next pass, with the same timestamp, false^true is true and it is evaluated,
                // about 200 ms later. Other apps are evaluated on the pass where they first
                // appear.
                if (isDiffTime ^ isSettings) {
                    String packName = latestEvent.getPackageName();
                    String className = latestEvent.getClassName();

                    // compareAndSet lets each event through once; later passes with the same
                    // timestamp see true and do nothing.
                    if (checkedEvent.compareAndSet(false, true)) {
                        // An event with a null package is treated as allowed. An empty package
                        // fails checkAllowPackage, and then the restriction checks also return
                        // false for it.
                        boolean isAllowed = packName == null || checkAllowPackage(packName, className);
                        if (!isAllowed) {
                            // If checkBaseActivityLollipop returns true, the settings screen has
                            // already been handled. If checkRestrictPackage returns true, a
                            // package-level block has already fired. Either one skips the activity
                            // rules.
                            if (checkBaseActivityLollipop (list) || checkRestrictPackage(packName)) continue;
                            //packにより UsageEventの起動Activityが２つとれる場合があるが, GoogleApps系にすべて対応するのは困難なため,UsageEvent.get(0)で判断する.
                            checkRestrictActivity(packName, className);
                        }
                    }
                }
                // Skips the process fallback and keeps lastEvent, so the same event is not
                // evaluated again on the next pass.
                continue;
            }

            // 前面プロセスのパッケージで判定する
            String[] topPackNames = getTopProcessPackages();
            if (topPackNames != null) {
                for (String packName : topPackNames) {
                    // 許可対象アプリの場合は処理し無い
                    if (!checkAllowPackage(packName, null)) {
                        // Under active secure setting, a foreground settings package is blocked as
                        // an application outright, because there is no activity to compare with
                        // the permitted list.
                        if (SETTINGS_PACKAGE.equals(packName) && hasActivatedSecureSetting.get()) {
                            runRestrictApplication(packName);
                        } else {
                            // 起動してはいけないプログラムの処理
                            checkRestrictPackage(packName);
                        }
                    }
                }
            }
            // イベントが取得できなかった場合は前回のイベントを破棄する
            lastEvent = null;
        }
    }
    // CHECKSTYLE:ON

    private boolean checkAllowPackage(String packName, String className) {
        if(TextUtils.isEmpty(packName)) {
            return false;
        }

        // ホームアプリ
        if (checkHomeApp(packName, className)) {
            return true;
        }

        // 許可対象アプリの場合は処理し無い
        if (checkOptimalApi(packName)) {
            return true;
        }

        // ANDROID ﾊﾞｰｼﾞｮﾝ固有 対象外ﾌﾟﾛｸﾞﾗﾑ
        if (ModelSpecificAppWhiteList.containtsAndroidSpecific(packName)) {
            return true;
        }

        // ﾒｰｶｰ端末固有 対象外ﾌﾟﾛｸﾞﾗﾑ
        if (ModelSpecificAppWhiteList.containtsModelSpecific(packName)) {
            return true;
        }

        return false;
    }

    /**
     * 処理対象か
     *
     * @param packName パッケージ名
     * @return 処理対象true
     */
    private boolean checkRestrictPackage(String packName) {
        if(TextUtils.isEmpty(packName)) {
            return false;
        }

        // 起動してはいけないプログラムの処理
        if (restrictProgram(packName)) {
            return true;
        }

        // 起動してはいけないカメラの処理
        if (restrictCamera(packName)) {
            return true;
        }

        return false;
    }

    /**
     * 処理対象か
     *
     * @param packName パッケージ名
     * @return 処理対象true
     */
    private boolean checkRestrictActivity(String packName, String className) {
        if(TextUtils.isEmpty(packName) || TextUtils.isEmpty(className)) {
            return false;
        }

        // 共通の起動してはならないActivityの処理(ChooserActivity系)
        if (restrictCommonActivity(packName, className))
            return true;

        // 起動してはならないActivityの処理
        if (restrictAnyActivity(packName, className))
            return true;

        // 起動してはならないインストール関連Activityの処理
        if (restrictInstallActivity(packName, className))
            return true;

        return false;
    }

    /**  起動プログラムの取得 */
    private String[] getTopProcessPackages() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (int i = 0; i < runningProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo processInfo = runningProcesses.get(i);
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return processInfo.pkgList;
            }
        }
        return null;
    }


    /**
     * 起動プログラムの取得
     */
    private ActivityManager.RunningTaskInfo getRunningTopTaskInfo() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // 一番上位のプログラムを取得する
        List<ActivityManager.RunningTaskInfo> appTask = manager.getRunningTasks(1);
        if (appTask == null || appTask.isEmpty()) {
            return null;
        }
        return appTask.get(0);
    }

    /**
     * 起動プログラムの取得
     */
    private ActivityManager.RecentTaskInfo getRunningTopAppTaskInfo() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // 一番上位のプログラムを取得する
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null || tasks.size() <= 0) {
            return null;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo recentTaskInfo = task.getTaskInfo();
            if (recentTaskInfo.isRunning) {
                return recentTaskInfo;
            }
        }

        return null;
    }


    /**
     * カメラ起動抑止処理
     *
     * @param nowProgramName
     *            起動プログラム名
     */
    private boolean restrictCamera(String nowProgramName) {

        // カメラ使用禁止設定がアクティブの場合
        if(AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
            DevicePolicyController dpc = new DevicePolicyController(mContext);
            if (dpc.hasGrantedPolicyForCameraDisable()) {
                return false;
            }
        }

        // カメラ対象になっていない場合
        if (!isCameraRestrict) {
            return false;
        }

        // ホワイトリストに存在する場合
        if(containtsCameraWhiteList(nowProgramName)){
            return false;
        }

        PackageManager pManager = getPackageManager();

        if (pManager.checkPermission(android.Manifest.permission.CAMERA, nowProgramName) == PackageManager.PERMISSION_GRANTED) {
            runRestrictCamera(nowProgramName);
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    // CHECKSTYLE:OFF
    private boolean checkBaseActivityLollipop(List<UsageEvents.Event> list) {
        // CHECKSTYLE:ON
        if (!hasActivatedSecureSetting.get()) {
            return false;
        }
        if (list == null || list.isEmpty()) {
            return false;
        }
        // The newest event is always at index 0, because getUsageEvents sorts by descending
        // timestamp.
        ComponentName topComponentName = new ComponentName(list.get(0).getPackageName(), list.get(0).getClassName());
        for (UsageEvents.Event event : list) {
            ComponentName componentName = new ComponentName(event.getPackageName(), event.getClassName());
            if (containsInBlockList(componentName)) {
                startSecureSettingActivity(componentName);
                return false;
            }
        }
        // The permitted-list and task checks below apply only to the settings package.
        if (!SETTINGS_PACKAGE.equals(topComponentName.getPackageName())) {
            return false;
        }
        if (permittedList != null && permittedList.isSame(topComponentName.getPackageName(), topComponentName.getClassName())) {
            return true;
        }
        // The task check runs only when two events are available and the earlier one is a
        // different component in settings or in the agent's own package.
        if (list.size() == 2) {
            ComponentName topNextComponentName = new ComponentName(list.get(1).getPackageName(), list.get(1).getClassName());
            if (!topComponentName.equals(topNextComponentName)
                    && (SETTINGS_PACKAGE.equals(topNextComponentName.getPackageName())
                    || OptimalAgentApplication.PACKAGE_NAME().equals(topNextComponentName.getPackageName()))) {
                ComponentName componentName = null;
                ComponentName baseActivityName = null;
                boolean isTopActivity = false;
                // From Q on, the agent's own running task is read; before Q, the front running
                // task is. The step is skipped if neither can be read.
                if (BuildInfomation.isSupportedQApi()) {
                    ActivityManager.RecentTaskInfo recentAppTaskInfo = getRunningTopAppTaskInfo();
                    if (recentAppTaskInfo != null) {
                        componentName = recentAppTaskInfo.topActivity;
                        baseActivityName = recentAppTaskInfo.baseActivity;
                        isTopActivity = true;
                    }
                } else {
                    ActivityManager.RunningTaskInfo runningTaskInfo = getRunningTopTaskInfo();
                    if (runningTaskInfo != null) {
                        componentName = runningTaskInfo.topActivity;
                        baseActivityName = runningTaskInfo.baseActivity;
                        isTopActivity = true;
                    }
                }
                // Allowed only if that task's top activity is the same settings screen and its
                // base is the agent's secure-setting screen, an Affinity entry or the encryption
                // instruction screen.
                if (isTopActivity && baseActivityName != null && componentName != null
                        && componentName.equals(topComponentName)
                        && (SecureSettingActivity.class.getName().equals(baseActivityName.getClassName())
                        || Affinity.contains(baseActivityName)
                        || EncryptionInstructionActivity.class.getName().equals(baseActivityName.getClassName()))) {
                    return true;
                }
            }
        }

        startSecureSettingActivity(topComponentName);

        return true;
    }


    /**
     * Compares by ComponentName equality, so package and class must both match; a null name never
     * matches.
     */
    private boolean containsInBlockList(ComponentName name) {
        if (name == null) return false;
        for (ComponentName entry: mBlockList) {
            if (entry.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pre-Lollipop form of checkBaseActivityLollipop. It exempts tasks whose base is one of
     * the agent's own secure screens, and it treats settings on top under active secure setting as
     * handled. It opens the secure-setting screen only when permittedList is set and does not
     * contain the top screen.
     */
    private boolean checkBaseActivity(ActivityManager.RunningTaskInfo info) {
        if (info.topActivity == null || info.baseActivity == null) {
            return false;
        }
        String topPackageName = info.topActivity.getPackageName();
        String baseActivityPackageName = info.baseActivity.getPackageName();
        if (getPackageName().equals(baseActivityPackageName)
                && (SecureSettingActivity.class.getName().equals(info.baseActivity.getClassName())
                    || Affinity.contains(info.baseActivity)
                    || EncryptionInstructionActivity.class.getName().equals(info.baseActivity.getClassName()))) {
            return true;
        }
        if (SETTINGS_PACKAGE.equals(topPackageName)) {
            if (hasActivatedSecureSetting.get()) {
                String className = info.topActivity.getClassName();
                // When permittedList is null, nothing is opened, but the method still returns
                // true, so the settings screen goes unblocked in that pass.
                if (permittedList != null && !permittedList.isSame(topPackageName, className)) {
                    startSecureSettingActivity(info.topActivity);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 起動してはならないプログラムの処理
     *
     * @param nowProgramName
     *            起動プログラム名
     */
    private boolean restrictProgram(String nowProgramName) {
        boolean errflg = false;
        boolean installcheck = false;

        if (appFilteringSetting == null) {
            return false;
        }

        if (!appFilteringSetting.existFilter()) {
            return false;
        }

        List<String> whiteList = ApplicationFilteringSetting.
                pickPackageNames(appFilteringSetting.getWhiteList());
        List<String> blackList = ApplicationFilteringSetting.
                pickPackageNames(appFilteringSetting.getBlackList());
        List<String> installApplicationBlackList = ApplicationFilteringSetting.
                pickPackageNames(appFilteringSetting.getInstallApplicationBlackList());
        if (whiteList != null) {
            // ホワイトリストの場合
            boolean errFlag = true;
            for (String pName : whiteList) {
                if (nowProgramName.equals(pName)) {
                    errFlag = false;
                    break;
                }
            }

            if (errFlag) {
                errflg = true;
            }
        } else {
            if (blackList != null) {
                // ブラックリストの場合
                boolean errFlag = false;
                for (String pName : blackList) {
                    // 一致する場合
                    if (nowProgramName.equals(pName)) {
                        errFlag = true;
                        break;
                    }
                }
                // 起動プログラムがブラックリストに登録されている場合
                if (errFlag) {
                    errflg = true;
                }
            }
            if (installApplicationBlackList != null) {
                // ブラックリストにインストールのアプリ名が登録されている場合
                for (String pName : installApplicationBlackList) {
                    if (nowProgramName.equalsIgnoreCase(pName)) {
                        installcheck = true;
                        break;
                    }
                }
            }
        }

        // 起動プログラムがブラックリストに登録されている場合
        if (errflg) {
            runRestrictApplication(nowProgramName);
        } else if (installcheck) {
            runRestrictisInstallApplication(nowProgramName);
        }

        return errflg || installcheck;
    }

    /**
     * Every matching entry overwrites item, so the last match names the block. kind comes from the
     * first entry whose kind converts to a known type.
     */
    private boolean restrictInstallActivity(String nowProgramName,
                                            String nowActivityName) {
        boolean errflg = false;
        String item = null;
        Integer kind = null;

        if (appFilteringSetting == null) {
            return false;
        }

        if (!appFilteringSetting.existInstallActivityBlackList()) {
            return false;
        }
        List<Map<String, Object>> installActivityBlackList = appFilteringSetting.getInstallActivityBlackList();


        // インストール関連の起動アクティビティブラックリストの場合
        if (installActivityBlackList != null) {
            List<Map<String, Object>> list = ApplicationFilteringSetting.pickActivityMapList(installActivityBlackList, nowActivityName);
            // activityが一致するリストを取得
            if (list != null) {
                for (Map<String, Object> context : list) {
                    // 一致した場合
                    if (context != null) {
                        // Both the activity and the package must equal the entry's values;
                        // pickActivityMapList only narrows the candidates.
                        if (nowActivityName.equals(context.get("activity"))
                                && nowProgramName.equals(context.get("package"))) {
                            item = getString((int) context.get("item"));
                            if (kind == null) {
                                kind = cnvActivityType((Integer) context.get("kind"));
                            }
                            errflg = true;
                        }
                    }
                }
            }
        }
        if (errflg) {
            runRestrictInstallActivity(nowProgramName, kind, item);
        }

        return errflg;
    }

    /**
     * 共通の起動してはならないActivityの処理
     *
     * @param nowProgramName  パッケージ名
     * @param nowActivityName アクティビティー名
     */
    private boolean restrictCommonActivity(String nowProgramName,
                                           String nowActivityName) {
        boolean errflg = false;
        String item = null;
        Integer kind = null;

        if (appFilteringSetting == null) {
            return false;
        }

        if (!appFilteringSetting.existCommonActivityBlackList()) {
            return false;
        }
        List<Map<String, Object>> commonActivityBlackList = appFilteringSetting.getCommonActivityBlackList();

        // 起動アクティビティブラックリストの場合
        if (commonActivityBlackList != null) {
            List<Map<String, Object>> list = ApplicationFilteringSetting.pickActivityMapList(commonActivityBlackList, nowActivityName);
            // activityが一致するリストを取得
            if (list != null) {
                for (Map<String, Object> context : list) {
                    // 一致した場合
                    if (context != null) {
                        if (nowActivityName.equals(context.get("activity"))
                                && nowProgramName.equals(context.get("package"))) {
                            item = concatString(item, getString((int) context.get("item")));
                            if (kind == null) {
                                kind = cnvActivityType((Integer) context.get("kind"));
                            }
                            errflg = true;
                        }
                    }
                }
            }
        }
        if (errflg) {
            runRestrictCommonActivity(nowProgramName, kind, item);
        }

        return errflg;
    }

    /**
     * Passes through only the seven known activity types; null, or any other number, becomes null,
     * so a later entry can still supply the kind.
     */
    private Integer cnvActivityType(Integer integer) {
        if (integer != null) {
            switch (integer) {
                case AgentLogColumns.ApplicationFiltering.CommonActivityType.WIFI_SETTING:
                    return AgentLogColumns.ApplicationFiltering.CommonActivityType.WIFI_SETTING;
                case AgentLogColumns.ApplicationFiltering.CommonActivityType.VPN_SETTING:
                    return AgentLogColumns.ApplicationFiltering.CommonActivityType.VPN_SETTING;
                case AgentLogColumns.ApplicationFiltering.CommonActivityType.APN_SETTING:
                    return AgentLogColumns.ApplicationFiltering.CommonActivityType.APN_SETTING;
                case AgentLogColumns.ApplicationFiltering.CommonActivityType.APPLICATION_ADMIN:
                    return AgentLogColumns.ApplicationFiltering.CommonActivityType.APPLICATION_ADMIN;
                case AgentLogColumns.ApplicationFiltering.CommonActivityType.DEVICE_ADMIN:
                    return AgentLogColumns.ApplicationFiltering.CommonActivityType.DEVICE_ADMIN;
                case AgentLogColumns.ApplicationFiltering.CommonActivityType.DEVELOPMENT:
                    return AgentLogColumns.ApplicationFiltering.CommonActivityType.DEVELOPMENT;
                case AgentLogColumns.ApplicationFiltering.CommonActivityType.INSTALL:
                    return AgentLogColumns.ApplicationFiltering.CommonActivityType.INSTALL;
            }
        }
        return null;
    }

    /**
     * Joins two names with a comma and skips empty parts. ("A","B") gives "A,B", (null,"B") gives
     * "B", ("A","") gives "A", and ("",null) gives null.
     */
    private String concatString(String str1, String str2) {
        String rtn = str1;
        if (rtn != null && !TextUtils.isEmpty(rtn)) {
            if (str2 != null && !TextUtils.isEmpty(str2)) {
                rtn = rtn + "," + str2;
            }
        } else if (str2 != null && !TextUtils.isEmpty(str2)) {
            rtn = str2;
        } else {
            rtn = null;
        }

        return rtn ;
    }


    /**
     * 起動してはならないActivityの処理
     *
     * @param nowProgramName  パッケージ名
     * @param nowActivityName アクティビティー名
     */
    private boolean restrictAnyActivity(String nowProgramName, String nowActivityName) {
        boolean errflg = false;
        String item = null;

        if (appFilteringSetting == null) {
            return false;
        }

        if (!appFilteringSetting.existActivityBlackList()) {
            return false;
        }
        List<Map<String, Object>> activityBlackList = appFilteringSetting.getActivityBlackList();

        // 起動アクティビティブラックリストの場合
        if (activityBlackList != null) {
            List<Map<String, Object>> list = ApplicationFilteringSetting.pickActivityMapList(activityBlackList, nowActivityName);
            // activityが一致するリストを取得
            if (list != null) {
                for (Map<String, Object> context : list) {
                    // 一致した場合
                    if (context != null) {
                        if (nowProgramName.equals(context.get("package"))
                                && isTargetModel(context.get("model"))) {
                            item = context.get("display").toString();
                            errflg = true;
                            break;
                        }
                    }
                }
            }
        }

        // A match without display text still raises a block, using an empty name.
        if (TextUtils.isEmpty(item)) {
            item = "";
        }

        if (errflg) {
            runRestrictActivity(nowProgramName, nowActivityName, item);
        }

        return errflg;
    }

    /**
     * モデルが一致するかどうか調べる.
     *
     * @param model モデルオブジェクト
     * @return boolean 対象モデルの場合true
     */
    private boolean isTargetModel(Object model) {
        // modelがnull, もしくは空の場合は全端末に適用
        if ((model == null || model.toString().length() <= 0)) {
            return true;
        }
        // modelと一致するかを確認
        return Build.MODEL.equals(model.toString());
    }

    /**
     * ホームアプリケーションのリストを取得する。
     */
    @SuppressLint("WrongConstant")
    private void serchHomeApp() {
        // ホームアプリ監視処理
        synchronized (homeAppPackageLocker) {
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> allHome;

            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            if (BuildInfomation.isSupportedSApi()) {
                allHome = packageManager.queryIntentActivities(intent, 0);
            } else {
                allHome = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            }

            // The array is sized to the full result and every slot is filled, including the lock
            // activity's package.
            homeAppPackage = new String[allHome.size()];

            for (int i = 0; i < allHome.size(); i++) {
                ResolveInfo homeInfo = allHome.get(i);

                // ロック動作中のAgent自身は省く
                if (!homeInfo.activityInfo.name.equals(
                        "jp.co.telvezo.bizagent.activitys.LockActivity")) {
                    homePackageName = homeInfo.activityInfo.packageName;
                    homeClassName = homeInfo.activityInfo.name;
                }
                homeAppPackage[i] = homeInfo.activityInfo.packageName;
            }
        }
    }

    /**
     * ホームアプリケーションかどうかを判定する。
     *
     * @param aPackageName パッケージ名
     * @param aActivityName アクティビティ名
     * @return ホームアプリケーションの場合true
     */
    // CHECKSTYLE:OFF
    // 該当のパッケージがホームアプリケーションだった場合trueを返す。
    private boolean checkHomeApp(String aPackageName, String aActivityName) {
        // CHECKSTYLE:ON
        boolean rtn = false;
        synchronized (homeAppPackageLocker) {
            for (String tgtApp : homeAppPackage) {
                // パッケージ名一致チェック
                if (tgtApp != null && tgtApp.equals(aPackageName)) {
                    rtn = true;
                    if (BuildInfomation.isSupportedNougatApi()) {
                        // 設定アプリはデフォルトホームの場合のみホームとみなす
                        if (SETTINGS_PACKAGE.equals(aPackageName)) {
                            rtn = isDefaultHome(aPackageName, aActivityName);
                        }
                    }
                    break;
                }
            }
        }
        return rtn;
    }

    /**
     * 設定アプリケーションがデフォルトランチャーか調べる.
     *
     * @param packageName パッケージ名
     * @return boolean デフォルトランチャーの場合true
     */
    private boolean isDefaultHome(String packageName, String className) {
        boolean isDefaultHome;
        if (BuildInfomation.isSupportedQApi()) {
            isDefaultHome = isDefaultHomeQApi(packageName, className);
        } else {
            isDefaultHome = isDefaultHomeUnderQApis(packageName);
        }

        return isDefaultHome;
    }

    /**
     * 設定アプリケーションがデフォルトランチャーか調べる.
     *
     * @param packageName パッケージ名
     * @return boolean デフォルトランチャーの場合true
     */
    private boolean isDefaultHomeQApi(String packageName, String className) {
        // CHECKSTYLE:OFF Use ternary operators
        if (packageName == null || className == null) {
            return false;
        }
        // CHECKSTYLE:ON
        Intent homeIntent = new Intent();
        homeIntent.setAction(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = getPackageManager();

        ResolveInfo info = pm.resolveActivity(
                homeIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            return false;
        }
        return packageName.equals(info.activityInfo.packageName)
                && className.equals(info.activityInfo.name);
    }

    /**
     * 設定アプリケーションがデフォルトランチャーか調べる.
     * 最後に判定したフィルタがホーム用の場合にtrueとなる。
     *
     * @param packageName パッケージ名
     * @return boolean デフォルトランチャーの場合true
     */
    private boolean isDefaultHomeUnderQApis(String packageName) {
        boolean isDefaultHome = false;
        List<ComponentName> prefActList = new ArrayList<ComponentName>();
        List<IntentFilter> intentList = new ArrayList<IntentFilter>();
        PackageManager pm = getPackageManager();

        pm.getPreferredActivities(intentList, prefActList, packageName);

        out:
        for (IntentFilter intentFilter : intentList) {
            if (!intentFilter.hasCategory(Intent.CATEGORY_HOME)) {
                isDefaultHome = false;
                continue out;
            }
            if (!intentFilter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                isDefaultHome = false;
                continue out;
            }
            if (!intentFilter.hasAction(Intent.ACTION_MAIN)) {
                isDefaultHome = false;
                continue out;
            }
            isDefaultHome = true;
        }

        return isDefaultHome;
    }

    /**
     * 自社関連アプリケーションの判定を行う。
     *
     * @param pName パッケージ名
     */
    private boolean checkOptimalApi(String pName) {
        boolean ret = pName.startsWith(OptimalAgentApplication.PACKAGE_NAME());
        if (mGuestApplicationPackageNameManager.isTmmsPackageName(pName)) {
            ret = true;
        }

        return ret;
    }

    /**
     * アプリケーションフィルタリング設定の検索
     */
    private void searchApplicationFiltering() {
        // Called at start and on SEARCH_APPFILTER. It replaces the whole setting object that every
        // rule method reads.
        appFilteringSetting = restrictController.getApplicationFilteringSetting();
    }

    /**
     * カメラ設定の検索
     */
    private void searchCameraSetting() {
        isCameraRestrict = restrictController.getCameraSetting().isCameraLock();
    }

    /**
     * セキュア設定の状態確認
     */
    private void searchSecureSetting() {
        boolean isSupportDevice = SecureSettingProviderUtil.getPrefsDataBoolean(
                mContext,
                "optimal_secure_setting_supported_device",
                false);
        boolean hasRestrict = SecureSettingProviderUtil.getPrefsDataBoolean(
                mContext,
                "optimal_setting_setting_enforce",
                false);
        if (isSupportDevice && hasRestrict) {
            OptimalSecureSettingController controller = new OptimalSecureSettingController(mContext);
            if (controller.canStartSecureSetting()) {
                hasActivatedSecureSetting.set(true);
                permittedList = controller.getValidPermittedList();
            } else {
                hasActivatedSecureSetting.set(false);
            }

            // The block list starts from the stored list and adds each restricted setting screen,
            // except those in the agent's own package.
            List<ComponentName> blockList = new ArrayList<>(SecureSettingProviderUtil.loadBlockList(mContext));
            List<SettingData> settings = controller.getRestrictedSettings();
            for (SettingData setting : settings) {
                if (!TextUtils.equals(OptimalAgentApplication.PACKAGE_NAME(), setting.getPackageName())) {
                    blockList.add(new ComponentName(setting.getPackageName(), setting.getActivityName()));
                }
            }
            // The finished list is published in one assignment, so the worker sees either the old
            // list or the new one, never a partly built list.
            mBlockList = blockList;
        } else {
            hasActivatedSecureSetting.set(false);
        }
    }

    /**
     * 端末にGoogleアカウントが登録されているかチェックする
     *
     * @return ture:Googleアカウントあり false:無し
     */
    private boolean isGoogleAccounts() {
        boolean account = false;
        AccountManager accountManager = AccountManager.get(mContext);
        Account[] accounts = accountManager.getAccounts();

        for (Account ac : accounts) {
            // Google アカウントの場合
            if (ac.type.equals("com.google")) {
                account = true;
                break;
            }
        }

        return account;
    }

    /**
     * カメラ起動抑止のイベントを設定する。
     *
     * @param pName 実行中パッケージ名
     */
    private void runRestrictCamera(String pName) {
        // The camera, application and install-application blocks carry no activity name and no
        // parameter, only the filter type and the package.
        restrictApplication(AgentLogColumns.ApplicationFiltering.FilterType.CAMERA, pName, null, null, null);
    }

    /**
     * 起動抑止のイベントを設定する。
     *
     * @param pName 実行中パッケージ名
     */
    private void runRestrictApplication(String pName) {
        restrictApplication(AgentLogColumns.ApplicationFiltering.FilterType.APPLICATION, pName, null, null, null);
    }

    /**
     * フィルター対象パッケージをブロック
     *
     * @param pName パッケージ名
     */
    private void runRestrictisInstallApplication(String pName) {
        restrictApplication(AgentLogColumns.ApplicationFiltering.FilterType.INSTALL_APPLICATION, pName, null, null, null);
    }

    /**
     * インストール関連起動アクティビティ抑止
     *
     * @param pName        パッケージ名
     * @param actKind      行動パターン種別
     * @param actParamName 行動パターン名称
     */
    private void runRestrictInstallActivity(String pName, Integer actKind, String actParamName) {
        // Install and common activity blocks pass the joined or chosen name as the display text
        // and the converted kind as paramInt.
        restrictApplication(AgentLogColumns.ApplicationFiltering.FilterType.INSTALL_ACTIVITY,
                pName, null, actParamName, actKind);
    }


    /**
     * 起動抑止のイベントを設定する。
     *
     * @param pName  実行中パッケージ名
     * @param aName  実行中アクティビティ名
     * @param aParam ブロック対象のアクティビティ名称
     */
    private void runRestrictActivity(String pName, String aName, String aParam) {
        restrictApplication(AgentLogColumns.ApplicationFiltering.FilterType.ACTIVITY, pName, aName, aParam, null);
    }

    /**
     * 行動パターン共通の起動して良いアクティビティ抑止
     *
     * @param pName        パッケージ名
     * @param actKind      行動パターン種別
     * @param actParamName 行動パターン名称
     */
    private void runRestrictCommonActivity(String pName, Integer actKind, String actParamName) {
        restrictApplication(AgentLogColumns.ApplicationFiltering.FilterType.COMMON_ACTIVITY,
                pName, null, actParamName, actKind);
    }

    /**
     * Does nothing while a force screen is already showing, so blocks do not stack on top of it.
     * Before Nougat it sends the user home first. The label is looked up before the log entry and
     * the blocking screen, which both use it.
     */
    private void restrictApplication(int restrictName, String packageName, String activityName, String param, Integer paramInt) {
        // 強制画面表示中の場合
        if (AgentUtil.isShowedForceScreen(mContext)) {
            // 何もせずに処理せずに戻る
            return;
        }

        // ホームの発行
        if(!BuildInfomation.isSupportedNougatApi()) {
            restrictController.startHome();
        }

        String labelName = packageController.getApplicationLabel(packageName);

        // ログの発行
        restrictController.createApplicationRestrictLog(restrictName, labelName, packageName, activityName, param, paramInt);

        startApplicationRestrictActivity(restrictName, labelName, packageName, activityName, param, paramInt);
    }

    /**
     * アプリケーション制限通知画面の表示を行う。
     *
     * @param ruleType    制限種別
     * @param labelName   アプリ名称
     * @param pName       パッケージ名
     * @param aName       アクティビティ名
     * @param param       ブロック対象の名称
     * @param actKindName 行動パターン種別
     */
    private void startApplicationRestrictActivity(int ruleType, String labelName, String pName, String aName, String param, Integer actKindName) {
        // インテントの生成
        Intent intent = new Intent();

        //表示順の決定
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if(BuildInfomation.isSupportedNougatApi()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }

        intent.setClass(mContext, ApplicationRestrictActivity.class);
        // ラベル
        intent.putExtra("label_name",
                labelName);
        // パッケージ
        intent.putExtra(
                "package_name",
                pName);

        // アクティビティ
        intent.putExtra(
                "activity_name",
                aName);

        // 表示文字列
        intent.putExtra("display_name",
                param);

        // 種別
        intent.putExtra("restrict_name",
                ruleType);

        mContext.startActivity(intent);
    }

    /**
     * Follows the same rules as restrictApplication: it skips while a force screen is showing and
     * sends the user home before Nougat. It then opens the secure-setting screen with the blocked
     * component as an extra.
     */
    private void startSecureSettingActivity(ComponentName componentName) {
        // 強制画面表示中の場合
        if (AgentUtil.isShowedForceScreen(mContext)) {
            // 何もせずに処理せずに戻る
            return;
        }

        // ホームの発行
        if(!BuildInfomation.isSupportedNougatApi()) {
            startHome();
        }

        // インテントの生成
        Intent intent = new Intent();

        // 表示順の決定
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(BuildInfomation.isSupportedNougatApi()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }

        intent.setClass(mContext, ForceSecureSettingActivity.class);
        // 対象コンポーネント
        intent.putExtra(
                "component_name", componentName);

        mContext.startActivity(intent);
    }

    /**
     * ホームアプリの起動を行う。
     */
    private void startHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info.match == 0) {
            // デフォルトのホーム画面が存在しない場合
            // もしくは、デフォルトのホーム画面の設定がリセットされた場合
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 1) {
                ActivityInfo activityInfo = list.get(0).activityInfo;
                intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected Class<?> getServiceClass() {
        return RestrictService.class;
    }

    /**
     * Each of these four starters does nothing below Marshmallow; the Lollipop loop calls them
     * only from Marshmallow on.
     */
    private void startForceIgnoreBatteryOptimizationsActivity() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return;
        }
        Intent intent = new Intent(this, ForceIgnoreBatteryOptimizationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startForceManageOverlayActivity() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return;
        }
        Intent intent = new Intent(this, ForceManageOverlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startForceRequestPermissionActivity() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return;
        }
        Intent intent = new Intent(this, ForceRequestPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startForceSystemSettingChangeActivity() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return;
        }
        Intent intent = new Intent(this, ForceSystemSettingChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Wraps UsageStatsManager for the Lollipop loop. The service name is read from a static field
     * of Context through FieldAccesor, and the manager stays null below Lollipop.
     */
    private static class UsageStatsManagerFacade {

        private static final String USAGE_STATS_SERVICE_FIELD_NAME = "USAGE_STATS_SERVICE";

        private Context mContext;
        private UsageStatsManager mUsageStatsManager;

        public UsageStatsManagerFacade(Context context) {
            mContext = context.getApplicationContext();
            if (AndroidApiVersions.isSupportedLollipopApi()) {
                String serviceName = FieldAccesor
                        .getStaticField(Context.class, USAGE_STATS_SERVICE_FIELD_NAME,
                                String.class);
                mUsageStatsManager = (UsageStatsManager) mContext
                        .getSystemService(serviceName);
            }
        }

        public void startUsageAccessSetting() {
            if (!AndroidApiVersions.isSupportedLollipopApi()) {
                return;
            }
            Intent intent = new Intent(mContext, ForceUsageAccessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public synchronized List<UsageEvents.Event> getUsageEvents(int eventsSize) {
            if (!AndroidApiVersions.isSupportedLollipopApi() || mUsageStatsManager == null) {
                return Collections.emptyList();
            }
            List<UsageEvents.Event> events = queryEvents(eventsSize);

            if (events != null && !events.isEmpty()) {
                // sort by descending
                Collections.sort(events, new Comparator<UsageEvents.Event>() {
                    @Override
                    public int compare(UsageEvents.Event event1, UsageEvents.Event event2) {
                        // Every event falls inside today's UTC window, so timestamp differences
                        // stay under one day, or 86,400,000 ms, which fits in an int.
                        return (int) (event2.getTimeStamp() - event1.getTimeStamp());
                    }
                });
                // When no more than eventsSize events are found, all of them are returned, even
                // ones with blank names. Otherwise blank-named entries are dropped from the first
                // eventsSize. For example, with size 2 and [blank, Y, Z], only [Y] is returned.
                if (events.size() <= eventsSize) {
                    return events;
                }
                List<UsageEvents.Event> resultList = new ArrayList<UsageEvents.Event>(eventsSize);
                for (int i = 0; i < eventsSize; i++) {
                    String packageName = events.get(i).getPackageName();
                    String className = events.get(i).getClassName();
                    if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                        resultList.add(events.get(i));
                    }
                }
                return resultList;
            } else {
                return Collections.emptyList();

            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private List<UsageEvents.Event> queryEvents(int eventsSize) {
            if (!AndroidApiVersions.isSupportedLollipopApi() || mUsageStatsManager == null) {
                return null;
            }
            List<UsageEvents.Event> events = new ArrayList<UsageEvents.Event>();
            long utcZeroTime = getUtcZeroTime();
            long currentTime = System.currentTimeMillis();
            // 現在時刻から一定範囲ずつ遡って検索する(UTCの0時まで)
            for (int i = 0; events.size() < eventsSize; ++i) {
                long endTime = currentTime - TIME_RANGE_IN_MILLISECOND * i;
                long startTime = endTime - TIME_RANGE_IN_MILLISECOND < utcZeroTime ? utcZeroTime : endTime - TIME_RANGE_IN_MILLISECOND;
                UsageEvents events1 = mUsageStatsManager.queryEvents(startTime, endTime);
                // getNextEvent fills the object it is given, so a fresh Event is created after
                // each kept one; otherwise all kept entries would share one object.
                UsageEvents.Event event = new UsageEvents.Event();
                while (events1.getNextEvent(event)) {
                    if (event.getEventType() == getEventTypeForMoveToForeground()) {
                        events.add(event);
                        event = new UsageEvents.Event();
                    }
                }
                if (startTime == utcZeroTime) {
                    break;
                }
            }
            return events;
        }

        private int getEventTypeForMoveToForeground() {
            // From Q on, activities coming to the front are reported as ACTIVITY_RESUMED; before
            // Q, as MOVE_TO_FOREGROUND.
            if(BuildInfomation.isSupportedQApi()) {
                return UsageEvents.Event.ACTIVITY_RESUMED;
            }

            return UsageEvents.Event.MOVE_TO_FOREGROUND;
        }

        /**
         * Today's midnight in UTC, not in the device's zone. In a UTC+9 zone, this lower bound
         * falls at 09:00 local time, so events from before then today are never searched.
         */
        private long getUtcZeroTime() {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }

        /**
         * Five minutes, or 300,000 ms, per query window.
         */
        private static final long TIME_RANGE_IN_MILLISECOND = 1000 * 60 * 5;
    }

    /**
     * Looks only at the newest event's class name; an empty list, or a version below Lollipop,
     * gives false.
     */
    private boolean isTopActivity(List<UsageEvents.Event> list, String className) {
        if (!AndroidApiVersions.isSupportedLollipopApi()) {
            return false;
        }
        if (list.isEmpty()) {
            return false;
        }
        return list.get(0).getClassName().equals(className);
    }

    @Override
    protected boolean isRestart() {
        return true;
    }

    /** デバッグタグ */
    private static final String TAG = "RestrictService";
    /**
     * The permission-management screen. The overlay check is skipped from Nougat on while this
     * screen is the newest event.
     */
    private static final String MANAGE_PERMISSION_ACTIVITY =
            "com.android.packageinstaller.permission.ui.ManagePermissionsActivity";
    /**
     * The settings package: it gets the special secure-setting handling and is counted as home
     * only when it is the default home.
     */
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String DEVICE_ADMIN_ACTIVITY = "com.android.settings.DeviceAdminSettings";
    private static final String DEVICE_ADMIN_ADD = "com.android.settings.DeviceAdminAdd";
}
