/*
 * Builds a fresh AgentStatus snapshot on each call: agent version, device admin state, remote
 * support availability, location consent, Bluetooth and notification permission states, system
 * lock support, agent type and cache clear support. Every value is read from helper classes at
 * call time; nothing is cached between calls.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.co.telvezo.bizagent.controller.cooperation.RemoteSupportLiveExecutor;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.AgentStatus;

public class AgentStatusController {

    private Context agentContext;
    
    public AgentStatusController(Context context) {
        agentContext = context;
    }

    
    public final AgentStatus getAgentStatus() {
        
        AgentStatus status = new AgentStatus();
        PackageManager pm = agentContext.getPackageManager();
        
        try {
        	// If this lookup throws, none of the setters below run and the status is returned with
        	// only its default values.
        	PackageInfo packageInfo = pm.getPackageInfo(agentContext.getPackageName(), PackageManager.GET_META_DATA);
            status.setAgentVersion(packageInfo.versionName);

            status.setDeviceAdminState(AgentStateUtils.isAdminActive(agentContext));
            status.setRemoteLiveSupportable(
            		new RemoteSupportLiveExecutor(agentContext).checkOptimalRemoteLiveAvailablity());
            
            status.setPermitLocation(new LocationDataController(agentContext).getLocationConfirmState());

            // 1: 許可済み, 2: 未許可
            if (BuildInfomation.isSupportedSApi()) {
                // Set only on S or later; on older versions the field keeps AgentStatus's default.
                if (new AgentPermissionController(agentContext).checkBluetoothPermission()) {
                    status.setPermitBluetoothConnect(1);
                } else {
                    status.setPermitBluetoothConnect(2);
                }
            }

            if (BuildInfomation.isSupportedTiramisuApi()) {
                // Set only on Tiramisu or later, with the same 1 and 2 coding as Bluetooth.
                if (new AgentPermissionController(agentContext).checkNotificationPermission()) {
                    status.setPermitNotification(1);
                } else {
                    status.setPermitNotification(2);
                }
            }

            status.setSystemLockCommandAvailable(DeviceLockController.isSystemLockSupportedDevice());

            // EMMAppManager対応
            if (CustomConfigurations.getConfigulations(agentContext).isEmmApp()) {
                status.setAndroidAgentTypeStore();
            } else {
                status.setAndroidAgentTypeLegacy();
            }

            // Needs both Pie or later and device owner; the && skips the device owner check on
            // older versions.
            boolean isCacheClearAvailable
                = BuildInfomation.isSupportedPieApi() &&
                    DeviceOwnerController.isDeviceOwner(agentContext);
            status.setCacheClearCommandAvailable(isCacheClearAvailable);

        } catch (PackageManager.NameNotFoundException e) {
        	
            e.printStackTrace();
        }
        
        return status;
    }

}
