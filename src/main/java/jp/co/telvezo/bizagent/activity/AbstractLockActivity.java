/*
 * Provides the shared base for full-screen remote-lock screens. onCreate reads the lock extras
 * from the launching Intent, inflates R.layout.lock and disables the keyguard. It then tells
 * ObservationService to watch the lock and records the lock for its command ID. onNewIntent either
 * refreshes the message, relocks with new settings, or ends the lock. The lock type, alert
 * settings and request flag live in static fields shared by every instance of every subclass,
 * while emergency-call progress is kept in the "emergency_call" preference. Several paths go
 * through startUnlock, which stops observation, re-enables the keyguard and closes the screen: a
 * matching unlock code, polling being off, or an unlock Intent outside a shown system lock.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.config.AgentIntents;
import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.controller.VirusBusterController;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.entity.command.DeviceLockCommandQueueTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.IOptimalAgentService;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.service.ObservationService;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * ロック画面の共通機能を実装しています。
 */
@SuppressWarnings("deprecation")
public abstract class AbstractLockActivity extends AppCompatActivity {
    private static final String TAG = AbstractLockActivity.class.getSimpleName();
    /**
     * Application context set in onCreate; onDestroy clears it only when the last request was an
     * unlock.
     */
    protected Context mContext;
    /**
     * Held between setUnlockKeyGuard and resetUnlockKeyGuard; a non-null value means this activity
     * currently has the keyguard disabled.
     */
    protected KeyguardManager.KeyguardLock mKeyguardLock = null;
    protected TelephonyManager mTelephonyManager = null;
    protected DeviceLockController mLockController = null;
    protected VirusBusterController mVirusBusterController = null;
    /**
     * Expected unlock code, reloaded from preferences each time requireUnlockCode runs and then
     * compared by checkUnlockCode.
     */
    private String mUnlockCode = null;
    /**
     * Input field of the unlock dialog, set only by makeUnlockDialog; while it is null the dialog
     * branch of requireUnlockCode does nothing.
     */
    private EditText mEditText;

    /**
     * Built once in the lock branch of onCreate and reused for every unlock attempt; dismissed in
     * onDestroy.
     */
    private Dialog mUnlockCodeDialog = null;
    /**
     * Non-null while an update is in progress; startProgressDialog uses it as a guard so only one
     * dialog exists.
     */
    protected ProgressDialog mProgressDialog = null;

    /** サービスへのバインドが完了しているかを示します。 */
    protected boolean isBound = false;

    /** 実行中の処理(更新 等)があるかを示します。 */
    protected boolean isRunningAction = false;

    /** ロック画面を表示する要求が存在することを示します。 */
    protected static boolean mReqLockFlg;
    /** 緊急通報機能がサポートされるかを示します。 */
    protected Boolean isSupportedEmergencyCall = null;
    /** レシーバーが登録済みであることを示します。 */
    private AtomicBoolean isReceiverRegistered = new AtomicBoolean(false);

    /**
     * ObservationServiceに渡すアクションの種類を表します。
     */
    protected enum ObserveActionTypes {
        /**
         * Each constant is mapped to an action string by the subclass's getObserveAction before it
         * is sent to ObservationService.
         */
        OBSERVE_LOCK, SHOW_GUARD_VIEW, CANCEL_GUARD_VIEW
    }

    // Activity Call Intent
    public static final String LOCK_FLG_KEY = "lock_flg";
    /**
     * When absent from the Intent, the lock type defaults to LOCK_TYPE_SCREEN in onCreate but to
     * LOCK_TYPE_NONE in onNewIntent; it is also forwarded as an extra to ObservationService.
     */
    public static final String LOCK_TYPE_KEY = "lock_type";
    /**
     * Command ID passed to the lock log and to the command-queue update; a null or empty value
     * skips the lock-preference cleanup in unlock().
     */
    public static final String LOCK_COMMAND_ID_KEY = "lock_command_id";
    public static final String LOCK_ALERT_ENABLED_KEY = "alert_enabled";
    public static final String LOCK_ALERT_SOUND_NUMBER = "alert_sound_number";

    /**
     * LOCK_FLG_KEY defaults to unlock in onCreate but to lock in onNewIntent.
     */
    public static final boolean LOCK_FLG_LOCK = true;
    public static final boolean LOCK_FLG_UNLOCK = false;

    /**
     * LOCK_TYPE_NONE keeps the update button's visibility as it is but disables it, and in
     * onNewIntent it means "keep the current type".
     */
    public static final int LOCK_TYPE_NONE = 0;
    public static final int LOCK_TYPE_SCREEN = 1;
    public static final int LOCK_TYPE_LOCATION = 2;
    public static final int LOCK_TYPE_DISCONNECT = 3;
    public static final int LOCK_TYPE_IMSI = 4;
    public static final int LOCK_TYPE_FAILED_PASSWORDS = 5;
    public static final int LOCK_TYPE_RESTRICT_SDCARD = 6;
    public static final int LOCK_TYPE_COMMAND = 7; // コマンドからの呼び出し
    public static final int LOCK_TYPE_SYSTEM_LOCK = 8; // システムロックからの呼び出し

    /** 緊急通報をサポートしない端末のモデル名 */
    protected static final List<String> EMERGENCY_DIAL_UNSUPPORTED_DEVICES = Arrays.asList("FZ-A1B", "JT-B1");
    /** ロック種別 */
    protected static int mLockType = LOCK_TYPE_NONE;
    /** ロック開始時に警告音を鳴らすかを指定します。 */
    protected static boolean mAlertSoundEnabled;
    /** 再生する着信音のIDを保持します。 */
    protected static int mAlertSoundNumber = -1;
    /** ウィンドウマネージャのインスタンスを保持します。 */
    protected static WindowManager windowManager;

