/*
 * Decides whether a full-screen lock activity should be shown, and starts or finishes it, based on
 * lock settings and state flags kept in the agent's preferences. Server settings enter through
 * applyDeviceLockSetting, which gathers screen, command, subscriber-id and disconnect settings
 * into one map, writes them in a single request and then runs checkAllLocks. checkAllLocks
 * compares two lock types: getLockType reads it from the stored *_locking_flg values, and
 * checkLockType recomputes it from current conditions and rewrites those flags. When the types
 * differ, it calls startLock or endLock. Lock transitions and command outcomes become rows in a
 * device-lock log provider, which getDeviceLockLog reads back and marks for upload. A
 * DeviceLockAlarm is scheduled one second after each startLock and cancelled by each endLock.
 */
package jp.co.telvezo.bizagent.controller;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.activity.AbstractLockActivity;
import jp.co.telvezo.bizagent.activity.LockActivity;
import jp.co.telvezo.bizagent.activity.LockActivityOverKeyGuard;
import jp.co.telvezo.bizagent.activity.LockActivitySupportedLockNow;
import jp.co.telvezo.bizagent.entity.DeviceLockLogTable;
import jp.co.telvezo.bizagent.entity.command.DeviceLockCommand;
import jp.co.telvezo.bizagent.entity.command.DeviceLockCommandQueueTable;
import jp.co.telvezo.bizagent.main.AgentAlarm;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.storage.StorageRestrictionConditions;
import jp.co.telvezo.bizagent.storage.StorageStates;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.InitializeStateUtil;
import jp.co.telvezo.bizagent.webapi.DeviceLockSetting;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockStatus;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.locallock.FailedPasswordsForWipe;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.common.base.Texts;

/**
 * Keeps no lock state in its fields beyond the context, resolver, alarm and two provider URIs.
 * Every decision is read from and written back to preferences or providers, so any instance built
 * on the same context works on the same stored state.
 */
public class DeviceLockController {
    private static final String TAG = "DeviceLockController";

    /**
     * Log kinds passed to createDeviceLockLog. Each value selects exactly one column of the
     * device-lock log row; any other value makes createDeviceLockLog return without writing
     * anything.
     */
    public static final int LOG_KIND_LOCKED = 0;
    public static final int LOG_KIND_UNLOCK_CODE = 1;
    public static final int LOG_KIND_UNCONDITIONAL_LOCK = 2;
    public static final int LOG_KIND_SUBSCRIBER_ID_LOCK = 3;
    public static final int LOG_KIND_OUT_OF_LINK_LOCK = 4;
    public static final int LOG_KIND_AIRPLANE_MODE = 5;
    public static final int LOG_KIND_SUSTAINED = 6;
    public static final int LOG_KIND_FAILED_PASSWORDS_LOCK = 7;
    public static final int LOG_KIND_FAILED_ALERT_SOUND = 8;
    public static final int LOG_KIND_SYSTEM_LOCK_ACCEPT = 9;
    public static final int LOG_KIND_SYSTEM_LOCK_ACTIVATE = 10;

    /**
     * Both provider URIs are built from the context once per instance in the constructor and
     * reused by every log and subscriber-id query.
     */
    private final Uri DEVICE_LOCK_LOG_URI;
    private final Uri SUBSCRIBER_ID_LOCK_URI;

    private Context mContext;
    private ContentResolver mContentResolver;

    /**
     * One-shot monitor alarm owned by this instance; startLock schedules it and endLock cancels
     * it.
     */
    private DeviceLockAlarm mDeviceLockAlarm;

    /**
     * 端末画面上にオーバーレイが表示できる端末かどうか確認します
     */
    public static boolean isOverlaySupportedDevice() {
        // This gate decides more than the activity class: checkFailedPasswordsLock and
        // applyFailedPasswordsForLock also use it, so the failed-password lock does not exist at
        // all on devices that fail it.
        return AndroidApiVersions.isSupportedIceCreamSandwichApi();
    }

    /**
     * システムでのロックが行える端末かどうか確認します
     */
    public static boolean isSystemLockSupportedDevice() {
        // Everywhere an activity class is chosen, this check is tested before
        // isOverlaySupportedDevice. A device passing both therefore always uses
        // LockActivitySupportedLockNow and can report LOCK_TYPE_SYSTEM_LOCK.
        return BuildInfomation.isSupportedMarshmallowApi();
    }

    /**
     * 端末ロックコントローラーを生成するコンストラクタです。
     */
    public DeviceLockController(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();

        mDeviceLockAlarm = new DeviceLockAlarm(context);

        DEVICE_LOCK_LOG_URI = AgentLogProvider.DEVICE_LOCK_LOG_URI(mContext);
        SUBSCRIBER_ID_LOCK_URI = RestrictProvider.SUBSCRIBER_ID_LOCK_URI(mContext);
    }

    /**
     * 現在の端末ロックの状態を取得します。
     */
    public DeviceLockStatus getDeviceLockStatus() {
        // The two values come from separate sources: locked is the remote-lock state from
        // AgentUtil.isRemoteLocked, systemLocked is AgentUtil.isScreenLocked. They can differ.
        DeviceLockStatus result = new DeviceLockStatus();
        result.setLocked(this.isLocked());
        result.setSystemLocked(AgentUtil.isScreenLocked(mContext));

        return result;
    }

    /**
     * 端末ロック設定を適用します。
     */
    public void applyDeviceLockSetting(DeviceLockSetting deviceLockSetting) {
        // isLock becomes the forceStart argument of checkAllLocks. It is true only when a command
        // or unconditional lock actually changed a stored screen or system-lock value.
        boolean isLock = false;
        // Every preference change of this call is collected here and written by one
        // sendWriteSharedPreferencesIntent near the end. Reads made before that, such as
        // getCurrentLockCommandId, still see the previous values.
        Map<String, Object> prefValues = new HashMap<>();
        prefValues.put("lock_screen_sustained", deviceLockSetting.isSustained());
        if (TextUtils.isEmpty(getCurrentLockCommandId())) {
            // 画面ロック解除に関するコマンドが登録されていない状態では、ロック解除コードを許可
            prefValues.put("allow_unlock_code", true);
        }

        DeviceLockSetting.Command command = deviceLockSetting.getCommand();
        DeviceLockSetting.UnconditionalLock lock = deviceLockSetting.getUnconditionalLock();

        // commandId stays null unless the setting carries a command. checkAllLocks only logs a
        // sustained result and marks the queue entry executed when it receives a non-null id.
        String commandId = null;
        if (command != null) {
            commandId = command.getIdentifier();
            isLock = registerLockCommand(command, prefValues);
        } else if (!deviceLockSetting.isSustained()) {
            if (lock != null) {
                isLock = settingScreenLock(lock, false, prefValues);
            } else {
                // エージェントによるロック解除の場合
                if (TextUtils.isEmpty(getCurrentLockCommandId())) {
                    // 画面ロック
                    prefValues.put("lock_screen_enable", false);
                    // Only the counter is reset here. The failed_passwords_locking flag is
                    // reevaluated later by checkFailedPasswordsLock inside checkAllLocks, where
                    // the sustain rule can still keep it.
                    clearFailedPasswordCount();
                }
            }
        }

        // A missing subscriber-id lock or out-of-link lock writes its enable key as false instead
        // of keeping the old value. Each call therefore fully replaces these two settings.
        if (deviceLockSetting.getSubscriberIdLock() != null) {
            DeviceLockSetting.SubscriberIdLock subscriberIdLock = deviceLockSetting.getSubscriberIdLock();
            this.settingImsiLock(subscriberIdLock, prefValues);
        } else {
            prefValues.put("lock_imsi_enable", false);
        }

        if (deviceLockSetting.getOutOfLinkLock() != null) {
            DeviceLockSetting.OutOfLinkLock outOfLinkLock = deviceLockSetting.getOutOfLinkLock();
            settingDisconnectLock(outOfLinkLock, prefValues);
        } else {
            prefValues.put("lock_disconnect_enable", false);
        }

        // lock_screen_sustained and one of the two enable keys are always put above, so the map is
        // never empty at this point and the write always happens.
        if (!prefValues.isEmpty()) {
            AgentUtil.sendWriteSharedPreferencesIntent(mContext, prefValues);
        }

        // The recheck comes last, after every setting of this call has been handed to the write
        // request.
        this.checkAllLocks(isLock, commandId);
    }

