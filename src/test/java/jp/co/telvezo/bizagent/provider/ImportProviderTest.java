package jp.co.telvezo.bizagent.provider;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.AuthCompleteActivity;
import jp.co.telvezo.bizagent.activity.CompanyAuthActivity;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import standin.server.ManagementServer;

/**
 * Kitting data: a kitting tool writes the company credential, the RPC URL and a Wi-Fi
 * proxy into the agent's import provider, the credential and proxy as one-time data. Company
 * authentication opens filled from them, and enrolling puts the proxy on the device's network of
 * that SSID and security, with the management-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportProviderTest {

    @Test
    public void kittingDataFillsEnrolmentAndItsProxyIsSetOnTheNetwork() throws Exception {
        ManagementServer server = new ManagementServer(new File("stubs/server-data.xml"), 0);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
            WifiConfiguration corp = new WifiConfiguration();
            corp.SSID = "\"Corp\"";
            corp.preSharedKey = "\"secret123\"";
            corp.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            WifiManager wifi = app.getSystemService(WifiManager.class);
            wifi.addNetwork(corp);

            kit(app, "company_credential", true, "<string name=\"company_code\">DEMO</string>"
                    + "<string name=\"certification_code\">1234-5678</string>");
            kit(app, "rpc_url", false, "<string name=\"rpc_url\">" + server.getRpcUrl() + "</string>");
            kit(app, "wifi_proxy_setting_status", true, "<list name=\"proxies\"><map>"
                    + "<string name=\"ssid\">Corp</string><string name=\"security\">WPA/WPA2_PSK</string>"
                    + "<string name=\"host_name\">proxy.example</string><int name=\"port_number\">8080</int>"
                    + "</map></list>");

            CompanyAuthActivity form = openCompanyAuth(app);
            assertEquals("DEMO", text(form, R.id.TextCompanyCode));
            assertEquals("1234-5678", text(form, R.id.TextAuthCode));
            assertEquals(server.getRpcUrl(), text(form, R.id.TextRpcUrl));
            // One-time data is used once.
            assertNull(ImportProvider.getImportData(app, "company_credential"));

            form.onCompanyAuth(null);
            waitFor(form::isFinishing);

            assertEquals(AuthCompleteActivity.class.getName(),
                    shadowOf(form).getNextStartedActivity().getComponent().getClassName());
            assertEquals(1, server.getAgents().size());
            WifiConfiguration configured = wifi.getConfiguredNetworks().get(0);
            assertEquals("proxy.example", configured.getHttpProxy().getHost());
            assertEquals(8080, configured.getHttpProxy().getPort());
            assertNull(ImportProvider.getImportData(app, "wifi_proxy_setting_status"));
            assertNull(ImportProvider.getImportData(app, "rpc_url"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anElementOfAnotherTypeInKittingDataKeepsTheEntriesAfterIt() {
        Application app = RuntimeEnvironment.getApplication();
        kit(app, "company_credential", true, "<string name=\"company_code\">DEMO</string>"
                + "<set name=\"groups\"><string>sales</string></set>"
                + "<string name=\"certification_code\">1234-5678</string>");

        CompanyAuthActivity form = openCompanyAuth(app);
        assertEquals("DEMO", text(form, R.id.TextCompanyCode));
        assertEquals("1234-5678", text(form, R.id.TextAuthCode));
    }

    /** Inserts one kind of kitting data through the provider, as a kitting tool does. */
    private static void kit(Application app, String kind, boolean oneTime, String members) {
        ContentValues values = new ContentValues();
        values.put(ImportColumns.KIND, kind);
        values.put(ImportColumns.XML, "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><map name=\""
                + kind + "\">" + members + "</map>");
        values.put(ImportColumns.ONE_TIME, oneTime ? ImportColumns.ONE_TIME_DATA : 0);
        app.getContentResolver().insert(ImportProvider.CONTENT_DATA_URI(app), values);
    }

    /** The launcher's activity, on a device not enrolled yet, opens company authentication. */
    private static CompanyAuthActivity openCompanyAuth(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OperateActivity launcher = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();
        return Robolectric.buildActivity(CompanyAuthActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    private static String text(CompanyAuthActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
