/*
 * Keeps a lock activity in front while polling is on. actOnStart either takes a lock command or
 * restores the last one from preferences, builds the activity Intent, and starts
 * ObservationThread. Every 500 ms that thread checks the foreground component through
 * isTopActivityAllowed and relaunches the stored Intent when the component is not allowed. On
 * overlay-capable devices the thread also plays an alert through AlertManager, forcing volume and
 * speaker while no call is active and restoring the saved audio settings afterwards. One shared
 * Timer repeatedly shows a home-key toast or overlay, depending on the device type.
 */
package jp.co.telvezo.bizagent.service;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.AbstractLockActivity;
import jp.co.telvezo.bizagent.activity.LockActivity;
import jp.co.telvezo.bizagent.activity.LockActivityOverKeyGuard;
import jp.co.telvezo.bizagent.activity.LockActivitySupportedLockNow;
import jp.co.telvezo.bizagent.activity.LockOverlay;
import jp.co.telvezo.bizagent.activity.ShowHomeKeyToast;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.receiver.CallReceiver;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.PackageUtils;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * 画面ロック監視サービス
 */
public class ObservationService extends SubProcessService {

	private static final String LOG_TAG = "ObservationService";
    // アクション処理
    /** 画面ロックアクション */
    public final static String ACTION_OBSERVE_LOCK = "jp.co.telvezo.bizagent.action.OBSERVE_LOCK";
    /** キーガード上の画面ロックアクション */
    public final static String ACTION_OBSERVE_LOCK_OVER_KEY_GUARD = "jp.co.telvezo.bizagent.action.OBSERVE_LOCK_OVER_KEY_GUARD";
	/** 即時ロック画面ロックアクション */
	public static final String ACTION_OBSERVE_SUPPORT_LOCK_NOW = "jp.co.telvezo.bizagent.action.OBSERVE_SUPPORT_LOCK_NOW";
	 /** Homekey Toast表示アクション */
    public final static String ACTION_OBSERVE_SHOW_TOAST = "jp.co.telvezo.bizagent.action.OBSERVE_SHOW_TOAST";
    /** Homekey Toast非表示アクション */
    public final static String ACTION_OBSERVE_CANCEL_TOAST = "jp.co.telvezo.bizagent.action.OBSERVE_CANCEL_TOAST";
    /** Homekey Overlay表示アクション */
    public final static String ACTION_OBSERVE_SHOW_OVERLAY = "jp.co.telvezo.bizagent.action.OBSERVE_SHOW_OVERLAY";
    /** Homekey Overlay非表示アクション */
    public final static String ACTION_OBSERVE_CANCEL_OVERLAY = "jp.co.telvezo.bizagent.action.OBSERVE_CANCEL_OVERLAY";
    /** 何もしないアクション */
    public final static String ACTION_OBSERVE_NONE = "jp.co.telvezo.bizagent.action.OBSERVE_NONE";
    /** クラス名extraキー */
    public final static String EXTRA_CLASSNAME_KEY = "clazz_name";

    /** Overlay表示間隔(ms) */
    private static final int OVERLAY_INTERVAL = 10000;
    /** Toast表示間隔(ms) */
    private static final int TOAST_INTERVAL = 3000;

    /** Loop継続フラグ */
    private volatile boolean mLoopFlg = false;
    /** 起動するIntent */
    private Intent mIntent;
    /** Threadの参照 */
    private Thread mThread;
    /** 画面ロック比較用のコンポーネント */
    private ComponentName myComponentName;
    /** 通話状態レシーバー */
    private BroadcastReceiver mCallReceiver;
    /**
     * Set by handleObserveLock or by the preference restore in actOnStart, and read by the
     * observation loop on each pass. The alert is considered only on overlay-capable devices.
     */
    private boolean mAlertEnable;
    /**
     * Created once in actOnCreate and kept for the service's life. Both the observation thread and
     * actOnStart call into it, which is why its public methods are synchronized.
     */
    private AlertManager mAlertManager;
    /**
     * Read by the observation loop to tell an active (off-hook) call from idle or ringing; that
     * decides whether the alert stops or plays.
     */
    private TelephonyManager mTelephonyManager;
    /**
     * Checked in isTopActivityAllowed and in the overlay timer. On Marshmallow and later, missing
     * required permissions stop the relaunching and keep the overlay hidden.
     */
    private AgentPermissionController mAgentPermissionController;