    /** ロック タイマー */
    private CountDownTimer mLockTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            //処理なし
        }

        // Fires once, about one second after startLock(true) starts the timer, and swaps the
        // unlock images for the locked ones; it returns quietly if the lock layout was never
        // inflated.
        @Override
        public void onFinish() {
            LinearLayout tmpLinearLayout = findViewById(R.id.ScreenLocker);
            if (tmpLinearLayout == null) {
                return;
            }

            tmpLinearLayout.setBackgroundResource(R.drawable.lock_back);
            ((ImageView) tmpLinearLayout.findViewById(R.id.LockIcon)).setImageResource(R.drawable.lock_icon_lock);
            ((ImageView) tmpLinearLayout.findViewById(R.id.LockText)).setImageResource(R.drawable.lock_text_lock);
        }
    };

    /** 解除 タイマー */
    private CountDownTimer mUnlockTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            //処理なし
        }

        // About one second after startUnlock with UNLOCK_TIMER_ON, closes the activity, so the
        // unlocked images stay visible briefly.
        @Override
        public void onFinish() {
            finish();
        }
    };

    /**
     * Chooses in startUnlock between closing after the one-second unlock timer (ON) and closing at
     * once (OFF).
     */
    protected static final int UNLOCK_TIMER_ON = 0;
    protected static final int UNLOCK_TIMER_OFF = 1;

    /** 現在表示しているメッセージ */
    protected String mCurrentLockMessage = null;
    /**
     * Shows feedback for the unlock code; onDestroy cleans it up and clears it.
     */
    private ToastWrapper mToast = null;

    /**
     * Set only on API 33 and up, where onCreate registers an empty back callback and onDestroy
     * removes it.
     */
    private OnBackInvokedDispatcher mOnBackInvokedDispatcher = null;
    private OnBackInvokedCallback mOnBackInvokedCallback = null;

    /** サービスのインスタンス */
    protected IOptimalAgentService agentService;

    /** サービスとの通信設定 */
    private ServiceConnection agentConnection = new ServiceConnection() {

        // Converts the binder to the AIDL interface and enables the update button, which can only
        // work once the service is bound.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // サービス接続後の処理
            agentService = IOptimalAgentService.Stub.asInterface(service);
            isBound = true;

            // 更新ボタンを有効化
            updateButtonSettings(true);
        }

        // Clearing agentService disables updates until onStart binds again, since onStart binds
        // whenever isBound is false.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // サービス切断後の処理
            agentService = null;
            isBound = false;

            // 更新ボタンを無効化
            updateButtonSettings(false);
        }

    };

    /** 更新タスクの結果を受け取るリスナ */
    private ManualUpdateTask.ManualUpdateTaskListener updateTaskListener = new ManualUpdateTask.ManualUpdateTaskListener() {
        // Receives the ManualUpdateTask outcome; finishUpdate closes the progress dialog and frees
        // the action guard whatever the flag says.
        @Override
        public void onResult(boolean flag) {
            finishUpdate(flag);
        }
    };

    /**
     * 各Activityでロック画面の表示を準備します。<br>
     * 
     * 本メソッドはonCreate()の中で、ロック要求の判定より前に呼び出されます。<br>
     * 
     * 特段の理由がなければオーバーライドは不要です。
     */
    protected void actPrepare() {
    }

    /**
     * 各Activityでロック画面作成時の処理を示します。<br>
     */
    protected abstract void actOnCreate(Bundle savedInstanceState);

    /**
     * ロック画面表示開始時 の 各Activityの動作を示します。<br>
     * <br>
     * 本メソッドは startLock() の最後に呼び出されます。
     * @param lockMessageId ロックコマンドのID
     * @return 現在のロックタイプ
     */
    protected int actStartLock(String lockMessageId) {
        // startLock stores the returned value in mLockType, so an override can change the active
        // lock type.
        return mLockType;
    }

    /**
     * ロック画面を終了する際の 各Activityの動作を示します。<br>
     * <br>
     * 本メソッドは startUnlock() から呼び出されます。
     */
    protected void actStartUnlock() {
    }

    /**
     * ユーザジェスチャー時 の 各Activityの動作を示します。<br>
     */
    protected abstract void actOnUserLeaveHint();

    /**
     * 画面表示に使用されるロックメッセージの更新を通知します。 継承先でオーバーライドする必要がある場合のみオーバーライドします。
     * @param lockMessage 現在表示されているロックメッセージ
     */
    protected void actUpdateMessage(String lockMessage) {
    }

    protected int getObserveType() {
        // Lock type sent with OBSERVE_LOCK when observation starts; subclasses may report a
        // different type here.
        return mLockType;
    }

    /**
     * ObservationServiceに渡すアクションをサブクラスで定義します。<br>
     * 
     * @param actionType ObservationServiceに依頼する処理の種類
     * 
     * @return ObservationServiceに渡すアクション文字列
     */
    protected abstract String getObserveAction(ObserveActionTypes actionType);

    protected boolean isSupportedKeyGuard() {
        // While this returns false, system-lock requests are never shown: onCreate unlocks at
        // once, and onNewIntent reports the system lock as not completed.
        return false;
    }

    // *****************************************************************
    // ライフサイクルメソッド
    // *****************************************************************

    /** アクティビティ起動時に呼び出されます。 */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面向き制御
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Portrait is forced on every API level except 26.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The controllers get the application context, so they hold no reference to this activity.
        mContext = getApplicationContext();
        mLockController = new DeviceLockController(mContext);
        mVirusBusterController = new VirusBusterController(mContext);

        // Stored in a static field, so every instance sees the window manager of the most recently
        // created lock activity.
        windowManager = getWindowManager();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (BuildInfomation.isSupportedSApi()) {
            // Created only on API 31 and up, where registerEmergencyCallSetting registers it as a
            // TelephonyCallback.
            callStateChangeListener = new CallStateChangeListener();
        }

        mToast = new ToastWrapper(mContext);

        // 各Activityの準備処理
        actPrepare();

        // With polling off no lock is applied: startUnlock with UNLOCK_TIMER_OFF closes the
        // activity at once, and the null command ID leaves the lock preferences untouched.
        if (!AgentUtil.readPreferencesBoolean(getApplicationContext(), "polling", false)) {
            // ポーリングが無効な場合はロックを即時解除する
            startUnlock(UNLOCK_TIMER_OFF, null);
            return;
        }

        Intent i = getIntent();
        // These writes go to static fields, so they overwrite the state seen by any other lock
        // activity instance.
        mReqLockFlg = i.getBooleanExtra(LOCK_FLG_KEY, LOCK_FLG_UNLOCK);
        mLockType = i.getIntExtra(LOCK_TYPE_KEY, LOCK_TYPE_SCREEN);
        mAlertSoundEnabled = i.getBooleanExtra(LOCK_ALERT_ENABLED_KEY, false);
        mAlertSoundNumber = i.getIntExtra(LOCK_ALERT_SOUND_NUMBER, -1);
        String lockMessageId = i.getStringExtra(LOCK_COMMAND_ID_KEY);

        // A system lock that this subclass cannot show is ended immediately and logged as a
        // sustained unlock with its command ID.
        if (LOCK_TYPE_SYSTEM_LOCK == mLockType && !isSupportedKeyGuard()) {
            startUnlock(UNLOCK_TIMER_OFF, lockMessageId);
            return;
        }

        if (mReqLockFlg) {
            // ロック起動の場合

            // 各Activity固有のonCreate処理の実行
            actOnCreate(savedInstanceState);

            // ロック画面のセットアップ
            setContentView(R.layout.lock);

            // システムバーの領域まで描画する
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            // When isSupportedRApi holds, the window may extend into cutouts on every edge;
            // otherwise, when isSupportedPieApi holds, only into short-edge cutouts.
            if (BuildInfomation.isSupportedRApi()) {
                WindowLayoutHelper.setLayoutInDisplayCutoutMode(
                        getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
            } else if (BuildInfomation.isSupportedPieApi()) {
                WindowLayoutHelper.setLayoutInDisplayCutoutMode(
                        getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }

            // Captured by the insets listener below, which pads it by the current insets.
            ViewGroup viewGroup = findViewById(R.id.ScreenLocker);

            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
                // Pads the lock layout by the combined system-bar and cutout insets, so content
                // stays clear of them while the window draws edge to edge. For example, a 24 px
                // status bar and a 48 px navigation bar give a top padding of 24 and a bottom
                // padding of 48.
                Insets safeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                viewGroup.setPadding(safeInsets.left, safeInsets.top, safeInsets.right, safeInsets.bottom);
                // Lets the decor view also apply its default inset handling; returning the
                // original insets leaves them unconsumed for child views.
                WindowInsetsCompat.toWindowInsetsCompat(v.onApplyWindowInsets(insets.toWindowInsets()));
                return insets;
            });

            // ロック画面の表示をObservationServiceに通知
            startObservationService();

            // ボタン設定のロック画面表示用の変更
            updateButtonSettings(isBound);

            // ロックメッセージの表示
            updateLockMessage();

            // Must run before the unlock button can show a dialog, because it creates the
            // mEditText that requireUnlockCode checks.
            mUnlockCodeDialog = makeUnlockDialog();
            // onDestroy undoes this registration; isReceiverRegistered keeps unregister from
            // running when nothing was registered.
            registerEmergencyCallSetting();
            // A full lock disables the keyguard, starts the lock-image timer and records the lock
            // for this command.
            startLock(true, lockMessageId);
        } else {
            // ロック終了の場合
            if (false == BuildInfomation.isSupportedTiramisuApi()) {
                ObservationService.killBackGroundApp(getApplicationContext());
            }
            // An activity started only to unlock still runs the whole unlock path and closes after
            // the one-second timer.
            startUnlock(UNLOCK_TIMER_ON, lockMessageId);
        }


        if (BuildInfomation.isSupportedTiramisuApi()) {
            // 戻る操作を無効にする
            mOnBackInvokedDispatcher = getOnBackInvokedDispatcher();
            // An empty callback swallows back gestures and the back button on API 33 and up, so
            // the lock screen cannot be dismissed that way.
            mOnBackInvokedCallback = () -> {};

            mOnBackInvokedDispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    mOnBackInvokedCallback
            );
        }
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intentの内容から現在の振るまいを再計算します。
        mReqLockFlg = intent.getBooleanExtra(LOCK_FLG_KEY, true);
        // onNewIntent does not re-read the polling preference; onResume, which follows, does.
        String lockMessageId = intent.getStringExtra(LOCK_COMMAND_ID_KEY);

        // While a command lock is showing, an Intent without a command ID is ignored entirely,
        // including an unlock request.
        if (LOCK_TYPE_COMMAND == mLockType && TextUtils.isEmpty(lockMessageId)) {
            return;
        }

        // Refreshes the update button for the current type before the type may change below.
        updateButtonSettings(isBound);

        if (mReqLockFlg) {
            // 新しいロックの呼び出しが入った場合
            int lockType = intent.getIntExtra(LOCK_TYPE_KEY, LOCK_TYPE_NONE);

            // システムロックの場合はロックしない
            if (LOCK_TYPE_SYSTEM_LOCK == lockType && !isSupportedKeyGuard()) {
                // An unsupported system lock never reaches the screen; the controller is told that
                // it did not complete.
                mLockController.completedSystemLock(false, lockMessageId);
                return;
            }

            // 前回と同じロック内容であればメッセージの更新のみ行う
            boolean isSameBehavior = false;
            boolean newAlertEnabled = false;
            int newAlertNumber = -1;
            // For example, while SCREEN is shown with alert off and sound -1, a new Intent with no
            // type, alert off and no sound matches, so only the message is refreshed. A new type
            // of DISCONNECT fails the match and triggers a full relock.
            isSameBehavior = (lockType == LOCK_TYPE_NONE) || (mLockType == lockType);
            newAlertEnabled = intent.getBooleanExtra(LOCK_ALERT_ENABLED_KEY, false);
            isSameBehavior = isSameBehavior && (newAlertEnabled == mAlertSoundEnabled);

            newAlertNumber = intent.getIntExtra(LOCK_ALERT_SOUND_NUMBER, -1);
            isSameBehavior = isSameBehavior && (newAlertNumber == mAlertSoundNumber);

            if (isSameBehavior) {
                startLock(false, lockMessageId);
            } else {
                // The new settings are stored before startObservationService, so the Intent sent
                // to ObservationService carries them.
                mLockType = lockType;
                mAlertSoundEnabled = newAlertEnabled;
                mAlertSoundNumber = newAlertNumber;
                startObservationService();
                startLock(true, lockMessageId);
            }
        } else {
            // ロック終了する場合

            if (LOCK_TYPE_SYSTEM_LOCK == mLockType && isSupportedKeyGuard()) {
                // システムロック中の解除通知
                mLockController.createDeviceLockLog(DeviceLockController.LOG_KIND_SUSTAINED, 2, lockMessageId);
                // A shown system lock is not closed here: the unlock is only logged, the command
                // is marked executed and the current command ID is cleared.
                DeviceLockCommandQueueTable.updateStateExecuted(mContext, lockMessageId);
                // current_lock_command_idをクリアしておく。
                AgentUtil.writePreferencesString(mContext, "current_lock_command_id", "");
            } else {
                // 通常ロック中の場合(unlock命令)
                startUnlock(UNLOCK_TIMER_ON, lockMessageId);
            }
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();

        // Polling is checked again on every start, so a lock screen that returns to the foreground
        // after polling was turned off closes at once.
        if (!AgentUtil.readPreferencesBoolean(getApplicationContext(), "polling", false)) {
            // ポーリングが無効な場合はロックを即時解除する
            startUnlock(UNLOCK_TIMER_OFF, null);
            return;
        }

        // サービスとバインド
        if (!isBound) {
            // Binds only when not yet bound; the connection callbacks set isBound and enable the
            // update button.
            Intent serviceIntent = AgentIntents.getBinder(mContext, OptimalAgentService.class);
            bindService(serviceIntent, agentConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 各Activityでロック画面再開時 の 動作を示します。<br>
     * <br>
     * 特段の理由がなければ本メソッドの個別実装は不要です。<br>
     * 実装された場合は各画面にロック画面再開に伴う個別の処理を実行します。<br>
     * <br>
     * また、このメソッドの実行ポイントは、アクティビティの onResume() で実行されます。<br>
     */
    protected void actOnResume() {
    }

    @Override
    protected final void onResume() {
        super.onResume();

        if (AgentUtil.readPreferencesBoolean(getApplicationContext(), "polling", false)) {

            // 緊急通報の発信中・通話中でなければ緊急通報状態をリセット
            if (getEmergencyState() != EMERGENCY_STATE_OVERRIDELOCK
                    && AgentUtil.getTelephonyManagerCallState(mTelephonyManager) != TelephonyManager.CALL_STATE_OFFHOOK) {
                // A leftover emergency state is cleared unless an emergency number was dialled or
                // a call is still active, so the emergency button becomes usable again.
                resetEmergencyCallState();
            }
            checkAndSetEmergencyButtonState();

            // Asks ObservationService to remove any guard view once the lock screen is visible
            // again.
            cancelGuardView();

            updateLockMessage();

            // 各Activityの固有動作を実行する
            actOnResume();

        } else {
            startUnlock(UNLOCK_TIMER_OFF, null);
        }
    }

    /**
     * 各Activityでロック画面中に `ホーム`ボタン押下 時 の 各Activityの動作を示します。<br>
     * リモートロック中かつ緊急通報中でない場合のみ実行されます。<br>
     */
    @Override
    protected final void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Home presses are passed to the subclass only during a remote lock and outside an
        // emergency call.
        if (!AgentUtil.isRemoteLocked(this)) {
            return;
        }

        if (AgentUtil.isEmergencyCalling(this)) {
            // 緊急通報中の場合はUI操作イベントは処理しない。
            return;
        }

        actOnUserLeaveHint();
    }

    /**
     * 各Activityでロック画面終了時 の 各Activityの動作を示します。<br>
     * 
     */
    protected abstract void actOnDestroy();

    @Override
    protected final void onDestroy() {
        // Subclass cleanup runs first, while the emergency listeners and the service binding are
        // still in place.
        actOnDestroy();

        // 緊急通報の監視を解除する
        unregisterEmergencyCallSetting();

        // mReqLockFlg is static, so the keyguard is re-enabled here only if the latest lock Intent
        // seen by any instance was an unlock.
        if (!mReqLockFlg) {
            // キーガード解除
            resetUnlockKeyGuard();

            mContext = null;

            // タイマーを消去
            mUnlockTimer = null;
            mLockTimer = null;
        }
        if (mUnlockCodeDialog != null) {
            mUnlockCodeDialog.dismiss();
            mUnlockCodeDialog = null;
        }
        if (null != mVirusBusterController) {
            mVirusBusterController = null;
        }
        stopProgressDialog();
        if (mToast != null) {
            mToast.cleanUp();
            mToast = null;
        }

        // サービスとのバインドを解除する
        if (isBound) {
            // Unbinding only when bound avoids the IllegalArgumentException that Android throws
            // when a connection that was never bound is unbound.
            unbindService(agentConnection);
            agentConnection = null;
            isBound = false;
        }

        mEditText = null;

        if (BuildInfomation.isSupportedTiramisuApi()) {
            if (null != mOnBackInvokedDispatcher
                    && null != mOnBackInvokedCallback
            ) {
                // Removing the empty back callback restores normal back handling for the window.
                mOnBackInvokedDispatcher.unregisterOnBackInvokedCallback(mOnBackInvokedCallback);
                mOnBackInvokedDispatcher = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // キーの押下・解放はすべて消費する
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        // Only key actions other than DOWN and UP reach normal dispatch; every press and release,
        // including back and volume keys, is consumed above.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // *****************************************************************
    // ユーザ操作時処理
    // *****************************************************************

    /**
     * ロック解除ボタン押下時
     * @param v ロック解除ボタン
     */
    public final void onUnlock(View v) {
        // The unlock button never unlocks directly; it only leads to the code dialog or to an
        // explanatory toast.
        requireUnlockCode();
    }

    /**
     * 更新ボタン押下時
     * @param v 更新ボタン
     */
    public final void onUpdate(View v) {
        // A second press while an update is running is ignored by the startAction guard.
        if (startAction()) {
            startUpdate();
        }
    }

    /**
     * 緊急通報ボタン押下時
     * @param v 緊急通報ボタン
     */
    public final void onEmergencyCall(View v) {
        startEmergencyDialer();
    }

    /**
     * 通話に戻るボタン押下時
     * @param v 通話に戻るボタン
     */
    public final void onShowCall(View v) {
        showCall();
    }

    /**
     * 実行中の処理がないかを確認し、処理を開始できる場合は実行中として記録します。
     * @return 現時点で処理を実行可能な場合は{@code true}
     */
    private boolean startAction() {
        // Check-and-set under the activity's monitor, paired with finishAction, so at most one
        // update runs at a time.
        synchronized (this) {
            if (!isRunningAction) {
                isRunningAction = true;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 実行中の処理を示すフラグの値をリセットします。
     */
    private void finishAction() {
        synchronized (this) {
            isRunningAction = false;
        }
    }

    // *****************************************************************
    // ロック処理
    // *****************************************************************

    /**
     * キーガード機能の執行。<br>
     * このメソッドでKeyguardLockを取得します。
     */
    protected void setUnlockKeyGuard() {
        // キーガード設定
        synchronized (this) {
            // Repeated calls do not create a second lock; the first one stays active until
            // resetUnlockKeyGuard.
            if (null != mKeyguardLock) {
                return;
            }

            KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            mKeyguardLock = keyguard.newKeyguardLock("LockActivity Key Guard Lock!!!");
            mKeyguardLock.disableKeyguard();
        }
    }

    /**
     * キーガード機能を解除します。<br>
     * mKeyguardLockの取得と同じく同期化によって保護しています。
     */
    protected void resetUnlockKeyGuard() {
        // keyguard解除
        synchronized (this) {
            if (null == mKeyguardLock) {
                return;
            }
            mKeyguardLock.reenableKeyguard();
            // Clearing the field lets a later setUnlockKeyGuard create a new lock.
            mKeyguardLock = null;
        }
    }

    /**
     * ロックメッセージを取得します。
     * @return メッセージ文字列。
     */
    private String getLockMessage() {
        String lockMessage = "";
        // LOCATION and NONE have no case here, so they always get the default lock_message text.
        switch (mLockType) {
            case LOCK_TYPE_SCREEN:
            case LOCK_TYPE_COMMAND:
                lockMessage = AgentUtil
                        .readPreferencesString(getApplicationContext(), "lock_screen_message");
                break;
            case LOCK_TYPE_DISCONNECT:
                lockMessage = AgentUtil.readPreferencesString(getApplicationContext(),
                        "lock_disconnect_message");
                break;
            case LOCK_TYPE_IMSI:
                lockMessage =
                        AgentUtil.readPreferencesString(getApplicationContext(),
                                "lock_imsi_message");
                break;
            case LOCK_TYPE_FAILED_PASSWORDS:
                lockMessage =
                        AgentUtil.readPreferencesString(getApplicationContext(),
                                "lock_failed_passwords_message");
                break;
            case LOCK_TYPE_SYSTEM_LOCK:
                lockMessage =
                        AgentUtil.readPreferencesString(getApplicationContext(),
                                "lock_system_lock_message");
                break;
            case LOCK_TYPE_RESTRICT_SDCARD:
                // The SD-card restriction uses a fixed resource text rather than a configurable
                // preference.
                lockMessage = getString(R.string.sdcard_restrict_for_lock_message);
                break;
        }
        // A configured message that is unset or empty also falls back to the default text.
        if (TextUtils.isEmpty(lockMessage)) {
            lockMessage = getString(R.string.lock_message);
        }
        return lockMessage;
    }

    /**
     * ロックメッセージを更新します。
     */
    private void updateLockMessage() {
        String newMessage = getLockMessage();
        TextView textView = ((TextView) findViewById(R.id.LockMessageText));
        // The text is set and the subclass notified only when the lock layout exists and the
        // message has actually changed, so the repeated calls from onResume do not repeat
        // actUpdateMessage.
        if (null != textView && !TextUtils.equals(newMessage, mCurrentLockMessage)) {
            textView.setText(newMessage);
            mCurrentLockMessage = newMessage;

            actUpdateMessage(newMessage);
        }
    }

    /**
     * 更新ボタンを有効化するかを設定します。<br><br>
     * 更新ボタンはサービスへのバインドが完了した時点でしか有効化できません。
     * @param isBound サービスへのバインドが完了しているかを示す{@code true}
     */
    protected void updateButtonSettings(boolean isBound) {
        View button = findViewById(R.id.LockUpdateButton);
        if (null != button) {
            // By type: COMMAND, SCREEN, FAILED_PASSWORDS, RESTRICT_SDCARD and DISCONNECT show the
            // button, enabled only when bound; NONE keeps its visibility but disables it;
            // LOCATION, IMSI and SYSTEM_LOCK hide it.
            if (LOCK_TYPE_COMMAND == mLockType || LOCK_TYPE_SCREEN == mLockType || LOCK_TYPE_FAILED_PASSWORDS == mLockType
                    || LOCK_TYPE_RESTRICT_SDCARD == mLockType || LOCK_TYPE_DISCONNECT == mLockType) {
                button.setVisibility(View.VISIBLE);
                button.setEnabled(isBound);
            } else if (LOCK_TYPE_NONE == mLockType) {
                button.setEnabled(false);
            } else {
                button.setVisibility(View.GONE);
                button.setEnabled(false);
            }

        }
    }

    /**
     * ロック画面表示時の処理を実行します。<br><br>
     * 本メソッドを実行する場合、このクラスの初期化は完了している必要があります。
     * @param fullLock 本処理でロック処理に関わる処理を実行する場合、{@code true}
     * @param lockMessageId ロックコマンドのID
     */
    private void startLock(boolean fullLock, String lockMessageId) {
        // The lock-display state is reported on every call, including refreshes that only update
        // the message.
        if (null != mVirusBusterController) {
            mVirusBusterController.notifyDisplayLockState(true);
        }
        if (fullLock) {
            setUnlockKeyGuard();
            updateLockMessage();
            mLockTimer.start();
            lock(lockMessageId);
        } else {
            // ロックメッセージの更新のみ行う
            updateLockMessage();
        }
        // Runs last, so the subclass sees the settled state; its return value becomes the new lock
        // type.
        mLockType = actStartLock(lockMessageId);
    }

    private void lock(String lockMessageId) {
        // SYSTEM_LOCK only records that a lock is active, while the other listed types also log
        // the lock and mark the command executed; LOCATION and NONE write nothing.
        switch (mLockType) {
            case LOCK_TYPE_SCREEN:
            case LOCK_TYPE_COMMAND:
            case LOCK_TYPE_DISCONNECT:
            case LOCK_TYPE_FAILED_PASSWORDS:
            case LOCK_TYPE_IMSI:
            case LOCK_TYPE_RESTRICT_SDCARD:
                // unlock() uses the same log kind, with 2 in place of 1.
                mLockController.createDeviceLockLog(DeviceLockController.LOG_KIND_LOCKED, 1, lockMessageId);
                // コマンドを実行済みに更新
                DeviceLockCommandQueueTable.updateStateExecuted(mContext, lockMessageId);
                // ロック中であることを保持
                AgentUtil.writePreferencesBoolean(mContext, "lock_activated_flg", true);
                break;
            case LOCK_TYPE_SYSTEM_LOCK:
                AgentUtil.writePreferencesBoolean(mContext, "lock_activated_flg", true);
                break;
        }
    }

    protected void startUnlock(final int timer, String lockMessageId) {
        // Unlocking is allowed while an update dialog is open, so the dialog is closed first.
        stopProgressDialog();
        // Disables the update button whatever the bind state.
        updateButtonSettings(false);

        LinearLayout tmpLinearLayout = findViewById(R.id.ScreenLocker);
        if (null != tmpLinearLayout) {
            // Shows the unlock images immediately; with the timer they stay on screen for about
            // one second before finish().
            tmpLinearLayout.setBackgroundResource(R.drawable.lock_back);
            ((ImageView) tmpLinearLayout.findViewById(R.id.LockIcon)).setImageResource(R.drawable.lock_icon_unlock);
            ((ImageView) tmpLinearLayout.findViewById(R.id.LockText)).setImageResource(R.drawable.lock_text_unlock);
        }

        // ObservationServiceのロック監視を停止
        stopObservationService();

        ShowHomeKeyToast.reflesh(getApplicationContext());

        // キーガード解除
        resetUnlockKeyGuard();

        // 各Activity固有の動作を実行する
        actStartUnlock();

        // With OFF the bookkeeping runs before finish(); with ON it runs right after the timer
        // starts. Either way it completes before the activity closes.
        if (timer == UNLOCK_TIMER_OFF) {
            // タイマーを使用せずに画面を閉じる
            unlock(lockMessageId);
            finish();
        } else {
            // タイマー経過後に画面を閉じる
            mUnlockTimer.start();
            unlock(lockMessageId);
        }
    }

    private void unlock(String lockMessageId) {
        if (null != mVirusBusterController) {
            mVirusBusterController.notifyDisplayLockState(false);
        }
        // A system lock's end is logged with the sustained kind and every other type with the
        // locked kind, both with the same second argument, 2.
        if (LOCK_TYPE_SYSTEM_LOCK == mLockType) {
            mLockController.createDeviceLockLog(DeviceLockController.LOG_KIND_SUSTAINED, 2, lockMessageId);
        } else {
            mLockController.createDeviceLockLog(DeviceLockController.LOG_KIND_LOCKED, 2, lockMessageId);
        }
        DeviceLockCommandQueueTable.updateStateExecuted(mContext, lockMessageId);

        // The lock preferences are cleared only for a command-driven unlock; a null or empty ID,
        // as from the code dialog or from disabled polling, leaves them as they are.
        if (!TextUtils.isEmpty(lockMessageId)) {
            AgentUtil.writePreferencesBoolean(mContext, "lock_screen_enable", false);
            AgentUtil.writePreferencesBoolean(mContext, "screen_locking_flg", false);
            AgentUtil.writePreferencesString(mContext, "current_lock_command_id", "");
        }
        // ロック中ではない事を保持
        AgentUtil.writePreferencesBoolean(mContext, "lock_activated_flg", false);
    }

    // *****************************************************************
    // ロック処理
    // *****************************************************************

    /**
     * 設定されているロック解除コードへの認証を実施します。
     */
    private void requireUnlockCode() {
        Context appContext = getApplicationContext();
        // Unlock codes are allowed unless the preference is explicitly false.
        boolean allowUnlockCode = AgentUtil.readPreferencesBoolean(appContext, "allow_unlock_code", true);
        mUnlockCode = AgentUtil.readPreferencesString(appContext, "unlock_code");

        // ロック解除コード認証不許可
        if (!allowUnlockCode || TextUtils.isEmpty(mUnlockCode)) {
            String message = getString(R.string.operate_unlock_code_none);
            ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(this, message, getString(R.string.layout_lock_unlock_code));
            mToast.showLongLengthToast(message, null, param);
        }
        // ロック解除コード認証が許可されている場合
        else if (mEditText != null) {
            // Clears any earlier input before showing the reused dialog.
            if (mUnlockCodeDialog != null) {
                mEditText.setText("");
                mUnlockCodeDialog.show();
            }
        }
    }

    // *****************************************************************
    // ロック以外の処理
    // *****************************************************************
    /**
     * ObservationServiceにロック監視の開始を通知します。
     */
    private void startObservationService() {
        // Sends OBSERVE_LOCK with the type reported by the subclass; stopObservationService sends
        // the same action with LOCK_TYPE_NONE to end the observation.
        startObservationService(ObserveActionTypes.OBSERVE_LOCK, getObserveType());
    }

    private void stopObservationService() {
        startObservationService(ObserveActionTypes.OBSERVE_LOCK, LOCK_TYPE_NONE);
    }

    /**
     * ガード画面の表示が必要かを判定し、ObservationServiceに表示要求を送信します。<br>
     */
    protected void showGuardView() {
        // 本アプリが既定のホームでなく、既定のホームが未設定と判定されない場合のみ表示要求を送信する
        if (AgentUtil.isPackageHomeDefault(getApplicationContext(), OptimalAgentApplication.PACKAGE_NAME()) != AgentUtil.DEFAULT_EXIST
                && AgentUtil.isDefaultHomeIntent(getApplicationContext()) != AgentUtil.DEFAULT_NON_EXIST) {
            startObservationService(ObserveActionTypes.SHOW_GUARD_VIEW, null);
        }
    }

    protected void cancelGuardView() {
        // Sent without extras, unlike the overload that takes a lock type.
        startObservationService(ObserveActionTypes.CANCEL_GUARD_VIEW, null);
    }

    private void startObservationService(ObserveActionTypes agentActionType, int lockType) {
        // Every observation request built here carries the lock type plus the current static alert
        // settings.
        Bundle bundle = new Bundle();
        bundle.putInt(LOCK_TYPE_KEY, lockType);
        bundle.putBoolean(LOCK_ALERT_ENABLED_KEY, mAlertSoundEnabled);
        bundle.putInt(LOCK_ALERT_SOUND_NUMBER, mAlertSoundNumber);
        startObservationService(agentActionType, bundle);
    }

    private void startObservationService(ObserveActionTypes agentActionType, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(mContext, ObservationService.class);
        // The action is whatever string the subclass maps the type to; a null bundle adds no
        // extras.
        intent.setAction(getObserveAction(agentActionType));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startService(intent);
    }

    /**
     * 更新ボタン押下時の処理を実装します。<br><br>
     * ロック画面のクローズやタイマー制御は行いません。
     */
    private void startUpdate() {
        // The progress dialog acts as a second guard: if one is already open, the busy flag is
        // released and no update runs.
        boolean result = startProgressDialog(getString(R.string.update_considening_message));
        if (result) {
            if (isBound) {
                // 更新アクションの実行
                new ManualUpdateTask(agentService, updateTaskListener).execute();
            }
        } else {
            finishAction();
        }
    }

    /**
     * 更新処理終了通知を受け取ります。
     * @param success 更新処理に成功した場合は{@code true}
     */
    private void finishUpdate(boolean success) {
        // Both guards are released, so the update button works again.
        stopProgressDialog();
        finishAction();
    }

    /**
     * 通話に戻る場合は画面に現在の通話画面を表示させます。
     */
    @SuppressWarnings("deprecation")
    private void showCall() {
        // On API 21 and up, returns to the ongoing call when the telecom service exists and the
        // telephone permission check passes; false keeps the dialpad hidden.
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            TelecomManager tm = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            AgentPermissionController permission = new AgentPermissionController(mContext);
            if (tm != null && permission.checkTelephonePermission()) {
                tm.showInCallScreen(false);
            }
        }
    }

    /**
     * プログレスダイアログを始動します<br>
     * すでに始動されている場合は新たにダイアログが開始されません。
     * @param message ダイアログに表示するメッセージ
     * @return ダイアログの始動を実施した場合は{@code true}
     */
    private boolean startProgressDialog(String message) {
        synchronized (this) {
            // Not cancelable, so the user cannot dismiss it while the update runs; only
            // stopProgressDialog closes it.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return true;
            }
        }
        // Reached only when a dialog already exists.
        return false;
    }

    /**
     * プログレスダイアログを終了します。始動されていない場合は何も行いません。
     */
    private void stopProgressDialog() {
        if (mProgressDialog == null) {
            return;
        }

        mProgressDialog.cancel();
        mProgressDialog = null;
    }

    /**
     * 解除コードの認証結果によるロック解除処理を実施します。<br/><br/>
     */
    private void checkUnlockCode() {
        if (mEditText == null) {
            return;
        }

        String inputCode = mEditText.getText().toString();
        // Empty input counts as a failed attempt and is logged the same way as a wrong code.
        if ((inputCode == null) || (inputCode.length() == 0)) {
            mLockController.createDeviceLockLog(DeviceLockController.LOG_KIND_UNLOCK_CODE, 1);
            String message = getString(R.string.operate_unlock_code_empty);
            ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(this, message, getString(R.string.layout_lock_unlock_code));
            mToast.showLongLengthToast(message, null, param);
        } else if ((mUnlockCode != null) && mUnlockCode.equals(inputCode)) {
            // ★ロック解除
            mLockController.createDeviceLockLog(DeviceLockController.LOG_KIND_UNLOCK_CODE, 2);
            // ロックコマンド受信済みでロック画面が有効な場合はロック状態をクリアする
            boolean commandReceived =
                    AgentUtil.readPreferencesBoolean(mContext, "lock_command_received", false);
            boolean lockScreenEnabled =
                    AgentUtil.readPreferencesBoolean(mContext, "lock_screen_enable", false);
            // The lock preferences are cleared here only when a lock command was received and the
            // lock screen is enabled; the startUnlock below passes no command ID, so unlock() will
            // not clear them.
            if (commandReceived && lockScreenEnabled) {
                AgentUtil.writePreferencesBoolean(mContext, "lock_screen_enable", false);
                AgentUtil.writePreferencesBoolean(mContext, "screen_locking_flg", false);
                AgentUtil.writePreferencesString(mContext, "current_lock_command_id", "");
            }

            startUnlock(UNLOCK_TIMER_ON, null);
        } else {
            // ★ロック解除コードが一致しない場合
            mLockController.createDeviceLockLog(DeviceLockController.LOG_KIND_UNLOCK_CODE, 1);
            String message = getString(R.string.operate_unlock_code_ng);
            ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(this, message, getString(R.string.layout_lock_unlock_code));
            mToast.showLongLengthToast(message, null, param);
        }
    }

    /**
     * ロック解除コードを入力するダイアログを構築します。
     * @return ロック解除コード入力ダイアログ
     */
    private Dialog makeUnlockDialog() {
        // Inflated without a parent, so the dialog's view decides the layout.
        View layout = getLayoutInflater().inflate(R.layout.password_edit, null);
        mEditText = (EditText) layout.findViewById(R.id.PasswordEdit);

        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.layout_lock_unlock_code).setView(layout)
                .setPositiveButton(R.string.ok, mDialogClickListener)
                .setNegativeButton(R.string.cancel, mDialogClickCancelListener).create();
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        // When isSupportedMarshmallowApi holds but isSupportedRApi does not, the dialog window may
        // also show over the keyguard.
        if (!BuildInfomation.isSupportedRApi()
                && BuildInfomation.isSupportedMarshmallowApi()) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        return dialog;
    }

    /**
     * OK checks the typed code; the dialog closes after either button.
     */
    private DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            checkUnlockCode();
        }
    };

    private DialogInterface.OnClickListener mDialogClickCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };


    // /////////////////////////////////////////////////////////////
    // 緊急通報の制御
    // /////////////////////////////////////////////////////////////
    public static final String EMERGENCY_DIALER_ACTION = "com.android.phone.EmergencyDialer.DIAL";
    /**
     * existsEmergencyDialer only counts an emergency-dial activity in this package.
     */
    public static final String EMERGENCY_DIALER_APPLICATION = "com.android.phone";
    public static final String EMERGENCY_INFO_APPLICATION = "com.android.emergency";
    public static final String EMERGENCY_IN_CALL_APPLICATION = "com.android.dialer";
    public static final String EMERGENCY_TELECOM_APPLICATION = "com.android.server.telecom";

    public static final String EMERGENCY_INFO_ACTIVITY = "com.android.emergency.view.ViewInfoActivity";

    public static String EMERGENCY_DEFAULT_DIALER_APPLICATION;

    /**
     * 緊急通報(SharedPreferences)の区分
     */
    private static final int EMERGENCY_STATE_READY = 0; // 緊急通報ボタン押下可能
    /**
     * Stored under the "emergency_call" preference, so the state outlives the activity and is
     * shared by all lock activities. It moves READY to DIAL on a button press, DIAL to PRESSED
     * when system dialogs close (below API 31), to OVERRIDELOCK on an outgoing emergency number,
     * and back to READY when idle or reset.
     */
    private static final int EMERGENCY_STATE_PRESSED = 1; // 緊急通報ボタン押下済
    private static final int EMERGENCY_STATE_DIAL = 2; // 緊急電話番号ダイアル画面表示済
    private static final int EMERGENCY_STATE_OVERRIDELOCK = 3; // 緊急電話番号ダイアル済

    /**
     * 緊急通報アプリの存在を返します。
     */
    private boolean existsEmergencyDialer() {
        // Looks for activities handling the emergency-dial action and accepts only one from
        // com.android.phone; an empty result gives false.
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager
                .queryIntentActivities(new Intent(EMERGENCY_DIALER_ACTION), 0);
        for (ResolveInfo info : resolveInfos) {
            if (EMERGENCY_DIALER_APPLICATION.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 緊急通報機能のイベントレシーバを登録します。
     */
    @SuppressWarnings("deprecation")
    private void registerEmergencyCallSetting() {
        // The state is reset and the buttons refreshed even when emergency dialing is unsupported,
        // so those buttons get hidden.
        resetEmergencyCallState();
        checkAndSetEmergencyButtonState();
        if (!isSupportedEmergencyCallResultCache()) {
            return;
        }

        // 緊急通報ブロードキャストレシーバー
        // (ACTION_NEW_OUTGOING_CALL)(発信開始イベント)
        // Android 12 未満では ACTION_CLOSE_SYSTEM_DIALOGS も受信する
        IntentFilter intentFilter = new IntentFilter();
        if (!BuildInfomation.isSupportedSApi()) {
            // Below API 31 the closing of system dialogs is also watched, which drives the DIAL to
            // PRESSED step.
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Registered on the application context and exported so system broadcasts such as new
        // outgoing calls reach it; it must be unregistered on the same context.
        ContextCompat.registerReceiver(getApplicationContext(), emergencyCallBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);

        // 緊急通報電話リスナー登録
        // (PHONE_STATE)(通話状態変化イベント)
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (BuildInfomation.isSupportedSApi()) {
            try {
                // A failed registration is only logged; the flag below is still set, so unregister
                // is still attempted later.
                telManager.registerTelephonyCallback(getMainExecutor(), callStateChangeListener);
            } catch (IllegalStateException e) {
                Log.e(TAG, "registerTelephonyCallback Failed.", e);
            }
        } else {
            telManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        isReceiverRegistered.set(true);
    }

    /**
     * 緊急通報機能のイベントレシーバを解除します。
     */
    @SuppressWarnings("deprecation")
    private void unregisterEmergencyCallSetting() {
        // Undoes registration only when emergency calling is supported and registration ran; the
        // flag is cleared first, so a second call skips this block.
        if (isSupportedEmergencyCallResultCache() && isReceiverRegistered.get()) {
            isReceiverRegistered.set(false);

            // 緊急通報電話リスナー解除
            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (BuildInfomation.isSupportedSApi()) {
                telManager.unregisterTelephonyCallback(callStateChangeListener);
            } else {
                telManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            }

            // 緊急通報ブロードキャストレシーバー
            getApplicationContext().unregisterReceiver(emergencyCallBroadcastReceiver);
        }

        // 緊急ボタンの有効状態を解除
        resetEmergencyCallState();
    }

    /**
     * 緊急通報ボタンの有効/無効を通報機能未サポートの場合及び通話中は無効として設定します
     */
    private void checkAndSetEmergencyButtonState() {
        View emergencyCallButton = findViewById(R.id.EmergencyCallButton);
        View emergencyCallText = findViewById(R.id.EmergencyCallText);
        View showCallButton = findViewById(R.id.ShowCallButton);
        View showCallText = findViewById(R.id.ShowCallText);

        // Nothing changes when the lock layout is not inflated, as in a launch that only unlocks.
        if (emergencyCallButton == null || emergencyCallText == null || showCallButton == null
                || showCallText == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the space of the hidden buttons in the layout.
        if (!isSupportedEmergencyCallResultCache()) {
            // 「緊急通報ボタン」及び「通話に戻るボタン」を非表示
            emergencyCallButton.setVisibility(View.INVISIBLE);
            emergencyCallText.setVisibility(View.INVISIBLE);
            showCallButton.setVisibility(View.INVISIBLE);
            showCallText.setVisibility(View.INVISIBLE);
        } else if (getEmergencyState() == EMERGENCY_STATE_OVERRIDELOCK
                || AgentUtil.getTelephonyManagerCallState(mTelephonyManager) == TelephonyManager.CALL_STATE_OFFHOOK) {
            // 「通話に戻るボタン」を表示、「緊急通報ボタン」を非表示
            emergencyCallButton.setVisibility(View.INVISIBLE);
            emergencyCallText.setVisibility(View.INVISIBLE);
            showCallButton.setVisibility(View.VISIBLE);
            showCallText.setVisibility(View.VISIBLE);
        } else {
            // 「緊急通報ボタン」を表示、「通話に戻るボタン」を非表示
            emergencyCallButton.setVisibility(View.VISIBLE);
            emergencyCallText.setVisibility(View.VISIBLE);
            showCallButton.setVisibility(View.INVISIBLE);
            showCallText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 緊急通報機能のサポート有無を判定し、結果をキャッシュして返します。
     */
    private boolean isSupportedEmergencyCallResultCache() {
        if (null == isSupportedEmergencyCall) {
            // Computed once per instance: Honeycomb and the listed models are unsupported without
            // any package query (a Build.MODEL of "JT-B1" gives false), and otherwise
            // existsEmergencyDialer decides.
            if (AndroidApiVersions.isHoneycomb() || EMERGENCY_DIAL_UNSUPPORTED_DEVICES.contains(Build.MODEL)) {
                isSupportedEmergencyCall = Boolean.FALSE;
            } else {
                isSupportedEmergencyCall = existsEmergencyDialer();
            }
        }
        return isSupportedEmergencyCall;
    }

    private synchronized void startEmergencyDialer() {
        // Works only from READY and while no call is ringing; the state moves to DIAL before the
        // launch, so repeated presses do nothing until it is reset.
        if (EMERGENCY_STATE_READY == getEmergencyState() && !AgentUtil.isRinging(this)) {
            setEmergencyState(EMERGENCY_STATE_DIAL);
            if (isSupportedEmergencyCallResultCache()) {
                Intent emergencyDialerIntent = new Intent(EMERGENCY_DIALER_ACTION);
                // NEW_TASK plus EXCLUDE_FROM_RECENTS opens the dialer as its own task that does
                // not appear in the recents list.
                emergencyDialerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(emergencyDialerIntent);
            }
        }
    }

    private synchronized void resetEmergencyCallState() {
        // Writes only when the state differs, avoiding a needless preference write.
        if (EMERGENCY_STATE_READY != getEmergencyState()) {
            setEmergencyState(EMERGENCY_STATE_READY);
        }
    }

    private synchronized void receiveNewOutgoingCall(String number) {
        // For example, dialling an emergency number sets OVERRIDELOCK, which both onResume and the
        // ringing case keep; any other number, or a missing one, resets the state to READY.
        if (!TextUtils.isEmpty(number) && PhoneNumberUtils.isEmergencyNumber(number)) {
            // 緊急ダイアル完了扱い
            setEmergencyState(EMERGENCY_STATE_OVERRIDELOCK);
        } else {
            // 緊急番号以外の発信では状態をリセット
            resetEmergencyCallState();
        }
    }

    private synchronized void receiveCloseSystemDialog() {
        // Only a dialog close while the dialer was opened from the lock screen counts: the guard
        // view is requested and the state moves to PRESSED, which blocks new dialer launches until
        // a reset.
        if (EMERGENCY_STATE_DIAL == getEmergencyState()) {
            showGuardView();
            setEmergencyState(EMERGENCY_STATE_PRESSED);
        }
    }

    private synchronized void handleCallStateChanged(int state, String incomingNumber) {
        // IDLE ends any emergency state and refreshes the buttons; RINGING does the same unless an
        // emergency number was dialled; OFFHOOK changes nothing.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                resetEmergencyCallState();
                checkAndSetEmergencyButtonState();
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                if (EMERGENCY_STATE_OVERRIDELOCK != getEmergencyState()) {
                    resetEmergencyCallState();
                    checkAndSetEmergencyButtonState();
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
        }
    }

    private int getEmergencyState() {
        // A missing preference reads as READY.
        return AgentUtil.readPreferencesInt(this, "emergency_call", EMERGENCY_STATE_READY);
    }

    private boolean setEmergencyState(int state) {
        return AgentUtil.writePreferencesInt(this, "emergency_call", state);
    }

    /**
     * Callback for API 31 and up that forwards to the same handler as the older
     * PhoneStateListener, without a number.
     */
    private class CallStateChangeListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            handleCallStateChanged(state, null);
        }
    }

    private CallStateChangeListener callStateChangeListener;
    /**
     * 緊急通報のBroadcastを受信するレシーバ
     */
    private BroadcastReceiver emergencyCallBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // From API 31 ACTION_CLOSE_SYSTEM_DIALOGS is not registered, so only new outgoing
            // calls are handled.
            if (!BuildInfomation.isSupportedSApi()) {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    receiveCloseSystemDialog();
                } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                    receiveNewOutgoingCall(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
                }
            } else {
                if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                    receiveNewOutgoingCall(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
                }
            }
        }
    };

    /**
     * 通話状態を監視するリスナ
     */
    private PhoneStateListener callStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            handleCallStateChanged(state, incomingNumber);
        }
    };

}
