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
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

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

    @Test
    @SuppressWarnings("unchecked")
    public void vpnStatusTurnsOffWhenTheVpnGoesAway() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network vpn = ShadowNetwork.newInstance(100);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(capabilities).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadowOf(cm).setNetworkCapabilities(vpn, capabilities);

        // The VPN becomes the default network, then disconnects with no network to follow.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(vpn);
        }
        Map<String, Object> status = new VpnStatusController(app).getStatusVpn().toDataMap();
        assertTrue(((Map<String, Object>) status.get("vpn_status")).containsKey("on"));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(vpn);
        }
        status = new VpnStatusController(app).getStatusVpn().toDataMap();
        assertTrue(((Map<String, Object>) status.get("vpn_status")).containsKey("off"));
    }
}