    /** HomekeyToast表示Util */
    private ShowHomeKeyToast mShowHomeKeyToast = null;
    /** HomekeyOverlay表示Util */
    private LockOverlay mRemoteLockOverlay = null;
    /** Handler */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /** HomeKeyオーバーレイ画面View */
    private View lockView = null;
    /** Homekey表示Timer */
    private Timer mTimer;

    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it is driven only through start Intents
        // handled in actOnStart.
        return null;
    }

    @Override
    public void actOnCreate() {
        Log.d(LOG_TAG, "onCreate");

        // This receiver stays registered for the whole service life. actOnDestroy unregisters this
        // same instance, so the field must not be replaced in between.
        mCallReceiver = new CallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ContextCompat.registerReceiver(this, mCallReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

        // AlertManager counts the notification ringtones once at construction, so sounds added
        // later fall outside its bounds check.
        mAlertManager = new AlertManager(getApplicationContext());
        // The alert stays off until a lock command or the restore path in actOnStart enables it.
        mAlertEnable = false;
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mAgentPermissionController = new AgentPermissionController(getApplicationContext());

        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. This view is handed to the toast helper and released in
        // actOnDestroy through clearBitmap.
        lockView = inflator.inflate(R.layout.lock, null);

        // 端末に応じてToastかOverlayのどちらかを使い分ける
        if (DeviceLockController.isOverlaySupportedDevice()) {
            // Only one of the two helpers is created and the other stays null. setShowHomeKeyToast
            // and setShowHomeKeyOverlay each do nothing on the other device type, so the shared
            // mTimer drives just one of them.
            mRemoteLockOverlay = new LockOverlay(this.getApplicationContext());
        } else {
            // On toast devices, setToastView and setAutoShowHomekey are called here right away,
            // before any SHOW_TOAST action arrives.
            mShowHomeKeyToast = new ShowHomeKeyToast();
            // HomeKeyマークの表示位置を設定する
            ShowHomeKeyToast.setToastView(ShowHomeKeyToast.TOAST_TYPE_LOCK, getApplicationContext(), lockView);
            // HomeKeyマークを表示する
            ShowHomeKeyToast.setAutoShowHomekey(getApplicationContext(), lockView, ShowHomeKeyToast.MAX_TOAST_COUNT_DEFAULT);
        }
    }

    /**
     * 開始処理
     */
    @Override
    public void actOnStart(Intent intent, int startId) {
         // ポーリング中フラグがオフの場合は、監視をしない
        if (!AgentStateUtils.getPollingState(getApplicationContext())) {
            // With polling off, the thread is stopped but the service itself keeps running. A
            // later start with polling on can therefore resume observing.
            stopObservationThread();
            return;
        }

        // Stays null for a null Intent, a null action or an unrecognised action; each of these
        // falls through to the restore from preferences below. The toast, overlay and NONE actions
        // return without touching the observed Intent or the thread.
        Intent setIntent = null;
        if (null != intent) {
            String action = intent.getAction();
            if(null != action) {
                if (action.equals(ACTION_OBSERVE_LOCK)) {
                    // Lock actions store their extras first, then return null when lock_type is
                    // LOCK_TYPE_NONE, which stops the service.
                    setIntent = handleObserveLock(intent, LockActivity.class.getName());
                    if (setIntent == null) {
                        // 画面ロック不要の場合は終了
                        stopMySelf();
                        return;
                    }
                } else if (action.equals(ACTION_OBSERVE_LOCK_OVER_KEY_GUARD)) {
                    // Same flow as ACTION_OBSERVE_LOCK, but with the key-guard lock activity as
                    // the target class.
                    setIntent = handleObserveLock(intent, LockActivityOverKeyGuard.class.getName());
                    if (setIntent == null) {
                        // 画面ロック不要の場合は終了
                        stopMySelf();
                        return;
                    }
				} else if (action.equals(ACTION_OBSERVE_SUPPORT_LOCK_NOW)) {
					// Same flow, targeting the lock-now activity. The chosen class name is
					// persisted, so a later restore relaunches this same activity.
					setIntent = handleObserveLock(intent, LockActivitySupportedLockNow.class.getName());
					if (setIntent == null) {
						// 画面ロック不要の場合は終了
						stopMySelf();
						return;
					}
				} else if (action.equals(ACTION_OBSERVE_SHOW_TOAST)) {
                    // Toggling the home-key display only changes the timer; the observation thread
                    // keeps its current state.
                    setShowHomeKeyToast(true);
                    return;
                } else if (action.equals(ACTION_OBSERVE_CANCEL_TOAST)) {
                    setShowHomeKeyToast(false);
                    return;
                } else if (action.equals(ACTION_OBSERVE_SHOW_OVERLAY)) {
                    setShowHomeKeyOverlay(true);
                    return;
                } else if (action.equals(ACTION_OBSERVE_CANCEL_OVERLAY)) {
                    setShowHomeKeyOverlay(false);
                    return;
                } else if (action.equals(ACTION_OBSERVE_NONE)) {
                    // 何もしない
                    return;
                }
            }
        }

        // Restore path: rebuilds the Intent from the values handleObserveLock last stored.
        // Example: after ACTION_OBSERVE_LOCK with a lock_type, a later start with a null Intent
        // reads the same clazz_name and lock_type and relaunches that activity.
        if(setIntent == null) {
            // クラス名の取得
            String clazzName = AgentUtil.readPreferencesString(getApplicationContext(), "clazz_name");
            // ロックタイプの取得
            int lockType = AgentUtil.readPreferencesInt(getApplicationContext(), "lock_type", AbstractLockActivity.LOCK_TYPE_NONE);
            // クラス名・ロックタイプが未設定の場合は監視しない
            if(TextUtils.isEmpty(clazzName) || lockType == AbstractLockActivity.LOCK_TYPE_NONE) {
                // 画面ロック不要の場合は終了
                stopMySelf();
                // LOCK_TYPE_NONE means no lock, matching handleObserveLock, which stores it too.
                return;
            }
            // アラート設定の取得
            boolean alertEnabled = AgentUtil.readPreferencesBoolean(getApplicationContext(), "alert_enabled", false);
            // アラート音指定パターンの取得
            int alertSoundNumber = AgentUtil.readPreferencesInt(getApplicationContext(), "alert_sound_number", -1);
            // -1 is the stored default and means no sound was chosen. In that case AlertManager
            // falls back to the current default notification sound.
            setIntent = createIntent(clazzName, lockType, alertEnabled, alertSoundNumber);

            // アラート設定の復元
            if( alertEnabled ){
                // Unlike handleObserveLock, this path does not clear the failed-sound flag. A
                // failure already logged in this process is therefore not logged again.
                mAlertManager.setSoundNumber(alertSoundNumber);
                mAlertEnable = true;
            } else {
                mAlertEnable = false;
            }
        }

        // 通知の削除
        AgentNotifications.removeAllNotifications(this);

        // setIntent is non-null here, because every branch that leaves it null has already
        // returned.
        Log.v(LOG_TAG, setIntent.getComponent().getShortClassName()
                + ":start");

        // 比較用のIntentの保存
        setObserveIntent(setIntent);

        // The Intent is stored before the thread starts, because isTopActivityAllowed compares
        // against myComponentName and the loop launches mIntent. If a start command arrives while
        // the thread is running, only these fields change, since startObservationThread leaves a
        // running thread alone.
        startObservationThread();

    }

    /**
     * Keeps the component for the foreground comparison and the whole Intent for relaunching. The
     * observation thread reads both without locking.
     */
    private void setObserveIntent(Intent intent) {
        this.myComponentName = intent.getComponent();
        // 起動するIntentの保存
        this.mIntent = intent;
    }

    /**
     * ObserveThreadの実行
     */
    public synchronized void startObservationThread() {
        // A finished thread must be replaced, because a Thread can be started only once. Resetting
        // mLoopFlg here covers a thread that left its loop on ActivityNotFoundException while the
        // flag was still true.
        if (mThread == null || mThread.getState() == Thread.State.TERMINATED) {
            mLoopFlg = false;
            mThread = new ObservationThread();
        }
        // While the flag is true the current thread keeps running, so repeated calls start at most
        // one loop.
        if (!mLoopFlg) {
            mLoopFlg = true;
            mThread.start();
        }
    }

    /**
     * ObserveThreadの停止
     */
    public synchronized void stopObservationThread() {
        // The thread sees the cleared flag at its next loop check, after at most one 500 ms sleep.
        // The join of up to 1000 ms usually lets it finish restoring audio. If the flag is already
        // false, nothing is joined.
        if (mLoopFlg) {
            mLoopFlg = false;
            try {
                mThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 実行中のActivityの判定
     */
    private boolean isTopActivityAllowed() {

        // Decides whether the current foreground component may stay in front. True leaves it
        // alone; false makes the loop relaunch the lock activity. The checks run in order and the
        // first match wins; a null component also counts as allowed.
        ComponentName componentName = PackageUtils.getRunningComponentName(this);

        if (componentName == null) {
            return true;
        }

        // On Marshmallow and later, missing required permissions turn off relaunching entirely,
        // because this returns true before any foreground check.
        if (BuildInfomation.isSupportedMarshmallowApi()
                && !mAgentPermissionController.checkRequiredPermission()) {
            return true;
        }

        // The lock activity itself is in front. myComponentName must already have been set by
        // setObserveIntent before the thread runs this check.
        if (componentName.getClassName().equals(
                myComponentName.getClassName())) {
            return true;
        }

        // 設定ウィジェットは例外とする
        if (componentName.getClassName().equals(
                "com.android.settings.widget.SettingsAppWidgetProvider")) {
            return true;
        }

        // 緊急通報中は関連アプリの判定も行う
        if (AgentUtil.isEmergencyCalling(getApplicationContext())) {
            // 緊急通報ダイアログ画面
            if (componentName.getPackageName().equals("com.android.phone")) {
                // During an emergency call, these stay usable: the phone package, the emergency
                // info screen (Nougat and later) and each package from
                // getEmergencyDialRelationPackages. Outside an emergency call, none of these
                // exceptions apply.
                return true;
            }

            // 利用者情報・医療情報画面
            if (BuildInfomation.isSupportedNougatApi()) {
                if ("com.android.emergency".equals(componentName.getPackageName())
                        && "com.android.emergency.view.ViewInfoActivity".equals(componentName.getClassName())) {
                    return true;
                }
            }

            // 緊急通報関連アプリのフォアグランドチェック
            String[] packageNames = LockActivitySupportedLockNow.getEmergencyDialRelationPackages(getApplicationContext());
            // A null or empty list simply adds no exceptions.
            if (null != packageNames && packageNames.length > 0) {
                for(String packageName : packageNames) {
                    if (componentName.getPackageName().equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        // デバイスがオーバレイに対応するか
        if (!DeviceLockController.isOverlaySupportedDevice()) {
            // 画面がロックされているか
            if (AgentUtil.isScreenLocked(getApplicationContext())){
                // 着信中か
                if (!AgentUtil.isRinging(getApplicationContext())) {
                    // On devices without overlay support, a locked screen with nothing ringing
                    // needs no relaunch. While ringing, this rule does not apply and the later
                    // checks decide.
                    return true;
                }
            }
        }
        // デバイスがシステムロックに対応するか
        if (DeviceLockController.isSystemLockSupportedDevice()) {
            // ロックタイプの判定
            if (AbstractLockActivity.LOCK_TYPE_SYSTEM_LOCK == AgentUtil.readPreferencesInt(getApplicationContext(), "lock_type", AbstractLockActivity.LOCK_TYPE_NONE)) {
                // 画面がロックされているか
                if (AgentUtil.isScreenLocked(getApplicationContext())) {
                    // On a device that supports system lock, a locked screen counts as allowed
                    // when the lock type is the system-lock type. The lock type comes from the
                    // preference that handleObserveLock writes.
                    return true;
                }
            }
        }
        
        // Any other component in front makes the loop relaunch mIntent.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actOnDestroy() {
        // The observation thread is stopped before the toast, overlay and receiver are torn down.
        // The thread itself restores and removes the saved audio settings when its loop ends. The
        // final mAlertManager.stop covers a ringtone still playing.
        Log.d(LOG_TAG, "onDestroy");
        // mIntent is null when no start command got past the polling and lock-type checks.
        if(mIntent != null) {
            Log.v(LOG_TAG, mIntent.getComponent().getShortClassName()	+ ":end");
        }

        if (lockView != null) {
            ShowHomeKeyToast.clearBitmap(lockView);
            lockView = null;
        }

        // スレッドの停止
        stopObservationThread();
        mThread = null;

        // Toast表示の停止
        setShowHomeKeyToast(false);
        mShowHomeKeyToast = null;

        // Overlay表示の停止
        setShowHomeKeyOverlay(false);
        mRemoteLockOverlay = null;

        unregisterReceiver(mCallReceiver);
        mCallReceiver = null;

        mIntent = null;
        myComponentName = null;

        if( mAlertManager != null ){
            mAlertManager.stop();
        }
    }

    /**
     * バックグラウンドのプロセスを停止する
     * @param context
     */
    public static void killBackGroundApp(Context context) {
        // On Lollipop and later, kills processes at background importance. This app's package is
        // spared only when one of its tasks is running. The task list is capped at the number of
        // running processes.
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runProcessList = am.getRunningAppProcesses();
        List<ActivityManager.RunningTaskInfo> runTaskList = am.getRunningTasks(runProcessList.size());

        if (AndroidApiVersions.isSupportedLollipopApi()) {
            List<String> activityPackages = new ArrayList<String>();

            // Only this app's own package name can be added, once per matching task. The list is
            // therefore either empty or holds copies of that single value.
            for (int i = 0; i < runTaskList.size(); i++) {
                final String packageName = runTaskList.get(i).baseActivity.getPackageName();
                if (TextUtils.equals(packageName, context.getPackageName())) {
                    activityPackages.add(packageName);
                }
            }

            // Walks the list from the end; the order does not change which packages are killed.
            for (int i = runProcessList.size() - 1; i >= 0; i--) {

                // Larger importance values mean less important processes, so this matches
                // background processes and anything ranked below them.
                if (runProcessList.get(i).importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    String[] pkgList = runProcessList.get(i).pkgList;
                    boolean isActivityPackage = false;
                    for (String pkg : pkgList) {
                        if (activityPackages.contains(pkg)) {
                            isActivityPackage = true;
                            break;
                        }
                    }

                    if (!isActivityPackage) {
                        for (String pkg : pkgList) {
                            // Every package hosted in the process is passed on, because
                            // killBackgroundProcesses works by package name.
                            am.killBackgroundProcesses(pkg);
                        }
                    }
                }
            }
        }
    }

    /**
     * 動作設定からのActionで実行された場合の処理
     * @param setActionIntent 動作設定から実行されたIntent
     * @param clazzName 起動するクラス名
     * @return 起動するIntent（ロック不要の場合はnull）
     */
    private Intent handleObserveLock(Intent setActionIntent, String clazzName) {

        // クラス名の保存
        AgentUtil.sendWriteSharedPreferencesIntent(getApplicationContext(),
                Collections.singletonMap("clazz_name", clazzName));
        // ロックタイプの保存
        int lockType = setActionIntent.getIntExtra("lock_type", AbstractLockActivity.LOCK_TYPE_NONE);
        // Extras are stored even when lock_type is LOCK_TYPE_NONE, so a later restart reads it and
        // stops instead of relocking.
        AgentUtil.sendWriteSharedPreferencesIntent(getApplicationContext(), Collections.singletonMap("lock_type", lockType));
        // アラート設定の保存
        boolean alertEnabled = setActionIntent.getBooleanExtra("alert_enabled", false);
        // Each value goes into its own single-entry preference write. The restore path in
        // actOnStart reads these same keys, so this command decides what a later null-Intent start
        // relaunches.
        AgentUtil.sendWriteSharedPreferencesIntent(getApplicationContext(), Collections.singletonMap("alert_enabled", alertEnabled));
        // アラート音指定パターンの保存
        int alertSoundNumber = setActionIntent.getIntExtra("alert_sound_number", -1);
        AgentUtil.sendWriteSharedPreferencesIntent(getApplicationContext(), Collections.singletonMap("alert_sound_number", alertSoundNumber));
        // ロックタイプがない場合は何もしない
        if(lockType == AbstractLockActivity.LOCK_TYPE_NONE) {
            return null;
        }

        // アラート設定の反映
        if( alertEnabled ){
            mAlertManager.setSoundNumber(alertSoundNumber);
            // A new lock command resets the failed-sound flag, so one failed-alert log can be
            // written per command.
            mAlertManager.clearFailedAlertSound();
            mAlertEnable = true;
        } else {
            mAlertEnable = false;
        }

        return createIntent(clazzName, lockType, alertEnabled, alertSoundNumber);
    }

    /**
     * 起動するIntentの生成
     * @param clazzName クラス名
     * @param lockType ロックタイプ
     * @param alertEnabled アラート有効
     * @param alertSoundNumber アラート音指定パターン
     * @return 生成したIntent
     */
    private Intent createIntent(String clazzName, int lockType,  boolean alertEnabled,  int alertSoundNumber) {
        // Targets a class inside this app's package by name. The extras repeat the stored
        // preferences and add lock_flg set to true.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                getApplicationContext().getPackageName(), clazzName));
        // FLAG_ACTIVITY_NEW_TASK is needed because the Intent is started from a service context.
        // CLEAR_TOP removes activities above an existing instance of the target in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 追加Extra
        intent.putExtra("lock_type", lockType);	// ロックタイプ
        intent.putExtra("lock_flg", true);			// ロックフラグ
        intent.putExtra("alert_enabled", alertEnabled);	// アラート無効有効
        intent.putExtra("alert_sound_number", alertSoundNumber);// アラート音指定パターン

        return intent;
    }

    /**
     * サービスを再起動するかを返す
     */
    @Override
    protected boolean isRestart() {
        // Always true, so the base class is told to restart this service.
        return true;
    }

    /**
     * Serviceのクラスを返す
     */
    @Override
    protected Class<?> getServiceClass() {
        return ObservationService.class;
    }

    /**
     * Homekey表示Timerの作成
     * @param status Homekey表示状態
     */
    private void setShowHomeKeyOverlay(boolean status) {
        // Works on overlay devices only. Showing cancels any previous timer and starts a daemon
        // Timer that fires at once, then every OVERLAY_INTERVAL ms. Hiding cancels and nulls the
        // timer and cancels the overlay. The toast methods use this same mTimer field.
        if (DeviceLockController.isOverlaySupportedDevice()) {
            if (status) {
                if( mTimer != null ) {
                    mTimer.cancel();
                }

                mTimer = new Timer(true);
                mTimer.schedule(new TimerTask() {
                    public void run() {
                        // The timer thread posts to the main looper, so the overlay is shown from
                        // the main thread.
                        mHandler.post(new Runnable() {
                            public void run() {
                                if(mRemoteLockOverlay != null) {
                                    // Below Marshmallow no permission check is made; from
                                    // Marshmallow on, the overlay is shown only while the required
                                    // permissions are granted.
                                    if (!BuildInfomation.isSupportedMarshmallowApi()
                                            || mAgentPermissionController.checkRequiredPermission()) {
                                        mRemoteLockOverlay.show();
                                    }
                                }
                            }
                        });
                    }
                }, 0, OVERLAY_INTERVAL);
            } else {
                // 表示停止
                if( mTimer != null ) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if(mRemoteLockOverlay != null) {
                    mRemoteLockOverlay.cancel();
                }
            }
        }
    }

    /**
     * Homekey表示Timerの作成
     * @param status Homekey表示状態
     */
    private void setShowHomeKeyToast(boolean status) {
        // オーバレイを使用するデバイスの場合はToastを使用しない
        if (DeviceLockController.isOverlaySupportedDevice()) {
            // Works on toast devices only. The timer calls show directly from its own thread,
            // starting at once and repeating every TOAST_INTERVAL ms.
            return;
        }

        if (status) {
            if( mTimer != null ) {
                mTimer.cancel();
            }

            // The previous timer is cancelled first, so at most one toast timer runs. A daemon
            // Timer does not keep the process alive.
            mTimer = new Timer(true);
            mTimer.schedule(new TimerTask() {
                public void run() {
                    if(mShowHomeKeyToast != null) {
                        mShowHomeKeyToast.show();
                    }
                }
            }, 0, TOAST_INTERVAL);
        } else {
            // 表示停止
            if( mTimer != null ) {
                mTimer.cancel();
                mTimer = null;
            }
            if(mShowHomeKeyToast != null) {
                mShowHomeKeyToast.cancel();
            }
        }
    }

    /**
     * 画面ロック監視用のObservationThread
     */
    private class ObservationThread extends Thread {

        /**
         * Saves the audio settings, then loops every 500 ms while mLoopFlg holds: first the alert
         * handling, then the foreground check. After the loop, the alert stops, audio is restored
         * and the saved keys are removed, so the next thread saves fresh values.
         */
        @Override
        public void run() {
            Log.v(LOG_TAG, "Thread Start");

            // Only missing keys are written. Values left by an earlier run that never reached
            // removeAudioSetting are kept, not replaced by already-forced levels.
            mAlertManager.saveAudioSetting();

            // Records whether this thread forced the audio settings, so an off-hook call restores
            // them even when the ringtone is no longer playing.
            boolean audioForced = false;
            // ループ処理
            while (mLoopFlg) {
                // オーバーレイ対応端末で、アラートが有効かつ通話中でなければアラートの再生をおこなう
                if (DeviceLockController.isOverlaySupportedDevice() && mAlertEnable) {
                    // Off-hook means a call is in progress: the alert stops and the saved audio
                    // settings come back for the call. Once the call ends, the next pass forces
                    // the volumes again and restarts the alert.
                    if (AgentUtil.getTelephonyManagerCallState(mTelephonyManager) == TelephonyManager.CALL_STATE_OFFHOOK) {
                        if (mAlertManager.isPlaying() || audioForced) {
                            mAlertManager.stop();
                            mAlertManager.restoreAudioSetting();
                            audioForced = false;
                        }
                    } else {
                        // On the first idle pass mRingtone is still null, so forceVolumeSettings
                        // changes nothing and start() picks the ringtone. From the second pass,
                        // 500 ms later, the volumes are forced to maximum while it plays.
                        mAlertManager.forceVolumeSettings();
                        audioForced = true;
                        if (!mAlertManager.isPlaying()) {
                            mAlertManager.start();
                        }
                    }
                 }

                // アクティビティチェック
                if (isTopActivityAllowed()) {
                    // When the foreground is allowed, a running home-key timer is stopped through
                    // the main thread. On overlay devices this happens only below Lollipop.
                    if (DeviceLockController.isOverlaySupportedDevice()) {
                        if (!AndroidApiVersions.isSupportedLollipopApi()) {
                            if (mTimer != null) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        setShowHomeKeyOverlay(false);
                                    }
                                });
                            }
                        }
                    } else {
                        if (mTimer != null) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    setShowHomeKeyToast(false);
                                }
                            });
                        }
                    }
                } else {
                    // 保持したIntentの発行
                    try {
                        // Launched on every pass that finds a foreign component in front, which is
                        // at most about twice a second.
                        startActivity(mIntent);
                    } catch (ActivityNotFoundException anfe) {
                        Log.e(LOG_TAG, anfe.getMessage(), anfe);
                        // Breaking out here ends the thread with mLoopFlg still true.
                        // startObservationThread deals with this when it finds the thread
                        // TERMINATED.
                        break;
                    }
                }

                // 監視は0.5秒間隔
                try {
                    // An interrupt only cuts this sleep short; the loop continues until mLoopFlg
                    // is cleared.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mAlertManager.stop();
            mAlertManager.restoreAudioSetting();
            mAlertManager.removeAudioSetting();

            Log.v(LOG_TAG, "Thread End");
        }
    };

    /**
     * Plays a notification ringtone as the lock alert and manages the audio state around it.
     * saveAudioSetting records the ringer mode, the ring and notification volumes and, where
     * applicable, the speakerphone state in preferences. forceVolumeSettings raises them, and
     * restoreAudioSetting writes them back. Public methods are synchronized because the
     * observation thread and the service's start handling both call them.
     */
    private static class AlertManager {

        /**
         * Preference keys for the saved audio state; a present key marks a value still waiting to
         * be restored.
         */
        private static final String RINGER_MODE_KEY = "ringer_mode";
        private static final String AUDIO_RINGTONE_VOLUME_KEY = "audio_ringtone_volume";
        private static final String AUDIO_NOTIFICATION_VOLUME_KEY = "audio_notification_volume";
        private static final String AUDIO_SPEAKERPHONE_ON_KEY = "audio_speakerphone_on";

        private Context mContext;
        private RingtoneManager mRingtoneManager;
        private Ringtone mRingtone;
        /**
         * 1-based position in the notification ringtone list; -1 means no sound was chosen.
         */
        private int mSoundNumber = -1;
        /**
         * Number of notification ringtones found at construction; serves as the upper bound for
         * mSoundNumber.
         */
        private int mSoundCount;
        /**
         * Set after a failed-alert log is written, so that log is written only once until
         * clearFailedAlertSound.
         */
        private boolean mFailedAlertSound = false;
        private DeviceLockController mDeviceLockController;
        private AudioManager mAudioManager;
        /**
         * True only after this class switched the communication device, so restoreAudioSetting
         * clears only a device it set itself.
         */
        private boolean isSetCommunicationDevice = false;

        public AlertManager(Context context) {
            mContext = context;
            mRingtoneManager = new RingtoneManager(mContext);
            mRingtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            mSoundCount = mRingtoneManager.getCursor().getCount();
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mDeviceLockController = new DeviceLockController(mContext);
        }

        public synchronized void setSoundNumber(int num) {
            mSoundNumber = num;
        }

        public synchronized void clearFailedAlertSound() {
            mFailedAlertSound = false;
        }

        /**
         * アラートが再生中か判別する
         * @return 再生中はtrue、それ以外はfalse
         */
        public synchronized boolean isPlaying() {
            if (mRingtone != null) {
                return mRingtone.isPlaying();
            }
            return false;
        }

        /**
         * アラートを再生する.
         * @return 再生状態はtrue, それ以外はfalse
         */
        public synchronized boolean start() {
            // The ringtone is looked up on every call, so a changed sound number takes effect at
            // the next start.
            Ringtone ringtone = getRingtone(mSoundNumber);

            // Ringtones are compared by title. When they differ, the old one is stopped before
            // being replaced, so this class does not leave two playing.
            if (!isSameRingtone(mRingtone, ringtone)) {
                if (mRingtone != null) {
                    if (mRingtone.isPlaying()) {
                        mRingtone.stop();
                    }
                }
                mRingtone = ringtone;
            }

            if (mRingtone != null) {
                if (!mRingtone.isPlaying()) {
                    mRingtone.play();
                }
            } else if (!mFailedAlertSound) {
                // アラート再生失敗のログを作成する
                mDeviceLockController.createDeviceLockLog(DeviceLockController.LOG_KIND_FAILED_ALERT_SOUND, AgentLogColumns.DeviceLock.AlertSound.FAILED);
                mFailedAlertSound = true;
            }
            // Reports whether a ringtone is now playing; false when none could be found.
            return (mRingtone != null) ? mRingtone.isPlaying() : false;
        }

        /**
         * アラートを停止する.
         * @return 再生状態はtrue, それ以外はfalse
         */
        public synchronized boolean stop() {
            // The ringtone object is kept after stopping, so start can resume it without replacing
            // it when the sound is unchanged.
            if (mRingtone != null) {
                if (mRingtone.isPlaying()) {
                    mRingtone.stop();
                }
            }
            return (mRingtone != null) ? mRingtone.isPlaying() : false;
        }

        /**
         * 端末設定の音量設定を強制的に変更する
         */
        public synchronized void forceVolumeSettings() {

            // Does nothing until start has set a ringtone. Otherwise it sets normal ringer mode
            // and the maximum ring and notification volumes, changing each only if it differs, and
            // routes audio to the loudspeaker.
            if (null != mRingtone) {
                int ringtoneVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                int notificationVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

                if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    safeSetRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }

                if (ringtoneVolume != mAudioManager.getStreamVolume(AudioManager.STREAM_RING)) {
                    // Flags 0 asks for no extra behaviour, such as showing the volume UI.
                    safeSetStreamVolume(AudioManager.STREAM_RING, ringtoneVolume, 0);
                }
                if (notificationVolume != mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) {
                    safeSetStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
                }

                // Where the UpsideDownCake check holds, the communication-device API is used
                // instead of speakerphone. This matches saveAudioSetting, which stores the
                // speakerphone key only when that check fails.
                if (BuildInfomation.isSupportedUpsideDownCakeApi()) {
                    forceAudioDeviceToBuiltinSpeaker();
                } else {
                    if (!mAudioManager.isSpeakerphoneOn()) {
                        mAudioManager.setSpeakerphoneOn(true);
                    }
                }
            }
        }

        /**
         * Picks the first built-in speaker among the available communication devices. It switches
         * to it only when a current device exists and is not already a speaker. Any failure is
         * logged and leaves the routing unchanged.
         */
        private void forceAudioDeviceToBuiltinSpeaker() {

            AudioDeviceInfo audioDeviceInfo = null;

            for (AudioDeviceInfo deviceInfo : mAudioManager.getAvailableCommunicationDevices()) {
                if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                    audioDeviceInfo = deviceInfo;
                    break;
                }
            }

            if (null != audioDeviceInfo) {
                AudioDeviceInfo currentDeviceInfo = mAudioManager.getCommunicationDevice();

                if (null != currentDeviceInfo) {
                    if (currentDeviceInfo.getType() != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                        try {
                            mAudioManager.setCommunicationDevice(audioDeviceInfo);
                            isSetCommunicationDevice = true;
                        } catch (IllegalArgumentException e) {
                            Log.e(LOG_TAG, "AudioDeviceInfo setting error: Invalid device is specified.", e);
                        }
                    }
                } else {
                    Log.e(LOG_TAG, "AudioDeviceInfo setting error: Current audio device is null.");
                }
            } else {
                Log.e(LOG_TAG, "AudioDeviceInfo setting error: TYPE_BUILTIN_SPEAKER is not found.");
            }
        }

        /**
         * 設定された通知音を取得する
         * @param number 通知音の番号
         * @return 指定の通知音・現在設定されている通知音・最初の通知音のいずれか
         */
        private Ringtone getRingtone(int number) {

            //指定の通知音設定
            Ringtone ringtone = getSelectNotification(number);
            // Fallback order: the chosen number, then the default notification sound, then
            // ringtone number 1. Example: with 5 sounds, number 7 is out of bounds, so the current
            // default is used. If that is also unavailable, index 0 is tried, and with no sounds
            // at all the result is null.
            if (ringtone == null) {
                // 指定がない又は指定の通知音が存在しない場合は現在設定されている通知音
                ringtone = getCurrentNotification();
                if (ringtone == null) {
                    // 現在の通知音も取得できない場合は最初に見つかる通知音を使用する
                    ringtone = getFirstNotification();
                }
            }
            return ringtone;
        }

        /**
         * Two nulls count as the same, and a null never matches a ringtone. Two ringtones match
         * when their titles are equal, so different sounds with the same title count as one.
         */
        private boolean isSameRingtone(Ringtone left, Ringtone right) {

            boolean result = false;
            if (left == null) {
                if(right == null) {
                    result = true;
                }
            } else {
                if (right != null) {
                    result = TextUtils.equals(left.getTitle(mContext), right.getTitle(mContext));
                }
            }
            return result;
        }

        /**
         * 現在のデフォルトの通知音取得
         * @return 現在の通知音
         */
        private Ringtone getCurrentNotification() {

            // Returns null when no default notification URI is set.
            Uri notification = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_NOTIFICATION);
            if (notification == null) {
                return null;
            }
            return RingtoneManager.getRingtone(mContext, notification);
        }

        /**
         * ユーザが指定した通知音を取得する
         * @param selectedItemNum ユーザが指定した通知音の番号（1から始まる）
         * @return ユーザが指定した通知音（指定がない・取得できない場合はnull）
         */
        private Ringtone getSelectNotification(int selectedItemNum) {
            Ringtone result = null;
            // Exceptions from the lookup are swallowed and give null, just like an out-of-range
            // number. Example: number 3 with 5 sounds reads index 2.
            if (selectedItemNum != -1) {
                try {
                    //ユーザが選択した通知音の索引をRingtoneManagerから取得し、選択した通知音をセットする。
                    if (!isSoundNumberOutOfBounds(selectedItemNum)) {
                        result = mRingtoneManager.getRingtone(toIndex(selectedItemNum));
                    }
                } catch (Exception e) {
                }
            }
            return result;
        }

        /**
         * 最初の通知音を取得する
         * @return 最初の通知音
         */
        private Ringtone getFirstNotification() {
            // Number 1 maps to index 0; with an empty ringtone list it is out of bounds and the
            // result is null.
            Ringtone defaultRingtone = getSelectNotification(1);
            return defaultRingtone;
        }

        /**
         * Each value is written only if its key is absent, so the earliest saved state wins until
         * removeAudioSetting runs.
         */
        private void saveAudioSetting() {

            if (!AgentUtil.containsKey(mContext, RINGER_MODE_KEY)) {
                AgentUtil.writePreferencesInt(mContext, RINGER_MODE_KEY, mAudioManager.getRingerMode());
            }
            if (!AgentUtil.containsKey(mContext, AUDIO_RINGTONE_VOLUME_KEY)) {
                AgentUtil.writePreferencesInt(mContext, AUDIO_RINGTONE_VOLUME_KEY, mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
            }
            if (!AgentUtil.containsKey(mContext, AUDIO_NOTIFICATION_VOLUME_KEY)) {
                AgentUtil.writePreferencesInt(mContext, AUDIO_NOTIFICATION_VOLUME_KEY, mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            }
            if (!BuildInfomation.isSupportedUpsideDownCakeApi()) {
                if (!AgentUtil.containsKey(mContext, AUDIO_SPEAKERPHONE_ON_KEY)) {
                    AgentUtil.writePreferencesBoolean(mContext, AUDIO_SPEAKERPHONE_ON_KEY, mAudioManager.isSpeakerphoneOn());
                }
            }
        }

        /**
         * Volumes are restored first and the ringer mode last. The speakerphone value is used only
         * when forceAudioDeviceToBuiltinSpeaker did not set a communication device. Absent keys
         * are skipped, so the read defaults 0 and false are never applied.
         */
        private void restoreAudioSetting() {

            if (AgentUtil.containsKey(mContext, AUDIO_RINGTONE_VOLUME_KEY)) {
                safeSetStreamVolume(AudioManager.STREAM_RING,
                        AgentUtil.readPreferencesInt(mContext, AUDIO_RINGTONE_VOLUME_KEY, 0), 0);
            }
            if (AgentUtil.containsKey(mContext, AUDIO_NOTIFICATION_VOLUME_KEY)) {
                safeSetStreamVolume(AudioManager.STREAM_NOTIFICATION,
                        AgentUtil.readPreferencesInt(mContext, AUDIO_NOTIFICATION_VOLUME_KEY, 0), 0);
            }
            if (BuildInfomation.isSupportedUpsideDownCakeApi() && isSetCommunicationDevice) {
                mAudioManager.clearCommunicationDevice();
                isSetCommunicationDevice = false;
            } else if (AgentUtil.containsKey(mContext, AUDIO_SPEAKERPHONE_ON_KEY)) {
                mAudioManager.setSpeakerphoneOn(
                        AgentUtil.readPreferencesBoolean(mContext, AUDIO_SPEAKERPHONE_ON_KEY, false));
            }
            if (AgentUtil.containsKey(mContext, RINGER_MODE_KEY)) {
                safeSetRingerMode(AgentUtil.readPreferencesInt(mContext, RINGER_MODE_KEY, 0));
            }
        }

        /**
         * Runs after restoring, so the next run saves fresh values. The speakerphone key is
         * removed only where saveAudioSetting writes it.
         */
        private void removeAudioSetting() {

            if (AgentUtil.containsKey(mContext, RINGER_MODE_KEY)) {
                AgentUtil.removePreferences(mContext, RINGER_MODE_KEY);
            }
            if (AgentUtil.containsKey(mContext, AUDIO_RINGTONE_VOLUME_KEY)) {
                AgentUtil.removePreferences(mContext, AUDIO_RINGTONE_VOLUME_KEY);
            }
            if (AgentUtil.containsKey(mContext, AUDIO_NOTIFICATION_VOLUME_KEY)) {
                AgentUtil.removePreferences(mContext, AUDIO_NOTIFICATION_VOLUME_KEY);
            }
            if (!BuildInfomation.isSupportedUpsideDownCakeApi()) {
                if (AgentUtil.containsKey(mContext, AUDIO_SPEAKERPHONE_ON_KEY)) {
                    AgentUtil.removePreferences(mContext, AUDIO_SPEAKERPHONE_ON_KEY);
                }
            }
        }

        /**
         * セキュリティ対応:SecurityExceptionを捕捉した上でのボリューム設定
         */
        private void safeSetStreamVolume(int type, int index, int flags) {
            // A SecurityException is printed and ignored, so a refused volume change does not end
            // the observation thread.
            try {
                mAudioManager.setStreamVolume(type, index, flags);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        /**
         * セキュリティ対応:SecurityExceptionを捕捉した上での着信モード設定
         */
        private void safeSetRingerMode(int mode) {
            // Ringer mode changes get the same handling: a SecurityException is printed and
            // ignored.
            try {
                mAudioManager.setRingerMode(mode);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        /**
         * Valid numbers run from 1 to mSoundCount. Example: with 4 sounds, 0 and 5 are out of
         * bounds and 4 is valid.
         */
        private boolean isSoundNumberOutOfBounds(int selectedItemNum) {
            return selectedItemNum <=0 || mSoundCount < selectedItemNum;
        }

        /**
         * Turns the 1-based number into the 0-based position that RingtoneManager expects; 1
         * becomes 0.
         */
        private int toIndex(int selectedItemNum) {
            return --selectedItemNum;
        }
    }
}
