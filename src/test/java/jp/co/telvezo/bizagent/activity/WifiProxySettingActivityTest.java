package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.facade.sdk.WifiProfileFacade;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * Wi-Fi proxy screen, opened from the menu: the user adds a proxy for a network the agent
 * configured, choosing the network from the list, and the proxy is set on that network's
 * configuration (which the system uses for the agent's connections on that network) and listed on
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiProxySettingActivityTest {

    @Test
    public void proxyAddedOnTheScreenIsSetOnTheNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        addAgentNetwork(wifiManager, "\"Corp\"");

        ActivityController<WifiProxySettingActivity> screen = openScreen(app);
        WifiProxySettingActivity activity = screen.get();
        GridView menu = activity.findViewById(R.id.ProxySettingMenuGrid);
        menu.performItemClick(null, 0, 0);
        AlertDialog setting = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        setting.findViewById(R.id.proxy_setting_dialog_wifi_select_button).performClick();
        // The network list dialog: pick the network.
        findListView(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        ((EditText) setting.findViewById(R.id.proxy_setting_dialog_host_value)).setText("proxy.example");
        ((EditText) setting.findViewById(R.id.proxy_setting_dialog_port_value)).setText("8080");
        assertTrue(setting.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        setting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        WifiConfiguration configured = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("proxy.example", configured.getHttpProxy().getHost());
        assertEquals(8080, configured.getHttpProxy().getPort());
        ListView proxies = activity.findViewById(R.id.ProxySettingListView);
        assertEquals(1, proxies.getAdapter().getCount());
        screen.pause().stop().destroy();
    }

    @Test
    public void networkPickedBelowAnUnnamedOneIsTheOneShownAndSet() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        // A network whose SSID reads as empty comes first; the list leaves it out.
        addAgentNetwork(wifiManager, "\"\"");
        addAgentNetwork(wifiManager, "\"Corp\"");

        ActivityController<WifiProxySettingActivity> screen = openScreen(app);
        ((GridView) screen.get().findViewById(R.id.ProxySettingMenuGrid)).performItemClick(null, 0, 0);
        AlertDialog setting = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        setting.findViewById(R.id.proxy_setting_dialog_wifi_select_button).performClick();
        // The first row of the network list is Corp; pick it.
        ListView networks = findListView(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("Corp", ((TextView) networks.getAdapter().getView(0, null, networks).findViewById(R.id.Ssid)).getText().toString());
        networks.performItemClick(null, 0, 0);
        assertEquals("Corp", ((TextView) setting.findViewById(R.id.proxy_setting_dialog_ssid_value)).getText().toString());
        ((EditText) setting.findViewById(R.id.proxy_setting_dialog_host_value)).setText("proxy.example");
        ((EditText) setting.findViewById(R.id.proxy_setting_dialog_port_value)).setText("8080");
        setting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("proxy.example", wifiManager.getConfiguredNetworks().get(1).getHttpProxy().getHost());
        screen.pause().stop().destroy();
    }

    @Test
    public void proxyMovedOffANetworkRemovedMeanwhileIsReportedChanged() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        addAgentNetwork(wifiManager, "\"Corp\"");
        addAgentNetwork(wifiManager, "\"Guest\"");
        WifiConfiguration corp = wifiManager.getConfiguredNetworks().get(0);
        corp.setHttpProxy(ProxyInfo.buildDirectProxy("proxy.example", 8080));
        wifiManager.updateNetwork(corp);

        ActivityController<WifiProxySettingActivity> screen = openScreen(app);
        // The user opens Corp's proxy to edit it; meanwhile Corp is removed from the device.
        ((ListView) screen.get().findViewById(R.id.ProxySettingListView)).performItemClick(null, 0, 0);
        AlertDialog setting = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        wifiManager.removeNetwork(corp.networkId);
        setting.findViewById(R.id.proxy_setting_dialog_wifi_select_button).performClick();
        // Guest is the only network left to pick.
        findListView(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        setting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.proxy_setting_modify_message, "Guest"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        WifiConfiguration guest = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("Guest", WifiProfileFacade.getSsid(guest));
        assertEquals("proxy.example", guest.getHttpProxy().getHost());
        screen.pause().stop().destroy();
    }

    private static void addAgentNetwork(WifiManager wifiManager, String ssid) {
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = ssid;
        network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // No proxy, as the platform keeps a network added without one; created by the agent,
        // as only such networks are offered.
        network.setHttpProxy(null);
        ReflectionHelpers.setField(network, "creatorUid", Process.myUid());
        wifiManager.addNetwork(network);
    }

    private static ActivityController<WifiProxySettingActivity> openScreen(Application app) {
        // The menu of an enrolled agent, an active admin, leads to the screen.
        AgentUtil.writePreferencesString(app, "guid", "{A0000000-0000-0000-0000-000000000001}");
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AgentAdminReceiver.class));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OperateActivity launcher = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();
        launcher.findViewById(R.id.operate_button_wifi_proxy).performClick();
        return Robolectric.buildActivity(
                WifiProxySettingActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
