/*
 * Turns system and agent broadcasts into agent actions. On boot it migrates data, stops the Direct
 * Boot service, restarts location tracking and re-applies device-owner settings, then starts
 * OptimalAgentService. Other actions may start that service, write airplane-mode lock logs, record
 * that a password reset token became active, or update web filtering when package components
 * change. Every service start goes through startService, which starts the service only while the
 * cached "polling" preference is true.
 */
package jp.co.telvezo.bizagent.main;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.LocationInformationController;
import jp.co.telvezo.bizagent.controller.WebFilteringController;
import jp.co.telvezo.bizagent.entity.event.LocalLockPasswordResetTokenLogTable;
import jp.co.telvezo.bizagent.main.directboot.DirectBootAgentService;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.InitializeStateUtil;

public class OptimalAgentReciver extends BroadcastReceiver {

  private static final String TAG = "OptimalAgentReciver";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "onReceive action=" + intent.getAction() + " : extra=" + intent.getBooleanExtra("receiven", false));

    String action = intent.getAction();

    // A single intent aimed at OptimalAgentService is used by every branch; some branches add
    // extras ("boot", "SIM_STATE_CHANGED") before it reaches startService.
    Intent i = new Intent(context, OptimalAgentService.class);
    // Boot is tested first, so a boot broadcast takes this branch even if it also carries the
    // "receiven" extra.
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      DataMigrationManager dataMigrationManager = new DataMigrationManager();
      // Migration runs before any later step in this branch reads preferences.
      dataMigrationManager.migration(context);
      //Direct Boot制御を行うServiceが稼働中であれば停止する
      stopDirectBootService(context);
      if (AgentStateUtils.getPollingState(context)) {
        AgentNotifications.notifyBackgroundLocationAccess(context);
      }
      LocationInformationController lc = new LocationInformationController(context);
      // The location service restart is not gated by the polling flag, so it happens on every
      // boot.
      lc.startLocationService("RELOAD_REQ");
      // The "boot" extra only reaches the service if startService's polling check passes.
      i.putExtra("boot", true);
      startService(context, i);
      if (DeviceOwnerController.isDeviceOwner(context)) {
        DeviceOwnerController dc = new DeviceOwnerController(context);
        // The current restriction is read first, so disallowAddUser is called only when the
        // restriction is not already set.
        if (!dc.isDisallowAddUser()) {
          dc.disallowAddUser();
        }

        //端末起動時の処理
        InitializeStateUtil.checkAndRestart(context);
      }
      // A token request that was never confirmed loses only its request flag at boot, so the
      // USER_PRESENT branch stops checking it. Example: request true and done false removes the
      // request; request true and done true leaves both flags.
      if (AgentUtil.readPreferencesBoolean(context, "set_password_reset_token", false)
          && !AgentUtil.readPreferencesBoolean(context, "set_password_reset_token_done", false)) {
        // フラグのみ削除
        AgentUtil.removePreferences(context, "set_password_reset_token");
      }
    } else if (intent.getBooleanExtra("receiven", false) == true) {
      // Branch for broadcasts carrying the boolean "receiven" extra; the service is started with
      // no added extras.
      startService(context, i);
    } else if (SIM_ACTION.equals(intent.getAction())) {
      // SIMカードの状態を取得
      String status = intent.getStringExtra(EXTRA_SIM_STATUS);
      // Only these three SIM states are forwarded; any other status is ignored and no service
      // start happens.
      if (status.equals(EXTRA_SIM_STATUS_ABSENT)
              || status.equals(EXTRA_SIM_STATUS_LOADED)
              || status.equals(EXTRA_SIM_STATUS_NOT_READY)) {
        i.putExtra("SIM_STATE_CHANGED", status);
        startService(context, i);
      }
    } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
      // This reads the "polling" preference directly, the same key startService checks.
      if (AgentUtil.readPreferencesBoolean(context, "polling", false)) {
        DeviceLockController dlc = new DeviceLockController(context);
        // A lock log is written only while "polling" is set.
        if (intent.getBooleanExtra(KEY_AIRPLANE, false)) {
          // A "state" extra of true logs ENABLED; false or a missing extra logs DISABLED.
          dlc.createDeviceLockLog(DeviceLockController.LOG_KIND_AIRPLANE_MODE, AgentLogColumns.DeviceLock.AirPlaneMode.ENABLED);
        } else {
          dlc.createDeviceLockLog(DeviceLockController.LOG_KIND_AIRPLANE_MODE, AgentLogColumns.DeviceLock.AirPlaneMode.DISABLED);
        }
      }
    } else if (Intent.ACTION_USER_PRESENT.equals(action)) {

      // Any unlock clears the "require_notify_reset_password" flag.
      if (AgentUtil.readPreferencesBoolean(context, "require_notify_reset_password", false)) {
        AgentUtil.writePreferencesBoolean(context, "require_notify_reset_password", false);
      }

      if (AgentStateUtils.getPollingState(context)) {
        DeviceLockController dlc = new DeviceLockController(context);
        dlc.checkUserPresentEvent();
      }
      // isResetPasswordTokenActive exists on DevicePolicyManager from API 26, so the check is
      // skipped on older builds.
      if (BuildInfomation.isSupportedOreoApi()) {
        DevicePolicyManager policyManager
                = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentName = new ComponentName(context, AgentAdminReceiver.class);

        if (AgentUtil.readPreferencesBoolean(context, "set_password_reset_token", false)
                && !AgentUtil.readPreferencesBoolean(context, "set_password_reset_token_done", false)) {
          // While the token is inactive, each unlock checks again. Once it is active, the
          // completion log is written and the done flag is set, so later unlocks skip this block.
          if (policyManager.isResetPasswordTokenActive(componentName)) {
            LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenCompleted(context);
            AgentUtil.writePreferencesBoolean(context, "set_password_reset_token_done", true);
          }
        }
      }
      // The service start happens after the token check, whether or not a token was confirmed.
      startService(context, i);
    } else if (ACTION_RESTART_AGENT.equals(action)
        || Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
        || Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())
        || Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
      // These four actions only start the service and add no extras.
      startService(context, i);

    } else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
      WebFilteringController wc = new WebFilteringController(context);
      // The changed-component list may be absent; when it is null, the web filtering update is
      // skipped.
      String[] componentList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_COMPONENT_NAME_LIST);
      if (componentList != null) {
        wc.updateWebFilteringBrowser(componentList);
      }
    }
  }

  private static final String ACTION_RESTART_AGENT = "jp.co.telvezo.bizagent.action.RESTART_AGENT";

  public static final String EXTRA_AIRPLANE = "airplane_state"; //未使用

  /**
   * Key of the boolean extra read from the airplane-mode broadcast in onReceive.
   */
  public static final String KEY_AIRPLANE = "state";

  /**
   * Action and extra key ("ss") that onReceive compares for SIM changes, together with the three
   * status values it forwards.
   */
  private static final String SIM_ACTION = "android.intent.action.SIM_STATE_CHANGED";
  private static final String EXTRA_SIM_STATUS = "ss";
  private static final String EXTRA_SIM_STATUS_ABSENT = "ABSENT";
  private static final String EXTRA_SIM_STATUS_LOADED = "LOADED";
  private static final String EXTRA_SIM_STATUS_NOT_READY = "NOT_READY";

  /**
   * Central gate for every service start: with "polling" false or unset, the intent is dropped.
   */
  private void startService(Context context, Intent i) {
    // マネージャーからの設定があれば動作させる（キャッシュ利用）
    if (AgentUtil.readPreferencesBoolean(context, "polling", false)) {
      context.startService(i);
    }
  }

  /**
   * 端末のOS情報を参照し、対応している場合はDIrec　Boot制御のServiceを停止する
   */
  private void stopDirectBootService(Context context) {
    // Direct Boot exists only from Android 7.0 (Nougat), so older builds skip the stop.
    if (BuildInfomation.isSupportedNougatApi()) {
      //Direct Boot制御中のServiceを停止するIntentを作成
      Intent stopDirectBootServiceIntent = new Intent(context, DirectBootAgentService.class);
      stopDirectBootServiceIntent.putExtra("STOP_REQ", true);
      // stopService has no effect when the service is not running, so calling it on every boot is
      // harmless.
      context.stopService(stopDirectBootServiceIntent);
    }
  }
}
