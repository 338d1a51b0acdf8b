/*
 * Provides a lock screen with two modes, chosen in actStartLock. A system lock locks the device
 * through lockNow and shows a message on the keyguard. Any other lock type shows this activity's
 * content as an overlay and, when the app is device owner, pins it with lock task mode.
 * mRemoteLockTypeCache holds the active overlay lock type, or NONE, and steers resume handling,
 * observe actions and the observe type. mLockScreenEnabled records whether lock-screen info is
 * set, so it is cleared only once. A USER_PRESENT receiver, registered only for a plain system
 * lock, ends that lock when the user unlocks the keyguard.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.controller.emm.AndroidDoSecuritySettingController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.common.base.Texts;

/**
 * lockNow による端末ロックに対応したロック画面.
 */
@TargetApi(Build.VERSION_CODES.M)
public class LockActivitySupportedLockNow extends LockActivityOverKeyGuard {

    /**
     * デバイスマネージャ
     */
    private DeviceOwnerController mDeviceOwnerController;

    /**
     * ロックコントローラ
     */
    private LocalLockController mLocalLockController;
    /**
     * Starts remote-lock security settings when lock task mode is entered and finishes them when
     * the activity is destroyed.
     */
    private AndroidDoSecuritySettingController mDoSecuritySettingController;

    /**
     * アプリケーション情報
     */
    private ActivityManager mActivityManager;

    /**
     * リモートロックがかかっている場合のロックタイプ保持
     */
    private AtomicInteger mRemoteLockTypeCache = new AtomicInteger(LOCK_TYPE_NONE);

    /**
     * True while a system lock or its lock-screen info is in effect; setLockScreenInfo(null) flips
     * it back with compareAndSet so the clear runs once.
     */
    private AtomicBoolean mLockScreenEnabled = new AtomicBoolean(false);

    /**
     * Tracks receiver registration so repeated register or unregister calls take effect only once.
     */
    private AtomicBoolean isRegisteredReceiver = new AtomicBoolean(false);

