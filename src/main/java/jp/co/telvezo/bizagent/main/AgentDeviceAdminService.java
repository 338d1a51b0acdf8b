package jp.co.telvezo.bizagent.main;

import android.app.admin.DeviceAdminService;

/**
 * デバイス管理者サービス
 */
public class AgentDeviceAdminService extends DeviceAdminService {

}
