/*
 * Drives the device's local screen-lock policy through DevicePolicyManager, using this app's
 * device-admin component. It stores a LocalLockSetting, applies it to the admin, reads the live
 * policy back as status or setting objects, and clears it. It checks the current password against
 * that policy and starts or stops the screen or display-service request that makes the user set
 * one, choosing the path by device-owner state and reset-password support fixed once in a static
 * block. Password resets arrive as queued commands, run through resetPassword and lockNow, and
 * leave log rows; the token-based path fetches its token from a server on a worker thread. Log
 * readers turn content-provider rows into event sequences and mark each row they read as uploaded,
 * and most policy calls run only while isPreparedAdminManager finds the admin active.
 */
package jp.co.telvezo.bizagent.controller;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.activity.CompleteResetPasswordActivity;
import jp.co.telvezo.bizagent.activity.ForcePasswordSettingActivity;
import jp.co.telvezo.bizagent.activity.LocalLockSettingActivity;
import jp.co.telvezo.bizagent.activity.PromptPasswordSettingActivity;
import jp.co.telvezo.bizagent.activity.SetPasswordResetTokenConfirmActivity;
import jp.co.telvezo.bizagent.activity.UnsuspendOrShowAppActivity;
import jp.co.telvezo.bizagent.activity.permission.PermissionActivity;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.entity.command.LocalLockPasswordResetCommand;
import jp.co.telvezo.bizagent.entity.command.LocalLockPasswordResetCommandQueueTable;
import jp.co.telvezo.bizagent.entity.event.LocalLockPasswordResetLogTable;
import jp.co.telvezo.bizagent.entity.event.LocalLockPasswordResetTokenLogTable;
import jp.co.telvezo.bizagent.entity.setting.locallock.LocalLockSettingTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.service.DisplayService;
import jp.co.telvezo.bizagent.service.PromptPasswordSettingJobService;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.AgentTaskManager;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.InitializeStateUtil;
import jp.co.telvezo.bizagent.util.MethodInvoker;
import jp.co.telvezo.bizagent.util.PackageUtils;
import jp.co.telvezo.bizagent.webapi.AgentPropertiesBuilder;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AttachedPropertyApi;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetEventProperty;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetEventSequence;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetTokenEventProperty;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetTokenEventSequence;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.LocalLockEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.LocalLockEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.locallock.FailedPasswordsForWipe;
import jp.co.telvezo.bizagent.webapi.setting.locallock.KeyguardSetting;
import jp.co.telvezo.bizagent.webapi.setting.locallock.LocalLockPasswordResetTokenSetting;
import jp.co.telvezo.bizagent.webapi.setting.locallock.LocalLockSetting;
import jp.co.telvezo.bizagent.webapi.setting.locallock.PasswordExpiration;
import jp.co.telvezo.bizagent.webapi.setting.locallock.PasswordHistory;
import jp.co.telvezo.bizagent.webapi.setting.locallock.PasswordPolicy;
import jp.co.telvezo.bizagent.webapi.setting.locallock.TimeToLock;
import jp.co.telvezo.bizagent.webapi.status.locallock.FailedPasswordsForWipeStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.KeyguardSettingStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.LocalLockStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.PasswordExpirationStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.PasswordHistoryStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.PasswordQuality;
import jp.co.telvezo.bizagent.webapi.status.locallock.TimeToLockStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * SuppressLint("NewApi") stops lint from flagging newer-API calls; the runtime version checks
 * inside the methods decide which calls run. Instance state is a context, its ContentResolver, the
 * policy manager and the admin component resolved once in the constructor, while the two static
 * flags are shared by every instance.
 */
@SuppressLint("NewApi")
public class LocalLockController {

    private static final String TAG = LocalLockController.class.getSimpleName();

    /**
     * Result of resetPassword. ERROR_SECURITY is returned for any exception thrown while
     * resetting. ERROR_HISTORY is returned when the reset gave false while a password history
     * length above zero is set. ERROR covers every other failure, including an inactive admin or a
     * null password. isSucceed is true only for SUCCESS.
     */
    public static enum ResetPasswordResult {
        SUCCESS,
        ERROR,
        ERROR_HISTORY,
        ERROR_SECURITY;

        public boolean isSucceed() {
            return (this == SUCCESS);
        }
    }

    /**
     * Non-static inner class, so it can only be created through a controller instance. Both flags
     * start false. applyLocalLockSetting sets unsupported when the model or API check fails, and
     * sets result to the AND of all seven policy calls. An inactive admin or a missing stored
     * setting leaves both flags false.
     */
    public class LocalLockSettingResult {
        private boolean result = false;
        private boolean unsupported = false;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public boolean isUnsupported() {
            return unsupported;
        }

        public void setUnsupported(boolean unsupported) {
            this.unsupported = unsupported;
        }
    }

    public static final String MODEL_MEDIAS_PP = "N-01D";
    /**
     * setPasswordPolicy compares Build.MODEL with this value and, on a match, also writes
     * SCREEN_LOCK_AUTOLOCK = 1 into system settings.
     */
    private static final String MODEL_ARROWS_Z = "ISW11F";
    private static final String SCREEN_LOCK_AUTOLOCK = "screen_lock_autolock";

    /**
     * System setting read by the lock-screen check further down. Only the value 1 counts, and a
     * missing setting makes that check return false.
     */
    public static final String NEC_SCREEN_LOCK_SECURITY = "nec_screen_lock_security";

    private static final String[] EXCLUDE_SUPPORT_MODELS = {
    };

    /**
     * Fixed once in the static block and returned by isSupportedResetPassword. When it is false,
     * startLocalLockSettingActivity sends a non-owner through startForceSetPassword instead of
     * opening LocalLockSettingActivity.
     */
    private static final boolean mSupportedResetPassword;
    /**
     * Device-owner state captured at class load. isDeviceOwner returns this snapshot, so a later
     * change of owner status is not seen by the running process.
     */
    private static final boolean mIsDeviceOwner;

    /**
     * Models for which the static block turns reset-password support off; each is matched exactly
     * against Build.MODEL.
     */
    private static final String[] UNSUPPORTED_RESET_PASSWORD_MODELS = {
            "F-05E",
            "F-05D"
    };

    static {
        // Runs when the class is first loaded and calls getApplicationContext on
        // OptimalAgentApplication.getInstance(), so the application instance must exist before the
        // class is first used.
        mIsDeviceOwner = new DeviceOwnerController(OptimalAgentApplication.getInstance().getApplicationContext()).isDeviceOwner();

        // Support starts true and is cleared by any of three rules: a model in
        // UNSUPPORTED_RESET_PASSWORD_MODELS, the single model checked below on Ice Cream Sandwich
        // or later, or a Nougat-or-later device where this app is not device owner. Example: a
        // non-owner on Nougat ends with false even on an unlisted model.
        boolean supportedResetPassword = true;
        for (String model : UNSUPPORTED_RESET_PASSWORD_MODELS) {
            if (Build.MODEL.equals(model)) {
                supportedResetPassword = false;
                break;
            }
        }

        if (Build.MODEL.equals("FAR7")) {
            if (AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
                supportedResetPassword = false;
            }
        }

        if (BuildInfomation.isSupportedNougatApi()) {
            if (!mIsDeviceOwner) {
                supportedResetPassword = false;
            }
        }

        mSupportedResetPassword = supportedResetPassword;
    }

    /**
     * These stay null when the constructor gets a null context. isPreparedAdminManager then
     * returns false, so most policy methods skip their work, while hasGrantedDevicePolicy throws.
     */
    private ContentResolver contentResolver;
    private DevicePolicyManager policyManager;
    private ComponentName adminComponent;
    private Context        context;

    /**
     * Content-provider URIs for the local-lock, setting, setting-reason, password-reset and
     * reset-token logs. Each is resolved once in the constructor and used by the matching create
     * and get log methods.
     */
    private final Uri LOCAL_LOCK_LOG_URI;
    private final Uri SETTING_LOG_URI;
    private final Uri SETTING_LOG_REASON_URI;
    private final Uri LOCAL_LOCK_PASSWORD_RESET_LOG_URI;
    private final Uri SET_PASSWORD_RESET_TOKEN_LOG_URI;

    private DeviceOwnerController deviceOwnerController;
    /**
     * One-shot token for the device-owner reset path. applyPasswordResetCommand copies it from the
     * command, and getPasswordResetToken fills it from the server. resetPassword passes it,
     * encoded as UTF-8, to resetPasswordWithToken and sets it to null once that call returns.
     */
    private String passwordResetToken;

    /**
     * Remote API client built by createApi and used by the worker thread in getPasswordResetToken.
     * createApi leaves it unchanged when rpc_url is empty.
     */
    private AttachedPropertyApi api;

