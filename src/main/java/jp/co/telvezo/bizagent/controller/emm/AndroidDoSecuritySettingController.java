/*
 * Applies device-owner user restrictions chosen by boolean flags stored in the agent's prefs
 * provider, lifts them again on stop, and turns stored setting-log rows into upload events. The
 * public applySecuritySetting(setting) saves a server setting, and then, only when the agent is
 * device owner, the private applySecuritySetting() reads each flag through an is...DbValue getter.
 * It passes the flag to a set... helper, which enables or disables the feature through
 * DeviceOwnerController and reads the restriction back to check that it took effect. The checks
 * are ANDed into one result, and API-level gates decide which restrictions are touched on a given
 * device. startRemoteLockSecurity forces a fixed subset restricted, and finishRemoteLockSecurity
 * or restartSecuritySetting re-applies the stored flags.
 */
package jp.co.telvezo.bizagent.controller.emm;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.entity.setting.emm.AndroidDoSecuritySettingEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.event.emm.AndroidDoSecurityEventProperty;
import jp.co.telvezo.bizagent.webapi.event.emm.AndroidDoSecurityEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.emm.AndroidDoSecuritySetting;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * Holds no state beyond the context and one DeviceOwnerController; the flags it applies are read
 * from the prefs provider on every call, so separate instances act on the same stored values.
 */
public class AndroidDoSecuritySettingController {
    private final static String TAG = "AndroidDoSecuritySettingController";

    private final Context context;
    /**
     * Created once per controller; every restriction change and the device-owner check go through
     * this object.
     */
    private final DeviceOwnerController deviceOwnerController;

    /**
     * Outcome of applying a server setting; both fields start false, which is exactly what a null
     * setting returns.
     */
    public static class AndroidDoSecuritySettingApplyResult {
        private boolean result = false;
        private boolean isNotDeviceOwner = false;

        /**
         * Private, so only the enclosing controller creates instances.
         */
        private AndroidDoSecuritySettingApplyResult() {
        }

        public boolean isResult() {
            return result;
        }

        /**
         * Public, so a caller can overwrite the result, while only the controller can mark the
         * not-device-owner case.
         */
        public void setResult(boolean result) {
            this.result = result;
        }

        /**
         * True only when the setting was handed to a device where the agent is not device owner;
         * result then reports whether the save succeeded.
         */
        public boolean isNotDeviceOwner() {
            return isNotDeviceOwner;
        }

        private void setNotDeviceOwner(boolean notDeviceOwner) {
            this.isNotDeviceOwner = notDeviceOwner;
        }
    }

    public AndroidDoSecuritySettingController(Context context) {
        this.context = context;
        this.deviceOwnerController = new DeviceOwnerController(context);
    }

    /**
     * Saves the setting first and applies it only when the agent is device owner and the save
     * succeeded; a failed save on a device owner leaves result false with nothing applied. For a
     * non-owner, result is just the save outcome, so saved true gives result true and
     * isNotDeviceOwner true. A null setting returns both flags false without saving.
     */
    public AndroidDoSecuritySettingApplyResult applySecuritySetting(AndroidDoSecuritySetting setting) {
        AndroidDoSecuritySettingApplyResult result = new AndroidDoSecuritySettingApplyResult();
        if (setting == null) {
            return result;
        }

        // The save runs whether or not the agent is device owner.
        boolean saved = AndroidDoSecuritySettingEntity.saveSettings(context, setting);
        if (deviceOwnerController.isDeviceOwner()) {
            if (saved) {
                // Result is true only if every verified restriction ended in the requested state
                // and no SecurityException was thrown.
                result.setResult(applySecuritySetting());
            }
        } else {
            result.setResult(saved);
            result.setNotDeviceOwner(true);
        }
        return result;
    }

