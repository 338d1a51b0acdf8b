package jp.co.telvezo.bizagent.executive.setting.cert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import jp.co.telvezo.bizagent.controller.ShadowAgentDevicePolicyManager;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * CA certificate install: the device owner fetches the CA certificate the stand-in's setting names
 * from the certificate API and installs it on the device without asking the user, and removes it
 * once a later setting allows deletion and no longer lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAgentDevicePolicyManager.class)
public class CaCertificateSettingExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("ca-certificate.xml");
        // The download task runs in place; its result comes back on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void caCertificateIsInstalledSilently() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);
        agent.download();

        new CaCertificateSettingExecutive(app).execute();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dpm.hasCaCertInstalled(admin, caCertificate()));
    }

    @Test
    public void caCertificateKeptByALaterPolicyIsRemovedWhenDeletionIsAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);

        // The policy installs the certificate, then adds a second one, then allows deletion and
        // lists none.
        for (String data : new String[] {"ca-certificate.xml", "ca-certificate-added.xml", "ca-certificate-deleted.xml"}) {
            agent.stop();
            agent = new StandInAgent(data);
            agent.download();
            new CaCertificateSettingExecutive(app).execute();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(dpm.hasCaCertInstalled(admin, caCertificate()));
    }

    /** The CA certificate ca-certificate.xml hands out. */
    private byte[] caCertificate() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get(getClass().getResource("/standin/ca-certificate.xml").toURI())),
                StandardCharsets.UTF_8);
        return Base64.getMimeDecoder().decode(
                data.replaceAll("(?s).*<ca_certificate[^>]*>(.*)</ca_certificate>.*", "$1").trim());
    }
}