    /**
     * Reports whether the admin is active and holds the policies checked below. With a null policy
     * manager or admin component, as after a null context, it throws RuntimeException instead of
     * returning false. A SecurityException from the queries is printed and yields false.
     */
    public boolean hasGrantedDevicePolicy() {
        if (!isSupportedFroyoApi()) {
            return false;
        }

        if ((policyManager == null) || (adminComponent == null)) {
            throw new RuntimeException();
        }

        boolean result = false;

        // The admin must be active and hold the expire-password policy (and, where available, the keyguard-features policy)
        if (isSupportedHoneycombApi()) {
            try {
                result = (policyManager.isAdminActive(adminComponent)
                        && policyManager.hasGrantedPolicy(adminComponent, DeviceAdminInfo.USES_POLICY_EXPIRE_PASSWORD));
                if (AndroidApiVersions.isSupportedJellyBeanMR1Api()) {
                    // The non-short-circuit & still calls hasGrantedPolicy when the earlier result
                    // is false, but the combined value stays false. On Jelly Bean MR1 and later
                    // all three conditions must hold.
                    result = result & (policyManager.hasGrantedPolicy(adminComponent, DeviceAdminInfo.USES_POLICY_DISABLE_KEYGUARD_FEATURES));
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            result = policyManager.isAdminActive(adminComponent);
        }
        return result;
    }

    /**
     * A null context leaves context, contentResolver, deviceOwnerController, policyManager and
     * adminComponent null. The log URIs are still requested with that null context.
     */
    public LocalLockController(Context context) {
        if (context != null) {
            this.context = context;
            this.contentResolver = context.getContentResolver();
            this.deviceOwnerController = new DeviceOwnerController(context);
            if (isSupportedFroyoApi()) {
                this.policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                this.adminComponent = new ComponentName(context, AgentAdminReceiver.class);
            }
        }

        LOCAL_LOCK_LOG_URI = AgentLogProvider.LOCAL_LOCK_LOG_URI(context);
        SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(context);
        SETTING_LOG_REASON_URI = AgentLogProvider.SETTING_LOG_REASON_URI(context);
        LOCAL_LOCK_PASSWORD_RESET_LOG_URI = AgentLogProvider.LOCAL_LOCK_PASSWORD_RESET_LOG_URI(context);
        SET_PASSWORD_RESET_TOKEN_LOG_URI = AgentLogProvider.SET_PASSWORD_RESET_TOKEN_LOG_URI(context);
    }

    /**
     * Persists the setting first and applies it only when the save succeeded.
     * applyLocalLockSetting reloads from LocalLockSettingTable, so what reaches the policy manager
     * is the stored copy. A failed save returns a result with both flags false.
     */
    public LocalLockSettingResult saveLocalLockSetting(LocalLockSetting setting) {
        LocalLockSettingResult result = new LocalLockSettingResult();
        boolean isSuccess = LocalLockSettingTable.save(context, setting);

        if (isSuccess) {
            result = applyLocalLockSetting();
        }

        return result;
    }

    /**
     * Builds a snapshot from the live admin policy, not from the stored setting. With an inactive
     * admin every part falls back to its default: unspecified quality with minimum length 0,
     * history length 0, infinite expiration, infinite time to lock and infinite wipe count, a null
     * keyguard type, and a keyguard status whose flags are never set.
     */
    public LocalLockStatus getLocalLockStatus() {
        LocalLockStatus status = new LocalLockStatus();

        boolean activePasswordSufficient = isActivePasswordSufficient();
        status.setActivePasswordSufficient(activePasswordSufficient);

        PasswordQuality passwordQuality = getPasswordQuality();
        status.setPasswordQuality(passwordQuality);

        PasswordHistoryStatus passwordHistory = getPasswordHistory();
        status.setPasswordHistory(passwordHistory);

        PasswordExpirationStatus passwordExpiration = getPasswordExpiration();
        status.setPasswordExpiration(passwordExpiration);

        TimeToLockStatus timeToLock = getTimeToLock();
        status.setTimeToLock(timeToLock);

        FailedPasswordsForWipeStatus failedPasswordsForWipe = getFailedPasswordsForWipe();
        status.setFailedPasswordsForWipe(failedPasswordsForWipe);

        Integer keyguardType = getKeyguardType();
        status.setKeyguardType(keyguardType);

        KeyguardSettingStatus keyguardSetting = getKeyguardSetting();
        status.setKeyguardSetting(keyguardSetting);

        return status;
    }

    /**
     * Converts the live status objects into the same LocalLockSetting shape that
     * saveLocalLockSetting accepts. getPasswordQuality and the private getters each return a new
     * object, so of these null checks only the keyguard type can actually be null.
     */
    public LocalLockSetting getLocalLockDeviceSetting() {
        LocalLockSetting settingsResponse = new LocalLockSetting();

        PasswordQuality passwordQualityStatus = getPasswordQuality();
        if (passwordQualityStatus != null) {
            // Only the unspecified, numeric, alphabetic and alphanumeric flags are copied, so a
            // complex or something quality yields a policy with no type flag set. Enforce comes
            // from the stored local_lock_enforce preference, not from the admin.
            PasswordPolicy passwordPolicy = new PasswordPolicy();
            passwordPolicy.setUnspecified(passwordQualityStatus.isUnspecified());
            passwordPolicy.setNumeric(passwordQualityStatus.isNumeric());
            passwordPolicy.setAlphabetic(passwordQualityStatus.isAlphabetic());
            passwordPolicy.setAlphanumeric(passwordQualityStatus.isAlphanumeric());
            passwordPolicy.setMinimumLength(passwordQualityStatus.getMinimumLength());

            boolean enforce = isEnforced();
            passwordPolicy.setEnforce(enforce);

            settingsResponse.setPasswordPolicy(passwordPolicy);
        }

        PasswordHistoryStatus passwordHistoryStatus = getPasswordHistory();
        if (passwordHistoryStatus != null) {
            PasswordHistory passwordHistory = new PasswordHistory();
            passwordHistory.setLength(passwordHistoryStatus.getLength());
            settingsResponse.setPasswordHistory(passwordHistory);
        }

        PasswordExpirationStatus passwordExpirationStatus = getPasswordExpiration();
        if (passwordExpirationStatus != null) {
            PasswordExpiration passwordExpiration = new PasswordExpiration();
            passwordExpiration.setInfinite(passwordExpirationStatus.isInfinite());
            passwordExpiration.setTimeout(passwordExpirationStatus.getTimeout());
            settingsResponse.setPasswordExpiration(passwordExpiration);
        }

        TimeToLockStatus timeToLockStatus = getTimeToLock();
        if (timeToLockStatus != null) {
            TimeToLock timeToLock = new TimeToLock();
            timeToLock.setInfinite(timeToLockStatus.isInfinite());
            timeToLock.setTimeout(timeToLockStatus.getTimeout());
            settingsResponse.setTimeToLock(timeToLock);
        }

        FailedPasswordsForWipeStatus failedPasswordsForWipeStatus = getFailedPasswordsForWipe();
        if (failedPasswordsForWipeStatus != null) {
            FailedPasswordsForWipe failedPasswordsForWipe = new FailedPasswordsForWipe();
            failedPasswordsForWipe.setInfinite(failedPasswordsForWipeStatus.isInfinite());
            failedPasswordsForWipe.setCount(failedPasswordsForWipeStatus.getCount());
            failedPasswordsForWipe.setCountForLock(failedPasswordsForWipeStatus.getCountForLock());
            failedPasswordsForWipe.setLockMessage(failedPasswordsForWipeStatus.getLockMessage());
            settingsResponse.setFailedPasswordsForWipe(failedPasswordsForWipe);
        }

        Integer keyguardType = getKeyguardType();
        if (keyguardType != null) {
            settingsResponse.setKeyguardType(keyguardType);
        }

        KeyguardSettingStatus keyguardSettingStatus = getKeyguardSetting();
        if (keyguardSettingStatus != null) {
            KeyguardSetting keyguardSetting = new KeyguardSetting();
            keyguardSetting.setDisableSecureCamera(keyguardSettingStatus.isDisableSecureCamera());
            keyguardSetting.setDisableSecureNotifications(keyguardSettingStatus.isDisableSecureNotifications());
            keyguardSetting.setDisableUnredactedNotifications(keyguardSettingStatus.isDisableUnredactedNotifications());
            keyguardSetting.setDisableTrustAgents(keyguardSettingStatus.isDisableTrustAgents());
            keyguardSetting.setDisableFingerprint(keyguardSettingStatus.isDisableFingerprint());
            settingsResponse.setKeyguardSetting(keyguardSetting);
        }

        return settingsResponse;
    }

    public boolean hasLocalLockSettings() {
        return LocalLockSettingTable.contains(context);
    }

    /**
     * Maps the admin's quality constant to a single flag. Without an active admin the value stays
     * PASSWORD_QUALITY_UNSPECIFIED, so unspecified is set. Qualities not listed in the switch set
     * no flag at all.
     */
    public PasswordQuality getPasswordQuality() {
        PasswordQuality status = new PasswordQuality();
        int passwordQuality = DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
        int passwordMinimumLength = 0;
        if (isSupportedFroyoApi() && isPreparedAdminManager()) {
            passwordQuality = policyManager.getPasswordQuality(adminComponent);
            passwordMinimumLength = policyManager.getPasswordMinimumLength(adminComponent);
        }
        switch (passwordQuality) {
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
                status.setAlphanumeric(true);
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
                status.setAlphabetic(true);
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
                status.setComplex(true);
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
                status.setNumeric(true);
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
                status.setSomething(true);
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED:
                status.setUnspecified(true);
                break;
        }
        status.setMinimumLength(passwordMinimumLength);
        return status;
    }

    /**
     * History length as set for this admin, or 0 when the admin is inactive. resetPassword reads
     * this value to choose between ERROR_HISTORY and ERROR.
     */
    private PasswordHistoryStatus getPasswordHistory() {
        PasswordHistoryStatus status = new PasswordHistoryStatus();
        int passwordHistoryLength = 0;
        if (isSupportedHoneycombApi() && isPreparedAdminManager()) {
            passwordHistoryLength = policyManager.getPasswordHistoryLength(adminComponent);
        }
        status.setLength(passwordHistoryLength);
        return status;
    }

    /**
     * The admin returns the timeout in milliseconds, and it is reported here in seconds as a
     * double: 86,400,000 ms becomes 86400.0. Zero, a negative value or an inactive admin all
     * report infinite with no timeout set.
     */
    private PasswordExpirationStatus getPasswordExpiration() {
        PasswordExpirationStatus status = new PasswordExpirationStatus();
        long passwordExpirationLength = 0;
        if (isSupportedHoneycombApi() && isPreparedAdminManager()) {
            passwordExpirationLength = policyManager.getPasswordExpirationTimeout(adminComponent);
        }
        if (passwordExpirationLength > 0) {
            status.setInfinite(false);
            double t = (double)passwordExpirationLength / 1000.0;
            status.setTimeout(t);
        } else {
            status.setInfinite(true);
        }
        return status;
    }

    /**
     * Uses the same conversion as getPasswordExpiration. A maximum time to lock of 30,000 ms is
     * reported as 30.0 seconds, and 0 or an inactive admin is reported as infinite.
     */
    private TimeToLockStatus getTimeToLock() {
        TimeToLockStatus status = new TimeToLockStatus();
        long timeToLock = 0;
        if (isSupportedFroyoApi() && isPreparedAdminManager()) {
            timeToLock = policyManager.getMaximumTimeToLock(adminComponent);
        }
        if (timeToLock > 0) {
            status.setInfinite(false);
            double t = (double)timeToLock / 1000.0;
            status.setTimeout(t);
        } else {
            status.setInfinite(true);
        }
        return status;
    }

    /**
     * The wipe count wins over the lock count. The lock count and message come from preferences on
     * overlay-capable devices, and they are considered only when the wipe count is 0. Example:
     * wipe 10 with lock 5 reports count 10 only; wipe 0 with lock 5 reports countForLock 5 plus
     * any non-empty message; both 0 report infinite.
     */
    private FailedPasswordsForWipeStatus getFailedPasswordsForWipe() {
        FailedPasswordsForWipeStatus status = new FailedPasswordsForWipeStatus();
        int failedPasswords = 0;

        int lockFailedPasswordsForMaximum = 0;
        String lockMessage = null;
        if (isSupportedFroyoApi() && isPreparedAdminManager()) {
            failedPasswords = policyManager.getMaximumFailedPasswordsForWipe(adminComponent);
            if (DeviceLockController.isOverlaySupportedDevice()) {
                lockFailedPasswordsForMaximum = AgentUtil.readPreferencesInt(context, "maximum_failed_passwords_for_lock", 0);
                lockMessage = AgentUtil.readPreferencesString(context, "lock_failed_passwords_message");
            }
        }
        if (failedPasswords > 0) {
            status.setInfinite(false);
            status.setCount(failedPasswords);
        } else if (lockFailedPasswordsForMaximum > 0) {
            status.setInfinite(false);
            status.setCountForLock(lockFailedPasswordsForMaximum);
            if (!TextUtils.isEmpty(lockMessage)) {
                status.setLockMessage(lockMessage);
            }
        } else {
            status.setInfinite(true);
        }
        return status;
    }

    // Keyguard type from the disabled-features mask: none, all, or individual features disabled
    private Integer getKeyguardType() {
        Integer keyguardType = null;
        if (AndroidApiVersions.isSupportedJellyBeanMR1Api() && isPreparedAdminManager()) {
            int keyguardDisabledFeatures = policyManager.getKeyguardDisabledFeatures(adminComponent);
            // A mask equal to NONE or exactly equal to ALL maps to those types. Any other mask,
            // such as camera alone, maps to KEYGUARD_TYPE_SPECIFIC.
            if (keyguardDisabledFeatures == DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_NONE) {
                keyguardType = AgentUtil.KEYGUARD_TYPE_NONE;
            } else if (keyguardDisabledFeatures == DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_ALL) {
                keyguardType = AgentUtil.KEYGUARD_TYPE_ALL;
            } else {
                keyguardType = AgentUtil.KEYGUARD_TYPE_SPECIFIC;
            }
        }
        return keyguardType;
    }

    /**
     * Each flag is true only when its bit is present in the admin's disabled-features mask, so
     * KEYGUARD_DISABLE_FEATURES_ALL sets all five. With an inactive admin, or before Jelly Bean
     * MR1, no setter is called.
     */
    private KeyguardSettingStatus getKeyguardSetting() {
        KeyguardSettingStatus status = new KeyguardSettingStatus();

        if (AndroidApiVersions.isSupportedJellyBeanMR1Api() && isPreparedAdminManager()) {
            int keyguardDisabledFeatures = policyManager.getKeyguardDisabledFeatures(adminComponent);
            status.setDisableSecureCamera((keyguardDisabledFeatures & DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA) == DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA);
            status.setDisableSecureNotifications((keyguardDisabledFeatures & DevicePolicyManager.KEYGUARD_DISABLE_SECURE_NOTIFICATIONS) == DevicePolicyManager.KEYGUARD_DISABLE_SECURE_NOTIFICATIONS);
            status.setDisableUnredactedNotifications((keyguardDisabledFeatures & DevicePolicyManager.KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS) == DevicePolicyManager.KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS);
            status.setDisableTrustAgents((keyguardDisabledFeatures & DevicePolicyManager.KEYGUARD_DISABLE_TRUST_AGENTS) == DevicePolicyManager.KEYGUARD_DISABLE_TRUST_AGENTS);
            status.setDisableFingerprint((keyguardDisabledFeatures & DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT) == DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT);
        }

        return status;
    }

    /**
     * Applies the stored setting, not a passed one, so saveLocalLockSetting must have stored it
     * first. All seven calls run before their results are combined, so one failure does not stop
     * the others. The failed-passwords setting feeds both the wipe count here and the lock count
     * in DeviceLockController. A missing stored setting returns both flags false.
     */
    public LocalLockSettingResult applyLocalLockSetting() {
        LocalLockSettingResult result = new LocalLockSettingResult();
        if (isSupportedModel() && isSupportedFroyoApi()) {
            if (isPreparedAdminManager()) {
                LocalLockSetting setting = LocalLockSettingTable.load(context);
                if (setting == null) {
                    return result;
                }
                DeviceLockController dlController = new DeviceLockController(context);
                boolean result0 = setPasswordPolicy(setting.getPasswordPolicy());
                boolean result1 = setPasswordHistory(setting.getPasswordHistory());
                boolean result2 = setPasswordExpiration(setting.getPasswordExpiration());
                boolean result3 = setTimeToLock(setting.getTimeToLock());
                boolean result4 = setFailedPasswordsForWipe(setting.getFailedPasswordsForWipe());
                boolean result5 = dlController.applyFailedPasswordsForLock(setting.getFailedPasswordsForWipe());
                boolean result6 = setKeyguardSetting(setting.getKeyguardType(), setting.getKeyguardSetting());
                result.setResult(result0 & result1 & result2 & result3 & result4 & result5 & result6);
            }
        } else {
            result.setUnsupported(true);
        }
        return result;
    }

    /**
     * Applies quality, minimum length and the enforce flag. Returns true when the admin is
     * inactive, since nothing is written, and also when the policy is null. Only a
     * SecurityException or IllegalStateException from the manager makes it false.
     */
    public boolean setPasswordPolicy(PasswordPolicy policy) {
        boolean result = true;
        if (isSupportedFroyoApi() && isPreparedAdminManager()) {
            boolean enforce = false;
            if (policy != null) {
                try {
                    // The first true flag wins, in the order unspecified, numeric, alphabetic,
                    // alphanumeric. If none is true, the current quality is left unchanged.
                    boolean unspecified = policy.isUnspecified();
                    if (unspecified) {
                        policyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                    } else {
                        boolean numeric = policy.isNumeric();
                        if (numeric) {
                            policyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                        } else {
                            boolean alphabetic = policy.isAlphabetic();
                            if (alphabetic) {
                                policyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC);
                            } else {
                                boolean alphanumeric = policy.isAlphanumeric();
                                if (alphanumeric) {
                                    policyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                                }
                            }
                        }
                    }
                    Integer minimumLength = policy.getMinimumLength();
                    if (minimumLength != null) {
                        // The quality is read back from the manager instead of being taken from
                        // the flags above, so the clamp below uses whatever quality is now in
                        // force, including an unchanged one.
                        int quality = policyManager.getPasswordQuality(adminComponent);
                        int maximumLength = policyManager.getPasswordMaximumLength(quality);
                        // Clamps to the longest password the current quality allows: a requested
                        // minimum of 20 with a maximum of 16 is written as 16.
                        if (minimumLength > maximumLength) {
                            minimumLength = maximumLength;
                        }
                        boolean isNumericOrHigher = (quality >= DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                        // From Android R on, the minimum length is written only when the quality
                        // is numeric or stronger; below R it is always written.
                        if (isNumericOrHigher || !BuildInfomation.isSupportedRApi()) {
                            policyManager.setPasswordMinimumLength(adminComponent, minimumLength);
                        }
                    }
                } catch (SecurityException | IllegalStateException e) {
                    Log.e(TAG, "setPasswordPolicy Failed.", e);
                    result = false;
                }

                // Runs even when the manager calls above threw, because it sits after the try
                // block.
                if (Build.MODEL.equals(MODEL_ARROWS_Z)) {
                    Settings.System.putInt(contentResolver, SCREEN_LOCK_AUTOLOCK, 1);
                }
                enforce = policy.isEnforce();
            }

            // The enforce flag is written whenever the admin is active, and a null policy stores
            // false. isEnforced reads the same local_lock_enforce key, and checkPasswordPolicy
            // prompts only when it is true.
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("local_lock_enforce", enforce);
            AgentUtil.sendWriteSharedPreferencesIntent(context, values);
        }
        return result;
    }

    /**
     * A null history or a null length changes nothing and returns true; only a SecurityException
     * returns false.
     */
    public boolean setPasswordHistory(PasswordHistory history) {
        if (isSupportedHoneycombApi() && isPreparedAdminManager()) {
            if (history != null) {
                try {
                    Integer length = history.getLength();
                    if (length != null) {
                        policyManager.setPasswordHistoryLength(adminComponent, length);
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    public boolean setPasswordExpiration(PasswordExpiration expiration) {
        if (isSupportedHoneycombApi() && isPreparedAdminManager()) {
            if (expiration != null) {
                try {
                    boolean infinite = expiration.isInfinite();
                    Double timeout = expiration.getTimeout();
                    // Infinite writes 0, which removes the expiration timeout. A finite timeout is
                    // converted as whole seconds times 1000, so 90.7 becomes 90,000 ms. A null
                    // timeout with infinite false changes nothing.
                    if (infinite) {
                        policyManager.setPasswordExpirationTimeout(adminComponent, 0);
                    } else {
                        if (timeout != null) {
                            long millis = timeout.longValue() * 1000L;
                            // Each call to setPasswordExpirationTimeout restarts the expiration
                            // countdown. An unchanged value is therefore not written again, and
                            // the current deadline is kept.
                            if (millis != policyManager.getPasswordExpirationTimeout(adminComponent)) {
                                policyManager.setPasswordExpirationTimeout(adminComponent, millis);
                            }
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A finite timeout also becomes the system screen-off timeout. intValue truncates before the
     * multiplication, so 30.5 seconds becomes 30,000 ms, and the long multiplier keeps the product
     * from overflowing int.
     */
    public boolean setTimeToLock(TimeToLock time) {
        if (isSupportedFroyoApi() && isPreparedAdminManager()) {
            if (time != null) {
                boolean infinite = time.isInfinite();
                Double timeout = time.getTimeout();
                // Infinite clears the maximum with 0 and leaves SCREEN_OFF_TIMEOUT as it was.
                if (infinite) {
                    try {
                        policyManager.setMaximumTimeToLock(adminComponent, 0);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    if (timeout != null) {
                        boolean applied = true;
                        long millis = timeout.intValue() * 1000L;
                        try {
                            policyManager.setMaximumTimeToLock(adminComponent, millis);
                        } catch (SecurityException e) {
                            // Fall back to the current maximum for the screen-off timeout
                            millis = policyManager.getMaximumTimeToLock(adminComponent);
                            // The screen-off timeout is still written with the fallback value, but
                            // the method then returns false because the requested maximum was not
                            // applied. A SecurityException from the settings write returns false
                            // in either case.
                            applied = false;
                        }

                        try {
                            Settings.System.putLong(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, millis);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            return false;
                        }
                        return applied;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Infinite and a null count both write 0, which places no wipe limit. Otherwise the count is
     * written as given, and only a SecurityException returns false.
     */
    public boolean setFailedPasswordsForWipe(FailedPasswordsForWipe forWipe) {
        if (isSupportedFroyoApi() && isPreparedAdminManager()) {
            if (forWipe != null) {
                try {
                    boolean infinite = forWipe.isInfinite();
                    Integer count = forWipe.getCount();
                    if (infinite) {
                        policyManager.setMaximumFailedPasswordsForWipe(adminComponent, 0);
                    } else {
                        if (count != null) {
                            policyManager.setMaximumFailedPasswordsForWipe(adminComponent, count);
                        } else {
                            policyManager.setMaximumFailedPasswordsForWipe(adminComponent, 0);
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * KEYGUARD_TYPE_ALL disables every feature. KEYGUARD_TYPE_SPECIFIC builds a mask from the
     * setting. KEYGUARD_TYPE_NONE, any other value, and KEYGUARD_TYPE_SPECIFIC with a null setting
     * all write KEYGUARD_DISABLE_FEATURES_NONE. A null type
     * leaves the keyguard untouched and returns true. Success means the mask read back equals the
     * mask written, so a mask the platform alters counts as failure.
     */
    public boolean setKeyguardSetting(Integer type, KeyguardSetting setting) {
        boolean result = true;
        boolean isSupportedSpec = AndroidApiVersions.isSupportedJellyBeanMR1Api();
        if (isSupportedSpec && isPreparedAdminManager()) {
            if (type != null) {
                try {
                    int featureDisable;
                    if (type.intValue() == AgentUtil.KEYGUARD_TYPE_ALL) {
                        featureDisable = DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_ALL;
                    } else if (type.intValue() == AgentUtil.KEYGUARD_TYPE_SPECIFIC && setting != null) {
                        policyManager.setKeyguardDisabledFeatures(adminComponent, DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_NONE);

                        featureDisable = 0;
                        if (setting.isDisableSecureCamera()) {
                            featureDisable |= DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA;
                        }

                        // Only the camera bit can be added before Lollipop; the notification,
                        // trust-agent and fingerprint bits need Lollipop or later. Example: on
                        // Lollipop, camera plus fingerprint gives KEYGUARD_DISABLE_SECURE_CAMERA |
                        // KEYGUARD_DISABLE_FINGERPRINT.
                        if (AndroidApiVersions.isSupportedLollipopApi()) {
                            if (setting.isDisableSecureNotifications()) {
                                featureDisable |= DevicePolicyManager.KEYGUARD_DISABLE_SECURE_NOTIFICATIONS;
                            }
                            if (setting.isDisableUnredactedNotifications()) {
                                featureDisable |= DevicePolicyManager.KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS;
                            }
                            if (setting.isDisableTrustAgents()) {
                                featureDisable |= DevicePolicyManager.KEYGUARD_DISABLE_TRUST_AGENTS;
                            }
                            if (setting.isDisableFingerprint()) {
                                featureDisable |= DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT;
                            }
                        }
                    } else {
                        featureDisable = DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_NONE;
                    }
                    policyManager.setKeyguardDisabledFeatures(adminComponent, featureDisable);

                    // check
                    result = featureDisable == policyManager.getKeyguardDisabledFeatures(adminComponent);
                } catch (SecurityException e) {
                    // A SecurityException counts as failure only when something was meant to be
                    // disabled. KEYGUARD_TYPE_NONE asks for nothing, so its result stays true.
                    e.getStackTrace();
                    if (type.intValue() != AgentUtil.KEYGUARD_TYPE_NONE) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resets quality, time to lock, wipe count, history, expiration and keyguard features to their
     * off values. The minimum length is not reset on Android R and later. All calls share one try
     * block, so a SecurityException skips the remaining resets. Neither the stored
     * LocalLockSettingTable row nor the local_lock_enforce preference is touched.
     */
    public void clearLocalLockSetting() {
        if (isPreparedAdminManager()) {
            try {
                if (isSupportedFroyoApi()) {
                    policyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                    if (!BuildInfomation.isSupportedRApi()) {
                        policyManager.setPasswordMinimumLength(adminComponent, 0);
                    }
                    policyManager.setMaximumTimeToLock(adminComponent, 0);
                    policyManager.setMaximumFailedPasswordsForWipe(adminComponent, 0);
                }
                if (isSupportedHoneycombApi()) {
                    policyManager.setPasswordHistoryLength(adminComponent, 0);
                    policyManager.setPasswordExpirationTimeout(adminComponent, 0);
                }
                if (AndroidApiVersions.isSupportedJellyBeanMR1Api()) {
                    policyManager.setKeyguardDisabledFeatures(adminComponent, DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_NONE);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true both when the admin is inactive and when the check throws, so
     * checkPasswordPolicy treats those cases as a compliant password.
     */
    public boolean isActivePasswordSufficient() {
        if (isSupportedFroyoApi() && isPreparedAdminManager()) {
            try {
                return policyManager.isActivePasswordSufficient();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Does nothing before initialization or while credential_recovery_ongoing is set. Otherwise it
     * prompts only when the policy is enforced and the password is insufficient or expired; every
     * other case stops the prompt. Example: a sufficient password past its expiration gives
     * startSetting true, so an enforced policy prompts and a non-enforced one stops.
     */
    public void checkPasswordPolicy() {
        if (!InitializeStateUtil.isInitialized(context)) {
            return;
        }

        if (AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "credential_recovery_ongoing", false)) {
            return;
        }

        if (isSupportedFroyoApi() && isSupportedModel()) {
            boolean startSetting = true;
            if (isActivePasswordSufficient() && isInPasswordExpiration()) {
                startSetting = false;
            }
            if (startSetting && isEnforced()) {
                startLocalLockSettingActivity();
            } else {
                stopLocalLockSettingActivity();
            }
        }
    }

    /**
     * Returns ERROR without trying when the admin is inactive or the password is null. The history
     * check runs unless ignoreValidatingPasswordHistory is set. A password found in the history
     * leaves result false, so no reset is attempted.
     */
    public ResetPasswordResult resetPassword(String password, boolean ignoreValidatingPasswordHistory) {
        if (isSupportedFroyoApi() && isPreparedAdminManager() && (password != null)) {
            boolean result = false;
            try {
                if (ignoreValidatingPasswordHistory || validatePasswordHistory(password)) {
                    // Device owners on Oreo and later reset with the stored token, so
                    // passwordResetToken must be set beforehand. All other callers use the plain
                    // resetPassword.
                    if (isDeviceOwner() && BuildInfomation.isSupportedOreoApi()) {
                        result = policyManager.resetPasswordWithToken(adminComponent, password, passwordResetToken.getBytes(StandardCharsets.UTF_8), 0);
                        this.passwordResetToken = null;
                    } else {
                        result = policyManager.resetPassword(password, 0);
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                return ResetPasswordResult.ERROR_SECURITY;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return ResetPasswordResult.ERROR_SECURITY;
            } catch (Exception e) {
                e.printStackTrace();
                return ResetPasswordResult.ERROR_SECURITY;
            }
            ResetPasswordResult resetResult = ResetPasswordResult.ERROR;
            if (result) {
                // Setting the same expiration timeout again after a successful reset restarts its
                // countdown from now. A timeout of 0 means none is set, and it is left alone.
                if (isSupportedHoneycombApi()) {
                    long timeout = policyManager.getPasswordExpirationTimeout(adminComponent);
                    if (timeout > 0) {
                        policyManager.setPasswordExpirationTimeout(adminComponent, timeout);
                    }
                }
                resetResult = ResetPasswordResult.SUCCESS;
            } else {
                // A false reset is reported as ERROR_HISTORY whenever a history length above zero
                // is set, without checking what caused it. With no history it stays ERROR.
                PasswordHistoryStatus passwordHistory = getPasswordHistory();
                int historyLength = passwordHistory.getLength().intValue();
                if (historyLength > 0) {
                    resetResult = ResetPasswordResult.ERROR_HISTORY;
                }
            }
            return resetResult;
        }
        return ResetPasswordResult.ERROR;
    }

    /**
     * Each identifier runs at most once. The command is queued if not yet registered, one outcome
     * row is logged, and the identifier is marked executed at the end whatever the outcome, so a
     * repeat with the same identifier is skipped. A null command or a null identifier does
     * nothing.
     */
    public void applyPasswordResetCommand(LocalLockPasswordResetCommand command) {
        if (command != null) {
            String identifier = command.getIdentifier();
            String password = command.getPassword();
            if (identifier != null && !LocalLockPasswordResetCommandQueueTable.isExecuted(context, identifier)) {
                LocalLockPasswordResetCommandQueueTable.appendIfUnregistred(context, command);
                // Branch order matters. A non-owner on Nougat or later only logs. On Oreo and
                // later, a device owner needs the token flag set and an active token. Everything
                // else, including a Nougat device owner below Oreo, uses the plain reset.
                if (BuildInfomation.isSupportedNougatApi() && !isDeviceOwner()) {
                    LocalLockPasswordResetLogTable.createPasswordResetLogNotDeviceOwner(context, identifier);
                } else if (BuildInfomation.isSupportedOreoApi()) {
                    if (!isSetPasswordResetToken()) {
                        LocalLockPasswordResetLogTable.createPasswordResetLogTokenNotSet(context, identifier);
                    } else if (policyManager.isResetPasswordTokenActive(adminComponent)) {
                        this.passwordResetToken = command.getToken();
                        // A null password becomes an empty string, so resetPassword's null check
                        // does not reject the command.
                        if (password == null) {
                            password = "";
                        }
                        if (resetPasswordAndLock(password)) {
                            // This flag lets checkNotifyResetPassword and
                            // startCompleteResetPasswordActivity report the completed reset.
                            AgentUtil.writePreferencesBoolean(context, "require_notify_reset_password", true);
                            LocalLockPasswordResetLogTable.createPasswordResetLogSucceeded(context, identifier);
                        } else {
                            // On the token path, a failed reset or lock is logged as an invalid
                            // token rather than as a plain failure.
                            LocalLockPasswordResetLogTable.createPasswordResetLogTokenNotValid(context, identifier);
                        }
                    } else {
                        LocalLockPasswordResetLogTable.createPasswordResetLogTokenNotActive(context, identifier);
                    }
                } else {
                    if (password == null) {
                        password = "";
                    }
                    if (resetPasswordAndLock(password)) {
                        AgentUtil.writePreferencesBoolean(context, "require_notify_reset_password", true);
                        LocalLockPasswordResetLogTable.createPasswordResetLogSucceeded(context, identifier);
                    } else {
                        LocalLockPasswordResetLogTable.createPasswordResetLogFailed(context, identifier);
                    }
                }
                LocalLockPasswordResetCommandQueueTable.updateStateExecuted(context, identifier);
            }
        }
    }

    /**
     * Skips the history check and locks only after a successful reset. Returns true only when both
     * steps succeed.
     */
    private boolean resetPasswordAndLock(String password) {
        boolean result = false;
        ResetPasswordResult resetPasswordResult = resetPassword(password, true);
        if (ResetPasswordResult.SUCCESS.equals(resetPasswordResult)) {
            result = lockNow();
        }
        return result;
    }

    /**
     * On Pie and later with the screen on, it first registers the screen-off receiver. That sets
     * screen_off_doing, so canDisplayDialog stays false until the screen turns off. If lockNow
     * throws, the registration is undone. Returns false for an inactive admin or an exception.
     */
    public boolean lockNow() {
        if (isSupportedFroyoApi() && isPreparedAdminManager()) {
            boolean result = false;
            boolean registered = false;
            try {
                if (BuildInfomation.isSupportedPieApi()) {
                    if (AgentUtil.isScreenOn(context)) {
                        registerScreenEventReceiver();
                        registered = true;
                    }
                }
                policyManager.lockNow();
                result = true;
            } catch (SecurityException e) {
                e.printStackTrace();
                if (registered) {
                    unregisterScreenEventReceiver();
                }
            }
            return result;
        }
        return false;
    }

    /**
     * Maximum length for the quality currently in force, or 0 when the admin is inactive.
     */
    public int getPasswordMaximumLength() {
        int length = 0;
        if (isSupportedFroyoApi() && isPreparedAdminManager()) {
            int quality = policyManager.getPasswordQuality(adminComponent);
            length = policyManager.getPasswordMaximumLength(quality);
        }
        return length;
    }

    /**
     * True means the password has not expired yet. A negative expiration returns false, and 0 (no
     * expiration) returns true. Otherwise the deadline is compared with the wall clock, so a
     * deadline one second in the past returns false. An inactive admin also returns true.
     */
    public boolean isInPasswordExpiration() {
        if (isSupportedHoneycombApi() && isPreparedAdminManager()) {
            long expiration = policyManager.getPasswordExpiration(adminComponent);
            if (expiration < 0) {
                return false;
            } else if (expiration == 0) {
                return true;
            }
            long current = System.currentTimeMillis();
            return (expiration >= current);
        }
        return true;
    }

    /**
     * Runs only while the polling preference is true. Device owners get the prompt flow.
     * Non-owners with reset support get LocalLockSettingActivity, unless it is already the top
     * activity or the vendor password screen is showing. All others go through
     * startForceSetPassword.
     */
    public void startLocalLockSettingActivity() {
        if (isSupportedFroyoApi() && AgentUtil.readPreferencesBoolean(context, "polling", false)) {
            if (isDeviceOwner()) {
                startPromptPasswordSetting();
            } else {
                if (isSupportedResetPassword()) {
                    AgentTaskManager atm = new AgentTaskManager(context);
                    boolean isTop = atm.isTopActivity(OptimalAgentApplication.PACKAGE_NAME(), LocalLockSettingActivity.class.getName());
                    if (!isTop && !isNecLockking()) {
                        Intent intent = new Intent(context, LocalLockSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                } else {
                    startForceSetPassword();
                }
            }
        }
    }

    public void stopLocalLockSettingActivity() {
        // Device owners tear down the prompt flow, which also clears its stored counters and
        // cancels its job.
        if (isDeviceOwner()) {
            stopPromptPasswordSetting();
        } else {
            if (isSupportedFroyoApi() && isSupportedResetPassword()) {
                notifyFinishSetPassword();
            }
        }
    }

    public static final boolean isSupportedResetPassword() {
        return mSupportedResetPassword;
    }

    public static final boolean isDeviceOwner() {
        return mIsDeviceOwner;
    }

    /**
     * Opens the system new-password screen. NEW_TASK is needed because the context may be a
     * non-activity context.
     */
    public void startLockSettingMenu() {
        if (isSupportedFroyoApi()) {
            Intent intent = new Intent();
            intent.setAction(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Gated on the polling preference, like startLocalLockSettingActivity.
     */
    public void startForcePasswordSettingActivity() {
        if (isSupportedFroyoApi() && AgentUtil.readPreferencesBoolean(context, "polling", false)) {
            Intent intent = new Intent(context, ForcePasswordSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Shows the completion screen only when polling is on, a reset was recorded through
     * require_notify_reset_password, and no screen-off wait from lockNow is pending. This keeps
     * the dialog from opening between the lock call and the screen going off.
     */
    public void startCompleteResetPasswordActivity() {
        if (isSupportedFroyoApi() && canDisplayDialog() && AgentStateUtils.getPollingState(context) && AgentUtil.readPreferencesBoolean(context, "require_notify_reset_password", false)) {
            Intent intent = new Intent(context, CompleteResetPasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Registers a CompleteResetPassword request with DisplayService instead of opening the
     * activity directly, under the same polling and flag conditions.
     */
    public void checkNotifyResetPassword() {
        if (isSupportedFroyoApi() && AgentStateUtils.getPollingState(context) && AgentUtil.readPreferencesBoolean(context, "require_notify_reset_password", false)) {
            Intent intent = new Intent(context, DisplayService.class);
            intent.putExtra("request", "register");
            intent.putExtra("command_name", "CompleteResetPassword");
            context.startService(intent);
        }
    }

    /**
     * Reads the flag that setPasswordPolicy writes. It stays false until a policy with enforce set
     * is applied.
     */
    public boolean isEnforced() {
        if (isSupportedFroyoApi()) {
            return AgentUtil.readPreferencesBoolean(context, "local_lock_enforce", false);
        }
        return false;
    }

    /**
     * Registers a SetPassword request with DisplayService only when reset support is off.
     * notifyFinishSetPassword sends the matching unregister with is_closed set.
     */
    public void startForceSetPassword() {
        if (isSupportedFroyoApi() && !isSupportedResetPassword()) {
            Intent intent = new Intent(context, DisplayService.class);
            intent.putExtra("request", "register");
            intent.putExtra("command_name", "SetPassword");
            context.startService(intent);
        }
    }

    public void notifyFinishSetPassword() {
        if (isSupportedFroyoApi() && !isSupportedResetPassword()) {
            Intent intent = new Intent(context, DisplayService.class);
            intent.putExtra("request", "unregister");
            intent.putExtra("command_name", "SetPassword");
            intent.putExtra("is_closed", true);
            context.startService(intent);
        }
    }

    private static final boolean isSupportedModel() {
        for (String model : EXCLUDE_SUPPORT_MODELS) {
            if (Build.MODEL.equals(model)) {
                return false;
            }
        }
        return true;
    }

    private static final boolean isSupportedFroyoApi() {
        return true;
    }

    private static final boolean isSupportedHoneycombApi() {
        return true;
    }

    /**
     * Checks isAdminActive on every call, so deactivation of the admin is seen at once. Returns
     * false when the constructor received a null context.
     */
    private final boolean isPreparedAdminManager() {
        boolean result = false;
        if ((policyManager != null) && (adminComponent != null)) {
            if (policyManager.isAdminActive(adminComponent)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true only when the system password activity named below is on top and either the
     * security setting equals 1 or the model matches the listed constant. getInt throws for a
     * missing setting before the model is compared, so a missing setting returns false even on
     * that model.
     */
    public boolean isNecLockking() {
        try {
            if ((Settings.System.getInt(context.getContentResolver(), NEC_SCREEN_LOCK_SECURITY) == 1) || (Build.MODEL.equals(MODEL_MEDIAS_PP))) {
                AgentTaskManager atm = new AgentTaskManager(context);
                boolean isTop = atm.isTopActivity("android", "com.android.internal.policy.impl.NECChooseLockPassword");
                return isTop;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return false;
    }

    /**
     * change_password is stored as ChangePassword.SUCCEEDED for true and FAILED for false.
     * getLocalLockLog reads SUCCEEDED back as true.
     */
    public void createLocalLockLog(boolean changePassword) {
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        int changePasswordIntValue = changePassword ? AgentLogColumns.LocalLock.ChangePassword.SUCCEEDED : AgentLogColumns.LocalLock.ChangePassword.FAILED;
        values.put("change_password", changePasswordIntValue);
        AgentLogProvider.insertAgentLog(context, LOCAL_LOCK_LOG_URI, values);
    }

    /**
     * Reads at most getMaxSize rows and turns each into an event with its date and a
     * change-password flag. Every row read is marked STATE_UPLOAD. An empty result returns an
     * empty sequence and updates nothing, and the cursor is closed in both cases.
     */
    public EventSequence getLocalLockLog() {
        LocalLockEventSequence sequence = new LocalLockEventSequence();
        Cursor cursor = AgentLogProvider.getAgentLog(context, LOCAL_LOCK_LOG_URI, null, sequence.getMaxSize());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                List<String> ids = new ArrayList<String>(cursor.getCount());
                int idIndex = cursor.getColumnIndex("_id");
                int dateIndex = cursor.getColumnIndex("date");
                int cpIndex = cursor.getColumnIndex("change_password");
                do {
                    LocalLockEventProperty property = new LocalLockEventProperty();
                    long date = cursor.getLong(dateIndex);
                    property.setDate(new Date(date));
                    int cp = cursor.getInt(cpIndex);
                    property.setChangePassword(cp == AgentLogColumns.LocalLock.ChangePassword.SUCCEEDED);
                    sequence.addEventProperty(property);
                    String id = cursor.getString(idIndex);
                    ids.add(id);
                } while (cursor.moveToNext());
                if (!ids.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(context, LOCAL_LOCK_LOG_URI, ids, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return sequence;
    }

    public void removeLocalLockLog() {
        AgentLogProvider.deleteUploadAgentLog(context, LOCAL_LOCK_LOG_URI);
    }

    /**
     * Reason UNSUPPORTED wins over apply, so such a row is reported as unsupported whatever apply
     * holds.
     * Otherwise apply 2 means saved, and any other value means not saved.
     */
    public EventSequence getLocalLockSettingLog() {
        LocalLockEventSequence sequence = new LocalLockEventSequence();
        Cursor cursor = AgentLogProvider.getSettingLog(context, SETTING_LOG_URI, null,
                sequence.getMaxSize(), sequence.getKey());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                List<String> ids = new ArrayList<String>(cursor.getCount());
                int idIndex = cursor.getColumnIndex("_id");
                int dateIndex = cursor.getColumnIndex("date");
                int applyIndex = cursor.getColumnIndex("apply");
                do {
                    String parentId = cursor.getString(idIndex);
                    Date date = new Date(cursor.getLong(dateIndex));
                    int apply = cursor.getInt(applyIndex);
                    // One reason query runs per row, so a full batch costs up to getMaxSize extra
                    // provider queries.
                    int reason = getSettingLogReason(parentId);
                    LocalLockEventProperty property = new LocalLockEventProperty();
                    property.setDate(date);
                    if (reason == AgentLogColumns.ApplyEvent.Reason.UNSUPPORTED) {
                        property.setUnsupported(true);
                    } else if (apply == 2) {
                        property.setSaveSetting(true);
                    } else {
                        property.setCannotSaveSetting(true);
                    }
                    ids.add(parentId);
                    sequence.addEventProperty(property);
                } while (cursor.moveToNext());
                if (!ids.isEmpty()) {
                    // As in the other log readers, every row turned into an event is marked
                    // STATE_UPLOAD.
                    AgentLogProvider.updateAgentLogState(context, SETTING_LOG_URI, ids, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return sequence;
    }

    /**
     * Runs one query per log row and reads only the first matching reason. Returns NONE when no
     * reason row exists.
     */
    private int getSettingLogReason(String parentId) {
        int reason = AgentLogColumns.ApplyEvent.Reason.NONE;
        Cursor cursor = context.getContentResolver().query(SETTING_LOG_REASON_URI, null,
                "parent_id = ?",
                new String[] { parentId }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int reasonIndex = cursor.getColumnIndex("reason");
                reason = cursor.getInt(reasonIndex);
            }
            cursor.close();
        }
        return reason;
    }

    /**
     * Each row keeps its command identifier, and
     * LocalLockPasswordResetLogTable.convertEventProperty maps the stored reason code to the
     * event. Rows read are marked STATE_UPLOAD.
     */
    public EventSequence getLocalLockPasswordResetLog() {
        LocalLockPasswordResetEventSequence sequence = new LocalLockPasswordResetEventSequence();
        Cursor cursor = AgentLogProvider.getAgentLog(context, LOCAL_LOCK_PASSWORD_RESET_LOG_URI, null, sequence.getMaxSize());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                List<String> ids = new ArrayList<>(cursor.getCount());
                int idIndex = cursor.getColumnIndex("_id");
                int dateIndex = cursor.getColumnIndex("date");
                int reasonIndex = cursor.getColumnIndex("reason");
                int identifierIndex = cursor.getColumnIndex("identifier");
                do {
                    String id = cursor.getString(idIndex);
                    long date = cursor.getLong(dateIndex);
                    int reason = cursor.getInt(reasonIndex);
                    String identifier = cursor.getString(identifierIndex);
                    LocalLockPasswordResetEventProperty property = LocalLockPasswordResetLogTable.convertEventProperty(date, reason, identifier);
                    ids.add(id);
                    sequence.addEventProperty(property);
                } while (cursor.moveToNext());
                if (!ids.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(context, LOCAL_LOCK_PASSWORD_RESET_LOG_URI, ids, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return sequence;
    }

    /**
     * Wraps the internal LockPatternUtils through reflection. mInstance stays null below Ice Cream
     * Sandwich, or when any reflective step fails. checkPasswordHistory then returns false, which
     * validatePasswordHistory turns into approval of the password.
     */
    private class LockPatternUtils {

        private static final String CLASS_NAME = "com.android.internal.widget.LockPatternUtils";

        private Object mInstance;

        public LockPatternUtils(Context context) {
            if (AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
                mInstance = makeInstance(context);
            }
        }

        public boolean checkPasswordHistory(String password) {
            boolean result = false;
            if (mInstance != null && password != null) {
                Class<?>[] types = new Class<?>[] { String.class };
                Object[] params = new Object[] { password };
                // Boolean.TRUE.equals makes a null return count as false, meaning the password is
                // not in the history.
                Boolean status = (Boolean) MethodInvoker.invokeInstanceMethod(
                        mInstance, "checkPasswordHistory", types, params);
                result = Boolean.TRUE.equals(status);
            }
            return result;
        }

        /**
         * Each listed reflection failure is printed and leaves the result null instead of
         * propagating.
         */
        private Object makeInstance(Context context) {
            Object result = null;

            try {
                Class<?> clazz = Class.forName(CLASS_NAME);
                Constructor<?> cons = clazz.getConstructor(Context.class);
                result = cons.newInstance(context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return result;
        }

    }

    /**
     * True means the password may be used: it was not found in the history, or the check cannot
     * run below Ice Cream Sandwich.
     */
    private boolean validatePasswordHistory(String password) {
        if (AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
            return !(new LockPatternUtils(context).checkPasswordHistory(password));
        }
        return true;
    }

    /**
     * Device owners only; DeviceOwnerController decides whether UnsuspendOrShowAppActivity must
     * open.
     */
    private void unsuspendOrShowApp() {
        if (isDeviceOwner()) {
            if ((deviceOwnerController != null) && deviceOwnerController.isNeedUnsuspendOrShowApp()) {
                UnsuspendOrShowAppActivity.startActivity(context);
            }
        }
    }

    /**
     * Uses the same compliance test that makes checkPasswordPolicy stop prompting: a sufficient,
     * unexpired password.
     */
    public void unsuspendOrShowAppRecovery() {
        if (isActivePasswordSufficient() && isInPasswordExpiration()) {
            if (deviceOwnerController != null) {
                deviceOwnerController.unsuspendOrShowAppRecovery();
            }
        }
    }

    public void consistencyCheck() {
        if (deviceOwnerController != null) {
            deviceOwnerController.consistencyCheck();
        }
    }

    /**
     * The prompt is withheld in lock-task mode, while the agent lock is on, and before
     * initialization.
     */
    private boolean isAvailablePromptPasswordSetting() {
        if (AgentUtil.isLockTask(context)) {
            return false;
        }
        if (AgentUtil.isAgentLockEnabled(context)) {
            return false;
        }
        if (!InitializeStateUtil.isInitialized(context)) {
            return false;
        }
        return true;
    }

    /**
     * Opens the prompt unless it is already the running component. When the permission activity is
     * in front, it reopens only if the last display timestamp is 0, at least 1,800,000 ms of
     * uptime old, or ahead of the current uptime, as after a reboot resets that clock. Example:
     * shown at 1,000,000 with now at 2,000,000 gives 1,000,000 < 1,800,000, so nothing opens. A
     * null running component opens nothing.
     */
    private void startPromptPasswordSetting() {
        if (!isAvailablePromptPasswordSetting()) {
            return;
        }

        ComponentName runningComponentName = PackageUtils.getRunningComponentName(context);
        ComponentName promptPasswordComponentName = new ComponentName(context, PromptPasswordSettingActivity.class);
        ComponentName permissionComponentName = new ComponentName(context, PermissionActivity.class);

        if (runningComponentName != null && runningComponentName.equals(permissionComponentName)) {
            long displayTimestamp = AgentPrefsProviderUtil.readPrefsProviderLong(context, "prompt_password_setting_display_timestamp_key", 0);
            if ((SystemClock.uptimeMillis() - displayTimestamp >= 1800000L) ||
                    (SystemClock.uptimeMillis() - displayTimestamp < 0) ||
                    (displayTimestamp == 0)) {
                PromptPasswordSettingActivity.startActivity(context);
            }
        } else if (runningComponentName != null && !runningComponentName.equals(promptPasswordComponentName)) {
            PromptPasswordSettingActivity.startActivity(context);
        }
    }

    /**
     * Clears the count, display-timestamp and suspended-app keys, so a later prompt starts without
     * the 30-minute wait. It then finishes a visible prompt activity and cancels
     * PromptPasswordSettingJobService.
     */
    private void stopPromptPasswordSetting() {
        AgentNotifications.cancelSuspendOrHideApp(context);
        unsuspendOrShowApp();
        AgentPrefsProviderUtil.removePrefsProvider(context, "prompt_password_setting_count_key");
        AgentPrefsProviderUtil.removePrefsProvider(context, "prompt_password_setting_display_timestamp_key");
        AgentPrefsProviderUtil.removePrefsProvider(context, "is_suspended_app_for_password_setting_key");

        if (isExistPromptPasswordSettingActivity()) {
            PromptPasswordSettingActivity.finishActivity(context);
        }
        PromptPasswordSettingJobService.cancelJob(context);
    }

    /**
     * Looks only at the top activity of at most five running tasks, so a prompt instance lower in
     * a task is not found.
     */
    private boolean isExistPromptPasswordSettingActivity() {
        ComponentName promptPasswordComponentName = new ComponentName(context, PromptPasswordSettingActivity.class);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(5);
        if (taskInfoList != null) {
            for (ActivityManager.RunningTaskInfo task : taskInfoList) {
                if (task != null) {
                    if (task.topActivity != null) {
                        if (promptPasswordComponentName.equals(task.topActivity)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Holds the result of setResetPasswordToken from setPasswordResetToken.
     * applyPasswordResetCommand requires it on Oreo and later.
     */
    public boolean isSetPasswordResetToken() {
        return AgentUtil.readPreferencesBoolean(context, "set_password_reset_token", false);
    }

    /**
     * Set only after a successful token set. resetSetPasswordResetTokenDone clears it together
     * with set_password_reset_token.
     */
    public boolean isSetPasswordResetTokenDone() {
        return AgentUtil.readPreferencesBoolean(context, "set_password_reset_token_done", false);
    }

    public void resetSetPasswordResetTokenDone() {
        AgentUtil.writePreferencesBoolean(context, "set_password_reset_token_done", false);
        AgentUtil.writePreferencesBoolean(context, "set_password_reset_token", false);
    }

    /**
     * Non-owners get false without querying the manager.
     */
    public boolean isResetPasswordTokenActive() {
        if (isDeviceOwner()) {
            return policyManager.isResetPasswordTokenActive(adminComponent);
        }
        return false;
    }

    /**
     * Clears the stored token first, so a failed fetch, or an empty rpc_url with no earlier
     * client, returns null. An interrupted wait may also return null. The network call runs on a
     * new thread because Android rejects network I/O on the main thread, but join still blocks the
     * caller until the thread ends.
     */
    public String getPasswordResetToken() {
        passwordResetToken = null;
        createApi();
        final AgentProperty[] properties = new AgentPropertiesBuilder()
                .add("{B3F1BE16-D743-4B19-9638-F01DA0333498}", null)
                .toArray();

        if (api != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Object response = api.getAgentProperties(AgentUtil.getAgentCredential(context), properties);
                    if (response != null) {
                        LocalLockPasswordResetTokenSetting setting = parseResult(response);
                        if (setting != null) {
                            passwordResetToken = setting.getResetPasswordToken();
                        }
                    }
                }
            });
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return passwordResetToken;
    }

    /**
     * Returns false and leaves api unchanged when rpc_url is empty. The client gets the current
     * Wi-Fi proxy only when one is enabled; otherwise the proxy-less constructor is used.
     */
    private boolean createApi() {
        String rpcUrl = AgentUtil.readPreferencesString(context, "rpc_url");
        if (TextUtils.isEmpty(rpcUrl)) {
            return false;
        }
        String url = AgentSetting.toAttachedPropertyApiUrl(rpcUrl);
        WifiProxySettingController controller;
        WifiProxySettingStatus.WifiProxy param = null;
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            controller = new WifiProxySettingController(context);
            param = controller.getCurrentWifiProxySetting();
        }

        if (param != null && param.isProxyEnabled()) {
            api = new AttachedPropertyApi(url, param);
        } else {
            api = new AttachedPropertyApi(url);
        }
        return true;
    }

    /**
     * Returns the setting from the first property whose value map contains reset_password_token. A
     * response that is not an Object[], an empty array, or no match yields null.
     */
    private LocalLockPasswordResetTokenSetting parseResult(Object response) {
        LocalLockPasswordResetTokenSetting setting = null;
        if (response instanceof Object[]) {
            Object[] array = (Object[]) response;
            if (array.length > 0) {
                for (Object object : array) {
                    AgentProperty property = parseAgentProperty(object);
                    if (property != null) {
                        Map<String, Object> value = property.getValue();
                        if (value != null && value.containsKey("reset_password_token")) {
                            setting = new LocalLockPasswordResetTokenSetting(value);
                            break;
                        }
                    }
                }
            }
        }
        return setting;
    }

    /**
     * Only a Map with a key entry becomes an AgentProperty; anything else yields null and is
     * skipped by parseResult.
     */
    private AgentProperty parseAgentProperty(Object object) {
        if (object instanceof Map) {
            Map map = (Map) object;
            if (map.containsKey("key")) {
                return new AgentProperty(map);
            }
        }
        return null;
    }

    /**
     * Oreo-and-later device owners only. The token is fetched before the polling check, so the
     * server request happens even when polling is off. With a secure keyguard the token goes to
     * SetPasswordResetTokenConfirmActivity. Otherwise it is set here and the result is stored as
     * set_password_reset_token; a success also logs completion and sets
     * set_password_reset_token_done.
     */
    public void setPasswordResetToken() {
        if (BuildInfomation.isSupportedOreoApi() && isDeviceOwner()) {
            String token = getPasswordResetToken();
            if (AgentStateUtils.getPollingState(context)) {
                if (!TextUtils.isEmpty(token)) {
                    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyguardManager.isKeyguardSecure()) {
                        Intent intent = new Intent(context, SetPasswordResetTokenConfirmActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        intent.putExtra("reset_password_token", token);
                        context.startActivity(intent);
                    } else {
                        boolean result = policyManager.setResetPasswordToken(adminComponent, token.getBytes(StandardCharsets.UTF_8));
                        AgentUtil.writePreferencesBoolean(context, "set_password_reset_token", result);
                        if (result) {
                            LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenCompleted(context);
                            AgentUtil.writePreferencesBoolean(context, "set_password_reset_token_done", true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same pattern as the other log readers. LocalLockPasswordResetTokenLogTable maps
     * each date and reason to an event, and rows read are marked STATE_UPLOAD.
     */
    public EventSequence getSetPasswordResetTokenLog() {
        LocalLockPasswordResetTokenEventSequence sequence = new LocalLockPasswordResetTokenEventSequence();
        Cursor cursor = AgentLogProvider.getAgentLog(context, SET_PASSWORD_RESET_TOKEN_LOG_URI, null, sequence.getMaxSize());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                List<String> ids = new ArrayList<>(cursor.getCount());
                int idIndex = cursor.getColumnIndex("_id");
                int dateIndex = cursor.getColumnIndex("date");
                int reasonIndex = cursor.getColumnIndex("reason");
                do {
                    String id = cursor.getString(idIndex);
                    long date = cursor.getLong(dateIndex);
                    int reason = cursor.getInt(reasonIndex);
                    LocalLockPasswordResetTokenEventProperty property = LocalLockPasswordResetTokenLogTable.convertEventProperty(date, reason);
                    ids.add(id);
                    sequence.addEventProperty(property);
                } while (cursor.moveToNext());
                if (!ids.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(context, SET_PASSWORD_RESET_TOKEN_LOG_URI, ids, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return sequence;
    }

    /**
     * Returns false without calling the manager for non-owners or before Oreo.
     */
    public boolean clearResetPasswordToken() {
        if (BuildInfomation.isSupportedOreoApi() && isDeviceOwner()) {
            return policyManager.clearResetPasswordToken(adminComponent);
        }
        return false;
    }

    /**
     * Sets screen_off_doing before registering, so canDisplayDialog turns false at once. The
     * receiver listens only for ACTION_SCREEN_OFF and is registered with RECEIVER_EXPORTED.
     */
    public void registerScreenEventReceiver() {
        AgentUtil.writePreferencesBoolean(context, "screen_off_doing", true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        ContextCompat.registerReceiver(context, mReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Removes the flag and the receiver, using the controller's own context, which is the one the
     * receiver was registered on.
     */
    private void unregisterScreenEventReceiver() {
        AgentUtil.removePreferences(context, "screen_off_doing");
        this.context.unregisterReceiver(mReceiver);
    }

    /**
     * False while a lockNow screen-off wait is pending.
     */
    public boolean canDisplayDialog() {
        return !AgentUtil.readPreferencesBoolean(context, "screen_off_doing", false);
    }

    /**
     * Unregisters itself on the first screen-off broadcast, so each registration handles one
     * screen-off event and clears screen_off_doing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                unregisterScreenEventReceiver();
            }
        }

    };

}
