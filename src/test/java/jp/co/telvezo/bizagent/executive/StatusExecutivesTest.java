package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.service.BatteryStateService;
import jp.co.telvezo.bizagent.webapi.AgentStatus;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceStatus;
import jp.co.telvezo.bizagent.webapi.BatteryStatus;
import jp.co.telvezo.bizagent.webapi.DeviceOwnerStatus;
import jp.co.telvezo.bizagent.webapi.NetworkMapVisualStatus;
import jp.co.telvezo.bizagent.webapi.NetworkStatus;

/**
 * Status reports: agent, device, network, battery (collected by BatteryStateService from
 * the battery broadcast) and device-owner statuses reach the stand-in as put_agent_properties.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusExecutivesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("status.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void statusesOfTheDeviceAreUploaded() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("358240051111110");
        // A device answers an empty DhcpInfo when nothing is leased; Robolectric answers null.
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(new DhcpInfo());
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(new ComponentName(app, AgentAdminReceiver.class));
        BatteryStatusExecutive battery = new BatteryStatusExecutive(app);
        battery.initialize();
        Intent collector = shadowOf(app).getNextStartedService();
        assertEquals(BatteryStateService.class.getName(), collector.getComponent().getClassName());
        Robolectric.buildService(BatteryStateService.class, collector).create().startCommand(0, 1);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();

        new AgentStatusExecutive(app).execute();
        new AndroidDeviceStatusExecutive(app).execute();
        new NetworkStatusExecutive(app).execute();
        new NetworkMapVisualStatusExecutive(app).execute();
        battery.execute();
        new DeviceOwnerStatusExecutive(app).execute();
        agent.upload();

        assertTrue(((Map<?, ?>) sent(AgentStatus.GUID).get("device_admin_state")).containsKey("enabled"));
        assertEquals("358240051111110", sent(AndroidDeviceStatus.GUID).get("device_id"));
        assertTrue(((Map<?, ?>) sent(NetworkStatus.GUID).get("active_connection_type")).containsKey("mobile"));
        // Built from the network status just cached (the host's own interfaces).
        assertTrue(sent(NetworkMapVisualStatus.GUID).containsKey("location"));
        assertEquals(0.42, (Double) sent(BatteryStatus.GUID).get("level"), 1e-9);
        assertTrue(((Map<?, ?>) sent(BatteryStatus.GUID).get("status")).containsKey("charging"));
        assertTrue(((Map<?, ?>) sent(DeviceOwnerStatus.GUID).get("state")).containsKey("on"));
    }

    @Test
    public void statusQueuedWhileTheServerIsUnreachableIsSentOnTheNextUpload() throws Exception {
        String rpcUrl = AgentUtil.readPreferencesString(app, "rpc_url");
        // A port nothing listens on: the first upload gets no answer.
        ServerSocket unused = new ServerSocket(0);
        unused.close();
        AgentUtil.writePreferencesString(app, "rpc_url", "http://localhost:" + unused.getLocalPort() + "/");
        new AgentStatusExecutive(app).execute();
        new UploadExecutive(app).execute();
        AgentUtil.writePreferencesString(app, "rpc_url", rpcUrl);
        new UploadExecutive(app).execute();

        sent(AgentStatus.GUID);
    }

    private Map<String, Object> sent(String key) {
        List<Map<String, Object>> values = agent.uploaded(key);
        assertEquals(key, 1, values.size());
        return values.get(0);
    }
}