    /**
     * 失敗したパーワードが上限を超えた場合にロックする情報を適用します。
     * ただし、アラート操作に対応したAndroid OS 4.0以上の端末に限り、本対応を行います。
     */
    public boolean applyFailedPasswordsForLock(FailedPasswordsForWipe passwordsForWipe) {
        // result is the AND of every preference write's return value, so one failed write makes
        // the call report false. Early returns keep it true.
        boolean result = true;

        if (!isOverlaySupportedDevice()) {
            // アラート操作に対応していない端末では、不要な情報になるので削除
            clearFailedPasswordsForLock();
            return result;
        }

        // A null setting keeps whatever limit and message are already stored.
        if (passwordsForWipe == null) {
            return result;
        }

        // Infinite and a null count both clear the limit, the message and the running failure
        // count. With the limit at 0, checkFailedPasswordsLock computes no lock at its next run.
        if (passwordsForWipe.isInfinite()) {
            clearFailedPasswordsForLock();  // ロック解除
        } else {
            Integer failedPasswordCount = passwordsForWipe.getCountForLock();

            if (failedPasswordCount != null) {
                int currentCount = AgentUtil.readPreferencesInt(mContext, "maximum_failed_passwords_for_lock", 0);
                // failedPasswordCount is non-null here, so the comparison unboxes safely. Example:
                // stored 0, new 5 writes 5; stored 5, new 5 writes nothing.
                if (currentCount != failedPasswordCount) {
                    // 異なる場合のみ設定を適用します
                    result &= AgentUtil.writePreferencesInt(mContext, "maximum_failed_passwords_for_lock", failedPasswordCount);
                }

                String currentMessage = AgentUtil.readPreferencesString(mContext, "lock_failed_passwords_message");
                String lockMessage = passwordsForWipe.getLockMessage();
                // Only a changed message triggers checkAllLocks with forceStart true. A changed
                // count with an unchanged message is stored without an immediate recheck and takes
                // effect at the next checkAllLocks.
                if (!TextUtils.equals(currentMessage, lockMessage)) {
                    result &= AgentUtil.writePreferencesString(mContext, "lock_failed_passwords_message", lockMessage);
                    // 設定もしくは状態が更新された場合、チェック処理からロックアクティビティの生存に関するチェック処理を呼び出します。
                    checkAllLocks(true, null);
                }
            } else {
                clearFailedPasswordsForLock(); // ロック解除
            }
        }

        return result;
    }

    /**
     * 失敗したパーワードが上限を超えた場合にロックする情報をクリアします。
     */
    private boolean clearFailedPasswordsForLock() {
        // Resetting all three keys together restarts both the limit (0 disables the check) and the
        // running failure count.
        boolean result = true;
        result &= AgentUtil.writePreferencesInt(mContext, "maximum_failed_passwords_for_lock", 0);
        result &= AgentUtil.writePreferencesString(mContext, "lock_failed_passwords_message", null);
        result &= AgentUtil.writePreferencesInt(mContext, "failed_password_count", 0);

        return result;
    }

    /**
     * ロックアクティビティを開始します
     *
     * @param lockType ロックの種類
     * @return 正しく呼び出せたらtrue、できなければfalse
     */
    public boolean startLock(int lockType, String commandId) {
        // Delegates without an alert sound object; the alert extras attached by startLock are read
        // from preferences.
        return startLock(lockType, commandId, null);
    }

    /**
     * ロックアクティビティを開始します
     *
     * @param lockType ロックの種類
     * @return 正しく呼び出せたらtrue、できなければfalse
     */
    public boolean startLock(int lockType, String commandId, DeviceLockSetting.AlertSound alertSound) {
        // ロックアクティビティのコンポーネントの有効状態を既定に戻します
        AgentUtil.setComponentDefault(mContext,
                new ComponentName(OptimalAgentApplication.PACKAGE_NAME(), LockActivity.class.getName()));
        // Only LockActivity and LockActivityOverKeyGuard have their component state reset;
        // LockActivitySupportedLockNow is launched without this step.
        AgentUtil.setComponentDefault(mContext,
                new ComponentName(OptimalAgentApplication.PACKAGE_NAME(), LockActivityOverKeyGuard.class.getName()));

        Intent intent = new Intent();
        // The class choice matches endLock and isMissingLockActivity: system-lock capable first,
        // then overlay, then plain LockActivity. Start, finish and liveness checks therefore
        // address the same activity.
        if (isSystemLockSupportedDevice()) {

            intent.setClass(mContext, LockActivitySupportedLockNow.class);

            boolean alertSoundEnable = AgentUtil.readPreferencesBoolean(mContext, "alert_sound_enabled", false);
            // checkLockType returns LOCK_TYPE_SCREEN and LOCK_TYPE_COMMAND for the screen lock,
            // without and with a lock command. Alert sound extras are therefore attached only to
            // screen locks, and only when the alert was enabled by settingScreenLock.
            if ((AbstractLockActivity.LOCK_TYPE_SCREEN == lockType
                    || AbstractLockActivity.LOCK_TYPE_COMMAND == lockType)
                    && alertSoundEnable) {
                // -1 is the fallback when no sound number was ever stored, and it is passed on
                // unchanged as the extra.
                int alertSoundNumber = AgentUtil.readPreferencesInt(mContext, "alert_sound_number", -1);

                intent.putExtra("alert_enabled", alertSoundEnable);
                intent.putExtra("alert_sound_number", alertSoundNumber);
            }

        } else if (isOverlaySupportedDevice()) {
            // Overlay devices follow the same alert-extra rule as the system-lock branch. The
            // plain LockActivity branch never receives alert extras.
            intent.setClass(mContext, LockActivityOverKeyGuard.class);

            boolean alertSoundEnable = AgentUtil.readPreferencesBoolean(mContext, "alert_sound_enabled", false);
            if ((AbstractLockActivity.LOCK_TYPE_SCREEN == lockType
                    || AbstractLockActivity.LOCK_TYPE_COMMAND == lockType)
                    && alertSoundEnable) {
                int alertSoundNumber = AgentUtil.readPreferencesInt(mContext, "alert_sound_number", -1);

                intent.putExtra("alert_enabled", alertSoundEnable);
                intent.putExtra("alert_sound_number", alertSoundNumber);
            }

        } else {
            intent.setClass(mContext, LockActivity.class);
        }

        // NEW_TASK lets a non-activity context start the activity. CLEAR_TOP reuses an existing
        // lock activity instance in the task instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // lock_flg true is the lock request; endLock sends the same activity class with lock_flg
        // false as the unlock request.
        intent.putExtra("lock_flg", true);
        intent.putExtra("lock_type", lockType);

        if (commandId != null) {
            intent.putExtra("lock_command_id", commandId);
        }

        boolean result = true;

        try {
            // The result only reports whether the launch request was accepted.
            // ActivityNotFoundException is the only failure caught; other runtime exceptions reach
            // the caller.
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            result = false;
        }

        // ロック状態モニタの開始を行う
        startLockMonitor();

        // The monitor alarm is scheduled before returning even when the launch failed.
        return result;
    }