    /**
     * Ends the system lock when the keyguard is dismissed by the user; intents with any other
     * action are ignored.
     */
    private BroadcastReceiver userPresentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                unlockKeyGuardState();
            }
        }
    };

    @Override
    protected void actPrepare() {
        // All controllers are created here, and every other hook that uses them relies on this
        // running first.
        mDeviceOwnerController = new DeviceOwnerController(mContext);
        mLocalLockController = new LocalLockController(mContext);
        mDoSecuritySettingController = new AndroidDoSecuritySettingController(mContext);
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }

    @Override
    protected void actOnCreate(final Bundle savedInstanceState) {
        // The parent's window setup runs first; its show-when-locked flags are then undone here
        // for the system-lock case.
        super.actOnCreate(savedInstanceState);
        // ロック画面表示のためレイアウトを非表示セット
        findViewById(android.R.id.content).setVisibility(View.GONE);
        // Content starts hidden and is made visible only on the overlay path of actStartLock.
        // Below Oreo MR1, clearing these flags lets the system keyguard, not this window, appear
        // for a system lock.
        if (!BuildInfomation.isSupportedOreoMR1Api()) {
            // ロック画面上への表示とキーガード解除を取り消す
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    @Override
    protected void actOnResume() {
        // ロックタスクモードになっていない場合、再度ロックをかける（通常操作の復帰）
        if (mRemoteLockTypeCache.get() != LOCK_TYPE_NONE && mActivityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE) {
            executeLockTask();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // 画面ロックが解除されている場合はキーガード状態を解除する
        if (LOCK_TYPE_SYSTEM_LOCK == mLockType && mLockScreenEnabled.get()) {
            if (!AgentUtil.isScreenLocked(mContext)) {
                unlockKeyGuardState();
            }
        }
    }

    @Override
    protected void actOnDestroy() {
        // Remote-lock security is finished and the password policy checked before the parent
        // clears the failed-password lock.
        mDoSecuritySettingController.finishRemoteLockSecurity();
        mLocalLockController.checkPasswordPolicy();
        super.actOnDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void actUpdateMessage(final String message) {
        // Only a system lock shows a message, through the device lock screen info. Nothing is set
        // once finishing has begun.
        if (mLockType == LOCK_TYPE_SYSTEM_LOCK) {
            if (!isFinishing()) {
                setLockScreenInfo(message);
            }
        }
    }

    /**
     * A system lock uses the system keyguard through lockNow. Any other type shows the overlay in
     * lock task mode. The return value is the effective lock type.
     */
    @Override
    protected int actStartLock(final String commandId) {

        int ret = mLockType;

        //-------------------------------------------------
        // first check
        //-------------------------------------------------
        if (mLockType == LOCK_TYPE_SYSTEM_LOCK) {

            // Marked up front so that unlockKeyGuardState later clears the info and releases the
            // system lock.
            mLockScreenEnabled.set(true);

            boolean isOk = true;

            // A system lock while an overlay lock is active. Lock task mode is stopped briefly so
            // lockNow can lock the screen, then pinned again. The overlay type is returned.
            // unlockKeyGuardState runs at once: it clears the info and calls unlockSystemLock, but
            // skips startUnlock because the cache is not NONE.
            if (mRemoteLockTypeCache.get() != LOCK_TYPE_NONE) {
                if (!AgentUtil.isScreenLocked(getApplicationContext())) {
                    executeStopLockTask();
                    isOk = mLocalLockController.lockNow();
                    executeLockTask();
                }
                ret = mRemoteLockTypeCache.get();
                unlockKeyGuardState();
            } else {
                // Plain system lock: USER_PRESENT will end it. lockNow is called only if the
                // screen is not already locked; otherwise isOk stays true.
                registerUserPresentReceiver();

                if (!AgentUtil.isScreenLocked(getApplicationContext())) {
                    isOk = mLocalLockController.lockNow();
                }
            }
            // Reports the lockNow outcome (true when no call was needed) with the command id, and
            // returns the effective type.
            mLockController.completedSystemLock(isOk, commandId);
            return ret;
        }

        //-------------------------------------------------
        // second check
        //-------------------------------------------------
        unregisterUserPresentReceiver();
        unlockKeyGuardState();


        // オーバーレイレイアウト表示
        findViewById(android.R.id.content).setVisibility(View.VISIBLE);
        // オーバーレイ表示状態を持続させる設定
        if (BuildInfomation.isSupportedOreoMR1Api()) {
            // Newer levels use setShowWhenLocked; older ones keep the window over the lock screen
            // with the legacy flags.
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // From Q on, contrast is enforced on the navigation bar instead of making it translucent.
        if (BuildInfomation.isSupportedQApi()) {
            getWindow().setNavigationBarContrastEnforced(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        updateButtonSettings(true);

        // Lock task mode is entered before the cache records the type. From then on, actOnResume,
        // getObserveAction and getObserveType see an active overlay lock.
        executeLockTask();
        mRemoteLockTypeCache.set(mLockType);

        return ret;
    }

    @Override
    protected void actStartUnlock() {
        // Teardown: stop listening, forget the overlay type, clear the info (only if it was set),
        // release the system lock, then leave lock task mode.
        unregisterUserPresentReceiver();

        mRemoteLockTypeCache.set(LOCK_TYPE_NONE);

        setLockScreenInfo(null);
        mLockController.unlockSystemLock();
        executeStopLockTask();
    }

    @Override
    protected String getObserveAction(final ObserveActionTypes type) {
        // Guard-view actions are passed on only for an active overlay lock on a device where this
        // app is not device owner; every other case gets the none action.
        boolean using = mRemoteLockTypeCache.get() != LOCK_TYPE_NONE && !mDeviceOwnerController.isDeviceOwner();
        switch (type) {
            case OBSERVE_LOCK:
                return "jp.co.telvezo.bizagent.action.OBSERVE_SUPPORT_LOCK_NOW";
            case SHOW_GUARD_VIEW:
            case CANCEL_GUARD_VIEW:
                return using ? super.getObserveAction(type) : "jp.co.telvezo.bizagent.action.OBSERVE_NONE";
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected int getObserveType() {
        // An active overlay lock type takes precedence over the parent's observe type.
        if (mRemoteLockTypeCache.get() != LOCK_TYPE_NONE) {
            return mRemoteLockTypeCache.get();
        }
        return super.getObserveType();
    }

    /**
     * デバイスマネージャにロックスクリーン情報をセットする。
     *
     * @param lockScreenInfo ロックスクリーンの表示文字列（nullの場合クリア状態にセットされる）
     */
    private synchronized void setLockScreenInfo(final String lockScreenInfo) {
        // A null clears the info only if it was enabled. A non-null text is applied only for a
        // system lock; for other types it is ignored.
        if (lockScreenInfo == null) {
            boolean success = mLockScreenEnabled.compareAndSet(true, false);

            if (success) {
                mDeviceOwnerController.setLockScreenInfo(lockScreenInfo, new Handler(Looper.getMainLooper()));
            }
        } else if (LOCK_TYPE_SYSTEM_LOCK == mLockType) {
            mLockScreenEnabled.set(true);

            mDeviceOwnerController.setLockScreenInfo(lockScreenInfo, new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Builds the package list allowed in lock task mode: this app and the phone app, telecom from
     * Lollipop, and the emergency app from Nougat. It adds the current default dialer from
     * Marshmallow, or the stock dialer package below that. A null or empty default dialer is
     * skipped but still stored in EMERGENCY_DEFAULT_DIALER_APPLICATION. Example: a Nougat device
     * with a default dialer yields five entries.
     */
    public static String[] getEmergencyDialRelationPackages(Context context) {
        List<String> packages = new ArrayList<String>();
        packages.add(context.getPackageName());
        packages.add("com.android.phone");
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            packages.add("com.android.server.telecom");
        }
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            TelecomManager telecomManager = (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                EMERGENCY_DEFAULT_DIALER_APPLICATION = telecomManager.getDefaultDialerPackage();
                if (!TextUtils.isEmpty(EMERGENCY_DEFAULT_DIALER_APPLICATION)) {
                    packages.add(EMERGENCY_DEFAULT_DIALER_APPLICATION);
                }
            }
        } else {
            packages.add("com.android.dialer");
        }
        if (BuildInfomation.isSupportedNougatApi()) {
            packages.add("com.android.emergency");
        }
        return packages.toArray(new String[packages.size()]);
    }

    /**
     * アプリケーションオーバーレイ状態にする.
     */
    private boolean executeLockTask() {
        boolean result = false;

        // (1)ロックタスクの開始
        if (mDeviceOwnerController.isDeviceOwner()) {
            String[] lockPackages = getEmergencyDialRelationPackages(this);
            if (!mDeviceOwnerController.isLockTaskPermitted(lockPackages)) {
                mDeviceOwnerController.setLockTaskPackages(lockPackages);
            }
            // startLockTask is tried twice; if the second attempt also throws, the exception is
            // dropped and result stays false.
            try {
                startLockTask();
                result = true;
            } catch (final Exception ignore1) {
                try {
                    startLockTask();
                    result = true;
                } catch (final Exception ignore2) {
                }
            }

            // (2)リモートロック時のセキュリティ設定開始
            mDoSecuritySettingController.startRemoteLockSecurity();
        }

        return result;
    }

    /**
     * アプリケーションオーバーレイを解除する.
     *
     */
    private void executeStopLockTask() {
        // Lock task mode is entered only as device owner, so it is left only in that case too.
        if (mDeviceOwnerController.isDeviceOwner()) {
            stopLockTask();
        }
    }

    /**
     * Clears the lock-screen info and releases the system lock, but only if the info was set.
     * Then, for a system lock with no overlay active, it starts the unlock with the timer off and
     * the saved system-lock command id, or an empty string if none is saved.
     */
    private void unlockKeyGuardState() {
        // リモートロック解除
        if (mLockScreenEnabled.get()) {
            setLockScreenInfo(null);
            mLockController.unlockSystemLock();
        }

        // アンロック
        if (LOCK_TYPE_SYSTEM_LOCK == mLockType && mRemoteLockTypeCache.get() == LOCK_TYPE_NONE) {
            super.startUnlock(UNLOCK_TIMER_OFF, Texts.convertIfEmpty(AgentUtil.readPreferencesString(mContext, "current_system_lock_command_id"), ""));
        }
    }

    private void registerUserPresentReceiver() {
        // compareAndSet turns a second call into a no-op while the receiver is registered. The
        // application context keeps the registration independent of this activity's window.
        boolean success = isRegisteredReceiver.compareAndSet(false, true);

        if (success) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            ContextCompat.registerReceiver(getApplicationContext(), userPresentBroadcastReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    private void unregisterUserPresentReceiver() {
        // Unregisters only if registered, so repeated calls do not reach unregisterReceiver with
        // an unknown receiver, which would throw IllegalArgumentException.
        boolean success = isRegisteredReceiver.compareAndSet(true, false);

        if (success) {
            getApplicationContext().unregisterReceiver(userPresentBroadcastReceiver);
        }
    }

    @Override
    protected boolean isSupportedKeyGuard() {
        return true;
    }
}
