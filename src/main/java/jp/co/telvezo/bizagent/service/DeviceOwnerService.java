/*
 * Applies device-owner package rules when a package is installed or removed.
 * startDeviceOwnerService queues the package name and an installed flag only while the polling
 * preference is set. onHandleIntent checks the polling state again, resets and reapplies the
 * package's permission grant state, then suspends an installed package if needed or deletes the
 * record of an uninstalled one. The controller is built in onCreate, before any intent is handled.
 */
package jp.co.telvezo.bizagent.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.AgentStateUtils;

public class DeviceOwnerService extends IntentService {

    private static final String IS_INSTALLED_INTENT_KEY = "is_installed_intent_key";

    private static final String PACKAGE_NAME_INTENT_KEY = "package_name_intent_key";

    private DeviceOwnerController mController;

    /**
     * 対象のパッケージのインストール権限管理状態適用のキックを行う
     * 
     * @param context          コンテキスト
     * @param installedPackageName 対象のパッケージネーム
     */
    public static void startDeviceOwnerService(Context context, String installedPackageName, boolean isInstalled) {
        // An unset preference reads as false, so nothing is started.
        boolean isPolling = AgentUtil.readPreferencesBoolean(context, "polling", false);
        if (isPolling) {
            Intent intent = new Intent(context, DeviceOwnerService.class);
            intent.putExtra(PACKAGE_NAME_INTENT_KEY, installedPackageName);
            intent.putExtra(IS_INSTALLED_INTENT_KEY, isInstalled);
            context.startService(intent);
        }
    }

    public DeviceOwnerService(String name) {
        super(name);
    }

    public DeviceOwnerService() {
        super(DeviceOwnerService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mController = new DeviceOwnerController(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents queued while polling was on are dropped if it is off by the time they run.
        if (!AgentStateUtils.getPollingState(getApplicationContext())) {
            stopSelf();
            return;
        }
        String packageName = intent.getStringExtra(PACKAGE_NAME_INTENT_KEY);
        // Without the extra, isInstalled is false and the uninstall path is taken.
        boolean isInstalled = intent.getBooleanExtra(IS_INSTALLED_INTENT_KEY, false);
        // An intent with no package name does no work.
        if (packageName != null) {
            mController.resetApplyState(packageName);
            mController.applyPermissionGrantState(packageName);
            if (isInstalled) {
                mController.suspendInstalledAppIfNeed(packageName);
            } else {
                mController.deleteUninstalledApp(packageName);
            }
        }
    }
}