    /**
     * Re-applies the stored flags, as applySecuritySetting does after a save; the boolean outcome
     * is dropped and non-owners are left untouched.
     */
    public void restartSecuritySetting() {
        if (deviceOwnerController.isDeviceOwner()) {
            applySecuritySetting();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopSecuritySetting() {
        Log.d(TAG, "stopSecuritySetting()");
        if (!deviceOwnerController.isDeviceOwner()) {
            return;
        }
        // Each check re-reads the stored flag instead of querying the device, so a restriction
        // added by something other than these flags is not lifted.
        if (!isUnknownSourceEnabledDbValue()) {
            deviceOwnerController.enableInstallUnknownSourceSetting();
        }
        if (!isDeveloperOptionEnabledDbValue()) {
            deviceOwnerController.enableDeveloperOptionSetting();
        }
        if (!isScreenCaptureEnabledDbValue()) {
            deviceOwnerController.enableScreenCaptureSetting();
        }
        if (!isModifyAccountsEnabledDbValue()) {
            deviceOwnerController.enableModifyAccountsSetting();
        }
        if (!isFactoryResetEnabledDbValue()) {
            deviceOwnerController.enableFactoryResetSetting();
        }
        if (!isMountPhysicalMediaEnabledDbValue()) {
            deviceOwnerController.enableMountPhysicalMediaSetting();
        }
        if (!isUsbFileTransferEnabledDbValue()) {
            deviceOwnerController.enableUsbFileTransferSetting();
        }
        // This flag is inverted relative to the others: false means ensure-verify-apps was added
        // by applySecuritySetting, so stopping clears it rather than calling an enable method.
        if (!isSkipVerifyAppsEnabledDbValue()) {
            deviceOwnerController.clearEnsureVerifyApps();
        }
        if (!isConfigCellBroadcastsSettingEnabledDbValue()) {
            deviceOwnerController.enableConfigCellBroadcastsSetting();
        }
        if (!isConfigMobileNetworksSettingEnabledDbValue()) {
            deviceOwnerController.enableConfigMobileNetworksSetting();
        }
        if (!isOutgoingCallsEnabledDbValue()) {
            deviceOwnerController.enableOutgoingCallsSetting();
        }
        if (!isSmsEnabledDbValue()) {
            deviceOwnerController.enableSmsSetting();
        }
        if (!isConfigTetheringEnabledDbValue()) {
            deviceOwnerController.enableConfigTetheringSetting();
        }
        if (!isConfigBluetoothEnabledDbValue()) {
            deviceOwnerController.enableConfigBluetoothSetting();
        }
        if (!isConfigWifiEnabledDbValue()) {
            deviceOwnerController.enableConfigWifiSetting();
        }
        if (!isUninstallAppsEnabledDbValue()) {
            deviceOwnerController.enableUninstallAppsSetting();
        }
        if (!isConfigCredentialsEnabledDbValue()) {
            deviceOwnerController.enableConfigCredentialsSetting();
        }
        // The API gates here match those in applySecuritySetting, so only restrictions that could
        // have been set on this device are lifted.
        if (BuildInfomation.isSupportedLollipopMr1Api()) {
            if (!isOutgoingBeamEnabledDbValue()) {
                deviceOwnerController.enableOutgoingBeamSetting();
            }
            if (!isConfigVpnEnabledDbValue()) {
                deviceOwnerController.enableConfigVpnSetting();
            }
            if (!isAdjustVolumeEnabledDbValue()) {
                deviceOwnerController.enableAdjustVolumeSetting();
            }
            if (!isAppsControlEnabledDbValue()) {
                deviceOwnerController.enableAppsControlSetting();
            }
        }
        // The status bar is re-enabled here even though applySecuritySetting does not verify its
        // state.
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            if (!isSafeBootEnabledDbValue()) {
                deviceOwnerController.enableSafeBootSetting();
            }
            if (!isStatusBarEnabledDbValue()) {
                deviceOwnerController.enableStatusBarSetting();
            }
            if (!isNetworkResetEnabledDbValue()) {
                deviceOwnerController.enableNetworkResetSetting();
            }
            if (!isFunEnabledDbValue()) {
                deviceOwnerController.enableFunSetting();
            }
        }
        if (BuildInfomation.isSupportedNougatApi()) {
            if (!isDataRoamingEnabledDbValue()) {
                deviceOwnerController.enableDataRoamingSetting();
            }
            if (!isSetWallpaperEnabledDbValue()) {
                deviceOwnerController.enableSetWallpaperSetting();
            }
            if (!isSetUserIconEnabledDbValue()) {
                deviceOwnerController.enableSetUserIconSetting();
            }
        }
        // The backup flag defaults to false, so on Oreo and later a device that never stored it
        // gets the backup service enabled here.
        if (BuildInfomation.isSupportedOreoApi()) {
            if (!isBluetoothEnabledDbValue()) {
                deviceOwnerController.enableBluetoothSetting();
            }
            if (!isBackupServiceEnabledDbValue()) {
                deviceOwnerController.enableBackupServiceSetting();
            }
        }
        if (BuildInfomation.isSupportedPieApi()) {
            if (!isAirplaneModeEnabledDbValue()) {
                deviceOwnerController.enableAirplaneModeSetting();
            }
            if (!isConfigBrightnessEnabledDbValue()) {
                deviceOwnerController.enableConfigBrightnessSetting();
            }
            if (!isConfigScreenTimeoutEnabledDbValue()) {
                deviceOwnerController.enableConfigScreenTimeoutSetting();
            }
            if (!isAmbientDisplayEnabledDbValue()) {
                deviceOwnerController.enableAmbientDisplaySetting();
            }
            if (!isConfigLocationEnabledDbValue()) {
                deviceOwnerController.enableConfigLocationSetting();
            }
            if (!isConfigLocaleEnabledDbValue()) {
                deviceOwnerController.enableConfigLocaleSetting();
            }
            if (!isConfigDateTimeEnabledDbValue()) {
                deviceOwnerController.enableConfigDateTimeSetting();
            }
            if (!isPrintingEnabledDbValue()) {
                deviceOwnerController.enablePrintingSetting();
            }
        }
        if (BuildInfomation.isSupportedQApi()) {
            if (!isConfigPrivateDnsEnabledDbValue()) {
                deviceOwnerController.enableConfigPrivateDnsSetting();
            }
        }
        // Hands the two saved-default keys to AgentPrefsProviderUtil; the Wi-Fi key is the one
        // checkDefaultWifiSleepPolicyValue fills with the device's own policy before the first
        // change.
        AgentPrefsProviderUtil.restoreAndRemovePrefsProvider(context,
                "usb_mass_storage_enabled", "default_usb_mass_storage_value");
        AgentPrefsProviderUtil.restoreAndRemovePrefsProvider(context,
                "wifi_sleep_policy", "default_wifi_sleep_policy_value");

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean applySecuritySetting() {
        try {
            // While the agent lock is active these stay restricted regardless of the stored settings
            boolean useUnknownSource = false;
            boolean useDeveloperOption = false;
            boolean useMountPhysicalMediaOption = false;
            boolean useUsbTransfer = false;
            boolean useOutgoingBeam = false;
            // Volume adjustment defaults to allowed, unlike the five other lock-controlled values,
            // so the agent lock leaves the volume usable while restricting the rest.
            boolean useAdjustVolume = true;
            // Without the agent lock these six values come from the stored flags, the same as
            // every other restriction below.
            if (!AgentUtil.isAgentLockEnabled(context)) {
                useUnknownSource = isUnknownSourceEnabledDbValue();
                useDeveloperOption = isDeveloperOptionEnabledDbValue();
                useMountPhysicalMediaOption = isMountPhysicalMediaEnabledDbValue();
                useUsbTransfer = isUsbFileTransferEnabledDbValue();
                useOutgoingBeam = isOutgoingBeamEnabledDbValue();
                useAdjustVolume = isAdjustVolumeEnabledDbValue();
            }

            // Each set... helper returns true when the device state read back after the call
            // matches the requested value.
            boolean result = setInstallUnknownSourceSetting(useUnknownSource);
            result &= setDeveloperOptionSetting(useDeveloperOption);
            result &= setScreenCaptureSetting(isScreenCaptureEnabledDbValue());
            result &= setModifyAccountsSetting(isModifyAccountsEnabledDbValue());
            result &= setFactoryResetSetting(isFactoryResetEnabledDbValue());
            result &= setMountPhysicalMediaSetting(useMountPhysicalMediaOption);
            result &= setUsbFileTransferSetting(useUsbTransfer);
            result &= setEnsureVerifyAppsSetting(isSkipVerifyAppsEnabledDbValue());
            result &= setConfigCellBroadcastsSetting(isConfigCellBroadcastsSettingEnabledDbValue());
            result &= setConfigMobileNetworksSetting(isConfigMobileNetworksSettingEnabledDbValue());
            result &= setOutgoingCalls(isOutgoingCallsEnabledDbValue());
            result &= setSms(isSmsEnabledDbValue());
            result &= setConfigTetheringSetting(isConfigTetheringEnabledDbValue());
            // The policy string comes from the prefs provider and may be null; this step yields
            // false whenever the device's default policy could not be recorded first.
            result &= setWifiSleepPolicy(getWifiSleepPolicyDbValue());
            result &= setConfigBluetoothSetting(isConfigBluetoothEnabledDbValue());
            result &= setConfigWifiSetting(isConfigWifiEnabledDbValue());
            result &= setUninstallAppsSetting(isUninstallAppsEnabledDbValue());
            result &= setConfigCredentialsSetting(isConfigCredentialsEnabledDbValue());

            if (BuildInfomation.isSupportedLollipopMr1Api()) {
                result &= setOutgoingBeamSetting(useOutgoingBeam);
                result &= setConfigVpnSetting(isConfigVpnEnabledDbValue());
                result &= setAdjustVolumeSetting(useAdjustVolume);
                result &= setAppsControlSetting(isAppsControlEnabledDbValue());
            }

            if (BuildInfomation.isSupportedMarshmallowApi()) {
                result &= setSafeBootSetting(isSafeBootEnabledDbValue());
                result &= setNetworkResetSetting(isNetworkResetEnabledDbValue());
                // This helper returns nothing, so the status bar outcome is not verified and
                // cannot turn the result false.
                setStatusBarSetting(isStatusBarEnabledDbValue());
                result &= setFunSetting(isFunEnabledDbValue());
            }

            if (BuildInfomation.isSupportedNougatApi()) {
                result &= setDataRoaming(isDataRoamingEnabledDbValue());
                result &= setWallPaperSetting(isSetWallpaperEnabledDbValue());
                result &= setUserIconSetting(isSetUserIconEnabledDbValue());
            }

            if (BuildInfomation.isSupportedOreoApi()) {
                result &= setBluetoothSetting(isBluetoothEnabledDbValue());
                result &= setBackupServiceSetting(isBackupServiceEnabledDbValue());
            }

            if (BuildInfomation.isSupportedPieApi()) {
                result &= setAirplaneModeSetting(isAirplaneModeEnabledDbValue());
                result &= setConfigBrightnessSetting(isConfigBrightnessEnabledDbValue());
                result &= setConfigScreenTimeoutSetting(isConfigScreenTimeoutEnabledDbValue());
                result &= setAmbientDisplaySetting(isAmbientDisplayEnabledDbValue());
                result &= setConfigLocationSetting(isConfigLocationEnabledDbValue());
                result &= setConfigLocaleSetting(isConfigLocaleEnabledDbValue());
                result &= setConfigDateTimeSetting(isConfigDateTimeEnabledDbValue());
                result &= setPrintingSetting(isPrintingEnabledDbValue());
            }

            if (BuildInfomation.isSupportedQApi()) {
                result &= setConfigPrivateDnsSetting(isConfigPrivateDnsEnabledDbValue());
            }

            return result;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Forces the same values applySecuritySetting uses while the agent lock is on: unknown
     * sources, developer options, physical media and USB file transfer restricted. On Lollipop MR1
     * and later it also restricts outgoing beam and allows volume adjustment. Returns false for a
     * non-owner or when a SecurityException is thrown, and otherwise returns true only if all the
     * checks matched.
     */
    public boolean startRemoteLockSecurity() {
        if (!deviceOwnerController.isDeviceOwner()) {
            return false;
        }
        try {
            boolean result = setInstallUnknownSourceSetting(false);
            result &= setDeveloperOptionSetting(false);
            result &= setMountPhysicalMediaSetting(false);
            result &= setUsbFileTransferSetting(false);

            if (BuildInfomation.isSupportedLollipopMr1Api()) {
                result &= setOutgoingBeamSetting(false);
                result &= setAdjustVolumeSetting(true);
            }
            return result;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Re-applies the stored flags, which releases the lock-time restrictions unless the flags
     * themselves restrict them. If AgentUtil still reports the agent lock enabled,
     * applySecuritySetting keeps the six lock-controlled values forced, so those restrictions
     * remain.
     */
    public void finishRemoteLockSecurity() {
        if (deviceOwnerController.isDeviceOwner()) {
            applySecuritySetting();
        }
    }

    /**
     * Every set... helper below follows the same pattern. True lifts the restriction and false
     * adds it, then the restriction is read back and compared with the request. For example, with
     * enabled false the restriction is set, isDisabled returns true, and true != false gives true.
     * Below JELLY_BEAN_MR2 the read-back is always false, so a request for false reports failure.
     */
    private boolean setInstallUnknownSourceSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableInstallUnknownSourceSetting();
        } else {
            deviceOwnerController.disableInstallUnknownSourceSetting();
        }
        return isDisabledInstallUnknownSource() != enabled;
    }

    private boolean setDeveloperOptionSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableDeveloperOptionSetting();
        } else {
            deviceOwnerController.disableDeveloperOptionSetting();
        }
        return isDisabledDeveloperOption() != enabled;
    }

    /**
     * Unlike the other helpers, this one is public and does no device-owner check of its own.
     */
    public boolean setModifyAccountsSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableModifyAccountsSetting();
        } else {
            deviceOwnerController.disableModifyAccountsSetting();
        }
        return isDisabledModifyAccounts() != enabled;
    }