    /**
     * 各種ロック設定とロックの状況により、ロックアクティビティの終了・開始を判断します。
     *
     * @param forceStart true は、ロックアクティビティを強制的に起動させるのオプションです（true の場合、状況に合わせてロックを起動させます。）
     */
    public void checkAllLocks(boolean forceStart, String commandId) {
        // Nothing happens before the agent is initialized or while credential recovery runs. In
        // those states an active lock activity is left exactly as it is.
        if (!InitializeStateUtil.isInitialized(mContext))
            return;

        if (AgentPrefsProviderUtil.readPrefsProviderBoolean(mContext,
                "credential_recovery_ongoing", false)) {
            return;
        }

        if (!AgentUtil.readPreferencesBoolean(mContext, "polling", false))
        {
            // With polling off every lock is finished, but no command id is passed, so nothing is
            // logged or marked executed on this path.
            endLock(null);
            return;
        }

        boolean isStart;//ロックアクティビティの開始・終了の呼び出しに成功した場合のみtrueになる
        // Order matters: getLockType reads the *_locking_flg values as they stood before this
        // check, and checkLockType then recomputes them and requests their update. The two types
        // therefore describe the state before and after.
        int currentLockType = this.getLockType();
        int nextLockType = this.checkLockType();
        String lockCommandId = getCurrentLockCommandId();
        Log.d(TAG, "getLockType()=" + currentLockType + ", checkLockType()=" + nextLockType
                + ", commandId=" + lockCommandId
                + ", systemLockCommandId=" + getCurrentSystemLockCommandId());


        // A pending lock command id is cleared once both the current type and the new type are
        // LOCK_TYPE_NONE. This means the command's lock has ended.
        // Without this, every later non-command screen lock setting would keep being ignored by
        // settingScreenLock.
        if (!TextUtils.isEmpty(lockCommandId)
                && currentLockType == AbstractLockActivity.LOCK_TYPE_NONE
                && nextLockType == AbstractLockActivity.LOCK_TYPE_NONE) {
            AgentUtil.writePreferencesString(mContext, "current_lock_command_id", "");
        }

        //ロックアクティビティ非表示処理
        if (nextLockType == AbstractLockActivity.LOCK_TYPE_NONE) {
            // Both types NONE with no remote lock means nothing is showing, so no intent is sent
            // and isStart stays false. Otherwise endLock runs even when the stored type was
            // already NONE, closing an activity the remote-lock state still reports.
            if (currentLockType == nextLockType
                    && !isLocked()) {
                isStart = false;
            } else {
                isStart = endLock(commandId);
            }
        } else {
            // Whenever this branch keeps the current activity, isStart is false, including when a
            // forced relaunch happens. A type change, for example SCREEN to FAILED_PASSWORDS, or
            // an unset remote lock calls startLock with the new type instead.
            if (isLocked() && currentLockType == nextLockType) {
                if (forceStart || isMissingLockActivity(mContext)) {
                    //強制起動の指定がある場合、またはロックアクティビティが表示されていない場合に
                    //ロック処理の開始を促す
                    this.startLock(nextLockType, commandId);
                }
                isStart = false;
            } else {
                isStart = startLock(nextLockType, commandId);
            }
        }

        //ロック処理開始を試してロックが開始されなかった場合
        if (commandId != null && !isStart
                && !DeviceLockCommandQueueTable.isExecuted(mContext, commandId)) {
            createDeviceLockLog(DeviceLockController.LOG_KIND_SUSTAINED, AgentLogColumns.DeviceLock.Sustained.SUCCEEDED, commandId);

            DeviceLockCommandQueueTable.updateStateExecuted(mContext, commandId);
        }
    }

    public void restartCheckAllLocks() {
        // Forces a relaunch of the lock activity if one should be showing, with no command id to
        // log.
        checkAllLocks(true, null);
    }

    /**
     * ロック要因の検知を行います。ユーザープレゼントイベントを受信した場合にチェックしてください。
     */
    public void checkUserPresentEvent() {
        if (isSystemLockSupportedDevice()) {
            // システムの標準のロックを有効化している場合に動作します。
            int currentLockType = this.getLockType();

            // getLockType returns LOCK_TYPE_SYSTEM_LOCK while system_lock_locking_flg is set.
            // Unlocking the device at that point is taken as the end of the system lock.
            if (AbstractLockActivity.LOCK_TYPE_SYSTEM_LOCK == currentLockType) {
                unlockSystemLock();
            }
        }
    }

