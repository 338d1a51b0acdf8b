package jp.co.telvezo.bizagent.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The VPN status sent to the server: the always-on VPN part comes from the device owner's
 * DevicePolicyManager and is sent only by a device owner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAgentDevicePolicyManager.class)
public class VpnStatusControllerTest {

    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(app, "jp.co.telvezo.bizagent.receiver.AgentAdminReceiver");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deviceOwnerReportsTheAlwaysOnVpnOfTheDevice() throws Exception {
        shadowOf(dpm).setDeviceOwner(admin);
        Map<String, Object> status = new VpnStatusController(app).getStatusVpn().toDataMap();
        assertTrue(((Map<String, Object>) status.get("always_on_vpn_status")).containsKey("off"));

        PackageInfo vpn = new PackageInfo();
        vpn.packageName = "com.example.vpn";
        shadowOf(app.getPackageManager()).installPackage(vpn);
        dpm.setAlwaysOnVpnPackage(admin, "com.example.vpn", true);
        status = new VpnStatusController(app).getStatusVpn().toDataMap();
        assertTrue(((Map<String, Object>) status.get("always_on_vpn_status")).containsKey("on"));
        assertEquals("com.example.vpn", status.get("package_name"));
    }

    @Test
    public void withoutDeviceOwnerNoAlwaysOnStatusIsSent() {
        Map<String, Object> status = new VpnStatusController(app).getStatusVpn().toDataMap();
        assertFalse(status.containsKey("always_on_vpn_status"));
        assertTrue(status.containsKey("vpn_status"));
    }
}