    private boolean setFactoryResetSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableFactoryResetSetting();
        } else {
            deviceOwnerController.disableFactoryResetSetting();
        }
        return isDisabledFactoryReset() != enabled;
    }

    private boolean setSafeBootSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableSafeBootSetting();
        } else {
            deviceOwnerController.disableSafeBootSetting();
        }
        return isDisabledSafeBoot() != enabled;
    }

    /**
     * No read-back is done, so callers cannot learn whether the status bar change took effect.
     */
    private void setStatusBarSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableStatusBarSetting();
        } else {
            deviceOwnerController.disableStatusBarSetting();
        }
    }

    /**
     * Verified through DevicePolicyManager.getScreenCaptureDisabled rather than a user
     * restriction; see isDisabledScreenCapture.
     */
    private boolean setScreenCaptureSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableScreenCaptureSetting();
        } else {
            deviceOwnerController.disableScreenCaptureSetting();
        }
        return isDisabledScreenCapture() != enabled;
    }

    private boolean setMountPhysicalMediaSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableMountPhysicalMediaSetting();
        } else {
            deviceOwnerController.disableMountPhysicalMediaSetting();
        }
        return isDisabledMountPhysicalMedia() != enabled;
    }

    /**
     * Called on Lollipop MR1 and later only, where the read-back can report a set restriction.
     */
    private boolean setOutgoingBeamSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableOutgoingBeamSetting();
        } else {
            deviceOwnerController.disableOutgoingBeamSetting();
        }
        return isDisableOutgoingBeam() != enabled;
    }

    private boolean setUsbFileTransferSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableUsbFileTransferSetting();
        } else {
            deviceOwnerController.disableUsbFileTransferSetting();
        }
        return isDisableUsbFileTransfer() != enabled;
    }

    /**
     * Inverted mapping: true (skipping verification allowed) clears ensure-verify-apps and false
     * adds it. Success means the restriction is present exactly when enabled is false. For
     * example, false adds it, isEnsureVerifyApps returns true, and true != false gives true.
     */
    private boolean setEnsureVerifyAppsSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.clearEnsureVerifyApps();
        } else {
            deviceOwnerController.addEnsureVerifyApps();
        }
        return isEnsureVerifyApps() != enabled;
    }

    private boolean setConfigCellBroadcastsSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigCellBroadcastsSetting();
        } else {
            deviceOwnerController.disableConfigCellBroadcastsSetting();
        }
        return isDisabledConfigCellBroadcasts() != enabled;
    }

    private boolean setConfigMobileNetworksSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigMobileNetworksSetting();
        } else {
            deviceOwnerController.disableConfigMobileNetworksSetting();
        }
        return isDisabledConfigMobileNetworks() != enabled;
    }

    private boolean setNetworkResetSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableNetworkResetSetting();
        } else {
            deviceOwnerController.disableNetworkResetSetting();
        }
        return isDisabledNetworkReset() != enabled;
    }

    private boolean setDataRoaming(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableDataRoamingSetting();
        } else {
            deviceOwnerController.disableDataRoamingSetting();
        }
        return isDisabledDataRoaming() != enabled;
    }

    private boolean setOutgoingCalls(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableOutgoingCallsSetting();
        } else {
            deviceOwnerController.disableOutgoingCallsSetting();
        }
        return isDisabledOutgoingCalls() != enabled;
    }

    private boolean setSms(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableSmsSetting();
        } else {
            deviceOwnerController.disableSmsSetting();
        }
        return isDisabledSms() != enabled;
    }

    private boolean setConfigTetheringSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigTetheringSetting();
        } else {
            deviceOwnerController.disableConfigTetheringSetting();
        }
        return isDisabledConfigTethering() != enabled;
    }

    /**
     * The policy is changed only after the device's original policy has been recorded; otherwise
     * it returns false and leaves the device unchanged. The stored policy is passed through as
     * read, including null.
     */
    private boolean setWifiSleepPolicy(String policy) {
        if (checkDefaultWifiSleepPolicyValue()) {
            return deviceOwnerController.setWifiSleepPolicySetting(policy);
        }
        return false;
    }

    // Saves the device's current Wi-Fi sleep policy once so it can be restored later
    private boolean checkDefaultWifiSleepPolicyValue() {
        // A non-null stored value means the default was already recorded, and it is then never
        // overwritten, so repeated applies keep the first value seen.
        boolean result = AgentPrefsProviderUtil.readPrefsProviderString(context, "default_wifi_sleep_policy_value")
                != null;
        if (!result) {
            // If the device reports no policy, nothing is written and the result stays false,
            // which also blocks setWifiSleepPolicy.
            String value = deviceOwnerController.getWifiSleepPolicyDeviceValue();
            if (value != null) {
                result = AgentPrefsProviderUtil.writePrefsProviderString(context, "default_wifi_sleep_policy_value", value);
            }
        }
        return result;
    }

    private boolean setConfigBluetoothSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigBluetoothSetting();
        } else {
            deviceOwnerController.disableConfigBluetoothSetting();
        }
        return isDisabledConfigBluetooth() != enabled;
    }

    private boolean setConfigWifiSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigWifiSetting();
        } else {
            deviceOwnerController.disableConfigWifiSetting();
        }
        return isDisabledConfigWifi() != enabled;
    }

    private boolean setBluetoothSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableBluetoothSetting();
        } else {
            deviceOwnerController.disableBluetoothSetting();
        }
        return isDisabledBluetooth() != enabled;
    }

    private boolean setAirplaneModeSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableAirplaneModeSetting();
        } else {
            deviceOwnerController.disableAirplaneModeSetting();
        }
        return isDisabledAirplaneMode() != enabled;
    }

    private boolean setConfigPrivateDnsSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigPrivateDnsSetting();
        } else {
            deviceOwnerController.disableConfigPrivateDnsSetting();
        }
        return isDisabledConfigPrivateDns() != enabled;
    }

    private boolean setConfigVpnSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigVpnSetting();
        } else {
            deviceOwnerController.disableConfigVpnSetting();
        }
        return isDisabledConfigVpn() != enabled;
    }

    private boolean setConfigBrightnessSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigBrightnessSetting();
        } else {
            deviceOwnerController.disableConfigBrightnessSetting();
        }
        return isDisabledConfigBrightness() != enabled;
    }

    private boolean setWallPaperSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableSetWallpaperSetting();
        } else {
            deviceOwnerController.disableSetWallpaperSetting();
        }
        return isDisabledSetWallpaper() != enabled;
    }

    private boolean setConfigScreenTimeoutSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigScreenTimeoutSetting();
        } else {
            deviceOwnerController.disableConfigScreenTimeoutSetting();
        }
        return isDisabledConfigScreenTimeout() != enabled;
    }

    private boolean setAmbientDisplaySetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableAmbientDisplaySetting();
        } else {
            deviceOwnerController.disableAmbientDisplaySetting();
        }
        return isDisabledAmbientDisplay() != enabled;
    }

    /**
     * Called with true during a remote lock or agent lock, so volume adjustment is explicitly
     * allowed then rather than left as it was.
     */
    private boolean setAdjustVolumeSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableAdjustVolumeSetting();
        } else {
            deviceOwnerController.disableAdjustVolumeSetting();
        }
        return isDisabledAdjustVolume() != enabled;
    }

    private boolean setAppsControlSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableAppsControlSetting();
        } else {
            deviceOwnerController.disableAppsControlSetting();
        }
        return isDisabledAppsControl() != enabled;
    }

    private boolean setUninstallAppsSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableUninstallAppsSetting();
        } else {
            deviceOwnerController.disableUninstallAppsSetting();
        }
        return isDisabledUninstallApps() != enabled;
    }

    private boolean setUserIconSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableSetUserIconSetting();
        } else {
            deviceOwnerController.disableSetUserIconSetting();
        }
        return isDisabledSetUserIcon() != enabled;
    }

    private boolean setConfigLocationSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigLocationSetting();
        } else {
            deviceOwnerController.disableConfigLocationSetting();
        }
        return isDisabledConfigLocation() != enabled;
    }

    private boolean setConfigCredentialsSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigCredentialsSetting();
        } else {
            deviceOwnerController.disableConfigCredentialsSetting();
        }
        return isDisabledConfigCredentials() != enabled;
    }

    private boolean setConfigLocaleSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigLocaleSetting();
        } else {
            deviceOwnerController.disableConfigLocaleSetting();
        }
        return isDisabledConfigLocale() != enabled;
    }

    /**
     * Checked against the backup service state from DeviceOwnerController, not a user restriction;
     * before Oreo the read-back always reports disabled.
     */
    private boolean setBackupServiceSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableBackupServiceSetting();
        } else {
            deviceOwnerController.disableBackupServiceSetting();
        }
        return isDisabledBackupService() != enabled;
    }

    private boolean setConfigDateTimeSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableConfigDateTimeSetting();
        } else {
            deviceOwnerController.disableConfigDateTimeSetting();
        }
        return isDisabledConfigDateTime() != enabled;
    }

    private boolean setPrintingSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enablePrintingSetting();
        } else {
            deviceOwnerController.disablePrintingSetting();
        }
        return isDisabledPrinting() != enabled;
    }

    private boolean setFunSetting(boolean enabled) {
        if (enabled) {
            deviceOwnerController.enableFunSetting();
        } else {
            deviceOwnerController.disableFunSetting();
        }
        return isDisabledFun() != enabled;
    }

    /**
     * Builds an event sequence from at most eventSequence.getMaxSize() setting-log rows selected
     * with the sequence's key. Each row is converted to an event property, and every row read is
     * marked STATE_UPLOAD. A null or empty cursor yields an empty sequence and changes no rows.
     * Rows are marked as soon as they are read, so a second call does not see the same rows if the
     * provider filters on state.
     */
    public EventSequence getDoSecuritySettingLog() {
        AndroidDoSecurityEventSequence eventSequence = new AndroidDoSecurityEventSequence();

        Uri uri = AgentLogProvider.SETTING_LOG_URI(context);
        Cursor cursor = AgentLogProvider.getSettingLog(
                context,
                uri,
                null,
                eventSequence.getMaxSize(),
                eventSequence.getKey()
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Sized from the row count, since one id is collected per row.
                List<String> ids = new ArrayList<>(cursor.getCount());
                // Column indexes are looked up once and reused for every row.
                int indexId = cursor.getColumnIndex("_id");
                int indexDate = cursor.getColumnIndex("date");
                int indexApply = cursor.getColumnIndex("apply");
                do {
                    String id = cursor.getString(indexId);
                    // The date column holds epoch milliseconds.
                    Date date = new Date(cursor.getLong(indexDate));
                    int apply = cursor.getInt(indexApply);

                    // Runs a separate reason query for each log row, keyed by this row's _id.
                    int reason = getSettingLogReason(id);
                    AndroidDoSecurityEventProperty eventProperty = new AndroidDoSecurityEventProperty();
                    eventProperty.setDate(date);
                    // NOT_DEVICE_OWNER marks an entry logged without device ownership. Otherwise
                    // an apply value of 2 means the setting was saved, and any other value means
                    // it was not.
                    if (reason == AgentLogColumns.AndroidDoSecuritySetting.Reason.NOT_DEVICE_OWNER) {
                        eventProperty.setNotDeviceOwner(true);
                    } else {
                        if (apply == 2) {
                            eventProperty.setSaveSetting(true);
                        } else {
                            eventProperty.setCannotSaveSetting(true);
                        }
                    }
                    ids.add(id);
                    eventSequence.addEventProperty(eventProperty);
                } while (cursor.moveToNext());
                if (!ids.isEmpty()) {
                    // All collected ids are updated in one provider call after the loop.
                    AgentLogProvider.updateAgentLogState(context, uri, ids, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return eventSequence;
    }

    /**
     * Each flag getter reads a boolean from the prefs provider and falls back to true when the key
     * is absent, meaning the feature stays allowed until a setting is stored.
     * isBackupServiceEnabledDbValue is the only getter whose fallback is false.
     */
    public boolean isUnknownSourceEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_unknown_source_flag", true);
    }

    public boolean isDeveloperOptionEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_developer_option_flag", true);
    }

    public boolean isModifyAccountsEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_modify_accounts_flag", true);
    }

    public boolean isFactoryResetEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_factory_reset_flag", true);
    }

    public boolean isSafeBootEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_safe_boot_flag", true);
    }

    public boolean isStatusBarEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_status_bar_flag", true);
    }

    public boolean isScreenCaptureEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_screen_capture_flag", true);
    }

    public boolean isMountPhysicalMediaEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_mount_physical_media_flag", true);
    }

    public boolean isOutgoingBeamEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_outgoing_beam_flag", true);
    }

    public boolean isUsbFileTransferEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_usb_file_transfer_flag", true);
    }

    /**
     * True here means ensure-verify-apps is not added; see setEnsureVerifyAppsSetting for the
     * inverted mapping.
     */
    public boolean isSkipVerifyAppsEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_skip_verify_apps_flag", true);
    }

    public boolean isConfigCellBroadcastsSettingEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_cell_broadcasts_setting_flag", true);
    }

    public boolean isConfigMobileNetworksSettingEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_mobile_networks_setting_flag", true);
    }

    public boolean isNetworkResetEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_network_reset_flag", true);
    }

    public boolean isDataRoamingEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_data_roaming_flag", true);
    }

    public boolean isOutgoingCallsEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_outgoing_calls_flag", true);
    }

    public boolean isSmsEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_sms_flag", true);
    }

    public boolean isConfigTetheringEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_tethering_setting_flag", true);
    }

    /**
     * Returns null when no policy has been stored, and setWifiSleepPolicy then passes null on.
     */
    public String getWifiSleepPolicyDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderString(context, "setting_wifi_sleep_policy_value");
    }

    public boolean isConfigBluetoothEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_bluetooth_setting_flag", true);
    }

    public boolean isConfigWifiEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_wifi_setting_flag", true);
    }

    public boolean isBluetoothEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_bluetooth_setting_flag", true);
    }

    public boolean isAirplaneModeEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_airplane_mode_setting_flag", true);
    }

    public boolean isConfigPrivateDnsEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_private_dns_setting_flag", true);
    }

    public boolean isConfigVpnEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_vpn_setting_flag", true);
    }

    public boolean isConfigBrightnessEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_brightness_setting_flag", true);
    }

    public boolean isSetWallpaperEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_set_wallpaper_setting_flag", true);
    }

    public boolean isConfigScreenTimeoutEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_screen_timeout_setting_flag", true);
    }

    public boolean isAmbientDisplayEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_ambient_display_setting_flag", true);
    }

    public boolean isAdjustVolumeEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_adjust_volume_setting_flag", true);
    }

    public boolean isAppsControlEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_apps_control_setting_flag", true);
    }

    public boolean isUninstallAppsEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_uninstall_apps_setting_flag", true);
    }

    public boolean isSetUserIconEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_set_user_icon_setting_flag", true);
    }

    public boolean isConfigLocationEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_location_setting_flag", true);
    }

    public boolean isConfigCredentialsEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_credentials_setting_flag", true);
    }

    public boolean isConfigLocaleEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_locale_setting_flag", true);
    }

    /**
     * Falls back to false, so on Oreo and later a device with no stored value gets the backup
     * service disabled by applySecuritySetting.
     */
    public boolean isBackupServiceEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_backup_service_setting_flag", false);
    }

    public boolean isConfigDateTimeEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_config_date_time_setting_flag", true);
    }

    public boolean isPrintingEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_printing_setting_flag", true);
    }

    public boolean isFunEnabledDbValue() {
        return AgentPrefsProviderUtil.readPrefsProviderBoolean(context, "valid_use_fun_setting_flag", true);
    }

    /**
     * Each read-back below treats a restriction missing from the bundle (null) as not set via
     * Boolean.TRUE.equals. Each returns false below its API gate, so a request to restrict reports
     * failure there.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isDisabledInstallUnknownSource() {
        if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_install_unknown_sources"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledDeveloperOption() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_debugging_features"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean isDisabledModifyAccounts() {
        if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_modify_accounts"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean isDisabledFactoryReset() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_factory_reset"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDisabledSafeBoot() {
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_safe_boot"));
        } else {
            return false;
        }
    }

    /**
     * Asks DevicePolicyManager for the policy set by this agent's admin component,
     * AgentAdminReceiver, instead of reading a user restriction.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledScreenCapture() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName cn = new ComponentName(context, AgentAdminReceiver.class);
            return devicePolicyManager.getScreenCaptureDisabled(cn);
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledMountPhysicalMedia() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_physical_media"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public boolean isDisableOutgoingBeam() {
        if (BuildInfomation.isSupportedLollipopMr1Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_outgoing_beam"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isDisableUsbFileTransfer() {
        if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_usb_file_transfer"));
        } else {
            return false;
        }
    }

    /**
     * True means verification is enforced, which is the opposite sense from the isDisabled...
     * checks around it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isEnsureVerifyApps() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "ensure_verify_apps"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledConfigCellBroadcasts() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_cell_broadcasts"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledConfigMobileNetworks() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_mobile_networks"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDisabledNetworkReset() {
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_network_reset"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private boolean isDisabledDataRoaming() {
        if (BuildInfomation.isSupportedNougatApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_data_roaming"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledOutgoingCalls() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_outgoing_calls"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledSms() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_sms"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledConfigTethering() {
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_tethering"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isDisabledConfigBluetooth() {
        if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_bluetooth"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isDisabledConfigWifi() {
        if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_wifi"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private boolean isDisabledBluetooth() {
        if (BuildInfomation.isSupportedOreoApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_bluetooth"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private boolean isDisabledAirplaneMode() {
        if (BuildInfomation.isSupportedPieApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_airplane_mode"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private boolean isDisabledConfigPrivateDns() {
        if (BuildInfomation.isSupportedQApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "disallow_config_private_dns"));
        } else {
            return false;
        }
    }

    /**
     * Gated on Lollipop MR1, the same gate applySecuritySetting uses for VPN, volume and apps
     * control.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledConfigVpn() {
        if (BuildInfomation.isSupportedLollipopMr1Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_vpn"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private boolean isDisabledConfigBrightness() {
        if (BuildInfomation.isSupportedPieApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_brightness"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private boolean isDisabledSetWallpaper() {
        if (BuildInfomation.isSupportedNougatApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_set_wallpaper"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private boolean isDisabledConfigScreenTimeout() {
        if (BuildInfomation.isSupportedPieApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_screen_timeout"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private boolean isDisabledAmbientDisplay() {
        if (BuildInfomation.isSupportedPieApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_ambient_display"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledAdjustVolume() {
        if (BuildInfomation.isSupportedLollipopMr1Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_adjust_volume"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isDisabledAppsControl() {
        if (BuildInfomation.isSupportedLollipopMr1Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_control_apps"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isDisabledUninstallApps() {
        if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_uninstall_apps"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private boolean isDisabledSetUserIcon() {
        if (BuildInfomation.isSupportedNougatApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_set_user_icon"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private boolean isDisabledConfigLocation() {
        if (BuildInfomation.isSupportedPieApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_location"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isDisabledConfigCredentials() {
        if (AndroidApiVersions.isSupportedJellyBeanMR2Api()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_credentials"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private boolean isDisabledConfigLocale() {
        if (BuildInfomation.isSupportedPieApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_locale"));
        } else {
            return false;
        }
    }

    /**
     * Reads the backup service state from DeviceOwnerController; before Oreo it reports disabled,
     * the opposite of the other checks' false fallback.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private boolean isDisabledBackupService() {
        if (BuildInfomation.isSupportedOreoApi()) {
            return !deviceOwnerController.isBackupServiceEnabled();
        } else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private boolean isDisabledConfigDateTime() {
        if (BuildInfomation.isSupportedPieApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_config_date_time"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private boolean isDisabledPrinting() {
        if (BuildInfomation.isSupportedPieApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_printing"));
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDisabledFun() {
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            return Boolean.TRUE.equals(getUserRestriction(context, "no_fun"));
        } else {
            return false;
        }
    }

    /**
     * Returns the reason from the first row whose parent_id matches the log entry. Returns NOT_SET
     * when no row matches or the query yields no cursor.
     */
    private int getSettingLogReason(String id) {
        int reason = AgentLogColumns.AndroidDoSecuritySetting.Reason.NOT_SET;
        Uri uri = AgentLogProvider.SETTING_LOG_REASON_URI(context);
        // The log entry's id is passed as a selection argument to match the parent_id column.
        Cursor cursor = context.getContentResolver().query(uri, null, "parent_id = ?", new String[]{id}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is used; any further rows for the same parent are
                // ignored.
                reason = cursor.getInt(cursor.getColumnIndex("reason"));
            }
            cursor.close();
        }
        return reason;
    }

    // Bundle.get is deprecated from Tiramisu on, so read restrictions there with getBoolean
    private static Boolean getUserRestriction(Context context, String restrictionName) {
        // Reads the restrictions in effect for the user this process runs as.
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        Bundle userRestrictions = userManager.getUserRestrictions();
        if (BuildInfomation.isSupportedTiramisuApi()) {
            // getBoolean yields false for a missing key, so the result is never null on this
            // branch, while the older branch returns null for a missing key.
            return userRestrictions.getBoolean(restrictionName);
        } else {
            return (Boolean) userRestrictions.get(restrictionName);
        }
    }
}
