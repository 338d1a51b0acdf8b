package jp.co.telvezo.bizagent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.telvezo.bizagent.activity.BluetoothPermissionPromptActivity;
import jp.co.telvezo.bizagent.activity.CallRedirectionRolePromptActivity;
import jp.co.telvezo.bizagent.activity.LocationPermissionPromptActivity;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.PackageAccessBlackListController;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.service.DeviceOwnerService;

/**
 * アプリの制限
 * <p>
 * Hands an installed or removed package to DeviceOwnerService, which applies its permission
 * grants and suspends it, or forgets it; hides an installed package on the package black list.
 * Also shows the permission prompts in turn.
 * </p>
 */
public class RestrictReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        String action = intent.getAction();
        // startDeviceOwnerService does nothing while polling is off. An update sends REMOVED with
        // EXTRA_REPLACING before ADDED, and the app stays installed, so only ADDED is passed on.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // パッケージ追加
            DeviceOwnerService.startDeviceOwnerService(context, packageName, true);
            // A package on the package black list is hidden, with its notice, as the sync hides
            // the installed ones (device owner only).
            if (new DeviceOwnerController(context).isDeviceOwner()) {
                new PackageAccessBlackListController(context).applySetApplicationHiddenOrShowForInstall(context,
                        packageName, PackageAccessBlackListController.APP_SETTING_HIDDEN,
                        PackageAccessBlackListController.ALWAYS_SEND_LOG);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // パッケージ削除
            DeviceOwnerService.startDeviceOwnerService(context, packageName, false);
        }
    }

    /**
     * 権限付与確認画面を表示する
     * <p>
     * Shows the first prompt, in the order location, Bluetooth, call redirection, for a permission
     * the agent asks for but lacks and whose prompt flag is not yet set. The flag is set when the
     * prompt is shown, so each prompt appears once until AuthCompleteActivity clears the flags at
     * enrolment. The location prompt calls this again when it closes, so the next one follows.
     * </p>
     *
     * @param context コンテキスト
     */
    public static void showPermissionPromptActivity(Context context) {
        AgentPermissionController controller = new AgentPermissionController(context);
        Class<?> promptActivity = null;
        String flagKey = null;
        if (AgentUtil.isRequestingLocationPermission(context, AgentUtil.PERMIT_LOCATION_ANY)
                && !controller.checkLocationPermission()
                && !AgentPrefsProviderUtil.readPrefsProviderBoolean(context,
                        AgentUtil.VALID_LOCATION_PERMISSION_PROMPT_FLG_KEY, false)) {
            promptActivity = LocationPermissionPromptActivity.class;
            flagKey = AgentUtil.VALID_LOCATION_PERMISSION_PROMPT_FLG_KEY;
        } else if (!controller.checkBluetoothPermission()
                && !AgentPrefsProviderUtil.readPrefsProviderBoolean(context,
                        AgentUtil.VALID_BLUETOOTH_CONNECT_PERMISSION_PROMPT_FLG_KEY, false)) {
            promptActivity = BluetoothPermissionPromptActivity.class;
            flagKey = AgentUtil.VALID_BLUETOOTH_CONNECT_PERMISSION_PROMPT_FLG_KEY;
        } else if (AgentUtil.isRequestingCallRedirection(context)
                && !controller.checkCallRedirectionRole()
                && !AgentPrefsProviderUtil.readPrefsProviderBoolean(context,
                        AgentUtil.VALID_CALL_REDIRECTION_ROLE_PROMPT_FLG_KEY, false)) {
            promptActivity = CallRedirectionRolePromptActivity.class;
            flagKey = AgentUtil.VALID_CALL_REDIRECTION_ROLE_PROMPT_FLG_KEY;
        }

        if (promptActivity != null) {
            AgentPrefsProviderUtil.writePrefsProviderBoolean(context, flagKey, true);
            Intent intent = new Intent(context, promptActivity);
            // Started from receivers and services as well, so it needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
