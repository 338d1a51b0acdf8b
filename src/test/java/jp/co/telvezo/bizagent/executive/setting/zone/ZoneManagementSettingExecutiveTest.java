package jp.co.telvezo.bizagent.executive.setting.zone;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.executive.CameraExecutive;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.executive.status.zone.ZoneManagementStatusExecutive;
import jp.co.telvezo.bizagent.observer.zone.PolicyObservable;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.status.zone.ZoneManagementStatus;

/**
 * Zone management: where the access point the stand-in's zone names is seen, the zone's
 * policy set applies (camera forbidden) through the PolicyObservable; once it is gone, the default
 * set applies again. The zone the device is in is reported as its status.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneManagementSettingExecutiveTest {

    private static final String ZONE_GUID = "{20AE0000-0000-4000-8000-000000000001}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    private StandInAgent agent;
    private ZoneManagementSettingExecutive zones;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("zone-management.xml");
        ShadowDevicePolicyManager dpm = shadowOf(app.getSystemService(DevicePolicyManager.class));
        dpm.setActiveAdmin(admin);
        dpm.grantPolicy(admin, DeviceAdminInfo.USES_POLICY_DISABLE_CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                new WifiScanResultBuilder().setSsid("\"Corp\"").setBssid("00:1a:2b:3c:4d:5e").build()));
    }

    @After
    public void tearDown() {
        if (zones != null) {
            zones.shutdown();
        }
        agent.stop();
    }

    @Test
    public void policySetOfTheZoneAppliesWhileItsAccessPointIsSeen() {
        PolicyObservable policies = new PolicyObservable();
        policies.add(new CameraExecutive(app));
        agent.download();
        ZoneManagementPolicySettingExecutive policySets = new ZoneManagementPolicySettingExecutive(app);
        policySets.initialize();
        policySets.execute();
        zones = new ZoneManagementSettingExecutive(app, policies);
        zones.execute();
        // The agent (re)starts with the zones stored: the first check finds the zone.
        zones.initialize();

        waitFor(() -> cameraDisabled());
        new ZoneManagementStatusExecutive(app).execute();
        agent.upload();
        List<Map<String, Object>> status = agent.uploaded(ZoneManagementStatus.GUID);
        assertEquals(ZONE_GUID, ((Map<?, ?>) status.get(0).get(ZoneManagementStatus.MAP_KEY_ZONE)).get("guid"));

        // The next scan no longer sees the access point.
        shadowOf(wifi).setScanResults(Collections.emptyList());
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !cameraDisabled());
    }

    private boolean cameraDisabled() {
        return app.getSystemService(DevicePolicyManager.class).getCameraDisabled(admin);
    }
}