    /**
     * ロックアクティビティを終了します
     *
     * @return 正しく呼び出せたらtrue、できなければfalse
     */
    public boolean endLock(String commandId) {
        // Targets the same activity class startLock chose on this device, with lock_flg false as
        // the unlock request.
        Intent intent = new Intent();
        if (isSystemLockSupportedDevice()) {
            intent.setClass(mContext, LockActivitySupportedLockNow.class);
        } else if (isOverlaySupportedDevice()) {
            intent.setClass(mContext, LockActivityOverKeyGuard.class);
        } else {
            intent.setClass(mContext, LockActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("lock_flg", false);

        if (commandId != null) {
            intent.putExtra("lock_command_id", commandId);
        }

        boolean isStartLock = false;//終了の呼び出しに成功した場合のみtrueになる
        try {
            // The unlock intent is only sent while the remote-lock state is set. When it is not,
            // the call still returns true and the monitor is still cancelled.
            if (isLocked()) {
                mContext.startActivity(intent);
            }
            isStartLock = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // If the activity class cannot be found, lock_activated_flg is cleared so stored state
            // no longer reports an active lock activity, and false is returned.
            resetLockStatus();
        }

        //ロックモニタの終了を呼び出す
        stopLockMonitor();

        return isStartLock;
    }

    /**
     * SIMカードによってロックするかどうかの状態を取得します
     */
    public boolean checkSimLock() {
        // Cheap checks come first: a disabled lock or airplane mode returns false before the
        // subscriber-id table or telephony service is touched.
        if (!AgentUtil.readPreferencesBoolean(mContext, "lock_imsi_enable", false)) {
            return false;
        }

        if (getAirPlaneMode()) {
            return false;
        }

        List<String> permittedIdList = new ArrayList<>();
        // Reads every permitted subscriber id. An empty table, for example after settingImsiLock
        // got a null list, makes the method return false, so the SIM lock never triggers without a
        // permitted list.
        Cursor cursor = mContentResolver.query(SUBSCRIBER_ID_LOCK_URI, null, null, null, null);
        if (cursor != null) {
            for (int pos = 0; pos < cursor.getCount(); pos++) {
                cursor.moveToPosition(pos);

                String permittedId = cursor.getString(cursor.getColumnIndex("permitted_subscriber_id"));
                permittedIdList.add(permittedId);
            }

            cursor.close();
        }

        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Example with permitted {A}: a removed SIM (ABSENT) locks, a ready SIM with id B locks,
        // and a ready SIM with id A does not. UNKNOWN and any state not listed never lock.
        if (permittedIdList.size() != 0) {
            // SimStateは、シムに関する情報を取得するために利用しています。
            // システムによるメソッドが用意されていない「シムのロックの有無」などは、シムの挿入状態により実装しています。
            Log.d(TAG, "SimState = " + mTelephonyMgr.getSimState());

            int simstatus = mTelephonyMgr.getSimState();
            switch (simstatus) {
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    // SIM_STATE_UNKNOWNは、SIMカードの挿入状態の不明により処理しません。
                    return false;
                case TelephonyManager.SIM_STATE_ABSENT:
                    // SIMカードが存在しない場合はロック対象
                    return true;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                case TelephonyManager.SIM_STATE_READY:
                    // permittedIdListとは、有効化するSIMのサブスクライバーIDのリスト（IMSI）です。
                    if (permittedIdList.contains(mTelephonyMgr.getSubscriberId()) == false) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * 一定時間を経過してもサーバーとの接続が確立していない場合に、ロックするかどうかの状態を取得します
     */
    public boolean checkDisconnectLock() {
        if (!AgentUtil.readPreferencesBoolean(mContext, "lock_disconnect_enable", false)) {
            return false;
        }

        // Both times are compared in milliseconds against a timeout stored in seconds.
        long last_try_connect_time = AgentUtil.readPreferencesLong(mContext, "last_try_connect_time", 0);
        long last_success_connect_time = AgentUtil.readPreferencesLong(mContext, "last_success_connect_time", 0);
        long diff = last_try_connect_time - last_success_connect_time;

        // Equal times mean the latest attempt succeeded. Example: lock_disconnect_time 600 gives
        // 600000 ms; an attempt 700000 ms after the last success locks, 500000 ms does not. A
        // negative difference never locks, and a timeout of 0 locks on any positive difference.
        if (diff == 0) {
            return false;
        }

        // 切断時間は、秒単位で定義されています
        int polling_interval = AgentUtil.readPreferencesInt(mContext, "lock_disconnect_time", 0);

        // The 1000L literal makes the product a long, so large second values cannot overflow int
        // before the comparison.
        return (polling_interval * 1000L) < diff;
    }

    /**
     * 外部ストレージ(SDカード)のロックが有効かつ外部ストレージ(SDカード)が挿入されているかどうかの状態を取得します
     */
    public boolean checkSdCardRestrictLock() {
        if (!StorageRestrictionConditions.isSupportedSdCardLock()) {
            return false;
        }

        // All four conditions must hold to lock: SD-card lock supported, permit_status false (it
        // defaults to true), sdcard_wipe_if_later_42 set, and a card inserted. Removing the card
        // clears the condition at the next check.
        boolean sdcard_wipe = AgentUtil.readPreferencesBoolean(mContext, "permit_status", true);
        if (sdcard_wipe != true) {
            if (AgentUtil.readPreferencesBoolean(mContext, "sdcard_wipe_if_later_42", false)) {
                if (StorageStates.isInsertedSd(mContext)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * ロックを登録します
     */
    private boolean registerLockCommand(DeviceLockSetting.Command command, Map<String, Object> prefValues) {
        // Builds the queue entry for this command. Its type and message are set by the first
        // matching branch, tested in order lock, unlock, system lock.
        DeviceLockCommand newDeviceLockCommand = new DeviceLockCommand();
        newDeviceLockCommand.setIdentifier(command.getIdentifier());

        boolean isChanged = false;
        DeviceLockSetting.UnconditionalLock lock = command.getLock();
        DeviceLockSetting.SystemLock systemLock = command.getSystemLock();
        if (lock != null) {
            // ロックコマンド
            prefValues.put("current_lock_command_id", command.getIdentifier());
            newDeviceLockCommand.setCommandType(DeviceLockCommand.CommandType.LOCK);
            newDeviceLockCommand.setLockMessage(lock.getLockMessage());

            // Passing true bypasses the pending-command guard in settingScreenLock, so a second
            // lock command still updates the stored lock.
            isChanged = settingScreenLock(lock, true, prefValues);

        } else if (command.isUnlock()) {
            // ロック解除コマンド
            prefValues.put("current_lock_command_id", command.getIdentifier());
            newDeviceLockCommand.setCommandType(DeviceLockCommand.CommandType.UNLOCK);

            // 画面ロック
            prefValues.put("lock_screen_enable", false);
            prefValues.put("allow_unlock_code", true);
            // An unlock command never forces a start. checkLockType then sees lock_screen_enable
            // false with a pending id and returns LOCK_TYPE_NONE, which ends the lock;
            // checkAllLocks clears the id on a later check once both types are NONE.
            isChanged = false;

            clearFailedPasswordCount();
        } else if (systemLock != null) {
            // システムロックコマンド
            prefValues.put("current_system_lock_command_id", command.getIdentifier());
            newDeviceLockCommand.setCommandType(DeviceLockCommand.CommandType.SYSTEM_LOCK);
            newDeviceLockCommand.setLockMessage(systemLock.getLockMessage());
            // The system-lock id goes into its own key, so a screen-lock command and a system-lock
            // command can be pending at the same time.
            isChanged = settingSystemLock(command.getIdentifier(), systemLock, prefValues);
        }

        // Every command is handed to the queue table, including one that matched none of the three
        // branches and so has no type. Its executed state is set later by checkAllLocks,
        // completedSystemLock or unlockSystemLock.
        DeviceLockCommandQueueTable.appendIfUnregistred(mContext, newDeviceLockCommand);

        return isChanged;
    }

    /**
     * パスワードの失敗回数と、失敗回数によるロック状態をリセットします。
     */
    public void resetFailedPasswordsLock() {
        // The count is cleared first. The failed_passwords_locking flag is then cleared directly,
        // bypassing the sustain rule in checkFailedPasswordsLock.
        clearFailedPasswordCount();

        boolean isFailedPasswordsLock = AgentUtil.readPreferencesBoolean(mContext, "failed_passwords_locking", false);
        if (isFailedPasswordsLock) {
            switch (getLockType()) {
                // The unlock is logged only when the failed-password lock is the one currently in
                // effect, not when another lock outranks it.
                case AbstractLockActivity.LOCK_TYPE_FAILED_PASSWORDS:// 失敗回数によるロック中の場合のみ記録
                    createDeviceLockLog(LOG_KIND_FAILED_PASSWORDS_LOCK, AgentLogColumns.DeviceLock.LockState.DEACTIVATED);
                    break;
                default:
                    break;
            }

            AgentUtil.writePreferencesBoolean(mContext, "failed_passwords_locking", false);
        }
    }

    /**
     * 設定された失敗回数をリセットします。
     */
    private void clearFailedPasswordCount() {
        AgentUtil.writePreferencesInt(mContext, "failed_password_count", 0);
    }

    /**
     * 遠隔ロックの状態を取得します
     */
    private boolean isLocked() {
        // Every locked test in this class uses this remote-lock state from AgentUtil rather than
        // the *_locking_flg values.
        return AgentUtil.isRemoteLocked(mContext);
    }

    /**
     * システムロック設定を行います。<br/>
     *
     * @param commandId システムロックの識別子
     * @param systemLock システムロックの設定値
     * @return ロック実行が必要な場合に true、 不要な場合に false
     */
    private boolean settingSystemLock(String commandId, DeviceLockSetting.SystemLock systemLock, Map<String, Object> prefValues) {
        boolean isChanged = false;

        // An empty id or a missing setting changes nothing, not even
        // lock_system_lock_command_received.
        if (TextUtils.isEmpty(commandId)
                || systemLock == null) {

            return isChanged;
        }

        String message = systemLock.getLockMessage();
        String currentMessage = AgentUtil.readPreferencesString(mContext, "lock_system_lock_message");

        boolean isLocked = AgentUtil.readPreferencesBoolean(mContext, "lock_system_lock_enable", false);
        boolean isSameMessage = TextUtils.equals(currentMessage, message);

        // Example: a system lock already enabled with the same message gives false, and only the
        // received flag is written. A new message or a disabled lock gives true, and a null or
        // empty message is stored as an empty string.
        isChanged = !isLocked || !isSameMessage;
        if (isChanged) {
            prefValues.put("lock_system_lock_enable", true);
            prefValues.put("lock_system_lock_message", TextUtils.isEmpty(message) ? "" : message);
        }
        // This received flag is what lets unlockSystemLock later mark the command executed and
        // clear its id.
        prefValues.put("lock_system_lock_command_received", true);

        return isChanged;
    }

    /**
     * 画面ロック設定を行います<br/>
     *
     * @param lock    画面ロックの設定値
     * @param command ロックコマンドにより呼び出されたかどうか<br />
     *                true の場合、コマンドにより呼び出されたロック機能を動作させる指定
     * @return ロック実行が必要な場合に true、 不要な場合に false
     */
    private boolean settingScreenLock(DeviceLockSetting.UnconditionalLock lock, boolean command, Map<String, Object> prefValues) {
        boolean isChanged = false;
        // While a lock command id is stored, a non-command setting is ignored entirely, and
        // nothing, not even allow_unlock_code, is written. Server settings therefore cannot alter
        // a lock a command placed.
        if (!command && !TextUtils.isEmpty(getCurrentLockCommandId())) {
            return isChanged;
        }

        String message = lock.getLockMessage();
        String currentMessage = AgentUtil.readPreferencesString(mContext, "lock_screen_message");

        // The alert sound object is read unconditionally. Its enabled flag and number take part in
        // change detection alongside the message.
        DeviceLockSetting.AlertSound alertSound = lock.getAlertSound();
        boolean enable = alertSound.isAlertSoundEnabled();
        boolean currentEnable = AgentUtil.readPreferencesBoolean(mContext, "alert_sound_enabled", false);
        int number = alertSound.getAlartSoundNumber();
        int currentNumber = AgentUtil.readPreferencesInt(mContext, "alert_sound_number", -1);

        boolean isLocked = AgentUtil.readPreferencesBoolean(mContext, "lock_screen_enable", false);
        // Example: lock enabled with message M, alert on, sound 2. A setting with M, on, 2 returns
        // false; changing only the sound to 3 returns true and rewrites all four screen keys.
        if (isLocked) {
            boolean isSameMessage = TextUtils.equals(currentMessage, message);
            boolean isSameAlertSoundEnable = (currentEnable == enable);
            boolean isSameAlertSoundNumber = (currentNumber == number);

            isChanged = !isSameMessage || !isSameAlertSoundEnable || !isSameAlertSoundNumber;
        } else {
            isChanged = true;
        }

        if (isChanged) {
            prefValues.put("lock_screen_enable", true);
            prefValues.put("lock_screen_message", TextUtils.isEmpty(message) ? "" : message);
            prefValues.put("alert_sound_enabled", enable);
            prefValues.put("alert_sound_number", number);
        }

        // These two keys are written even when nothing else changed, so they always follow the
        // latest setting that got past the guard.
        prefValues.put("allow_unlock_code", lock.isAllowUnlockCode());
        prefValues.put("lock_command_received", command);

        return isChanged;
    }

    /**
     * SIMによるロックを適用します。
     */
    private void settingImsiLock(DeviceLockSetting.SubscriberIdLock subscriberIdLock, Map<String, Object> prefValues) {
        // The message is stored as given, without the null-to-empty conversion used for the screen
        // and system-lock messages.
        prefValues.put("lock_imsi_message", subscriberIdLock.getLockMessage());

        // 許可するサブスクライバーIDを登録し直します
        mContentResolver.delete(SUBSCRIBER_ID_LOCK_URI, null, null);
        // The permitted table is cleared and refilled immediately through the resolver, while
        // lock_imsi_enable only travels in the map written later. A null list leaves the table
        // empty.
        if (subscriberIdLock.getPermittedSubscriberIds() != null) {
            for (String item : subscriberIdLock.getPermittedSubscriberIds()) {
                ContentValues values = new ContentValues();
                values.put("permitted_subscriber_id", item);
                mContentResolver.insert(SUBSCRIBER_ID_LOCK_URI, values);
            }
        }

        prefValues.put("lock_imsi_enable", true);
    }

    /**
     * ポーリングを継続不能と判断しロックする設定の情報を適用します。
     */
    private void settingDisconnectLock(DeviceLockSetting.OutOfLinkLock outOfLinkLock, Map<String, Object> prefValues) {
        // The timeout is stored as given; checkDisconnectLock reads it back as seconds.
        prefValues.put("lock_disconnect_message", outOfLinkLock.getLockMessage());

        prefValues.put("lock_disconnect_time", outOfLinkLock.getLinkTimeout());
        prefValues.put("lock_disconnect_enable", true);
    }

    /**
     * 機内モードの設定を取得します
     */
    private boolean getAirPlaneMode() {
        boolean res = false;
        try {
            // Any value other than 1, and a missing setting, count as airplane mode off.
            int num = Settings.System.getInt(mContentResolver, Settings.System.AIRPLANE_MODE_ON);
            if (num == 1) {
                res = true;
            }
        } catch (Settings.SettingNotFoundException e) {
        }

        return res;
    }

    /**
     * ロックアクティビティの状態をリセットします
     */
    private void resetLockStatus() {

        Map<String, Object> prefValues = new HashMap<String, Object>();

        // Uses the same preference-write intent as the batched writes, with only
        // lock_activated_flg in the map.
        prefValues.put("lock_activated_flg", false);

        AgentUtil.sendWriteSharedPreferencesIntent(mContext, prefValues);
    }

    /**
     * システムによるロック操作の完了を伝えます。
     *
     * @param accept     ロックの可否を表します。
     * @param commandId  ロックのコマンドIDを指定します。
     */
    public void completedSystemLock(boolean accept, String commandId) {
        // ロック実行結果の記録
        int value = accept ? AgentLogColumns.DeviceLock.SystemLocked.SUCCEEDED : AgentLogColumns.DeviceLock.SystemLocked.FAILED;
        // A refused lock is logged as FAILED but is still marked executed. The pending system-lock
        // id is then cleared, so checkLockType no longer returns LOCK_TYPE_SYSTEM_LOCK through
        // that id.
        createDeviceLockLog(LOG_KIND_SYSTEM_LOCK_ACTIVATE, value, commandId);

        //キューを実行済にする
        DeviceLockCommandQueueTable.updateStateExecuted(mContext, commandId);

        // 受信したコマンドIDの情報をクリア
        AgentUtil.writePreferencesString(mContext, "current_system_lock_command_id", "");
    }

    /**
     * システムロックを解除したことを設定します。
     */
    public void unlockSystemLock() {
        // ロック状態の更新
        AgentUtil.writePreferencesBoolean(mContext, "lock_system_lock_enable", false);
        // Both keys are cleared directly, so the next checkLockType finds the old and new
        // system-lock states both false and logs no acceptance.
        AgentUtil.writePreferencesBoolean(mContext, "system_lock_locking_flg", false);

        boolean isNeedUnlocking = AgentUtil.readPreferencesBoolean(mContext, "lock_system_lock_command_received", false);

        // Only a command-driven system lock has a queue entry to complete. The stored id is marked
        // executed only when non-empty, but the received flag and id are reset either way.
        if (isNeedUnlocking) {
            String lockCommandId = getCurrentSystemLockCommandId();
            if (!TextUtils.isEmpty(lockCommandId)) {
                DeviceLockCommandQueueTable.updateStateExecuted(mContext, lockCommandId);
            }

            // コマンド受信の状態をリセット
            AgentUtil.writePreferencesBoolean(mContext, "lock_system_lock_command_received", false);

            // 受信したコマンドIDの情報をクリア
            AgentUtil.writePreferencesString(mContext, "current_system_lock_command_id", "");
        }
    }

    /**
     * 現在のロック状態に応じてロック種別を取得します。
     */
    private int getLockType() {
        // Reports the lock that should currently be on screen from stored flags alone, with no
        // writes. The order is system lock, screen or command, failed passwords, SD card, SIM,
        // disconnect.
        if (isSystemLockSupportedDevice()) {

            // Only devices with system-lock support look at system_lock_locking_flg; elsewhere the
            // flag is ignored.
            if (AgentUtil.readPreferencesBoolean(mContext, "system_lock_locking_flg", false)) {
                return AbstractLockActivity.LOCK_TYPE_SYSTEM_LOCK;
            }

        }

        //デバイスロックの設定状況によって種別を判断
        if (AgentUtil.readPreferencesBoolean(mContext, "screen_locking_flg", false)) {
            // A screen lock reports LOCK_TYPE_COMMAND while a lock command id is pending and
            // LOCK_TYPE_SCREEN otherwise. startLock uses this value to decide whether to attach
            // alert sound extras.
            if (!TextUtils.isEmpty(getCurrentLockCommandId())) { // コマンドロック
                return AbstractLockActivity.LOCK_TYPE_COMMAND;

            } else {
                return AbstractLockActivity.LOCK_TYPE_SCREEN;
            }

        } else if (isOverlaySupportedDevice()
                && AgentUtil.readPreferencesBoolean(mContext, "failed_passwords_locking", false)) {
            // Failed-password locks count only on overlay-capable devices, matching
            // checkFailedPasswordsLock, which returns false there without writing the flag.
            return AbstractLockActivity.LOCK_TYPE_FAILED_PASSWORDS;

        } else if (AgentUtil.readPreferencesBoolean(mContext, "sdcard_locking_flg", false)) {
            return AbstractLockActivity.LOCK_TYPE_RESTRICT_SDCARD;

        } else if (AgentUtil.readPreferencesBoolean(mContext, "sim_locking_flg", false)) {
            return AbstractLockActivity.LOCK_TYPE_IMSI;

        } else if (AgentUtil.readPreferencesBoolean(mContext, "disconnect_locking_flg", false)) {
            return AbstractLockActivity.LOCK_TYPE_DISCONNECT;
        }

        return AbstractLockActivity.LOCK_TYPE_NONE;
    }

    /**
     * 現在のロック状態を確認してロック種別を返却します
     *
     * @return ロックの種類
     */
    private int checkLockType() {
        // 一括でシェアプリファレンスの項目を更新します。
        Map<String, Object> prefValues = new HashMap<>();

        // The previous flags are read first so each changed lock can be logged as ACTIVATED or
        // DEACTIVATED, and only changed flags are written.
        boolean screenLocking = AgentUtil.readPreferencesBoolean(mContext, "screen_locking_flg", false);
        boolean simLocking = AgentUtil.readPreferencesBoolean(mContext, "sim_locking_flg", false);
        boolean disconnectLocking = AgentUtil.readPreferencesBoolean(mContext, "disconnect_locking_flg", false);
        boolean sdcardLocking = AgentUtil.readPreferencesBoolean(mContext, "sdcard_locking_flg", false);
        boolean systemLocking = AgentUtil.readPreferencesBoolean(mContext, "system_lock_locking_flg", false);

        // Both helpers run on every check regardless of settings. checkFailedPasswordsLock writes
        // its own flag directly, while the SD result goes into the map below without a log entry.
        boolean newFailedLocking = checkFailedPasswordsLock();
        boolean newSdcardLocking = checkSdCardRestrictLock();

        boolean newScreenLocking = false;
        boolean newSimLocking = false;
        boolean newDisconnectLocking = false;
        boolean newSystemLocking = false;

        // The screen lock has no condition to evaluate: it is on exactly when lock_screen_enable
        // is set.
        if (AgentUtil.readPreferencesBoolean(mContext, "lock_screen_enable", false)) {
            newScreenLocking = true;
        }

        if (AgentUtil.readPreferencesBoolean(mContext, "lock_imsi_enable", false)) {
            // checkSimLock and checkDisconnectLock test their enable keys again themselves, so
            // these guards only save the call.
            newSimLocking = checkSimLock();
        }

        if (AgentUtil.readPreferencesBoolean(mContext, "lock_disconnect_enable", false)) {
            newDisconnectLocking = checkDisconnectLock();
        }

        // The system lock is on exactly when lock_system_lock_enable is set. A change in either
        // direction is logged as ACCEPTED.
        newSystemLocking = AgentUtil.readPreferencesBoolean(mContext, "lock_system_lock_enable", false);

        if (systemLocking != newSystemLocking) {
            createDeviceLockLog(LOG_KIND_SYSTEM_LOCK_ACCEPT, AgentLogColumns.DeviceLock.SystemLocked.ACCEPTED);
            prefValues.put("system_lock_locking_flg", newSystemLocking);
        }

        if (screenLocking != newScreenLocking) {
            createDeviceLockLog(LOG_KIND_UNCONDITIONAL_LOCK, newScreenLocking ? AgentLogColumns.DeviceLock.LockState.ACTIVATED : AgentLogColumns.DeviceLock.LockState.DEACTIVATED);
            prefValues.put("screen_locking_flg", newScreenLocking);
        }

        if (simLocking != newSimLocking) {
            createDeviceLockLog(LOG_KIND_SUBSCRIBER_ID_LOCK, newSimLocking ? AgentLogColumns.DeviceLock.LockState.ACTIVATED : AgentLogColumns.DeviceLock.LockState.DEACTIVATED);
            prefValues.put("sim_locking_flg", newSimLocking);
        }

        if (disconnectLocking != newDisconnectLocking) {
            createDeviceLockLog(LOG_KIND_OUT_OF_LINK_LOCK, newDisconnectLocking ? AgentLogColumns.DeviceLock.LockState.ACTIVATED : AgentLogColumns.DeviceLock.LockState.DEACTIVATED);
            prefValues.put("disconnect_locking_flg", newDisconnectLocking);
        }

        if (sdcardLocking != newSdcardLocking) {
            prefValues.put("sdcard_locking_flg", newSdcardLocking);
        }

        // All changed flags go out in one write, which getLockType reads on a later check.
        if (!prefValues.isEmpty()) {
            AgentUtil.sendWriteSharedPreferencesIntent(mContext, prefValues);
        }

        // コマンドによるロック情報の処理
        if (!TextUtils.isEmpty(getCurrentSystemLockCommandId())) {
            return AbstractLockActivity.LOCK_TYPE_SYSTEM_LOCK;
        }

        if (!TextUtils.isEmpty(getCurrentLockCommandId())) {
            return newScreenLocking ? AbstractLockActivity.LOCK_TYPE_COMMAND : AbstractLockActivity.LOCK_TYPE_NONE;
        }

        // 各種ロック情報について処理
        if (newScreenLocking) {
            return AbstractLockActivity.LOCK_TYPE_SCREEN;

        } else if (newFailedLocking) {
            return AbstractLockActivity.LOCK_TYPE_FAILED_PASSWORDS;

        } else if (newSdcardLocking) {
            return AbstractLockActivity.LOCK_TYPE_RESTRICT_SDCARD;

        } else if (newSimLocking) {
            return AbstractLockActivity.LOCK_TYPE_IMSI;

        } else if (newDisconnectLocking) {
            return AbstractLockActivity.LOCK_TYPE_DISCONNECT;

        } else if (newSystemLocking) {
            return AbstractLockActivity.LOCK_TYPE_SYSTEM_LOCK;
        }

        return AbstractLockActivity.LOCK_TYPE_NONE;
    }

    /**
     * 端末操作を失敗した回数が上限を超えているかを取得します。
     */
    private boolean checkFailedPasswordsLock() {
        if (!isOverlaySupportedDevice()) {
            // オーバーレイに対応していない端末では、失敗回数によるロックを行わない
            return false;
        }

        // A limit of 0 disables the lock. Example: limit 5 with 4 failures gives false, with 5 or
        // more gives true; a change from false to true is always stored and logged as ACTIVATED.
        int maxFailedCount = AgentUtil.readPreferencesInt(mContext, "maximum_failed_passwords_for_lock", 0);
        boolean newFailedLocking = maxFailedCount > 0 && AgentUtil.readPreferencesInt(mContext,
                "failed_password_count", 0) >= maxFailedCount;

        boolean failedLocking = AgentUtil.readPreferencesBoolean(mContext, "failed_passwords_locking", false);

        if (failedLocking != newFailedLocking) {

            // lock_screen_sustained defaults to true, so an active failed-password lock is kept
            // even after its condition clears, for example after the limit is cleared. The
            // previous value is returned and nothing is written or logged;
            // resetFailedPasswordsLock clears the flag directly.
            if (!newFailedLocking
                    && AgentUtil.readPreferencesBoolean(mContext, "lock_screen_sustained", true)) {
                // 端末操作ロックをサステインする場合、ロックの解除を行わない。
                return failedLocking;
            } else {
                AgentUtil.writePreferencesBoolean(mContext, "failed_passwords_locking", newFailedLocking);
                createDeviceLockLog(LOG_KIND_FAILED_PASSWORDS_LOCK, newFailedLocking ? AgentLogColumns.DeviceLock.LockState.ACTIVATED : AgentLogColumns.DeviceLock.LockState.DEACTIVATED);
            }
        }

        return newFailedLocking;
    }

    /**
     * 画面ロック状態を監視するためのアラームを有効にします。
     */
    private void startLockMonitor() {
        // ELAPSED_REALTIME does not wake a sleeping device. The alarm is set one second from now,
        // and each startLock calls start again.
        mDeviceLockAlarm.start(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000);
    }

    /**
     * 画面ロック状態を監視するためのアラームを無効にします。
     */
    private void stopLockMonitor() {
        // Cancelled on every endLock, including calls where no unlock intent was sent.
        mDeviceLockAlarm.cancel();
    }

    /**
     * Form for transitions that belong to no command, so no identifier column is written.
     */
    public void createDeviceLockLog(int type, int value) {
        createDeviceLockLog(type, value, null);
    }

    /**
     * ログを記録します。
     *
     * @param type  ログの種類
     * @param value ログ値
     */
    public void createDeviceLockLog(int type, int value, String commandId) {
        ContentValues values = new ContentValues();
        // date is wall-clock milliseconds. Only the column chosen by type and, when given,
        // identifier are set besides it.
        values.put("date", System.currentTimeMillis());

        switch (type) {
            case LOG_KIND_LOCKED: {
                values.put("locked", value);
                break;
            }
            case LOG_KIND_UNLOCK_CODE: {
                values.put("unlock_code_entry", value);
                break;
            }
            case LOG_KIND_UNCONDITIONAL_LOCK: {
                values.put("unconditional_lock", value);
                break;
            }
            case LOG_KIND_SUBSCRIBER_ID_LOCK: {
                values.put("subscriber_id_lock", value);
                break;
            }
            case LOG_KIND_OUT_OF_LINK_LOCK: {
                values.put("out_of_link_lock", value);
                break;
            }
            case LOG_KIND_AIRPLANE_MODE: {
                values.put("airplane_mode", value);
                break;
            }
            case LOG_KIND_SUSTAINED: {
                values.put("sustained", value);
                break;
            }
            case LOG_KIND_FAILED_PASSWORDS_LOCK: {
                values.put("failed_passwords_lock", value);
                break;
            }
            case LOG_KIND_FAILED_ALERT_SOUND: {
                values.put("alert_sound", value);
                break;
            }
            case LOG_KIND_SYSTEM_LOCK_ACCEPT: {
                values.put("system_lock_accepted", value);
                break;
            }
            case LOG_KIND_SYSTEM_LOCK_ACTIVATE: {
                values.put("system_lock_activated", value);
                break;
            }
            default: {
                // An unknown kind inserts nothing, not even the date.
                return;
            }
        }

        if (commandId != null) {
            values.put("identifier", commandId);
        }

        AgentLogProvider.insertAgentLog(mContext, DEVICE_LOCK_LOG_URI, values);
    }

    /**
     * デバイスロックログを取得します。
     */
    public EventSequence getDeviceLockLog() {
        DeviceLockEventSequence log = new DeviceLockEventSequence();

        // At most the sequence's maximum size in rows is read per call.
        Cursor cursor = AgentLogProvider.getAgentLog(mContext, DEVICE_LOCK_LOG_URI, null, log.getMaxSize());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop, and the row count sizes the
                // id list.
                List<String> identifiers = new ArrayList<>(cursor.getCount());

                int index_id = cursor.getColumnIndex("_id");
                int index_date = cursor.getColumnIndex("date");
                int index_locked = cursor.getColumnIndex("locked");
                int index_unlock_code = cursor.getColumnIndex("unlock_code_entry");
                int index_unconditional_lock = cursor.getColumnIndex("unconditional_lock");
                int index_subscriber_id_lock = cursor.getColumnIndex("subscriber_id_lock");
                int index_out_of_link_lock = cursor.getColumnIndex("out_of_link_lock");
                int index_airplane_mode = cursor.getColumnIndex("airplane_mode");
                int index_sustained = cursor.getColumnIndex("sustained");
                int index_identifier = cursor.getColumnIndex("identifier");

                int index_failed_passwords_lock = cursor.getColumnIndex("failed_passwords_lock");
                int index_alert_sound = cursor.getColumnIndex("alert_sound");

                int index_system_lock_accepted = cursor.getColumnIndex("system_lock_accepted");
                int index_system_lock_activate = cursor.getColumnIndex("system_lock_activated");

                do {
                    String id = cursor.getString(index_id);

                    // Each row becomes one event property carrying the date, identifier and all
                    // eleven kind columns.
                    log.addEventProperty(DeviceLockLogTable.convertEventProperty(
                            cursor.getLong(index_date)
                            , cursor.getInt(index_locked)
                            , cursor.getInt(index_unlock_code)
                            , cursor.getInt(index_unconditional_lock)
                            , cursor.getInt(index_subscriber_id_lock)
                            , cursor.getInt(index_out_of_link_lock)
                            , cursor.getInt(index_airplane_mode)
                            , cursor.getInt(index_sustained)
                            , cursor.getString(index_identifier)
                            , cursor.getInt(index_failed_passwords_lock)
                            , cursor.getInt(index_alert_sound)
                            , cursor.getInt(index_system_lock_accepted)
                            , cursor.getInt(index_system_lock_activate)
                    ));
                    // Row ids are collected so that every returned row is marked STATE_UPLOAD in
                    // one call after the loop.
                    identifiers.add(id);

                } while (cursor.moveToNext());

                if (!identifiers.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(mContext, DEVICE_LOCK_LOG_URI, identifiers, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            // The cursor is closed whether or not any row was read.
            cursor.close();
        }

        return log;
    }

    /**
     * ログを削除します
     */
    public void removeDeviceLockLog() {
        // Deletion goes through deleteUploadAgentLog on the same log URI that getDeviceLockLog
        // reads and marks.
        AgentLogProvider.deleteUploadAgentLog(mContext, DEVICE_LOCK_LOG_URI);
    }

    /**
     * 設定されている遠隔ロックのコマンドIDを取得します
     */
    private String getCurrentLockCommandId() {
        // Callers only test this value with TextUtils.isEmpty, so a missing id and an empty one
        // are treated alike. Clearing writes an empty string.
        return Texts.convertIfEmpty(AgentUtil.readPreferencesString(mContext, "current_lock_command_id"), "");
    }

    /**
     * 設定されているシステムロックのコマンドIDを取得します
     */
    private String getCurrentSystemLockCommandId() {
        return Texts.convertIfEmpty(AgentUtil.readPreferencesString(mContext, "current_system_lock_command_id"), "");
    }


    /**
     * ロックアクティビティが生存しているか判定します。
     *
     * @return true:ロックアクティビティなし(画面ロックを呼び出す必要あり)、false:ロックアクティビティが存在
     */
    private static boolean isMissingLockActivity(Context context) {
        // A null context counts as missing, so checkAllLocks relaunches the lock rather than
        // skipping it.
        if (context == null) {
            return true;
        }

        ComponentName componentName;
        if (isSystemLockSupportedDevice()) {
            componentName = new ComponentName(context, LockActivitySupportedLockNow.class);
        } else if (isOverlaySupportedDevice()) {
            componentName = new ComponentName(context, LockActivityOverKeyGuard.class);
        } else {
            componentName = new ComponentName(context, LockActivity.class);
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the five most recent tasks are inspected, and the lock activity counts as present
        // only when it is the top activity of one of them. A lock activity covered within its own
        // task therefore counts as missing.
        List<ActivityManager.RunningTaskInfo> activities = am.getRunningTasks(5);

        if (activities != null) {
            for (ActivityManager.RunningTaskInfo activity : activities) {
                if (activity != null && activity.topActivity != null && componentName.equals(activity.topActivity)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * デバイスロック時のタイマーを制御するクラスです。
     */
    public static class DeviceLockAlarm extends AgentAlarm {

        /**
         * Key passed to AgentAlarm for this alarm; in this class the alarm is started by
         * startLockMonitor and cancelled by stopLockMonitor.
         */
        public static final String EXTRA_CHECK_DEVICE_LOCK = "CHECK_DEVICE_LOCK";

        /**
         * 端末ロックアラームを生成するコンストラクタです。
         */
        public DeviceLockAlarm(Context context) {
            super(context, EXTRA_CHECK_DEVICE_LOCK);
        }

    }

}
