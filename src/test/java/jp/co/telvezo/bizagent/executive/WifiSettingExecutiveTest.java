package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.executive.event.WifiEventExecutive;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus.WifiProxy;
import jp.co.telvezo.bizagent.webapi.setting.WifiEvent;

/**
 * Wi-Fi profiles: the network the stand-in hands out is added to the device and reported
 * as applied; a per-network proxy finds that network by its SSID and security type.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("wifi-profile.xml");
        agent.download();
        new WifiSettingExecutive(app).execute();
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    private WifiConfiguration corp() {
        for (WifiConfiguration config : app.getSystemService(WifiManager.class).getConfiguredNetworks()) {
            if ("\"Corp\"".equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    @Test
    public void pushedNetworkIsAddedAndReportedAsApplied() {
        new WifiEventExecutive(app).execute();
        agent.upload();

        WifiConfiguration corp = corp();
        assertTrue(corp.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals("\"secret123\"", corp.preSharedKey);
        List<Map<String, Object>> events = agent.uploaded(WifiEvent.GUID);
        assertTrue(events.get(events.size() - 1).containsKey("apply_setting"));
    }

    @Test
    public void proxyIsSetOnTheNetworkOfItsSecurityAndCleared() {
        WifiProxySettingController controller = new WifiProxySettingController(app);

        // An open network of that name is not the one the profile added.
        assertFalse(controller.addWifiProxySetting(proxy("NONE")));
        assertTrue(controller.addWifiProxySetting(proxy("WPA/WPA2_PSK")));
        assertEquals("proxy.example", corp().getHttpProxy().getHost());
        assertEquals(proxy("WPA/WPA2_PSK"), controller.getWifiProxySetting(corp()));

        assertTrue(controller.removeWifiProxySetting(proxy("WPA/WPA2_PSK")));
        assertNull(controller.getWifiProxySetting(corp()));
    }

    private static WifiProxy proxy(String security) {
        WifiProxy proxy = new WifiProxy();
        proxy.setSsid("Corp");
        proxy.setSecurity(security);
        proxy.setHostName("proxy.example");
        proxy.setPortNumber(8080);
        return proxy;
    }
}
