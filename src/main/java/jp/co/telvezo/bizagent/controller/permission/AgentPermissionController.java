/*
 * Reports whether the agent holds each runtime permission, app-op grant, battery exemption and
 * call-redirection role it depends on, and opens the matching system settings screen when one is
 * missing. Each check method gates on API level and returns true where the platform has no such
 * grant; checkPermission dispatches by Permissions ID and checkRequiredPermission combines the
 * mandatory ones. The start methods first prompt the user (a toast before Q, a notification from Q
 * on) and then launch a settings intent, either from the application context as a new task or from
 * a given Activity. Both prompt paths stay silent when checkPermission already reports the grant,
 * and both build their text through getPermissionMessage. App-op lookups go through two helpers
 * that pick the Q-and-later unsafeCheckOp variants or the older checkOp ones.
 */
package jp.co.telvezo.bizagent.controller.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.permission.Permissions;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * Keeps no mutable state of its own: every check asks the platform afresh, so a result reflects
 * the grant at the moment of the call.
 */
public class AgentPermissionController {
    private static final int PERMISSION_NOT_GRANTED_INSTALL_UNKNOWN_SOURCE = 0;
    private static final int PERMISSION_GRANTED_INSTALL_UNKNOWN_SOURCE = 1;

    /**
     * Application context taken in the constructor, so holding it does not keep an Activity alive;
     * toasts and no-activity launches use it.
     */
    private final Context mContext;
    /**
     * Null below Lollipop; every method that reads it returns early below Lollipop or Marshmallow,
     * so it is never dereferenced while null.
     */
    private final AppOpsManager mAppOpsManager;
    /**
     * Read only by checkIgnoreBatteryPermission.
     */
    private final PowerManager mPowerManager;


