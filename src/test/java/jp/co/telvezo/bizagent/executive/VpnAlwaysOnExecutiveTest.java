package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.ShadowAgentDevicePolicyManager;
import jp.co.telvezo.bizagent.executive.event.VpnAlwaysOnEventExecutive;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.setting.VpnAlwaysOnEvent;

/**
 * Always-on VPN: the VPN app the stand-in names becomes the device's always-on VPN; when that app
 * is not installed, the stand-in is told which package was not found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAgentDevicePolicyManager.class)
public class VpnAlwaysOnExecutiveTest {

    private StandInAgent agent;
    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("vpn-always-on.xml");
        app = RuntimeEnvironment.getApplication();
        dpm = app.getSystemService(DevicePolicyManager.class);
        admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void vpnAppBecomesTheAlwaysOnVpn() {
        PackageInfo vpn = new PackageInfo();
        vpn.packageName = "com.example.vpn";
        shadowOf(app.getPackageManager()).installPackage(vpn);
        agent.download();

        new VpnAlwaysOnExecutive(app).execute();

        assertEquals("com.example.vpn", dpm.getAlwaysOnVpnPackage(admin));
    }

    @Test
    public void missingVpnAppIsReported() {
        agent.download();

        new VpnAlwaysOnExecutive(app).execute();
        new VpnAlwaysOnEventExecutive(app).execute();
        agent.upload();

        assertNull(dpm.getAlwaysOnVpnPackage(admin));
        List<Map<String, Object>> sent = agent.uploaded(VpnAlwaysOnEvent.GUID);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).containsKey("not_found_package"));
        assertEquals("com.example.vpn", sent.get(0).get("package_name"));
    }
}
