package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.executive.event.WifiFilteringEventExecutive;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.setting.WifiFilteringEvent;

/**
 * Wi-Fi filtering: a device owner removes the configured networks that are not on the stand-in's
 * SSID white list; without device owner the list is kept, nothing is removed and the apply is
 * reported as unsupported.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiFilteringExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = app.getSystemService(WifiManager.class);
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("wifi-filtering.xml");
        addNetwork("Corp");
        addNetwork("Guest");
        agent.download();
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void networkNotOnTheWhiteListIsRemoved() {
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setDeviceOwner(new ComponentName(app, AgentAdminReceiver.class));

        new WifiFilteringExecutive(app).execute();

        assertEquals(Arrays.asList("\"Corp\""), ssids());
        assertTrue(lastLog().containsKey("save_setting"));
    }

    @Test
    public void withoutDeviceOwnerNothingIsRemovedAndUnsupportedIsReported() {
        new WifiFilteringExecutive(app).execute();

        assertEquals(Arrays.asList("\"Corp\"", "\"Guest\""), ssids());
        assertTrue(lastLog().containsKey("unsupported"));
    }

    private Map<String, Object> lastLog() {
        new WifiFilteringEventExecutive(app).execute();
        agent.upload();
        List<Map<String, Object>> logs = agent.uploaded(WifiFilteringEvent.GUID);
        return logs.get(logs.size() - 1);
    }

    private void addNetwork(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiManager.addNetwork(config);
    }

    private List<String> ssids() {
        List<String> ssids = new ArrayList<String>();
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            ssids.add(config.SSID);
        }
        Collections.sort(ssids);
        return ssids;
    }
}
