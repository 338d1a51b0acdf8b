package jp.co.telvezo.bizagent.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.telvezo.bizagent.controller.advancedCert.AdvancedCertificateController.GrantCertResult;
import jp.co.telvezo.bizagent.controller.delegation.DelegationScopesController.DelegatedScopeResult;
import jp.co.telvezo.bizagent.entity.PermissionGrantStateEntity;
import jp.co.telvezo.bizagent.entity.PermissionGrantStateTable;
import jp.co.telvezo.bizagent.entity.SuspendedAppEntity;
import jp.co.telvezo.bizagent.entity.SuspendedAppTable;
import jp.co.telvezo.bizagent.provider.AgentPrefsProvider;
import jp.co.telvezo.bizagent.provider.RestrictColumns;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.CertificateUtils;
import jp.co.telvezo.bizagent.webapi.ApplicationPermissionSetting;
import jp.co.telvezo.bizagent.webapi.DefaultRuntimePermissionSetting;
import jp.co.telvezo.bizagent.webapi.DeviceOwnerStatus;
import jp.co.telvezo.bizagent.webapi.setting.SystemUpdatePolicySetting;
import jp.co.telvezo.bizagent.webapi.setting.VpnAlwaysOnSetting;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * デバイスオーナーとしてDevicePolicyManagerを操作するクラス。
 * <p>
 * Every device-owner call of the agent goes through this class with the AgentAdminReceiver
 * component as admin. Calls that need device ownership throw SecurityException when the agent is
 * not device owner, unless a method says otherwise; callers check isDeviceOwner() first.
 */
@SuppressLint("NewApi")
public class DeviceOwnerController {

    /**
     * Google Play services: its factory reset protection is set through its application
     * restrictions, and it rereads them on FRP_CONFIG_CHANGED.
     */
    private static final String GMS_PACKAGE_NAME = "com.google.android.gms";
    private static final String GMS_FACTORY_RESET_PROTECTION_ADMIN = "factoryResetProtectionAdmin";
    private static final String GMS_DISABLE_FACTORY_RESET_PROTECTION_ADMIN = "disableFactoryResetProtectionAdmin";
    private static final String GMS_ACTION_FRP_CONFIG_CHANGED = "com.google.android.gms.auth.FRP_CONFIG_CHANGED";

    /**
     * System update policy types of SystemUpdatePolicySetting.getType().
     */
    private static final String SYSTEM_UPDATE_TYPE_AUTOMATIC = "automatic";
    private static final String SYSTEM_UPDATE_TYPE_WINDOWED = "windowed";
    private static final String SYSTEM_UPDATE_TYPE_POSTPONE = "postpone";

    private final Context mContext;
    private final DevicePolicyManager mPolicyManager;
    private final ComponentName mComponentName;

    /**
     * GMS restrictions in force before disableGmsFactoryResetProtection, put back by
     * restoreFactoryResetProtection.
     */
    private Bundle mSavedGmsRestrictions;

    public DeviceOwnerController(Context context) {
        mContext = context;
        mPolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mComponentName = new ComponentName(context, AgentAdminReceiver.class);
    }

    /**
     * 本アプリがデバイスオーナーかどうか
     */
    public static boolean isDeviceOwner(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isDeviceOwnerApp(context.getPackageName());
    }

    public boolean isDeviceOwner() {
        return mPolicyManager != null && mPolicyManager.isDeviceOwnerApp(mContext.getPackageName());
    }

    /**
     * 提供元不明のアプリのインストールが制限されているかどうか
     */
    public static boolean isDisabledInstallUnknownSource(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }

    /**
     * デバイスオーナーステータスを取得する。Device owner exists from Lollipop on; below it the
     * state is unsupported.
     */
    public DeviceOwnerStatus getDeviceOwnerStatus() {
        DeviceOwnerStatus status = new DeviceOwnerStatus();
        DeviceOwnerStatus.State state = new DeviceOwnerStatus.State();
        if (!AndroidApiVersions.isSupportedLollipopApi()) {
            state.setUnsupported(true);
        } else if (isDeviceOwner()) {
            state.setOn(true);
        } else {
            state.setOff(true);
        }
        status.setState(state);
        return status;
    }

    // ---------------------------------------------------------------------------------------
    // ユーザー制限. Each enable…Setting clears one restriction and each disable…Setting adds it.

    public void enableInstallUnknownSourceSetting() {
        clearUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }

    public void disableInstallUnknownSourceSetting() {
        addUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }

    public void enableDeveloperOptionSetting() {
        clearUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES);
    }

    public void disableDeveloperOptionSetting() {
        addUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES);
    }

    /**
     * Screen capture is a device policy of the admin, not a user restriction.
     */
    public void enableScreenCaptureSetting() {
        mPolicyManager.setScreenCaptureDisabled(mComponentName, false);
    }

    public void disableScreenCaptureSetting() {
        mPolicyManager.setScreenCaptureDisabled(mComponentName, true);
    }

    public void enableModifyAccountsSetting() {
        clearUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS);
    }

    public void disableModifyAccountsSetting() {
        addUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS);
    }

    public void enableFactoryResetSetting() {
        clearUserRestriction(UserManager.DISALLOW_FACTORY_RESET);
    }

    public void disableFactoryResetSetting() {
        addUserRestriction(UserManager.DISALLOW_FACTORY_RESET);
    }

    public void enableMountPhysicalMediaSetting() {
        clearUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
    }

    public void disableMountPhysicalMediaSetting() {
        addUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
    }

    public void enableUsbFileTransferSetting() {
        clearUserRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER);
    }

    public void disableUsbFileTransferSetting() {
        addUserRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER);
    }

    /**
     * アプリの検証を強制する
     */
    public void addEnsureVerifyApps() {
        addUserRestriction(UserManager.ENSURE_VERIFY_APPS);
    }

    /**
     * アプリの検証の強制を解除する
     */
    public void clearEnsureVerifyApps() {
        clearUserRestriction(UserManager.ENSURE_VERIFY_APPS);
    }

    public void enableConfigCellBroadcastsSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_CELL_BROADCASTS);
    }

    public void disableConfigCellBroadcastsSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_CELL_BROADCASTS);
    }

    public void enableConfigMobileNetworksSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS);
    }

    public void disableConfigMobileNetworksSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS);
    }

    public void enableOutgoingCallsSetting() {
        clearUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS);
    }

    public void disableOutgoingCallsSetting() {
        addUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS);
    }

    public void enableSmsSetting() {
        clearUserRestriction(UserManager.DISALLOW_SMS);
    }

    public void disableSmsSetting() {
        addUserRestriction(UserManager.DISALLOW_SMS);
    }

    public void enableConfigTetheringSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING);
    }

    public void disableConfigTetheringSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING);
    }

    public void enableConfigBluetoothSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_BLUETOOTH);
    }

    public void disableConfigBluetoothSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_BLUETOOTH);
    }

    public void enableConfigWifiSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_WIFI);
    }

    public void disableConfigWifiSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_WIFI);
    }

    public void enableUninstallAppsSetting() {
        clearUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS);
    }

    public void disableUninstallAppsSetting() {
        addUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS);
    }

    public void enableConfigCredentialsSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_CREDENTIALS);
    }

    public void disableConfigCredentialsSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_CREDENTIALS);
    }

    public void enableOutgoingBeamSetting() {
        clearUserRestriction(UserManager.DISALLOW_OUTGOING_BEAM);
    }

    public void disableOutgoingBeamSetting() {
        addUserRestriction(UserManager.DISALLOW_OUTGOING_BEAM);
    }

    public void enableConfigVpnSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_VPN);
    }

    public void disableConfigVpnSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_VPN);
    }

    public void enableAdjustVolumeSetting() {
        clearUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME);
    }

    public void disableAdjustVolumeSetting() {
        addUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME);
    }

    public void enableAppsControlSetting() {
        clearUserRestriction(UserManager.DISALLOW_APPS_CONTROL);
    }

    public void disableAppsControlSetting() {
        addUserRestriction(UserManager.DISALLOW_APPS_CONTROL);
    }

    public void enableSafeBootSetting() {
        clearUserRestriction(UserManager.DISALLOW_SAFE_BOOT);
    }

    public void disableSafeBootSetting() {
        addUserRestriction(UserManager.DISALLOW_SAFE_BOOT);
    }

    /**
     * The status bar is a device policy of the admin, not a user restriction.
     */
    public void enableStatusBarSetting() {
        mPolicyManager.setStatusBarDisabled(mComponentName, false);
    }

    public void disableStatusBarSetting() {
        mPolicyManager.setStatusBarDisabled(mComponentName, true);
    }

    public void enableNetworkResetSetting() {
        clearUserRestriction(UserManager.DISALLOW_NETWORK_RESET);
    }

    public void disableNetworkResetSetting() {
        addUserRestriction(UserManager.DISALLOW_NETWORK_RESET);
    }

    public void enableFunSetting() {
        clearUserRestriction(UserManager.DISALLOW_FUN);
    }

    public void disableFunSetting() {
        addUserRestriction(UserManager.DISALLOW_FUN);
    }

    public void enableDataRoamingSetting() {
        clearUserRestriction(UserManager.DISALLOW_DATA_ROAMING);
    }

    public void disableDataRoamingSetting() {
        addUserRestriction(UserManager.DISALLOW_DATA_ROAMING);
    }

    public void enableSetWallpaperSetting() {
        clearUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }

    public void disableSetWallpaperSetting() {
        addUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }

    public void enableSetUserIconSetting() {
        clearUserRestriction(UserManager.DISALLOW_SET_USER_ICON);
    }

    public void disableSetUserIconSetting() {
        addUserRestriction(UserManager.DISALLOW_SET_USER_ICON);
    }

    public void enableBluetoothSetting() {
        clearUserRestriction(UserManager.DISALLOW_BLUETOOTH);
    }

    public void disableBluetoothSetting() {
        addUserRestriction(UserManager.DISALLOW_BLUETOOTH);
    }

    /**
     * The backup service is switched by the admin, not by a user restriction.
     */
    public void enableBackupServiceSetting() {
        mPolicyManager.setBackupServiceEnabled(mComponentName, true);
    }

    public void disableBackupServiceSetting() {
        mPolicyManager.setBackupServiceEnabled(mComponentName, false);
    }

    public boolean isBackupServiceEnabled() {
        return mPolicyManager.isBackupServiceEnabled(mComponentName);
    }

    public void enableAirplaneModeSetting() {
        clearUserRestriction(UserManager.DISALLOW_AIRPLANE_MODE);
    }

    public void disableAirplaneModeSetting() {
        addUserRestriction(UserManager.DISALLOW_AIRPLANE_MODE);
    }

    public void enableConfigBrightnessSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_BRIGHTNESS);
    }

    public void disableConfigBrightnessSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_BRIGHTNESS);
    }

    public void enableConfigScreenTimeoutSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_SCREEN_TIMEOUT);
    }

    public void disableConfigScreenTimeoutSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_SCREEN_TIMEOUT);
    }

    public void enableAmbientDisplaySetting() {
        clearUserRestriction(UserManager.DISALLOW_AMBIENT_DISPLAY);
    }

    public void disableAmbientDisplaySetting() {
        addUserRestriction(UserManager.DISALLOW_AMBIENT_DISPLAY);
    }

    public void enableConfigLocationSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_LOCATION);
    }

    public void disableConfigLocationSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_LOCATION);
    }

    public void enableConfigLocaleSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_LOCALE);
    }

    public void disableConfigLocaleSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_LOCALE);
    }

    public void enableConfigDateTimeSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_DATE_TIME);
    }

    public void disableConfigDateTimeSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_DATE_TIME);
    }

    public void enablePrintingSetting() {
        clearUserRestriction(UserManager.DISALLOW_PRINTING);
    }

    public void disablePrintingSetting() {
        addUserRestriction(UserManager.DISALLOW_PRINTING);
    }

    public void enableConfigPrivateDnsSetting() {
        clearUserRestriction(UserManager.DISALLOW_CONFIG_PRIVATE_DNS);
    }

    public void disableConfigPrivateDnsSetting() {
        addUserRestriction(UserManager.DISALLOW_CONFIG_PRIVATE_DNS);
    }

    /**
     * ユーザーの追加が制限されているかどうか
     */
    public boolean isDisallowAddUser() {
        UserManager userManager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        return userManager.hasUserRestriction(UserManager.DISALLOW_ADD_USER);
    }

    /**
     * ユーザーの追加を制限する
     */
    public void disallowAddUser() {
        addUserRestriction(UserManager.DISALLOW_ADD_USER);
    }

    private void addUserRestriction(String key) {
        mPolicyManager.addUserRestriction(mComponentName, key);
    }

    private void clearUserRestriction(String key) {
        mPolicyManager.clearUserRestriction(mComponentName, key);
    }

    // ---------------------------------------------------------------------------------------
    // グローバル設定

    public void setGlobalSetting(String name, String value) {
        mPolicyManager.setGlobalSetting(mComponentName, name, value);
    }

    /**
     * Wi-Fiのスリープポリシーを設定する。The stored setting keeps a missing policy as null or
     * "null"; anything that is not a number asks for nothing and counts as applied. Otherwise
     * true means the device now holds the policy.
     */
    public boolean setWifiSleepPolicySetting(String policy) {
        try {
            Integer.parseInt(policy);
        } catch (NumberFormatException e) {
            return true;
        }
        setGlobalSetting(Settings.Global.WIFI_SLEEP_POLICY, policy);
        return policy.equals(Settings.Global.getString(mContext.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY));
    }

    /**
     * 端末のWi-Fiスリープポリシーを取得する。A device that never set one sleeps with the
     * platform default, WIFI_SLEEP_POLICY_NEVER.
     */
    public String getWifiSleepPolicyDeviceValue() {
        return String.valueOf(Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.WIFI_SLEEP_POLICY, Settings.Global.WIFI_SLEEP_POLICY_NEVER));
    }

    // ---------------------------------------------------------------------------------------
    // ランタイムパーミッション. Rows of PermissionGrantStateTable have apply_state 0 (apply),
    // 1 (applied) or 2 (release).

    /**
     * アプリごとのパーミッション設定を保存する。Permissions of a listed package that the new
     * setting drops, and every package the setting no longer lists, are marked for release. A
     * setting without a list releases everything.
     */
    public boolean saveApplicationPermissionSetting(ApplicationPermissionSetting setting) {
        List<ApplicationPermissionSetting.PermissionSetting> permissionSettings =
                (setting != null) ? setting.getPermissionSettingList() : null;
        if (permissionSettings == null || permissionSettings.isEmpty()) {
            return PermissionGrantStateTable.releasePermissionGrantState(mContext);
        }

        boolean result = true;
        Set<String> packageNames = new HashSet<>();
        for (ApplicationPermissionSetting.PermissionSetting permissionSetting : permissionSettings) {
            String packageName = (permissionSetting != null) ? permissionSetting.getPackageName() : null;
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            packageNames.add(packageName);

            Map<String, Integer> requested = new LinkedHashMap<>();
            if (permissionSetting.getPermissionList() != null) {
                for (ApplicationPermissionSetting.PermissionSetting.Permission permission : permissionSetting.getPermissionList()) {
                    if (permission != null && !TextUtils.isEmpty(permission.getName())) {
                        requested.put(permission.getName(), permission.getValue());
                    }
                }
            }

            List<PermissionGrantStateEntity> insertEntities = new ArrayList<>();
            List<PermissionGrantStateEntity> updateEntities = new ArrayList<>();
            List<Long> releaseIds = new ArrayList<>();
            List<PermissionGrantStateEntity> stored =
                    PermissionGrantStateTable.getPackagePermissionGrantStates(mContext, packageName);
            if (stored != null) {
                for (PermissionGrantStateEntity entity : stored) {
                    Integer grantState = requested.remove(entity.getPermission());
                    if (grantState == null) {
                        releaseIds.add(entity.getId());
                    } else if (grantState != entity.getGrantState() || entity.getApplyState() == RestrictColumns.PermissionGrantStateApplyState.RELEASE) {
                        // An unchanged applied row stays applied; a changed or released one is
                        // applied again.
                        entity.setGrantState(grantState);
                        updateEntities.add(entity);
                    }
                }
            }
            for (Map.Entry<String, Integer> entry : requested.entrySet()) {
                insertEntities.add(new PermissionGrantStateEntity(packageName, entry.getKey(), entry.getValue(), RestrictColumns.PermissionGrantStateApplyState.APPLY));
            }
            result &= PermissionGrantStateTable.updateForPackage(mContext, insertEntities, updateEntities, releaseIds);
        }
        result &= PermissionGrantStateTable.releasePermissionGrantStateForRemainPackage(mContext, packageNames);
        return result;
    }

    /**
     * 未適用のパーミッション設定を端末に適用する
     */
    public void applyPermissionGrantState() {
        List<PermissionGrantStateEntity> entities = PermissionGrantStateTable.getPermissionGrantStatesWithoutApplied(mContext);
        if (entities != null) {
            for (PermissionGrantStateEntity entity : entities) {
                applyPermissionGrantState(entity);
            }
        }
    }

    /**
     * 指定パッケージの未適用のパーミッション設定を端末に適用する
     */
    public void applyPermissionGrantState(String packageName) {
        List<PermissionGrantStateEntity> entities = PermissionGrantStateTable.getPackagePermissionGrantStates(mContext, packageName);
        if (entities != null) {
            for (PermissionGrantStateEntity entity : entities) {
                if (entity.getApplyState() != RestrictColumns.PermissionGrantStateApplyState.APPLIED) {
                    applyPermissionGrantState(entity);
                }
            }
        }
    }

    /**
     * A row to apply waits while its package is not installed, and DeviceOwnerService applies it
     * on install. A row to release gives the permission back to the user and is deleted.
     */
    private void applyPermissionGrantState(PermissionGrantStateEntity entity) {
        boolean installed = isInstalledPackage(entity.getPackageName());
        if (entity.getApplyState() == RestrictColumns.PermissionGrantStateApplyState.RELEASE) {
            if (installed) {
                mPolicyManager.setPermissionGrantState(mComponentName, entity.getPackageName(),
                        entity.getPermission(), DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT);
            }
            PermissionGrantStateTable.deleteReleasePermissionGrantState(mContext, entity.getId());
        } else if (installed) {
            if (mPolicyManager.setPermissionGrantState(mComponentName, entity.getPackageName(),
                    entity.getPermission(), entity.getGrantState())) {
                PermissionGrantStateTable.updateApplyToApplied(mContext, entity);
            }
        }
    }

    /**
     * 適用済みのパーミッション設定を未適用に戻す
     */
    public void resetApplyState() {
        PermissionGrantStateTable.updateAppliedToApply(mContext);
    }

    public void resetApplyState(String packageName) {
        PermissionGrantStateTable.updateAppliedToApply(mContext, packageName);
    }

    /**
     * すべてのパーミッション設定を解除する
     */
    public void resetPermissionGrantState() {
        PermissionGrantStateTable.releasePermissionGrantState(mContext);
        applyPermissionGrantState();
    }

    public void setPermissionGrantState(ComponentName admin, String packageName, String permission, int grantState) {
        mPolicyManager.setPermissionGrantState(admin, packageName, permission, grantState);
    }

    /**
     * 電話番号の読み取り権限を本アプリに付与する。Granted once (Oreo on, device owner only); the
     * flag keeps later calls from asking again.
     */
    public void grantPermissionReadPhoneNumbers() {
        if (!BuildInfomation.isSupportedOreoApi()) {
            return;
        }
        if ("true".equals(readPrefsData("granted_permission_read_phone_numbers_flg"))) {
            return;
        }
        if (!isDeviceOwner()) {
            return;
        }
        if (mPolicyManager.setPermissionGrantState(mComponentName, mContext.getPackageName(),
                Manifest.permission.READ_PHONE_NUMBERS, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED)) {
            AgentPrefsProvider.setPrefsData(mContext, "granted_permission_read_phone_numbers_flg", String.valueOf(true));
        }
    }

    /**
     * 本アプリが必要とするパーミッションを付与する。These are the telephone and contacts
     * permissions that the permission screen does not ask a device owner for.
     */
    public void setRequiredPermissions() {
        String packageName = mContext.getPackageName();
        setPermissionGrantState(mComponentName, packageName, Manifest.permission.READ_PHONE_STATE,
                DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
        setPermissionGrantState(mComponentName, packageName, Manifest.permission.READ_CONTACTS,
                DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
        grantPermissionReadPhoneNumbers();
    }

    /**
     * 権限ポリシーを保存する
     */
    public boolean savePermissionPolicy(DefaultRuntimePermissionSetting setting) {
        return AgentPrefsProvider.setPrefsData(mContext, "permission_policy", String.valueOf(setting.getPermissionValue()));
    }

    /**
     * 保存した権限ポリシーを適用する。Auto grant (1) and auto deny (2) are applied as they are;
     * any other stored value, or none, is the prompt policy. True when the device now holds it.
     */
    public boolean applyPermissionPolicy() {
        int policy = DevicePolicyManager.PERMISSION_POLICY_PROMPT;
        try {
            int stored = Integer.parseInt(readPrefsData("permission_policy"));
            if (stored == DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT
                    || stored == DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY) {
                policy = stored;
            }
        } catch (NumberFormatException e) {
            // nothing stored
        }
        mPolicyManager.setPermissionPolicy(mComponentName, policy);
        return mPolicyManager.getPermissionPolicy(mComponentName) == policy;
    }

    /**
     * 権限ポリシーを初期状態(確認する)に戻し、保存した値を削除する
     */
    public void resetPermissionPolicy() {
        mPolicyManager.setPermissionPolicy(mComponentName, DevicePolicyManager.PERMISSION_POLICY_PROMPT);
        try {
            AgentPrefsProvider.removePrefsData(mContext, "permission_policy");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------
    // アプリの利用停止・非表示 (password enforcement of the local lock). SuspendedAppTable keeps
    // each package with its kind (SUSPEND from Nougat on, HIDE below) and state 1 while it is
    // suspended or hidden by the agent.

    /**
     * ランチャーに表示されるアプリをすべて利用停止(または非表示)にする。The agent itself and
     * the screen that sets a new password stay usable. Packages the device refuses are not kept.
     *
     * @return true when every app was suspended or hidden
     */
    public boolean suspendOrHideApp() {
        if (!isDeviceOwner()) {
            return false;
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> targets = new ArrayList<>();
        Set<String> packageNames = new HashSet<>();
        for (ResolveInfo info : mContext.getPackageManager().queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (isSuspendTarget(packageName) && packageNames.add(packageName)) {
                targets.add(info);
            }
        }
        String[] packages = packageNames.toArray(new String[packageNames.size()]);
        if (packages.length == 0) {
            return true;
        }
        SuspendedAppEntity.Kind kind = SuspendedAppEntity.Kind.nowKind();
        // Recorded before the device is changed, so a stop halfway still knows what to undo.
        // Packages already stored are left out of the insert and set to 1 below.
        SuspendedAppTable.insertSuspendedOrHideApps(mContext, targets);
        SuspendedAppTable.updateTargetAppsState(mContext, packages, kind, 1);
        return suspendOrHidePackages(packages, kind);
    }

    /**
     * 利用停止(または非表示)にしたアプリをすべて元に戻す
     *
     * @return true when every stored app is usable again
     */
    public boolean unsuspendOrShowApp() {
        if (!isDeviceOwner()) {
            return false;
        }
        boolean result = true;
        String[] suspended = SuspendedAppTable.getSuspendedAppPackageNameArray(mContext);
        if (suspended != null && suspended.length > 0) {
            List<String> failed = Arrays.asList(mPolicyManager.setPackagesSuspended(mComponentName, suspended, false));
            for (String packageName : suspended) {
                if (failed.contains(packageName)) {
                    result = false;
                } else {
                    SuspendedAppTable.updateTargetAppState(mContext, packageName, SuspendedAppEntity.Kind.SUSPEND, 0);
                }
            }
        }
        String[] hidden = SuspendedAppTable.getHideAppPackageNameArray(mContext);
        if (hidden != null) {
            for (String packageName : hidden) {
                if (mPolicyManager.setApplicationHidden(mComponentName, packageName, false)) {
                    SuspendedAppTable.updateTargetAppState(mContext, packageName, SuspendedAppEntity.Kind.HIDE, 0);
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 利用停止(または非表示)にしているアプリがあるかどうか
     */
    public boolean isNeedUnsuspendOrShowApp() {
        String[] suspended = SuspendedAppTable.getSuspendedAppPackageNameArray(mContext);
        String[] hidden = SuspendedAppTable.getHideAppPackageNameArray(mContext);
        return (suspended != null && suspended.length > 0) || (hidden != null && hidden.length > 0);
    }

    /**
     * 利用停止(または非表示)にしたままのアプリを復旧する
     */
    public void unsuspendOrShowAppRecovery() {
        if (isDeviceOwner() && isNeedUnsuspendOrShowApp()) {
            unsuspendOrShowApp();
        }
    }

    /**
     * 保存している利用停止(非表示)状態を端末の状態に合わせる。A stored app that the device no
     * longer has suspended or hidden is set back to 0; a suspended app no longer installed is
     * deleted.
     */
    public void consistencyCheck() {
        if (!isDeviceOwner()) {
            return;
        }
        String[] suspended = SuspendedAppTable.getSuspendedAppPackageNameArray(mContext);
        if (suspended != null) {
            for (String packageName : suspended) {
                try {
                    if (!mPolicyManager.isPackageSuspended(mComponentName, packageName)) {
                        SuspendedAppTable.updateTargetAppState(mContext, packageName, SuspendedAppEntity.Kind.SUSPEND, 0);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    SuspendedAppTable.deleteTargetApp(mContext, packageName);
                }
            }
        }
        String[] hidden = SuspendedAppTable.getHideAppPackageNameArray(mContext);
        if (hidden != null) {
            for (String packageName : hidden) {
                if (!mPolicyManager.isApplicationHidden(mComponentName, packageName)) {
                    SuspendedAppTable.updateTargetAppState(mContext, packageName, SuspendedAppEntity.Kind.HIDE, 0);
                }
            }
        }
    }

    /**
     * 利用停止中にインストールされたアプリも利用停止(または非表示)にする
     */
    public void suspendInstalledAppIfNeed(String packageName) {
        if (!isDeviceOwner() || !isNeedUnsuspendOrShowApp() || !isSuspendTarget(packageName)) {
            return;
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        if (mContext.getPackageManager().queryIntentActivities(launcher, 0).isEmpty()) {
            return;
        }
        SuspendedAppEntity.Kind kind = SuspendedAppEntity.Kind.nowKind();
        if (!SuspendedAppTable.insertSuspendedOrHideApp(mContext, packageName, kind)) {
            SuspendedAppTable.updateTargetApp(mContext, packageName, kind, 1);
        }
        suspendOrHidePackages(new String[]{packageName}, kind);
    }

    /**
     * アンインストールされたアプリを利用停止アプリから削除する
     */
    public void deleteUninstalledApp(String packageName) {
        SuspendedAppTable.deleteTargetApp(mContext, packageName);
    }

    /**
     * Applies the kind to the packages; the rows of packages the device refused are deleted.
     */
    private boolean suspendOrHidePackages(String[] packages, SuspendedAppEntity.Kind kind) {
        List<String> failed = new ArrayList<>();
        if (kind == SuspendedAppEntity.Kind.SUSPEND) {
            failed.addAll(Arrays.asList(mPolicyManager.setPackagesSuspended(mComponentName, packages, true)));
        } else {
            for (String packageName : packages) {
                if (!mPolicyManager.setApplicationHidden(mComponentName, packageName, true)) {
                    failed.add(packageName);
                }
            }
        }
        for (String packageName : failed) {
            SuspendedAppTable.deleteTargetApp(mContext, packageName);
        }
        return failed.isEmpty();
    }

    private boolean isSuspendTarget(String packageName) {
        if (TextUtils.isEmpty(packageName) || packageName.equals(mContext.getPackageName())) {
            return false;
        }
        Intent setPassword = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        for (ResolveInfo info : mContext.getPackageManager().queryIntentActivities(setPassword, 0)) {
            if (packageName.equals(info.activityInfo.packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * アプリの非表示・表示を切り替える
     *
     * @param hidden true: 非表示, false: 表示
     * @return true when the device took the change
     */
    public boolean setApplicationPackagesAccess(String packageName, boolean hidden) {
        try {
            return mPolicyManager.setApplicationHidden(mComponentName, packageName, hidden);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------
    // ロックタスク・ロック画面

    /**
     * キオスクモードを開始する。As device owner the agent first allows itself to lock task.
     */
    public void startLockTask(Activity activity) {
        if (isDeviceOwner()) {
            String[] packages = {mContext.getPackageName()};
            if (!isLockTaskPermitted(packages)) {
                setLockTaskPackages(packages);
            }
        }
        activity.startLockTask();
    }

    /**
     * True when every package may lock task.
     */
    public boolean isLockTaskPermitted(String[] packages) {
        for (String packageName : packages) {
            if (!mPolicyManager.isLockTaskPermitted(packageName)) {
                return false;
            }
        }
        return true;
    }

    public void setLockTaskPackages(String[] packages) {
        mPolicyManager.setLockTaskPackages(mComponentName, packages);
    }

    /**
     * ロック画面の表示文字列を設定する(nullでクリア)。Set on the given handler's thread, and only
     * as device owner.
     */
    public void setLockScreenInfo(final String lockScreenInfo, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isDeviceOwner()) {
                    mPolicyManager.setDeviceOwnerLockScreenInfo(mComponentName, lockScreenInfo);
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // 証明書

    /**
     * CA証明書をインストールする
     */
    public boolean installCaCertification(byte[] certificate) {
        try {
            return mPolicyManager.installCaCert(mComponentName, certificate);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * CA証明書を削除する。True when the device no longer holds it.
     */
    public boolean removeCaCertificate(byte[] certificate) {
        try {
            mPolicyManager.uninstallCaCert(mComponentName, certificate);
            return !mPolicyManager.hasCaCertInstalled(mComponentName, certificate);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * PKCS#12のクライアント証明書をインストールする。The key pair goes in under the alias found in
     * the PKCS#12 data.
     */
    public boolean installClientCertification(byte[] pkcs12, String password) {
        try {
            CertificateUtils.PKCS12ParseInfo info = CertificateUtils.parsePKCS12Certificate(pkcs12, password);
            if (info == null) {
                return false;
            }
            return mPolicyManager.installKeyPair(mComponentName, info.privateKey, info.certificate, info.alias);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * クライアント証明書を削除する
     */
    public boolean removeClientCertificate(String alias) {
        if (!BuildInfomation.isSupportedNougatApi()) {
            return false;
        }
        try {
            return mPolicyManager.removeKeyPair(mComponentName, alias);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * クライアント証明書をアプリに事前付与する(Android R以降)
     *
     * @return a GrantCertResult; SKIPPED below Android R
     */
    public int preGrantCertificate(String packageName, String alias) {
        if (!BuildInfomation.isSupportedRApi()) {
            return GrantCertResult.SKIPPED;
        }
        try {
            return mPolicyManager.grantKeyPairToApp(mComponentName, alias, packageName)
                    ? GrantCertResult.SUCCEEDED : GrantCertResult.FAILED;
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return GrantCertResult.FAILED;
        }
    }

    /**
     * クライアント証明書の事前付与を取り消す(Android R以降)
     */
    public boolean removePreGrantCertificate(String packageName, String alias) {
        if (!BuildInfomation.isSupportedRApi()) {
            return false;
        }
        try {
            return mPolicyManager.revokeKeyPairFromApp(mComponentName, alias, packageName);
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------
    // 委譲スコープ・VPN・システムアップデート・その他

    /**
     * 委譲スコープを設定する。An empty or null list takes every scope back.
     *
     * @return a DelegatedScopeResult
     */
    public int applyDelegationScope(String packageName, List<String> scopes) {
        if (!BuildInfomation.isSupportedOreoApi()) {
            return DelegatedScopeResult.STATE_INCOMPATIBLE_VERSION_EXCEPTION;
        }
        try {
            mPolicyManager.setDelegatedScopes(mComponentName, packageName,
                    (scopes != null) ? scopes : Collections.<String>emptyList());
            return DelegatedScopeResult.STATE_SUCCESS;
        } catch (SecurityException e) {
            e.printStackTrace();
            return DelegatedScopeResult.STATE_SECURITY_EXCEPTION;
        }
    }

    /**
     * VPNの常時接続を設定する。A setting without a package turns always-on VPN off.
     *
     * @return a VpnAlwaysOnController.StateApplyResult
     */
    public int setAlwaysOnVpn(VpnAlwaysOnSetting setting) {
        if (!isDeviceOwner()) {
            return VpnAlwaysOnController.StateApplyResult.STATE_NOT_DEVICE_OWNER;
        }
        if (!BuildInfomation.isSupportedNougatApi()) {
            return VpnAlwaysOnController.StateApplyResult.STATE_NOT_SUPPORT;
        }
        String packageName = TextUtils.isEmpty(setting.getPackageName()) ? null : setting.getPackageName();
        try {
            mPolicyManager.setAlwaysOnVpnPackage(mComponentName, packageName, setting.isLockdownEnabled());
            return VpnAlwaysOnController.StateApplyResult.STATE_SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return VpnAlwaysOnController.StateApplyResult.STATE_NOT_FOUND_PACKAGE;
        } catch (UnsupportedOperationException e) {
            return VpnAlwaysOnController.StateApplyResult.STATE_NOT_SUPPORT;
        }
    }

    /**
     * 常時接続VPNのパッケージ名を取得する。Null when the device owner set none; "" when the agent
     * is not device owner or the device has no always-on VPN.
     */
    public String getAlwaysOnVpnPackage() {
        if (!isDeviceOwner() || !BuildInfomation.isSupportedNougatApi()) {
            return "";
        }
        return mPolicyManager.getAlwaysOnVpnPackage(mComponentName);
    }

    /**
     * システムアップデートポリシーを設定する。The type is "automatic", "windowed" (start and
     * end in minutes of the day) or "postpone"; no or another type clears the policy.
     *
     * @return true when the device now holds the policy
     */
    public boolean setSystemUpdatePolicy(SystemUpdatePolicySetting setting) {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return false;
        }
        SystemUpdatePolicy policy = null;
        String type = (setting != null) ? setting.getType() : null;
        try {
            if (SYSTEM_UPDATE_TYPE_AUTOMATIC.equals(type)) {
                policy = SystemUpdatePolicy.createAutomaticInstallPolicy();
            } else if (SYSTEM_UPDATE_TYPE_WINDOWED.equals(type)) {
                policy = SystemUpdatePolicy.createWindowedInstallPolicy(setting.getStartMinute(), setting.getEndMinute());
            } else if (SYSTEM_UPDATE_TYPE_POSTPONE.equals(type)) {
                policy = SystemUpdatePolicy.createPostponeInstallPolicy();
            }
            mPolicyManager.setSystemUpdatePolicy(mComponentName, policy);
        } catch (IllegalArgumentException | SecurityException e) {
            // A window outside 0-1439 minutes
            e.printStackTrace();
            return false;
        }
        SystemUpdatePolicy current = mPolicyManager.getSystemUpdatePolicy();
        if (policy == null) {
            return current == null;
        }
        return current != null && current.getPolicyType() == policy.getPolicyType()
                && current.getInstallWindowStart() == policy.getInstallWindowStart()
                && current.getInstallWindowEnd() == policy.getInstallWindowEnd();
    }

    /**
     * Wi-FiのMACアドレスを取得する(Android N以降、デバイスオーナーのみ)
     */
    public String getWifiMacAddress() {
        if (!BuildInfomation.isSupportedNougatApi() || !isDeviceOwner()) {
            return null;
        }
        return mPolicyManager.getWifiMacAddress(mComponentName);
    }

    /**
     * アプリのデータを削除する(Android P以降)。The result comes to the listener on the main thread.
     */
    public void clearApplicationUserData(String packageName, DevicePolicyManager.OnClearApplicationUserDataListener listener) {
        mPolicyManager.clearApplicationUserData(mComponentName, packageName, mContext.getMainExecutor(), listener);
    }

    // ---------------------------------------------------------------------------------------
    // 初期化リセット保護 (factory reset protection), held in the application restrictions of
    // Google Play services: the admin account ids, or the flag that turns the protection off.
    // No restrictions mean the Google accounts on the device protect it.

    /**
     * 端末の設定が指定と異なるかどうか。A non-owner cannot hold the setting, so it always differs
     * and the apply reports that.
     */
    public boolean isFactoryResetProtectionChanged(boolean disable, String[] accountIds) {
        if (!isDeviceOwner()) {
            return true;
        }
        return !verifyFactoryResetProtectionSettings(disable, accountIds);
    }

    /**
     * 初期化リセット保護を設定する。Disabling ignores the accounts; null accounts go back to the
     * device's Google accounts.
     */
    public void controlSpecifiedAccountsProvisioningAfterFactoryReset(boolean disable, String[] accountIds) {
        Bundle restrictions = new Bundle();
        if (disable) {
            restrictions.putBoolean(GMS_DISABLE_FACTORY_RESET_PROTECTION_ADMIN, true);
        } else if (accountIds != null) {
            restrictions.putStringArray(GMS_FACTORY_RESET_PROTECTION_ADMIN, accountIds);
        }
        setGmsRestrictions(restrictions);
    }

    /**
     * 端末が指定どおりの初期化リセット保護になっているかどうか
     */
    public boolean verifyFactoryResetProtectionSettings(boolean disable, String[] accountIds) {
        Bundle restrictions = getGmsRestrictions();
        return restrictions.getBoolean(GMS_DISABLE_FACTORY_RESET_PROTECTION_ADMIN, false) == disable
                && Arrays.equals(restrictions.getStringArray(GMS_FACTORY_RESET_PROTECTION_ADMIN), disable ? null : accountIds);
    }

    public boolean isDisableFactoryResetProtectionAdmin() {
        return getGmsRestrictions().getBoolean(GMS_DISABLE_FACTORY_RESET_PROTECTION_ADMIN, false);
    }

    public String[] getFactoryResetProtectionAccountIds() {
        return getGmsRestrictions().getStringArray(GMS_FACTORY_RESET_PROTECTION_ADMIN);
    }

    /**
     * 初期化リセット保護を端末のGoogleアカウントに戻す
     */
    public void controlAccountOnDeviceProvisioningAfterFactoryReset() {
        setGmsRestrictions(new Bundle());
    }

    /**
     * GMSの初期化リセット保護を一時的に切り替える。The restrictions before the first switch are
     * kept for restoreFactoryResetProtection.
     */
    public void disableGmsFactoryResetProtection(boolean disable) {
        Bundle current = getGmsRestrictions();
        if (mSavedGmsRestrictions == null) {
            mSavedGmsRestrictions = new Bundle(current);
        }
        Bundle restrictions = new Bundle(current);
        restrictions.putBoolean(GMS_DISABLE_FACTORY_RESET_PROTECTION_ADMIN, disable);
        setGmsRestrictions(restrictions);
    }

    /**
     * GMSの初期化リセット保護を一時的に切り替える前の状態に戻す
     */
    public void restoreFactoryResetProtection() {
        if (mSavedGmsRestrictions != null) {
            setGmsRestrictions(mSavedGmsRestrictions);
            mSavedGmsRestrictions = null;
        }
    }

    /**
     * An agent that is not device owner reads no restrictions.
     */
    private Bundle getGmsRestrictions() {
        if (!isDeviceOwner()) {
            return new Bundle();
        }
        Bundle restrictions = mPolicyManager.getApplicationRestrictions(mComponentName, GMS_PACKAGE_NAME);
        return (restrictions != null) ? restrictions : new Bundle();
    }

    private void setGmsRestrictions(Bundle restrictions) {
        mPolicyManager.setApplicationRestrictions(mComponentName, GMS_PACKAGE_NAME, restrictions);
        Intent intent = new Intent(GMS_ACTION_FRP_CONFIG_CHANGED);
        intent.setPackage(GMS_PACKAGE_NAME);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        mContext.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------------------------------

    private boolean isInstalledPackage(String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String readPrefsData(String key) {
        try {
            return AgentPrefsProvider.getPrefsData(mContext, key);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
