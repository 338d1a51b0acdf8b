/*
 * Applies screen-lock settings under zone management and re-checks locks. Each received value is
 * saved as the default setting. It is applied when it is a command or this is the default zone;
 * otherwise the current policy value is applied again. With no value, and on the initialize-state
 * callback, all locks are checked instead. initialize restarts that checking and shutdown ends the
 * lock.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.observer.emm.InitializeStateObserver;
import jp.co.telvezo.bizagent.webapi.DeviceLockSetting;

/**
 * 画面ロック制御Executiveクラス
 */
public class DeviceLockExecutive extends ZoneManagementExecutive
                implements InitializeStateObserver {

    private DeviceLockController mController;

    public DeviceLockExecutive(Context context) {
        super(context, "default_guid");
        mController = new DeviceLockController(context);
    }

    @Override
    public void initialize() {
        mController.restartCheckAllLocks();
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void doExecute() {
        Map<String, Object> deviceLockSettingProperty = getPropertyValuePossibleNull();
        if (deviceLockSettingProperty != null) {
            // Saved before the zone test, so a value received outside the default zone is still
            // stored even though it is not applied.
            saveDefaultSetting(deviceLockSettingProperty);
            DeviceLockSetting deviceLockSetting = new DeviceLockSetting(deviceLockSettingProperty);

            // コマンドまたはデフォルトの場合は受信した設定を適用する
            if (deviceLockSetting.isCommand() || isDefault()) {
                mController.applyDeviceLockSetting(deviceLockSetting);
            } else {
                // 現在のポリシー値に戻しておく
                mController.applyDeviceLockSetting(new DeviceLockSetting(getCurrentPolicyValue()));
            }
        } else {
            mController.checkAllLocks(false, null);
        }
    }

    @Override
    public String getKey() {
        return "{0154264D-E4D1-4A68-A760-DF5ABD24B0CD}";
    }

    @Override
    public void shutdown() {
        mController.endLock(null);
    }

    @Override
    protected void doChange(Map<String, Object> defaultProperty) {
        mController.applyDeviceLockSetting(new DeviceLockSetting(defaultProperty));
    }

    @Override
    public void onInitialized() {
        mController.checkAllLocks(false, null);
    }
}