    public AgentPermissionController(final Context context) {
        mContext = context.getApplicationContext();
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        } else {
            mAppOpsManager = null;
        }
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Below Marshmallow, permissions are granted at install, so true. From Marshmallow through Q
     * only READ_PHONE_STATE is checked; from R on, READ_PHONE_NUMBERS and READ_PHONE_STATE must
     * both be granted.
     */
    public boolean checkTelephonePermission() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return true;
        }
        if (!BuildInfomation.isSupportedRApi()) {
            return mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mContext.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS)
                == PackageManager.PERMISSION_GRANTED &&
                mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Either coarse or fine location is enough. Below Marshmallow the decision is left to
     * AgentUtil with PERMIT_LOCATION_ANY.
     */
    public boolean checkLocationPermission() {
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            return mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;
        }
        return AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_ANY);
    }

    /**
     * True below Marshmallow; otherwise true only if READ_CONTACTS is granted.
     */
    public boolean checkContactPermission() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return true;
        }
        return mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True below Marshmallow; otherwise true only if WRITE_EXTERNAL_STORAGE is granted.
     */
    public boolean checkStoragePermission() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return true;
        }
        return mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the usage-stats app op for the calling uid and the agent's package. Only MODE_ALLOWED
     * counts, so MODE_DEFAULT reads as not granted. This goes through the throwing helper, unlike
     * the other op checks, so it can throw instead of returning an errored mode.
     */
    public boolean checkUsagePermission() {
        if (!AndroidApiVersions.isSupportedLollipopApi()) {
            return true;
        }
        int mode = unsafeCheckOp(
                mAppOpsManager,
                "android:get_usage_stats",
                Binder.getCallingUid(),
                OptimalAgentApplication.PACKAGE_NAME());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * From Nougat on, MODE_DEFAULT falls back to the SYSTEM_ALERT_WINDOW permission for the
     * calling pid and uid, and any other mode except MODE_ERRORED counts as granted. On
     * Marshmallow only MODE_ALLOWED counts, with the op name taken from permissionToOp.
     */
    public boolean checkSystemWindowPermission() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return true;
        }
        if (BuildInfomation.isSupportedNougatApi()) {
            int mode = unsafeCheckOpNoThrow(
                    mAppOpsManager,
                    "android:system_alert_window",
                    Binder.getCallingUid(),
                    OptimalAgentApplication.PACKAGE_NAME());
            // MODE_DEFAULT means the op defers to the ordinary permission grant, so only an
            // explicit PERMISSION_DENIED reads as missing.
            if (mode == AppOpsManager.MODE_DEFAULT) {
                return mContext.checkPermission(
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Binder.getCallingPid(),
                        Binder.getCallingUid()) != PackageManager.PERMISSION_DENIED;
            }
            // For example, MODE_IGNORED returns true here, because only MODE_ERRORED is rejected.
            return mode != AppOpsManager.MODE_ERRORED;
        } else {
            int mode = unsafeCheckOpNoThrow(
                    mAppOpsManager,
                    AppOpsManager.permissionToOp(Manifest.permission.SYSTEM_ALERT_WINDOW),
                    Binder.getCallingUid(),
                    OptimalAgentApplication.PACKAGE_NAME());
            return mode == AppOpsManager.MODE_ALLOWED;
        }
    }

    /**
     * Returns the raw app-op mode for the overlay op, looked up the same way as
     * checkSystemWindowPermission, so callers can tell MODE_DEFAULT apart. Below Marshmallow it
     * returns 0, which equals AppOpsManager.MODE_ALLOWED.
     */
    public int checkOpSystemAlertWindow() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return 0;
        }

        if (BuildInfomation.isSupportedNougatApi()) {
            int mode = unsafeCheckOpNoThrow(
                    mAppOpsManager,
                    "android:system_alert_window",
                    Binder.getCallingUid(),
                    OptimalAgentApplication.PACKAGE_NAME());
            return mode;
        } else {
            int mode = unsafeCheckOpNoThrow(
                    mAppOpsManager,
                    AppOpsManager.permissionToOp(Manifest.permission.SYSTEM_ALERT_WINDOW),
                    Binder.getCallingUid(),
                    OptimalAgentApplication.PACKAGE_NAME());

            return mode;
        }

    }

    /**
     * Both branches require MODE_ALLOWED, so MODE_DEFAULT reads as not granted even when the
     * manifest permission is held. From Nougat on a literal op name is used; on Marshmallow the
     * name comes from permissionToOp.
     */
    public boolean checkWriteSettingPermission() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return true;
        }
        if (BuildInfomation.isSupportedNougatApi()) {
            int mode = unsafeCheckOpNoThrow(
                    mAppOpsManager,
                    "android:write_settings",
                    Binder.getCallingUid(),
                    OptimalAgentApplication.PACKAGE_NAME());
            return mode == AppOpsManager.MODE_ALLOWED;
        } else {
            int mode = unsafeCheckOpNoThrow(
                    mAppOpsManager,
                    AppOpsManager.permissionToOp(Manifest.permission.WRITE_SETTINGS),
                    Binder.getCallingUid(),
                    OptimalAgentApplication.PACKAGE_NAME());
            return mode == AppOpsManager.MODE_ALLOWED;
        }
    }

    /**
     * True below Marshmallow or when the permission group is reported as unknown; otherwise true
     * only if the agent's package is exempt from battery optimizations.
     */
    public boolean checkIgnoreBatteryPermission() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return true;
        }

        // PERMISSION_UNKNOWN: the permission group is not required
        if (Permissions.getPermissionGroup(mContext, Permissions.PERMISSION_ID_IGNORE_BATTERY)
                == Permissions.PERMISSION_UNKNOWN) {
            return true;
        }


        // Asks PowerManager about the agent's own package, not about the calling uid.
        return mPowerManager.isIgnoringBatteryOptimizations(OptimalAgentApplication.PACKAGE_NAME());
    }

    public boolean checkCameraPermission() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return true;
        }
        return mContext.checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkBluetoothPermission() {
        if (!BuildInfomation.isSupportedSApi()) {
            return true;
        }
        return mContext.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkNotificationPermission() {
        if (!BuildInfomation.isSupportedTiramisuApi()) {
            return true;
        }
        return mContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True below Q, where the role does not exist. From Q on, the role must be both available on
     * the device and held; on a device without the role this returns false.
     */
    public boolean checkCallRedirectionRole() {
        if (!BuildInfomation.isSupportedQApi()) {
            return true;
        }

        RoleManager roleManager = (RoleManager) mContext.getSystemService(Context.ROLE_SERVICE);
        final boolean available = roleManager.isRoleAvailable(RoleManager.ROLE_CALL_REDIRECTION);
        return available && roleManager.isRoleHeld(RoleManager.ROLE_CALL_REDIRECTION);
    }

    /**
     * Maps a Permissions ID to its check. Any other ID returns false, so showToast and
     * sendNotification go on to build a message, which is empty for such an ID.
     */
    public boolean checkPermission(final int type) {
        boolean result = false;
        switch(type) {
            case Permissions.PERMISSION_ID_TELEPHONE:
                result = checkTelephonePermission();
                break;
            case Permissions.PERMISSION_ID_LOCATION:
                result = checkLocationPermission();
                break;
            case Permissions.PERMISSION_ID_CONTACT:
                result = checkContactPermission();
                break;
            case Permissions.PERMISSION_ID_USAGE:
                result = checkUsagePermission();
                break;
            case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
                result = checkSystemWindowPermission();
                break;
            case Permissions.PERMISSION_ID_WRITE_SETTING:
                result = checkWriteSettingPermission();
                break;
            case Permissions.PERMISSION_ID_IGNORE_BATTERY:
                result = checkIgnoreBatteryPermission();
                break;
            case Permissions.PERMISSION_ID_STORAGE:
                result = checkStoragePermission();
                break;
            case Permissions.PERMISSION_ID_BLUETOOTH_CONNECT:
                result = checkBluetoothPermission();
                break;
            case Permissions.PERMISSION_ID_NOTIFICATION:
                result = checkNotificationPermission();
                break;
            case Permissions.PERMISSION_ID_CALL_REDIRECTION:
                result = checkCallRedirectionRole();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The mandatory set is telephone, usage, write settings and battery exemption, plus overlay
     * when isRequiredSystemWindowPermission says so. Location, contact, storage, camera,
     * bluetooth, notification and call redirection never block. The && chain stops at the first
     * missing grant.
     */
    public boolean checkRequiredPermission() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return true;
        }

        // For a device owner configured as an EMM app, the overlay permission is left out of the
        // required set.
        if (!isRequiredSystemWindowPermission(mContext)) {
            return checkTelephonePermission() && checkUsagePermission() && checkWriteSettingPermission() && checkIgnoreBatteryPermission();
        }
        return checkTelephonePermission() && checkUsagePermission()
                && checkSystemWindowPermission() && checkWriteSettingPermission() && checkIgnoreBatteryPermission();
    }

    /**
     * Throwing app-op lookup: unsafeCheckOp from Q on, checkOp before. The manager must be
     * non-null, which every caller ensures by its API-level check.
     */
    private static int unsafeCheckOp(
            final AppOpsManager appOpsManager,
            final String ops, final int uid, final String packageName) {
        if (BuildInfomation.isSupportedQApi()) {
            return appOpsManager.unsafeCheckOp(ops, uid, packageName);
        } else {
            return appOpsManager.checkOp(ops, uid, packageName);
        }
    }

    /**
     * Same as unsafeCheckOp, but uses the NoThrow variants, which report a failure as a mode
     * instead of an exception.
     */
    private static int unsafeCheckOpNoThrow(
            final AppOpsManager appOpsManager,
            final String ops, final int uid, final String packageName) {
        if (BuildInfomation.isSupportedQApi()) {
            return appOpsManager.unsafeCheckOpNoThrow(ops, uid, packageName);
        } else {
            return appOpsManager.checkOpNoThrow(ops, uid, packageName);
        }
    }

    /**
     * Opens the agent's own app-details page in a new task. showToast does nothing from Q on, so
     * on Q and later this shows no prompt before launching.
     */
    public void startPermissionGroupSetting(final int type) {
        if (!BuildInfomation.isSupportedMarshmallowApi()) return;
        showToast(type);
        startActivity(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, true);
    }

    /**
     * On Q and later a notification replaces the toast. sendNotification posts only for the
     * telephone, usage, system window, write setting and ignore battery types, so other groups get
     * no prompt there.
     */
    public void startPermissionGroupSetting(Activity activity, final int type) {
        if (!BuildInfomation.isSupportedMarshmallowApi()) return;

        if (BuildInfomation.isSupportedQApi()) {
            sendNotification(mContext, type);
        } else {
            showToast(type);
        }

        // Launched on the caller's task via the Activity overload, not as a new cleared task.
        startActivity(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, true);
    }

    /**
     * The usage-access list is opened without package data, so the user must find the agent in the
     * list. Any prompt appears only before Q.
     */
    public void startUsageSetting() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) return;
        showToast(Permissions.PERMISSION_ID_USAGE);
        startActivity(Settings.ACTION_USAGE_ACCESS_SETTINGS, false);
    }

    /**
     * Guarded at Lollipop, the level where the usage-access settings action and its app op first
     * exist, rather than at Marshmallow like the other Activity overloads.
     */
    public void startUsageSetting(final Activity activity) {
        if (!AndroidApiVersions.isSupportedLollipopApi()) return;

        if (BuildInfomation.isSupportedQApi()) {
            sendNotification(mContext, Permissions.PERMISSION_ID_USAGE);
        } else {
            showToast(Permissions.PERMISSION_ID_USAGE);
        }

        startActivity(activity, Settings.ACTION_USAGE_ACCESS_SETTINGS, false);
    }

    /**
     * The overlay screen is opened with the agent's package URI, so it lands on the agent's own
     * switch.
     */
    public void startSystemWindowSetting() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) return;
        showToast(Permissions.PERMISSION_ID_SYSTEM_WINDOW);
        startActivity(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true);
    }

    public void startSystemWindowSetting(Activity activity) {
        if (!BuildInfomation.isSupportedMarshmallowApi()) return;

        if (BuildInfomation.isSupportedQApi()) {
            sendNotification(mContext, Permissions.PERMISSION_ID_SYSTEM_WINDOW);
        } else {
            showToast(Permissions.PERMISSION_ID_SYSTEM_WINDOW);
        }

        startActivity(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true);
    }

    /**
     * The write-settings screen is opened with the agent's package URI, so it lands on the agent's
     * own switch.
     */
    public void startWriteSetting() {
        if (!BuildInfomation.isSupportedMarshmallowApi()) return;
        showToast(Permissions.PERMISSION_ID_WRITE_SETTING);
        startActivity(Settings.ACTION_MANAGE_WRITE_SETTINGS, true);
    }

    public void startWriteSetting(Activity activity) {
        if (!BuildInfomation.isSupportedMarshmallowApi()) return;

        if (BuildInfomation.isSupportedQApi()) {
            sendNotification(mContext, Permissions.PERMISSION_ID_WRITE_SETTING);
        } else {
            showToast(Permissions.PERMISSION_ID_WRITE_SETTING);
        }

        startActivity(activity, Settings.ACTION_MANAGE_WRITE_SETTINGS, true);
    }

    /**
     * With directly true, the exemption request for the agent's package is opened, which needs the
     * package URI. With false, the general optimization list is opened without data.
     */
    public void startIgnoreBattery(boolean directly) {
        if (!BuildInfomation.isSupportedMarshmallowApi()) return;
        showToast(Permissions.PERMISSION_ID_IGNORE_BATTERY);
        if (directly) {
            startActivity(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, true);
        } else {
            startActivity(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, false);
        }
    }

    /**
     * Always uses the direct exemption request, never the general list.
     */
    public void startIgnoreBattery(Activity activity) {
        if (!BuildInfomation.isSupportedMarshmallowApi()) return;

        if (BuildInfomation.isSupportedQApi()) {
            sendNotification(mContext, Permissions.PERMISSION_ID_IGNORE_BATTERY);
        } else {
            showToast(Permissions.PERMISSION_ID_IGNORE_BATTERY);
        }

        startActivity(activity, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, true);
    }

    /**
     * Only from Q on, matching checkCallRedirectionRole. Opens the default-apps list without
     * package data. The notification step returns early when the role is already held.
     */
    public void startManageDefaultAppsSettings() {
        if (!BuildInfomation.isSupportedQApi()) return;
        sendNotification(mContext, Permissions.PERMISSION_ID_CALL_REDIRECTION);
        startActivity(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, false);
    }

    /**
     * Unknown types yield an empty string, which callers treat as "nothing to show". The ignore
     * battery, system window and write setting cases use different templates and omit the
     * optional-permission suffix.
     */
    private String getPermissionMessage(int type) {
        String message = "";
        switch(type) {
            case Permissions.PERMISSION_ID_TELEPHONE:
                message = mContext.getString(R.string.permission_toast_msg,
                        mContext.getString(R.string.permission_name_permit),
                        mContext.getString(R.string.permission_name_telephone));
                message += mContext.getString(R.string.permission_toast_msg_optional);
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            case Permissions.PERMISSION_ID_LOCATION:
                message = mContext.getString(R.string.permission_toast_msg,
                        mContext.getString(R.string.permission_name_permit),
                        mContext.getString(R.string.permission_name_location));
                message += mContext.getString(R.string.permission_toast_msg_optional);
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            case Permissions.PERMISSION_ID_CONTACT:
                message = mContext.getString(R.string.permission_toast_msg,
                        mContext.getString(R.string.permission_name_permit),
                        mContext.getString(R.string.permission_name_contact));
                message += mContext.getString(R.string.permission_toast_msg_optional);
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            // Usage fills the template with the app name and the "this" label instead of the
            // permit label and a permission name, and also has no optional suffix.
            case Permissions.PERMISSION_ID_USAGE:
                message = mContext.getString(R.string.permission_toast_msg,
                        mContext.getString(R.string.app_name),
                        mContext.getString(R.string.permission_name_this));
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
                // The overlay case adds a line specific to system alert window; write setting uses
                // the same lead without it.
                message = mContext.getString(R.string.permission_toast_msg2);
                message += mContext.getString(R.string.permission_toast_msg_system_alert_window);
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            case Permissions.PERMISSION_ID_WRITE_SETTING:
                message = mContext.getString(R.string.permission_toast_msg2);
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            // Battery uses the separate setting template with the yes label and the
            // battery-optimization name, and has no after-enabled instruction.
            case Permissions.PERMISSION_ID_IGNORE_BATTERY:
                message = mContext.getString(R.string.setting_toast_msg,
                        mContext.getString(R.string.permission_toast_yes),
                        mContext.getString(R.string.permission_name_battery_optimization));
                break;
            case Permissions.PERMISSION_ID_STORAGE:
                message = mContext.getString(R.string.permission_toast_msg,
                        mContext.getString(R.string.permission_name_permit),
                        mContext.getString(R.string.permission_name_storage));
                message += mContext.getString(R.string.permission_toast_msg_optional);
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            case Permissions.PERMISSION_ID_BLUETOOTH_CONNECT:
                message = mContext.getString(R.string.permission_toast_msg,
                        mContext.getString(R.string.permission_name_permit),
                        mContext.getString(R.string.permission_name_bluetooth));
                message += mContext.getString(R.string.permission_toast_msg_optional);
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            case Permissions.PERMISSION_ID_NOTIFICATION:
                message = mContext.getString(R.string.permission_toast_msg,
                        mContext.getString(R.string.permission_name_permit),
                        mContext.getString(R.string.permission_name_notification));
                message += mContext.getString(R.string.permission_toast_msg_optional);
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            case Permissions.PERMISSION_ID_CALL_REDIRECTION:
                message = mContext.getString(R.string.permission_toast_msg,
                        mContext.getString(R.string.permission_name_permit),
                        mContext.getString(R.string.permission_name_call_redirection));
                message += mContext.getString(R.string.permission_toast_msg_optional);
                message += mContext.getString(R.string.permission_toast_msg_instruction_after_enabled);
                break;
            default:
                break;
        }

        return message;
    }
    /**
     * Shows nothing from Q on, nothing when the grant is already present, and nothing for an empty
     * message. Otherwise it shows a long toast on the application context.
     */
    private void showToast(final int type) {
        if (BuildInfomation.isSupportedQApi()) {
            return;
        }

        if (checkPermission(type)) {
            return;
        }
        final String msg = getPermissionMessage(type);
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The message is built for every type, but only the telephone, usage, system window, write
     * setting and ignore battery types have a notification. Others, including call redirection,
     * post nothing.
     */
    private void sendNotification(final Context context, final int type) {
        // An already-granted type posts nothing, so calling again after the user grants does not
        // re-notify.
        if (checkPermission(type)) {
            return;
        }
        final String message = getPermissionMessage(type);
        switch(type) {
            case Permissions.PERMISSION_ID_TELEPHONE:
                AgentNotifications.notifyPermissionTelephone(context, message);
                break;
            case Permissions.PERMISSION_ID_USAGE:
                AgentNotifications.notifyPermissionUsage(context, message);
                break;
            case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
                AgentNotifications.notifyPermissionSystemWindow(context, message);
                break;
            case Permissions.PERMISSION_ID_WRITE_SETTING:
                AgentNotifications.notifyPermissionWriteSetting(context, message);
                break;
            case Permissions.PERMISSION_ID_IGNORE_BATTERY:
                AgentNotifications.notifyPermissionIgnoreBattery(context, message);
                break;
            default:
                break;
        }
    }

    /**
     * Launches from the application context, so FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TASK
     * starts that task fresh. NO_HISTORY drops the screen once the user leaves it, and
     * EXCLUDE_FROM_RECENTS keeps it out of the recents list.
     */
    private void startActivity(final String action, boolean hasData) {
        final Intent intent = new Intent(action);
        if (hasData) {
            // For a package named a.b the data becomes "package:a.b", which points the settings
            // screen at that package's own entry.
            intent.setData(Uri.parse("package:" + OptimalAgentApplication.PACKAGE_NAME()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    /**
     * Launches on the caller's task, so no NEW_TASK is added; SINGLE_TOP reuses the screen if it
     * is already on top instead of stacking a second copy.
     */
    private void startActivity(final Activity activity, final String action, boolean hasData) {
        final Intent intent = new Intent(action);
        if (hasData) {
            intent.setData(Uri.parse("package:" + OptimalAgentApplication.PACKAGE_NAME()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * False only when the device is owned by the agent and the configuration marks it as an EMM
     * app; any other combination requires the overlay permission.
     */
    public static boolean isRequiredSystemWindowPermission(final Context context) {
        return !DeviceOwnerController.isDeviceOwner(context)
                || !CustomConfigurations.getConfigulations(context).isEmmApp();
    }

    /**
     * True below Marshmallow; otherwise true unless the device-owner policy reports installs from
     * unknown sources as disabled.
     */
    public static boolean canUseInstallPackagePermission(final Context context) {
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return true;
        }
        return !DeviceOwnerController.isDisabledInstallUnknownSource(context);
    }
}
