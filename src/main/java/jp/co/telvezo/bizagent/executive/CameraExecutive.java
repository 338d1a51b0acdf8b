/*
 * Applies the camera-lock setting. It uses the device-policy controller where the Ice Cream
 * Sandwich API check passes, and the API-restrict controller otherwise. When the device-admin
 * policy for disabling the camera is not granted and the setting asks for a lock, it resets device
 * admin on a single-thread executor. That command polls until the policy is granted, then applies
 * the setting. The running flag, set by that command, stops doExecute from queuing another reset
 * while one is in progress. shutdown stops the executor and removes the camera-disable policy.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.telvezo.bizagent.controller.ApiRestrictController;
import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.controller.ICameraSettingController;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.CameraSetting;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * カメラ制御Executiveクラス
 */
public class CameraExecutive extends ZoneManagementExecutive {

    /**
     * Written by the background command at its start and at each exit, and read by doExecute to
     * skip starting another reset.
     */
    private boolean running = false;
    private DevicePolicyController mDevicePolicyController;
    /**
     * Created on the first reset that needs it, and set back to null on shutdown so a later reset
     * creates a new one.
     */
    private ExecutorService service;

    public CameraExecutive(Context context) {
        super(context, "default_guid");
        mDevicePolicyController = new DevicePolicyController(context);
    }

    @Override
    public void initialize() {
        // devicePolicyを設定している可能性もあるのでポリシーをチェックしておく
        mDevicePolicyController.checkCameraDisablePolicy();
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void doExecute() {

        ApiRestrictController apiRestrictController = new ApiRestrictController(getContext());
        if (AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
            setCameraSetting(mDevicePolicyController);

            if (!running) {
                // 許可されていればそのまま渡して終了
                if (mDevicePolicyController.hasGrantedPolicyForCameraDisable()) {
                    setCameraSetting(mDevicePolicyController);
                } else { // 許可されていない場合
                    resetDeviceAdminForUpdate();
                }
            }
        } else {
            setCameraSetting(apiRestrictController);
        }
    }

    @Override
    public String getKey() {
        return "{D88E0EA7-C8DF-4B1A-916B-72984B09B502}";
    }

    @Override
    public void shutdown() {
        if (service != null) {
            if (!service.isShutdown()) {
                service.shutdownNow();
            }
            service = null;
        }
        // デバイスポリシーの設定を削除 <--バージョンに関わらず呼び出してよい
        mDevicePolicyController.removeCameraDisablePolicy();
    }

    @Override
    protected void doChange(Map<String, Object> defaultProperty) {
        ICameraSettingController controller = mDevicePolicyController;
        if (!AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
            controller = new ApiRestrictController(getContext());
        }
        controller.applyCameraSetting(new CameraSetting(defaultProperty));
    }

    /**
     * When the setting changed, the save result is recorded unless this is the default zone, where
     * the apply result replaces it. When it did not change and the controller is the device-policy
     * one, a lock setting without the granted policy is saved as result 1, so a lock that cannot
     * take effect is marked as failed.
     */
    private void setCameraSetting(ICameraSettingController controller) {
        AgentProperty property = getProperty();
        if (property != null) {
            PropertyApplyHelper helper = new PropertyApplyHelper(getContext(), property);
            if (helper.hasChanged()) {
                boolean result;

                result = saveDefaultSetting(property.getValue());

                if(isDefault()) {
                    result = controller.applyCameraSetting(new CameraSetting(helper.getSetting()));
                }

                helper.setApplyResult(result ? 2 : 1);
                helper.save();
            }else if(controller instanceof DevicePolicyController){
                boolean currentSetting = new CameraSetting(helper.getSetting()).isCameraLock();

                if(currentSetting && !((DevicePolicyController)controller).hasGrantedPolicyForCameraDisable()){
                    helper.setApplyResult(1);
                    helper.save();
                }
            }
        }
    }

    /**
     * カメラロック設定の場合、デバイス管理者を再設定して
     * ポリシーが許可されるまで監視するAsyncCommandを実行しておく
     */
    private void resetDeviceAdminForUpdate() {

        // A null map means no value was received, so the setting last held by the device-policy
        // controller is used. An empty map leaves the setting null, and no command is started.
        Map<String, Object> cameraSettingMap = getPropertyValuePossibleNull();
        CameraSetting setting = null;
        if(cameraSettingMap != null) {
            if(!cameraSettingMap.isEmpty()) {
                setting = new CameraSetting(cameraSettingMap);
            }
        }else{
            setting =  mDevicePolicyController.getCameraSetting();
        }
        if (setting != null && setting.isCameraLock()) {
            if (service == null) {
                service = Executors.newSingleThreadExecutor();
            }
            service.execute(new CameraSettingAsyncCommand(mDevicePolicyController));
        }
    }

    /**
     * デバイス管理者を取り下げ、ポリシーが許可されるまで監視して設定を適用するコマンド
     */
    public class CameraSettingAsyncCommand implements Runnable {
        private DevicePolicyController devicePolicyController;

        /**
         * 監視をしてデバイス管理者を解除するコマンド
         */
        public CameraSettingAsyncCommand(DevicePolicyController devicePolicyController) {
            this.devicePolicyController = devicePolicyController;
        }

        @Override
        public void run() {

            running = true;

            //カメラの許可がすでにある場合は監視の必要が無いので許可されていない場合のみ以下を処理する
            if (!devicePolicyController.hasGrantedPolicyForCameraDisable()) {
                // パーミッションを取り下げ
                boolean result = devicePolicyController.resetDeviceAdmin();
                // Polling starts only if resetting device admin succeeded; otherwise the command
                // ends without applying anything.
                if (result) {
                    // Checks every 100 ms with no time limit. An interrupt, such as the one
                    // shutdownNow sends, restores the interrupt flag, clears running and ends the
                    // command.
                    while (!devicePolicyController.hasGrantedPolicyForCameraDisable()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            running = false;
                            return;
                        }
                    }

                    // Once the policy is granted, the setting goes through the outer method, which
                    // also saves the apply result; the policy is then checked again.
                    setCameraSetting(devicePolicyController);

                    devicePolicyController.checkCameraDisablePolicy();
                }
            }

            running = false;
        }
    }

}
